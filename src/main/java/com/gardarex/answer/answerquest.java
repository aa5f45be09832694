/*
 * Lets a logged-in user submit a titled question. onClick checks for a network, the login state
 * and non-empty trimmed fields, Base64-encodes both texts and starts a worker thread running
 * data(). data() posts them to the server and reports back through mHandler. On success (99) the
 * handler stores a plain-text copy through answerdata, which is what answer lists, then closes the
 * loading dialog and shows a toast. Rejection (97) and errors (88) only close the dialog and show
 * a toast.
 */
package com.gardarex.answer;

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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.database.teacherdb;
import com.gardarex.user.User;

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
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class answerquest  extends Activity implements OnClickListener{
	private TextView back;
	TextView tv_title,right_text;
	String id="";
    Button answerbutton;
    /**
     * Set on the main thread in onClick before the worker thread starts, then read by data().
     * After encoding they hold Base64 text, not what the user typed.
     */
    String title,quest;
    EditText answertitle,answerquest;
    teacherdb answer=new teacherdb(this);
    private Dialog mDialog;
    private HttpResponse httpResponse=null;
	private HttpEntity httpEntity=null;
	private InputStream inputStream=null;
	private SharedPreferences sp;
	private int is_logon;
	String nameid="";
	int bookid;
	int courseid;
	JSONArray jsonArray;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerquest);
		ExitApplication.getInstance().addActivity(this);
		initView();
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
              finish();
			}
		});
	}

	private void initView() {
		back=(TextView) findViewById(R.id.back);
		tv_title=(TextView) findViewById(R.id.title);
		right_text=(TextView) findViewById(R.id.right_text);
		tv_title.setText("提问");
		answerbutton=(Button) findViewById(R.id.answerbutton);
		answerbutton.setOnClickListener(this);
		answertitle=(EditText) findViewById(R.id.answertitle);
		answerquest=(EditText) findViewById(R.id.answerquest);
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		is_logon=sp.getInt("IS_ONLINE", 0);
		nameid=sp.getString("USER_ID", null);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answerbutton:
			 //判断网络连接可用
			 ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			 if(networkInfo==null){
				 Toast.makeText(answerquest.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
			 }else {
				 if (is_logon==1) {
					    title=answertitle.getText().toString().trim();
						if (title.equals("")) {
							Toast.makeText(answerquest.this, "问题标题不能为空", Toast.LENGTH_SHORT).show();
							// break leaves the switch case, so nothing is encoded or sent when a
							// field is empty.
							break;
						}
						quest=answerquest.getText().toString().trim();
						if (quest.equals("")) {
							Toast.makeText(answerquest.this, "问题内容不能为空", Toast.LENGTH_SHORT).show();
							break;
						}
						// getBytes uses the platform default charset. Base64.DEFAULT wraps output
						// at 76 characters and adds a trailing newline, and UrlEncodedFormEntity
						// then percent-encodes those characters.
						title=Base64.encodeToString(title.getBytes(),Base64.DEFAULT);
						quest=Base64.encodeToString(quest.getBytes(), Base64.DEFAULT);
						
						mHandler.sendEmptyMessage(2);
			            //启动线程向服务器发送数据
			            Thread t = new Thread(new Runnable(){
			                public void run(){
			                	data();
			                }
			            });
			            t.start(); 
					
				}else {
					Toast.makeText(answerquest.this, "请先登录", Toast.LENGTH_SHORT).show();
				}
			}
			 break;
		default:
			break;
		}
	}
	/**
	 * Posts nameid, the encoded title, the encoded question and is_answer="1" as form fields. The
	 * reply must be a JSON object whose integer "arg" is 1 for success (99); any other value gives
	 * 97.
	 */
	private void data(){
		String url=ConectURL.ANSWERQUESTTITLE_URL; 
		List<NameValuePair> param=new ArrayList<NameValuePair>();
		NameValuePair pair1=new BasicNameValuePair("nameid", nameid);
		NameValuePair pair2=new BasicNameValuePair("questtitle", title);
		NameValuePair pair3=new BasicNameValuePair("quest", quest);
		NameValuePair pair5=new BasicNameValuePair("is_answer", "1");
		param.add(pair1);
		param.add(pair2);
		param.add(pair3);
		param.add(pair5);
		try {
			//执行提交
			httpEntity=new UrlEncodedFormEntity(param);
			HttpPost httpPost=new HttpPost(url);
			httpPost.setEntity(httpEntity);
			HttpClient httpClient=new DefaultHttpClient();
			// The connection must open within 4000 ms, and a read fails after 6000 ms without
			// data. A timeout lands in the catch and posts 88.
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
			if (result.getInt("arg")==1) {
				mHandler.sendEmptyMessage(99);
			}else {
				mHandler.sendEmptyMessage(97);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(88);
		}finally {
			try {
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
	 * Called from the handler only after the server has accepted the question. It rereads the
	 * EditTexts rather than title and quest, so the database stores the readable text, tied to the
	 * user through setId(nameid).
	 */
	public  void answerdata(){
		    User use=new User();
		    use.setId(nameid);
		    use.setAnswerquest(answerquest.getText().toString().trim());
		    use.setAnswertitle(answertitle.getText().toString().trim());
			answer.answeradd(use);
		}
	/**
	 * This Handler is created on the main thread, so data()'s messages are handled where the views
	 * and the dialog may be touched.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				showRoundProcessDialog(answerquest.this, R.layout.loading_process_dialog_anim3);
				break;
			case 33:
				mDialog.dismiss();
				break;
			case 88:
				// The dismiss is queued as 33 rather than called directly, the same way 97 and 99
				// close the dialog.
				mHandler.sendEmptyMessage(33);
				Toast.makeText(answerquest.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			case 97:
				mHandler.sendEmptyMessage(33);
				Toast.makeText(answerquest.this, "问题提交失败,请重试", Toast.LENGTH_SHORT).show();
				break;
			case 99:
				// The local row is written only here, so a question the server did not accept
				// never appears in answer's list.
				answerdata();
				mHandler.sendEmptyMessage(33);
				Toast.makeText(answerquest.this, "问题提交成功,请等待老师问您解答", Toast.LENGTH_SHORT).show();
				
				break;

			default:
				break;
			}
		}
	};
	public void showRoundProcessDialog(Context mContext, int layout) { 
	

		// There is no setCancelable(false) call, so the back key can close this dialog while the
		// request is still running; the later 33 then dismisses it again.
		mDialog = new AlertDialog.Builder(mContext).create(); 
		mDialog.show();
		mDialog.setContentView(layout); 
	} 
}
