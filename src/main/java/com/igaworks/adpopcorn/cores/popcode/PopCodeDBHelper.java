/*
 * Creates the database and its table, both named "popcode_info", at version 1, with an
 * autoincrement key and a required execTime text column.
 */
package com.igaworks.adpopcorn.cores.popcode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PopCodeDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "popcode_info";
	private static final int DB_VER = 1;
	
	public PopCodeDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sql = "CREATE TABLE " + DB_NAME + "(" +
				     "code integer primary key autoincrement, " +
					 "execTime text" + " not null" + ");";
		
		// onCreate runs only when no database file exists yet, so a change to this schema needs
		// DB_VER raised.
		db.execSQL(sql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "drop table if exist " + DB_NAME;
		db.execSQL(sql);
		
		this.onCreate(db);
	}
}
