/*
 * Shows many kinds of paged lists in one activity, choosing the title, item layout, data source
 * and tap action from the int list type read from the launching Intent. onCreate reads the type
 * and builds image options. findViews then sets up the views and click handlers, and setupList
 * starts the base class flow that calls loadDataHandler for a page and loadDataFinishHandler with
 * its Result. Accepted pages are appended to mSummaryList and shown through an adapter created on
 * the first non-empty page. For city-filtered types, the choice view's handlers change mCityId or
 * mTypeId, clear loaded data, reset the page counter and reload, while the audio type plays items
 * in place with a MediaPlayer that onPause stops and releases.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.net.AccountApi;
import cn.com.calvevan.anhuilvyou.net.CommonApi;
import cn.com.calvevan.anhuilvyou.net.ImpressionApi;
import cn.com.calvevan.anhuilvyou.net.NewsApi;
import cn.com.calvevan.anhuilvyou.net.RouteApi;
import cn.com.calvevan.anhuilvyou.net.SceneryApi;
import cn.com.calvevan.anhuilvyou.net.SearchApi;
import cn.com.calvevan.anhuilvyou.net.SportApi;
import cn.com.calvevan.anhuilvyou.net.TeaApi;
import cn.com.calvevan.anhuilvyou.widgets.AudioListItemAdapter;
import cn.com.calvevan.anhuilvyou.widgets.CityTypeChoiceView;
import cn.com.calvevan.anhuilvyou.widgets.CityTypeChoiceView.CityChoiceHandler;
import cn.com.calvevan.anhuilvyou.widgets.CityTypeChoiceView.LoadCityHandler;
import cn.com.calvevan.anhuilvyou.widgets.CityTypeChoiceView.LoadTypeHandler;
import cn.com.calvevan.anhuilvyou.widgets.CityTypeChoiceView.TypeChoiceHandler;
import cn.com.calvevan.anhuilvyou.widgets.IconNameDescpItemAdapter;
import cn.com.calvevan.chuzhoulvyou.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;

/**
 * a normal list activity
 */
public class NormalListActivity extends BaseListActivity {

    /**
     * list type in intent
     */
    public static final String LIST_TYPE = "list type";
    /**
     * type id in intent
     */
    public static final String TYPE_ID = "type id";
    // available types
    public static final int LIST_TYPE_FOODS = 3;
    /**
     * Values of the city-filtered types (3 to 7, 9, 10 and 66) are also sent to CommonApi as
     * String.valueOf(mListType) for both the summary list and the category list, so changing one
     * of these numbers changes which category is requested.
     */
    public static final int LIST_TYPE_HOTEL = 4;
    public static final int LIST_TYPE_SCENERY = 5;
    public static final int LIST_TYPE_TRAFFIC = 6;
    public static final int LIST_TYPE_AGENCY = 7;
    public static final int LIST_TYPE_SHOPPING = 9;
    public static final int LIST_TYPE_ENTERTAINMENT = 10;
    public static final int LIST_TYPE_NEWS_TYPE = 20;
    public static final int LIST_TYPE_NEWS = 21;
    public static final int LIST_TYPE_IMPRESSIONS = 22;
    public static final int LIST_TYPE_FINE_ROUTES = 23;
    public static final int LIST_TYPE_VIDEO = 24;
    public static final int LIST_TYPE_AUDIO = 25;
    public static final int LIST_TYPE_MESSAGE = 26;
    public static final int LIST_TYPE_FAVOURITE = 27;
    public static final int LIST_TYPE_SPORT = 28;
    public static final int LIST_TYPE_TEA = 29;
    public static final int LIST_TYPE_HOUSE = 66;

    /**
     * impression type in intent
     */
    public static final String IMPRESSION_TYPE = "impression type";

    private View mBackBtn = null;
    private TextView mTitle = null;
    private CityTypeChoiceView mCityTypeChoiceView = null; // city type choose view

    /**
     * list type
     */
    protected int mListType = LIST_TYPE_NEWS;
    /**
     * list adapter
     */
    protected BaseAdapter mAdapter = null;
    /**
     * Layout resource id chosen per list type in findViews and handed to the adapter when it is
     * created; it stays 0 for a list type the switch does not handle.
     */
    private int mListItemLayout = 0;

    /**
     * audio player
     */
    private MediaPlayer mPlayer = null;
    /**
     * audio play item index
     */
    private int mPlayIndex = -1;

