/*
 * Detail record for a route. The inherited keys cover id, title, intro, photo and type, and parse
 * adds city id, city name, city path and day count after the superclass has parsed.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Detail;

import org.json.JSONObject;

public class RouteDetail extends Detail {

    String cityId;
    String cityName;
    String cityFullname;
    int days;

    public RouteDetail() {
        configJsonKeyId("rid");
        configJsonKeyTitle("name");
        configJsonKeyContent("intro");
        configJsonKeyImage("photo");
        configJsonKeyType("type");
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityFullname() {
        return cityFullname;
    }

    public void setCityFullname(String cityFullname) {
        this.cityFullname = cityFullname;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        // When data is absent or not an object, optJSONObject returns null and the top-level
        // object is used, so both wrapped and flat payloads work.
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson == null) {
            dataJson = json;
        }

        // Missing keys give empty strings and 0 days, so {"data":{"cityid":"12","days":3}} yields
        // cityId "12", cityName "", cityFullname "" and days 3.
        cityId = dataJson.optString("cityid");
        cityId = (cityId != null) ? cityId : "";
        cityName = dataJson.optString("cityname");
        cityName = (cityName != null) ? cityName : "";
        cityFullname = dataJson.optString("citypath");
        cityFullname = (cityFullname != null) ? cityFullname : "";
        days = dataJson.optInt("days");
    }

}
