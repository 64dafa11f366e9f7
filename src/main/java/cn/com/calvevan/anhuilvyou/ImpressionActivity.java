/*
 * Shows the impression page: an HTML introduction, a header image that can open a video, and one
 * row per impression type. onCreate sets the image options and layout, and findViews wires the
 * back button, header height and intro toggle. A single LoadTask then fetches
 * ImpressionTypeListInfo, and on success setupViews fills the intro, the thumbnail and the type
 * rows. Tapping a type row opens NormalListActivity in impressions mode for that type.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.ImpressionTypeListInfo;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.library.MyAsyncTask;
import cn.com.calvevan.anhuilvyou.net.ImpressionApi;
import cn.com.calvevan.chuzhoulvyou.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ImpressionActivity extends MyActivity {

    private ImageView mVideoThumb = null;
    private TextView mIntroEllipses = null;
    private LinearLayout mTypeContainer = null;

    /**
     * True while the introduction is collapsed to four lines; each tap flips it.
     */
    private boolean mbEllipses = true;

    private LoadTask mLoadTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here because MyActivity leaves mOptions null; every displayImage call in this
        // activity passes it.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        setContentView(R.layout.activity_impression);

        findViews();

        // Started once per creation; results reach the screen only through onPostExecute.
        mLoadTask = new LoadTask(this);
        mLoadTask.execute();
    }

    private void findViews() {

        View backBtn = findViewById(R.id.back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        mVideoThumb = (ImageView) findViewById(R.id.video_thumb);
        mIntroEllipses = (TextView) findViewById(R.id.intro_ellipsis);
        mTypeContainer = (LinearLayout) findViewById(R.id.container);

        // The header height comes from the shared topic height, which falls back to a third of the
        // screen height, e.g. 640 px on a 1920 px tall screen.
        if (mVideoThumb != null && MyApplication.getTopicHeight() > 0) {
            ViewGroup.LayoutParams lp = mVideoThumb.getLayoutParams();
            lp.height = MyApplication.getTopicHeight();
            mVideoThumb.setLayoutParams(lp);
        }

        if (mIntroEllipses != null) {
            // Toggle between the collapsed and the full introduction
            mIntroEllipses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mbEllipses = !mbEllipses;
                    if (mbEllipses) {
                        // Four lines when collapsed, unlimited when expanded; invalidate redraws
                        // with the new limit.
                        mIntroEllipses.setMaxLines(4);
                    } else {
                        mIntroEllipses.setMaxLines(Integer.MAX_VALUE);
                    }
                    mIntroEllipses.invalidate();
                }
            });
        }
    }

    private void setupViews(final ImpressionTypeListInfo info) {
        if (info != null) {
            if (mIntroEllipses != null) {
                // The introduction is HTML, so its tags become styled text rather than showing
                // literally.
                mIntroEllipses.setText(Html.fromHtml(info.getIntroduction()));
            }

            if (mVideoThumb != null) {
                mImageLoader.displayImage(info.getImage(), mVideoThumb, mOptions, null);
                // Only a non-empty video URL makes the thumbnail clickable; otherwise it is just
                // an image.
                if (!TextUtils.isEmpty(info.getVideo())) {
                    mVideoThumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(info.getVideo()), "video/*");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }

            }

            if (mTypeContainer != null) {
                setupTypeContainer(info.getTypeList().getList());
            }
        }
    }

    private void setupTypeContainer(List<Summary> list) {
        if (mTypeContainer != null) {
            // Clearing first means a repeated call replaces the rows instead of duplicating them;
            // a null or empty list leaves the container empty.
            mTypeContainer.removeAllViews();
            if (list != null && list.size() > 0) {
                LayoutInflater inflate = LayoutInflater.from(this);
                View view = null;
                ImageView image = null;
                TextView name = null;
                // One shared LayoutParams gives each row full width and its natural height.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < list.size(); i++) {
                    // Final inside the loop so each row's click listener keeps its own type.
                    final Summary type = list.get(i);
                    // Inflated without attaching so it can be added with the params above.
                    view = inflate.inflate(R.layout.icon_name_separate_item, mTypeContainer, false);
                    image = (ImageView) view.findViewById(R.id.image);
                    name = (TextView) view.findViewById(R.id.name);

                    if (image != null) {
                        mImageLoader.displayImage(type.getImage(), image, mOptions, null);
                    }
                    if (name != null) {
                        name.setText(type.getTitle());
                    }
                    mTypeContainer.addView(view, lp);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent detail = new Intent(ImpressionActivity.this, NormalListActivity.class);
                            // The extras pass the impressions list mode plus this type's title and
                            // id under plain string keys.
                            detail.putExtra("list type", NormalListActivity.LIST_TYPE_IMPRESSIONS);
                            detail.putExtra("impression type", type.getTitle());
                            detail.putExtra("type id", type.getId());
                            startActivity(detail);
                        }
                    });
                }
            }
        }
    }

    private class LoadTask extends MyAsyncTask<Void, Void, Result> {

        public LoadTask(Context context) {
            super(context);
        }

        @Override
        public Result run(Void... params) {
            return ImpressionApi.getImpressionTypeListInfo(mContext);
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // A failed or differently typed result leaves the page as the layout first drew it.
            if (result != null && result.isSuccess() && result instanceof ImpressionTypeListInfo) {
                setupViews((ImpressionTypeListInfo) result);
            }
        }
    }
}
