package com.gardarex;

import java.lang.reflect.Proxy;

import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

/** Lets an ActivityGroup start its pages through LocalActivityManager under Robolectric. */
public class LocalActivities {

	/**
	 * LocalActivityManager's launch of a page asks, on SDK 35, whether it is an SDK-sandbox
	 * activity, which Robolectric's system context can't answer; this app has none.
	 */
	public static void allow() {
		// Keep the real flags so the proxy can pass every other flag through to them. Calling
		// allow() twice wraps the proxy again.
		FeatureFlags flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		// Only the sandbox check answers false. Every other flag keeps its real value.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(
				FeatureFlags.class.getClassLoader(), new Class<?>[] { FeatureFlags.class },
				(proxy, method, args) -> !method.getName().equals("sandboxActivitySdkBasedContext")
						&& (Boolean) method.invoke(flags, args)));
	}
}
