/*
 * Lists the chapters under one parent entry, each with a completion percentage, and opens the
 * question screen for a tapped chapter. onCreate reads the parent id and title from the "result"
 * bundle, queues a loading dialog and starts a worker thread that runs shuaxin, which queries
 * exam.db3 and fills dataList. Results reach the main thread only as mHandler messages: 11 binds
 * the adapter and then sends 999 to close the dialog, while 3 reports a missing catalogue and
 * closes it. Because message 99 is queued before the thread starts, the dialog exists before
 * either reply is handled.
 */
package com.gardarex.medical.questionbank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class questionzifenlei extends Activity {
	private TextView back;
	TextView title, right_text;
	SimpleAdapter adapter;
	/**
	 * Chapter names from getChapterNames; dataList rows are added in this same order, so a tapped
	 * row position indexes straight into this array.
	 */
	private String[] list;
	private ListView listview;
	/**
	 * disas counts the done questions of the chapter being tallied in shuaxin and is set back to
	 * zero after each chapter row.
	 */
	int id,disas=0;
	String name;
	private List<User> list1,lista1a2,lista3a4,listb1;
	private Dialog mDialog;
	 String zhangjie;
	 List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	 private void initView()
	 {
		 back = (TextView) findViewById(R.id.back);
		 title = (TextView) findViewById(R.id.title);
		 right_text = (TextView) findViewById(R.id.right_text);
		 listview = (ListView) findViewById(R.id.listrong);
		 title.setText(zhangjie);
	 }
	 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.nei_rong);
			ExitApplication.getInstance().addActivity(this);
			Bundle bundle = getIntent().getBundleExtra("result");
			id=bundle.getInt("id");
			zhangjie=bundle.getString("biaoti");
			// Handled only after onCreate returns, on the main looper, and ahead of anything the
			// worker thread posts later.
			mHandler.sendEmptyMessage(99);
			// A 10-character title, for example, shows its first 7 characters plus "...".
			if (zhangjie.length()>7)
			{
				zhangjie=zhangjie.substring(0, 7)+"...";
			}
			initView();
			Thread t =new Thread(new Runnable() {
				
				@Override
				public void run() {
					shuaxin();
				}
			});
			t.start();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					name=list[arg2];
					DBHelper dbhelp=new DBHelper(questionzifenlei.this,"exam.db3");
					// Resolves the tapped name back to its chapter id; this local id shadows the
					// field, so the parent id stays unchanged.
					int id=dbhelp.gettitle1(name);
					list1=dbhelp.GetUser(id);
					if (list1.size()==0)
					{
						 Toast.makeText(questionzifenlei.this, "试题不存在，请等待试题更新....", Toast.LENGTH_SHORT).show();
					}
					else
					{
					// Passes the chapter name and chapter id in the same "result" bundle shape
					// that this screen reads in its own onCreate.
					Intent intent = new Intent(questionzifenlei.this, shiti.class);
					Bundle bundle = new Bundle();
					bundle.putString("biaoti",name);
					bundle.putInt("id", id);
					intent.putExtra("result", bundle);
					startActivity(intent);
					}
				}
			});
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		/**
		 * Runs on the worker thread, so it only builds data and signals the handler. For each
		 * chapter it counts questions with dis equal to 1 across the getdis, getdisa3a4 and
		 * getdisb1 lists.
		 */
		public void shuaxin()
		{
			DBHelper dbhelp=new DBHelper(questionzifenlei.this,"exam.db3");
			list=dbhelp.getChapterNames(this.id);
			if (list!=null)
			{
			for (String count:list)
			{
				int id=dbhelp.gettitle1(count);
				lista1a2=dbhelp.getdis(id);
				for(int i=0;i<lista1a2.size();i++)
				{
					User user=lista1a2.get(i);
					int dis=user.getDis();
					if (dis==1)
					{
						disas++;
					}
				}
				lista3a4=dbhelp.getdisa3a4(id);
				
				for(int i=0;i<lista3a4.size();i++)
				{
					User user=lista3a4.get(i);
					int dis=user.getDis();
					if (dis==1)
					{
						disas++;
					}
				}
				listb1=dbhelp.getdisb1(id);
				for(int i=0;i<listb1.size();i++)
				{
					User user=listb1.get(i);
					int dis=user.getDis();
					if (dis==1)
					{
						disas++;
					}
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", count);
				// Example: 3 done out of 8 gives 0.375, times 100 is 37.5, and the int cast shows
				// "已完成 37%". With no questions at all, 0f/0 is NaN and the cast yields 0%.
				map.put("zijindu", "已完成 "+(int)(((float)disas/(lista1a2.size()+lista3a4.size()+listb1.size()))*100)+"%");
				map.put("img", R.drawable.doctor);
				dataList.add(map);
				disas=0;
			}
			mHandler.sendEmptyMessage(11);
			}
			else
			{
				mHandler.sendEmptyMessage(3);
			}
		}
		/**
		 * setContentView comes after show() so the given layout replaces the content the alert
		 * installs when first shown; the dialog cannot be cancelled by the user, only dismissed by
		 * messages 3 or 999.
		 */
		public void showRoundProcessDialog(Context mContext, int layout) {
			mDialog = new AlertDialog.Builder(this).create();
			mDialog.show();
			mDialog.setContentView(layout);
			mDialog.setCancelable(false);
		}
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes: 99 and 6 open a loading dialog, 11 binds the list, 999 closes the dialog,
				// and 3 reports an empty catalogue and closes it.
				switch (msg.what) {  
		        case 3:  
		        	 Toast.makeText(questionzifenlei.this, "目录不存在，请等待试题包更新....", Toast.LENGTH_SHORT).show();
					 mDialog.dismiss();
		            break; 
		        case 6:  
		        	showRoundProcessDialog(questionzifenlei.this, R.layout.loading_process_dialog_anim6);	
		            break;  
		        case 99:  
		        	showRoundProcessDialog(questionzifenlei.this, R.layout.loading_process_dialog_anim5);
		            break; 
		        case 11:
		        	setupAdapter();
		        	break;
		        case 999:
		        	mDialog.dismiss();
		        	break;
		        }  
			}
		};
		/**
		 * Must run on the main thread; it is only reached through message 11, after shuaxin has
		 * finished filling dataList.
		 */
		private void setupAdapter() {
			adapter = new SimpleAdapter(this, dataList,
					R.layout.zhinan_xianshi1, new String[] { "title","zijindu"},
					new int[] { R.id.title,R.id.zijindu });
			listview.setAdapter(adapter);
			listview.setDividerHeight(0);
			mHandler.sendEmptyMessage(999);
		}
		/**
		 * Empties dataList and rebinds the adapter so the ListView shows no rows; it does nothing
		 * when the list is already empty.
		 */
		private void cleanlist() {
			int count = dataList.size();
			if (count > 0) {
				System.out.println(count);
				dataList.removeAll(dataList);
				adapter.notifyDataSetChanged();
				listview.setAdapter(adapter);
			}
		}
}
