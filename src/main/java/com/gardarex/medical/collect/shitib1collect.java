/*
 * Shows a collection of B1-type questions one group at a time. Each group in list carries five
 * shared options A to E, and each group's sub-questions, loaded into listatt by the group's ID,
 * carry the stem, right answer and explanation. onCreate loads list from the ARG, KEMU or TIXING
 * extra, then OnPaint renders group i and sub-question att; the previous and next buttons, the
 * jump dialog and a correct answer all move these two indexes and repaint. Checking an option sets
 * daan and calls zhengque, which scores it and, on a wrong answer, copies the group and
 * sub-question into the local wrong-answer tables when they are not already stored.
 */
package com.gardarex.medical.collect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelper;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;

import java.util.List;

public class shitib1collect extends Activity{
	
	String name;
	
	public static final String SHITI="shiti";
	
	public static final String A1A2="A1A2";
	
	
	
	public static final String ZHENGQUESHITI="zhengqueshiti";
	LinearLayout forword_btn,//上一题
					next_btn,//下一题
					addWAset_btn;//添加错题集
	LinearLayout lookanswers;
	LinearLayout skip;
	TextView skipshu;
	Button check_btn;//提交
	private TextView back;
	
	ImageView imageview;
	/**
	 * 题干
	 */
	TextView biaotiTextView,
		title;
	/**
	 * 备选答案
	 */
	RadioButton radioA, radioB, radioC, radioD, radioE;
	
	private int verticalMinDistance = 20;  
	private int minVelocity         = 0; 
	
	TextView right_text,
			number,
			promptText,
			textviewview;
	
	RadioGroup radioGroup;
	
	GestureDetector mGestureDetector;
	
	User userlist1;
	
	/**
	 * Picks the row of list1 used in zhengque for subject name and category; nothing here changes
	 * it from 0.
	 */
	int arg=0;
	/**
	 * Must stay a valid index into the current group's listatt, so every change of i also resets
	 * it to 0.
	 */
	int att=0;//题干
	
	/**
	 * Groups of the chosen collection; i indexes it, and OnPaint reads list.get(i) on every
	 * repaint.
	 */
	private List<User> list;
	private List<User> list1;
	/**
	 * Sub-questions of list.get(i), reloaded by the group's ID on each OnPaint.
	 */
	private List<User> listatt;
	private List<User> listbody;
	private List<User> listup;
	
	private List<User> listB1;
	
	
	
	/**
	 * The value "daan" means no option chosen; OnPaint resets to it and zhengque answers it with a
	 * toast instead of scoring.
	 */
	String daan="daan";
	String leixing,
			leixing1,
			kemu,
			kemu1,
			tixing,
			tixing1;
	
	
	
	/**
	 * i is the 0-based group index; m holds the jump dialog's 1-based seekbar position.
	 */
	int i=0,//题号
		m,
		a=0,
		b=0;
	AlertDialog dlg;
	SeekBar msg;
	
	//创建数据库
	DBHelperlocal dbHelper=new DBHelperlocal(this,"local.db3");
	
	DBHelper dbHelper1=new DBHelper(this,"exam.db3");

