/*
 * A category whose id comes from typeid, whose title comes from name, and whose subcategories come
 * from the child array, as in the sample below.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Title;

import org.json.JSONObject;

/*
{
    "child" : [
        {
            "name" : "旅游景点简介",
            "typeid" : "1"
        },
        {
            "name" : "安徽安排",
            "typeid" : "4"
        }
    ],
    "name" : "吃住行",
    "typeid" : "54"
}
*/
public class Category extends Title {

    DataList<Title> subcategoryList;

    public Category() {
        configJsonKeyId(JSON_KEY_TYPEID);
        configJsonKeyTitle(JSON_KEY_NAME);
    }

    public DataList<Title> getSubcategoryList() {
        return subcategoryList;
    }

    public void setSubcategoryList(DataList<Title> subcategoryList) {
        this.subcategoryList = subcategoryList;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject(JSON_KEY_DATA);
        if (data == null) {
            data = jsonObject;
        }

        // Each child entry becomes a Subcategory tagged DATA_SUBCATEGORY. The list is read from
        // data when that object exists, else from the category object itself, so the sample's two
        // children end up in subcategoryList.
        DataList<Title> subcategories = new DataList<Title>(Subcategory.class);
        subcategories.configJsonKeyData(JSON_KEY_CHILD);
        subcategories.setDataType(DATA_SUBCATEGORY);
        subcategories.parse(data);
        subcategoryList = subcategories;
    }
}
