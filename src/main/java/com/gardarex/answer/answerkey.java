/*
 * Shows one question and its answer. It looks them up in the local database by the question text
 * passed in the "answer" bundle under "answerquest". The ask button opens answerquest.
 */
package com.gardarex.answer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.database.teacherdb;
import com.gardarex.user.User;

import java.util.List;

public class answerkey extends Activity{
	Button back,tiwen;
	TextView biaoti;
	private List<User> list;
	TextView keytitle,keyquest,key;
	teacherdb answer=new teacherdb(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerkey);
		ExitApplication.getInstance().addActivity(this);
		// getBundleExtra gives null when the extra is absent, so opening this screen without the
		// "answer" bundle fails on the next call.
		Bundle bd = this.getIntent().getBundleExtra("answer");  
		String answerquest=bd.getString("answerquest");
		back=(Button) findViewById(R.id.back);
		tiwen=(Button) findViewById(R.id.buttontiwen);
		keyquest=(TextView) findViewById(R.id.answerkeyquest);
		keytitle=(TextView) findViewById(R.id.answerkeytitle);
		key=(TextView) findViewById(R.id.answerkeyquestkey);
		biaoti=(TextView) findViewById(R.id.biaoti);
		biaoti.setText("答疑");
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
              finish();
			}
		});
		tiwen.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				 Intent intent = new Intent(answerkey.this,answerquest.class);
					startActivity(intent);
			}
		});
		list=answer.seanswer(answerquest);
		// Each matching row overwrites the same three views, so when several rows match, the last
		// one is shown. With no match, the views keep their layout text.
		for (int i = 0; i < list.size(); i++) {
          User user=list.get(i);
          keytitle.setText(user.getAnswertitle());
          keyquest.setText("    "+user.getAnswerquest());
          // No answers (NULL as answeradd leaves it, or empty) means no teacher has replied yet.
          if (user.getAnswers() == null || user.getAnswers().equals("")) {
			key.setText("    请等待老师为您解答");
		} else {
			key.setText("    "+user.getAnswers());
		}
          
		}
	}
	
}
