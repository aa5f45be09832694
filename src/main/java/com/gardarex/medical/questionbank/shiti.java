/*
 * Drills through one chapter's questions one at a time, grading each pick as soon as it is made.
 * onCreate loads the chapter's questions from exam.db3 into list; OnPaint shows the entry at
 * currentIndex, and next_btn, the back button and the jump dialog move currentIndex and repaint.
 * Grading in zhengque marks the question done in exam.db3, bumps a count in the "shiti"
 * preferences the first time, and copies a wrongly answered question into local.db3; the collect
 * button copies it there as well. A "shiyongban" flag in the "shiyong" preferences decides whether
 * navigation is limited to the first five questions.
 */
package com.gardarex.medical.questionbank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.ActivateAction;
import com.gardarex.medical.DBHelper;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;

import java.util.List;

public class shiti extends Activity {
	private TextView back;
	TextView title, right_text,promptText,number,skipshu;
	LinearLayout forword_btn, next_btn,skip,lookanswers,addWAset_btn;
	RadioGroup radioGroup;
	RadioButton radioA;
	RadioButton radioB;
	RadioButton radioC;
	RadioButton radioD;
	RadioButton radioE;
	Button check_btn;
	AlertDialog dlg;
	ImageView imageview;
	SeekBar msg;
	/**
	 * progress is the 1-based slider position from the jump dialog, written by the seekbar
	 * listener and read by the confirm button.
	 */
	int id, progress;
	String name;
	/**
	 * list holds the current chapter's questions in query order; currentIndex indexes it, and that
	 * order defines the question numbers shown.
	 */
	private List<User> list, list1,lista1a2,lista3a4,listup;
	TextView proTextView;
	public static final String ZHENGQUESHITI = "zhengqueshiti";
	public static final String A1A2="A1A2";
	/**
	 * SHITI names both the preferences file and the key under which the count of questions marked
	 * done is stored.
	 */
	public static final String SHITI="shiti";
	private void initView()
	{
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		right_text = (TextView) findViewById(R.id.right_text);
		title.setText(name);
		proTextView = (TextView) findViewById(R.id.pro_text);
		radioA = (RadioButton) findViewById(R.id.radioA);
		radioB = (RadioButton) findViewById(R.id.radioB);
		radioC = (RadioButton) findViewById(R.id.radioC);
		radioD = (RadioButton) findViewById(R.id.radioD);
		radioE = (RadioButton) findViewById(R.id.radioE);
		forword_btn = (LinearLayout) findViewById(R.id.forwordBtn);
		skip=(LinearLayout) findViewById(R.id.skip);
		skipshu=(TextView) findViewById(R.id.skipshu);
		lookanswers=(LinearLayout) findViewById(R.id.lookanswers);
		next_btn = (LinearLayout) findViewById(R.id.nextBtn);
		check_btn = (Button) findViewById(R.id.checkBtn);
		addWAset_btn = (LinearLayout) findViewById(R.id.addWAsetBtn);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		promptText = (TextView) findViewById(R.id.promptText);
	}
	/**
	 * Index into the getB2 result; nothing in this class changes it, so the first row is always
	 * used.
	 */
	int arg = 0;
	/**
	 * Letter of the chosen option; the value "daan" means nothing is chosen, and zhengque refuses
	 * to grade in that case.
	 */
	String daan = "daan";
	/**
	 * currentIndex is 0-based; savedCount is reread from preferences before every increment, so
	 * the field never drives the stored count by itself.
	 */
	int currentIndex = 0, savedCount = 0, spareCounter = 0;
	DBHelper dbHelper=new DBHelper(this,"exam.db3");
	/**
	 * local.db3 receives copies of questions through AddUser for wrong answers and AddUser1 for
	 * the collect button.
	 */
	DBHelperlocal dbHelper1=new DBHelperlocal(this,"local.db3");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciselayout);
		ExitApplication.getInstance().addActivity(this);

		LinearLayout linear = (LinearLayout) findViewById(R.id.layout);
		linear.setLongClickable(true);

		Bundle bundle = getIntent().getBundleExtra("result");
		id=bundle.getInt("id");
		name=bundle.getString("biaoti");
		if (name.length()>7)
		{
			name=name.substring(0, 7)+"...";
		}
		initView();
		list=dbHelper.GetUser(id);

		OnPaint();
		forword_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first question cannot go back further, so a toast appears instead.
				if (currentIndex == 0) {
					ShowToast("当前为第一题");
				} else {
					currentIndex--;
					OnPaint();
				}
			}
		});
		forword_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					System.out.println("ad123");
				}
				else
				{
					System.out.println("da756");
				}
			}
		});
		next_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// clearCheck runs before moving on; the listener ignores the unchecked button and -1
				// that it reports, and leaves daan alone.
				radioGroup.clearCheck();
				next_btn();
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each accepted pick sets daan and grades it at once through zhengque; there is no
				// separate submit step.
				if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked()) return;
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
		addWAset_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences sp=getSharedPreferences(SHITI, 0);
				User user = list.get(currentIndex);
				User user3= new User();
				user3.ID = user.getID();
				user3.dis = 1;
				// Expects geta1 to return at least one row; its dis tells whether the question
				// already counts as done, so the preference counter grows only once per question.
				listup=dbHelper.geta1(user.getID());
				User user5=listup.get(0);
				int dis=user5.getDis();
				if (dis!=1)
				{
					savedCount = sp.getInt(SHITI, 0);
					savedCount++;
					SharedPreferences.Editor e=sp.edit();
					e.putInt(SHITI, savedCount);
					e.commit();
					dbHelper.up(user3);
				}
				User user2 = new User();
				user2.body = user.getBody();
				user2.A = user.getA();
				user2.B = user.getB();
				user2.C = user.getC();
				user2.D = user.getD();
				user2.E = user.getE();
				user2.tixing="A1A2型";
				user2.chapterID=user.getChapterID();
				user2.rightAnswer=user.getRightAnswer();
				user2.des=user.getDes();
				// The question body serves as the key for the duplicate check in local.db3.
				String unison = user.getBody();
				list1 = dbHelper1.Get(unison);
				if (list1.size() == 0) {
					// geta1a21 maps the body to an id whose getB2 row supplies the subject name
					// and, through getleixing, the type stored with the copy.
					int ID=dbHelper.geta1a21(unison);
					lista1a2=dbHelper.getB2(ID);
					User userlist1=lista1a2.get(arg);
					user2.kemu=userlist1.getName();
					user2.leixing=dbHelper.getleixing(userlist1.getSubjectID());
					// A result of -1 is reported as a failed add; any other value is reported as
					// success.
					long i = dbHelper1.AddUser1(user2);
					if (i == -1) {
						ShowToast("添加失败");
					} else {
						ShowToast("添加成功");
					}
				} else {
					ShowToast("已添加到收藏中");
				}

			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDownloadDialog();
			}
		});
		lookanswers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the answer and explanation without grading the question or marking it
				// done.
				User user = list.get(currentIndex);
				promptText.setText("正确答案为:"+user.getRightAnswer()+"解析："+user.getDes());
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.GREEN);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void OnPaint() {
		// Clearing first reports the unchecked button, then -1; the listener ignores both, so the
		// previous answer is not graded against the new question.
		radioGroup.clearCheck();
		User user = list.get(currentIndex);
		// The 1-based number is prefixed to the body, so index 2 shows "3" before the text.
		proTextView.setText((currentIndex + 1) + user.getBody());
		radioA.setText(" (A) " + user.getA());
		radioB.setText(" (B) " + user.getB());
		radioC.setText(" (C) " + user.getC());
		radioD.setText(" (D) " + user.getD());
		radioE.setText(" (E) " + user.getE());
		promptText.setVisibility(View.GONE);
		promptText.setText("");
		daan = "daan";

		// For example, the fourth of 20 questions shows "4/20".
		skipshu.setText((currentIndex + 1) + "/"
				+ list.size());
	}

	public void ShowToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Grades the letter in daan against getRightAnswer. A correct pick clears the group and
	 * advances; a wrong one shows the answer in red and keeps the question on screen. Both paths
	 * first mark the question done.
	 */
	private void zhengque() {
		SharedPreferences sp=getSharedPreferences(SHITI, 0);
		User user = list.get(currentIndex);
		String answer = user.getRightAnswer();
		if (daan.equals("daan")) {
			ShowToast("请选择答案");
		} else {
			User user3= new User();
			user3.ID = user.getID();
			user3.dis = 1;
			listup=dbHelper.geta1(user.getID());
			User user5=listup.get(0);
			int dis1=user5.getDis();
			if (dis1!=1)
			{
				savedCount = sp.getInt(SHITI, 0);
				savedCount++;
				SharedPreferences.Editor e=sp.edit();
				e.putInt(SHITI, savedCount);
				e.commit();
				dbHelper.up(user3);
			}
			// Advancing through next_btn may start the next question type and finish this screen.
			if (answer.equals(daan)) {
				promptText.setText(R.string.prompt_right);
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.GREEN);
				radioGroup.clearCheck();
				next_btn();
			} else {
				promptText.setText(R.string.prompt_wrong);
				promptText.setText(promptText.getText().toString() + answer
						+ "解析："+user.getDes());			
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.RED);

				// Copy of the question for local.db3, tagged with the fixed type text "A1A2型".
				User user1 = new User();
				user1.body = user.getBody();
				user1.A = user.getA();
				user1.B = user.getB();
				user1.C = user.getC();
				user1.D = user.getD();
				user1.E = user.getE();
				user1.tixing="A1A2型";
				user1.chapterID=user.getChapterID();
				user1.rightAnswer=user.getRightAnswer();
				user1.des=user.getDes();
				String unison = user.getBody();
				// Uses Get1 rather than Get, so a wrong-answer copy is skipped only when Get1
				// already finds this body.
				list1 = dbHelper1.Get1(unison);
				if (list1.size() == 0) {
					int ID=dbHelper.geta1a21(unison);
					lista1a2=dbHelper.getB2(ID);
					User userlist1=lista1a2.get(arg);
					user1.kemu=userlist1.getName();
					user1.leixing=dbHelper.getleixing(userlist1.getSubjectID());
					dbHelper1.AddUser(user1);
				}
			}
		}
	}

	/**
	 * Reads the "shiyongban" flag on every call, so a change to it takes effect without reopening
	 * the screen.
	 */
	private void next_btn() {
		SharedPreferences sp = getSharedPreferences("shiyong", 0);
		int shiyong=sp.getInt("shiyongban", 0);
		if (shiyong==1)
		{
			if (currentIndex < list.size() - 1) {
				currentIndex++;
				OnPaint();
			} else {
				// At the end of the chapter, moves on to shitiA3A4 if that query has questions,
				// otherwise to shitiB1, otherwise shows a last-question toast.
				lista3a4=dbHelper.GetUsera3a4(id);
				if (lista3a4.size()==0)
				{
					lista3a4=dbHelper.GetUserb1(id);
					if (lista3a4.size()==0)
					{
						ShowToast("最后一题");
					}
					else
					{
						Intent intent1 = new Intent();
						Intent intent = new Intent(this, shitiB1.class);
						Bundle bundle = new Bundle();
						bundle.putString("biaoti",name);
						bundle.putInt("id", id);
						intent.putExtra("result", bundle);
						startActivity(intent);
						// Finishing here means Back from the next screen skips this one.
						this.finish();	
					}
				}
				else
				{
					Intent intent1 = new Intent();
					Intent intent = new Intent(this, shitiA3A4.class);
					Bundle bundle = new Bundle();
					bundle.putString("biaoti",name);
					bundle.putInt("id", id);
					intent.putExtra("result", bundle);
					startActivity(intent);
					this.finish();
				}
			}
		}
		else
		{
			// With the flag not equal to 1, only indices 0 to 4 are reachable: at index 4, or at
			// the last question of a shorter chapter, tapping next opens the registration dialog
			// instead.
			if (currentIndex < 4) {
				if (currentIndex < list.size() - 1) {
					currentIndex++;
					OnPaint();
				} else {
					ShowToast("请先注册软件");
					ActivateAction a=new ActivateAction(shiti.this);
					a.ShowDialog();
				}
			} else {
				ShowToast("请先注册软件");
				ActivateAction a=new ActivateAction(shiti.this);
				a.ShowDialog();
			}	
			}
	}

	/**
	 * Bottom-anchored jump dialog: the slider picks a 1-based question number and the confirm
	 * button moves there.
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(shiti.this);
		dlg = builder.create();// 创建对话框
		dlg.show();// 显示对话框
		Window win = dlg.getWindow();
		dlg.setCancelable(true);
		win.setContentView(R.layout.popup); // 设置窗口的内容页面
		win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		number=(TextView) win.findViewById(R.id.popshu); 
		msg = (SeekBar) win.findViewById(R.id.seekBar1);
		// The slider range is 0 to list.size(); position 0 is treated as question 1 both here and
		// in the label.
		msg.setMax(list.size());
		msg.setProgress(currentIndex+1);
		 msg.setOnSeekBarChangeListener(seekbarListener);
		Button que = (Button) win.findViewById(R.id.popqueding);
		Button xiao = (Button) win.findViewById(R.id.popquxiao);
		number.setText((currentIndex + 1)+"/"+list.size()); 
		que.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("shiyong", shiti.this.MODE_PRIVATE);
				int shiyong=sp.getInt("shiyongban", 0);
				if (shiyong==1)
				{
					progress=msg.getProgress();
					if (progress==0)
					{
						progress=1;
					}
					// Example: slider at 7 of 20 gives currentIndex 6.
					currentIndex=progress-1;
					OnPaint();
					dlg.cancel();
				}
				else
				{
					progress=msg.getProgress();
					if (progress==0)
					{
						progress=1;
					}
					// Without the flag, only positions 1 to 5 that also exist are accepted; with 3
					// questions, position 5 fails the second test and opens the registration
					// dialog.
					if (progress<6)
					{
						if (progress<list.size()+1)
						{
							currentIndex=progress-1;
							OnPaint();
							dlg.cancel();
						}
						else
						{
							ShowToast("请先注册软件");
							ActivateAction a=new ActivateAction(shiti.this);
							a.ShowDialog();
						}
					}
					else
					{
						ShowToast("请先注册软件");
						ActivateAction a=new ActivateAction(shiti.this);
						a.ShowDialog();
					}
					
				}
			
			}
		});
		xiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
			
		});
	}
	private SeekBar.OnSeekBarChangeListener seekbarListener =
			new SeekBar.OnSeekBarChangeListener() {
		
		// Keeps the "n/total" label in step with the slider and stores the position in progress,
		// showing 0 as 1.
		public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
			switch(seekBar.getId()){
				case R.id.seekBar1: 
					 progress = msg.getProgress();
					 if (progress==0)
					 {
						 progress=1;
						 number.setText(progress+"/"+list.size());
					 }
					 else
					 {
						 number.setText(progress+"/"+list.size());
					 }
					 
					break;
			}
		}
		/**
		 * 滑块开始拖动时的回调函数
		 * */
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		/**
		 * 滑块结束拖动时的回调函数
		 * */
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
	};
}
