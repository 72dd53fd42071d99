/*
 * An ArrayAdapter of Terms on the platform's one-line row layout, which shows each Term's
 * toString, that is, its sentence.
 */
package com.ixnevex.bravoLang.learnChinese;

import android.content.Context;
import android.widget.ArrayAdapter;

public class TermListAdapter extends ArrayAdapter<Term> {

	public TermListAdapter(Context context){
		super(context, android.R.layout.simple_list_item_1);
	}

	public void addTerm(Term term){
		add(term);
	}
}
