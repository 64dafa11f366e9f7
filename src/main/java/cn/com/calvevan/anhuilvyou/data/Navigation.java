/*
 * A Summary for a navigation entry, whose id, title and image come from the navid, name and image
 * keys, plus a named integer id for each category.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class Navigation extends Summary {

    /**
     * Each constant holds a distinct value, so a given id matches at most one name.
     */
    public static final int NAV_ID_HOTEL = 4;
    public static final int NAV_ID_HOUSE = 66;
    public static final int NAV_ID_RECREATION = 10;
    public static final int NAV_ID_RESTAURANT = 3;
    public static final int NAV_ID_SCENERY = 5;
    public static final int NAV_ID_SHOPPING = 9;
    public static final int NAV_ID_TRAFFIC = 6;
    public static final int NAV_ID_TRAVEL_AGENCY = 7;

    public Navigation() {
        configJsonKeyId("navid");
        configJsonKeyTitle("name");
        configJsonKeyImage("image");
    }

}
