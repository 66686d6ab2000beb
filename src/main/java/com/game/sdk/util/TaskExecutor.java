package com.game.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread. A task that throws is logged, so it cannot end the app.
 */
public class TaskExecutor {
	private static TaskExecutor instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(final Runnable task) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					LogUtil.getInstance("-----TaskExecutor-----").log("task failed: " + e);
				}
			}
		});
	}
}
