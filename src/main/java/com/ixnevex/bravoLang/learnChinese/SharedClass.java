/*
 * Static state set up at startup: loadTerms fills the term list from resources, and MainActivity
 * fills the scenarios, pro and the database handler. Nothing here guards against use before that.
 */
package com.ixnevex.bravoLang.learnChinese;

import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

/**
 * State shared by the app's parts: the loaded scenarios and terms, the pro flag and the handler
 * that writes paid-product changes to the database.
 */
public class SharedClass {
	public static ArrayList<Scenario> scenario_list;
	public static ArrayList<Term> term_list;
	public static Handler updateDB_timeHandler;
	public static boolean pro = false;
	public static boolean first_load = false;
	public static int max_search_no = 20;

	public static void appendLog(String text){
		Log.i("learnChinese", text);
	}

	/**
	 * Loads the term sentences; a term's id is its position.
	 */
	public static void loadTerms(Resources resources){
		String[] sentences = resources.getStringArray(R.array.terms);
		// Each call replaces the list, so loading again builds every Term anew.
		term_list = new ArrayList<Term>();
		for (int i=0; i<sentences.length; i++) {
			// The id is the index as a string, so the first sentence has id "0".
			term_list.add(new Term(String.valueOf(i), sentences[i]));
		}
	}

	/**
	 * Returns null when no loaded term has the id.
	 */
	public static Term retrivalTerm(String id){
		if (term_list != null) {
			// A linear scan comparing ids as strings, so "01" never matches the term with id "1".
			for (Term term : term_list) {
				if (term.getId().equals(id))
					return term;
			}
		}
		return null;
	}
}
