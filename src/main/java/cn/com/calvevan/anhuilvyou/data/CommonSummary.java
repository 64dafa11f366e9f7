/*
 * General item summary, configured like Collection but also reading price: bid is the id, name the
 * title, intro the content, photo the image and type the type.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

/*
{
    "bid" : "0",
    "intro" : "华东第一高峰是安徽黄山的光明顶",
    "name" : "光明顶",
    "photo" : "...",
    "price" : "12",
    "type" : "1"
}*/
public class CommonSummary extends Summary {

    public CommonSummary() {
        configJsonKeyId(JSON_KEY_BID);
        configJsonKeyTitle(JSON_KEY_NAME);
        configJsonKeyContent(JSON_KEY_INTRO);
        configJsonKeyImage(JSON_KEY_PHOTO);
        configJsonKeyPrice(JSON_KEY_PRICE);
        configJsonKeyType(JSON_KEY_TYPE);
    }
}
