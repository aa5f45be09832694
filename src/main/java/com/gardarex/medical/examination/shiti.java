/*
 * Runs the A1A2 part of a mock exam, drawing each question at random from the exam database and
 * showing it with five options. Picking an option first calls zhengque, which counts and scores
 * the answer in shared preferences, marks the question as seen and copies a missed question into
 * the local database. It then calls jia, which either shows the next question or passes the a3a4
 * and b1 values on to the next section. Handing in early runs dialoglog, which turns the stored
 * score, the question total and the start time into a result screen. The favourite button and both
 * back paths work on the question currently shown.
 */
package com.gardarex.medical.examination;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelper;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;

import java.util.Calendar;
import java.util.List;

public class shiti extends Activity {
	LinearLayout jiaojuan,next_btn, forword_btn, addWAset_btn;
	LinearLayout skip,lookanswers;
	Button check_btn;
	TextView  proTextView;
	TextView promptText;
	RadioButton radioA, radioB, radioC, radioD, radioE;
	RadioGroup radioGroup;
	/**
	 * jia is the zero-based position of the shown question in this sitting, and arg is how many
	 * A1A2 questions the sitting asks; arg1 and argarg are never changed, so lookups through getB2
	 * always take the first row.
	 */
	int jia=0;
	String a1a2,a3a4,b1;
		int arg=0;
		int arg1=0;
		int argarg=0;
		/**
		 * daan holds the chosen letter, or the sentinel "daan" while nothing is chosen.
		 */
		String daan="daan";
		/**
		 * Index into list of the question on screen; zhengque and the favourite button read it to
		 * know which question they act on.
		 */
		int currentIndex=0;
	TextView title;
	private TextView back;
	ImageView imageview;
	private List<User> list;
	private List<User> list1;
	private List<User> listup;
	private List<User> lista1a2;
	/**
	 * answeredCount mirrors the "shiti" preference counting questions seen for the first time.
	 * grade and zongti start at 0 here, so zhengque writes counts that start from this activity's
	 * own answers.
	 */
	int answeredCount = 0;
	int bCount = 0;
	int grade=0;
	int zongti=0;
	public static final String CHENGJI = "chengji" ;
	public static final String A1A2 = "A1A2" ;
	public static final String SHITI = "shiti" ;
	public static final String ZONG = "zong" ;
	public static final String ZHENGQUESHITI = "zhengqueshiti" ;
	/**
	 * exam.db3 holds the question bank and the seen flags; local.db3 receives missed and favourite
	 * copies.
	 */
	DBHelper dbHelper = new DBHelper(this, "exam.db3");
	DBHelperlocal dbHelper1 = new DBHelperlocal(this, "local.db3");
		private void initView() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("模拟考试");
		proTextView = (TextView) findViewById(R.id.pro_text);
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
		promptText = (TextView) findViewById(R.id.promptText);
		skip=(LinearLayout) findViewById(R.id.skip);
		lookanswers=(LinearLayout) findViewById(R.id.lookanswers);
		// Only the hand-in control is shown, so the sitting cannot step back, skip or reveal
		// answers.
		skip.setVisibility(View.GONE);
		lookanswers.setVisibility(View.GONE);
		next_btn.setVisibility(View.GONE);
		check_btn.setVisibility(View.GONE);
		forword_btn.setVisibility(View.GONE);
		jiaojuan.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciselayout);
		ExitApplication.getInstance().addActivity(this);
		initView();
		Bundle b=getIntent().getBundleExtra("result");              //把数据从result中取出来，并赋值给一个Bundle的变量b。
		a1a2=b.getString("a1a2");
		a3a4=b.getString("a3a4");
		b1=b.getString("b1");
		// arg is parsed from the a1a2 string; a non-numeric value makes parseInt throw and stops
		// onCreate.
		arg=Integer.parseInt(a1a2);
        LinearLayout 	linearlayout = (LinearLayout) findViewById(R.id.layout);
		linearlayout.setLongClickable(true);
		list = dbHelper.GetA1A2();
		OnPaint();
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Returns early on -1 and on calls where the reported button is not actually
				// checked, so one selection scores once.
				if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked()) return;
				if (checkedId == radioA.getId()) {
					daan="A";
					zhengque();
					jia();
				} else if (checkedId == radioB.getId()) {
					daan="B";
                   zhengque();
                   jia();
				} else if (checkedId == radioC.getId()) {
					daan="C";
					zhengque();
					jia();
				} else if (checkedId == radioD.getId()) {
					daan="D";
					zhengque();
					jia();
					
				} else if (checkedId == radioE.getId()) {
					daan="E";
					zhengque();
					jia();
				}
			}
		});
		
		// Saves the shown question as a favourite and, like zhengque, counts it as seen the first
		// time.
		addWAset_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				final SharedPreferences sp = getSharedPreferences(SHITI, Context.MODE_PRIVATE); 
				User user = list.get(currentIndex);
				User userup=new User(); 
				userup.ID =user.getID();
				userup.dis=1;
				listup = dbHelper.geta1(user.getID()); 
		       // Assumes geta1 returns at least one row for the question ID; an empty list makes
		       // get(0) throw.
		       User userdis = listup.get(0); 
		    if(userdis.getDis()==1){
				
			}
			else{
				answeredCount = sp.getInt("shiti", 0); 
				answeredCount = answeredCount + 1;
				Editor editor = sp.edit();
				editor.putInt("shiti", answeredCount);  
				editor.commit(); 
			dbHelper.up(userup);
			}
				User user6 = new User();
				user6.body = user.getBody();
			     user6.A = user.getA();
			     user6.B = user.getB();
				 user6.C = user.getC();
				 user6.D = user.getD();
				 user6.E = user.getE();
				 user6.tixing="A1A2型";
				 user6.chapterID = user.getChapterID();
				 user6.rightAnswer = user.getRightAnswer();
				 user6.des = user.getDes();
				 String body= user.getBody();
				 list1 = dbHelper1.Get(body); 
			 	 // Adds the question only if no favourite with the same body exists. As in zhengque, a
			 	 // question whose chapter getB2 does not find is not stored.
			 	 if(list1.size()==0){
			 		int chapterID=dbHelper.geta1a21(body);
			 		lista1a2=dbHelper.getB2(chapterID); 
			 		if(lista1a2.size()==0){
			 			ShowToast("暂不能添加");
			 			return;
			 		}
				    // With argarg at 0 this takes the first chapter row to fill the subject name
				    // and type.
				    User u2 = lista1a2.get(argarg);
				     user6.kemu = u2.getName();
				     user6.leixing = dbHelper.getleixing(u2.getSubjectID()); 
					 // AddUser1 returns -1 when the insert fails, which picks the failure toast.
					 long t= dbHelper1.AddUser1(user6);
	                    if (t == -1) {
	                    	ShowToast("添加失败");
		                	
			 		    }else{
			 		    	ShowToast("添加成功");
			 		    }

			 	 } 
			 	 else{
			 		ShowToast("已添加到收藏中");
				 }
			}

		});
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog();
			}
		});

	jiaojuan.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			tishi();
		}
	});
	}

	
	private void OnPaint() {
		radioGroup.clearCheck();
		// Math.random is below 1, so the index runs from 0 to size-1; with 40 questions, 0.99
		// gives index 39. Draws are independent, so the same question can come up twice, and an
		// empty list throws on get.
		currentIndex=(int)((list.size())*Math.random()); 
		User user = list.get(currentIndex);
		// The shown number is jia+1, so the first question reads as 1.
		proTextView.setText((jia + 1) + user.getBody());
		radioA.setText(" (A) " + user.getA());
		radioB.setText(" (B) " + user.getB());
		radioC.setText(" (C) " + user.getC());
		radioD.setText(" (D) " + user.getD());
		radioE.setText(" (E) " + user.getE());
		promptText.setVisibility(View.GONE);
		promptText.setText("");
		daan="daan";
	}




	public void ShowToast(String str) {
		Toast.makeText(shiti.this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Confirming leaves the activity with finish and records nothing, whatever has been answered
	 * so far.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("返回将会自动视为弃卷,成绩为0");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface v, int which) {
						shiti.this.finish();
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
	private void tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要提前交卷");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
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
	/**
	 * Reads the stored grade and question total rather than the fields, then works out the elapsed
	 * minutes and the result screen.
	 */
	private void dialoglog() {
		SharedPreferences sp1 = getSharedPreferences(CHENGJI, MODE_PRIVATE); 
		 grade=sp1.getInt("grade",0); 
		SharedPreferences sp3 = getSharedPreferences(ZONG, MODE_PRIVATE); 
		 zongti=sp3.getInt("zongti",0); 
		SharedPreferences sp41 = getSharedPreferences("zongshijian", MODE_PRIVATE); 
		Calendar c = Calendar.getInstance(); 
		int hour = c.get(Calendar.HOUR_OF_DAY); 
		int minute = c.get(Calendar.MINUTE); 
		int second = c.get(Calendar.SECOND); 
		// Seconds since midnight; 10:02:30 gives (10*60+2)*60+30 = 36150.
		int zongshi=(hour*60+minute)*60+second;
	int	qishi = sp41.getInt("zongshijian", 0);  
		// With a start of 36000 and a current time of 36150, time is 150 s and min is 2. A finish
		// within 59 s gives 0, which is raised to 1.
		int time=zongshi-qishi;
	int min=(int)(time/60f);
	if(min==0){
		min=1;
	}
		// Percentage of correct answers. If zongti is 0, the float division gives NaN, which casts
		// to 0, so it counts as failed. A percentage above 80 goes to passed.class.
		int xingshi=(int)(((float)grade/zongti)*100); 
	// For example, 17 right out of 20 gives 85, which passes and adds one to the "exantong" count;
	// exactly 80 goes to failed.
	if(xingshi>80){
		SharedPreferences sp8 = getSharedPreferences("exantong",Context.MODE_PRIVATE); 
		int t=sp8.getInt("exantong", 0); 
		t=t+1;
		Editor editor14 = sp8.edit(); 
		editor14.putInt("exantong", t); 		
		editor14.commit();
			Intent intent = new Intent(shiti.this, passed.class);
			Bundle bundle = new Bundle();
			bundle.putInt("min", min);
			bundle.putInt("grade", grade);
		intent.putExtra(
				"result", bundle);
		startActivity(intent);
		shiti.this.finish();
	} else{
		
		Intent intent = new Intent(shiti.this, failed.class);
		Bundle bundle = new Bundle();
		bundle.putInt("min", min);
		bundle.putInt("grade", grade);
	intent.putExtra(
			"result", bundle);
startActivity(intent);
shiti.this.finish();
	}
	}
	/**
	 * Only the first back event shows the dialog; held-key repeats are ignored.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			dialog();
		}
		return false;
	}

	/**
	 * With arg at 3, jia goes 0 to 1 to 2 as answers come in, and the third answer moves on, so
	 * exactly arg questions are shown when arg is at least 1.
	 */
	public void jia() {
		if (jia <arg-1) {
			jia=jia+1;
			 OnPaint();
		} else{
			// list is reloaded with A3A4 questions only to decide which section comes next; an
			// empty result skips straight to B1.
			list = dbHelper.a3a4();
			if(list.size()==0){
				Intent intent = new Intent(shiti.this, shitiB1.class);
				intent.putExtra("b1", b1);
				startActivity(intent);
	     		finish();
			}else{
				Intent intent = new Intent(shiti.this, shitiA3A4.class);
				Bundle bundle = new Bundle();
				bundle.putString("a3a4", a3a4);
				bundle.putString("b1", b1);
			intent.putExtra(
					"result", bundle);
			startActivity(intent);
              finish();
			}
			}
		}

	public void zhengque() {
		final SharedPreferences sp = getSharedPreferences(SHITI, Context.MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences(CHENGJI, MODE_PRIVATE); 
		SharedPreferences sp3 = getSharedPreferences(ZONG, MODE_PRIVATE); 
		User user = list.get(currentIndex);
		String answer = user.getRightAnswer();
		// "daan" is the sentinel for no choice. OnPaint resets it, and the listener ignores what
		// clearCheck there reports (the unchecked button, then -1), so nothing is scored.
		if (daan.equals("daan")) {
			  ShowToast("请选择答案");
		}else{
			Toast.makeText(shiti.this,"选择"+daan, Toast.LENGTH_SHORT).show();
			User userup=new User();
			userup.ID =user.getID();
			userup.dis=1;
			listup = dbHelper.geta1(user.getID()); 
	       User userdis = listup.get(0); 
	    if(userdis.getDis()==1){
			
		}else{
			// The seen counter rises and dis is set to 1 only when the stored flag is not already
			// 1, so a question counts once across sittings.
			answeredCount = sp.getInt("shiti", 0); 
			answeredCount = answeredCount + 1;
			Editor editor = sp.edit();
			editor.putInt("shiti", answeredCount);  
			editor.commit(); 
		dbHelper.up(userup);
		}
		    // zongti rises for every scored answer, right or wrong, and is written at once so
		    // dialoglog can read it.
		    zongti=zongti+1;
		    Editor editorzong = sp3.edit(); 		
			editorzong.putInt("zongti", zongti);
			editorzong.commit();
             // The answer is right only when the stored letter equals daan exactly, with the same
             // case and no spaces.
             if (answer.equals(daan)) {
				 grade=grade+1;
				Editor editorade = sp1.edit(); 		
				editorade.putInt("grade", grade);
				editorade.commit();
				Log.e("b", String.valueOf(bCount));
             }else{
     				User user5 = new User();
     				user5.body = user.getBody();
     			     user5.A = user.getA();
     			     user5.B = user.getB();
     				 user5.C = user.getC();
     				 user5.D = user.getD();
     				 user5.E = user.getE();
     				 user5.tixing="A1A2型";
     				 user5.chapterID = user.getChapterID();
     				 user5.rightAnswer = user.getRightAnswer();
     				 user5.des = user.getDes();
     				 String body= user.getBody();
     				 // A missed question is stored only if Get1 finds no entry with the same body
     				 // and getB2 finds its chapter, so repeated mistakes add no duplicates.
     				 list1 = dbHelper1.Get1(body);
     				if(list1.size()==0){
     			 		int chapterID=dbHelper.geta1a21(body);
     			 		lista1a2=dbHelper.getB2(chapterID);
     			 		if(lista1a2.size()==0){
     		 				
     		 			}
     			 		else{
     			    User u2 = lista1a2.get(arg1);
     			     user5.kemu = u2.getName();
     			     user5.leixing = dbHelper.getleixing(u2.getSubjectID()); 
 					 dbHelper1.AddUser(user5);
     			 		}
     				}      				
 		
             }
             
 		}
    		   
 }
	}
