/*
 * Runs course downloads in the background and chains them one after another. onStartCommand starts
 * a Downloader on the shared thread pool, and the Downloader reports progress through mHandler,
 * which rebroadcasts it. When the reported value passes the maximum, the finished file is
 * encrypted and marked done, the next row from searchinfo is read, getdownloadurl fetches its
 * address, and message 100 starts its Downloader. The cursor, downloadUrl, loadInfo and max fields
 * carry state between these steps, so they must run in that order.
 */
package com.veldelin.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.veldelin.activity.VerificationDownloaderActivity;
import com.veldelin.app.ApiClient;
import com.veldelin.domain.CourseInfo;
import com.veldelin.domain.CourseUrl;
import com.veldelin.util.ASEncrypt;
import com.veldelin.util.DialogHelper;
import com.veldelin.util.HandlerTypeUtils;
import com.veldelin.util.PageReader;
import com.veldelin.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AgainDownloadService extends Service {
	// 正常下载进度发生变化(与 DownloadService 同一广播)
	public static final String ACTION_UPDATE_DATA = DownloadService.ACTION_UPDATE_DATA;
	public static final String DATA = "data";
	
	CourseInfo courseInfos;
	Dao dao;
	Cursor cursor;
	SharedPreferences sp;
	String types;
	boolean threadDisable;
	String snapid;
	String courseid;
	private String username;
	String url;
	String isexist;
	String downloadUrl;
	private String contentType;
	CourseUrl m_courseurl;
	//观看次数
	int usetimes = 0;
	int downstatus = 0;
	String playtime;
	//获取线程信息
	LoadInfo loadInfo;
	
	int max;
	/**
	 * Keyed by course id and static, so every instance shares it; each start command clears it
	 * first.
	 */
	public static Map<String,Downloader> downloaders = new HashMap<String,Downloader>();
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		   dao= new Dao(AgainDownloadService.this);
		   sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		    username=intent.getStringExtra("username");
	    	downloaders.clear();
		   // These final locals shadow the fields with the same names; the runnable captures the
		   // locals, while the fields keep their earlier values.
		   final String url = intent.getStringExtra("url");
		   final int shouquanshu = intent.getIntExtra("shouquanshu", -1);
		   final int usetimes = intent.getIntExtra("usetimes", 0);
		   final int downstatus = intent.getIntExtra("downstatus", 0);
		   courseid = intent.getStringExtra("courseid");
		    final String title = intent.getStringExtra("title");
		    final String snapid = intent.getStringExtra("snapid");
		    final String type = intent.getStringExtra("type");
		  final String contentType = intent.getStringExtra("contentType");
		   final String isexist= intent.getStringExtra("isexist");
		   

		   try {
		       ThreadPoolUtil.getInstance().execute(new Runnable() {
		        public void run() {
			     Downloader downloader = new Downloader(url,VerificationDownloaderActivity.SD_PATH,VerificationDownloaderActivity.SD_PATH+courseid,1,AgainDownloadService.this,mHandler,title,courseid,snapid,type,username,shouquanshu,usetimes,downstatus,playtime,isexist,contentType);
			     downloaders.put(courseid, downloader);
			     // A Downloader that is already downloading is left alone; otherwise loadInfo is
			     // taken before download() because message 100 may later read its completion
			     // count.
			     if(!downloader.isdownloading()){
					 loadInfo = downloader.getDownloaderInfors();
					  
					 boolean b=downloaders.get(courseid).download();
					 System.out.println("-------------->" + b);
					 if(b){
						 dao.updatedownloadstatus(1, courseid);
					 }
					 // Sends flag false, as the completion branch does, with the completed amount
					 // the database holds for this course and user.
					 sendProgress(false,dao.searchCompelete(courseid, username), courseid,max);
				 	DialogHelper.dismissSearchToast();
			     }
			    }
			   });
		   } catch (Exception e) {
				e.printStackTrace(); 
				if(cursor!=null){
					cursor.close();
				}
		   }
		 // The system restarts the service with the same intent after killing it.
		 return START_REDELIVER_INTENT;
	}
	public void onCreate() {
		super.onCreate();
	}
	public void onDestroy() {
		super.onDestroy();
	    // Once set, sendProgress stops broadcasting.
	    threadDisable=true;
	}
	
	/**
	 * Built during field initialisation with the no-argument constructor, so it runs on the looper
	 * of the thread creating the service, and the Toast is shown there.
	 */
	private Handler mHandler= new Handler(){
		// 处理下载进度与后续下载的消息
		public void handleMessage(Message msg) {
			 switch (msg.what) {
			 
			 	// msg.obj is the course id, arg1 the progress and arg2 the maximum; 101 against
			 	// 100 takes the completion branch, while 50 against 100 only broadcasts with flag
			 	// true.
			 	case 1:
			 		try {
			 			String courseid = (String) msg.obj;
			 			System.out.println("_______________" + courseid);
			 			max = msg.arg2;
						if(msg.arg1>msg.arg2){
							cursor=dao.searchhaddownload();
						    cursor.moveToFirst();
						    if(cursor.getCount()!=0){
						         final String finished = cursor.getString(8);
					       	     // Encryption of the file named by column 8 runs on the pool while
					       	     // this thread goes on to mark that row finished.
					       	     ThreadPoolUtil.getInstance().execute(new Runnable() {
						         public void run() {
						         try {
										ASEncrypt.FileEncrypt(VerificationDownloaderActivity.SD_PATH+finished, 'a');
									} catch (Exception e) {
										e.printStackTrace(); 
									 }
						         }
					          });
						      dao.updatefinish(1, cursor.getString(8));
						      Toast.makeText(AgainDownloadService.this,"下载完成！",Toast.LENGTH_SHORT).show();
						      sendProgress(false, msg.arg1, courseid,max);
						    }
						     // Removal uses the message's course id, then the cursor field is
						     // replaced by the searchinfo(0, username) rows that case 100 reads.
						     downloaders.remove(courseid);
						     cursor.close();
						     cursor=dao.searchinfo(0,username);
						     if(cursor.getCount()!=0){
						     ThreadPoolUtil.getInstance().execute(new Runnable() {
							   public void run() {
								 // Only sets downloadUrl (null when the lookup fails, message 105); message 100
								 // builds the next Downloader with it, so it is sent only after a success.
								 getdownloadurl(cursor.getString(8), cursor.getString(9),cursor.getString(10));
								 if(downloadUrl==null) return;
								 Message msg = new Message();
								 msg.what = 100;
								 mHandler.sendMessage(msg);  
							   }
						     });
						     }else{
						       cursor.close();
						     }

						}else{
						  sendProgress(true, msg.arg1, courseid,max);
				       }
			 		} catch (Exception e) {
			 			cursor.close();
			 		}
				   break;
			 	// Depends on the cursor and downloadUrl that the case 1 path and getdownloadurl left
			 	// behind.
			 	case 100:
		         try {
				   	   ThreadPoolUtil.getInstance().execute(new Runnable() {
				       public void run() {
				         // Columns 7 to 10 of the cursor's current row fill the title, course id,
				         // snapid and type slots of the Downloader constructor, 12 the shouquanshu
				         // count, and 16 and 17 the isexist and contentType slots.
				         int threadcount=1;
					     int shouquans  = cursor.getInt(12);
					     Downloader downloader = downloaders.get(cursor.getString(8));
					     final String courseid = cursor.getString(8);
					     // An existing Downloader is reused and loadInfo stays as it was; a new
					     // one that is already downloading ends the task with nothing sent.
					     if(downloader==null){
						   downloader = new Downloader(downloadUrl, VerificationDownloaderActivity.SD_PATH,VerificationDownloaderActivity.SD_PATH+cursor.getString(8), threadcount, AgainDownloadService.this, mHandler,cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),username, shouquans, usetimes, downstatus, playtime,cursor.getString(16),cursor.getString(17));
					       downloaders.put(cursor.getString(8), downloader);
					       if(downloader.isdownloading()){
					    	   return;
					       }
							   loadInfo = downloader.getDownloaderInfors();
					     }
					     boolean b=downloaders.get(cursor.getString(8)).download();
						 if(b){
						 dao.updatedownloadstatus(1, courseid);
					 	}
					    sendProgress(false, loadInfo.getComplete(), courseid,max);
				   	 }
				   });
		         } catch (Exception e) {
				   cursor.close();
				 }
			     break;
	         }
       }
    };
	//广播
    public void sendProgress(boolean flag,int progress,String courseid,int max){
		if(!threadDisable){
			Intent intent = new Intent(ACTION_UPDATE_DATA);
			MyData data = new MyData();
			data.flag=flag;
			data.max=max;
			data.progress = progress;
			data.courseid=courseid;
			intent.putExtra(DATA, data);
			sendBroadcast(intent);
		}
	}
    
	/**
	 * Two calls: the first gives the video path, the second turns that path into the download
	 * address held in downloadUrl.
	 */
	public  void  getdownloadurl(String id,String courseId, String type){
	 String url = "http://mobile.coursehost.example/course.do?action=getVideoUrlForOfflineDownload&id="+id+"&courseId="+courseId+"&type="+type;
	 PageReader reader = new PageReader();
	 // Cleared first so a failed lookup leaves null and the check after this call does not reuse
	 // the previous course's address.
	 downloadUrl = null;
	 try {
		String json = ApiClient.getcourseurl(getApplicationContext(),url);
		// A null or empty reply, or an exception from either request or from JSON parsing, posts
		// ASC_GET_COURSE_URL_FAIL instead.
		if(json != null && !"".equals(json)){ 
			 m_courseurl = new CourseUrl();
			 JSONObject jsonObject = new JSONObject(json);
			 m_courseurl.setPath(jsonObject.getString("path"));
			
			// The path from the first reply goes in the id parameter and this method's id argument
			// in courseId; the returned page body becomes the address.
			String videoUrl = "http://www.coursehost.example/course.do?action=videoUrlForMobile&id="+m_courseurl.getPath()+"&courseId="+id+"&src=android";
            downloadUrl = reader.connect(videoUrl);
		}else{
			Message msg= new Message();
			msg.what=HandlerTypeUtils.ASC_GET_COURSE_URL_FAIL;
			mHandler.sendMessage(msg);
		}
	} catch (Exception e) {
		Message msg= new Message();
		msg.what=HandlerTypeUtils.ASC_GET_COURSE_URL_FAIL;
		mHandler.sendMessage(msg);
	}
	
	
	}
}
