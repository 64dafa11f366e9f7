/*
 * A Summary for a scenic spot, naming the keys for id, name, intro, photo, price and type.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class ScenerySummary extends Summary {

    public ScenerySummary() {
        configJsonKeyId("bid");
        configJsonKeyTitle("name");
        configJsonKeyContent("intro");
        configJsonKeyImage("photo");
        configJsonKeyPrice("price");
        configJsonKeyType("type");
    }

}
