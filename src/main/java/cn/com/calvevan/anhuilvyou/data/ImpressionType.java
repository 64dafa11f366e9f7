/*
 * Impression category whose id comes from typeid, title from name and image from photo.
 * ImpressionTypeListInfo builds these from its type array.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

/*
{
    "name" : "内容",
    "photo" : "...",
    "typeid" : "31"
}
*/
public class ImpressionType extends Summary {

    public ImpressionType() {
        configJsonKeyId(JSON_KEY_TYPEID);
        configJsonKeyTitle(JSON_KEY_NAME);
        configJsonKeyImage(JSON_KEY_PHOTO);
    }
}
