/*
 * Reads a question bank kept in the SQLite tables subject, chapter, A1A2, A3A4, A3A4att, B1 and
 * B1att, and writes back one column, dis, in A1A2, A3A4 and B1. Each method other than onCreate
 * and onUpgrade gets the database through getReadableDatabase and runs one query or update. It
 * copies the result into a String array, a single value or a list of User objects, then closes the
 * database before returning, so no handle stays open between calls. Lookups by ID, name, statement
 * or body read only the first matching row and fall back to null or 0 when nothing matches. The
 * only state kept between calls is the chapterNames array that getChapterNames fills.
 */
package com.gardarex.medical;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper to get a lazily opened database handle for the file named in the
 * constructor; neither lifecycle hook changes the schema.
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * This field is written only by getChapterNames and is also what it returns, so a call that
	 * matches no rows hands back the array from an earlier call, or null if none was made.
	 */
	String[] chapterNames;

	public DBHelper(Context context, String dataname) {
		// 第三个参数CursorFactory指定在执行查询时获得一个游标实例的工厂类,设置为null,代表使用系统默认的工厂类
		super(context, dataname, null, 2);
	}

	/**
	 * Creates no tables, so every query below relies on its table already being present in the
	 * database file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the name of every subject row in whatever order SQLite yields, since no ordering is
	 * requested; an empty table gives a zero-length array, not null.
	 */
	public String[] getSubjectNames() {
		String[] columns = { "name" };
		SQLiteDatabase dbr = getReadableDatabase();
		Cursor cursor = dbr.query("subject", columns, null, null, null, null,
				null);
		// The array is sized from the row count before reading, so with 3 rows names has length 3
		// and the loop fills indices 0, 1 and 2.
		int mapsize = cursor.getCount();// 得到记录集的长度
		String[] names = new String[mapsize];// 初始化一个名字存储的数组
		int i = 0;
		while (cursor.moveToNext()) {// 将查询到的名字存到前面的数组里面
			names[i] = cursor.getString(0);
			i++;
		}
		cursor.close();// 关闭游标
		// After this close, the next method call reopens the database through getReadableDatabase.
		dbr.close();// 关闭数据库
		return names;
	}

	/**
	 * Lists the names of subjects whose parentID equals ID, which is bound as text through
	 * String.valueOf, so 5 becomes "5"; a parent with no children yields an empty array.
	 */
	public String[] getSubjectNamesByParent(int ID) {

		SQLiteDatabase dbr = getReadableDatabase();
		Cursor cursor = dbr.query("subject", new String[] { "name" },
				"parentID = ? ", new String[] { String.valueOf(ID) }, null,
				null, null);
		int mapsize = cursor.getCount();// 得到记录集的长度
		String[] names = new String[mapsize];// 初始化一个名字存储的数组
		int i = 0;
		while (cursor.moveToNext()) {// 将查询到的名字存到前面的数组里面
			names[i] = cursor.getString(0);
			i++;
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return names;
	}

	/**
	 * Looks up one chapter name by ID, giving null when no chapter has that ID and the first row's
	 * name if several do.
	 */
	public String getChapterName(int ID) {
		SQLiteDatabase dbr = getReadableDatabase();
		String name = null;
		Cursor cursor = dbr.query("chapter", new String[] { "name" },
				"ID= ? ", new String[] { String.valueOf(ID) }, null, null,
				null);
		// A fresh cursor sits before the first row, so one moveToNext lands on row 0 and this if
		// reads at most one row.
		if (cursor.moveToNext()) {
			name = cursor.getString(0);
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return name;
	}

	/**
	 * Returns the subjectID of the chapter with this ID, or 0 when there is none, so a missing
	 * chapter and a subjectID of 0 give the same result.
	 */
	public int getChapterSubjectID(int ID) {
		SQLiteDatabase dbr = getReadableDatabase();
		int subjectID = 0;
		Cursor cursor = dbr.query("chapter", new String[] { "subjectID" },
				"ID= ? ", new String[] { String.valueOf(ID) }, null, null,
				null);
		if (cursor.moveToNext()) {
			subjectID = cursor.getInt(0);
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return subjectID;
	}

	/**
	 * Finds the chapterID of the A3A4 row whose statement text equals the argument exactly, or 0
	 * if no statement matches.
	 */
	public int geta3a4id(String statement) {
		SQLiteDatabase dbr = getReadableDatabase();
		int ID = 0;
		Cursor cursor = dbr.query("A3A4", new String[] { "chapterID" },
				"statement= ? ", new String[] { statement }, null, null, null);
		if (cursor.moveToNext()) {
			ID = cursor.getInt(0);
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return ID;
	}
	/**
	 * Subject name for an ID, or null when no subject has it.
	 */
	public String getSubjectName(int ID) {
		SQLiteDatabase dbr = getReadableDatabase();
		String name = null;
		Cursor cursor = dbr.query("subject", new String[] { "name" },
				"ID= ? ", new String[] { String.valueOf(ID) }, null, null,
				null);
		if (cursor.moveToNext()) {
			name = cursor.getString(0);
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return name;
	}
	/**
	 * Runs the same subject-name-by-ID query as getSubjectName and returns the same value.
	 */
	public String getleixing(int ID) {
		SQLiteDatabase dbr = getReadableDatabase();
		String name = null;
		Cursor cursor = dbr.query("subject", new String[] { "name" },
				"ID= ? ", new String[] { String.valueOf(ID) }, null, null,
				null);
		if (cursor.moveToNext()) {
			name = cursor.getString(0);
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return name;
	}

	/**
	 * Returns the des column of the subject with this id, or null; SQLite ignores case in column
	 * names, so id here is the same column as ID elsewhere.
	 */
	public String gettitle1(int id) {
		SQLiteDatabase dbr = getReadableDatabase();
		String des = null;
		Cursor cursor = dbr.query("subject", new String[] { "des" },
				"id = ? ", new String[] { String.valueOf(id) }, null, null,
				null);
		if (cursor.moveToNext()) {
			des = cursor.getString(0);
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return des;
	}

	/**
	 * Reverse of getSubjectName: the subject ID for an exact name, or 0 when no subject has that
	 * name.
	 */
	public int gettitle(String name) {
		SQLiteDatabase dbr = getReadableDatabase();
		int ID = 0;
		Cursor cursor = dbr.query("subject", new String[] { "ID" },
				"name= ? ", new String[] { name }, null, null, null);
		if (cursor.moveToNext()) {
			ID = cursor.getInt(0);
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return ID;
	}

	/**
	 * This String overload searches chapter, not subject, and returns the chapter ID for an exact
	 * name, or 0.
	 */
	public int gettitle1(String name) {
		SQLiteDatabase dbr = getReadableDatabase();
		int ID = 0;
		Cursor cursor = dbr.query("chapter", new String[] { "ID" },
				"name = ? ", new String[] { name }, null, null, null);
		if (cursor.moveToNext()) {
			ID = cursor.getInt(0);
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return ID;
	}

	/**
	 * Returns des of the subject with exactly this name, or null.
	 */
	public String gettitle12(String name) {
		SQLiteDatabase dbr = getReadableDatabase();
		String des = null;
		Cursor cursor = dbr.query("subject", new String[] { "des" },
				"name = ? ", new String[] { name }, null, null, null);
		if (cursor.moveToNext()) {
			des = cursor.getString(0);
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return des;
	}

	/**
	 * Loads every A1A2 row into a User: ID, body, options A to E, rightAnswer, des and chapterID.
	 * The dis column is not read here.
	 */
	public List<User> GetA1A2() {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("A1A2", null, null, null, null, null, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so isAfterLast is
		// true at once and an empty list comes back.
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			// Columns are found by name on each row, so the select-all query does not depend on
			// the column order of the table.
			user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			user.setBody(cursor.getString(cursor.getColumnIndex("body")));
			user.setA(cursor.getString(cursor.getColumnIndex("A")));
			user.setB(cursor.getString(cursor.getColumnIndex("B")));
			user.setC(cursor.getString(cursor.getColumnIndex("C")));
			user.setD(cursor.getString(cursor.getColumnIndex("D")));
			user.setE(cursor.getString(cursor.getColumnIndex("E")));
			user.setRightAnswer(cursor.getString(cursor
					.getColumnIndex("rightAnswer")));
			user.setDes(cursor.getString(cursor.getColumnIndex("des")));
			user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
			personList.add(user);
			// Stepping forward at the end of each pass is what lets isAfterLast end the loop after
			// the last row has been added.
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Same mapping as GetA1A2, limited to the rows of one chapter.
	 */
	public List<User> GetUser(int chapterID) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("A1A2", null, "chapterID=?",
				new String[] { String.valueOf(chapterID) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			user.setBody(cursor.getString(cursor.getColumnIndex("body")));
			user.setA(cursor.getString(cursor.getColumnIndex("A")));
			user.setB(cursor.getString(cursor.getColumnIndex("B")));
			user.setC(cursor.getString(cursor.getColumnIndex("C")));
			user.setD(cursor.getString(cursor.getColumnIndex("D")));
			user.setE(cursor.getString(cursor.getColumnIndex("E")));
			user.setRightAnswer(cursor.getString(cursor
					.getColumnIndex("rightAnswer")));
			user.setDes(cursor.getString(cursor.getColumnIndex("des")));
			user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Returns the chapterID of the first B1 row whose A column equals optionA, or 0 when none
	 * does.
	 */
	public int GetB1(String optionA) {
		SQLiteDatabase dbr = getReadableDatabase();
		int a = 0;
		Cursor cursor = dbr.query("B1", new String[] { "chapterID" },
				"A= ? ", new String[] { optionA }, null, null, null);
		if (cursor.moveToNext()) {
			a = cursor.getInt(0);
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return a;
	}

	/**
	 * Returns the chapterID of the first A1A2 row whose body equals the given text, or 0.
	 */
	public int geta1a21(String body) {
		SQLiteDatabase dbr = getReadableDatabase();
		int a = 0;
		Cursor cursor = dbr.query("A1A2", new String[] { "chapterID" },
				"body= ? ", new String[] { body }, null, null, null);
		if (cursor.moveToNext()) {
			a = cursor.getInt(0);
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return a;
	}

	/**
	 * Reads chapter rows with this ID and returns one User per row holding only name and
	 * subjectID; the list is empty when no chapter matches.
	 */
	public List<User> getB2(int id) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("chapter", null, "ID=?",
				new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			user.setName(cursor.getString(cursor.getColumnIndex("name")));
			user.setSubjectID(cursor.getInt(cursor.getColumnIndex("subjectID")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * One User per B1 row of the chapter, with ID and options A to E; body, rightAnswer and des
	 * are read from B1att rows by GetUserb1att, which filters on a B1ID value.
	 */
	public List<User> GetUserb1(int chapterID) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("B1", null, "chapterID=?",
				new String[] { String.valueOf(chapterID) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			user.setA(cursor.getString(cursor.getColumnIndex("A")));
			user.setB(cursor.getString(cursor.getColumnIndex("B")));
			user.setC(cursor.getString(cursor.getColumnIndex("C")));
			user.setD(cursor.getString(cursor.getColumnIndex("D")));
			user.setE(cursor.getString(cursor.getColumnIndex("E")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Same fields as GetUserb1, across all B1 rows whatever their chapter.
	 */
	public List<User> b1() {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("B1", null, null, null, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			user.setA(cursor.getString(cursor.getColumnIndex("A")));
			user.setB(cursor.getString(cursor.getColumnIndex("B")));
			user.setC(cursor.getString(cursor.getColumnIndex("C")));
			user.setD(cursor.getString(cursor.getColumnIndex("D")));
			user.setE(cursor.getString(cursor.getColumnIndex("E")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Returns one User per B1att row, holding only its ID.
	 */
	public List<User> getb1att() {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("B1att", null, null, null, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			int index = cursor.getColumnIndex("ID");
			// getColumnIndex gives -1 when the result has no ID column; the column set is the same
			// for every row, so this either stops on the first pass with an empty list or never
			// triggers.
			if (index < 0) {
				break;
			}
			user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * B1att rows whose B1ID matches, each with ID, B1ID, body, rightAnswer and des.
	 */
	public List<User> GetUserb1att(int b1ID) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("B1att", null, "B1ID=?",
				new String[] { String.valueOf(b1ID) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			user.setB1ID(cursor.getInt(cursor.getColumnIndex("B1ID")));
			user.setBody(cursor.getString(cursor.getColumnIndex("body")));
			user.setRightAnswer(cursor.getString(cursor
					.getColumnIndex("rightAnswer")));
			user.setDes(cursor.getString(cursor.getColumnIndex("des")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * A3A4 rows of one chapter reduced to ID and statement; GetUsera3a4att reads A3A4att rows
	 * whose A3A4ID equals such an ID.
	 */
	public List<User> GetUsera3a4(int chapterID) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("A3A4", null, "chapterID=?",
				new String[] { String.valueOf(chapterID) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			user.setStatement(cursor.getString(cursor.getColumnIndex("statement")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Same as GetUsera3a4 over all A3A4 rows, with no chapter filter.
	 */
	public List<User> a3a4() {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("A3A4", null, null, null, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			user.setStatement(cursor.getString(cursor.getColumnIndex("statement")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Returns the ID of every A3A4att row, one User each.
	 */
	public List<User> geta3a4att() {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("A3A4att", null, null, null, null, null,
				null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * A3A4att rows under one A3A4 ID, with body, options A to E, A3A4ID, rightAnswer and des.
	 */
	public List<User> GetUsera3a4att(int a3a4ID) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("A3A4att", null, "A3A4ID=?",
				new String[] { String.valueOf(a3a4ID) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			user.setBody(cursor.getString(cursor.getColumnIndex("body")));
			user.setA(cursor.getString(cursor.getColumnIndex("A")));
			user.setB(cursor.getString(cursor.getColumnIndex("B")));
			user.setC(cursor.getString(cursor.getColumnIndex("C")));
			user.setD(cursor.getString(cursor.getColumnIndex("D")));
			user.setE(cursor.getString(cursor.getColumnIndex("E")));
			user.setA3A4ID(cursor.getInt(cursor.getColumnIndex("A3A4ID")));
			user.setRightAnswer(cursor.getString(cursor
					.getColumnIndex("rightAnswer")));
			user.setDes(cursor.getString(cursor.getColumnIndex("des")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Names of the chapters of one subject, leaving out rows whose number is 0; rows with a NULL
	 * number are also left out, because NULL <> 0 is not true in SQL.
	 */
	public String[] getChapterNames(int ID) {
		SQLiteDatabase dbr = getReadableDatabase();
		Cursor cursor = dbr.query("chapter", new String[] { "name" },
				"subjectID = ? and number <> 0", new String[] { String.valueOf(ID) },
				null, null, null);
		int mapsize = cursor.getCount();// 得到记录集的长度
		// When no rows match, the chapterNames field is returned unchanged rather than as a new empty
		// array.
		if (mapsize != 0) {
			// A new array is made on each non-empty call, so an array that a caller received
			// earlier keeps its contents.
			chapterNames = new String[mapsize];// 初始化一个名字存储的数组
			int i = 0;
			// The cursor starts before row 0, and each pass steps forward before reading, stopping
			// once the row just read is the last; with 3 rows it reads rows 0, 1 and 2. The
			// mapsize guard matters because isLast is false on an empty cursor, so this loop would
			// step past the end.
			while (!cursor.isLast()) {// 将查询到的名字存到前面的数组里面
				cursor.moveToNext();
				chapterNames[i] = cursor.getString(0);
				i++;
			}
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return chapterNames;
	}

	/**
	 * Same query and result as getSubjectNamesByParent.
	 */
	public String[] getChildSubjectNames(int ID) {
		SQLiteDatabase dbr = getReadableDatabase();
		Cursor cursor = dbr.query("subject", new String[] { "name" },
				"parentID = ? ", new String[] { String.valueOf(ID) }, null,
				null, null);
		int mapsize = cursor.getCount();// 得到记录集的长度
		String[] names = new String[mapsize];// 初始化一个名字存储的数组
		int i = 0;
		while (cursor.moveToNext()) {// 将查询到的名字存到前面的数组里面
			names[i] = cursor.getString(0);
			i++;
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库
		return names;
	}

	/**
	 * Sets dis on the A1A2 row whose ID equals user.ID and leaves the other columns unchanged; the
	 * result is 0 when no row has that ID.
	 */
	public int up(User user) {
		SQLiteDatabase dbw = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("dis", user.getDis());

		// 返回值表示更新了几条数据
		// 参数1：表名
		// 参数2：ContentValues中的key就是表中的字段 ， values是要存的值
		// 参数3：where后面的条件，返回受影响的记录的条数

		int num = dbw.update("A1A2", values, "ID=?",
				new String[] { String.valueOf(user.ID) });

		dbw.close();

		return num;
	}

	/**
	 * Same dis write as up, against A3A4.
	 */
	public int upa3a4(User user) {
		SQLiteDatabase dbw = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("dis", user.getDis());

		// 返回值表示更新了几条数据
		// 参数1：表名
		// 参数2：ContentValues中的key就是表中的字段 ， values是要存的值
		// 参数3：where后面的条件，返回受影响的记录的条数

		int num = dbw.update("A3A4", values, "ID=?",
				new String[] { String.valueOf(user.ID) });

		dbw.close();

		return num;
	}

	/**
	 * Same dis write as up, against B1.
	 */
	public int upb1(User user) {
		SQLiteDatabase dbw = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("dis", user.getDis());

		// 返回值表示更新了几条数据
		// 参数1：表名
		// 参数2：ContentValues中的key就是表中的字段 ， values是要存的值
		// 参数3：where后面的条件，返回受影响的记录的条数

		int num = dbw.update("B1", values, "ID=?",
				new String[] { String.valueOf(user.ID) });

		dbw.close();

		return num;
	}

	/**
	 * Returns the dis values of all A1A2 rows in a chapter, one User per row in cursor order, with
	 * no other field set.
	 */
	public List<User> getdis(int chapterID) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("A1A2", null, "chapterID=?",
				new String[] { String.valueOf(chapterID) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			int index = cursor.getColumnIndex("dis");
			// If the table has no dis column, the first pass breaks out and the caller gets an
			// empty list, without reading at index -1.
			if (index < 0) {
				// 不存在
				break;
			}
			user.setDis(cursor.getInt(cursor.getColumnIndex("dis")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Returns dis for the A1A2 row with this ID, as a list that is empty when no row matches.
	 */
	public List<User> geta1(int id) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("A1A2", null, "ID=?",
				new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			int index = cursor.getColumnIndex("dis");
			if (index < 0) {
				// 不存在
				break;
			}
			user.setDis(cursor.getInt(cursor.getColumnIndex("dis")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Chapter-wide dis values from A3A4, built the same way as getdis.
	 */
	public List<User> getdisa3a4(int chapterID) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("A3A4", null, "chapterID=?",
				new String[] { String.valueOf(chapterID) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			int index = cursor.getColumnIndex("dis");
			if (index < 0) {
				// 不存在
				break;
			}
			user.setDis(cursor.getInt(cursor.getColumnIndex("dis")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Returns dis for the A3A4 row with this ID; the list is empty when no row matches.
	 */
	public List<User> geta3a(int id) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("A3A4", null, "ID=?",
				new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			int index = cursor.getColumnIndex("dis");
			if (index < 0) {
				// 不存在
				break;
			}
			user.setDis(cursor.getInt(cursor.getColumnIndex("dis")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Chapter-wide dis values from B1, built the same way as getdis.
	 */
	public List<User> getdisb1(int chapterID) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("B1", null, "chapterID=?",
				new String[] { String.valueOf(chapterID) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			int index = cursor.getColumnIndex("dis");
			if (index < 0) {
				// 不存在
				break;
			}
			user.setDis(cursor.getInt(cursor.getColumnIndex("dis")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * Returns dis for the B1 row with this ID; the list is empty when no row matches.
	 */
	public List<User> getb(int id) {
		List<User> personList = new ArrayList<User>();
		SQLiteDatabase dbr = getReadableDatabase();
		// select语句，返回一个cursor游标
		Cursor cursor = dbr.query("B1", null, "ID=?",
				new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		// moveToFirst 是将游标移动到第一行，由于cursor开始是指向数据的第一行的前面的，所以做任何操作前，都要先移动到第一行
		// isAfterLast表示cursor是否到了最后一行的后面，是返回true,否返回false
		while (cursor.isAfterLast() == false) {
			User user = new User();
			int index = cursor.getColumnIndex("dis");
			if (index < 0) {
				// 不存在
				break;
			}
			user.setDis(cursor.getInt(cursor.getColumnIndex("dis")));
			personList.add(user);
			cursor.moveToNext();
		}

		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		return personList;

	}

	/**
	 * 获取某一类型下的所有顶级科目名称
	 * 
	 * @param type
	 *            题目类型
	 */
	public String[] getQuestionType(int type) {
		// The condition uses is null because = null never matches in SQL. SQLite ignores case in
		// column names, so parentId is the same column as parentID. When no subject matches, the
		// array is empty.
		SQLiteDatabase dbr = getReadableDatabase();
		Cursor cursor = dbr.query("subject", // 表名
				new String[] { "name" }, // 字段
				"parentId is null and type = ?", // 条件
				new String[] { String.valueOf(type) }, // 条件对应值
				null, // group by
				null, // having
				null); // order by
		int mapsize = cursor.getCount();// 得到记录集的长度
		String[] names = new String[mapsize];// 初始化一个名字存储的数组
		int i = 0;
		while (cursor.moveToNext()) {// 将查询到的名字存到前面的数组里面
			names[i] = cursor.getString(0);
			i++;
		}
		cursor.close();// 关闭游标
		dbr.close();// 关闭数据库

		// 查询结果
		return names;
	}
}
