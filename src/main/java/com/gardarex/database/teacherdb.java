/*
 * Wraps the database made by SQLite with one method per read or write on its teacher, teacherin,
 * buy, answer and course tables, moving fields between User objects and table columns. Every
 * method opens the database with getWritableDatabase, stores the handle in the shared db field,
 * runs one query, insert, update or delete, and closes the handle before returning, except
 * upanswer, which returns without closing. Writes return the new row id (-1 on failure) or the
 * count of changed rows. Lookups return the matched id or null, and list reads return an empty
 * list when nothing matches. One User type carries teacher, course, purchase and question data,
 * each method filling only its table's fields.
 */
package com.gardarex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardarex.user.User;

import java.util.ArrayList;
import java.util.List;

public class teacherdb {
	/*
	 * 底层数据库实现
	 */

		private static final int VERSION = 2;  //数据库版本  
		private static final String DBNAME = "TESTDB";  //数据库名字  
		private static final String TABLE_TEACHER = "teacher";  //表名  
		private static final String TABLE_TEACHERIN = "teacherin";  //表名  
		private static final String TABLE_BUY = "buy";  //表名  
		private static final String TABLE_ANSWER = "answer";  //表名  
		private static final String TABLE_COURSE = "course";
		/**
		 * Reassigned at the start of every method, so it holds no handle meant to last from one
		 * call to the next.
		 */
		private SQLiteDatabase db;  
		private SQLite sqlite;
		public teacherdb(Context context) {
			// The two-argument constructor opens the file TESTDB at SQLite's own version 1; the
			// file is not touched until the first method call.
			this.sqlite = new SQLite(context, DBNAME);  
			
		}
		
		 //保存老师信息
		 public long add(User user){
			// teacherid is not unique in the schema, so adding the same user twice gives two rows
			// with that teacherid.
			db = sqlite.getWritableDatabase();  
			ContentValues values = new ContentValues();  
			values.put("teacherid", user.getId());  
			values.put("teachertitle", user.getTeachertitle());
			values.put("introduction", user.getIntroduction());
			values.put("thumburl", user.getThumburl());
			values.put("imageurl", user.getImageurl());

			long row = db.insert(TABLE_TEACHER, null, values);
			db.close();
			return row;
		} 
		 
		 
		 
		 //修改老师的介绍信息
		public long updateTeacher(User user)
		{
			db = sqlite.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("teachertitle", user.getTeachertitle());
			values.put("introduction", user.getIntroduction());
			values.put("thumburl", user.getThumburl());
			values.put("imageurl", user.getImageurl());
			String where="teacherid=?";
			// Matches on teacherid and leaves that column unchanged; returns how many rows
			// changed, 0 when no teacher has that id, widened from int to long.
			long row = db.update(TABLE_TEACHER, values, where, new String[]{user.getId()});
			db.close();
			return row;
		}
		
		
		//老师注册保存
		 public long addteacher(User user){
			db = sqlite.getWritableDatabase();  
			ContentValues values = new ContentValues();  
			values.put("teacherid", user.getId());  
			values.put("teachertitle", user.getTeachertitle());
			values.put("introduction", user.getIntroduction());
			values.put("thumburl", user.getThumburl());
			values.put("imageurl", user.getImageurl());
			values.put("teacherschool", user.getTeacherschool());
			// Same fields as add plus teacherschool, but written to teacherin, the table
			// chateacher and datateacher read.
			long row = db.insert(TABLE_TEACHERIN, null, values);
			db.close();
			return row;
		} 
		
		//商品购买保存
		 public long addcurseinfo(User user){
			db = sqlite.getWritableDatabase();  
			ContentValues values = new ContentValues();  
			// userid is stored in a varchar column, so it comes back as text and shoppall parses
			// it with Integer.valueOf.
			values.put("userid", user.getUserid());  
			values.put("infotitle", user.getInfotitle());  
			values.put("infoprice", user.getInfoprice());
			// infoid goes to an integer column; is_added later compares it with a string argument,
			// which SQLite turns into a number for the match, so "3" finds the stored 3.
			values.put("infoid", user.getInfoid());
			values.put("infopan", user.getInfopan());
			
			
			long row = db.insert(TABLE_BUY, null, values);
			db.close();
			return row;
		} 
		
