/*
 * Runs the update check in steps joined by mHandler. checkVersion fetches UPDATE_VERJSON on a
 * thread and then sends message 1 whether or not parsing worked; message 1 closes the settings
 * screen's mDialog and compares newVer with the installed versionName. Accepting the offer opens a
 * non-cancelable progress dialog and starts mdownApkRunnable, which streams the package to a file
 * on external storage, posting message 2 per chunk and then 3 to install or 4 on failure. The
 * cancel button sets interceptFlag, which ends the loop and skips installation.
 */
package com.gardarex.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.R;
import com.gardarex.medical.update.WebAccessTools;
import com.gardarex.usercenter.seting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 检查更新：读服务器上的版本(UPDATE_VERJSON)与本机版本比较；有新版本时提示，下载安装包
 * (UPDATE_SERVERAPK)并交给安装程序。设置页打开的加载框由这里关闭。
 */
public class ApkUpdateManager {
	private Context mContext;
	private seting mSeting;
	/**
	 * Written on the worker thread and read in message 1; newVer stays null until a check parses
	 * successfully, which is reported as a timeout.
	 */
	private String newVer, newVermessage;
	private AlertDialog dlg;
	private ProgressBar mProgressbar;
	private TextView textviewPlan;
	/**
	 * Percentage written by the download thread and displayed by message 2.
	 */
	private int progress;
	/**
	 * Set on the UI thread by the cancel button and tested by the download loop before each read.
	 */
	private boolean interceptFlag = false;
	/**
	 * The huancunPath folder under external storage, file named UPDATE_SERVERAPK; the download
	 * writes this File and installApk hands the same one to the installer.
	 */
	private File apkFile = new File(Environment.getExternalStorageDirectory() + "/" + ConectURL.huancunPath,
			ConectURL.UPDATE_SERVERAPK);

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Closes the loading dialog the settings screen opened, so mSeting must be that
				// screen.
				mSeting.mDialog.dismiss();
				if (newVer == null) {
					Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
				} else if (newVer.equals(getVersionName(mContext))) {
					new AlertDialog.Builder(mContext).setMessage("已是最新版本")
							.setPositiveButton("确定", null).create().show();
				} else {
					HaveNewVersion();
				}
				break;
			case 2:
				mProgressbar.setProgress(progress);
				textviewPlan.setText(progress + "%");
				break;
			case 3:
				// 3 arrives only when the download finished without cancel; 4 follows an
				// IOException.
				dlg.dismiss();
				installApk();
				break;
			case 4:
				dlg.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public ApkUpdateManager(Context context, seting act) {
		mContext = context;
		mSeting = act;
	}

	/** 本机的版本名(清单的 versionName) */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty name is returned when the package lookup fails.
			return "";
		}
	}

	public void checkVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking network call, placed on this worker thread.
				String info = new WebAccessTools(mContext).getWebContent(ConectURL.UPDATE_VERJSON);
				try {
					JSONObject js = new JSONObject(info);
					newVermessage = js.getString("newVermessage");
					newVer = js.getString("newVer");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even after a failure so the loading dialog closes and the result is
				// reported.
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	private void HaveNewVersion() {
		new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage(newVermessage)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton("稍后再说", null).create().show();
	}

	private void showDownloadDialog() {
		// Shown first and only then given the custom layout, because AlertDialog sets up its own
		// content when shown and would replace an earlier setContentView.
		dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		// Not cancelable, so back cannot hide it; only the interceptFlag button closes it.
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.update_progress);
		mProgressbar = (ProgressBar) window.findViewById(R.id.progressprogresss);
		textviewPlan = (TextView) window.findViewById(R.id.update_plan);
		((TextView) window.findViewById(R.id.update_msg)).setText("正在下载新版本...");
		window.findViewById(R.id.interceptFlag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before cancel so the download thread stops at its next check and never posts
				// message 3.
				interceptFlag = true;
				dlg.cancel();
			}
		});
		new Thread(mdownApkRunnable).start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(ConectURL.http + ConectURL.UPDATE_SERVERAPK)
						.openConnection();
				conn.setConnectTimeout(6000);
				// Length from the response header, used as the 100 percent mark.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// Creates the cache folder when it is absent, since FileOutputStream cannot create
				// parent folders.
				apkFile.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[1024];
				int count = 0;
				// interceptFlag is tested before each read, so a cancel takes effect after at most
				// one more 1024-byte chunk.
				for (int numread; !interceptFlag && (numread = is.read(buf)) != -1;) {
					fos.write(buf, 0, numread);
					count += numread;
					// Multiplied in long so large files cannot overflow int: 30,000,000 of
					// 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
					progress = (int) (count * 100L / length);
					mHandler.sendEmptyMessage(2);
				}
				fos.close();
				is.close();
				// A cancelled download leaves the partial file on disk but never reaches
				// installApk.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(3);
				}
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(4);
			}
		}
	};

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
