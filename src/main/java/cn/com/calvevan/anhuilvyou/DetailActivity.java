/*
 * Shows the detail page for one place, whose type, id and name arrive as intent extras, and binds
 * a location service at creation. A LoadTask fetches the detail; on success it fills the text
 * views, starts a weather fetch and shows up to three uploaded photos and three comments. The
 * distance needs both the device fix and the place coordinates, so two flags are set and whichever
 * of the location callback or the load finishes second calls setCurrentDistance. Image uploads go
 * from a pick dialog, through the camera or a gallery picker and onActivityResult, which resolves
 * a file path, to uploadImage.
 */
package cn.com.calvevan.anhuilvyou;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calvevan.anhuilvyou.data.CommonDetail;
import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.data.WeatherDetail;
import cn.com.calvevan.anhuilvyou.data.base.Detail;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.library.MyAsyncTask;
import cn.com.calvevan.anhuilvyou.library.UploadManager;
import cn.com.calvevan.anhuilvyou.library.UploadManager.UploadHandler;
import cn.com.calvevan.anhuilvyou.library.WeatherUtils;
import cn.com.calvevan.anhuilvyou.net.CommonApi;
import cn.com.calvevan.anhuilvyou.net.SceneryApi;
import cn.com.calvevan.anhuilvyou.net.WeatherApi;
import cn.com.calvevan.anhuilvyou.utils.AppUtils;
import cn.com.calvevan.anhuilvyou.widgets.ImagePickDialog;
import cn.com.calvevan.anhuilvyou.widgets.ImagePickDialog.ImagePickHandler;
import cn.com.calvevan.chuzhoulvyou.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.mitaro.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends MyActivity {

	/**
	 * Values for the DETAIL_TYPE extra; any type other than scenic hides the video and audio
	 * buttons in findViews.
	 */
	public static final int DETAIL_TYPE_SCENIC = 0;
	public static final int DETAIL_TYPE_NORMAL = 1;
	/**
	 * Keys of the intent extras read in onCreate.
	 */
	public static final String DETAIL_TYPE = "detail type";
	public static final String DETAIL_ID = "detail id";
	public static final String DETAIL_NAME = "detail name";

	/**
	 * Request codes that onActivityResult switches on; only the comment code reloads the detail.
	 */
	private final int REQUEST_CODE_COMMENT = 10;
	private final int REQUEST_CODE_UPLOAD = 11;
	private final int REQUEST_CODE_LOCALIMAGE = 12;
	private final int REQUEST_CODE_CAMERA = 13;

	/**
	 * ImageViews for the first uploaded photos; the length of this array caps how many photos are
	 * shown.
	 */
	private final int[] mWebPhotoIds = { R.id.web_image0, R.id.web_image1,
			R.id.web_image2 };

	/**
	 * Comment slots; MAX_COMMENT_SHOW must not exceed the length of this array, because the
	 * comment loop indexes it up to MAX_COMMENT_SHOW - 1.
	 */
	private final int[] mCommentViewIds = { R.id.comment0, R.id.comment1,
			R.id.comment2 };

	private final int MAX_COMMENT_SHOW = 3;

	private int mType = DETAIL_TYPE_SCENIC;
	/**
	 * Replaced in onCreate by the DETAIL_ID extra, which is null when the extra is absent;
	 * LoadTask then fetches nothing for a null or empty id.
	 */
	private String mDetailId = "1";
	private String mDetailName = null;
	/**
	 * Filled in only after a successful load; until then the call button does nothing.
	 */
	private String mTelNumber = null;

	private View mBackBtn = null;
	private View mShareBtn;
	private View mHomeBtn = null;

	private TextView mTitle = null;
	private ImageView mImage = null;

	private View mWeather = null;

	private View mWantToBtn = null;
	private View mBeenBtn = null;
	private View mImageBtn = null;
	private View mVideoBtn = null;
	private View mAudioBtn = null;

	private TextView mName = null;
	private WebView mIntro = null;

	private TextView mTel = null;
	private TextView mAddress = null;
	private TextView mUrl = null;
	private TextView mFax = null;
	private TextView mPostcode = null;
	private TextView mDistance = null;
	private View mCallBtn = null;
	private View mImageUploadBtn = null;
	private View mMoreImagesBtn = null;
	private View mCommentBtn = null;
	private LinearLayout mCommentContent = null;
	private View mMoreCommentsBtn = null;

	/**
	 * File the camera was told to write to; it is kept in the instance state so the fallback in
	 * onActivityResult still works after the screen is recreated.
	 */
	private String mCameraImagePath = null;

	/**
	 * Target coordinates from the loaded detail; they stay 0 until a load succeeds, and
	 * setCurrentDistance is only reached after that.
	 */
	private double mLatitude = 0;

	private double mLongitude = 0;

	/**
	 * Load in progress, or null once its onPostExecute has run.
	 */
	private LoadTask mLoadTask = null;

	/**
	 * Keeps the latest fix and computes the distance at once if the detail has already loaded;
	 * otherwise LoadTask does it when it finishes.
	 */
	private BDLocationListener mLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

			Utils.log(DetailActivity.class.getSimpleName(), "onReceiveLocation: "
					+ location.getLatitude() + ":" + location.getLongitude());

			mCurrentLocation = location;

			mIsLocationSuccess = true;

			if (mIsLoadSuccess) {
				setCurrentDistance();
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {

		}
	};

	/**
	 * On connection the binder is cast to LocationService.LocationBinder to reach the service. The
	 * listener is registered before requestLocation, so it is already in place when the requested
	 * fix arrives.
	 */
	protected ServiceConnection mLocationServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			setLocationService(((LocationService.LocationBinder) service)
					.getService());

			getLocationService().registerLocationListener(mLocationListener);

			getLocationService().requestLocation();
		}
	};

	/**
	 * Together these order the distance calculation: each side sets its own flag and checks the
	 * other's, so setCurrentDistance runs once both the fix and the coordinates exist.
	 */
	private boolean mIsLocationSuccess = false;
	private boolean mIsLoadSuccess = false;

	/**
	 * Null until the first fix; setCurrentDistance reads it, which is why it is only called after
	 * mIsLocationSuccess is set.
	 */
	private BDLocation mCurrentLocation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding before the load lets the location request run while the detail is still being
		// fetched.
		bindLocationService(mLocationServiceConn);
		
		Intent intent = getIntent();
		// The scenic type is the default when the extra is absent.
		mType = intent.getIntExtra(DETAIL_TYPE, DETAIL_TYPE_SCENIC);
		mDetailId = intent.getStringExtra(DETAIL_ID);
		mDetailName = intent.getStringExtra(DETAIL_NAME);
		// The camera's file is still looked for when this screen was recreated while the camera ran.
		mCameraImagePath = savedInstanceState != null ? savedInstanceState.getString("camera image path") : null;

		// Shared by the header image and the photo thumbnails: empty or failed URIs show the
		// default image, and images are cached on disc, decoded as RGB_565 and faded in.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

		// The layout must be set before findViews, and findViews must run before loadData, because
		// LoadTask's onPostExecute writes into the fields that findViews fills.
		setContentView(R.layout.activity_detail);

		findViews();

		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate.
		outState.putString("camera image path", mCameraImagePath);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The service is only present once the connection has been made, so unregistering is
		// skipped if it never connected.
		if (getLocationService() != null) {
			getLocationService().unregisterLocationListener(mLocationListener);
		}
		
		unbindLocationService(mLocationServiceConn);
	}

	/**
	 * Looks up the views and wires their click handlers. Each view is null-checked, so a layout
	 * without one of them still works.
	 */
	private void findViews() {
		mBackBtn = findViewById(R.id.back);
		mShareBtn = findViewById(R.id.share);
		mHomeBtn = findViewById(R.id.home);
		mTitle = (TextView) findViewById(R.id.title);
		mImage = (ImageView) findViewById(R.id.image);
		mWeather = findViewById(R.id.weather);
		mWantToBtn = findViewById(R.id.want_to);
		mBeenBtn = findViewById(R.id.been);
		mImageBtn = findViewById(R.id.image_btn);
		mVideoBtn = findViewById(R.id.video_btn);
		mAudioBtn = findViewById(R.id.audio_btn);

		// INVISIBLE rather than GONE keeps the space of the hidden buttons in the layout.
		if (mType != DETAIL_TYPE_SCENIC) {
			mVideoBtn.setVisibility(View.INVISIBLE);
			mAudioBtn.setVisibility(View.INVISIBLE);
		}

		mName = (TextView) findViewById(R.id.name);
		mIntro = (WebView) findViewById(R.id.intro_text);
		mIntro.setBackgroundColor(Color.parseColor("#ffe8f0f3"));

		mTel = (TextView) findViewById(R.id.tel);
		mUrl = (TextView) findViewById(R.id.url);
		mFax = (TextView) findViewById(R.id.fax);
		mPostcode = (TextView) findViewById(R.id.postcode);
		mAddress = (TextView) findViewById(R.id.address);
		mDistance = (TextView) findViewById(R.id.distance);

		mCallBtn = findViewById(R.id.call_btn);

		mImageUploadBtn = findViewById(R.id.image_upload);
		mMoreImagesBtn = findViewById(R.id.more_image);

		mCommentBtn = findViewById(R.id.comment);
		mCommentContent = (LinearLayout) findViewById(R.id.comments_content);
		mMoreCommentsBtn = findViewById(R.id.more_comments);

		if (mBackBtn != null) {
			mBackBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		if (mShareBtn != null) {
			mShareBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openSharePanel(mDetailName);
				}
			});
		}

		if (mHomeBtn != null) {
			mHomeBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startHome();
				}
			});
		}

		if (mTitle != null) {
			mTitle.setText(Html.fromHtml(mDetailName));
		}

		if (mName != null) {
			mName.setText(Html.fromHtml(mDetailName));
		}

		// The header height is taken from the app-wide topic height only when that is positive;
		// otherwise the layout's own height stays.
		if (mImage != null && MyApplication.getTopicHeight() > 0) {
			ViewGroup.LayoutParams lp = mImage.getLayoutParams();
			lp.height = MyApplication.getTopicHeight();
			mImage.setLayoutParams(lp);
		}

		if (mWantToBtn != null) {

			mWantToBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Collecting only runs when checkSignedIn returns true; the same gate guards
					// commenting and uploading.
					if (checkSignedIn()) {
						CollectSceneryTask task = new CollectSceneryTask(
								DetailActivity.this);

						task.execute();
					}
				}
			});
		}

		if (mBeenBtn != null) {

			mBeenBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkSignedIn()) {
						// Started for a result so that a finished comment reloads the detail; the
						// comment button below does the same.
						Intent intent = new Intent(DetailActivity.this,
								CommentActivity.class);
						intent.putExtra("id", mDetailId);
						startActivityForResult(intent, REQUEST_CODE_COMMENT);
					}
				}
			});
		}

		if (mImageBtn != null) {
			mImageBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the grid of official photos; the more-images button opens the same
					// activity with the touristic photo type.
					Intent intent = new Intent(DetailActivity.this,
							ImageGridAtivity.class);

					intent.putExtra("id", mDetailId);
					intent.putExtra("name", mDetailName);
					intent.putExtra("image type", Detail.MEDIA_TYPE_OFFICIAL_PHOTO);

					startActivity(intent);
				}
			});
		}

		if (mVideoBtn != null) {
			mVideoBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailActivity.this,
							NormalListActivity.class);

					intent.putExtra("list type", NormalListActivity.LIST_TYPE_VIDEO);
					intent.putExtra("type id", mDetailId);

					startActivity(intent);
				}
			});
		}

		if (mAudioBtn != null) {
			mAudioBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailActivity.this,
							NormalListActivity.class);

					intent.putExtra("list type", NormalListActivity.LIST_TYPE_AUDIO);
					intent.putExtra("type id", mDetailId);

					startActivity(intent);
				}
			});
		}

		if (mCallBtn != null) {
			mCallBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in; nothing happens
					// before a load or when the detail has no phone number.
					if (!TextUtils.isEmpty(mTelNumber)) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + mTelNumber));
						startActivity(intent);
					}
				}
			});
		}

		if (mImageUploadBtn != null) {
			mImageUploadBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkSignedIn()) {
						showImagePickDialog();
					}
				}
			});
		}

		if (mMoreImagesBtn != null) {
			mMoreImagesBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailActivity.this,
							ImageGridAtivity.class);

					intent.putExtra("id", mDetailId);
					intent.putExtra("name", mDetailName);
					intent.putExtra("image type", Detail.MEDIA_TYPE_TOURISTIC_PHOTO);

					startActivity(intent);
				}
			});
		}

		if (mCommentBtn != null) {
			mCommentBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkSignedIn()) {
						Intent intent = new Intent(DetailActivity.this,
								CommentActivity.class);
						intent.putExtra("id", mDetailId);
						startActivityForResult(intent, REQUEST_CODE_COMMENT);
					}
				}
			});
		}

		if (mMoreCommentsBtn != null) {
			mMoreCommentsBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailActivity.this,
							CommentInfo.class);
					intent.putExtra("id", mDetailId);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Cancels an unfinished load before starting a new one, as when a comment returns and the
	 * detail is fetched again.
	 */
	private void loadData() {
		if (mLoadTask != null) {
			mLoadTask.cancel(true);
		}
		mLoadTask = new LoadTask(this);
		mLoadTask.execute(mDetailId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);

		// Cancelled pickers and camera runs return another result code and are ignored.
		if (resultCode == Activity.RESULT_OK) {
			String[] proj;

			Uri uri;
			Cursor cursor;

			int columnIndex;
			String imagePath;

			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				imagePath = null;

				// The camera may return no intent or no URI, so imagePath stays null here and the
				// saved camera path is tried next.
				if (resultData != null) {
					uri = resultData.getData();
					if (uri != null) {
						cursor = managedQuery(uri, null, null, null, null);
						if (cursor != null) {
							columnIndex = cursor
									.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
							cursor.moveToFirst();

							imagePath = cursor.getString(columnIndex);
							// The cursor is released from activity management before it is closed,
							// so the activity does not later try to handle a cursor that is
							// already closed.
							stopManagingCursor(cursor);
							cursor.close();
						}
					}
				}

				// Fall back to the file the camera was asked to write
				if (imagePath == null && mCameraImagePath != null
						&& (new File(mCameraImagePath)).exists()) {
					imagePath = mCameraImagePath;
				}

				// Nothing is uploaded when neither source gave a path.
				if (imagePath != null) {
					uploadImage(imagePath);
				}
				break;

			case REQUEST_CODE_LOCALIMAGE:
				// The picked content URI is first queried directly for its DATA column.
				uri = resultData.getData();
				proj = new String[] { MediaStore.Images.Media.DATA };

				if (uri != null && proj != null) {
					cursor = managedQuery(uri, proj, null,
							null, null);

					// When the direct query gives no rows, the URI path is matched against DATA
					// with LIKE; without wildcards this is a plain comparison, so a URI whose path
					// is /sdcard/DCIM/a.jpg finds the row whose DATA is /sdcard/DCIM/a.jpg. The
					// first row, ordered by bucket name, is used.
					if (cursor != null && cursor.getCount() > 0) {
						columnIndex = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();

						imagePath = cursor.getString(columnIndex);

						if (imagePath != null) {
							uploadImage(imagePath);
						}
						stopManagingCursor(cursor);
						cursor.close();
					} else {
						// Look the file path up in the media store instead
						proj = new String[] { MediaStore.Images.Media.DATA };

						String selection = MediaStore.Images.Media.DATA + " like ?";

						cursor = getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										proj,
										selection,
										new String[] { uri.getPath() },
										MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

						if (cursor != null && cursor.getCount() > 0) {
							columnIndex = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();

							imagePath = cursor.getString(columnIndex);

							if (imagePath != null) {
								uploadImage(imagePath);
							}
							cursor.close();
						} else if (cursor != null) {
							cursor.close();
						}
					}
				}
				break;

			case REQUEST_CODE_COMMENT:
				// Reloading shows the new comment among the first ones and refreshes the rest of
				// the page.
				loadData();
				break;
			}
		}
	}

	/**
	 * Shows the camera-or-album dialog and routes the choice to the matching starter.
	 */
	private void showImagePickDialog() {
		ImagePickDialog pickDialog = new ImagePickDialog(this,
				new ImagePickHandler() {

					@Override
					public void pickFrom(int type) {
						switch (type) {
						case ImagePickDialog.PICK_FROM_CAMERA:
							uploadCameraImage();
							break;

						case ImagePickDialog.PICK_FROM_ALBUM:
							uploadLocalImage();
							break;

						default:
							break;
						}
					}
				});

		// Window attributes are set before show: the dialog sits at the bottom, and assigning
		// flags replaces any other window flags, while a dim amount of 0 leaves the screen behind
		// undarkened.
		Window window = pickDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.0f;

		pickDialog.show();
	}

	private void uploadLocalImage() {
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(i, REQUEST_CODE_LOCALIMAGE);
	}

	/**
	 * Names the file after the current time in milliseconds, so a clock value of 123456 gives
	 * 123456.jpg in the temp folder. The path is stored before the camera starts so
	 * onActivityResult can fall back to it.
	 */
	private void uploadCameraImage() {
		long dateTaken = System.currentTimeMillis();
		String name = Long.toString(dateTaken) + ".jpg";

		mCameraImagePath = AppUtils.getTempFolder(this) + File.separator + name;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(mCameraImagePath)));

		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * Shows a toast with the file name and hands the file to UploadManager. The handler uploads it
	 * as a touristic photo of this detail, using the user id and token taken when uploadImage ran
	 * rather than when the upload itself runs.
	 */
	private void uploadImage(final String path) {

		String msg = getString(R.string.upload_start, new File(path).getName());
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

		final UserInfo userInfo = getUserInfo();
		UploadManager uploadManager = UploadManager.getDefault();

		uploadManager.upload(this, path, new UploadHandler() {

			@Override
			public cn.com.calvevan.anhuilvyou.data.base.Result upload(
					Context context, String oriName, String path) {
				return SceneryApi
						.uploadSceneryTouristicPhoto(context, userInfo.getId(),
								userInfo.getToken(), mDetailId, oriName, path);
			}
		});
	}

	private void startHome() {
		Intent it = new Intent(this, Home2Activity.class);
		
		// If Home2Activity is already in the task, the activities above it are closed instead of
		// stacking a new home screen.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(it);
	}

	/**
	 * Skipped when either coordinate is NaN. The distance from the current fix is divided by 1000
	 * before formatting, so 2350 becomes 2.35. The map button gets its listener only here, once a
	 * distance has been shown.
	 */
	private void setCurrentDistance() {
		if (!Double.isNaN(mLatitude) && !Double.isNaN(mLongitude)) {
			double distance = LocationService.getDistance(
					mCurrentLocation.getLatitude(),
					mCurrentLocation.getLongitude(), mLatitude, mLongitude);

			if (mDistance != null && !Double.isNaN(distance)) {
				String dis = getString(R.string.distance, distance / 1000.0);
				mDistance.setText(dis);

				final View mapBtn = findViewById(R.id.map_btn);
				mapBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startMapActivity(mLatitude, mLongitude, mDetailName);
					}
				});
			}
		}
	}

	/**
	 * Sends the collect request with the user's credentials; run returns null when there is no
	 * user, and only a successful result shows a toast, so failures are silent.
	 */
	private class CollectSceneryTask extends
			MyAsyncTask<Void, Void, cn.com.calvevan.anhuilvyou.data.base.Result> {

		public CollectSceneryTask(Context context) {
			super(context, true);
		}

		@Override
		public cn.com.calvevan.anhuilvyou.data.base.Result run(Void... params) {
			return getUserInfo() != null ? SceneryApi.collectScenery(mContext,
					getUserInfo().getId(), getUserInfo().getToken(), mDetailId)
					: null;
		}

		@Override
		protected void onPostExecute(
				cn.com.calvevan.anhuilvyou.data.base.Result result) {
			super.onPostExecute(result);
			if (result != null && result.isSuccess()) {
				Toast.makeText(mContext, R.string.collect_ok,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetched by the detail id and started only after a successful detail load. On success it
	 * fills the weather view and makes it open the forecast screen with the same WeatherDetail.
	 */
	private class LoadWeatherTask
			extends
			MyAsyncTask<Void, Void, cn.com.calvevan.anhuilvyou.data.base.Result> {

		public LoadWeatherTask(Context context) {
			super(context, false);
		}

		@Override
		public cn.com.calvevan.anhuilvyou.data.base.Result run(Void... params) {
			return WeatherApi.getWeatherDetail(mContext, mDetailId);
		}

		@Override
		protected void onPostExecute(
				cn.com.calvevan.anhuilvyou.data.base.Result result) {
			super.onPostExecute(result);
			if (result != null && result.isSuccess()
					&& result instanceof WeatherDetail) {
				final WeatherDetail weather = (WeatherDetail) result;

				WeatherUtils.setupWeatherView(mContext, weather, mWeather);
				mWeather.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DetailActivity.this,
								WeatherForecastActivity.class);
						intent.putExtra("weather", weather);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * run reads mDetailId rather than its params and returns null for an empty id; onPostExecute
	 * fills the page only for a successful CommonDetail.
	 */
	private class LoadTask extends
			MyAsyncTask<String, Void, cn.com.calvevan.anhuilvyou.data.base.Result> {

		public LoadTask(Context context) {
			super(context);
		}

		@Override
		public cn.com.calvevan.anhuilvyou.data.base.Result run(String... params) {

			cn.com.calvevan.anhuilvyou.data.base.Result result = null;

			if (!TextUtils.isEmpty(mDetailId)) {
				result = CommonApi.getCommonDetail(mContext, mDetailId);
			}

			return result;
		}

		@Override
		protected void onPostExecute(
				cn.com.calvevan.anhuilvyou.data.base.Result result) {
			super.onPostExecute(result);

			// Cleared first so a later loadData does not cancel a task that has already finished.
			mLoadTask = null;

			if (result != null && result.isSuccess() && result instanceof CommonDetail) {
				LoadWeatherTask weatherTask = new LoadWeatherTask(mContext);
				weatherTask.execute();
				
				CommonDetail commonDetail = (CommonDetail) result;

				if (mIntro != null) {
					mIntro.loadDataWithBaseURL(null,
							commonDetail.getContent(), "text/html", "utf-8",
							null);
				}

				if (mTel != null) {
					mTel.setText(getString(R.string.tel,
							commonDetail.getTelephone()));
				}

				if (mAddress != null) {
					mAddress.setText(getString(R.string.addr,
							commonDetail.getAddress()));
				}

				if (mUrl != null) {
					mUrl.setText(getString(R.string.url, commonDetail.getUrl()));
				}

				if (mFax != null) {
					mFax.setText(getString(R.string.fax, commonDetail.getFax()));
				}

				if (mPostcode != null) {
					mPostcode.setText(getString(R.string.postcode,
							commonDetail.getPostcode()));
				}

				// Kept for the call button, which dials this number.
				mTelNumber = commonDetail.getTelephone();

				if (mImage != null) {
					mImageLoader.displayImage(commonDetail.getImage(), mImage,
							mOptions, mImageFirstDisplayListener);
				}

				// Coordinates are stored before the flag is set, and the distance is computed now
				// if the fix arrived first.
				mLatitude = commonDetail.getLatitude();
				mLongitude = commonDetail.getLongitude();

				mIsLoadSuccess = true;
				if (mIsLocationSuccess) {
					setCurrentDistance();
				}

				// With two photos, for example, the first two ImageViews are filled and the third
				// is left as it is; imageUrlList holds only the URLs shown.
				List<Summary> photoList = commonDetail.getPhotoList().getList();
				if (photoList != null && photoList.size() > 0) {
					findViewById(R.id.no_upload).setVisibility(View.GONE);
					findViewById(R.id.upload_grp).setVisibility(View.VISIBLE);

					final ArrayList<String> imageUrlList = new ArrayList<String>();

					for (int i = 0; i < mWebPhotoIds.length; i++) {
						if (i < photoList.size()) {
							imageUrlList.add(photoList.get(i).getImage());

							ImageView image = (ImageView) findViewById(mWebPhotoIds[i]);
							mImageLoader.displayImage(
									photoList.get(i).getImage(), image,
									mOptions, null);

							// Copied into a final local so each listener opens the slide view at
							// the photo that was tapped.
							final int pos = i;
							image.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent it = new Intent(
											DetailActivity.this,
											ImageSlideActivity.class);

									it.putExtra("id", mDetailId);
									it.putExtra("name", mDetailName);
									it.putExtra("image type", Detail.MEDIA_TYPE_TOURISTIC_PHOTO);
									// The slide view is told that one page of one is loaded, so it
									// browses only the URLs in imageUrlList.
									it.putExtra("last loaded page", 1);
									it.putExtra("total pages", 1);
									it.putExtra("first image pos", pos);
									it.putStringArrayListExtra(
											"image loaded datas", imageUrlList);

									startActivity(it);
								}
							});
						}
					}
				}

				// Up to MAX_COMMENT_SHOW comments fill the hidden slots in order; unused slots
				// keep their layout visibility.
				List<Summary> commentList = commonDetail.getCommentList()
						.getList();
				if (commentList != null && commentList.size() > 0) {
					findViewById(R.id.no_comment).setVisibility(View.GONE);
					findViewById(R.id.comment_grp).setVisibility(View.VISIBLE);

					for (int i = 0; i < MAX_COMMENT_SHOW; i++) {
						if (i < commentList.size()) {
							View comment = findViewById(mCommentViewIds[i]);
							comment.setVisibility(View.VISIBLE);

							TextView name = (TextView) comment
									.findViewById(R.id.user_name);
							TextView time = (TextView) comment
									.findViewById(R.id.time);
							TextView content = (TextView) comment
									.findViewById(R.id.content);
							RatingBar rating = (RatingBar) comment
									.findViewById(R.id.ratingbar);

							name.setText(commentList.get(i).getUserName());
							time.setText(commentList.get(i).getTime());
							content.setText(Html.fromHtml(commentList.get(i)
									.getContent()));
							// The comment's score is shown directly as the rating.
							rating.setRating(commentList.get(i)
									.getScore());
						}
					}
				}
			}
		}
	}
}
