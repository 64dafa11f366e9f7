/*
 * Binds a list of Summary comments to rows inflated from a caller-chosen layout, caching each
 * row's child views in a ViewHolder kept as the row's tag. Any of the five child ids missing from
 * the layout is skipped, so one adapter can serve layouts that show only some of the fields.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.chuzhoulvyou.R;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

    private Context mContext = null;
    LayoutInflater mInflater = null;
    int mLayout = 0;
    ArrayList<Summary> mList = null;

    public CommentListAdapter(Context context, int layout, ArrayList<Summary> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayout = layout;
        mList = list;
    }

    /**
     * Replaces the backing list and redraws. The list is held by reference, so later edits to it
     * also need notifyDataSetChanged before they show.
     */
    public void setList(ArrayList<Summary> list) {

        mList = list;
        notifyDataSetChanged();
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

        View view = convertView;
        ViewHolder holder = null;

        // Only a freshly inflated row looks up its children; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            view = mInflater.inflate(mLayout, parent, false);

            holder = new ViewHolder();
            holder.mUserName = (TextView) view.findViewById(R.id.user_name);
            holder.mName = (TextView) view.findViewById(R.id.name);
            holder.mTime = (TextView) view.findViewById(R.id.time);
            holder.mContent = (TextView) view.findViewById(R.id.content);
            holder.mRating = (RatingBar) view.findViewById(R.id.ratingbar);

            // The tag must be set here, because the recycle branch below casts it back to
            // ViewHolder.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Summary data = mList.get(position);

        if (holder.mUserName != null) {
            // User name, title and content are parsed as HTML so markup and entities in them
            // render; the time is set as plain text.
            holder.mUserName.setText(Html.fromHtml(data.getUserName()));
        }

        if (holder.mName != null) {
            holder.mName.setText(Html.fromHtml(data.getTitle()));
        }

        if (holder.mTime != null) {
            holder.mTime.setText(data.getTime());
        }

        if (holder.mContent != null) {
            holder.mContent.setText(Html.fromHtml(data.getContent()));
        }

        if (holder.mRating != null) {
            holder.mRating.setRating(data.getScore());
        }

        return view;
    }

    private class ViewHolder {
        public TextView mUserName;
        public TextView mName;
        public TextView mTime;
        public TextView mContent;
        public RatingBar mRating;
    }
}
