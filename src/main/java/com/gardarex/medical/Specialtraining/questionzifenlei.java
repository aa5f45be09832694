/*
 * Lists the chapter names under a given subject id and, on a tap, starts a timed quiz in shiti for
 * that chapter. A tap resolves the chapter name to an id with gettitle1 and loads its entries with
 * GetUser; an empty result only shows a toast. Otherwise it raises a start counter, empties the
 * "spchengji" and "spzong" preference files, stores the start time, and only then launches shiti,
 * so those writes are committed before the next screen starts.
 */
package com.gardarex.medical.Specialtraining;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelper;
import com.gardarex.medical.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class questionzifenlei extends Activity {
	private TextView back;
	private String[] list;
	private ListView listview;
	TextView title;
	TextView right_text;
	int id;
	String name;
	String zhangjie;
	private List<User> list1;

	private void initView() {
		this.back = ((TextView) findViewById(R.id.back));
		this.title = ((TextView) findViewById(R.id.title));
		// zhangjie must already be set and shortened by onCreate before this is called.
		this.title.setText(this.zhangjie);
		this.listview = ((ListView) findViewById(R.id.listrong));
		this.back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				questionzifenlei.this.finish();
			}
		});
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nei_rong);
		ExitApplication.getInstance().addActivity(this);
		Bundle extras = getIntent().getBundleExtra("result");
		this.id = extras.getInt("id");
		this.zhangjie = extras.getString("biaoti");
		// Same 7-character cut as in questionfenlei: longer titles become their first 7 characters
		// plus "...".
		if (this.zhangjie.length() > 7) {
			String str = this.zhangjie.substring(0, 7);
			this.zhangjie = (str + "...");
		}
		initView();
		DBHelper dbHelper = new DBHelper(this, "exam.db3");
		this.list = dbHelper.getChapterNames(this.id);
		// A null array from getChapterNames means no chapters; the else branch shows a toast and
		// no list or click listener is set.
		if (this.list != null) {
			ArrayList dataList = new ArrayList();
			for (int i = 0; i < this.list.length; i++) {
				HashMap map = new HashMap();
				map.put("title", this.list[i]);
				map.put("img", R.drawable.doctor);
				dataList.add(map);
			}
			SimpleAdapter simpleadapter = new SimpleAdapter(this, dataList,
					R.layout.zhinan_xianshi, new String[] { "title" },
					new int[] { R.id.title });
			this.listview.setAdapter(simpleadapter);
			this.listview.setDividerHeight(0);
			this.listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(
								AdapterView<?> parent,
								View view,
								int position, long rowId) {
							questionzifenlei.this.name = questionzifenlei.this.list[position];
							DBHelper dbHelper = new DBHelper(
									questionzifenlei.this, "exam.db3");
							// This local id shadows the field id and is the value passed on to
							// shiti.
							int id = dbHelper
									.gettitle1(questionzifenlei.this.name);
							questionzifenlei.this.list1 = dbHelper
									.GetUser(id);
							if (questionzifenlei.this.list1.size() == 0) {
								Toast.makeText(questionzifenlei.this,
										"试题不存在，请等待试题更新....", Toast.LENGTH_SHORT)
										.show();
							} else {
								SharedPreferences muni = questionzifenlei.this
										.getSharedPreferences("muni", 0);
								int mu = muni
										.getInt("mu", 0);
								// Counts quiz starts; the first start stores 1 because a missing
								// key reads as 0.
								int m = mu + 1;
								SharedPreferences.Editor muEditor = muni
										.edit();
								muEditor.putInt("mu", m);
								muEditor.commit();

								SharedPreferences chengji = questionzifenlei.this
										.getSharedPreferences("spchengji", 0);

								SharedPreferences zong = questionzifenlei.this
										.getSharedPreferences("spzong", 0);

								SharedPreferences zongshijian = questionzifenlei.this
										.getSharedPreferences("zongshijian", 0);

								SharedPreferences.Editor chengjiEditor = chengji
										.edit();
								chengjiEditor.remove("spchengji");
								// clear empties the whole file once committed, so no score from an
								// earlier quiz is left behind.
								chengjiEditor.clear();
								chengjiEditor.commit();
								SharedPreferences.Editor zongEditor = zong
										.edit();
								zongEditor.remove("spzongti");
								// Likewise empties every stored total of the "spzong" file.
								zongEditor.clear();
								zongEditor.commit();
								Calendar calendar = Calendar.getInstance();
								int hour = calendar.get(Calendar.HOUR_OF_DAY);
								int minute = calendar.get(Calendar.MINUTE);
								int second = calendar.get(Calendar.SECOND);
								// start time as seconds since midnight
								int time = 60 * (hour * 60 + minute) + second;
								SharedPreferences.Editor zongshi = zongshijian
										.edit();
								// For 14:05:30 the value is 60 * (14 * 60 + 5) + 30 = 50730; the
								// range is 0 to 86399.
								zongshi.putInt("zongshijian", time);
								zongshi.commit();

								Intent intent = new Intent(
										questionzifenlei.this, shiti.class);
								Bundle bundle = new Bundle();
								bundle.putString("biaoti",
										questionzifenlei.this.name);
								bundle.putInt("id", id);
								intent.putExtra("result", bundle);
								// Every preference commit above has already returned when this
								// call is made.
								questionzifenlei.this.startActivity(intent);
								questionzifenlei.this.overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							}
						}
					});
			return;
		} else {
			Toast.makeText(this, "目录不存在，请等待数据更新....", Toast.LENGTH_SHORT)
					.show();
		}

	}
}