		//课程保存
		 public long addcurse(User user){
			db = sqlite.getWritableDatabase();  
			ContentValues values = new ContentValues();  
			// The course key comes from the User's id field, the same field add uses for
			// teacherid.
			values.put("courseid", user.getId());
			values.put("coursename", user.getCoursename());
			long row = db.insert(TABLE_COURSE, null, values);
			db.close();
			return row;
		} 
		
		
		
		//老师添加问题
		 public long answeradd(User user){
			db = sqlite.getWritableDatabase();  
			ContentValues values = new ContentValues();  
			// userid here is the User's id, not getUserid as in the buy table; answers stays null
			// until upanswer fills it by matching answerquest.
			values.put("userid", user.getId());
			values.put("answerquest", user.getAnswerquest());
			values.put("answertitle", user.getAnswertitle());
			long row = db.insert(TABLE_ANSWER, null, values);
			db.close();
			return row;
		} 
		
		
		
		//老师校验
		 public String cha(String cha){
		
			db = sqlite.getWritableDatabase();  
			
			String sql = "teacherid=?";
			// String.valueOf turns a null argument into the text "null", so a null cha searches
			// for that literal and returns null unless a row holds it.
			String[] selectionArgs = {String.valueOf(cha)};
			Cursor cursor = db.query(TABLE_TEACHER, new String[]{"teacherid"}, sql, selectionArgs,  
					   null, null, null);  
			String id1=null;
			// moveToFirst fails on an empty cursor, which then reports isAfterLast, so no match
			// leaves id1 null; with several matches only the first row is read.
			cursor.moveToFirst();  
			if (!cursor.isAfterLast()) {  
				 id1=cursor.getString(0);	
			}  
			cursor.close();  
			db.close();  
			return id1;
			
			
		} 
		
		
		//老师校验
		 public String chateacher(String cha){
		
			db = sqlite.getWritableDatabase();  
			
			String sql = "teacherid=?";
			String[] selectionArgs = {String.valueOf(cha)};
			// Same check as cha but against teacherin, the table addteacher writes.
			Cursor cursor = db.query(TABLE_TEACHERIN, new String[]{"teacherid"}, sql, selectionArgs,  
					   null, null, null);  
			String id1=null;
			cursor.moveToFirst();  
			if (!cursor.isAfterLast()) {  
				 id1=cursor.getString(0);	
			}  
			cursor.close();  
			db.close();  
			return id1;
			
			
		} 
		
		//课程校验
		 public String  chacourse(String cha){
		
			db = sqlite.getWritableDatabase();  
			
			String sql = "courseid=?";
			String[] selectionArgs = {String.valueOf(cha)};
			Cursor cursor = db.query(TABLE_COURSE, new String[]{"courseid"}, sql, selectionArgs,  
					   null, null, null);  
			String id1=null;
			cursor.moveToFirst();  
			if (!cursor.isAfterLast()) {  
				 id1=cursor.getString(0);	
			}  
			cursor.close();  
			db.close();  
			return id1;
			
			
		} 
		
		
		//老师数据
		public List<User> dataall()
		{
			List<User> persons = new ArrayList<User>();
			db = sqlite.getWritableDatabase();  
			// Reads all columns of all rows, in whatever order SQLite returns them since no
			// orderBy is given; getColumnIndex finds each column by name, so column order in the
			// table does not matter.
			Cursor cursor = db.query(TABLE_TEACHER, null, null, null, null, null, null);  
			
			cursor.moveToFirst();  
			
			persons=new ArrayList<User>(); 
			
			
			while (!cursor.isAfterLast()) { 
				User user=new User();
				user.setId(cursor.getString(cursor.getColumnIndex("teacherid")));
				user.setTeachertitle(cursor.getString(cursor.getColumnIndex("teachertitle")));	
				user.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));	
				user.setThumburl(cursor.getString(cursor.getColumnIndex("thumburl")));	
				user.setImageurl(cursor.getString(cursor.getColumnIndex("imageurl")));
				persons.add(user);
			      
