/*
 * Builds the home screen as one list whose rows are backed by two parallel lists: a fixed entry
 * carries its own Intent, while a course category carries null and is found again by name in
 * categories. A click starts the stored Intent, or for a category shows a dialog of its courses;
 * category 1 takes them from a local constant, the others load on a worker thread and post back
 * through mHandler. The exam row reuses one Intent whose target onResume swaps. Back asks first,
 * then resets two preference files and finishes every screen registered with ExitApplication.
 */
package com.gardarex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.gardarex.adapter.CoursesAdapter;
import com.gardarex.answer.answer;
import com.gardarex.base.Constants;
import com.gardarex.bean.CourseCategory;
import com.gardarex.bean.CourseEntity;
import com.gardarex.buy.shopcart;
import com.gardarex.course.CourseChapter;
import com.gardarex.course.CourseManager;
import com.gardarex.course.CourseOfUser;
import com.gardarex.course.DownLoadActivity;
import com.gardarex.democouse.MfstBanci;
import com.gardarex.join.joinus;
import com.gardarex.login.login;
import com.gardarex.medical.ExamMenuActivity;
import com.gardarex.medical.SelectMainActivity;
import com.gardarex.medical.analyse.analyse;
import com.gardarex.medical.middle.MiddleActivity;
import com.gardarex.medical.primary.PrimaryActivity;
import com.gardarex.order.OrderListActivity;
import com.gardarex.teacher.teacher;
import com.gardarex.usercenter.seting;

/**
 * 首页：每一项打开一个没有别的入口的界面。
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private List<String> names = new ArrayList<String>();
	/**
	 * A null at a position marks that row as a course category rather than a fixed screen.
	 */
	private List<Intent> intents = new ArrayList<Intent>();
	/**
	 * One shared Intent whose class onResume sets; the intents list holds this same object, so the
	 * new target applies without rebuilding the list.
	 */
	private Intent exam = new Intent();
	/** 首页上的课程分类项，按名字 */
	private Map<String, CourseCategory> categories = new HashMap<String, CourseCategory>();
	/**
	 * Created on the main thread, so Runnables posted to it from the loading thread run where
	 * views and dialogs may be touched.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Registered so the exit confirmation can finish this screen along with the others.
		ExitApplication.getInstance().addActivity(this);
		// initView must run first, because initData sets the adapter on listView.
		initView();
		initData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.main);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		entry("用户登录", new Intent(this, login.class));
		entry("考试题库", exam);
		entry("名师", new Intent(this, teacher.class));
		entry("在线答疑", new Intent(this, answer.class));
		entry("加盟", new Intent(this, joinus.class));
		entry("统计分析", new Intent(this, analyse.class));
		entry("卫生资格(初级)", new Intent(this, PrimaryActivity.class));
		entry("卫生资格(中级)", new Intent(this, MiddleActivity.class));
		entry("我的下载", new Intent(this, DownLoadActivity.class));
		entry("设置", new Intent(this, seting.class));
		// Category rows are placed between the settings entry and the shopping cart, in the order
		// Constants returns them.
		for (CourseCategory category : Constants.getData()) {
			if (category.getCategoryId() != 3) { // 我的收藏没有数据来源
				// Keyed by display name, so two categories with the same name keep only the later
				// one in the map while both still appear as rows.
				categories.put(category.getCategory(), category);
				entry(category.getCategory(), null);
			}
		}
		entry("购物车", new Intent(this, shopcart.class));
		entry("我的订单", new Intent(this, OrderListActivity.class));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 没有选过考试科目时先去选科目
		exam.setClass(this, getSharedPreferences("bianbie", MODE_PRIVATE).getInt("bianbie", 0) == 0
				? SelectMainActivity.class : ExamMenuActivity.class);
	}

	/**
	 * Appends to both lists together, so position i of names always matches position i of intents,
	 * which onItemClick relies on.
	 */
	private void entry(String name, Intent intent) {
		names.add(name);
		intents.add(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A non-null Intent is a fixed entry and is started as is; null means the row is a course
		// category.
		if (intents.get(position) != null) {
			startActivity(intents.get(position));
			return;
		}
		// Looks the category up by the row's name, which initData stored for every null-Intent
		// row.
		final CourseCategory category = categories.get(names.get(position));
		// Category 1 needs no network, so its dialog opens at once from the local list.
		if (category.getCategoryId() == 1) {
			showCourses(category, Constants.yishizhuanyedata());
			return;
		}
		// Read on the main thread before the worker starts; with no saved USER_ID the empty string
		// is what reaches GetMyCourse.
		final String userid = getSharedPreferences("userInfo", MODE_PRIVATE).getString("USER_ID", "");
		// Loading runs off the main thread; the result comes back through mHandler because the
		// dialog and toast must be built on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<CourseEntity> list = new ArrayList<CourseEntity>();
				CourseManager manager = new CourseManager();
				// Category 2 loads every course and any other category loads this user's own; both
				// fill list and return a count, and a negative count counts as failure.
				final int count = category.getCategoryId() == 2 ? manager.GetAllCourse(list)
						: manager.GetMyCourse(list, userid);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A negative count shows a timeout toast; zero or more opens the dialog,
						// even when list is empty.
						if (count < 0) {
							Toast.makeText(MainActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
						} else {
							showCourses(category, list);
						}
					}
				});
			}
		}).start();
	}

	/** 一个分类的课程列表；点一门课打开它的界面 */
	private void showCourses(final CourseCategory category, final ArrayList<CourseEntity> list) {
		// The dialog rows come from CoursesAdapter over this same list, so the clicked index which
		// points straight into list.
		new AlertDialog.Builder(this).setTitle(category.getCategory())
				.setAdapter(new CoursesAdapter(this, list), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(course(category.getCategoryId(), list.get(which)));
					}
				}).create().show();
	}

	/** 试听课程 -> 班次，购买课程 -> 栏目的课程，我的课程 -> 课程的子课程 */
	private Intent course(int categoryId, CourseEntity course) {
		Bundle bundle = new Bundle();
		// Category 2 opens CourseChapter with id, year and title under allcourseid, year and
		// courseidname, all inside the allcourse extra.
		if (categoryId == 2) {
			bundle.putInt("allcourseid", course.getCourseId());
			bundle.putInt("year", course.getYear());
			bundle.putString("courseidname", course.getCourseTitle());
			return new Intent(this, CourseChapter.class).putExtra("allcourse", bundle);
		}
		// Other categories pass only id and title, inside the params extra; category 1 goes to
		// MfstBanci and any other id to CourseOfUser.
		bundle.putInt("courseid", course.getCourseId());
		bundle.putString("coursname", course.getCourseTitle());
		return new Intent(this, categoryId == 1 ? MfstBanci.class : CourseOfUser.class).putExtra("params", bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means only the first press of a held back key opens a
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确认退出")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both preference writes use commit, so they are finished before the
							// screens close.
							getSharedPreferences("longnotes", MODE_PRIVATE).edit().clear().commit();
							getSharedPreferences("intercept", MODE_PRIVATE).edit()
									.putString("interceptFlag", "0").commit();
							// Finishes every registered screen, this one included, and empties the
							// registry.
							ExitApplication.getInstance().exit();
						}
					}).setNegativeButton("取消", null).create().show();
			// Consuming the key keeps the screen open until the user confirms.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
