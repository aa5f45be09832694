/*
 * A horizontal row whose content scrolls left, between 0 and mHolderWidth, to uncover what lies
 * past its right edge. The owning list feeds it raw events through onRequireTouchEvent. Horizontal
 * moves drag the row, and a release springs it fully open or closed with the Scroller, advanced
 * frame by frame in computeScroll. The listener hears when a drag starts and which state the
 * release ends in.
 */
package com.gardarex.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.gardarex.R;

/**
 * 列表行：向左滑动露出右侧的删除区(holder)。
 */
public class SlideView extends LinearLayout {

	public interface OnSlideListener {
		public static final int SLIDE_STATUS_OFF = 0;
		public static final int SLIDE_STATUS_START_SCROLL = 1;
		public static final int SLIDE_STATUS_ON = 2;

		public void onSlide(View view, int status);
	}

	private LinearLayout mViewContent;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mHolderWidth;
	/**
	 * These hold the previous event's coordinates, stored after every event, so each move is
	 * measured against the one before it.
	 */
	private int mLastX;
	private int mLastY;

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
				getResources().getDisplayMetrics()));
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/** 由列表把落在本行上的触摸事件交给它 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mLastX) > Math.abs(y - mLastY)) {
				// Subtracting x makes a leftward move open the row. For example, scrollX 50, last
				// x 200 and x 170 give 80, clamped to 0..mHolderWidth.
				scrollTo(Math.max(0, Math.min(mHolderWidth, getScrollX() + mLastX - x)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past half the open width opens the row, and anything less closes it. At
			// density 2 the width is 240 px, so a release at 130 opens.
			int target = getScrollX() > mHolderWidth / 2 ? mHolderWidth : 0;
			smoothScrollTo(target);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, target == 0 ? OnSlideListener.SLIDE_STATUS_OFF
						: OnSlideListener.SLIDE_STATUS_ON);
			}
			break;
		}
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int delta = destX - getScrollX();
		// The duration is 3 ms per pixel, so closing from 240 px takes 720 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
