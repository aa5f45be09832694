/*
 * Covers the shopping cart. Rows stored in teacherdb are listed with a summed price, swiped open
 * and deleted, opened as course details, and submitted to the server as an order that starts the
 * Alipay screen. fill writes the login and the cart rows, and most tests build on it. Because the
 * order is posted on worker threads, submit and the refused-order test poll with Wait.until.
 */
package com.gardarex.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.LongSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.gardarex.ConectURL;
import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.alipay.AlipayActivity;
import com.gardarex.course.CourseDetail;
import com.gardarex.database.teacherdb;
import com.gardarex.login.login;
import com.gardarex.user.User;

@RunWith(RobolectricTestRunner.class)
public class ShopcartTest {

	/** The user's cart, as CourseDetail fills it: {infoid, price, title, type} each. */
	public static void fill(String userid, String[]... rows) {
		// Writing userInfo first logs the user in, so the cart screen reads rows for this id; with
		// no rows given it only logs in.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("USER_ID", userid).putInt("IS_ONLINE", 1).commit();
		for (String[] row : rows) {
			User user = new User();
			// userid and infoid must parse as integers, so a non-numeric string throws here; the
			// price, title and type are stored as the strings given.
			user.setUserid(Integer.parseInt(userid));
			user.setInfoid(Integer.parseInt(row[0]));
			user.setInfoprice(row[1]);
			user.setInfotitle(row[2]);
			user.setInfopan(row[3]);
			new teacherdb(RuntimeEnvironment.getApplication()).addcurseinfo(user);
		}
	}

