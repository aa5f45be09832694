/*
 * Shows the A3/A4 cases in the wrong-answer book one sub-question at a time, filtered by whichever
 * of the ARG, KEMU or TIXING extras is given, and lets the user answer, reveal answers, jump
 * between cases and collect them. onCreate loads the case list from the local database. OnPaint
 * then draws the case at questionIndex and its sub-question at subIndex, reloading that case's
 * sub-questions each time. A right answer deletes the sub-question, and the case once none remain,
 * from the wrong book and moves on through zhengque and next_btn; past the last case, next_btn
 * opens the B1 wrong-question screen with the same filter if that screen has questions. Collecting
 * copies the case and the current sub-question into collection tables, taking subject and type
 * from the exam database.
 */
package com.gardarex.medical.wrong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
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
import com.gardarex.medical.DBHelper;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;

import java.util.List;

public class shitia3a4wrong extends Activity 
{
	TextView title;
	TextView proTextView;//题干
	TextView zongTextView;//总题干显示
	TextView skipshu;//题号 当前/总数
	RadioButton radioA;
	RadioButton radioB;
	RadioButton radioC;
	RadioButton radioD;
	RadioButton radioE;
	TextView promptText;
	TextView right_text;
	Button check_btn;
	RadioGroup radioGroup;
	LinearLayout skip;
	LinearLayout forword_btn;//上一题
	LinearLayout next_btn;//下一题
	LinearLayout lookanswers;//查看答案
	LinearLayout addWAset_btn;//收藏
	private TextView back;
	AlertDialog dlg;
	GestureDetector mGestureDetector;
	ImageView imageview;
	int id;
	private int verticalMinDistance = 20;//垂直滑动最小的距离
	private int minVelocity = 0;//滑动最小速度
	
	/**
	 * Indexes list, the cases; subIndex indexes listatt, the current case's sub-questions, and
	 * every path that changes the case resets subIndex to 0.
	 */
	int questionIndex;//当前试题的下标
	int counterA;
	int counterB;
	String A ="";
	String B ="";
	String C ="";
	String D ="";
	String E ="";
	/**
	 * Holds the letter of the chosen option; OnPaint resets it to "daan", which matches no option
	 * letter, before each sub-question.
	 */
	String daan="daan";
	/**
	 * Picks which row of the exam-database lookup supplies the subject name and subject id when
	 * collecting; it starts at 0, the first row.
	 */
	int arg =0;
	int subIndex =0;
	
	SeekBar msg;
	int selectedPosition;
	TextView number;
	
	String kemu;
	String tixing;
	String leixing;
	String name;
	String leixing1;
	String kemu1;
	String tixing1;

	public static final String SHITI="shiti";
	
	/**
	 * The cases being browsed; OnPaint removes cases with no sub-questions left, so its size can
	 * shrink while the screen is open.
	 */
	private List<User> list;
	/**
	 * Sub-questions of the case at questionIndex, replaced on every OnPaint.
	 */
	private List<User> listatt;
	private List<User> lista3a4;
	private List<User> list1;
	private List<User> listbody;
	private List<User> lista3a41;
	private List<User> lista3a4wrong;
	User userlist1;
	public static final String ZHENGQUESHITI = "zhengqueshiti";
	public static final String A1A2="A1A2";
	/**
	 * local.db3 holds the wrong book and the collections; exam.db3 is only used to look up subject
	 * name and type when collecting.
	 */
	DBHelperlocal  dbHelper=new DBHelperlocal(this, "local.db3");
	DBHelper  dbHelper1=new DBHelper(this, "exam.db3");
	
	private void initView() 
	{
		back=(TextView)findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		title.setText(leixing1);
		
		proTextView=(TextView) findViewById(R.id.pro_text);
		
		zongTextView=(TextView) findViewById(R.id.zongtext);
		
		radioA=(RadioButton) findViewById(R.id.radioA);
		radioB=(RadioButton) findViewById(R.id.radioB);
		radioC=(RadioButton) findViewById(R.id.radioC);
		radioD=(RadioButton) findViewById(R.id.radioD);
		radioE = (RadioButton) findViewById(R.id.radioE);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		forword_btn=(LinearLayout) findViewById(R.id.forwordBtn);
		next_btn=(LinearLayout) findViewById(R.id.nextBtn);
		skip=(LinearLayout) findViewById(R.id.skip);
		skipshu=(TextView) findViewById(R.id.skipshu);
		lookanswers=(LinearLayout) findViewById(R.id.lookanswers);
		check_btn=(Button) findViewById(R.id.checkBtn);
		addWAset_btn=(LinearLayout) findViewById(R.id.addWAsetBtn);
		promptText = (TextView) findViewById(R.id.promptText);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciselayouta3a4);
		ExitApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
	
