/*
 * A Summary for a news category, keyed by typeid with its name and photo.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class NewsType extends Summary {

    public NewsType() {
        configJsonKeyId("typeid");
        configJsonKeyTitle("name");
        configJsonKeyImage("photo");
    }

}
