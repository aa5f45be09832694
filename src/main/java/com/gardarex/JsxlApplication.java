package com.gardarex;

import android.app.Application;
import android.os.Environment;

public class JsxlApplication extends Application {

	/** 下载视频的保存目录 */
	public String mVedioPath;

	@Override
	public void onCreate() {
		super.onCreate();
		mVedioPath = Environment.getExternalStorageDirectory().toString() + "/"
				+ ConectURL.huancunPath + "/vedio/";
	}
}
