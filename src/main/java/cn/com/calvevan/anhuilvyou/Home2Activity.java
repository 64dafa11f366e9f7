/*
 * The home screen shows a sliding gallery of topic images with a row of position dots, a grid of
 * feature blocks built from saved settings, a circular menu, toolbar buttons and a city picker.
 * onCreate finds the views and builds the block data before starting the background loads: topics,
 * a one-time icon copy, and the city list when no city is saved. It also starts and binds the
 * daemon service, which checks the app deadline and new versions once connected. Topic results
 * fill mTopicList, which the gallery listeners, the dot row and onResume all read. City results
 * fill mCityList, and mbNeedShowCity decides whether a finished city load opens the picker or
 * picks a default city.
 */
package cn.com.calvevan.anhuilvyou;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.City;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.library.HomeBlockSet;
import cn.com.calvevan.anhuilvyou.library.MyAsyncTask;
import cn.com.calvevan.anhuilvyou.net.CityApi;
import cn.com.calvevan.anhuilvyou.net.TopicApi;
import cn.com.calvevan.anhuilvyou.utils.AppUtils;
import cn.com.calvevan.anhuilvyou.widgets.BlockGroup;
import cn.com.calvevan.anhuilvyou.widgets.BlockView;
import cn.com.calvevan.anhuilvyou.widgets.ImageAdapter;
import cn.com.calvevan.anhuilvyou.widgets.ItemListDialog;
import cn.com.calvevan.anhuilvyou.widgets.MyGallery;
import cn.com.calvevan.chuzhoulvyou.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mitaro.utils.FileHelper;
import com.mitaro.utils.IOUtils;
import com.szugyi.circlemenu.view.CircleLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 主页
 */
public class Home2Activity extends MyActivity {
    /**
     * Passed to startActivityForResult when the custom block opens CustomActivity;
     * onActivityResult matches it to rebuild the grid.
     */
    private final int REQUEST_CODE_CUSTOM = 100;
    private final int BLOCK_TEXTCOLOR_ANHUI = 0xFF27A077;
    private final int BLOCK_TEXTCOLOR_NEWS = 0xFFB760E3;
    private final int BLOCK_TEXTCOLOR_FOODS = 0xFFF47F0B;
    private final int BLOCK_TEXTCOLOR_HOTEL = 0xFF27A077;
    private final int BLOCK_TEXTCOLOR_SCENICS = 0xFFF47F0B;
    private final int BLOCK_TEXTCOLOR_ROUTE = 0xFF308DC8;
    private final int BLOCK_TEXTCOLOR_AGECY = 0xFFF15B06;
    private final int BLOCK_TEXTCOLOR_CUSTOM = 0xFF27A077;
    private final int BLOCK_TEXTCOLOR_SHOPPING = 0xFF27A077;
    private final int BLOCK_TEXTCOLOR_ENTERTAINMENT = 0xFFF15B05;
    private final int BLOCK_TEXTCOLOR_FINE_ROUTE = 0xFF308DC7;
    /**
     * Used only by the fallback path of setupBlockData, where index i and BLOCK_IDS[i] are equal
     * because the array is 0 to 10 in order.
     */
    private final int[] BLOCK_IDS = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
    private final int[] BLOCK_TEXTCOLORS = new int[]{BLOCK_TEXTCOLOR_ANHUI,
        BLOCK_TEXTCOLOR_NEWS,
        BLOCK_TEXTCOLOR_FOODS,
        BLOCK_TEXTCOLOR_HOTEL,
        BLOCK_TEXTCOLOR_SCENICS,
        BLOCK_TEXTCOLOR_ROUTE,
        BLOCK_TEXTCOLOR_AGECY,
        BLOCK_TEXTCOLOR_SHOPPING,
        BLOCK_TEXTCOLOR_ENTERTAINMENT,
        BLOCK_TEXTCOLOR_FINE_ROUTE,
        BLOCK_TEXTCOLOR_CUSTOM};
    /**
     * Indexed by block id in setupBlockData, so entry i must be the background for the block whose
     * id is i; its 11 entries cover ids 0 to 10.
     */
    private final int[] BLOCK_BG = new int[]{
        R.drawable.block_impression_bg, R.drawable.block_news_bg,
        R.drawable.block_foods_bg, R.drawable.block_hotel_bg,
        R.drawable.block_scenics_bg,R.drawable.block_route_bg,
        R.drawable.block_agecy_bg,
        R.drawable.block_shopping_bg,R.drawable.block_entertainment_bg,
        R.drawable.block_fine_route_bg, R.drawable.block_custom_bg};
    
