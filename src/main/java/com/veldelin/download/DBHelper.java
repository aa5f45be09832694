/*
 * Opens download.db at version 1 and creates its single table when the database is first created.
 */
package com.veldelin.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载数据库: 表 download_info, 每个下载线程一行。"select *" 按列序读取, 列的顺序不能变。
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The if-not-exists guard keeps this statement from failing if the table is already there.
		// _id is generated, and the remaining columns follow DownloadInfo's constructor parameters
		// in the same order.
		db.execSQL("create table if not exists download_info(_id integer primary key autoincrement, "
				+ "thread_id integer, start_pos integer, end_pos integer, compelete_size integer, "
				+ "url text, status integer, title text, courseid text, snapid text, type text, "
				+ "username text, shouquan integer, usetimes integer, downstatus integer, "
				+ "playtime text, isexist text, contenttype text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
