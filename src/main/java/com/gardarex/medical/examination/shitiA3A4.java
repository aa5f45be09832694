/*
 * Runs the A3/A4 case-question part of a timed mock exam. Cases are picked at random from the exam
 * database and shown one sub-question at a time, and a radio pick grades the shown sub-question at
 * once. Answered, seen and correct counts are kept in SharedPreferences files, and missed or
 * bookmarked items are copied into the local database. onCreate reads the case count and the B1
 * value from the launching Intent, OnPaint draws the current sub-question, and zhengque grades it
 * and moves the att, jia and questionIndex cursors. After the last case the B1 screen takes over;
 * an early submit goes through dialoglog, which opens the pass or fail screen.
 */
package com.gardarex.medical.examination;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelper;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;

import java.util.Calendar;
import java.util.List;

public class shitiA3A4 extends Activity {
	LinearLayout jiaojuan;
	private TextView back;
	Button check_btn;
	LinearLayout forword_btn;
	/**
	 * Correct-answer total, loaded from and written back to the "chengji" preferences rather than
	 * counted only in memory.
	 */
	int grade;
	int id;
	ImageView imageview;
	LinearLayout lookanswers;
	LinearLayout next_btn;
	LinearLayout skip;
	TextView textviewview;
	TextView title;
	/**
	 * All A3/A4 cases from exam.db3; questionIndex indexes this list.
	 */
	private List<User> list;
	private List<User> list1;
	private List<User> lista3a4;
	private List<User> listup;
	private List<User> listbody;
	/**
	 * Sub-questions of the case at questionIndex, reloaded by OnPaint; att indexes this list.
	 */
	private List<User> listatt;
	RadioButton radioA;
	RadioButton radioB;
	RadioButton radioC;
	RadioButton radioD;
	RadioButton radioE;
	RadioGroup radioGroup;
	//题集
	public static final String SHITI = "shiti";
	//正确题集
	public static final String ZHENGQUESHITI = "zhengqueshiti";
	public static final String A1A2 = "A1A2";
	TextView right_text;
	TextView promptText;
	TextView proTextView;
	TextView zongTextView;
	LinearLayout addWAset_btn;
	User userlist1;
	String a3a4;
	/**
	 * Number of cases this section asks, parsed from the "a3a4" extra; 0 sends the user straight
	 * to the B1 screen.
	 */
	int arg = 0;
	/**
	 * Never reassigned in the code shown, so the first row returned by getB2 is the one used for
	 * subject name and type.
	 */
	int arg1 = 0;
	int att = 0;
	int zongti;
	
	/**
	 * Holds "daan" while the shown sub-question is ungraded and the picked letter afterwards; the
	 * radio listener grades only while it is "daan".
	 */
	String daan = "daan";
	String b1;
	
	String A = "";
	String B = "";
	String C = "";
	String D = "";
	String E = "";
	int questionIndex = 0;
	/**
	 * Number of cases already finished; the section ends when it reaches arg.
	 */
	int jia = 0;
	int answeredCount = 0;
	int logCounter = 0;
	
