/*
 * Shows sunrise, sunset and related text for a city chosen from a spinner filled from CityDB. On
 * selection, initData shows cached SunSet data when it is usable, or requests it from the network.
 * isNetLoading, loadingCity and requestCity keep overlapping requests from clearing each other's
 * loading state or painting a city that is no longer selected. dataGetted reads only the fields of
 * SunSet.instance, not the string passed to onSucceed.
 */
package com.sz.china.mycityweather.luncher.products;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.model.cache.CacheRequestResultNew;
import com.sz.china.mycityweather.model.cache.SunSet;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.KeyValueArrayAdapter;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.widget.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SunsetActivity extends BaseActivity {

	private Spinner spCity;
	private TextView tvDate1;
	private TextView tvDate2;
	private TextView tvMsg1;
	private TextView tvMsg2;
	private TextView tvMsg3;
	private TextView tvSunRise1;
	private TextView tvSunSet1;
	private TextView tvSunRise2;
	private TextView tvSunSet2;
	private TextView tvShow0;
	private TextView tvShow1_1;
	private LinearLayout scrollView;
	private String currentCity;
	private boolean isList;
	private TitleBar titleBar;
	private LinearLayout content_sunset_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setupInitViews calls setContentView, which the window requires.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setupInitViews();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			scrollView.setFitsSystemWindows(true);
		}
		String[] spinder = CityDB.getInstance().getSpinnerCity();
		bindSpinner(spinder);
	}
	private void bindSpinner(final String[] cities) {
		KeyValueArrayAdapter<String> adapter = new KeyValueArrayAdapter<String>(this, android.R.layout.simple_list_item_1,cities);
		spCity.setAdapter(adapter);
		spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					String str = cities[position];
					// The key is the text before the first '|' (the pipe is escaped because split
					// takes a regex): "A|B" gives "A". Any exception is only printed.
					initData(str.split("\\|")[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void setupTitleBar() {
		titleBar.setTitle("日出日落");
		titleBar.setRightButtonVisible(View.VISIBLE);
		titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
		titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
		titleBar.setLeftButtonVisible(View.VISIBLE);
		titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
		titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);

		titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
			@Override
			public void onRightButtonClick() {
				// Forces a network load with the loading dialog; it is ignored while the same city
				// is already loading.
				loadDataFromNet(true);
			}
			@Override
			public void onLeftButtonClick() {
				// Dismisses the loading dialog before closing so it is not left attached to a
				// finished activity.
				dismissLoading();
				finish();
				overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
			}
		});
	}

	/**
	 * Set in onPreExecute and cleared in onPostExecute. While it is set, further loads of the same
	 * city are ignored, so a refresh tap during a request does nothing.
	 */
	private boolean isNetLoading=false;
	/**
	 * City of the most recently started request; paired with isNetLoading to tell whether a
	 * finishing request is still the latest one.
	 */
	private String loadingCity;
	private void initData(String paramCity) {
		// An empty argument keeps the previously selected city.
		if(!TextUtils.isEmpty(paramCity))
			currentCity=paramCity;
		if(TextUtils.isEmpty(currentCity)) {
			return;
		}
		CacheRequestResultNew cacheRequestResult=SunSet.getData(currentCity);
		// The cache is shown only when the result and its data are non-null and SunSet.useCache
		// allows it; otherwise the load shows the loading dialog.
		if(cacheRequestResult!=null&&cacheRequestResult.getData()!=null&&SunSet.useCache(currentCity)){
			dataGetted();
			// 缓存已显示，过期时后台静默刷新
			if(cacheRequestResult.isOverThirtyMinutes()){
				loadDataFromNet(false);
			}
		}else{
			loadDataFromNet(true);
		}
	}

	private void loadDataFromNet(final boolean isShowLoading) {
		// Blocks only a repeat of the city already loading: while A loads, selecting B still
		// starts a request for B.
		if(TextUtils.isEmpty(currentCity)||(isNetLoading&&currentCity.equals(loadingCity)))
			return;
		// Captured so every callback checks the city this request was made for, since currentCity
		// can change before it completes.
		final String requestCity=currentCity;
		NetRequestSender.instance.getSunSetAsyc(requestCity, new UINotifyListener<String>(){
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				loadingCity=requestCity;
				isNetLoading=true;
				if(isShowLoading){
					showLoading("");
				}

			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();
				// A request for A that finishes after B's request started leaves the flag set,
				// because loadingCity is then B.
				if(requestCity.equals(loadingCity)){
					isNetLoading=false;
				}
				if(isShowLoading){
					dismissLoading();
				}
			}

			@Override
			public void onSucceed(String result) {
				super.onSucceed(result);
				// Results for a city that is no longer selected are not displayed.
				if(requestCity.equals(currentCity)){
					dataGetted();
				}
			}
		});
	}

	private void dataGetted() {
		isList = SunSet.instance.islist;
		tvDate1.setText(SunSet.instance.sday+" (今日)");
		try {
			// On failure, the exception is logged and tvDate2 keeps its previous text.
			String tomorrow = getSpecifiedDayAfter(SunSet.instance.sday);
			tvDate2.setText(tomorrow+" (明日)");
		} catch (Exception e) {
			Log.e("", e.toString());
		}

		tvMsg1.setText(SunSet.instance.show1);
		tvMsg2.setText(SunSet.instance.show2);
		tvMsg3.setText(SunSet.instance.show3);

		tvSunRise1.setText(SunSet.instance.sunup);
		tvSunSet1.setText(SunSet.instance.sundown);

		tvSunRise2.setText(SunSet.instance.monthup);
		tvSunSet2.setText(SunSet.instance.monthdown);

		tvShow0.setText(SunSet.instance.show0);
		tvShow1_1.setText(SunSet.instance.show1_1);
	}

	/**
	 * Parses with "yy-MM-dd" and formats with "yyyy-MM-dd"; setting the day past month end relies
	 * on the lenient Calendar rolling over, so "24-01-31" gives "2024-02-01". If parsing fails,
	 * date stays null and c.setTime throws.
	 */
	public static String getSpecifiedDayAfter(String specifiedDay){
		Calendar c = Calendar.getInstance();
		Date date=null;
		try {
			date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day=c.get(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH,day+1);

		String dayAfter=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		return dayAfter;
	}

	private void setupInitViews() {
		// Every view field is bound here, after the layout is set, and the title bar is set up
		// last because it needs titleBar.
		setContentView(R.layout.activity_sunset);
		scrollView=(LinearLayout)findViewById(R.id.scrollView);
		content_sunset_rl=(LinearLayout)findViewById(R.id.content_sunset_rl);
		spCity = getViewById(R.id.spCity);
		titleBar = TitleBar.initTitleBar(this);
		tvMsg1 = getViewById(R.id.tvMsg1);
		tvMsg2 = getViewById(R.id.tvMsg2);
		tvMsg3 = getViewById(R.id.tvMsg3);

		tvDate1 = getViewById(R.id.tvDate1);
		tvDate2 = getViewById(R.id.tvDate2);

		tvSunRise1 = getViewById(R.id.tvSunRise1);
		tvSunSet1 = getViewById(R.id.tvSunSet1);

		tvSunRise2 = getViewById(R.id.tvSunRise2);
		tvSunSet2 = getViewById(R.id.tvSunSet2);

		tvShow0=(TextView) findViewById(R.id.show0);
		tvShow1_1=(TextView) findViewById(R.id.show1_1);

		setupTitleBar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
