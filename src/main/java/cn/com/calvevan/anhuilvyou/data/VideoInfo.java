/*
 * A Summary for a video with no id key, whose title, duration, image and url come from the name,
 * length, photo and url keys.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class VideoInfo extends Summary {

    public VideoInfo() {
        configJsonKeyTitle("name");

        configJsonKeyDuration("length");

        configJsonKeyImage("photo");

        configJsonKeyUrl("url");
    }

}
