/*
 * Builds an order screen titled "我的订单" with three header tabs above a ViewPager. shua shows a
 * loading dialog, wires each tab's container and label to a listener that highlights that tab and
 * moves the pager, and adds a page-change listener that highlights the matching tab when the user
 * swipes. The pager's adapter serves pages from subViews, which starts empty here. The dialog is
 * then dismissed and the back button closes the activity.
 */
package com.gardarex.order;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;

import java.util.ArrayList;

public class order extends ActivityGroup{
	
//控件定义
	private ViewPager mViewPager; 
	private  ArrayList<View> subViews;
	private LinearLayout frist3,second3,third3;
	private LinearLayout tabViews[];
	private TextView frist,second,third;
	private TextView textViews[];
	TextView biaoti;Button back;
	private Dialog mDialog;
	public static String nameid = "";
	String id="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		ExitApplication.getInstance().addActivity(this);
		
		biaoti=(TextView) findViewById(R.id.biaoti);
		
		back=(Button)findViewById(R.id.back);
	
		biaoti.setText("我的订单");
		
		shua();

}
	private void shua() {
		// This must run before the end of shua, which calls dismiss on the mDialog field set here.
		showRoundProcessDialog(this,R.layout.loading_process_dialog_anim5);
		mViewPager = (ViewPager) findViewById(R.id.viewpager11);
		subViews = new  ArrayList<View>();	
        tabViews = new LinearLayout[3]; //头部的数组
		//点击事件
        frist3=(LinearLayout)findViewById(R.id.frist3);
        // index is fixed when the listener is built. A click turns that tab's label white and the
        // other labels green (0xff457c00), then moves the pager to that page.
        class MyOnClickListener implements View.OnClickListener {  //监听给头部点击事件
	   		 private int index=0;
	   		 public  MyOnClickListener(int i) {
	   		   index=i;
	   		 } 
	   		 public void onClick(View v) {
	   		 // textViews is filled only after the listeners are attached, which is fine because it
	   		 // is read only when a click happens.
	   		 for(int i=0;i<textViews.length;i++)
	 		 {
	 			 textViews[index].setTextColor(Color.WHITE);
	 			 if (index!=i)
	 				textViews[i].setTextColor(0xff457c00);	 
	 		 } 
	 		 mViewPager.setCurrentItem(index); //让下面的viewpager显示第几项
	 		 }
   	}
        // Each tab's container and its label get listeners for the same index, so tapping either
        // one selects the tab.
        frist3.setOnClickListener(new MyOnClickListener(0));
        second3=(LinearLayout)findViewById(R.id.second3);
        second3.setOnClickListener(new MyOnClickListener(1));
        third3=(LinearLayout)findViewById(R.id.third3);    
        third3.setOnClickListener(new MyOnClickListener(2));
        tabViews[0]=frist3;
        tabViews[1]=second3;	
        tabViews[2] = third3;
		textViews=new TextView[3];
		frist=(TextView)findViewById(R.id.frist1);
		frist.setOnClickListener(new MyOnClickListener(0));    //显示第一项
	    second=(TextView)findViewById(R.id.second1);
	    second.setOnClickListener(new MyOnClickListener(1));  //显示第二项
	     third=(TextView)findViewById(R.id.third1);  
	     third.setOnClickListener(new MyOnClickListener(2));
	     textViews[0]=frist;  
	     textViews[1]=second;
	     textViews[2] = third;
	     // The starting colors match page 0, the page the pager shows first.
	     frist.setTextColor(Color.WHITE);	  //默认显示第一项
	       second.setTextColor(0xff457c00);	 
	       third.setTextColor(0xff457c00);	
	     mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {	//页面改变的事件
			 // Uses the same coloring as the click listener, so the header also follows swipes.
			 public void onPageSelected(int position) {
				 for(int i = 0; i < textViews.length; i++)
				 {
					 textViews[position].setTextColor(Color.WHITE); 
					 if (position!=i)														
						 textViews[i].setTextColor(0xff457c00);	 
				 }  				
			 }			
			 public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			 
			 }			
			 public void onPageScrollStateChanged(int state) {			 
			 }		
		 });     
	      /**
		       * viewpage适配器，需要自己写
		       */
		      
      PagerAdapter mPagerAdapter = new PagerAdapter() 
      {
          @Override
          public boolean isViewFromObject(View view, Object object) 
          {
              // Each page's key object is its view itself, as returned by instantiateItem.
              return view == object;
          }

		@Override
		public int getCount() {
			// 重写的方法
			return subViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) { 
			// 重写的方法
			 ((ViewPager) container).removeView(subViews.get(position)); 
		} 
		public CharSequence getPageTitle(int position) {
			// 重写的方法
			return null;
		} 
		// Adds the view at this position to the pager and returns it as its key; destroyItem
		// removes the same view again by position.
		public Object instantiateItem(View container, int position) {
			// 重写的方法
			  ((ViewPager)container).addView(subViews.get(position));  
			  return subViews.get(position);
		} 
		@Override
		public void finishUpdate(View container) { 
			// 重写的方法
		} 
			

		public void restoreState(Parcelable state, ClassLoader loader) {
			// 重写的方法
		} 

		public Parcelable saveState() {
			// 重写的方法
			return null;
		} 

		public void startUpdate(View container) { 
			// 重写的方法

		}
		/**
		   * 始终返回 POSITION_NONE，数据变化时所有页面都会重建
		   */
		  @Override
		  public int getItemPosition(Object object) {
		   return POSITION_NONE;
		  }
		  };
	// The dialog is dismissed in the same call that showed it, right after the adapter is set.
	mViewPager.setAdapter(mPagerAdapter);//绑定适配器

	//关闭加载提示	
	mDialog.dismiss();
	back.setOnClickListener(new android.view.View.OnClickListener() {//点击返回
		
		public void onClick(final View v) {
			
			finish();										
		}									
	});															
}
	//加载对话框
	 public void showRoundProcessDialog(Context mContext,int layout){
		// setContentView comes after show(), because AlertDialog installs its own layout when
		// first shown and would replace a layout set earlier.
		mDialog=new AlertDialog.Builder(mContext).create();
		mDialog.show();
		mDialog.setContentView(layout);	
		
}	
	
}
