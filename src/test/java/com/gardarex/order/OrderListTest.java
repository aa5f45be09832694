/*
 * Drives the order list screen under Robolectric against orders placed through the shopping cart.
 * Each test first places an order as user 2 through ShopcartTest's helpers, then builds
 * OrderListActivity and finds that order's row by matching its number in the order_id text. One
 * test checks the row on the unfinished tab and the payment intent its pay button starts. Another
 * marks the order paid through the server's stubs class and checks that it appears only on the tab
 * shown at start, as finished. The last checks the toast shown when no data can be fetched.
 */
package com.gardarex.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.alipay.AlipayActivity;
import com.gardarex.buy.ShopcartTest;
import com.gardarex.buy.shopcart;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	/** User 2 orders a course through the cart; gives the order number. */
	private static String order() {
		// The price 200 and the title placed in the cart here are what the row and payment
		// assertions below expect.
		ShopcartTest.fill("2", new String[] { "22", "200", "外科学精讲", "1" });
		// The order number is read back from the intent that submitting the cart starts, from its
		// "order" bundle.
		return ShopcartTest.submit(Robolectric.buildActivity(shopcart.class).setup().get())
				.getBundleExtra("order").getString("ordernum");
	}

	/** The row of that order on the shown tab, once both lists are in. */
	private static View row(OrderListActivity screen, String ordernum) {
		ListView list = (ListView) screen.findViewById(R.id.order_display);
		Wait.until(() -> list.getAdapter() != null);
		// Only the children currently laid out are scanned; null comes back when none carries this
		// order number.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.order_id).equals("订单号：" + ordernum)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static OrderListActivity orders() {
		return Robolectric.buildActivity(OrderListActivity.class).setup().visible().get();
	}

	@Test
	public void listsAnUnpaidOrderAndPaysIt() {
		String ordernum = order();
		OrderListActivity screen = orders();
		// On the tab shown at start the unpaid order has no row; it appears only after switching
		// to the unfinished tab.
		assertEquals(null, row(screen, ordernum));
		screen.findViewById(R.id.btn_order_incomplete).performClick();
		View row = row(screen, ordernum);
		assertEquals("未完成", text(row, R.id.order_status));
		assertEquals("外科学精讲", text(row, R.id.order_desc));
		assertEquals("未付款：￥200.0", text(row, R.id.pay_info));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		// The order number is read as a millisecond timestamp, and dividing then multiplying by
		// 1000 drops the milliseconds (123456 becomes 123000), so the expected text matches the
		// shown date to the second in GMT+08:00.
		assertEquals(format.format(new Date(Long.parseLong(ordernum) / 1000 * 1000)), text(row, R.id.order_date));

		row.findViewById(R.id.product_pay_btn).performClick();
		// The pay button hands off by starting an activity, which Robolectric records rather than
		// launches.
		Intent payment = shadowOf(screen).getNextStartedActivity();
		assertEquals(AlipayActivity.class.getName(), payment.getComponent().getClassName());
		Bundle bundle = payment.getBundleExtra("order");
		assertEquals("orderList", bundle.getString("name"));
		assertEquals(ordernum, bundle.getString("ordernum"));
		assertEquals("外科学精讲", bundle.getString("orderdesc"));
		// The price travels as the string form of a double, so 200 arrives as "200.0".
		assertEquals("200.0", bundle.getString("orderprice"));
	}

	@Test
	public void anOrderPaidOnTheServerMovesToTheFinishedTab() throws Exception {
		String ordernum = order();
		// the payment service's notice, on the stand-in (outside Robolectric's sandbox)
		ClassLoader.getSystemClassLoader().loadClass("stubs.Orders").getMethod("pay", String.class).invoke(null, ordernum);

		OrderListActivity screen = orders();
		// With no tab tapped, the paid order is found on the first tab, marked finished and
		// showing the amount paid.
		View row = row(screen, ordernum);
		assertEquals("已完成", text(row, R.id.order_status));
		assertEquals("实付款：￥200.0", text(row, R.id.pay_info));
		// A paid row keeps the pay button's space but hides it: INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.product_pay_btn).getVisibility());
		screen.findViewById(R.id.btn_order_incomplete).performClick();
		assertEquals(null, row(screen, ordernum));
		// the fetch ending (99) after that tap
		((Handler) ReflectionHelpers.getField(screen, "mHandler")).sendEmptyMessage(99);
		// Replaying that message must not bring the paid order back onto the unfinished tab.
		assertEquals(null, row(screen, ordernum));
	}

	@Test
	public void aFailingServerIsReported() {
		orders();
		// Only the screen is opened, with no order placed; the test polls until the latest toast
		// is the text for data that could not be fetched.
		Wait.until(() -> "无法获取数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
