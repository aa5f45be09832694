/*
 * Checks CourseDetail for courses and packages loaded from the server. It covers the shown title,
 * price and discount. It also covers what the buy button does for a logged-in user, a logged-out
 * user, a course already in the cart and a product that failed to load. detail builds the screen
 * visible and waits until its loading dialog closes, so each test starts after the server's answer
 * is applied. The cart is read back through teacherdb for user 1, the id logIn writes.
 */
package com.gardarex.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.database.teacherdb;
import com.gardarex.login.login;
import com.gardarex.user.User;
import com.gardarex.view.BadgeView;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

	static void logIn(boolean online) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("USER_ID", "1").putInt("IS_ONLINE", online ? 1 : 0).commit();
	}

	/** The detail of a course (type 1) or package (type 3), loaded from the stand-in. */
	static CourseDetail detail(int id, int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("courseid", id);
		bundle.putInt("type", type);
		CourseDetail screen = Robolectric.buildActivity(CourseDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), CourseDetail.class).putExtra("params", bundle)).setup().visible().get();
		// The wait ends when the latest dialog, the screen's loading dialog, no longer shows; Wait
		// fails the test after 15 seconds otherwise.
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The counter on the cart icon. */
	private static BadgeView badge(CourseDetail screen) {
		// The badge is taken as the second child of the cart icon's parent, so this lookup depends
		// on that container's child order.
		ViewGroup cart = (ViewGroup) screen.findViewById(R.id.shopping_img_cart).getParent();
		return (BadgeView) cart.getChildAt(1);
	}

	@Test
	public void showsACourseAndAddsItToTheCart() {
		logIn(true);
		CourseDetail screen = detail(21, 1);
		assertEquals("内科学精讲", text(screen, R.id.item_title));
		assertEquals("【课程简介】执业医师考试内科学重点串讲", text(screen, R.id.item_description));
		assertEquals("课程类型：普通课程", text(screen, R.id.item_techer));
		assertEquals("￥120", text(screen, R.id.item_price));
		// With a discount, the list price is struck through and the discounted ￥100 is shown in
		// the discount section.
		assertTrue((((TextView) screen.findViewById(R.id.item_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.discount_section).getVisibility());
		assertEquals("￥100", text(screen, R.id.item_discount));

		screen.findViewById(R.id.buy_activity_btn).performClick();
		assertEquals("成功加入购物车", ShadowToast.getTextOfLatestToast());
		List<User> cart = new teacherdb(screen).shoppall("1");
		assertEquals(1, cart.size());
		assertEquals(21, cart.get(0).getInfoid());
		// The cart stores the discounted price 100, not the list price 120, with type 1 as
		// infopan.
		assertEquals("100", cart.get(0).getInfoprice());
		assertEquals("1", cart.get(0).getInfopan());

		// the picture flies from the title to the cart icon
		int[] from = new int[2], to = new int[2];
		screen.findViewById(R.id.item_title).getLocationInWindow(from);
		screen.findViewById(R.id.shopping_img_cart).getLocationInWindow(to);
		// The flying view sits in a layer with the id Integer.MAX_VALUE under the decor view, and
		// its first child carries the AnimationSet.
		ViewGroup layer = (ViewGroup) screen.getWindow().getDecorView().findViewById(Integer.MAX_VALUE);
		AnimationSet flight = (AnimationSet) layer.getChildAt(0).getAnimation();
		// The set holds the Y move first and the X move second, and each target must equal the
		// distance from title to cart icon in window coordinates; for example, from x 40 to x 300
		// gives an mToXValue of 260.
		assertEquals((float) (to[0] - from[0]), (float) ReflectionHelpers.getField(flight.getAnimations().get(1), "mToXValue"), 0);
		assertEquals((float) (to[1] - from[1]), (float) ReflectionHelpers.getField(flight.getAnimations().get(0), "mToYValue"), 0);
		// Advancing the looper one second lets the animation end, after which the badge shows the
		// new count, 1.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, badge(screen).getVisibility());
		assertEquals("1", badge(screen).getText().toString());
	}

	@Test
	public void aCourseAlreadyInTheCartIsNotAddedAgain() {
		logIn(true);
		User row = new User();
		row.setUserid(1);
		row.setInfoid(31);
		row.setInfoprice("260");
		row.setInfotitle("内外科联报套餐");
		row.setInfopan("3");
		// Storing row 31 for user 1 before the screen opens makes the badge start at 1 and makes
		// the buy press meet a course already in the cart.
		new teacherdb(RuntimeEnvironment.getApplication()).addcurseinfo(row);

		CourseDetail screen = detail(31, 3);
		assertEquals("课程类型：套餐课程", text(screen, R.id.item_techer));
		assertEquals("1", badge(screen).getText().toString());
		screen.findViewById(R.id.buy_activity_btn).performClick();
		assertEquals("该课程已经加入购物车！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new teacherdb(screen).shoppall("1").size());
	}

	@Test
	public void aUserNotLoggedInIsSentToLogIn() {
		logIn(false);
		CourseDetail screen = detail(22, 1);
		// The discount section stays hidden for course 22.
		assertEquals(View.GONE, screen.findViewById(R.id.discount_section).getVisibility());
		screen.findViewById(R.id.buy_activity_btn).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(login.class.getName(), intent.getComponent().getClassName());
		// The login intent names its origin as courseinfopack in the params bundle, and the cart
		// stays empty.
		assertEquals("courseinfopack", intent.getBundleExtra("params").getString("from"));
		assertEquals(0, new teacherdb(screen).shoppall("1").size());
	}

	@Test
	public void aHiddenDiscountIsNotWhatTheCartStores() {
		logIn(true);
		CourseDetail screen = detail(23, 1);
		// Course 23 shows its full price of ￥200 with the discount hidden, and the stored cart row
		// takes that 200.
		assertEquals("￥200", text(screen, R.id.item_price));
		assertEquals(View.GONE, screen.findViewById(R.id.discount_section).getVisibility());
		screen.findViewById(R.id.buy_activity_btn).performClick();
		assertEquals("200", new teacherdb(screen).shoppall("1").get(0).getInfoprice());
	}

	@Test
	public void buyingAProductThatDidNotLoadAddsNothing() {
		logIn(true);
		// Course 99 loads no product, so buying stops with a toast and the cart for user 1 stays
		// empty.
		CourseDetail screen = detail(99, 1);
		screen.findViewById(R.id.buy_activity_btn).performClick();
		assertEquals("获取商品信息失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new teacherdb(screen).shoppall("1").size());
	}
}
