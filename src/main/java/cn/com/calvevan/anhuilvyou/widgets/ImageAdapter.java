/*
 * Gallery adapter that shows one centre-cropped ImageView per Summary, filling the gallery cell.
 * Each view loads the URL from getImage through the supplied ImageLoader and display options.
 * Views are recycled, so each getView call starts a new load into the reused view.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Topic pictures for the home gallery, one full-size image per Summary.
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {

    private Context mContext = null;
    private ArrayList<Summary> mList = null;
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions mOptions = null;

    public ImageAdapter(Context context, ArrayList<Summary> list, ImageLoader imageLoader,
            DisplayImageOptions options) {
        mContext = context;
        // The list is kept by reference, so changes to it show only after the adapter is told its
        // data changed.
        mList = list;
        mImageLoader = imageLoader;
        mOptions = options;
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
        // Positions serve as ids, so an id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on recycled views coming from this adapter, which only ever creates
        // ImageViews.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Gallery.LayoutParams match the Gallery parent, and both dimensions fill the gallery
            // cell.
            image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mImageLoader.displayImage(mList.get(position).getImage(), image, mOptions);
        return image;
    }
}
