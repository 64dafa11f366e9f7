/*
 * Shows a swipeable, pinch-zoomable gallery of one scenery's photos. It starts from the URL list
 * and position passed in the intent and fetches further pages as the user nears the end. onCreate
 * reads the intent state, builds the views and may start a LoadTask, and later gallery selections
 * can start more. Each LoadTask reserves the next page in mLoadingPage and fetches it through
 * loadDataHandler. Its onPostExecute then updates the page counters, and loadDataFinishHandler
 * appends that page's image URLs to mImageUrlList, which ImageAdapter reads directly.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Detail;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.library.MyAsyncTask;
import cn.com.calvevan.anhuilvyou.net.SceneryApi;
import cn.com.calvevan.chuzhoulvyou.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.radioelectronic.pinchzoomgallery.widget.PinchZoomGallery;

import java.util.ArrayList;

public class ImageSlideActivity extends MyActivity {
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_MEDIA_TYPE = "image type";
    public static final String KEY_LAST_LOADED_PAGE = "last loaded page";
    public static final String KEY_TOTAL_PAGE = "total pages";
    public static final String KEY_FIRST_IMAGE_POS = "first image pos";
    public static final String KEY_IMAGE_DATAS = "image loaded datas";

    private String mId = null;
    private String mTitle = null;
    private int mMediaType = Detail.MEDIA_TYPE_OFFICIAL_PHOTO;
    /**
     * The page a task has reserved; while it is ahead of mLastLoadPage a load is in flight and new
     * tasks do nothing.
     */
    private int mLoadingPage = -1;
    private int mLastLoadPage = -1;
    /**
     * Paging limit: loads happen only while mLastLoadPage is below this value.
     */
    private int mTotalPage = 1;
    private int mDataCount = 0;
    private int mLoadedCount = 0;
    private int mFirstImagePos = 0;

    /**
     * Image URLs in gallery order; may be null until the first page arrives.
     */
    private ArrayList<String> mImageUrlList;

    private LoadTask mLoadTask = null;

    private PinchZoomGallery mGallery = null;
    private ImageAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_slide);

        // resetViewBeforeLoading clears a recycled gallery view so it does not show the previous
        // picture while the new one loads; ImageScaleType.NONE decodes without downscaling, and
        // RGB_565 uses two bytes per pixel instead of four.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        Intent startIntent = getIntent();

        mId = startIntent.getStringExtra(KEY_ID);
        mTitle = startIntent.getStringExtra(KEY_NAME);
        mMediaType = startIntent.getIntExtra(KEY_MEDIA_TYPE, Detail.MEDIA_TYPE_OFFICIAL_PHOTO);
        mLastLoadPage = startIntent.getIntExtra(KEY_LAST_LOADED_PAGE, -1);
        mTotalPage = startIntent.getIntExtra(KEY_TOTAL_PAGE, 0);
        mFirstImagePos = startIntent.getIntExtra(KEY_FIRST_IMAGE_POS, 0);
        mImageUrlList = startIntent.getStringArrayListExtra(KEY_IMAGE_DATAS);
        // Starting equal to mLastLoadPage marks no page as reserved, so the first LoadTask may
        // run.
        mLoadingPage = mLastLoadPage;

        setupViews();

        // Load more when nothing was passed in or the first image is near the end of the loaded list
        if (mImageUrlList == null || mImageUrlList.size() <= 0 ||
                ((mLastLoadPage < mTotalPage)
                        &&
                        (mImageUrlList.size() - mFirstImagePos < 5))) {
            // Example: with 20 URLs and first position 17 only 3 remain ahead, so a page is
            // fetched when mLastLoadPage is below mTotalPage.
            new LoadTask(this).execute();
        }
    }

    private void setupViews() {
        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setText(mTitle);

        View backBtn = findViewById(R.id.back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        mGallery = (PinchZoomGallery) findViewById(R.id.gallery);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as in onCreate, measured from the selected position; repeated
                // selections only start tasks that LoadTask.run turns into no-ops while a page is
                // reserved.
                if ((mLastLoadPage < mTotalPage) && (mImageUrlList.size() - position < 5)) {
                    new LoadTask(ImageSlideActivity.this).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mAdapter = new ImageAdapter(this);
        mGallery.setAdapter(mAdapter);

        // Position 0 is already the gallery's default selection.
        if (mFirstImagePos > 0) {
            mGallery.setSelection(mFirstImagePos);
        }
    }

    /**
     * Returns the requested page from the API matching mMediaType, or null for any other type,
     * which leaves the gallery unchanged.
     */
    private Result loadDataHandler(Context context, int pageNumber, int maxItemsPerPage) {
        Result result = null;
        if (mMediaType == Detail.MEDIA_TYPE_OFFICIAL_PHOTO) {

            result = SceneryApi.getSceneryOfficialPhotoList(ImageSlideActivity.this, mId, pageNumber, maxItemsPerPage);

        } else if (mMediaType == Detail.MEDIA_TYPE_TOURISTIC_PHOTO) {

            result = SceneryApi.getSceneryTouristicPhotoList(ImageSlideActivity.this, mId, pageNumber, maxItemsPerPage);

        }
        return result;
    }

    private void loadDataFinishHandler(Result result) {
        // Only successful list results add images; anything else is ignored here.
        if (result != null && result.isSuccess() && result instanceof DataList<?>) {
            DataList<Summary> datas = (DataList<Summary>) result;
            ArrayList<Summary> summaryList = datas.getList();
            if (summaryList != null && summaryList.size() > 0) {
                if (mImageUrlList == null) {
                    mImageUrlList = new ArrayList<String>();
                }
                for (int i = 0; i < summaryList.size(); i++) {
                    // URLs are appended in page order, so the positions of earlier images stay
                    // stable.
                    mImageUrlList.add(summaryList.get(i).getImage());
                }

                // The adapter normally already exists from setupViews; notifying makes it re-read
                // getCount from the grown list.
                if (mAdapter == null) {
                    mAdapter = new ImageAdapter(this);
                    mGallery.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    private class LoadTask extends MyAsyncTask<Void, Void, Result> {

        public LoadTask(Context context) {
            super(context, false);
        }

        @Override
        public Result run(Void... params) {
            Result result = null;
            // Example: last loaded 2, total 5, loading 2: the task reserves page 3 and fetches it,
            // and a second task before that one finishes sees 3 > 2 and returns null. With the
            // defaults of -1 the first request is page 0.
            if (mLoadingPage <= mLastLoadPage && (mLastLoadPage < mTotalPage)) {
                mLoadingPage = mLastLoadPage + 1;
                result = loadDataHandler(mContext, mLoadingPage, mPageLimit);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (result != null && result.isSuccess() && result instanceof DataList<?>) {
                DataList<Summary> datas = (DataList<Summary>) result;

                // The server's paging replaces the local counters, so mLastLoadPage catches up
                // with mLoadingPage and the next task may run.
                mTotalPage = datas.getTotalPages();
                mLastLoadPage = datas.getCurrentPage();
                mDataCount = datas.getTotalCount();
                mLoadedCount += datas.getMaxItemsPerPage();
            } else if (result != null) {
                // A failed page is requested again by the next slide.
                mLoadingPage = mLastLoadPage;
            }
            // Called for every result, since the handler filters out failures itself.
            loadDataFinishHandler(result);
        }
    }

    /**
     * Supplies one view per URL to the gallery; item ids are just positions.
     */
    private class ImageAdapter extends BaseAdapter {

        Context mContext = null;
        LayoutInflater mInflater = null;

        public ImageAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mImageUrlList == null ? 0 : mImageUrlList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageUrlList == null ? null : mImageUrlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Scale type is set only on a fresh inflate because recycled views keep it.
            if (view == null) {
                view = mInflater.inflate(R.layout.image_grid_item, parent, false);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            ImageView image = (ImageView) view.findViewById(R.id.image);
            if (mImageUrlList != null) {
                // Loads this position's URL asynchronously into the reused ImageView; mOptions
                // supplies the placeholder for empty or failed URLs.
                mImageLoader.displayImage(mImageUrlList.get(position), image, mOptions, null);
            }

            return view;
        }
    }
}
