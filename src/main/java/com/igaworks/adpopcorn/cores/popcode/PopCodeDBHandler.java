/*
 * Stores and reads execution times in the single-table database managed by PopCodeDBHelper,
 * keeping one writable connection open from construction until close.
 */
package com.igaworks.adpopcorn.cores.popcode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class PopCodeDBHandler {
	private PopCodeDBHelper helper;
	private SQLiteDatabase db;
	private Context context;
	
	public PopCodeDBHandler(Context ctx){
		this.context = ctx;
		this.helper = new PopCodeDBHelper(this.context);
		this.db = this.helper.getWritableDatabase();
	}
	public static PopCodeDBHandler open(Context ctx) throws SQLiteException{
		return new PopCodeDBHandler(ctx);
	}	
	public void close(){
		this.helper.close();
	}		
		
	/**
	 * Each call appends a new row; earlier rows are never replaced.
	 */
	public void insertExecuteTime(long execuTime){
		
		ContentValues values = new ContentValues();
		values.put("execTime", execuTime);
		this.db.insert("popcode_info", null, values);
	}
		
	public long getExecuteTime(){
		
		long executeTime = 0;
		// Distinct query with no ordering, so with several rows the value read is whichever one
		// SQLite returns first.
		Cursor cursor = this.db.query(true, "popcode_info", new String[]{"execTime"}, null, null, null, null, null, null);
		
		// An empty table leaves the result at 0.
		if(cursor.moveToFirst()){
			String execTime = cursor.getString(0);
			executeTime = Long.parseLong(execTime);
		}		
		cursor.close();
		
		return executeTime;
	}
}
