/*
 * Base activity for screens with a shared header: a subclass sets its content view, then calls
 * layout() to bind the back, title, right-text and loading views and to get the application object
 * and a Volley request queue, which onDestroy stops. It also offers a network check and a dialog
 * helper.
 */
package com.gardarex.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.gardarex.JsxlApplication;
import com.gardarex.R;

public class HeaderActivity extends Activity{
	
	protected TextView back;
	protected TextView title;
	protected TextView right_text;
	protected ImageView detail_loading;
	protected RequestQueue requestQueue;
	
	protected final static int SUCCESS = 100;
	protected final static int NO_NETWORK = 101;
	protected final static int SHOW_LOADING = 102;
	protected final static int HIDE_LOADING = 103;
	protected final static int SHOW_DIALOG = 104;
	protected final static int HIDE_DIALOG = 105;
	protected final static int FAIL = 106;
	protected final static int NO_RESULT = 107;
	
	protected Dialog mDialog;
	/**
	 * Set by layout(): during construction the activity is not attached yet, and getApplication
	 * gives null.
	 */
	protected JsxlApplication jsxlApp;
	
	/**
	 * Call after setContentView with a layout holding back, title, right_text and detail_loading;
	 * if back is missing, findViewById gives null and setOnClickListener throws.
	 */
	protected void layout(Context context) {
		// A later call reuses the request queue; onDestroy stops it.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		jsxlApp = (JsxlApplication)getApplication();
		back = (TextView)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		right_text = (TextView)findViewById(R.id.right_text);
		detail_loading = (ImageView)findViewById(R.id.detail_loading);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	protected boolean checkNetWork() {
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true whenever an active network exists, without checking that it is connected
		// yet.
		NetworkInfo netWorkInfo = connManager.getActiveNetworkInfo();
		if (netWorkInfo == null) {
			return false;
		}
		return true;
	}
	
	public void showRoundProcessDialog(Context mContext, int layout) {
		// Each call overwrites mDialog; the layout is set after show(), since showing an
		// AlertDialog installs its own content.
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();
		mDialog.setContentView(layout);
	}
}
