/*
 * Loads an image file, cuts out its largest centred square and shows it for confirmation. OK
 * compresses the square to JPEG and ends the screen. The result is RESULT_OK only when the write
 * succeeded. If the file cannot be decoded, the screen closes at once.
 */
package cn.com.calvevan.anhuilvyou;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calvevan.chuzhoulvyou.R;

import com.mitaro.utils.IOUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "image_path" extra to its centre square. OK writes the square to
 * IOUtils' cropped-image path and returns RESULT_OK; back returns RESULT_CANCELED.
 */
public class ImageCropperActivity extends MyActivity {
	public static final String KEY_IMAGE_PATH = "image_path";

	/**
	 * Kept as a field because the save button's click handler writes this same bitmap later.
	 */
	private Bitmap mCropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_cropper);

		Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra(KEY_IMAGE_PATH));
		// decodeFile returns null for a missing or unreadable file. Finishing here also skips all
		// view setup, so no handler ever sees a null mCropped.
		if (source == null) {
			finish();
			return;
		}
		// The square side is the shorter edge, and the offsets centre it on the longer one. For a
		// 400x300 image: size 300, x offset (400-300)/2 = 50, y offset 0.
		int size = Math.min(source.getWidth(), source.getHeight());
		mCropped = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
				(source.getHeight() - size) / 2, size, size);

		TextView title = (TextView) findViewById(R.id.bar_title);
		title.setText(R.string.crop_image);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.image)).setImageBitmap(mCropped);
		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On a failed write no result is set, so the caller gets the default
				// RESULT_CANCELED, the same as for back.
				if (saveCropped()) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
	}

	private boolean saveCropped() {
		try {
			FileOutputStream fos = new FileOutputStream(IOUtils.getCroppedImagePath(this));
			// Quality 90 of 100 on the JPEG scale. The file at IOUtils' cropped-image path is
			// overwritten each time.
			mCropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
