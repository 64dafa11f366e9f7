/*
 * Child of City, with its id from cityid and its title from name.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Title;

public class District extends Title {

    public District() {
        configJsonKeyId(JSON_KEY_CITYID);
        configJsonKeyTitle(JSON_KEY_NAME);
    }
}
