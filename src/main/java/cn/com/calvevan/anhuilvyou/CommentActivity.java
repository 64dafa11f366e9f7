/*
 * Lets the user rate and comment on the item whose id arrives in the ID extra. Tapping the comment
 * button starts a background CommentTask that sends the score and text through
 * SceneryApi.commentScenery. When the server reports success, the screen closes with RESULT_OK.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.library.MyAsyncTask;
import cn.com.calvevan.anhuilvyou.net.SceneryApi;
import cn.com.calvevan.chuzhoulvyou.R;

public class CommentActivity extends MyActivity {
    public static final String ID = "id";
    /**
     * Read from the ID extra and passed to the API as is; it stays null when getIntent returns
     * null.
     */
    private String mId = null;
    private RatingBar mRatingBar = null;
    private EditText mCommentEdit = null;
    private View mCommentBtn = null;
    private CommentTask mCommentTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra(ID);
        }
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
        mCommentEdit = (EditText) findViewById(R.id.comment_edit);
        mCommentBtn = findViewById(R.id.comment_btn);
        // On tap, the rating is rounded by adding 0.5 and truncating, so 3.5 becomes 4 and 3.4
        // becomes 3. That score and the current text go into a new task, and each tap creates its
        // own task.
        mCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // round the rating to the nearest whole star
                int score = (int) (mRatingBar.getRating() + 0.5f);
                String commentContent = mCommentEdit.getEditableText().toString();
                mCommentTask = new CommentTask(CommentActivity.this, score, commentContent);
                mCommentTask.enableCheckSigninOnPreExecute(true);
                mCommentTask.setTaskUserInfo(getUserInfo());
                mCommentTask.execute();
            }
        });
    }

    /**
     * Posts one comment in the background. The score and text are captured when the task is built,
     * so later edits to the form do not change a request already started.
     */
    private class CommentTask extends MyAsyncTask<Void, Void, Result> {

        int mScore = 0;
        String mContent = null;

        public CommentTask(Context context, int score, String commentContent) {
            super(context, true);
            mScore = score;
            mContent = commentContent;
        }

        @Override
        public Result run(Void... v) {
            Result result = null;
            // Nothing is sent without a signed-in user. The null result that follows leaves the
            // screen open with its form intact.
            if (getUserInfo() != null) {
                result = SceneryApi.commentScenery(mContext, getUserInfo().getId(), getUserInfo().getToken(), mId, mScore, mContent);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            mCommentTask = null;
            if(result != null && result.isSuccess()) {
                Toast.makeText(mContext, getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
                // RESULT_OK tells a caller that started this screen for a result that a comment
                // was added.
                CommentActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    }
}
