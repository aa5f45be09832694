/*
 * Activity that lists the courses belonging to one course id passed in the "params" bundle and
 * opens the chosen one in CourseView. onCreate reads the id, shows a loading dialog and queues a
 * Volley POST. The response callback parses the "list" array into courseList and posts a result
 * code to mHandler. On the main thread, mHandler calls display, which binds the adapter, sets the
 * click handler and then posts HIDE_DIALOG.
 */
package com.gardarex.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.adapter.CourseInfoAdapter;
import com.gardarex.base.HeaderActivity;
import com.gardarex.base.IJsxlActivity;
import com.gardarex.bean.CourseEntity;
import com.gardarex.view.HeadListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CourseOfUser extends HeaderActivity implements IJsxlActivity {
	int courseid;
	HeadListView mListView;
	TextView item_textview;
	CourseInfoAdapter mAdapter;
	JSONArray jsonArray, jsonArray1;
	/**
	 * This list is never cleared, so each parsed response appends to it; the adapter is built on
	 * this same list.
	 */
	ArrayList<CourseEntity> courseList = new ArrayList<CourseEntity>();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// display itself posts HIDE_DIALOG, so the loading dialog closes after this case
			// returns.
			case SUCCESS:
				display();
				detail_loading.setVisibility(View.GONE);
				break;
			case SHOW_DIALOG:
				showRoundProcessDialog(CourseOfUser.this,
						R.layout.loading_process_dialog_anim5);
				break;
			case HIDE_DIALOG:
				// mDialog is assumed to have been created by the SHOW_DIALOG case queued in
				// onCreate.
				mDialog.dismiss();
				break;
			case FAIL:
				mDialog.dismiss();
				Toast.makeText(CourseOfUser.this, "网络连接超时", Toast.LENGTH_SHORT)
						.show();
				break;
			case NO_RESULT:
				mDialog.dismiss();
				Toast.makeText(CourseOfUser.this, "课程暂未上传，敬请期待！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	public void initView() {
		layout(this);
		mListView = (HeadListView) findViewById(R.id.mListView);
		item_textview = (TextView) findViewById(R.id.item_textview);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.courseinfo);
		ExitApplication.getInstance().addActivity(this);
		initView();
		Bundle bundle = getIntent().getBundleExtra("params");
		// The keys read are "courseid" and "coursname"; getBundleExtra returns null when "params"
		// is absent, and the next call would then throw.
		courseid = bundle.getInt("courseid");
		String courseidname = bundle.getString("coursname");
		title.setText(courseidname);

		if (!checkNetWork()) {
			Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
		} else {
			// SHOW_DIALOG is queued before the request, so the dialog is handled before any Volley
			// callback can post SUCCESS or FAIL.
			mHandler.sendEmptyMessage(SHOW_DIALOG);		
			initData();
		}
	}
	
	/** 
     * 从网络地址中得到Bitmap 
     */  
	public Bitmap getURLBitmap(String str_url) {  
        // The connection is opened and read on the calling thread. Any exception is printed and
        // leaves the method returning null.
        URL url = null;  
        Bitmap bitmap = null;  
        try {  
            url = new URL(str_url);  
            HttpURLConnection conn = (HttpURLConnection) url  
                    .openConnection();  
            conn.connect();  
            InputStream is = conn.getInputStream(); // 得到流  
            bitmap = BitmapFactory.decodeStream(is);    //生成位图  
            is.close();     //关闭流  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return bitmap;   //返回位图  
    }  

	@Override
	public void initData() {
		String url = ConectURL.COURSEBYUPID_URL;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONTokener jsonParser = new JSONTokener(response);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							jsonArray = jsonObject.getJSONArray("list");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = (JSONObject) jsonArray
										.opt(i);
								CourseEntity courseEntity = new CourseEntity();
								courseEntity.setCourseTitle(jsonObject2
										.getString("coursename"));
								// The id arrives as a string and is parsed here; a non-numeric
								// value throws and the whole response is reported as FAIL.
								courseEntity.setCourseId(Integer
										.parseInt(jsonObject2.getString("id")));
								// Every course from this endpoint gets the same section label.
								courseEntity.setSection("普通课程");
								courseList.add(courseEntity);
							}
							// An empty "list" shows the no-courses toast instead of binding the
							// adapter.
							if (jsonArray.length() == 0) {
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
				// The course id is sent under the form key "nameid".
				sendMap.put("nameid", String.valueOf(courseid));
				return sendMap;
			}
		};
		requestQueue.add(postRequest);
	}

	@Override
	public void refresh() {
	}

	@Override
	public void display() {
		// The adapter is created once; on later calls it is reused and rebound to the list view.
		if (mAdapter == null) {
			mAdapter = new CourseInfoAdapter(CourseOfUser.this, courseList);
		}

		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CourseOfUser.this, CourseView.class);
				Bundle params = new Bundle();
				// These extras match what CourseView reads: the "course" bundle with "courseid"
				// and "coursename".
				params.putInt("courseid", mAdapter.getItem(position).getCourseId());
				params.putString("coursename", mAdapter.getItem(position)
						.getCourseTitle());
				intent.putExtra("nameid",
						"" + mAdapter.getItem(position).getCourseId());
				intent.putExtra("course", params);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		mHandler.sendEmptyMessage(HIDE_DIALOG);
	}
}
