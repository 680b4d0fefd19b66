/*
 * Stores downloaded videos in one SQLite table keyed by url, reached through a single shared
 * helper per application context. A row is written once with insertData, and afterwards only its
 * play flag and date change, through updatePlayFlag. getData reads one row by url and
 * getAllDataBuyUserId reads all rows of one user; both turn cursor rows into DownloadData with
 * read.
 */
package com.xy.sdosxy.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xy.sdosxy.downloader.DownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机已下载视频表（以 url 为键），前庭练习场的列表和打卡标记都存在这里。
 */
public class Db extends SQLiteOpenHelper {

    private static final String TABLE = "download";
    /**
     * Shared helper; getInstance replaces it when it is called with a different application
     * context.
     */
    private static Db instance;
    private final Context appContext;

    private Db(Context context) {
        super(context, "sdos_download.db", null, 1);
        appContext = context;
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a helper. The helper
     * always keeps the application context, so an activity passed in is never held.
     */
    public static synchronized Db getInstance(Context context) {
        // 应用上下文变了（新的进程/应用实例）就重新打开
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new Db(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so there is at most one row per url; the integer date column
        // holds the long from DownloadData.
        db.execSQL("create table " + TABLE + "(url text primary key, videoname text, videoid text, imageurl text,"
                + " name text, orderid text, userid text, playflag text, date integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DownloadData getData(String url) {
        Cursor c = getReadableDatabase().query(TABLE, null, "url = ?", new String[]{url}, null, null, null);
        try {
            // Returns null when no row has this url; the finally block closes the cursor on both
            // paths.
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    public void insertData(DownloadData data) {
        ContentValues cv = new ContentValues();
        cv.put("url", data.getUrl());
        cv.put("videoname", data.getVideoname());
        cv.put("videoid", data.getVideoid());
        cv.put("imageurl", data.getImageurl());
        cv.put("name", data.getName());
        cv.put("orderid", data.getOrderid());
        cv.put("userid", data.getUserid());
        cv.put("playflag", data.getPlayflag());
        cv.put("date", data.getDate());
        // Because url is the primary key, inserting a url that is already stored adds no second
        // row; SQLiteDatabase.insert reports this by returning -1 instead of throwing.
        getWritableDatabase().insert(TABLE, null, cv);
    }

    public void deleteData(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    public List<DownloadData> getAllDataBuyUserId(String userid) {
        List<DownloadData> list = new ArrayList<>();
        // Returns an empty list when the user has no rows; with no order clause, the rows come
        // back in no set order.
        Cursor c = getReadableDatabase().query(TABLE, null, "userid = ?", new String[]{userid}, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void updatePlayFlag(String flag, long date, String url) {
        ContentValues cv = new ContentValues();
        cv.put("playflag", flag);
        cv.put("date", date);
        // Changes only playflag and date; when the url is not in the table, no row changes.
        getWritableDatabase().update(TABLE, cv, "url = ?", new String[]{url});
    }

    /**
     * Expects the cursor to be on a row. Each column is found by name, so the column order in
     * onCreate does not matter.
     */
    private static DownloadData read(Cursor c) {
        DownloadData d = new DownloadData();
        d.setUrl(c.getString(c.getColumnIndex("url")));
        d.setVideoname(c.getString(c.getColumnIndex("videoname")));
        d.setVideoid(c.getString(c.getColumnIndex("videoid")));
        d.setImageurl(c.getString(c.getColumnIndex("imageurl")));
        d.setName(c.getString(c.getColumnIndex("name")));
        d.setOrderid(c.getString(c.getColumnIndex("orderid")));
        d.setUserid(c.getString(c.getColumnIndex("userid")));
        d.setPlayflag(c.getString(c.getColumnIndex("playflag")));
        d.setDate(c.getLong(c.getColumnIndex("date")));
        return d;
    }
}
