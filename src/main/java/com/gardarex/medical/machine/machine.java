/*
 * Shows the nei layout with a fixed heading in biaoti and a back button that finishes the
 * activity; neirong is looked up but given no text here.
 */
package com.gardarex.medical.machine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;

 public class machine extends Activity {
	int i;
	private TextView neirong;
	Button back;
	TextView biaoti;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nei);
		 // Registers with ExitApplication, as the guide and download screens do.
		 ExitApplication.getInstance().addActivity(this);
		neirong = (TextView) findViewById(R.id.nei_rong);
		biaoti = (TextView) findViewById(R.id.biaoti);
	 
		back=(Button) findViewById(R.id.back);
		 
		
		biaoti.setText("全真模拟");
 	 
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			} 
		});
		
		
		
		
				
	}
	 
 
}
