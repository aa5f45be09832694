/*
 * Lists exam-guide entries chosen by the int stored under "discriminate" in the "xueke"
 * preferences, and opens a zhinanfenlei screen for the tapped entry. getData builds one row when
 * that value is 4, 41, 5 or 51, and two rows otherwise. The click handler repeats the same test,
 * so the name it picks matches the row text. That name is looked up in exam.db3 to get an id,
 * which is passed on with it.
 */
package com.gardarex.medical.guide;

import android.app.Activity;
import android.content.Context;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Listview_zhinan extends Activity {

	ListView listview;
	private ArrayList<File> list;
	int i;
	private TextView back;
	String name;
	TextView title;
	TextView right_text;

	private void initView(){
		back=(TextView) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		right_text=(TextView) findViewById(R.id.right_text);
		title.setText("考试指南");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.listview_zhinan);
		ExitApplication.getInstance().addActivity(this);
		initView();
		listview = (ListView) findViewById(R.id.listview_zhinan);
		list = new ArrayList<File>();
		// The adapter binds each row map's "title" key to the title view of the zhinan_xianshi row
		// layout.
		SimpleAdapter madapter = new SimpleAdapter(this,
				getData(list), R.layout.zhinan_xianshi,
				new String[] { "title" }, new int[] { R.id.title });
		listview.setAdapter(madapter);
		listview.setDividerHeight(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// This is the same test as getData. With 4, 41, 5 or 51 there is only one row, so
				// any position maps to that name. Otherwise position 0 and 1 map to the two rows
				// in the order getData added them.
				SharedPreferences sharedPreferences= getSharedPreferences("xueke", Context.MODE_PRIVATE);
				int bianhao=sharedPreferences.getInt("discriminate", 0);
				if(bianhao==4||bianhao==41||bianhao==5||bianhao==51){
					name="中医基础理论";
				}else { 
					if(position==0){					 
						 name="实践技能考试大纲";
					}else if(position==1){  
						  name="医学综合考试大纲";
					}
				}
				
				
				DBHelper helper=new DBHelper (Listview_zhinan.this,"exam.db3");
				// The name and its id from exam.db3 travel in a Bundle under "result", using the
				// "biaoti" and "id" keys that zhinanfenlei reads back.
				int id=helper.gettitle(name);
				Intent ex = new Intent(Listview_zhinan.this, zhinanfenlei.class);
				Bundle b = new Bundle();
				b.putString("biaoti", name);
				b.putInt("id", id);
				ex.putExtra("result", b);
				startActivity(ex);
			}
		});
		 
		back.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View arg0) {
				finish();				
			}
		});
	}

	private List<Map<String, Object>> getData(ArrayList<File> list) {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;

		
		SharedPreferences sharedPreferences= getSharedPreferences("xueke", Context.MODE_PRIVATE);
		// A missing preference reads as 0, which falls into the two-row branch.
		int bianhao=sharedPreferences.getInt("discriminate", 0);
		if(bianhao==4||bianhao==41||bianhao==5||bianhao==51){
			 map = new HashMap<String, Object>();
			map.put("title", "中医基础理论");
			listItem.add(map);
		}else {
			
			   map = new HashMap<String, Object>();
			map.put("title", "实践技能考试大纲");
			listItem.add(map);

			 map = new HashMap<String, Object>();
			map.put("title", "医学综合考试大纲");
			listItem.add(map);
		}
	
		



		return listItem;
	}
}
