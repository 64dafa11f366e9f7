/*
 * Drives the account and settings screen: a header with the user's portrait, name, check-in button
 * and sign-out control, above a list of settings rows that open other screens. Whether a user is
 * signed in decides which rows exist and what the header shows. On start, and when a sign-in is
 * detected on resume, LoadAccountInfoTask fetches the account counts into the SettingsItem objects
 * and refreshes the list and check-in text. A new portrait goes from the pick dialog to the camera
 * or gallery, then the crop screen, then upload; the account reload that follows downloads it if
 * its URL changed. mSettingsItems and mSettingsItemsMap share the same SettingsItem objects, but
 * the map also holds items that are never shown as rows.
 */
package cn.com.calvevan.anhuilvyou;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.AccountInfo;
import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.library.ResultAsyncTask;
import cn.com.calvevan.anhuilvyou.net.AccountApi;
import cn.com.calvevan.anhuilvyou.net.BaseApi;
import cn.com.calvevan.anhuilvyou.net.UserApi;
import cn.com.calvevan.anhuilvyou.utils.AppUtils;
import cn.com.calvevan.anhuilvyou.widgets.ImagePickDialog;
import cn.com.calvevan.chuzhoulvyou.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.mitaro.utils.BitmapUtils;
import com.mitaro.utils.FileHelper;
import com.mitaro.utils.IOUtils;
import com.mitaro.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every header and list refresh re-reads the current user through getUserInfo rather than caching
 * it, so state changed by other screens shows up on the next refresh.
 */
public class SettingsActivity extends MyActivity implements AppSettings {
	/**
	 * activity request codes
	 */
	private static final int REQUEST_CODE_PICK_CAMERA_IMAGE 	= 10;
	/**
	 * These three codes tell apart the results arriving in onActivityResult, so they must stay
	 * distinct.
	 */
	private static final int REQUEST_CODE_PICK_LOCAL_IMAGE	 	= 11;
	private static final int REQUEST_CODE_CROP_IMAGE 			= 12;
	
	/**
	 * settings item name
	 */
	private static final String SETTINGS_ITEM_FAVORITE		= "favorite";		// my favorite
	/**
	 * These names are the keys of mSettingsItemsMap and are what the row click listener compares
	 * against to pick the screen to open.
	 */
	private static final String SETTINGS_ITEM_COMMENT		= "comment";		// published comment
	private static final String SETTINGS_ITEM_CHECKIN		= "checkin";		// my checkin
	private static final String SETTINGS_ITEM_MESSAGE		= "message";		// message
	private static final String SETTINGS_ITEM_OFFLINE		= "offline";		// offline packet manage
	private static final String SETTINGS_ITEM_SOCIAL		= "social";			// social manage
	private static final String SETTINGS_ITEM_ABOUT			= "about";			// about
	
	private ImageView mUserPortraitView;
	private TextView mUserNameView;
	private ViewGroup mUserSignoutLayout;
	private TextView mUserCheckinBtn;
	
	private ListView mSettingsListView;
	private SettingsAdapter mSettingsAdapter;
	/**
	 * Rows shown by the list, in display order; the adapter is given this same list object, so
	 * adding or removing here shows up after notifyDataSetChanged.
	 */
	private List<SettingsItem> mSettingsItems = new ArrayList<SettingsActivity.SettingsItem>();
	/**
	 * Lookup by name over the same objects as mSettingsItems, plus the check-in and offline items,
	 * which are only put here and so carry counts without having a row.
	 */
	private Map<String, SettingsItem> mSettingsItemsMap = new HashMap<String, SettingsItem>();
	
	/**
	 * Target file handed to the camera; it is kept in the saved instance state so the capture can
	 * still be found if the activity is recreated while the camera app is in front.
	 */
	private String mCameraImagePath;
	
