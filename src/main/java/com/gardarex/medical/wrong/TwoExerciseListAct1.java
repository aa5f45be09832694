/*
 * Lists the distinct getKemu values from three sets of wrong-answer records in the local database
 * and lets the user open or delete one. getData sorts and dedupes the values into rows and keeps
 * them in titles in the same order, which the handlers index by position. A tap tries three
 * per-title queries in order, opens the screen for the first with records and passes the title
 * under the key KEMU. A long-press removes the title's records through deletewrongkemu and goes to
 * the wrong screen.
 */
package com.gardarex.medical.wrong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题根据科目sqlite查询
 */

public class TwoExerciseListAct1 extends Activity {

	private ListView listview;
	 private TextView  textview;
	
	private List<User> list,list1,list2;
	int i;
	private String[] allTitles;
	final	int number=1;
	// 去重后的科目列表
	String[] titles;
	private Context mContext;
	
	private TextView txt;
	String name2=null;
	DBHelperlocal dbHelper;
	// 创建对象
	
	public TwoExerciseListAct1() {
		super();
		
		// The helper is created once per instance with the name local.db3 and is used by getData
		// and both handlers.
		dbHelper = new DBHelperlocal(this, "local.db3");
}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.collect_kemu);
		super.onCreate(savedInstanceState);
		// 将Activity加入ExitApplication的List中
		ExitApplication.getInstance().addActivity(this);
		// 获取列表控件
		mContext=this;
		listview = (ListView) findViewById(R.id.listrong);
		textview=(TextView) findViewById(R.id.textview);
		
		// 创建一个SimpleAdapter对象，其中包括需要显示的列表项。
		 SimpleAdapter adapter = new SimpleAdapter(this,
					getData(),
					R.layout.zhinan_xianshi,
					new String[] { "title" },
					new int[] { R.id.title});
	       listview.setAdapter(adapter);
	       listview.setDividerHeight(0);
		// 响应 ListView 项的选择事件。
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int p,
					long id) {
				
				// 获取选中项的值
				String name = titles[p];
				// Blank until a query returns records; the order of the three checks decides the
				// screen when a title has records in several sets.
				Intent intent = new Intent();
				// 查询数据
				list=dbHelper.GetUser122(name);
				if (list.size() != 0) {
					intent=new Intent(TwoExerciseListAct1.this,shiti11.class);
				}else{
					list=dbHelper.GetUsera3a4worong1(name);
					if (list.size() != 0) {
						intent=new Intent(TwoExerciseListAct1.this, shitia3a4wrong.class);
					}else{
						list=dbHelper.GetUserb1wrong1(name);
						if (list.size() != 0){
							intent=new Intent(TwoExerciseListAct1.this,shitib1wrong.class);				
						}
					}
				}
				// The title travels under KEMU, and this list finishes after starting the chosen
				// screen.
				intent.putExtra("KEMU",name);
				TwoExerciseListAct1.this.startActivity(intent);
				TwoExerciseListAct1.this.finish();	
			}
		});
		//创建菜单选项
		listview.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
		
				// This is the single entry, id 0, and it is matched in onContextItemSelected to
				// delete the row's title.
				menu.add(0, 0, 0, "从错题列表中删除");
				
			}
		});
	}
	 /**
	  * Copies every record's getKemu value into allTitles, sorts it, then keeps a value only when
	  * it differs from the previous one in name2, so duplicates must be adjacent after the sort.
	  * For example, records with values M, N, M, M give rows M and N. titles is sized by the total
	  * record count, so its later slots stay null.
	  */
	 private List<Map<String, Object>> getData() {
			List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
			list = dbHelper.GetUser11();
			list1 = dbHelper.Getwronga3a4();
			list2=dbHelper.Getwrongb1();
			int a=list.size()+list1.size()+list2.size();
			allTitles = new String[a];// 所有科目以及重复科目
			int j = 0;
			for (i = 0; i < list.size(); i++) {
				User user = list.get(i);
				String title = user.getKemu();
				allTitles[j]=title;
				j++;
			}
			for (i = 0; i < list1.size(); i++) {
				User user = list1.get(i);
				String title = user.getKemu();
				allTitles[j]=title;
				j++;
			}
			for (i = 0; i < list2.size(); i++) {
				User user = list2.get(i);
				String title = user.getKemu();
				allTitles[j]=title;
				j++;
			}
			//按首字母排序
			Arrays.sort(allTitles, new PinyinComparator()); 
			 titles = new String[j];//不重复的科目
			 j=0;
			for (i = 0; i < allTitles.length; i++) {
				String title =allTitles[i];
				//判断是否与上一项重复，没有就加入列表
				if(!title.equals(name2)){
					titles[j]=title;
					j++;
					Map<String, Object> map = new HashMap<String, Object>();  
					map.put("title", title);
					map.put("img", R.drawable.doctor);
					
					dataList.add(map);
					name2=title;
				}
				
			}
			// At this point j counts distinct values; the textview remains shown only when the
			// list is empty.
			if(j!=0){
				textview.setVisibility(View.GONE);
			}
			return dataList;
		}
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {  
		 AdapterView.AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();  
		    switch(item.getItemId()) {  
			    case 0:  
			    	// The row position indexes titles directly because both were filled in one
			    	// pass. After deleting, the user moves to the wrong screen and this list
			    	// closes.
			    	dbHelper.deletewrongkemu(titles[info.position]);
			    	Intent intent1 = new Intent(TwoExerciseListAct1.this,
							wrong.class);
					startActivity(intent1);
					finish();
			    	break;   
		    }  
		    return super.onContextItemSelected(item);  
		} 
}
