/*
 * Configures the inherited Summary fields for a user comment, naming the JSON keys for id, title,
 * content, photo, score, time and user name.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class MyComment extends Summary {

    public MyComment() {
        configJsonKeyId("bid");
        configJsonKeyTitle("name");
        configJsonKeyContent("content");
        configJsonKeyImage("photo");
        configJsonKeyScore("score");
        configJsonKeyTime("time");
        configJsonKeyUserName("username");
    }

}
