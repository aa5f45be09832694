package stubs;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-ins of stubs/ once per test JVM: surefire calls it as a JUnit listener before the
 * first test. They serve until the JVM ends.
 */
public class Stubs extends RunListener {

	private static boolean started;

	public static synchronized void start() throws Exception {
		if (!started) {
			HttpStub.start();
			SmsGateway.start();
			started = true;
		}
	}

	@Override
	public void testRunStarted(Description description) throws Exception {
		start();
	}
}
