/*
 * Runs submitted Runnables on one shared cached thread pool, which is created together with the
 * lazily made singleton.
 */
package com.game.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class TaskExecutor {
	private static TaskExecutor instance;
	/**
	 * Creates threads as needed, with no upper bound, and reuses idle ones.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
