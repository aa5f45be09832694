/*
 * Lists collected questions grouped by each entry's tixing value. getData merges the tixing values
 * from the three collected lists in local.db3, dropping nulls and consecutive repeats, and fills
 * the rows and titles together. A tap runs three tixing lookups in a fixed order and opens the
 * screen for the first one that returns rows, passing the value under TIXING. A long press deletes
 * by that tixing value and reopens collect, so the list is rebuilt.
 */
package com.gardarex.medical.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreeExerciseListAct extends Activity {
	private ListView listview;
	private TextView textview;
	String[] titles;
	private String[] allTitles;
	private List<User> list;
	private List<User> list1;
	private List<User> list2;
	private Context mContext;
	int index;
	private TextView txt;
	final int number = 2;
	String name1 = null;
	DBHelperlocal dbHelper = new DBHelperlocal(this,
			"local.db3");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.collect_tixing);
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		ExitApplication.getInstance().addActivity(this);
		mContext = this;
		listview = (ListView) findViewById(R.id.listrong);
		textview = (TextView) findViewById(R.id.textview);
		final SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.zhinan_xianshi, new String[] { "title" },
				new int[] { R.id.title });
		listview.setAdapter(adapter);
		listview.setDividerHeight(0);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> argo0, View arg1, int arg2,
					long arg3) {
				// The position indexes titles because each row was added together with its titles
				// entry.
				String name = titles[arg2];
				Intent intent = new Intent();
				// The first non-empty lookup wins: shiti1, then shitia3a4collect, then
				// shitib1collect.
				list = dbHelper.GetUser111(name);
				if (list.size() != 0) {
					intent = new Intent(ThreeExerciseListAct.this,
							shiti1.class);
				} else {
					list = dbHelper.GetUsera3a4collect2(name);
					if (list.size() != 0) {
						intent = new Intent(ThreeExerciseListAct.this,
								shitia3a4collect.class);
					} else {
						list = dbHelper.GetUserb1collect2(name);
						if (list.size() != 0) {
							intent = new Intent(ThreeExerciseListAct.this,
									shitib1collect.class);
						}
					}
				}
				intent.putExtra("TIXING", name);
				startActivity(intent);
			}
		});

		listview.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 0, 0, "从收藏列表中删除");
			}
		});

	}

	/**
	 * Fills titles with distinct question types in display order, so list positions map to
	 * names.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		list = dbHelper.GetUser();
		list1 = dbHelper.Getcollecta3a4();
		list2 = dbHelper.Getcollectb1();
		int ll = list.size() + list1.size() + list2.size();
		// One slot per collected entry, filled in list, list1, list2 order.
		allTitles = new String[ll];
		int count = 0;
		for (index = 0; index < list.size(); index++) {
			User user = list.get(index);
			String leixing = user.getTixing();
			allTitles[count] = leixing;
			count++;
		}
		for (index = 0; index < list1.size(); index++) {
			User user = list1.get(index);
			String leixing = user.getTixing();
			allTitles[count] = leixing;
			count++;
		}
		for (index = 0; index < list2.size(); index++) {
			User user = list2.get(index);
			String leixing = user.getTixing();
			allTitles[count] = leixing;
			count++;
		}
		// titles is sized to the full entry count. Only the first count slots are filled, and only
		// those are reached from rows.
		titles = new String[count];
		count = 0;
		for (index = 0; index < allTitles.length; index++) {
			String s = allTitles[index];
			// Values are compared only with the last kept one, so X, X, Y, X gives the rows X, Y,
			// X. The same tixing can therefore appear twice when its entries are not adjacent
			// across the three lists.
			if (s != null && !s.equals(name1)) {
				titles[count] = s;
				count++;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", s);
				map.put("img", R.drawable.doctor);
				dataList.add(map);
				name1 = s;
			}
		}
		// If there are no entries, or every value is null, the text view stays shown.
		if (count != 0) {
			textview.setVisibility(View.GONE);
		}
		return dataList;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		// The context menu's only item has id 0, so this case handles every removal from the list.
		case 0:
			// Deletes by the tixing value of the pressed row. Restarting collect and finishing
			// here makes the rebuilt list reflect the deletion.
			dbHelper.deletecollecttixing(titles[menuInfo.position]);
			Intent intent = new Intent(ThreeExerciseListAct.this,
					collect.class);
			startActivity(intent);
			finish();
			break;
		}
		return super.onContextItemSelected(item);
	}
}
