/*
 * Receives a subject name and id in the "result" bundle, lists that subject's child names from
 * exam.db3, and opens questionzifenlei for a tapped child. A tap only goes on when the "shiyong"
 * preferences hold shiyongban equal to 1; otherwise it shows a toast and the ActivateAction
 * dialog. The heading is shortened in onCreate before initView runs, so the title view gets the
 * short form.
 */
package com.gardarex.medical.Specialtraining;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.ActivateAction;
import com.gardarex.medical.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class questionfenlei extends Activity {
	private TextView back;
	private String[] list;
	private ListView listview;
	TextView title;
	TextView right_text;
	int id;
	String name;
	String zhangjie;

	private void initView() {
		this.back = ((TextView) findViewById(R.id.back));
		this.title = ((TextView) findViewById(R.id.title));
		this.title.setText(this.zhangjie);
		this.listview = ((ListView) findViewById(R.id.listrong));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nei_rong);
		ExitApplication.getInstance().addActivity(this);
		// The starting intent must carry a "result" bundle with "id" and "biaoti", as Special puts
		// them.
		Bundle extras = getIntent().getBundleExtra("result");
		this.id = extras.getInt("id");
		this.zhangjie = extras.getString("biaoti");
		// Titles longer than 7 characters keep their first 7 plus "...", so a 10-character name
		// shows 7 characters and three dots; names of 7 or fewer stay whole.
		if (this.zhangjie.length() > 7) {
			String str = this.zhangjie.substring(0, 7);
			this.zhangjie = (str + "...");
		}
		// initView writes zhangjie into the title view, so the truncation has to happen first.
		initView();
		DBHelper dbHelper = new DBHelper(this, "exam.db3");
		this.list = dbHelper.getChildSubjectNames(this.id);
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
							View view, int position,
							long rowId) {
						SharedPreferences shiyong = questionfenlei.this
								.getSharedPreferences("shiyong", 0);
						// only a registered copy may open the sub-categories
						int shiyongban = shiyong.getInt("shiyongban", 0);
						// Any other value, including the default 0 when the key was never written,
						// falls to the registration branch.
						if (shiyongban == 1) {
							questionfenlei.this.name = questionfenlei.this.list[position];
							Log.e("name", questionfenlei.this.name);
							DBHelper dbHelper = new DBHelper(
									questionfenlei.this, "exam.db3");
							// The child's id is found by looking up its name, not taken from the
							// row, so it depends on gettitle matching that exact name.
							int Titleid = dbHelper
									.gettitle(questionfenlei.this.name);
							Intent emptyIntent = new Intent();
							Intent intent = new Intent(questionfenlei.this,
									questionzifenlei.class);
							Bundle bundle = new Bundle();
							bundle.putString("biaoti", questionfenlei.this.name);
							bundle.putInt("id", Titleid);
							intent.putExtra("result", bundle);
							questionfenlei.this.startActivity(intent);
							questionfenlei.this.overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						} else {
							Toast.makeText(questionfenlei.this, "请先注册软件",
									Toast.LENGTH_SHORT).show();
							// No navigation happens in this branch; the preference is read again
							// on every tap, so a later change takes effect without reopening the
							// screen.
							ActivateAction ad = new ActivateAction(
									questionfenlei.this);
							ad.ShowDialog();
						}
					}
				});
		this.back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				questionfenlei.this.finish();

			}
		});
	}
}
