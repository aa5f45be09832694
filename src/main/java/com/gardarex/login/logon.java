/*
 * Registers a new user account. onClick validates on the main thread: active network, non-empty
 * account and password, password at most 30 characters, and a confirmation equal to the password;
 * each failed check shows a toast and stops. It then disables the button and runs DoLogon on a new
 * thread, which posts the account, the MD5 of the password and the trimmed phone, email, xingming,
 * add and youbian fields to LOGON_URL. The server's arg decides whether mHandler closes the screen
 * or reports the account as taken; any exception is reported as a timeout.
 */
package com.gardarex.login;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.R;

/**
 * 用户注册
 */
public class logon extends Activity implements View.OnClickListener {
	/**
	 * Only username, password and confirm are checked; the other fields are sent as typed, even
	 * when empty.
	 */
	private EditText username, password, confirm, mobile, email, xingming, add, youbian;
	private Button btn_logon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logon);
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		username = (EditText) findViewById(R.id.edit_username);
		password = (EditText) findViewById(R.id.editpass);
		confirm = (EditText) findViewById(R.id.editpass_confirm);
		mobile = (EditText) findViewById(R.id.editmobile);
		email = (EditText) findViewById(R.id.editemail);
		xingming = (EditText) findViewById(R.id.editxingming);
		add = (EditText) findViewById(R.id.editadd);
		youbian = (EditText) findViewById(R.id.edityoubian);
		btn_logon = (Button) findViewById(R.id.logon_activity_btn);
		// The activity itself is the listener and btn_logon is the only view registered, so
		// onClick needs no id check.
		btn_logon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is connected, so no request is
		// attempted.
		if (manager.getActiveNetworkInfo() == null) {
			Toast.makeText(logon.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		final String user = username.getText().toString().trim();
		final String pass = password.getText().toString().trim();
		if (user.equals("")) {
			Toast.makeText(logon.this, "账户不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (pass.equals("")) {
			Toast.makeText(logon.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Measured on the trimmed text, so leading and trailing spaces neither count nor get sent.
		if (pass.length() > 30) {
			Toast.makeText(logon.this, "密码长度不能大于30", Toast.LENGTH_SHORT).show();
			return;
		}
		// The confirmation is trimmed too, so "abc " and "abc" match.
		if (!pass.equals(confirm.getText().toString().trim())) {
			Toast.makeText(logon.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stays disabled until mHandler answers, so repeated taps cannot send several
		// registrations.
		btn_logon.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the digest reaches the server; the 30-character limit applies to the plain
				// password.
				DoLogon(user, login.MD5(pass));
			}
		}).start();
	}

	private void DoLogon(String user, String pass) {
		InputStream inputStream = null;
		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("loginname", user));
			nameValuePair.add(new BasicNameValuePair("password", pass));
			// These EditTexts are read on the worker thread, after the checks already ran on the
			// main thread.
			nameValuePair.add(new BasicNameValuePair("phone", mobile.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("email", email.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("xingming", xingming.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("add", add.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("youbian", youbian.getText().toString().trim()));
			HttpPost post = new HttpPost(ConectURL.LOGON_URL);
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			// No connection or socket timeout is set on this client, unlike the login requests.
			HttpEntity httpEntity = new DefaultHttpClient().execute(post).getEntity();
			inputStream = httpEntity.getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			String json = "";
			while ((line = in.readLine()) != null) {
				json += line;
			}
			JSONObject result = (JSONObject) new JSONTokener(json).nextValue();
			// arg 1 gives 99 (registered); any other value gives 88, shown as the account already
			// being taken.
			mHandler.sendEmptyMessage(result.getInt("arg") == 1 ? 99 : 88);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a reply without arg, becomes 888.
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
		public void handleMessage(Message msg) {
			// Re-enabled first, for every message, so a failed attempt can be retried.
			btn_logon.setEnabled(true);
			switch (msg.what) {
			case 99:
				Toast.makeText(logon.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
				// Finishing returns to the previous screen so the user can log in there.
				finish();
				break;
			case 88:
				Toast.makeText(logon.this, "该账户已被注册", Toast.LENGTH_SHORT).show();
				break;
			case 888:
				Toast.makeText(logon.this, "连接超时请重新注册", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
