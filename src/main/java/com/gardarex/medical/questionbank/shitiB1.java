/*
 * Runs a B1-type practice session in which each main question from `list` shares five options A to
 * E and has sub-questions in `listatt`, which `OnPaint` reloads for the current question.
 * Navigation state is the pair `currentIndex` and `att`. Each handler changes them and then
 * repaints. Choosing an option calls `zhengque`, which marks the sub-question's row as answered
 * once and bumps a counter kept in SharedPreferences. A correct choice moves on through
 * `next_btn`, and a wrong one shows the answer and copies the question and sub-question into local
 * wrong tables. The collect button copies them the same way into local collect tables.
 */
package com.gardarex.medical.questionbank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelper;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;

import java.util.List;

//B1型题练习模式
public class shitiB1 extends Activity{

	private TextView back;
	TextView title;
	TextView right_text;
	
//	上一题按钮
	LinearLayout forword_btn;
//	下一题按钮
	LinearLayout next_btn;
//	检查答案按钮
	Button check_btn;
//	收藏按钮
	LinearLayout addWAset_btn;
//	跳转按钮
	LinearLayout skip;
//	查看答案
	LinearLayout lookanswers;
//	显示
	TextView biaotiTextView;
	TextView biaoti;
	RadioButton radioA;
	RadioButton radioB;
	RadioButton radioC;
	RadioButton radioD;
	RadioButton radioE;
	RadioGroup radioGroup;
	TextView promptText;
	ImageView imageview;
	
	AlertDialog dlg;
	SeekBar msg;
	TextView number;
	TextView skipshu;
	
	/**
	 * SHITI is used both as the SharedPreferences file name and as the key of the answered-count
	 * integer inside it.
	 */
	public static final String A1A2 = "A1A2";
	public static final String ZHENGQUESHITI = "zhengqueshiti";
	public static final String SHITI = "shiti";
	
//	水平滑动
	private int verticalMinDistance = 20;
	private int minVelocity  = 0;
	private List<User> list;
	private List<User> list1;
	private List<User> listatt;
	User userlist1;
	private List<User> listB1;
	private List<User> listbody;
	private List<User> listup;
	
	String name;
	
	GestureDetector mGestureDetector;
	
//	题库ID
	int id;
	int progress;
	/**
	 * Index into list1 when reading the subject name and type; nothing in this class changes it
	 * from 0, so the first `getB2` row is read.
	 */
	int arg = 0;
	
//	子题序号
	int att = 0;
	
//	标记
	String daan = "daan";
	/**
	 * Zero-based position in list; with att it forms the whole navigation state that OnPaint
	 * reads.
	 */
	int currentIndex = 0;
	/**
	 * Reread from SharedPreferences before each increment, so the stored value is what counts, not
	 * this field.
	 */
	int answeredCount = 0;
	int spareCount = 0;
	
	DBHelper dbHelper;
	DBHelperlocal dbHelper1;
	
