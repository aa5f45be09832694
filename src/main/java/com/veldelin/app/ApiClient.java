/*
 * Each call opens a GET connection with fixed headers and timeouts, reads the whole body as UTF-8
 * and disconnects. login stores the cookie in a static field that open attaches to every later
 * request. Requests made before login therefore carry no cookie.
 */
package com.veldelin.app;

import android.content.Context;

import com.veldelin.domain.CourseInfo;
import com.veldelin.domain.StudyCenterInfo;
import com.veldelin.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 课程平台接口(GET)。登录得到的会话随之后的每次调用一起发送。
 */
public class ApiClient {
	/**
	 * Volatile makes a session stored by one thread visible to requests opened on any other
	 * thread.
	 */
	private static volatile String session;

	public static String login(Context context, String url) throws IOException {
		HttpURLConnection conn = open(url);
		String json = read(conn);
		String cookie = conn.getHeaderField("Set-Cookie");
		if (cookie != null) {
			// Only the name=value pair before the first semicolon is kept, so "sid=abc; Path=/"
			// becomes "sid=abc". A reply without Set-Cookie leaves any earlier session in place.
			session = cookie.split(";")[0];
		}
		return json;
	}

	public static CourseInfo getCourseInfo(Context context, String url) throws Exception {
		return JsonUtil.CourseInfoJson(read(open(url)));
	}

	public static String getcourseurl(Context context, String url) throws IOException {
		return read(open(url));
	}

	public static StudyCenterInfo getUserInfo(Context context, String url) throws Exception {
		return JsonUtil.GetStudyInfo(read(open(url)));
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The connect and the read each give up after ten seconds, throwing an IOException to the
		// caller.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setRequestProperty("veldelin", "android");
		conn.setRequestProperty("User-Agent", "ableskyapp");
		if (session != null) {
			conn.setRequestProperty("Cookie", session);
		}
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
