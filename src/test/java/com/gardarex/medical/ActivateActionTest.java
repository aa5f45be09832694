/*
 * Drives the activation dialog of `ActivateAction`, both from the exam home's right-hand button
 * and directly on a bare activity. Each attempt is expected to be refused with a toast while the
 * dialog stays open. The "shiyongban" value in the `SHIYONGBAN` preferences is expected to stay 0.
 */
package com.gardarex.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.gardarex.R;
import com.gardarex.Wait;

@RunWith(RobolectricTestRunner.class)
public class ActivateActionTest {

	/**
	 * Uses the latest alert dialog, so it must follow the action that opened it. Several calls can
	 * reuse one dialog because it stays open after each refusal.
	 */
	private static void enter(String code, String expected) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.regist_num)).setText(code);
		dialog.findViewById(R.id.btn_confirm).performClick();
		Wait.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void theLicenceServerRefusesActivationFromTheExamHome() throws Exception {
		ExamMenuActivity home = ExamMenuActivityTest.open(2, "临床执业医师");
		// "USER_ID" is set before the button is pressed.
		home.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("USER_ID", "1").commit();
		home.findViewById(R.id.right_text).performClick();
		enter("XL2-0001-7Q", "注册码已注册,请更换注册码");
		assertEquals(0, home.getSharedPreferences(ActivateAction.SHIYONGBAN, 0).getInt("shiyongban", 0));
	}

	@Test
	public void refusesAnUnknownCodeAndACodeOfAnotherSubject() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// `discriminate` 2 is stored in "xueke" before the dialog opens. The second code is
		// refused for not matching that subject.
		screen.getSharedPreferences("xueke", 0).edit().putInt("discriminate", 2).commit();
		new ActivateAction(screen).ShowDialog();
		enter("XL9-9999-00", "注册码不正确");
		enter("XL3-0002-4K", "注册码与专业不相符合");
		assertEquals(0, screen.getSharedPreferences(ActivateAction.SHIYONGBAN, 0).getInt("shiyongban", 0));
	}
}
