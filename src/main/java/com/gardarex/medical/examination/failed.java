/*
 * Shows a failing exam result by writing the "grade" and "min" ints from the "result" bundle extra
 * into two text views, with score and minute units. Tapping the back view clears the "zongshijian"
 * preferences that hold the exam's start time, then finishes the screen.
 */
package com.gardarex.medical.examination;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;

public class failed extends Activity {

	private TextView back;
	TextView title;
	TextView right_text;

	TextView gradeView;
	TextView shijian;
	int grade;
	int min;

	private void initView() {
		this.back = (TextView) findViewById(R.id.back);
		this.title = (TextView) findViewById(R.id.title);
		this.title.setText("成绩");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultfailure);
		
		ExitApplication.getInstance().addActivity(this);//将Activity加入队列中

		initView();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getBundleExtra("result");
		// An absent key reads as 0, so a missing value shows as 0分 or 0分钟.
		min = bundle.getInt("min");
		grade = bundle.getInt("grade");

		gradeView = (TextView) findViewById(R.id.tishigrade);
		shijian = (TextView) findViewById(R.id.shijian);
		
		shuaxin();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				

				//清空时间
				SharedPreferences zongshijian = getSharedPreferences("zongshijian",
						Activity.MODE_PRIVATE);
				// Removing the key and then clearing empties the whole file, so the next exam
				// starts with no stored start time.
				SharedPreferences.Editor editorji = zongshijian.edit();
				editorji.remove("zongshijian");
				editorji.clear();
				editorji.commit();
				
				
				failed.this.finish();
			}

		});

	}
	private void shuaxin() {
		// For example, grade 45 and min 12 display as "45分" and "12分钟".
		gradeView.setText( grade+"分");
		shijian.setText(min+"分钟");
	}

}
