/*
 * Adds a page size, 20 by default, for subclasses that request data page by page. Unlike
 * ResultAsyncTask, its one-argument constructor shows a progress dialog.
 */
package cn.com.calvevan.anhuilvyou.library;

import android.content.Context;

/**
 * Base task ancestor class. All task object should extends this class.
 */
public abstract class MyAsyncTask<TParams, TProgress, TResult extends cn.com.calvevan.anhuilvyou.data.base.Result>
		extends ResultAsyncTask<TParams, TProgress, TResult> {

	public final int DEFAULT_PAGE_LIMIT = 20;
	protected int mPageLimit = DEFAULT_PAGE_LIMIT;

	public MyAsyncTask(Context context, boolean showProgressDialog) {
		super(context, showProgressDialog);
	}

	public MyAsyncTask(final Context context) {
		this(context, true);
	}

	public void setPageLimit(int limit) {
		mPageLimit = limit;
	}
}
