/*
 * Audio entry model. Its constructor points the Summary base at the keys of the sample object
 * below: name as title, length as duration, photo as image, and url.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

/*
    {
        "length" : "56",
        "name" : "（底检风）",
        "photo" : "...",
        "url" : "..."
    }
*/
public class AudioInfo extends Summary {

    public AudioInfo() {
        configJsonKeyTitle(JsonKeys.JSON_KEY_NAME);
        configJsonKeyDuration(JsonKeys.JSON_KEY_LENGTH);
        configJsonKeyImage(JsonKeys.JSON_KEY_PHOTO);
        configJsonKeyUrl(JsonKeys.JSON_KEY_URL);
    }
}
