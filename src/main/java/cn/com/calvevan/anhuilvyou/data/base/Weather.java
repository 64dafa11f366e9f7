/*
 * Adds five weather strings to the result status. They are parsed from the nested object named by
 * json_key_data, which defaults to "data" and, unlike in Title and Detail, can be changed. Each
 * field needs its key configured before parse; an unset key leaves the field as it was, and a null
 * field then becomes "". The parcel holds the parent's code and message first, then weather,
 * weatherId, week, wind and temperatureRange, and the Parcel constructor reads them back in
 * exactly that order.
 */
package cn.com.calvevan.anhuilvyou.data.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Weather information.
 */
public class Weather extends Result {

	String json_key_data = "data";
	String json_key_weather;
	String json_key_weather_id;
	String json_key_week;
	String json_key_wind;
	String json_key_temperature_range;
	String weather;
	String weatherId;
	String week;
	String wind;
	String temperatureRange;

	/**
	 * This CREATOR hides the one in Result, so unparcelling yields a Weather that has its five
	 * extra fields.
	 */
	public final static Parcelable.Creator<Weather> CREATOR = new Parcelable.Creator<Weather>() {
		public Weather createFromParcel(Parcel in) {
			return new Weather(in);
		}

		public Weather[] newArray(int size) {
			return new Weather[size];
		}
	};

	public Weather() {
	}

	public Weather(Parcel src) {
		// The parent's values come first in the parcel, so super(src) must run before the weather
		// strings are read.
		super(src);
		weather = src.readString();
		weatherId = src.readString();
		week = src.readString();
		wind = src.readString();
		temperatureRange = src.readString();
	}

	public void configJsonKeyData(String key) {
		json_key_data = key;
	}

	public void configJsonKeyWeather(String key) {
		json_key_weather = key;
	}

	public void configJsonKeyWeatherId(String key) {
		json_key_weather_id = key;
	}

	public void configJsonKeyWeek(String key) {
		json_key_week = key;
	}

	public void configJsonKeyWind(String key) {
		json_key_wind = key;
	}

	public void configJsonKeyTemperatureRange(String key) {
		json_key_temperature_range = key;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWeatherId() {
		return weatherId;
	}

	public void setWeatherId(String weatherId) {
		this.weatherId = weatherId;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemperatureRange() {
		return temperatureRange;
	}

	public void setTemperatureRange(String temperatureRange) {
		this.temperatureRange = temperatureRange;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		// When the named object is absent, the keys are looked up on the top-level object instead.
		JSONObject dataObject = jsonObject.optJSONObject(json_key_data);
		if (dataObject == null) {
			dataObject = jsonObject;
		}

		if (!TextUtils.isEmpty(json_key_weather)) {
			weather = dataObject.optString(json_key_weather);
		}
		weather = weather != null ? weather : "";

		if (!TextUtils.isEmpty(json_key_weather_id)) {
			weatherId = dataObject.optString(json_key_weather_id);
		}
		weatherId = weatherId != null ? weatherId : "";

		if (!TextUtils.isEmpty(json_key_week)) {
			week = dataObject.optString(json_key_week);
		}
		week = week != null ? week : "";

		if (!TextUtils.isEmpty(json_key_wind)) {
			wind = dataObject.optString(json_key_wind);
		}
		wind = wind != null ? wind : "";

		if (!TextUtils.isEmpty(json_key_temperature_range)) {
			temperatureRange = dataObject.optString(json_key_temperature_range);
		}
		temperatureRange = temperatureRange != null ? temperatureRange : "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dst, int flags) {
		// The write order must match the reads in the Parcel constructor; any change has to be
		// made in both places.
		super.writeToParcel(dst, flags);
		// Null fields are written as "", so they read back as "" and not null.
		dst.writeString(weather != null ? weather : "");
		dst.writeString(weatherId != null ? weatherId : "");
		dst.writeString(week != null ? week : "");
		dst.writeString(wind != null ? wind : "");
		dst.writeString(temperatureRange != null ? temperatureRange : "");
	}
}
