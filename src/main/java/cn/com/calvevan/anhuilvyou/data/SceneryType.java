/*
 * Title record for a scenery category, keyed by typeid and name.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Title;

public class SceneryType extends Title {

    public SceneryType() {
        configJsonKeyId("typeid");
        configJsonKeyTitle("name");
    }

}
