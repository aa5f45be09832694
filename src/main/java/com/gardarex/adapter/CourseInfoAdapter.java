/*
 * Binds a list of CourseEntity items to course rows and groups consecutive items that share a
 * section name. The constructor scans the list once and records each group's name and first
 * position; the SectionIndexer methods, the header-state logic for HeadListView and getView all
 * rely on those two parallel lists. While the list scrolls, onScroll asks HeadListView to redraw
 * its pinned header, and HeadListView calls back into getHeaderState and configureHeader. Each
 * row's "more" icon opens a single shared popup, whose two actions start either the veldeLin
 * verification activity or its download activity by class name.
 */
package com.gardarex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ConectURL;
import com.gardarex.JsxlApplication;
import com.gardarex.R;
import com.gardarex.base.Constants;
import com.gardarex.bean.CourseEntity;
import com.gardarex.view.HeadListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 专业课程列表的适配器
 */
public class CourseInfoAdapter extends BaseAdapter
        implements SectionIndexer, HeadListView.HeaderAdapter, android.widget.AbsListView.OnScrollListener {

    LayoutInflater inflater = null;
    public boolean isfirst = true;

    /**
     * The adapter keeps this list as given. Groups are computed only in the constructor, so later
     * changes to the list leave mSections and mPositions stale.
     */
    private ArrayList<CourseEntity> courseList;
    Activity activity;
    // 分组
    private List<String> mSections;
    /**
     * Holds the first position of each entry in mSections, in the same order. It is strictly
     * ascending, which getSectionForPosition's binary search requires.
     */
    private List<Integer> mPositions;

    public CourseInfoAdapter(Activity activity, ArrayList<CourseEntity> courseList) {
        super();
        this.activity = activity;
        this.courseList = courseList;
        inflater = LayoutInflater.from(activity);
        // initPopWindow uses the inflater, so the inflater must be assigned first.
        initPopWindow();
        // 初始化分组信息,分组
        initDateHead();
    }

    // 初始化分组信息: 每个新分组的名称及其第一项的位置
    private void initDateHead() {
        // Only adjacent items are compared. For the sections A, A, B, B, B, C this yields
        // mSections [A, B, C] and mPositions [0, 2, 5]. If the list were A, B, A, A would appear
        // twice. TextUtils.equals treats two null sections as equal.
        mSections = new ArrayList<String>();
        mPositions = new ArrayList<Integer>();
        for (int i = 0; i < courseList.size(); i++) {
            if (i == 0) {
                mSections.add(courseList.get(i).getSection());
                mPositions.add(i);
                continue;
            }
            if (i != courseList.size()) {
                if (!TextUtils.equals(courseList.get(i).getSection(), courseList.get(i-1).getSection())) {
                    mSections.add(courseList.get(i).getSection());
                    mPositions.add(i);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return courseList == null ? 0 : courseList.size();
    } 
    /**
     * 获取指定位置的元素
     */
    @Override
    public CourseEntity getItem(int position) {
        // Returns null only when the list is null or empty; an out-of-range position on a
        // non-empty list throws from ArrayList.get.
        return courseList != null && courseList.size() != 0 ? courseList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Rows are recycled. Every visibility and text that varies per item must therefore be set
        // on every bind, or a reused row keeps the previous item's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_course_item, null);
            mHolder = new ViewHolder();
            //右边内容的整体布局
            mHolder.item_layout = (LinearLayout)convertView.findViewById(R.id.course_layout);
            mHolder.info_layout = (LinearLayout)convertView.findViewById(R.id.info_layout);
            mHolder.padding_layout = (LinearLayout)convertView.findViewById(R.id.padding_layout);
            //课程的标题
            mHolder.item_title = (TextView)convertView.findViewById(R.id.item_title);
            mHolder.item_teacher = (TextView)convertView.findViewById(R.id.item_source);
            mHolder.list_item_local = (TextView)convertView.findViewById(R.id.list_item_local);
            mHolder.publish_time = (TextView)convertView.findViewById(R.id.publish_time);
            mHolder.alt_mark = (ImageView)convertView.findViewById(R.id.alt_mark);
            mHolder.right_image = (ImageView)convertView.findViewById(R.id.right_image);
            //最右边“更多”命令按钮
            mHolder.popicon = (ImageView)convertView.findViewById(R.id.popicon);
            mHolder.right_padding_view = convertView.findViewById(R.id.right_padding_view);
            //大分类显示
            mHolder.layout_list_section = (LinearLayout)convertView.findViewById(R.id.layout_list_section);
            mHolder.layout_list_section.setVisibility(View.GONE);	// 默认先不显示大分类
            mHolder.section_text = (TextView)convertView.findViewById(R.id.section_text);
            mHolder.section_day = (TextView)convertView.findViewById(R.id.section_day);
            //存储页面布局中的组件
            convertView.setTag(mHolder);
        } else {
        	//获取布局中的所有组件
            mHolder = (ViewHolder)convertView.getTag();
        }
		// ListView calls getView only for positions below getCount, so course is non-null here.
		final CourseEntity course = getItem(position);//获取指定位置的元素
		
		mHolder.item_title.setText(course.getCourseTitle());//课程的标题
		//更多 按钮,默认都是显示在item的最右边的
		mHolder.popicon.setVisibility(View.VISIBLE);
		// Default text for the label. The show-more branch below replaces it with "更多", and the
		// else branch hides the label.
		mHolder.publish_time.setText("more");
		mHolder.right_padding_view.setVisibility(View.VISIBLE);
		//推荐，热门，独家等图标展示
        int altid = getAltMarkResID(course.getMark());
        if (altid != -1) {
            mHolder.alt_mark.setVisibility(View.VISIBLE);
            mHolder.alt_mark.setImageResource(altid);
        } else {
            mHolder.alt_mark.setVisibility(View.GONE);
        }
        
		// 显示老师姓名
        if (!TextUtils.isEmpty(course.getTeacherName())) {
            mHolder.item_teacher.setText("类别");
            mHolder.list_item_local.setVisibility(View.VISIBLE);
            mHolder.list_item_local.setText(course.getTeacherName());
		} else {

			mHolder.list_item_local.setVisibility(View.GONE);
		}

		// 每个分组的第一项显示分组标题
		final int section = getSectionForPosition(position);
		if (getPositionForSection(section) == position && course.getSection() != null) {
            if (!course.getSection().equals("")) {
                mHolder.layout_list_section.setVisibility(View.VISIBLE);
                mHolder.section_text.setText(mSections.get(section));
                mHolder.section_day.setText("推荐");
            } else {
                mHolder.layout_list_section.setVisibility(View.GONE);
            }
        } else {
            mHolder.layout_list_section.setVisibility(View.GONE);
        }

		// When the item has a non-empty snapshot id, "已下载" overwrites the teacher name set above
		// in list_item_local.
		if (course.isShowMore()) {
	        if (course.getSnapshot_id() != null && !course.getSnapshot_id().equals("")) {
	            mHolder.list_item_local.setVisibility(View.VISIBLE);
	            mHolder.list_item_local.setText("已下载");
	        }
			mHolder.info_layout.setVisibility(View.VISIBLE);
			mHolder.popicon.setVisibility(View.VISIBLE);
			mHolder.publish_time.setVisibility(View.VISIBLE);
			mHolder.right_padding_view.setVisibility(View.VISIBLE);
			// A new listener is created on each bind so that it captures this row's current
			// position, because the row view may have been recycled from another position.
			mHolder.popicon.setOnClickListener(new popAction(position));
			mHolder.publish_time.setText("更多");
			mHolder.padding_layout.setVisibility(View.GONE);
		} else {
			// Collapsed rows hide the info area and the "more" controls and show the padding
			// layout in their place.
			mHolder.info_layout.setVisibility(View.GONE);
			mHolder.padding_layout.setVisibility(View.VISIBLE);
			mHolder.popicon.setVisibility(View.GONE);
			mHolder.publish_time.setVisibility(View.GONE);
			mHolder.right_padding_view.setVisibility(View.GONE);
		}
		return convertView;
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Only a HeadListView can pin a header; any other AbsListView is ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //listView中的item滚动时，更新悬停的分组标题
        if (view instanceof HeadListView)
            ((HeadListView)view).configureHeaderView(firstVisibleItem);
    }

    // 0: 不显示标题, 1: 显示标题, 2: 标题被下一分组推上去
    @Override
    public int getHeaderState(int position) {
        // Returns 2 on the last row before the next group starts, which tells the header to move
        // up. With mPositions [0, 2, 5], position 4 is in section 1, whose next section starts at
        // 5, so the result is 2; position 3 gives 1. In the last group the next section is -1, so
        // every row there gives 1. Positions out of range give 0.
        if (position >= 0 && position < getCount()) {
            final int section = getSectionForPosition(position);
            final int nextSectionPosition = getPositionForSection(section + 1);
            if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public void configureHeader(View header, int position, int alpha) {
        final int section = getSectionForPosition(position);
        // Looks up the title through getSections, which copies mSections into a new array on each
        // call.
        final String title = (String)getSections()[section];
        ((TextView)header.findViewById(R.id.section_text)).setText(title);
        ((TextView)header.findViewById(R.id.section_day)).setText("");
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 for a section outside the list, which getHeaderState treats as "no next
        // group".
        if (section < 0 || section >= mPositions.size())
            return -1;
        return mPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount())
            return -1;
        // Searches the boxed Integer array of group starts. A miss returns -(insertionPoint) - 1,
        // and -index - 2 turns that into the group before the insertion point. For position 3 and
        // [0, 2, 5], the insertion point is 2 and the search returns -3, which maps to section 1.
        // A hit, such as position 2, returns its own index 1.
        final int index = Arrays.binarySearch(mPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    private ImageView btn_pop_close;

    LinearLayout ll_pop_dislike;
    LinearLayout ll_pop_favor;
    LinearLayout ll_pop_speech;

    /**
     * Caches the child views of one row in its tag, so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView publish_time;
        //课程标题
        TextView item_title;
        TextView item_teacher;
        TextView list_item_local;
        ImageView alt_mark;
        ImageView right_image;
        ImageView hot_mark;
        //“更多”按钮
        ImageView popicon;
        LinearLayout item_layout;
        LinearLayout info_layout;
        LinearLayout padding_layout;
        LinearLayout layout_list_section;
        TextView section_text;
        TextView section_day;
        View right_padding_view;
    }

    private PopupWindow popupWindow;

    /**
     * A single popup and its child views are created once and shared by every row. showPop rebinds
     * their listeners to the row that was tapped.
     */
    private void initPopWindow() {
        View popView = inflater.inflate(R.layout.list_course_pop, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        btn_pop_close = (ImageView)popView.findViewById(R.id.btn_pop_close);
        ll_pop_speech = (LinearLayout)popView.findViewById(R.id.ll_pop_speech);
        ll_pop_favor = (LinearLayout)popView.findViewById(R.id.ll_pop_favor);
        ll_pop_dislike = (LinearLayout)popView.findViewById(R.id.ll_pop_dislike);
    }

    public void showPop(View parent, int x, int y, final int postion) {
        // With NO_GRAVITY, x and y place the popup's top-left corner at the icon's screen position
        // taken in popAction.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        // Focus and outside-touch are set after the popup is shown, and update() applies those
        // changes to the window already on screen.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.isShowing();
        // The listeners are replaced on every call, so they always act on the position from the
        // latest showPop.
        btn_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ll_pop_speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video URL is split on "&", and the second and third parts are read as
                // key=value pairs. For "x&item=12&course=7" this gives course_item_id "12" and
                // course_id "7". If any part is missing or has no value, both ids stay "no".
                String vedio_str = courseList.get(postion).getVideoUrl();
                String course_id = "no";
                String course_item_id = "no";
                
                if (vedio_str != null && !"".equals(vedio_str) && vedio_str.contains("&")) {
                    String[] temp = vedio_str.split("&");
                    if (temp.length > 2 && temp[1].split("=").length > 1 && temp[2].split("=").length > 1) {
                        vedio_str = temp[1];
                        String coursePart = temp[2];
                        course_item_id = vedio_str.split("=")[1];
                        course_id = coursePart.split("=")[1];
                    }
                }
                Intent intent = new Intent();
                // The target is named by a string, so no compile-time reference to that activity
                // is needed. It must be present in the app at runtime, or startActivityForResult
                // throws.
                intent.setClassName(activity.getApplicationContext(), "com.veldelin.activity.VerificationActivity");
                intent.putExtra("username", ConectURL.veldeLinUsername);
                intent.putExtra("password", ConectURL.veldeLinPassword);
                System.out.println("course_id:" + course_id);
                System.out.println("course_item_id:" + course_item_id);
                intent.putExtra("course_id", course_id);
                intent.putExtra("course_item_id", course_item_id);
                intent.putExtra("snapshot_id", "");
                intent.putExtra("video_path_courseid", "");
                // Request code 0; any result is delivered to the hosting activity's
                // onActivityResult.
                activity.startActivityForResult(intent, 0);
                popupWindow.dismiss();
            }
        });
        ll_pop_favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This action uses the ids stored on the entity, not the ones parsed from the
                // video URL. A course id of "no" means there is no courseware.
                String course_id = courseList.get(postion).getVedio_course_id();
                String course_item_id = courseList.get(postion).getVedio_course_item_id();
                JsxlApplication jsxlApplication = (JsxlApplication)activity.getApplication();
                if (course_id.equals("no")) {
                    Toast.makeText(activity.getApplicationContext(), "课件不存在", Toast.LENGTH_SHORT).show();
                } else {
                    // A file named by the item id under mVedioPath counts as already downloaded or
                    // still caching, so the download is skipped.
                    File file = new File(jsxlApplication.mVedioPath, course_item_id);
                    if (!file.exists()) {
                        Intent intent = new Intent();
                        intent.setClassName(activity.getApplicationContext(),
                                "com.veldelin.activity.VerificationDownloaderActivity");
                        intent.putExtra("username", ConectURL.veldeLinUsername);
                        intent.putExtra("password", ConectURL.veldeLinPassword);
                        System.out.println("course_id:" + course_id);
                        intent.putExtra("course_id", course_id);

                        // Only the tapped item is queued, as a one-element list passed under
                        // "downloadlist".
                        ArrayList<String> downloadList = new ArrayList<String>();
                        downloadList.add(course_item_id);

                        intent.putExtra("downloadlist", downloadList);
                        intent.putExtra("sd_path", jsxlApplication.mVedioPath);
                        activity.startActivity(intent);

                    } else {
                        Toast.makeText(activity.getApplicationContext(), "课件已经下载，或者正在缓存中，无需重复下载！", Toast.LENGTH_SHORT).show();
                    }
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Captures the row position at bind time and opens the shared popup at the clicked view's
     * on-screen location.
     */
    public class popAction implements View.OnClickListener {
        int position;

        public popAction(int postion) {
            this.position = postion;
        }

        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            showPop(v, x, y, position);
        }
    }

    /**
     * The case labels must be compile-time constants in Constants. Any other value, such as a mark
     * of 0 if it matches none of them, returns -1.
     */
    public int getAltMarkResID(int alt_mark) {
        int resid = -1;
        switch (alt_mark) {
            case Constants.mark_recom:
                resid = R.drawable.ic_mark_recommend;
                break;
            case Constants.mark_hot:
                resid = R.drawable.ic_mark_hot;
                break;
            case Constants.mark_frist:
                resid = R.drawable.ic_mark_first;
                break;
            case Constants.mark_exclusive:
                resid = R.drawable.ic_mark_exclusive;
                break;
            case Constants.mark_favor:
                resid = R.drawable.ic_mark_favor;
                break;
            default:
                break;
        }

        return resid;
    }
}
