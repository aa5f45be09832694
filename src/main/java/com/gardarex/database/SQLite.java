/*
 * Opens the app's SQLite database through Android's SQLiteOpenHelper and defines its five tables:
 * teacher, teacherin, buy, answer and course. The helper calls onCreate when the database file is
 * first made. It calls onUpgrade when a higher version number is passed than the one stored. Both
 * run the same create-if-not-exists statements, so tables and rows that already exist are kept.
 */
package com.gardarex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLite extends SQLiteOpenHelper {

	/* 
	 * int version : 当前数据库的版本，值必须是整数并且是递增的状态 
	 */
	public SQLite(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// Passes everything to SQLiteOpenHelper; the file is not opened here but on the first
		// getWritableDatabase or getReadableDatabase call.
		super(context, name, factory, version);
	}

	public SQLite(Context context,String name,int version){
		this(context,name,null,version);
	}
	
	public SQLite(Context context,String name){
		// Uses VERSION 1; opening the same file later with a higher number makes the helper run
		// onUpgrade once.
		this(context,name,VERSION);
	}
	
	private static final int VERSION = 1; //版本号 
	
	
	
	@Override  
	public void onCreate(SQLiteDatabase db) {
		// Each id is an autoincrement key, so ids of deleted rows are not handed out again; SQLite
		// does not enforce the varchar lengths and stores text of any length.
		String createTeacherTable = "create table if not exists teacher(id integer PRIMARY KEY autoincrement, teacherid varchar(50),teachertitle varchar(50), introduction varchar(100), thumburl varchar(100), imageurl varchar(100))";
		String createTeacherinTable = "create table if not exists teacherin(id integer PRIMARY KEY autoincrement, teacherid varchar(50),teachertitle varchar(50),teacherschool varchar(50), introduction varchar(100), thumburl varchar(100), imageurl varchar(100))";
		String createBuyTable = "create table if not exists buy(id integer PRIMARY KEY autoincrement, userid varchar(50),infotitle varchar(50),infopan varchar(50),infoprice varchar(50), infoid integer(100))";
		String createAnswerTable = "create table if not exists answer(id integer PRIMARY KEY autoincrement, userid varchar(50),answertitle varchar(50),answerquest varchar(100),answers varchar(100),is_answer varchar(10))";
		String createCourseTable = "create table if not exists course(id integer PRIMARY KEY autoincrement,courseid varchar(50),coursename varchar(100))";
		 db.execSQL(createTeacherTable);
		 db.execSQL(createTeacherinTable);
		 db.execSQL(createBuyTable);
		 db.execSQL(createAnswerTable);
		 db.execSQL(createCourseTable);
	}
	@Override  
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
		String createTeacherTable = "create table if not exists teacher(id integer PRIMARY KEY autoincrement, teacherid varchar(50),teachertitle varchar(50), introduction varchar(100), thumburl varchar(100), imageurl varchar(100))";
		String createTeacherinTable = "create table if not exists teacherin(id integer PRIMARY KEY autoincrement, teacherid varchar(50),teachertitle varchar(50),teacherschool varchar(50), introduction varchar(100), thumburl varchar(100), imageurl varchar(100))";
		String createBuyTable = "create table if not exists buy(id integer PRIMARY KEY autoincrement, userid varchar(50),infotitle varchar(50),infopan varchar(50),infoprice varchar(50), infoid integer(100))";
		String createAnswerTable = "create table if not exists answer(id integer PRIMARY KEY autoincrement, userid varchar(50),answertitle varchar(50),answerquest varchar(100),answers varchar(100),is_answer varchar(10))";
		String createCourseTable = "create table if not exists course(id integer PRIMARY KEY autoincrement,courseid varchar(50),coursename varchar(100))";
		db.execSQL(createTeacherTable);
		 db.execSQL(createTeacherinTable);
		 db.execSQL(createBuyTable);
		 db.execSQL(createAnswerTable);
		 db.execSQL(createCourseTable);
	        // Running onCreate after the same statements changes nothing because every statement
	        // uses if not exists; no table is dropped or altered, so a column added to a statement
	        // would not reach a table that already exists.
	        onCreate(db);  
	}  
	@Override 
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	@Override 
	public synchronized void close() {
		super.close();
	}
}
