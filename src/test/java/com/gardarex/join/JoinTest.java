/*
 * Covers the franchisee side: the `joinus` login, its student list, a student's orders in four
 * pages and one order's details. On success, login finishes and starts the student list, and each
 * next screen is built from the intent the previous one queued. A drag down the student list
 * reloads it. The second test covers empty fields, a wrong password and an account with no
 * students.
 */
package com.gardarex.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarex.LocalActivities;
import com.gardarex.MyListView;
import com.gardarex.R;
import com.gardarex.Wait;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {

	/**
	 * Only fills and submits the form. The caller waits for whichever outcome it expects.
	 */
	private static joinus logIn(String name, String password) {
		joinus screen = Robolectric.buildActivity(joinus.class).setup().get();
		((EditText) screen.findViewById(R.id.joinusname)).setText(name);
		((EditText) screen.findViewById(R.id.joinuspass)).setText(password);
		screen.findViewById(R.id.joinusButton).performClick();
		return screen;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for both an adapter and the exact count, since a count check alone would fail while
	 * the adapter is still null.
	 */
	private static ListView loaded(Activity page, int id, int count) {
		ListView list = (ListView) page.findViewById(id);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Pops the next start, checks its target and builds it with setup, so the popped intent's
	 * extras reach the new screen.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void franchiseeSeesStudentsTheirOrdersAndAnOrder() {
		joinus login = logIn("jiameng", "888888");
		Wait.until(login::isFinishing);
		joinusstudent students = next(login, joinusstudent.class);
		// Three students are expected. Row 1 is "zhaoyi" with a normal status, and row 2 is
		// frozen.
		MyListView list = (MyListView) loaded(students, R.id.joinuslistview, 3);
		assertEquals("zhaoyi", text(list.getAdapter().getView(1, null, list), R.id.joinustitle));
		assertEquals("账户状态:正常", text(list.getAdapter().getView(1, null, list), R.id.joinusstate));
		assertEquals("账户状态:冻结中", text(list.getAdapter().getView(2, null, list), R.id.joinusstate));

		// A press at y=10, a move to y=800 and a release make a 790-pixel drag down the list.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 800, 0));
		// The reload is seen as a new item-click listener. Requiring the count to be 3 again shows
		// the same students were loaded.
		ListView.OnItemClickListener before = list.getOnItemClickListener();
		Wait.until(() -> list.getOnItemClickListener() != before && list.getAdapter().getCount() == 3);

		// This is called before `studentorder` is built, so its four pages can be created by its
		// local activity manager.
		LocalActivities.allow();
		list.performItemClick(null, 1, 0);
		studentorder orders = next(students, studentorder.class);
		assertEquals("zhaoyi", ((TextView) orders.findViewById(R.id.biaoti)).getText().toString());
		assertEquals(4, ((ViewPager) orders.findViewById(R.id.viewpager11)).getAdapter().getCount());
		// Pages "0" to "2" each hold one order and page "3" holds none. Only page "0"'s order is
		// opened below.
		Activity done = orders.getLocalActivityManager().getActivity("0");
		ListView doneList = loaded(done, R.id.joinuslistview, 1);
		assertEquals("订单编号:1400000000001", text(doneList.getAdapter().getView(0, null, doneList), R.id.joinustitle));
		loaded(orders.getLocalActivityManager().getActivity("1"), R.id.joinuslistview, 1);
		loaded(orders.getLocalActivityManager().getActivity("2"), R.id.joinuslistview, 1);
		loaded(orders.getLocalActivityManager().getActivity("3"), R.id.joinuslistview, 0);

		doneList.performItemClick(null, 0, 0);
		joinusorderinfo order = next(done, joinusorderinfo.class);
		// The detail text is set asynchronously on the window's views, so it is polled before the
		// rest is read.
		Wait.until(() -> "订单编号:1400000000001".equals(text(order.getWindow().getDecorView(), R.id.joinusorderbianhao)));
		assertEquals("内科学精讲班全...", ((TextView) order.findViewById(R.id.biaoti)).getText().toString());
		assertEquals("真实姓名:赵一", text(order.getWindow().getDecorView(), R.id.joinusorderxingming));
		ListView courses = loaded(order, R.id.joinuslistviewcourse, 1);
		assertEquals("课程名:内科学精讲", text(courses.getAdapter().getView(0, null, courses), R.id.joinustitle));
		ListView books = loaded(order, R.id.joinuslistviewbook, 1);
		assertEquals("是否发货:已发货", text(books.getAdapter().getView(0, null, books), R.id.joinusstate));
		assertEquals("发货人:刘发货", text(books.getAdapter().getView(0, null, books), R.id.joinusfahuoren));
	}

	@Test
	public void refusesEmptyFieldsAndWrongPasswordAndSaysWhenNoStudents() {
		// Empty fields are refused at once, so their toasts are asserted without waiting.
		logIn("", "888888");
		assertEquals("账户不能为空", ShadowToast.getTextOfLatestToast());
		logIn("jiameng", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		joinus wrong = logIn("jiameng", "123456");
		Wait.until(() -> "用户名与密码不匹配".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the login screen open.
		assertTrue(!wrong.isFinishing());

		// This account logs in but has no students, which the student list reports with a toast.
		joinus login = logIn("xinjia", "666666");
		Wait.until(login::isFinishing);
		next(login, joinusstudent.class);
		Wait.until(() -> "还没有学员注册".equals(ShadowToast.getTextOfLatestToast()));
	}
}
