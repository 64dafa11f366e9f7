/*
 * Message list item whose id comes from mid, while title, time and url are read under their own
 * names.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

/*
    "mid" : "2",
    "nid" : "414",
    "title" : "标题",
    "time" : "2014-11-09 15:30:04",
    "url" : "3432",
            "type" : "1"  //1:文本消息; 2:新闻详情；3:活动详情；4，专题详情;5:新闻资讯
    */
public class MessageSummary extends Summary {

    public MessageSummary() {
        configJsonKeyId(JSON_KEY_MID);
        configJsonKeyTitle(JSON_KEY_TITLE);
        configJsonKeyTime(JSON_KEY_TIME);
        configJsonKeyUrl(JSON_KEY_URL);
    }
}
