// Stand-in for the circlemenu library's CircleImageView: an ImageView carrying a name, which it shows on its picture.
package com.szugyi.circlemenu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import cn.com.calvevan.chuzhoulvyou.R;

public class CircleImageView extends ImageView {

	private String mName;
	private final Paint mNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mName = a.getString(R.styleable.CircleImageView_name);
		a.recycle();
		mNamePaint.setColor(Color.WHITE);
		mNamePaint.setTypeface(Typeface.DEFAULT_BOLD);
		mNamePaint.setTextAlign(Paint.Align.CENTER);
		mNamePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
		mNamePaint.setShadowLayer(2, 0, 1, Color.BLACK);
	}

	public String getName() {
		return mName;
	}

	/** The name, centred; one that is wider than the picture is split in two lines. */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mName == null || mName.length() == 0) {
			return;
		}
		int half = (mName.length() + 1) / 2;
		String[] lines = mNamePaint.measureText(mName) <= getWidth() || mName.length() < 2 ? new String[] {mName}
				: new String[] {mName.substring(0, half), mName.substring(half)};
		Paint.FontMetrics metrics = mNamePaint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		float y = (getHeight() - lineHeight * lines.length) / 2 - metrics.ascent;
		for (String line : lines) {
			canvas.drawText(line, getWidth() / 2f, y, mNamePaint);
			y += lineHeight;
		}
	}
}
