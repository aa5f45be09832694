package com.gardarex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

/** Runs the main looper until a condition holds, while worker threads talk to the stand-ins. */
public class Wait {

	public static void until(BooleanSupplier condition) {
		// A fifteen-second limit makes a never-met condition fail the test instead of hanging it.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idle before each check so callbacks posted from worker threads reach the main
			// looper.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restore the interrupt flag and keep polling until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not met in time");
	}
}
