/*
 * Hosts two statistics screens as swipeable pages under a fixed title and back button. Each child
 * activity is started through the LocalActivityManager, and its decor view is kept in subViews.
 * The PagerAdapter only attaches and detaches those prebuilt views. Two tab headers switch pages
 * on click, and both the click handler and the page-change listener recolor the tab labels: white
 * for the selected one, green for the rest. Position 0 or 1 means the same page in subViews,
 * textViews1, the tabs and the child ids.
 */
package com.gardarex.medical.analyse;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;

import java.util.ArrayList;

public class analyse extends ActivityGroup {
	private LinearLayout frist, second;
	private TextView frist1, second1;
	private ArrayList<View> subViews;
	private LinearLayout[] textViews;
	private TextView[] textViews1;
	private ViewPager mViewPager;
	TextView biaoti;
	Button back;
	/**
	 * The children are started once here, so their views live for as long as this group does
	 * instead of being rebuilt for each page.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analyse);
		ExitApplication.getInstance().addActivity(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager2);
		biaoti=(TextView) findViewById(R.id.biaoti);	
		back = (Button) findViewById(R.id.back);
		biaoti.setText("统计分析");
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		// 将要分页显示的View装入数组中
		subViews = new ArrayList<View>();
		// 关联Activity
		subViews.add(getLocalActivityManager().startActivity("0",
				new Intent(this, Oneanalyse.class)).getDecorView());
		// Page order follows insertion order: Oneanalyse is page 0 and Twoanalyse is page 1.
		subViews.add(getLocalActivityManager().startActivity("1",
				new Intent(this, Twoanalyse.class)).getDecorView());
		// 设置标题
		textViews = new LinearLayout[2];
		frist = (LinearLayout) findViewById(R.id.frist);
		frist.setOnClickListener(new MyOnClickListener(0));
		second = (LinearLayout) findViewById(R.id.second);
		second.setOnClickListener(new MyOnClickListener(1));
		textViews[0] = frist;
		textViews[1] = second;
		textViews1 = new TextView[2];
		frist1 = (TextView) findViewById(R.id.frist1);
		second1 = (TextView) findViewById(R.id.second1);
		textViews1[0] = frist1;
		textViews1[1] = second1;
		// 初始化颜色
		frist1.setTextColor(Color.WHITE);
		second1.setTextColor(Color.parseColor("#457C00"));
		// 回调页面改变事件
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				// On every pass the selected label is set white and any other index green, so
				// after the loop exactly one label is white.
				for (int i = 0; i < textViews1.length; i++) {
					// 选中后颜色改变
					textViews1[position].setTextColor(Color.WHITE);
					if (position != i) {
						textViews1[i]
								.setTextColor(Color.parseColor("#457C00"));
					}
				}
			}
		});

		// 内部适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the view itself as the page key, so an identity
				// comparison is enough.
				return arg0 == arg1;
			}
			@Override
			public int getCount() {
				return subViews.size();
			}
			// Removing a page only detaches its view. The view stays in subViews, and
			// instantiateItem adds it back when the page scrolls into range again.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(subViews.get(position));
			}
			@Override
			public CharSequence getPageTitle(int position) {
				return null;
			}
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(subViews.get(position));
				return subViews.get(position);
			}
			@Override
			public void finishUpdate(View container) {
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {

			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {
			}
		}; 
		// 绑定适配器
		mViewPager.setAdapter(mPagerAdapter);
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
	}
		/**
		 * Click handler tied to a fixed page index. It recolors the labels the same way
		 * onPageSelected does, then moves the pager, which also fires onPageSelected when the page
		 * actually changes.
		 */
		public class MyOnClickListener implements OnClickListener {
			private int index = 0;

			public MyOnClickListener(int position) {
				index = position;
			}

			public void onClick(View v) {
				for (int i = 0; i < textViews1.length; i++) {
					textViews1[index].setTextColor(Color.WHITE);
					if (index != i) {
						textViews1[i].setTextColor(Color.parseColor("#457C00"));
					}
				}
				mViewPager.setCurrentItem(index);
			}
		}
	}
