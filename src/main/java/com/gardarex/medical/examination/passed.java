/*
 * Shows a passing exam result by writing the "grade" and "min" ints from the "result" bundle extra
 * into two text views, with score and minute units. Tapping the back view clears the "zongshijian"
 * preferences holding the exam's start time, then finishes the screen.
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

public class passed extends Activity {

	private TextView back;
	TextView title;
	TextView right_text;

	TextView grade;
	TextView shijian;

	private void initView() {
		this.back = (TextView) findViewById(R.id.back);
		this.title = (TextView) findViewById(R.id.title);
		this.title.setText("成绩");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultsuccess);
		
		ExitApplication.getInstance().addActivity(this);//将Activity加入队列中
		
		initView();
		grade = (TextView) findViewById(R.id.tigrade);
		shijian = (TextView) findViewById(R.id.shijian);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getBundleExtra("result");
		// An absent key reads as 0; for example, min 12 displays as "12分钟".
		int min = bundle.getInt("min");
		int gra = bundle.getInt("grade");

		shijian.setText(min+ "分钟");
		grade.setText(gra+ "分");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//清空时间
				SharedPreferences zongshijian = getSharedPreferences("zongshijian",
						Activity.MODE_PRIVATE);
				// Removing the key and then clearing empties the whole file, leaving no start time
				// for the next exam.
				SharedPreferences.Editor editorji = zongshijian.edit();
				editorji.remove("zongshijian");
				editorji.clear();
				editorji.commit();
				
				passed.this.finish();
			}

		});

	}

}
