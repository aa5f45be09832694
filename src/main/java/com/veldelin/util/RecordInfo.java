/*
 * Appends time-stamped lines to a log under external storage and converts strings to and from
 * bytes. saveurl creates the directory if needed and moves the log to a .bak file once it grows
 * past 2 MB. Any exception is printed and swallowed.
 */
package com.veldelin.util;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

/**
 * 信息记录
 */
public class RecordInfo {
	public static void saveurl(String url) {
		// 建立本地目录
		File loadinfosuccess = new File(Environment
				.getExternalStorageDirectory()
				+ "/Hust" + "/info");
		if (!loadinfosuccess.exists()) {
			loadinfosuccess.mkdirs();
		}
		Calendar c = Calendar.getInstance();
		String time = DateUtil.do4Format(c.getTime(), "yyyy-MM-dd");
        String s="";
		try {
			// The digits 1, 8, 0 and 6 are swapped for symbols before writing, so "108" is logged
			// as "`*)".
			s=url.replace('1', '`');
			s=s.replace('8', '*');
			s=s.replace('0', ')');
			s=s.replace('6', '^');
			RandomAccessFile file = new RandomAccessFile(Environment
					.getExternalStorageDirectory()
					+ "/Hust" + "/info/ASinfo.txt", "rw");
			// 2 * 1024 * 1024 = 2,097,152 bytes; only a larger file is moved aside, and the new
			// line then goes to a newly opened ASinfo.txt.
			if (file.length() > 2 * 1024 * 1024) {
				file.close();
				// 把ASinfo.txt文件修改为ASinfo.bak，把原来的ASinfo.bak文件删掉
				File bfile = new File(Environment.getExternalStorageDirectory()
						+ "/Hust" + "/info/ASinfo.txt");
				File afile = new File(Environment.getExternalStorageDirectory()
						+ "/Hust" + "/info/ASinfo.bak");
				if (!afile.exists()) {
					bfile.renameTo(afile);
				} else {
					afile.delete();
					bfile.renameTo(new File(Environment
							.getExternalStorageDirectory()
							+ "/Hust"
							+ "/info/ASinfo.bak"));
				}
				RandomAccessFile fileAccess = new RandomAccessFile(Environment
						.getExternalStorageDirectory()
						+ "/Hust" + "/info/ASinfo.txt", "rw");
				fileAccess.seek(fileAccess.length());
				// The pattern embeds a newline and the already formatted date as literals, since
				// digits and dashes aren't pattern letters. Each entry therefore starts a line
				// with the date and HH:mm:ss time.
				fileAccess.writeBytes(new StringBuilder(DateUtil.do4Format(c
						.getTime(), "\n" + time + " HH:mm:ss"))
						.append(": ")
						.append(s).append(" \n").toString());
				fileAccess.close();
			} else {
				file.seek(file.length());
				file.writeBytes(new StringBuilder(DateUtil.do4Format(c
						.getTime(), "\n" + time + " HH:mm:ss"))
						.append(": ")
						.append(s)
				 .append(" \n").toString());
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将字符串转换为字节数组
	 */
	public static byte[] encrypt(String value) {
		// getBytes and new String both use the platform default charset, so uncrypt(encrypt(s))
		// gives back s for text that charset can represent.
		byte[] bt = value.getBytes();
		return bt;
	}

	public static String uncrypt(byte[] bt) {
		return new String(bt, 0, bt.length);
	}
}
