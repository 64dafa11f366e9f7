/*
 * Comment model in which content, score and time are read under their own key names, while name is
 * configured as the user name rather than as a title.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

/*
{
    "content" : "翻修过的老建筑，没有老味道",
    "name" : "...",
    "res" : 1,
    "score" : "5",
    "time" : "2014-08-14 15:12:55"
}
*/
public class Comment extends Summary {

    public Comment() {
        configJsonKeyContent(JSON_KEY_CONTENT);
        configJsonKeyScore(JSON_KEY_SCORE);
        configJsonKeyTime(JSON_KEY_TIME);
        configJsonKeyUserName(JSON_KEY_NAME);
    }
}
