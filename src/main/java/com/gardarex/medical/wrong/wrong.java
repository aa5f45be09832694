/*
 * Hosts three list activities as pages of a ViewPager inside an ActivityGroup: each list is
 * started through the LocalActivityManager and its window's decor view becomes a page. Tabs and
 * swipes stay in step, since a tab click sets the pager item and the page-change listener
 * recolours the tab labels. Subclasses change the layout, the title and the three list classes
 * through layout(), name() and lists(), as collect does; their layout must contain the same view
 * ids.
 */
package com.gardarex.medical.wrong;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;

/**
 * 我的错题：按类型、科目、题型三个列表，标签切换或左右滑动。
 */
public class wrong extends ActivityGroup {
	private ViewPager mViewPager;
	private TextView[] tabs;
	private View[] pages;

	/**
	 * Called once in onCreate, before any view lookup, so an override decides which layout the ids
	 * are found in.
	 */
	protected int layout() {
		return R.layout.wrong;
	}

	protected String name() {
		return "我的错题";
	}

	/**
	 * Must return at least three classes, one per tab id; fewer throws
	 * ArrayIndexOutOfBoundsException in the loop below.
	 */
	protected Class<?>[] lists() {
		return new Class<?>[] { OneExerciseListAct1.class, TwoExerciseListAct1.class, ThreeExerciseListAct1.class };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		ExitApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.biaoti)).setText(name());
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.viewpager1);
		// frist1, second1 and third1 are the labels that change colour; frist, second and third
		// below are the clickable tabs.
		tabs = new TextView[] { (TextView) findViewById(R.id.frist1), (TextView) findViewById(R.id.second1),
				(TextView) findViewById(R.id.third1) };
		int[] tabIds = { R.id.frist, R.id.second, R.id.third };
		pages = new View[tabIds.length];
		for (int i = 0; i < tabIds.length; i++) {
			// The index string is the activity id; each page view is built once here and reused by
			// the adapter.
			pages[i] = getLocalActivityManager().startActivity(String.valueOf(i),
					new Intent(this, lists()[i])).getDecorView();
			// Copied into a final local so each listener captures its own index.
			final int index = i;
			findViewById(tabIds[i]).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page objects are the views themselves, so identity comparison is enough.
				return view == object;
			}

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pages[position]);
			}
		});
		// onPageSelected does not fire for the initial page, so the tabs are coloured here.
		select(0);
	}

	// 选中的标签为白色，其余为绿色
	private void select(int position) {
		// A position outside 0 to 2 leaves every tab green.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == position ? Color.WHITE : Color.parseColor("#457C00"));
		}
	}
}
