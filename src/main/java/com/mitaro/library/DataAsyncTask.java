/*
 * Once started, runs doInBackground on its own thread, then posts the result to onPostExecute on
 * the handler's thread.
 */
package com.mitaro.library;

import android.content.Context;
import android.os.Handler;

public abstract class DataAsyncTask<T> extends Thread {
	protected Handler handler;
	protected Context context;

	public DataAsyncTask(Handler handler) {
		this.handler = handler;
	}

	public DataAsyncTask(Handler handler, Context context) {
		this(handler);
		this.context = context;
	}

	@Override
	public void run() {
		final T result = doInBackground();
		// Without a handler the result is dropped and onPostExecute never runs.
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onPostExecute(result);
				}
			});
		}
	}

	public abstract T doInBackground();

	public abstract void onPostExecute(T result);
}
