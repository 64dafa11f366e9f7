/*
 * Runs a search screen whose query combines free text with an optional city filter and an optional
 * category filter. The city and category choices come from a CityTypeChoiceView. The IME search
 * key, the search button and each new city or category pick all go through searchKeyword. That
 * method rejects a query with all three parts empty; otherwise it resets the list and calls the
 * inherited setupList. The current filters live in mCityId, mTypeId and mKeyWords, which
 * loadDataHandler passes to SearchApi.search for each page. loadDataFinishHandler then appends
 * each page to mSummaryList and to a lazily created adapter.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.Category;
import cn.com.calvevan.anhuilvyou.data.City;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.net.SearchApi;
import cn.com.calvevan.anhuilvyou.utils.AppUtils;
import cn.com.calvevan.anhuilvyou.widgets.CityTypeChoiceView;
import cn.com.calvevan.anhuilvyou.widgets.IconNameDescpItemAdapter;
import cn.com.calvevan.chuzhoulvyou.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mitaro.utils.UIUtils;

import java.util.ArrayList;

public class SearchActivity extends BaseListActivity {

	private CityTypeChoiceView mCityTypeChoiceView = null;
	private IconNameDescpItemAdapter mAdapter = null;
	private EditText mKeywordView;
	private ImageView mSearchBtn;
	private ArrayList<City> mCityList = null;
	private ArrayList<Category> mTypeList = null;

	private String mCityId = null;
	private String mTypeId = null;
	private String mKeyWords = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findViews();
		// Missing or failed images fall back to default_image, and RGB_565 halves bitmap memory
		// against ARGB_8888. mOptions must exist before the first results arrive, because
		// loadDataFinishHandler passes it to the adapter it creates.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
	}

	private void findViews() {
		mCityTypeChoiceView = (CityTypeChoiceView) findViewById(R.id.city_type_choose);
		RelativeLayout listRoot = (RelativeLayout) findViewById(R.id.list_root);
		// The two load handlers fetch the city and category lists through SearchApi. The two
		// choice handlers receive the id the user picks and may start a new search.
		mCityTypeChoiceView.setupView(null, null, listRoot, mLoadCityHandler,
				mLoadTypeHandler, mCityChoiceHandler, mTypeChoiceHandler);
		mSearchBtn = (ImageView) findViewById(R.id.search_btn);
		mKeywordView = (EditText) findViewById(R.id.search_keyword);

		mList = (ListView) findViewById(R.id.list);
		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap position is checked against the current list size before it is read,
				// since searchKeyword can reset the results while rows are still on screen.
				if (mSummaryList != null && mSummaryList.size() > position) {
					Intent intent = new Intent(SearchActivity.this,
							DetailActivity.class);
					// These extra keys are plain strings, so they must match exactly what
					// DetailActivity reads.
					intent.putExtra("detail type", DetailActivity.DETAIL_TYPE_NORMAL);
					intent.putExtra("detail id",
							mSummaryList.get(position).getId());
					intent.putExtra("detail name",
							mSummaryList.get(position).getTitle());
					startActivity(intent);
				}
			}
		});

		if (mCityTypeChoiceView != null) {
		}
		mKeywordView
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returning true consumes the search action; any other IME action returns
						// false and keeps its default handling.
						boolean flag = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 修改回车键功能
							searchKeyword();
							flag = true;
						}
						return flag;
					}
				});

		mSearchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchKeyword();
			}
		});
	}

	private CityTypeChoiceView.LoadCityHandler mLoadCityHandler = new CityTypeChoiceView.LoadCityHandler() {

		@Override
		public Result loadCity() {
			return SearchApi.getCityList(SearchActivity.this);
		}
	};
	private CityTypeChoiceView.LoadTypeHandler mLoadTypeHandler = new CityTypeChoiceView.LoadTypeHandler() {

		@Override
		public Result loadType() {
			return SearchApi.getCategoryList(SearchActivity.this);
		}
	};

	private CityTypeChoiceView.CityChoiceHandler mCityChoiceHandler = new CityTypeChoiceView.CityChoiceHandler() {

		@Override
		public void onChoice(String id) {
			// A search runs when the id is empty, when no city was set before, or when the city
			// differs from the current one. Re-picking the same city does nothing. Example:
			// mCityId "3", pick "3" gives no search; pick "5" sets mCityId to "5" and searches.
			if (TextUtils.isEmpty(id)
					|| TextUtils.isEmpty(SearchActivity.this.mCityId)
					|| !SearchActivity.this.mCityId.equals(id)) {
				SearchActivity.this.mCityId = id;
				searchKeyword();
			}

		}

	};

	private CityTypeChoiceView.TypeChoiceHandler mTypeChoiceHandler = new CityTypeChoiceView.TypeChoiceHandler() {

		@Override
		public void onChoice(String id) {
			// Same rule as the city handler, applied to mTypeId.
			if (TextUtils.isEmpty(id)
					|| TextUtils.isEmpty(SearchActivity.this.mTypeId)
					|| !SearchActivity.this.mTypeId.equals(id)) {
				SearchActivity.this.mTypeId = id;
				searchKeyword();
			}
		}
	};

	/**
	 * Reads the keyword box on every call, so loadDataHandler always sees the latest text. At
	 * least one of keyword, city or type must be non-empty. Example: all three empty shows the
	 * lack_keywords dialog and sends no request.
	 */
	private void searchKeyword() {
		mKeyWords = mKeywordView.getText().toString();
		if (TextUtils.isEmpty(mKeyWords) && TextUtils.isEmpty(mCityId)
				&& TextUtils.isEmpty(mTypeId)) {
			AppUtils.showConfirmDialog(SearchActivity.this, getString(R.string.lack_keywords));
		} else {
			UIUtils.hideSoftKeyboard(this);
			// The inherited clearLoadTaskAndData runs before the adapter is notified, so the list
			// redraws against whatever data remains before setupList starts the new search.
			clearLoadTaskAndData();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			setupList();
		}
	}

	@Override
	public Result loadDataHandler(Context context, int currentPage,
			int pageLimit) {
		// Null city, type or keyword values are passed to SearchApi.search unchanged, alongside
		// the paging values the base class supplies.
		return SearchApi.search(SearchActivity.this, mCityId, mTypeId,
				mKeyWords, currentPage, pageLimit);
	}

	@Override
	public void loadDataFinishHandler(Result result) {
		// Only a successful DataList result is used; a failed result, a null one or an empty page
		// leaves the list as it is.
		if (result != null && result.isSuccess() && result instanceof DataList) {
			DataList<Summary> datas = (DataList<Summary>) result;

			ArrayList<Summary> summaryList = datas.getList();
			if (summaryList != null && summaryList.size() > 0) {
				// The first page is stored as a shallow ArrayList clone, and later pages are
				// appended in order. Example: 10 rows, then 5 rows, gives 15 rows.
				if (mSummaryList == null) {
					mSummaryList = (ArrayList<Summary>) summaryList.clone();
				} else {
					for (int i = 0; i < summaryList.size(); i++) {
						mSummaryList.add(summaryList.get(i));
					}
				}
				// The adapter is built and attached on the first non-empty page. After that, the
				// list reference is reset and the adapter is notified.
				if (mAdapter == null) {
					mAdapter = new IconNameDescpItemAdapter(SearchActivity.this, R.layout.icon_name_descp_time_item2, mSummaryList,
							mImageLoader, mOptions,
							mImageFirstDisplayListener);
					mList.setAdapter(mAdapter);
				} else {
					mAdapter.setList(mSummaryList);
					mAdapter.notifyDataSetChanged();
				}

			}
		}

	}
}
