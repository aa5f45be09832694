/*
 * Lists collected questions grouped by their leixing value and opens a matching practice screen on
 * tap. getData reads the three collected lists from local.db3 and merges their leixing values,
 * dropping nulls and consecutive repeats. It fills both the adapter rows and titles. A tap looks
 * the chosen value up in three tables in a fixed order and starts the activity for the first table
 * that has rows. A long press removes that whole group, then restarts collect and finishes this
 * screen so the list is rebuilt.
 */
package com.gardarex.medical.collect;

import android.app.Activity;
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

public class OneExerciseListAct extends Activity {

	private ListView listview;
	private TextView textview;
	String[] titles;
	private String[] allTitles;
	private List<User> list, list1, list2;
	int index, itemCount;
	final int number = 0;
	String name1 = null;
	DBHelperlocal dbHelper = new DBHelperlocal(this,"local.db3");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.collect_zhangjie);
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		ExitApplication.getInstance().addActivity(this);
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
				// The row position indexes titles directly, because getData adds a row exactly
				// when it writes titles[count].
				String name = titles[arg2];
				Intent intent = new Intent();
				// Lookup order decides the screen: a name found in the first table opens shiti1
				// even if the other two tables also hold it.
				list = dbHelper.GetUser1(name);
				if (list.size() != 0) {
					intent = new Intent(OneExerciseListAct.this,
							shiti1.class);
				} else {
					list = dbHelper.GetUsera3a4collect(name);
					if (list.size() != 0) {
						intent = new Intent(OneExerciseListAct.this,
								shitia3a4collect.class);
					} else {
						list = dbHelper.GetUserb1collect(name);
						if (list.size() != 0) {
							intent = new Intent(OneExerciseListAct.this,
									shitib1collect.class);
						}
					}
				}
				intent.putExtra("ARG", name);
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
	 * Builds the rows and fills titles, which maps list position to category name for clicks
	 * and deletion.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		list = dbHelper.GetUser();
		list1 = dbHelper.Getcollecta3a4();
		list2 = dbHelper.Getcollectb1();
		// allTitles has one slot per collected entry, filled in list, list1, list2 order.
		int ll = list.size() + list1.size() + list2.size();
		allTitles = new String[ll];
		int count = 0;
		for (index = 0; index < list.size(); index++) {
			User user = list.get(index);
			String leixing = user.getLeixing();
			allTitles[count] = leixing;
			count++;
		}
		for (index = 0; index < list1.size(); index++) {
			User user = list1.get(index);
			String leixing = user.getLeixing();
			allTitles[count] = leixing;
			count++;
		}
		for (index = 0; index < list2.size(); index++) {
			User user = list2.get(index);
			String leixing = user.getLeixing();
			allTitles[count] = leixing;
			count++;
		}
		// Sized for the case of no repeats. Slots past the final count stay null, and no row
		// points at them.
		titles = new String[count];
		count = 0;
		for (index = 0; index < allTitles.length; index++) {
			String s = allTitles[index];
			// Only a value equal to the previously kept one is skipped, so A, A, B, A gives the
			// rows A, B, A. Since name1 starts null, the first non-null value is always kept.
			if (!(s == null || s.equals(name1))) {
				titles[count] = s;
				count++;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", s);
				map.put("img", R.drawable.doctor);
				dataList.add(map);
				name1 = s;
			}
		}
		// The text view stays visible only when no row was produced.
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
		case number:
			// menuInfo.position is the long-pressed row, which titles maps to the leixing whose
			// entries are deleted.
			dbHelper.deletecollectleixing(titles[menuInfo.position]);
			Intent intent = new Intent(OneExerciseListAct
					.this, collect.class);
			startActivity(intent);
			finish();
			break;
		}
		return super.onContextItemSelected(item);
	}
}
