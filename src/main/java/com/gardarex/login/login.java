/*
 * Signs a user in. onClick checks connectivity and both inputs, hashes the password unless it is
 * 32 characters long, and runs DoLogin on a new thread. DoLogin posts the name and password as a
 * form, parses the JSON reply and fills the public static account fields. It reaches the UI only
 * through mHandler codes: 2 shows the loading dialog, 99 saves the session and leaves, and 88 and
 * 888 dismiss the dialog with a toast. The "from" value decides whether a successful login opens
 * MainActivity.
 */
package com.gardarex.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.MainActivity;
import com.gardarex.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own click listener for the login button and the two text links, and onClick switches
 * on the clicked view's id.
 */
public class login extends Activity implements View.OnClickListener{
	private Dialog mDialog;
	/**
	 * Working copy of the count kept in the "number" preferences. It is reloaded and incremented
	 * on each successful login.
	 */
	int number = 0;
	private TextView tv_registe,tv_forget;
	private SharedPreferences sp;
	private Button btn_login_activity;
	EditText username,passwrod;
	private TextView back,title,right_text;
	private String from;
	String user;
	String pass;
	/**
	 * DoLogin fills these from a successful reply. Being public static, they keep the account data
	 * after this activity finishes.
	 */
	public static String nameid="";
    public static String name="";
    public static String num="";
    public static int amount=0;
    public static int integral=0;
    public static int cash=0;
    String chaoshi ="";
	  @Override
	  public void onCreate(Bundle savedInstanceState){   
	      super.onCreate(savedInstanceState);   
	      setContentView(R.layout.login);
	      ExitApplication.getInstance().addActivity(this);
	      initView();
	      initData();
	      // Must be set before any login message reaches mHandler, because code 99 writes through
	      // this field.
	      sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	      sp.getString("AUTO_ISCHECK", "");
	      // Prefills the name saved by the last successful login, or leaves the field empty if
	      // none was saved.
	      username.setText(sp.getString("USER_NAME", ""));
	      back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					login.this.finish();
				}
			});
	  }
	  private void initView()
	    {
		  username = (EditText) findViewById(R.id.login_user);
		  passwrod = (EditText) findViewById(R.id.login_passwd);
		  btn_login_activity = (Button) findViewById(R.id.login_activity_btn);
		  tv_registe = (TextView) findViewById(R.id.login_zuce_tv);
		  tv_forget = (TextView) findViewById(R.id.login_repasswd_tv);
		  btn_login_activity.setOnClickListener(this);
		  tv_registe.setClickable(true);
		  tv_registe.setOnClickListener(this);
		  tv_forget.setClickable(true);
		  tv_forget.setOnClickListener(this);
		  
		  back = (TextView) findViewById(R.id.back);
		  title = (TextView) findViewById(R.id.title);
		  right_text = (TextView) findViewById(R.id.right_text);
	    }
	  private void initData()
	    {
	     
		   title.setText("用户登录");
		 
		   // Without a "params" bundle, the caller is taken to be the main screen.
		   Bundle params = getIntent().getBundleExtra("params");
		   if(params==null){
			   from = "main";
		   }else{
		   from = params.getString("from");}
	    }
	  @Override
	  public void onClick(View v) {
	      switch (v.getId()) {
	      case R.id.login_activity_btn:
	          ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	          NetworkInfo networkInfo = manager.getActiveNetworkInfo();
	         // Only checks that some active network exists. If there is none, no request is made.
	         if (networkInfo == null) {
	     		Toast.makeText(login.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
	     		return;
	     	}
	          user = username.getText().toString().trim();
	          if(user.equals("")){
	        	  Toast.makeText(login.this, "账户不能为空", Toast.LENGTH_SHORT).show();
	        	  return;
	          }
	          if(passwrod.getText().toString().trim().equals("")){
	        	  Toast.makeText(login.this, "密码不能为空", Toast.LENGTH_SHORT).show();
	        	  return;
	          }
	          // a 32-character input is taken as an already hashed password
	          if(passwrod.getText().toString().trim().length()==32){
	        	  pass = passwrod.getText().toString().trim();
	          }
	          else {
				// Reached only for lengths other than 32. So 31 is rejected as too long, while 30
				// or fewer is hashed: a 5-character password becomes a 32-digit hex digest.
				if (passwrod.getText().toString().trim().length()>30) {
					Toast.makeText(login.this, "密码长度不能大于30", Toast.LENGTH_SHORT).show();
		        	  return;
				}
				pass =MD5(passwrod.getText().toString().trim());
			}
	          // Code 2 is queued before the worker starts, so the handler shows the dialog ahead
	          // of any result message.
	          mHandler.sendEmptyMessage(2);
	          // The network call runs off the main thread, and DoLogin reports back only through
	          // mHandler.
	          Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						DoLogin();
					}
	        	  
	          });
	          t.start();
	          break;
	          
	      case R.id.login_zuce_tv:
	          Intent it = new Intent(login.this, logon.class);
		      startActivity(it);
	          break;
	         
	      default:
	          break;
	      }
	  }
	  /**
	   * These are fields so the finally block can close the stream. inputStream is reset to null
	   * after closing.
	   */
	  private HttpResponse httpResponse = null;
		private HttpEntity httpEntity = null;
		private InputStream inputStream = null;
		private void DoLogin() {
			String url = ConectURL.LOGIN_URL;
			try {
				// Re-reading the default-encoded bytes as ISO-8859-1 maps each byte to one char.
				// The form entity, which encodes in ISO-8859-1 by default, then sends those bytes
				// unchanged.
				BasicNameValuePair bnvp1 = new BasicNameValuePair("loginname",new String(user.getBytes(), "ISO8859-1"));
				BasicNameValuePair bnvp2 = new BasicNameValuePair("password",pass);

				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(bnvp1);
				nameValuePair.add(bnvp2);

				HttpEntity entity = new UrlEncodedFormEntity(nameValuePair);
				HttpPost post = new HttpPost(url);
				post.setEntity(entity);

				httpResponse = new DefaultHttpClient().execute(post);
				httpEntity = httpResponse.getEntity();

				inputStream = httpEntity.getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						inputStream));
				String line = "";
				String json = "";
				// Lines are joined without separators, which cannot alter JSON because raw line
				// breaks there are only whitespace.
				while ((line = in.readLine()) != null) {

					json += line;

				}
				JSONTokener jsonParser = new JSONTokener(json);
				// 此时还未读取任何json文本，直接读取为JSONObject对象
				JSONObject result = (JSONObject) jsonParser.nextValue();
				// Only arg equal to 1 counts as success, and any other value sends 88. A reply
				// that is not an object, or lacks a key, throws and ends in 888.
				int arg = result.getInt("arg");
				if (arg == 1) {
					nameid = result.getString("nameid");
					name = result.getString("loginname");
					num = result.getString("num");
					amount = result.getInt("amount");
					integral = result.getInt("integral");
					cash = result.getInt("cash");
					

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
						inputStream = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
	  /**
	   * Runs on the activity's main thread, so the worker's results reach dialogs and toasts here.
	   * Codes 99, 88 and 888 each dismiss the mDialog that code 2 created.
	   */
	  private Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 99: 
				
					SharedPreferences.Editor editor = sp.edit();

					// Saves the typed name, the server id and the value that was sent as the
					// password, and marks the user online.
					editor.putString("USER_NAME", user);
					editor.putString("USER_ID", nameid);
					editor.putString("PASSWORD", pass);
					editor.putInt("IS_ONLINE", 1);
			
					editor.commit();
					
				
			    	SharedPreferences longnotes = getSharedPreferences("longnotes",
			    			MODE_PRIVATE);
					SharedPreferences.Editor ed = longnotes.edit();
					ed.putString("notes", "1");
					ed.commit();
					

					// This local sp hides the field sp, so only this block touches the "number"
					// file.
					SharedPreferences sp = getSharedPreferences("number",
							MODE_PRIVATE);
					// number serves as both the default and the target, so a stored count wins
					// when present: a stored 3 becomes 4.
					number = sp.getInt("number", number);
					number++;
					SharedPreferences.Editor editor1 = sp.edit();
					editor1.putInt("number", number);
					editor1.commit();
					mDialog.dismiss();
				
					// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
					// MainActivity in the task. Any other caller simply gets control back when
					// this activity finishes.
					if(from.equals("main")){
					  Intent it = new Intent(login.this, MainActivity.class);
					  it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			          startActivity(it);
					}
					finish();
					break;
				case 888:
					mDialog.dismiss();
					Toast.makeText(login.this, "连接超时请重新登录", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					 showRoundProcessDialog(login.this,R.layout.loading_process_dialog_anim8);
					break;
				case 88:
					mDialog.dismiss();
					Toast.makeText(login.this, "用户名与密码不匹配", Toast.LENGTH_SHORT).show();
					break;
				  
				}
			}
		};	
		/**
		 * setCancelable(false) stops the user from dismissing the dialog, so it closes only
		 * through a handler message.
		 */
		public void showRoundProcessDialog(Context mContext, int layout) {
			mDialog = new AlertDialog.Builder(mContext).create();
			mDialog.show();	
			mDialog.setContentView(layout);
			  mDialog.setCancelable(false);
		}
		 /**
		  * Returns 32 lowercase hex digits, or an empty string if MD5 is unavailable.
		  */
		 public static String MD5(String s) { 
			 MessageDigest mdInst;
			try {
				mdInst = MessageDigest.getInstance("MD5");
			} catch (Exception e) {
				e.printStackTrace();
				return "";
				
			}
			    // Each char is cast to its low 8 bits, so ASCII text hashes as its ASCII bytes;
			    // for example, 'a' gives byte 0x61.
			    char[] btInput = s.toCharArray(); 
			    byte[] md = new byte[btInput.length];
			     
			    for (int j = 0; j < btInput.length; j++) { 
			    	md[j] = (byte) btInput[j];
			    } 
			    md = mdInst.digest(md);
		        StringBuffer hexValue = new StringBuffer();
		        for (int i = 0; i < md.length; i++) {
		            // Masking with 0xff maps negative bytes to 0 to 255, and values under 16 get a
		            // leading zero. Each byte therefore adds exactly two digits: 0x0a becomes
		            // "0a".
		            int val = md[i] & 0xff;
		            if (val < 16)
		                hexValue.append("0");
		            hexValue.append(Integer.toHexString(val));
		        }
		  
		        return hexValue.toString();
			}
		 /**
		  * Only the first Back press, not its key repeats, opens MainActivity and finishes this
		  * screen.
		  */
		 @Override
		  public boolean onKeyDown(int keyCode, KeyEvent event) {
		      if ((keyCode == KeyEvent.KEYCODE_BACK)
		              && (event.getRepeatCount() == 0)) {
		          Intent it = new Intent(login.this, MainActivity.class);
		          startActivity(it);
		          login.this.finish();
		          
		      }
		      return false;
		  }

		}
