/*
 * Shows the signed-in user's orders in two tabs, completed and incomplete, each loaded from its
 * own server endpoint. onCreate reads the user id from preferences and wires the tab buttons, then
 * a background thread runs both POST requests one after the other and posts message 99 to the
 * main-thread handler, which binds the list for whichever tab is selected. The tab buttons and the
 * handler each build a new OrderListAdapter over finish_list or incomplete_list, and the adapter
 * reads select_finish to choose the status text, the price label and whether the pay button shows.
 * Tapping pay on an incomplete row starts AlipayActivity with that order's number, description and
 * price.
 */
package com.gardarex.order;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.alipay.AlipayActivity;
import com.gardarex.bean.OrderEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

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

public class OrderListActivity extends Activity {
	private TextView back;
	private ListView mDisplay;
	TextView title;
	private Button btn_order_finish;
	private Button btn_order_incomplete;
	JSONArray jsonArray;
	/**
	 * True while the completed tab is selected; it starts true, so the first bind after loading
	 * shows completed orders, and each row reads it again when it is drawn.
	 */
	private boolean select_finish = true;
	private OrderListAdapter mAdapter;
	private List<OrderEntity> finish_list;
	private List<OrderEntity> incomplete_list;
	/**
	 * These three fields are reused by both fetch methods, which run one after the other on the
	 * loader thread; inputStream is set back to null after each close, so the next call's finally
	 * block only closes the stream that call opened.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	private InputStream inputStream = null;
	private SharedPreferences sp;
	private String userid;// 用户ID
	private int is_logon;// 是否登录
	TextView right_text;
	TextView item_textview;
	private ListView mOrderList = null;

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的订单");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		is_logon = sp.getInt("IS_ONLINE", 0);
		// Null when no USER_ID has been stored; the value is sent as is as the nameid field of
		// both requests.
		userid = sp.getString("USER_ID", null);
		btn_order_finish = (Button) findViewById(R.id.btn_order_finish);
		btn_order_incomplete = (Button) findViewById(R.id.btn_order_incomplete);
		mDisplay = (ListView) findViewById(R.id.order_display);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.order_list);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		initView();
		setListener();
		// Both requests run in sequence on this one background thread. Message 99 is sent even
		// after a failure, so the selected tab's list is still bound, possibly empty.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				FeatchData();
				mHandler.sendEmptyMessage(99);
			}
		});
		t.start();
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_order_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when switching away from the other tab, so repeated taps do not
				// rebuild the adapter. If tapped before loading finishes, finish_list may still be
				// null, which the adapter turns into an empty list.
				if (select_finish == false) {
					select_finish = true;
					btn_order_finish
							.setBackgroundResource(R.drawable.bottomtabbutton_leftred);
					btn_order_incomplete
							.setBackgroundResource(R.drawable.bottomtabbutton_rightwhite);
					mAdapter = new OrderListAdapter(finish_list);
					mDisplay.setAdapter(mAdapter);
				}
			}
		});
		btn_order_incomplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (select_finish == true) {
					select_finish = false;
					btn_order_finish
							.setBackgroundResource(R.drawable.bottomtabbutton_leftwhite);
					btn_order_incomplete
							.setBackgroundResource(R.drawable.bottomtabbutton_rightred);
					mAdapter = new OrderListAdapter(incomplete_list);
					mDisplay.setAdapter(mAdapter);
				}
			}
		});
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so messages posted
	 * from the loader thread are handled on the UI thread. Each failing fetch posts its own 88, so
	 * one load can show two toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 88:
				Toast.makeText(OrderListActivity.this, "无法获取数据",
						Toast.LENGTH_SHORT).show();
				break;
			case 99:
				// The list is chosen when the message is handled, not when loading started, so a
				// tab switch made during loading is respected.
				mAdapter = new OrderListAdapter(select_finish ? finish_list : incomplete_list);
				mDisplay.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each fetch first replaces its list with a new ArrayList, so after a failure that list is
	 * empty or holds only the rows parsed before the error.
	 */
	private void FeatchData() {
		GetFinishData();
		GetIncompleteData();
	}

