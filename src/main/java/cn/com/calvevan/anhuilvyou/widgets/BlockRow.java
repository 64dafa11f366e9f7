/*
 * One row of tiles: the type picks the bb, ssb or bss layout, and the given data are bound in
 * order to the views with ids block0, block1 and block2.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.calvevan.chuzhoulvyou.R;

import java.util.ArrayList;

public class BlockRow extends LinearLayout {
    public static final int TYPE_BB = 0;
    public static final int TYPE_SSB = 1;
    public static final int TYPE_BSS = 2;

    private final int[] BLOCK_IDS = {R.id.block0, R.id.block1, R.id.block2};
    private int mType = TYPE_BB;

    public BlockRow(Context context, int type, ArrayList<BlockView.BlockData> list) {
        super(context);
        mType = type;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A type outside 0 to 2 inflates nothing, so no block views are found and no data are
        // bound.
        switch (mType) {
            case TYPE_BB:
                inflater.inflate(R.layout.block_row_bb, this);
                break;
            case TYPE_SSB:
                inflater.inflate(R.layout.block_row_ssb, this);
                break;
            case TYPE_BSS:
                inflater.inflate(R.layout.block_row_bss, this);
                break;
        }
        setBlockDatas(list);
    }

    private void setBlockDatas(ArrayList<BlockView.BlockData> data) {
        // Null data leaves every block as inflated.
        if (data != null) {
            int blockDatasSize = data.size();
            for (int i=0; i<BLOCK_IDS.length; ++i) {
                BlockView block = (BlockView)findViewById(BLOCK_IDS[i]);
                // Ids missing from the inflated layout return null and are skipped.
                if (block != null) {
                    if (blockDatasSize < i) {
                        block.setVisibility(View.INVISIBLE);
                    } else {
                        BlockView.BlockData d = null; 
                        if (i < data.size()) {
                            d = data.get(i);
                        }
                        // Blocks past the end of the data get null here and become INVISIBLE,
                        // keeping their space: with 2 data items, block2 is hidden.
                        if (d == null) {
                            block.setVisibility(View.INVISIBLE);
                        } else {
                            block.setBlockData(d);
                        }
                    }
                }
            }
        }
    }
}
