/*
 * Controls pausing, resuming, deleting and pause-all of per-user course downloads, recording each
 * course's status through Dao and pausing or stopping the two download services. The constructor
 * sets the storage path and logs in on a pool thread. Resuming first fetches a download URL on a
 * pool thread through getdownloadurl, which stores it in url3. mHandler then checks that text for
 * server keywords and either shows a Toast or starts AgainDownloadService with the course's cursor
 * columns as extras. Pausing one course posts message 201, which picks the next downloading row,
 * or else the first waiting row, and resumes it the same way. The static biaozhi flag decides
 * which service's downloaders map pause and delOne act on, and url3, cursor and the me* fields are
 * shared by the caller, the pool threads and the handler.
 */
package com.veldelin.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.domain.CourseUrl;
import com.veldelin.download.AgainDownloadService;
import com.veldelin.download.Dao;
import com.veldelin.download.DownloadFinished;
import com.veldelin.download.DownloadService;
import com.veldelin.download.DownloaderUnFinished;
import com.veldelin.entity.LoginResult;
import com.veldelin.util.DialogHelper;
import com.veldelin.util.JsonUtil;
import com.veldelin.util.PageReader;
import com.veldelin.util.ThreadPoolUtil;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ControlPauseContinue {
	/**
	 * Refreshed from dao.getAllInfos by pause, delOne and after message 11; pause and delOne only
	 * touch a service's downloader when this list is non-empty.
	 */
	List<DownloaderUnFinished> downLoadingList;
	public static final String ACTION_PAUSE_CONTINUE = "com.download.ControlPauseContinue";
	// biaozhi为1说明暂停重试下载的管理器管理该课程的下载
	public static int biaozhi = 0;
	private Dao dao;
	private Context context;
	/**
	 * Set by pause and continuep and used for Dao lookups and the service intent; handler case 201
	 * relies on pause having set it first.
	 */
	private String musername;
	private String mcourseid;
	/**
	 * Course id, snap id and type, read from columns 8, 9 and 10 of the resumed course's row;
	 * continuep's pool thread passes them to getdownloadurl and case 11 copies them into the
	 * intent.
	 */
	private String meCourseid;
	private String meType;
	private String meSnapid;
	/**
	 * Opened by continuep and left on its first row, so handler case 11 can later read columns 7,
	 * 12, 13, 14, 16 and 17 of the same course.
	 */
	private Cursor cursor;
	// 登录结果
	private LoginResult parserLoginResult;
	/**
	 * Result of the last getdownloadurl call, or null when that request failed or returned
	 * nothing; written on pool threads and read by the handler and by the runnables after the
	 * call.
	 */
	String url3;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so the
	 * 103 and 104 messages posted from pool threads show their Toasts on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by continuep once getdownloadurl has run; AgainDownloadService starts only
			// when url3 contains none of the status keywords.
			case 11:
				if (url3 != null) {
					// Each check is a plain substring search, so the order of the if-chain decides
					// the outcome when several keywords appear: text containing both no_auth and
					// doing shows only the permission Toast.
					Pattern mpattern = Pattern.compile("no_auth");
					Matcher mmatcher = mpattern.matcher(url3);
					boolean mbool = mmatcher.find();
					Pattern mpattern1 = Pattern.compile("not_login");
					Matcher mmatcher1 = mpattern1.matcher(url3);
					boolean mbool1 = mmatcher1.find();
					Pattern mpattern2 = Pattern.compile("not_exist");
					Matcher mmatcher2 = mpattern2.matcher(url3);
					boolean mbool2 = mmatcher2.find();
					Pattern mpattern3 = Pattern.compile("done_fail");
					Matcher mmatcher3 = mpattern3.matcher(url3);
					boolean mbool3 = mmatcher3.find();
					Pattern mpattern4 = Pattern.compile("doing");
					Matcher mmatcher4 = mpattern4.matcher(url3);
					boolean mbool4 = mmatcher4.find();
					
					if (mbool) {
						Toast.makeText(context, "没有权限下载该课程，请重新登录或联系客服",
								Toast.LENGTH_LONG).show();
					} else if (mbool1) {
						// 未登录时不做处理
					} else if (mbool2) {
						Toast.makeText(context, "该课程已从服务器上删除",
								Toast.LENGTH_LONG).show();
					} else if (mbool3) {
						Toast.makeText(context, "该课程转换失败", Toast.LENGTH_LONG)
								.show();
					} else if (mbool4) {
						DialogHelper.dismissSearchToast();
						Toast.makeText(context, "该课正在转换", Toast.LENGTH_LONG)
								.show();
					} else {
						try {
                           DialogHelper.dismissSearchToast();
							// The flag is set before the service starts, so a later pause or
							// delOne targets AgainDownloadService's downloaders.
							biaozhi = 1;
							// Reads the row left current by continuep; these column numbers must
							// match Dao's table layout and go together with columns 8 to 10, read
							// earlier into the me* fields.
							int shouquanshu = cursor.getInt(12);
							String title = cursor.getString(7);
							int usetimes = cursor.getInt(13);
							int downstatus = cursor.getInt(14);
							String contentType = cursor.getString(17);
							String isexist = cursor.getString(16);
							Intent intents = new Intent(context,
									AgainDownloadService.class);
							intents.putExtra("shouquanshu", shouquanshu);
							intents.putExtra("courseid", meCourseid);
							intents.putExtra("title", title);
							intents.putExtra("snapid", meSnapid);
							intents.putExtra("type", meType);
							intents.putExtra("usetimes", usetimes);
							intents.putExtra("downstatus", downstatus);
							intents.putExtra("url", url3);
							intents.putExtra("contentType", contentType);
							intents.putExtra("isexist", isexist);
							intents.putExtra("username", musername);
							context.startService(intents);
						} catch (Exception e1) {
							    // If reading the row fails, the shared cursor is closed, nothing
							    // is started and no Toast is shown.
							    cursor.close();
						}
					}

				}
				
				// This refresh runs even when url3 is null, which is the case when getdownloadurl
				// has already posted 103.
				downLoadingList=dao.getAllInfos(musername);
				break;
			// Posted by pause after both services are stopped: on a pool thread it resumes the
			// first row from searchdownloading, or, if there is none, the first row from
			// searchinfo(0, user).
			case 201: {
				
					// This local cursor hides the field; the runnable keeps reading it on the pool
					// thread after handleMessage has returned.
					Cursor cursor = dao.searchdownloading(musername);
					if(cursor!=null && cursor.moveToFirst()){
						biaozhi = 1;
						ThreadPoolUtil.getInstance().execute(new Runnable(){
							public void run(){
								try {	
									// Columns 8, 9 and 10 go in as id, courseId and type, the same
									// order continuep uses; url3 is set synchronously before the
									// checks below read it.
									getdownloadurl(cursor
											.getString(8), cursor
											.getString(9), cursor
											.getString(10));
									                    	// Same keyword order as case 11, but each result is
									                    	// posted back as message 104 so the Toast is shown
									                    	// on the handler's thread.
									                    	Pattern mpattern=Pattern
															.compile("no_auth");
									                    	Matcher mmatcher = mpattern
									                    			.matcher(url3);
									                    	boolean mbool= mmatcher.find();
									                    	Pattern mpattern1=Pattern
															.compile("not_login");
									                    	Matcher mmatcher1 = mpattern1
									                    			.matcher(url3);
									                    	boolean mbool1= mmatcher1.find();
									                    	Pattern mpattern2=Pattern
															.compile("not_exist");
															Matcher mmatcher2 = mpattern2
									                    			.matcher(url3);
															boolean mbool2= mmatcher2.find();
															Pattern mpattern3=Pattern
																	.compile("done_fail");
																	Matcher mmatcher3 = mpattern3
											                    			.matcher(url3);
																	boolean mbool3= mmatcher3.find();
									                    	Pattern mpattern4=Pattern
											                    	.compile("doing");
									                    	Matcher mmatcher4 = mpattern4
											                    	.matcher(url3);
											                    	boolean mbool4= mmatcher4.find();
									                    	 if(mbool ){
												                	 mHandler.obtainMessage(104, "没有权限下载该课程，请重新登录或联系客服").sendToTarget();
											                 }else if(mbool1){
											                	 // 未登录时不做处理
											                 }else if(mbool2){
											                	 DialogHelper.dismissSearchToast();
											                	 mHandler.obtainMessage(104, "该课程已从服务器上删除").sendToTarget();
											                 }else if(mbool3){
												                	 mHandler.obtainMessage(104, "该课程转换失败").sendToTarget();
												                	 
												             }else if(mbool4){
													                	 mHandler.obtainMessage(104, "该课正在转换").sendToTarget();
													                 }else{			
										 
									    
									                 // With no keyword found, the intent is built
									                 // straight from this row's columns rather than from
									                 // the me* fields.
									                 Intent intents = new Intent(context,
									    						AgainDownloadService.class);
									    				intents.putExtra("shouquanshu", cursor
									    						.getInt(12));
									    				intents.putExtra("courseid", cursor
									    						.getString(8));
									    				intents.putExtra("title", cursor
									    						.getString(7));
									    				intents.putExtra("snapid", cursor
									    						.getString(9));
									    				intents.putExtra("type", cursor
									    						.getString(10));
									    				intents.putExtra("usetimes", cursor
									    						.getInt(13));
									    				intents.putExtra("downstatus", cursor
									    						.getInt(14));
									    				intents.putExtra("url", url3);
									    				intents.putExtra("contentType", cursor
									    						.getString(17));
									    				intents.putExtra("isexist", cursor
									    						.getString(16));
									    				intents.putExtra("username", musername);
									    				context.startService(intents);
																	
											             }			                   	 
									} catch(Exception e){
										// When getdownloadurl fails, url3 stays null and the
										// matcher call throws, so control lands here: the stack
										// trace is printed and the cursor closed.
										e.printStackTrace();
										if(cursor!=null){
										cursor.close();
										}
										}
							}
						
						 });
						
						
					// Leaves the switch once a downloading row is found, so the waiting lookup
					// below only runs when searchdownloading gave null or no rows.
					break;
				}
				     // Status 0 is the value await writes, so this picks the first course that was
				     // set to wait.
				     Cursor waitingCursor = dao
						.searchinfo(0, musername);
				if(waitingCursor!=null && waitingCursor.moveToFirst()){
					biaozhi = 1;
					ThreadPoolUtil.getInstance().execute(new Runnable(){
						public void run(){
							try {
								
								// Same flow as the downloading branch above, but on success it
								// also posts message 71 after starting the service.
								getdownloadurl(waitingCursor
										.getString(8), waitingCursor
										.getString(9), waitingCursor
										.getString(10));
								                    	Pattern mpattern=Pattern
														.compile("no_auth");
								                    	Matcher mmatcher = mpattern
								                    			.matcher(url3);
								                    	boolean mbool= mmatcher.find();
								                    	boolean mbool1= Pattern.compile("not_login")
								                    			.matcher(url3).find();
								                    	Pattern mpattern2=Pattern
														.compile("not_exist");
														Matcher mmatcher2 = mpattern2
								                    			.matcher(url3);
														boolean mbool2= mmatcher2.find();
														Pattern mpattern3=Pattern
																.compile("done_fail");
																Matcher mmatcher3 = mpattern3
										                    			.matcher(url3);
																boolean mbool3= mmatcher3.find();
								                    	Pattern mpattern4=Pattern
										                    	.compile("doing");
								                    	Matcher mmatcher4 = mpattern4
										                    	.matcher(url3);
										                    	boolean mbool4= mmatcher4.find();
								                    	 if(mbool ){
									                	 mHandler.obtainMessage(104, "没有权限下载该课程，请重新登录或联系客服").sendToTarget();
									                	 
									                 }else if(mbool1){
									                	 // 未登录时不做处理
									                 }else if(mbool2){
									                	 mHandler.obtainMessage(104, "该课程已从服务器上删除").sendToTarget();
									                	 
									                 }else if(mbool3){
										                	 mHandler.obtainMessage(104, "该课程转换失败").sendToTarget();
										                	 
										             }else if(mbool4){
											                	 mHandler.obtainMessage(104, "该课正在转换").sendToTarget();
											                 }else{			
								 
							    
							                 Intent intents = new Intent(context,
							    						AgainDownloadService.class);
							    				intents.putExtra("shouquanshu", waitingCursor
							    						.getInt(12));
							    				intents.putExtra("courseid", waitingCursor
							    						.getString(8));
							    				intents.putExtra("title", waitingCursor
							    						.getString(7));
							    				intents.putExtra("snapid", waitingCursor
							    						.getString(9));
							    				intents.putExtra("type", waitingCursor
							    						.getString(10));
							    				intents.putExtra("usetimes", waitingCursor
							    						.getInt(13));
							    				intents.putExtra("downstatus", waitingCursor
							    						.getInt(14));
							    				intents.putExtra("url", url3);
							    				intents.putExtra("contentType", waitingCursor
							    						.getString(17));
							    				intents.putExtra("isexist", waitingCursor
							    						.getString(16));
							    				intents.putExtra("username", musername);
							    				context.startService(intents);
							    				Message msg=Message.obtain();
							    				msg.what=71;
							    				mHandler.sendMessage(msg);
							             }
							} 
							catch (Exception e){
								e.printStackTrace();
								if(waitingCursor!=null){
								waitingCursor.close();
								}
								}
							
						}
					});
				}
				break;
			}
			// msg.obj carries the text the pool threads chose.
			case 104:// 子线程中的提示
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				break;
			// Sent by getdownloadurl when the course-URL request returns null or empty text, or
			// throws; it also dismisses the search dialog.
			case 103:
				DialogHelper.dismissSearchToast();
				Toast.makeText(context, "联网验证失败，请稍后重试", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * password is used only for the background login; path is written to the static SD_PATH, which
	 * the delete methods join directly to the course id, so it needs a trailing separator.
	 */
	public ControlPauseContinue(Context context, String username,
			String password, String path) {
		this.context = context;
		dao = new Dao(context);
		// 设置下载存储路径
		VerificationDownloaderActivity.SD_PATH=path;
		// Login runs asynchronously, so the constructor returns before the login result exists.
		getUserInfo(username, password);
	} 

	private void getUserInfo(final String username, final String password) {
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			public void run() {
				// The password is hashed before it goes into the query string; the username is
				// URI-encoded and the hash is added as is.
				String md5password = com.gardarex.login.login.MD5(password);
				String urlpath = "http://passport.coursehub.example/login.do?ajax=true"
						+ "&j_username="
						+ Uri.encode(username)
						+ "&j_password="
						+ md5password
						+ "&src="
						+ "android";
				try {
					if (CheckNet()) {
						String login = ApiClient.login(context, urlpath);

						// A null parse result, a failed login and no network all post the same 104
						// text; an exception is only printed, with no Toast.
						parserLoginResult = JsonUtil.parserLoginResult(login);
						if (parserLoginResult != null) {
							System.out.println("登录成功");
							if (parserLoginResult.isSuccess()) {
								System.out.println("登录成功message----------------->"
										+ parserLoginResult.getMessage());

							} else {
								System.out
										.println("登录失败message----------------->"
												+ parserLoginResult.getMessage());
								mHandler.obtainMessage(104, "网络连接异常").sendToTarget();
							}
						} else {
							System.out.println("网络连接异常");
							mHandler.obtainMessage(104, "网络连接异常").sendToTarget();
						}
					} else {
						System.out.println("无网络");
						mHandler.obtainMessage(104, "网络连接异常").sendToTarget();

					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("出现异常------------->");
				}
			}
		});

	}

	/**
	 * True only when there is an active network that reports itself available; with no active
	 * network getActiveNetworkInfo returns null and the result is false.
	 */
	public boolean CheckNet() { // 判断网络是否可用
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Compares the fully qualified class name against up to 100 services from getRunningServices;
	 * an empty list gives false.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {

		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(100);

		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Writes status 2, pauses the course's downloader in the service biaozhi selects, stops both
	 * services, then posts 201 so the next downloading or waiting course is resumed.
	 */
	public void pause(String courseid, String username) {
		mcourseid = courseid;
		musername = username;
		dao.updatedownloadstatus(2, courseid);
		downLoadingList = dao.getAllInfos(username);
		// All four conditions must hold; any exception from looking up or pausing the downloader
		// is printed and ignored, so the service stops below still run.
		if (DownloadService.downloaders.size() != 0
				&& biaozhi == 0
				&& downLoadingList.size() != 0
				&& isServiceRunning(context,
						"com.veldelin.download.DownloadService")) {

			try {

				DownloadService.downloaders.get(courseid).pause();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (AgainDownloadService.downloaders.size() != 0
				&& biaozhi == 1
				&& downLoadingList.size() != 0
				&& isServiceRunning(context,
						"com.veldelin.download.AgainDownloadService")) {

			try {

				AgainDownloadService.downloaders.get(courseid).pause();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// 停止下载服务
		Intent intent1=new Intent(context,DownloadService.class);
		context.stopService(intent1);
		Intent intent2=new Intent(context,AgainDownloadService.class);
		context.stopService(intent2);
		
		// musername is assigned at the top of this method, which case 201 needs when it handles
		// this message later from the queue.
		Message msg = new Message();
		msg.what = 201;
		
		mHandler.sendMessage(msg);
		
	}

	// 正在下载课程列表
	public List<DownloaderUnFinished> queryDownloadList(String username) {

		// The same list pause and delOne check before pausing a downloader.
		return dao.getAllInfos(username);
	}

	// 已下载课程列表
	public List<DownloadFinished> queryDownloadFinishList(String username) {

		return dao.searchdownloadfinish(username);
	}

	/**
	 * Deletes the file SD_PATH + courseid, pauses the downloader under the same conditions as
	 * pause, then deletes the Dao row and the DownloadService.downloaders entry; unlike pause, it
	 * neither stops the services nor resumes another course.
	 */
	public void delOne(String courseid, String username) {
		File file = new File(VerificationDownloaderActivity.SD_PATH + courseid);
		if (file != null && file.exists()) {
			file.delete();
		}
		dao.updatedownloadstatus(2, courseid);
		downLoadingList = dao.getAllInfos(username);
		if (DownloadService.downloaders.size() != 0
				&& biaozhi == 0
				&& downLoadingList.size() != 0
				&& isServiceRunning(context,
						"com.veldelin.download.DownloadService")) {

			try {

				DownloadService.downloaders.get(courseid).pause();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (AgainDownloadService.downloaders.size() != 0
				&& biaozhi == 1
				&& downLoadingList.size() != 0
				&& isServiceRunning(context,
						"com.veldelin.download.AgainDownloadService")) {

			try {

				AgainDownloadService.downloaders.get(courseid).pause();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		dao.deleteone(courseid);
		DownloadService.downloaders.remove(courseid);

	}

	public void delFinishOne(String courseid, String username) {
		// Removes both the file named by the course id and its .pdf file under SD_PATH, then the
		// Dao row and the DownloadService map entry; no downloader is paused and no service is
		// touched.
		File file = new File(VerificationDownloaderActivity.SD_PATH + courseid);
		if (file != null && file.exists()) {
			file.delete();
		}
		File file1 = new File(VerificationDownloaderActivity.SD_PATH
				+ courseid+".pdf");
		if (file1 != null && file1.exists()) {
			file1.delete();
		}
		dao.deleteone(courseid);
		DownloadService.downloaders.remove(courseid);

	}

	// 继续下载
	public void continuep(String courseid, String username) {
		
		mcourseid = courseid;
		musername = username;
		// A fresh Dao replaces the constructor's one on each resume.
		dao = new Dao(context);

		cursor = dao.searchCourseInfo(courseid);
		// courseid must exist in Dao, because the getString calls below need the cursor to be on a
		// row.
		cursor.moveToFirst();

		meCourseid = cursor.getString(8);
		meSnapid = cursor.getString(9);
		meType = cursor.getString(10);
		// Only one course resumes at a time: any downloading row shows this Toast instead, and
		// when column 16 is not "0" nothing happens at all.
		if (dao.searchdownloading(username).getCount() == 0) {
			if (cursor.getString(16).equals("0")) {
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					public void run() {
						getdownloadurl(meCourseid, meSnapid, meType);
						Message msg = new Message();
						msg.what = 11;
						// msg.obj is filled, but case 11 reads the url3 field; both hold the same
						// value when this is sent.
						msg.obj = url3;
						mHandler.sendMessage(msg);
					}
				});
			}
		} else {
			Toast.makeText(context, "当前有课程正在下载...", Toast.LENGTH_LONG).show();
		}

	}

	// 设为等待下载
	public void await(String courseid) {
		
		// Status 0 makes the course a candidate for case 201's waiting lookup.
		dao.updatedownloadstatus(0, courseid);

	}

	// 暂停下载
	public void downPause(String courseid) {
		
		// Only the stored status changes; unlike pause, no downloader is paused and no service is
		// stopped.
		dao.updatedownloadstatus(2, courseid);

	}

	// 全部停止
	public void downPauseALL(String username) {
		// For each row from searchdownloading where column 14 is 1 and column 6 is 0, writes
		// status 2 and pauses the matching downloader in both services, whatever biaozhi holds;
		// afterwards both services are stopped and, unlike pause, no other course is resumed.
		Cursor cursors = dao.searchdownloading(username);
		cursors.moveToFirst();
		while (!cursors.isAfterLast()) {
			if (cursors != null && cursors.getInt(14) == 1
					&& cursors.getInt(6) == 0) {
				dao.updatedownloadstatus(2, cursors.getString(8));
				if (DownloadService.downloaders.size() != 0 && cursors != null) {
					try {
						DownloadService.downloaders.get(cursors.getString(8))
								.pause();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (AgainDownloadService.downloaders.size() != 0
						&& cursors != null) {
					try {
						AgainDownloadService.downloaders.get(
								cursors.getString(8)).pause();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
			cursors.moveToNext();
		}
		Intent intent1=new Intent(context,DownloadService.class);
		context.stopService(intent1);
		Intent intent2=new Intent(context,AgainDownloadService.class);
		context.stopService(intent2);

	}

	/**
	 * Makes two blocking requests, so callers run it on pool threads: the first returns JSON whose
	 * path field becomes the id for the second, and PageReader.connect1 on the second URL gives
	 * the text kept in url3.
	 */
	public void getdownloadurl(String id, String courseId, String type) {
		String url = "http://mobile.coursehub.example/course.do?action=getVideoUrlForOfflineDownload"
				+ "&id=" + id + "&" + "courseId=" + courseId + "&type=" + type;
		PageReader reader = new PageReader();
		// Cleared first, so on empty JSON or any exception url3 stays null and message 103 is
		// posted instead.
		url3 = null;
		try {
			String json = ApiClient.getcourseurl(context, url);
			if (json != null && !"".equals(json)) {
				CourseUrl m_courseurl = new CourseUrl();
				m_courseurl.setPath(new JSONObject(json).getString("path"));

				// The second URL sends the parsed path as id and this method's id parameter as
				// courseId, so the argument order callers use matters.
				String url1 = "http://www.coursehub.example/course.do?action=videoUrlForMobile&"
						+ "id="
						+ m_courseurl.getPath()
						+ "&courseId="
						+ id
						+ "&src=android";

				url3 = reader.connect1(url1);

			} else {
				Message msg = new Message();
				msg.what = 103;
				mHandler.sendMessage(msg);

			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 103;
			mHandler.sendMessage(msg);
		}

	}

}
