/*
 * Draws one pinned header over the list itself. onMeasure and onLayout size and place the header,
 * then configureHeaderView asks the adapter for the state of the first visible position and, while
 * the next section pushes, moves the header up with the first row's bottom. dispatchDraw paints it
 * after the rows so it stays on top. Nothing happens unless a header view was set and the adapter
 * implements HeaderAdapter.
 */
package com.gardarex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前分组的标题固定在列表顶部，被下一分组的标题推上去。
 */
public class HeadListView extends ListView {

	/** 由列表的适配器实现，告诉列表每个位置的标题状态并填写标题。 */
	public interface HeaderAdapter {
		/** 0: 不显示标题, 1: 显示标题, 2: 标题被下一分组推上去 */
		int getHeaderState(int position);

		/**
		 * alpha is 255 with the header fully in place and drops toward 0 as it is pushed off.
		 */
		void configureHeader(View header, int position, int alpha);
	}

	private HeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Set in configureHeaderView; dispatchDraw draws the header only while it is true.
	 */
	private boolean mHeaderVisible;

	public HeadListView(Context context) {
		super(context);
	}

	public HeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves mAdapter null, which turns the pinned header off.
		mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child of the list, so it has to be measured here.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// Placed at the top first; configureHeaderView then shifts it when a push is under
			// way.
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** 按第一个可见位置摆放固定标题；没有设置标题时什么也不做。 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		switch (mAdapter.getHeaderState(position)) {
		case 0:
			mHeaderVisible = false;
			return;
		case 2:
			View first = getChildAt(0);
			// Only when the first row ends above the header's bottom, y goes negative: height 60
			// and bottom 20 give y = -40.
			if (first != null && first.getBottom() < height) {
				y = first.getBottom() - height;
			}
			break;
		default:
			break;
		}
		// alpha = 255 * (height + y) / height, so height 60 and y -40 give 255 * 20 / 60 = 85;
		// state 1 keeps y 0 and alpha 255, and a zero height avoids dividing by zero.
		mAdapter.configureHeader(mHeaderView, position, height == 0 ? 255 : 255 * (height + y) / height);
		// Laid out again only when the offset changed.
		if (mHeaderView.getTop() != y) {
			mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), height + y);
		}
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
