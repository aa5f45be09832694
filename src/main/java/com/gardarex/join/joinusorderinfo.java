/*
 * Shows one student's order: header fields, a list of courses and a list of book shipments.
 * onCreate checks for an active network, posts code 2 to show a blocking dialog, and starts a
 * worker thread that runs orderdata. orderdata POSTs the student id, parses the JSON reply into
 * jsonObject, jsonArray, jsonArray1, dataList and dataList1, and posts status codes to mHandler.
 * Message 99 then makes list() bind both lists on the main thread and post 3 to close the dialog.
 * The worker thread and the main thread share those fields, and the views change only inside
 * mHandler.
 */
package com.gardarex.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class joinusorderinfo extends Activity {
	Button back;
	TextView package_info, joinusorderbianhao,joinusorderjiage,joinusorderneirong,joinusorderyonghu,joinusorderxingming,joinusorderriqi;

	LinearLayout joinuslistcourse,joinuslistbook;//行布局
	JSONArray jsonArray,jsonArray1;// json数组
	JSONObject jsonObject;
	private ListView listview,listview1;// 声明列表布局
	private Dialog mDialog;
	String ordername,studentid;
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	private InputStream inputStream = null;
	final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> dataList1 = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinusorderinfo);
		ExitApplication.getInstance().addActivity(this);
		// Expects the "student" bundle put by the caller, holding an int "studentid" and a string
		// "studentname".
		Bundle bundle=getIntent().getBundleExtra("student");
		// Kept as a string because it is only sent as a form value. Bundle.getInt gives 0 when the
		// key is absent.
		studentid=String.valueOf(bundle.getInt("studentid"));
		ordername=bundle.getString("studentname");
		back = (Button) findViewById(R.id.back);
		// Shortens long titles: a 10-character name keeps its first 7 characters plus "...", so 10
		// characters show. Names of 7 characters or fewer stay as they are.
		if(ordername.length()>7)
		{
			ordername=ordername.substring(0, 7)+"...";
		}
		TextView biaoti = (TextView) findViewById(R.id.biaoti);
		joinusorderbianhao=(TextView) findViewById(R.id.joinusorderbianhao);
		joinusorderjiage=(TextView) findViewById(R.id.joinusorderjiage);
		joinusorderneirong=(TextView) findViewById(R.id.joinusorderneirong);
		joinusorderriqi=(TextView) findViewById(R.id.joinusorderriqi);
		joinusorderxingming=(TextView) findViewById(R.id.joinusorderxingming);
		joinusorderyonghu=(TextView) findViewById(R.id.joinusorderyonghu);
		joinuslistbook=(LinearLayout) findViewById(R.id.joinuslistbook);
		joinuslistcourse=(LinearLayout) findViewById(R.id.joinuslistcourse);
		biaoti.setText(ordername);
		listview = (ListView) findViewById(R.id.joinuslistviewcourse);
		listview1 = (ListView) findViewById(R.id.joinuslistviewbook);// 实例化菜单列表
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinusorderinfo.this.finish();
			}
		});
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network. In that case no
		// request is made and the dialog is never shown.
		if (networkInfo == null) {
			Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
		} else {
			// 显示进度提示
			mHandler.sendEmptyMessage(2);
			// The request runs off the main thread because Android rejects network calls there.
			// Code 2 was queued first, so the dialog exists before this thread can post 3 or 88.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					orderdata();
					// Code 99 is sent even after orderdata fails. list() then binds whatever
					// dataList and dataList1 hold, which may be empty.
					mHandler.sendEmptyMessage(99);
				}
			});
			t.start();
		}
	}
	/**
	 * Posts nameid=studentid, reads the whole reply, and fills both lists. Status goes to
	 * mHandler: 888 once the top-level object is parsed, 77 and 777 for empty sections, and 88 on
	 * any exception.
	 */
	private void orderdata() {
		String uri = ConectURL.JOINUSORDERINFO_URL;
		BasicNameValuePair nameValuePair1 = new BasicNameValuePair("nameid",
				studentid);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(nameValuePair1);
		try {
			// Form-encodes the single parameter as nameid=<id> for the POST body.
			httpEntity = new UrlEncodedFormEntity(parameters);
			// 创建请求对象
			HttpPost httpPost = new HttpPost(uri);
			// 设置请i求参数
			httpPost.setEntity(httpEntity);
			// 创建HttpClient对象
			HttpClient httpClient = new DefaultHttpClient();
			//设置连接超时和 Socket 超时
			httpClient.getParams().setParameter("http.connection.timeout",4000); 
			// Timeouts are in milliseconds: 4 s to connect and 6 s of silence while reading.
			// Exceeding either throws into the catch below, which posts 88.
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
				// readLine drops line breaks, so lines are joined directly. This is harmless here,
				// since JSON only allows raw newlines as whitespace between tokens.
				JsonData = JsonData + line;
			}
			// 清空list集合数据
			dataList.clear();
			// The lists are cleared before parsing. If parsing then fails, they hold only the rows
			// added before the failure.
			dataList1.clear();
			// 将字符串转换为json对象通过循环获取解析信息
			JSONTokener jsonTokener = new JSONTokener(JsonData);
			// A reply whose top level is not an object makes this cast throw, which leads to 88.
			jsonObject = (JSONObject) jsonTokener.nextValue();
			// Sent before the arrays are read, so the header can appear even if "list" or "list1"
			// is missing. The handler reads jsonObject later, on the main thread.
			mHandler.sendEmptyMessage(888);
			// 从json对象中获取键值为list的json数组对象
			jsonArray = jsonObject.getJSONArray("list");
			// 通过循环获取数组对象中的值
			for (int i = 0; i < jsonArray.length(); i++) {
				// 获取每一个json对象
				JSONObject listItem = (JSONObject) jsonArray.opt(i);
				// 创建map对象用于存储值
				Map<String, Object> map = new HashMap<String, Object>();
				// 获取对应的键值
				map.put("title","课程名:"+ listItem.getString("username"));
				// In the course list, "state" carries the price: a value of "120" displays as
				// "价格:120元".
				map.put("state", "价格:"+listItem.getString("state")+"元");
				map.put("short", "所属科目:"+listItem.getString("shortname"));
				map.put("class", "所属班级:"+listItem.getString("classname"));
				// 将map添加到列表中
				dataList.add(map);
			}
			// 从json对象中获取键值为list1的json数组对象
			jsonArray1 = jsonObject.getJSONArray("list1");
			// 通过循环获取数组对象中的值
			for (int i = 0; i < jsonArray1.length(); i++) {

				// 获取每一个json对象
				JSONObject listItem = (JSONObject) jsonArray1.opt(i);
				// 创建map对象用于存储值
				Map<String, Object> map = new HashMap<String, Object>();
				// 获取对应的键值
				map.put("title", "图书名:"+listItem.getString("username"));
				// Only the exact string "0" counts as not shipped. Any other value, such as "1" or
				// "2", displays as shipped.
				if("0".equals(listItem.getString("state"))){
					map.put("state", "是否发货:未发货");
				}else{
					map.put("state", "是否发货:已发货");
				}
				map.put("jiage", "价格:"+listItem.getString("bookjiage")+"元");
				map.put("shuliang", "图书数量:"+listItem.getString("bookshuliang")+"本");
				map.put("ren", "发货人:"+listItem.getString("bookren"));
				map.put("youbian", "邮编:"+listItem.getString("bookyoubian"));
				map.put("haoma", "电话号码:"+listItem.getString("haoma"));
				map.put("shijian", "发货时间:"+listItem.getString("shijian"));
				map.put("dizhi", "地址:"+listItem.getString("dizhi"));
				// 将map添加到列表中
				dataList1.add(map);
			}
			// These are posted before run() sends 99, so an empty section is hidden before list()
			// binds it.
			if(jsonArray.length()==0)
			{
				mHandler.sendEmptyMessage(77);
			}
			if(jsonArray1.length()==0)
			{
				mHandler.sendEmptyMessage(777);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network, cast and missing-key errors all end here.
			mHandler.sendEmptyMessage(88);
		}finally {
			try {
				// inputStream is still null if the request failed before getContent.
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
	 * Runs on the main thread through code 99. Each adapter maps the keys in its String array, by
	 * position, to the view ids in the matching int array of the row layout: for example "title"
	 * goes to joinustitle.
	 */
	private void list() {
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, dataList,
				R.layout.item5, new String[] { "title", "state","class","short" }, new int[] {
						R.id.joinustitle, R.id.joinusstate,R.id.joinusclass,R.id.joinuskemu });
		listview.setAdapter(simpleAdapter);
		listview.setDividerHeight(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String info;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject listItem = (JSONObject) jsonArray.opt(position - 1);

			}
		});
		//显示图书发货
		SimpleAdapter simpleAdapter1 = new SimpleAdapter(this, dataList1,
				R.layout.item6, new String[] { "title", "state","jiage","shuliang","ren","youbian","haoma","shijian","dizhi" }, new int[] {
						R.id.joinustitle, R.id.joinusstate,R.id.joinusjiage,R.id.joinusshuliang,R.id.joinusfahuoren,R.id.joinusyoubian,R.id.joinusphone,R.id.joinusfahuo,R.id.joinusdizhi });
		listview1.setAdapter(simpleAdapter1);
		listview1.setDividerHeight(0);
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String info;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject listItem = (JSONObject) jsonArray.opt(position - 1);
			}
		});
		// Closes the dialog opened by code 2.
		mHandler.sendEmptyMessage(3);// 取消提示
	}
	/**
	 * Created in a field initializer while the activity is built on the main thread, so messages
	 * from the worker thread are handled on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				showRoundProcessDialog(joinusorderinfo.this, R.layout.loading_process_dialog_anim5);// 显示进度提示
				break;
			case 3:
				// Reached only after list(), which runs after code 2 has set mDialog.
				mDialog.dismiss();
				break;
			case 77:
				joinuslistcourse.setVisibility(View.GONE);//设置课程列表的隐藏
				break;
			case 777:
				joinuslistbook.setVisibility(View.GONE);//设置图书列表的隐藏
				break;
			case 99:
				list();  //调用list方法来取得列表的数据
				break;
			case 888:
				try {
					joinusorderbianhao.setText("订单编号:"+jsonObject.getString("bianhao"));
					joinusorderneirong.setText("订单内容:"+jsonObject.getString("neirong"));
					joinusorderjiage.setText("订单价格:"+jsonObject.getString("jiage")+"元");
					joinusorderyonghu.setText("下单用户:"+jsonObject.getString("yonghu"));
					joinusorderxingming.setText("真实姓名:"+jsonObject.getString("xingming"));
					joinusorderriqi.setText("下单日期:"+jsonObject.getString("riqi"));
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing header key also closes the dialog and shows the timeout toast.
					// Code 3 from list() dismisses the same dialog again later.
					mHandler.sendEmptyMessage(88);
				}
				break;
			case 88:
				mDialog.dismiss();
				Toast.makeText(joinusorderinfo.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	//显示进度提示
	public void showRoundProcessDialog(Context mContext, int layout) {
		// The layout is set after show(), once the dialog window exists, so it replaces the
		// default AlertDialog content.
		mDialog = new AlertDialog.Builder(mContext)
				.create();
		mDialog.show();
		mDialog.setContentView(layout);
		// The back key cannot close the dialog; only codes 3 and 88 dismiss it.
		mDialog.setCancelable(false);
	}
}
