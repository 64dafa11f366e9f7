/*
 * Holds the current weather plus a list of future weathers for one city, filled from JSON by parse
 * or from a Parcel. parse calls the Weather parse first, then reads six text fields and the future
 * list from a nested data object or the top level. writeToParcel and the Parcel constructor form a
 * pair: superclass state goes first, then six strings in one fixed order, then the typed list.
 * Both sides must keep that order in step.
 */
package cn.com.calvevan.anhuilvyou.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Weather;

import org.json.JSONObject;

public class WeatherDetail extends Weather implements Parcelable {

    /**
     * Android unparcels through this static field, which must keep the name CREATOR, and
     * createFromParcel hands the Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<WeatherDetail> CREATOR = new Parcelable.Creator<WeatherDetail>() {

        @Override
        public WeatherDetail createFromParcel(Parcel source) {
            return new WeatherDetail(source);
        }

        @Override
        public WeatherDetail[] newArray(int size) {
            return new WeatherDetail[size];
        }

    };

    String cityName;
    String date;
    String humidity;
    String temperature;
    String weatherIndex;
    String alertMessage;
    DataList<Weather> futureWeathers;

    /**
     * Points the inherited weather fields at the current-weather keys of the response.
     */
    public WeatherDetail() {
        configJsonKeyWeather("currentWeather");
        configJsonKeyWeatherId("currentWeatherId");
        configJsonKeyWeek("week");
        configJsonKeyWind("currentWind");
        configJsonKeyTemperatureRange("temperatureRange");
    }

    public WeatherDetail(Parcel source) {
        // Must run first because writeToParcel writes the superclass state before its own fields.
        super(source);

        // The read order matches the write order in writeToParcel exactly, and reordering either
        // side shifts every later field.
        alertMessage = source.readString();
        cityName = source.readString();
        date = source.readString();
        humidity = source.readString();
        temperature = source.readString();
        weatherIndex = source.readString();

        futureWeathers = new DataList<Weather>(Weather.class);

        // The elements are rebuilt with Weather.CREATOR, so they come back as Weather instances.
        futureWeathers.setList(source.createTypedArrayList(Weather.CREATOR));
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeatherIndex() {
        return weatherIndex;
    }

    public void setWeatherIndex(String weatherIndex) {
        this.weatherIndex = weatherIndex;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public DataList<Weather> getFutureWeathers() {
        return futureWeathers;
    }

    public void setFutureWeathers(DataList<Weather> futureWeathers) {
        this.futureWeathers = futureWeathers;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson == null) {
            dataJson = json;
        }

        // Missing keys become empty strings, and humidity and temperature come from the
        // currentHumidity and currentTemperature keys.
        alertMessage = dataJson.optString("alertMessage");
        alertMessage = (alertMessage != null) ? alertMessage : "";
        cityName = dataJson.optString("cityName");
        cityName = (cityName != null) ? cityName : "";
        date = dataJson.optString("date");
        date = (date != null) ? date : "";
        humidity = dataJson.optString("currentHumidity");
        humidity = (humidity != null) ? humidity : "";
        temperature = dataJson.optString("currentTemperature");
        temperature = (temperature != null) ? temperature : "";
        weatherIndex = dataJson.optString("weatherIndex");
        weatherIndex = (weatherIndex != null) ? weatherIndex : "";

        // A fresh list replaces futureWeathers on every call, built from the futureWeathers key of
        // the same object that supplied the fields above.
        DataList<Weather> dataList = new DataList<Weather>(FutureWeather.class);
        dataList.configJsonKeyData("futureWeathers");
        dataList.setDataType(DATA_FUTURE_WEATHER);

        dataList.parse(dataJson);

        futureWeathers = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Nulls are written as empty strings, so a null field comes back as "" after a round trip.
        dest.writeString((alertMessage != null) ? alertMessage : "");
        dest.writeString((cityName != null) ? cityName : "");
        dest.writeString((date != null) ? date : "");
        dest.writeString((humidity != null) ? humidity : "");
        dest.writeString((temperature != null) ? temperature : "");
        dest.writeString((weatherIndex != null) ? weatherIndex : "");

        // futureWeathers must be non-null here, so the object needs parse, the Parcel constructor
        // or the setter before it is written.
        dest.writeTypedList(futureWeathers.getList());
    }

}