	 /**
     * 初始化数据库帮助类
     */
    public shitiB1() {
    	// Both helpers are built with the activity as context when the object is created, before
    	// onCreate; exam.db3 is read for questions and local.db3 receives collected and wrong
    	// copies.
    	dbHelper = new DBHelper(this, "exam.db3");
    	dbHelper1 = new DBHelperlocal(this, "local.db3");
    }
	/**
	 * Must run after setContentView, since it looks views up in the inflated layout, and after
	 * name is set, since it writes name into the title.
	 */
	private void initView() {
		back = (TextView)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		right_text = (TextView)findViewById(R.id.right_text);
		title.setText(name);
		biaotiTextView = (TextView)findViewById(R.id.biaotitext);
		biaoti = (TextView)findViewById(R.id.biaoti);
		radioA = (RadioButton)findViewById(R.id.radioA);
		radioB = (RadioButton)findViewById(R.id.radioB);
		radioC = (RadioButton)findViewById(R.id.radioC);
		radioD = (RadioButton)findViewById(R.id.radioD);
		radioE = (RadioButton)findViewById(R.id.radioE);
		forword_btn = (LinearLayout)findViewById(R.id.forwordBtn);
		skip = (LinearLayout)findViewById(R.id.skip);
		skipshu = (TextView)findViewById(R.id.skipshu);
		lookanswers = (LinearLayout)findViewById(R.id.lookanswers);
		next_btn = (LinearLayout)findViewById(R.id.nextBtn);
		check_btn = (Button)findViewById(R.id.checkBtn);
		addWAset_btn = (LinearLayout)findViewById(R.id.addWAsetBtn);
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		promptText = (TextView)findViewById(R.id.promptText);
	}
	 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.exerciselayoutb1);
			// 把该activity加入全局集合
			ExitApplication.getInstance().addActivity(this);
			LinearLayout mainview = (LinearLayout) findViewById(R.id.layout);
			mainview.setLongClickable(true);

			// 获取从传递过来的参数
			final Bundle bundle = this.getIntent().getBundleExtra("result");
			// Expects the launching intent to carry a "result" bundle holding the bank id and a
			// title string.
			id = bundle.getInt("id");
			name = bundle.getString("biaoti");
			// A ten-character title becomes its first seven characters followed by "...".
			if(name.length()>7){
				name = name.substring(0, 7)+"...";
			}
		
			initView();
			
			// OnPaint reads list at index 0, so the bank needs at least one question.
			list = dbHelper.GetUserb1(id);
	
//			渲染
			OnPaint();
			
//			上一题
			forword_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
//					如果是第一题
					if (currentIndex == 0) {
						ShowToast("当前为第一题");
					} else {
						currentIndex--;
						// Reset so the previous question opens at its first sub-question; its
						// listatt differs in length from the current one.
						att = 0;
						OnPaint();
					}
					
				}
			});
			
			//	下一题
			next_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					next_btn();
					
				}
			});
			
			//	选项
			radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked()) return;
					// Each branch records the letter in daan before grading, because zhengque
					// compares daan with the stored right answer.
					if (checkedId == radioA.getId()) {
						
						daan = "A";
						
						zhengque();
					} else if (checkedId == radioB.getId()) {
				
						daan = "B";				
							zhengque();
						
					}  else if (checkedId == radioC.getId()) {
							daan = "C";
							zhengque();
						}
					
					 else if (checkedId == radioD.getId()) {
						daan = "D";
						zhengque();
					} else if (checkedId == radioE.getId()) {
							daan = "E";
							zhengque();
						}
					
				}
				});
			
//			收藏
			addWAset_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SharedPreferences sp = getSharedPreferences(SHITI, Context.MODE_PRIVATE);
					User a = list.get(currentIndex);
					a.A=a.getA();
					a.B=a.getB();
					a.C=a.getC();
					a.D=a.getD();
					a.E=a.getE();
					
					a.tixing = "B1型";
					// The main question is copied into the local collect table only when no row
					// with the same option A text exists.
					listB1 = dbHelper1.GetB1collect(a.getA());
					
					// The exam id is looked up by option A text, and subject name and type come
					// from its getB2 row.
					int ID = dbHelper.GetB1(a.getA());
					list1 = dbHelper.getB2(ID);
					userlist1 = list1.get(arg);
					if (listB1.size()==0) {
						a.kemu =userlist1.getName();
						a.leixing =dbHelper.getleixing(userlist1.getSubjectID());
						dbHelper1.Addb1collect(a);
					}
					// Local id of the collected parent, stored on the sub-question as collectB1ID
					// so the two local rows stay linked.
					int collectB1 = dbHelper1.b1(a.getA());
					
					User b = listatt.get(att);
					
					User c = new User();
					c.ID = b.getB1ID();
					c.dis = 1;
					listup = dbHelper.getb(b.getB1ID());
					
					User d = listup.get(0);
					// Collecting counts as answering: if the row found by the sub-question's B1ID
					// is not marked, the counter goes up once and the row is marked, so a later
					// selection does not count it again.
					if (d.getDis()!=1) {
						
						answeredCount = sp.getInt(SHITI, 0);	
						answeredCount++;
						Editor editor = sp.edit();
						editor.putInt(SHITI, answeredCount);
						editor.commit();	
						dbHelper.upb1(c);
					}
					
					b.body = b.getBody();
					b.collectB1ID = collectB1;
					b.rightAnswer = b.getRightAnswer();
					b.des = b.getDes();
					b.leixing =dbHelper.getleixing(userlist1.getSubjectID());
					b.kemu = userlist1.getName();
					b.tixing = "B1型";
					listbody = dbHelper1.GetbodycollectB1(b.getBody());
					
					// Duplicates are detected by body text; an insert result of -1 is reported as
					// failure.
					if (listbody.size()==0) {

						long ret = dbHelper1.AddB1attcollect(b);					
						
						if (ret == -1)
							ShowToast("添加失败");
						else
							ShowToast("添加成功");
						
					} else {
						ShowToast("已添加到收藏中");
					}
					
				}
			});
			