	/**
	 * Both callbacks are empty, so location results received here change nothing on this screen.
	 */
	private BDLocationListener mLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	};
	
	/**
	 * Both callbacks are empty; connecting or losing the service has no effect here.
	 */
	protected ServiceConnection mLocationServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// The camera's file is still looked for when this screen was recreated while the camera ran.
		mCameraImagePath = savedInstanceState != null ? savedInstanceState.getString("camera image path") : null;
		
		// Views must be looked up before init, because every init step writes to them.
		findViews();
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onCreate, or the camera path is lost on
		// recreation.
		outState.putString("camera image path", mCameraImagePath);
	}

	private void findViews() {
		mUserPortraitView = (ImageView) findViewById(R.id.user_portrait);
		mUserNameView = (TextView) findViewById(R.id.user_name);
		mUserCheckinBtn = (TextView) findViewById(R.id.user_checkin_btn);
		mUserSignoutLayout = (ViewGroup) findViewById(R.id.user_signout_layout);
		mSettingsListView = (ListView) findViewById(R.id.settings_item_list);
	}
	
	/**
	 * Order matters: the header is set up before the settings items exist, so its first call to
	 * updateUserCheckinView finds no check-in item and leaves the button text unchanged. The text
	 * is filled in later when LoadAccountInfoTask finishes and calls it again.
	 */
	private void init() {
		UserInfo userInfo = getUserInfo();
		initUserInfoViews(userInfo);
		initSettingsItemsData();
		initSettingsListView();
		loadAccountInfo(userInfo);
	}
	
	/**
	 * Falls back to the default drawable when the path is empty, the file is missing, or
	 * BitmapFactory cannot decode it and returns null. The white frame scales with screen density,
	 * so a density of 2 doubles the frame width in pixels.
	 */
	private Bitmap loadUserPortrait(String filePath) {
		Bitmap bitmap = null;
		if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
			bitmap = BitmapFactory.decodeFile(filePath);
		}
		if(bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.settings_user_potrait_default);
		}
		float frameWidth = BaseApplication.getScreenDensity(this) * DEFAULT_USER_PORTRAIT_FRAME_WIDTH;
		return BitmapUtils.drawRoundBitmap(bitmap, true, Color.WHITE, frameWidth);
	}
	
	/**
	 * The click listeners call getUserInfo at click time, so they act on whoever is signed in
	 * then, not on the user passed in here.
	 */
	private void initUserInfoViews(UserInfo userInfo) {
		String filePath = null;
		if(userInfo != null) {
			filePath = IOUtils.getUserPortraitPath(this, userInfo.getPortrait());
		}
		mUserPortraitView.setImageBitmap(loadUserPortrait(filePath));
		
		mUserCheckinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkin(getUserInfo());
			}
		});
		mUserSignoutLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				signout(getUserInfo());
			}
		});
		
		updateUserInfoViews();
	}
	
	/**
	 * When signed in, tapping the portrait opens the image picker; when signed out, it resets to
	 * the default picture and tapping it opens sign-in instead. The check-in and sign-out controls
	 * are hidden with INVISIBLE, so they keep their layout space.
	 */
	private void updateUserInfoViews() {
		UserInfo userInfo = getUserInfo();
		if(userInfo!=null && userInfo.hasSignedIn()) {
			mUserPortraitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImagePickerDialog();
				}
			});
			mUserNameView.setText(userInfo.getName());
			mUserSignoutLayout.setVisibility(View.VISIBLE);
			updateUserCheckinView();
			mUserCheckinBtn.setVisibility(View.VISIBLE);	
		} else {
			mUserPortraitView.setImageBitmap(loadUserPortrait(null));
			mUserPortraitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SettingsActivity.this, SigninActivity.class));
				}
			});
			mUserNameView.setText(R.string.please_signin);
			mUserCheckinBtn.setVisibility(View.INVISIBLE);
			mUserSignoutLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Does nothing when no check-in item is in the map, as when the user is signed out, so the
	 * button keeps its previous text.
	 */
	private void updateUserCheckinView() {
		if(mSettingsItemsMap.containsKey(SETTINGS_ITEM_CHECKIN)) {
			mUserCheckinBtn.setText(getString(R.string.total_checkin_days, mSettingsItemsMap.get(SETTINGS_ITEM_CHECKIN).count));
		}
	}
	
	/**
	 * Rebuilds both collections from empty; account items are added first so they sit at the top
	 * of the list, above message, social and about.
	 */
	private void initSettingsItemsData() {
		mSettingsItems.clear();
		mSettingsItemsMap.clear();
		
		UserInfo userInfo = getUserInfo();
		if(userInfo!=null && userInfo.hasSignedIn()) {
			addAccountSettingsItems();
		}
		addOtherSettingsItems();
	}
	
	/**
	 * The first call creates the adapter and click listener; later calls point the existing
	 * adapter at the list again and redraw it. The listener reads the item from the clicked row's
	 * ViewHolder tag, skips rows that were never bound, and has no branch for check-in or offline
	 * names.
	 */
	private void initSettingsListView() {
		if(mSettingsAdapter == null) {
			mSettingsAdapter = new SettingsAdapter(this, mSettingsItems);
			mSettingsListView.setAdapter(mSettingsAdapter);
			mSettingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(view.getTag()!=null) {
						ViewHolder holder = (ViewHolder) view.getTag();
						if(SETTINGS_ITEM_FAVORITE.equals(holder.data.name)) {
							startMyFavouriteActivity();
						} else if(SETTINGS_ITEM_COMMENT.equals(holder.data.name)) {
							startMyCommentActivity();
						} else if(SETTINGS_ITEM_MESSAGE.equals(holder.data.name)) {
							startMessageActivity();
						} else if(SETTINGS_ITEM_ABOUT.equals(holder.data.name)) {
							startAboutActivity();
						} else if(SETTINGS_ITEM_SOCIAL.equals(holder.data.name)) {
							startSocialActivity();
						}
					}
				}
			});
		} else {
			mSettingsAdapter.setData(mSettingsItems);
			mSettingsAdapter.notifyDataSetChanged();
		}
	}
	
	private void refreshSettingsListView() {
		if (mSettingsAdapter != null) {
			mSettingsAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * onResume uses this to tell whether the account rows are missing, for example after the user
	 * signed in on another screen.
	 */
	private boolean hasAccountSettingsItems() {
		return mSettingsItemsMap.containsKey(SETTINGS_ITEM_CHECKIN) 
				|| mSettingsItemsMap.containsKey(SETTINGS_ITEM_COMMENT) 
				|| mSettingsItemsMap.containsKey(SETTINGS_ITEM_FAVORITE);
	}
	
	private void addAccountSettingsItems() {
		SettingsItem settingsItem = new SettingsItem();
		settingsItem.name = SETTINGS_ITEM_FAVORITE;
		settingsItem.ico = R.drawable.settings_ico_favorite;
		settingsItem.title = R.string.my_favorite;
		settingsItem.showCount = true;
		mSettingsItems.add(settingsItem);
		mSettingsItemsMap.put(settingsItem.name, settingsItem);
		
		settingsItem = new SettingsItem();
		settingsItem.name = SETTINGS_ITEM_COMMENT;
		settingsItem.ico = R.drawable.settings_ico_comment;
		settingsItem.title = R.string.published_comment;
		settingsItem.showCount = true;
		mSettingsItems.add(settingsItem);
		mSettingsItemsMap.put(settingsItem.name, settingsItem);
		
		settingsItem = new SettingsItem();
		settingsItem.name = SETTINGS_ITEM_CHECKIN;
		settingsItem.ico = R.drawable.settings_ico_checkin;
		settingsItem.title = R.string.my_checkin;
		settingsItem.showCount = true;
		// The check-in item goes only into the map, so it has no list row; its count is shown on
		// the header check-in button instead.
		mSettingsItemsMap.put(settingsItem.name, settingsItem);
	}
	
	/**
	 * Map.remove returns the removed item or null, and ArrayList.remove(null) changes nothing here
	 * because the list holds no nulls, so calling this when the items are absent is harmless.
	 */
	private void removeAccountSettingsItems() {
		mSettingsItems.remove(mSettingsItemsMap.remove(SETTINGS_ITEM_FAVORITE));
		mSettingsItems.remove(mSettingsItemsMap.remove(SETTINGS_ITEM_COMMENT));
		mSettingsItems.remove(mSettingsItemsMap.remove(SETTINGS_ITEM_CHECKIN));
	}
	
	private void addOtherSettingsItems() {
		SettingsItem settingsItem = new SettingsItem();
		settingsItem.name = SETTINGS_ITEM_MESSAGE;
		settingsItem.ico = R.drawable.settings_ico_message;
		settingsItem.title = R.string.message;
		settingsItem.showCount = true;
		mSettingsItems.add(settingsItem);
		mSettingsItemsMap.put(settingsItem.name, settingsItem);
		
		settingsItem = new SettingsItem();
		settingsItem.name = SETTINGS_ITEM_OFFLINE;
		settingsItem.ico = R.drawable.settings_ico_offline_packet;
		settingsItem.title = R.string.offline_packet_manage;
		settingsItem.showCount = true;
		// Like check-in, the offline item is put only into the map and gets no row.
		mSettingsItemsMap.put(settingsItem.name, settingsItem);
		
		settingsItem = new SettingsItem();
		settingsItem.name = SETTINGS_ITEM_SOCIAL;
		settingsItem.ico = R.drawable.settings_ico_social;
		settingsItem.title = R.string.social_manage;
		// Social and about keep showCount false, so their rows hide the count subtitle.
		mSettingsItems.add(settingsItem);
		mSettingsItemsMap.put(settingsItem.name, settingsItem);
		
		settingsItem = new SettingsItem();
		settingsItem.name = SETTINGS_ITEM_ABOUT;
		settingsItem.ico = R.drawable.settings_ico_version;
		settingsItem.title = R.string.about;
		mSettingsItems.add(settingsItem);
		mSettingsItemsMap.put(settingsItem.name, settingsItem);
	}
	
	/**
	 * Same remove pattern as removeAccountSettingsItems, applied to the four other names.
	 */
	private void removeOtherSettingsItems() {
		mSettingsItems.remove(mSettingsItemsMap.remove(SETTINGS_ITEM_MESSAGE));
		mSettingsItems.remove(mSettingsItemsMap.remove(SETTINGS_ITEM_OFFLINE));
		mSettingsItems.remove(mSettingsItemsMap.remove(SETTINGS_ITEM_SOCIAL));
		mSettingsItems.remove(mSettingsItemsMap.remove(SETTINGS_ITEM_ABOUT));
	}
	
	/**
	 * Only items present in the map are updated; for instance, after sign-out the favorite,
	 * comment and check-in items are gone and their counts are skipped.
	 */
	private void updateSettingsItemsData(AccountInfo accountInfo) {
		SettingsItem settingsItem = mSettingsItemsMap.get(SETTINGS_ITEM_FAVORITE);
		if(settingsItem != null) {
			settingsItem.count = accountInfo.getCollectionCount();
		}
		settingsItem = mSettingsItemsMap.get(SETTINGS_ITEM_COMMENT);
		if(settingsItem != null) {
			settingsItem.count = accountInfo.getCommentCount();
		}
		settingsItem = mSettingsItemsMap.get(SETTINGS_ITEM_MESSAGE);
		if(settingsItem != null) {
			settingsItem.count = accountInfo.getMessageCount();
		}
		settingsItem = mSettingsItemsMap.get(SETTINGS_ITEM_CHECKIN);
		if(settingsItem != null) {
			settingsItem.count = accountInfo.getCheckinCount();
		}
	}
	
	private void startAboutActivity() {
		startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
	}
	
	private void startSocialActivity() {
		startActivity(new Intent(SettingsActivity.this, SocialActivity.class));
	}
	
	private void startMyFavouriteActivity() {
		Intent intent = new Intent(SettingsActivity.this, NormalListActivity.class);
		intent.putExtra("list type", NormalListActivity.LIST_TYPE_FAVOURITE);
		startActivity(intent);
	}
	
	private void startMessageActivity() {
		Intent intent = new Intent(SettingsActivity.this, NormalListActivity.class);
		intent.putExtra("list type", NormalListActivity.LIST_TYPE_MESSAGE);
		startActivity(intent);
	}
	
	private void startMyCommentActivity() {
		startActivity(new Intent(SettingsActivity.this, UserCommentListActivity.class));
	}
	
	/**
	 * checkin, signout and loadAccountInfo each start their task only for a signed-in user and do
	 * nothing otherwise.
	 */
	private void checkin(final UserInfo userInfo) {
		if(userInfo!=null && userInfo.hasSignedIn()) {
			CheckinTask checkinTask = new CheckinTask(SettingsActivity.this);
			checkinTask.execute(userInfo);
		}
	}
	
	private void signout(final UserInfo userInfo) {
		if(userInfo!=null && userInfo.hasSignedIn()) {
			SignoutTask signoutTask = new SignoutTask(SettingsActivity.this);
			signoutTask.execute(userInfo);
		}
	}
	
	private void loadAccountInfo(final UserInfo userInfo) {
		if(userInfo!=null && userInfo.hasSignedIn()) {
			LoadAccountInfoTask loadAccountInfoTask = new LoadAccountInfoTask(SettingsActivity.this);
			loadAccountInfoTask.execute(userInfo);
		}
	}
	
	/**
	 * Reloads only when the account rows are missing yet a user is signed in, which is the return
	 * from signing in elsewhere. On the first resume after onCreate with a signed-in user, the
	 * rows already exist, so no second load starts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UserInfo userInfo = getUserInfo();
		if(!hasAccountSettingsItems() && userInfo!=null && userInfo.hasSignedIn()) {
			initSettingsItemsData();
			updateUserInfoViews();
			refreshSettingsListView();
			loadAccountInfo(getUserInfo());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The dialog sits at the bottom; assigning lp.flags replaces all existing window flags with
	 * FLAG_DIM_BEHIND, and a dimAmount of 0 leaves the background undimmed.
	 */
	private void showImagePickerDialog() {
		ImagePickDialog pickDialog = new ImagePickDialog(this, new ImagePickDialog.ImagePickHandler() {
			@Override
			public void pickFrom(int pickMode) {
				switch(pickMode) {
				case ImagePickDialog.PICK_FROM_CAMERA:
					pickCameraImage();
					break;
				case ImagePickDialog.PICK_FROM_ALBUM:
					pickLocalImage();
					break;
				}
			}
		});
		Window window = pickDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.0f;
		pickDialog.show();
	}
	
	private void pickLocalImage() {
		Intent pickImageIntent = new Intent();
		pickImageIntent.setType("image/*");
		pickImageIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(pickImageIntent, REQUEST_CODE_PICK_LOCAL_IMAGE);
	}
	
	private void pickCameraImage() {
		// A millisecond timestamp gives each capture a new file name in the temp folder; the path
		// is kept so onActivityResult can fall back to it.
		mCameraImagePath = AppUtils.getTempFolder(this) + File.separator + System.currentTimeMillis() + ".jpg";  
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraImagePath)));  
		startActivityForResult(imageCaptureIntent, REQUEST_CODE_PICK_CAMERA_IMAGE); 
	}
	
	/**
	 * Only the source path is sent; the cropped result is read from IOUtils.getCroppedImagePath
	 * when the crop screen returns, not from its result intent.
	 */
	private void cropImage(String srcImagePath) {
		Intent intent = new Intent(SettingsActivity.this, ImageCropperActivity.class);
		intent.putExtra("image_path", srcImagePath);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
	
	private void uploadUserPortrait(String portraitPath) {
		UploadUserPortraitTask uploadUserPortraitTask=new UploadUserPortraitTask(this, getUserInfo());
		uploadUserPortraitTask.execute(portraitPath);
	}
	
	private void downloadUserPortrait(String portraitPath) {
		DownloadUserPortraitTask downloadUserPortraitTask=new DownloadUserPortraitTask(this, getUserInfo());
		downloadUserPortraitTask.execute(portraitPath);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results of all three requests are ignored.
		if(resultCode == Activity.RESULT_OK) {
			Cursor cursor = null;
			switch(requestCode) {
			case REQUEST_CODE_PICK_CAMERA_IMAGE:
				String filePath = null;
				// When the camera returns a content URI, the file path is read from its MediaStore
				// DATA column; otherwise the file we asked the camera to write is used if it
				// exists.
				if (data != null){
					Uri uri = data.getData();
					if(uri != null){
						cursor = managedQuery(uri, null, null, null, null);
						if(cursor != null){
							int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							filePath = cursor.getString(columnIndex);
							stopManagingCursor(cursor);
							cursor.close();
						}
					}
				}
				//保存到系统目录uri为null，需要单独处理
				if(filePath==null && (new File(mCameraImagePath).exists())) {
					filePath = mCameraImagePath;
				}
				if(filePath != null) {
					cropImage(filePath);
				}
				break;
			case REQUEST_CODE_PICK_LOCAL_IMAGE:
				// Tries the returned URI's own DATA column first; the break inside the if leaves
				// the whole switch once a row is found. With no row, it searches the external
				// image store for a DATA value matching the URI's path, ordered by bucket display
				// name, and crops the first match.
				Uri imageUri = data.getData();
				String columns[] = { MediaStore.Images.Media.DATA };
				if(imageUri != null && columns!= null){
					cursor = managedQuery(imageUri, columns, null, null, null);
					if(cursor != null && cursor.getCount() > 0){
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(columnIndex);
						if(path != null) {
							cropImage(path);
						}
						stopManagingCursor(cursor);
						cursor.close();
						break;
					}
					String selection = MediaStore.Images.Media.DATA + " like ?";
					columns = new String[] {MediaStore.Images.Media.DATA};
					cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, new String[] {imageUri.getPath()}, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
					if(cursor != null && cursor.getCount() > 0){
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(columnIndex);
						if(path != null) {
							cropImage(path);
						}
						cursor.close();
					} else if (cursor != null) {
						cursor.close();
					}
				}
				break;
			case REQUEST_CODE_CROP_IMAGE:
				// Only a crop file that actually exists is uploaded, so backing out of the cropper
				// without a file does nothing.
				String croppedPath = IOUtils.getCroppedImagePath(this);
				if(new File(croppedPath).exists()) {
					uploadUserPortrait(croppedPath);
				}
				break;
			}
		}
	}
	
	/**
	 * Attached as each row's tag in getView so the click listener can recover the bound
	 * SettingsItem.
	 */
	static class ViewHolder
	{
		public TextView subtitleView;
		public SettingsItem data;
	}
	
	/**
	 * ico and title are resource ids; count is filled by account loading and, for check-in,
	 * incremented locally.
	 */
	static class SettingsItem
	{
		public String name;		
		public int ico = 0;
		public int title = 0;
		public int count = 0;
		public boolean showCount = false;
	}
	
	/**
	 * Reads the activity's list directly rather than a copy, so the activity changes rows and
	 * calls notifyDataSetChanged.
	 */
	class SettingsAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<SettingsItem> items;
		
		public SettingsAdapter(Context context, List<SettingsItem> items){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}
		
		public void setData(List<SettingsItem> items){
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items!=null ? items.size() : 0;
		}

		/**
		 * Returns null rather than throwing for a missing list or an out-of-range position.
		 */
		@Override
		public SettingsItem getItem(int position) {
			SettingsItem item = null;
			try {
				item = items!=null ? items.get(position) : null;
			} catch (IndexOutOfBoundsException e) {
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			// The id is the item's identity hash, so it stays stable for one object but changes
			// when items are rebuilt.
			return getItem(position).hashCode();
		}

		/**
		 * Reuses a recycled view when one is given and rebinds it, replacing its tag so the click
		 * listener sees the current item. The subtitle uses total_times for check-in and
		 * total_items for everything else, for example a count of 5 fills whichever format is
		 * chosen.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.settings_item,null);
			}
			SettingsItem item = getItem(position);
			if(getCount()>0 && item!=null) {
				ImageView icoView = (ImageView) convertView.findViewById(R.id.settings_item_ico);
				if(icoView != null) {
					icoView.setImageResource(item.ico);
				}
				
				TextView titleView = (TextView) convertView.findViewById(R.id.settings_item_title);
				if(titleView != null) {
					titleView.setText(getString(item.title));
				}
				
				TextView subtitleView = (TextView) convertView.findViewById(R.id.settings_item_subtitle);
				if(subtitleView != null) {
					int resID = R.string.total_items;
					if(SETTINGS_ITEM_CHECKIN.equals(item.name)) {
						resID = R.string.total_times; 
					}
					subtitleView.setText(getString(resID, item.count));
					subtitleView.setVisibility(item.showCount ? View.VISIBLE : View.GONE);
				}
				
				ViewHolder holder = new ViewHolder();
				holder.subtitleView = subtitleView;
				holder.data = item;
				convertView.setTag(holder);
			}
			return convertView;
		}
	}
	
	/**
	 * Shows a progress dialog while uploading. On success it reloads account info, which is what
	 * notices the new portrait URL and downloads the picture.
	 */
	class UploadUserPortraitTask extends ResultAsyncTask<String, Void, Result> {
		UserInfo userInfo;
		String filePath;
		
		public UploadUserPortraitTask(Context context, UserInfo userInfo) {
			super(context);
			showProgressDialog(true);
			setProgressDialogMessage(getString(R.string.uploading_user_portrait));
			this.userInfo = userInfo;
		}

		@Override
		public Result run(String... paramsList) {
			filePath = paramsList[0];
			// After an automatic re-signin the task's fresh user replaces the one passed in.
			userInfo = getTaskUserInfo() != null ? getTaskUserInfo() : userInfo;
			return UserApi.uploadUserPortrait(SettingsActivity.this, userInfo.getId(),  userInfo.getToken(), filePath);
		}
		
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if(result!=null && result.isSuccess()) {
				UIUtils.showToast(mContext, getString(R.string.upload_user_portrait_success));
				loadAccountInfo(userInfo);
			}
			// The cropped file is deleted whether or not the upload succeeded.
			FileHelper.deleteFile(filePath);
		}
	}
	
	/**
	 * Fetches the user's current portrait URL into filePath and redraws the header from that file.
	 */
	class DownloadUserPortraitTask extends ResultAsyncTask<String, Void, Result> {
		UserInfo userInfo;
		String filePath;
		
		public DownloadUserPortraitTask(Context context, UserInfo userInfo) {
			super(context);
			showProgressDialog(true);
			setProgressDialogMessage(getString(R.string.updateing_user_portrait));
			this.userInfo = userInfo;
		}

		@Override
		public Result run(String... paramsList) {
			filePath = paramsList[0];
			String resultFilePath = BaseApi.getFile(userInfo.getPortrait(), filePath);
			Result result = new Result();
			// Success means only that BaseApi.getFile returned a non-null path; onPostExecute
			// still checks that the file exists before decoding it.
			result.setResultCode(resultFilePath!=null ? Result.RESULT_SUCCESS : Result.RESULT_FAILURE);
			return result;
		}
		
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if(result!=null && result.isSuccess() && new File(filePath).exists()) {
				Bitmap bitmap = loadUserPortrait(filePath);
				if(bitmap != null) {
					mUserPortraitView.setImageBitmap(bitmap);
				}
			}
		}
	}
	
	/**
	 * Fetches the counts shown in the list and header, then syncs the stored portrait URL.
	 */
	class LoadAccountInfoTask extends ResultAsyncTask<UserInfo, Void, AccountInfo> {
		UserInfo userInfo;
		
		public LoadAccountInfoTask(Context context) {
			super(context);
			showProgressDialog(true);
			setProgressDialogMessage(getString(R.string.loading));
		}

		@Override
		public AccountInfo run(UserInfo... paramsList) {
			// After an automatic re-signin the task's fresh user replaces the one passed in.
			userInfo = getTaskUserInfo() != null ? getTaskUserInfo() : paramsList[0];
			return AccountApi.getAccountInfo(getContext(), userInfo.getId(), userInfo.getToken());
		}
		
		@Override
		protected void onPostExecute(AccountInfo result) {
			super.onPostExecute(result);
			if(result!=null && result.isSuccess()) {
				updateSettingsItemsData(result);
				updateUserCheckinView();
				refreshSettingsListView();
				
				// check user portrait
				if(!TextUtils.isEmpty(result.getUserPortrait()) && !result.getUserPortrait().equals(userInfo.getPortrait())) {
					final String filePath = IOUtils.getUserPortraitPath(getContext(), result.getUserPortrait());
					if(filePath!=null) {
						// The download task reads the new URL from the user, so it is set first.
						userInfo.setPortrait(result.getUserPortrait());
						downloadUserPortrait(filePath);
					}
				}
				// The stored user always takes the server's portrait value, even an empty one,
				// before being saved back to the application.
				userInfo.setPortrait(result.getUserPortrait());
				getBaseApplication().setUserInfo(userInfo);
			}
		}
	}
	
	/**
	 * Signs the user out on the server and, only on success, clears local sign-in state.
	 */
	class SignoutTask extends ResultAsyncTask<UserInfo, Void, Result> {
		UserInfo userInfo;
		
		public SignoutTask(Context context) {
			super(context);
			enableAutoSigninOnTokenExpired(false);
			showProgressDialog(true);
			setProgressDialogMessage(getString(R.string.signing_out));
		}

		@Override
		public Result run(UserInfo... paramsList) {
			userInfo = paramsList[0];
			return UserApi.signout(getContext(), userInfo.getId(), userInfo.getToken());
		}
		
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if(result!=null && result.isSuccess()) {
				// The cached portrait file is deleted before sign-in info is cleared. Only the
				// account rows are removed, so message, social and about stay, and the header
				// switches to the signed-out look.
				if(!TextUtils.isEmpty(userInfo.getPortrait())) {
					String filePath = IOUtils.getUserPortraitPath(getContext(), userInfo.getPortrait());
					if(filePath!=null) {
						FileHelper.deleteFile(filePath);
					}
				}
				getBaseApplication().clearUserSigninInfo();
				removeAccountSettingsItems();
				updateUserInfoViews();
				refreshSettingsListView();
			}
		}
	}
	
	/**
	 * Runs without a progress dialog and turns off result preprocessing in onPostExecute, so this
	 * class handles every result itself.
	 */
	class CheckinTask extends ResultAsyncTask<UserInfo, Void, Result> {
		
		public CheckinTask(Context context) {
			super(context);
			showProgressDialog(false);
			enablePreprocessResultOnPostExecute(false);
		}

		@Override
		public Result run(UserInfo... paramsList) {
			UserInfo userInfo = getTaskUserInfo() != null ? getTaskUserInfo() : paramsList[0];
			return AccountApi.checkin(getContext(), userInfo.getId(), userInfo.getToken());
		}
		
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			// The server's message is shown for failures as well as successes.
			if(result != null) {
				UIUtils.showToast(SettingsActivity.this, result.getResultMessage());
			}
			// On success the check-in count goes up by one locally instead of reloading account
			// info; for example 7 becomes 8 on the header button. The check-in item has no row, so
			// the list is not refreshed.
			if(result!=null && result.isSuccess() && mSettingsItemsMap.containsKey(SETTINGS_ITEM_CHECKIN)) {
				++mSettingsItemsMap.get(SETTINGS_ITEM_CHECKIN).count;
				updateUserCheckinView();
			}
		}
	}
}
