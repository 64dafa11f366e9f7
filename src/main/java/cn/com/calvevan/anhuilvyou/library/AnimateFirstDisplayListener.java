/*
 * Image-loader listener that fades a loaded picture in only on the first successful display of its
 * URI.
 */
package cn.com.calvevan.anhuilvyou.library;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades a picture in the first time its URI is shown in this process; later displays of the same
 * URI appear at once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    private static final int FADE_IN_MILLIS = 500;

    /**
     * Shared by all instances and only ever added to, so each URI fades once per process; a load
     * with no bitmap is not recorded and fades on its first success.
     */
    private static final Set<String> sDisplayedUris = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && sDisplayedUris.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, FADE_IN_MILLIS);
        }
    }
}
