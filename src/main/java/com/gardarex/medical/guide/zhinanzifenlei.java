/*
 * Handles every level below zhinanfenlei the same way. It reads the "result" Bundle, lists the
 * children of the given id from exam.db3, and routes each tap on gettitle12. A child with a null
 * summary opens another zhinanzifenlei, so each step down stacks a new instance and back finishes
 * only the top one. A child with a summary opens zhinan_neirong.
 */
package com.gardarex.medical.guide;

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
import java.util.List;
import java.util.Map;

public class zhinanzifenlei extends Activity {
	private String[] list;
	private ListView listview;
	String zhangjie;
	int id;
	String name;
	private TextView back;
	TextView title;
	TextView right_text;
	private void initView(){
		back=(TextView) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		right_text=(TextView) findViewById(R.id.right_text);
		listview = (ListView) findViewById(R.id.listrong);
		title.setText(zhangjie);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nei_rong);		
		 ExitApplication.getInstance().addActivity(this);
		Bundle b = this.getIntent().getBundleExtra("result");
		id=b.getInt("id");
		 zhangjie=b.getString("biaoti");
		
		initView();
		  

	 	// This runs after initView has already set the title, so the bar shows the full name; the
	 	// shortened value stays only in zhangjie.
	 	if (zhangjie.length()>7){
	 		zhangjie=zhangjie.substring(0, 7)+"...";
	 	}
	 	  
		  
		 
		DBHelper helper=new DBHelper (this,"exam.db3");
		// Child names come back in display order, and the click handler maps row positions onto
		// this same array.
		list=helper.getChildSubjectNames(id);	
		
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		
		for (String ee:
		list){  
			   map = new HashMap<String, Object>();
				map.put("title", ee);
				map.put("img", R.drawable.doctor);
				listItem.add(map);
			
		}
		
		SimpleAdapter mAdapter = new SimpleAdapter(this, listItem,
				R.layout.zhinan_xianshi, new String[] {"title" },
				new int[] {R.id.title });
		listview.setAdapter(mAdapter);
		listview.setDividerHeight(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				 
			   name=list[position];
			   DBHelper helper=new DBHelper (zhinanzifenlei.this,"exam.db3");
			   int id=helper.gettitle(name);
			   // Logs the looked-up id and the summary for debugging.
			   Log.e("ID", String.valueOf(id));
			   String summary=helper.gettitle12(name);
			   System.out.println("dec"+summary);
			   // A null summary reopens this same class with the child's name and id, one new
			   // activity per level on the back stack. A non-null summary ends the descent at
			   // zhinan_neirong.
			   if(summary==null){
					Intent ex = new Intent(zhinanzifenlei.this, zhinanzifenlei.class);
					Bundle b = new Bundle();
					b.putString("biaoti", name);
					b.putInt("id", id);
					ex.putExtra("result", b);
					startActivity(ex);
					}else{
						
						Intent ex = new Intent(zhinanzifenlei.this, zhinan_neirong.class);
						Bundle b = new Bundle();
						b.putString("biaoti", name);
						b.putInt("id", id);
						ex.putExtra("result", b);
						startActivity(ex);	
						
					}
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
