/*
 * Runs the exam pass over A3A4 case questions for one subject. Each case statement is shown with
 * one of its sub-questions at a time, and picking an option grades that sub-question at once.
 * Grading keeps running totals in shared preferences and copies wrongly answered cases and
 * sub-questions into the local database; the collect button copies the current ones into a
 * separate local collection. questionIndex picks the case in list and subIndex the sub-question in
 * listatt, which OnPaint reloads for that case; next_btn moves both forward and, past the last
 * case, hands over to shitiB1 when the subject has B1 questions. Submitting reads the
 * correct-answer count and start time from preferences and opens passed or failed.
 */
package com.gardarex.medical.Specialtraining;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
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
import com.gardarex.medical.examination.failed;
import com.gardarex.medical.examination.passed;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class shitiA3A4  extends Activity {
	/**
	 * Row index into the getB2 result; kept at 0, so subject name and type always come from the
	 * first row.
	 */
	int arg = 0; //获取得到第一个值表示要获取得到数据中第一个值,
	/**
	 * Position in listatt of the sub-question on screen; reset to 0 whenever the case changes.
	 */
	private int subIndex = 0;//小题编号
	private TextView back;
	TextView title;
	String daan = "daan",name;
	public static final String SHITI = "shiti";
	public static final String ZHENGQUESHITI = "zhengqueshiti";
	TextView textviewview, promptText, zongTextView, proTextView;
	/**
	 * list holds the subject's cases and listatt the sub-questions of the case at questionIndex;
	 * the other lists are scratch results of lookups, reused across methods.
	 */
	private List<User> list,lista3a4,lista3a41,listatt,listbody,listup;
	LinearLayout lookanswers,skip,forword_btn,next_btn,addWAset_btn,jiaojuan;
	RadioButton radioA, radioB, radioC, radioD, radioE;
	RadioGroup radioGroup;
	ImageView imageview;
	int grade,zongti,id;
	String optionA = "", optionB = "", optionC = "",optionD = "",optionE = "";
	/**
	 * Position in list of the case on screen; next_btn can briefly push it to list.size() before
	 * it is pulled back or the screen is left.
	 */
	int questionIndex = 0;//题目编号
	/**
	 * Holds the SHITI preference value just before it is raised and written back.
	 */
	int answeredCount = 0;//已做题数
	int unusedCount = 0;
	/**
	 * exam.db3 is read for questions and case marks, while local.db3 receives the wrong-answer and
	 * collected copies.
	 */
	DBHelper dbHelper = new DBHelper(this, "exam.db3");
	DBHelperlocal dbHelper1 = new DBHelperlocal(this, "local.db3");
	public static final String A1A2 = "A1A2";
	User userlist1;
	/** IDs of the sub-questions graded in this run; a further pick on one of them grades nothing. */
	Set<Integer> graded = new HashSet<Integer>();
	GestureDetector mGestureDetector;
	Button check_btn;
	TextView right_text;
	/**
	 * Must run after setContentView, since every view is looked up in that layout.
	 */
	private void initView() {
		back = (TextView)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		title.setText(name);
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout);
		//添加长按事件
		layout.setLongClickable(true);
		zongTextView = (TextView) findViewById(R.id.zongtext);
		textviewview = (TextView) findViewById(R.id.textviewview);
		proTextView = (TextView) findViewById(R.id.pro_text);
		radioA = (RadioButton) findViewById(R.id.radioA);
		radioB = (RadioButton) findViewById(R.id.radioB);
		radioC = (RadioButton) findViewById(R.id.radioC);
		radioD = (RadioButton) findViewById(R.id.radioD);
		radioE = (RadioButton)findViewById(R.id.radioE);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		forword_btn = (LinearLayout) findViewById(R.id.forwordBtn);
		next_btn = (LinearLayout) findViewById(R.id.nextBtn);
		jiaojuan = (LinearLayout)findViewById(R.id.jiaojuan);
		check_btn = (Button)findViewById(R.id.checkBtn);
		addWAset_btn = (LinearLayout) findViewById(R.id.addWAsetBtn);
		promptText = (TextView) findViewById(R.id.promptText);
		skip = (LinearLayout)findViewById(R.id.skip);
		lookanswers = (LinearLayout)findViewById(R.id.lookanswers);
		
		//考试模式下隐藏跳过和查看答案,显示交卷
		
		skip.setVisibility(View.GONE);
		lookanswers.setVisibility(View.GONE);
		jiaojuan.setVisibility(View.VISIBLE);
		textviewview.setVisibility(View.VISIBLE);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciselayouta3a4);
		
		//添加Activity到堆栈
		ExitApplication.getInstance().addActivity(this); 
	
		//获取上个界面传过来的科目id和标题
		Bundle bundle1 =getIntent().getBundleExtra("result");
		id = bundle1.getInt("id");
		name = bundle1.getString("biaoti");
		// Long titles are cut for the header, e.g. a 10-character title keeps its first 7
		// characters plus "...", and this cut name is also what shitiB1 receives.
		if(name.length()>7){
			name = name.substring(0, 7) + "...";
		}

		// Runs after name is set because initView puts it into the title.
		initView();	
		
		
		// The cases must be loaded before OnPaint, which reads list at questionIndex 0.
		list = dbHelper.GetUsera3a4(id);
		OnPaint();
		
		//上一页
		forword_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going back always lands on the first sub-question of the previous case; on case
				// 0 it only shows a toast, even when a later sub-question is on screen.
				if (questionIndex == 0) {
					ShowToast("当前为第一题");
				} else {
					questionIndex--;
					subIndex = 0;
					OnPaint();
				}
			}
		});

		//下一页
		next_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next_btn();
			}

		});

		//实现单选功能
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The isChecked test drops the call made for a button being unchecked, and
						// graded.add both records the sub-question's ID and returns false if it
						// was already graded, so coming back to a sub-question and picking again
						// changes nothing.
						if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked() || !graded.add(listatt.get(subIndex).getID())) return;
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
						}else if(checkedId == radioE.getId()){
							daan = "E";
							zhengque();
						}
					}
				});
		
		// 收藏当前A3A4题目及其当前小题
		addWAset_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences(SHITI, 0);
				// Collecting first marks the case done when its stored dis is not 1 and raises the
				// SHITI count, the same step zhengque takes, so a case is counted once whichever
				// happens first.
				User user = list.get(questionIndex);
				User up = new User();
				up.ID = user.getID();
				up.dis=1;
				listup = dbHelper.geta3a(user.getID());
				User upa = listup.get(0);
				if(upa.getDis() !=1){
					answeredCount = sp.getInt(SHITI, 0);
					answeredCount++;
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt(SHITI, answeredCount);
					editor.commit();
					dbHelper.upa3a4(up);
				}
				
				user.statement = user.getStatement();
				user.tixing = "A3A4型";
				// The case row is added to the local collection only when none with the same
				// statement exists; subject name and type come from the first getB2 row for the
				// case's ID.
				lista3a4 = dbHelper1.Geta3a4collect(user.getStatement());
				int id = dbHelper.geta3a4id(user.getStatement());
				lista3a41 = dbHelper.getB2(id);
				userlist1 = lista3a41.get(arg);
				if (lista3a4.size() == 0) {
					user.kemu = userlist1.getName();
					user.leixing = dbHelper.getleixing(userlist1.getSubjectID());
					dbHelper1.Adda3a4collect(user);
				}
				
				// Looked up after the insert above so the sub-question can be linked to the case
				// row through collecta3a4ID.
				int a3a4collectID = dbHelper1.a3a4(user.getStatement());
				User att = listatt.get(subIndex);
				att.body = att.getBody();
				att.A = att.getA();
				att.B = att.getB();
				att.C = att.getC();
				att.D = att.getD();
				att.E = att.getE();
				att.collecta3a4ID = a3a4collectID;
				att.rightAnswer = att.getRightAnswer();
				att.des = att.getDes();
				att.leixing = dbHelper.getleixing(userlist1.getSubjectID());
				att.kemu = userlist1.getName();
				att.tixing = "A3A4型";
				// Sub-questions are matched by body text, so one whose body is already collected
				// is not added again; an insert result of -1 is reported as failure.
				listbody = dbHelper1.Getbodycollect(att.getBody());
				if(listbody.size() == 0){
					long collect = dbHelper1.Adda3a4attcollect(att);
					if(collect == -1){
						ShowToast("添加失败");
					}else{
						ShowToast("添加成功");
					}
				}else{
					ShowToast("已添加到收藏中");
				}
				
				
			
			}
			
			
		});
		
		//返回
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog();
			}
		});
		
		jiaojuan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tishi();
			}
			
		});
	}
	
	private void OnPaint() {
		// Clearing the check reports the unchecked button and -1, which the listener ignores, so no
		// answer is graded.
		radioGroup.clearCheck();
		// listatt is reloaded for the case on every paint, so subIndex must already be valid for
		// that case; the back button resets it to 0 and next_btn keeps it in range.
		User user = list.get(questionIndex);
		zongTextView.setText((questionIndex + 1) + user.getStatement());
		listatt = dbHelper.GetUsera3a4att(user.getID());
		User users = listatt.get(subIndex);
		proTextView.setText((subIndex + 1) + users.getBody());
		radioA.setText(" (A) "+users.getA());
		radioB.setText(" (B) "+users.getB());
		radioC.setText(" (C) "+users.getC());
		radioD.setText(" (D) "+users.getD());
		radioE.setText(" (E) "+users.getE());
		promptText.setVisibility(View.GONE);
		promptText.setText("");
		// Restores the placeholder answer so no letter from the previous sub-question carries
		// over.
		daan = "daan";
	}


	public void ShowToast(String msg) {
		Toast.makeText(shitiA3A4.this, msg, Toast.LENGTH_SHORT).show();
	}

	public void daan() {
		optionA = "";
		optionB = "";
		optionC = "";
		optionD = "";
		optionE = "";
	}
	
	private void zhengque() {
		SharedPreferences sp = getSharedPreferences(SHITI, 0);
		User users = listatt.get(subIndex);
		String RightKey = users.getRightAnswer();
		 if (daan.equals("")) {
		
			ShowToast("请选择答案");
		} else {
			User up = new User();
			up.ID = users.getA3A4ID();
			up.dis=1;
			// Uses the sub-question's A3A4ID to reach its case row; dis of 1 means the case was
			// already counted in SHITI.
			listup = dbHelper.geta3a(users.getA3A4ID());
			User upa = listup.get(0);
			if(upa.getDis() !=1){
				answeredCount = sp.getInt(SHITI, 0);
				answeredCount++;
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt(SHITI, answeredCount);
				editor.commit();
				dbHelper.upa3a4(up);
			}
			// spzongti counts every graded pick, right or wrong.
			SharedPreferences spzong = getSharedPreferences("spzong", 0);
            zongti = spzong.getInt("spzongti", 0);
            zongti++;
            SharedPreferences.Editor editorzong = spzong.edit();
            editorzong.putInt("spzongti", zongti);
            editorzong.commit();
			// A right answer adds 1 to spchengji and moves on at once, so this prompt is replaced
			// by OnPaint's hidden, empty one unless the end is reached with no B1 questions.
			if (RightKey.equals(daan)) {
				promptText.setText(R.string.prompt_right);
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.GREEN);
				SharedPreferences spchengji = getSharedPreferences("spchengji",0);
				grade = spchengji.getInt("spchengji", 0);
				grade = grade+1;
				SharedPreferences.Editor editorgrade = spchengji.edit();
	            editorgrade.putInt("spchengji", grade);
	            editorgrade.commit();
				next_btn();
			} else {
				// A wrong answer stays on screen with the right letter and explanation, with no
				// automatic step forward.
				promptText.setText(R.string.prompt_wrong);
				promptText.setText(promptText.getText().toString()+ RightKey+"解析："+ users.getDes());
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.RED);

				User user = list.get(questionIndex);
				user.statement = user.getStatement();
				user.tixing = "A3A4型";
				// Mirrors the collect path but into the wrong-answer tables: the case row is added
				// once per statement, its ID fetched by wronga3a4, and the sub-question added only
				// when its body is not stored yet.
				lista3a4 = dbHelper1.Geta3a4(user.getStatement());
				int id = dbHelper.geta3a4id(user.getStatement());
				lista3a41 = dbHelper.getB2(id);
				userlist1 = lista3a41.get(arg);
				if (lista3a4.size() == 0) {
					user.kemu = userlist1.getName();
					user.leixing = dbHelper.getleixing(userlist1.getSubjectID());
					dbHelper1.Adda3a4(user);
				}
				
				int a3a4ID = dbHelper1.wronga3a4(user.getStatement());
				User att = listatt.get(subIndex);
				att.body = users.getBody();
				att.A = users.getA();
				att.B = users.getB();
				att.C = users.getC();
				att.D = users.getD();
				att.E = users.getE();
				att.collecta3a4ID = a3a4ID;
				att.rightAnswer = users.getRightAnswer();
				att.des = users.getDes();
				att.leixing = dbHelper.getleixing(userlist1.getSubjectID());
				att.kemu = userlist1.getName();
				att.tixing = "A3A4型";
				listbody = dbHelper1.Getbody(users.getBody());
				if(listbody.size() == 0){
					dbHelper1.Adda3a4att(att);
				}
			}
		}
	}

	//下一页
	private void next_btn() {
		// Steps through sub-questions, then to the next case once subIndex passes the last one. At
		// the end questionIndex becomes list.size(), which falls into the else branch below; with
		// no B1 questions it goes back to the last sub-question.
		if (questionIndex <= (list.size() - 1)) {
			// For example, with 3 cases of 2 sub-questions each, from case 2 sub-question 1
			// subIndex becomes 2, past the last, so questionIndex becomes 3 and subIndex 0; 3 is
			// past list's last index, so the B1 check below runs.
			subIndex = subIndex+1;
			if (subIndex > (listatt.size()-1)) {
				questionIndex = questionIndex+1;
				subIndex = 0;
			}	
		}
		if(questionIndex <= (list.size() - 1)){
			
				OnPaint();
			
		}else{
			// lista3a4 is reused here to hold the subject's B1 questions.
			lista3a4 = dbHelper.GetUserb1(id);
			if(lista3a4.size()==0){
				questionIndex = list.size() - 1;
				subIndex = listatt.size() - 1;
				ShowToast("最后一题");
			}else{
			    // The B1 screen gets the same result bundle shape this screen read, and finish
			    // removes this screen so going back does not return to it.
			    Intent intent = new Intent();
			    intent.setClass(this,shitiB1.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("biaoti", name);
			    bundle.putInt("id", id);
			    intent.putExtra("result", bundle);
			    startActivity(intent);
			    finish();
			}
		}
	}
	private void dialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("返回将会自动视为弃卷,成绩为0");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming only finishes the screen and writes no preference here.
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the same quit dialog as the back view; key repeats from holding it
		// are ignored, so one press opens one dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dialog();
		}
		return false;
	}
	
	private void tishi(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要提前交卷");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming hands over to dialoglog, which scores and leaves the screen.
				dialoglog();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Submits the exam: a score above 300 goes to passed and raises the sptong count, otherwise
	 * it goes to failed. Both get the score and the elapsed minutes.
	 */
	private void dialoglog(){
		SharedPreferences spchengji = getSharedPreferences("spchengji",0);
		grade = spchengji.getInt("spchengji", 0);
		
		 SharedPreferences zongshijian = this.getSharedPreferences("zongshijian", Context.MODE_PRIVATE);
		  Calendar c = Calendar.getInstance();
			  int hour = c.get(Calendar.HOUR_OF_DAY);
			  int min = c.get(Calendar.MINUTE);
			  int sec = c.get(Calendar.SECOND);
			  // Seconds since midnight; the stored zongshijian value is compared in the same unit,
			  // e.g. a stored 36000 (10:00:00) read at 10:45:30 (38730) gives 2730 seconds, 45.5
			  // minutes, truncated to 45.
			  int zong = ((hour*60+min)*60+sec);
			  int  ksjh = zongshijian.getInt("zongshijian", 0);
			  int ksjs = (int) (((float)zong - ksjh)/60);
			  
		// A stored grade of 300 fails and 301 passes; sptong counts passes.
		if(grade>300){
			SharedPreferences spare = getSharedPreferences("sptong",0);
			int tong = spare.getInt("sptong", 0);
			tong = tong+1;			
			SharedPreferences.Editor editor = spare.edit();
			editor.putInt("sptong", tong);		
			editor.commit();
			Intent intent = new Intent(this,passed.class);
			Bundle bundle = new Bundle();
			bundle.putInt("min", ksjs);
			bundle.putInt("grade", grade);
			intent.putExtra("result", bundle);
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent(this,failed.class);
			Bundle bundle = new Bundle();
			bundle.putInt("min", ksjs);
			bundle.putInt("grade", grade);
			intent.putExtra("result", bundle);
			startActivity(intent);
			finish();
		}
	}
}