	// 获取已完成订单的列表
	private void GetFinishData() {
		finish_list = new ArrayList();
		OrderEntity mOrderEntity = null;
		String turl = ConectURL.ORDER_YI_URL;
		BasicNameValuePair b = new BasicNameValuePair("nameid", userid);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(b);
		JSONObject jsonObject;
		try {
			// Form-encoded body with the single field nameid.
			httpEntity = new UrlEncodedFormEntity(params);
			HttpPost post = new HttpPost(turl);
			post.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			// 4000 ms to connect and 6000 ms of waiting for data on the socket; either timeout
			// throws and is reported through message 88.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 6000);
			httpResponse = httpClient.execute(post);
			httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					inputStream));
			String line = "";
			String result = "";
			// readLine drops line breaks, so lines are joined without separators; this does not
			// change the JSON, because raw newlines there are only whitespace between tokens.
			while ((line = in.readLine()) != null) {
				result += line;
			}

			JSONTokener jsonParser = new JSONTokener(result);
			// The response must be a JSON object; a top-level array or string fails this cast, and
			// the ClassCastException is caught below like any other error.
			jsonObject = (JSONObject) jsonParser.nextValue();
			// Every row needs orderyiname, an integer id, ordernum and orderprice; a missing key
			// throws, which stops the loop and keeps the rows added so far.
			jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				mOrderEntity = new OrderEntity();
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				mOrderEntity.setDesc(obj.getString("orderyiname"));
				mOrderEntity.setId(obj.getInt("id"));
				mOrderEntity.setOrdernum(obj.getString("ordernum"));
				mOrderEntity.setPrice(obj.getString("orderprice"));
				finish_list.add(mOrderEntity);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Posts the error toast only; run() still sends 99 afterwards, so the list is bound
			// anyway.
			mHandler.sendEmptyMessage(88);
		} finally {
			try {
				if (null != this.inputStream) {
					inputStream.close();
					inputStream = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取未完成订单的列表
	private void GetIncompleteData() {
		incomplete_list = new ArrayList();
		OrderEntity mOrderEntity = null;
		// Same request, timeouts and parsing as GetFinishData, sent to ORDER_WEI_URL and filling
		// incomplete_list, and reading rows with the same JSON keys, including orderyiname.
		String turl = ConectURL.ORDER_WEI_URL;
		BasicNameValuePair b = new BasicNameValuePair("nameid", userid);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(b);
		JSONObject jsonObject;
		try {
			httpEntity = new UrlEncodedFormEntity(params);
			HttpPost post = new HttpPost(turl);
			post.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 6000);
			httpResponse = httpClient.execute(post);
			httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					inputStream));
			String line = "";
			String result = "";
			while ((line = in.readLine()) != null) {
				result += line;
			}

			JSONTokener jsonParser = new JSONTokener(result);
			jsonObject = (JSONObject) jsonParser.nextValue();
			jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				mOrderEntity = new OrderEntity();
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				mOrderEntity.setDesc(obj.getString("orderyiname"));
				mOrderEntity.setId(obj.getInt("id"));
				mOrderEntity.setOrdernum(obj.getString("ordernum"));
				mOrderEntity.setPrice(obj.getString("orderprice"));
				incomplete_list.add(mOrderEntity);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(88);
		} finally {
			try {
				if (null != this.inputStream) {
					inputStream.close();
					inputStream = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class OrderListAdapter extends BaseAdapter {
		private List<OrderEntity> mResults;
		private LayoutInflater mInflater;

		/**
		 * The adapter keeps the given list object itself, not a copy; a null list becomes an empty
		 * one, so getCount returns 0 instead of throwing.
		 */
		public OrderListAdapter(List<OrderEntity> orderList) {
			if (orderList != null) {
				mResults = orderList;
			} else {
				mResults = new ArrayList();
			}
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mResults.size();
		}

		@Override
		public Object getItem(int position) {
			return mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates its views once and attaches one pay listener; recycled rows reuse
			// both. The listener looks up the row's position only when clicked, so it still finds
			// the right order after the row is reused for another position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.order_list_item, null);
				holder = new ViewHolder();
				holder.order_status = (TextView) convertView
						.findViewById(R.id.order_status);
				holder.order_id = (TextView) convertView
						.findViewById(R.id.order_id);
				holder.order_desc = (TextView) convertView
						.findViewById(R.id.order_desc);
				holder.pay_info = (TextView) convertView
						.findViewById(R.id.pay_info);
				holder.product_pay_btn = (Button) convertView
						.findViewById(R.id.product_pay_btn);
				holder.order_date = (TextView) convertView
						.findViewById(R.id.order_date);
				holder.product_pay_btn
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.product_pay_btn) {
									// Gives the list position of the row that holds the button, or
									// INVALID_POSITION if the view is no longer part of the list.
									int pos = mDisplay.getPositionForView(v);
									if (pos != AdapterView.INVALID_POSITION) {
										OrderEntity mOrder = mResults.get(pos);
										if (mOrder != null) {
											Intent mIntent = new Intent(
													OrderListActivity.this,
													AlipayActivity.class);
											Bundle bundle = new Bundle();
											// AlipayActivity receives these four strings in a
											// bundle stored under the extra key "order".
											bundle.putString("name", "orderList");
											bundle.putString("ordernum", mOrder.getOrdernum());
											bundle.putString("orderdesc", mOrder.getDesc());
											bundle.putString("orderprice", mOrder.getPrice());
											mIntent.putExtra("order", bundle);
											startActivity(mIntent);
										}
									}
								}
							}
						});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The date comes from the order number, which starts with a millisecond time. For
			// "1400000000123456" the first 13 characters give 1400000000123, and dividing by 1000
			// and multiplying back gives 1400000000000, dropping the milliseconds. A number of 13
			// characters or fewer is parsed whole, and any non-digit makes Long.valueOf throw.
			OrderEntity entity = mResults.get(position);
			String orderno = entity.getOrdernum();
			// 截取只有前13位的单号，后面位数为不是毫秒的时间
			if (orderno.length() > 13) {
				orderno=orderno.substring(0, 13);
			}
			// 毫秒到秒，去掉后3位，再*1000 转换成毫秒
			long second = Long.valueOf(orderno) / 1000 * 1000;
			// A new formatter is made for each row; the fixed GMT+08:00 zone makes the shown time
			// the same whatever the device's zone is.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			String date = sdf.format(new Date(second));
			// Reads the activity's current select_finish, not a value stored in the adapter.
			// INVISIBLE hides the pay button on completed orders while keeping its space in the
			// row layout.
			if (select_finish) {
				holder.order_status.setText("已完成");
				holder.order_id.setText("订单号：" + entity.getOrdernum());
				holder.order_desc.setText(entity.getDesc());
				holder.pay_info.setText("实付款：￥" + entity.getPrice());
				holder.order_date.setText(date);
				holder.product_pay_btn.setVisibility(View.INVISIBLE);
			} else {
				holder.order_status.setText("未完成");
				holder.order_id.setText("订单号：" + entity.getOrdernum());
				holder.order_desc.setText(entity.getDesc());
				holder.pay_info.setText("未付款：￥" + entity.getPrice());
				holder.order_date.setText(date);
				holder.product_pay_btn.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Caches the six child views of a row in its tag, so a recycled row is refilled without
		 * calling findViewById again.
		 */
		class ViewHolder {
			TextView order_status;// 完成状态
			TextView order_id;// 订单号
			TextView order_desc;// 订单描述
			TextView pay_info;// 支付状态
			TextView order_date;// 订单日期
			Button product_pay_btn;// 支付按钮

		}
	}

}
