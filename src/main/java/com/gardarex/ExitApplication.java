package com.gardarex;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/**
 * Keeps every open screen so that the app can close them all at once.
 */
public class ExitApplication {

	private static ExitApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Adding the same screen twice keeps one entry.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Emptied after finishing, so a later exit finishes nothing twice.
		activityList.clear();
	}
}
