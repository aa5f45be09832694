/*
 * Shows one teacher's profile: the teacher id and screen title come from the "teacher" bundle
 * extra, and the profile then comes from one of two sources. With no active network, the views are
 * filled from the local teacherdb rows. Otherwise a worker thread posts the id to the server,
 * parses the JSON reply and hands the result to the UI thread through mHandler. The worker writes
 * teachertitle_2, teacherschool, teacherinformation, imageurl, fileName and bitmap, then sends
 * message 99 on success or 5 on any exception. The handler copies those fields into the views and
 * dismisses the loading dialog. Fetched data is saved to teacherdb only when no row for the id
 * exists yet.
 */
package com.gardarex.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.answer.answerquest;
import com.gardarex.database.teacherdb;
import com.gardarex.user.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

public class teachertitle extends Activity {
	
	/**
	 * Decoded on the worker thread and shown by handler case 99; it stays null when no decodable
	 * file exists at fileName.
	 */
	Bitmap bitmap;
	/**
	 * These strings start empty and are set by teacherdata() from the JSON reply, so message 5
	 * shows only those assigned before the failure.
	 */
	String teachertitle_2="" ;
	String teacherschool="";
	String teacherinformation="";
	String imageurl="";
	

	Button back;//返回键
	TextView biaoti;//标题
	TextView teachername;//老师名字
	TextView teachersc;//老师学院专业
	TextView teacherin;//老师介绍
	ImageView teacherimage;//老师头像
	
	Button teacherdayi;
	
	
	String teacherid;//老师id
	
