/*
 * Application that measures the screen once at startup into static fields for layout scaling. It
 * keeps the selected city cached in memory and persisted through the preferences manager. It also
 * configures the global ImageLoader before any activity can use it. Stored widths and heights are
 * always portrait, with width as the smaller side.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.com.calvevan.chuzhoulvyou.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyApplication extends BaseApplication {

	public static final String DEFAULT_CITY_ID = "341100";

	/** 设计界面宽高 **/
	private static final int DESIGN_UI_WIDTH = 1080;
	private static final int DESIGN_UI_HEIGHT = 1920;

	private static float xdpi, ydpi;// 每英寸多点数
	private static int wpixels, hpixels;// 手机屏幕的宽高像素
	private static Display mDisplay;
	private static float mSWR, mSHR, mSR;// 屏幕宽度比例，屏幕的高度比例，最匹配手机的比例
	private static float mDensity;

	/**
	 * Zero means unset, and the getters then fall back to other values.
	 */
	private static int mTopicHeight = 0;
	private static int mBlockRowHeight = 0;

	private static String mCityName = null;
	private static String mCityId = null;

    @Override
	public void onCreate() {
        super.onCreate();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mDisplay = wm.getDefaultDisplay();

		// These readings feed only the ratios below; the pixel fields are overwritten from
		// DisplayMetrics afterwards.
		wpixels = mDisplay.getWidth();
		hpixels = mDisplay.getHeight();
		// The swap keeps width as the shorter side whatever the orientation, so a 1280x720
		// landscape reading becomes 720x1280.
		if (wpixels > hpixels) {
			int temp = hpixels;
			hpixels = wpixels;
			wpixels = temp;
		}

		// Example: a 720x1280 screen gives mSWR ≈ 0.667 and mSHR ≈ 0.667. mSR takes the smaller.
		mSWR = wpixels / (float) DESIGN_UI_WIDTH;
		mSHR = hpixels / (float) DESIGN_UI_HEIGHT;
		// Taking the smaller ratio lets the 1080x1920 design scale to fit in both dimensions.
		mSR = mSWR > mSHR ? mSHR : mSWR;

		DisplayMetrics dm = new DisplayMetrics();
		mDisplay.getMetrics(dm);
		mDensity = dm.density;
		xdpi = dm.xdpi;
		ydpi = dm.ydpi;
		wpixels = dm.widthPixels;
		hpixels = dm.heightPixels;
		if (wpixels > hpixels) {
			int temp = hpixels;
			hpixels = wpixels;
			wpixels = temp;
		}
		mTopicHeight = 0;

		mBlockRowHeight = 0;

		initImageLoader(getApplicationContext());
	}

	public static float getXDPI() {
		return xdpi;
	}

	public static float getYDPI() {
		return ydpi;
	}

	public static int getWPixels() {
		return wpixels;
	}

	public static int getHPixels() {
		return hpixels;
	}

	public static float getSWR() {
		return mSWR;
	}

	public static float getSHR() {
		return mSHR;
	}

	public static float getSR() {
		return mSR;
	}

	public static float getDensity() {
		return mDensity;
	}

	public static void setTopicHeight(int topicHeight) {
		mTopicHeight = topicHeight;
	}

	public static int getTopicHeight() {
		// An unset or non-positive height falls back to a third of the screen height, e.g. 1920 /
		// 3 = 640.
		return mTopicHeight <= 0 ? getHPixels() / 3 : mTopicHeight;
	}

	public static void setBlockRowHeight(int rowHeight) {
		mBlockRowHeight = rowHeight;
	}

	public static int getBlockRowHeight() {
		// Negative values read as 0.
		return mBlockRowHeight <= 0 ? 0 : mBlockRowHeight;
	}

	public void setCity(String id, String name) {
		mCityId = id;
		mCityName = name;
		// Keeps memory and stored preferences in step, so getCityId and getCityName return the new
		// city.
		getPrefsManager().setCity(id, name);
	}

	public String getCityId() {
		// Read lazily from preferences with the default id as fallback; while the value stays
		// empty, each call reads again.
		if (TextUtils.isEmpty(mCityId)) {
			mCityId = getPrefsManager().getCityId(DEFAULT_CITY_ID);
		}
		return mCityId;
	}

	public String getCityName() {
		if (TextUtils.isEmpty(mCityName)) {
			mCityName = getPrefsManager().getCityName(getString(R.string.default_city_name));
		}
		return mCityName;
	}

	public static void initImageLoader(Context context) {
		// LIFO loads the most recently requested images first, memory keeps one size per image,
		// and disc cache files are named by the MD5 of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Runs from onCreate, before any activity starts, because ImageLoader display calls need
		// this init first.
		ImageLoader.getInstance().init(config);
	}
}
