/*
 * A Summary for a topic, read from the tid, title, photo and url keys.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class TopicSummary extends Summary {

    public TopicSummary() {
        configJsonKeyId("tid");
        configJsonKeyTitle("title");
        configJsonKeyImage("photo");
        configJsonKeyUrl("url");
    }

}
