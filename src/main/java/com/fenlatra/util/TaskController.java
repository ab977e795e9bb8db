package com.fenlatra.util;

/**
 * Lets a caller abort a running task, such as a download, from another thread.
 */
public class TaskController {

	private volatile boolean aborted;

	public void abort() {
		aborted = true;
	}

	public boolean isAborted() {
		return aborted;
	}
}
