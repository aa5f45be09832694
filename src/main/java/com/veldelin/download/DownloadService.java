/*
 * Runs a background download queue of courses and broadcasts their progress. Each start intent
 * builds a Downloader for every listed course, keeps it in the static downloaders map under the
 * course's id value, and starts the first eligible course when the user has no download under way.
 * Worker threads report to mHandler. When a report's byte count passes the range end, the handler
 * encrypts the file on the thread pool, marks it finished in the database, looks up the next
 * waiting course's URL and starts that course through message 100. The shared cursor and
 * downloadUrl fields carry the next course from that completion step into message 100.
 */
package com.veldelin.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.veldelin.activity.VerificationDownloaderActivity;
import com.veldelin.app.ApiClient;
import com.veldelin.domain.CourseInfo;
import com.veldelin.domain.CourseUrl;
import com.veldelin.util.ASEncrypt;
import com.veldelin.util.HandlerTypeUtils;
import com.veldelin.util.PageReader;
import com.veldelin.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 后台下载Service，负责创建下载器、启动下载并广播下载进度。
 */
public class DownloadService extends Service {
	/**
	 * Intent action under which sendProgress publishes download progress; receivers must register
	 * for this exact string.
	 */
	public static final String ACTION_UPDATE_DATA = "com.mydroid.service.MyService.ACTION_UPDATE_DATA";

	public static final String PROGRESS = "progress";

	/**
	 * Extra key under which sendProgress stores the MyData object.
	 */
	public static final String DATA = "data";

	public static final String ID = "id";
	/**
	 * Set in onDestroy; once true, sendProgress sends no more broadcasts, even from workers still
	 * running.
	 */
	boolean threadDisable;

