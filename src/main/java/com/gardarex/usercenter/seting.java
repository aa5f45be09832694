/*
 * Shows a settings screen whose rows open the system display settings, clear every finished
 * download, open the about and feedback screens, or start an app update check. onCreate builds
 * control from the account constants and the application's video path; clearing uses both.
 * Clearing runs on a worker thread after the user confirms, and reports back through mHandler.
 * mHandler owns the loading dialog in mDialog: messages 2 and 4 open it with different layouts,
 * and 3 closes it and confirms the clearing.
 */
package com.gardarex.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.ControlPauseContinue;
import com.veldelin.download.DownloadFinished;
import com.gardarex.ConectURL;
import com.gardarex.ExitApplication;
import com.gardarex.JsxlApplication;
import com.gardarex.R;
import com.gardarex.update.ApkUpdateManager;

import java.io.File;
import java.util.List;

public class seting extends Activity implements View.OnClickListener {
	private TextView back,title;
	private LinearLayout display_tv,clear_tv,about_tv,update_tv,feedback_tv;
	private ControlPauseContinue control;
	/**
	 * Filled by qingkong from the finished-download query and emptied again at its end.
	 */
	private List<DownloadFinished> download_list;
	JsxlApplication jsxlApplication;
	/**
	 * Public; both loading layouts share it, and each new dialog replaces the reference.
	 */
	public Dialog mDialog;
	private TextView download_path_tv;
	/**
	 * Built while the activity is constructed on the main thread, so the clearing thread uses it
	 * to reach the UI.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 2:
					showRoundProcessDialog(seting.this,R.layout.loading_process_dialog_anim);
					break;
				case 3:
					mDialog.dismiss();
					ShowToast("数据清理成功");
					break;
				case 4:
					showRoundProcessDialog(seting.this,R.layout.loading_process_dialog_anim4);
					break;
			}
			
		}
	};
	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		display_tv=(LinearLayout) findViewById(R.id.display_set);
		clear_tv=(LinearLayout) findViewById(R.id.clear_set);
		about_tv=(LinearLayout) findViewById(R.id.about_set);
		update_tv=(LinearLayout) findViewById(R.id.update_set);
		feedback_tv=(LinearLayout) findViewById(R.id.feedback_set);
		download_path_tv=(TextView) findViewById(R.id.download_path);
		
		display_tv.setOnClickListener(this);
		clear_tv.setOnClickListener(this);
		about_tv.setOnClickListener(this);
		update_tv.setOnClickListener(this);
		feedback_tv.setOnClickListener(this);
		// Only displays a path built from external storage; qingkong finds the files to delete
		// through jsxlApplication.mVedioPath.
		download_path_tv.setText(Environment.getExternalStorageDirectory().toString()+"/jsxl/vedio/");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seting);
		ExitApplication.getInstance().addActivity(this);
		initView();
		// Must come before the ControlPauseContinue construction below, which reads mVedioPath
		// from it.
		jsxlApplication=(JsxlApplication)seting.this.getApplication();
		control = new ControlPauseContinue(getApplicationContext(),
				ConectURL.veldeLinUsername,ConectURL.veldeLinPassword,jsxlApplication.mVedioPath);
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}
	private void dialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要清空所有数据");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface v, int which) {
				// The loading dialog opens on the main thread before the worker starts; message 3,
				// sent after qingkong, closes it and shows the success toast.
				mHandler.sendEmptyMessage(4);
				Thread t=new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Runs off the main thread because it walks the download records and
						// deletes files.
						qingkong();
						mHandler.sendEmptyMessage(3);
					}
				});
				t.start();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	private void lightdialog(){
		// The "/" action is replaced below; only the explicit component and VIEW action matter.
		// Where that settings activity is absent or not exported, nothing opens.
		Intent intent = new Intent("/");
		ComponentName cm = new ComponentName("com.android.settings", 
				"com.android.settings.DisplaySettings");
		intent.setComponent(cm);
		intent.setAction("android.intent.action.VIEW");
		// A settings activity that is missing or blocked throws here, and the exception is only
		// logged.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void qingkong() {
		// For each item the stored record is removed first, then the file named by its course id
		// in the video directory. With an empty list nothing is deleted, yet the success toast
		// still appears.
		download_list = control.queryDownloadFinishList(ConectURL.veldeLinUsername);
		for (int i = 0; i < download_list.size(); i++) {
			DownloadFinished item = download_list.get(i);
			control.delFinishOne(item.getCourseid(),ConectURL.veldeLinUsername);
			File file = new File(jsxlApplication.mVedioPath, item.getCourseid());
			// Items whose file is already gone only lose their record.
			if(file.exists()) {
				file.delete();
			}

		}
		download_list.clear();
	}
	public void showRoundProcessDialog(Context mContext, int layout) {
		// Uses this activity as the dialog's context, not mContext. The view is set after show so
		// it replaces the AlertDialog's own layout.
		mDialog = new AlertDialog.Builder(seting.this).create();
		mDialog.show();
		mDialog.setContentView(layout);
	}
	public void ShowToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.display_set:
				lightdialog();
				break;
			case R.id.clear_set:
				dialog();
				break;
			case R.id.about_set:
				startActivity(new Intent(seting.this, about.class));
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.feedback_set:
				Intent intent=new Intent(this,feedback.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.update_set:
				// Message 2 opens the loading dialog before the version check starts; within this
				// class only message 3, sent after clearing, dismisses mDialog.
				mHandler.sendEmptyMessage(2);
				ApkUpdateManager mUpdateManager = new ApkUpdateManager(this,this);
				mUpdateManager.checkVersion();
				break;
		}
			
	}
}
