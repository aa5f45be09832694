/*
 * Gatekeeps playback of one course chapter. It reads credentials and course identifiers from the
 * launching Intent, logs in and loads the course details. It then checks the chapter's conversion
 * status, remaining views and purchase state, resolves a playable address, and either starts
 * PlayerActivity, opens a downloaded PDF, or finishes with a numeric result code for the caller.
 * Network work runs on ThreadPoolUtil worker threads, and each step posts a Message to mHandler,
 * whose what value picks the next step on the main thread: 77 leads to initData,
 * ASC_LOAD_COURSE_INFO_SUCESS to playerVideo, ASC_GET_COURSE_URL_SUCESS to the real-address
 * lookup, 13 to dispatch by file type, and 12 to the PDF viewer. Fields such as courseInfo,
 * m_courseurl and realUrl are written by workers and read later by the handler.
 */
package com.veldelin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.domain.CourseContent;
import com.veldelin.domain.CourseInfo;
import com.veldelin.domain.CourseUrl;
import com.veldelin.entity.LoginResult;
import com.veldelin.util.DownFile;
import com.veldelin.util.HandlerTypeUtils;
import com.veldelin.util.JsonUtil;
import com.veldelin.util.PageReader;
import com.veldelin.util.StringUtils;
import com.veldelin.util.ThreadPoolUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 验证Activity
 */
