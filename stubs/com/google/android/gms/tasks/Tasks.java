/* Stand-in for Google Play services' Tasks: waiting for a task off the main thread. */
package com.google.android.gms.tasks;

public final class Tasks {

	private Tasks() {
	}

	public static <T> T await(Task<T> task) throws Exception {
		return task.await();
	}
}
