/*
 * Keeps one static wait dialog shared by all callers: showWaitToast builds and shows a new one
 * only when none is showing, and dismissSearchToast closes it and clears the reference.
 */
package com.veldelin.util;

import android.app.Dialog;
import android.content.Context;

import com.gardarex.R;

public class DialogHelper {

	private static Dialog searchToast;

	/** 销毁dialog
	 * 
	 */
	public static void dismissSearchToast() {
		if (searchToast != null && searchToast.isShowing()) {
			searchToast.dismiss();
		}
		// Clearing the reference also drops the Context the dialog holds.
		searchToast = null;
	}

	public static  void showWaitToast(Context context) {
		if (searchToast == null || !searchToast.isShowing()) {
			searchToast = new Dialog(context);
			searchToast.setCanceledOnTouchOutside(false);
			searchToast.setContentView(R.layout.activity_main);
			searchToast.show();
		}
	}
	 
}
