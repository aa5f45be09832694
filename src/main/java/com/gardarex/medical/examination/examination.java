/*
 * Collects the A1A2, A3A4 and B1 question counts for a mock exam and checks them. When the
 * "shiyong" preferences mark the app with shiyongban 1, a click clears the "chengji" and "zong"
 * preferences and shows a loading dialog. It then runs shengchen on a new thread; shengchen starts
 * shiti with the counts and sends message 3 so mHandler dismisses the dialog. The same click
 * increments an attempt counter in the "exan" preferences and stores the start time in
 * "zongshijian", which the result screens clear.
 */
package com.gardarex.medical.examination;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.ActivateAction;
import com.gardarex.medical.DataUtil;

import java.util.Calendar;

public class examination extends Activity {

	/**
	 * Holds the "exan1" value from the EXAN preferences, read, incremented and written back each
	 * time an exam starts.
	 */
	int attemptCount = 0;
	public static final String EXAN = "exan";
	private TextView back;
	Button examButton;
	EditText a1a2Input;
	EditText a3a4Input;
	EditText b1Input;
	TextView title;
	TextView right_text;
	/**
	 * Trimmed field texts captured on click; shengchen reads them on its worker thread and may set
	 * b1Value to "0".
	 */
	String a1a2Value;
	String a3a4Value;
	String b1Value;

	/**
	 * Made non-cancelable by showRoundProcessDialog, so in this code message 3 is what closes it.
	 */
	private Dialog mDialog;

	private void initView() {
		this.back = (TextView) findViewById(R.id.back);
		this.title = (TextView) findViewById(R.id.title);
		this.title.setText("模拟考试");
		this.a1a2Input = (EditText) findViewById(R.id.A1A2xuanze);
		this.a3a4Input = (EditText) findViewById(R.id.A3A4xuanze);
		this.b1Input = (EditText) findViewById(R.id.B1xuanze);
		this.examButton = (Button) findViewById(R.id.Buttonkaoshi);
	}

