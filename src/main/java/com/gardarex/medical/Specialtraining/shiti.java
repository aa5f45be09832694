/*
 * Runs a practice exam of A1A2 questions loaded from exam.db3 for the id passed in the "result"
 * bundle, one question on screen at a time. Picking an option sends the letter through the radio
 * listener to zhengque, which grades each question once per run and updates counters in several
 * SharedPreferences files. Wrong answers and starred questions are copied into local.db3. next_btn
 * moves forward and, at the end of the list, hands the same id and title to the A3A4 or B1 screen,
 * while trial mode stops after five questions. Submitting compares the stored correct count and
 * elapsed minutes to choose the passed or failed screen.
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
import com.gardarex.medical.ActivateAction;
import com.gardarex.medical.DBHelper;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;
import com.gardarex.medical.examination.failed;
import com.gardarex.medical.examination.passed;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class shiti extends Activity {
	LinearLayout addWAset_btn, lookanswers, skip, next_btn, forword_btn,jiaojuan;
	Button check_btn;
	int id;
	RadioButton radioA, radioB, radioC, radioD, radioE;
	ImageView imageview;
	RadioGroup radioGroup;
	TextView proTextView, textviewview, right_text, promptText,title;
	private TextView back;
	/**
	 * Name of the preferences file that holds the questions-done count; the count is stored under
	 * the same key, "shiti".
	 */
	public static final String SHITI = "shiti";
	String name;
	public static final String A1A2 = "A1A2";
	public static final String ZHENGQUESHITI = "zhengqueshiti";
	private List<User> list;
	private List<User> list1;
	private List<User> listup;
	private List<User> lista1a2;
	private List<User> lista3a4;
	 /**
	  * Index into the getB2 result whose name and subject fill kemu and leixing; nothing in this
	  * class changes it from 0.
	  */
	 int arg = 0;
	/**
	 * Letter of the current pick, or the sentinel "daan" when nothing is picked; OnPaint restores
	 * the sentinel for each question.
	 */
	String daan = "daan";
	/**
	 * Zero-based position in list of the question on screen; paging, grading and starring all read
	 * list at this index.
	 */
	int questionIndex = 0;
	/**
	 * Working copy of the "shiti" count, reread from preferences right before each increment.
	 */
	int answeredCount = 0;
	int extraCount = 0;
	DBHelper dbHelper = new DBHelper(this, "exam.db3");
	DBHelperlocal dbHelper1 = new DBHelperlocal(this, "local.db3");
	int zongti;
	int grade;
	/** IDs of the questions graded in this run; a further pick on one of them grades nothing. */
	Set<Integer> graded = new HashSet<Integer>();
	
	/**
	 * Needs name to be set first for the title; shows the submit control and hides skip and
	 * show-answer, which this screen keeps hidden.
	 */
	private void initView() {
		back = (TextView) findViewById(R.id.back);
	    title=(TextView)findViewById(R.id.title);
	    title.setText(name);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout);
		linearLayout.setLongClickable(true);
		proTextView = (TextView) findViewById(R.id.pro_text);
		textviewview = (TextView) findViewById(R.id.textviewview);
		radioA = (RadioButton) findViewById(R.id.radioA);
		radioB = (RadioButton) findViewById(R.id.radioB);
		radioC = (RadioButton) findViewById(R.id.radioC);
		radioD = (RadioButton) findViewById(R.id.radioD);
		radioE = (RadioButton) findViewById(R.id.radioE);
		forword_btn = (LinearLayout) findViewById(R.id.forwordBtn);
		next_btn = (LinearLayout) findViewById(R.id.nextBtn);
		check_btn = (Button) findViewById(R.id.checkBtn);
		jiaojuan = (LinearLayout) findViewById(R.id.jiaojuan);
		addWAset_btn = (LinearLayout) findViewById(R.id.addWAsetBtn);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		skip = (LinearLayout) findViewById(R.id.skip);
		lookanswers = (LinearLayout) findViewById(R.id.lookanswers);
		promptText = (TextView) findViewById(R.id.promptText);
		jiaojuan.setVisibility(View.VISIBLE);
		textviewview.setVisibility(View.VISIBLE);
		skip.setVisibility(View.GONE);
		lookanswers.setVisibility(View.GONE);		

	}
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciselayout);
		ExitApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		Bundle bunde = intent.getBundleExtra("result");
		id = bunde.getInt("id");
		name=bunde.getString("biaoti");
        // A 10-character title becomes its first 7 characters plus "...", 10 characters in all;
        // titles of 7 or fewer are kept whole.
        if(name.length()>7){
        name=name.substring(0, 7)+"...";	
            }
	
		initView();

		// OnPaint and every handler call list.get(questionIndex), so an empty result makes the
		// first OnPaint throw.
		list = dbHelper.GetUser(id);
		OnPaint();
		forword_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stepping back only redraws; the question stays in graded, so picking again on it
				// grades nothing.
				if (questionIndex == 0) {
					ShowToast("当前为第一题");
				} else {
					questionIndex--;
					OnPaint();
				}
			};
		});
		next_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next_btn();
			};
		});
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Example: a wrong pick of A on question 7 adds 7 to graded; a later pick
						// of B on the same question fails graded.add and returns before zhengque.
						if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked() || !graded.add(list.get(questionIndex).getID())) return;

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
		// Stars the question: the dis flag from geta1 decides whether "shiti" goes up, so a
		// question counts once whether it was starred or answered first.
		addWAset_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences(SHITI,
						Activity.MODE_PRIVATE);
				User user = list.get(questionIndex);
				User user3 = new User();
				user3.ID = user.getID();
				user3.dis = 1;
				listup = dbHelper.geta1(user.getID());
				// Assumes geta1 returns at least one row for an ID taken from list.
				User user5 = listup.get(0);
				if (user5.getDis() != 1) {
					answeredCount = sp.getInt("shiti", 0);
					answeredCount++;
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("shiti", answeredCount);
					editor.commit();
					dbHelper.up(user3);
				}
				User user2 = new User();
				user2.body = user.getBody();
				user2.A = user.getA();
				user2.B = user.getB();
				user2.C = user.getC();
				user2.D = user.getD();
				user2.E = user.getE();
				user2.tixing = "A1A2型";
				user2.chapterID = user.getChapterID();
				user2.rightAnswer = user.getRightAnswer();
				user2.des = user.getDes();
				
				
				// 查询本地库中是否已有该题
				String body = user.getBody();
				// Get matches on the body text; any hit means the question is already starred and
				// nothing is written.
				list1 = dbHelper1.Get(body);
				if (list1.size() == 0) {

					// 当不存在时，进行相应操作
					int ID = dbHelper.geta1a21(body);
					lista1a2 = dbHelper.getB2(ID);
					User userlist1 = lista1a2.get(arg);
					user2.kemu = userlist1.getName();
					user2.leixing = dbHelper.getleixing(userlist1.getSubjectID());
					// AddUser1 reports failure as -1; any other value is shown as success.
					if (-1 == dbHelper1.AddUser1(user2)) {
						ShowToast("添加失败");
					} else {
						ShowToast("添加成功");
					}
				} else {
					ShowToast("已添加到收藏中");
				}
			};
		});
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
		// Clearing the group reports the unchecked button and -1, which the listener ignores, so
		// zhengque is not run for the cleared state.
		radioGroup.clearCheck();
		User user = list.get(questionIndex);
		// The number is joined to the body with no separator: index 2 shows "3" followed by the
		// body.
		proTextView.setText((questionIndex + 1) + user.getBody());
		radioA.setText(" (A) " + user.getA());
		radioB.setText(" (B) " + user.getB());
		radioC.setText(" (C) " + user.getC());
		radioD.setText(" (D) " + user.getD());
		radioE.setText(" (E) " + user.getE());
		// Hides the last question's feedback and restores the "daan" sentinel, so a new question
		// starts with no pick.
		promptText.setVisibility(View.GONE);
		promptText.setText("");
		daan = "daan";
	}

	public void ShowToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs on the first radio selection of a question in this run, so picking an option both
	 * grades the question and, when right, moves straight to the next one. The daan check covers a
	 * call made before any option is chosen.
	 */
	private void zhengque() {
		SharedPreferences sp = getSharedPreferences(SHITI,
				Activity.MODE_PRIVATE);
		User user = list.get(questionIndex);
		String answer = user.getRightAnswer();
		// The sentinel means nothing was picked, so nothing is graded or stored.
		if (daan.equals("daan")) {
			ShowToast("请选择答案");
		} else if (answer.equals(daan)) {
			User user3 = new User();
			user3.ID = user.getID();
			user3.dis = 1;
			listup = dbHelper.geta1(user.getID());
			User user5 = listup.get(0);
			// Only the first time a question is done does "shiti" go up; up then sets dis to 1, so
			// later runs skip this block.
			if (user5.getDis() != 1) {
				answeredCount = sp.getInt("shiti", 0);
				answeredCount++;
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("shiti", answeredCount);
				editor.commit();
				dbHelper.up(user3);
			}
			SharedPreferences spzong = getSharedPreferences("spzong",
					Context.MODE_PRIVATE);
			// Unlike "shiti", spzongti goes up on every graded answer, including answers to a
			// question graded in an earlier run.
			zongti = spzong.getInt("spzongti", 0);
			zongti++;
			SharedPreferences.Editor editorzong = spzong.edit();// 获取编辑器
			editorzong.putInt("spzongti", zongti);
			editorzong.commit();
			promptText.setText(R.string.prompt_right);
			promptText.setVisibility(View.VISIBLE);
			promptText.setTextColor(Color.GREEN);
			SharedPreferences spchengji = getSharedPreferences("spchengji",
					Context.MODE_PRIVATE);
			// spchengji counts correct answers across runs; dialoglog compares it with 300 on
			// submission.
			grade = spchengji.getInt("spchengji", 0);
			grade++;
			SharedPreferences.Editor editorade = spchengji.edit();// 获取编辑器
			editorade.putInt("spchengji", grade);
			editorade.commit();
			// A right answer advances at once, while a wrong one stays on screen so the
			// explanation can be read.
			next_btn();

		} else {
			User user3 = new User();
			user3.ID = user.getID();
			user3.dis = 1;
			listup = dbHelper.geta1(user.getID());
			User user5 = listup.get(0);
			if (user5.getDis() != 1) {
				answeredCount = sp.getInt("shiti", 0);
				answeredCount++;
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("shiti", answeredCount);// 存入数据
				editor.commit();
				dbHelper.up(user3);
			}
			SharedPreferences spzong = getSharedPreferences("spzong",
					Context.MODE_PRIVATE);
			zongti = spzong.getInt("spzongti", 0);
			zongti++;
			SharedPreferences.Editor editorzong = spzong.edit();// 获取编辑器
			editorzong.putInt("spzongti", zongti);
			editorzong.commit();
			promptText.setText(R.string.prompt_wrong);
			// Appends the right letter and the explanation after the wrong-answer prompt.
			promptText
					.setText(promptText.getText().toString() + answer + "解析："
							+ user.getDes());
			promptText.setVisibility(View.VISIBLE);
			promptText.setTextColor(Color.RED);
			User user1 = new User();
			user1.body = user.getBody();
			user1.A = user.getA();
			user1.B = user.getB();
			user1.C = user.getC();
			user1.D = user.getD();
			user1.E = user.getE();
			user1.tixing = "A1A2型";
			user1.chapterID = user.getChapterID();
			user1.rightAnswer = user.getRightAnswer();
			user1.des = user.getDes();

			// 查询本地库中是否已有该题
			String body = user.getBody();
			// Get1 checks the wrong-answer copies by body; the copy is added only when none
			// matches, and the result of AddUser isn't checked.
			list1 = dbHelper1.Get1(body);
			if (list1.size() == 0) {

				// 当不存在时，进行相应操作
				int ID = dbHelper.geta1a21(body);
				lista1a2 = dbHelper.getB2(ID);
				User userlist1 = lista1a2.get(arg);
				user1.kemu = userlist1.getName();
				user1.leixing = dbHelper.getleixing(userlist1.getSubjectID());
				dbHelper1.AddUser(user1);
			}
		}
	}

	private void next_btn() {
		SharedPreferences sh = getSharedPreferences("shiyong",
				Context.MODE_PRIVATE);
		// A stored shiyongban of 1 allows the full run; any other value, including the default 0,
		// runs trial mode.
		int znbo = sh.getInt("shiyongban", 0);
		if (znbo == 1) {
			// At the end of the list, A3A4 questions for the same id take precedence over B1;
			// neither gives a toast. The title passed on is the truncated one, and finish keeps
			// Back from returning here.
			if (questionIndex < list.size() - 1) {
				questionIndex++;
				OnPaint();
			} else {
				lista3a4 = dbHelper.GetUsera3a4(id);
				if (lista3a4.size() == 0) {
					lista3a4 = dbHelper.GetUserb1(id);
					if (lista3a4.size() == 0) {
						ShowToast("最后一题");
					} else {
						Intent intent = new Intent();
						intent = new Intent(shiti.this, shitiB1.class);
						Bundle bunde = new Bundle();
						bunde.putString("biaoti", name);
						bunde.putInt("id", id);
						intent.putExtra("result", bunde);
						startActivity(intent);
						finish();
					}
				}
				else{
				Intent intent = new Intent();
				intent = new Intent(shiti.this, shitiA3A4.class);
				Bundle bunde = new Bundle();
				bunde.putString("biaoti", name);
				bunde.putInt("id", id);
				intent.putExtra("result", bunde);
				startActivity(intent);
				finish();
				}
			}
		} else {
			// Trial mode reaches only indices 0 to 4; pressing next on the fifth question shows
			// the registration toast and the ActivateAction dialog instead.
			if (questionIndex < 4) {
				questionIndex++;
				OnPaint();
			} else {
				ShowToast("请先注册软件");
				ActivateAction ac = new ActivateAction(this);
				ac.ShowDialog();
			}
		}
	}

	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Confirming only finishes; no result screen opens and no stored counter is changed.
		builder.setMessage("返回将会自动视为弃卷,成绩为0");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface v, int which) {
				finish();
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * A repeat count of 0 means a held Back key opens one dialog; super is not called and false is
	 * returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			dialog();
		}
		return false;
	}

	/**
	 * Asks for confirmation before early submission; only the positive button reaches dialoglog.
	 */
	private void tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要提前交卷");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface v, int which) {
				dialoglog();
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void dialoglog() {
		
		SharedPreferences spchengji = getSharedPreferences("spchengji",
				Context.MODE_PRIVATE);
		grade = spchengji.getInt("spchengji", 0);
		SharedPreferences spzongshijian = getSharedPreferences("zongshijian",
				Context.MODE_PRIVATE);
		Calendar c = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY);
		int f = c.get(Calendar.MINUTE);
		int m = c.get(Calendar.SECOND);
		// Seconds since midnight: 10:25:30 gives (10*60+25)*60+30 = 37530.
		int zongshijian = ((h * 60) + f) * 60 + m;
		int qishijian = spzongshijian.getInt("zongshijian", 0);
		// With a stored start of 36000 (10:00:00), (37530-36000)/60 is 25.5, and the cast
		// truncates it to 25 minutes.
		int min = (int) ((zongshijian - qishijian) / 60f);
		// A pass needs more than 300 correct answers, so exactly 300 fails. Only a pass increments
		// sptong.
		if (grade > 300) {
			
			// sptong counts passed submissions.
			SharedPreferences sp1 = getSharedPreferences("sptong",
					Context.MODE_PRIVATE);
			int tong = sp1.getInt("sptong", 0);
			tong++;
			SharedPreferences.Editor editorsp = sp1.edit();// 获取编辑器
			editorsp.putInt("sptong", tong);
			editorsp.commit();
			Intent intent = new Intent(this, passed.class);
			Bundle bundle = new Bundle();
			// Both result screens read "min" and "grade" from the bundle under "result".
			bundle.putInt("min", min);
			bundle.putInt("grade", grade);
			intent.putExtra("result", bundle);
			startActivity(intent);
			finish();
		} else {
			
			Intent intent = new Intent(this, failed.class);
			Bundle bundle = new Bundle();
			bundle.putInt("min", min);
			bundle.putInt("grade", grade);
			intent.putExtra("result", bundle);
			startActivity(intent);
			finish();
		}
		
	}
}
