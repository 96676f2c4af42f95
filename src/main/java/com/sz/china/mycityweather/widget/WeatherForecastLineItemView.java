/*
 * One day's column in a forecast row, showing the date, the weekday, a description and a weather
 * icon. The constructor inflates the item layout into itself and sets weight 1 with zero width, so
 * sibling items split the row evenly. The icon is loaded from a disk cache file named after the
 * icon field. If that file is absent and the network is up, it is downloaded with Volley from a
 * path built from wtype and saved under the same name for the next call.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.model.cityallmessage.DayForeData;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;

import java.io.File;

/**
 * 显示每天天气预报的小部件
 *
 */
public class WeatherForecastLineItemView extends LinearLayout{
	
	private Context context;
	private DayForeData dayWeatherData;
	private TextView tvDate;
	private TextView tvWeek;
	private TextView tvWeather;
	private ImageView ivWeather;
	
	public WeatherForecastLineItemView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_weather_forecast_line_item, this, true);
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		setLayoutParams(layoutParams);
		int padding = PxUtil.dip2px(2);
		setPadding(padding, 0, padding, 0);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvWeek = (TextView) findViewById(R.id.tvWeek);
		tvWeather = (TextView) findViewById(R.id.tvWeather);
		ivWeather = (ImageView) findViewById(R.id.ivWeather);
    }
	
	/**
	 * 设置显示的天气数据
	 * @param dayWeatherData
	 */
	public void setDayWeatherData(DayForeData dayWeatherData) {
		// dayWeatherData must be non-null, because its fields are read directly.
		this.dayWeatherData = dayWeatherData;
		tvDate.setText(dayWeatherData.date);
		tvWeek.setText(dayWeatherData.week);
		
		// With an empty icon the image view is left untouched and keeps any earlier image.
		if (!TextUtils.isEmpty(dayWeatherData.icon)) {

			final String filePaht = Util.getSuffix(dayWeatherData.icon,
					false).toString();

			try {
				final File file = new File(
						AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE)
								+ filePaht);
				if (file.exists()) {
					// Decoded against the screen size taken from DeviceInfo.
					Bitmap bitmap = Util.getBitmapFromFile(file, DeviceInfo.width,DeviceInfo.height);
					if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
						ivWeather.setImageBitmap(bitmap);
					} else {
						// An undecodable or empty file is deleted, so the next call downloads it
						// again; for this call the image view keeps its previous content.
						file.delete();
					}
				} else {
					// 判断网络是否可用
					if (NetUtil.isNetworkAvailable()) {

						final StringBuffer downPath = Util
								.getDownPath(dayWeatherData.wtype);
						// A width and height of 0 tell Volley not to scale the image. No error
						// listener is passed, so a failed download is silent.
						ImageRequest wRequest = new ImageRequest(
								downPath.toString(), new Response.Listener<Bitmap>() {
									@Override
									public void onResponse(
											final Bitmap bitmap) {
										try {
											ivWeather
													.setImageBitmap(bitmap);

											Util.savePicture(
													bitmap,
													AppHelper
															.getCacheDir(AsyncImageLoader.ImageType.WTYPE)
															+ filePaht);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, 0, 0, Bitmap.Config.ARGB_8888, null);
						// The shared tag lets all forecast icon requests on the queue be cancelled
						// together.
						wRequest.setTag("dayForecastView");
						wRequest.setShouldCache(true);
						VolleyTool.getInstance(context).getmRequestQueue()
								.add(wRequest);
					}
				}
			} catch (Exception e) {
				// Any loading failure is printed and swallowed, so the description below is still
				// set.
				e.printStackTrace();
			}
		}
		tvWeather.setText(dayWeatherData.desc);
	}
	
}
