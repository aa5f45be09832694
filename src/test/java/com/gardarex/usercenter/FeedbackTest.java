/*
 * Tests the feedback screen. open writes IS_ONLINE and USER_ID "2" to the userInfo preferences
 * before building the activity, send types the text and taps the submit button, and received asks
 * the server's stubs class for the feedback it holds for a user id. A logged-in submission clears
 * the field, shows a thank-you dialog and reaches the server; logged-out, blank and over-long ones
 * only show a toast and leave the server's count unchanged.
 */
package com.gardarex.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.widget.EditText;

import com.gardarex.R;
import com.gardarex.Wait;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	private static feedback open(int online) {
		// commit writes synchronously, so the values are in place before the activity reads them
		// in setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putInt("IS_ONLINE", online).putString("USER_ID", "2").commit();
		return Robolectric.buildActivity(feedback.class).setup().get();
	}

	private static String send(feedback screen, String text) {
		((EditText) screen.findViewById(R.id.feed)).setText(text);
		screen.findViewById(R.id.feedxinxi).performClick();
		// The latest toast is read straight after the click, which only catches checks made at
		// once on the main thread; the successful send is polled for instead.
		return ShadowToast.getTextOfLatestToast();
	}

	@SuppressWarnings("unchecked")
	private static List<String> received(String nameid) throws Exception {
		return (List<String>) ClassLoader.getSystemClassLoader().loadClass("stubs.UserCenter")
				.getMethod("feedback", String.class).invoke(null, nameid);
	}

	@Test
	public void feedbackIsSentForTheUser() throws Exception {
		String text = "希望增加更多外科学的视频课程，讲义也能下载。";
		feedback screen = open(1);
		send(screen, text);
		Wait.until(() -> "信息提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) screen.findViewById(R.id.feed)).getText().toString());
		assertEquals("您的建议是我们成长的动力，感谢您的宝贵意见！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(received("2").contains(text));
	}

	@Test
	public void emptyTooLongOrLoggedOutFeedbackIsNotSent() throws Exception {
		int before = received("2").size();
		assertEquals("请先登录", send(open(0), "好"));
		feedback screen = open(1);
		assertEquals("反馈信息不能为空", send(screen, "  "));
		// A text of 101 characters is refused as too long.
		assertEquals("当前文本过长...", send(screen, "长".repeat(101)));
		// An unchanged count shows that none of the three refused texts reached the server.
		assertEquals(before, received("2").size());
	}
}
