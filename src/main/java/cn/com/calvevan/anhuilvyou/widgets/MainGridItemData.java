/*
 * Holds the main grid's icons and labels as two parallel arrays of ten resource ids, where index i
 * of DRAWABLE goes with index i of TEXT.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import cn.com.calvevan.chuzhoulvyou.R;

/**
 *  [all grid item data, attention the size should be equal]
 *  */
public class MainGridItemData {

    /**
     * Reordering one array without the other pairs icons with the wrong labels.
     */
    public static final int[] DRAWABLE = new int[] {
            R.drawable.block_spots, R.drawable.block_hotel,
            R.drawable.block_shopping, R.drawable.block_foods,
            R.drawable.block_entertainment, R.drawable.block_tradition,
            R.drawable.block_fine_route, R.drawable.block_bussiness,
            R.drawable.block_news, R.drawable.block_map
    };
    public static final int[] TEXT = new int[] {
            R.string.scenic,
            R.string.hotel,
            R.string.shopping,
            R.string.foods,
            R.string.entertainment,
            R.string.tradition,
            R.string.great_route,
            R.string.bussiness,
            R.string.news,
            R.string.map
    };

}
