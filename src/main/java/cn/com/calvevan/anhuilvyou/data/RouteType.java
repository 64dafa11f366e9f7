/*
 * Title record for a route category, keyed by typeid and name.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Title;

public class RouteType extends Title {

    public RouteType() {
        configJsonKeyId("typeid");
        configJsonKeyTitle("name");
    }

}