public class VerificationActivity extends Activity {
	/**
	 * Set by getCourseInfo on a worker thread; playerVideo answers a null value with result 3005.
	 */
	public CourseInfo courseInfo;
	/**
	 * Taken from the Intent extras in initUI; login stops on a null or empty value before any
	 * request is made.
	 */
	private String username, password;
	String m_course_id, m_snapshotId;
	private String course_item_id;
	/**
	 * The first three come from the chapter in courseInfo whose id equals course_item_id and stay
	 * null when no chapter matches; snapId is the snapshot id or the course id, whichever
	 * getcourseurl was called with.
	 */
	private String contentType, convertStatus, timesLeft, snapId;
	/**
	 * Holds the path returned by getcourseurl, which the handler reads when it builds the second
	 * lookup request.
	 */
	CourseUrl m_courseurl;
	private LoginResult parserLoginResult;
	/**
	 * path is the local file used as the playlist entry when localVideo is true.
	 */
	private String path, video_path_courseid;
	/**
	 * True only when the Intent carried a non-empty video_path_courseid.
	 */
	private Boolean localVideo;
	/**
	 * Shared between the handler and the worker that resolves the final media address.
	 */
	String url, realUrl, id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// daoQI either finishes with result 3001 or continues into init.
		daoQI();

	}

	/**
	 * 判断是否过期，过期则退出，否则继续初始化
	 */
	private void daoQI() {
		// The fixed cutoff string is parsed with the yyyy-MM-dd pattern, giving midnight in the
		// default time zone. Once the current time is past it, the activity returns 3001 before
		// reading any extras.
		Date nowDate = new Date(System.currentTimeMillis());
		long nowTime = nowDate.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String[] des = { "2024-5-15" };
		long timeEnd = 0;
		try {
			timeEnd = sdf.parse(des[0]).getTime();
			if (timeEnd < nowTime) {
				//过期退出播放器
				Intent intent=new Intent();
				setResult(3001, intent);
				finish();
			} else {
				init();
			}
		} catch (Exception e) {
			// A parse failure only prints the trace, so neither finish nor init runs and the
			// activity stays open with no work started.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化一些操作
	 */
	private void init() {
		// initUI must run first because login reads the username and password it stores.
		initUI();
		// 登录
		login();

	}

	@Override
	protected void onRestart() {
		// Returning here after a stop, for example when PlayerActivity or a PDF viewer closes,
		// finishes the activity instead of repeating the chain.
		super.onRestart();
		finish();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 网络获取当前章节信息
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// 获取课程信息接口
				getCourseInfo(m_course_id, m_snapshotId);
				// The success message is posted after getCourseInfo returns even if that call also
				// posted a failure message, so playerVideo still runs and deals with a null
				// courseInfo itself.
				Message msg = new Message();
				msg.what = HandlerTypeUtils.ASC_LOAD_COURSE_INFO_SUCESS;// 播放视频
				mHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * 获取课程信息
	 */
	public void getCourseInfo(String courseId, String snapshotId) {
		// 手机客户端课程接口
		String url = "http://mobile.coursehub.example/course.do?action=getCourseDetail&courseId="
				+ courseId + "&snapshotId=" + snapshotId;
		try {

			// Both a null result and an exception are reported as ASC_LOAD_COURSE_INFO_FAIL, which
			// the handler maps to 3005 when online and 3003 when offline.
			courseInfo = ApiClient.getCourseInfo(getApplicationContext(), url);

			if (courseInfo == null) {
				Message msg = new Message();
				msg.what = HandlerTypeUtils.ASC_LOAD_COURSE_INFO_FAIL;// 网络连接异常
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = HandlerTypeUtils.ASC_LOAD_COURSE_INFO_FAIL;// 网络连接异常
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 登录
	 * 
	 */
	private void login() {
		// Null or empty credentials only show a toast and set no result code, so the activity
		// stays open with nothing further started.
		if ("".equals(username) || TextUtils.isEmpty(username)) {
			Toast.makeText(VerificationActivity.this, "用户名不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(password) || TextUtils.isEmpty(password)) {
			Toast.makeText(VerificationActivity.this, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			getUserInfo();
		}
	}

	// 登录get方式访问http
	private void getUserInfo() {
		// 用户名密码后给服务器端进行验证
		ThreadPoolUtil.getInstance().execute(new Runnable() // 登录
				{

					@Override
					public void run() {
						// The server receives an MD5 digest of the password. The username is
						// URL-encoded so characters such as & or spaces cannot break the query
						// string.
						String md5password = com.gardarex.login.login.MD5(password);

						String urlpath = "http://passport.coursehub.example/login.do?ajax=true"
								+ "&j_username="
								+ Uri.encode(username)
								+ "&j_password="
								+ md5password + "&src=android";
						String login;
						try {
							// A successful login posts 77; a parsed but unsuccessful login returns
							// 3010; an unparsable response or no network returns 3003; any
							// exception returns 3001.
							if (CheckNet()) {
								login = ApiClient.login(
										getApplicationContext(), urlpath);
								parserLoginResult = JsonUtil
										.parserLoginResult(login);
								if (parserLoginResult != null) {
									System.out.println("登录成功");
									if (parserLoginResult.isSuccess()) {
										System.out.println("登录成功message----------------->"
												+ parserLoginResult.getMessage());
										Message msg = new Message();
										msg.what = 77;// 初始化数据
										mHandler.sendMessage(msg);
									} else {
										System.out.println("登录失败message----------------->"
												+ parserLoginResult.getMessage());
										Intent intent=new Intent();
										setResult(3010, intent);
										finish();
									}
								} else {
									System.out.println("网络连接异常");
									Intent intent=new Intent();
									setResult(3003, intent);
									finish();
								}

							} else {
								System.out.println("无网络");
								Intent intent=new Intent();
								setResult(3003, intent);
								finish();
							}
						} catch (Exception e) {
							System.out.println("出现异常------------->");
							Intent intent=new Intent();
							setResult(3001, intent);
							finish();
						}

					}
				});
	}

	/*
	 * 在子线程中提示并关闭当前页面
	 */
	private void sonThreedToast(final String content) {
		// Toasts must be shown on the UI thread, so the call is moved there from the worker that
		// runs getcourseurl.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(VerificationActivity.this, content, Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {

		// 获取课程id及snapshotId
		Intent mIntent = getIntent();
		// 用户名和密码
		username = mIntent.getStringExtra("username");
		password = mIntent.getStringExtra("password");
		// 获取传来的course_id及snapshotId
		m_course_id = mIntent.getStringExtra("course_id");
		m_snapshotId = mIntent.getStringExtra("snapshot_id");
		course_item_id = mIntent.getStringExtra("course_item_id");
		video_path_courseid = mIntent.getStringExtra("video_path_courseid");
		System.out.println(StringUtils.isEmpty(video_path_courseid));
		if (StringUtils.isEmpty(video_path_courseid)) {// 没传过来
			localVideo = false;
		} else {// 传过来了 本地播放
			localVideo = true;
			path = video_path_courseid;
		}

	}

	/**
	 * 播放视频
	 */
	private void playerVideo() {
		// Checks run in this order: network (3003), course loaded (3005), purchase through
		// item_click, then the chapter. For example, a readable course whose chapter has
		// convertStatus done, contentType mp4 and timesLeft 2 reaches the URL request, while
		// timesLeft 0 returns 3011.
		if (CheckNet()) {
			if (courseInfo != null) {
				// finish inside item_click does not return from this method, so the checks below
				// still run.
				item_click();
				// 获取相应章节的信息
				for (CourseContent courseContent : courseInfo
						.getCourseContentLists()) {
					// A later match overwrites an earlier one. With no match, convertStatus stays
					// null, which the done check treats as not ready and answers with 3006.
					if (courseContent.getId().equals(course_item_id)) {
						contentType = courseContent.getContentType();
						convertStatus = courseContent.getConvertStatus();
						timesLeft = courseContent.getTimesLeft();
					}
				}
				// Any threewinType other than null, empty or the literal text null counts as a
				// multi-stream course and only shows a toast.
				if (!"".equals(courseInfo.getThreewinType())
						&& courseInfo.getThreewinType() != null
						&& !courseInfo.getThreewinType().equals("null")) {
					Toast.makeText(VerificationActivity.this, "暂不支持双视频或三分屏!",
							Toast.LENGTH_LONG).show();
				} else {
					if (!"done".equals(convertStatus)) {//视频正在处理中,或课程中没有该章节
						Intent intent=new Intent();
						setResult(3006, intent);
						finish();
					} else {
						if (contentType.equals("swf")) {
							Toast.makeText(VerificationActivity.this,
									"暂不支持swf文件的播放!", Toast.LENGTH_LONG).show();
							finish();
						} else {
							if (timesLeft.equals("0")) {
								Intent intent=new Intent();
								setResult(3011, intent);
								finish();
							} else {
								// When getCanRead is false nothing more happens here; item_click
								// has already handled priced courses.
								if (courseInfo.getCanRead()) {
									// 获取视频url
									ThreadPoolUtil.getInstance().execute(
											new Runnable()
											{

												@Override
												public void run() {
													// A non-empty snapshot id is sent with type sc;
													// otherwise the course id is sent with an empty
													// type.
													if (courseInfo
															.getSnapshotId() != null
															&& !"".equals(courseInfo
																	.getSnapshotId())) {

														snapId = courseInfo
																.getSnapshotId();
														getcourseurl(
																course_item_id,
																snapId, "sc");
													} else {
														snapId = courseInfo
																.getId();
														getcourseurl(
																course_item_id,
																snapId, "");
													}
												}

											});
								}
							}
						}

					}
					
				}
			} else {
				Intent intent=new Intent();
				setResult(3005, intent);
				finish();
			}
		} else {
			Intent intent=new Intent();
			setResult(3003, intent);
			finish();
		}
	}

	/*
	 * 收费课程未购买时提示并返回
	 */
	private void item_click() {
		// 收费课程
		if (courseInfo.getPrice() > 0.0) {
			// Only priced courses (price above 0.0) that cannot be read return 3012; free courses
			// pass whatever getCanRead says.
			if (!courseInfo.getCanRead()) {
				Toast.makeText(VerificationActivity.this, "需要购买课程",
						Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				setResult(3012, intent);
				finish();
			}
		}
	}

	/**
	 * 判断是否有网络
	 */
	private boolean CheckNet() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		return networkinfo != null && networkinfo.isAvailable();
	}

	/**
	 * 加载视频url
	 */
	public void getcourseurl(String id, String courseId, String type) {
		// 手机客户端课程接口
		String url = "http://www.coursehub.example/course.do?action=statistic&src=android&id="
				+ id + "&courseId=" + courseId + "&type=" + type;
		// success false with any message except the expiry text goes to getUsername. Otherwise, a
		// message other than success returns 3011 for the permission text or shows the expiry
		// toast. A message of success stores path and posts the chapter id. An empty response or
		// any exception returns 3012.
		try {
			String json = ApiClient.getcourseurl(getApplicationContext(),
					url);
			if (json != null && !"".equals(json)) {
				m_courseurl = new CourseUrl();
				// A missing message, success or path key throws JSONException and ends in 3012.
				String message = new JSONObject(json).getString("message");
				Boolean success = new JSONObject(json).getBoolean("success");
				if (success == false && !"已过课程有效期！".equals(message)) {
					//判断是否为游客
					getUsername();
				} else if (!"success".equals(message)) {
					if ("对不起，您没有权限执行这个操作，请与管理员联系！".equals(message)) {
						Intent intent=new Intent();
						setResult(3011, intent);
						finish();
					} else {
						sonThreedToast("该课程观看期限已过!");
					}
				} else {
					m_courseurl.setMessage(message);
					m_courseurl.setSuccess(success);
					m_courseurl.setPath(new JSONObject(json).getString("path"));
					Message msg = new Message();
					msg.what = HandlerTypeUtils.ASC_GET_COURSE_URL_SUCESS;// 获取到视频的URL 执行网络访问 获取真正url
					// The chapter id travels in msg.obj and is sent as courseId in the next
					// request.
					msg.obj=id;
					mHandler.sendMessage(msg);
				}
			} else {
				Intent intent=new Intent();
				setResult(3012, intent);
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Intent intent=new Intent();
			setResult(3012, intent);
			finish();
		}

	}

	/**
	 * 查询当前用户是否为游客
	 */
	private void getUsername() {
		try {
			String url = "http://mobile.coursehub.example/studyCenter.do?action=getStudyCenterTotalCount";

			// A guest account returns 3010. Any other name, or any failure including a null user
			// object, returns 3009.
			String usernameblance = ApiClient.getUserInfo(
					getApplicationContext(), url).getUsername();
			if ("guest".equals(usernameblance)) {
				Intent intent=new Intent();
				setResult(3010, intent);
				finish();
			} else {
				Intent intent=new Intent();
				setResult(3009, intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent=new Intent();
			setResult(3009, intent);
			finish();
		}
	}

	/*
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 13:
				// null means PageReader.connect threw, which is answered with 3003.
				if (realUrl == null) {
					Intent intent=new Intent();
					setResult(3003, intent);
					finish();
				} else {
					if(realUrl.equals("error")){
						Toast.makeText(VerificationActivity.this, "此文件暂不支持android系统", Toast.LENGTH_LONG)
						.show();
					}else{
					// These are regular expressions found anywhere in realUrl, and the leading dot
					// matches any character, so for example flv anywhere after some character
					// selects the player.
					Pattern patternFlv = Pattern.compile(".flv");
					boolean isFlv = patternFlv.matcher(realUrl).find();
					Pattern patternAsa = Pattern.compile(".asa");
					boolean isAsa = patternAsa.matcher(realUrl).find();
					Pattern patternSwf = Pattern.compile(".swf");
					boolean isSwf = patternSwf.matcher(realUrl).find();
					Pattern patternPdf = Pattern.compile(".pdf");
					boolean isPdf = patternPdf.matcher(realUrl).find();
					if (isAsa | isFlv) {
						// A local path, when given, replaces the resolved address as the single
						// playlist entry; request codes 100 and 4097 tell local and network
						// playback apart.
						if (localVideo) {
							System.out.println("本地路径 ======********>>>");
							Intent intent = new Intent(VerificationActivity.this,
									PlayerActivity.class);
							ArrayList<String> playlist = new ArrayList<String>();
							playlist.add(path);
							intent.putExtra("selected", 0);
							intent.putExtra("playlist", playlist);
							startActivityForResult(intent, 100);
						} else {
							System.out.println("网络路径 ======********>>>");
							Intent intent = new Intent(VerificationActivity.this,
									PlayerActivity.class);
							ArrayList<String> playlist = new ArrayList<String>();
							playlist.add(realUrl);
							intent.putExtra("selected", 0);
							intent.putExtra("playlist", playlist);
							startActivityForResult(intent, 4097);
						}
					} else if (isSwf) {
						Toast.makeText(VerificationActivity.this, "暂不支持swf文件播放", Toast.LENGTH_LONG)
								.show();
					} else if (isPdf) {
						// The PDF always goes to one fixed file under external storage, so each
						// download overwrites the last; case 12 opens that same path.
						final String fileName = "/Hust/temp/temp.pdf";// pdf本地路径
						final String path = "/Hust/temp";
						final String iniPath = Environment
								.getExternalStorageDirectory() + fileName;
						String dirPath = Environment
								.getExternalStorageDirectory() + path;
						// 创建文件夹
						DownFile.CreateSdCardPath(dirPath);
						ThreadPoolUtil.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								// 下载文件
								DownFile.iniDownload(realUrl, iniPath);
								Message m = new Message();
								m.what = 12;
								mHandler.sendMessage(m);
							}
						});
					}else {
						Intent intent=new Intent();
						setResult(3005, intent);
						finish();
					}
					}
				}
				break;
			// Connectivity decides the code: online gives 3005, offline gives 3003.
			case HandlerTypeUtils.ASC_LOAD_COURSE_INFO_FAIL:
				if (CheckNet()) {
					Intent intent=new Intent();
					setResult(3005, intent);
					finish();
				} else {
					Intent intent=new Intent();
					setResult(3003, intent);
					finish();
				}
				break;
			case 77:
				initData(); // 获取章节信息
				break;
			case HandlerTypeUtils.ASC_LOAD_COURSE_INFO_SUCESS:
				playerVideo(); // 播放视频
				break;
			case HandlerTypeUtils.ASC_GET_COURSE_URL_SUCESS:
				id=(String) msg.obj;
				 // The request combines the path stored by getcourseurl with the chapter id
				 // carried in msg.obj.
				 url = "http://www.coursehub.example/course.do?action=videoUrlForMobile&id="
							+ m_courseurl.getPath() + "&courseId="
							+ id + "&src=android";
				
				 // Cleared before the worker starts, so a connect that throws leaves null for case
				 // 13 to detect.
				 realUrl = null;
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						PageReader reader = new PageReader();
						try {
							realUrl = reader.connect(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message m = new Message();
						m.what = 13;
						mHandler.sendMessage(m);
					}
				});
				break;
			case 12:
				try {
					String fileName = "/Hust/temp/temp.pdf";
					String iniPath = Environment.getExternalStorageDirectory()
							+ fileName;
					// When no installed app handles application/pdf, startActivity throws and the
					// catch shows a toast; the activity finishes either way.
					Uri uri = Uri.fromFile(new File(iniPath));
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri, "application/pdf");
					startActivity(intent);
					finish();
				} catch (Exception e) {
					Toast.makeText(VerificationActivity.this, "请安装PDF阅读器！",
							Toast.LENGTH_LONG).show();
					finish();
				}
				break;
				
			}
		}
	};
}
