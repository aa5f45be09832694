/*
 * Second level of the question bank. It receives a "result" bundle holding a title and an id,
 * shows the title (shortened) and lists the child subject names of that id from exam.db3. A tapped
 * row's full name is looked up for its id and sent to questionzifenlei in a bundle with the same
 * keys. A handler closes a dialog opened by showRoundProcessDialog when it gets message 3.
 */
package com.gardarex.medical.questionbank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class questionfenlei extends Activity {
	int id;
	// 获取titlename 赋值
	String name;
	private ListView listview;
	private TextView back;
	TextView title;
	TextView right_text;
	String zhangjie;
	/**
	 * Assigned only by showRoundProcessDialog; message 3 dismisses it, so that method must run
	 * before message 3 is sent.
	 */
	private Dialog mDialog;

	/**
	 * Created on the main thread, so the dismissal in handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				mDialog.dismiss();
				break;
			}
		};
	};

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		right_text = (TextView) findViewById(R.id.right_text);
		listview = (ListView) findViewById(R.id.listrong);

		title.setText(zhangjie);

	}

	private String[] list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nei_rong);
		ExitApplication.getInstance().addActivity(this);
		// 接收上一页的Intent
		Intent mIntent = getIntent();
		// The starting intent must carry a "result" bundle with "id" and "biaoti"; both keys are
		// read with no check.
		Bundle result = mIntent.getBundleExtra("result");// 获取Bundle里面的数据
		id = result.getInt("id");
		zhangjie = result.getString("biaoti");
		// Example: a 9-character title becomes its first 7 characters plus "...", 10 in all;
		// titles of 7 characters or fewer are kept as they are.
		if (zhangjie.length() > 7) {
			zhangjie = zhangjie.substring(0, 7) + "...";
		}
		// Runs after zhangjie is shortened, because initView puts it into the title bar.
		initView();
		DBHelper dbHelper = new DBHelper(this, "exam.db3");
		// Rows hold the full database names; only the header title is shortened.
		list = dbHelper.getChildSubjectNames(id);
		List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
		for (String string : list) {
			Map<String, Object> listem = new HashMap<String, Object>();
			listem.put("title", string);
			listem.put("img", R.drawable.doctor);
			listems.add(listem);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listems,
				R.layout.zhinan_xianshi, new String[] { "title" },
				new int[] { R.id.title });
		listview.setAdapter(adapter);
		// 去掉分割线
		listview.setDividerHeight(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The full name from list is used for the lookup, not the shortened header text.
				name = list[arg2];
				Log.e("name", name);
				up();
			}

		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Description 进度Dialog
	 * 
	 * @param mContext
	 * @param layout
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
		// Shown before its content is set; the instance is kept in mDialog for the handler.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);
		mDialog.setCancelable(false);
	}

	/**
	 * Description 跳转到子分类页面
	 */
	private void up() {
		DBHelper dbHelper = new DBHelper(questionfenlei.this, "exam.db3");
		int id = dbHelper.gettitle(name);
		Intent intent = new Intent(questionfenlei.this, questionzifenlei.class);
		Bundle bundle = new Bundle();// 获取一个Bundle
		bundle.putString("biaoti", name);
		bundle.putInt("id", id);
		intent.putExtra("result", bundle);
		startActivity(intent);
	}
}
