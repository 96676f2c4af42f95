/*
 * Shows the current weather and a forecast list for one city affected by a typhoon, with a spinner
 * to switch between the affected cities. onCreate reads a city id from the intent and the shared
 * list from TyphoonGooglePath.instance, and bindSpinner fills the spinner from that list.
 * Selecting an entry calls initData, which shows cached detail or requests it from the network,
 * and both paths end in dataGetted, which renders TyphoonEffectCityDetail.instance. The fields
 * curCityId, isNetLoading and loadingCityId are shared between initData and the request callbacks
 * so that repeated and stale requests can be told apart.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.cache.CacheString;
import com.sz.china.mycityweather.model.cache.TyphoonEffectCityDetail;
import com.sz.china.mycityweather.model.cache.TyphoonGooglePath;
import com.sz.china.mycityweather.model.entity.TyphoonEffectCity;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.KeyValueArrayAdapter;
import com.sz.china.mycityweather.util.PicUtil;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.weibo.PlatformInfo;
import com.sz.china.mycityweather.weibo.ShareUtil;
import com.sz.china.mycityweather.weibo.TencentWeiboUtil;
import com.sz.china.mycityweather.widget.TitleBar;

import java.util.List;

public class TyphooEffectCityActivity extends BaseActivity {

	public static final String EXTRA_CITY_ID = "extra_city_id";
	protected TitleBar titleBar;
	/**
	 * Built once per instance by formatting Configer.ph_from_app with this page's name.
	 */
	public String weibo_content = String.format(Configer.ph_from_app, "台风影响城市");

	private LinearLayout tflj_effect_bj;
	private Spinner spCity;
	private TextView tvWindDirection;
	private TextView tvWindSpeed;
	private TextView tvTemperature;
	private TextView tvWeather;
	private ImageView ivWeather;
	private ListView lvEffectCity;

	/**
	 * Holds the same list reference as TyphoonGooglePath.instance; spinner positions index
	 * straight into it.
	 */
	private List<TyphoonEffectCity> typhoonEffectlist = null;
	private String curCityId = null;
	/**
	 * isNetLoading and loadingCityId together record which city's request was started most
	 * recently and whether it has finished.
	 */
	private boolean isNetLoading = false;
	private String loadingCityId = null;

	/**
	 * The city id passed here is read back in onCreate to choose which spinner entry starts
	 * selected.
	 */
	public static void launch(Context context, String cityId) {
		Intent intent = new Intent();
		intent.setClass(context, TyphooEffectCityActivity.class);
		intent.putExtra(EXTRA_CITY_ID, cityId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tflj_effect_city);
		// initView must run first because it assigns tflj_effect_bj, which the next lines use.
		initView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tflj_effect_bj.setFitsSystemWindows(true);
		}
		curCityId = getIntent().getStringExtra(EXTRA_CITY_ID);
		// If this list is null or empty, bindSpinner does nothing and no data is ever loaded.
		typhoonEffectlist = TyphoonGooglePath.instance.typhoonEffectlist;
		bindSpinner();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to TencentWeiboUtil so a Tencent Weibo login or share started from this
		// screen can complete.
		TencentWeiboUtil.onActivityResult(this, requestCode, resultCode, data, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list reference; a late spinner callback then hits a null list, which
		// onItemSelected catches.
		typhoonEffectlist = null;
	}

	private void initView() {
		tflj_effect_bj = (LinearLayout) getViewById(R.id.tflj_effect_bj);
		titleBar = TitleBar.initTitleBar(this);
		titleBar.setLeftButtonVisible(View.VISIBLE);
		titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
		titleBar.setRightButtonVisible(View.VISIBLE);
		titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
		titleBar.setRightLeftButtonVisible(View.VISIBLE);
		titleBar.setTitle("台风影响");
		spCity = (Spinner) getViewById(R.id.spCity);
		tvWindDirection = (TextView) getViewById(R.id.tvWindDirection);
		tvWindSpeed = (TextView) getViewById(R.id.tvWindSpeed);
		tvTemperature = (TextView) getViewById(R.id.tvTemperature);
		tvWeather = (TextView) getViewById(R.id.tvWeather);
		ivWeather = (ImageView) getViewById(R.id.ivWeather);
		lvEffectCity = (ListView) getViewById(R.id.lvEffectCity);

		titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
			@Override
			public void onRightButtonClick() {
				loadDataFromNet(true);
			}

			@Override
			public void onLeftButtonClick() {
				finish();
				overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
			}
		});
		titleBar.setRightLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored binding info (null or empty) the share flow opens; otherwise the
				// stored JSON is parsed into a PlatformInfo.
				String bindInfo = SharedPreferenceUtils.getBindInfo();
				PlatformInfo platFormInfo = null;
				if (bindInfo == null || bindInfo.equals("")) {
					ShareUtil.share(TyphooEffectCityActivity.this);
				} else {
					platFormInfo = JSON.parseObject(bindInfo, PlatformInfo.class);
				}
			}
		});
	}

	private void bindSpinner() {
		if (typhoonEffectlist != null && typhoonEffectlist.size() >= 1) {
			int count = typhoonEffectlist.size();
			String[] dataArray = new String[count];
			int selIndex = 0;
			for (int i = 0; i < count; i++) {
				// entries are "cityid|cityName" key/value pairs
				dataArray[i] = typhoonEffectlist.get(i).cityid + "|" + typhoonEffectlist.get(i).cityName;
				// Matching uses endsWith, so the passed id only needs to be a suffix of the list's
				// cityid, e.g. "12" matches "A12". Later matches overwrite earlier ones, and with
				// no match index 0 stays selected.
				if (!TextUtils.isEmpty(curCityId) && typhoonEffectlist.get(i).cityid.endsWith(curCityId)) {
					selIndex = i;
				}
			}
			KeyValueArrayAdapter sAdapter = new KeyValueArrayAdapter(this, android.R.layout.simple_list_item_1, dataArray);
			spCity.setAdapter(sAdapter);
			spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Position maps directly to the list because dataArray was built in the
						// same order.
						curCityId = typhoonEffectlist.get(position).cityid;
						initData(curCityId);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// Selecting an entry fires onItemSelected, which starts the first load through
			// initData.
			spCity.setSelection(selIndex);
		}
	}

	private void initData(String curCityId) {
		// Updates the field before the empty check, so an empty id still becomes the current city.
		this.curCityId = curCityId;
		if (TextUtils.isEmpty(curCityId)) {
			return;
		}
		CacheString cs = TyphoonEffectCityDetail.getCacheString(this.curCityId);
		// Goes to the network with the loading dialog when there is no cache, the cached data is
		// empty, or useCache reports the cache must not be used.
		if (cs == null || TextUtils.isEmpty(cs.getData()) || !TyphoonEffectCityDetail.useCache(this.curCityId)) {
			loadDataFromNet(true);
		} else {
			// Cached data is shown at once; the refresh below runs without a loading dialog and
			// redraws only if it succeeds.
			dataGetted();

			if (cs.isOverThirtyMinutes()) {
				// 30分钟以上重新取数据
				loadDataFromNet(false);
			}
		}
	}

	private void loadDataFromNet(final boolean isShowLoading) {
		// Only one request per city runs at a time. A call for the city already in flight is
		// dropped, not queued. isNetLoading is set in onPreExecute and cleared in onPostExecute.
		if (TextUtils.isEmpty(curCityId) || (isNetLoading && TextUtils.equals(curCityId, loadingCityId))) {
			return;
		}
		// Captured so the callbacks compare against the city actually requested, even after the
		// user has switched cities.
		final String requestCityId = curCityId;
		NetRequestSender.instance.getTyphoonEffectCityDetailAsyc(curCityId, new UINotifyListener<String>() {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				isNetLoading = true;
				loadingCityId = requestCityId;
				if (isShowLoading) {
					showLoading("");
				}
			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();
				// The flag is cleared only if no newer request has started. If city A is requested
				// and then B, A finishing leaves B's request marked as loading.
				if (TextUtils.equals(requestCityId, loadingCityId)) {
					isNetLoading = false;
				}
				if (isShowLoading) {
					dismissLoading();
				}
			}

			@Override
			public void onSucceed(String result) {
				super.onSucceed(result);
				// Replies for a city that is no longer selected are ignored. On success the screen
				// is redrawn from TyphoonEffectCityDetail.instance, not from the result string.
				if (TextUtils.isEmpty(result) || !TextUtils.equals(requestCityId, curCityId)) {
					return;
				} else {
					dataGetted();
				}
			}
		});
	}

	private void dataGetted() {
		// Renders whatever the shared instance holds at the moment; if it is null, the screen is
		// left unchanged.
		TyphoonEffectCityDetail detailData = TyphoonEffectCityDetail.instance;
		if (detailData != null) {
			tvWindDirection.setText("风向:" + detailData.wwCN);
			tvWindSpeed.setText("风速:" + detailData.wg);
			tvTemperature.setText(detailData.t);
			tvWeather.setText(detailData.wnowType);
			ivWeather.setImageBitmap(PicUtil.getRes(detailData.wnowIcon));
			MyListViewAdapter adapter = new MyListViewAdapter(this, detailData.forelist);
			lvEffectCity.setAdapter(adapter);
		}
	}

	/**
	 * One row per forecast entry in detailData.forelist. The layout given to super is not used for
	 * rows, because getView inflates its own row layout.
	 */
	private class MyListViewAdapter extends ArrayAdapter<TyphoonEffectCityDetail.TyphoonEffectCityForeInfo> {
		private LayoutInflater mLayoutInflater = null;
		/**
		 * A single holder field is reused and reassigned on every getView call; it only holds
		 * state during that call.
		 */
		private ViewHolder holder = null;

		public MyListViewAdapter(Context paramContext, List<TyphoonEffectCityDetail.TyphoonEffectCityForeInfo> foreinfolist) {
			super(paramContext, R.layout.mycity_rom, foreinfolist);
			this.mLayoutInflater = LayoutInflater.from(paramContext);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = this.mLayoutInflater.inflate(R.layout.listitem_typhoon_effect_city, parent, false);
				holder = ViewHolder.getHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled view without a tag gets a new holder, but that holder is not stored
				// back as the view's tag.
				if (holder == null) {
					holder = ViewHolder.getHolder(convertView);
				}
			}

			TyphoonEffectCityDetail.TyphoonEffectCityForeInfo detailInfo = getItem(position);
			holder.tvDate.setText(detailInfo.date + "  " + detailInfo.week);
			holder.tvWeather.setText(detailInfo.desc);
			holder.tvTemperature.setText(detailInfo.minT + " ~ " + detailInfo.maxT + "℃");
			// Icons are looked up by the key "type_" plus the forecast's wtype.
			holder.ivWeather.setImageBitmap(PicUtil.getRes("type_" + detailInfo.wtype));
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	static class ViewHolder {
		TextView tvDate;
		TextView tvWeather;
		TextView tvTemperature;
		ImageView ivWeather;

		public static ViewHolder getHolder(final View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			viewHolder.tvWeather = (TextView) convertView.findViewById(R.id.tvWeather);
			viewHolder.tvTemperature = (TextView) convertView.findViewById(R.id.tvTemperature);
			viewHolder.ivWeather = (ImageView) convertView.findViewById(R.id.ivWeather);
			return viewHolder;
		}
	}
}
