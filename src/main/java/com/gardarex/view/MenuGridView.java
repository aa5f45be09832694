/*
 * Makes the grid lay out every row at once, so an enclosing scroll view does the scrolling instead
 * of the grid.
 */
package com.gardarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动视图里的菜单网格：按全部内容的高度展开，自身不滚动。
 */
public class MenuGridView extends GridView {

	public MenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size is shifted right by two because a measure spec keeps its mode in the
		// top two bits. AT_MOST lets the grid settle on its full content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
