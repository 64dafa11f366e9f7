/*
 * Binds Summary items to list rows from a caller-chosen layout, showing an image, type, title,
 * description, price and time where the layout has those views. Row children are cached in a
 * ViewHolder stored as the row tag. Images are fetched through the Universal Image Loader
 * instance, options and listener that the caller passes in. Fields with no data are hidden, so
 * rows adapt to sparse items.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class IconNameDescpItemAdapter extends BaseAdapter {

    private Context mContext = null;
    LayoutInflater mInflater = null;
    int mLayout = 0;
    ArrayList<Summary> mList = null;
    
    /**
     * Supplied by the caller and shared by all rows; the adapter does not configure them.
     */
    ImageLoader mImageLoader = null;
    DisplayImageOptions mDisplayImageOptions = null;
    ImageLoadingListener mImageLoadingListener = null;

    public IconNameDescpItemAdapter(Context context, int layout, ArrayList<Summary> list,
            ImageLoader imageloader, DisplayImageOptions displayoption, ImageLoadingListener imageloaderlistener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayout = layout;
        mList = list;
        mImageLoader = imageloader;
        mDisplayImageOptions = displayoption;
        mImageLoadingListener = imageloaderlistener;
    }

    /**
     * Replaces the backing list and redraws the list view.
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

        // Child lookups run only for new rows; recycled rows read the holder from their tag.
        if (convertView == null) {
            view = mInflater.inflate(mLayout, parent, false);

            holder = new ViewHolder();
            holder.mImage = (ImageView) view.findViewById(R.id.image);
            holder.mType = (TextView) view.findViewById(R.id.type);
            holder.mName = (TextView) view.findViewById(R.id.name);
            holder.mDiscp = (TextView) view.findViewById(R.id.descp);
            holder.mPrice = (TextView) view.findViewById(R.id.price);
            holder.mTime = (TextView) view.findViewById(R.id.time);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Summary data = mList.get(position);

        // Because rows are recycled, each field's visibility is set in both branches; otherwise a
        // view hidden for an earlier item would stay hidden. Type and description use INVISIBLE
        // and keep their space, while price, image and time use GONE and collapse.
        if (holder.mType != null) {
            if (TextUtils.isEmpty(data.getType())) {
                holder.mType.setVisibility(View.INVISIBLE);
            } else {
                holder.mType.setVisibility(View.VISIBLE);
                holder.mType.setText(data.getType());
            }
        }
        if (holder.mName != null) {
            holder.mName.setText(Html.fromHtml(data.getTitle()));
        }

        if (holder.mDiscp != null) {
            if (TextUtils.isEmpty(data.getContent())) {
                holder.mDiscp.setVisibility(View.INVISIBLE);
            } else {
                holder.mDiscp.setVisibility(View.VISIBLE);
                holder.mDiscp.setText(Html.fromHtml(data.getContent()));
            }
        }

        if (holder.mPrice != null) {
            // A price of zero or less counts as none and collapses the view; a positive price is
            // passed as the format argument of the price string resource.
            if (data.getPrice() > 0) {
                holder.mPrice.setVisibility(View.VISIBLE);
                holder.mPrice.setText(mContext.getString(R.string.price, data.getPrice()));
            } else {
                holder.mPrice.setVisibility(View.GONE);
            }
        }

        if (holder.mImage != null) {
            // Only a null image reference hides the view. Any other value goes to the loader,
            // which loads it into this row's ImageView with the shared options and listener.
            if (data.getImage() != null) {
                holder.mImage.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(data.getImage(), holder.mImage, mDisplayImageOptions, mImageLoadingListener );
            } else {
                holder.mImage.setVisibility(View.GONE);
            }
        }

        if (holder.mTime != null) {
            // Falls back to duration when time is null or empty, e.g. time "" with duration "2h"
            // shows "2h". If both are empty, the view collapses.
            String time = data.getTime();
            if (TextUtils.isEmpty(time)) {
                time = data.getDuration();
            }
            if (!TextUtils.isEmpty(time)) {
                holder.mTime.setVisibility(View.VISIBLE);
                holder.mTime.setText(time);
            } else {
                holder.mTime.setVisibility(View.GONE);
            }
        }

        return view;
    }

    private class ViewHolder {
        public ImageView mImage;
        public TextView mType;
        public TextView mName;
        public TextView mDiscp;
        public TextView mPrice;
        public TextView mTime;
    }
}
