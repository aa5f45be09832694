/*
 * Lets the user pick one of nine subjects and downloads that subject's question package into
 * exam.db3 on external storage. A tap stores the subject's number and label in the "xueke"
 * preferences and then shows a confirm dialog. Confirming opens a progress dialog and starts a
 * background thread that builds the download URL from the stored number. The thread and the UI
 * share interceptFlag, progress and length, and the thread reports back through mHandler message
 * codes. When the stream ends, "bianbie" is set to 1 and the activity closes.
 */
package com.gardarex.medical.middle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MiddleActivity extends Activity {
	TextView textviewPlan;
	Button inter;
	/**
	 * These are the nine subject views; each gets its own TextViewClickListener, which switches on
	 * the view id.
	 */
	private TextView sqhl3, hlx3, nkhl3, ekhl3, fckhl3, wkhl3,kqyx3,kqhmwkx3,ptwkx3;
	/**
	 * The progress dialog's cancel button sets this on the UI thread, and the download loop checks
	 * it after each write.
	 */
	private boolean interceptFlag = false;
	/**
	 * Holds the expected byte count, taken from Content-Length or the fallback 8600576 when the
	 * server sends none.
	 */
	private int length = 0;// 文件的长度
	private String exerciseId = "jsxl";

	private String shitibao = "exam";

	/**
	 * A folder under the external storage root, built from exerciseId and shitibao once when the
	 * activity object is constructed.
	 */
	private String path = Environment.getExternalStorageDirectory()
			.toString() + "/" + exerciseId + "/" + shitibao;
	HttpURLConnection conn;
	private Dialog mDialog;
	private AlertDialog dlg;
	private int progress = 0;
	private Thread downLoadThread;
	private ProgressBar mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wszgzj);
		ExitApplication.getInstance().addActivity(this);
 
		ekhl3 = (TextView) findViewById(R.id.ekhl3);
		ekhl3.setOnClickListener(new TextViewClickListener());
		fckhl3 = (TextView) findViewById(R.id.fckhl3);
		fckhl3.setOnClickListener(new TextViewClickListener());
		sqhl3 = (TextView) findViewById(R.id.sqhl3);
		sqhl3.setOnClickListener(new TextViewClickListener());
		wkhl3 = (TextView) findViewById(R.id.wkhl3);
		wkhl3.setOnClickListener(new TextViewClickListener());
		hlx3 = (TextView) findViewById(R.id.hlx3);
		hlx3.setOnClickListener(new TextViewClickListener());
		nkhl3 = (TextView) findViewById(R.id.nkhl3);
		nkhl3.setOnClickListener(new TextViewClickListener());
		
		kqyx3=(TextView) findViewById(R.id.kqyx3);
		kqyx3.setOnClickListener(new TextViewClickListener());
		kqhmwkx3=(TextView) findViewById(R.id.kqhmwkx3);
		kqhmwkx3.setOnClickListener(new TextViewClickListener());
		
		ptwkx3=(TextView) findViewById(R.id.ptwkx3);
		ptwkx3.setOnClickListener(new TextViewClickListener());
		
	}
	private void dialog(){
		
		SharedPreferences sharedPreferences=getSharedPreferences("xueke",Context.MODE_PRIVATE);
		
		String mess=sharedPreferences.getString("code", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("下载"+mess+"试题包");
		builder.setTitle("提示");
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Cleared here so a cancel from an earlier download does not stop this one
						// at its first loop check.
						interceptFlag = false;
						dlg = new AlertDialog.Builder(MiddleActivity.this)
								.create();
						dlg.show();
						Window window = dlg.getWindow();
						dlg.setCancelable(false);
						window.setContentView(R.layout.update_shitibao);
						mProgress = (ProgressBar) window
								.findViewById(R.id.progressprogresss);
						TextView update_msg = (TextView) window
								.findViewById(R.id.update_msg);
						inter = (Button) window
								.findViewById(R.id.interceptFlag);
						inter.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// Only sets the flag; the thread stops after its current read and
								// write, then deletes the partial file.
								interceptFlag = true;
								dlg.cancel();
							}
						});

						TextView update_number = (TextView) window
								.findViewById(R.id.update_number);
						textviewPlan = (TextView) window
								.findViewById(R.id.update_plan);
						update_number.setText(update_number.getText()
								.toString());
						update_msg.setText("正在下载"+mess+"试题包,大约8.3M");
						// Starts only after mProgress and textviewPlan are bound, because the
						// handler's progress messages write to both.
						downloadPackage();
					}

				});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	private final class TextViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SharedPreferences sharedPreferences=getSharedPreferences("xueke",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			switch (v.getId()) {
			case R.id.sqhl3:
				editor.putInt("discriminate", 373);
				editor.putString("code", "社区护理");
				// commit writes synchronously, so dialog and the later download thread see the new
				// "code" and "discriminate" values.
				editor.commit();
				dialog();
				
				break;
			case R.id.hlx3:
				editor.putInt("discriminate", 368);
				editor.putString("code", "护理学");
				editor.commit();
				dialog();
				break;
			case R.id.nkhl3:
				editor.putInt("discriminate", 369);
				editor.putString("code", "内科护理");
				editor.commit();
				dialog();
				break;
			case R.id.fckhl3:
				editor.putInt("discriminate", 371);
				editor.putString("code", "妇产科护理");
				editor.commit();
				dialog();
				break;
			case R.id.wkhl3:
				editor.putInt("discriminate", 370);
				editor.putString("code", "外科护理");
				editor.commit();
				dialog();
				break;
			case R.id.ekhl3:
				editor.putInt("discriminate", 372);
				editor.putString("code", "儿科护理");
				editor.commit();
				dialog();
				break;
			case R.id.kqyx3:
				editor.putInt("discriminate", 353);
				editor.putString("code", "口腔医学");
				editor.commit();
				dialog();
				break; 
			case R.id.kqhmwkx3:
				editor.putInt("discriminate", 355);
				editor.putString("code", "口腔颌面外科学");
				editor.commit();
				dialog();
				break;
			case R.id.ptwkx3:
				editor.putInt("discriminate", 317);
				editor.putString("code", "普通外科学");
				editor.commit();
				dialog();
				break; 
			}
		}

	}

	private Runnable downPackageRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				SharedPreferences sharedPreferences=getSharedPreferences("xueke",Context.MODE_PRIVATE);
				// A missing value reads as 0 and still forms a URL.
				int id=sharedPreferences.getInt("discriminate", 0);
					URL url = new URL(
						"http://app.quizpack.example/update/shitibao/"
								+ id +"/exam.txt");
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				conn.connect();
				length = conn.getContentLength();
				// getContentLength returns -1 when the server gives no length.
				if (length == -1) {
					length = 8600576;
				}
				InputStream is = conn.getInputStream();

				File file = new File(path);

				if (!file.exists()) {
					file.mkdirs();
				}
				// Any existing exam.db3 is deleted and recreated, so the new package never appends
				// to old data.
				File packageFile = new File(path, "exam.db3");
				if (!packageFile.exists()) {
					packageFile.createNewFile();
				} else {
					packageFile.delete();
					packageFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(packageFile);
				int count = 0;
				// Spins until the stream reports bytes available; the first nonzero count also
				// sizes buf.
				while (count == 0) {
					count = is.available();
				}
				int s = 0;
				byte[] buf = new byte[count];
				do {
					int numread = is.read(buf);
					if (numread == -1) {
						s = 0;
					} else {
						s = numread;
					}
					count += s;
					// Example: with length 8600576 and count 4300288, the ratio is 0.5, so
					// progress becomes 50.
					progress = (int) (((float) count / length) * 100);

					mHandler.sendEmptyMessage(99);
					// A read of -1 or 0 ends the download as complete. Message 999 goes out before
					// the break, so completion is judged by the stream ending, not by reaching
					// length.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(999);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);
				fos.close();
				is.close();
				// A cancelled download leaves no partial file behind.
				if (interceptFlag) {
					packageFile.delete();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				// Any I/O failure, including a connect timeout, deletes the partial file and posts
				// message 3.
				new File(path, "exam.db3").delete();
				mHandler.sendEmptyMessage(3);
			}
		}
	};

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and can
	 * touch views for messages sent from the download thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				mProgress.setProgress(progress);
				textviewPlan.setText(progress + "%");
				break;
			case 100:
				mProgress.setProgress(progress);
				textviewPlan.setText(progress + "%");

				break;
			case 3:
				Toast.makeText(MiddleActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
				dlg.cancel();
				break;
			case 999:
				// Stores 1 under "bianbie" in its own preference file before showing the loading
				// dialog.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"bianbie", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("bianbie", 1);
				editor.commit();
				showRoundProcessDialog(MiddleActivity.this,
						R.layout.loading_process_dialog_anim7);
				// Case 4 dismisses mDialog, so this message must follow showRoundProcessDialog,
				// which assigns it.
				mHandler.sendEmptyMessage(4);
				break;
			case 4:
				dlg.cancel();
				// Closes the activity; the progress and loading dialogs are closed in the same
				// step.
				finish();
				mDialog.dismiss();
				break;
			}
		}
	};

	private void downloadPackage() {
		downLoadThread = new Thread(downPackageRunnable);
		downLoadThread.start();
	}

	/**
	 * Replaces mDialog on each call with a non-cancelable dialog built from the given layout;
	 * setContentView is called after show.
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);
		mDialog.setCancelable(false);
	}
}
