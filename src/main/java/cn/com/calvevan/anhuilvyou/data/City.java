/*
 * A city whose id comes from cityid and whose title comes from cityname, or from name through the
 * alias. It also holds a leaf flag and a list of District children parsed from the child array.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Title;

import org.json.JSONObject;

public class City extends Title {

    boolean hasLeaves;
    DataList<Title> districtList;

    public City() {
        configJsonKeyId(JSON_KEY_CITYID);
        configJsonKeyTitle(JSON_KEY_CITYNAME);
        addJsonKeyTitleAlias(JSON_KEY_NAME);
    }

    public boolean hasLeaves() {
        return hasLeaves;
    }

    public void setHasLeaves(boolean hasLeaves) {
        this.hasLeaves = hasLeaves;
    }

    public DataList<Title> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(DataList<Title> districtList) {
        this.districtList = districtList;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject(JSON_KEY_DATA);
        if (data == null) {
            data = jsonObject;
        }

        // optBoolean gives false when leaf is absent or is not a boolean.
        hasLeaves = data.optBoolean(JSON_KEY_LEAF);

        // Districts are read from data when that object exists, otherwise from the city object
        // itself, and each is tagged DATA_DISTRICT.
        DataList<Title> districts = new DataList<Title>(District.class);
        districts.configJsonKeyData(JSON_KEY_CHILD);
        districts.setDataType(DATA_DISTRICT);
        districts.parse(data);
        districtList = districts;
    }
}
