/*
 * Keeps one shared SQLite connection for the app, stored in a database file named after the phone
 * value saved in the "sdosCache" preferences. getDBHelper must run before any other call: it
 * builds the single helper and opens the static db, which insert, execQuery, update, delete and
 * execSQL all use. On first open, onCreate builds the music, video and training tables and seeds
 * the two play tables. restDBHelper closes the connection and drops the helper, so the next
 * getDBHelper opens a file for whatever phone value is stored then.
 */
package com.xy.sdosxy.tinnitus.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xy.sdosxy.common.server.Const;

@SuppressWarnings("deprecation")
public class DBHelper extends SQLiteOpenHelper {
	
	
	/**
	 * Static and shared by every caller; null until getDBHelper opens it and again after close or
	 * restDBHelper.
	 */
	private static SQLiteDatabase db = null;
	private static DBHelper helper = null;
	/**
	 * Replaced in getDBHelper before the constructor reads it, so "local.db" is not the name used
	 * when the helper is built that way.
	 */
	private static String DB_NAME =   "local.db";
	private static final String music = "create table music(musicid text primary key,musicname text," +
			"orderid text,ordername text,status integer, flag integer, createtime text, downtime text, process integer)" ;
	private static final String musictime = "create table musictime( id text primary key, musicid text,ldate text,ltime integer)" ;
	
	private static final String musicplay = "create table musicplay( id text primary key, musicid text,ptime integer,alltime integer)" ;
	/**
	 * Seeds one row with id '1', an empty musicid and zero times, so the table starts with a row
	 * that callers can update.
	 */
	private static final String musicplayinit = "insert into musicplay (id,musicid,ptime,alltime) values ('1','', 0, 0) " ;
	
	private static final String musicemy = "create table musicemy( musicid text primary key, ptime integer,alltime integer)" ;
	
	private static final String video = "create table video(videoid text primary key,videoname text," +
			"orderid text,ordername text,status integer, flag integer, createtime text, downtime text, process integer)" ;
	private static final String videomy = "create table videomy( videoid text primary key, ptime integer,alltime integer)" ;
	
	private static final String videoplay = "create table videoplay( id text primary key, videoid text,ptime integer,alltime integer)" ;
	private static final String videoplayinit = "insert into videoplay (id,videoid,ptime,alltime) values ('1','', 0, 0) " ;
	/**
	 * Public, unlike the other schema strings.
	 */
	public static final String trainingVideo = "create table training(videoid text primary key,videoname text,thumbnail text,status integer,flag integer,createtime text,downtime text,process integer)" ;
	
	
	private DBHelper(Context context) {
		// Version 1 with a null cursor factory; onUpgrade runs only when this number is raised.
		super(context,DB_NAME,null,1);
	}
	
	/**
	 * Builds the helper only once, so a change to the stored phone takes effect only after
	 * restDBHelper. An empty phone gives a file named just ".db" under Const.CACHE.
	 */
	public static DBHelper getDBHelper(Context context) {
		if(null == helper) {
			SharedPreferences preferences = context.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
			String uName = preferences.getString("phone", "");
			DB_NAME = Const.CACHE + uName+".db";
			helper = new DBHelper(context);
		}	
		// Checked apart from helper, so after close() has set db to null this call opens it again
		// on the same helper.
		if(null == db) {
			db = helper.getWritableDatabase();
		}
		return helper;
	}
	
	/**
	 * Closes db and drops both references, so the next getDBHelper builds a new helper under
	 * the current phone value.
	 */
	public void restDBHelper(){
		if(null != db) {
			db.close();
		}
		helper = null;
		db = null;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(music);
		db.execSQL(musictime);
		db.execSQL(musicplay);
		db.execSQL(musicplayinit);
		db.execSQL(musicemy);
		
		db.execSQL(video);
		db.execSQL(videomy);
		db.execSQL(videoplay);
		db.execSQL(videoplayinit);

        db.execSQL(trainingVideo);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * These calls use the static db, so they need a prior getDBHelper. Insert returns the new row
	 * id, or -1 if the insert fails.
	 */
	public long insert(String tableName, ContentValues values) {
		return db.insert(tableName, null, values);
	}
	
	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public Cursor execQuery(String sql, String[] param) {
		return db.rawQuery(sql, param);
	}

		
	public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(tableName, values, whereClause, whereArgs);
	}
	
	public int delete(String tableName, String whereClause, String[] whereArgs) {
		return db.delete(tableName, whereClause, whereArgs);
	}
	
	public void execSQL(String sql){
		db.execSQL(sql);
	}
	
	@Override
	public void close() {
		if(null != db) {
			db.close();
			db = null;
		}
	}
}