	DBHelper dbHelper = new DBHelper(shitiA3A4.this, "exam.db3");
	DBHelperlocal dbHelper1 = new DBHelperlocal(shitiA3A4.this, "local.db3");

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("模拟考试");
		proTextView = (TextView) findViewById(R.id.pro_text);
		textviewview = (TextView) findViewById(R.id.textviewview);
		zongTextView = (TextView)findViewById(R.id.zongtext);
		radioA = (RadioButton) findViewById(R.id.radioA);
		radioB = (RadioButton) findViewById(R.id.radioB);
		radioC = (RadioButton) findViewById(R.id.radioC);
		radioD = (RadioButton) findViewById(R.id.radioD);
		radioE = (RadioButton) findViewById(R.id.radioE);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		forword_btn = (LinearLayout) findViewById(R.id.forwordBtn);
		next_btn = (LinearLayout) findViewById(R.id.nextBtn);
		jiaojuan = (LinearLayout)findViewById(R.id.jiaojuan);
		check_btn = (Button) findViewById(R.id.checkBtn);
		addWAset_btn = (LinearLayout) findViewById(R.id.addWAsetBtn);
		promptText = ((TextView) findViewById(R.id.promptText));
		skip = (LinearLayout) findViewById(R.id.skip);
		lookanswers = (LinearLayout) findViewById(R.id.lookanswers);
		skip.setVisibility(View.GONE);
		lookanswers.setVisibility(View.GONE);
		next_btn.setVisibility(View.GONE);
		forword_btn.setVisibility(View.GONE);
		jiaojuan.setVisibility(View.VISIBLE);
		textviewview.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciselayouta3a4);
		ExitApplication.getInstance().addActivity(this);
		
		initView();
		
		Bundle bundle = getIntent().getBundleExtra("result");
		a3a4 = bundle.getString("a3a4");
		b1 = bundle.getString("b1");

		// Integer.parseInt throws NumberFormatException if the extra is not a decimal number.
		arg = Integer.parseInt(a3a4);
		
		findViewById(R.id.layout).setLongClickable(true);
		list = dbHelper.a3a4();
		// Random index in 0..size-1, e.g. 40 cases and Math.random() of 0.73 give 29.
		questionIndex = ((int)(list.size() * Math.random()));
		
		// With no A3/A4 cases requested, b1 is handed on unchanged and OnPaint never runs.
		if(arg == 0){
			Intent intent = new Intent(shitiA3A4.this, shitiB1.class);
			intent.putExtra("b1", b1);
			startActivity(intent);
			finish();
		}else{
			OnPaint();
		}
		
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});

		// Choosing any option grades the answer immediately; there is no separate confirm step,
		// and the same RadioGroup is cleared in OnPaint for the next sub-question. Until OnPaint
		// resets daan, as after the last case, a further pick grades nothing.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck in OnPaint reports checkedId -1, and the isChecked test drops the
				// call for a button being unchecked, so only a real new pick reaches grading.
				if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked() || !daan.equals("daan")) return;
				if (checkedId == radioA.getId()) {
					daan = "A";
					zhengque();
				} else if (checkedId == radioB.getId()) {
					daan = "B";
					zhengque();
				} else if (checkedId == radioC.getId()) {
					daan = "C";
					zhengque();
				} else if (checkedId == radioD.getId()) {
					daan = "D";
					zhengque();
				} else if (checkedId == radioE.getId()) {
					daan = "E";
					zhengque();
				}
			}
		});

		// Bookmarks the shown case and sub-question into local.db3 collect tables, marking the
		// case as seen first.
		addWAset_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences(SHITI, 0);
				User user = list.get(questionIndex);
				User userup = new User();
				userup.ID = user.getID();
				userup.dis = 1;
				listup = dbHelper.geta3a(user.getID());
				// No record for this case id means nothing is bookmarked and only a toast is
				// shown.
				if(listup.size() == 0){
					Toast.makeText(shitiA3A4.this, "暂不能添加", Toast.LENGTH_SHORT).show();													
				}else{
				User userdis = listup.get(0);
				// dis 1 marks a case already counted, so the SHITI counter rises only once per
				// case.
				if(userdis.getDis() == 1){
					
				}else{
					answeredCount = sp.getInt(SHITI, 0);
					answeredCount = answeredCount + 1;
					SharedPreferences.Editor editor = sp.edit();		
					editor.putInt(SHITI, answeredCount);	
					editor.commit();
					dbHelper.upa3a4(userup);
				}
				user.statement = user.getStatement();
				user.tixing = "A3A4型";
				lista3a4 = dbHelper1.Geta3a4collect(user.getStatement());
				int ID = dbHelper.geta3a4id(user.getStatement());
				list1 = dbHelper.getB2(ID);
				userlist1 = list1.get(arg1);
				// The case is stored once per statement; the lookup below then returns its local
				// id, which links the sub-question row to it.
				if (lista3a4.size() == 0) {
					user.kemu = userlist1.getName();
					user.leixing = dbHelper.getleixing(userlist1.getSubjectID());

					dbHelper1.Adda3a4collect(user);
				}
				int collecta3a4 = dbHelper1.a3a4(user.getStatement());

				User userbody = listatt.get(att);
				userbody.body = userbody.getBody();
				userbody.A = userbody.getA();
				userbody.B = userbody.getB();
				userbody.C = userbody.getC();
				userbody.D = userbody.getD();
				userbody.E = userbody.getE();
				userbody.collecta3a4ID = collecta3a4;
				userbody.rightAnswer = userbody.getRightAnswer();
				userbody.des = userbody.getDes();
				userbody.kemu = userlist1.getName();
				userbody.leixing = dbHelper.getleixing(userlist1.getSubjectID());
				userbody.tixing = "A3A4型";
				// A sub-question whose body is already bookmarked is not inserted again.
				listbody = dbHelper1.Getbodycollect(userbody.getBody());
				if (listbody.size() == 0) {
					dbHelper1.Adda3a4attcollect(userbody);

				}}

			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog();
			}
		});

		jiaojuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tishi();
			}
		});
	}

	/**
	 * Message 3 repaints; OnPaint uses it to retry after picking a new case.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				OnPaint();
				break;
			}
		}
	};
	
	/**
	 * Must run after list, questionIndex and att are set; it reloads listatt and re-enables
	 * grading through daan.
	 */
	private void OnPaint() {
		radioGroup.clearCheck();
		User user = list.get(questionIndex);
		// The parentheses make jia+1 a number before concatenation, so the first case shows "1"
		// before its statement.
		zongTextView.setText((jia +1) + user.getStatement());
		listatt = dbHelper.GetUsera3a4att(user.getID());
		if (listatt.size() == 0) {

			// no sub-questions for this case: pick another one and repaint
			att = 0;
			questionIndex = ((int) (list.size() * Math.random()));
			// Posting the repaint instead of calling OnPaint directly lets a run of empty cases
			// retry one message at a time rather than nest calls.
			mHandler.sendEmptyMessage(3);

		} else {
			User userlist = listatt.get(att);
			// Java adds att + 1 as ints before appending the body, so att 2 shows "3" in front.
			proTextView.setText(att + 1 + userlist.getBody());
			radioA.setText(" (A) " + userlist.getA());
			radioB.setText(" (B) " + userlist.getB());
			radioC.setText(" (C) " + userlist.getC());
			radioD.setText(" (D) " + userlist.getD());
			radioE.setText(" (E) " + userlist.getE());
			promptText.setVisibility(View.GONE);
			promptText.setText("");
			// Reset last so the listener grades the freshly drawn sub-question.
			daan = "daan";
		}
	}

	

	public void ShowToast(String toast) {
		Toast.makeText(shitiA3A4.this, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Confirming leaves the screen without writing any score.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(shitiA3A4.this);
		builder.setMessage("返回将会自动视为弃卷,成绩为0");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface v, int which) {
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(shitiA3A4.this);
		builder.setMessage("确定要提前交卷");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface v, int which) {
			dialoglog();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Ends the exam: reads the correct and total counts plus the start time from preferences,
	 * computes minutes used and a percentage, and opens passed or failed.
	 */
	private void dialoglog() {
		//成绩
		int min;
		SharedPreferences chengji = getSharedPreferences("chengji", 0);
		grade = chengji.getInt("grade", 0);
		//总题
		SharedPreferences zong = getSharedPreferences("zong", 0);
		zongti = zong.getInt("zongti", 0);
		//拿到开始时间
		SharedPreferences zongshijian = getSharedPreferences("zongshijian", 0);
		// 结束时间
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// Seconds since midnight, e.g. 10:02:30 gives 36150.
		int zongshi = ((hour * 60 + minute) * 60 + second);
		// 用时
		int qishi = zongshijian.getInt("zongshijian", 0);
		// Whole minutes, truncated: a start of 36000 and an end of 36150 give 150/60 = 2.5, stored
		// as 2.
		int shiyongTime = (int) ((zongshi - qishi) / 60.0f);
		// Under one minute is reported as 1 so the result screen never shows 0.
		if(shiyongTime == 0){
			min = 1;
		}else{
			min = shiyongTime;
		}
		// Float division keeps the fraction: 17 of 20 gives 85. With zongti 0 and grade 0 the
		// result is NaN, which casts to 0.
		int g = (int) (((float) grade / zongti) * 100);
		// Strictly above 80 passes, so exactly 80 goes to the failed screen; a pass also bumps the
		// "exantong" counter.
		if (g > 80) {
			SharedPreferences spare = getSharedPreferences("exantong", 0);
			int tong = spare.getInt("exantong", 0);
			tong = tong + 1;
			SharedPreferences.Editor editor = spare.edit();		
			editor.putInt("exantong", tong);	
			editor.commit();
			
			Intent intent2 = new Intent(shitiA3A4.this, passed.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("min", min);
			bundle2.putInt("grade", grade);
			intent2.putExtra("result", bundle2);
			startActivity(intent2);
			finish();
		} else {
			Intent intent = new Intent(shitiA3A4.this, failed.class);
			Bundle bundle = new Bundle();
			bundle.putInt("min", min);
			bundle.putInt("grade", grade);
			intent.putExtra("result", bundle);
			startActivity(intent);
			finish();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dialog();
		}
		return false;
	}
	
	/**
	 * Grades the sub-question at att against daan, updates the shared counters, files a miss into
	 * the local wrong-answer tables, then advances to the next sub-question, the next case or the
	 * end of the section.
	 */
	private void zhengque() {
	//题集
		SharedPreferences sp = getSharedPreferences(SHITI, 0);
	//成绩
		SharedPreferences chengji = getSharedPreferences("chengji", 0);
		//总题
		SharedPreferences zong = getSharedPreferences("zong", 0);
		User user = listatt.get(att);
		String answer = user.getRightAnswer();
		if (daan.equals("")) {
			ShowToast("请选择答案");
		} else {
			User userup = new User();
			userup.ID = user.getA3A4ID();
			userup.dis = 1;
			// Looks up the parent case by its A3/A4 id, so the seen counter counts cases, not
			// sub-questions.
			listup = dbHelper.geta3a(user.getA3A4ID());
			User userdis = listup.get(0);
			if(userdis.getDis() == 1){
				
			}else{
				answeredCount = sp.getInt(SHITI, 0);
				answeredCount = answeredCount + 1;
				SharedPreferences.Editor editor = sp.edit();		
				editor.putInt(SHITI, answeredCount);	
				editor.commit();
				dbHelper.upa3a4(userup);
			}
			// Every graded sub-question adds one to the total used as the denominator in
			// dialoglog.
			zongti = zong.getInt("zongti", 0);
			zongti = zongti + 1;
			SharedPreferences.Editor editorzong = zong.edit();		
			editorzong.putInt("zongti", zongti);	
			editorzong.commit();
			if (answer.equals(daan)) {
				grade = chengji.getInt("grade", 0);
				grade = grade + 1;
				SharedPreferences.Editor editorade = chengji.edit();		
				editorade.putInt("grade", grade);	
				editorade.commit();
				Log.e("b", String.valueOf(logCounter));
			} else {
				// The case row is stored once per statement and the sub-question once per body, so
				// repeated misses add no duplicates.
				User user1 = list.get(questionIndex);
				user1.statement = user1.getStatement();
				user1.tixing = "A3A4型";
				lista3a4 = dbHelper1.Geta3a4(user1.getStatement());
				int ID = dbHelper.geta3a4id(user1.getStatement());
				list1 = dbHelper.getB2(ID);
				userlist1 = list1.get(arg1);
				if (lista3a4.size() == 0) {
					user1.kemu = userlist1.getName();
					user1.leixing = dbHelper.getleixing(userlist1.getSubjectID());

					dbHelper1.Adda3a4(user1);
				}
				int collecta3a4 = dbHelper1.wronga3a4(user1.getStatement());

				// listatt.get(att) is the same object as user, so the copies below keep its own
				// values and add the local case id, subject and type.
				User userbody = listatt.get(att);
				userbody.body = user.getBody();
				userbody.A = user.getA();
				userbody.B = user.getB();
				userbody.C = user.getC();
				userbody.D = user.getD();
				userbody.E = user.getE();
				userbody.collecta3a4ID = collecta3a4;
				userbody.rightAnswer = user.getRightAnswer();
				userbody.des = user.getDes();
				userbody.kemu = userlist1.getName();
				userbody.leixing = dbHelper.getleixing(userlist1.getSubjectID());
				userbody.tixing = "A3A4型";
				listbody = dbHelper1.Getbody(user.getBody());
				if (listbody.size() == 0) {
					dbHelper1.Adda3a4att(userbody);
				}
 
			}
		}
		// Example with arg 2 and a first case of three sub-questions: answers move att 0→1→2; the
		// next pushes att to 3, so jia becomes 1, att 0 and a new case is drawn; finishing the
		// second case makes jia 2 and ends the section.
		if(jia <= arg - 1){
			att = att + 1;
			if(att > listatt.size() - 1){
				jia = jia + 1;
				att = 0;
				// A random pick can repeat a case already shown; nothing here excludes earlier
				// picks. After the last case the shown one is kept.
				if (jia <= arg - 1) questionIndex = ((int) (list.size() * Math.random()));
			}
		}
		// When jia reaches arg the A3/A4 section is over: with b1 equal to "0" the user only gets
		// a last-question toast and stays on the last sub-question, otherwise the B1 screen takes
		// over.
		if (jia <= arg - 1) {
			OnPaint();
		}else{
			if ("0".equals(b1)) {
				// Leaves att on the last sub-question so that att still indexes a valid entry of
				// listatt.
				att = listatt.size() - 1;
				Toast.makeText(this, "最后一题", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(shitiA3A4.this, shitiB1.class);
				intent.putExtra("b1", b1);
				startActivity(intent);
				finish();
			}
		}
	}

}
