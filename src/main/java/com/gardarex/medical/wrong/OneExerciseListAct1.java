/*
 * Lists the distinct getLeixing values found in three sets of wrong-answer records from the local
 * database, and lets the user open or delete one. getData builds the rows and fills titles in the
 * same order, and both handlers read titles by row position. A tap tries three per-title queries
 * in turn, opens the screen for the first one that returns records, and closes this list. A
 * long-press offers one delete entry, which removes the title's records and moves to the wrong
 * screen.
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
 * 错题根据类型sqlite查询
 */

public class OneExerciseListAct1 extends Activity {
	private ListView listview;
	 private TextView  textview;
	/**
	 * Hold query results; the click handler reuses list for its per-title lookups, overwriting
	 * what getData loaded.
	 */
	private List<User> list,list1,list2;
	int i;
	private String[] allTitles;
	// 去重后的类型列表
	String[] titles;
	final	int number=0;
	private Context mContext;
	private TextView txt;
	/**
	 * Previous title seen by the dedupe loop in getData; starting at null lets the first title
	 * through.
	 */
	String name2=null;
	DBHelperlocal dbHelper;
	// 创建对象
	
	public OneExerciseListAct1() {
		super();
		// The helper is built once per instance, with the database name local.db3, and is shared
		// by getData and both handlers.
		dbHelper = new DBHelperlocal(this, "local.db3");
}
 @Override
protected void onCreate(Bundle savedInstanceState) {
	 this.setContentView(R.layout.collect_zhangjie);
	super.onCreate(savedInstanceState);
	// 获取列表控件
	listview = (ListView) findViewById(R.id.listrong);
	textview=(TextView) findViewById(R.id.textview);
	
	mContext=this;
	// 将Activity加入ExitApplication的List中
	 ExitApplication.getInstance().addActivity(this);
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
		 // 查询数据
		 list = dbHelper.GetUser12(name);
		 // The checks run in a fixed order, so the first query that returns records decides the
		 // screen; if all three are empty the tap does nothing. The title goes along under the key
		 // ARG.
		 if (list.size() != 0) {
		Intent intent = new Intent(OneExerciseListAct1.this,
				shiti11.class);
		intent.putExtra("ARG",name);
		OneExerciseListAct1.this.startActivity(intent);
		 OneExerciseListAct1.this.finish(); 
		
	 }else{
//		 判断是否做过a3、a4型题目
		 list=dbHelper.GetUsera3a4worong(name);
		 if (list.size() != 0) {
		Intent intent = new Intent(OneExerciseListAct1.this,
				shitia3a4wrong.class);
		intent.putExtra("ARG",name);
		OneExerciseListAct1.this.startActivity(intent);
		 OneExerciseListAct1.this.finish(); 
	 }else{
//		 判断是否做过B1型题目
		list=dbHelper.GetUserb1wrong(name);
		 if (list.size() != 0) {
		Intent intent = new Intent(OneExerciseListAct1.this,
				shitib1wrong.class);
		intent.putExtra("ARG",name);
		OneExerciseListAct1.this.startActivity(intent);
		 OneExerciseListAct1.this.finish(); 	
	 }
	 }
	 }
			}
		});
	 
	//创建菜单选项
		listview.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
		
				// Item id 0 is the id onContextItemSelected matches to delete the pressed row's
				// title.
				menu.add(0, 0, 0, "从错题列表中删除");
				
			}
		});
 }

@Override
protected void onRestart() {
	// Coming back to this screen starts a fresh copy so getData reruns and shows current wrong
	// questions; the old instance finishes, so copies do not pile up on the back stack.
	super.onRestart();
	Intent intent = new Intent(OneExerciseListAct1.this,
			OneExerciseListAct1.class);
	startActivity(intent);
	finish();
}

 private List<Map<String, Object>> getData() {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		list = dbHelper.GetUser11();
		list1 = dbHelper.Getwronga3a4();
		list2=dbHelper.Getwrongb1();
		int a=list.size()+list1.size()+list2.size();
		allTitles = new String[a];// 所有类型以及重复类型
		int j = 0;
		for (i = 0; i < list.size(); i++) {
			User user = list.get(i);
			String title = user.getLeixing();
			allTitles[j]=title;
			j++;
		}
		for (i = 0; i < list1.size(); i++) {
			User user = list1.get(i);
			String title = user.getLeixing();
			allTitles[j]=title;
			j++;
		}
		for (i = 0; i < list2.size(); i++) {
			User user = list2.get(i);
			String title = user.getLeixing();
			allTitles[j]=title;
			j++;
		}
		//按首字母排序
		Arrays.sort(allTitles, new PinyinComparator()); 
		 // Sized by the full record count, so entries past the number of distinct titles stay
		 // null; the handlers only read indexes that match list rows.
		 titles = new String[j];//不重复的分类
		 j=0;
		for (i = 0; i < allTitles.length; i++) {
			String title =allTitles[i];
			//判断是否与上一项重复，没有就加入列表
			if(!title.equals(name2)){
				// A title is kept only when it differs from the one just before it, so this relies
				// on the sort placing equal titles together; records titled X, Y, X sort with both
				// X side by side and give two rows. titles and dataList grow together, so
				// titles[p] names row p.
				titles[j]=title;
				j++;
				Map<String, Object> map = new HashMap<String, Object>();  
				map.put("title", title);
				map.put("img", R.drawable.doctor);
				
				dataList.add(map);
				name2=title;
			}
			
		}
		// j now counts distinct titles; the textview stays visible only when there are none.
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
		    	// info.position indexes titles the same way as the rows. After the delete, the
		    	// user is sent to the wrong screen and this list closes.
		    	dbHelper.deletewrongleixing(titles[info.position]);
		    	Intent intent1 = new Intent(OneExerciseListAct1.this,
						wrong.class);
				startActivity(intent1);
				finish();
		    	break;   
	    }  
	    return super.onContextItemSelected(item);  
	} 
}
