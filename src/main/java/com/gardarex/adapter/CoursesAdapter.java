/*
 * Binds a list of CourseEntity objects to list rows, reusing row views through a ViewHolder kept
 * in each view's tag. getView fills in the title, an optional mark icon chosen by getAltMarkResID
 * and the teacher name. It then switches between an info area with a pop icon and a plain padding
 * area, based on isShowMore. A single PopupWindow is built in the constructor and shared by every
 * row. Tapping a row's pop icon sends that icon's screen position and the row index to showPop,
 * which shows the popup and rebinds its buttons to that row.
 */
package com.gardarex.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.R;
import com.gardarex.base.Constants;
import com.gardarex.bean.CourseEntity;

import java.util.ArrayList;

/**
 * 课程列表adapter
 */
public class CoursesAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount treats a null list as zero rows.
	 */
	private ArrayList<CourseEntity> courseList;
	LayoutInflater inflater = null;

	private PopupWindow popupWindow;
	private ImageView btn_pop_close;
	private TextView btn_pop_favor;
	public boolean isfirst = true;
	Activity activity;

	public CoursesAdapter(Activity activity, ArrayList<CourseEntity> courseList) {
		this.activity = activity;
		this.courseList = courseList;
		this.inflater = LayoutInflater.from(activity);
		// Must run after the inflater is set, because initPopWindow inflates the popup layout with
		// it.
		initPopWindow();
	}

	@Override
	public int getCount() {
		return courseList == null ? 0 : courseList.size();
	}

	@Override
	public CourseEntity getItem(int position) {
		// Returns null for a null or empty list; for a non-empty list, an out-of-range position
		// throws from ArrayList.get.
		if (courseList != null && courseList.size() != 0) {
			return courseList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an id follows the position, not the course.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		View view = convertView;
		// Rows are inflated only when no recycled view is given; otherwise the holder comes from
		// the tag, which is why every new row calls setTag here.
		if (view == null) {
			view = inflater.inflate(R.layout.list_course_item, null);
			mHolder = new ViewHolder();
			mHolder.item_layout = (LinearLayout) view
					.findViewById(R.id.course_layout);
			mHolder.info_layout = (LinearLayout) view
					.findViewById(R.id.info_layout);
			mHolder.padding_layout = (LinearLayout) view
					.findViewById(R.id.padding_layout);
			mHolder.item_title = (TextView) view.findViewById(R.id.item_title);
			mHolder.item_teacher = (TextView) view.findViewById(R.id.item_source);
			mHolder.list_item_local = (TextView) view.findViewById(R.id.list_item_local);
			mHolder.publish_time = (TextView) view.findViewById(R.id.publish_time);
			mHolder.alt_mark = (ImageView) view.findViewById(R.id.alt_mark);
			mHolder.right_image = (ImageView) view.findViewById(R.id.right_image);
			mHolder.popicon = (ImageView) view.findViewById(R.id.popicon);
			mHolder.right_padding_view = view.findViewById(R.id.right_padding_view);
			mHolder.divider_view = view.findViewById(R.id.item_divider);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		CourseEntity course = getItem(position);
		mHolder.item_title.setText(course.getCourseTitle());
		mHolder.divider_view.setVisibility(View.GONE);
		// Recycled rows keep the state of the row they last showed, so each branch below sets
		// visibility both ways.
		int markResID = getAltMarkResID(course.getMark());
		// getAltMarkResID returns -1 for unknown marks
		if (markResID != -1) {
			mHolder.alt_mark.setVisibility(View.VISIBLE);
			mHolder.alt_mark.setImageResource(markResID);
		} else {
			mHolder.alt_mark.setVisibility(View.GONE);
		}
		// The teacher name goes into list_item_local; item_teacher stays hidden for every row.
		mHolder.item_teacher.setVisibility(View.GONE);	 
		if (!TextUtils.isEmpty(course.getTeacherName())) {
			mHolder.list_item_local.setVisibility(View.VISIBLE);
			mHolder.list_item_local.setText(course.getTeacherName());
		} else {
			mHolder.list_item_local.setVisibility(View.GONE);
		}
		
		// When true, info_layout, popicon, the "more" label and right_padding_view show and
		// padding_layout hides; when false, all five flip.
		if (course.isShowMore()) {
			mHolder.info_layout.setVisibility(View.VISIBLE);
			mHolder.popicon.setVisibility(View.VISIBLE);
			mHolder.publish_time.setVisibility(View.VISIBLE);
			mHolder.right_padding_view.setVisibility(View.VISIBLE);
			// A fresh listener is made on each bind, so a recycled icon opens the popup for its
			// current position.
			mHolder.popicon.setOnClickListener(new popAction(position));
			mHolder.publish_time.setText("more");
			mHolder.padding_layout.setVisibility(View.GONE);
		}else{
			mHolder.info_layout.setVisibility(View.GONE);
			mHolder.padding_layout.setVisibility(View.VISIBLE);
			mHolder.popicon.setVisibility(View.GONE);
			mHolder.publish_time.setVisibility(View.GONE);
			mHolder.right_padding_view.setVisibility(View.GONE);
		}
		
		
		
		return view;
	}

	static class ViewHolder {
		LinearLayout item_layout;
		LinearLayout info_layout;
		LinearLayout padding_layout;
		TextView list_item_local;
		TextView item_title;
		TextView item_teacher;
		ImageView alt_mark;
		ImageView hot_mark;
		ImageView right_image;
		ImageView popicon;
		View right_padding_view;
		TextView publish_time;
		View divider_view;
	}

	/**
	 * 弹出收藏移除
	 */

	public class popAction implements OnClickListener {

		/**
		 * Fixed when the row is bound.
		 */
		int position;

		public popAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int[] location = new int[2];
			// Fills the icon's top-left corner in screen coordinates; with NO_GRAVITY in
			// showAtLocation, the popup's top-left lands on that point.
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(v, x, y, this.position);
		}
	}

	private void initPopWindow() {
		// Inflated once; the same popup and buttons serve every row.
		View popView = inflater.inflate(R.layout.list_course_pop, null);
		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);
		btn_pop_favor = (TextView) popView.findViewById(R.id.tv_pop_favor);
	}

	public void showPop(View parent, int x, int y, int postion) {
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		// These flags are set after the popup is shown, so update() applies them to the window
		// already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.isShowing();

		// Both listeners are replaced on each call, so the buttons act on the row that opened the
		// popup most recently.
		btn_pop_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Copied into a final local so the anonymous listener can capture it.
		final int click_pos = postion;
		btn_pop_favor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The title is looked up in courseList at tap time, using the index saved when the
				// popup opened.
				Toast.makeText(activity,
						"点击" + courseList.get(click_pos).getCourseTitle(),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 根据mark获取图标ResID
	public int getAltMarkResID(int mark) {
		// Stays -1 for any mark outside the five cases; getView then hides the icon.
		int resID = -1;

		// Case labels must be compile-time constants, so these Constants fields are constant ints.
		switch (mark) {
		case Constants.mark_recom:
			resID = R.drawable.ic_mark_recommend;
			break;
		case Constants.mark_hot:
			resID = R.drawable.ic_mark_hot;
			break;
		case Constants.mark_frist:
			resID = R.drawable.ic_mark_first;
			break;
		case Constants.mark_exclusive:
			resID = R.drawable.ic_mark_exclusive;
			break;
		case Constants.mark_favor:
			resID = R.drawable.ic_mark_favor;
			break;
		}

		return resID;
	}

}