    private MyGallery mTopic = null;
    /**
     * Holds one ImageView dot per topic, built by setupPosShow and recoloured by refreshPosShow.
     */
    private LinearLayout mPosShow = null;
    private ImageAdapter mTopicAdapter = null;
    private BlockGroup mBlockGroup = null;
    /**
     * Reused across rebuilds: cleared rather than replaced, then handed again to mBlockGroup.
     */
    private ArrayList<BlockView.BlockData> mBlockDatas = null;
    private String mCityId = null;
    /**
     * Null until LoadTopicTask succeeds; gallery positions index straight into it.
     */
    private ArrayList<Summary> mTopicList = null;
    /**
     * Null until a city load succeeds; a failed load leaves the previous list in place.
     */
    private ArrayList<City> mCityList = null;
    /**
     * Set when the city text is tapped before any list is loaded, so the finished LoadCityTask
     * opens the picker instead of choosing a default; showCityDialog clears it.
     */
    private boolean mbNeedShowCity = false;
    private TextView mCityText = null;
    /**
     * On connect the binder proxy is stored first so getDaemonService returns it for the checks;
     * on disconnect it is cleared so later callers see null.
     */
    private ServiceConnection mDaemonConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            setDaemonService(IDaemonService.Stub.asInterface(service));
            // Stub.asInterface returns null for a null binder, which skips both checks.
            if (getDaemonService() != null) {
                try {
                    getDaemonService().checkAppDeadline();
                    getDaemonService().checkNewVersion(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setDaemonService(null);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_home);
        // Loads cities only when either the saved name or the saved id is empty; a saved pair
        // skips the network call at startup.
        if (TextUtils.isEmpty(getPrefsManager().getCityName(null)) || TextUtils.isEmpty(getPrefsManager().getCityId(null))) {
            LoadCityTask cityTask = new LoadCityTask(this);
            cityTask.execute();
        }
        //widgets init
        findViews();
        setupBlockData();
        
        // These options go to the ImageAdapter created when topics arrive: an empty URI or a
        // failed load shows default_image, and RGB_565 uses 2 bytes per pixel instead of
        // ARGB_8888's 4.
        mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image).resetViewBeforeLoading(true)
            .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .build();
        
        LoadTopicTask task = new LoadTopicTask(this);
        task.execute();
        
        // 从assets中拷贝文件到应用目录
        LoadAssetsTask assetsTask = new LoadAssetsTask();
        assetsTask.execute();

        // Started as well as bound, so the service is not tied only to this binding; the binding
        // is undone in onDestroy.
        startDaemonService();
        bindDaemonService(mDaemonConnection);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before the base class tears down, pairing the bind made in onCreate.
        unbindDaemonService(mDaemonConnection);
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Sliding stops while hidden; onResume restarts it only when topics exist, so an empty
        // gallery never slides.
        mTopic.stopAutoSLide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTopicList != null && mTopicList.size() > 0) {
            mTopic.startAutoSlide(null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gaining and losing; by then layout has run, so the
        // container's measured height is stored app-wide for other screens.
        View view = findViewById(R.id.topic_container);
        if (view != null) {
            final int imageHeight = view.getHeight();
            MyApplication.setTopicHeight(imageHeight);
        }
    }
    
    private void findViews() {
        mTopic = (MyGallery) findViewById(R.id.topic);
        mPosShow = (LinearLayout) findViewById(R.id.pos_show);
        mBlockGroup = (BlockGroup) findViewById(R.id.block_group);
        mCityText = (TextView) findViewById(R.id.city_text);
        // Starts with the app's current city name; LoadCityTask and the city dialog overwrite it
        // later.
        mCityText.setText(mApp.getCityName());
        View.OnClickListener toolListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.tool_search:
                    startActivity(new Intent(Home2Activity.this, SearchActivity.class));
                    break;
                case R.id.tool_map:
                    startActivity(new Intent(Home2Activity.this, MapActivity.class));
                    break;
                case R.id.tool_user:
                    startActivity(new Intent(Home2Activity.this, SettingsActivity.class));
                    break;
                // With a cached list the picker opens at once; otherwise the flag is set and a new
                // load runs, and its onPostExecute opens the picker.
                case R.id.city_text:
                    if (mCityList != null) {
                        showCityDialog();
                    } else {
                        mbNeedShowCity = true;
                        new LoadCityTask(Home2Activity.this).execute();
                    }
                    break;
                }
            }
        };
        findViewById(R.id.tool_search).setOnClickListener(toolListener);
        findViewById(R.id.tool_map).setOnClickListener(toolListener);
        findViewById(R.id.tool_user).setOnClickListener(toolListener);
        mCityText.setOnClickListener(toolListener);
        CircleLayout circleMenu = (CircleLayout) findViewById(R.id.main_circle_layout);
        // Maps circle item view ids to screens; an id with no case leaves intent null and starts
        // nothing.
        circleMenu.setOnItemClickListener(new CircleLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String name) {
                Intent intent = null;
                switch (view.getId()) {
                case R.id.id_block_anhui:
                    intent = new Intent(Home2Activity.this, ImpressionActivity.class);
                    break;
                case R.id.id_block_news:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_NEWS_TYPE);
                    break;
                case R.id.id_block_foods:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_FOODS);
                    break;
                case R.id.id_block_scenics:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_SCENERY);
                    break;
                case R.id.id_block_shopping:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_SHOPPING);
                    break;
                case R.id.id_block_entertainment:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_ENTERTAINMENT);
                    break;
                case R.id.id_block_fine_route:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_FINE_ROUTES);
                    break;    
                    
                }
                if(intent != null){
                    startActivity(intent);
                }
            }

        });
        if (mTopic != null) {
            mTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Clicks can only happen after the adapter is set, which happens only after
                    // mTopicList holds a non-empty list.
                    showTopicContent(mTopicList.get(position));
                }
            });
            mTopic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Keeps the highlighted dot in step with the gallery selection.
                    refreshPosShow(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Builds the block grid in one of two ways. A saved set of exactly 10 entries is sorted, and
     * each open entry is added under its own id, then the custom block is appended. For example, 3
     * open entries give 4 blocks. Any other saved set, or none, gives all 11 default blocks in id
     * order.
     */
    private void setupBlockData() {
        if (mBlockDatas == null) {
            mBlockDatas = new ArrayList<BlockView.BlockData>();
        } else {
            mBlockDatas.clear();
        }
        
        BlockView.BlockData data = null;
        ArrayList<HomeBlockSet> blocksSet = getPrefsManager().getHomeBlockSet();
        // The size must be exactly 10; a set of any other length falls to the default branch.
        if (blocksSet != null &&  blocksSet.size() == 10) {
            // Sorts the saved list in place, so the grid order is whatever
            // HomeBlockSet.sComparator defines.
            Collections.sort(blocksSet, HomeBlockSet.sComparator);
            for (int i = 0; i < blocksSet.size(); ++i) {
                if (blocksSet.get(i).mbOpen) {
                    int id = blocksSet.get(i).mId;
                    // The id indexes BLOCK_TEXT, BLOCK_ICONS and BLOCK_BG, so every saved id must
                    // be valid in all three arrays.
                    data = new BlockView.BlockData(id, getString(HomeBlockSet.BLOCK_TEXT[id]),
                            HomeBlockSet.BLOCK_ICONS[id], BLOCK_BG[id], Color.BLACK,
                            new BlockListener() );
                    mBlockDatas.add(data);
                }
            }
            // 自定义入口总是放在最后
            int id = HomeBlockSet.BLOCK_ID_CUSTOM;
            // Added whatever the saved flags say, so the custom entry is always reachable.
            data = new BlockView.BlockData(id, getString(HomeBlockSet.BLOCK_TEXT[id]),
                    HomeBlockSet.BLOCK_ICONS[id], BLOCK_BG[id], Color.BLACK,
                    new BlockListener() );
            mBlockDatas.add(data);
            
            
        } else {
            for (int i = 0; i < BLOCK_IDS.length; ++i) {
                data = new BlockView.BlockData(BLOCK_IDS[i], getString(HomeBlockSet.BLOCK_TEXT[i]),
                        HomeBlockSet.BLOCK_ICONS[i], BLOCK_BG[i], Color.BLACK,
                        new BlockListener());
                mBlockDatas.add(data);
            }
        }
        
        // findViews runs before this in onCreate, so the group is normally found; the check covers
        // a layout without it.
        if (mBlockGroup != null) {
            mBlockGroup.setBlockDatas(mBlockDatas);
        }
    }
    
    /**
     * FileActivity receives the topic's url and title as extras.
     */
    private void showTopicContent(Summary summary) {
        Intent intent = new Intent(this, FileActivity.class);
        intent.putExtra("url", summary.getUrl());
        intent.putExtra("title", summary.getTitle());
        startActivity(intent);
    }
    
    private void showCityDialog() {
        // The flag is cleared first so a later city load picks a default rather than reopening the
        // picker.
        mbNeedShowCity = false;
        // An empty list shows no dialog at all.
        if (mCityList != null && mCityList.size() > 0) {
            String[] cityName = new String[mCityList.size()];
            for (int i = 0; i < mCityList.size(); i++) {
                cityName[i] = mCityList.get(i).getTitle();
            }
            
            ItemListDialog dialog = new ItemListDialog(this, cityName, 150);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors the dialog at the top-left, replaces all window flags with FLAG_DIM_BEHIND
            // alone, and sets the dim amount to 0 so nothing behind is darkened.
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;        
            lp.dimAmount = 0.0f;
            dialog.setItemClickListener(new DialogItemClickListener());
            dialog.show();
        }
    }
    
    /**
     * Rebuilds the dots only when the child count differs from size. A current index past the end
     * resets to 0: with 5 topics and current 7, dot 0 is lit. When the count already matches, the
     * existing dots and their highlight stay as they are.
     */
    private void setupPosShow(int current, int size) {
        if (current >= size) {
            current = 0;
        }
        int count = mPosShow.getChildCount();
        // 2 is passed to AppUtils.getPixelInDensity, and the result becomes the left and right
        // padding of each dot.
        int padding = AppUtils.getPixelInDensity(2);
        if (count != size) {
            mPosShow.removeAllViews();
            for (int i = 0; i < size; i++) {
                ImageView point = new ImageView(this);
                point.setPadding(padding, 0, padding, 0);
                if (i == current){
                    point.setImageResource(R.drawable.point_hl);
                } else {
                    point.setImageResource(R.drawable.point_normal);
                }
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPosShow.addView(point, lp);
            }
        }
    }
    
    private void refreshPosShow(int current){
        // A position outside the dot range lights no dot, because every index then takes
        // point_normal.
        for (int i = 0; i < mPosShow.getChildCount(); i++) {
            ImageView point = (ImageView)mPosShow.getChildAt(i);
            if (i == current){
                point.setImageResource(R.drawable.point_hl);
            } else {
                point.setImageResource(R.drawable.point_normal);
            }
            point.invalidate();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers a rebuild, since the custom page may have changed the saved
        // block set.
        if (requestCode == REQUEST_CODE_CUSTOM) { /*退出自定义页面*/
            setupBlockData();
        }
    }

    /**
     * Copies icon.png from the assets into the app directory once; an existing file is left
     * untouched, and any exception is printed and swallowed.
     */
    class LoadAssetsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                File file = new File(IOUtils.getAppDir(), "icon.png");
                if (!file.exists()) {
                    InputStream is = getAssets().open("icon.png");
                    FileOutputStream fos = new FileOutputStream(file);
                    FileHelper.copyStream(is, fos);
                    fos.flush();
                    fos.close();
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        
    }
    
    /**
     * Loads topic summaries for MyApplication.DEFAULT_CITY_ID, not the city the user selected.
     */
    protected class LoadTopicTask extends
            MyAsyncTask<Void, Void, Result> {
        
        public LoadTopicTask(Context context) {
            super(context, false);
        }

        @Override
        public Result run(Void... params) {
            return TopicApi.getTopicSummaryList(
                    Home2Activity.this, MyApplication.DEFAULT_CITY_ID);
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if(result != null && result.isSuccess()){
                // Only a DataList carries the topic list; a successful result of another type
                // changes nothing.
                if(result instanceof DataList) {
                    @SuppressWarnings("unchecked")
                    DataList<Summary> datas = (DataList<Summary>)result;
                    mTopicList = datas.getList();
                    
                    if(mTopicList != null && mTopicList.size() > 0){
                        
                        // The first success creates the adapter and attaches it to the gallery;
                        // later successes only notify the existing adapter.
                        if (mTopicAdapter == null) {
                            mTopicAdapter = new ImageAdapter(Home2Activity.this,
                                    mTopicList, mImageLoader, mOptions);
                            mTopic.setAdapter(mTopicAdapter);
                        } else {
                            mTopicAdapter.notifyDataSetChanged();
                        }
                        // Sizes the dot row to the new list and highlights the gallery's current
                        // selection, then starts sliding.
                        setupPosShow(mTopic.getSelectedItemPosition(), mTopicList.size());
                        mTopic.startAutoSlide(null);
                    }
                }
            }
        }
        
    }

    /**
     * Fetches the city list; onPostExecute either opens the picker or selects a default city.
     */
    protected class LoadCityTask extends
            MyAsyncTask<String, Void, DataList<City>> {
        
        public LoadCityTask(Context context) {
            super(context, true);
        }

        @Override
        public DataList<City> run(String... params) {
            return CityApi.getCityList(mContext);
        }

        @Override
        protected void onPostExecute(DataList<City> result) {
            super.onPostExecute(result);
            
            // On failure mCityList keeps any earlier list, so a pending picker request can still
            // show old data or nothing.
            if(result != null && result.isSuccess()){
                
                mCityList = result.getList();
            }
            // When the user asked for the picker, it opens even if the list is empty, which makes
            // showCityDialog show nothing.
            if (mbNeedShowCity) {
                showCityDialog();
            } else {
                // Index 1 needs at least two cities; with a single city nothing is set and the
                // text keeps its old name.
                if(mCityList != null && mCityList.size() > 1){
                    // 默认使用列表中的第二个城市
                    City city = mCityList.get(1);
                    mApp.setCity(city.getId(), city.getTitle() );
                    mCityText.setText(city.getTitle());
                }
            }
        }
        
    }
    
    /**
     * Applies the tapped city to the app and the city label; a position beyond the list is
     * ignored, and the method returns true in every case.
     */
    private class DialogItemClickListener implements ItemListDialog.ItemClickListener {
        
        @Override
        public boolean onItemClick(Dialog dialog, int position) {
            if (mCityList != null && mCityList.size() > position) {
                final City city = mCityList.get(position);
                mApp.setCity(city.getId(), city.getTitle());
                mCityText.setText(city.getTitle());
            }
            return true;
        }
    }
    
    /**
     * Maps a block id to its screen. Every id except custom opens its screen with startActivity,
     * and an id without a case starts nothing.
     */
    private class BlockListener implements BlockView.ClickListener {
        
        @Override
        public void onClick(BlockView view, int id) {
            Intent intent = null;
                switch (id) {
                case HomeBlockSet.BLOCK_ID_ANHUI:
                    intent = new Intent(Home2Activity.this, ImpressionActivity.class);
                    break;
                case HomeBlockSet.BLOCK_ID_NEWS:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_NEWS_TYPE);
                    break;
                case HomeBlockSet.BLOCK_ID_FOODS:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_FOODS);
                    break;
                case HomeBlockSet.BLOCK_ID_HOTEL:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_HOTEL);
                    break;
                case HomeBlockSet.BLOCK_ID_SCENICS:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_SCENERY);
                    break;
                case HomeBlockSet.BLOCK_ID_ROUTE:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_TRAFFIC);
                    break;
                case HomeBlockSet.BLOCK_ID_AGECY:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_AGENCY);
                    break;
                case HomeBlockSet.BLOCK_ID_SHOPPING:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_SHOPPING);
                    break;
                case HomeBlockSet.BLOCK_ID_ENTERTAINMENT:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_ENTERTAINMENT);
                    break;    
                case HomeBlockSet.BLOCK_ID_FINE_ROUTE:
                    intent = new Intent(Home2Activity.this, NormalListActivity.class);
                    intent.putExtra("list type", NormalListActivity.LIST_TYPE_FINE_ROUTES);
                    break;
                case HomeBlockSet.BLOCK_ID_CUSTOM:
                    intent = new Intent(Home2Activity.this, CustomActivity.class);
                    // The custom page opens for a result so onActivityResult can rebuild the grid
                    // when it closes.
                    startActivityForResult(intent, REQUEST_CODE_CUSTOM);
                    // Cleared so the shared startActivity below does not open the custom page a
                    // second time.
                    intent = null;
                    break;
                }
                if(intent != null){
                    startActivity(intent);
                }
        }
    }
}
