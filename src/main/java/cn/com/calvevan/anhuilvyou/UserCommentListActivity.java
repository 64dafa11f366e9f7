/*
 * Lists the comments the signed-in user has published, loading them a page at a time. The screen
 * reuses the normal list layout with its filter bar hidden. The inherited setupList drives the
 * paging on mList. Each page passes through loadDataHandler, which asks AccountApi using the
 * user's id and token, and then loadDataFinishHandler. That second step adds the page to the
 * shared mSummaryList and creates or refreshes the comment adapter.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.net.AccountApi;
import cn.com.calvevan.anhuilvyou.widgets.CommentListAdapter;
import cn.com.calvevan.chuzhoulvyou.R;

import java.util.ArrayList;

/**
 * The signed-in user's published comments, paged in while scrolling. It reuses the normal list
 * layout with the city and type bar hidden.
 */
public class UserCommentListActivity extends BaseListActivity {

    /**
     * Created lazily on the first non-empty page; until then the list has no adapter.
     */
    private CommentListAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_list);
        // findViews must come first, since it assigns the inherited mList that setupList works
        // with.
        findViews();
        setupList();
    }

    private void findViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.published_comment);
        findViewById(R.id.city_type_choose).setVisibility(View.GONE);
        // The base class pages on mList, so this assignment is what connects this screen's list to
        // the shared loading logic.
        mList = (ListView) findViewById(R.id.list);
    }

    @Override
    public Result loadDataHandler(Context context, int loadingPage, int pageCount) {
        Result result = null;
        UserInfo userInfo = getUserInfo();
        // Without a signed-in user nothing is requested and the list stays empty.
        if (userInfo != null) {
            // The id and token are read again for each page, so every request uses the current
            // user's credentials.
            result = AccountApi.getMyCommentList(context, userInfo.getId(), userInfo.getToken(), loadingPage, pageCount);
        }
        return result;
    }

    @Override
    public void loadDataFinishHandler(Result result) {
        // A null result from a signed-out user fails the instanceof test and changes nothing.
        if (result instanceof DataList<?>) {
            DataList<Summary> datas = (DataList<Summary>) result;
            ArrayList<Summary> summaryList = datas.getList();
            if (summaryList != null && summaryList.size() > 0) {
                if (mSummaryList == null) {
                    mSummaryList = new ArrayList<Summary>();
                }
                mSummaryList.addAll(summaryList);
                if (mAdapter == null) {
                    // The adapter receives mSummaryList itself. Later pages are added to that same
                    // list before notifyDataSetChanged, and user_comment_item sets the row layout.
                    mAdapter = new CommentListAdapter(this, R.layout.user_comment_item, mSummaryList);
                    mList.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
