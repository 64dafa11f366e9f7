/*
 * Title record for a subcategory, keyed by typeid and name.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Title;

public class Subcategory extends Title {

    public Subcategory() {
        configJsonKeyId("typeid");
        configJsonKeyTitle("name");
    }

}
