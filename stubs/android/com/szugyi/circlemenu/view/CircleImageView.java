// Stand-in for the circlemenu library's CircleImageView: an ImageView carrying a name.
package com.szugyi.circlemenu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.calvevan.chuzhoulvyou.R;

public class CircleImageView extends ImageView {

	private String mName;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mName = a.getString(R.styleable.CircleImageView_name);
		a.recycle();
	}

	public String getName() {
		return mName;
	}
}
