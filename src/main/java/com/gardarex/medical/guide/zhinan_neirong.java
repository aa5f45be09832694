/*
 * Shows one guide page: it reads the Bundle under the "result" extra, puts its biaoti string in
 * the title and fills the body with DBHelper.gettitle1 for its id, read from exam.db3.
 */
package com.gardarex.medical.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelper;

/**
 * 考试指南的一页：标题与 subject.des 中的内容。
 */
public class zhinan_neirong extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nei);
		ExitApplication.getInstance().addActivity(this);
		// The caller must supply a Bundle under "result" carrying biaoti and id; b is used without
		// a null check, and a missing id reads as 0.
		Bundle b = getIntent().getBundleExtra("result");
		((TextView) findViewById(R.id.biaoti)).setText(b.getString("biaoti"));
		((TextView) findViewById(R.id.nei_rong)).setText(new DBHelper(this, "exam.db3").gettitle1(b.getInt("id")));
		// Back only closes this page.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
