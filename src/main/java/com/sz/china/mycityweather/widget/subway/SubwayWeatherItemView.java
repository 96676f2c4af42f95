/*
 * Inflates a station weather card and fills it from one SubwayStationWeather. A null weather shows
 * a progress bar in place of the data panel; otherwise the temperature, the rain and wind line, a
 * tip line and the hourly rain chart are filled in. Each constructor runs initView, which looks up
 * the child views that setWeather then uses.
 */
package com.sz.china.mycityweather.widget.subway;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.model.subway.SubwayStationWeather;

public class SubwayWeatherItemView extends LinearLayout {

	public SubwayWeatherItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SubwayWeatherItemView(Context context) {
		super(context);
		initView(context);
	}

	private SubwayStationWeather weather;

	private View lyData, progressBar;
	private TextView tvTemperature, tvRainWind, tvTip;
	private SubwayRainForecaseView rainView;

	/**
	 * Inflating with attach true makes the layout's children children of this LinearLayout, so
	 * findViewById can resolve them here.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_subway_weather_item,
				this, true);

		lyData = findViewById(R.id.lyData);
		progressBar = findViewById(R.id.progressBar);

		tvTemperature = (TextView) findViewById(R.id.tvTemperature);
		tvRainWind = (TextView) findViewById(R.id.tvRainWind);
		tvTip = (TextView) findViewById(R.id.tvTip);
		rainView = (SubwayRainForecaseView) findViewById(R.id.rainView);
	}

	public void setWeather(SubwayStationWeather w) {
		this.weather = w;

		if (w == null) {
			// INVISIBLE rather than GONE keeps the data panel's space, so the card keeps its size
			// while loading.
			lyData.setVisibility(INVISIBLE);
			progressBar.setVisibility(VISIBLE);
		} else {
			lyData.setVisibility(VISIBLE);
			progressBar.setVisibility(INVISIBLE);

			tvTemperature.setText(weather.t);
			// Fields are concatenated as given, so a null field appears as the text null.
			tvRainWind.setText("降雨：" + weather.r24h + "   " + weather.wwCN + " "
					+ weather.wg);

			// An empty or null pointOut falls back to a fixed "none" tip, so the tip line is never
			// blank.
			SpannableString spannableString = TextUtils
					.isEmpty(w.pointOut) ? new SpannableString("提示：无")
					: new SpannableString("提示：" + w.pointOut);// 定义需要着色的字符串
			ForegroundColorSpan span = new ForegroundColorSpan(Color.YELLOW);
			// The range 0 to 2 covers only the two-character label before the colon, so only the
			// label turns yellow while the tip text keeps the view's colour.
			spannableString.setSpan(span, 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvTip.setText(spannableString);

			// The chart redraws itself through setData; a null rainHours leaves it blank.
			rainView.setData(weather.rainHours);
		}
	}

}
