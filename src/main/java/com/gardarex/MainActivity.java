package com.gardarex;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gardarex.answer.answer;
import com.gardarex.course.DownLoadActivity;
import com.gardarex.join.joinus;
import com.gardarex.login.login;
import com.gardarex.medical.ExamMenuActivity;
import com.gardarex.medical.SelectMainActivity;
import com.gardarex.medical.analyse.analyse;
import com.gardarex.medical.middle.MiddleActivity;
import com.gardarex.medical.primary.PrimaryActivity;
import com.gardarex.teacher.teacher;
import com.gardarex.usercenter.seting;

/**
 * 首页：每一项打开一个没有别的入口的界面。
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private List<String> names = new ArrayList<String>();
	private List<Intent> intents = new ArrayList<Intent>();
	private Intent exam = new Intent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.main);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		entry("用户登录", new Intent(this, login.class));
		entry("考试题库", exam);
		entry("名师", new Intent(this, teacher.class));
		entry("在线答疑", new Intent(this, answer.class));
		entry("加盟", new Intent(this, joinus.class));
		entry("统计分析", new Intent(this, analyse.class));
		entry("卫生资格(初级)", new Intent(this, PrimaryActivity.class));
		entry("卫生资格(中级)", new Intent(this, MiddleActivity.class));
		entry("我的下载", new Intent(this, DownLoadActivity.class));
		entry("设置", new Intent(this, seting.class));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 没有选过考试科目时先去选科目
		exam.setClass(this, getSharedPreferences("bianbie", 0).getInt("bianbie", 0) == 0
				? SelectMainActivity.class : ExamMenuActivity.class);
	}

	private void entry(String name, Intent intent) {
		names.add(name);
		intents.add(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(intents.get(position));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确认退出")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getSharedPreferences("longnotes", MODE_PRIVATE).edit().clear().commit();
							getSharedPreferences("intercept", MODE_PRIVATE).edit()
									.putString("interceptFlag", "0").commit();
							ExitApplication.getInstance().exit();
						}
					}).setNegativeButton("取消", null).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
