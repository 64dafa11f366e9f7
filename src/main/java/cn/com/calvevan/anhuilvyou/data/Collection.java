/*
 * Collection entry model. The constructor points the Summary base at the sample's keys: bid as id,
 * name as title, intro as content, photo as image, and type as type.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

/*
{
            "bid" : "0",
            "intro" : "炎热的夏季,负氧离子之都安徽金寨“燕子河大峡谷” 山崖上的瀑布挂成了一道洁白的帘幕,那空灵之美令所有摄影人击节。",
            "name" : "燕子河大峡谷",
            "photo" : "...",
            "type" : "1"
}*/
public class Collection extends Summary {

    public Collection() {
        configJsonKeyId(JSON_KEY_BID);
        configJsonKeyTitle(JSON_KEY_NAME);
        configJsonKeyContent(JSON_KEY_INTRO);
        configJsonKeyImage(JSON_KEY_PHOTO);
        configJsonKeyType(JSON_KEY_TYPE);
    }
}
