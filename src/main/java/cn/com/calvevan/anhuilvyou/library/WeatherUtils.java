/*
 * Fills a weather card view from a Weather object. A numeric weather code selects one of 32
 * drawables, text fields are copied into TextViews looked up by id, and a WeatherDetail also gets
 * its temperature formatted through a string resource. Each child view is optional, and an empty
 * value leaves the view's existing text untouched.
 */
package cn.com.calvevan.anhuilvyou.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.WeatherDetail;
import cn.com.calvevan.anhuilvyou.data.base.Weather;
import cn.com.calvevan.chuzhoulvyou.R;

public class WeatherUtils {
	/**
	 * The array index is the weather code, so codes 0 to 31 map to b0 through b31.
	 */
	public static final int[] WEATHER_IDS = { R.drawable.b0, R.drawable.b1, R.drawable.b2, R.drawable.b3,
			R.drawable.b4, R.drawable.b5, R.drawable.b6, R.drawable.b7, R.drawable.b8, R.drawable.b9, R.drawable.b10,
			R.drawable.b11, R.drawable.b12, R.drawable.b13, R.drawable.b14, R.drawable.b15, R.drawable.b16,
			R.drawable.b17, R.drawable.b18, R.drawable.b19, R.drawable.b20, R.drawable.b21, R.drawable.b22,
			R.drawable.b23, R.drawable.b24, R.drawable.b25, R.drawable.b26, R.drawable.b27, R.drawable.b28,
			R.drawable.b29, R.drawable.b30, R.drawable.b31 };

	public static void setupWeatherView(Context context, Weather weather, View weatherView) {
		if (weather != null && weatherView != null) {
			ImageView image = (ImageView) weatherView.findViewById(R.id.image);
			if (image != null && !TextUtils.isEmpty(weather.getWeatherId())) {
				boolean bShowIcon = false;
				if (weather.getWeatherId() != null) {
					try {
						// "7" selects b7. "40" falls outside the array and "abc" throws
						// NumberFormatException; both leave bShowIcon false.
						int id = Integer.valueOf(weather.getWeatherId());
						if (id >= 0 && id < WEATHER_IDS.length) {
							image.setImageResource(WEATHER_IDS[id]);
							bShowIcon = true;
						}
					} catch (NumberFormatException e) {
					}
				}
				// Clearing the image keeps an icon set by an earlier call from staying on a view
				// whose new code is invalid.
				if (!bShowIcon) {
					image.setImageBitmap(null);
				}
			}

			TextView temperatureRange = (TextView) weatherView.findViewById(R.id.temperature_range);
			// Empty values are skipped rather than cleared, so a reused view keeps its previous
			// text for those fields.
			if (temperatureRange != null && !TextUtils.isEmpty(weather.getTemperatureRange())) {
				temperatureRange.setText(weather.getTemperatureRange());
			}

			TextView wind = (TextView) weatherView.findViewById(R.id.wind);
			if (wind != null && !TextUtils.isEmpty(weather.getWind())) {
				wind.setText(weather.getWind());
			}

			TextView date = (TextView) weatherView.findViewById(R.id.date);
			if (date != null && !TextUtils.isEmpty(weather.getWeek())) {
				date.setText(weather.getWeek());
			}

			TextView weatherText = (TextView) weatherView.findViewById(R.id.weather_text);
			if (weatherText != null && !TextUtils.isEmpty(weather.getWeather())) {
				weatherText.setText(weather.getWeather());
			}

			WeatherDetail weatherDetail = null;
			if (weather instanceof WeatherDetail) {
				weatherDetail = (WeatherDetail) weather;
			}

			if (weatherDetail != null) {
				TextView temperature = (TextView) weatherView.findViewById(R.id.temperature);
				if (temperature != null && !TextUtils.isEmpty(weatherDetail.getTemperature())) {
					// The raw temperature is inserted into the R.string.temperature format rather
					// than shown as is.
					temperature.setText(context.getString(R.string.temperature, weatherDetail.getTemperature()));
				}
			}
		}
	}
}
