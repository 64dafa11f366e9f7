/*
 * A Summary for a news item, reading id, title, photo, time and url from the nid, name, photo,
 * time and url keys.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class NewsSummary extends Summary {

    public NewsSummary() {
        configJsonKeyId("nid");
        configJsonKeyTitle("name");
        configJsonKeyImage("photo");
        configJsonKeyTime("time");
        configJsonKeyUrl("url");
    }

}
