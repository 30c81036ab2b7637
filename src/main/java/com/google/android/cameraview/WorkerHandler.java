package com.google.android.cameraview;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs work, one task after another, on a shared background thread.
 */
public class WorkerHandler {

	private static Handler sHandler;

	/**
	 * All tasks share one thread and run in posting order, so a long task delays every later one.
	 */
	public static void run(Runnable runnable) {
		get().post(runnable);
	}

	// The thread is started on first use and kept for the life of the process.
	private static synchronized Handler get() {
		if (sHandler == null) {
			HandlerThread thread = new HandlerThread("CameraUtilsWorker");
			// Daemon, so this thread does not by itself keep the process from exiting.
			thread.setDaemon(true);
			thread.start();
			sHandler = new Handler(thread.getLooper());
		}
		return sHandler;
	}
}
