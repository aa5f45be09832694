/*
 * Shows answered-question statistics: onCreate reads three wrong-answer lists from local.db3 and
 * two SharedPreferences counters, then derives the correct count and fills both progress bars. It
 * then queues two messages to mHandler, which handles them on the main thread after onCreate
 * returns. Message 2 shows the total, answered, wrong and unanswered counts, and message 1 queries
 * and shows how many collected entries exist.
 */
package com.gardarex.medical.analyse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelper;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;

import java.util.List;

public class Oneanalyse extends Activity {

	DBHelper dbHelper = new DBHelper(this, "exam.db3");
	DBHelperlocal dbHelper1 = new DBHelperlocal(this, "local.db3");
	private List<User> list,list1,list2;
	private List<User> listb, listw, listw3;
	TextView dacuoshitishuliang, shoucangshitishuliang, weidashitishuliang;
	private ProgressBar mProgress;
	private ProgressBar mProgress1;
	private int progress1;
	private int progress;
	int zong, doneCount, wrongCount, correctCount;
	private TextView jindu,jindu1,yidashitishuliang,zongshitishuliang;
	/**
	 * Message 1 does its own database reads. Message 2 only formats fields that onCreate set
	 * before sending it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list = dbHelper1.GetUser();
				list1 = dbHelper1.Getusera3a4collectatt();
				list2 = dbHelper1.getuserb1collectatt();
				// Sum of the three collected lists: 4 + 2 + 1 shows as 7题.
				int size = list.size() +list1.size() +list2.size();
				shoucangshitishuliang.setText(size+ "题");
				break;
			case 2:
				zongshitishuliang.setText(zong + "题");
				yidashitishuliang.setText(doneCount + "题");
				dacuoshitishuliang.setText(wrongCount + "题");
				// Unanswered is derived, not stored: with zong 500 and doneCount 120 this shows
				// 380题.
				weidashitishuliang.setText((zong - doneCount) + "题");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.analysequanju);
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		ExitApplication.getInstance().addActivity(this);
		jindu = (TextView) findViewById(R.id.progressjindu);
		jindu1 = (TextView) findViewById(R.id.progressjindu1);
		zongshitishuliang = (TextView) findViewById(R.id.zongshitishuliang);
		yidashitishuliang = (TextView) findViewById(R.id.yidashitishuliang);
		dacuoshitishuliang = (TextView) findViewById(R.id.dacuoshitishuliang);
		weidashitishuliang = (TextView) findViewById(R.id.weidashitishuliang);
		shoucangshitishuliang = (TextView) findViewById(R.id.shoucangshitishuliang);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mProgress1 = (ProgressBar) findViewById(R.id.progress1);
		SharedPreferences sp = getSharedPreferences("shiti", 0);
		SharedPreferences zongti = getSharedPreferences("medical_key", 0);
		listw = dbHelper1.GetUser11();
		listw3 = dbHelper1.Getwronga3a4();
		listb = dbHelper1.Getwrongb1();
		// Wrong answers are counted across three separate lists, and correct is whatever remains
		// of the answered count.
		wrongCount = listw.size()+listw3.size()+listb.size();
		doneCount = sp.getInt("shiti", 0);
		correctCount = doneCount - wrongCount;
		zong = zongti.getInt("total_question", 0);
		ProgressBar();
		// Message 2 is queued ahead of message 1, so the plain counts appear before the
		// collected-count queries run.
		mHandler.sendEmptyMessage(2);
		mHandler.sendEmptyMessage(1);
	}

	
	
	/**
	 * Accuracy (correct / answered) goes to mProgress and completion (answered / total) to
	 * mProgress1, each as a percent with a black label.
	 */
	private void ProgressBar() {
		// Float division avoids integer truncation: 30 / 40 * 100 gives 75. With doneCount 0 the
		// division yields NaN, which the int cast turns into 0, or with wrong entries -Infinity,
		// which it turns into Integer.MIN_VALUE, clamped to 0 below.
		progress = (int) ((float) correctCount / doneCount * 100);
		progress1 = (int) ((float) doneCount / zong * 100);

		// A nonzero completion that truncates to 0 is raised to 1: 3 of 500 is 0.6, cast to 0,
		// shown as 1%.
		if (progress1 == 0&&doneCount!=0) {
			progress1 = 1;
		}
		// Wrong lists can exceed the answered count, so the values are kept within 0..100.
		if (progress >= 100) {
			progress = 100;
		}
		if (progress < 0) {
			progress = 0;
		}
		// With zong 0 and some answers recorded, the division gives Infinity, which the cast turns
		// into Integer.MAX_VALUE and this clamps to 100.
		if (progress1 >= 100) {
			progress1 = 100;
		}
		mProgress.setProgress(progress);
		jindu.setText(progress + "%");
		jindu.setTextColor(Color.BLACK);
		mProgress1.setProgress(progress1);
		jindu1.setText(progress1 + "%");
		jindu1.setTextColor(Color.BLACK);
	}
}
