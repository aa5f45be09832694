/*
 * Downloads a URL into a string with HttpURLConnection: the body is read in 1024-byte chunks into
 * memory and decoded as UTF-8 at the end, and any IOException yields null instead.
 */
package com.gardarex.medical.update;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 读取一个网址的内容。
 */
public class WebAccessTools {

	/**
	 * The Context is accepted but not stored or used.
	 */
	public WebAccessTools(Context context) {
	}

	/** 网页的内容(UTF-8)；出错时返回 null。 */
	public String getWebContent(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 6000 ms each for connecting and between reads; exceeding either throws and the
			// method returns null.
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = is.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			is.close();
			// Decoding happens once over all bytes, so a multi-byte character split across two
			// chunks still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
