/*
 * One forecast day, as in the sample below, read from the plain keys temperatureRange, weather,
 * weatherId, week and wind rather than CurrentWeather's current-prefixed ones.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Weather;

/*
{
        "temperatureRange" : "7 ℃~14 ℃",
        "weather" : "阴转小雨",
        "weatherId" : "02",
        "week" : "星期三",
        "wind" : "东北风微风"
        }
*/
public class FutureWeather extends Weather {

    public FutureWeather() {
        configJsonKeyTemperatureRange(JSON_KEY_TEMPERATURE_RANGE);
        configJsonKeyWeather(JSON_KEY_WEATHER);
        configJsonKeyWeatherId(JSON_KEY_WEATHER_ID);
        configJsonKeyWeek(JSON_KEY_WEEK);
        configJsonKeyWind(JSON_KEY_WIND);
    }
}
