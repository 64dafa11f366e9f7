/*
 * Base for the app's screens: it hides the title bar and gives subclasses the shared ImageLoader,
 * the application object and a first-display listener, while mOptions stays null until a subclass
 * builds it.
 */
package cn.com.calvevan.anhuilvyou;

import android.os.Bundle;
import android.view.Window;

import cn.com.calvevan.anhuilvyou.library.AnimateFirstDisplayListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyActivity extends BaseActivity {

	protected DisplayImageOptions mOptions = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	protected AnimateFirstDisplayListener mImageFirstDisplayListener = null;

	protected MyApplication mApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before any setContentView, so subclasses call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mApp = (MyApplication) getApplication();
		mImageFirstDisplayListener = new AnimateFirstDisplayListener();
	}

}
