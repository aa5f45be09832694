/*
 * Application object that sets the video download folder once at startup and loads menu icons from
 * the bundled assets.
 */
package com.gardarex;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;

public class JsxlApplication extends Application {

	/** 下载视频的保存目录 */
	public String mVedioPath;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built from the external storage root plus the cache folder name; it ends with a slash,
		// so a file name appended directly lands inside the vedio folder.
		mVedioPath = Environment.getExternalStorageDirectory().toString() + "/"
				+ ConectURL.huancunPath + "/vedio/";
	}

	/** 考试首页菜单的图标 assets/menu/<fileName>；没有时返回 null。 */
	public Bitmap getMenuPic(String fileName) {
		try {
			InputStream is = getAssets().open("menu/" + fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
