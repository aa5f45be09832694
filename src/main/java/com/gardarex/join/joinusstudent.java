/*
 * Lists the students belonging to the id in joinus.jonameid, each with an account state, and opens
 * studentorder for a tapped student. onCreate shows the dialog with code 2 and runs studentdata on
 * a worker thread, then code 99 has list() bind the rows and close the dialog. list() also
 * installs a pull-to-refresh listener. The listener clears jsonArray, reloads in an AsyncTask and
 * posts 99 again, so each refresh binds a new adapter. jsonArray and dataList are shared between
 * the background work and the main thread.
 */
package com.gardarex.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.MyListView;
import com.gardarex.R;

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
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class joinusstudent extends Activity {
	Button back;
	TextView package_info;
	private MyListView listview;// 声明列表布局
	private Dialog mDialog;
	JSONArray jsonArray;
	/**
	 * Set from the tapped row's "id" and passed on to studentorder.
	 */
	int studentid;
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	private InputStream inputStream = null;
	final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinusstudent);
		ExitApplication.getInstance().addActivity(this);
		back = (Button) findViewById(R.id.back);
		TextView biaoti = (TextView) findViewById(R.id.biaoti);
		biaoti.setText("学员管理");
		listview = (MyListView) findViewById(R.id.joinuslistview);// 实例化菜单列表
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinusstudent.this.finish();
			}
		});
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
		} else {
			// 显示进度提示
			mHandler.sendEmptyMessage(2);
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					studentdata();
					mHandler.sendEmptyMessage(99);
				}
			});
			t.start();
		}
	}
	/**
	 * Posts nameid=joinus.jonameid and rebuilds dataList from the reply's "list" array. Errors
	 * post 88, and an empty array posts 21.
	 */
	private void studentdata() {
		String uri = ConectURL.JOINUSSUD_URL;
		BasicNameValuePair nameValuePair1 = new BasicNameValuePair("nameid",
				joinus.jonameid);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(nameValuePair1);
		try {
			httpEntity = new UrlEncodedFormEntity(parameters);
			// 创建请求对象
			HttpPost httpPost = new HttpPost(uri);
			// 设置请i求参数
			httpPost.setEntity(httpEntity);
			// 创建HttpClient对象
			HttpClient httpClient = new DefaultHttpClient();
			//设置连接超时和 Socket 超时
			httpClient.getParams().setParameter("http.connection.timeout",4000); 
			// Connect timeout is 4 s and read timeout 6 s. Exceeding either ends in the catch,
			// which posts 88.
			httpClient.getParams().setParameter("http.socket.timeout",6000); 
			// 执行请求后获取服务器端传的回来的对象
			httpResponse = httpClient.execute(httpPost);
			// 获取服务器端返回的内容
			httpEntity = httpResponse.getEntity();
			// 获取输入流
			inputStream = httpEntity.getContent();
			// 使用缓冲字符流读取数据
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = "";
			String JsonData = "";
			// 通过循环逐行读取数据拼接成字符串
			while (null != (line = bufferedReader.readLine())) {
				JsonData = JsonData + line;
			}
			// 清空list集合数据
			dataList.clear();
			// 将字符串转换为json对象通过循环获取解析信息
			JSONTokener jsonTokener = new JSONTokener(JsonData);
			// A reply whose top level is not an object throws here and is reported as 88.
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			// 从json对象中获取键值为list的json数组对象
			jsonArray = jsonObject.getJSONArray("list");
			// 通过循环获取数组对象中的值
			for (int i = 0; i < jsonArray.length(); i++) {
				// 获取每一个json对象
				JSONObject listItem = (JSONObject) jsonArray.opt(i);
				// 创建map对象用于存储值
				Map<String, Object> map = new HashMap<String, Object>();
				// 获取对应的键值
				map.put("title", listItem.getString("username"));
				// Only "00" means a normal account. Every other value, including "0", displays as
				// frozen.
				if("00".equals(listItem.getString("state"))){
					map.put("state", "账户状态:正常");
				}else{
					map.put("state", "账户状态:冻结中");
				}
				// 将map添加到列表中
				dataList.add(map);
			}
			// An empty reply still goes on to 99, so an empty list is bound and this toast
			// explains it.
			if(jsonArray.length()==0)
			{
				mHandler.sendEmptyMessage(21);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(88);
		}finally {
			try {
				if(inputStream!=null){
					inputStream.close();
					inputStream=null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Runs on the main thread through code 99, and again after each refresh.
	 */
	private void list() {
		// A copy of dataList: a refresh refills dataList on a worker thread while this adapter shows.
		final SimpleAdapter simpleAdapter = new SimpleAdapter(this, new ArrayList<Map<String, Object>>(dataList),
				R.layout.item4, new String[] { "title", "state" }, new int[] {
						R.id.joinustitle, R.id.joinusstate });
		listview.setAdapter(simpleAdapter);
		listview.setDividerHeight(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String info;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// MyListView puts a header row at position 0, so item n sits at position n to n−1.
				// While a refresh has no array, or if the lookup fails, nothing opens.
				if (jsonArray == null) {
					return;
				}
				// opt returns null for an index outside the array. Tapping the header gives
				// opt(-1), so getInt throws and the catch returns without opening anything.
				JSONObject listItem = (JSONObject) jsonArray.opt(position - 1);
				try {
					studentid=listItem.getInt("id");
					info=listItem.getString("username");
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				Intent intent = new Intent(joinusstudent.this, studentorder.class);
				//创建一个Bundle对象
				Bundle bundle=new Bundle();
				bundle.putInt("studentid", studentid);
				bundle.putString("studentname", info);
				bundle.putString("studentpan", "0");
				//在Intent对象当中添加一个键值对
				intent.putExtra("student", bundle);
				// studentorder receives the int "studentid" and "studentname" inside the "student"
				// bundle, the keys joinusorderinfo also reads.
				startActivity(intent);
			}
		});
		mHandler.sendEmptyMessage(3);// 取消提示
		// Each call to list() registers a new listener, replacing the previous one.
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					// Runs on a background thread, so the network call in studentdata stays off
					// the main thread. Its views are changed only through mHandler.
					protected Void doInBackground(Void... params) {
						try {
							// Cleared first, so item taps during the reload return early instead
							// of using the previous response.
							jsonArray=null;
							mHandler.sendEmptyMessage(2);// 显示进度提示
							studentdata();// 调用实现网络连接获取服务器数据的方法
							mHandler.sendEmptyMessage(99);// 显示列表数据
						} catch (Exception e) {
							e.printStackTrace();
						}

						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// Runs on the main thread after the reload. onRefreshComplete returns the
						// list's refresh header to its idle state.
						simpleAdapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					};
				}.execute();
			}
		});
	}
	/**
	 * Bound to the main thread because the activity is built there. Codes: 2 shows the dialog, 3
	 * hides it, 21 reports no students, 99 binds the list, 88 reports a failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				showRoundProcessDialog(joinusstudent.this, R.layout.loading_process_dialog_anim5);// 显示进度提示
				break;
			case 3:
				mDialog.dismiss();
				break;
			case 21:
				Toast.makeText(joinusstudent.this, "还没有学员注册", Toast.LENGTH_SHORT).show();
				break;
			case 99:
				list();  //调用list方法来取得列表的数据
				break;
			case 88:
				mDialog.dismiss();
				Toast.makeText(joinusstudent.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	//显示进度提示
	public void showRoundProcessDialog(Context mContext, int layout) {
		// Each code 2 creates a new dialog and stores it in mDialog, so codes 3 and 88 dismiss the
		// most recent one.
		mDialog = new AlertDialog.Builder(mContext)
				.create();
		mDialog.show();
		mDialog.setContentView(layout);
		mDialog.setCancelable(false);
	}
}
