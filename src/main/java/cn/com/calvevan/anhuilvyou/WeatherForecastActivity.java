/*
 * Shows a weather forecast screen for one city, built from a WeatherDetail passed in through the
 * launching Intent. onCreate reads the extras, sets the title from the city name and calls
 * setupViews. setupViews fills the today view through WeatherUtils.setupWeatherView and binds the
 * future-weather list to a ForecastAdapter. LoadWeatherTask fetches a WeatherDetail for mDetailId
 * and, on success, repeats the same title and setupViews steps, so both paths render the same way.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.WeatherDetail;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Weather;
import cn.com.calvevan.anhuilvyou.library.MyAsyncTask;
import cn.com.calvevan.anhuilvyou.library.WeatherUtils;
import cn.com.calvevan.anhuilvyou.net.WeatherApi;
import cn.com.calvevan.chuzhoulvyou.R;

import java.util.List;

public class WeatherForecastActivity extends MyActivity {

	/**
	 * Intent extra keys. Callers must put a WeatherDetail parcelable under WEATHER, because
	 * onCreate dereferences it without a null check.
	 */
	public static final String DETAIL_ID		= "detail id";
	public static final String WEATHER			= "weather";

	/**
	 * onCreate replaces this with the DETAIL_ID extra, and getStringExtra gives null when that
	 * extra is absent.
	 */
	private String mDetailId					= "1";

	private View mToday							= null;
	private LayoutInflater mInflater			= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		final WeatherDetail weather = intent.getParcelableExtra(WEATHER);
		mDetailId = intent.getStringExtra(DETAIL_ID);

		// Created before any adapter exists, because ForecastAdapter.getView inflates its rows
		// through this field.
		mInflater = LayoutInflater.from(this);

		setContentView(R.layout.activity_weather_forecast);

		View backBtn = findViewById(R.id.back);
		// The back view is optional in the layout; if it is missing, no click handler is set.
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}

		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.weather_forecast, weather.getCityName()));

		setupViews(weather);
	}

	private void setupViews(WeatherDetail weatherDetail) {
		View today = findViewById(R.id.today);
		if (today != null) {
			WeatherUtils.setupWeatherView(this, weatherDetail, today);
		}

		// The adapter is built only for a non-null list, which getCount relies on.
		List<Weather> weatherList = weatherDetail.getFutureWeathers().getList();
		if (weatherList != null) {
			ListView forecastList = (ListView)findViewById(R.id.forecast_list);
			ForecastAdapter adapter = new ForecastAdapter(weatherList);
			forecastList.setAdapter(adapter);
		}
	}

	private class LoadWeatherTask extends MyAsyncTask<Void, Void, Result> {

		public LoadWeatherTask(Context context) {
			super(context);
		}

		@Override
		public Result run(Void... params) {
			return WeatherApi.getWeatherDetail(mContext, mDetailId);
		}

        @Override
        protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null && result.isSuccess() && result instanceof WeatherDetail) {
				WeatherDetail weather = (WeatherDetail)result;
				TextView title = (TextView)findViewById(R.id.title);
				title.setText(getString(R.string.weather_forecast, weather.getCityName()));

				setupViews(weather);
			}
		}
	}

	private class ForecastAdapter extends BaseAdapter {

		List<Weather> mWeatherList						= null;

		ForecastAdapter(List<Weather> list) {
			mWeatherList = list;
		}

		@Override
		public int getCount() {
			return mWeatherList.size();
		}

		@Override
		public Object getItem(int i) {
			return mWeatherList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Reuses a recycled row when the ListView passes one. Inflating with attachToRoot
			// false leaves the attaching to the ListView.
			if (view == null) {
				view = mInflater.inflate(R.layout.weather_date, viewGroup, false);
			}

			WeatherUtils.setupWeatherView(WeatherForecastActivity.this, mWeatherList.get(i), view);

			return view;
		}
	}
}