//			跳转
			skip.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showDownloadDialog();
					
				}
			});
//			查看当前子题的答案和解析
			lookanswers.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
						// Shows only the current sub-question's answer and explanation, without
						// marking it answered or grading it.
						User a = listatt.get(att);
						promptText.setText("正确答案为:"
								+ a.getRightAnswer()+"解析："+a.getDes());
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
	    
	    private void OnPaint(){
	    	// clearCheck reports the unchecked option and -1, which the listener ignores, so clearing
	    	// the group does not call zhengque.
	    	radioGroup.clearCheck();
			User a = list.get(currentIndex);			
			radioA.setText(" (A) "+a.getA());
			radioB.setText(" (B) "+a.getB());
			radioC.setText(" (C) "+a.getC());
			radioD.setText(" (D) "+a.getD());
			radioE.setText(" (E) "+a.getE());
			
			// att must already be within this sub-question list; callers keep it there by
			// resetting to 0 or bounding it in next_btn.
			listatt = dbHelper.GetUserb1att(a.getID());

			User e = listatt.get(att);
			
//			渲染题干
			biaotiTextView.setText(att+1+e.getBody());
		
//			默认情况下，解析隐藏
			promptText.setVisibility(View.GONE);
			promptText.setText("");
			
//			标记用户答案
			daan = "daan";
			// Counts main questions only, e.g. "3/20", not sub-questions.
			skipshu.setText((currentIndex+1)+"/"+list.size());
	    }

	public void ShowToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}