	String fileName;
	/**
	 * Used both for the offline read in teachertitle() and for the save in teacherin().
	 */
	teacherdb teacher = new teacherdb(this);
	private List<User> list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherint);
		ExitApplication.getInstance().addActivity(this);
		// getBundleExtra returns null when the intent carries no "teacher" bundle, and the next
		// line would then throw, so callers must supply it with teacherid and teachertitle.
		Bundle bundle=this.getIntent().getBundleExtra("teacher");
		teacherid=bundle.getString("teacherid");
		String teachertitle=bundle.getString("teachertitle");
		
		back = (Button) findViewById(R.id.back);
		biaoti = (TextView) findViewById(R.id.biaoti);
		biaoti.setText(teachertitle);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				teachertitle.this.finish();
			}
		});
		
		teachername=(TextView) findViewById(R.id.teachertitle);
		teachersc=(TextView) findViewById(R.id.teacherschool);
		teacherin=(TextView) findViewById(R.id.teacherinformation);
		teacherimage=(ImageView) findViewById(R.id.imageteacherint);
		
		
		 teacherpingjia=(Button) findViewById(R.id.teacherevaluation);
		 teacherdayi=(Button) findViewById(R.id.teacherquestion);
		
		// Queued first so the handler creates mDialog before any CLOSE_DIALOG from the offline
		// branch or the worker reaches it.
		mHandler.sendEmptyMessage(PROGRESS_DIALOG);
		Thread loadThread=new Thread(new Runnable() {
			public void run() {
				teacherdata();
			}
		});
		
		ConnectivityManager conn= (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info=conn.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when no network is active; the thread is then never
	    // started and cached rows are shown instead.
	    if (info ==null) {
	    	mHandler.sendEmptyMessage(CLOSE_DIALOG);
	    	teachertitle();
	    	Toast.makeText(teachertitle.this, "当前的网络连接不可用", Toast.LENGTH_SHORT).show();
	    }else
	    {
	       loadThread.start();
	       
	       teacherpingjia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
	       teacherdayi.setOnClickListener(new OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(teachertitle.this, answerquest.class);
			startActivity(intent);			
		}
	});
	       
	    }      
	}
	
	
	/**
	 * Every row returned for teacherid is written into the same views, so with several rows the
	 * last one wins; with an empty list the views keep their layout text.
	 */
	private void teachertitle() {
		   list = teacher.datateacher(teacherid);
		for (int i = 0; i < list.size(); i++) {
			User user = list.get(i);
			teachername.setText(user.getTeachertitle());
			teachersc.setText(user.getTeacherschool());
			teacherin.setText(user.getIntroduction());
			// imageurl holds the path of the cached image file that teacherdata() read.
			teacherimage.setImageBitmap(convertToBitmap(user.getImageurl()));
		}
	}
	/**
	 * Returns null if no file exists at url; otherwise returns whatever BitmapFactory decodes from
	 * the stream.
	 */
	public static Bitmap getLoacalBitmap(String url) {
        try {
             FileInputStream fis = new FileInputStream(url);
             return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        

          } catch (FileNotFoundException e) {
             e.printStackTrace();
             return null;
        }
   }
	
	/**
	 * Decides whether teacherdata() builds its image path under external storage or under the
	 * app's files directory.
	 */
	private boolean existSDCard() {  
	       
	    if (android.os.Environment.getExternalStorageState().equals(  
	      android.os.Environment.MEDIA_MOUNTED))  
	     return true;  
	    else 
	     return false;  
	   }  
    private Dialog mDialog;
	Button teacherpingjia;
	    /**
	     * The custom layout is set after show(), and the dialog is kept in mDialog so CLOSE_DIALOG
	     * can dismiss it.
	     */
	    public void showRoundProcessDialog(Context mContext, int layout) {  
          mDialog = new AlertDialog.Builder(mContext).create();  
          mDialog.show();  	  
          mDialog.setContentView(layout);  
      } 
	    
	    
	  
	private static final int PROGRESS_DIALOG = 2;
	private static final int CLOSE_DIALOG = 3;

	/**
	 * Created on the main thread at field initialisation, so handleMessage runs on the UI thread
	 * and the worker reaches the views only through these messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_DIALOG:
				showRoundProcessDialog(teachertitle.this,R.layout.loading_process_dialog_anim5);
				break;
			case CLOSE_DIALOG:
				mDialog.dismiss();
				break;
			// Failure path from teacherdata(); the dialog is closed through a further queued
			// message rather than directly.
			case 5:
				teachername.setText(teachertitle_2);
				teachersc.setText(teacherschool);
				teacherin.setText(teacherinformation);
				mHandler.sendEmptyMessage(CLOSE_DIALOG);
				Toast.makeText(teachertitle.this, "连接超时", Toast.LENGTH_SHORT)
						.show();
				break;
			case 98:
				teacherimage.setImageBitmap(bitmap);
				break;
			// Success path; it runs after teacherdata() has set every field it reads, because 99
			// is sent last.
			case 99:
				teachername.setText(teachertitle_2);
				teachersc.setText(teacherschool);
				teacherin.setText(teacherinformation);
				teacherimage.setImageBitmap(bitmap);
				mHandler.sendEmptyMessage(CLOSE_DIALOG);
			}
		};
	};
	/**
	 * Hold the in-flight request and response; inputStream is closed and reset in teacherdata()'s
	 * finally block.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	private InputStream inputStream = null;

	
	/**
	 * Runs on the worker thread. It posts teacherid form-encoded with a 4000 ms connect and 6000
	 * ms read timeout, joins the reply lines without line breaks, and parses them as one JSON
	 * object. A timeout, a reply that is not an object (ClassCastException) or a missing key
	 * (JSONException from getString) all land in the catch, which sends 5.
	 */
	private void teacherdata() {
		BasicNameValuePair teacheridPair = new BasicNameValuePair("teacherid",
				teacherid);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(teacheridPair);
		String result = "";
		try {
			httpEntity = new UrlEncodedFormEntity(nameValuePairs);
			HttpPost httpPost = new HttpPost(ConectURL.TEACHERINT_URL);
			httpPost.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.connection.timeout", 4000);
			httpClient.getParams().setParameter("http.socket.timeout", 6000);
			httpResponse = httpClient.execute(httpPost);
			httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			String line = null;
			while ((line = reader.readLine()) != null) {
				result += line;
			}
			JSONTokener jsonparser = new JSONTokener(result);
			JSONObject js = (JSONObject) jsonparser.nextValue();
			
			// External storage gets a jsxl/teacher folder created if absent; the files-directory
			// fallback path is not created here.
			File sdCardDir;
			if (existSDCard()) {
				sdCardDir = Environment.getExternalStorageDirectory();
				bookFilePath = sdCardDir.getPath() + "/jsxl" + "/teacher";
				File file = new File(bookFilePath);
				if (!file.exists()) {
					file.mkdirs();
				}
			} else {
				sdCardDir = getFilesDir();
				bookFilePath = sdCardDir.getPath() + "/teacher";

			}	
			
			teachertitle_2 = js.getString("teacher_name");
			teacherschool = js.getString("position");
			teacherinformation= js.getString("teacher_desc");
			imageurl="http://www.teachersite.example" + js.getString("teacher_url");
			
			
			// Example: a teacher_url of "/img/a/t1.jpg" gives tempName "t1.jpg" and fileName
			// bookFilePath + "/t1.jpg".
			String tempName = imageurl.substring(imageurl.lastIndexOf("/") + 1);			
			fileName = bookFilePath + "/" + tempName;
			bitmap = convertToBitmap(fileName);
			
			
			// Saves only when the database has no entry for this id, so an existing row is neither
			// added again nor updated.
			if (teacher.chateacher(teacherid)==null) {
				teacherin();
			}
			mHandler.sendEmptyMessage(99);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(5);
		}finally{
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
	 * thumburl receives the full remote URL while imageurl receives the local fileName, which
	 * teachertitle() later decodes.
	 */
	private void teacherin() {
    	User user = new User();
    	user.setId(teacherid);
    	user.setTeachertitle(teachertitle_2);
    	user.setThumburl(imageurl);
    	user.setIntroduction(teacherinformation);
    	user.setImageurl(fileName);
    	user.setTeacherschool(teacherschool);   	
    	
	   teacher.addteacher(user);
	}
	
	/**
	 * Assigned in teacherdata() before fileName is built from it.
	 */
	private String bookFilePath = "";
	
	
    /**
     * BitmapFactory.decodeFile returns null when the path cannot be decoded, and
     * setImageBitmap(null) leaves the view without an image.
     */
    public Bitmap convertToBitmap(String path) {
        return BitmapFactory.decodeFile(path);  
    }
	

}
