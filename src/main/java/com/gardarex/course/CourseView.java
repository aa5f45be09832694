/*
 * Activity that lists one course's video items and starts the video verification activity for the
 * chosen item. onCreate reads the course id from the "course" bundle, builds downloadFinishMap
 * from finished downloads, then posts a Volley request. Each item's "url" is parsed into a course
 * id and an item id, and a stored snapshot id is attached when that item id has a finished
 * download. Clicking an item sends either the remote ids or a local file path, depending on
 * whether the file and snapshot exist.
 */
package com.gardarex.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.ControlPauseContinue;
import com.veldelin.download.DownloadFinished;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.JsxlApplication;
import com.gardarex.R;
import com.gardarex.adapter.CourseInfoAdapter;
import com.gardarex.base.HeaderActivity;
import com.gardarex.base.IJsxlActivity;
import com.gardarex.bean.CourseEntity;
import com.gardarex.view.HeadListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

//课程目录界面
public class CourseView extends HeaderActivity implements IJsxlActivity {
	// 视频服务账号
	private static final String VIDEO_USERNAME = ConectURL.veldeLinUsername;
	/**
	 * This value and VIDEO_USERNAME go both to ControlPauseContinue and to every verification
	 * intent.
	 */
	private static final String VIDEO_PASSWORD = ConectURL.veldeLinPassword;