	// 2 去答题
	// 3 隐藏对话框
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is built with no Looper argument while the activity is constructed, so
			// messages run on the main thread; that is how the worker thread in shengchen gets the
			// dialog dismissed.
			switch (msg.what) {
			case 2:// 去答题界面
				Intent intent = new Intent(examination.this, shiti.class);
				Bundle bundle = new Bundle();
				bundle.putString("a1a2", a1a2Value);
				bundle.putString("a3a4", a3a4Value);
				bundle.putString("b1", b1Value);
				intent.putExtra("result", bundle);
				examination.this.startActivity(intent);
				mHandler.sendEmptyMessage(3);
				break;
			case 3:// 生成问题完毕，把对话框取消

				mDialog.dismiss();

				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examination);
		ExitApplication.getInstance().addActivity(this);//将Activity加入队列中
		initView();
		examButton.setOnClickListener(new View.OnClickListener() {

			SharedPreferences zongshijian = getSharedPreferences("zongshijian",
					Activity.MODE_PRIVATE);
			SharedPreferences spare = getSharedPreferences(
					EXAN, Activity.MODE_PRIVATE);

			// 判断软件是否注册
			SharedPreferences shi = getSharedPreferences("shiyong",
					Activity.MODE_PRIVATE);

			@Override
			public void onClick(View v) {
				
				// A1A2 and A3A4 reject both "" and "0", but B1 rejects only "", so a B1 count of 0
				// passes; A3A4 and B1 are not checked as numbers.
				a1a2Value = a1a2Input.getText().toString().trim();
				a3a4Value = a3a4Input.getText().toString().trim();
				b1Value = b1Input.getText().toString().trim();

				// 判断各个题型输入的是否为空
				if (a1a2Value.trim().equals("") || a1a2Value.trim().equals("0")) {
					Toast.makeText(examination.this, "请输入A1A2题型的数量", Toast.LENGTH_LONG).show();
				} else if (a3a4Value.trim().equals("") || a3a4Value.trim().equals("0")) {
					Toast.makeText(examination.this, "请输入A3A4题型的数量", Toast.LENGTH_LONG).show();
				} else if (b1Value.trim().equals("")) {
					Toast.makeText(examination.this, "请输入B1题型的数量", Toast.LENGTH_LONG).show();
				} else {
					// Only A1A2 is parsed and range-checked here, after the blank and "0" checks
					// above; text that is no int, too long a number included, is out of range.
					int a;
					try {
						a = Integer.parseInt(a1a2Value);
					} catch (NumberFormatException e) {
						a = 0;
					}
					// For example, "50" passes, "51" or "-3" fails, and "007" parses to 7 and
					// passes.
					if (!(a > 0 && a <= 50)) {
						Toast.makeText(examination.this, "A1A2题型中必须输入一个1到50的值", Toast.LENGTH_SHORT).show();
					} else {
						// A missing key reads as 0, so only a stored 1 starts the exam; any other
						// value opens the registration dialog.
						int shiyongban = shi.getInt("shiyongban", 0);


						if (shiyongban == 1) {//1为使用版本,
							final SharedPreferences chengji = getSharedPreferences("chengji",
									Activity.MODE_PRIVATE);
							final SharedPreferences zong = getSharedPreferences("zong",
									Activity.MODE_PRIVATE);

							showRoundProcessDialog(examination.this,
									R.layout.loading_process_dialog_anim1);// 旋转对话框

							// Each editor removes its key and then clears the whole file, so no
							// old grade or question total survives into the new exam.
							SharedPreferences.Editor editorji = chengji.edit();
							editorji.remove("grade");
							editorji.clear();
							editorji.commit();
							SharedPreferences.Editor editorzo = zong.edit();
							editorzo.remove("zongti");
							editorzo.clear();
							editorzo.commit();
							// The counter and start-time writes below run on the main thread
							// without waiting for this thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									shengchen();
								}
							}).start();

							attemptCount = spare.getInt("exan1", 0);
							attemptCount++;
							// 获取编辑器
							SharedPreferences.Editor edit = spare.edit();

						    edit.putInt("exan1", attemptCount);
							edit.commit();

							Calendar c = Calendar.getInstance();


							int hour = c.get(Calendar.HOUR_OF_DAY);//获取当前时间(几点),即小时数
							int minute=c.get(Calendar.MINUTE);//获取分钟数
							int second=c.get(Calendar.SECOND);//获取秒数
							// Seconds since midnight, 0 to 86399; for example, 14:05:30 gives
							// (14*60+5)*60+30 = 50730.
							int zongshi = (hour*60+minute)*60+second;//获取总时间
							
							SharedPreferences.Editor zongsh = zongshijian.edit();

							zongsh.putInt("zongshijian", zongshi);
							zongsh.commit();
							
							
						} else {
							Toast.makeText(examination.this, "请先注册软件", Toast.LENGTH_SHORT).show();
							new ActivateAction(examination.this).ShowDialog();
						}
					}

				}

			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				finish();
			}

		});
		;
	}

	public void showRoundProcessDialog(Context mContext, int layout) {
		// show() runs before setContentView, so the given layout replaces the one AlertDialog
		// installs on first show.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);
		mDialog.setCancelable(false);
	}

	// 在后台线程中生成题目并跳转答题界面
	private void shengchen(){
		Intent intent = new Intent(examination.this, shiti.class);
		Bundle bundle = new Bundle();
		bundle.putString("a1a2", a1a2Value);
		bundle.putString("a3a4", a3a4Value);

		SharedPreferences xueke = examination.this.getSharedPreferences("xueke",
				Activity.MODE_PRIVATE);
		// A missing "discriminate" reads as 0; B1 questions are kept only when this value equals
		// an entry of DataUtil.numbers.
		int shiti = xueke.getInt("discriminate", 0);
		boolean flage = true;
		
		for(int i:DataUtil.numbers){
			if(i==shiti){
				flage = false;
				break;
			}
		}

		// 学科不在列表中时不出B1题
		if(flage){
			b1Value="0";
		}
		bundle.putString("b1", b1Value);
		intent.putExtra("result", bundle);
		examination.this.startActivity(intent);
		// The dismissal is routed through mHandler so it runs on the main thread, not on this
		// worker thread.
		mHandler.sendEmptyMessage(3);
	}
	

}
