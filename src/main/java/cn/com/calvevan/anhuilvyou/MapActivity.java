/*
 * Shows a Baidu map that follows the device location from a bound location service, runs nearby
 * keyword searches, marks the results and lets the user tap a marker to open a bubble with
 * navigation and driving-route actions. onCreate binds the service, reads optional coordinate
 * extras, builds the views and wires the listeners. onResume re-registers the location listener,
 * restarts the map manager and, when extras were given, places a single marker there. onPause
 * removes every overlay and saves the map center and zoom to the application, and restoreMapStatus
 * applies them on the next create. The shared fields mMyLocationPoint (latest fix) and
 * mMyOverlayItem (tapped marker) feed navigation and route search, whose results arrive
 * asynchronously through SearchListener.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.library.MapStatus;
import cn.com.calvevan.chuzhoulvyou.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mitaro.utils.UIUtils;
import com.mitaro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends MyActivity implements AppSettings {

	/**
	 * Intent extra keys; analyzeIntent uses them only when all three are present, and latitude and
	 * longitude are read as doubles in degrees.
	 */
	public static final String EXTRA_LATITUDE = "latitude";
	public static final String EXTRA_LONGITUDE = "longitude";
	public static final String EXTRA_TITLE = "title";
	private static final String TAG = "MapActivity";

	private ImageView mLocateBtn;
	private EditText mKeywordView;
	private MapView mMapView;
	private MKSearch mMapSearch;
	private MyLocationOverlay mMyLocationOverlay;
	private PopupOverlay mPopupOverlay;
	private MyOverlay mMyOverlay;
	private ImageView mSearchBtn;
	private ViewGroup mSearchCategoryView;
	private ImageView mZoomInBtn;
	private ImageView mZoomOutBtn;
	private TextView mBubbleTitle;
	private ImageView mBubbleNavigateBtn;
	private ImageView mBubbleRouteBtn;

	private TextView mTitleView;
	private ViewGroup mBubbleLayout;
	private BMapManager mMapManager;
	private MKMapStatus mMapStatus;
	/**
	 * Set when the launching intent carried coordinates; while true, each location fix animates
	 * the map to the extra location instead of the device, and onResume re-creates its marker.
	 * Only the locate button clears it.
	 */
	private boolean mHasExtras = false;
	/**
	 * Scales the popup's vertical offset so the bubble sits the same physical distance above a
	 * marker on any screen.
	 */
	private float mScreenDensity = 1.0f;
	/**
	 * Used to post camera animations so they run after the current tap or search callback has
	 * returned.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Kept in step with the items inside mMyOverlay; every place that refills the overlay clears
	 * and refills this list too.
	 */
	private List<MyOverlayItem> mMyOverlayItems = new ArrayList<MyOverlayItem>();
	/**
	 * The marker last tapped, drawn with the highlighted drawable, or null when nothing is
	 * selected; navigation and route search use its point as the destination.
	 */
	private MyOverlayItem mMyOverlayItem;
	/**
	 * Device position in microdegrees from the latest fix; null until the first fix, which keeps
	 * navigation and route search from running.
	 */
	private GeoPoint mMyLocationPoint;
	private RouteOverlay mRouteOverlay;
	/**
	 * Endpoints of the last driving request sent, compared against the current ones to avoid
	 * resending it.
	 */
	private GeoPoint mRouteStartPoint;
	private GeoPoint mRouteEndPoint;
	private double mExtraLatitude;
	private double mExtraLongitude;
	private String mExtraTitle;
	/**
	 * The extra coordinates converted to microdegrees, built even when mHasExtras stays false.
	 */
	private GeoPoint mExtraLocation;

	private MKSearchListener mMapSearchListener;
	private MKMapStatusChangeListener mMapStatusChangeListener;
	private MKMapTouchListener mMapTouchListener;
	private MKMapViewListener mMapViewListener;
	private PopupClickListener mPopupClickListener;
	private BDLocationListener mLocationListener;
	private ListView mSearchCategoryListView;
	private SearchCategoryAdapter mSearchCategoryAdapter;
	private List<SearchCategoryItem> mSearchCategoryItems = new ArrayList<SearchCategoryItem>();

	/**
	 * location service
	 */
	protected ServiceConnection mLocationServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to LocationService.LocationBinder, so this connection works only
			// with that service; the listener it registers is the one initListeners created during
			// onCreate.
			LocationService.LocationBinder binder = (LocationService.LocationBinder) service;
			setLocationService(binder.getService());
			// register location listener
			getLocationService().registerLocationListener(mLocationListener);
			// request location
			getLocationService().requestLocation();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: extras are read before the views exist, the layout must be set before
		// findViews, and init dereferences the found views and the map manager.
		super.onCreate(savedInstanceState);
		getBaseApplication();
		mScreenDensity = BaseApplication.getScreenDensity(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		bindLocationService(mLocationServiceConn);
		analyzeIntent();
		mMapManager = getMapManager();
		setContentView(R.layout.activity_map);
		findViews();
		init();
	}

	private void findViews() {
		mTitleView = (TextView) findViewById(R.id.bar_title);
		mSearchCategoryView = (ViewGroup) findViewById(R.id.search_category_layout);
		mSearchCategoryListView = (ListView) findViewById(R.id.search_category_list);
		mSearchBtn = (ImageView) findViewById(R.id.search_btn);
		mKeywordView = (EditText) findViewById(R.id.search_keyword);
		mMapView = (MapView) findViewById(R.id.map_view);
		mLocateBtn = (ImageView) findViewById(R.id.locate_btn);
		mZoomInBtn = (ImageView) findViewById(R.id.zoom_in_btn);
		mZoomOutBtn = (ImageView) findViewById(R.id.zoom_out_btn);
		// The bubble is inflated without a parent; it only enters the map when the popup overlay
		// shows it.
		mBubbleLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.map_bubble, null);
		mBubbleTitle = (TextView) mBubbleLayout.findViewById(R.id.title);
		mBubbleNavigateBtn = (ImageView) mBubbleLayout.findViewById(R.id.navigate_btn);
		mBubbleRouteBtn = (ImageView) mBubbleLayout.findViewById(R.id.route_btn);
	}

	/**
	 * Builds the four fixed category labels as string resource ids; the list is not cleared first,
	 * so a second call would append duplicates.
	 */
	private void initSearchCategoryItems() {
		SearchCategoryItem item;
		item = new SearchCategoryItem();
		item.title = R.string.type_hotel;
		mSearchCategoryItems.add(item);

		item = new SearchCategoryItem();
		item.title = R.string.type_food;
		mSearchCategoryItems.add(item);

		item = new SearchCategoryItem();
		item.title = R.string.type_bank;
		mSearchCategoryItems.add(item);

		item = new SearchCategoryItem();
		item.title = R.string.type_gas_station;
		mSearchCategoryItems.add(item);
	}

	private void initSearchCategoryViews() {
		initSearchCategoryItems();
		if (mSearchCategoryAdapter == null) {
			mSearchCategoryAdapter = new SearchCategoryAdapter(this, mSearchCategoryItems);
		}
		mSearchCategoryListView.setAdapter(mSearchCategoryAdapter);
		// Picking a category only copies its label into the keyword box and hides the list; the
		// search still waits for the button or keyboard action. Rows without a holder tag are
		// ignored, matching getView, which tags only rows with an item.
		mSearchCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view.getTag() != null) {
					ViewHolder vh = (ViewHolder) view.getTag();
					mKeywordView.setText(getString(vh.data.title));
					mSearchCategoryListView.setVisibility(View.INVISIBLE);
				}
			}
		});

		mSearchCategoryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the category area toggles the list between visible and invisible.
				mSearchCategoryListView.setVisibility(mSearchCategoryListView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}

	private void initViews() {
		mTitleView.setText(R.string.map);
		// Only the keyboard's search action is consumed and triggers the same search as the
		// button; other actions fall through.
		mKeywordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchKeyword();
					handled = true;
				}
				return handled;
			}
		});

		mSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchKeyword();
			}
		});

		mLocateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing mHasExtras makes this and every later fix center on the device rather
				// than the extra location.
				mHasExtras = false;
				if (getLocationService() != null) {
					getLocationService().requestLocation();
				}
			}
		});

		mZoomInBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The expected level is read before zooming and bumped by one, e.g. 12 becomes 13,
				// then used to update the buttons; it is not clamped, so a value past the maximum
				// just counts as at-or-above max.
				float level = mMapView.getMapStatus().zoom;
				mMapView.getController().zoomIn();
				level += 1;
				checkMapZoomLevel(level);
			}
		});

		mZoomOutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				float level = mMapView.getMapStatus().zoom;
				mMapView.getController().zoomOut();
				level -= 1;
				checkMapZoomLevel(level);
			}
		});

		initBubbleViews();
		initSearchCategoryViews();
	}

	private void initBubbleViews() {
		mBubbleNavigateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.log(TAG, "onClick: start bubble navigate");
				startNavigation();
			}
		});

		mBubbleRouteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.log(TAG, "onClick: search driving route");
				searchDrivingRoute();
			}
		});
	}

	/**
	 * Enables the zoom buttons by comparing the level with the map's limits: at or below the
	 * minimum only zoom-in stays enabled, at or above the maximum only zoom-out, otherwise both.
	 * With limits 3 and 19, level 19 disables zoom-in.
	 */
	private void checkMapZoomLevel(float newLevel) {
		int minLevel = mMapView.getMinZoomLevel();
		int maxLevel = mMapView.getMaxZoomLevel();
		Utils.log(TAG, "checkMapZoomLevel: " + newLevel + " [" + minLevel + "," + maxLevel + "]");

		if (Float.compare(newLevel, minLevel) <= 0) {
			mZoomInBtn.setEnabled(true);
			mZoomOutBtn.setEnabled(false);
		} else if (Float.compare(newLevel, maxLevel) >= 0) {
			mZoomInBtn.setEnabled(false);
			mZoomOutBtn.setEnabled(true);
		} else {
			mZoomInBtn.setEnabled(true);
			mZoomOutBtn.setEnabled(true);
		}
	}

	/**
	 * Rebuilds mMapStatus from the application's stored status, which leaves it non-null for
	 * searchKeyword and gotoLocation to use. Only the center and zoom are applied to the view;
	 * overlooking, rotation and target screen point stay in mMapStatus.
	 */
	private void restoreMapStatus() {
		MapStatus ms = getBaseApplication().getMapStatus();
		mMapStatus = new MKMapStatus();
		mMapStatus.overlooking = ms.overlooking;
		mMapStatus.rotate = ms.rotation;
		// The stored coordinates are already in microdegrees, as saveMapStatus writes them with
		// getLatitudeE6 and getLongitudeE6.
		mMapStatus.targetGeo = new GeoPoint(ms.latitude, ms.longitude);
		mMapStatus.targetScreen = new Point(ms.screenPointX, ms.screenPointY);
		mMapStatus.zoom = ms.zoomLevel;
		mMapView.getController().setCenter(mMapStatus.targetGeo);
		mMapView.getController().setZoom(mMapStatus.zoom);
		checkMapZoomLevel(ms.zoomLevel);
	}

	/**
	 * Counterpart of restoreMapStatus, called from onPause; it also replaces mMapStatus with the
	 * live map status, so the search center moves to wherever the user left the map.
	 */
	private void saveMapStatus() {
		mMapStatus = mMapView.getMapStatus();
		MapStatus ms = new MapStatus();
		ms.latitude = mMapStatus.targetGeo.getLatitudeE6();
		ms.longitude = mMapStatus.targetGeo.getLongitudeE6();
		ms.overlooking = mMapStatus.overlooking;
		ms.rotation = mMapStatus.rotate;
		ms.screenPointX = mMapStatus.targetScreen.x;
		ms.screenPointY = mMapStatus.targetScreen.y;
		ms.zoomLevel = mMapStatus.zoom;
		getBaseApplication().setMapStatus(ms);
	}

	private void analyzeIntent() {
		Intent intent = getIntent();

		// All three extras are required; with any one missing the activity behaves as a plain map.
		if (intent.hasExtra(EXTRA_LATITUDE) //
				&& intent.hasExtra(EXTRA_LONGITUDE) //
				&& intent.hasExtra(EXTRA_TITLE)) {

			mExtraLatitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0.0);
			mExtraLongitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0);

			// mHasExtras is set only when neither coordinate is NaN, yet the location and title
			// below are stored either way.
			if (!Double.isNaN(mExtraLatitude) && !Double.isNaN(mExtraLongitude)) {
				mHasExtras = true;
			}

			// Degrees become microdegrees by multiplying by a million and truncating, e.g. 31.5
			// becomes 31500000.
			mExtraLocation = new GeoPoint((int) (mExtraLatitude * 1e6), (int) (mExtraLongitude * 1e6));
			mExtraTitle = intent.getStringExtra(EXTRA_TITLE);
			Utils.log(TAG, "analyzeIntent: latitude=" + mExtraLatitude + " longitude=" + mExtraLongitude + " title=" + mExtraTitle);
		}
	}

	/**
	 * Replaces all markers with a single one at the extra location: clears the selection, hides
	 * the popup and drops any route overlay first. It runs on every resume while mHasExtras is
	 * set, because onPause removed all overlays.
	 */
	private void initExtraLocation() {
		if (mMyOverlay == null) {
			Drawable marker = getResources().getDrawable(R.drawable.map_marker);
			mMyOverlay = new MyOverlay(marker, mMapView);
		}
		mMyOverlayItems.clear();
		mMyOverlay.removeAll();
		mMyOverlayItem = null;
		if (mPopupOverlay != null) {
			mPopupOverlay.hidePop();
		}
		if (mRouteOverlay != null) {
			mMapView.getOverlays().remove(mRouteOverlay);
			mRouteOverlay = null;
		}
		MyOverlayItem item = new MyOverlayItem(mExtraLocation, mExtraTitle, "");
		mMyOverlay.addItem(item);
		mMyOverlayItems.add(item);
		if (!mMapView.getOverlays().contains(mMyOverlay)) {
			mMapView.getOverlays().add(mMyOverlay);
		}
		mMapView.refresh();
	}

	private void init() {
		// Listeners come first because initOverlays and the map and search registrations below
		// pass them on; restoreMapStatus must run before any location fix touches mMapStatus.
		initListeners();
		initViews();
		mMapView.setBuiltInZoomControls(false);
		restoreMapStatus();
		mMapView.regMapStatusChangeListener(mMapStatusChangeListener);
		mMapView.regMapTouchListner(mMapTouchListener);
		mMapView.regMapViewListener(mMapManager, mMapViewListener);

		mMapSearch = new MKSearch();
		mMapSearch.init(mMapManager, mMapSearchListener);
		initOverlays();
	}

	private void initListeners() {
		mLocationListener = new LocationListener();
		mMapStatusChangeListener = new MapStatusChangeListener();
		mMapTouchListener = new MapTouchListener();
		mMapViewListener = new MapViewListener();
		mMapSearchListener = new SearchListener();
		mPopupClickListener = new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
				Utils.log(TAG, "onClickedPopup " + mMyLocationPoint);
			}
		};
	}

	/**
	 * Searches for the typed keyword within a radius of 5000 around mMapStatus.targetGeo, which is
	 * the last fix or the saved center rather than necessarily the visible center. An empty
	 * keyword does nothing.
	 */
	private void searchKeyword() {
		String keyword = mKeywordView.getText().toString();

		if (!TextUtils.isEmpty(keyword) && mMapStatus != null) {
			UIUtils.hideSoftKeyboard(this);
			mMapSearch.poiSearchNearBy(keyword, mMapStatus.targetGeo, 5000);
		}
	}

	private void searchDrivingRoute() {
		// Uses driving policy 0.
		searchDrivingRoute(0);
	}

	/**
	 * Needs both a location fix and a selected marker, otherwise does nothing; it hands the trip
	 * to the Baidu Map app and shows a toast when that app cannot navigate.
	 */
	private void startNavigation() {
		if (mMyLocationPoint != null && mMyOverlayItem != null) {
			NaviPara para = new NaviPara();
			para.startPoint = mMyLocationPoint;
			para.startName = getString(R.string.start_here);
			para.endPoint = mMyOverlayItem.getPoint();
			para.endName = getString(R.string.end_here);

			try {
				BaiduMapNavigation.openBaiduMapNavi(para, this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				UIUtils.showToast(this, getString(R.string.navigate_error));
			}
		}
	}

	/**
	 * Only runs once a location fix exists. Start and end are compared by reference with the
	 * previous request's points, so asking again while both endpoints are the same objects sends
	 * nothing; tapping an empty spot on the map clears both.
	 */
	private void searchDrivingRoute(int policy) {
		// mMyOverlayItem is dereferenced without a check, so this relies on the bubble button only
		// being reachable after a marker tap has set it.
		if (mMyLocationPoint != null  //
				&& ((mRouteStartPoint == null || mRouteStartPoint != mMyLocationPoint) //
				|| (mRouteEndPoint == null || mRouteEndPoint != mMyOverlayItem.getPoint()))) {
			MKPlanNode start = new MKPlanNode();
			start.pt = mMyLocationPoint;
			MKPlanNode end = new MKPlanNode();
			end.pt = mMyOverlayItem.getPoint();
			// The policy is set just before the request so it applies to this search; the result
			// arrives later in onGetDrivingRouteResult.
			mMapSearch.setDrivingPolicy(policy);
			mMapSearch.drivingSearch(null, start, null, end);
			// The endpoints are recorded as soon as the request is sent, whether or not a result
			// comes back.
			mRouteStartPoint = start.pt;
			mRouteEndPoint = end.pt;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapSearch.destory();
		mMapView.destroy();
		unbindLocationService(mLocationServiceConn);
	}

	@Override
	protected void onPause() {
		super.onPause();
		clearOverlays();
		if (getLocationService() != null) {
			getLocationService().unregisterLocationListener(mLocationListener);
		}
		mLocateBtn.setVisibility(View.INVISIBLE);
		mZoomInBtn.setVisibility(View.INVISIBLE);
		mZoomOutBtn.setVisibility(View.INVISIBLE);
		saveMapStatus();
		mMapView.onPause();
		mMapView.setVisibility(View.INVISIBLE);
		if (mMapManager != null) {
			mMapManager.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		mMapView.setVisibility(View.VISIBLE);
		mLocateBtn.setVisibility(View.VISIBLE);
		mZoomInBtn.setVisibility(View.VISIBLE);
		mZoomOutBtn.setVisibility(View.VISIBLE);

		if (getLocationService() != null) {
			getLocationService().registerLocationListener(mLocationListener);
			getLocationService().requestLocation();
		}

		if (mMapManager != null) {
			mMapManager.start();
		}

		if (mHasExtras) {
			initExtraLocation();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Converts the fix to microdegrees and records it both as the device location and as the
	 * search center; the heading is passed on for the location overlay.
	 */
	private void gotoLocation(BDLocation location) {
		GeoPoint geoPoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
		mMyLocationPoint = geoPoint;
		mMapStatus.targetGeo = geoPoint;
		LocationData locData = new LocationData();
		locData.latitude = location.getLatitude();
		locData.longitude = location.getLongitude();
		locData.direction = location.getDirection();
		gotoLocation(geoPoint, locData);
	}

	/**
	 * Creates the location overlay lazily and adds it once; the camera then goes to the device, or
	 * to the extra location while mHasExtras is set.
	 */
	private void gotoLocation(GeoPoint geoPoint, LocationData locData) {
		if (mMyLocationOverlay == null) {
			mMyLocationOverlay = new MyLocationOverlay(mMapView);
		}

		mMyLocationOverlay.setData(locData);
		if (!mMapView.getOverlays().contains(mMyLocationOverlay)) {
			mMapView.getOverlays().add(mMyLocationOverlay);
		}

		mMapView.refresh();

		if (!mHasExtras) {
			mMapView.getController().animateTo(geoPoint);
		} else {
			mMapView.getController().animateTo(mExtraLocation);
		}
	}

	/**
	 * The popup overlay is created once and reused for every marker bubble.
	 */
	private void initOverlays() {
		mPopupOverlay = new PopupOverlay(mMapView, mPopupClickListener);
	}

	/**
	 * Removes all overlays, including location, markers and route, and redraws the now-empty map.
	 */
	private void clearOverlays() {
		mMapView.getOverlays().clear();
		mMapView.refresh();
	}

	/**
	 * Refreshes after each camera animation so overlays are redrawn at the new position; the other
	 * callbacks only log or do nothing.
	 */
	class MapViewListener implements MKMapViewListener {

		@Override
		public void onMapAnimationFinish() {
			mMapView.refresh();
		}

		@Override
		public void onMapLoadFinish() {
		}

		@Override
		public void onClickMapPoi(MapPoi poi) {
			Utils.log(TAG, poi.strText + " " + poi.offset + " " + poi.geoPt.getLatitudeE6() + " " + poi.geoPt.getLongitudeE6());
		}

		@Override
		public void onGetCurrentMap(Bitmap bmp) {
		}

		@Override
		public void onMapMoveFinish() {
		}
	};

	/**
	 * Receives the asynchronous results of mMapSearch; only driving routes and nearby POI searches
	 * are handled.
	 */
	class SearchListener implements MKSearchListener {

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
			Utils.log(TAG, "onGetDrivingRouteResult");

			// The error code is ignored; only the first route of the first plan is drawn, reusing
			// one route overlay that is added once.
			if (result != null) {

				if (mRouteOverlay == null) {
					mRouteOverlay = new RouteOverlay(MapActivity.this, mMapView);
				}

				if (!mMapView.getOverlays().contains(mRouteOverlay)) {
					mMapView.getOverlays().add(mRouteOverlay);
				}

				mRouteOverlay.setData(result.getPlan(0).getRoute(0));
				mMapView.refresh();
			}
		}

		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int result, int error) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {

			// 100: no result found, 0: no error
			if (error == 100) {
				UIUtils.showToast(MapActivity.this, getString(R.string.result_not_found));
			} else if (error != 0 || result == null) {
				UIUtils.showToast(MapActivity.this, getString(R.string.search_error));
			} else {
				List<MKPoiInfo> allPoi = result.getAllPoi();

				if (allPoi == null || allPoi.size() <= 0) {
					UIUtils.showToast(MapActivity.this, getString(R.string.result_not_found));
					return;
				}

				if (mMyOverlay == null) {
					Drawable marker = getResources().getDrawable(R.drawable.map_marker);
					mMyOverlay = new MyOverlay(marker, mMapView);
				}

				// Same reset as initExtraLocation: clears the selection, popup and route before
				// adding one marker per POI, with its POI info attached.
				mMyOverlayItems.clear();
				mMyOverlay.removeAll();
				mMyOverlayItem = null;
				if (mPopupOverlay != null) {
					mPopupOverlay.hidePop();
				}
				if (mRouteOverlay != null) {
					mMapView.getOverlays().remove(mRouteOverlay);
					mRouteOverlay = null;
				}
				MyOverlayItem item;
				for (MKPoiInfo poi : allPoi) {
					item = new MyOverlayItem(poi.pt, poi.name, "");
					item.setPoiInfo(poi);
					mMyOverlay.addItem(item);
					mMyOverlayItems.add(item);
				}
				if (!mMapView.getOverlays().contains(mMyOverlay)) {
					mMapView.getOverlays().add(mMyOverlay);
				}
				mMapView.refresh();

				// The camera moves to the first POI that has a point, posted to the handler so it
				// runs after this callback; POIs without a point are skipped.
				for (MKPoiInfo poi : allPoi) {
					if (poi.pt != null) {
						MKMapStatus mapStatus = mMapView.getMapStatus();
						mapStatus.targetGeo = poi.pt;
						final GeoPoint geoPoint = poi.pt;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mMapView.getController().animateTo(geoPoint);
							}
						});
						break;
					}
				}
			}
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		}
	};

	class LocationListener implements BDLocationListener {

		/**
		 * Null fixes are ignored; every other fix moves the location marker and possibly the
		 * camera.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Utils.log(TAG, "onReceiveLocation: " + location.getLatitude() + ":" + location.getLongitude());
				gotoLocation(location);
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
			Utils.log(TAG, "onReceivePoi: " + location.getLatitude() + ":" + location.getLongitude());
		}
	};

	class MapStatusChangeListener implements MKMapStatusChangeListener {

		@Override
		public void onMapStatusChange(MKMapStatus status) {
			if (status != null) {
				mMapView.refresh();
			}
		}
	};

	/**
	 * Touch callbacks are registered but do nothing.
	 */
	class MapTouchListener implements MKMapTouchListener {

		@Override
		public void onMapClick(GeoPoint point) {
		}

		@Override
		public void onMapDoubleClick(GeoPoint point) {
		}

		@Override
		public void onMapLongClick(GeoPoint point) {
		}
	};

	/**
	 * Marker overlay for search results and the extra location; tapping a marker selects it,
	 * tapping empty map clears the selection.
	 */
	class MyOverlay extends ItemizedOverlay<MyOverlayItem> {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		/**
		 * Restores the previous selection's normal marker, highlights the tapped one, records it
		 * as the selection and shows the bubble above it, offset by DEFAULT_MAP_POPUP_OFFSET_Y
		 * scaled by density (density 2.0 doubles it). Returns true so the tap is consumed.
		 */
		@Override
		public boolean onTap(int i) {
			final MyOverlayItem item = getItem(i);
			if (mMyOverlayItem != null && mMyOverlayItem != item) {
				mMyOverlayItem.setMarker(getResources().getDrawable(R.drawable.map_marker));
				mMyOverlay.updateItem(mMyOverlayItem);
			}
			item.setMarker(getResources().getDrawable(R.drawable.map_marker_hl));
			mMyOverlay.updateItem(item);
			mMapView.refresh();
			mMyOverlayItem = item;
			mBubbleLayout.setTag(item);
			mBubbleTitle.setText(item.getTitle());

			mPopupOverlay.showPopup(mBubbleLayout, item.getPoint(), (int) (DEFAULT_MAP_POPUP_OFFSET_Y * mScreenDensity));

			final GeoPoint geoPoint = item.getPoint();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mMapView.getController().animateTo(geoPoint);
				}
			});
			return true;
		}

		@Override
		public boolean onTap(GeoPoint geoPoint, MapView mapView) {
			// process click event on an empty place on the map
			if (mPopupOverlay != null) {
				if (mMyOverlayItem != null) {
					mMyOverlayItem.setMarker(getResources().getDrawable(R.drawable.map_marker));
					mMyOverlay.updateItem(mMyOverlayItem);
					mMyOverlayItem = null;
				}
				mPopupOverlay.hidePop();
				mapView.removeView(mBubbleLayout);
				mapView.getOverlays().remove(mRouteOverlay);
				mRouteOverlay = null;
				mRouteStartPoint = null;
				mRouteEndPoint = null;
				mapView.refresh();
			}
			return false;
		}
	}

	/**
	 * Marker item that can carry the POI info of a search result; items for the extra location
	 * have none.
	 */
	class MyOverlayItem extends OverlayItem {

		MKPoiInfo poiInfo;

		public MyOverlayItem(GeoPoint point, String title, String snippet) {
			super(point, title, snippet);
		}

		public void setPoiInfo(MKPoiInfo info) {
			this.poiInfo = info;
		}

		public MKPoiInfo getPoiInfo() {
			return poiInfo;
		}
	}

	/**
	 * Adapter over the search category items; a null list counts as empty.
	 */
	class SearchCategoryAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<SearchCategoryItem> items;

		public SearchCategoryAdapter(Context context, List<SearchCategoryItem> items) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.items = items;
		}

		public void setData(List<SearchCategoryItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public SearchCategoryItem getItem(int position) {
			SearchCategoryItem item = null;
			try {
				item = items != null ? items.get(position) : null;
			} catch (IndexOutOfBoundsException e) {
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, but a fresh holder is attached each time and only when the position
			// has an item, which the item-click handler checks.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.map_search_category_item, null);
			}

			SearchCategoryItem item = getItem(position);

			if (getCount() > 0 && item != null) {
				ViewHolder holder;
				holder = new ViewHolder();
				holder.data = item;
				convertView.setTag(holder);

				TextView view;
				view = (TextView) convertView.findViewById(R.id.category_title);
				if (view != null) {
					holder.titleView = view;
					holder.titleView.setTag(holder);
					holder.titleView.setText(getString(item.title));
				}
			}

			return convertView;
		}
	}

	/**
	 * title holds a string resource id and 0 means unset.
	 */
	static class SearchCategoryItem {

		public int title = 0;
	}

	/**
	 * Links a row and its title view to the category item they show, via the view tags.
	 */
	static class ViewHolder {

		public TextView titleView;
		public SearchCategoryItem data;
	}
}
