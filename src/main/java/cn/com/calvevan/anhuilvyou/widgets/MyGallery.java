/*
 * Gallery that moves forward one item per interval using a Runnable that reposts itself on a
 * Handler, so sliding continues until stopAutoSLide removes it.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery that can move to the next item on a timer, wrapping from the last item to the first.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {
    private static final int DEFAULT_SLIDE_INTERVAL = 5000;

    /**
     * Created with the view, so the slides run on the thread that built the gallery.
     */
    private Handler mHandler = new Handler();
    private int mSlideInterval = DEFAULT_SLIDE_INTERVAL;

    private Runnable mSlideRunnable = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (count > 0) {
                // Wraps by modulo: with 4 items and item 3 selected, the next is (3 + 1) % 4 = 0;
                // an empty gallery keeps ticking without moving.
                setSelection((getSelectedItemPosition() + 1) % count, true);
            }
            mHandler.postDelayed(this, mSlideInterval);
        }
    };

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param interval milliseconds between slides, null for the default of 5 seconds. Starting
     * again only restarts the timer.
     */
    public void startAutoSlide(Integer interval) {
        mSlideInterval = (interval != null) ? interval : DEFAULT_SLIDE_INTERVAL;
        // Removing first keeps a single chain of posts, so repeated starts never speed up sliding.
        mHandler.removeCallbacks(mSlideRunnable);
        mHandler.postDelayed(mSlideRunnable, mSlideInterval);
    }

    public void stopAutoSLide() {
        mHandler.removeCallbacks(mSlideRunnable);
    }
}
