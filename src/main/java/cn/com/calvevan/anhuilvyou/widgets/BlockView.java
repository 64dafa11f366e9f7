/*
 * A clickable tile that shows an icon and a label from a BlockData. A styled type attribute of big
 * selects the big_block layout; anything else, including no attributes at all, selects
 * small_block. setBlockData copies the id, background, icon, label text and color, and listener
 * into the view, and each click reports the view and that id to the ClickListener.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvevan.chuzhoulvyou.R;

public class BlockView extends LinearLayout {
    public static final String BIG_TYPE = "big";
    public static final String SMALL_TYPE = "small";

    public interface ClickListener {
        abstract public void onClick(BlockView v, int id);
    }

    private String mType = SMALL_TYPE;
    /**
     * Set by setId and setBlockData and reported on each click.
     */
    private int mId = 0;
    private ImageView mImage = null;
    private TextView mText = null;
    private ClickListener mClickListener = null;

    /**
     * Plain holder describing one tile; BlockRow hands each one to setBlockData.
     */
    public static class BlockData {
        public int mId;
        public int mIconId;
        public int mBGDrawableId;
        public int mTextColor;
        public String mName = null;
        public ClickListener mClickListener = null;

        public BlockData(int id, String name, int iconId, int bgDrawableId,
                int textColor, ClickListener listener) {
            mId = id;
            mName = name;
            mIconId = iconId;
            mBGDrawableId = bgDrawableId;
            mTextColor = textColor;
            mClickListener = listener;
        }
    }

    public BlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BlockView);
        // Index 0 is the first attribute of the BlockView styleable; a missing or empty value
        // keeps the small type.
        String typeInXml = arr.getString(0);
        if (!TextUtils.isEmpty(typeInXml)) {
            mType = typeInXml;
        }
        arr.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (mType.equals(BIG_TYPE)) {
            inflater.inflate(R.layout.big_block, this);
        } else {
            inflater.inflate(R.layout.small_block, this);
        }
        findViews();
    }

    public BlockView(Context context) {
        this(context, null);
    }

    private void findViews() {
        mImage = (ImageView)findViewById(R.id.img);
        mText = (TextView)findViewById(R.id.text);
    }

    /**
     * Overrides View's id accessors to read and write mId only, without calling the superclass.
     */
    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setImage(Bitmap bmp) {
        // Null checks guard layouts that lack an img or text view.
        if (mImage != null) {
            mImage.setImageBitmap(bmp);
        }
    }

    public void setImage(int resid) {
        if (mImage != null) {
            mImage.setImageResource(resid);
        }
    }

    public void setText(String text) {
        if (mText != null) {
            mText.setText(text);
        }
    }

    public void setText(int resid) {
        if (mText != null) {
            mText.setText(resid);
        }
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
        // Each non-null call installs a fresh OnClickListener that reports this view; null removes it.
        if (listener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mClickListener at click time, so the latest listener set is the one
                    // notified.
                    mClickListener.onClick(BlockView.this, mId);
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    public void setBlockData(BlockData data) {
        mId = data.mId;
        // The background, icon and text color are applied as given, so a bgDrawableId of 0 clears
        // the background.
        setBackgroundResource(data.mBGDrawableId);
        if (mImage != null) {
            mImage.setImageResource(data.mIconId);
        }
        if (mText != null) {
            mText.setText(data.mName);
            mText.setTextColor(data.mTextColor);
        }
        // A null listener leaves any earlier listener in place rather than clearing it.
        if (data.mClickListener != null) {
            setClickListener(data.mClickListener);
        }
    }
}
