package com.dorrivan.android.infrastructure.taskthreadpool.ext;

import com.dorrivan.android.infrastructure.taskthreadpool.Task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs submitted tasks later, one at a time and in order, on its own background thread, so a
 * caller on the UI thread never waits for the task's network call.
 */
public class TaskManagerDelay {
	private static final TaskManagerDelay instance = new TaskManagerDelay();

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "TaskManagerDelay");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static TaskManagerDelay get() {
		return instance;
	}

	/**
	 * An exception thrown by the task is dropped with it; later tasks still run.
	 */
	public void submitTaskDelay(Task task) {
		executor.submit(task);
	}
}
