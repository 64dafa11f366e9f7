package cn.com.calvevan.anhuilvyou.widgets;

/**
 *  [all grid item data, attention the size should be equal]
 *  */
public class MainGridItemData {

    /**
     * DRAWABLE and TEXT are paired by index, so both arrays must keep the same length and order.
     */
    public static final int[] DRAWABLE = new int[] {
            2130837572, 2130837557,
            2130837568, 2130837555,
            2130837551, 2130837575,
            2130837553, 2130837547,
            2130837563, 2130837562
    };
    public static final int[] TEXT = new int[] {
            2131230831,
            2131230779,
            2131230842,
            2131230774,
            2131230770,
            2131230863,
            2131230777,
            2131230740,
            2131230800,
            2131230787
    };

}
