/*
 * Impression list item whose id comes from infoid, title from name, content from intro, image from
 * photo and link from url.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

/*
{
    "infoid" : "基本无保法推主入阀",
    "intro" : "",
    "name" : "OTS顺丰",
    "photo" : "...",
    "url" : "12222"
}*/
public class ImpressionSummary extends Summary {

    public ImpressionSummary() {
        configJsonKeyId(JSON_KEY_INFOID);
        configJsonKeyTitle(JSON_KEY_NAME);
        configJsonKeyContent(JSON_KEY_INTRO);
        configJsonKeyImage(JSON_KEY_PHOTO);
        configJsonKeyUrl(JSON_KEY_URL);
    }
}