	/**
	 * Static, so it belongs to the class rather than one service instance, and is shared by
	 * onStartCommand, the handler and pool threads. An entry is removed when its course completes,
	 * and all entries are cleared in onDestroy. While a course has an entry, it gets no second
	 * Downloader.
	 */
	public static Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that creates the
	 * service; handleMessage runs there for messages posted by workers and pool tasks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {

					String courseid = (String) msg.obj;
					System.out.println("-------------" + courseid);
					// max keeps the latest arg2 and is also sent with the broadcasts from message
					// 100 and onStartCommand.
					max = msg.arg2;
					// Workers send arg1 as the bytes received so far and arg2 as the range's end
					// position (the count itself while a file's length is unknown). Bytes run from
					// 0 to endPos, so only a count beyond endPos means the last byte has arrived.
					if (msg.arg1 > msg.arg2) {
						// 下载完成：加密文件、标记完成并通知界面
						cursor = dao.searchhaddownload();
						// Only the first row of searchhaddownload is used: its column 8 names the
						// file under SD_PATH to encrypt and is also the key passed to
						// updatefinish.
						if (cursor.getCount() != 0) {
							if (cursor.moveToFirst()) {
								final String finished = cursor.getString(8);
								final String contentType = cursor.getString(17);
								// Encryption runs on the pool so the handler thread is not held by
								// file work; updatefinish and the broadcast below do not wait for
								// it to end.
								ThreadPoolUtil.getInstance().execute(
										new Runnable() {

											@Override
											public void run() {
												try {
													contentType.trim();
													ASEncrypt.FileEncrypt(
															VerificationDownloaderActivity.SD_PATH
																	+ finished,
															'a');
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
								dao.updatefinish(1, cursor.getString(8));

								sendProgress(false, msg.arg1, courseid, max);
								Toast.makeText(DownloadService.this, "下载完成！", Toast.LENGTH_SHORT)
										.show();
							}
						}
						// Keyed by the message's course id, so an empty first cursor still goes on
						// to the next course.
						downloaders.remove(courseid);
						cursor.close();

						// 取下一个待下载的课程，获取其下载地址后开始下载
						cursor = dao.searchinfo(0, username);
						// The first row of searchinfo(0, username) is the next course to fetch.
						// When there is none, the cursor is closed and the queue stops until
						// another start intent.
						if (cursor.getCount() != 0 && cursor.moveToFirst()) {
							ThreadPoolUtil.getInstance().execute(
									new Runnable() {

										@Override
										public void run() {
											// Fills downloadUrl on the pool thread before message 100 is
											// posted. The case 100 branch reads downloadUrl and this same
											// cursor, so it relies on the cursor staying open.
											getdownloadurl(
													cursor.getString(8),
													cursor.getString(9),
													cursor.getString(10));
											// Queues the start of the next course only after its
											// URL lookup has succeeded; after a failed one
											// (message 105) the course stays waiting.
											if (downloadUrl == null)
												return;
											Message msg = new Message();
											msg.what = 100;
											mHandler.sendMessage(msg);
										}
									});
						} else {
							cursor.close();
						}
					} else {
						// Not complete yet, so flag true marks an intermediate progress report.
						sendProgress(true, msg.arg1, courseid, max);
					}
				} catch (Exception e) {
					// Any exception in this branch closes the shared cursor and drops the message.
					cursor.close();
				}

				break;

			// Starts the course at the current row of the shared cursor, using the downloadUrl
			// that the completion step has just filled.
			case 100:
				try {
					ThreadPoolUtil.getInstance().execute(new Runnable() {

						@Override
						public void run() {
							// One worker; getDownloaderInfors stores a single whole-file range in
							// any case.
							int threadcount = 1;

							int shouquans = cursor.getInt(12);
							Downloader downloader = downloaders.get(cursor
									.getString(8));
							String courseid = cursor.getString(8);
							if (downloader == null) {
								downloader = new Downloader(downloadUrl,
										VerificationDownloaderActivity.SD_PATH,
										VerificationDownloaderActivity.SD_PATH
												+ cursor.getString(8),
										threadcount, DownloadService.this,
										mHandler, cursor.getString(7),
										cursor.getString(8),
										cursor.getString(9),
										cursor.getString(10), username,
										shouquans, usetimes, downstatus,
										playtime, cursor.getString(16),
										cursor.getString(17));
								downloaders.put(cursor.getString(8), downloader);
								if (downloader.isdownloading()) {

									return;
								}
								// Must run before download(): it fills the ranges that download()
								// starts threads for, and without them download() returns false.
								loadInfo = downloader.getDownloaderInfors();
							}

							// Looked up again from the map, so an existing Downloader is reused;
							// the progress sent is this course's, read from the database.
							boolean b = downloaders.get(cursor.getString(8))
									.download();
							// updatedownloadstatus(1) is written only when download() actually
							// started threads.
							if (b) {
								dao.updatedownloadstatus(1, courseid);
							}
							// The progress sent is the completed size read back from the database,
							// with flag false.
							sendProgress(false, dao.searchCompelete(courseid, username),
									courseid, max);
						}
					});
				} catch (Exception e) {
					cursor.close();
				}
				break;
			}
		}
	};
	int max;
	CourseInfo courseInfos;
	private DBHelper dbHelper;
	private SQLiteDatabase database;
	int shouquanshu;
	LoadInfo loadInfo;
	String downloadUrl;
	ArrayList<HashMap<String, String>> lists;
	ArrayList<String> listURLs;
	String url;
	SharedPreferences sp;
	Dao dao;
	String types;
	String shouquan;
	CourseUrl m_courseurl;
	String nexturl;
	String snapid;
	String playtime;
	private String username;

	Cursor cursor;
	int usetimes = 0;
	int downstatus = 0;
	HashMap<Integer, Boolean> state;
	String isexist;
	ArrayList<String> isexists = new ArrayList<String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Each start replaces dao, username and the course lists, which the handler and pool tasks
		// then read.
		dao = new Dao(this);
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		username = intent.getStringExtra("username");
		try {
			lists = new ArrayList<HashMap<String, String>>();// 课程下载地址列表
			if (intent.getSerializableExtra("list") != null)
				lists = (ArrayList<HashMap<String, String>>) intent
						.getSerializableExtra("list");
			if (intent.getStringExtra("snapid") != null)
				snapid = intent.getStringExtra("snapid");
			if (intent.getStringExtra("type") != null)
				types = intent.getStringExtra("type");
			// listURLs lines up index by index with lists. The checks run in order: a URL
			// containing not_exist gives 1, else done_fail gives 2, else doing or error gives 3,
			// else 0. A URL containing both not_exist and error therefore gives 1.
			listURLs = intent.getStringArrayListExtra("url");
			isexists.clear();
			for (int i = 0; i < listURLs.size(); i++) {
				if (listURLs.get(i).contains("not_exist")) {
					isexists.add("1");
				} else {
					if (listURLs.get(i).contains("done_fail")) {
						isexists.add("2");
					} else {
						if (listURLs.get(i).contains("doing") || listURLs.get(i).contains("error")) {
							isexists.add("3");
						} else {
							isexists.add("0");
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures while reading the extras are only printed; the pool task below still runs
			// on whatever lists holds.
			e.printStackTrace();
		}

		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				int threadcount = 1;
				// shouquan is -1 when isfree is anything but the string false, or when shouquan is
				// the string null; otherwise shouquan is parsed as an int. For example, isfree
				// false with shouquan 5 gives 5. An isexists code of 0 gives downstatus 0; any
				// other code gives 2.
				for (int i = 0; i < lists.size(); i++) {
					Downloader downloader = downloaders.get(lists.get(i).get(
							"id"));
					System.out.println(lists.get(i).get("id")
							+ "__________________"
							+ downloaders.get(lists.get(i).get("id")));
					if (downloader == null) {
						downloader = new Downloader(listURLs.get(i),
								VerificationDownloaderActivity.SD_PATH,
								VerificationDownloaderActivity.SD_PATH
										+ lists.get(i).get("id"),
								threadcount, DownloadService.this, mHandler,
								lists.get(i).get("title"),
								lists.get(i).get("id"), snapid, types,
								username,
								Integer.parseInt(lists.get(i).get("isfree").equals("false") ? ((lists.get(i).get("shouquan").equals("null")) ? "-1"
										: lists.get(i).get("shouquan"))
										: "-1"), usetimes, isexists.get(i).equals("0") ? 0 : 2, playtime, isexists.get(i),
								lists.get(i).get("contentType"));
						downloaders.put(lists.get(i).get("id"),
								downloader);
						if (downloader.isdownloading()) {
							return;
						}
						
						// Saves a new range for the course in the database, or reads back its
						// saved progress.
						loadInfo = downloader.getDownloaderInfors();
					}

				}
				// A download is started only when searchdownloading finds no row for this user;
				// otherwise the new Downloaders just wait in the map.
				if (dao.searchdownloading(username).getCount() == 0) {
					Iterator<HashMap<String, String>> iterator = lists
							.iterator();
					while (iterator.hasNext()) {
						HashMap<String, String> item = iterator.next();
						if ("done_fail".equals(item.get("isexist"))
								|| "doing".equals(item.get("isexist"))
								|| "todo".equals(item.get("isexist")))
							iterator.remove();
					}
					if (lists.size() != 0) {
						boolean b = downloaders.get(lists.get(0).get("id"))
								.download();
						if (b) {
							String courseid = lists.get(0).get("id");
							dao.updatedownloadstatus(1, courseid);
							sendProgress(false, dao.searchCompelete(courseid, username),
									courseid, max);
						}
					}

				}

			}
		});

		// If the process is killed, the system restarts the service and delivers the last intent
		// again.
		return START_REDELIVER_INTENT;
	}

	public void onCreate() {

		super.onCreate();

	}

	public void onDestroy() {
		super.onDestroy();
		// Clearing the map makes the next start build every Downloader anew.
		threadDisable = true;
		downloaders.clear();

	}

	/**
	 * Packs flag, progress, max and course id into a MyData extra under DATA. flag is true for
	 * in-progress reports from message 1, and false at completion and right after a download
	 * starts.
	 */
	public void sendProgress(boolean flag, int progress, String courseid, int max) {
		if (!threadDisable) {
			Intent intent = new Intent(ACTION_UPDATE_DATA);
			MyData data = new MyData();
			data.flag = flag;
			data.progress = progress;
			data.max = max;
			data.courseid = courseid;
			intent.putExtra(DATA, data);
			sendBroadcast(intent);
		}
	}

	/**
	 * Makes two requests. The first returns JSON whose path field goes into a second URL, and
	 * PageReader.connect on that URL gives the download address. A null or empty reply, or any
	 * exception, posts ASC_GET_COURSE_URL_FAIL to mHandler.
	 */
	public void getdownloadurl(String id, String courseId, String type) {
		String url = "http://mobile.coursesite.example/course.do?action=getVideoUrlForOfflineDownload&id="
				+ id + "&courseId=" + courseId + "&type=" + type;
		PageReader reader = new PageReader();
		// Reset first, so callers see null unless this call succeeds.
		downloadUrl = null;
		try {
			String result = ApiClient.getcourseurl(getApplicationContext(), url);
			if (result == null || "".equals(result)) {
				Message msg = new Message();
				msg.what = HandlerTypeUtils.ASC_GET_COURSE_URL_FAIL;
				mHandler.sendMessage(msg);
			} else {
				m_courseurl = new CourseUrl();

				JSONObject object = new JSONObject(result);
				m_courseurl.setPath(object.getString("path"));
				String videoUrl = "http://www.coursesite.example/course.do?action=videoUrlForMobile&id="
						+ m_courseurl.getPath()
						+ "&courseId=" + id + "&src=android";

				// On success the result is only stored in downloadUrl (null after a failure); it is not
				// returned.
				downloadUrl = reader.connect(videoUrl);

			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = HandlerTypeUtils.ASC_GET_COURSE_URL_FAIL;
			mHandler.sendMessage(msg);
		}
	}

}
