/*
 * Adds nothing to ListViewCompat, so touches still reach the SlideView row under the finger.
 */
package com.gardarex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 购物车的列表：行是 SlideView，与 ListViewCompat 同一作用。
 */
public class ShopProductListView extends ListViewCompat {

	public ShopProductListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
