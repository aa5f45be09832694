/*
 * Lists the signed-in user's questions from the local teacherdb store and copies teacher answers
 * from the server into that store. onCreate shows a non-cancelable loading dialog, ladanswer fills
 * dataList from the database, and a worker thread runs data(), which writes answers into the
 * database. All UI work goes through mHandler messages: 2 shows the dialog, 3 dismisses it, 99
 * rebuilds the list and 88 shows a timeout toast. list() binds dataList to the view, opens
 * answerkey for a tapped row and wires pull-to-refresh to run data() again.
 */
package com.gardarex.answer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.MyListView;
import com.gardarex.MyListView.OnRefreshListener;
import com.gardarex.R;
import com.gardarex.database.teacherdb;
import com.gardarex.user.User;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class answer extends Activity{
	private TextView back;
	String id="";
	TextView title,right_text;
	private MyListView listview;
	private Dialog mDialog;
	private SharedPreferences sp;
	private String userName;
	private int is_logon;
	TextView answertextview;
	/**
	 * Rows read by ladanswer. Index i here matches index i in dataList because both are filled in
	 * the same loop, so a list position can be mapped back to a User.
	 */
	private List<User> list;
	teacherdb answer=new teacherdb(this);
	private HttpResponse httpResponse=null;
	private HttpEntity httpEntity=null;
	private InputStream inputStream=null;
	String nameid;
	int bookid;
	int courseid;
	/**
	 * One map per question, holding only "title". This same list object is handed to every
	 * SimpleAdapter, so clearing and refilling it changes what an adapter shows once it is
	 * notified or rebuilt.
	 */
	final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer);
		ExitApplication.getInstance().addActivity(this);
		initView();
		
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
              finish();
			}
		});
		right_text.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(answer.this,answerquest.class);
				startActivity(intent);
			}
		});
		// Queued before the 99 that ladanswer posts, so the dialog is shown before list() posts
		// the 3 that dismisses it.
		mHandler.sendEmptyMessage(2);
		ladanswer();
		  //判断网络连接可用
			 ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			 if(networkInfo==null){
				 // No fetch follows, and with no user ladanswer sent no 99, so 3 closes the dialog here.
				 mHandler.sendEmptyMessage(3);
				 Toast.makeText(answer.this, "网络连接不可用,无法获取数据", Toast.LENGTH_SHORT).show();
			 }else{
				 //启动线程取得返回的信息
		            Thread t = new Thread(new Runnable(){
		                public void run(){
		                	// data() writes answers into the database but does not touch dataList.
		                	// The 99 then rebuilds the adapter from the rows already loaded, and
		                	// answerkey reads the new answers from the database later. The 99 is
		                	// sent even after data() has posted 88.
		                	data();
		                	mHandler.sendEmptyMessage(99);
		                }
		            });
		            t.start();
		            listview.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
		                      @Override
		                      public void onCreateContextMenu(ContextMenu menu, View v,
		                              ContextMenuInfo menuInfo) {
		                         menu.add(0, 0, 0, "从提问列表中删除");
		                      }
		                  }); 
			  }
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Without clearing, ladanswer would append every title a second time. Reloading here lets
		// a question just saved by answerquest appear once.
		dataList.clear();
		ladanswer();
	}
	private void initView() {
		back=(TextView) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		right_text=(TextView) findViewById(R.id.right_text);
		right_text.setText("提问");
		title.setText("在线答疑");
		right_text.setVisibility(View.VISIBLE);
		answertextview=(TextView) findViewById(R.id.answertextview);
		listview=(MyListView) findViewById(R.id.questlistview);
		// IS_ONLINE must be 1 for ladanswer to load anything. USER_ID (null if absent) keys both
		// the database query and the server request.
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		userName=sp.getString("USER_NAME", null);
		is_logon=sp.getInt("IS_ONLINE", 0);
		nameid=sp.getString("USER_ID", null);
	}

	private void ladanswer(){
		// When not logged in, nothing is loaded and no 99 is sent, so no adapter is set by this
		// path.
		if (is_logon==1) {
			list=answer.ladanswer(nameid);
			for (int i = 0; i < list.size(); i++) {
				 Map<String, Object> map1 = new HashMap<String, Object>();
				 map1.put("title", list.get(i).getAnswertitle());
				 dataList.add(map1);
			}
			if (list.size()!=0) {
				answertextview.setVisibility(View.GONE);
			}
			mHandler.sendEmptyMessage(99);
		}else {
			Toast.makeText(answer.this, "请先登录", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	JSONArray jsonArray;
	/**
	 * Sends nameid as a form POST and joins the whole reply into one string, dropping newlines. It
	 * expects a JSON object whose "list" array holds objects with "quest" and "answers" strings.
	 */
	private void data(){
		String url=ConectURL.ANSWERQUEST_URL; 
		List<NameValuePair> param=new ArrayList<NameValuePair>();
		NameValuePair pair1=new BasicNameValuePair("nameid", nameid);
		param.add(pair1);
		try {
			//执行提交
			httpEntity=new UrlEncodedFormEntity(param);
			HttpPost httpPost=new HttpPost(url);
			httpPost.setEntity(httpEntity);
			HttpClient httpClient=new DefaultHttpClient();
			// The connection must open within 4000 ms, and a read fails after 6000 ms without
			// data. Either timeout ends in the catch and message 88.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);	//解决网络超时现象
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
			httpResponse=httpClient.execute(httpPost);
			httpEntity=httpResponse.getEntity();
			inputStream=httpEntity.getContent();
			//新建一个BufferReader类 读取HTTP返回的信息
			BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));
			String line="";
			String json="";
			//循环将流里面的信息输出到line，再将line转换为字符串json
			while ((line=reader.readLine())!=null) {
				json +=line;
			}
			//JSON解析返回的信息
			JSONTokener jsonParser=new JSONTokener(json);
			JSONObject result= (JSONObject) jsonParser.nextValue();
			jsonArray=result.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
			    JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			    // An entry with an empty answers string is skipped, so an unanswered question
			    // leaves its stored row as it was. A missing key throws JSONException and abandons
			    // the remaining entries.
			    if (!(jsonObj.getString("answers").equals(""))) {
					int a=answer.upanswer(jsonObj.getString("quest"), jsonObj.getString("answers"));
					System.out.println("a------"+a);
				}
			   
			}
		} catch (Exception e) {
			// Network errors, a reply that is not a JSON object (ClassCastException) and missing
			// keys all end here. Answers written before the failure stay in the database.
			e.printStackTrace();
			mHandler.sendEmptyMessage(88);
		}finally {
			try {
				// The stream is a field, so it is nulled after closing; the next run sets it
				// again.
				if (inputStream!=null) {
					inputStream.close();
					inputStream=null;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	/**
	 * Builds a new adapter over dataList on every 99 and reattaches the click and refresh
	 * listeners. It then posts 3 to close the loading dialog.
	 */
	private void list() {
		SimpleAdapter adapter = new SimpleAdapter(this, dataList,
				R.layout.item, new String[] { "title"},
				new int[] {R.id.tv_item});

		listview.setAdapter(adapter);
		listview.setDividerHeight(0);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Subtracting one maps the first data row (position 1) to list index 0.
				User user= list.get(position-1);
				Intent intent = new Intent(answer.this,answerkey.class);
				    Bundle bundle=new Bundle();
				    bundle.putString("answerquest", user.getAnswerquest());
				    intent.putExtra("answer", bundle);
					startActivity(intent);
			}
		});
		mHandler.sendEmptyMessage(3);
		listview.setonRefreshListener(new OnRefreshListener() {
	           public void onRefresh() {
	               // The background part only posts 2 and 99, so showing the dialog and rebuilding
	               // the list still happen on the main thread. onPostExecute notifies the adapter
	               // captured by this call and ends the refresh animation.
	               new AsyncTask<Void, Void, Void>() {
	                  protected Void doInBackground(Void... params) {
	                      try {
							 jsonArray=null;
							 mHandler.sendEmptyMessage(2);
							 data();
	                         mHandler.sendEmptyMessage(99);
						} catch (Exception e) {
							e.printStackTrace();
						}
	                      return null;
	                  }
	                  protected void onPostExecute(Void result) {  
	                  adapter.notifyDataSetChanged();  
	                  listview.onRefreshComplete();  
	              }  
	             }.execute();
	           }
	       });
	}	
    @Override
public boolean onContextItemSelected(MenuItem item) {
      AdapterView.AdapterContextMenuInfo menuInfo =(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      
      switch(item.getItemId()) {
         case 0:
           // The menu position counts the list's header row. deanswer needs the id as an integer,
           // so a non-numeric id throws NumberFormatException here.
           User user= list.get(menuInfo.position-1);
           // The row is deleted from the database. dataList is then refilled, and the 99 that
           // ladanswer posts rebuilds the adapter without the removed question.
           answer.deanswer(Integer.valueOf(user.getId()));
           dataList.clear();
           ladanswer();
          break;
         default:
           break;
      }
      return super.onContextItemSelected(item);
  }
	/**
	 * This Handler is created on the main thread, so handleMessage runs there even when a worker
	 * thread or AsyncTask background code posts to it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				showRoundProcessDialog(answer.this, R.layout.loading_process_dialog_anim5);
				break;
			case 3:
				mDialog.dismiss();
				break;
			case 99:
				list();
				
				break;
			case 88:
				// There is no break, so this falls through to default, which does nothing. The
				// dialog is closed by the 99 that follows data(), through list().
				Toast.makeText(answer.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				
			default:
				break;
			}
		}
	};
	public void showRoundProcessDialog(Context mContext, int layout) { 
		// Each call replaces mDialog, the dialog that message 3 dismisses. setCancelable(false)
		// keeps the back key from closing it, so the 3 in the handler is what closes it.
		mDialog = new AlertDialog.Builder(mContext).create(); 
		mDialog.show();
		mDialog.setContentView(layout); 
		mDialog.setCancelable(false); 
	} 
}
