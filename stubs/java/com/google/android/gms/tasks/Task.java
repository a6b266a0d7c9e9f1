// Stand-in for Play services' Task: a task that is already complete, telling its listeners at once.
package com.google.android.gms.tasks;

public final class Task<TResult> {
	private final TResult result;
	private final Exception exception;

	private Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <TResult> Task<TResult> forResult(TResult result) {
		return new Task<>(result, null);
	}

	public static <TResult> Task<TResult> forException(Exception exception) {
		return new Task<>(null, exception);
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public TResult getResult() {
		// On a failed task this returns null, while Play services' getResult throws a
		// RuntimeExecutionException.
		return result;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}
}
