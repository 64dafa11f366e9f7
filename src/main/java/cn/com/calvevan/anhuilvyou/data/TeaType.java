/*
 * Title record for a tea category, keyed by typeid and name.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Title;

public class TeaType extends Title {

    public TeaType() {
        configJsonKeyId("typeid");
        configJsonKeyTitle("name");
    }

}