//	正确题目
	private void zhengque(){
		// Grades the selected letter against the current sub-question's right answer.
		SharedPreferences sp = getSharedPreferences(SHITI,
				Context.MODE_PRIVATE);
		User a = listatt.get(att);
		String b = a.getRightAnswer();
		
		// "daan" is the sentinel set by OnPaint, meaning no option has been chosen yet.
		if (daan.equals("daan")) {
			ShowToast("请选择答案");	
			}else{
				
				User c = new User();
				c.ID = a.getB1ID();
				c.dis = 1;
				listup = dbHelper.getb(a.getB1ID());
				
				User d = listup.get(0);
				// Same once-only marking as in the collect handler, so a sub-question adds to the
				// counter at most once.
				if (d.getDis()!=1) {
					
					answeredCount = sp.getInt(SHITI, 0);	
					answeredCount++;
					Editor editor = sp.edit();
					editor.putInt(SHITI, answeredCount);
					editor.commit();	
					dbHelper.upb1(c);
				}
				//用户选择的答案正确
				if (b.equals(daan)) {
//					选择的正确答案提示
					promptText.setText(R.string.prompt_right);
					promptText.setVisibility(View.VISIBLE);
					promptText.setTextColor(Color.GREEN);
//					如果选择的是正确答案，自动跳转到下一题
					next_btn();
				} else {

//					选择的答案错误
					promptText.setText(R.string.prompt_wrong);
//					显示用户正确答案出来
					promptText.setText(promptText.getText().toString()+b+"解析："+a.getDes() );
					promptText.setVisibility(View.VISIBLE);
					promptText.setTextColor(Color.RED);
//					查重
					User f = list.get(currentIndex);
					f.A=f.getA();
					f.B=f.getB();
					f.C=f.getC();
					f.D=f.getD();
					f.E=f.getE();
					
					f.tixing = "B1型";
					// Duplicate check by option A text; B1 then returns the local id that the
					// sub-question stores as wrongB1ID.
					listB1 = dbHelper1.Getwrongb1(f.getA());
					int ID = dbHelper.GetB1(f.getA());
					list1 = dbHelper.getB2(ID);
					userlist1 = list1.get(arg);
					if (listB1.size()==0) {
//						将相应的题目备份到本地数据库 b1
						f.kemu =userlist1.getName();
						f.leixing =dbHelper.getleixing(userlist1.getSubjectID());
						dbHelper1.AddB1(f);
					}
					int wrongb1 = dbHelper1.B1(f.getA());
					
				
					User g = listatt.get(att);
					g.body = g.getBody();
					g.wrongB1ID = wrongb1;
					g.rightAnswer = g.getRightAnswer();
					g.des = g.getDes();
					g.leixing =dbHelper.getleixing(userlist1.getSubjectID());
					g.kemu = userlist1.getName();
					g.tixing = "B1型";
					// The sub-question is stored only when no wrong-table row has the same body.
					listbody = dbHelper1.GetbodyB1(g.getBody());
					if (listbody.size()==0) {
						
						dbHelper1.AddB1att(g);
					}
				}
		}
	}
	
	/**
	 * With 3 sub-questions and att 2, att becomes 3, so currentIndex goes up and att resets to 0.
	 * Past the last main question it clamps to the last question and its last sub-question, and
	 * listatt still holds that question's sub-questions because no repaint happened.
	 */
	private void next_btn(){
		
		if (currentIndex <= list.size() - 1) {
			att++;
			if (att<= listatt.size()-1) {
				
			}else{
				currentIndex++;
				att=0;
			}	
		}
		
		if (currentIndex <= list.size() - 1) {
			OnPaint();
		} else {
//			停留在最后一题的最后一个子题
			currentIndex = list.size() - 1;
			att = listatt.size() - 1;
			ShowToast("当前为最后一题");
		}
	}

	/**
	 * Only updates the dialog label; the jump itself happens on confirm.
	 */
	private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			switch (seekBar.getId()) {
			case R.id.seekBar1:
				shitiB1.this.progress = msg.getProgress();
				// The bar runs from 0 to list.size() while questions are numbered from 1, so 0 is
				// shown as 1.
				if (shitiB1.this.progress == 0) {
					shitiB1.this.progress = 1;
					number.setText(shitiB1.this.progress+"/"+list.size());
				}else{
					number.setText(shitiB1.this.progress+"/"+list.size());
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	
	/**
	 * The dialog is shown before its window content is replaced; the views are then looked up in
	 * the dialog's window, not the activity.
	 */
	private void showDownloadDialog() {
//		创建AlerDialog对象
		dlg = new AlertDialog.Builder(this).create();
		
//		显示对话框
		dlg.show();
//		关键在下面的两行，使用window.setContentView，替换整个对话框窗口的布局
		Window window = dlg.getWindow();
		dlg.setCancelable(true);
		window.setContentView(R.layout.popup);
		
		number = (TextView)window.findViewById(R.id.popshu);
		msg = (SeekBar)window.findViewById(R.id.seekBar1);
		// Max is the question count and progress starts at currentIndex+1, so the bar position is
		// the 1-based question number.
		msg.setMax(list.size());
		msg.setProgress(currentIndex+1);
	    msg.setOnSeekBarChangeListener(seekbarListener);
		
		Button que = (Button)window.findViewById(R.id.popqueding);
		Button xiao = (Button)window.findViewById(R.id.popquxiao);
		
		number.setText((currentIndex+1)+"/"+list.size());
		
		que.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
//				用户点击对话框的确定按钮
				
				progress = msg.getProgress();
				// Progress 5 gives currentIndex 4, and att resets so the jump opens at the first
				// sub-question.
				if (progress == 0) {
					progress =1;
				}
				currentIndex = progress - 1;	
				att=0;
				OnPaint();
				dlg.cancel();
			}
			
		
		});
		
		xiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 用户点击对话框的取消按钮				
				dlg.cancel();
				
			}
		});
		
		
	}

}
