/*
 * Lists the sharing platforms and shows whether each one is authorised. A tap on a row toggles
 * that platform. Each row's state is read from OauthHelper whenever the row is drawn. Both the
 * toggle callbacks and onResume call notifyDataSetChanged to redraw the rows. doOauth, deleteOauth
 * and the listener classes come from MyActivity.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.chuzhoulvyou.R;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.db.OauthHelper;

/**
 * Social manage: lists the platforms with their authorised state. Tapping an authorised platform
 * revokes it, tapping any other authorises it.
 */
public class SocialActivity extends MyActivity {
	/**
	 * These four arrays are parallel and indexed by list position. getCount uses PLATFORMS.length,
	 * so every other array needs an entry at the same index.
	 */
	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.SINA };
	/**
	 * PLATFORM_KEYS is used only when authorising; revoking needs no key.
	 */
	private static final String[] PLATFORM_KEYS = { AppSettings.APP_KEY_SINA_WEIBO };
	private static final int[] PLATFORM_ICONS = { R.drawable.social_ico_weibo_sina };
	private static final int[] PLATFORM_TITLES = { R.string.sina_weibo };

	private SocialAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social);

		TextView title = (TextView) findViewById(R.id.bar_title);
		title.setText(R.string.social_manage);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.social_list_view);
		mAdapter = new SocialAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggleOauth(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Authorisation may finish in another screen, so the states are read again on return.
		mAdapter.notifyDataSetChanged();
	}

	private void toggleOauth(int position) {
		SHARE_MEDIA media = PLATFORMS[position];
		// The same check getView uses decides the action, so the row's icon always shows what a
		// tap will do.
		if (OauthHelper.isAuthenticated(this, media)) {
			deleteOauth(media, new SocialClientListener() {
				@Override
				public void onComplete(int status, SocializeEntity entity) {
					// Unlike the authorise listener, this one keeps the inherited handling and
					// then only redraws the rows.
					super.onComplete(status, entity);
					mAdapter.notifyDataSetChanged();
				}
			});
		} else {
			doOauth(media, PLATFORM_KEYS[position], new SocialAuthListener() {
				@Override
				public void onComplete(Bundle value, SHARE_MEDIA media) {
					// Not super: that goes on to sign up with the platform's account.
					showToast(SocialActivity.this, getString(R.string.do_authorizing_success));
					// The redraw makes getView query OauthHelper again, so the new state appears
					// without a fresh adapter.
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Holds no data of its own: rows come from the static arrays, and the authorised flag is
	 * looked up fresh for each view.
	 */
	private class SocialAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		SocialAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return PLATFORMS.length;
		}

		@Override
		public Object getItem(int position) {
			return PLATFORMS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.social_item, parent, false);
			}
			((ImageView) view.findViewById(R.id.social_item_ico)).setImageResource(PLATFORM_ICONS[position]);
			((TextView) view.findViewById(R.id.social_item_title)).setText(PLATFORM_TITLES[position]);
			// Queried per row on every getView call rather than cached, so any
			// notifyDataSetChanged picks up changes made elsewhere.
			boolean authorised = OauthHelper.isAuthenticated(SocialActivity.this, PLATFORMS[position]);
			((ImageView) view.findViewById(R.id.social_item_status)).setImageResource(
					authorised ? R.drawable.social_item_choose : R.drawable.social_item_unchoose);
			return view;
		}
	}
}
