/*
 * Shows the exam subjects as a list and downloads the chosen subject's question database to
 * external storage. onCreate starts a background thread that loads exams and then each exam's
 * subjects through DataUtil into examList. Both background threads report back only through
 * mHandler, using numeric message codes. Tapping a subject saves it to the "xueke" preferences and
 * opens a confirm dialog; accepting it starts downPackageRunnable on a new thread. That thread
 * writes exam.db3, posting progress, finish or error codes, and stops early when interceptFlag is
 * set. Finishing sets the "bianbie" flag to 1 and moves on to ExamMenuActivity.
 */
package com.gardarex.medical;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.adapter.ExamAdapter;
import com.gardarex.base.HeaderActivity;
import com.gardarex.base.IJsxlActivity;
import com.gardarex.bean.ExamEntity;
import com.gardarex.view.HeadListView;
import com.gardarex.view.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class SelectMainActivity extends HeaderActivity implements
		IJsxlActivity {
	Activity activity;
	TextView textviewPlan;
	HeadListView mListView;
	TextView item_textview;
	ExamAdapter mAdapter;
	HttpURLConnection conn;
	Button inter;
	private String exerciseId = "jsxl";
	private String shitibao = "exam";
	/**
	 * Evaluated once when the activity is constructed: external storage root plus "/jsxl/exam".
	 */
	private String path = Environment.getExternalStorageDirectory()
						  .toString()
					+ "/"
					+ exerciseId
					+ "/"
					+ shitibao;
	private ProgressBar mProgress;
	ArrayList<ExamEntity> examList = new ArrayList<ExamEntity>();
	/**
	 * length is the expected byte count, used as the percentage denominator. progress is written
	 * by the download thread and read by the handler on the UI thread.
	 */
	private int length = 0;
	private int progress = 0;
	/**
	 * Set true by the cancel button on the UI thread and polled by the download loop after each
	 * chunk. It is reset to false each time a download is confirmed.
	 */
	private boolean interceptFlag = false;
	/**
	 * These codes share mHandler with the literal codes 100 and 104 to 107.
	 */
	private static final int INPROGRESS = 200;
	private static final int FINISH = 201;
	private static final int CANCLE = 202;
	private static final int EXCEPTION = 203;
	private AlertDialog dlg;
	private Thread downLoadThread;
	private NumberProgressBar bnp;
	/**
	 * Set by the latest list tap; the download request path is built from it.
	 */
	private int selectExamId;
	private String selectExamName;
	private SharedPreferences sp;

	@Override
	public void initView() {
		layout(this);
		mListView = (HeadListView) findViewById(R.id.mListView);
		item_textview = (TextView) findViewById(R.id.item_textview);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_select);
		ExitApplication.getInstance().addActivity(this);
		activity = this;
		initView();
		title.setText("选择考试科目");
		// With no network, only a toast is shown; the list never loads, and the loading dialog is
		// never opened.
		boolean networkFlag = checkNetWork();
		if (!networkFlag) {
			Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
		} else {
			// Code 104 shows the loading dialog before the thread starts. It is dismissed later by
			// 105 from display, or by EXCEPTION.
			mHandler.sendEmptyMessage(104);
			Thread mThread = new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<ExamEntity> topexam = new ArrayList<ExamEntity>();
					// A return of 0 (no exams) is treated like -1, so an empty catalogue also
					// reports failure.
					int ret = DataUtil.GetMedicalSubject(topexam);
					if (ret > 0) {
						for (int i = 0; i < topexam.size(); i++) {
							// Subjects are appended straight into examList from this thread. The
							// first exam that fails aborts the whole load, leaving examList partly
							// filled.
							if (DataUtil.GetMedicalClass(examList, topexam.get(i)) < 0) {
								mHandler.sendEmptyMessage(EXCEPTION);
								return;
							}
						}
						// Code 100 makes the UI thread bind examList through display.
						mHandler.sendEmptyMessage(100);
						return;
					} else {
						mHandler.sendEmptyMessage(EXCEPTION);
					}
				}
			});
			mThread.start();
		}
	}

	// 点击不同科目的对话框
	private void dialog(String code, int discriminate) {
		// code is the subject name, shown in the message alongside a fixed size text.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("下载" + code + "试题包，大约8.3MB");
		builder.setTitle("提示");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cleared so that a cancel from an earlier download does not end this one after
				// its first chunk.
				interceptFlag = false;
				// Opens a second, non-cancelable dialog using the update_shitibao layout, so only
				// its own button can close it.
				dlg = new AlertDialog.Builder(SelectMainActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				dlg.setCancelable(false);
				window.setContentView(R.layout.update_shitibao);
				mProgress = (ProgressBar) window.findViewById(R.id.progressprogresss);
				bnp = (NumberProgressBar) window.findViewById(R.id.numberbar1);
				TextView update_msg = (TextView) window.findViewById(R.id.update_msg);
				inter = (Button) window.findViewById(R.id.interceptFlag);
				inter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(android.view.View arg0) {
							// The download thread sees this after its current read, leaves the
							// loop, and deletes the partial file.
							interceptFlag = true;
							dlg.cancel();
					}
				});
				TextView update_number = (TextView) window.findViewById(R.id.update_number);
				textviewPlan = (TextView) window.findViewById(R.id.update_plan);
				update_number.setText(update_number.getText().toString());
				// "正在下载科目一试题包,大约8.3M"
				String str = "正在下载" + code + "试题包,大约8.3M";
				update_msg.setText(str);
				// Started only after mProgress, textviewPlan and bnp are assigned, because the
				// INPROGRESS handler writes to all three.
				downloadPackage();
			}
		});
		// Declining only closes the dialog; the tapped subject has already been saved to
		// preferences.
		builder.setNegativeButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 从网络上下载题库
	private void downloadPackage() {
		// A new thread is made for each download, all running the same Runnable and sharing its
		// fields.
		downLoadThread = new Thread(downPackageRunnable);
		downLoadThread.start();
	}

	/**
	 * Created on the UI thread when the activity is built, so every case runs on the main thread
	 * even though the messages come from worker threads.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 100:
				detail_loading.setVisibility(View.GONE);
				display();
				sp = getSharedPreferences("bianbie", 0);
				// Stays 0 until some download reaches FINISH, so the first-run hint appears on
				// every visit until then.
				int fla = sp.getInt("bianbie", 0);
				if (fla == 0) {// 如果是第一次运行 弹出提示框
					android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(
							SelectMainActivity.this);
					build.setMessage("由于本程序是第一次运行，请选择您所要考试的学科").setPositiveButton(
							"确定", null);
					android.app.AlertDialog dialog = build.create();
					dialog.show();
				}
				return;
			case 104:
				showRoundProcessDialog(SelectMainActivity.this,
						R.layout.loading_process_dialog_anim5);
				return;
			case 105:
				// Sent by display once the list is bound, and by the download thread when the URL
				// is malformed. The download dialog stays open in that case.
				mDialog.dismiss();
				return;
			case 106:
				// Sent on an IOException during download; it closes both the loading dialog and
				// the download dialog.
				mDialog.dismiss();
				dlg.cancel();
				Toast.makeText(SelectMainActivity.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				return;
			case 107:
				Toast.makeText(SelectMainActivity.this, "此类课程还没上架",
						Toast.LENGTH_SHORT).show();
				return;
			case INPROGRESS:
				// 在进度条中显示
				mProgress.setProgress(progress);
				//在文本框中显示
				textviewPlan.setText(progress+"%");
				//给自定义进度条中设置数值
				bnp.setProgress(progress);
				break;
			case FINISH:
				//下载完成将标记设为1
				SharedPreferences.Editor ed = getSharedPreferences("bianbie", 0).edit();
				ed.putInt("bianbie", 1);
				ed.commit();
				//下载完成 取消弹出框
				dlg.dismiss();
				// This activity finishes right after starting the menu, so Back does not return
				// here.
				Intent intent = new Intent(SelectMainActivity.this,
						ExamMenuActivity.class);
				startActivityForResult(intent, 0);
				activity.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				finish();
				break;
			case CANCLE:
				dlg.cancel();
				finish();
				mDialog.dismiss();
				break;
			case EXCEPTION:
				// Closes the loading dialog opened by 104 and reports the failure.
				mDialog.dismiss();
				Toast.makeText(SelectMainActivity.this, "获取考试科目失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	// 利用线程从网络上获取试题包
	private Runnable downPackageRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The path contains selectExamId, so the subject tapped last decides which
					// package is fetched.
					URL url = new URL("http://app.quizbank.example/update/shitibao/"+selectExamId+"/"+"exam"+".txt");
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(6000);
					conn.connect();
					length = conn.getContentLength();
					// getContentLength returns -1 when the server sends no length, so a fixed
					// fallback size keeps the percentage division working.
					if (length == -1) {
						length = 8600576;
					}
					// 将下载的内容转成流返回
					InputStream is = conn.getInputStream();
					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
					// An existing file is deleted and recreated empty, so each download starts
					// from zero bytes.
					File packageFile = new File(path, "exam" + ".db3");
					if (!packageFile.exists()) {
						packageFile.createNewFile();
					} else {
						// 已存在则删除后重新创建
						packageFile.delete();
						packageFile.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(packageFile);
					int count = 0;
					// 等待流中有可读数据，以其大小作为缓冲区大小
					while (count == 0) {
						count = is.available();
					}
					// The buffer is sized by the first non-zero available() result, and count
					// keeps that value as its starting total.
					byte buf[] = new byte[count];
					do {
						int numread = is.read(buf);
						if (numread == -1) {
							numread = 0;
						}
						count += numread;
						// Float division, then truncation: for example, count 4300288 of length
						// 8600576 gives 0.5 × 100 = 50.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(INPROGRESS);
						// End of stream maps -1 to 0, so FINISH is sent and the loop breaks before
						// writing. INPROGRESS has already been sent for this last pass too.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!interceptFlag); // 点击取消就停止下载.
					fos.close();
					is.close();
					// A cancelled download removes its partial file and never sends FINISH.
					if (interceptFlag) {
						packageFile.delete();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(105);
				} catch (IOException e) {
					e.printStackTrace();
					// The partial file is removed so an incomplete database is not left behind.
					new File(path, "exam.db3").delete();
					mHandler.sendEmptyMessage(106);
				}

			}
		};
			

	@Override
	public void initData() {

	}

	@Override
	public void display() {
		// The adapter is made once over examList and reused by later display calls.
		if (mAdapter == null) {
			mAdapter = new ExamAdapter(this, examList);
		}
		mListView.setAdapter(mAdapter);
		// 设置滚动监听
		mListView.setOnScrollListener(mAdapter);
		// 设置固定的头部标题
		mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_item_section, mListView, false));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 获取点击的“科目id和科目名称”
					selectExamId = mAdapter.getItem(position).getSubjectId();
					selectExamName=mAdapter.getItem(position).getSubjectName();
					// 存到xueke配置中
					SharedPreferences mySharedPreferences= getSharedPreferences("xueke", 0);
					SharedPreferences.Editor editor=mySharedPreferences.edit();
					editor.putInt("discriminate", selectExamId);
					editor.putString("code", selectExamName);
					editor.commit();
					// 对应科目id下载对应数据库
					dialog(selectExamName, selectExamId);
				}

		});
		// Closes the loading dialog shown by code 104, now that the list is bound.
		mHandler.sendEmptyMessage(105);
	}

	@Override
	public void refresh() {
		// Does nothing; the list is loaded only once, in onCreate.
		;
	}

}
