package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.library.MyAsyncTask;

import java.util.ArrayList;

/**
 * Subclasses fetch and render pages; this class decides when to request the next one.
 * mLastLoadPage is the last page a result confirmed and mLoadingPage the last page requested, so
 * mLoadingPage <= mLastLoadPage means no request is outstanding, once the last task has run.
 */
public abstract class BaseListActivity extends MyActivity {
    protected String TAG = "PPLOG";
    protected LoadTask mLoadTask = null;
    protected ListView mList = null;
    protected int mLoadingPage = 0;
    protected int mLastLoadPage = 0;
    protected int mTotalPage = 1;
    protected int mDataCount = 0;
    protected int mLoadedCount = 0;
    protected ArrayList<Summary> mSummaryList = null;

    public abstract Result loadDataHandler(Context context, int loadingPage, int pageCount);

    public abstract void loadDataFinishHandler(Result result);

    protected void setupList() {
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // load the next page when the list gets near its end
            if ((firstVisibleItem + visibleItemCount >= (totalItemCount - 5))
                    && ((firstVisibleItem + visibleItemCount) <= totalItemCount)
                    && totalItemCount < mDataCount && mLoadingPage <= mLastLoadPage
                    && isLoadTaskDone()) {
                // Starts a load once the visible end is within five rows of the list end and the
                // server reports more rows. Example: 20 rows, 12 visible from index 5, gives 17 >=
                // 15 and 17 <= 20.
                mLoadTask = new LoadTask(BaseListActivity.this);
                mLoadTask.execute();
            }
            }
        });
        // Only the first page is requested here; later pages come from scrolling.
        if (mLoadTask == null) {
            mLoadTask = new LoadTask(BaseListActivity.this);
            mLoadTask.execute();
        }
    }

    /**
     * A queued task has not yet moved mLoadingPage, so scrolling also waits for the last one to end.
     */
    protected boolean isLoadTaskDone() {
        return mLoadTask == null || mLoadTask.getStatus() == AsyncTask.Status.FINISHED;
    }

    protected void clearLoadTaskAndData() {
        if (mLoadTask != null && !mLoadTask.isCancelled()) {
            mLoadTask.cancel(true);
        }
        // mTotalPage is reset to 1 so that LoadTask's guard lets page 1 through after a reset.
        mLoadTask = null;
        mLoadingPage = 0;
        mLastLoadPage = 0;
        mTotalPage = 1;
        mDataCount = 0;
        mLoadedCount = 0;
        if (mSummaryList != null) {
            mSummaryList.clear();
            mSummaryList = null;
        }
    }

    protected void outlog(String funcName, String message) {
        Log.d("PPLOG", funcName + "----------------->" + message);
    }

    protected class LoadTask extends MyAsyncTask<Void, Void, Result> {

        public LoadTask(Context context) {
            super(context, false);
        }

        @Override
        public Result run(Void... params) {
            Result result = null;
            // Skips the request while one is pending or when all pages are loaded, and then
            // returns null, which onPostExecute ignores.
            if (mLoadingPage <= mLastLoadPage && mLastLoadPage < mTotalPage) {
                // Pages are 1-based: the first request after a reset asks for page 1.
                mLoadingPage = mLastLoadPage + 1;
                outlog("LoadTask", "mLoadingPage=" + mLoadingPage);
                result = loadDataHandler(mContext, mLoadingPage, mPageLimit);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (result != null && result.isSuccess()) {
                if (result instanceof DataList<?>) {
                    DataList<Summary> datas = (DataList<Summary>) result;
                    // Only DataList results update paging here. Other result types must advance
                    // mLastLoadPage themselves, or the scroll guard blocks every later page.
                    mTotalPage = datas.getTotalPages();
                    mLastLoadPage = datas.getCurrentPage();
                    mDataCount = datas.getTotalCount();
                    // Adds a full page even when the last page is shorter.
                    mLoadedCount += datas.getMaxItemsPerPage();
                }
                loadDataFinishHandler(result);
            } else if (result != null) {
                // A failed page is requested again by the next scroll.
                mLoadingPage = mLastLoadPage;
            }
        }
    }
}
