/*
 * Steps through a list of collected A1A2 questions one at a time, grading each answer as soon as
 * an option is picked. onCreate loads the list from local.db3 using whichever of the ARG, KEMU or
 * TIXING extras is present, and the index i, shared by every handler, picks the question that
 * OnPaint draws. A right answer advances through next_btn, while a wrong one shows the correct
 * answer and explanation and may store the question with subject details looked up in exam.db3.
 * After the last question, next_btn passes the same key to the A3A4 screen when that screen has
 * entries, and a seekbar dialog jumps to any question.
 */
package com.gardarex.medical.collect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

public class shiti1 extends Activity {
	
	private TextView back;//返回
	TextView title;//章节名称
	TextView right_text;//正确答案提示
	TextView proTextView;//问题描述
	
	TextView textviewview;
	
	RadioGroup radioGroup;
	
	RadioButton radioA;
	RadioButton radioB;
	RadioButton radioC;
	RadioButton radioD;
	RadioButton radioE;
	
	TextView promptText;

	LinearLayout forword_btn;//上一题
	LinearLayout next_btn;//下一题
	Button check_btn;//检查答案
	LinearLayout addWAset_btn;//添加本题进错题集
	
	LinearLayout skip;
	LinearLayout lookanswers;
	TextView skipshu;
	
	
	
	/**
	 * The question set indexed by i; onCreate fills it once, and all display, grading and
	 * navigation read from it.
	 */
	private List<User> list;
	private List<User> list1;
	private List<User> lista1a2;
	private List<User> listatt;

    private List<User> listup;
	
	
	AlertDialog dlg;
	TextView number;
	SeekBar msg;
	
  
	
    /**
     * m is the seekbar progress, read both by the live counter and by the confirm button, which
     * each raise it to at least 1.
     */
    int m;
	
	public static final String ZHENGQUESHITI="zhengqueshiti";
	String leixing;
	String kemu;
	String tixing;
	public static final String SHITI="shiti";
	
	
	GestureDetector mGestureDetector;
	private int verticalMinDistance = 20;
    private int minVelocity         = 0;
    /**
     * arg picks the entry of lista1a2 whose name and subject fill a stored question; it stays 0
     * here, so the first entry is used.
     */
    int arg=0;
	
	//存放答案;
	String daan="daan";
    /**
     * daan holds the picked letter, with the literal "daan" meaning nothing picked; i is the
     * current zero-based question index, shared by OnPaint, grading, the answer button and the
     * jump dialog.
     */
    int i=0;
    int a=0;
    int b=0;
	/**
	 * local.db3 supplies the questions and receives stored wrong answers; exam.db3 is only read,
	 * to find the subject and leixing for a stored question.
	 */
	DBHelperlocal dbHelper = new DBHelperlocal(this, "local.db3");
	DBHelper dbHelper1 = new DBHelper(this, "exam.db3");
	private void initView() {
		
		
		back = (TextView) findViewById(R.id.back);
		
		
		title = (TextView) findViewById(R.id.title);
		
		proTextView = (TextView) findViewById(R.id.pro_text);
		
		textviewview=(TextView) findViewById(R.id.textv);
		textviewview.setVisibility(View.GONE);
		
		radioA = (RadioButton) findViewById(R.id.radioA);
		
		radioB = (RadioButton) findViewById(R.id.radioB);
		
		radioC = (RadioButton) findViewById(R.id.radioC);
		
		radioD = (RadioButton) findViewById(R.id.radioD);
		
		radioE = (RadioButton) findViewById(R.id.radioE);
		
		forword_btn = (LinearLayout) findViewById(R.id.forwordBtn);
	
		next_btn = (LinearLayout) findViewById(R.id.nextBtn);
		
		check_btn = (Button) findViewById(R.id.checkBtn);
		
		addWAset_btn = (LinearLayout) findViewById(R.id.addWAsetBtn);
		// The add button stays hidden and disabled on this screen, and its handler only reports
		// that the question already exists.
		addWAset_btn.setVisibility(View.GONE);
		
		skip=(LinearLayout) findViewById(R.id.skip);
		skipshu=(TextView) findViewById(R.id.skipshu);
		lookanswers=(LinearLayout) findViewById(R.id.lookanswers);
		
		 radioGroup=(RadioGroup) findViewById(R.id.radioGroup);
		 promptText=(TextView)findViewById(R.id.promptText);
		 
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciselayout);
		initView();
		 ExitApplication.getInstance().addActivity(this);
        Intent intent=getIntent();
        this.findViewById(R.id.layout).setLongClickable(true);
        leixing=intent.getStringExtra("ARG");
        kemu=intent.getStringExtra("KEMU");
        tixing=intent.getStringExtra("TIXING");
        // The three extras are checked in turn, so if more than one is set, the last one, TIXING,
        // decides both the list and the title. Titles over seven characters are cut to seven plus
        // an ellipsis; for example, a ten-character name shows its first seven characters followed
        // by "...".
        if(leixing!=null)
        {
        	 list=dbHelper.GetUser1(leixing);
        	 String titleText=leixing;
        	 if(leixing.length()>7)
             {
            	 titleText=leixing.substring(0, 7)+"...";  
             }
             title.setText(titleText);
        }
        if(kemu!=null)
        {
        	 list=dbHelper.GetUser11(kemu);
        	 String titleText=kemu;
        	 if(kemu.length()>7)
             {
            	 titleText=kemu.substring(0, 7)+"...";  
             }

             title.setText(titleText);
             
        }
        if(tixing!=null)
        {
        	 list=dbHelper.GetUser111(tixing);
        	 String titleText=tixing;
        	 if(tixing.length()>7)
             {
            	 titleText=tixing.substring(0, 7)+"...";  
             }
             title.setText(titleText);
        }
        
        
        
