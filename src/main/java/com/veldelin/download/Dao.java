/*
 * Keeps download records for courses in the SQLite table download_info, reached through one
 * DBHelper created per Dao. Each row holds a byte range (start_pos, end_pos), progress
 * (compelete_size), a status flag, a downstatus flag, an owning username and two counters,
 * shouquan and usetimes. Callers insert rows with saveInfos, then move them along with the update
 * methods, which are keyed by courseid, url or title. status 0 rows are read back as
 * DownloaderUnFinished and status 1 rows as DownloadFinished. Methods that return a Cursor leave
 * it open for the caller to read and close.
 */
package com.veldelin.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veldelin.domain.CourseInfoDownloadStutus;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method asks the shared helper for the database on each call rather than keeping a handle,
 * so one Dao can be reused across calls.
 */
public class Dao {

	private DBHelper dbHelper;
	
	/**
	 * The helper is built from the given Context, and the database is only obtained when a method
	 * first asks for it.
	 */
	public Dao(Context context) {
		dbHelper = new DBHelper(context);
	}
	
	/**
	 * 判断某个课程id是否存在
	 * @param courseid
	 * @param username
	 * @return 存在为false，不存在为true
	 */
	public boolean isHasInfors(String courseid, String username) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select count(*)  from download_info where courseid=? and username=?";
		Cursor cursor = db.rawQuery(sql, new String[] { courseid, username });
		// count(*) always yields exactly one row, so moving to the first row is safe even when
		// nothing matches.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count == 0;
	}

	/**
	 * 保存 下载的具体信息
	 */
	public void saveInfos(List<DownloadInfo> infos) {
		// Each info becomes its own insert with its own execSQL call, so a failure partway leaves
		// the earlier rows already stored.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		  for (DownloadInfo info : infos) {
		   String sql = "insert into download_info(thread_id,start_pos, end_pos,compelete_size,url,status,title,courseid,snapid,type,username,shouquan,usetimes,downstatus,playtime,isexist,contenttype" +
		     ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		   // The order of these 17 values must match the column list above one for one, or values
		   // land in the wrong columns.
		   Object[] bindArgs = { info.getThreadId(), info.getStartPos(),
		     info.getEndPos(), info.getCompeleteSize(), info.getUrl(), info.getStatus(), info.getTitle(), info.getCourseid(), info.getSnapid(), info.getType(), info.getUsername(), info.getShouquan(), info.getUsetimes(), info.getDownstatus(), info.getPlaytime(), info.getIsexist(), info.getContentType()};
		   db.execSQL(sql, bindArgs);
		   }
		  
		 }
		 /**
		  *  得到下载具体信息
		  */
		 public List<DownloadInfo> getInfos(String courseid) {
		  List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		  SQLiteDatabase db = dbHelper.getReadableDatabase();
		  // A course can have several rows, for example one per thread_id, and all of them are
		  // returned.
		  String sql = "select thread_id, start_pos, end_pos,compelete_size,url,status,title,courseid,snapid,type,username,shouquan,usetimes,downstatus,playtime,isexist,contenttype from download_info where courseid=?";
		  Cursor cursor = db.rawQuery(sql, new String[] {courseid});
		  while (cursor.moveToNext()) {
		   // Column indexes follow the select list, so thread_id is 0 and contenttype is 16;
		   // adding or reordering a column means changing both the query and this constructor
		   // call.
		   DownloadInfo info = new DownloadInfo(cursor.getInt(0),
		     cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
		     cursor.getString(4), cursor.getInt(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9),
		     cursor.getString(10),cursor.getInt(11),cursor.getInt(12),cursor.getInt(13),cursor.getString(14),cursor.getString(15),cursor.getString(16));
		   list.add(info);
		  }
		  cursor.close();
		  return list;
		 }
		 /**
		  * 更新  数据库中的下载信息
		  */
		public void updataInfos(int compeleteSize, String courseid) {
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			  // Sets compelete_size on every row of the course, not on one thread's row.
			  String sql = "update download_info set compelete_size=? where courseid=?";
			  Object[] bindArgs = { compeleteSize, courseid };
			  db.execSQL(sql, bindArgs);
		}
		/**
		 * 保存长度未知的文件下载完后的结束位置
		 */
		public void updataEndPos(int endPos, String courseid) {
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			  String sql = "update download_info set end_pos=? where courseid=?";
			  Object[] bindArgs = { endPos, courseid };
			  db.execSQL(sql, bindArgs);
		}
		/**
		 * 关闭数据库
		 */
		public void closeDb() {
			 dbHelper.close();
		}
		/**
		 * 删除下载
		 * @param url
		 */
	public void delete(String url) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		// Removes every row whose url matches, which can be more than one course.
		db.delete("download_info", "url=?",new String[]{url});
		db.close();
	}


	/**
	 * Writes the status flag for all rows of the course, for example 1 to move them from the
	 * unfinished to the finished lists.
	 */
	public void updatefinish(int status, String courseid) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		 String sql = "update download_info set status=? where courseid=?";
		  Object[] bindArgs = { status, courseid };
		  db.execSQL(sql, bindArgs);
	}


	public List<DownloadInfo> getFirstInfos(int status) {
		 List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		  SQLiteDatabase db = dbHelper.getReadableDatabase();
		  // "limit 0,1" caps the result at one row, so the list returned is either empty or has
		  // exactly one element.
		  String sql = "select thread_id, start_pos, end_pos,compelete_size,url,status,title,courseid,snapid,type,username,shouquan,usetimes,downstatus,playtime,isexist,contenttype from download_info where status=? limit 0,1";
		  Cursor cursor = db.rawQuery(sql, new String[] { status +"" });
		  while (cursor.moveToNext()) {
		   DownloadInfo info = new DownloadInfo(cursor.getInt(0),
		     cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
		     cursor.getString(4), cursor.getInt(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9),
		     cursor.getString(10),cursor.getInt(11),cursor.getInt(12),cursor.getInt(13),cursor.getString(14),cursor.getString(15),cursor.getString(16));
		   
		   list.add(info);
		  }
		  cursor.close();
		  return list;
	}


	public void updataURl(String url, String courseid) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		 String sql = "update download_info set url = ? where courseid = ?";
		  Object[] bindArgs = { url, courseid };
		  db.execSQL(sql, bindArgs);
	}
	
	
	public void updatafileSize(int compelete_size, String url) {
		 SQLiteDatabase db=dbHelper.getReadableDatabase();
		  String sql = "update download_info set compelete_size = ? where url = ?";
		  Object[] bindArgs = { compelete_size, url };
		  db.execSQL(sql, bindArgs);
	}


	/**
	 * Counts rows with the given status across all users; count(*) always returns a row, so a
	 * status with no rows gives 0.
	 */
	public int searchcount(int status) {
		 SQLiteDatabase db=dbHelper.getReadableDatabase();
		  String sql = "select count(*)  from download_info where status=?";
		  Cursor cursor = db.rawQuery(sql, new String[] { status+"" });
		  cursor.moveToFirst();
		  int count = cursor.getInt(0);
		  return count;   
	}


	/**
	 * Deletes only that user's rows with the given status, for example status 1 to clear that
	 * user's finished downloads.
	 */
	public void deleteyixiazai(int status, String username) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		 String sql = "delete from download_info where status = ? and username = ?";
		  Object[] bindArgs = { status, username };
		  db.execSQL(sql, bindArgs);
	}


	/**
	 * The id is matched against courseid, so every row of that course is deleted.
	 */
	public void deleteone(String id) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		 String sql = "DELETE  FROM download_info where courseid = ?";
		  Object[] bindArgs = { id };
		  db.execSQL(sql, bindArgs);
	}


	/**
	 * Returns the remaining allowance, for example shouquan 5 and usetimes 2 give 3. The title
	 * must match at least one row, otherwise getInt on the empty cursor throws. With several
	 * matches only the first row counts.
	 */
	public int searchshouquan(String title) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "SELECT shouquan,usetimes FROM download_info where title = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {title});
		 cursor.moveToFirst();
		 int shouquan=cursor.getInt(0);
		 int usetimes=cursor.getInt(1);
		 return shouquan-usetimes;
	}


	/**
	 * Reads playtime from the first row with this title; like the other title lookups, it needs at
	 * least one match.
	 */
	public String searchplaytime(String title) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "SELECT playtime FROM download_info where title = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {title});
		 cursor.moveToFirst();
		 String lastplaytime=cursor.getString(0);
		 return lastplaytime;
	}


	/**
	 * Every row with the same title gets the new playtime.
	 */
	public void updateplaytime(String currentLoginTime, String title) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		 String sql = "update download_info set playtime = ? where title = ?";
		  Object[] bindArgs = { currentLoginTime, title };
		  db.execSQL(sql, bindArgs);
	}


	/**
	 * Sets usetimes to the value passed in, so the caller has to read, increment and write it back
	 * itself.
	 */
	public void updateusetimes(int usetimes, String title) {
		 SQLiteDatabase db=dbHelper.getReadableDatabase();
		  String sql = "update download_info set usetimes = ? where title = ?";
		  Object[] bindArgs = { usetimes, title };
		  db.execSQL(sql, bindArgs);
	}


	public int searchusetime(String title) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "SELECT usetimes FROM download_info where title = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {title});
		 cursor.moveToFirst();
		 int usetime=cursor.getInt(0);
		 return usetime;
	}


	/**
	 * Reads the stored shouquan total without subtracting usetimes, unlike searchshouquan.
	 */
	public int searchzongshouquan(String title) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "SELECT shouquan FROM download_info where title = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {title});
		 cursor.moveToFirst();
		 int usetime=cursor.getInt(0);
		 return usetime;
	}


	public void updateshouquan(int shouquan, String title) {
		 SQLiteDatabase db=dbHelper.getReadableDatabase();
		  String sql = "update download_info set shouquan = ? where title = ?";
		  Object[] bindArgs = { shouquan, title };
		  db.execSQL(sql, bindArgs);
	}


	/**
	 * downstatus is set for all rows of the course; updatealldownstatus and the searchdownloading
	 * query read it as 1 and 2.
	 */
	public void updatedownloadstatus(int statusid, String courseid) {
		SQLiteDatabase db=dbHelper.getReadableDatabase(); 
		 String sql = "update download_info set downstatus = ? where courseid = ?";
		 Object[] bindArgs = { statusid, courseid };
		  db.execSQL(sql, bindArgs);
	}


	/**
	 * The cursor comes back already moved to its first row; with no match it is empty, so check
	 * getCount before reading. The caller must close it.
	 */
	public Cursor searchinfo(int downstatus, String username) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "SELECT * FROM download_info where downstatus = ? and username = ? LIMIT 0,1";
		 Cursor cursor = db.rawQuery(sql, new String[]{downstatus+"",username});
		 cursor.moveToFirst();
		 return cursor;
	}


	
	/**
	 * Prints both keys to standard output, then returns compelete_size of the first matching row;
	 * it needs at least one match.
	 */
	public int searchCompelete(String courseid, String username) {
		 System.out.println(courseid+"-=======-"+username);
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "SELECT compelete_size FROM download_info where courseid = ? and username = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {courseid,username});
		 cursor.moveToFirst();
		 int comp=cursor.getInt(0);
		 return comp;
	}


	public Cursor searchCourseInfo(String id) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		// status = 0 is fixed in the query, so only unfinished rows of the course are returned,
		// and the cursor is not yet positioned.
		String sql = "SELECT * FROM download_info where status = 0 and courseid = ?";
		 Cursor cursor = db.rawQuery(sql, new String[]{id});
		 return cursor;
	}


	public Cursor searchstatus(int status) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		// Like searchinfo, the cursor holds at most one row and is already moved to it.
		String sql = "SELECT * FROM download_info where status = ? LIMIT 0,1";
		 Cursor cursor = db.rawQuery(sql, new String[]{status+""});
		 cursor.moveToFirst();
		 return cursor;
	}


	public Cursor searchshouquanleft(String username) {
		 SQLiteDatabase db=dbHelper.getReadableDatabase();
		 // shouquan > -1 skips rows whose shouquan is -1 or lower, so rows with any allowance of 0
		 // or more are returned.
		 String sql = "SELECT * from download_info WHERE shouquan > -1 and username = ?";
		 Cursor cursor = db.rawQuery(sql,new String[]{username} );
		return cursor;
	}


	public Cursor searchhaddownload() {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		// A row counts as fully downloaded when compelete_size is one past end_pos, for example
		// end_pos 999 with compelete_size 1000; this query finds such rows whose status is still
		// 0.
		String sql = "select * from  download_info where download_info.end_pos+1 = download_info.compelete_size and status = 0";
		Cursor cursor = db.rawQuery(sql,new String[]{});
		return cursor;
	}

	
	public Cursor searchcourseinfo(String title) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "select * from  download_info where title = ?";
		Cursor cursor = db.rawQuery(sql,new String[]{title});
		return cursor;
	}

	public CourseInfoDownloadStutus searchCourseInfoStatus(String courseId) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "SELECT status, downstatus FROM download_info where courseid = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{courseId});
		 // With several rows for the course, only the first row's status and downstatus are used;
		 // a course with no rows makes getInt throw.
		 cursor.moveToFirst();
		 
		 int status=cursor.getInt(0);
		 int downStatus=cursor.getInt(1);
		 CourseInfoDownloadStutus courseStatus=new CourseInfoDownloadStutus(status, downStatus);
		 return courseStatus;
	}


	/**
	 * Returns that user's unfinished rows with downstatus 1; coursedownloading runs the same
	 * query.
	 */
	public Cursor searchdownloading(String username) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "SELECT * FROM download_info WHERE downstatus = 1 and status = 0 and username = ?";
		Cursor cursor = db.rawQuery(sql,new String[]{username});
		return cursor;
	}


	public void updatealldownstatus() {
		 SQLiteDatabase db=dbHelper.getReadableDatabase();
		 // Moves every downstatus 1 row to 2 for all users; rows with any other downstatus are
		 // left as they are.
		 String sql = "UPDATE download_info set downstatus = 2 WHERE downstatus = 1 ";
		  Object[] bindArgs = {  };
		  db.execSQL(sql, bindArgs);
	}


	/**
	 * Same as updateshouquan, except it matches on courseid instead of title.
	 */
	public void updateshouquanbycourseid(int shouquan, String courseid) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		  String sql = "update download_info set shouquan = ? where courseid = ?";
		  Object[] bindArgs = { shouquan, courseid };
		  db.execSQL(sql, bindArgs);
	}


	public void updatestatus() {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		 // Uses the same completion test as searchhaddownload, so a row with end_pos 999 and
		 // compelete_size 1000 is set to status 1 for every user at once.
		 String sql = "UPDATE download_info set status = 1 where download_info.end_pos+1 = download_info.compelete_size ";
		  Object[] bindArgs = {};
		  db.execSQL(sql, bindArgs);
	}


	public Cursor coursedownloading(String username) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "SELECT * FROM download_info WHERE downstatus = 1 and status = 0 and username = ?";
		Cursor cursor = db.rawQuery(sql,new String[]{username});
		return cursor;
	}


	/**
	 * Returns every row of the user whatever its status, and the cursor is not positioned.
	 */
	public Cursor searchallcourse(String userName) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "SELECT * FROM download_info where username = ?";
		Cursor cursor = db.rawQuery(sql,new String[]{userName});
		return cursor;
	}


	public Cursor searchalldownload(String username) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		// Requires both the completion test and status 1, so it returns only the rows already
		// marked by updatestatus.
		String sql = "select * from  download_info where download_info.end_pos+1 = download_info.compelete_size and status = 1 and username = ?";
		Cursor cursor = db.rawQuery(sql,new String[]{username});
		return cursor;
	}


	public List<DownloadFinished> searchdownloadfinish(String username) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		// This select list has eleven columns in a different order from getInfos, and the indexes
		// below follow it: title is 0 and type is 10.
		String sql = "select title,status,start_pos,end_pos,compelete_size,downstatus ,isexist,courseid,contenttype,snapid,type from  download_info where status = 1 and username = ?";
		Cursor cursor = db.rawQuery(sql,new String[]{username});
		List<DownloadFinished> list=new ArrayList<DownloadFinished>();
		// The cursor is read to the end to build the list, so an empty result gives an empty list.
		while (cursor.moveToNext()) {			 

			DownloadFinished downInfo = new DownloadFinished(
					cursor.getString(0), 
					cursor.getInt(1), 
					cursor.getInt(2),
					cursor.getInt(3),
					cursor.getInt(4),
					cursor.getInt(5),
					cursor.getString(6),
					cursor.getString(7),
					cursor.getString(8),
					cursor.getString(9),
					cursor.getString(10));

			list.add(downInfo);
		}
		return list;
	}


	/**
	 * Returns all unfinished rows of the user whatever their downstatus, unlike searchdownloading.
	 */
	public Cursor searchalldownloading(String username) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		String sql = "SELECT * FROM download_info WHERE status = 0 and username = ?";
		Cursor cursor = db.rawQuery(sql,new String[]{username});
		return cursor;
	}


	public List<DownloaderUnFinished> getAllInfos(String username) {

		List<DownloaderUnFinished> list = new ArrayList<DownloaderUnFinished>();
		// An empty or null username returns an empty list without opening the database.
		if("".equals(username)|| username==null){
			return list;
		}
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor = null;
		// Any exception while reading is printed and the rows read so far are still returned.
		try {
			cursor = db.rawQuery(
					"select title,status,start_pos,end_pos,compelete_size,downstatus ,isexist,courseid,contenttype" +
					"  from download_info where status = 0 and username = ?",
					new String[]{username});
			while (cursor.moveToNext()) {
				
				// Prints column 1 (status) and column 5 (downstatus) of each row to standard
				// output.
				System.out.println("标题--->"+cursor.getInt(1)+"下载状态--->"+cursor.getInt(5));
				
				DownloaderUnFinished downInfo = new DownloaderUnFinished(
						cursor.getString(0), 
						cursor.getInt(1), 
						cursor.getInt(2),
						cursor.getInt(3),
						cursor.getInt(4),
						cursor.getInt(5),
						cursor.getString(6),
						cursor.getString(7),
						cursor.getString(8));

				list.add(downInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}  finally{
			// The finally block runs on success and on error, closing the database first and then
			// the cursor.
			if(db!=null){
				db.close();
			}
			if(cursor!=null){
				cursor.close();
			}
			
		}


		return list;
	}

	
}
