/*
 * A Summary for one photo with no id key, where title and image each accept alternate key names.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class PhotoInfo extends Summary {

    public PhotoInfo() {
        configJsonKeyTitle("title");
        addJsonKeyTitleAlias("name");

        configJsonKeyImage("photo");
        // The key url serves both as an image alias here and as the url key below.
        addJsonKeyImageAlias("path");
        addJsonKeyImageAlias("url");

        configJsonKeyTime("time");

        configJsonKeyUrl("url");
    }

}
