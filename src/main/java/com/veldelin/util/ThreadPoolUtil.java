/*
 * Every caller gets the same cached pool, which reuses idle threads and starts new ones when none
 * is free.
 */
package com.veldelin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用线程池(不限线程数: 有的任务会一直占住线程)
 */
public class ThreadPoolUtil {
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static ExecutorService getInstance() {
		return pool;
	}
}
