/*
 * Hosts two download lists, in-progress and finished, as child activities of an ActivityGroup, and
 * shows their decor views as the two pages of a DownLoadViewPager. initView wires the title bar
 * and reads login values from the "userInfo" preferences. Init then starts the children under the
 * ids "0" and "1", which must equal their page indices, because the tab listener and the edit
 * toggle find the current child by select_index converted to a string. Tab clicks and page swipes
 * both update select_index and the red/gray tab highlighting, and the edit button sends
 * edit_status to the current child through IDownLoadManager. A loading dialog is shown at the
 * start of Init and dismissed at its end.
 */
package com.gardarex.course;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.view.DownLoadViewPager;

import java.util.ArrayList;

public class DownLoadActivity extends ActivityGroup {

	private LinearLayout tab_down_incomplete;//未完成
	private LinearLayout tab_down_finish;//已完成
	TextView item_textview;//标签
	TextView title;//标题
	TextView right_text;//编辑
	private TextView back;
	private SharedPreferences sp;
	/**
	 * Shared between the title-bar button and the tab listener; a tab click sets it back to false
	 * and resets the label, so a page chosen by tab starts outside edit mode.
	 */
	private boolean edit_status;
	private Dialog mDialog;
	private View[] lineViews;	
	private LinearLayout[] tabViews;
	private TextView[] textViews;
	private View v_down_incomplete;
	private View v_down_finish;
	private TextView tv_down_incomplete;
	private TextView tv_down_finish;

	private ArrayList<View> subViews;
	private DownLoadViewPager mViewPager;
	/**
	 * Index of the visible page: 0 for the incomplete list, 1 for the finished one. As a string it
	 * is also the local activity id passed to getActivity.
	 */
	private int select_index=0;
	private String userid;
	private int is_logon;

