/*
 * Shows the child subject names stored under the fixed subject id 4 in exam.db3 as a tappable
 * list. A tap resolves the tapped name to an id and opens questionfenlei with that name and id.
 * onCreate builds the rows from the list array, and the click handler reads the same array by
 * position, so the rows and the names share one order.
 */
package com.gardarex.medical.Specialtraining;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class Special extends Activity {
	private TextView back;
	private String[] list;
	private ListView listview;
	TextView title;
	TextView right_text;
	int id;
	String name;

	private void initView() {
		this.back = ((TextView) findViewById(R.id.back));
		this.title = ((TextView) findViewById(R.id.title));
		this.title.setText("仿真试题");
		this.listview = ((ListView) findViewById(R.id.listrong));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nei_rong);
		ExitApplication.getInstance().addActivity(this);
		DBHelper dbHelper = new DBHelper(this, "exam.db3");
		// The root subject whose children are listed; it is set before the query that uses it.
		this.id = 4;
		initView();
		this.list = dbHelper.getChildSubjectNames(this.id);
		ArrayList dataList = new ArrayList();
		// The loop has no condition of its own: once every name is mapped it wires the adapter and
		// both listeners and returns, so an empty array still reaches the setup and shows an empty
		// list.
		for (int i = 0;; i++) {
			if (i >= this.list.length) {
				SimpleAdapter adapter = new SimpleAdapter(this,
						dataList, R.layout.zhinan_xianshi,
						new String[] { "title" }, new int[] { R.id.title });
				this.listview.setAdapter(adapter);
				this.listview.setDividerHeight(0);
				this.listview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position,long rowId) {
								// position equals the array index because each row was added in
								// array order.
								Special.this.name = Special.this.list[position];
								DBHelper dbHelper = new DBHelper(
										Special.this, "exam.db3");
								int itemid = dbHelper
										.gettitle(Special.this.name);
								Log.e("ID", String.valueOf(itemid));
								Intent intent = new Intent(Special.this,
										questionfenlei.class);
								Bundle bundle = new Bundle();
								// questionfenlei reads exactly these two keys from the "result"
								// bundle.
								bundle.putString("biaoti", Special.this.name);
								bundle.putInt("id", itemid);
								intent.putExtra("result", bundle);
								Special.this.startActivity(intent);
								Special.this.overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							}
						});
				this.back.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						Special.this.finish();

					}
				});
				return;
			}
			HashMap map = new HashMap();
			map.put("title", this.list[i]);
			map.put("img", R.drawable.doctor);
			dataList.add(map);
		}
	}
}