    /** city id for the list types that are filtered by city, such as hotels, foods, etc. */
    private String mCityId = null;

    /** category type id for list types such as foods, hotels, etc. */
    private String mTypeId = null;
    /** last loaded data page number */
    private int mLastDataPage = 0;

    /**
     * Order matters here: mListType must be read before findViews, which picks title, layout and
     * filter visibility from it, and mCityId and the image options must be set before setupList,
     * since loadDataHandler reads mCityId and the adapter uses mOptions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // list type
        Intent intent = getIntent();
        if (intent != null) {
            // An intent without the extra falls back to the news list, the same as the field's
            // initial value.
            mListType = intent.getIntExtra(LIST_TYPE, LIST_TYPE_NEWS);
        }

        // image options
        mOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.default_image)
        .showImageOnFail(R.drawable.default_image)
        .resetViewBeforeLoading(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();

        // Starts from the app's current city; the city choice handler can replace it later.
        mCityId = mApp.getCityId();
        setContentView(R.layout.activity_normal_list);
        findViews();
        setupList();
    }

    /**
     * Stopping here releases the player whenever the activity leaves the foreground, so audio does
     * not keep playing behind another screen.
     */
    @Override
    protected void onPause() {
        stopAudioPlay();
        super.onPause();
    }

    /**
     * find and setup views
     */
    private void findViews() {
        mBackBtn = findViewById(R.id.back);
        mTitle = (TextView)findViewById(R.id.title);

        mCityTypeChoiceView = (CityTypeChoiceView)findViewById(R.id.city_type_choose);
        RelativeLayout listRoot = (RelativeLayout)findViewById(R.id.list_root);
        // The handler fields passed here are already assigned, because Java runs instance field
        // initializers before onCreate is called.
        mCityTypeChoiceView.setupView(null, null, listRoot, mLoadCityHandler, mLoadTypeHandler, mCityChoiceHandler, mTypeChoiceHandler);
        // Exactly the eight types that loadDataHandler sends to CommonApi show the city and
        // category filter; every other type hides it with GONE so it takes no layout space.
        if ((mListType == LIST_TYPE_FOODS) 
                || (mListType == LIST_TYPE_HOTEL)
                || (mListType == LIST_TYPE_SCENERY)
                || (mListType == LIST_TYPE_TRAFFIC)
                || (mListType == LIST_TYPE_SHOPPING)
                || (mListType == LIST_TYPE_AGENCY)
                || (mListType == LIST_TYPE_ENTERTAINMENT)
                || (mListType == LIST_TYPE_HOUSE)) {
            mCityTypeChoiceView.setVisibility(View.VISIBLE);
            // The city label is only overwritten when the app holds a non-empty city name;
            // otherwise the layout's own text is kept.
            if (!TextUtils.isEmpty(mApp.getCityName())) {
                TextView cityText = (TextView)findViewById(R.id.city_text);
                cityText.setText(mApp.getCityName());
            }
        } else {
            mCityTypeChoiceView.setVisibility(View.GONE);
        }

        // mList belongs to the base class; it is assigned here so the click listener below and the
        // adapter set in loadDataFinishHandler have a list to work on.
        mList = (ListView)findViewById(R.id.list);
        // list UI, such as title and layout
        switch (mListType) {
        case LIST_TYPE_FOODS: {
            mTitle.setText(R.string.foods);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_HOTEL: {
            mTitle.setText(R.string.hotel);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_SCENERY: {
            mTitle.setText(R.string.spots);
            mListItemLayout = R.layout.icon_name_descp_type_price_item;
            break;
        }
        case LIST_TYPE_TRAFFIC: {
            mTitle.setText(R.string.route);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_SHOPPING: {
            mTitle.setText(R.string.shopping);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_AGENCY: {
            mTitle.setText(R.string.agecy);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_ENTERTAINMENT: {
            mTitle.setText(R.string.entertainment);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_NEWS_TYPE: {
            mTitle.setText(R.string.news);
            mListItemLayout = R.layout.icon_name_item;
            break;
        }
        case LIST_TYPE_NEWS: {
            mTitle.setText(R.string.news);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_IMPRESSIONS: {
            // The title comes from the launching intent; with no IMPRESSION_TYPE extra the
            // TextView is given null and shows empty text.
            String title = getIntent().getStringExtra(IMPRESSION_TYPE);
            mTitle.setText(title);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_FINE_ROUTES: {
            mTitle.setText(R.string.great_route);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_VIDEO: {
            mTitle.setText(R.string.video_list);
            mListItemLayout = R.layout.icon_name_time_item;
            break;
        }
        case LIST_TYPE_AUDIO: {
            mTitle.setText(R.string.audio_list);
            mListItemLayout = R.layout.icon_name_time_item;
            break;
        }
        case LIST_TYPE_MESSAGE: {
            mTitle.setText(R.string.message_title);
            mListItemLayout = R.layout.name_time_item;
            break;
        }
        case LIST_TYPE_FAVOURITE: {
            mTitle.setText(R.string.my_favorite);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_SPORT: {
            mTitle.setText(R.string.sport);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_TEA: {
            mTitle.setText(R.string.tea);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        case LIST_TYPE_HOUSE: {
            mTitle.setText(R.string.house);
            mListItemLayout = R.layout.icon_name_descp_time_item2;
            break;
        }
        // An unknown type leaves the title as the layout sets it and mListItemLayout at 0.
        default:
            break;
        }

        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // list item click event listener
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips taps on a position past the loaded data, for example after
                // the list was cleared by a city or category change.
                if ((mSummaryList != null) && (mSummaryList.size() > position)) {
                    // start next activity
                    startNext(position, mSummaryList.get(position));
                }
            }
        });
    }

    /**
     * start next activity
     * @param index list item selected index
     * @param s list item summary data
     */
    private void startNext(int index, Summary s) {
        // intent stays null for the audio type and unknown types, which is how the final check
        // skips startActivity for them.
        Intent intent = null;
        switch (mListType) {
        // go to detail
        case LIST_TYPE_FOODS:
        case LIST_TYPE_HOTEL:
        case LIST_TYPE_SCENERY:
        case LIST_TYPE_TRAFFIC:
        case LIST_TYPE_SHOPPING:
        case LIST_TYPE_AGENCY:
        case LIST_TYPE_ENTERTAINMENT:
        case LIST_TYPE_HOUSE: {
            intent = new Intent(this, DetailActivity.class);
            // Scenery items open the scenic detail mode; the other city-filtered types use the
            // normal detail mode with the same id and name extras.
            if (mListType == LIST_TYPE_SCENERY) {
                intent.putExtra("detail type", DetailActivity.DETAIL_TYPE_SCENIC);
            } else {
                intent.putExtra("detail type", DetailActivity.DETAIL_TYPE_NORMAL);
            }
            intent.putExtra("detail id", s.getId());
            intent.putExtra("detail name", s.getTitle());
            break;
        }
        // go to news list of the selected type
        case LIST_TYPE_NEWS_TYPE: {
            // Reopens this same activity as a news list; the chosen type's id travels in TYPE_ID,
            // which loadDataHandler reads for LIST_TYPE_NEWS.
            intent = new Intent(this, NormalListActivity.class);
            intent.putExtra(NormalListActivity.LIST_TYPE, NormalListActivity.LIST_TYPE_NEWS);
            intent.putExtra(NormalListActivity.TYPE_ID, s.getId());
            break;
        }
        // go to news web view
        case LIST_TYPE_NEWS: {
            intent = new Intent(this, FileActivity.class);
            intent.putExtra("url", s.getUrl());
            intent.putExtra("title", s.getTitle());
            break;
        }
        // go to impression web view
        case LIST_TYPE_IMPRESSIONS: {
            intent = new Intent(this, FileActivity.class);
            intent.putExtra("url", s.getUrl());
            intent.putExtra("title", s.getTitle());
            break;
        }
        // go to fine route web view
        case LIST_TYPE_FINE_ROUTES:
        case LIST_TYPE_SPORT:
        case LIST_TYPE_TEA: {
            intent = new Intent(this, FileActivity.class);
            intent.putExtra("url", s.getUrl());
            intent.putExtra("title", s.getTitle());
            break;
        }
        // open the video in an external viewer
        case LIST_TYPE_VIDEO: {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(s.getUrl()), "video/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            break;
        }
        // play an audio file
        case LIST_TYPE_AUDIO: {
			// Tapping the playing row again only stops it, which toggles playback off; tapping
			// another row stops and releases the current player first, so at most one player is
			// held at a time.
			if (mPlayIndex == index) {
				stopAudioPlay();
			} else {
				stopAudioPlay();
				playAudio(index, s);
			}
            break;
        }
        // go to message detail
        case LIST_TYPE_MESSAGE: {
            intent = new Intent(this, FileActivity.class);
            intent.putExtra("url", s.getUrl());
            intent.putExtra("title", s.getTitle());
            break;
        }
        // go to favourite detail
        case LIST_TYPE_FAVOURITE: {
            intent = new Intent(this, DetailActivity.class);
            intent.putExtra("detail type", DetailActivity.DETAIL_TYPE_NORMAL);
            intent.putExtra("detail id", s.getId());
            intent.putExtra("detail name", s.getTitle());
            break;
        }
        default:
            break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * play an audio file
     * @param index list item index
     * @param s list item summary data
     */
    private void playAudio(final int index, final Summary s) {
        // Items without a url are ignored; since startNext already called stopAudioPlay, nothing
        // is left playing.
        if ((s == null) || (s.getUrl() == null)) {
            return;
        }

        // The cast relies on the audio type, for which loadDataFinishHandler always creates an
        // AudioListItemAdapter before any row can be tapped.
        AudioListItemAdapter audioAdapter = (AudioListItemAdapter)mAdapter;
        Uri myUri = Uri.parse(s.getUrl());
        mPlayer = new MediaPlayer();
        mPlayer.reset();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // prepared only records that setDataSource and prepareAsync did not throw; actual
        // preparation completes later and triggers the listener below.
        boolean prepared = false;
        // prepareAsync() opens the source off the main thread; the player starts once it is
        // prepared.
        final MediaPlayer.OnPreparedListener startWhenPrepared = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        };
        // Each caught failure clears the row highlight and mPlayIndex so no row appears to be
        // playing.
        try {
            mPlayer.setDataSource(this, myUri);
            mPlayer.prepareAsync();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // update adapter selection
            audioAdapter.setSelection(-1);
            mPlayIndex = -1;
        } catch (SecurityException e) {
            e.printStackTrace();
            audioAdapter.setSelection(-1);
            mPlayIndex = -1;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            audioAdapter.setSelection(-1);
            mPlayIndex = -1;
        } catch (IOException e) {
            e.printStackTrace();
            audioAdapter.setSelection(-1);
            mPlayIndex = -1;
        }
        // the player can't be started if preparing failed
        if (!prepared) {
            audioAdapter.notifyDataSetChanged();
            return;
        }
        mPlayer.setOnPreparedListener(startWhenPrepared);
        // update adapter selection
        audioAdapter.setSelection(index);
        mPlayIndex = index;
        audioAdapter.notifyDataSetChanged();

        // When playback ends normally the highlight is cleared, but the player object is kept
        // until the next stopAudioPlay releases it.
        mPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AudioListItemAdapter audioAdapter = (AudioListItemAdapter)mAdapter;
                // update adapter selection
                audioAdapter.setSelection(-1);
                mPlayIndex = -1;
                audioAdapter.notifyDataSetChanged();
            }
        });

        // on error, retry once with a new player
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The failed player is released and nulled before a new one is made, so mPlayer
                // never refers to a released object during the retry.
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                // s and index are captured from playAudio's final parameters, so the retry replays
                // the same item and restores the same row highlight.
                Uri myUri = Uri.parse(s.getUrl());
                // The replacement player only starts when prepared and stops on an error, so an
                // error on it is not retried again.
                mPlayer = new MediaPlayer();
                mPlayer.reset();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                AudioListItemAdapter audioAdapter = (AudioListItemAdapter)mAdapter;
                boolean retryPrepared = false;
                try {
                    mPlayer.setDataSource(NormalListActivity.this, myUri);
                    mPlayer.prepareAsync();
                    retryPrepared = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    // update adapter selection
                    audioAdapter.setSelection(-1);
                    mPlayIndex = -1;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    audioAdapter.setSelection(-1);
                    mPlayIndex = -1;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    audioAdapter.setSelection(-1);
                    mPlayIndex = -1;
                } catch (IOException e) {
                    e.printStackTrace();
                    audioAdapter.setSelection(-1);
                    mPlayIndex = -1;
                }
                // If the retry cannot even be set up, the adapter is refreshed to show the cleared
                // selection and no further player is started.
                if (!retryPrepared) {
                    audioAdapter.notifyDataSetChanged();
                    return false;
                }
                mPlayer.setOnPreparedListener(startWhenPrepared);
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // A second error stops and releases the replacement and clears the
                        // highlight; returning true tells MediaPlayer the error has been handled.
                        stopAudioPlay();
                        return true;
                    }
                });
                // update adapter selection
                audioAdapter.setSelection(index);
                mPlayIndex = index;
                audioAdapter.notifyDataSetChanged();

                return false;
            }

        });
    }

    /**
     * Works whether or not a player exists: it stops a playing player, releases any player, and
     * resets the audio selection; the catch covers isPlaying or stop throwing
     * IllegalStateException in a player state that does not allow them.
     */
    private void stopAudioPlay() {
        try {
			if ((mPlayer != null) && mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			// The stopped player is released; the next play makes a new one.
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			// The instanceof check lets onPause and startNext call this for every list type; with
			// a non-audio adapter only the player is touched and mPlayIndex is left as it was.
			if ((mAdapter != null) && (mAdapter instanceof AudioListItemAdapter)) {
	            AudioListItemAdapter audioAdapter = (AudioListItemAdapter)mAdapter;
	            // update adapter selection
	            audioAdapter.setSelection(-1);
	            mPlayIndex = -1;
	            audioAdapter.notifyDataSetChanged();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }

    /**
     * Picks the API call for the current list type and returns its Result for the requested page;
     * the result is null for an unknown type, and for favourites when there is no user info.
     */
    @Override
    public Result loadDataHandler(Context context, int page, int pageLimit) {
        Result result = null;
        String id = null;
        switch (mListType) {
        case LIST_TYPE_FOODS:
        case LIST_TYPE_HOTEL:
        case LIST_TYPE_SCENERY:
        case LIST_TYPE_TRAFFIC:
        case LIST_TYPE_SHOPPING:
        case LIST_TYPE_AGENCY:
        case LIST_TYPE_ENTERTAINMENT:
        case LIST_TYPE_HOUSE: {
            // The list type itself is sent as the category, filtered by mCityId and mTypeId;
            // mTypeId is null until a category is chosen and mCityId is whatever the app held or
            // the user picked.
            result = CommonApi.getCommonSummaryList(context, mCityId, String.valueOf(mListType), mTypeId, page, pageLimit);
            break;
        }
        case LIST_TYPE_NEWS_TYPE: {
            // News types come from one request without paging; page and pageLimit are not passed.
            result = NewsApi.getNewsTypeList(context);
            break;
        }
        case LIST_TYPE_NEWS: {
            // TYPE_ID is the one startNext puts in for a chosen news type; it is null if the
            // launching intent carried none.
            id = getIntent().getStringExtra(TYPE_ID);
            result = NewsApi.getNewsSummaryList(context, id, page, pageLimit);
            break;
        }
        case LIST_TYPE_IMPRESSIONS: {
            id = getIntent().getStringExtra(TYPE_ID);
            result = ImpressionApi.getImpressionSummaryList(context, id, page, pageLimit);
            break;
        }
        case LIST_TYPE_FINE_ROUTES: {
            // Fine routes, sport and tea read the app's city at call time instead of mCityId,
            // since their filter view is hidden and mCityId cannot change for them.
            result = RouteApi.getRouteSummaryList(context, mApp.getCityId(), null, null, page, pageLimit);
            break;
        }
        case LIST_TYPE_VIDEO: {
            id = getIntent().getStringExtra(TYPE_ID);
            result = SceneryApi.getSceneryOfficialVideoList(context, id, page, pageLimit);
            break;
        }
        case LIST_TYPE_AUDIO: {
            id = getIntent().getStringExtra(TYPE_ID);
            result = SceneryApi.getSceneryOfficialAudioList(context, id, page, pageLimit);
            break;
        }
        case LIST_TYPE_MESSAGE: {
            result = AccountApi.getMessageList(context, page, pageLimit);
            break;
        }
        case LIST_TYPE_FAVOURITE: {
            // getUserInfo is read three times, so the user id and token come from the same object
            // only as long as it does not change between calls.
            if (getUserInfo() != null) {
                result = AccountApi.getMyCollectionList(context, getUserInfo().getId(), getUserInfo().getToken(), page, pageLimit);
            }
            break;
        }
        case LIST_TYPE_SPORT: {
            result = SportApi.getSportSummaryList(context, mApp.getCityId(), null, null, page, pageLimit);
            break;
        }
        case LIST_TYPE_TEA: {
            result = TeaApi.getTeaSummaryList(context, mApp.getCityId(), null, null, page, pageLimit);
            break;
        }
        default:
            break;
        }
        return result;
    }

    /**
     * Merges a finished page into the shown list; failed, null and non-DataList results are
     * dropped without changing anything.
     */
    @Override
    public void loadDataFinishHandler(Result result) {
        if ((result != null) && result.isSuccess()) {
            if (result instanceof DataList<?>) {
                DataList<Summary> datas = (DataList<Summary>)result;
                outlog("loadDataFinishHandler", "current=" + datas.getCurrentPage() + " last=" + mLastDataPage);
                // only accept the next page, so already loaded pages aren't appended again
                if ((datas.getTotalPages() <= 0) || (datas.getCurrentPage() == (mLastDataPage + 1))) {
                    // For example, with mLastDataPage at 2 a result for page 3 is appended and the
                    // counter becomes 3, while a repeated page 2 is dropped; a result reporting
                    // zero or fewer total pages is always accepted.
                    mLastDataPage = datas.getCurrentPage();
                    ArrayList<Summary> summaryList = datas.getList();
                    if ((summaryList != null) && (summaryList.size() > 0)) {
                        // The first page is cloned, a shallow ArrayList copy, so mSummaryList is a
                        // list this activity owns; later pages are appended to it item by item.
                        if (mSummaryList == null) {
                            mSummaryList = (ArrayList<Summary>)summaryList.clone();
                        } else {
                            for (int i = 0; i < summaryList.size(); ++i) {
                                mSummaryList.add(summaryList.get(i));
                            }
                        }
                        // The adapter is made only once data arrives, so an empty first page
                        // leaves the list without an adapter and row taps do nothing.
                        if (mAdapter == null) {
                            if (mListType == LIST_TYPE_AUDIO) {
                                mAdapter = new AudioListItemAdapter(this, mListItemLayout, mSummaryList);
                            } else {
                                mAdapter = new IconNameDescpItemAdapter(this, mListItemLayout, mSummaryList, 
                                        mImageLoader, mOptions, mImageFirstDisplayListener);
                            }
                            mList.setAdapter(mAdapter);
                        } else {
                            // Later pages hand the same, grown mSummaryList back to the existing
                            // adapter before it is told to refresh.
                            if (mListType == LIST_TYPE_AUDIO) {
                                ((AudioListItemAdapter)mAdapter).setList(mSummaryList);
                            } else {
                                ((IconNameDescpItemAdapter)mAdapter).setList(mSummaryList);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Passed to the choice view in findViews; supplies the city list from SearchApi when the view
     * asks for it.
     */
    private LoadCityHandler mLoadCityHandler = new LoadCityHandler() {
        @Override
        public Result loadCity() {
            return SearchApi.getCityList(NormalListActivity.this);
        }
    };

    private LoadTypeHandler mLoadTypeHandler = new LoadTypeHandler() {
        @Override
        public Result loadType() {
            // Categories are requested for the current list type, in the same string form that
            // loadDataHandler sends for the summary list.
            return CommonApi.getCategoryList(NormalListActivity.this, String.valueOf(mListType));
        }
    };

    private CityChoiceHandler mCityChoiceHandler = new CityChoiceHandler() {
        @Override
        public void onChoice(final String cityId) {
            // Reloads only on a real change; a null on either side counts as a change, so picking
            // the same city "12" twice keeps the list while a null choice always reloads.
            if ((mCityId == null) || (cityId == null)
                    || (!mCityId.equals(cityId))) {
                mCityId = cityId;
                // Clearing before setupList drops the old rows and resets mLastDataPage to 0, so
                // the next result for page 1 passes the next-page check in loadDataFinishHandler.
                clearLoadTaskAndData();
                setupList();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private TypeChoiceHandler mTypeChoiceHandler = new TypeChoiceHandler() {
        @Override
        public void onChoice(final String categoryId) {
            // Same rule as the city handler: a new or null category replaces mTypeId, which
            // loadDataHandler then sends with the next CommonApi request.
            if ((mTypeId == null) || (categoryId == null)
                    || (!mTypeId.equals(categoryId))) {
                mTypeId = categoryId;
                clearLoadTaskAndData();
                setupList();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * mLastDataPage is reset together with the base class's data; if it kept the old value, a
     * fresh page 1 would fail the next-page check and never be shown.
     */
    @Override
    protected void clearLoadTaskAndData() {
        super.clearLoadTaskAndData();
        mLastDataPage = 0;
    }
}
