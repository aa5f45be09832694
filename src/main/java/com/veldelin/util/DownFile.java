/*
 * One helper creates a directory along with any missing parents. The other copies a URL's body
 * into a file in 1 KB chunks, printing copy failures instead of throwing them.
 */
package com.veldelin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 文件下载
 */
public class DownFile {
	public static void CreateSdCardPath(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static void iniDownload(String url, String filePath) {
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(filePath);
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
