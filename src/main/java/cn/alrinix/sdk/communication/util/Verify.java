/*
 * Normalises and checks fields before sending. It trims or defaults nulls, enforces maximum
 * lengths, validates phone numbers and joins them with dots. It also makes ten-digit sequence IDs
 * from the clock and a shared counter that wraps after 99.
 */
package cn.alrinix.sdk.communication.util;

import cn.alrinix.sdk.exceptions.ErrorMobilesException;
import cn.alrinix.sdk.exceptions.PropertyMaxLengthException;

public class Verify {

	public static Long SequenceNum = 0L;

	/**
	 * 普通字段验证
	 * 
	 * @param property
	 *            字段
	 * @return
	 */
	public static String propertiesVerify(String property) {
		return property == null ? "" : property.trim();
	}

	/**
	 * 字段规定长度验证
	 * 
	 * @param property
	 *            字段
	 * @param lang
	 *            最大长度
	 * @param meg
	 *            信息
	 * @return
	 * @throws PropertyMaxLengthException
	 */
	public static String maxLang(String property, int lang, String meg) throws PropertyMaxLengthException {
		// A null becomes "" instead of failing, and the length is checked on the untrimmed value.
		if (property == null) {
			property = "";
		} else if (property != null && property.length() > lang) {
			throw new PropertyMaxLengthException(meg + "长度不能大于" + lang + "位");
		}
		return property;
	}

	/**
	 * 唯一码验证
	 * 
	 * @param smsid
	 * @return
	 * @throws PropertyMaxLengthException
	 */
	public static String seqIDVerify(String smsid) throws PropertyMaxLengthException {
		// The result of maxLang is ignored; the call only throws when the ID is over 19 chars. A
		// null, blank or "0" ID is replaced by a fresh one.
		maxLang(smsid, 19, "唯一码");
		return (smsid == null || "".equals(smsid.trim()) || "0".equals(smsid)) ? Verify.getSeqID() : smsid;
	}

	/**
	 * 生成唯一码
	 * 
	 * @return
	 */
	public static synchronized String getSeqID() {
		// The counter is raised before the check, so it runs 1 to 99 and then 0. synchronized
		// keeps concurrent callers from reading the same value.
		Verify.SequenceNum++;
		// 同一时间内，不出现重复
		if (Verify.SequenceNum > 99L) {
			Verify.SequenceNum = 0L;
		}
		String temp = "" + System.currentTimeMillis();
		// 保留时间的后8位
		temp = temp.substring(temp.length() - 8);

		// Eight clock digits plus a two-digit counter: time ending 12345678 with counter 7 gives
		// "1234567807".
		return Verify.SequenceNum < 10L ? temp + "0" + Verify.SequenceNum : temp + Verify.SequenceNum;
	}

	public static String mobilesVerify(String mobiles[]) throws ErrorMobilesException {
		if (mobiles.length > 1000)
			throw new ErrorMobilesException("群发号码数量不能超过1000个");
		StringBuilder tmpmobiles = new StringBuilder();
		// Each number is checked by the single-number overload, and the trimmed values are joined
		// with "." after the batch limit of 1000.
		for (String s : mobiles) {
			tmpmobiles.append(mobilesVerify(s));
			tmpmobiles.append(".");
		}
		tmpmobiles.deleteCharAt(tmpmobiles.length() - 1);
		return tmpmobiles.toString();
	}

	public static String mobilesVerify(String mobile) throws ErrorMobilesException {
		if (mobile == null)
			throw new ErrorMobilesException("目标号码为空");
		String s = mobile.trim();
		if (s.equals(""))
			throw new ErrorMobilesException("目标号码为空字符");
		int length = s.length();
		if (length < 10)
			throw new ErrorMobilesException("目标号码长度小于10");
		String firstChar = s.substring(0, 1);
		String firstTwo = s.substring(0, 2);
		// A leading "1" or "01" needs exactly 11 chars; "02" through "09" allows 10 to 12; any
		// other start is refused. A 10-char number starting with 1 therefore fails.
		if (firstChar.equals("1")) {
			if (length != 11)
				throw new ErrorMobilesException("此号段号码" + s + "长度必须为11位");
		} else if (firstTwo.equals("01")) {
			if (length != 11)
				throw new ErrorMobilesException("此号段号码" + s + "长度必须为11位");
		} else if (firstTwo.equals("02") || firstTwo.equals("03") || firstTwo.equals("04") || firstTwo.equals("05")
				|| firstTwo.equals("06") || firstTwo.equals("07") || firstTwo.equals("08") || firstTwo.equals("09")) {
			if (length < 10 || length > 12)
				throw new ErrorMobilesException("此号段号码" + s + "长度必须介于10-12位之间");
		} else {
			throw new ErrorMobilesException("此号段号码" + s + "不符合规格,必须以0或1开头");
		}
		return s;
	}

	public static void main(String[] args) {
	}

}
