/*
 * Stand-in for Google Play services' Task (play-services-tasks cannot be had here): the result of
 * work done on a background thread, handed to its listeners on the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Task<T> {

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final CountDownLatch done = new CountDownLatch(1);
	private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
	private final List<OnFailureListener> failureListeners = new ArrayList<>();
	private T result;
	private Exception error;

	private Task() {
	}

	/** A task running the work. */
	public static <T> Task<T> run(Callable<T> work) {
		Task<T> task = new Task<>();
		EXECUTOR.execute(() -> {
			try {
				task.result = work.call();
			} catch (Exception e) {
				task.error = e;
			}
			task.done.countDown();
			task.main.post(task::deliver);
		});
		return task;
	}

	public synchronized Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		successListeners.add(listener);
		if (done.getCount() == 0) {
			main.post(this::deliver);
		}
		return this;
	}

	public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
		failureListeners.add(listener);
		if (done.getCount() == 0) {
			main.post(this::deliver);
		}
		return this;
	}

	public boolean isSuccessful() {
		return done.getCount() == 0 && error == null;
	}

	public T getResult() {
		return result;
	}

	public Exception getException() {
		return error;
	}

	/** Waits for the task (off the main thread). */
	T await() throws Exception {
		done.await();
		if (error != null) {
			throw error;
		}
		return result;
	}

	private synchronized void deliver() {
		if (error == null) {
			for (OnSuccessListener<? super T> l : successListeners) {
				l.onSuccess(result);
			}
		} else {
			for (OnFailureListener l : failureListeners) {
				l.onFailure(error);
			}
		}
		successListeners.clear();
		failureListeners.clear();
	}
}