		leixing= intent.getStringExtra("ARG");
		kemu= intent.getStringExtra("KEMU");
		tixing=intent.getStringExtra("TIXING");
		// Each non-null extra reloads list and the title in turn, so if several are set TIXING
		// wins over KEMU, which wins over ARG.
		if(leixing!=null){
			list = dbHelper.GetUsera3a4worong(leixing);
			leixing1=leixing;
			// Titles longer than 7 characters are cut to 7 plus "...", e.g. a 10-character name
			// shows as its first 7 and "...".
			if(leixing.length()>7){
				String	ss1= leixing.substring(0,7);
				leixing1=ss1+"...";
			}
		}
		
		if(kemu!=null){
			list = dbHelper.GetUsera3a4worong1(kemu);
			leixing1=kemu;
			if(kemu.length()>7){
				String	ss1= kemu.substring(0,7);
				leixing1=ss1+"...";
			}
		}
		
		if(tixing!=null){
			list = dbHelper.GetUsera3a4worong2(tixing);
			leixing1=tixing;
			if(tixing.length()>7){
				String	ss1= tixing.substring(0,7);
				leixing1=ss1+"...";
			}
		}
		
		
		
		// initView must run before OnPaint, because OnPaint writes to the views it binds.
		initView();
		OnPaint();
		

