/*
 * Static bitmap helpers: a circular crop with an optional ring, a decode that shrinks large files
 * by powers of two, and a JPEG write at quality 85 that reports success as a boolean.
 */
package com.mitaro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	private static final int JPEG_QUALITY = 85;

	/**
	 * Crops the bitmap to a centred circle; with drawFrame a ring of frameWidth in frameColor is
	 * drawn along its edge.
	 */
	public static Bitmap drawRoundBitmap(Bitmap bitmap, boolean drawFrame, int frameColor, float frameWidth) {
		// Example: a 400 by 300 bitmap gives size 300, a square cut from x 50, y 0, and radius
		// 150.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		float radius = size / 2f;

		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader fills the drawn circle with the square's pixels; everything outside the
		// circle stays transparent.
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(radius, radius, radius, paint);

		if (drawFrame) {
			Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setColor(frameColor);
			framePaint.setStrokeWidth(frameWidth);
			// The ring is pulled in by half its stroke so it stays inside the bitmap: frameWidth 4
			// gives radius 148, covering 146 to 150.
			canvas.drawCircle(radius, radius, radius - frameWidth / 2, framePaint);
		}
		return output;
	}

	/**
	 * Decodes the file scaled down by a power of two while it stays at least maxHeight by
	 * maxWidth; null when it cannot be decoded.
	 */
	public static Bitmap loadBitmap(String path, int maxHeight, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only reads the dimensions into options; no pixels are decoded.
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		// Example: 3000 high by 4000 wide with limits of 800 by 600 tries 1500 by 2000, which
		// fits, so sampleSize becomes 2; the next try gives 750, below 800, so it stops.
		while (options.outHeight / (sampleSize * 2) >= maxHeight
				&& options.outWidth / (sampleSize * 2) >= maxWidth) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean writeToCacheJPEG(Bitmap bitmap, String path) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// Returns compress's own result; if the file cannot be opened the method returns
			// false, and a failed close is only logged.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
