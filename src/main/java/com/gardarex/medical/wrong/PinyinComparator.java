/*
 * Compares strings with a Collator for the China locale, so sorting with it orders Chinese text by
 * that collator's rules rather than by char codes.
 */
package com.gardarex.medical.wrong;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按拼音排序中文名称。
 */
public class PinyinComparator implements Comparator<String> {

	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(String a, String b) {
		return collator.compare(a, b);
	}
}
