/*
 * Lets the user pick an exam subject, then downloads that subject's question package into exam.db3
 * under external storage. A tap on a subject view stores a numeric code and a display label in the
 * "xueke" preferences and opens a confirmation dialog. Confirming builds a progress dialog and
 * starts a worker thread that streams the file and reports through mHandler. Message 99 carries
 * progress, 999 means done and 3 means failure. The thread and the UI share interceptFlag,
 * progress and length, and the dialog views must exist before the thread starts, because the
 * handler writes to them.
 */
package com.gardarex.medical.primary;

import android.annotation.SuppressLint;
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

public class PrimaryActivity extends Activity {
	/**
	 * Set to true by the cancel button on the UI thread; the download thread checks it after each
	 * write. It is reset to false before every download.
	 */
	private boolean interceptFlag = false;
	private AlertDialog dlg;
	// 下载
	HttpURLConnection conn;
	/**
	 * Total byte count used as the divisor for the percentage: the server's Content-Length, or a
	 * fixed fallback when that is -1.
	 */
	private int length = 0;
	// 下载存储路径
	private String exerciseId = "jsxl";
	private String shitibao = "exam";
	/**
	 * Built once when the activity is constructed; exam.db3 is written inside this directory.
	 */
	private String path = Environment.getExternalStorageDirectory().toString()
			+ "/" + exerciseId + "/" + shitibao;
	// 题库包下载
	TextView textviewPlan;
	/**
	 * Percentage written by the download thread and read by the handler when message 99 arrives.
	 */
	private int progress = 0;
	private ProgressBar mProgress;
	Button inter;
	private Dialog mDialog;
	private Thread downLoadThread;
	/**
	 * Preference file name; question reads the same file under the literal name "xueke".
	 */
	public static final String XUEKE_CODE_FILE = "xueke";
	private TextView yaoxue1;
	private TextView yaoxue2;
	private TextView zhongyaoxue1;
	private TextView zhongyaoxue2;
	private TextView kfyxzljsshi1;
	private TextView lcyxjyjs1;
	private TextView lcyxjyjs2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wszgcj);
		ExitApplication.getInstance().addActivity(this);
		yaoxue1 = (TextView) findViewById(R.id.yaoxue1);
		yaoxue1.setOnClickListener(new TextViewClickListener());
		yaoxue2 = (TextView) findViewById(R.id.yaoxue2);
		yaoxue2.setOnClickListener(new TextViewClickListener());
		zhongyaoxue1 = (TextView) findViewById(R.id.zhongyaoxue1);
		zhongyaoxue1.setOnClickListener(new TextViewClickListener());
		zhongyaoxue2 = (TextView) findViewById(R.id.zhongyaoxue2);
		zhongyaoxue2.setOnClickListener(new TextViewClickListener());
		lcyxjyjs1 = (TextView) findViewById(R.id.lcyxjyjs1);
		lcyxjyjs1.setOnClickListener(new TextViewClickListener());
		lcyxjyjs2 = (TextView) findViewById(R.id.lcyxjyjs2);
		lcyxjyjs2.setOnClickListener(new TextViewClickListener());
		kfyxzljsshi1 = (TextView) findViewById(R.id.kfyxzljsshi1);
		kfyxzljsshi1.setOnClickListener(new TextViewClickListener());
	}

	/**
	 * Description 点击事件
	 */
	private final class TextViewClickListener implements View.OnClickListener {
		/**
		 * Each known view id maps to one discriminate code and label, for example yaoxue2 stores
		 * 201 and "药学(师)", so 201 becomes the package path segment. commit() writes synchronously,
		 * so dialog() reads the new label. Ids not listed here store nothing.
		 */
		public void onClick(View view) {
			// 初始化shared_prefs文件
			SharedPreferences settings = getSharedPreferences(XUEKE_CODE_FILE, 0);
			SharedPreferences.Editor edit = settings.edit();
			switch (view.getId()) {
			case R.id.yaoxue1:
				edit.putInt("discriminate", 101);
				edit.putString("code", "药学(士)");
				edit.commit();
				dialog();
				break;
			case R.id.zhongyaoxue1:
				edit.putInt("discriminate", 102);
				edit.putString("code", "中药学(士)");
				edit.commit();
				dialog();
				break;
			case R.id.lcyxjyjs1:
				edit.putInt("discriminate", 105);
				edit.putString("code", "临床医学检验技术(士)");
				edit.commit();
				dialog();
				break;
			case R.id.kfyxzljsshi1:
				edit.putInt("discriminate", 107);
				edit.putString("code", "康复医学治疗技术(士)");
				edit.commit();
				dialog();
				break;
			case R.id.yaoxue2:
				edit.putInt("discriminate", 201);
				edit.putString("code", "药学(师)");
				edit.commit();
				dialog();
				break;
			case R.id.zhongyaoxue2:
				edit.putInt("discriminate", 202);
				edit.putString("code", "中药学(师)");
				edit.commit();
				dialog();
				break;
			case R.id.lcyxjyjs2:
				edit.putInt("discriminate", 207);
				edit.putString("code", "临床医学检验技术(师)");
				edit.commit();
				dialog();
				break;
			}
		}
	}

	/**
	 * Description 点击弹出下载对话框
	 */
	private void dialog() {
		SharedPreferences settings = getSharedPreferences(XUEKE_CODE_FILE, 0);
		// Reads back the label committed just before; it is an empty string if nothing was stored.
		String mess = settings.getString("code", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("下载" + mess + "试题包" + path);

		builder.setTitle("提示");
		// Not cancelable, so the dialog closes only through its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cleared so that an earlier cancel does not stop the new download.
						interceptFlag = false;
						dlg = new AlertDialog.Builder(
								PrimaryActivity.this).create();
						// The dialog is shown first, then its window content is replaced with the
						// package-download layout.
						dlg.show();
						Window window = dlg.getWindow();
						dlg.setCancelable(false);
						// 设置窗口的内容页面
						window.setContentView(R.layout.update_shitibao);
						mProgress = (ProgressBar) window
								.findViewById(R.id.progressprogresss);
						TextView update_msg = (TextView) window
								.findViewById(R.id.update_msg);
						inter = (Button) window.findViewById(R.id.interceptFlag);
						inter.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The worker stops after its next write and deletes the partial
								// file.
								interceptFlag = true;
								dlg.cancel();
							}
						});
						TextView update_number = (TextView) window
								.findViewById(R.id.update_number);
						textviewPlan = (TextView) window
								.findViewById(R.id.update_plan);
						update_number.setText(update_number.getText().toString());
						update_msg.setText("正在下载" + mess + "试题包,大约8.3M");
						// Started only after mProgress and textviewPlan are assigned, because
						// handler messages 99 and 3 use them and dlg.
						downloadPackage();
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();

	}

	/**
	 * 下载试题包
	 */
	private void downloadPackage() {
		downLoadThread = new Thread(downPackageRunnable);
		downLoadThread.start();
	}

	/**
	 * Description 下载
	 */
	private Runnable downPackageRunnable = new Runnable() {

		public void run() {
			try {
				SharedPreferences settings = getSharedPreferences(XUEKE_CODE_FILE, 0);
				// The stored subject code picks the package on the server; it is 0 if no subject
				// was chosen.
				int shiti = settings.getInt("discriminate", 0);
				URL url = new URL("http://app.quizpack.example/update/shitibao/"
						+ shiti + "/exam.txt");
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				conn.connect();
				// 获取内容长度
				length = conn.getContentLength();
				// -1 means the server sent no length; a fixed size is used instead so the
				// percentage has a positive divisor.
				if (length == -1)
					length = 8600576;
				InputStream is = conn.getInputStream();

				File file1 = new File(path);
				if (!file1.exists()) {
					// mkdirs creates the whole directory chain if any part of it is missing.
					file1.mkdirs();
				}
				File file = new File(path, "exam.db3");
				// 如果文件不存在
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();
					file.createNewFile();
				}

				// 输出流
				FileOutputStream fos = new FileOutputStream(file);

				int count = 0;
				// 缓存
				while (count == 0) {
					count = is.available();
				}
				byte[] buf = new byte[count];
				int numread;
				while (true) {
					numread = is.read(buf);
					if (numread == -1) {
						numread = 0;
					}
					// 更新下载进度
					count += numread;
					// Example: count 4300288 of length 8600576 gives 0.5 × 100 = 50.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(99);
					// End of stream (-1, mapped to 0) or a zero-byte read sends a last progress
					// update and then the completion message.
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(999);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
					// On cancel the loop exits without sending 999, so no downloaded flag is set.
					if (interceptFlag) {
						break;
					}
				}
				fos.close();
				is.close();
				if (interceptFlag) {
					file.delete();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				new File(path, "exam.db3").delete();
				mHandler.sendEmptyMessage(3);
			}

		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				Toast.makeText(PrimaryActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				dlg.cancel();
				break;
			case 4:
				// Closes the progress dialog, finishes the activity and dismisses the loading
				// dialog opened under 999.
				dlg.cancel();
				finish();
				mDialog.dismiss();
				break;
			case 99:
				mProgress.setProgress(progress);
				textviewPlan.setText(progress + "%");
				break;
			// Handled the same way as 99.
			case 100:
				mProgress.setProgress(progress);
				textviewPlan.setText(progress + "%");
				break;
			case 999:
				// 标记试题包已下载
				SharedPreferences settings = getSharedPreferences("bianbie", 0);
				SharedPreferences.Editor edit = settings.edit();
				edit.putInt("bianbie", 1);
				edit.commit();
				showRoundProcessDialog(PrimaryActivity.this,
						R.layout.loading_process_dialog_anim7);
				// Queued rather than run inline, so the closing steps run on a later pass of the
				// main loop, after the loading dialog is shown.
				mHandler.sendEmptyMessage(4);
				break;
			}
		};
	};

	/**
	 * Description 进度Dialog
	 * 
	 * @param mContext
	 * @param layout
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
		// Stores the dialog in mDialog, which message 4 dismisses; the layout is set after show().
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);
		mDialog.setCancelable(false);
	}
}
