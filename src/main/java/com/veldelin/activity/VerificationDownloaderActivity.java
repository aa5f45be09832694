/*
 * An Activity with no layout that checks a user's login and a course's rules, then resolves
 * offline video URLs for the chosen chapters and passes them to DownloadService. onCreate reads
 * the intent extras and validates the credentials. Login, course loading and URL lookup each run
 * on a ThreadPoolUtil thread and post numbered messages to mHandler, which moves the flow on the
 * main thread: 77 loads the course, the load message checks purchase, 200 builds chapter maps and
 * gathers URLs, and 15 starts the service. courseInfo, list, listURLs and url3 are written by
 * worker threads and read by the handler. Failures end the activity through result codes or
 * message 110.
 */
package com.veldelin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.domain.CourseContent;
import com.veldelin.domain.CourseInfo;
import com.veldelin.domain.CourseUrl;
import com.veldelin.download.Dao;
import com.veldelin.download.DownloadService;
import com.veldelin.entity.LoginResult;
import com.veldelin.util.HandlerTypeUtils;
import com.veldelin.util.JsonUtil;
import com.veldelin.util.PageReader;
import com.veldelin.util.RecordInfo;
import com.veldelin.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/*
 * 用于验证课程合法性,在下载,可以调用,验证密码是否正确,课程校验是否能下载,限制的验证
 * */

public class VerificationDownloaderActivity extends Activity {

	/**
	 * Read from the intent extras; the password is sent only as its MD5 hash in getUserInfo.
	 */
	private String username;
	private String password;
	String m_course_id;
	String m_snapshotId;
	private String course_item_id;
	private LoginResult parserLoginResult;
	private Dao dao;
	public CourseInfo courseInfo;
	/**
	 * Content ids the caller selected; case 200 matches them against the ids of the course's
	 * remaining contents.
	 */
	private List<String> downloadList;

	/**
	 * One map per selected chapter that still exists in the course, rebuilt on each case 200 and
	 * passed whole to DownloadService as the "list" extra.
	 */
	public static ArrayList<HashMap<String, String>> list;
	public static HashMap<String, String> map;
	/**
	 * Copied from the "sd_path" extra into a static field; nothing in this class reads it.
	 */
	public static String SD_PATH;
	/**
	 * Set by getsnapId and gettype on the main thread before the URL worker starts, and sent both
	 * to the URL lookup and to the service.
	 */
	private String snapId;
	String type;
	/**
	 * Filled by the worker thread with element 1 of each url3 array, then read and cleared by case
	 * 15 on the main thread.
	 */
	ArrayList<String> listURLs = new ArrayList<String>();
	/**
	 * Result of the last getdownloadurl call; null means that call failed and already posted
	 * message 110.
	 */
	String[] url3 = null;

