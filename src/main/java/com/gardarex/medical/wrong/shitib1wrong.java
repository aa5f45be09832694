/*
 * Lets the user review question groups from the wrong-answer book kept in a local database. Each
 * group shares five options, A to E, and has sub-items, each with a body, a right answer and an
 * explanation. onCreate picks the query from whichever intent extra is set, then wires the views;
 * OnPaint draws group i and its sub-item att. Choosing an option calls zhengque, which on a right
 * answer deletes that sub-item's wrong record, and the group's record once none remain, then moves
 * on. Navigation buttons and a seek-bar dialog change i and att and repaint.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;

import java.util.List;

public class shitib1wrong extends Activity {
	RadioButton radioA;
	RadioButton radioB;
	RadioButton radioC;
	RadioButton radioD;
	RadioButton radioE;
	TextView right_text;
	TextView biaotiTextView;
	private TextView back;
	TextView title;
	RadioGroup radioGroup;
	LinearLayout forword_btn;
	LinearLayout next_btn;

	LinearLayout addWAset_btn;
	Button check_btn;
	TextView promptText;
	LinearLayout skip;
	LinearLayout lookanswers;
	TextView skipshu;
	ImageView imageview;
	GestureDetector mGestureDetector;
	private int verticalMinDistance = 20;

	private int minVelocity = 0;
	User userlist1;
	/**
	 * Groups under review; OnPaint drops groups with no sub-items left, so its size can shrink
	 * while i points into it.
	 */
	private List<User> list;
	/**
	 * Sub-items still wrong for the group just answered, refetched by zhengque after each
	 * deletion.
	 */
	private List<User> list1;
	private List<User> listB1;
	private List<User> lista3a41;
	/**
	 * Sub-items of the group at i, refetched on every OnPaint; att indexes into it.
	 */
	private List<User> listatt;
	private List<User> listbody;

	int arg = 0;
	/**
	 * Index of the current sub-item within listatt; reset to 0 whenever i jumps to another group
	 * by the back button or the dialog.
	 */
	int att = 0;

	String name;
	public static final String SHITI = "shiti";
	public static final String A1A2 = "A1A2";
	public static final String ZHENGQUESHITI = "zhengqueshiti";
	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		// leixing1 must already hold the shortened label, so initView runs only after onCreate has
		// read the extras.
		title.setText(leixing1);
		biaotiTextView = (TextView) findViewById(R.id.biaotitext);
		radioA = (RadioButton) findViewById(R.id.radioA);
		radioB = (RadioButton) findViewById(R.id.radioB);
		radioC = (RadioButton) findViewById(R.id.radioC);
		radioD = (RadioButton) findViewById(R.id.radioD);
		radioE = (RadioButton) findViewById(R.id.radioE);

		forword_btn = (LinearLayout) findViewById(R.id.forwordBtn);
		next_btn = (LinearLayout) findViewById(R.id.nextBtn);
		skip = (LinearLayout) findViewById(R.id.skip);
		skipshu = (TextView) findViewById(R.id.skipshu);
		lookanswers = (LinearLayout) findViewById(R.id.lookanswers);
		check_btn = (Button) findViewById(R.id.checkBtn);
		addWAset_btn = (LinearLayout) findViewById(R.id.addWAsetBtn);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		promptText = (TextView) findViewById(R.id.promptText);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciselayoutb1);
		UI();
		ExitApplication.getInstance().addActivity(this);// 将此活动添加到销毁集合中
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		layout.setLongClickable(true);

		Intent intent = this.getIntent();

		// Each non-null extra replaces list and the label, so when several are set TIXING wins
		// over KEMU, which wins over ARG. Labels longer than 7 characters keep their first 7 plus
		// "...", so a 10-character subject shows 7 characters and the ellipsis.
		leixing = intent.getStringExtra("ARG");
		kemu = intent.getStringExtra("KEMU");
		tixing = intent.getStringExtra("TIXING");
		if (leixing != null) {
			list = dbHelper.GetUserb1wrong(leixing);
			leixing1 = leixing;
			if (leixing.length() > 7)
				leixing1 = leixing.substring(0, 7) + "...";
		}
		if (kemu != null) {
			list = dbHelper.GetUserb1wrong1(kemu);
			leixing1 = kemu;
			if (kemu.length() > 7)
				leixing1 = kemu.substring(0, 7) + "...";
		}
		if (tixing != null) {
			list = dbHelper.GetUserb1wrong2(tixing);
			leixing1 = tixing;
			if (tixing.length() > 7)
				leixing1 = tixing.substring(0, 7) + "...";
		}
		// Views are bound only after list is loaded, because initView sets the title and OnPaint
		// reads list at index i.
		initView();
		OnPaint();
		forword_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stepping back lands on the first sub-item of the previous group, since att is
				// reset to 0.
				if (i == 0) {
					ShowToast("当前为第一题");
				} else {
					i--;
					att = 0;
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
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId) {
				if (checkId == -1 || !((RadioButton) arg0.findViewById(checkId)).isChecked()) return;
				if (checkId == radioA.getId()) {
					// The letter kept in daan is what zhengque compares with the sub-item's right
					// answer.
					daan = "A";
					
					zhengque();

				} else if (checkId == radioB.getId()) {
					daan = "B";
					
					zhengque();

				} else if (checkId == radioC.getId()) {
					daan = "C";
				
					zhengque();

				} else if (checkId == radioD.getId()) {
					daan = "D";
					
					zhengque();

				} else if (checkId == radioE.getId()) {
					daan = "E";
				
					zhengque();

				}
			}

		});

		addWAset_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast says that adding to favourites is not available yet.
				Toast.makeText(com.gardarex.medical.wrong.shitib1wrong.this, "暂不能收藏",
						Toast.LENGTH_SHORT).show();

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
				// Shows the right answer and explanation in green without touching any record, so
				// the sub-item stays in the wrong book.
				User rightUser = listatt.get(att);
				promptText.setText("正确答案为:" + rightUser.getRightAnswer() + "解析："
						+ rightUser.getDes());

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the wrong-book list screen and closes this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(com.gardarex.medical.wrong.shitib1wrong.this,
					wrong.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	private void OnPaint() {
		// Clearing first reports the unchecked option and -1, which the listener ignores, so no
		// answer is checked for the new item.
		radioGroup.clearCheck();
		final User rightUser = list.get(i);

		radioA.setText(" (A) " + rightUser.getA());

		radioB.setText(" (B) " + rightUser.getB());
		radioC.setText(" (C) " + rightUser.getC());
		radioD.setText(" (D) " + rightUser.getD());
		radioE.setText(" (E) " + rightUser.getE());
		// Sub-items are looked up by the group's ID on each paint, so records deleted by zhengque
		// are already gone here.
		listatt = dbHelper.GetUserb1attwrong(rightUser.getID());
		// An entry whose sub-items were all answered right has left the wrong book, so it leaves
		// list too and the entry before it (else the new first) is drawn; with none left the
		// screen closes.
		if (listatt.size() == 0) {
			list.remove(i);
			i = Math.max(i - 1, 0);
			if (list.size() == 0)
				finish();
			else
				OnPaint();
			return;
		}
		User uatt = listatt.get(att);
		// The body is prefixed with att + 1, so the first sub-item reads 1 followed by its body.
		biaotiTextView.setText(att + 1 + uatt.getBody());
		promptText.setVisibility(View.GONE);
		promptText.setText("");
		daan = "daan";
		// The counter shows the group position, e.g. i = 2 among 5 groups shows 3/5.
		skipshu.setText((i + 1) + "/" + list.size());

	}

	private void UI() {

	}

	int i = 0;

	public void ShowToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The value "daan" means no option is chosen yet; OnPaint restores it for each sub-item and a
	 * letter A to E replaces it.
	 */
	String daan = "daan";
	int a = 0;
	int b = 0;

	private void zhengque() {

		User rightUser = listatt.get(att);
		String ret = rightUser.getRightAnswer();
		// Only reached with the sentinel still set; the user is asked to pick an answer.
		if (daan.equals("daan")) {
			ShowToast("请选择答案");
		} else if (ret.equals(daan)) {

			promptText.setText(R.string.prompt_right);

			promptText.setVisibility(View.VISIBLE);
			promptText.setTextColor(Color.GREEN);
			

			// Deletes the sub-item's wrong record by its own ID, then lists what is left under its
			// parent group ID; an empty result also deletes the group record.
			dbHelper.deletewrongb1att(rightUser.getID());

			list1 = dbHelper.GetUserb1attwrong(rightUser.getWrongB1ID());

				if (list1.size() == 0) {
					dbHelper.deleteb1wrong(rightUser.getWrongB1ID());
				}
			
			// Moves on only after a right answer; a wrong one stays on the item and shows the
			// right answer and the explanation. The next sub-item has moved up to att.
			if (att < list1.size())
				OnPaint();
			else
				next_btn();
		} else {
			// A wrong answer deletes nothing: the wrong-answer text gets the right letter and the
			// explanation appended and is shown in red.
			promptText.setText(R.string.prompt_wrong);
			promptText.setText(promptText.getText().toString() + ret + "解析："
					+ rightUser.getDes());

			promptText.setVisibility(View.VISIBLE);
			promptText.setTextColor(Color.RED);
			
		}

	}

	private void next_btn() {

		// Advances att first and rolls over to the next group past the last sub-item. With 3
		// groups, i = 2, att = 1 and 2 sub-items: att becomes 2, so i becomes 3 and att 0, which
		// is out of range.
		if (i <= list.size() - 1) {
			att++;
			if (att > listatt.size() - 1) {
				i++;
				att = 0;
			}
		}
		if (i <= list.size() - 1) {

			OnPaint();
		} else {
			// Out of range after the step, so i and att are pulled back to the last group's last
			// sub-item; in that example i returns to 2 and att to 1.
			i = list.size() - 1;
			att = listatt.size() - 1;
			ShowToast("当前为最后一题");
		}

	}

	String leixing, tixing, kemu;
	String leixing1, tixing1, kemu1;
	/**
	 * Helper over the local database file local.db3; every query and delete in this screen goes
	 * through it.
	 */
	DBHelperlocal dbHelper = new DBHelperlocal(this, "local.db3");
	AlertDialog dlg;
	int m;
	TextView number;
	SeekBar msg;
	private OnSeekBarChangeListener seekbarListener = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.seekBar1:
				// m 记录当前选择的题号，最小为 1
				m = msg.getProgress();
				if (m == 0) {
					m = 1;
					// Progress runs from 0 to list.size(), so 0 is shown as 1; with 5 groups the
					// label reads from 1/5 to 5/5.
					number.setText(m + "/" + list.size());
				} else {
					number.setText(m + "/" + list.size());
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
	 * The window's content is set after show, since showing the AlertDialog first installs its own
	 * layout, which this then replaces.
	 */
	private void showDownloadDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 使该对话框可以取消
		dlg.setCancelable(true);
		window.setContentView(R.layout.popup);

		number = (TextView) window.findViewById(R.id.popshu);
		msg = (SeekBar) window.findViewById(R.id.seekBar1);
		// The maximum equals the group count and the bar starts at i + 1, so it opens on the
		// current group.
		msg.setMax(list.size());
		msg.setProgress(i + 1);

		msg.setOnSeekBarChangeListener(seekbarListener);

		Button que = (Button) window.findViewById(R.id.popqueding);
		Button xiao = (Button) window.findViewById(R.id.popquxiao);
		number.setText(i + 1 + "/" + list.size());
		que.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m = msg.getProgress();
				if (m == 0) {

					m = 1;
				}

				// Progress is a 1-based position and i is an index, so a progress of 4 opens the
				// group at index 3.
				i = m - 1;

				// 重置回答流程
				att = 0;
				OnPaint();
				dlg.cancel();

			}
		});
		xiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling only closes the dialog; i and att stay as they were.
				dlg.cancel();
			}
		});
	}

}
