// Stand-in for the Google Play services Task (not served by any registry here): a task that is already complete,
// whose listeners are called on the main looper, never inside the call that adds them.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The activity argument of addOnCompleteListener is ignored in this stub, unlike Play services,
 * which drops the listener when that activity stops; getResult on failure throws
 * IllegalStateException here, not RuntimeExecutionException.
 */
public class Task<T> {
	public interface OnCompleteListener<T> {
		void onComplete(Task<T> task);
	}

	public interface OnSuccessListener<T> {
		void onSuccess(T result);
	}

	public interface OnFailureListener {
		void onFailure(Exception e);
	}

	private final T m_result;
	private final Exception m_exception;

	private Task(T result, Exception exception) {
		m_result = result;
		m_exception = exception;
	}

	public static <T> Task<T> forResult(T result) {
		return new Task<>(result, null);
	}

	public static <T> Task<T> forException(Exception exception) {
		return new Task<>(null, exception);
	}

	public boolean isSuccessful() {
		return m_exception == null;
	}

	public T getResult() {
		if (m_exception != null) {
			throw new IllegalStateException(m_exception);
		}
		return m_result;
	}

	public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
		if (exceptionType.isInstance(m_exception)) {
			throw exceptionType.cast(m_exception);
		}
		return getResult();
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
		return this;
	}

	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		return addOnCompleteListener(listener);
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		if (isSuccessful()) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(m_result));
		}
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener) {
		if (!isSuccessful()) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(m_exception));
		}
		return this;
	}
}