	/**
	 * Built during construction on the main thread, so posts from pool threads run here, where
	 * toasts and finish are allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Only the first URL is checked for a server marker: if it contains no_auth, the user
			// is told they lack permission and no service starts, even when the other chapters
			// resolved.
			case 15:
				if (listURLs.isEmpty()) {// 所选章节都不能下载
					finish();
					break;
				}
				Pattern mpattern = Pattern.compile("no_auth");
				boolean mbool = mpattern.matcher(listURLs.get(0)).find();

				Pattern mpattern1 = Pattern.compile("not_login");
				boolean mbool1 = mpattern1.matcher(listURLs.get(0)).find();

				Pattern mpattern2 = Pattern.compile("not_exist");
				boolean mbool2 = mpattern2.matcher(listURLs.get(0)).find();

				Pattern mpattern3 = Pattern.compile("done_fail");
				mpattern3.matcher(listURLs.get(0)).find();

				if (mbool) {
					Toast.makeText(VerificationDownloaderActivity.this,
							"没有权限下载该课程，请重新登录或联系客服", Toast.LENGTH_LONG).show();
				} else if (mbool1) {

				} else if (mbool2) {
					Toast.makeText(VerificationDownloaderActivity.this,
							"该课程已从服务器上删除,请返回刷新页面", Toast.LENGTH_LONG).show();
				} else {
					try {

						// Resets the static ControlPauseContinue.biaozhi flag to 0 before a new
						// download service starts.
						ControlPauseContinue.biaozhi = 0;
						Intent intent = new Intent(
								VerificationDownloaderActivity.this,
								DownloadService.class);
						intent.putExtra("snapid", snapId);
						intent.putExtra("type", type);
						intent.putExtra("list", list);
						intent.putStringArrayListExtra("url", listURLs);
						intent.putExtra("username", username);
						// Saves the list's toString form, such as "[u1, u2]", not the separate
						// URLs.
						RecordInfo.saveurl(listURLs.toString());
						Toast.makeText(VerificationDownloaderActivity.this,
								"已经缓存到下载列表", Toast.LENGTH_LONG).show();
						startService(intent);
						finish();// 结束当前activity

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Also runs after the service has been started, so a later round begins with an
				// empty list.
				listURLs.clear();
				break;

			case 77:
				// 登陆成功后去重新获得课程信息,验证是否能下载
				initData();

				break;
			// A failed load leaves courseInfo null and ends here. A paid course (price above 0)
			// the user cannot read only gets a toast.
			case HandlerTypeUtils.ASC_LOAD_COURSE_INFO_SUCESS:

				// 课程信息获取失败时不再继续
				if (courseInfo == null) {
					break;
				}
				if (courseInfo.getPrice() > 0 && courseInfo.getCanRead() == false) {
					Toast.makeText(getApplicationContext(), "需要购买课程",
							Toast.LENGTH_SHORT).show();
				} else {
					showdownloadpopupwindow();
				}

				break;

			// For each selected id, every content is scanned. Ids removed by
			// showdownloadpopupwindow (swf or no uses left) match nothing and add no map.
			case 200:

				if (CheckNet()) {
					list = new ArrayList<HashMap<String, String>>();// 存放章节信息
					for (int j = 0; j < downloadList.size(); j++) {
						map = new HashMap<String, String>();
						List<CourseContent> contentlists = courseInfo
								.getCourseContentLists();

						for (CourseContent content : contentlists) {
							String contentid = content.getId();
							if (contentid.equals(downloadList.get(j))) {

								map.put("id", contentid);
								map.put("title", content.getContentTitle());
								map.put("shouquan", content.getTimesLeft());
								map.put("isexist", content.getConvertStatus());
								map.put("isfree",
										courseInfo.isFree() + "");
								map.put("contentType", content.getContentType());
								list.add(map);
							}
						}
					}

					snapId = getsnapId();
					type = gettype();
					ThreadPoolUtil.getInstance().execute(new Runnable() {

						@Override
						public void run() {
							// Stops at the first chapter whose lookup fails, so no partial list
							// reaches case 15.
							for (int i = 0; i < list.size(); i++) {
								getdownloadurl(list.get(i).get("id"), snapId,
										type);
								if (url3 == null) {// 获取失败,已发出110
									return;
								}
								listURLs.add(url3[1]);
							}
							// msg.obj is not read; case 15 uses the listURLs field directly.
							Message msg = new Message();
							msg.what = 15;
							msg.obj = listURLs;
							mHandler.sendMessage(msg);
						}
					});

				} else {
					Toast.makeText(VerificationDownloaderActivity.this,
							"网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
				}

				break;
			case 201:
				Toast.makeText(VerificationDownloaderActivity.this, "暂不支持双视频或三分屏!",
						Toast.LENGTH_LONG).show();
				break;
			case 110:// 下载地址获取失败
				Toast.makeText(VerificationDownloaderActivity.this,
						"网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dao is created with this Activity as its context; no code here uses it again.
		dao = new Dao(this);
		init();
	}

	private void init() {
		initUI();
		login();
	}

	private void initUI() {
		Intent mIntent = getIntent();
		username = mIntent.getStringExtra("username");
		password = mIntent.getStringExtra("password");
		m_course_id = mIntent.getStringExtra("course_id");
		m_snapshotId = mIntent.getStringExtra("snapshot_id");
		course_item_id = mIntent.getStringExtra("course_item_id");
		downloadList = mIntent.getStringArrayListExtra("downloadlist");
		SD_PATH = mIntent.getStringExtra("sd_path");
	}

	private void login() {
		// TextUtils.isEmpty already covers null and ""; on an empty value the activity shows a
		// toast and stays open with no result set.
		if ("".equals(username) || TextUtils.isEmpty(username)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(password) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		getUserInfo();
	}

	/** 登录验证帐号 */
	private void getUserInfo() {
		// The login request runs on a pool thread, so it stays off the main thread.
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String md5password = com.gardarex.login.login.MD5(password);
				String urlpath = "http://passport.coursesite.example/login.do?ajax=true&j_username="
						+ Uri.encode(username)
						+ "&j_password="
						+ md5password
						+ "&src=android";
				try {
					if (CheckNet()) {
						String login = ApiClient.login(
								getApplicationContext(), urlpath);
						parserLoginResult = JsonUtil.parserLoginResult(login);
						// A null parse result is treated like having no network: result 3003.
						if (parserLoginResult != null) {
							System.out.println("登录成功");
							if (parserLoginResult.isSuccess()) {
								System.out
										.println("登录成功message----------------->"
												+ parserLoginResult.getMessage());

								Message msg = new Message();
								msg.what = 77;
								mHandler.sendMessage(msg);

							} else {
								System.out
										.println("登录失败message----------------->"
												+ parserLoginResult.getMessage());
								Intent intent = new Intent();
								// Result codes: 3010 when the server rejects the login, 3003 when
								// there is no network or the reply cannot be parsed, 3001 on an
								// exception. setResult and finish are called from the worker
								// thread.
								setResult(3010, intent);
								finish();
							}
						} else {
							System.out.println("网络连接异常");
							Intent intent = new Intent();
							setResult(3003, intent);
							finish();
						}
					} else {
						System.out.println("无网络");
						Intent intent = new Intent();
						setResult(3003, intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("出现异常------------->");
					Intent intent = new Intent();
					setResult(3001, intent);
					finish();
				}
			}
		});
	}

	/** 获取信息 */
	private void initData() {
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// getCourseInfo returns even on failure, so the success message always follows;
				// the handler checks courseInfo for null.
				getCourseInfo(m_course_id, m_snapshotId);
				Message msg = new Message();
				msg.what = HandlerTypeUtils.ASC_LOAD_COURSE_INFO_SUCESS;
				mHandler.sendMessage(msg);// 跟新ui
			}
		});
	}

	/**
	 * 获取课程详情
	 * */
	public void getCourseInfo(String courseId, String snapshotId) {
		String url = "http://mobile.coursesite.example/course.do?action=getCourseDetail&"
				+ "courseId=" + courseId + "&snapshotId=" + snapshotId;
		System.out.println(">>>>>>>>>>>>>>>>>>>>" + url);
		try {
			// Assigned on the worker thread. A null result or an exception posts
			// ASC_LOAD_COURSE_INFO_FAIL.
			courseInfo = ApiClient.getCourseInfo(getApplicationContext(), url);
			if (courseInfo == null) {
				Message msg = new Message();
				msg.what = HandlerTypeUtils.ASC_LOAD_COURSE_INFO_FAIL;
				mHandler.sendMessage(msg);// 跟新ui

			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = HandlerTypeUtils.ASC_LOAD_COURSE_INFO_FAIL;
			mHandler.sendMessage(msg);// 跟新ui
		}

	}

	/*
	 * 判断网络是否可用
	 */
	public boolean CheckNet() {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this stays false; otherwise isAvailable decides.
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = network.isAvailable();
		}
		return bisConnFlag;
	}

	/*
	 * 根据课程的信息得到获取downloadURL用的 snapid
	 */
	public String getsnapId() {

		// A non-empty snapshot id is used with type "sc", as gettype mirrors. Otherwise the course
		// id is used with an empty type.
		if (courseInfo.getSnapshotId() != null
				&& !"".equals(courseInfo.getSnapshotId())) {
			snapId = courseInfo.getSnapshotId();
		} else {
			snapId = courseInfo.getId();
		}
		return snapId;
	}

	/*
	 * 根据课程的信息得到获取downloadURL用的 type
	 */
	public String gettype() {
		if (courseInfo.getSnapshotId() != null
				&& !"".equals(courseInfo.getSnapshotId())) {
			type = "sc";
		} else {
			type = "";
		}
		return type;
	}

	/*
	 * 获取视频的URL
	 */
	public void getdownloadurl(String id, String courseId, String type) {

		// Two steps: this request returns JSON whose "path" value becomes the id of a second URL,
		// with the content id as courseId. The courseId parameter receives snapId.
		String url2 = "http://mobile.coursesite.example/course.do?action=getVideoUrlForOfflineDownload&"
				+ "id="
				+ id
				+ "&courseId="
				+ courseId
				+ "&type="
				+ type;
		PageReader reader = new PageReader();
		// Cleared first so that every failure path leaves null for the caller's check.
		url3 = null;
		try {
			String json = ApiClient.getcourseurl(getApplicationContext(), url2);
			if (json != null && !"".equals(json)) {
				CourseUrl m_courseurl = new CourseUrl();
				JSONObject getDownloadurl = new JSONObject(json);
				String path = getDownloadurl.getString("path");
				m_courseurl.setPath(path);
				String url1 = "http://www.coursesite.example/course.do?action=videoUrlForMobile&id="
						+ m_courseurl.getPath()
						+ "&courseId="
						+ id
						+ "&src=android";
				// The caller uses element 1 of the returned array.
				url3 = reader.getdownloadurls(url1);
			} else {
				Message msg = new Message();
				msg.what = 110;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 110;
			mHandler.sendMessage(msg);
		}

	};

	/** 下载课程 */
	public void showdownloadpopupwindow() {
		// An empty, null or literal "null" threewin type counts as a single-video course; any
		// other value posts 201.
		if ("".equals(courseInfo.getThreewinType())
				|| courseInfo.getThreewinType() == null
				|| courseInfo.getThreewinType().equals("null") == true) {
			// If the course cannot be read, no message is sent and the activity stays open.
			if (courseInfo.getCanRead() == true) {
				List<CourseContent> courseContentList = courseInfo
						.getCourseContentLists();
				Iterator<CourseContent> iterator = courseContentList
						.iterator();
				while (iterator.hasNext()) {
					CourseContent courseContent = iterator.next();
					// Removes swf contents and contents with "0" uses left from the list the
					// getter returns, before case 200 matches the selection against it.
					if ("swf".equals(courseContent.getContentType())
							|| "0".equals(courseContent.getTimesLeft())) {
						iterator.remove();
					}
				}

				Message message = new Message();
				message.what = 200;
				mHandler.sendMessage(message);

			}
		} else {

			Message message = new Message();
			message.what = 201;
			mHandler.sendMessage(message);

		}
	}
}
