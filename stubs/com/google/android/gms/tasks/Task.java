// Stand-in for Google Play services' tasks (served only as an .aar): listeners run on the main looper once the task is complete.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
	private boolean complete, successful;
	private T result;

	/** Completes the task later on the main looper, as the service's answer arrives. */
	public static <T> Task<T> completeLater(boolean successful, T result) {
		Task<T> task = new Task<>();
		task.main.post(() -> task.complete(successful, result));
		return task;
	}

	private void complete(boolean successful, T result) {
		this.successful = successful;
		this.result = result;
		complete = true;
		for (OnCompleteListener<T> listener : listeners) listener.onComplete(this);
		listeners.clear();
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		if (complete) main.post(() -> listener.onComplete(this));
		else listeners.add(listener);
		return this;
	}

	/**
	 * Ignores the activity; Play services would drop the listener when it stops.
	 */
	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		return addOnCompleteListener(listener);
	}

	public boolean isSuccessful() {
		return successful;
	}

	public T getResult() {
		return result;
	}
}
