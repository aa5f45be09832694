/*
 * Shows the about screen: a fixed title and the installed version name from
 * ApkUpdateManager.getVersionName, with back closing the page.
 */
package com.gardarex.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.update.ApkUpdateManager;

/**
 * 关于：应用名称与版本号。
 */
public class about extends Activity {
	private TextView back, title, banbenhao;

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("关于我们");
		banbenhao = (TextView) findViewById(R.id.banbenhao);
		// Displays an empty number when the package lookup fails, because getVersionName then
		// returns "".
		banbenhao.setText("版本号：" + ApkUpdateManager.getVersionName(this));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		ExitApplication.getInstance().addActivity(this);
		// Has to run after setContentView, since initView looks its views up in that layout.
		initView();
	}
}