		forword_btn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				// Going back always lands on the first sub-question of the previous case, since
				// subIndex is reset.
				if(questionIndex==0)
				{
					ShowToast("当前为第一题");
					return;
				}
				questionIndex--;//显示上一题
				subIndex=0;
				OnPaint();
			}
		});
		
		next_btn.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) {
				next_btn();
				
			}
		});

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Skips the -1 sent by clearCheck and any uncheck notice, so only a fresh
				// selection is graded.
				if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked()) return;
				System.out.println(questionIndex+":"+list.size());
				if(checkedId==radioA.getId())
				{
					daan="A";
						zhengque();//根据A给予正确或错误的提示
				}else if(checkedId==radioB.getId())
				{
					daan="B";
						zhengque();
				}else if(checkedId==radioC.getId())
				{
					daan="C";
						zhengque();
				}else if(checkedId==radioD.getId())
				{
					daan="D";
						zhengque();
				}else if(checkedId==radioE.getId())
				{
					daan="E";
						zhengque();
				}				
			}
		});
		
		
		addWAset_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Collecting goes ahead only if no collected case has this statement; otherwise a
				// toast is shown and the sub-question is not added either.
				User useryouhua2=list.get(questionIndex);
				useryouhua2.statement=useryouhua2.getStatement();
				useryouhua2.tixing="A3A4型";
				lista3a4=dbHelper.Geta3a4collect(useryouhua2.getStatement());	
                 if(lista3a4.size()==0)
                 {
                	 // The case's id in exam.db3 is found by its statement, and row arg of getB2
                	 // gives the subject name stored as kemu and the subject id used to look up
                	 // leixing.
                	 int ID=dbHelper1.geta3a4id(useryouhua2.getStatement());
                	 lista3a41=dbHelper1.getB2(ID);	
                	 userlist1=lista3a41.get(arg);
                	 useryouhua2.kemu=userlist1.getName();
                	 useryouhua2.leixing=dbHelper1.getleixing(userlist1.getSubjectID());
                	 dbHelper.Adda3a4collect(useryouhua2);
                	 // The new collected case's id, read back by statement, links the sub-question
                	 // to it through collecta3a4ID.
                	 int collecta3a4=dbHelper.a3a4(useryouhua2.getStatement());
        	 User usera1=listatt.get(subIndex);
			  usera1.body=usera1.getBody();
			  usera1.A=usera1.getA();
			  usera1.B=usera1.getB();
			  usera1.C=usera1.getC();
			  usera1.D=usera1.getD();
			  usera1.E=usera1.getE();
			  usera1.collecta3a4ID=collecta3a4;
			  usera1.rightAnswer=usera1.getRightAnswer();
			  usera1.des=usera1.getDes();
			  usera1.kemu=userlist1.getName();
              usera1.leixing=dbHelper1.getleixing(userlist1.getSubjectID());
              usera1.tixing="A3A4型";			
				// The sub-question is added only if no collected row has the same body.
				listbody=dbHelper.Getbodycollect(usera1.getBody());
				if(listbody.size()==0){
				// A return of -1L is reported as failure; any other value as success.
				if(dbHelper.Adda3a4attcollect(usera1)==-1L)
				{
					ShowToast("添加失败");
				}else
				{
					ShowToast("添加成功");
				}
				}else{
					ShowToast("已添加到收藏中");
				}
               }else{
               ShowToast("暂不能添加");
               } 
                	 
			}
		});
		
		skip.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showDownloadDialog();
			}
		});
		 lookanswers.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Shows the current sub-question's right answer and explanation in green,
					// without grading it or changing the wrong book.
					User usera2=listatt.get(subIndex);
					promptText.setText("正确答案为:"+usera2.getRightAnswer()+"解析："+usera2.getDes());
					promptText.setVisibility(View.VISIBLE);
					promptText.setTextColor(Color.GREEN);
				}
			});
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The on-screen back opens the wrong list screen and closes this one; the hardware
				// back key only finishes.
				Intent intent=new Intent(shitia3a4wrong.this,wrong.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The back key finishes the activity; every key returns false and the superclass handler is
	// not called.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		finish();
	}
	return false;
}

	/**
	 * Redraws the case at questionIndex; listatt is reloaded from the database each time, so
	 * sub-questions deleted by a correct answer disappear. It throws if list is empty.
	 */
	private void OnPaint()
	{
		// Clearing the check first reports the unchecked button and -1, which the listener ignores,
		// so no answer is judged.
		radioGroup.clearCheck();
	
		User useryouhua1=list.get(questionIndex);
		// The case number is 1-based and sits right before the statement text, e.g. index 2 shows
		// as "3" followed by the statement.
		zongTextView.setText((questionIndex+1)+useryouhua1.getStatement());
		listatt=dbHelper.GetUsera3a4wrongatt(useryouhua1.getID());
		// A case whose sub-questions were all answered right has left the wrong book, so it leaves
		// list too and the case before it (else the new first) is drawn; with none left the
		// screen closes.
		if(listatt.size()==0){
			list.remove(questionIndex);
			questionIndex=Math.max(questionIndex-1,0);
			if(list.size()==0){
				finish();
			}else{
				OnPaint();
			}
			return;
		}
		System.out.println("att:"+subIndex);
		// subIndex must be inside listatt; callers reset it to 0 when the case changes, and
		// zhengque redraws only while it is below the remaining count.
		User usera=listatt.get(subIndex);
		proTextView.setText((subIndex+1)+usera.getBody());
		radioA.setText(" (A) "+usera.getA());
		radioB.setText(" (B) "+usera.getB());
		radioC.setText(" (C) "+usera.getC());
		radioD.setText(" (D) "+usera.getD());
		radioE.setText(" (E) "+usera.getE());
		// The prompt and the chosen letter are reset so the last answer's feedback does not carry
		// over to the new sub-question.
		promptText.setVisibility(View.GONE);
		promptText.setText("");
		daan="daan";
		// The counter counts cases, not sub-questions, e.g. "2/5" for the second of five cases.
		skipshu.setText((questionIndex+1)+"/"+list.size());

	}

	public void ShowToast(String str)
	{
		Toast.makeText(shitia3a4wrong.this, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Sets the five option strings A to E back to empty; the radio button texts are not touched.
	 */
	public void daan()
	{
		A ="";
		B ="";
		C ="";
		D ="";
		E ="";
	}

	//正确 错误 显示
	private void zhengque()
	{
		// Grades the sub-question at subIndex by exact string equality with daan, so the stored
		// right answer must be just the letter, e.g. "C".
		User userzhegneque=listatt.get(subIndex);
		String answer=userzhegneque.getRightAnswer();
		if(daan.equals(""))
		{
			ShowToast("请选择答案");
			return ;
		}
		if(answer.equals(daan))
		{
			promptText.setText(R.string.prompt_right);//显示答对提示
			promptText.setVisibility(View.VISIBLE);
		promptText.setTextColor(Color.GREEN);
		// Deleting by the sub-question's id and then reloading by its case id gives the
		// sub-questions still wrong; the case row is deleted once that reload is empty.
		dbHelper.deletewronga3a4att(userzhegneque.getID());
		lista3a4wrong=dbHelper.GetUsera3a4wrongatt(userzhegneque.getWronga3a4ID());
		if(lista3a4wrong.size()==0){
			dbHelper.deletewronga3a4(userzhegneque.getWronga3a4ID());
		}
			// The next sub-question of this case has moved up to subIndex; past the last case's
			// last one a toast is shown instead of advancing.
			if(subIndex<lista3a4wrong.size())
			{
				OnPaint();
			}else if(questionIndex==list.size()-1)
			{
				Toast.makeText(this, "最后一题", Toast.LENGTH_SHORT).show();
			}else{
				next_btn();
			}

		}
		else
		{
			// A wrong answer leaves the wrong book as it is and appends the right answer and
			// explanation to the wrong-answer text, in red.
			promptText.setText(R.string.prompt_wrong);
			promptText.setText(promptText.getText().toString()+answer+"解析："+userzhegneque.getDes());
			promptText.setVisibility(View.VISIBLE);//显示答错提示
			promptText.setTextColor(Color.RED);
	
		}
	}
	/**
	 * Moves to the next sub-question, rolling over to the next case: with 3 sub-questions and
	 * subIndex 2, subIndex becomes 3, which exceeds 2, so questionIndex rises by one and subIndex
	 * returns to 0.
	 */
	private void next_btn(){
		
		if(questionIndex<=list.size()-1)
		{   subIndex++;
		if(subIndex>listatt.size()-1){
			questionIndex++;//下一题
			subIndex=0;
		}
		}
		
		if(questionIndex<=list.size()-1){
			OnPaint();
		}else{
		// Past the last case the indices are clamped back to its last sub-question, and the B1
		// wrong questions for the same filter are counted; if there are any, the B1 screen opens
		// with the same extra, otherwise a toast says this is the last question.
		questionIndex=list.size()-1;
		subIndex=listatt.size()-1;
		if(leixing!=null){
			list1=dbHelper.GetUserb1wrong(leixing);
			if(list1.size()==0){
			ShowToast("最后一题");
			}else{
			Intent intent=new Intent(shitia3a4wrong.this,shitib1wrong.class);
			intent.putExtra("ARG", leixing);
			startActivity(intent);
			}
		}
		if(kemu!=null){
			list1=dbHelper.GetUserb1wrong1(kemu);
			if(list1.size()==0){
			ShowToast("最后一题");
			}else{
			Intent intent=new Intent(shitia3a4wrong.this,shitib1wrong.class);
			intent.putExtra("KEMU", kemu);
			startActivity(intent);
			}
		}
		if(tixing!=null){
			list1=dbHelper.GetUserb1wrong2(tixing);
			if(list1.size()==0){
			ShowToast("最后一题");
			}else{
			Intent intent=new Intent(shitia3a4wrong.this,shitib1wrong.class);
			intent.putExtra("TIXING", tixing);
			startActivity(intent);
			}
		}
		}
	}
	/**
	 * The jump dialog's seek bar runs from 0 to list.size(), starting at the current case number;
	 * confirming treats 0 as 1 and subtracts one, e.g. progress 3 of 5 selects questionIndex 2
	 * with subIndex 0.
	 */
	private void showDownloadDialog() {
		dlg = new AlertDialog.Builder(shitia3a4wrong.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		dlg.setCancelable(true);
		window.setContentView(R.layout.popup);
		number = (TextView) window.findViewById(R.id.popshu);
		
        msg = (SeekBar) window.findViewById(R.id.seekBar1);
        msg.setMax(list.size());
        msg.setProgress(questionIndex+1);
        msg.setOnSeekBarChangeListener(seekbarListener);
		Button que = (Button) window.findViewById(R.id.popqueding);
		Button xiao = (Button) window.findViewById(R.id.popquxiao);
		number.setText((questionIndex+1)+ "/" + list.size());
		
		que.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				selectedPosition =msg.getProgress();
				if(selectedPosition==0){
					selectedPosition=1;
				}
				
				questionIndex=selectedPosition-1;
				subIndex=0;
				OnPaint();
				dlg.cancel();
			}
		});
		
		xiao.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	// 跳题弹窗中拖动进度条时更新题号显示
	private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.seekBar1:
				// Progress 0 is shown as 1, the same way the confirm button treats it.
				selectedPosition =msg.getProgress();
				if(selectedPosition==0){
					selectedPosition=1;
					number.setText((selectedPosition)+ "/"+ list.size());
				}else{
					number.setText((selectedPosition)+ "/"+ list.size());
				}
				break;

			default:
				break;
			}
		}
		
	};
}
