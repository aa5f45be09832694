/*
 * Runs a B1-type question drill. Each option set has five options, A to E, that several
 * sub-questions share, and the screen shows one sub-question at a time, indexed by i (the set) and
 * att (the sub-question). Picking an option grades it once and updates counters in
 * SharedPreferences. A right pick moves on by itself; a wrong pick shows the answer and its
 * explanation and copies the set and sub-question into the local wrong-answer tables. The
 * favorites button copies them into the local favorites tables. Submitting reads the stored
 * correct-answer count and elapsed time, then opens the passed or failed screen.
 */
package com.gardarex.medical.Specialtraining;

import android.app.Activity;
import android.app.AlertDialog;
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

public class shitiB1 extends Activity{
	TextView biaotiTextView,promptText,right_text;
	RadioGroup radioGroup;
	RadioButton radioA,radioB,radioC,radioD,radioE;
	private TextView back;
	TextView title;
	String  name;
	LinearLayout  forword_btn,next_btn,addWAset_btn,lookanswers,jiaojuan,skip;
	Button check_btn;
	/**
	 * Option sets for the exam id, loaded once in onCreate and indexed by i.
	 */
	private List <User> list;
	private List <User> list1;
	/**
	 * Sub-questions of list.get(i), reloaded by every OnPaint and indexed by att.
	 */
	private List <User> listatt;
	private List <User> listB1;
	private List <User> listbody;
	private List <User> listup;
	ImageView imageview;
	int id,zongti,grade;
	 User userlist1;
	 /** IDs of the sub-questions graded in this run; a further pick on one of them grades nothing. */
	 Set<Integer> graded = new HashSet<Integer>();
	 TextView textviewview;
	 private int verticalMinDistance = 20;  
	 private int minVelocity = 0;
	 GestureDetector mGestureDetector; 
	 /**
	  * arg stays 0 in this class, so the first row that getB2 returns supplies the subject name
	  * and type.
	  */
	 int  arg =0;
	 int att=0;
	 public static final String SHITI = "shiti"; 
     public static final String ZHENGQUESHITI = "zhengqueshiti"; 
	 /**
	  * Holds the letter just picked, or the sentinel "daan" while nothing has been picked since
	  * the last redraw.
	  */
	 String daan="daan";
	 int i=0;
	 int answeredCount=0;
	 int attemptCount=0;
	 /**
	  * Set to 1 once next_btn runs past the last sub-question; after that, submitting skips the
	  * confirmation dialog.
	  */
	 int dis=0;
	 /**
	  * exam.db3 supplies the questions and their done flags; local.db3 receives the favorites and
	  * wrong answers.
	  */
	 DBHelper dbHelper = new DBHelper(this,"exam.db3");
	 DBHelperlocal dbHelper1= new DBHelperlocal(this,"local.db3");
	 public static final String A1A2 = "A1A2"; 
	 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			//调用公用布局
			setContentView(R.layout.exerciselayoutb1);
			ExitApplication.getInstance().addActivity(this);
			// The "result" bundle must carry id and bioti-free keys "id" and "biaoti"; a missing
			// title makes name null and fails at the length check.
			Bundle bundle = this.getIntent().getBundleExtra("result");
			id = bundle.getInt("id");
			name=bundle.getString("biaoti");
			// A 10-character title becomes its first 7 characters plus "...", so it fits the title
			// bar.
			if(name.length()>7){
			name =name.substring(0,7)+"...";
			}
			initView();
			// list must be loaded before OnPaint, because OnPaint reads list.get(i); an empty list
			// fails there.
			list = dbHelper.GetUserb1(id);
			OnPaint();
			//上一题
			forword_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Stepping back moves by whole option set and lands on its first sub-question.
					// On the first set it only shows a toast, whatever att is.
					if(i==0){
						ShowToast("当前为第一题");
					}else{
					i=i-1;	
					att=0;
					OnPaint();
					}
				}
			});
			//下一题
			next_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					next_btn();
				}
			});
			//单选题选择
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				

				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The checks short-circuit, so graded.add runs only for a real, checked
					// button. A clearCheck therefore never marks a sub-question as graded, and a
					// second pick on the same sub-question returns here.
					if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked() || !graded.add(listatt.get(att).getID())) return;
					// 设置用户的答案并保存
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
			//添加到收藏
			addWAset_btn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {/*收藏b1型*/
					// Marks the current option set as done and stores the set and the shown
					// sub-question in the favorites tables.
					SharedPreferences sp= getSharedPreferences(SHITI, MODE_PRIVATE);	
					User userones = list.get(i);
					User userup= new User();
					userup.ID=userones.getID();
					userup.dis=1;
					listup = dbHelper.getb(userones.getID());
					User userup1 = listup.get(0);
					// The "shiti" counter rises only on the first change of this set's dis flag to
					// 1, whether that comes from grading or from adding a favorite, so each set
					// counts once.
					if(userup1.getDis()!=1){
					answeredCount=sp.getInt("shiti", 0);
					answeredCount++;
					SharedPreferences.Editor editor=sp.edit();
					editor.putInt("shiti", answeredCount);
					editor.commit();
					dbHelper.upb1(userup);}
					/*收藏题*/
					userones.A=userones.getA();
					userones.B=userones.getB();
					userones.C=userones.getC();
					userones.D=userones.getD();
					userones.E=userones.getE();
					userones.tixing="B1型";
					listB1 = dbHelper1.GetB1collect(userones.getA());
					 int t=dbHelper.GetB1(userones.getA());
					 list1 = dbHelper.getB2(t);
					 userlist1=list1.get(arg);
					 // Favorite sets are matched by their option A text; a set already saved is
					 // not added again.
					 if(listB1.size()==0){
						 userones.kemu=userlist1.getName();
						 userones.leixing=dbHelper.getleixing(userlist1.getSubjectID());
						 dbHelper1.Addb1collect(userones);
					 }
					 // The value b1 returns for this option A text becomes the sub-question's
					 // collectB1ID, which links it to its saved set.
					 int a=dbHelper1.b1(userones.getA());
					 User user = (User)listatt.get(att); 
					 user.body=user.getBody();
					 user.collectB1ID=a;
					 user.rightAnswer=user.getRightAnswer();
					 user.des=user.getDes();
					 user.kemu=userlist1.getName();
					 user.leixing=dbHelper.getleixing(userlist1.getSubjectID());
					 user.tixing="B1型";
					 listbody = dbHelper1.GetbodycollectB1(user.getBody());
					 // Sub-questions are matched by body text. An AddB1attcollect result of -1 is
					 // reported as a failure, and a duplicate gets its own toast.
					 if(listbody.size()==0){
					 if(dbHelper1.AddB1attcollect(user)==-1){
							ShowToast("添加失败");
						}
						else{
							ShowToast("添加成功");
						}
					 }else{ShowToast("已添加到收藏中");}
				 
				}
			});
			back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialog();
					
				}
			});
			jiaojuan.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// At the end of the questions the score opens at once; earlier, tishi asks for
					// confirmation first.
					if(dis==1){
					dialog1();
					}else{
						tishi();
					}
				}
			});
		}	
		
	   private void initView() {
		  back=(TextView) findViewById(R.id.back);
		  title=(TextView) findViewById(R.id.title);
		  title.setText(name);
		  LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
			layout.setLongClickable(true);
			biaotiTextView = (TextView) findViewById(R.id.biaotitext);
			textviewview=(TextView) findViewById(R.id.textviewview);
			radioA = (RadioButton) findViewById(R.id.radioA);
			radioB = (RadioButton) findViewById(R.id.radioB);
			radioC = (RadioButton) findViewById(R.id.radioC);
			radioD = (RadioButton) findViewById(R.id.radioD);
			radioE = (RadioButton) findViewById(R.id.radioE);
			forword_btn = (LinearLayout) findViewById(R.id.forwordBtn);
			next_btn = (LinearLayout) findViewById(R.id.nextBtn);
			check_btn = (Button) findViewById(R.id.checkBtn);
			jiaojuan=(LinearLayout) findViewById(R.id.jiaojuan);
			addWAset_btn = (LinearLayout) findViewById(R.id.addWAsetBtn);
			radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
			promptText = (TextView) findViewById(R.id.promptText);
			skip= (LinearLayout) findViewById(R.id.skip);
			lookanswers= (LinearLayout) findViewById(R.id.lookanswers);
			skip.setVisibility(View.GONE);
			lookanswers.setVisibility(View.GONE);
			jiaojuan.setVisibility(View.VISIBLE);
			textviewview.setVisibility(View.VISIBLE);
			

		}
		
		/**
		 * Redraws the current position. clearCheck runs first; the listener ignores the unchecked
		 * button and -1 that it reports, so the old choice is not rescored.
		 */
		private void OnPaint(){
			radioGroup.clearCheck();
			User user = list.get(i);
			radioA.setText(" (A) " + user.getA());
			radioB.setText(" (B) " + user.getB());
			radioC.setText(" (C) " + user.getC());
			radioD.setText(" (D) " + user.getD());
			radioE.setText(" (E) " + user.getE());
			
			// Because listatt is reloaded here, next_btn's size check always sees the
			// sub-questions of the current set.
			listatt = dbHelper.GetUserb1att(user.getID());
			User usera = (User)listatt.get(att); 
			// The number shown is att+1, the position within the set, not across the whole exam.
			biaotiTextView.setText(""+(att+1)+ usera.getBody());
			promptText.setVisibility(View.GONE);
			promptText.setText("");
			daan="daan";
		}
		
		public void ShowToast(String str) {
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
		private void zhengque(){
			  SharedPreferences sp= getSharedPreferences(SHITI, MODE_PRIVATE);
			  User usera = (User)listatt.get(att); 
			  String answer = usera.getRightAnswer();
			  if(daan.equals("daan")){
			  ShowToast("请选择答案");
			  }else{
			  User userup= new User();
			  userup.ID=usera.getB1ID();
			  userup.dis=1;
			  listup = dbHelper.getb(usera.getB1ID());
				User userup1 = listup.get(0);
				// Same once-per-set rule as in the favorites handler, keyed by the sub-question's
				// B1ID.
				if(userup1.getDis()!=1){
			  answeredCount=sp.getInt("shiti", 0);
			  answeredCount++;
			  SharedPreferences.Editor editor=sp.edit();
			  editor.putInt("shiti", answeredCount);
			  editor.commit();
			  dbHelper.upb1(userup);}
				// spzongti counts every graded answer, earlier runs' items included, unlike the
				// "shiti" counter above.
				SharedPreferences spzong = getSharedPreferences("spzong", MODE_PRIVATE);
				 int zongti=spzong.getInt("spzongti", 0);
				  zongti++;
			     SharedPreferences.Editor editorzong=spzong.edit();
			     editorzong.putInt("spzongti", zongti);
			     editorzong.commit();
			  // A right pick adds one to spchengji, the count that dialog1 later reads as the
			  // grade, and advances at once. Because graded already holds this sub-question, the
			  // clearCheck inside OnPaint grades nothing.
			  if(answer.equals(daan)){
				  promptText.setText(R.string.prompt_right);
				  promptText.setVisibility(View.VISIBLE);
				  promptText.setTextColor(Color.GREEN);
				  SharedPreferences spchengji = getSharedPreferences("spchengji", MODE_PRIVATE);	
				  int grade=spchengji.getInt("spchengji", 0);
				  grade++;
				  SharedPreferences.Editor editorade=spchengji.edit();
				  editorade.putInt("spchengji", grade);
				  editorade.commit();
				  next_btn();
			      }else{
				  promptText.setText(R.string.prompt_wrong);
				
				  // The prompt text is the wrong-answer string, then the right letter, then the
				  // explanation.
				  promptText.setText(promptText.getText().toString()+answer+"解析："+usera.getDes());
				  promptText.setVisibility(View.VISIBLE);
				  promptText.setTextColor(Color.RED);
				  User user = list.get(i);
				  user.A=user.getA();
					user.B=user.getB();
					user.C=user.getC();
					user.D=user.getD();
					user.E=user.getE();
					user.tixing="B1型";
				  listB1 = dbHelper1.Getwrongb1(user.getA());
					 int t=dbHelper.GetB1(user.getA());
					 list1 = dbHelper.getB2(t);
					 userlist1=list1.get(arg);
					 // Wrong-answer sets are matched by option A text and sub-questions by body
					 // text, so repeating a mistake adds no duplicate rows.
					 if(listB1.size()==0){
						 user.kemu=userlist1.getName();
						 user.leixing=dbHelper.getleixing(userlist1.getSubjectID());
						 dbHelper1.AddB1(user);
					 }
					 // The value B1 returns becomes wrongB1ID, which links the sub-question to its
					 // set in the wrong-answer table.
					 int a=dbHelper1.B1(user.getA());
					 User user1 = (User)listatt.get(att); 
					 user1.body=user1.getBody();
					 user1.wrongB1ID=a;
					 user1.rightAnswer=user1.getRightAnswer();
					 user1.des=user1.getDes();
					 user1.kemu=userlist1.getName();
					 user1.leixing=dbHelper.getleixing(userlist1.getSubjectID());
					 user1.tixing="B1型";
					 listbody = dbHelper1.GetbodyB1(user1.getBody());
					 if(listbody.size()==0){
						 dbHelper1.AddB1att(user1); 
					 }
			     }
			 }
			 
		}
		 private void next_btn(){
			   // The step is taken only while i is still a valid set. att moves to the next
			   // sub-question and rolls over to the first sub-question of the next set once it
			   // passes the last index.
			   if(i<=list.size()-1){
			   att++;
			   if(att>listatt.size()-1){
				  i++;
				  att=0;
				  }
			  }
			   // Example: with 3 option sets, after the last sub-question of set 2, i becomes 3
			   // and is set back to the last sub-question shown instead of reading list.get(3).
			   if(i<=list.size()-1){
			  OnPaint();
			  }else{
				  i=list.size()-1;
				  // listatt still holds the last set's sub-questions, because OnPaint did not run.
				  // This puts att back on that set's last sub-question.
				  att=listatt.size()-1;
				  ShowToast("当前为最后一题");
				  // The screen keeps the last sub-question, and from now on submitting skips the
				  // confirmation.
				  dis=1;
			     }
		
			  
		 }
		 private void dialog() {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Confirming calls finish() without dialog1, so no result screen opens.
				builder.setMessage("返回将会自动视为弃卷,成绩为0");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface v, int which) {
				finish();
					}
				});
				builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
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
				builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface v, int which) {
				dialog1();
					}
				});
				builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}	
		 @Override
		 public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Only the first press of the back key opens the dialog; repeats from a held key
				// are ignored.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog();
					}
				return false;
			}
		 private void dialog1(){
			 SharedPreferences spchengji = getSharedPreferences("spchengji", MODE_PRIVATE);	
			  grade=spchengji.getInt("spchengji", 0);
			 SharedPreferences shijian = getSharedPreferences("zongshijian", MODE_PRIVATE);
			 Calendar c = Calendar.getInstance();
			 int hour=c.get(Calendar.HOUR_OF_DAY);//小时
			 int minute=c.get(Calendar.MINUTE);
			 int second=c.get(Calendar.SECOND);//秒
			 int zongshijian=0;
			 int shoushijian=0;
			 int chaju=0;
			 int minute1=0;
			 // Converts the current clock time to seconds since midnight. At 10:05:30 this gives
			 // (10*60+5)*60+30 = 36330. With 35000 stored under zongshijian, chaju is 1330 and
			 // minute1 is 22, because the division truncates.
			 zongshijian=(hour*60+minute)*60+second;
			 shoushijian=shijian.getInt("zongshijian", 0);
			 chaju=zongshijian-shoushijian;
			 minute1=(int) (chaju/60f);
			 // Only a grade above 300 counts as passing and increments the sptong pass counter.
			 if(grade>300){
				 SharedPreferences spare = getSharedPreferences("sptong", MODE_PRIVATE);
				 int  tong=spare.getInt("sptong", 0);
				 tong++;
				  SharedPreferences.Editor edit=spare.edit();
				  edit.putInt("sptong", tong);
				  edit.commit();
				 // passed and failed both receive the "result" bundle holding min and grade, and
				 // this activity then finishes.
				 Intent intent =new Intent (shitiB1.this,passed.class);
					Bundle bundle =new Bundle();
					bundle.putInt("min", minute1) ; 
					bundle.putInt("grade", grade) ; 
					intent.putExtra("result", bundle);
					startActivity(intent);
					finish();
				}else{
					Intent intent =new Intent (shitiB1.this,failed.class);
					Bundle bundle =new Bundle();
					bundle.putInt("min", minute1) ; 
					bundle.putInt("grade", grade) ; 
					intent.putExtra("result", bundle);
					startActivity(intent);
					finish();
				}
		}
}
