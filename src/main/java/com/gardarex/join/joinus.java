/*
 * Logs a franchisee in. The button checks for an active network and for both fields being
 * non-empty after trimming, disables itself, and posts the name and the MD5 of the password on a
 * background thread. The server's arg field decides the outcome: on 1 the returned nameid is kept
 * in the static jonameid, where other classes can read it, and joinusstudent replaces this screen.
 * mHandler re-enables the button for every reply, then shows a mismatch or timeout toast as
 * needed.
 */
package com.gardarex.join;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.login.login;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 加盟商登录：成功后记下加盟商的jonameid，打开学员管理。
 */
public class joinus extends Activity {
	/**
	 * Static, so it outlives this activity; it is empty until a login succeeds and is written only
	 * on success.
	 */
	public static String jonameid = "";
	EditText joinusname, joinuspass;
	Button back, joinusButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinus);
		ExitApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.biaoti)).setText("加盟商登录");
		joinusname = (EditText) findViewById(R.id.joinusname);
		joinuspass = (EditText) findViewById(R.id.joinuspass);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinus.this.finish();
			}
		});
		joinusButton = (Button) findViewById(R.id.joinusButton);
		joinusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActiveNetworkInfo returns null when no network is connected, so no request is
				// attempted.
				if (((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null) {
					Toast.makeText(joinus.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				// Trimmed, so a field holding only spaces counts as empty.
				final String name = joinusname.getText().toString().trim();
				final String pass = joinuspass.getText().toString().trim();
				if (name.equals("")) {
					Toast.makeText(joinus.this, "账户不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (pass.equals("")) {
					Toast.makeText(joinus.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Stays disabled until mHandler answers, so repeated taps cannot start parallel
				// logins.
				joinusButton.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The password is hashed by login.MD5 before it is sent.
						logindata(name, login.MD5(pass));
					}
				}).start();
			}
		});
	}

	private void logindata(String name, String pass) {
		InputStream inputStream = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("loginname", name));
			parameters.add(new BasicNameValuePair("password", pass));
			HttpPost httpPost = new HttpPost(ConectURL.JOINUSLOIN_URL);
			// UTF-8 keeps non-ASCII names intact in the form body.
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// 4000 ms to connect and 6000 ms waiting for data; a timeout throws and ends in
			// message 888.
			httpClient.getParams().setParameter("http.connection.timeout", 4000);
			httpClient.getParams().setParameter("http.socket.timeout", 6000);
			inputStream = httpClient.execute(httpPost).getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			String JsonData = "";
			while (null != (line = bufferedReader.readLine())) {
				JsonData = JsonData + line;
			}
			JSONObject jsonObject = (JSONObject) new JSONTokener(JsonData).nextValue();
			// arg 1 means success and any other number a wrong name or password; a missing arg or
			// nameid throws and is reported as a timeout (888).
			if (jsonObject.getInt("arg") == 1) {
				// Written on the worker thread before message 99 is sent, so it is set by the time
				// joinusstudent starts.
				jonameid = jsonObject.getString("nameid");
				mHandler.sendEmptyMessage(99);
			} else {
				mHandler.sendEmptyMessage(88);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(888);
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

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Re-enabled first, for every message, so the button works again whatever the outcome.
			joinusButton.setEnabled(true);
			switch (msg.what) {
			case 99:
				startActivity(new Intent(joinus.this, joinusstudent.class));
				// Finishing removes the login screen from the back stack, so back from
				// joinusstudent does not return here.
				finish();
				break;
			case 88:
				Toast.makeText(joinus.this, "用户名与密码不匹配", Toast.LENGTH_SHORT).show();
				break;
			case 888:
				Toast.makeText(joinus.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
