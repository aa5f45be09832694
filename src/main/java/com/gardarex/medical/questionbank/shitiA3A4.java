/*
 * Runs a practice screen for A3A4 case questions of one subject. Each stem from the exam database
 * in list has its own sub-questions in listatt, and questionIndex and att together pick what
 * OnPaint shows. Picking an option calls zhengque. It marks the sub-question as done, bumps a
 * counter in the shiti preferences, then either advances on a right answer or shows the answer and
 * copies the stem and sub-question into the local wrong-answer tables. The favourite button copies
 * the same pair into local collection tables, a seek-bar dialog jumps to any stem, and moving past
 * the last stem opens shitiB1 when B1 data exists.
 */
package com.gardarex.medical.questionbank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class shitiA3A4 extends Activity{
	public static final String SHITI="shiti";
	/**
	 * arg stays 0 in this class, so the first row of getB2's result is always used; att indexes
	 * listatt and goes back to 0 whenever the stem changes.
	 */
	int arg=0,att=0,id;
    String name;
	TextView title;
	TextView proTextView,zongTextView;//问题编号、题干部分
	RadioButton radioA,radioB,radioC,radioD,radioE;
	RadioGroup radioGroup;
	LinearLayout forword_btn,next_btn,skip,lookanswers;
	LinearLayout addWAset_btn;
	Button check_btn;
	ImageView imageview;
	User userlist1;
	private List<User> list,listatt,list1;
	private TextView back;
	TextView right_text,number,skipshu;
	private int verticalMinDistance = 20;  
	private int minVelocity = 0;
	TextView  promptText,biaoti;//提示、正确、错误信息
	GestureDetector mGestureDetector;
	private List<User> lista3a4,lista3a41,listbody;
	/**
	 * Holds the letter last picked; OnPaint resets it to the placeholder "daan" so no letter
	 * carries over to a new sub-question.
	 */
	String daan="daan";
	String A="",B="",C="",D="",E="";
	int questionIndex=0;//保存当前所指向的数据库中题目的索引
	SeekBar msg;
	/**
	 * selectedNumber is a 1-based stem number read from the seek bar, and savedCount mirrors the
	 * value stored under the shiti key.
	 */
	int selectedNumber,savedCount=0,spareCounter=0;//已选择的题目编号 计数器
	AlertDialog dlg;//弹窗
	/**
	 * dbHelper reads questions and done flags from exam.db3, while dbHelper1 writes the
	 * wrong-answer and favourite copies into local.db3.
	 */
	DBHelper dbHelper=new DBHelper(this, "exam.db3");
	DBHelperlocal dbHelper1=new DBHelperlocal(this,"local.db3");
	
	public static final String ZHENGQUESHITI = "zhengqueshiti";
	public final static String A1A2="A1A2";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciselayouta3a4);
		ExitApplication.getInstance().addActivity(this);
		LinearLayout layout=(LinearLayout) this.findViewById(R.id.layout);
		layout.setLongClickable(true);
		// The caller must put a bundle under "result" holding id and biaoti; a 10-character title,
		// for example, is shown as its first 7 characters plus "...".
		Bundle bd=this.getIntent().getBundleExtra("result");//把上一个界面传递过来的包打开
		id=bd.getInt("id");//获取值
		name=bd.getString("biaoti");
		if(name.length()>7){
	    	name=name.substring(0,7)+"...";
	    }
		initView();
		// Must be loaded before OnPaint, which indexes into this list by questionIndex.
		list=dbHelper.GetUsera3a4(id);//提取该科目下的A3A4型数据到list
		
		OnPaint();

		forword_btn.setOnClickListener(new OnClickListener() {//前一题

			public void onClick(View v) {
				// Going back only moves between stems, and att is reset so the previous stem opens
				// at its first sub-question.
				if (questionIndex == 0) {
					ShowToast("当前为第一题");
				} else {
					questionIndex--;
					att=0;
					OnPaint();
				}
			}
		});
		next_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				next_btn();
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {    //选择选项时检测是否选入正确答案并改变提示颜色为正确色或错误色
				// Only a button that is now actually checked goes on to grading; its letter is
				// stored in daan for zhengque to compare with the right answer.
				if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked()) return;
				if (checkedId ==radioA.getId()) {
					daan="A";
					zhengque();
				} else if (checkedId ==radioB.getId()) {
					daan="B";
					zhengque();
				} else if (checkedId ==radioC.getId()) {
					daan="C";
					zhengque();
				} else if (checkedId ==radioD.getId()) {
					daan="D";
					zhengque();
				} else if (checkedId ==radioE.getId()) {
					daan="E";
					zhengque();
				}
			}
		});
		addWAset_btn.setOnClickListener(new OnClickListener() {//题目的收藏

			public void onClick(View v) {
				
				// The stem is copied into the local collection only when Geta3a4collect finds no
				// row with the same statement text, and the local id returned by a3a4 is then
				// linked to the sub-question through collecta3a4ID.
				SharedPreferences sp = getSharedPreferences(SHITI, 0);
				User listatt1=list.get(questionIndex);
				listatt1.statement=listatt1.getStatement();
				listatt1.tixing="A3A4型";
				lista3a4=dbHelper1.Geta3a4collect(listatt1.getStatement());
				int ID=dbHelper.geta3a4id(listatt1.getStatement());
				lista3a41=dbHelper.getB2(ID);
				userlist1 =lista3a41.get(arg);
			if(lista3a4.size()==0)	{
				listatt1.kemu=userlist1.getName();
				listatt1.leixing=dbHelper.getleixing(userlist1.getSubjectID());
				dbHelper1.Adda3a4collect(listatt1);
			}	
				int collecta3a4 = dbHelper1.a3a4(listatt1.getStatement());//将题干添加到对应的本地数据库中并返回A3A4型标识
				
				// The shown sub-question is marked done exactly as in zhengque, so bookmarking an
				// unanswered one also raises the shiti counter.
				User listatt11=listatt.get(att);
				     User as=new User();
				     as.ID=listatt11.getA3A4ID();
				     as.dis=1;
				    list1=dbHelper.geta3a(listatt11.getA3A4ID());
				    User listatt111=list1.get(0);
				    if(listatt111.getDis()!=1){
						savedCount = sp.getInt(SHITI, 0);
						savedCount++;
						Editor edit = sp.edit();
						edit.putInt(SHITI, savedCount);
						edit.commit();
					    dbHelper.upa3a4(as);}
				listatt11.body=listatt11.getBody();
				listatt11.A=listatt11.getA();
				listatt11.B=listatt11.getB();
				listatt11.C=listatt11.getC();
				listatt11.D=listatt11.getD();
				listatt11.E=listatt11.getE();
				listatt11.collecta3a4ID=collecta3a4;
				listatt11.rightAnswer=listatt11.getRightAnswer();
				listatt11.des=listatt11.getDes();
				listatt11.kemu=userlist1.getName();
				listatt11.leixing=dbHelper.getleixing(userlist1.getSubjectID());
				listatt11.tixing="A3A4型";
				// 第一次查数是为不重复添加
				listbody= dbHelper1.Getbodycollect(listatt11.getBody());
				// Duplicates are detected by body text, and a -1 result from the insert is
				// reported as a failure.
				if (listbody.size() == 0) {
					if (dbHelper1.Adda3a4attcollect(listatt11) == -1L) {
						ShowToast("添加失败");
					} else {
						ShowToast("添加成功");
					}
				} else {
					ShowToast("已添加到收藏中");
				}
			}
		});
		skip.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showDownloadDialog();
			}
		});
		lookanswers.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Reveals the answer and explanation of the shown sub-question without grading it
				// or marking it done.
				User att2=listatt.get(att);
				promptText.setText("正确答案为:" +att2.getRightAnswer()+"解析："+att2.getDes());
				promptText.setVisibility(TextView.VISIBLE);
				promptText.setTextColor(Color.GREEN);
			}
		});
		back.setOnClickListener(new OnClickListener() {// 返回

			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void initView() {

		back = (TextView) findViewById(R.id.back);// 返回
		title=(TextView) findViewById(R.id.title);
		right_text = (TextView) findViewById(R.id.right_text);
		title.setText(name);
		proTextView = (TextView) findViewById(R.id.pro_text);//问题详细显示的地方
		biaoti= (TextView) findViewById(R.id.biaoti);
		zongTextView=(TextView) findViewById(R.id.zongtext);//题干
		radioA = (RadioButton) findViewById(R.id.radioA);//A/b/c/d/e多选按钮
		radioB = (RadioButton) findViewById(R.id.radioB);
		radioC = (RadioButton) findViewById(R.id.radioC);
		radioD = (RadioButton) findViewById(R.id.radioD);
		radioE = (RadioButton) findViewById(R.id.radioE);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);//多选框Group
		forword_btn = (LinearLayout) findViewById(R.id.forwordBtn);//前一题
		skip=(LinearLayout)findViewById(R.id.skip);//跳转本题详细
		skipshu=(TextView)findViewById(R.id.skipshu);//题目数
		lookanswers=(LinearLayout)findViewById(R.id.lookanswers);//看答案
		next_btn = (LinearLayout) findViewById(R.id.nextBtn);//下一题
		check_btn = (Button) findViewById(R.id.checkBtn);//测验
		addWAset_btn = (LinearLayout) findViewById(R.id.addWAsetBtn);//添加收藏
		promptText = (TextView) findViewById(R.id.promptText);//正确输入答案
	}
	   
	private void OnPaint() {
		// clearCheck reports the unchecked button and -1, which the listener ignores, so no grading runs;
		// daan is reset to the placeholder afterwards so a stale letter is not reused.
		radioGroup.clearCheck();
		User listatt1 = list.get(questionIndex);
		// The number is prefixed straight onto the text, so stem index 0 shows "1" directly before
		// the statement.
		zongTextView.setText((questionIndex +1)+ listatt1.getStatement());
		// listatt is reloaded for the current stem on every repaint, so att must already be valid
		// for that stem, which is why each stem change resets it.
		listatt = dbHelper.GetUsera3a4att(listatt1.getID());
		User listatt2 = listatt.get(att);
		proTextView.setText((att + 1) + listatt2.getBody());
		radioA.setText(" (A) " + listatt2.getA());
		radioB.setText(" (B) " + listatt2.getB());
		radioC.setText(" (C) " + listatt2.getC());
		radioD.setText(" (D) " + listatt2.getD());
		radioE.setText(" (E) " + listatt2.getE());
		promptText.setVisibility(TextView.GONE);
		promptText.setText("");
	    daan="daan";
		// The progress label counts stems, not sub-questions.
		skipshu.setText((questionIndex+1)+"/"+list.size());
	}
	public void ShowToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	public void daan(){//暂时没有用
		A="";
		B="";
		C="";
		D="";
		E="";
	}
	   private void zhengque() {
           SharedPreferences sp = getSharedPreferences(SHITI, 0);
           
			   // Grades the shown sub-question. If its row in exam.db3 does not yet have dis equal
			   // to 1, the shiti count is incremented and upa3a4 is called with dis set to 1
			   // before the answer is judged.
			   User listatt2 = listatt.get(att);
			   String a = listatt2.getRightAnswer();
				if(daan.equals("")){
					ShowToast("请选择答案");
				}
				else{
				User as=new User();
			     as.ID=listatt2.getA3A4ID();
			     as.dis=1;
				list1=dbHelper.geta3a(listatt2.getA3A4ID());
				User listatt111=list1.get(0);
				if(listatt111.getDis()!=1){
					savedCount = sp.getInt(SHITI, 0);
					savedCount++;
					Editor edit = sp.edit();
					edit.putInt(SHITI, savedCount);
					edit.commit();
				    dbHelper.upa3a4(as);}
				// A correct pick calls next_btn at once, so the green prompt is normally cleared
				// by the next repaint unless this was the last sub-question.
				if (a.equals(daan)) {
					promptText.setText(R.string.prompt_right);
					promptText.setVisibility(TextView.VISIBLE);
					promptText.setTextColor(Color.GREEN);
				
				next_btn();
				
				} else {
					promptText.setText(R.string.prompt_wrong);
					promptText.setText(promptText.getText().toString() + a+"解析："+listatt2.getDes());
					promptText.setVisibility(TextView.VISIBLE);
					promptText.setTextColor(Color.RED);
				
					// On a wrong answer the stem is stored in the local wrong-answer table once
					// per statement text, and the id from wronga3a4 links the sub-question row to
					// it.
					User listatt1=list.get(questionIndex);
					listatt1.statement=listatt1.getStatement();
					listatt1.tixing="A3A4型";
					 lista3a4=dbHelper1.Geta3a4(listatt1.getStatement());
				int ID=dbHelper.geta3a4id(listatt1.getStatement());
				lista3a41=dbHelper.getB2(ID);
				userlist1 =lista3a41.get(arg);
				if(lista3a4.size()==0)	{
					listatt1.kemu=userlist1.getName();
					listatt1.leixing=dbHelper.getleixing(userlist1.getSubjectID());
					dbHelper1.Adda3a4(listatt1);
				}	
					int wronga3a41 = dbHelper1.wronga3a4(listatt1.getStatement());
				 User listatt11=listatt.get(att);
				listatt11.body=listatt2.getBody();
				listatt11.A=listatt2.getA();
				listatt11.B=listatt2.getB();
				listatt11.C=listatt2.getC();
				listatt11.D=listatt2.getD();
				listatt11.E=listatt2.getE();
				listatt11.collecta3a4ID=wronga3a41;
				listatt11.rightAnswer=listatt2.getRightAnswer();
				listatt11.des=listatt2.getDes();
				listatt11.kemu=userlist1.getName();
				listatt11.leixing=dbHelper.getleixing(userlist1.getSubjectID());
				listatt11.tixing="A3A4型";
				// 第一次查数是为不重复添加
				listbody= dbHelper1.Getbody(listatt2.getBody());
				// A sub-question whose body text is already stored locally is not added again.
				if (listbody.size() == 0) {
					dbHelper1.Adda3a4att(listatt11);
				}			
			}
		}
	}
	private void next_btn() {
		// Moves to the next sub-question, rolling over to the next stem after the last one. With 3
		// stems, questionIndex 2 and a 2-item listatt at att 1, att becomes 2, which is past the
		// end, so questionIndex becomes 3 and att becomes 0, and the code below takes the
		// end-of-list branch.
		if (questionIndex <= list.size() - 1) {
			att++;
			if (att > (listatt.size() - 1)) {
			questionIndex++;
			att=0;
		}
	    }
		// Past the last stem the screen hands over to shitiB1 with the same id and title when the
		// subject has B1 data; otherwise it stays on the last sub-question and shows a toast.
		if (questionIndex <= list.size() - 1) {
			OnPaint();
		} else {
			lista3a4=dbHelper.GetUserb1(id);
		// With no B1 data the indices go back to the last stem and its last sub-question; listatt
		// still belongs to that stem because OnPaint was not called.
		if(lista3a4.size()==0){
			questionIndex=list.size()-1;
			att=listatt.size()-1;
			ShowToast("最后一题");}
		else{
			
			Intent in=new Intent(shitiA3A4.this,shitiB1.class);
			  Bundle bd=new Bundle();
			  bd.putString("biaoti",name);
			  bd.putInt("id", id);
			  in.putExtra("result",bd);
			  startActivity(in);
			  finish();
		}
		}
	}
	private void showDownloadDialog() {//跳转所到指定题目
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,popup.xml文件中定义view内容
		dlg.setCancelable(true);
		window.setContentView(R.layout.popup);
		number= (TextView) window.findViewById(R.id.popshu);
		msg = (SeekBar) window.findViewById(R.id.seekBar1);//不是RatingBar哈 滑动选择控件
		// The bar runs from 0 to the stem count, with progress set to the current stem's 1-based
		// number.
		msg.setMax(list.size());
		msg.setProgress(questionIndex+1);
		msg.setOnSeekBarChangeListener(seekbarListener);
		Button que = (Button) window.findViewById(R.id.popqueding);// 确定按钮
		Button xiao = (Button) window.findViewById(R.id.popquxiao);// 取消按钮
		number.setText((questionIndex+1) + "/" + list.size());
		// 监听按钮事件
		que.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				selectedNumber= msg.getProgress();//读取滑动条位置
				// Progress 0 is treated as the first stem; with 5 stems, for example, progress 3
				// sets questionIndex to 2 and opens that stem's first sub-question.
				if (selectedNumber == 0) {
					selectedNumber =1;
				} 		
				questionIndex=selectedNumber-1;
				att=0;
				OnPaint();
				dlg.cancel();
			}
		});
		xiao.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				dlg.cancel();
			}
		});
	}
	private OnSeekBarChangeListener seekbarListener = new OnSeekBarChangeListener() {

		// 滑动条SeekBar停止拖动时的监听事件
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		// 滑动条SeekBar被Touch时的监听事件
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// While dragging, only the label is updated; the jump itself happens on the confirm
			// button.
			switch (seekBar.getId()) {
			case R.id.seekBar1:
				selectedNumber= msg.getProgress();
				if (selectedNumber == 0) {
					selectedNumber =1;
					number.setText((selectedNumber) + "/" + list.size());
				} else {
					number.setText((selectedNumber) + "/" + list.size());
				}
				break;
			}
		}
	};

}
