/*
 * Summary for a route with its own url key. parse adds city id, city name and day count after the
 * superclass has parsed.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Summary;

import org.json.JSONObject;

public class RouteSummary extends Summary {

    String cityId;
    String cityName;
    int days;

    public RouteSummary() {
        configJsonKeyId("rid");
        configJsonKeyTitle("name");
        configJsonKeyContent("intro");
        configJsonKeyImage("photo");
        configJsonKeyType("type");
        configJsonKeyUrl("url");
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

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        // When data is absent or not an object, the top-level object supplies the fields instead.
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson == null) {
            dataJson = json;
        }

        // Missing keys give empty strings and 0 days, so {"cityid":"7","days":2} yields cityId
        // "7", cityName "" and days 2.
        cityId = dataJson.optString("cityid");
        cityId = (cityId != null) ? cityId : "";
        cityName = dataJson.optString("cityname");
        cityName = (cityName != null) ? cityName : "";
        days = dataJson.optInt("days");
    }

}
