/*
 * Lets the user step through saved A3/A4 case questions, where each shared stem in list has its
 * own sub-questions in listatt, and answer them with radio buttons. The fields i (stem index) and
 * att (sub-question index) hold the position; every navigation path changes them and then calls
 * OnPaint, which redraws from them. Choosing an option grades it through zhengque: a right answer
 * advances through next_btn, and a wrong one writes the stem and sub-question through dbHelper,
 * using exam.db3 lookups for subject data. Moving past the last stem opens shitib1collect with the
 * same filter extra when that filter has entries there.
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

public class shitia3a4collect extends Activity
{
	private int verticalMinDistance = 20;
	private int minVelocity         = 0;
	private TextView back;
	TextView proTextView;
	TextView zongTextView;
	TextView title;
	RadioButton radioA;
	RadioButton radioB;
	RadioButton radioC;
	RadioButton radioD;
	RadioButton radioE;
	/**
	 * Row index into lista3a41 that supplies the subject name and id; nothing in this class
	 * changes it from 0.
	 */
	int arg=0;
	/**
	 * Zero-based index of the shown sub-question within listatt; it goes back to 0 whenever the
	 * stem changes.
	 */
	int att=0;
	/**
	 * Letter of the chosen option; OnPaint resets it to the "daan" placeholder, which never
	 * matches a letter answer.
	 */
	String daan="daan";
	String name;
	String kemu1;
	String leixing1;
	String tixing1;
	LinearLayout forword_btn;
	LinearLayout skip;
	LinearLayout lookanswers;
	TextView skipshu;
	
	SeekBar msg;
	LinearLayout next_btn;
	Button check_btn;
	TextView textviewview;
	LinearLayout addWAset_btn;
	TextView promptText;
	public static final String SHITI="shiti";
	public static final String A1A2="A1A2";
	GestureDetector mGestureDetector;
	private List<User> list;
	private List<User> list1;
	private List<User> listup;
	private List<User> listbody;
	RadioGroup radioGroup;
	private List<User> lista3a4;
	private List<User> lista3a41;
	User userlist1;
	TextView right_text;
	TextView number;
	/**
	 * One-based question number read from the jump dialog's seek bar; it is shared with that
	 * dialog's confirm button.
	 */
	int m;
	ImageView imageview;
	String A="";
	String B="";
	String C="";
	String D="";
	String E="";
	/**
	 * Zero-based index of the current stem in list.
	 */
	int i = 0;
	private List<User> listatt;
	int a=0;
	int b=0;
	/**
	 * dbHelper (local.db3) supplies the question lists and takes every write; dbHelper1 (exam.db3)
	 * is only read, for stem ids, subject names and leixing.
	 */
	DBHelperlocal dbHelper = new DBHelperlocal(this, "local.db3");
	DBHelper dbHelper1 = new DBHelper(this, "exam.db3");
    String leixing;
    String kemu;
    String tixing;
    public static final String ZHENGQUESHITI="zhengqueshiti";
	AlertDialog dlg;
	int id;
	/**
	 * Keeps the popup label in step with the drag. Progress 0 is shown as 1 because question
	 * numbers start at 1: with 12 stems, dragging to 0 shows "1/12".
	 */
	private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener()
    {

        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser)
        {
        	switch (seekBar.getId())
			{
			case R.id.seekBar1:
				m = msg.getProgress();
				if(m==0){
					m=1;
					number.setText(m + "/" + list.size());
				}else{
				    number.setText(m + "/" + list.size());}
				break;
			default:
				break;
			}
        }

        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }

    };
	/**
	 * Looks up the views used elsewhere and sets the starting state: textv hidden, and the
	 * addWAset button disabled and hidden.
	 */
	private void initView()
	{
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		proTextView = (TextView) findViewById(R.id.pro_text);
		zongTextView = (TextView) findViewById(R.id.zongtext);
		
		radioA = (RadioButton) findViewById(R.id.radioA);
		radioB = (RadioButton) findViewById(R.id.radioB);
		radioC = (RadioButton) findViewById(R.id.radioC);
		radioD = (RadioButton) findViewById(R.id.radioD);
		radioE = (RadioButton) findViewById(R.id.radioE);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		
		forword_btn = (LinearLayout) findViewById(R.id.forwordBtn);
		skip = (LinearLayout) findViewById(R.id.skip);
		skipshu = (TextView) findViewById(R.id.skipshu);
		lookanswers = (LinearLayout) findViewById(R.id.lookanswers);
		
		next_btn = (LinearLayout) findViewById(R.id.nextBtn);
		check_btn = (Button) findViewById(R.id.checkBtn);
		
		textviewview = (TextView) findViewById(R.id.textv);
		textviewview.setVisibility(View.GONE);
		
		addWAset_btn = (LinearLayout) findViewById(R.id.addWAsetBtn);		
		addWAset_btn.setEnabled(false);
		addWAset_btn.setVisibility(View.GONE);
		
		promptText = (TextView) findViewById(R.id.promptText);

	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciselayouta3a4);
		initView();
		ExitApplication.getInstance().addActivity(this);	
		Intent intent = getIntent();
		leixing=intent.getStringExtra("ARG");
		kemu=intent.getStringExtra("KEMU");
		tixing=intent.getStringExtra("TIXING");	
		// Only one query result survives: when several extras are present, each later block
		// replaces list and title, so TIXING wins. Titles longer than 7 characters are cut to 7
		// plus "...", so a 10-character name shows its first 7 characters.
		if(leixing!=null){
		list = dbHelper.GetUsera3a4collect(leixing);
		if(leixing.length()>7){
			leixing1=leixing.substring(0, 7)+"...";
			title.setText(leixing1);
		}else{
			title.setText(leixing);
		}}
		if(kemu!=null){
			list = dbHelper.GetUsera3a4collect1(kemu);
		if(kemu.length()>7){
			kemu1=kemu.substring(0, 7)+"...";
			title.setText(kemu1);
		}else{
			title.setText(kemu);
		}}
		if(tixing!=null){
			list = dbHelper.GetUsera3a4collect2(tixing);
		if(tixing.length()>7){
			tixing1=tixing.substring(0, 7)+"...";
			title.setText(tixing1);
		}
		else{
			title.setText(tixing);}
			}
		// Draws stem 0 before the listeners exist, so list must already be loaded here.
		OnPaint();
		forword_btn.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				// This button steps back one stem and starts again at its first sub-question; on
				// the first stem it only shows a toast.
				if (i == 0)
				{
					ShowToast("当前为第一题");
				}
				else
				{
					i--;
					att=0;
					OnPaint();
				}
			}
		});

		next_btn.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				next_btn();
			}
		});
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Skips the -1 event from clearCheck and the event for the button that was just
				// unchecked, so each selection is graded once.
				if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked()) return;
				if (checkedId == radioA.getId())
				{
					daan="A";					
					zhengque();
				}
				else if (checkedId == radioB.getId())
				{
					daan="B";
					zhengque();
				}
				else if (checkedId == radioC.getId())
				{
					daan="C";
					zhengque();
				}
				else if (checkedId == radioD.getId())
				{
					daan="D";
					zhengque();
				}
				else if (checkedId == radioE.getId())
				{
					daan="E";
					zhengque();
				}
			}
		});
		addWAset_btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				
				
			}
		});
		skip.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				showDownloadDialog();
				
			}
			
		});
		lookanswers.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// Shows the right answer and explanation in green without grading and without
				// changing position.
				if(listatt.size()!=0){
				User user = listatt.get(att);
				promptText.setText("正确答案为:" + user.getRightAnswer()+"解析："+user.getDes());
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.GREEN);}
				
			}
			
		});	
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				
			finish();
			}
			
		});	
	}

	/**
	 * Needs i within list and att within listatt; otherwise get throws IndexOutOfBoundsException.
	 * The stem and body are numbered by plain string concatenation, so i=2 gives "3" followed by
	 * the statement.
	 */
	private void OnPaint()
	{
		// clearCheck reports the unchecked button and -1, which the listener ignores, so clearing
		// never triggers answer checking.
		radioGroup.clearCheck();
		System.out.println("i:"+i);
		User user = list.get(i);
		zongTextView.setText((i+1) + user.getStatement());
		// Sub-questions are reloaded for each stem; att picks the one drawn.
		listatt=dbHelper.GetUsera3a4collectatt(user.getID());
		// If a stem has no sub-questions, only a toast appears, and the options keep the previous
		// text.
		if(listatt.size()!=0){
			User usera=listatt.get(att);
			proTextView.setText((att+1)+(usera.getBody()));
			radioA.setText(" (A) " + usera.getA());
			radioB.setText(" (B) " + usera.getB());
			radioC.setText(" (C) " + usera.getC());
			radioD.setText(" (D) " + usera.getD());
			radioE.setText(" (E) " + usera.getE());
			promptText.setVisibility(View.GONE);
			promptText.setText("");
			daan="daan";
			skipshu.setText((i+1) + "/"+list.size());}

			else{
			Toast.makeText(this, "最后一题", Toast.LENGTH_SHORT).show();
		}
	}

	public void ShowToast(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resets the five option string fields to empty.
	 */
	public void daan()
	{
		A = "";
		B = "";
		C = "";
		D = "";
		E = "";
	}
	/**
	 * Grades daan against the current sub-question. On the last stem a right answer shows a toast
	 * instead of advancing, even when sub-questions remain.
	 */
	private void zhengque()
	{
		if(listatt.size()!=0)
		{
			User user = listatt.get(att);
			String answer = user.getRightAnswer();
			if (daan.equals(""))
			{
				ShowToast("请选择答案");
			}
			else if (answer.equals(daan))
			{
				promptText.setText(R.string.prompt_right);
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.GREEN);		
				if(i==list.size()-1){
					 Toast.makeText(this, "最后一题", Toast.LENGTH_SHORT).show();
				}else{
				   next_btn();}
			}
			else
			{
				promptText.setText(R.string.prompt_wrong);
				// Adds the correct letter and the explanation to the red prompt, so the user sees
				// why the choice was wrong.
				promptText.setText(promptText.getText().toString() + answer +"解析："+ user.getDes());
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.RED);
				User user1=list.get(i);
				user1.statement=user1.getStatement();
				// The stem is stored with the question type fixed to this activity's A3/A4 type.
				user1.tixing="A3A4型";
				lista3a4 = dbHelper.Geta3a4(user1.getStatement());
				// The stem is added through Adda3a4 only when Geta3a4 does not find it yet, and
				// wronga3a4 returns the id that links the sub-question to it.
				int ID=dbHelper1.geta3a4id(user1.getStatement());
				lista3a41 = dbHelper1.getB2(ID);
				// The stem's id in exam.db3 leads through getB2 to the row whose name and subject
				// id fill kemu and leixing; get throws if getB2 returns no rows.
				userlist1 = lista3a41.get(arg);
				if(lista3a4.size()==0){	
					user1.kemu=userlist1.getName();
					user1.leixing=dbHelper1.getleixing(userlist1.getSubjectID());
					dbHelper.Adda3a4(user1);
				}
					// This runs whether the stem was just added or already stored, so the
					// sub-question always gets the stem's current id.
					int collecta3a4=dbHelper.wronga3a4(user1.getStatement());	
					// user2 is the same list element as user, so the copied fields keep their
					// values; the new data it carries is collecta3a4ID, kemu, leixing and tixing.
					User user2=listatt.get(att);
					user2.body=user.getBody();
					user2.A=user.getA();
					user2.B=user.getB();
					user2.C=user.getC();
					user2.D=user.getD();
					user2.E=user.getE();
					user2.collecta3a4ID=collecta3a4;
					user2.rightAnswer=user.getRightAnswer();
					user2.des=user.getDes();
					user2.kemu=userlist1.getName();
					user2.leixing=dbHelper1.getleixing(userlist1.getSubjectID());
					user2.tixing="A3A4型";
					// Matching on body text keeps a sub-question from being added again when it is
					// answered wrongly more than once.
					listbody = dbHelper.Getbody(user.getBody());
					if(listbody.size()==0){
					dbHelper.Adda3a4att(user2);
					daan();
				}
				daan();
				}

		}
	}
	/**
	 * Moves to the next sub-question and rolls over to the next stem at sub-question 0. Example: 3
	 * stems, i=1, two sub-questions, att=1 gives att=2 > 1, so i=2, att=0 and a redraw.
	 */
	private void next_btn(){
    	if(i<=list.size()-1){
		att++;
		if(att>listatt.size()-1){
			i++;
			att=0;
		}}
    	if(i<=list.size()-1){
		OnPaint();
    	}else{
    		// Past the end, i and att are clamped back to the last stem's last sub-question;
    		// listatt still holds that stem's entries because it was the last one drawn.
    		i=list.size()-1;
    		att=listatt.size()-1;
    		// Each filter that was given is checked against its shitib1collect query; an empty
    		// result gives a toast, and any other result starts that activity with the same extra.
    		if(leixing!=null){
    		list1=dbHelper.GetUserb1collect(leixing);
    		if(list1.size()==0){
    			ShowToast("最后一题");}
    		else{
		        Intent intent = new Intent(this, shitib1collect.class);
		        intent.putExtra("ARG", leixing);
		        startActivity(intent);
    		}}
    		if(kemu!=null){
        		list1=dbHelper.GetUserb1collect1(kemu);
        		if(list1.size()==0){
        			ShowToast("最后一题");}
        		else{
			    Intent intent = new Intent(this, shitib1collect.class);
			    intent.putExtra("KEMU", kemu);
			    startActivity(intent);}
        		}
    		if(tixing!=null){
        		list1=dbHelper.GetUserb1collect2(tixing);
        		if(list1.size()==0){
        			ShowToast("最后一题");}
        		else{
		        Intent intent = new Intent(this, shitib1collect.class);
		        intent.putExtra("TIXING", tixing);
		        startActivity(intent);}
        		}
    		}
	}
	 /**
	  * Builds the jump popup. The seek bar runs 0..list.size() and starts at the one-based i+1.
	  */
	 private void showDownloadDialog() {
	        dlg = new AlertDialog.Builder(this).create();
	        dlg.show();	
	        Window window = dlg.getWindow();
	        dlg.setCancelable(true);
	        // Set after show(), because the dialog installs its own content when first shown,
	        // which would replace a view set before that.
	        window.setContentView(R.layout.popup);
		    number = (TextView) window.findViewById(R.id.popshu);
		    msg = (SeekBar) window.findViewById(R.id.seekBar1);
			msg.setMax(list.size());
			msg.setProgress(i+1);
			msg.setOnSeekBarChangeListener(seekbarListener);
	        Button que = (Button) window.findViewById(R.id.popqueding);
	        Button xiao = (Button) window.findViewById(R.id.popquxiao);	
	        number.setText((i + 1) + "/" + list.size());
	        que.setOnClickListener(new OnClickListener()
	        {
	            public void onClick(View v)
	            {
	            	// Turns the one-based pick back into a zero-based index: choosing 5 gives i=4,
	            	// then att=0 and a redraw.
	            	m = msg.getProgress();
	    				if(m==0){
	    					m=1;
	    				}
	            	i=m-1;
	            	att=0;
	            	OnPaint();
	            	dlg.cancel();
	            }
	        });

	        xiao.setOnClickListener(new OnClickListener()
	        {
	            public void onClick(View v)
	            {
	            	// Closes the popup and leaves the position unchanged.
	            	dlg.cancel();
	            }
	        });
	    }
}
