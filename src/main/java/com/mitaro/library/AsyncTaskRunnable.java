/*
 * Abstracts one computation that takes variadic params and returns one result.
 */
package com.mitaro.library;

public interface AsyncTaskRunnable<Params, Progress, Result> {
	public Result run(Params... params);
}