	private static shopcart cart() {
		// visible() attaches the window and lays out the list, which getChildAt and the swipe
		// depend on.
		return Robolectric.buildActivity(shopcart.class).setup().visible().get();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Submits the cart and gives the payment screen it opens. */
	public static Intent submit(shopcart screen) {
		screen.findViewById(R.id.buyinfobutton).performClick();
		// The order is confirmed with the server off the main thread, so the payment intent
		// appears only after the wait; peek leaves it in the queue for the next line to take.
		Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent payment = shadowOf(screen).getNextStartedActivity();
		assertEquals(AlipayActivity.class.getName(), payment.getComponent().getClassName());
		return payment;
	}

	/** The user's unpaid orders on the stand-in, as the order screen asks for them. */
	private static String unpaid(String userid) throws Exception {
		// Posts nameid=<userid> to ORDER_WEI_URL and returns the whole reply body decoded as
		// UTF-8; setDoOutput must come before getOutputStream for a body to be sent.
		HttpURLConnection post = (HttpURLConnection) new URL(ConectURL.ORDER_WEI_URL).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("nameid=" + userid).getBytes());
		try (InputStream in = post.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void swipe(ListView list, View row) {
		// The touch runs along the row's vertical middle, from x 300 through 250 to 60, with UP
		// also at 60: a leftward drag of 240 pixels.
		int y = row.getTop() + row.getHeight() / 2;
		// All four events share one down time and one event time, so no time passes between the
		// steps of the drag.
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 250 },
				{ MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_UP, 60 } }) {
			// Each event goes through the list's dispatchTouchEvent, so the list decides how the
			// horizontal move reaches the row.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], step[1], y, 0));
		}
	}

	@Test
	public void showsTheRowsDeletesOneAndOpensOne() {
		fill("1", new String[] { "21", "100", "内科学精讲", "1" }, new String[] { "31", "260", "内外科联报套餐", "3" });
		shopcart screen = cart();
		ListView list = (ListView) screen.findViewById(R.id.allshoplistview);
		assertEquals(2, list.getAdapter().getCount());
		// The total is 100 + 260 = 360 summed as a number, hence "￥360.0", while each row shows
		// its price string as stored, "￥100".
		assertEquals("￥360.0", text(screen, R.id.allprice));
		assertEquals(View.GONE, screen.findViewById(R.id.kongshop).getVisibility());
		View first = list.getChildAt(0);
		assertEquals("内科学精讲", ((TextView) first.findViewById(R.id.buyinfo_name)).getText().toString());
		assertEquals("￥100", ((TextView) first.findViewById(R.id.buyinfo_price)).getText().toString());

		swipe(list, first);
		// A row opened by the swipe has scrollX above zero; the holder view inside it is then
		// clicked and the dialog confirmed.
		assertTrue(first.getScrollX() > 0);
		first.findViewById(R.id.holder).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the delete posted by the dialog, so the adapter count, the total and the
		// database are updated before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// Only the 260 row is left, so the total drops to ￥260.0 and one row remains stored for
		// user 1.
		assertEquals("￥260.0", text(screen, R.id.allprice));
		assertEquals(1, new teacherdb(screen).shoppall("1").size());

		// The detail intent carries the remaining row's infoid 31 and type 3 under params.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CourseDetail.class.getName(), detail.getComponent().getClassName());
		Bundle params = detail.getBundleExtra("params");
		assertEquals(31, params.getInt("courseid"));
		assertEquals(3, params.getInt("type"));
	}

	@Test
	public void anEmptyCartSaysSo() {
		fill("1");
		// Counts Volley's NetworkDispatcher and CacheDispatcher threads across the whole JVM;
		// taking the count before the screen opens leaves out threads still running from
		// elsewhere.
		LongSupplier queueThreads = () -> Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
		long before = queueThreads.getAsLong();
		ActivityController<shopcart> opened = Robolectric.buildActivity(shopcart.class).setup().visible();
		shopcart screen = opened.get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.kongshop).getVisibility());
		// With no rows, the total is ￥0.0 and the empty view is shown; pressing submit only raises
		// a toast.
		assertEquals("￥0.0", text(screen, R.id.allprice));
		screen.findViewById(R.id.buyinfobutton).performClick();
		assertEquals("\u8d2d\u7269\u8f66\u91cc\u6ca1\u6709\u7269\u54c1,\u8bf7\u53bb\u9009\u8d2d\u5427", ShadowToast.getTextOfLatestToast());
		// Leaving the screen ends the threads of its request queue.
		opened.destroy();
		// The count must return to its value from before the screen opened; Wait fails after 15
		// seconds if the threads keep running.
		Wait.until(() -> queueThreads.getAsLong() == before);
	}

	@Test
	public void aUserNotLoggedInSeesAnEmptyCartAndIsOfferedTheLogin() {
		// fill is not called here, so userInfo holds no login; the cart shows as empty and
		// right_text leads to the login screen.
		shopcart screen = cart();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.kongshop).getVisibility());
		screen.findViewById(R.id.buyinfobutton).performClick();
		assertEquals("\u8d2d\u7269\u8f66\u91cc\u6ca1\u6709\u7269\u54c1,\u8bf7\u53bb\u9009\u8d2d\u5427", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.right_text).performClick();
		assertEquals(login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void submitsTheOrderEmptiesTheCartAndTheStandInAnswersUnpaid() throws Exception {
		fill("1", new String[] { "21", "100", "内科学精讲", "1" }, new String[] { "31", "260", "内外科联报套餐", "3" });
		Bundle order = submit(cart()).getBundleExtra("order");
		// ordernum must be exactly thirteen digits; the description joins the titles with newlines
		// in cart order, and the price is the summed 360.0 without a currency sign.
		assertTrue(order.getString("ordernum").matches("\\d{13}"));
		assertEquals("内科学精讲\n内外科联报套餐", order.getString("orderdesc"));
		assertEquals("360.0", order.getString("orderprice"));
		// A sent order removes every cart row for user 1.
		assertEquals(0, new teacherdb(RuntimeEnvironment.getApplication()).shoppall("1").size());

		// The payment screen is built from the same order bundle, so each of its fields can be
		// compared with the bundle.
		AlipayActivity payment = Robolectric.buildActivity(AlipayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AlipayActivity.class).putExtra("order", order)).setup().get();
		assertEquals("订单号：" + order.getString("ordernum"), text(payment, R.id.order_no));
		assertEquals("内科学精讲\n内外科联报套餐", text(payment, R.id.product_desc));
		assertEquals("￥360.0", text(payment, R.id.product_price));
		payment.findViewById(R.id.pay).performClick();
		// Paying fails with a toast, and the server still lists the order number among user 1's
		// unpaid orders.
		assertEquals("支付服务不可用，订单未支付", ShadowToast.getTextOfLatestToast());
		assertTrue(unpaid("1").contains(order.getString("ordernum")));
	}

	@Test
	public void aRefusedOrderKeepsTheCart() {
		// Infoid 99 is an order the server refuses to confirm; the cart must keep its row, and no
		// screen may be started.
		fill("1", new String[] { "99", "50", "停售课程", "1" });
		shopcart screen = cart();
		screen.findViewById(R.id.buyinfobutton).performClick();
		Wait.until(() -> "\u786e\u8ba4\u8ba2\u5355\u5931\u8d25,\u8bf7\u91cd\u8bd5".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(1, new teacherdb(screen).shoppall("1").size());
	}
}
