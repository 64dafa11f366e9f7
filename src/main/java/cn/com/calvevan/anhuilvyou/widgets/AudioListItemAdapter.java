/*
 * List adapter that renders Summary items as audio entries, recycling rows through a ViewHolder
 * stored in each view's tag. The caller supplies the row layout, so any view lookup may come back
 * null and each field is filled only when its view exists. setList swaps the data and refreshes;
 * setSelection marks the playing position, whose button shows a stop icon while the others show
 * play.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.chuzhoulvyou.R;

import java.util.ArrayList;

public class AudioListItemAdapter extends BaseAdapter {

	private static class ViewHolder {
		public ImageView mImage;
		public ImageView mPlayBtn;
		public TextView mType;
		public TextView mName;
		public TextView mDiscp;
		public TextView mPrice;
		public TextView mTime;
	}

	private Context mContext = null;
	LayoutInflater mInflater = null;
	int mLayout = 0;
	ArrayList<Summary> mList = null;
	/**
	 * -1 means no position is selected, so every row shows the play icon.
	 */
	int mSelection = -1;

	public AudioListItemAdapter(Context context, int layout,
			ArrayList<Summary> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLayout = layout;
		// The list must not be null: getCount and getView use it without a check.
		mList = list;
	}

	public void setList(ArrayList<Summary> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setSelection(int selection) {
		// Does not notify the list, so the caller must refresh the view for the new icon to
		// appear.
		mSelection = selection;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View v = convertView;

		// Inflates and looks up child views only for new rows; recycled rows reuse the holder from
		// their tag.
		if (v == null) {
			v = mInflater.inflate(mLayout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mImage = (ImageView) v.findViewById(R.id.image);
			viewHolder.mPlayBtn = (ImageView) v.findViewById(R.id.play_btn);
			viewHolder.mType = (TextView) v.findViewById(R.id.type);
			viewHolder.mName = (TextView) v.findViewById(R.id.name);
			viewHolder.mDiscp = (TextView) v.findViewById(R.id.descp);
			viewHolder.mPrice = (TextView) v.findViewById(R.id.price);
			viewHolder.mTime = (TextView) v.findViewById(R.id.time);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		Summary item = mList.get(position);
		if (viewHolder.mType != null) {
			if (TextUtils.isEmpty(item.getType())) {
				// INVISIBLE keeps the label's space so rows stay aligned; price and time below use
				// GONE and collapse instead.
				viewHolder.mType.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.mType.setVisibility(View.VISIBLE);
				viewHolder.mType.setText(item.getType());
			}
		}
		if (viewHolder.mName != null) {
			viewHolder.mName.setText(Html.fromHtml(item.getTitle()));
		}
		if (viewHolder.mDiscp != null) {
			if (TextUtils.isEmpty(item.getContent())) {
				viewHolder.mDiscp.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.mDiscp.setVisibility(View.VISIBLE);
				viewHolder.mDiscp.setText(Html.fromHtml(item.getContent()));
			}
		}
		if (viewHolder.mPrice != null) {
			// Only positive prices are shown, formatted through the price string resource; zero or
			// negative hides the view.
			if (item.getPrice() > 0) {
				viewHolder.mPrice.setVisibility(View.VISIBLE);
				viewHolder.mPrice.setText(mContext.getString(R.string.price,
						item.getPrice()));
			} else {
				viewHolder.mPrice.setVisibility(View.GONE);
			}
		}

		if (viewHolder.mPlayBtn != null) {
			if (position == mSelection) {
				viewHolder.mPlayBtn.setImageResource(R.drawable.stop);
			} else {
				viewHolder.mPlayBtn.setImageResource(R.drawable.video_play);
			}
		}
		if (viewHolder.mTime != null) {
			String time = item.getTime();
			// Falls back to the duration when no time is set; if both are empty the view is
			// hidden.
			if (TextUtils.isEmpty(time)) {
				time = item.getDuration();
			}
			if (!TextUtils.isEmpty(time)) {
				viewHolder.mTime.setVisibility(View.VISIBLE);
				viewHolder.mTime.setText(time);
			} else {
				viewHolder.mTime.setVisibility(View.GONE);
			}
		}
		return v;
	}
}
