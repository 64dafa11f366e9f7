/*
 * Shows the comments for one item, whose id comes in the ID extra, as a paged list driven by
 * BaseListActivity. Each page is fetched with SceneryApi.getSceneryCommentListInfo. The first
 * successful result also fills the header with the average score, the total count and a five-row
 * star breakdown. Every page appends its comments to one list behind a single adapter, and copies
 * its page numbers into the base class fields that decide when the next page is requested.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.CommentListInfo;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.net.SceneryApi;
import cn.com.calvevan.anhuilvyou.widgets.CommentListAdapter;
import cn.com.calvevan.chuzhoulvyou.R;

import java.util.ArrayList;

public class CommentInfo extends BaseListActivity {
    public static final String ID = "id";
    /**
     * These are the breakdown rows from top to bottom: index i is the row for 5 - i stars, so
     * index 0 is five stars and index 4 is one star.
     */
    private int[] SCORE_COUNT_VIEW_ID = {R.id.count_0, R.id.count_1, R.id.count_2, R.id.count_3, R.id.count_4};
    private String mId = null;

    private TextView mAveScoreText = null;
    private TextView mCountText = null;
    private RatingBar mAveRating = null;

    private ArrayList<Summary> mSummaryList = null;
    private CommentListAdapter mAdapter = null;
    /**
     * Set after the first successful result, so the header and breakdown are filled once from the
     * first page and not rewritten as more pages arrive.
     */
    private boolean mbSetAve = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mId = intent.getStringExtra(ID);
        setContentView(R.layout.activity_comment_info);
        findViews();
        // Must follow findViews, which assigns mList; setupList attaches the scroll listener to it
        // and starts the first page load.
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findViews() {
        View backBtn = findViewById(R.id.back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        mAveScoreText = (TextView) findViewById(R.id.ave_rate_text);
        mCountText = (TextView) findViewById(R.id.count);
        mAveRating = (RatingBar) findViewById(R.id.ave_ratingbar);
        mList = (ListView) findViewById(R.id.comment_list);
        // Labels each breakdown row with its star value, so row 0 gets 5 and row 4 gets 1,
        // matching the order of scoreCount below.
        for (int i = 0; i < SCORE_COUNT_VIEW_ID.length; i ++) {
            View view = findViewById(SCORE_COUNT_VIEW_ID[i]);
            TextView score = (TextView) view.findViewById(R.id.score);
            if (score != null) {
                score.setText(getString(R.string.score, 5 - i));
            }
        }
    }

    @Override
    public Result loadDataHandler(Context context, int loadingPage, int pageCount) {
        return SceneryApi.getSceneryCommentListInfo(context, mId, loadingPage, pageCount);
    }

    @Override
    public void loadDataFinishHandler(Result result) {
        if (result != null && result.isSuccess() && result instanceof CommentListInfo) {
            CommentListInfo info = (CommentListInfo) result;
            if (!mbSetAve) {
                if (mAveScoreText != null) {
                    mAveScoreText.setText(getString(R.string.score, info.getAverageScore()));
                }
                if (null != mAveRating) {
                    mAveRating.setRating(info.getAverageScore());
                }
                if (null != mCountText) {
                    mCountText.setText(getString(R.string.count, info.getTotalCount()));
                }
                int[] scoreCount = {0, 0, 0, 0, 0};
                scoreCount[0] = info.getFiveStarCount();
                scoreCount[1] = info.getFourStarCount();
                scoreCount[2] = info.getThreeStarCount();
                scoreCount[3] = info.getTwoStarCount();
                scoreCount[4] = info.getOneStarCount();
                // The largest count becomes every bar's maximum, so the most common rating fills
                // its bar. With counts 10, 4, 0, 0, 1 the four-star bar shows 4 of 10.
                int max = scoreCount[0];
                for (int i = 1; i < 5; i++) {
                    max = Math.max(max, scoreCount[i]);
                }
                for (int i = 0; i < SCORE_COUNT_VIEW_ID.length; i++) {
                    View view = findViewById(SCORE_COUNT_VIEW_ID[i]);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (count != null) {
                        count.setText(String.valueOf(scoreCount[i]));
                    }
                    ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
                    bar.setMax(max);
                    bar.setProgress(scoreCount[i]);
                }
                mbSetAve = true;
            }
            DataList<Summary> datas = info.getCommentList();
            ArrayList<Summary> summaryList = datas.getList();
            // An empty page changes nothing here: the paging fields, the list and the adapter stay
            // as they were.
            if(summaryList != null && summaryList.size() > 0) {
                // Copies the nested list's page numbers into the base class fields, which its
                // scroll listener compares to decide whether another page may be requested.
                mTotalPage = datas.getTotalPages();
                mLastLoadPage = datas.getCurrentPage();
                mDataCount = datas.getTotalCount();
                mLoadedCount += datas.getMaxItemsPerPage();

                if(mSummaryList == null) {
                    // The first page is shallow-copied, so later appends go into this activity's
                    // own list and not into the list held by the returned result.
                    mSummaryList = (ArrayList<Summary>) summaryList.clone();
                }else {
                    for(int i = 0; i < summaryList.size(); i++) {
                        mSummaryList.add(summaryList.get(i));
                    }
                }
                // The adapter is bound once to mSummaryList. Later pages are appended to that same
                // list and only need notifyDataSetChanged.
                if (mAdapter == null) {
                    mAdapter = new CommentListAdapter(this, R.layout.comment_item, mSummaryList);
                    mList.setAdapter(mAdapter);
                }else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
