package com.veldelin;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.gardarex.Wait;
import com.veldelin.download.AgainDownloadService;
import com.veldelin.download.DownloadService;

/**
 * Does for the tests what the system does with the services that the code starts and stops under
 * Robolectric, which only records those calls: creates and starts them, destroys the stopped ones and
 * lists the running ones in ActivityManager. A new one is a fresh process: no downloader survives.
 * Tests that start services use {@link Sent} (as @Config(shadows = Services.Sent.class)).
 */
public class Services {

	/**
	 * Keyed by class name: one instance per service class, as the system keeps it. Insertion order
	 * keeps the running list stable.
	 */
	private final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();

	public Services() {
		// These static maps outlive a test, so each test starts without downloaders.
		DownloadService.downloaders.clear();
		AgainDownloadService.downloaders.clear();
	}

	/** Runs the main looper and the services until the condition holds. */
	public void until(BooleanSupplier condition) {
		Wait.until(() -> {
			// Each poll first advances the services, then tests the condition.
			run();
			return condition.getAsBoolean();
		});
	}

	private void run() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadow = shadowOf(app);
		Intent intent;
		// Stops are handled before starts, so a service stopped and started again between two
		// rounds runs as a new instance.
		while ((intent = shadow.getNextStoppedService()) != null) {
			ServiceController<? extends Service> service = running.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		while ((intent = shadow.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			// A start of a running service only delivers another onStartCommand, with no new
			// create.
			if (!running.containsKey(name)) {
				try {
					running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
			// Flags 0 and start id 1 on every start.
			running.get(name).withIntent(intent).startCommand(0, 1);
		}
		List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
		for (ServiceController<? extends Service> service : running.values()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, service.get().getClass());
			infos.add(info);
		}
		// Code that looks for running services in ActivityManager sees exactly this map.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
	}

	/** Sends the service a copy of the intent, as the system does, not the caller's own extras. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class Sent extends ShadowContextImpl {
		@Implementation
		@Override
		protected ComponentName startService(Intent service) {
			// The parcel round trip gives the service its own Intent and extras, so later changes
			// by the caller do not reach it. Extras must be parcelable.
			Parcel parcel = Parcel.obtain();
			service.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(parcel);
			parcel.recycle();
			return super.startService(copy);
		}
	}
}
