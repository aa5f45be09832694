/*
 * A ViewPager with no added behaviour; the two-argument constructor lets it be inflated from XML.
 */
package com.gardarex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 我的下载的两页(正在下载、已下载)。
 */
public class DownLoadViewPager extends ViewPager {

	public DownLoadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
