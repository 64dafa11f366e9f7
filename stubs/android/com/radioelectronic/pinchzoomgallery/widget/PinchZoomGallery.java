// Stand-in for the pinchzoomgallery library's PinchZoomGallery: a plain Gallery, no pinch zoom.
package com.radioelectronic.pinchzoomgallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class PinchZoomGallery extends Gallery {

	public PinchZoomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
