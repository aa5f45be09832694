/*
 * Formats a Date with a caller-given pattern, building a new SimpleDateFormat with the default
 * locale on every call.
 */
package com.veldelin.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	@SuppressLint("SimpleDateFormat")
	public static String do4Format(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
}
