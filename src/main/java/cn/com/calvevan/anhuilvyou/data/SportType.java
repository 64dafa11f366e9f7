/*
 * Title record for a sport category, keyed by typeid and name.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Title;

public class SportType extends Title {

    public SportType() {
        configJsonKeyId("typeid");
        configJsonKeyTitle("name");
    }

}
