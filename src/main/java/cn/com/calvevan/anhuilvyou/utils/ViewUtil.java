/*
 * Splits a grid view's height evenly among its rows, two by default; with divideLineHeight at
 * zero, a 301-pixel grid with 2 rows gives items of 150 pixels after truncation.
 */
package cn.com.calvevan.anhuilvyou.utils;

import android.content.Context;

public class ViewUtil
{

	public final static int getGridViewItemHeight(Context context,
			int gridViewHeight)
	{
		return getGridViewItemHeight(context, gridViewHeight, 2);
	}

	public final static int getGridViewItemHeight(Context context,
			int gridViewHeight, int numRows)
	{
		float divideLineHeight = 0;
		float frontCoverHeight = gridViewHeight
				- ((numRows - 1) * divideLineHeight);
		float itemHeight = frontCoverHeight / numRows;
		return (int) (itemHeight);
	}
}
