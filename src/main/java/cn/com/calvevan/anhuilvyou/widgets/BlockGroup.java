/*
 * Arranges a flat list of BlockData into BlockRow children of the inflated root, cycling row types
 * 0, 1, 2 that take 2, 3 and 3 blocks. Row height is shared app-wide through MyApplication:
 * setBlockDatas uses it, or a sixth of the screen height before it is known, and the first layout
 * with no stored height sets it to a third of this group's height and resizes the rows already
 * added.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.calvevan.anhuilvyou.MyApplication;
import cn.com.calvevan.chuzhoulvyou.R;

import java.util.ArrayList;

public class BlockGroup extends RelativeLayout {
    private final int[] BLOCK_ROW_DATA_SIZE = {2, 3, 3};
    private ArrayList<BlockView.BlockData> mBlockDatas = null;
    private Context mContext = null;
    private LinearLayout mRoot;

    public BlockGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.block_group, this);
        mRoot = (LinearLayout) findViewById(R.id.root);
    }

    public BlockGroup(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only while no height is stored, so after the first measurement later layouts leave
        // row heights alone.
        if (MyApplication.getBlockRowHeight() <= 0) {
            int h = (b - t)/3;
            MyApplication.setBlockRowHeight(h);
            int children = mRoot.getChildCount();
            for (int i = 0; i < children; ++i) {
                View child = mRoot.getChildAt(i);
                if (child instanceof BlockRow) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    params.height = h;
                    child.setLayoutParams(params);
                }
            }
        }
    }

    public void setBlockDatas(ArrayList<BlockView.BlockData> list) {
        if (mRoot != null) {
            mRoot.removeAllViews();
            mBlockDatas = list;
            int h = MyApplication.getBlockRowHeight();
            if (h <= 0) {
                h = MyApplication.getHPixels()/6;
            }
            // One LayoutParams instance is shared by every row added below.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, h);
            if (mBlockDatas != null) {
                int blockSize = mBlockDatas.size();
                int startIndex = 0;
                int i = 0;
                // With 10 items, startIndex goes 0, 2, 5, 8, 10: rows of type 0, 1, 2, 0 hold 2,
                // 3, 3 and the last 2 items; a short final row gets fewer data than blocks.
                while(startIndex < blockSize) {
                    int type = i%3;
    
                    ArrayList<BlockView.BlockData> rowData = new ArrayList<BlockView.BlockData>();
                    for (int j=0; j<BLOCK_ROW_DATA_SIZE[type]; ++j) {
                        if (j + startIndex < blockSize) {
                            rowData.add(list.get(j + startIndex));
                        } else {
                            break;
                        }
                    }
    
                    BlockRow blockRow = new BlockRow(mContext, type, rowData);
                    mRoot.addView(blockRow, params);
                    ++i;
                    startIndex += BLOCK_ROW_DATA_SIZE[type];
                }
            }
        }
    }
}
