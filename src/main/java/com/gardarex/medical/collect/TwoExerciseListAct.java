/*
 * Lists the subjects of collected questions, drawn from three local collections, and opens the
 * matching practice screen when a subject is tapped. getData reads all three collections into
 * titles and the adapter rows when the screen is created. The click handler then queries the
 * collections again for the tapped subject, trying A1A2 first, then A3A4, then B1, and passes the
 * subject on as the KEMU extra. A long press offers one menu item that deletes the subject's
 * collected entries, opens collect and closes this screen.
 */
package com.gardarex.medical.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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

public class TwoExerciseListAct  extends Activity
{ 
	private ListView listview;
	private Context mContext;
	private TextView textview;
	final int number=1;
	/**
	 * titles holds one subject per visible row, in row order, so both the click handler and the
	 * context menu index it by adapter position.
	 */
	String titles[];
	/**
	 * list is reused: getData fills it with the A1A2 collection, and each item click overwrites it
	 * with that collection's entries for the tapped subject.
	 */
	private List<User> list;
    private List<User> list1;
    private List<User> list2;
    int i;
    /**
     * name1 is the last subject added to titles; as a field it starts null, so the first non-null
     * subject read is always kept.
     */
    String name1=null;
	
	private String[] allTitles;
	
	DBHelperlocal dbHelper = new DBHelperlocal(this, "local.db3");
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		setContentView(R.layout.collect_kemu); 
		 super.onCreate(savedInstanceState);
			ExitApplication.getInstance().addActivity(this);
		mContext=this; 
		listview=(ListView)findViewById(R.id.listrong); 
		textview=(TextView)findViewById(R.id.textview); 
		SimpleAdapter adapter=new SimpleAdapter(
				this, 
				getData(), 
				R.layout.zhinan_xianshi, 
				new String[]{"title"}, 
				new int[]{R.id.title});//设置适配器

		listview.setAdapter(adapter);//ListView列表显示
		listview.setDividerHeight(0);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3){
				String kemu=titles[arg2];
               Intent	intent=new Intent();
               // The first collection with entries for the subject decides the screen: A1A2
               // questions open shiti1, otherwise A3A4 opens shitia3a4collect, otherwise B1 opens
               // shitib1collect.
               list=dbHelper.GetUser11(kemu);
               if(list.size()!=0){
            	   intent=new Intent(TwoExerciseListAct.this, shiti1.class); 
               }else{
            	   list=dbHelper.GetUsera3a4collect1(kemu);
                   if(list.size()!=0){
                	   intent=new Intent(TwoExerciseListAct.this, shitia3a4collect.class);
                   }else{
                	   list=dbHelper.GetUserb1collect1(kemu);
                       if(list.size()!=0){
                    	   intent=new Intent(TwoExerciseListAct.this, shitib1collect.class);
                       }
                   }
               }
				
				// The subject is sent as KEMU, the extra that shiti1 reads to load its questions
				// and build its title.
				intent.putExtra("KEMU", kemu); 
				TwoExerciseListAct.this.startActivity(intent);

			}
		});

		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

			public void onCreateContextMenu(ContextMenu menu,View v,android.view.ContextMenu.ContextMenuInfo menuInfo)
			{
				// The item id 0 given here is the case that onContextItemSelected matches.
				menu.add(0, 0, 0, "从收藏列表中删除");
			}

		});
	} 

	/**
	 * Builds one list row per subject, merging A1A2, A3A4 and B1 collections in that order. Only a
	 * subject equal to the one just before it is skipped, so a subject found in two of the lists
	 * appears twice unless the entries are adjacent. titles is kept in step with the rows so a
	 * row position indexes it directly.
	 */
	private List<Map<String, Object>> getData()
	{
		List<Map<String, Object>> List = new ArrayList<Map<String, Object>>();
		
		list=dbHelper.GetUser();
        list1=dbHelper.Getcollecta3a4();
        list2=dbHelper.Getcollectb1();
        // Sized for every entry before duplicates are dropped; the later slots of titles stay
        // null when duplicates are skipped.
        int count=list.size()+list1.size()+list2.size();
		 allTitles=new String[count];
		 count=0;
        for(i=0;i<list.size();i++){
		    User users=list.get(i);
		    String kemu=users.getKemu();
			allTitles[count]=kemu;
			count=count+1;
        }
        for (i=0;i<list1.size();i++) {
		    User users=list1.get(i);
		    String kemu=users.getKemu();
			allTitles[count]=kemu;
			count=count+1;
		}
        for (i=0;i<list2.size();i++) {
		    User users=list2.get(i);
		    String kemu=users.getKemu();
			allTitles[count]=kemu;
			count=count+1;
		}
		titles=new String[count];
        count=0;
        //跳过与上一个相同的科目
        for (i=0;i<allTitles.length;i++) 
        {
        	String aString=allTitles[i];
        	if(aString!=null)
        	{
        		if(!aString.equals(name1))
        		{
        			titles[count]=aString;
        			count=count+1;
            		Map<String, Object>map=new HashMap<String, Object>();
        			map.put("title", aString);
        			map.put("img", R.drawable.doctor);
        			List.add(map);
        			name1=aString;
        		}
			}
		}
        // The text view is hidden once at least one subject row exists, so it stays visible only
        // when the list is empty.
        if(count!=0)
        {
        	textview.setVisibility(View.GONE);
        }
		return List;
	}
	@Override 
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

		switch(item.getItemId()){
		case 0:
			{
				// The menu info position is the long-pressed row, which maps to its subject
				// through titles; after the deletion, collect is opened and this screen is
				// finished rather than refreshed in place.
				dbHelper.deletecollectkemu(titles[info.position]);
				Intent intent=new Intent(TwoExerciseListAct.this, collect.class); 
				startActivity(intent);
				finish();
				break;
			}
		}

		return super.onContextItemSelected(item);
	}
	
}