	/**
	 * Mirrors the jump dialog's seekbar in its label, showing position 0 as 1 so the label never
	 * reads 0; with 5 groups, progress 0 shows "1/5".
	 */
	private OnSeekBarChangeListener seekbarListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.seekBar1:
				m=msg.getProgress();
				if(m==0){
					m=1;
					number.setText(m+"/"+list.size());
				}else{
					number.setText(m+"/"+list.size());
				}
				break;
			}
		}
	};
	private void initView(){
		back=(TextView)findViewById(R.id.back);
		title=(TextView)findViewById(R.id.title);
		biaotiTextView=(TextView)findViewById(R.id.biaotitext);
		textviewview=(TextView)findViewById(R.id.textv);
		textviewview.setVisibility(View.GONE);
		radioA=(RadioButton)findViewById(R.id.radioA);
		radioB=(RadioButton)findViewById(R.id.radioB);
		radioC=(RadioButton)findViewById(R.id.radioC);
		radioD=(RadioButton)findViewById(R.id.radioD);
		radioE=(RadioButton)findViewById(R.id.radioE);
		forword_btn=(LinearLayout)findViewById(R.id.forwordBtn);
		next_btn=(LinearLayout)findViewById(R.id.nextBtn);
		check_btn=(Button)findViewById(R.id.checkBtn);
		addWAset_btn=(LinearLayout)findViewById(R.id.addWAsetBtn);
		skip=(LinearLayout)findViewById(R.id.skip);
		skipshu=(TextView)findViewById(R.id.skipshu);
		lookanswers=(LinearLayout)findViewById(R.id.lookanswers);
		addWAset_btn.setEnabled(false);
		addWAset_btn.setVisibility(View.GONE);
		radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
		promptText=(TextView)findViewById(R.id.promptText);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciselayoutb1);
		initView();
		ExitApplication.getInstance().addActivity(this);
		LinearLayout layout2=(LinearLayout) findViewById(R.id.layout);
		layout2.setLongClickable(true);
		Intent intent = getIntent();
		leixing = intent.getStringExtra("ARG");
		kemu=intent.getStringExtra("KEMU");
		tixing=intent.getStringExtra("TIXING");
		
		// The three extras are checked in order, so when more than one is present the last
		// non-null one decides both list and title. A title longer than 7 characters keeps its
		// first 7 and gets "...".
		if(leixing!=null){
			list=dbHelper.GetUserb1collect(leixing);
			if(leixing.length()>7){
				leixing1=leixing.substring(0, 7)+"...";
				title.setText(leixing1);
			}else{
				title.setText(leixing);
			}
		}
		if(kemu!=null){
			list=dbHelper.GetUserb1collect1(kemu);
			if(kemu.length()>7){
				kemu1=kemu.substring(0, 7)+"...";
				title.setText(kemu1);
			}else{
				title.setText(kemu);
			}
		}
		if(tixing!=null){
			list=dbHelper.GetUserb1collect2(tixing);
			if(tixing.length()>7){
				tixing1=tixing.substring(0, 7)+"...";
				title.setText(tixing1);
			}else{
				title.setText(tixing);
			}
		}
		OnPaint();
		forword_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back lands on the previous group's first sub-question, not its last, since
				// att is reset to 0.
				if(i==0){
					ShowToast("当前为第一题");
				}else{
				i--;
				att=0;
				OnPaint();
				}
			}
		});
		next_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				next_btn();
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each option maps to its letter in daan, which zhengque compares with the
						// sub-question's right-answer string.
						if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked()) return;

						// 确定选择的是哪个按钮
						if (checkedId == radioA.getId()) {
							daan="A";
							zhengque();
						} else if (checkedId == radioB.getId()) {
							daan="B";
							zhengque();
						} else if (checkedId == radioC.getId()) {
							daan="C";
							zhengque();
						} else if (checkedId == radioD.getId()) {
							daan="D";
							zhengque();
						} else if (checkedId == radioE.getId()) {
							daan="E";
							zhengque();
						}
					}
				});
		addWAset_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		skip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDownloadDialog();
			}
		});
		lookanswers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the current sub-question's answer and explanation without scoring or
				// recording anything.
				User userlist =listatt.get(att);
				promptText.setText("正确答案为:" + userlist.getRightAnswer()+"解析："+userlist.getDes());
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.GREEN);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void OnPaint() {
		// Clearing the check reports the unchecked option and -1, which the listener ignores, so no
		// answer is scored.
		radioGroup.clearCheck();
		// Options come from the group, while the stem comes from its sub-question att, so option
		// texts stay the same while stepping through a group's sub-questions.
		User user= list.get(i);
		radioA.setText("A" + user.getA());
		radioB.setText("B" + user.getB());
		radioC.setText("C" + user.getC());
		radioD.setText("D" + user.getD());
		radioE.setText("E" + user.getE());
		listatt=dbHelper.GetUserb1attcollect(user.getID());
		User usera=listatt.get(att);
		// The stem is prefixed with att+1; the second sub-question shows "2" before its body.
		biaotiTextView.setText((att+1) + usera.getBody());
		promptText.setVisibility(View.GONE);
		promptText.setText("");
		daan="daan";
		
		// Counts groups, not sub-questions: the third of 10 groups shows "3/10".
		skipshu.setText((i+1)+"/"+list.size());
	}

	public void ShowToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	private void zhengque(){
		getSharedPreferences("shiti", 0);

		User user=listatt.get(att);
		String answer = user.getRightAnswer();
		if(daan.equals("daan")){
			ShowToast("请选择答案");
		}else{
		/**
		 * 判断所选答案是否正确
		 */
		if (answer.equals(daan)) {
			promptText.setText(R.string.prompt_right);
			promptText.setVisibility(View.VISIBLE);
			promptText.setTextColor(Color.GREEN);
			next_btn();
		} else {
			promptText.setText(R.string.prompt_wrong);
			promptText.setText(promptText.getText().toString()
					+ answer+"解析："+user.getDes());
			promptText.setVisibility(View.VISIBLE);
			promptText.setTextColor(Color.RED);
			
			// The group is stored with type "B1型"; its subject name and category come from
			// exam.db3, where GetB1 finds the group ID from option A's text and the first row of
			// getB2 for that ID supplies the name and subject ID.
			User user1 = list.get(i);
			user1.A=user1.getA();
			user1.B=user1.getB();
			user1.C=user1.getC();
			user1.D=user1.getD();
			user1.E=user1.getE();
			user1.tixing="B1型";
			listB1=dbHelper.Getwrongb1(user1.getA());
			int ID=dbHelper1.GetB1(user1.getA());
			list1=dbHelper1.getB2(ID);
			userlist1=list1.get(arg);
			// The lookup by option A text acts as the duplicate check, so the group row is added
			// only when no stored row matches.
			if(listB1.size()==0){
				user1.kemu=userlist1.getName();
				user1.leixing=dbHelper1.getleixing(userlist1.getSubjectID());
				dbHelper.AddB1(user1);
			}
			// Read after the possible insert, so the sub-question gets the ID of the stored group
			// row and stays linked to it.
			int wrongb1=dbHelper.B1(user1.getA());
			User user2=listatt.get(att);
			user2.body=user2.getBody();
			user2.wrongB1ID=wrongb1;
			user2.rightAnswer=user2.getRightAnswer();
			user2.des = user2.getDes();
			user2.kemu=userlist1.getName();
			user2.leixing=dbHelper1.getleixing(userlist1.getSubjectID());
			user2.tixing="B1型";
			listbody=dbHelper.GetbodyB1(user2.getBody());
			// Sub-questions are de-duplicated by body text; a body already stored is not added
			// again, even when a different group owns it.
			if(listbody.size()==0){
				dbHelper.AddB1att(user2);
			}
		}
		}
	}
	//下一题按钮
	private void next_btn(){
		// Steps through sub-questions first, then moves to the next group with att back at 0. With
		// 2 groups of 3 sub-questions each, presses go (0,0)→(0,1)→(0,2)→(1,0). Past the last
		// sub-question of the last group, i and att stay on it and the toast is shown instead of
		// a repaint.
		if(i<=list.size()-1){
			att++;
			if(att>listatt.size()-1){
				i++;
				att=0;
			}
		}
		if(i<=list.size()-1){
			OnPaint();
			}else{
				i=list.size()-1;
				att=listatt.size()-1;
				ShowToast("当前为最后一题");
			}
	}
	  /**
	   * The seekbar runs from 0 to list.size() and starts at i+1, so its position is the 1-based
	   * group number.
	   */
	  private void showDownloadDialog() {
		    dlg =new  AlertDialog.Builder(this).create(); 
			dlg.show();
		    Window window = dlg.getWindow();
		    dlg.setCancelable(true);
			window.setContentView(R.layout.popup);

			number=(TextView)window.findViewById(R.id.popshu);
			msg=(SeekBar)window.findViewById(R.id.seekBar1);
			msg.setMax(list.size());
			msg.setProgress((int) (i+1));
			msg.setOnSeekBarChangeListener(seekbarListener);
			Button que=(Button)window.findViewById(R.id.popqueding);
			Button xiao=(Button)window.findViewById(R.id.popquxiao);
			number.setText((i+1)+"/"+list.size());
			que.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Maps the 1-based position to i=m-1, treating 0 as 1, and starts at the
					// group's first sub-question; position 3 gives i=2 and att=0.
					m=msg.getProgress();
					if(m==0){
						m=1;
						i=m-1;
						att=0;
						OnPaint();
						dlg.cancel();
					}else{
					i=m-1;
					att=0;
					OnPaint();
					dlg.cancel();
					}
				}
			});
			// Closes the dialog without moving; seekbar movement has only changed the label, not
			// i.
			xiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
}
