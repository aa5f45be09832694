/*
 * Tests the member login and registration screens. Logging in stores the user's name, id, `MD5`
 * password hash and online flag in the "userInfo" preferences, then starts `MainActivity` with
 * `CLEAR_TOP`. Refused logins leave the screen open and store no id. Registration through `logon`
 * finishes on success, and the new account can then log in.
 */
package com.gardarex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.gardarex.MainActivity;
import com.gardarex.R;
import com.gardarex.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills both fields and submits. Successful logins end with the screen finishing, which
	 * callers wait on.
	 */
	private static login logIn(String user, String password) {
		login screen = Robolectric.buildActivity(login.class).setup().get();
		type(screen, R.id.login_user, user);
		type(screen, R.id.login_passwd, password);
		screen.findViewById(R.id.login_activity_btn).performClick();
		return screen;
	}

	@Test
	public void logsInAndShowsTheHome() {
		login screen = logIn("zhangsan", "123456");
		Wait.until(screen::isFinishing);

		SharedPreferences sp = screen.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertEquals("zhangsan", sp.getString("USER_NAME", null));
		assertEquals("1", sp.getString("USER_ID", null));
		// The password is stored as `login.MD5`'s hash of the typed text, not the text itself.
		assertEquals(login.MD5("123456"), sp.getString("PASSWORD", null));
		assertEquals(1, sp.getInt("IS_ONLINE", 0));
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void wrongPasswordIsRefused() {
		login screen = logIn("zhangsan", "654321");
		Wait.until(() -> "用户名与密码不匹配".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!screen.isFinishing());
		// A refused login stores no "USER_ID".
		assertNull(screen.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("USER_ID", null));
	}

	@Test
	public void emptyAccountIsRefusedBeforeAnyCall() {
		logIn("", "123456");
		// The toast is read at once with no wait, since the check comes before any request.
		assertEquals("账户不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registersAnAccountThatThenLogsIn() {
		login start = Robolectric.buildActivity(login.class).setup().get();
		start.findViewById(R.id.login_zuce_tv).performClick();
		assertEquals(logon.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		// `logon` is built directly rather than from the intent the register link started, which
		// was only checked for its class.
		logon form = Robolectric.buildActivity(logon.class).setup().get();
		type(form, R.id.edit_username, "wangwu");
		type(form, R.id.editpass, "pass789");
		type(form, R.id.editpass_confirm, "pass789");
		type(form, R.id.editmobile, "13800000000");
		form.findViewById(R.id.logon_activity_btn).performClick();
		Wait.until(form::isFinishing);

		// The account registered above is expected to log in and be marked online.
		login screen = logIn("wangwu", "pass789");
		Wait.until(screen::isFinishing);
		assertEquals(1, screen.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getInt("IS_ONLINE", 0));
	}

	@Test
	public void registrationRefusesAnUnmatchedConfirmationAndATakenName() {
		logon form = Robolectric.buildActivity(logon.class).setup().get();
		type(form, R.id.edit_username, "zhaoliu");
		type(form, R.id.editpass, "abc");
		type(form, R.id.editpass_confirm, "abd");
		form.findViewById(R.id.logon_activity_btn).performClick();
		// A mismatch is caught locally, so the toast is read without waiting.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		// The password field still holds "abc" from before; only the name and the confirmation
		// change, and the mobile field stays empty.
		type(form, R.id.edit_username, "lisi");
		type(form, R.id.editpass_confirm, "abc");
		form.findViewById(R.id.logon_activity_btn).performClick();
		Wait.until(() -> "该账户已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!form.isFinishing());
	}
}
