/*
 * Holds one process-wide fixed thread pool sized to the CPU count, created when the singleton is
 * first obtained. execute and getExecutor call getInstance first so the pool exists before use.
 * Outside debug mode each task is wrapped so that an exception is printed instead of escaping the
 * worker.
 */
package com.ixronix.lucky.utils;

import com.common.util.LogUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
	private static final int				CPU_COUNT	= Runtime.getRuntime().availableProcessors();
	private static ThreadPoolManager		instance;
	private static ExecutorService			executorService	= null;

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	private ThreadPoolManager() {
		initExecutor();
	}

	public static void initExecutor() {
		if (executorService == null) {
			// Pool size is availableProcessors read at class load, e.g. 4 threads on a four-core
			// device; further tasks wait in the pool's queue.
			executorService = Executors.newFixedThreadPool(CPU_COUNT);
		}
	}

	public static Executor getExecutor() {
		getInstance();
		return executorService;
	}

	public static void execute(Runnable command) {
		if (LogUtil.isDebug()) {
			getInstance();
			executorService.execute(command);
		} else {
			// 非调试模式下捕获任务异常
			getInstance();
			executorService.execute(new SafeRunnable(command));
		}
	}

	public static class SafeRunnable implements Runnable {
		private Runnable task;

		public SafeRunnable(Runnable task) {
			this.task = task;
		}

		@Override
		public void run() {
			// Only Exception is caught, so an Error thrown by the task still leaves the worker
			// thread.
			try {
				task.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
