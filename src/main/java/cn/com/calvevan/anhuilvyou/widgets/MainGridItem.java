package cn.com.calvevan.anhuilvyou.widgets;

/**
 *  [one item info]
 */
public class MainGridItem {
    // item text
    public String text;
    // item drawable id: R.drawable.xxx
    public int drawable;
    public int badge;

}
