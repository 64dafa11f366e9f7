/*
 * Describes one block of the home screen: its id, its position in the display order and whether it
 * is open. Each BLOCK_ID value indexes BLOCK_ICONS and BLOCK_TEXT, so the two arrays must stay in
 * the same order as the constants. For example, BLOCK_ID_HOTEL (3) selects block_hotel and
 * R.string.hotel. Adding a block means adding a constant and an entry in both arrays at that
 * index.
 */
package cn.com.calvevan.anhuilvyou.library;

import cn.com.calvevan.chuzhoulvyou.R;

import java.util.Comparator;

public class HomeBlockSet {
	
	public static final int BLOCK_ID_ANHUI = 0;
	public static final int BLOCK_ID_NEWS = 1;
	public static final int BLOCK_ID_FOODS = 2;
	public static final int BLOCK_ID_HOTEL = 3;
	public static final int BLOCK_ID_SCENICS = 4;
	public static final int BLOCK_ID_ROUTE = 5;
	public static final int BLOCK_ID_AGECY = 6;
	public static final int BLOCK_ID_SHOPPING = 7;
	public static final int BLOCK_ID_ENTERTAINMENT = 8;
	public static final int BLOCK_ID_FINE_ROUTE = 9;
	public static final int BLOCK_ID_CUSTOM = 10;

	public static final int[] BLOCK_ICONS = { R.drawable.block_anhui, R.drawable.block_news,
		R.drawable.block_foods, R.drawable.block_hotel, R.drawable.block_spots,
		R.drawable.block_route, R.drawable.block_agecy, R.drawable.block_shopping,
		R.drawable.block_entertainment, R.drawable.block_fine_route, R.drawable.block_custom};
	
	public static final int[] BLOCK_TEXT = { R.string.impression, R.string.news, R.string.foods,
		R.string.hotel, R.string.spots, R.string.route, R.string.agecy, R.string.shopping,
		R.string.entertainment, R.string.great_route, R.string.custom};

	/**
	 * Sorts blocks by mIndex in ascending order. Blocks with the same index compare as equal, so a
	 * stable sort such as Collections.sort keeps their relative order.
	 */
	public static Comparator<HomeBlockSet> sComparator = new Comparator<HomeBlockSet>() {
		public int compare(HomeBlockSet object1, HomeBlockSet object2) {
			return (new Integer(object1.mIndex)).compareTo(new Integer(object2.mIndex));
		}
	};

	public int mId;
	public int mIndex;
	public boolean mbOpen;

	/**
	 * A new block has id 0 (BLOCK_ID_ANHUI), index 0 and is open.
	 */
	public HomeBlockSet() {
		mId = 0;
		mIndex = 0;
		mbOpen = true;
	}
}
