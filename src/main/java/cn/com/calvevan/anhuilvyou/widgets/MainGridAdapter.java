/*
 * Feeds a list of MainGridItem entries to a grid, with one inflated item_main_grid cell per entry
 * showing its text and the drawable above it. An entry whose text is empty becomes a disabled,
 * blank cell that still takes its grid slot. Each cell gets the height passed to the constructor,
 * WRAP_CONTENT by default.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calvevan.chuzhoulvyou.R;

import java.util.List;

public class MainGridAdapter extends BaseAdapter {

	private Context mContext;

	private List<MainGridItem> datas;

	private LinearLayout.LayoutParams itemLayoutParams;

	public MainGridAdapter(Context context, List<MainGridItem> datas) {
		this(context, datas, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public MainGridAdapter(Context context, List<MainGridItem> datas,
			int itemHeight) {
		super();
		this.mContext = context;
		this.datas = datas;
		// One params object is shared by every cell, and the width always fills the column.
		itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_main_grid, null);
			holder = new ViewHolder();
			holder.rl = (RelativeLayout) convertView
					.findViewById(R.id.item_main_grid_rl);
			holder.tv = (TextView) convertView
					.findViewById(R.id.item_main_grid_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainGridItem item = datas.get(position);
		holder.rl.setLayoutParams(itemLayoutParams);
		// An empty string marks a placeholder; a null text would throw here.
		if (!item.text.equals("")) {
			holder.rl.setEnabled(true);
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText(item.text);
			holder.tv.setCompoundDrawables(null, getDrawable(item.drawable),
					null, null);

			// Stores the item on the layout so code holding the view can read the entry back.
			holder.rl.setTag(item);
		} else {
			holder.rl.setEnabled(false);
			holder.tv.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Replaces the backing list and redraws the grid from it.
	 */
	public void notifyDataSetChanged(List<MainGridItem> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	private Drawable getDrawable(int id) {
		Drawable topDrawable = mContext.getResources().getDrawable(id);
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// minimum width and height.
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
				topDrawable.getMinimumHeight());
		return topDrawable;
	}

	class ViewHolder {
		RelativeLayout rl;
		TextView tv;
	}
}
