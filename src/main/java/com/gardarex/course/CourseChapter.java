/*
 * Loads the courses of one column and year, lists them under pinned section headers, and opens
 * CourseDetail for a tapped course. onCreate reads the column id, year and title from the
 * "allcourse" bundle, shows the loading dialog and calls initData, which posts the id and year to
 * the course-info endpoint. The response turns the "list" and "list1" arrays into CourseEntity
 * rows of type 1 and type 3 in courseList. Callbacks touch no views; they only send message codes
 * to mHandler, and SUCCESS leads to display(), which binds the list and then queues HIDE_DIALOG.
 */
package com.gardarex.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gardarex.ConectURL;
import com.gardarex.R;
import com.gardarex.adapter.CourseInfoAdapter;
import com.gardarex.base.HeaderActivity;
import com.gardarex.base.IJsxlActivity;
import com.gardarex.bean.CourseEntity;
import com.gardarex.view.HeadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CourseChapter extends HeaderActivity implements IJsxlActivity {
	/** 课程信息列表 */
	ArrayList<CourseEntity> courseList = new ArrayList<CourseEntity>();
	int courseid;	// 栏目ID
	/**
	 * Sent as the "courseYear" form field next to the column id.
	 */
	int year;
	TextView item_textview;
	CourseInfoAdapter mAdapter;
	HeadListView mListView;
	JSONArray jsonArray;
	JSONArray jsonArray1;
	final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> dataList1 = new ArrayList<Map<String, Object>>();
	/**
	 * Message codes: SHOW_LOADING shows the loading dialog, SUCCESS hides the inline loader and binds the list,
	 * HIDE_DIALOG closes the dialog, FAIL closes it and reports a timeout, NO_RESULT closes it and reports that
	 * the column has no courses yet.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				detail_loading.setVisibility(View.GONE);
				// display() itself queues HIDE_DIALOG, so the dialog closes only after the adapter
				// and listeners are in place.
				display();
				break;
			case SHOW_LOADING:
				showRoundProcessDialog(CourseChapter.this,
						R.layout.loading_process_dialog_anim5);
				break;
			case HIDE_DIALOG:
				mDialog.dismiss();
				break;
			case FAIL:
				mDialog.dismiss();
				Toast.makeText(CourseChapter.this, "网络连接超时", Toast.LENGTH_SHORT)
						.show();
				break;
			case NO_RESULT:
				mDialog.dismiss();
				Toast.makeText(CourseChapter.this, "此类课程还没上架",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courseinfo);
		initView(); // 初始化view
		// Callers must put a bundle under "allcourse"; without it the next line throws before any
		// request is made.
		Bundle bundle = getIntent().getBundleExtra("allcourse");
		courseid = bundle.getInt("allcourseid");
		year=bundle.getInt("year");
		String courseidname = bundle.getString("courseidname");
		title.setText(courseidname);
		// Without a network only a toast is shown: no dialog, no request, and the list stays
		// unbound.
		if (!checkNetWork()) {
			Toast.makeText(CourseChapter.this, "网络连接不可用", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The dialog is requested before the request is queued, so HIDE_DIALOG or FAIL always finds
			// mDialog set.
			mHandler.sendEmptyMessage(SHOW_LOADING);
			initData();
		}
	}
	
	@Override
	public void initView() {
		layout(this);// 初始化AtionBar
		mListView = (HeadListView) findViewById(R.id.mListView);
		item_textview = (TextView) findViewById(R.id.item_textview);
	}

	@Override
	public void initData() {
		String url = ConectURL.COURSEINFO_URL;
		// Volley sends the map from getParams below as form fields of this POST and delivers both
		// callbacks on the main thread.
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						try {
							dataList.clear();//清除数据，为下次获取准备
							dataList1.clear();//清除数据，为下次获取准备
							JSONTokener jsonParser = new JSONTokener(response);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							// getJSONArray throws when "list" is absent, so a reply without it is
							// reported as FAIL rather than NO_RESULT.
							jsonArray = jsonObject.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = (JSONObject) jsonArray
										.opt(i);
								String courseName = jsonObject2.getString(
										"coursename").trim();
								// Blank names are skipped. A non-numeric "id" throws and lands in
								// the FAIL branch.
								if (!courseName.equals("")) {
									CourseEntity mCourseEntity = new CourseEntity();
									 mCourseEntity.setCourseTitle(courseName);
									 mCourseEntity.setCourseId(Integer.parseInt(jsonObject2.getString(
												"id")));
									 mCourseEntity.setSection("普通课程");
									 // Type 1 travels with the row to CourseDetail, where it
									 // selects the single-course endpoint.
									 mCourseEntity.setCourseType(1);								 
									 courseList.add(mCourseEntity);
								}
							}
							// Rows from "list1" are appended after every "list" row, so type-1
							// courses come first in the list and type-3 packages follow.
							jsonArray1 = jsonObject.getJSONArray("list1");
							for (int i = 0; i < jsonArray1.length(); i++) {
								JSONObject jsonObject2 = (JSONObject) jsonArray1
										.opt(i);
								String courseName = jsonObject2.getString(
										"coursename").trim();
								if (!courseName.equals("")) {
									 CourseEntity mCourseEntity = new CourseEntity();
									 mCourseEntity.setCourseTitle(courseName);
									 mCourseEntity.setCourseId(Integer.parseInt(jsonObject2.getString(
												"id")));
									 // Type 3 makes CourseDetail query the package endpoint
									 // instead.
									 mCourseEntity.setCourseType(3);
									 mCourseEntity.setSection("组合套餐");
									 courseList.add(mCourseEntity);
								}
							}
							// The check uses the raw array lengths, not courseList. An array
							// holding only blank names still takes the SUCCESS path and shows an empty
							// list.
							if((jsonArray.length() == 0)&&(jsonArray1.length()==0)){
								mHandler.sendEmptyMessage(NO_RESULT);
							}else{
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
				Map<String, String> params = new HashMap<String, String>();
				params.put("nameid", String.valueOf(courseid));
				params.put("courseYear",String.valueOf(year));
				return params;
			}
		};
		requestQueue.add(postRequest);
	}

	@Override
	public void display() {
		// The adapter is built only once, wrapping courseList; later calls reuse it and rebind the
		// same instance.
		if (mAdapter == null) {
			mAdapter = new CourseInfoAdapter(this, courseList);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);
		// The header view is inflated with the list as parent for layout params but not attached,
		// since the list draws it itself.
		mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.list_item_section, mListView, false));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CourseChapter.this, CourseDetail.class);
				Bundle bundle = new Bundle();
				// Id, type and title are taken from the adapter's item at the tapped position and
				// passed in a "params" bundle, which CourseDetail reads in its onCreate.
				bundle.putInt("courseid", mAdapter.getItem(position).getCourseId());
				bundle.putInt("type", mAdapter.getItem(position).getCourseType());
				bundle.putString("coursename", mAdapter.getItem(position).getCourseTitle());
				intent.putExtra("params", bundle);
				startActivity(intent);
				CourseChapter.this.overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		mHandler.sendEmptyMessage(HIDE_DIALOG);
	}

	@Override
	public void refresh() {
		
	}

}
