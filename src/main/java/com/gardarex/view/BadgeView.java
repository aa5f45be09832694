/*
 * Badge placed over another view by changing the view tree at construction: the target is removed
 * from its parent, wrapped together with the badge in a new FrameLayout, and the frame goes back
 * at the same index with the target's layout params. The badge starts GONE and show makes it
 * visible.
 */
package com.gardarex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标控件(如购物车图标)一角的数字，show() 之前不显示。
 */
public class BadgeView extends TextView {

	/** 位置即角标在目标上的 gravity */
	public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

	/** 目标在原处换成一个 FrameLayout，里面是目标和角标 */
	public BadgeView(Context context, View target) {
		super(context);
		// The target must already sit inside a ViewGroup; a detached target makes the cast or
		// indexOfChild fail.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		// Saved before removal so the wrapper takes the target's place with the same size rules.
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		container.addView(target);
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		parent.addView(container, index, params);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int position) {
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = position;
		requestLayout();
	}

	/**
	 * Nothing here hides the badge again; setVisibility(View.GONE) does that.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
	}
}
