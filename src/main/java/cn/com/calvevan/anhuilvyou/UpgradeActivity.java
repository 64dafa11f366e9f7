/*
 * Shows the release notes and version number of a newer build taken from the Intent's
 * AppProperties. The user can either start the download or decline. On creation the screen binds
 * to the daemon service and keeps the download button disabled until the binder arrives. The
 * download then runs through IDaemonService.downloadApk, so it outlives this screen. Back and
 * discard both go through decline. For a necessary upgrade, decline exits the whole application
 * instead of only closing this screen.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.AppProperties;
import cn.com.calvevan.chuzhoulvyou.R;

import com.mitaro.utils.Utils;

/**
 * Offers the new version DaemonService found. When the upgrade is necessary, declining it ends
 * the app.
 */
public class UpgradeActivity extends MyActivity {

	private AppProperties mAppProperties;
	private boolean mUpgradeNecessary;
	private View mUpgradeNowBtn;

	/**
	 * The connection toggles the button in both directions, so the button is never clickable while
	 * getDaemonService has nothing bound.
	 */
	private ServiceConnection mDaemonConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			setDaemonService(IDaemonService.Stub.asInterface(binder));
			mUpgradeNowBtn.setEnabled(true);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			setDaemonService(null);
			mUpgradeNowBtn.setEnabled(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);

		mAppProperties = getIntent().getParcelableExtra(AppProperties.EXTRA_APP_PROPERTIES);
		// Compares the offered properties against this install's versionCode. The result picks
		// both the prompt text and what declining does.
		mUpgradeNecessary = mAppProperties.isUpgradeNecessary(Utils.getPackageInfo(this).versionCode);

		((TextView) findViewById(R.id.textView1)).setText(
				mUpgradeNecessary ? R.string.upgrade_neccessary : R.string.upgrade_prompt);
		((TextView) findViewById(R.id.textView2)).setText(
				getString(R.string.version, mAppProperties.getVersionCode()));
		((TextView) findViewById(R.id.text_content)).setText(mAppProperties.getReleaseNotes());

		// Enabled once the daemon is bound, since the download runs there.
		mUpgradeNowBtn = findViewById(R.id.save_btn);
		mUpgradeNowBtn.setEnabled(false);
		mUpgradeNowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getDaemonService().downloadApk(mAppProperties.getApkUrl());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Finishes whether or not the call threw; a RemoteException is only logged.
				finish();
			}
		});
		findViewById(R.id.discard_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decline();
			}
		});

		// Bound last, after the button exists, because onServiceConnected enables mUpgradeNowBtn.
		bindDaemonService(mDaemonConnection);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding uses the same connection object that was bound in onCreate.
		unbindDaemonService(mDaemonConnection);
	}

	@Override
	public void onBackPressed() {
		// Overridden so the back key cannot skip a necessary upgrade; it takes the same path as
		// the discard button.
		decline();
	}

	private void decline() {
		if (mUpgradeNecessary) {
			// Ends the whole application, so the user cannot reach the rest of the app without
			// upgrading.
			getBaseApplication().exit();
		} else {
			finish();
		}
	}
}
