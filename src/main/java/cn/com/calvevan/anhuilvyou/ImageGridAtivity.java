/*
 * Shows the photos of one place as a grid that loads page by page. The place id, name and photo
 * type come from the Intent. The paging counters, image loader and summary list come from
 * BaseListActivity. setupList starts the first LoadTask, and each later task starts when scrolling
 * nears the end. Every finished page goes through loadDataHandler and then loadDataFinishHandler,
 * which appends it to mSummaryList and refreshes the grid. A tap hands all loaded URLs and the
 * paging state to ImageSlideActivity.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Detail;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.net.SceneryApi;
import cn.com.calvevan.chuzhoulvyou.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Grid of the photos of one base, paged in while scrolling. Image type 1 lists the official
 * photos and 4 the tourists' photos; a tap opens them in ImageSlideActivity.
 */
public class ImageGridAtivity extends BaseListActivity {
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    /**
     * The key contains a space; senders must use this constant rather than a typed string.
     */
    public static final String KEY_IMAGE_TYPE = "image type";

    private String mId = null;
    private String mName = null;
    /**
     * The default matches the getIntExtra fallback below, so a caller that sends no type gets
     * official photos.
     */
    private int mImageType = Detail.MEDIA_TYPE_OFFICIAL_PHOTO;

    private GridView mGrid = null;
    private GridAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any load can start, because the adapter passes mOptions to every
        // displayImage call. resetViewBeforeLoading clears a recycled cell so it does not show the
        // previous photo while the next one loads. RGB_565 uses two bytes per pixel instead of
        // four, and considerExifParams applies the photo's stored orientation.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        Intent intent = getIntent();
        mId = intent.getStringExtra(KEY_ID);
        mName = intent.getStringExtra(KEY_NAME);
        // The extras must be read before setupList, because the first LoadTask calls
        // loadDataHandler, which depends on mId and mImageType.
        mImageType = intent.getIntExtra(KEY_IMAGE_TYPE, Detail.MEDIA_TYPE_OFFICIAL_PHOTO);

        setContentView(R.layout.activity_image_grid);
        // findViews must come first, since setupList attaches its listener to mGrid.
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
        title.setText(mName);

        mGrid = (GridView) findViewById(R.id.grid);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startImageSlide(position);
            }
        });
    }

    /**
     * mList is a ListView in the base class, so the same paging rule is attached to the grid here.
     */
    @Override
    protected void setupList() {
        mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the visible window reaches within five items of the
                // end. Example: first 10, visible 6, total 20 gives 16 >= 15. Further conditions
                // are that fewer items are loaded than the server's mDataCount, the page counters
                // allow it, and no task is still running.
                if ((firstVisibleItem + visibleItemCount >= (totalItemCount - 5))
                        && totalItemCount < mDataCount && mLoadingPage <= mLastLoadPage
                        && isLoadTaskDone()) {
                    mLoadTask = new LoadTask(ImageGridAtivity.this);
                    mLoadTask.execute();
                }
            }
        });
        // Only the first call starts a load; a task already made for this activity is not
        // repeated.
        if (mLoadTask == null) {
            mLoadTask = new LoadTask(this);
            mLoadTask.execute();
        }
    }

    private void startImageSlide(int position) {
        // Every loaded URL is passed in grid order, so position indexes the same photo in the
        // slide list.
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < mSummaryList.size(); i++) {
            urls.add(mSummaryList.get(i).getImage());
        }
        Intent intent = new Intent(this, ImageSlideActivity.class);
        intent.putExtra(ImageSlideActivity.KEY_ID, mId);
        intent.putExtra(ImageSlideActivity.KEY_NAME, mName);
        intent.putExtra(ImageSlideActivity.KEY_MEDIA_TYPE, mImageType);
        // The last loaded page and the page total let the slide screen keep paging from where the
        // grid stopped.
        intent.putExtra(ImageSlideActivity.KEY_LAST_LOADED_PAGE, mLastLoadPage);
        intent.putExtra(ImageSlideActivity.KEY_TOTAL_PAGE, mTotalPage);
        intent.putExtra(ImageSlideActivity.KEY_FIRST_IMAGE_POS, position);
        intent.putStringArrayListExtra(ImageSlideActivity.KEY_IMAGE_DATAS, urls);
        startActivity(intent);
    }

    @Override
    public Result loadDataHandler(Context context, int loadingPage, int pageCount) {
        Result result = null;
        // A type that is neither official nor touristic requests nothing and returns null.
        // loadDataFinishHandler then ignores that null, because it is not a DataList.
        if (mImageType == Detail.MEDIA_TYPE_OFFICIAL_PHOTO) {
            result = SceneryApi.getSceneryOfficialPhotoList(context, mId, loadingPage, pageCount);
        } else if (mImageType == Detail.MEDIA_TYPE_TOURISTIC_PHOTO) {
            result = SceneryApi.getSceneryTouristicPhotoList(context, mId, loadingPage, pageCount);
        }
        return result;
    }

    @Override
    public void loadDataFinishHandler(Result result) {
        // The cast trusts SceneryApi to answer with a list of Summary items. Empty or missing
        // pages change nothing.
        if (result instanceof DataList<?>) {
            DataList<Summary> datas = (DataList<Summary>) result;
            ArrayList<Summary> summaryList = datas.getList();
            if (summaryList != null && summaryList.size() > 0) {
                if (mSummaryList == null) {
                    mSummaryList = new ArrayList<Summary>();
                }
                mSummaryList.addAll(summaryList);
                // The adapter is made on the first non-empty page, so an empty grid has no adapter
                // at all. Later pages only need a refresh because the adapter reads mSummaryList
                // directly.
                if (mAdapter == null) {
                    mAdapter = new GridAdapter(this);
                    mGrid.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private class GridAdapter extends BaseAdapter {
        LayoutInflater mInflater = null;

        public GridAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Guards the short time before the first page arrives, when mSummaryList may still be
            // null.
            return mSummaryList == null ? 0 : mSummaryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSummaryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.image_grid_item, parent, false);
            }
            ImageView image = (ImageView) view.findViewById(R.id.image);
            // The display listener comes from the base class, and the options are the ones built
            // in onCreate.
            mImageLoader.displayImage(mSummaryList.get(position).getImage(), image, mOptions,
                    mImageFirstDisplayListener);
            return view;
        }
    }
}
