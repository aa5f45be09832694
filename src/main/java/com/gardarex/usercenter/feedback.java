/*
 * Lets a logged-in user submit up to 100 characters of feedback to a server, and reports the
 * result with toasts and dialogs. A tap on the submit button runs the checks on the UI thread. It
 * then Base64-encodes the text into the shared field backxinxi and starts a thread that calls
 * sendFeedback. That thread touches no views: it posts message codes to mHandler, which runs on
 * the main thread, opens or closes the loading dialog held in mDialog, and shows the outcome.
 */
package com.gardarex.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

public class feedback extends Activity implements View.OnClickListener {
	private TextView back, tv_title;
	EditText feed_text;
	Button feed;
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	private InputStream inputStream = null;
	/**
	 * Login flag from the userInfo preferences, read only in initView; 1 means logged in, and any
	 * other value, including the default 0, leads a submit tap to the login prompt.
	 */
	private int is_logon;
	private Dialog mDialog;
	private SharedPreferences sp;
	byte[] bytesGBK = null;
	TextView right_text;
	String[] xinxi;
	/**
	 * nameid is the stored USER_ID, null when absent. backxinxi is written with the encoded text
	 * before the worker thread starts, and that thread reads it.
	 */
	String nameid, backxinxi;

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.title);
		right_text = (TextView) findViewById(R.id.right_text);
		tv_title.setText("用户反馈");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		is_logon = sp.getInt("IS_ONLINE", 0);
		nameid = sp.getString("USER_ID", null);
		feed_text = (EditText) findViewById(R.id.feed);
		feed = (Button) findViewById(R.id.feedxinxi);
		feed.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		ExitApplication.getInstance().addActivity(this);
		initView();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Created on the main thread, so messages are handled there in the order sent: 2 opens the
	 * loading dialog, 3 closes it, 7 and 8 report the server's answer, and 1 reports any failed
	 * request.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(feedback.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				// A failure sends only message 1, so the loading dialog is closed from here.
				mHandler.sendEmptyMessage(3);
				break;
			case 2:
				showRoundProcessDialog(feedback.this,
						R.layout.loading_process_dialog_anim3);
				break;
			case 3:
				mDialog.dismiss();
				break;
			case 7:
				ShowToast("信息提交成功");
				// The text is cleared only on success, so after a failure it stays for another
				// try.
				feed_text.setText("");
				ShowFinishDialog();
				break;
			case 8:
				ShowToast("信息提交失败");
				break;
			}
		}

	};

	private void ShowFinishDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您的建议是我们成长的动力，感谢您的宝贵意见！").setPositiveButton("确定", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedxinxi:
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				Toast.makeText(feedback.this, "当前的网络连接不可用",
						Toast.LENGTH_SHORT).show();
			} else {
				// With no active network or while logged out, a tap shows a toast and never opens
				// the loading dialog.
				if (is_logon == 1) {
					// The loading dialog opens before validation, so each rejecting branch below
					// sends 3 to close it again.
					mHandler.sendEmptyMessage(2);
					backxinxi = feed_text.getText().toString();
					if (backxinxi.trim().equals("")) {
						Toast.makeText(feedback.this, "反馈信息不能为空",
								Toast.LENGTH_LONG).show();
						mHandler.sendEmptyMessage(3);
					} else {
						// Length counts UTF-16 chars before encoding: 100 passes and 101 is
						// rejected.
						if (backxinxi.length() > 100) {
							Toast.makeText(feedback.this, "当前文本过长...",
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(3);
						} else {
							// getBytes uses the platform default charset. The DEFAULT flag breaks
							// the output every 76 characters and ends it with a newline, so "ab"
							// becomes "YWI=\n".
							backxinxi = Base64.encodeToString(backxinxi
									.getBytes(), Base64.DEFAULT);
							// The request runs off the main thread because Android forbids network
							// calls on it.
							Thread t = new Thread(new Runnable() {

								@Override
								public void run() {
									sendFeedback();
								}
							});
							t.start();
						}
					}

				} else {
					Toast.makeText(feedback.this, "请先登录",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}

	}

	// Posts the encoded feedback and reports the server's "arg" result to the handler.
	private void sendFeedback() {
		String url = ConectURL.CENTERFEED_URL;
		BasicNameValuePair b_pair = new BasicNameValuePair("mess", backxinxi);
		BasicNameValuePair b_pair4 = new BasicNameValuePair("nameid", nameid);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(b_pair);
		params.add(b_pair4);
		try {
			// httpEntity first carries the request form, then is reassigned to the response body.
			httpEntity = new UrlEncodedFormEntity(params);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(httpEntity);
			HttpClient httpclient = new DefaultHttpClient();
			httpResponse = httpclient.execute(httpPost);
			httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream));
			// Lines are joined without separators, so a body split over lines becomes one JSON
			// string.
			String line, json = "";
			while ((line = br.readLine()) != null) {
				json += line;
			}

			JSONTokener jsonParser = new JSONTokener(json);
			// A body that is not a JSON object, or that lacks an integer arg, throws here and
			// lands in the catch.
			JSONObject js = (JSONObject) jsonParser.nextValue();
			int arg = js.getInt("arg");
			// Both 7 and 8 are followed by 3, so the result appears before the loading dialog
			// closes.
			if (arg == 1) {
				mHandler.sendEmptyMessage(7);
				mHandler.sendEmptyMessage(3);

			} else {
				mHandler.sendEmptyMessage(8);
				mHandler.sendEmptyMessage(3);

			}
		} catch (Exception e) {
			// Any exception, from connecting, reading or parsing, becomes message 1 and its
			// timeout toast.
			e.printStackTrace();
			mHandler.sendEmptyMessage(1);

		} finally {
			try {
				// The stream is closed whether or not the request succeeded; it stays null when
				// execute threw.
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void showRoundProcessDialog(Context mContext, int layout) {
		// Each call builds a new dialog and overwrites mDialog, so message 3 closes only the
		// latest one.
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();
		// Set after show because AlertDialog installs its own layout when first shown, and this
		// call replaces it.
		mDialog.setContentView(layout);
	}

	public void ShowToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

}