			    cursor.moveToNext();  
			}  
			cursor.close();  
			db.close();  
			
			return persons;
		}

		//课程数据
		public List<User> datacourse()
		{
			List<User> persons = new ArrayList<User>();
			db = sqlite.getWritableDatabase();  
			Cursor cursor = db.query(TABLE_COURSE, null, null, null, null, null, null);  
			
			cursor.moveToFirst();  
			
			persons=new ArrayList<User>(); 
			
			
			while (!cursor.isAfterLast()) { 
				User user=new User();
				user.setId(cursor.getString(cursor.getColumnIndex("courseid")));
				user.setCoursename(cursor.getString(cursor.getColumnIndex("coursename")));	
				
				persons.add(user);
			      
			    cursor.moveToNext();  
			}  
			cursor.close();  
			db.close();  
			
			return persons;
		}
		
		
		//搜索老师
		public List<User> datateacher(String id1)
		{
			List<User> persons = new ArrayList<User>();
			db = sqlite.getWritableDatabase();  
			String sql = "teacherid=?";
			String[] selectionArgs = {id1};
			// Unlike dataall this reads teacherin and also fills teacherschool; a teacher
			// registered twice yields one User per row.
			Cursor cursor = db.query(TABLE_TEACHERIN, null, sql, selectionArgs, null, null, null);  
			
			cursor.moveToFirst();  
			
			persons=new ArrayList<User>(); 
			while (!cursor.isAfterLast()) { 
				User user=new User();
				user.setId(cursor.getString(cursor.getColumnIndex("teacherid")));
				user.setTeachertitle(cursor.getString(cursor.getColumnIndex("teachertitle")));	
				user.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));	
				user.setThumburl(cursor.getString(cursor.getColumnIndex("thumburl")));	
				user.setImageurl(cursor.getString(cursor.getColumnIndex("imageurl")));
				user.setTeacherschool(cursor.getString(cursor.getColumnIndex("teacherschool")));
				persons.add(user);
			      
			    cursor.moveToNext();  
			}  
			cursor.close();  
			db.close();  
			return persons;
		}
		
		//用户购买查询
		public List<User> shoppall(String id1)
		{
			List<User> persons = new ArrayList<User>();
			db = sqlite.getWritableDatabase();  
			String sql = "userid=?";
			String[] selectionArgs = {id1};
			Cursor cursor = db.query(TABLE_BUY, null, sql, selectionArgs, null, null, null);  
			
			cursor.moveToFirst();  
			
			persons=new ArrayList<User>(); 
			while (!cursor.isAfterLast()) { 
				User user=new User();
				// Integer.valueOf throws NumberFormatException if a stored userid is null or not a
				// decimal integer.
				user.setUserid(Integer.valueOf(cursor.getString(cursor.getColumnIndex("userid"))));
				user.setInfotitle(cursor.getString(cursor.getColumnIndex("infotitle")));	
				user.setInfoprice(cursor.getString(cursor.getColumnIndex("infoprice")));	
				user.setInfopan(cursor.getString(cursor.getColumnIndex("infopan")));	
				user.setInfoid(cursor.getInt(cursor.getColumnIndex("infoid")));
				// The row's own key, read as text, is the value dedle takes to delete this
				// purchase.
				user.setId(cursor.getString(cursor.getColumnIndex("id")));
				persons.add(user);
			      
			    cursor.moveToNext();  
			}  
			cursor.close();  
			db.close();  
			return persons;
		}
		
		//查询是否加入
		public boolean is_added(String id1,String id2)
		{
			
			db = sqlite.getWritableDatabase();  
			String sql = "userid=? AND infoid=?";
			String[] selectionArgs = {id1,id2};
			// has turns true on the first row and stays true, so the result is whether at least
			// one purchase matches both user and item; for example, userid "7" and infoid "3" with
			// one stored row 7/3 gives true.
			Cursor cursor = db.query(TABLE_BUY, null, sql,selectionArgs, null, null, null);
			boolean has = false;
			cursor.moveToFirst();  
			while(!cursor.isAfterLast()){
				has = true;
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			return has;
		}
		
		/**
		 * Counts a user's purchases by stepping through every matching row and adding one per row;
		 * 0 when the user has none.
		 */
		public int GetShopNum(String id1){
			int num = 0;
			db = sqlite.getWritableDatabase();
			String sql = "userid=?";
			String[] selectionArgs = {id1};
			Cursor cursor = db.query(TABLE_BUY, null, sql, selectionArgs, null, null, null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				num++;
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			return num;
		}
		
		
		//查询用户的问题
		public List<User> ladanswer(String id1)
		{
			List<User> persons = new ArrayList<User>();
			db = sqlite.getWritableDatabase();  
			String sql = "userid=?";
			String[] selectionArgs = {id1};
			Cursor cursor = db.query(TABLE_ANSWER, null, sql, selectionArgs, null, null, null);  
			
			cursor.moveToFirst();  
			
			persons=new ArrayList<User>(); 
			while (!cursor.isAfterLast()) { 
				User user1=new User();
				// answeradd fills this column from the User's id, so that id must also be a
				// decimal integer or Integer.valueOf throws NumberFormatException.
				user1.setUserid(Integer.valueOf(cursor.getString(cursor.getColumnIndex("userid"))));
				user1.setAnswertitle(cursor.getString(cursor.getColumnIndex("answertitle")));	
				user1.setAnswerquest(cursor.getString(cursor.getColumnIndex("answerquest")));
				user1.setAnswers(cursor.getString(cursor.getColumnIndex("answers")));
				// The integer key is turned into text for the User; deanswer takes it back as an
				// int.
				user1.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
				persons.add(user1);
			      
			    cursor.moveToNext();  
			}  
			cursor.close();  
			db.close();  
			return persons;
		}

		
		//按问题查找答案
		public List<User> seanswer(String id1)
		{
			List<User> persons = new ArrayList<User>();
			db = sqlite.getWritableDatabase();  
			// Matches the question text exactly, so rows from every user who asked the same text
			// come back together.
			String sql = "answerquest=?";
			String[] selectionArgs = {id1};
			Cursor cursor = db.query(TABLE_ANSWER, null, sql, selectionArgs, null, null, null);  
			
			cursor.moveToFirst();  
			
			persons=new ArrayList<User>(); 
			while (!cursor.isAfterLast()) { 
				User user1=new User();
				user1.setAnswertitle(cursor.getString(cursor.getColumnIndex("answertitle")));	
				user1.setAnswerquest(cursor.getString(cursor.getColumnIndex("answerquest")));
				user1.setAnswers(cursor.getString(cursor.getColumnIndex("answers")));
				persons.add(user1);
			      
			    cursor.moveToNext();  
			}  
			cursor.close();  
			db.close();  
			return persons;
		}
		
		/* 
		 * 删除id的购买记录 
		 */  
		public void dedle(String cid) {
			db = sqlite.getWritableDatabase();  
			// Deletes at most one row because id is the primary key; an unknown id deletes nothing
			// and is not reported.
			db.delete(TABLE_BUY, "id=?", new String[] { cid }); 
			db.close();  
		}
		
		
		
		public void dedleall() {
			db = sqlite.getWritableDatabase();  
			// A null where clause deletes every row of buy, for all users.
			db.delete(TABLE_BUY, null,null);  
		
			db.close();  
		}  
		
		/* 
		 * 删除id的问题记录 
		 */  
		public void deanswer(int cid) {
			db = sqlite.getWritableDatabase();  
			// The int is turned into text for the bind argument; SQLite still matches it against
			// the integer key.
			db.delete(TABLE_ANSWER, "id=?", new String[] { String.valueOf(cid) }); 
			
	    
			
			db.close();  
		}  
		
		
		
		
		
		
		  //修改问题答案  
		  public int upanswer(String answerquest,String answers) {  
		         db = sqlite.getWritableDatabase();  
		          ContentValues values = new ContentValues();  
		          values.put("answers", answers);  
		        // Every answer row with this exact question text gets the same answers value; the
		        // return is how many rows changed, 0 when no question matches.
		        String whereClause = "answerquest=?";  
		        String[] whereArgs = { answerquest };   
		        return db.update(TABLE_ANSWER, values, whereClause, whereArgs);  
		     }  
		
}
