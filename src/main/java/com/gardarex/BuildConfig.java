package com.gardarex;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
