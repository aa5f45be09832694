/*
 * Shows one page of a student's orders. On creation it posts the id held in studentorder to one of
 * two addresses on a background thread, turns the JSON "list" into two-line rows and hands them to
 * the UI thread through mHandler. Whether url or url1 is used depends on studentorder.studentpan
 * being "0". Subclasses change only url, url1 and row in their constructors. Tapping a row opens
 * joinusorderinfo with the id and neirong of the matching JSON item, so list positions must line
 * up with jsonArray indices.
 */
package com.gardarex.join;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * studentorder的第一页：学员已完成的订单。另外三页只换地址和行布局。
 * studentpan为"0"时取学员自己的订单，否则取...1_URL。点一行打开订单详情joinusorderinfo。
 */
public class OneExerciseListAct1 extends Activity {
	/**
	 * Package-private so subclasses can replace url, url1 and row before onCreate runs.
	 */
	String url = ConectURL.JOINUSSTUDENTWEIYI_URL;
	String url1 = ConectURL.JOINUSSTUDENTWEIYI1_URL;
	/**
	 * Row layout for the SimpleAdapter; it needs views with the ids joinustitle and joinusstate.
	 */
	int row = R.layout.studentorder_item;
	private ListView listview;
	/**
	 * Set by the worker thread and read by the click listener; rows are added in the same order as
	 * its items, so a row position is also an index into it.
	 */
	JSONArray jsonArray;
	/**
	 * Filled on the worker thread and bound to the list only after message 99, so the adapter
	 * never sees it half built.
	 */
	final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinusstudentinfo);
		ExitApplication.getInstance().addActivity(this);
		listview = (ListView) findViewById(R.id.joinuslistview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes jsonArray directly because the rows were built from it
				// in order.
				JSONObject listItem = jsonArray.optJSONObject(position);
				Bundle bundle = new Bundle();
				bundle.putInt("studentid", listItem.optInt("id"));
				bundle.putString("studentname", listItem.optString("neirong"));
				// Both values go into a nested Bundle stored under the "student" extra rather than
				// as separate extras.
				startActivity(new Intent(OneExerciseListAct1.this, joinusorderinfo.class).putExtra("student", bundle));
			}
		});
		// The request runs off the main thread; results reach the views only through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				orderdata("0".equals(studentorder.studentpan) ? url : url1);
			}
		}).start();
	}

	private void orderdata(String uri) {
		InputStream inputStream = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// The server receives the student id as the form field nameid.
			parameters.add(new BasicNameValuePair("nameid", studentorder.studentid));
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(new UrlEncodedFormEntity(parameters));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// 4000 ms to connect and 6000 ms waiting for data; a timeout throws and ends in
			// message 88.
			httpClient.getParams().setParameter("http.connection.timeout", 4000);
			httpClient.getParams().setParameter("http.socket.timeout", 6000);
			inputStream = httpClient.execute(httpPost).getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			String JsonData = "";
			// readLine drops line breaks, which the JSON parser does not need.
			while (null != (line = bufferedReader.readLine())) {
				JsonData = JsonData + line;
			}
			// If the body is not a JSON object the cast throws, which also ends in message 88.
			JSONObject jsonObject = (JSONObject) new JSONTokener(JsonData).nextValue();
			jsonArray = jsonObject.getJSONArray("list");
			// getString throws on a missing bianhao, neirong or jiage, which aborts the whole
			// list, not just that row.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject listItem = jsonArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", "订单编号:" + listItem.getString("bianhao"));
				map.put("state", "订单内容:" + listItem.getString("neirong") + "  价格:" + listItem.getString("jiage") + "元");
				dataList.add(map);
			}
			// 99 means the rows are ready; every exception instead sends 88, shown as a timeout
			// toast.
			mHandler.sendEmptyMessage(99);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(88);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 99:
				// Maps the "title" and "state" keys of each row map onto the two text views of the
				// row layout.
				listview.setAdapter(new SimpleAdapter(OneExerciseListAct1.this, dataList, row,
						new String[] { "title", "state" }, new int[] { R.id.joinustitle, R.id.joinusstate }));
				break;
			case 88:
				Toast.makeText(OneExerciseListAct1.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
