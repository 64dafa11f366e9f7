/*
 * Current conditions model. weather is set as the data key, temperatureRange as the range, and the
 * current-prefixed keys supply the weather text, weather id and wind.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Weather;

public class CurrentWeather extends Weather {

    public CurrentWeather() {
        configJsonKeyData(JSON_KEY_WEATHER);
        configJsonKeyTemperatureRange(JSON_KEY_TEMPERATURE_RANGE);
        configJsonKeyWeather(JSON_KEY_CURRENT_WEATHER);
        configJsonKeyWeatherId(JSON_KEY_CURRENT_WEATHER_ID);
        configJsonKeyWind(JSON_KEY_CURRENT_WIND);
    }
}
