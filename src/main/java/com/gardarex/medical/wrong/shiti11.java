/*
 * Shows a list of stored question records one at a time and checks the chosen option against each
 * record's right answer. The list is loaded from the local database using whichever of three
 * intent extras is present, and `arg` is the shared zero-based position that every button, grading
 * step and the jump dialog read or change. Picking a correct option deletes that record from the
 * local database and advances. Past the last item it may open `shitia3a4wrong` with the same
 * extra. Another button copies the current record into the local store, looking up its chapter and
 * subject in the exam database.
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

public class shiti11 extends Activity {
	
	public static final String  SHITI="shiti";

	LinearLayout  lookanswers;
	LinearLayout  forword_btn;
	LinearLayout  next_btn;
	LinearLayout  addWAset_btn;
	LinearLayout  skip;
	Button  check_btn;
	RadioGroup  radioGroup;
	RadioButton  radioA;
	RadioButton  radioB;
	RadioButton  radioC;
	RadioButton  radioD;
	RadioButton  radioE;
	ImageView  imageview;
	TextView  proTextView;
	TextView  promptText;
	TextView skipshu;
	/**
	 * Zero-based index into `list`. `OnPaint`, `zhengque`, the bookmark and answer buttons all
	 * read `list.get(arg)`, so it must stay within 0..size-1.
	 */
	int  arg=0;
	/**
	 * Holds the chosen option letter A–E, or the literal marker "daan" when nothing is chosen for
	 * the current question.
	 */
	String  daan="daan";
	int  tallyA=0;
	int tallyB=0;
	private  List<User>   list;
	private  List<User>   list1;
	private  List<User>   listatt;
	private  TextView title;
	private TextView back;
	String  leixing;
	String kemu;
	String tixing;
	SeekBar msg;
	TextView  number;
	String kemu1;
	String tixing1;
	String  leixing1;
	int  pageIndex;
	public final static String A1A2="A1A2";
	/**
	 * Both helpers are built during field initialisation with this activity as context, before
	 * `onCreate` runs.
	 */
	DBHelperlocal  dbHelper=new DBHelperlocal(this, "local.db3");
	DBHelper  dbHelper1=new DBHelper(this, "exam.db3");
	public static final String ZHENGQUESHITI="zhengqueshiti";
	AlertDialog dlg;
	GestureDetector  mGestureDetector;
	
	private void initView() {
		back=(TextView)findViewById(R.id.back);
		title=(TextView)findViewById(R.id.title);
		title.setText(leixing1);
		proTextView = (TextView) findViewById(R.id.pro_text);
		radioA = (RadioButton) findViewById(R.id.radioA);
		radioB = (RadioButton) findViewById(R.id.radioB);
		radioC = (RadioButton) findViewById(R.id.radioC);
		radioD = (RadioButton) findViewById(R.id.radioD);
		radioE = (RadioButton)findViewById(R.id.radioE);
		forword_btn = (LinearLayout) findViewById(R.id.forwordBtn);
		next_btn = (LinearLayout) findViewById(R.id.nextBtn);
		check_btn = (Button) findViewById(R.id.checkBtn);
		addWAset_btn = (LinearLayout) findViewById(R.id.addWAsetBtn);
		skip=(LinearLayout) findViewById(R.id.skip);
		skipshu=(TextView) findViewById(R.id.skipshu);
		lookanswers= (LinearLayout) findViewById(R.id.lookanswers);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		promptText = (TextView) findViewById(R.id.promptText);
		
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exerciselayout); 
		ExitApplication.getInstance().addActivity(this);
		Intent intent = this.getIntent();
		leixing =intent.getStringExtra("ARG");
		kemu=intent.getStringExtra("KEMU");
		tixing=intent.getStringExtra("TIXING");
		
		// The three extras are tested in sequence, so if several are present the last non-null one
		// decides both `list` and the title. A title longer than 7 characters keeps its first 7
		// and gets "..." appended, so a 10-character value shows 7 characters plus the dots.
		if (leixing!=null) {
			list = dbHelper.GetUser12(leixing);
			leixing1=leixing;
			if(leixing.length()>7){
			leixing1=leixing.substring(0, 7)+"...";
			}
		}
		if (kemu!=null) {
			list = dbHelper.GetUser122(kemu);
			leixing1=kemu;
			if(kemu.length()>7){
				leixing1=kemu.substring(0, 7)+"...";
				}
		
		}
		if (tixing!=null) {
			list = dbHelper.GetUser1222(tixing);
			leixing1=tixing;
			if(tixing.length()>7){
				leixing1=tixing.substring(0, 7)+"...";
				}
		}
		this.initView();
		this.OnPaint();
		this.forword_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// At `arg` 0 there is nothing before, so only a toast is shown; otherwise it steps
				// back one and redraws.
				if (arg == 0) {
					ShowToast("\u5f53\u524d\u4e3a\u7b2c\u4e00\u9898");
				} else {
					arg--;
					OnPaint();
				}
			}
		});
		this.next_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				next_btn();
			}
		});

		this.radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkedId) {
						// Also skips callbacks for the button that just became unchecked, so one
						// grading call happens per selection.
						if (checkedId == -1 || !((RadioButton) radioGroup.findViewById(checkedId)).isChecked()) return;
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

		// Copies the current question into a new record with a fixed tixing label, and the chapter
		// (kemu) and subject (leixing) that the exam package gives its body. A record is
		// inserted only when no stored row shares the same body text. AddUser1 returning -1 is
		// reported as a failed insert.
		this.addWAset_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// `user1` gets copies of the visible fields, so the stored row keeps its own
				// values.
				User  user = list.get(arg);
				User  user1 = new User();
				user1.body = user.getBody();
				user1.A = user.getA();
				user1.B = user.getB();
				user1.C = user.getC();
				user1.D = user.getD();
				user1.E = user.getE();
				user1.tixing = "A1A2\u578b";
				user1.chapterID = user.getChapterID();
				user1.rightAnswer = user.getRightAnswer();
				user1.des = user.getDes();
				String  body=user.getBody();
				// `Get(body)` finds local rows with this body text; an empty result is what allows
				// the insert.
				list1 = dbHelper.Get(body);
				if (list1.size() == 0){
					// Only the first chapter row returned for the body is used. Its name becomes
					// `kemu` and its subject id is resolved into `leixing`.
					User chapter = dbHelper1.getB2(dbHelper1.geta1a21(body)).get(0);
					user1.kemu = chapter.getName();
					user1.leixing = dbHelper1.getleixing(chapter.getSubjectID());
					long rowId = dbHelper.AddUser1(user1);
					if (rowId == -1) {
						ShowToast("\u6dfb\u52a0\u5931\u8d25");
					} else {
						ShowToast("\u6dfb\u52a0\u6210\u529f");
					}
				} else {
					User temp = list1.get(0);
					// The toast appears only when the first match's body is exactly equal;
					// otherwise the click does nothing.
					if (temp.getBody().equals(body)) {
						ShowToast("\u5df2\u6dfb\u52a0\u5230\u6536\u85cf\u4e2d");
					} 
				}
			}
		});

		this.skip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDownloadDialog();

			}
		});
		this.lookanswers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reveals the answer and explanation for the current record without grading it or
				// touching `daan`.
				User  user = list.get(arg);
				promptText.setText("\u6b63\u786e\u7b54\u6848\u4e3a:"+user.getRightAnswer()+"\u89e3\u6790\uff1a"+user.getDes());
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.GREEN);
			}

			
		});
		
		this.back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(shiti11.this,wrong.class);
				startActivity(intent);
				finish();
				
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(shiti11.this,wrong.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	
	/**
	 * Redraws the question at index arg. The radio group is cleared first: the listener ignores
	 * the unchecked button and -1 that clearCheck reports, so nothing is graded. daan is then reset to
	 * the "daan" marker so leftover state from the previous question is not used.
	 */
	private void OnPaint() {
		radioGroup.clearCheck();
		User  user = list.get(arg);
		proTextView.setText((arg+1)+user.getBody());
		radioA.setText(" (A) "+user.getA());
		radioB.setText(" (B) "+user.getB());
		radioC.setText(" (C) "+user.getC());
		radioD.setText(" (D) "+user.getD());
		radioE.setText(" (E) "+user.getE());
		promptText.setVisibility(View.GONE);
		promptText.setText("");
		daan = "daan";
		skipshu.setText((arg+1)+"/"+list.size());

	}
	
	public void ShowToast(String str) {
		Toast.makeText(shiti11.this, str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Compares the chosen letter with the record's right answer using exact string equality.
	 */
	private void zhengque() {
		User  user = list.get(arg);
		String answer = user.getRightAnswer();
		// The marker means no option is set, so a prompt is shown instead of grading.
		if (this.daan.equals("daan")) {
			ShowToast("\u8bf7\u9009\u62e9\u7b54\u6848");
		} else {
			if (answer.equals(this.daan) == true) {
				promptText.setText(R.string.prompt_right);
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.GREEN);
			
				// Removes the row by ID from the local database only. The in-memory `list` is not
				// reloaded, so the record stays reachable by navigation until the activity is
				// recreated.
				dbHelper.delete(user.getID());
				
				next_btn();
			} else {
				promptText.setText(R.string.prompt_wrong);
				// Appends the right answer and explanation after the `prompt_wrong` string.
				promptText.setText(promptText.getText().toString()+answer+"\u89e3\u6790\uff1a"+user.getDes());
				promptText.setVisibility(View.VISIBLE);
				promptText.setTextColor(Color.RED);
			}
		}
	}

	private void next_btn() {
		// With 5 items, `arg` 0–3 just advances; at `arg` 4 the else branch looks for follow-up
		// records.
		if (arg < list.size()-1) {
			arg++;
			OnPaint();
		} else {
			// Each non-null extra is tested on its own, so the lookups below run once per extra
			// that is set.
			if(leixing!=null){
				
				listatt=dbHelper.GetUsera3a4worong(leixing);
				if(listatt.size()==0){
				ShowToast("\u6700\u540e\u4e00\u9898");
				}else{
					Intent intentatt = new Intent(this, shitia3a4wrong.class);
					intentatt.putExtra("ARG", leixing);
					startActivity(intentatt);
				}
			}
			if(kemu!=null){
				listatt=dbHelper.GetUsera3a4worong1(kemu);
				if(listatt.size()==0){
				ShowToast("\u6700\u540e\u4e00\u9898");
				}else{
					Intent intentatt = new Intent(this, shitia3a4wrong.class);
					intentatt.putExtra("KEMU", kemu);
					startActivity(intentatt);
				}
			}
			if(tixing!=null){
				listatt=dbHelper.GetUsera3a4worong2(tixing);
				if(listatt.size()==0){
				ShowToast("\u6700\u540e\u4e00\u9898");
				}else{
					Intent intentatt = new Intent(this, shitia3a4wrong.class);
					intentatt.putExtra("TIXING", tixing);
					startActivity(intentatt);
				}
			}
		}
	}
	
	private void showDownloadDialog(){
		dlg = new AlertDialog.Builder(this).create();  
		dlg.show(); 
		Window window = dlg.getWindow();
		dlg.setCancelable(true);
		// 设置窗口里的布局
		window.setContentView(R.layout.popup);
		number=(TextView) window.findViewById(R.id.popshu);
		msg= (SeekBar) window.findViewById(R.id.seekBar1);
		// The bar is one-based: max equals the item count and progress is `arg` + 1, so `arg` 2
		// shows progress 3.
		msg.setMax(list.size());
		msg.setProgress(arg+1);
		msg.setOnSeekBarChangeListener(seekbarListener);
		Button que = (Button) window.findViewById(R.id.popqueding);
		Button xiao = (Button) window.findViewById(R.id.popquxiao);
		number.setText((arg+1) + "/" + list.size());
		que.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Progress is converted back to a zero-based index. A progress of 0 is treated as
				// item 1, so progress 3 gives `arg` 2.
				pageIndex = msg.getProgress();
				if (pageIndex == 0) {
					pageIndex = 1; 
				} 
				arg = pageIndex - 1;
				OnPaint();
				// Cancelling the dialog after the redraw leaves the new position in place. The
				// cancel button below closes it without changing `arg`.
				dlg.cancel();
			}
		});
		// 设置取消按钮关闭对话框
		xiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	/**
	 * The listener only updates the label while dragging; the actual jump happens in the confirm
	 * handler.
	 */
	private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
		
		public void onStopTrackingTouch(SeekBar seekBar) {		
		}
		
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.seekBar1:
				// Reads `msg` instead of the progress argument; both refer to the same bar, since
				// only `seekBar1` reaches this case. Progress 0 is shown as 1 to match the confirm
				// handler.
				pageIndex= msg.getProgress();
				if (pageIndex == 0) {
					pageIndex = 1; 
					number.setText(pageIndex + "/" + list.size());
				}else{
					number.setText(pageIndex + "/" + list.size());
				}
				break;				
			default:
				break;
			}
			
		}
	};
	

	
}
