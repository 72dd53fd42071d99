/*
 * Stores the user's favourite terms and paid-product flags in a local SQLite database, using a
 * favourite table and a paid_product table. The constructor opens the database through the nested
 * helper, which creates both tables on first use and records creation or an upgrade in static
 * flags. Favourites store only a term id, and SharedClass.retrivalTerm resolves each id back to a
 * Term when lists are built. closeDB ends use of the database, so no other method may be called
 * after it.
 */
package com.ixnevex.bravoLang.learnChinese;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataHelper {

	private static final String DATABASE_NAME = "learnchineseLite.db";
	private static final int DATABASE_VERSION = 4;

	private Context context;
	/**
	 * Static so that the static nested helper can set it; the constructor resets it before
	 * opening, so it reflects only the current open.
	 */
	private static boolean upgraded = false;
	private static boolean created = false;
	private boolean close = false;

	private static final String TABLE_NAME_FAVOURITE = "favourite";
	private static final String TABLE_NAME_PAID = "paid_product";
	private SQLiteDatabase db;

	private static final String INSERT_FAV = "insert into "
		+ TABLE_NAME_FAVOURITE 
		+ "(tid, sentence, translate, pinyin, sound, insert_date) values (?,?,?,?,?,?)";

	private SQLiteStatement insertStmt_fav;
	public static final String KEY_WORD = SearchManager.SUGGEST_COLUMN_TEXT_1;
	public static final String KEY_DEFINITION = SearchManager.SUGGEST_COLUMN_TEXT_2;
	public static final String DATA = SearchManager.SUGGEST_COLUMN_INTENT_DATA;

	/**
	 * getWritableDatabase triggers onCreate or onUpgrade when needed, so the flags are valid once
	 * the constructor returns.
	 */
	public DataHelper(Context context) {
		this.context = context;
		upgraded = false;
		close = false;
		created = false;
		OpenHelper openHelper = new OpenHelper(this.context);
		this.db = openHelper.getWritableDatabase();
		this.insertStmt_fav = this.db.compileStatement(INSERT_FAV);
		Log.w("Debug", "Inserted");
	}

	public boolean getUpgraded(){
		return upgraded;
	}

	public void closeDB(){
		this.db.close();
		close = true;
	}

	/**
	 * The row id is returned, or -1 if the insert fails, for example when the tid is already
	 * stored, because tid is the primary key. The text columns are declared not null, so empty
	 * strings fill them.
	 */
	public long addFav(Term term) {
		// Zero-padded fields make the string order of the date match the time order, which the
		// "insert_date desc" sorting relies on.
		SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ContentValues initialValues = new ContentValues();
		initialValues.put("tid", term.getId());
		initialValues.put("sentence", term.getSentence());
		initialValues.put("translate", "");
		initialValues.put("pinyin", "");
		initialValues.put("sound", "");
		initialValues.put("insert_date", dfm.format(new Date()));
		return this.db.insert(TABLE_NAME_FAVOURITE, null, initialValues);
	}

	public void deleteFav(String tid){
		this.db.delete(TABLE_NAME_FAVOURITE, "tid=?", new String[]{tid});
	}

	public boolean isFavourite(String tid){
		boolean result = false;
		// Because tid is the primary key, at most one row matches, and the loop checks it again
		// ignoring case.
		Cursor cursor = this.db.query(TABLE_NAME_FAVOURITE, new String[]{"tid"}, "tid=?", new String[]{String.valueOf(tid)}, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				if(cursor.getString(0).equalsIgnoreCase(tid))
					result = true;
			} while (cursor.moveToNext());
		} 
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}

	public void deleteAllFav(){
		this.db.delete(TABLE_NAME_FAVOURITE, null, null);
	}

	public void searchFavourite(String keyword, TermListAdapter listAdapter){
		// Single quotes are doubled so the keyword can sit inside the SQL literal, turning it's
		// into it''s. Percent and underscore characters in the keyword still act as LIKE
		// wildcards.
		String escaped_keyword = keyword.replace("'", "''");
		// Returns the newest matches first, limited to SharedClass.max_search_no rows.
		Cursor cursor = this.db.query(TABLE_NAME_FAVOURITE, new String[]{"tid","sentence","translate","pinyin","sound"}, "sentence like '%"+escaped_keyword+"%'", null, null, null, "insert_date desc", ""+SharedClass.max_search_no);
		if (cursor.moveToFirst()) {
			do {
				Term tempTerm = SharedClass.retrivalTerm(cursor.getString(0));
				// favourites whose term no longer exists are skipped
				if (tempTerm != null) {
					// The adapter receives copies, not the shared Term objects.
					listAdapter.addTerm(tempTerm.duplicate());
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public void retrivalFavourite(TermListAdapter listAdapter){
		Cursor cursor = this.db.query(TABLE_NAME_FAVOURITE, new String[]{"tid"}, null, null, null, null, "insert_date desc");
		if (cursor.moveToFirst()) {
			do {
				Term tempTerm = SharedClass.retrivalTerm(cursor.getString(0));
				if (tempTerm != null) listAdapter.addTerm(tempTerm);
				else {
					// Favourites whose term can no longer be resolved are removed from the table
					// while the list is being built.
					deleteFav(cursor.getString(0));
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * product_id is the primary key, so inserting the same product a second time returns -1.
	 */
	public long insertPaidProduct(String product_name, int paid) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("product_id", product_name);
		initialValues.put("paid", paid);
		return this.db.insert(TABLE_NAME_PAID, null, initialValues);
	}

	/**
	 * Updating a product that has no row changes nothing; updatePaidProduct and refundPaidProduct
	 * both need insertPaidProduct to have run first.
	 */
	public void updatePaidProduct(String product_name){
		ContentValues initialValues = new ContentValues();
		initialValues.put("paid", 1);
		this.db.update(TABLE_NAME_PAID, initialValues, "product_id=?", new String[]{String.valueOf(product_name)});
	}

	public void refundPaidProduct(String product_name){
		ContentValues initialValues = new ContentValues();
		initialValues.put("paid", 0);
		this.db.update(TABLE_NAME_PAID, initialValues, "product_id=?", new String[]{String.valueOf(product_name)});
	}

	/**
	 * Only a stored value of 1 counts as paid; a missing row or any other value gives false.
	 */
	public boolean isPaid(String product_name){
		boolean result = false;
		Cursor cursor = this.db.query(TABLE_NAME_PAID, new String[]{"paid"}, "product_id=?", new String[]{String.valueOf(product_name)}, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				if(cursor.getInt(0) == 1)
					result = true;
			} while (cursor.moveToNext());
		} 
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}

	public boolean isExistProduct(String product_name){
		boolean result = false;
		Cursor cursor = this.db.query(TABLE_NAME_PAID, new String[]{"product_id"}, "product_id=?", new String[]{String.valueOf(product_name)}, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				if(cursor.getString(0)!=null)
					result = true;
			} while (cursor.moveToNext());
		} 
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}

	/**
	 * The count is simply the number of rows, so the sort order has no effect.
	 */
	public int checkFavNum(){
		int count=0;
		Cursor cursor = this.db.query(TABLE_NAME_FAVOURITE, new String[]{"tid"}, null, null, null, null, "insert_date desc");
		count = cursor.getCount();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return count;
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table "+TABLE_NAME_FAVOURITE+" (tid text primary key, " +
					" sentence text not null, translate text not null, pinyin text not null, sound text not null, insert_date date);");
			db.execSQL("create table "+TABLE_NAME_PAID+" (product_id text primary key,paid INTEGER);");
			created = true;
			// Signals to the rest of the app that this is the first run with a new database.
			SharedClass.first_load = true;
			SharedClass.appendLog("Debug Created Database");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Existing tables and data are kept; the only effect is to set the flag that
			// getUpgraded reports. Raising DATABASE_VERSION triggers this on installs that already
			// exist.
			if(oldVersion<newVersion){
				upgraded = true;
			}

		}
	}
}
