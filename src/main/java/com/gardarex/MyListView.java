/*
 * Pull-to-refresh list: a header row is inflated once, measured, and hidden by a negative top
 * padding equal to its height. onTouchEvent tracks a drag that begins with the first row visible,
 * shows half the finger distance by shrinking that padding, and moves the state through DONE, PULL
 * and RELEASE. Letting go in RELEASE switches to REFRESHING and calls the listener; showState then
 * draws the header for that settled state.
 */
package com.gardarex;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表：第0行是刷新提示头，列表在顶端时下拉超过提示头的高度再松开，调用OnRefreshListener。
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private View head;
	private TextView tips, lastUpdated;
	private View progressBar;
	private int headHeight;
	private int state = DONE;
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = LayoutInflater.from(context).inflate(R.layout.head, null);
		tips = (TextView) head.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) head.findViewById(R.id.head_lastUpdatedTextView);
		progressBar = head.findViewById(R.id.head_progressBar);
		// Measuring with 0, 0 gives the header's natural height before layout, and that height is
		// the pull threshold.
		head.measure(0, 0);
		headHeight = head.getMeasuredHeight();
		head.setPadding(0, -headHeight, 0, 0);
		// Added as not selectable, so tapping the header gives no item click.
		addHeaderView(head, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Leaving REFRESHING here is what lets pull gestures be tracked again; until then touches go
	 * straight to ListView.
	 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdated.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		showState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null && state != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// -1 means no drag anchor, so a press below the top row starts no pull.
				startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// If the list reaches the top during a drag, the anchor is set there and the pull
				// counts from that point.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = event.getY();
				}
				if (startY >= 0) {
					// Halved, so the header moves at half the finger's speed; with a 100px header,
					// a 150px drag gives 75, which is PULL, and a 250px drag gives 125, which is
					// RELEASE.
					float pulled = (event.getY() - startY) / 2;
					state = pulled <= 0 ? DONE : pulled < headHeight ? PULL : RELEASE;
					// A negative pull is clamped to 0, so the header stays fully hidden rather
					// than moving further up.
					head.setPadding(0, (int) Math.max(pulled, 0) - headHeight, 0, 0);
					tips.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			// Cancel is handled like a lift, so an interrupted gesture also ends the pull.
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE) {
					state = REFRESHING;
					refreshListener.onRefresh();
				} else {
					state = DONE;
				}
				showState();
				break;
			}
		}
		// Every event also reaches ListView, so normal scrolling goes on during a pull.
		return super.onTouchEvent(event);
	}

	private void showState() {
		head.setPadding(0, state == REFRESHING ? 0 : -headHeight, 0, 0);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tips.setText(state == REFRESHING ? "正在刷新..." : "下拉刷新");
	}
}