		OnPaint();
    
        
        forword_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At the first question the index stays at 0 and only a toast is shown.
				if(i==0)
				{
					ShowToast("当前为第一题");
				}else{
					i=i-1;
					OnPaint();
				}
					
			
			}
		});
    
        
        
        
        
        next_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				next_btn();
				
			}
		});
	        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
	        	
	        	@Override
	        	public void onCheckedChanged(RadioGroup group, int checkedId) {
	                if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked()) return;
	                // Grading starts the moment an option is checked; each branch records the
	                // letter in daan before zhengque compares it with the stored answer.
	                if(checkedId==radioA.getId()){
	                    daan="A";
	                    zhengque();
	                }
	                else if(checkedId==radioB.getId()){
	                    daan="B";
	                    zhengque();
	                    }
	                else if(checkedId==radioC.getId()){
	                    daan="C";
	                    zhengque();
	                }
	                else if(checkedId==radioD.getId()){
	                    daan="D";
	                    zhengque();
	                }
	                else if(checkedId==radioE.getId()){
	                    daan="E";
	                    zhengque();
	                }
	            }
	        });
        
        addWAset_btn.setEnabled(false);
        addWAset_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			
			public void onClick(View v) {
				
			ShowToast("已存在");
			        
			}
		});
           
        
       
		
        skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showDownloadDialog();
				
			}
			
		});
        lookanswers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Shows the current question's answer and explanation in green without grading it
				// or moving on.
				User user=list.get(i);
				promptText.setText("正确答案为:"+user.getRightAnswer()+"解析："+user.getDes());
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.GREEN);
	
			}
		});
        
       
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	
		   
	 private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener(){
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					  switch(seekBar.getId())
					  {
					  case R.id.seekBar1:
					      // Progress can be 0 because the bar's maximum is the list size and its
					      // minimum is 0, so the counter shows 1 in that case; for example,
					      // progress 0 of 12 reads 1/12.
					      m=msg.getProgress();
					      if(m==0){
					    	     m=1;
					    		 number.setText(m+"/"+list.size());  
					    	 }else
					    	 number.setText(m+"/"+list.size());   
					    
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
     * Clearing the check first reports the unchecked button and -1, which the listener ignores, so
     * no answer is graded. daan is reset to its sentinel so a stale answer is not reused.
     */
    private void OnPaint() {
    	radioGroup.clearCheck();
		 User user=list.get(i);
         
         proTextView.setText((i+1)+user.getBody());
         radioA.setText(" (A) "+user.getA());
		 radioB.setText(" (B) "+user.getB());
		 radioC.setText(" (C) "+user.getC());
		 radioD.setText(" (D) "+user.getD());
		 radioE.setText(" (E) "+user.getE());
		 
		 promptText.setVisibility(View.GONE);
		 promptText.setText("");
		 daan="daan";
		 skipshu.setText((i+1)+"/"+list.size());

	
	}
    public void ShowToast(String text)
	{
		Toast.makeText(this,text, Toast.LENGTH_SHORT).show() ;
	}
    /*
       答错时保存进错题集，已存在则不再保存
    */

    private void zhengque() {
    	
		getSharedPreferences(SHITI, MODE_PRIVATE);
		
		User user=list.get(i);
		String ans = user.getRightAnswer();
		
		
		//用户没有选择答案
		if (daan.equals("daan")) {
		
			ShowToast("请选择答案");

		} else {

			if (ans.equals(daan)) {
				

				// 答案正确
				promptText.setText(R.string.prompt_right);
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.GREEN);
				// A correct answer moves on at once, so the green prompt is replaced by the next
				// question unless this was the last one, where it stays alongside the toast or
				// hand-off.
				next_btn();
				
           
			} else {
				
				promptText.setText(R.string.prompt_wrong);
				promptText.setText(promptText.getText().toString()+ans+"解析："+user.getDes());
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.RED);
				// The copy takes the question text, options, answer and explanation and is tagged
				// with type A1A2型; kemu and leixing are filled below.
				User user1=new User();
				user1.body=user.getBody();
				user1.A=user.getA();
				user1.B=user.getB();
				user1.C=user.getC();
				user1.D=user.getD();
				user1.E=user.getE();
				user1.tixing="A1A2型";
				user1.chapterID=user.getChapterID();
				user1.rightAnswer=user.getRightAnswer();
				user1.des=user.getDes();
				String body=user.getBody();
				// Get1 finds rows with the same body, and only when none exists is exam.db3
				// queried: the body gives an ID, getB2 gives a list whose entry arg supplies the
				// subject name and subject ID, and that ID gives leixing.
				list1=dbHelper.Get1(body);
				if(list1.size()==0)
				{
				int ID=dbHelper1.geta1a21(body);
				lista1a2=dbHelper1.getB2(ID);
				User userlist1=lista1a2.get(arg);
				user1.kemu=userlist1.getName();
				user1.leixing=dbHelper1.getleixing(userlist1.getSubjectID());
				dbHelper.AddUser(user1);
				
				} 
			}
		}
	}

    /*
             已是最后一题时，转到对应的A3A4型收藏题
    */
    private void next_btn() {
				// Moves forward while i is below size-1; for example, with 12 questions i goes up
				// to 11.
				if (i < list.size() - 1) {
					i = i + 1;
					OnPaint();
				}else{
					// At the last question, each extra that is set is checked on its own, and its
					// A3A4 collection decides between a last-question toast and opening
					// shitia3a4collect with the same extra name and value.
					if(leixing!=null)
					{
						listatt=dbHelper.GetUsera3a4collect(leixing);
						if(listatt.size()==0){
							ShowToast("最后一题");	
					}else{
					Intent intent1 = new Intent() ;
					intent1=new Intent(shiti1.this, shitia3a4collect.class); 
		            intent1.putExtra("ARG", leixing);
			        startActivity(intent1);
				}
					}
					
					
					if(kemu!=null)
					{
						listatt=dbHelper.GetUsera3a4collect1(kemu);
						
						if(listatt.size()==0){
							ShowToast("最后一题");	
					}else{
					Intent intent1 = new Intent() ;
					intent1=new Intent(shiti1.this, shitia3a4collect.class); 
		            intent1.putExtra("KEMU", kemu);
			        startActivity(intent1);
				 }
					}
					if(tixing!=null)
					{
						listatt=dbHelper.GetUsera3a4collect2(tixing);
						if(listatt.size()==0){
							ShowToast("最后一题");	
					}else{
					Intent intent1 = new Intent() ;
					intent1=new Intent(shiti1.this, shitia3a4collect.class); 
		            intent1.putExtra("TIXING", tixing);
			        startActivity(intent1);
					}
				}
				}
			}
			
	
  private void showDownloadDialog() {
	   dlg = new AlertDialog.Builder(this).create();
       dlg.show();
       Window window = dlg.getWindow();
       dlg.setCancelable(true);
       window.setContentView(R.layout.popup);
       number=(TextView)window.findViewById(R.id.popshu);
       msg=(SeekBar)window.findViewById(R.id.seekBar1);
       // The bar runs from 0 to the list size and starts at i+1, the one-based number of the
       // current question.
       msg.setMax(list.size());
       msg.setProgress(i+1);
       msg.setOnSeekBarChangeListener(seekbarListener);


       Button que=(Button)window.findViewById(R.id.popqueding);
	   Button xiao=(Button)window.findViewById(R.id.popquxiao);
	   number.setText((i+1)+"/"+list.size()); 
	  
       que.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			 // Confirm converts the one-based progress to an index; for example, progress 5 gives
			 // i of 4, which is question five, and progress 0 is treated as 1.
			 m=msg.getProgress();
			 if(m==0){
		    	     m=1;
		    	}
			 i=m-1;
			 OnPaint();
		    dlg.cancel();

		}
       	
       });
       xiao.setOnClickListener(new View.OnClickListener(){

   		@Override
   		public void onClick(View v) {
   		    dlg.cancel();

   		}
          	
          });
   
  }      


}