	private void initView(){
		back = (TextView)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		title.setText("我的下载");
		right_text = (TextView)findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("编辑");
		edit_status = false;
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		is_logon = sp.getInt("IS_ONLINE",0);
		userid = sp.getString("USER_ID", null);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DownLoadActivity.this.finish();
			}
		});

		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				edit_status = !edit_status;
				// The child registered under this id is cast to IDownLoadManager, so each activity
				// started in Init has to implement that interface or this cast throws.
				IDownLoadManager Idownload = (IDownLoadManager) getLocalActivityManager().getActivity(select_index+"");
				Idownload.Edit(edit_status);
				// The label reads "完成" (done) while editing and "编辑" (edit) otherwise.
				if(edit_status){
					right_text.setText("完成");
				}else{
					right_text.setText("编辑");
				}
			}
		});
	}

	private void Init()
	{
		// The dialog must be created here because mDialog is dismissed on the last line of this
		// method.
		showRoundProcessDialog(this, R.layout.loading_process_dialog_anim5);  
		mViewPager = (DownLoadViewPager)findViewById(R.id.viewpager_content);	
		subViews = new ArrayList<View>();


		/**
		 * 未完成
		 */
		Intent unfinishedIntent = new Intent(this, UserDownActivity.class);
		unfinishedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// "0" is the local activity id, and the decor view of the started window becomes page 0
		// (incomplete downloads).
		subViews.add(getLocalActivityManager().startActivity("0", unfinishedIntent).getDecorView());



		/**
		 * 已完成
		 */
		Intent recordIntent = new Intent(this, DownLoadFinishActivity.class);
		recordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Likewise id "1" becomes page 1 (finished downloads); the order of these adds fixes the
		// page order.
		subViews.add(getLocalActivityManager().startActivity("1", recordIntent).getDecorView());



		tabViews = new LinearLayout[2];
		tab_down_finish = (LinearLayout) findViewById(R.id.tab_down_finish);
		// Each instance is bound to one tab index; a tab's LinearLayout and its TextView each get
		// an instance with the same index, so touching either one switches to that page.
		class MyOnClickListener implements View.OnClickListener{
			private int index=0;
			public MyOnClickListener(int i)
			{index = i; }
			public void onClick(View v)
			{
				// Colours the chosen tab red with a visible underline and every other tab gray
				// with its underline GONE; for index 1, textViews[1] ends red and textViews[0]
				// gray.
				for(int i=0;i<textViews.length;i++){						
					textViews[index].setTextColor(Color.RED);
					lineViews[index].setVisibility(View.VISIBLE);
					select_index = index;
					if(index!=i){							
						lineViews[i].setVisibility(View.GONE);
						textViews[i].setTextColor(Color.GRAY);							
					}		
				}
			// Unlike a swipe, a tab click also refreshes the chosen child and resets the edit
			// label and state before moving the pager.
			IDownLoadManager Idownload = (IDownLoadManager) getLocalActivityManager().getActivity(index+"");
			Idownload.Refresh();
			right_text.setText("编辑");
			edit_status = false;
				mViewPager.setCurrentItem(index);		
			}

		}
		tab_down_finish.setOnClickListener(new MyOnClickListener(1));
		tab_down_incomplete = (LinearLayout) findViewById(R.id.tab_down_incomplete);
		tab_down_incomplete.setOnClickListener(new MyOnClickListener(0));				
		tabViews[0] = tab_down_incomplete;
		tabViews[1] = tab_down_finish;


		lineViews = new View[2];
		v_down_incomplete = findViewById(R.id.v_down_incomplete);
		v_down_finish = findViewById(R.id.v_down_finish);

		lineViews[0] = v_down_incomplete;
		lineViews[1] = v_down_finish;
		// The starting state matches page 0; later switches hide an underline with GONE rather
		// than INVISIBLE.
		v_down_incomplete.setVisibility(View.VISIBLE);
		v_down_finish.setVisibility(View.INVISIBLE);



		textViews = new TextView[2];
		tv_down_incomplete = (TextView) findViewById(R.id.tv_down_incomplete);
		tv_down_incomplete.setOnClickListener(new MyOnClickListener(0));
		tv_down_finish = (TextView) findViewById(R.id.tv_down_finish);
		tv_down_finish.setOnClickListener(new MyOnClickListener(1));
		textViews[0] = tv_down_incomplete;
		textViews[1] = tv_down_finish;

		tv_down_incomplete.setTextColor(Color.RED);
		tv_down_finish.setTextColor(Color.GRAY);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			// A swipe updates only select_index and the tab styling; it does not call Refresh or
			// reset edit_status, so the edit button keeps its label.
			public void onPageSelected(int position){
				select_index = position;
				for(int i=0;i<textViews.length;i++){						
					textViews[position].setTextColor(Color.RED);
					lineViews[position].setVisibility(View.VISIBLE);						
					if(position!=i){							
						lineViews[i].setVisibility(View.GONE);
						textViews[i].setTextColor(Color.GRAY);							
					}		
				}
			}
			public void onPageScrollStateChanged(int status){}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
		});

		// Serves the fixed subViews list: instantiateItem adds the prebuilt page and returns the
		// view itself as its key, which isViewFromObject then matches by identity.
		PagerAdapter mPagerAdapter = new PagerAdapter()
		{
			public boolean isViewFromObject(View view, Object object)
			{return view == object;}

			public int getCount()
			{return subViews.size();}

			public void destroyItem(View container, int position, Object object)
			{ ((ViewPager) container).removeView(subViews.get(position)); }

			public CharSequence getPageTitle(int position){ return null; }

			public Object instantiateItem(View container, int position)
			{
				((ViewPager) container).addView(subViews.get(position));
				return subViews.get(position);
			}
			public void finishUpdate(View container){}

			public void restoreState(Parcelable state, ClassLoader loader){}

			public Parcelable saveState(){	return null; }

			public void startUpdate(View container){}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager treat each page as changed on
				// notifyDataSetChanged, so pages are removed and added again instead of kept.
				return POSITION_NONE;
			}
		};
		//添加适配器，显示View
		mViewPager.setAdapter(mPagerAdapter);
		mDialog.dismiss();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_download);
		// initView must come before Init, because the tab listeners created in Init write to
		// right_text, which initView looks up.
		initView();
		ExitApplication.getInstance().addActivity(this);
		Init();
	}

	/**
	 * Creates an empty AlertDialog and gives it the given layout once shown, so the layout
	 * replaces the alert's own content.
	 */
	public void showRoundProcessDialog(Context mContext, int layout)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		mDialog = builder.create();
		mDialog.show();
		mDialog.setContentView(layout);
	}
}