	int bookid;
	int courseid;
	String nameid;
	JSONArray jsonArray;
	TextView textview;
	private HeadListView listview;
	CourseInfoAdapter mAdapter;
	private ArrayList<CourseEntity> courstLst = new ArrayList<CourseEntity>();
	private String courseidname;
	/**
	 * Maps each finished download's course id to its snapshot id; lookups use an item's
	 * course_item_id.
	 */
	private HashMap<String, String> downloadFinishMap;
	private JsxlApplication jsxlApplication;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				display();
				break;
			case SHOW_DIALOG:
				showRoundProcessDialog(CourseView.this,
						R.layout.loading_process_dialog_anim5);
				break;
			case HIDE_DIALOG:
				mDialog.dismiss();
				break;
			case FAIL:
				mDialog.dismiss();
				Toast.makeText(CourseView.this, "网络连接超时", Toast.LENGTH_SHORT)
						.show();
				break;
			case NO_RESULT:
				mDialog.dismiss();
				Toast.makeText(CourseView.this, "课程暂未上传！", Toast.LENGTH_SHORT)
						.show();
				// Besides the toast, this shows the placeholder text view.
				textview.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vediolist);
		ExitApplication.getInstance().addActivity(this);
		jsxlApplication = ((JsxlApplication) getApplication());
		Bundle bundle = getIntent().getBundleExtra("course");
		// A missing "courseid" becomes "0", which is then sent as the request's "nameid".
		nameid = String.valueOf(bundle.getInt("courseid", 0));
		courseidname = bundle.getString("coursename");
		initView();

		if (!checkNetWork()) {
			Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
		} else {
			mHandler.sendEmptyMessage(SHOW_DIALOG);
			// 初始化本地已存在的snapshot
			InitFinishMap();
			// InitFinishMap runs before the request is queued, so the map is ready when the
			// response is parsed.
			initData();
		}
	}

	/**
	 * 初始化本地已经存在的snapshots
	 */
	public void InitFinishMap() {
		String vedio_path = jsxlApplication.mVedioPath;

		downloadFinishMap = new HashMap<String, String>();
		ControlPauseContinue control = new ControlPauseContinue(
				getApplicationContext(), VIDEO_USERNAME, VIDEO_PASSWORD,
				vedio_path);
		// The finished-download query is keyed by the video account name.
		List<DownloadFinished> download_list = control.queryDownloadFinishList(VIDEO_USERNAME);
		for (DownloadFinished downloadFinished : download_list) {
			downloadFinishMap.put(downloadFinished.getCourseid(),
					downloadFinished.getSnapid());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 播放
		super.onActivityResult(requestCode, resultCode, data);
		// Each listed result code from the verification activity only prints a line; no code
		// changes the screen.
		switch (resultCode) {
		case 3000:// 成功 进入观看课程
			System.out.println("____成功______");
			break;
		case 3001:
			System.out.println("____不知道什么错误______");
			break;
		case 3002:
			System.out.println("____超时______");
			break;
		case 3003:
			System.out.println("____网络异常______");
			break;
		case 3004:
			System.out.println("____授权失败 用户名密码写错了______");
			break;
		case 3005:
			System.out.println("____没有课程______");
			break;
		case 3006:
			System.out.println("____正在转换______");
			break;
		case 3007:
			System.out.println("____转换失败______");
			break;
		case 3008:
			System.out.println("____路径失败_____");
			break;
		case 3009:
			System.out.println("________APP开关________");
			break;
		case 3010:
			System.out.println("_______登录失败 被顶掉_______");
			break;
		case 3011:
			System.out.println("_______授权数0 或者没有权看 _______");
			break;
		case 3012:
			System.out.println("______需要购买_______");
			break;
		}
	}

	@Override
	public void initView() {
		layout(this);
		listview = (HeadListView) findViewById(R.id.courselistview);
		right_text.setText("下载列表");
		title.setText(courseidname);
		right_text.setVisibility(View.VISIBLE);
		textview = (TextView) findViewById(R.id.textview);
		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseView.this, DownLoadActivity.class);
				intent.putExtra("nameid", nameid);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				// This screen is finished after starting the download list, so Back from there
				// does not return here.
				finish();
			}
		});
	}

	@Override
	public void initData() {
		String url = ConectURL.COURSEINT_URL;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONTokener jsonParser = new JSONTokener(
									response);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							jsonArray = jsonObject.getJSONArray("list");
							if (jsonArray.length() == 0) {
								mHandler.sendEmptyMessage(SUCCESS);
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = (JSONObject) jsonArray
										.opt(i);
								String title = jsonObject2.getString("coursename");
								// Blank titles are skipped and are not added to courstLst.
								if(title == null || title.equals("")){
									continue;
								}
								CourseEntity courseEntity = new CourseEntity();
								courseEntity.setCourseTitle(title);

								courseEntity.setShowMore(true);
								courseEntity.setVideoUrl(jsonObject2.getString("url"));
								// 需要添加这三个字段
								String vedio_str = courseEntity.getVideoUrl();
								if (vedio_str == null) {
									courseEntity.setVedio_course_id("no");
									courseEntity.setVedio_course_item_id("no");
									courseEntity.setSection("");
									courstLst.add(courseEntity);
								} else {
									String course_id = "no";
									String course_item_id = "no";
									// For example, "p?a=1&item=55&course=9" splits into three
									// parts: the second gives course_item_id "55" and the third
									// gives course_id "9".
									if (vedio_str != null
											&& !"".equals(vedio_str)
											&& vedio_str.contains("&")) {
										String[] temp = vedio_str.split("&");
										// The URL needs at least three parts, and the second and
										// third must each have a value after "="; otherwise both
										// ids stay "no".
										if (temp.length > 2 && temp[1].split("=").length > 1 && temp[2].split("=").length > 1) {
											vedio_str = temp[1];
											String coursePart = temp[2];
											course_item_id = vedio_str.split("=")[1];
											course_id = coursePart.split("=")[1];
										}
									}
									// 属性赋值
									courseEntity.setVedio_course_id(course_id);
									courseEntity
											.setVedio_course_item_id(course_item_id);
									courseEntity.setSection("");
									// 下载的课程id
									if (downloadFinishMap != null
											&& course_item_id != null
											&& !course_item_id.equals("no")
											&& downloadFinishMap
													.containsKey(course_item_id)) {
										String snapshot_id = downloadFinishMap
												.get(course_item_id);
										courseEntity.setSnapshot_id(snapshot_id);
									}
									courstLst.add(courseEntity);
								}
							}
							// NO_RESULT is sent when every entry was skipped, not only when "list"
							// is empty.
							if (courstLst.size() == 0) {
								mHandler.sendEmptyMessage(NO_RESULT);
							} else {
								mHandler.sendEmptyMessage(SUCCESS);
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(FAIL);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mHandler.sendEmptyMessage(FAIL);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> sendMap = new HashMap<String, String>();
				// nameid holds the course id taken from the "course" bundle in onCreate.
				sendMap.put("nameid", nameid);
				return sendMap;
			}
		};
		requestQueue.add(postRequest);
	}

	@Override
	public void display() {
		if (mAdapter == null) {
			mAdapter = new CourseInfoAdapter(CourseView.this, courstLst);
		}
		listview.setAdapter(mAdapter);
		listview.setOnScrollListener(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			String course_id = mAdapter.getItem(position).getVedio_course_id();
			String course_item_id = mAdapter.getItem(position).getVedio_course_item_id();
			String snapshot_id = mAdapter.getItem(position).getSnapshot_id();
			// No separator is added, so mVedioPath must already end with one for this to name the
			// item's file.
			String video_path_courseid = jsxlApplication.mVedioPath+course_item_id;

			File file = new File(video_path_courseid);

			Intent intent = new Intent();
			intent.setClassName(getApplicationContext(),"com.veldelin.activity.VerificationActivity");
			intent.putExtra("username", VIDEO_USERNAME);
			intent.putExtra("password", VIDEO_PASSWORD);

			// With no local file or no snapshot, the remote ids are sent and the path is empty.
			// Otherwise the snapshot id goes in the "course_id" slot along with the local file
			// path.
			if(!file.exists() || snapshot_id == null){
				intent.putExtra("course_id", course_id);
				intent.putExtra("course_item_id", course_item_id);
				intent.putExtra("snapshot_id", "");
				intent.putExtra("video_path_courseid", "");
			}else{
				intent.putExtra("course_id", snapshot_id);
				intent.putExtra("course_item_id", course_item_id);
				intent.putExtra("snapshot_id", "");
				intent.putExtra("video_path_courseid", video_path_courseid);
			}

			// Request code 0 is passed; onActivityResult checks only resultCode.
			startActivityForResult(intent, 0);
			}
		});
		mHandler.sendEmptyMessage(HIDE_DIALOG);
	}

	@Override
	public void refresh() {
	}
}
