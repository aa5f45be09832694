/*
 * Shows the top-level question-bank categories from exam.db3 for the subject chosen earlier. It
 * reads the stored discriminate code. If that code is in DataUtil.numbers, the list is the child
 * subjects of id 3; otherwise it is the question types of id 1. A tapped row's name is looked up
 * for its id, and both are passed to questionfenlei in a "result" bundle.
 */
package com.gardarex.medical.questionbank;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelper;
import com.gardarex.medical.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class question extends Activity {
	/**
	 * Parent id of the listed entries, either 1 or 3.
	 */
	int id;
	// 获取titlename 赋值
	String name;
	private ListView listview;
	private TextView back;
	TextView title;
	TextView right_text;

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		right_text = (TextView) findViewById(R.id.right_text);
		listview = (ListView) findViewById(R.id.listrong);

		title.setText("题库");
	}

	private String[] list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nei_rong);
		ExitApplication.getInstance().addActivity(this);
		initView();
		DBHelper dbHelper = new DBHelper(this, "exam.db3");
		SharedPreferences settings = getSharedPreferences("xueke", 0);
		int shiti = settings.getInt("discriminate", 0);
		boolean unlisted = true;
		// Linear membership test. Example: if numbers holds 201 and the stored code is 201, the
		// list comes from getChildSubjectNames(3).
		for (int i : DataUtil.numbers) {
			if (i == shiti) {
				unlisted = false;
				break;
			}
		}
		if (unlisted) {
			id = 1;
			list = dbHelper.getQuestionType(id);
		} else {
			id = 3;
			list = dbHelper.getChildSubjectNames(id);
		}
		// Only "title" is listed in the adapter's from-keys, so each row binds just the name to
		// R.id.title.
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
				// arg2 is the row position; rows were built in list order, so it indexes list
				// directly.
				name = list[arg2];
				DBHelper dbHelper = new DBHelper(question.this, "exam.db3");
				// 按照分类的名称
				int id = dbHelper.gettitle(name);
				Intent intent = new Intent(question.this, questionfenlei.class);
				Bundle bundle = new Bundle();// 获取一个Bundle
				bundle.putString("biaoti", name);
				bundle.putInt("id", id);
				// Stored under "result", the key questionfenlei reads its bundle from.
				intent.putExtra("result", bundle);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
