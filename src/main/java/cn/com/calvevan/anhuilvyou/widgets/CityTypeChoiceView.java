/*
 * Shows a bar with a city button and a type button that drop down a two-level pick list. Tapping a
 * button highlights it, fetches that button's top-level list once through a caller-supplied load
 * handler run by a LoadTask, caches it, and fills the left list via showList. Picking an entry
 * that has districts or subcategories fills the right list and keeps the panel open. Picking an
 * entry without them writes the label, passes the entry id to the choice handler and hides the
 * panel. Until setupView creates the panel and sets the handlers, a tap only changes the
 * highlight.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.Category;
import cn.com.calvevan.anhuilvyou.data.City;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Title;
import cn.com.calvevan.anhuilvyou.library.MyAsyncTask;
import cn.com.calvevan.chuzhoulvyou.R;

import java.util.ArrayList;

public class CityTypeChoiceView extends LinearLayout {
    
    public interface LoadCityHandler {
        /**
         * Called from LoadTask.run. A successful DataList result becomes the cached city list. A
         * null, failed or non-list result caches nothing, so the next tap tries again.
         */
        Result loadCity();
    }
    
    public interface LoadTypeHandler {
        /**
         * Same contract as loadCity, but the list is read as Category entries that may carry
         * subcategory lists.
         */
        Result loadType();
    }
    
    public interface CityChoiceHandler {
        void onChoice(String city);
    }
    
    public interface TypeChoiceHandler {
        /**
         * Receives the id of the chosen category or subcategory, not the title shown in the label.
         */
        void onChoice(String type);
    }

    /**
     * The button ids double as the key that tells LoadTask, showList and ListItemClickListener
     * which of the two lists they handle; the click listeners pass v.getId(), which is one of
     * these.
     */
    private final int ID_CITY = R.id.city_btn;
    private final int ID_TYPE = R.id.type_btn;
    
    Context mContext = null;
    LayoutInflater mInflater = null;
    
    View mCityBtn = null;
    View mTypeBtn = null;
    TextView mCityText = null;
    TextView mTypeText = null;
    ViewGroup mListRoot = null;
    View mTwoListView = null;
    ListView mList = null;
    ListView mSubList = null;
    
    /**
     * mAdapter backs the left list for whichever button was opened last, and mSubAdapter backs the
     * right one; each is created on first use and afterwards only has its strings swapped.
     */
    MyAdapter mAdapter = null;
    MyAdapter mSubAdapter = null;
    
    /**
     * All four stay null until setupView; a tap whose load handler is null only changes the button
     * highlight.
     */
    LoadCityHandler mLoadCityHandler = null;
    LoadTypeHandler mLoadTypeHandler = null;
    CityChoiceHandler mCityChoiceHandler = null;
    TypeChoiceHandler mTypeChoiceHandler = null;
    
    public CityTypeChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.city_type_choice_view, this);
        
        findViews();
    }
    
    private void findViews() {
        mCityBtn = findViewById(R.id.city_btn);
        mTypeBtn = findViewById(R.id.type_btn);
        mCityText = (TextView) findViewById(R.id.city_text);
        mTypeText = (TextView) findViewById(R.id.type_text);
        
        mCityBtn.setBackgroundColor(Color.TRANSPARENT);
        mTypeBtn.setBackgroundColor(Color.TRANSPARENT);
        
        mCityBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Highlights this button and clears the other, even when no list is loaded.
                mCityBtn.setBackgroundResource(R.drawable.choose_bg);
                mTypeBtn.setBackgroundColor(Color.TRANSPARENT);
                
                if (mLoadCityHandler != null) {
                    
                    // Any pending load of either kind is cancelled first, so its result cannot
                    // replace the list this tap opens.
                    if (mLoadTask != null) {
                        mLoadTask.cancel(true);
                    }
                    
                    // The city list is fetched only once; later taps reuse the cache, which is
                    // never reset for the life of this view.
                    if (mCityList != null && mCityList.size() > 0) {
                        showList(v.getId());
                    } else {
                        mLoadTask = new LoadTask(mContext);
                        mLoadTask.execute(v.getId());
                    }
                }
            }
        });
        
        mTypeBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Mirrors the city button for categories, with its own cache in mCategoryList.
                mTypeBtn.setBackgroundResource(R.drawable.choose_bg);
                mCityBtn.setBackgroundColor(Color.TRANSPARENT);
                
                if (mLoadTypeHandler != null) {
                    
                    if (mLoadTask != null) {
                        mLoadTask.cancel(true);
                    }
                    
                    if (mCategoryList != null && mCategoryList.size() > 0) {
                        showList(v.getId());
                    } else {
                        mLoadTask = new LoadTask(mContext);
                        mLoadTask.execute(v.getId());
                    }
                }
            }
        });
        
    }
    
    public void setupView(String city, String type, ViewGroup listRoot,
            LoadCityHandler loadCityHandler, LoadTypeHandler loadTypeHandler,
            CityChoiceHandler cityChoiceHandler, TypeChoiceHandler typeChoiceHandler) {
        
        // Each call inflates a new panel, adds it to listRoot to fill the container, and hides it
        // until a list is shown; both ListViews are taken from this panel.
        mTwoListView = mInflater.inflate(R.layout.two_list_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listRoot.addView(mTwoListView, lp);
        mTwoListView.setVisibility(View.GONE);
        mList = (ListView) mTwoListView.findViewById(R.id.list);
        mSubList = (ListView) mTwoListView.findViewById(R.id.sublist);
        
        if (mCityBtn != null && !TextUtils.isEmpty(city)) {
            mCityText.setText(city);
        }
        if (mTypeText != null && !TextUtils.isEmpty(type)) {
            mTypeText.setText(type);
        }
        
        mLoadCityHandler = loadCityHandler;
        mLoadTypeHandler = loadTypeHandler;
        mCityChoiceHandler = cityChoiceHandler;
        mTypeChoiceHandler = typeChoiceHandler;
    }
    
    private class MyAdapter extends BaseAdapter {

        /**
         * Titles may hold HTML, which getView renders through Html.fromHtml.
         */
        String[] mStrings = null;
        
        public MyAdapter(String[] strings) {
            mStrings = strings;
        }
        
        @Override
        public int getCount() {
            return mStrings.length;
        }
        
        /**
         * Callers must follow this with notifyDataSetChanged so the ListView re-reads the count
         * and rows.
         */
        public void setStrings(String[] strings) {
            mStrings = strings;
        }

        @Override
        public Object getItem(int position) {
            return mStrings[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews built here, so a recycled convertView is reused directly
            // once its text is reset.
            TextView tv = (TextView) convertView;
            
            if (tv == null) {
                tv = new TextView(mContext);
                tv.setTextColor(0xFF646464);
                tv.setTextSize(16);
                tv.setPadding(10, 10, 10, 10);
            }
            
            tv.setText(Html.fromHtml(mStrings[position]));
            
            return tv;
        }
    }
    
    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        
        /**
         * mType is the button id of the list this listener serves; mGrade is 0 for the left list
         * and 1 for the right one.
         */
        int mType = 0;
        int mGrade = 0;
        
        public ListItemClickListener(int type, int grade) {
            mType = type;
            mGrade = grade;
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DataList sublist = null;
            // rtn stays true when the pick is final: the handler is called and the panel hides. A
            // parent entry with a non-empty sublist sets it to false, so the panel stays open for
            // the second pick.
            boolean rtn = true;
            
            switch (mType) {
            case ID_TYPE:
                
                // pick a category and show its subcategories, if any
                if (mGrade == 0) {
                    mCategoryName = mCategoryList.get(position).getTitle();
                    // Clears any subcategory picked earlier, so the label shows only the new
                    // category name.
                    mSubCategoryName = null;
                    mTypeText.setText(mCategoryName);
                    
                    // The category's own id is kept only when it has no subcategories; otherwise
                    // it is cleared below and the id comes from the second pick.
                    mCategoryId = mCategoryList.get(position).getId();
                    sublist = mCategoryList.get(position).getSubcategoryList();
                    if (sublist != null) {
                        mSubCategoryList = (ArrayList) sublist.getList();
                        if (mSubCategoryList != null && mSubCategoryList != null &&
                                mSubCategoryList.size() > 0) {
                            
                            rtn = false;
                            mCategoryId = null;
                            
                            String[] categoryName = new String[mSubCategoryList.size()];
                            for (int i = 0; i < mSubCategoryList.size(); i++) {
                                categoryName[i] = mSubCategoryList.get(i).getTitle();
                            }
                            
                            if (mSubAdapter == null) {
                                mSubAdapter = new MyAdapter(categoryName);
                                mSubList.setAdapter(mSubAdapter);
                            } else {
                                mSubAdapter.setStrings(categoryName);
                                mSubAdapter.notifyDataSetChanged();
                            }
                            mSubList.setVisibility(View.VISIBLE);
                            // A fresh grade-1 listener makes a right-list click read
                            // mSubCategoryList, which was just filled from this category.
                            mSubList.setOnItemClickListener(new ListItemClickListener(mType, 1));
                        }
                    }
                } else {
                    // Grade 1 relies on mSubCategoryList from the grade-0 click that opened this
                    // list. The label joins both titles with no separator, e.g. category "Food"
                    // and subcategory "Snacks" give "FoodSnacks".
                    mSubCategoryName = mSubCategoryList.get(position).getTitle();
                    mTypeText.setText(mCategoryName + mSubCategoryName);
                    mCategoryId = mSubCategoryList.get(position).getId();
                }
                
                if (rtn && mTypeChoiceHandler != null) {
                    mTypeChoiceHandler.onChoice(mCategoryId);
                }
                
                break;
            case ID_CITY:
                
                // pick a city and show its districts, if any
                if (mGrade == 0) {
                    // Mirrors the category branch: the city id is reported only when the city has
                    // no districts.
                    mCityName = mCityList.get(position).getTitle();
                    mDistrictName = null;
                    mCityText.setText(mCityName);
                    
                    mCityId = mCityList.get(position).getId();
                    sublist = mCityList.get(position).getDistrictList();
                    if (sublist != null) {
                        mDiscrictList = (ArrayList) sublist.getList();
                        if (mDiscrictList != null && mDiscrictList != null &&
                                mDiscrictList.size() > 0) {
                            
                            rtn = false;
                            mCityId = null;
                            
                            String[] cityName = new String[mDiscrictList.size()];
                            for (int i = 0; i < mDiscrictList.size(); i++) {
                                cityName[i] = mDiscrictList.get(i).getTitle();
                            }
                            
                            if (mSubAdapter == null) {
                                mSubAdapter = new MyAdapter(cityName);
                                mSubList.setAdapter(mSubAdapter);
                            } else {
                                mSubAdapter.setStrings(cityName);
                                mSubAdapter.notifyDataSetChanged();
                            }
                            mSubList.setVisibility(View.VISIBLE);
                            mSubList.setOnItemClickListener(new ListItemClickListener(mType, 1));
                        }
                    }
                } else {
                    // Districts use the same join, e.g. city "A" plus district "B" gives "AB" in
                    // the label, and the district id is what gets reported.
                    mDistrictName = mDiscrictList.get(position).getTitle();
                    mCityText.setText(mCityName + mDistrictName);
                    mCityId = mDiscrictList.get(position).getId();
                }
                
                if (rtn && mCityChoiceHandler != null) {
                    mCityChoiceHandler.onChoice(mCityId);
                }
                
                break;
            default:
                break;
            }
            
            // The panel hides only on a final pick; opening a sublist leaves it visible.
            if (rtn && mTwoListView != null) {
                mTwoListView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Cached lists and the current pick. The lists persist for the life of the view, and the names
     * feed the joined labels.
     */
    ArrayList<City> mCityList = null;
    ArrayList<Title> mDiscrictList = null;
    ArrayList<Category> mCategoryList = null;
    ArrayList<Title> mSubCategoryList = null;
    String mCityName = null;
    String mDistrictName = null;
    String mCategoryName = null;
    String mSubCategoryName = null;
    String mCityId = null;
    String mCategoryId = null;
    
    /**
     * type is a button id. The left list gets that kind's top-level titles, and the right list is
     * hidden again until a parent entry is picked.
     */
    private void showList(int type) {
        String[] stringTable = null;
        
        if (mTwoListView != null) {
            mTwoListView.setVisibility(View.VISIBLE);
        }
        
        switch (type) {
        case ID_TYPE:
            if (mCategoryList != null && mCategoryList.size() > 0) {
                stringTable = new String[mCategoryList.size()];
                for (int i = 0; i < mCategoryList.size(); i++) {
                    stringTable[i] = mCategoryList.get(i).getTitle();
                }
            }
            break;
        case ID_CITY:
            if (mCityList != null && mCityList.size() > 0) {
                stringTable = new String[mCityList.size()];
                for (int i = 0; i < mCityList.size(); i++) {
                    stringTable[i] = mCityList.get(i).getTitle();
                }
            }
            break;
        default:
            break;
        }
        
        if (stringTable != null && stringTable.length > 0) {
            
            if (mAdapter == null) {
                mAdapter = new MyAdapter(stringTable);
                mList.setAdapter(mAdapter);
            } else {
                mAdapter.setStrings(stringTable);
                mAdapter.notifyDataSetChanged();
            }
            
            // INVISIBLE rather than GONE, so the right list keeps its space in the panel.
            mSubList.setVisibility(View.INVISIBLE);
            // A new grade-0 listener is bound each time, so clicks are handled for the kind just
            // shown.
            mList.setOnItemClickListener(new ListItemClickListener(type, 0));
        }
    }
    private LoadTask mLoadTask = null;
    private class LoadTask extends MyAsyncTask<Integer, Void, Result> {
        
        /**
         * Records which button started the load, so onPostExecute can store the result in the
         * matching cache.
         */
        private int mLoadId = 0;
        
        public LoadTask(Context context) {
            super(context);
        }
        
        @Override
        public Result run(Integer... params) {
            // params[0] is the id of the tapped button, passed by execute(v.getId()).
            int id = params[0];
            Result result = null;
            
            mLoadId = id;
            
            // An id matching neither button, or a missing handler, returns null, which
            // onPostExecute ignores.
            switch (id) {
            case ID_CITY:
                if (mLoadCityHandler != null) {
                    result = mLoadCityHandler.loadCity();
                }
                break;
            case ID_TYPE:
                if (mLoadTypeHandler != null) {
                    result = mLoadTypeHandler.loadType();
                }
                break;
            default:
                break;
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            
            // Cleared before the result is processed, so the next tap sees no pending load.
            mLoadTask = null;
            
            // Only a successful DataList is used. Anything else leaves the list hidden and the
            // cache empty, so the next tap of that button loads again.
            if ( result != null && result.isSuccess()) {
                
                if (result instanceof DataList) {
                    if (mTwoListView != null) {
                        mTwoListView.setVisibility(View.VISIBLE);
                    }
                    
                    switch (mLoadId) {
                    case ID_CITY:
                        mCityList = (ArrayList) ((DataList) result).getList();
                        break;
                    case ID_TYPE:
                        mCategoryList = (ArrayList) ((DataList) result).getList();
                        break;
                    default:
                        break;
                    }
                    
                    showList(mLoadId);
                }
            }
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
            
            // Both cancel callbacks clear the field unless a newer load has taken it, so a later
            // tap starts a fresh load or can cancel the newer one.
            if (mLoadTask == this) {
                mLoadTask = null;
            }
        }

        @Override
        protected void onCancelled(Result result) {
            super.onCancelled(result);
            
            if (mLoadTask == this) {
                mLoadTask = null;
            }
        }
    }
}
