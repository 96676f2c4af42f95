/*
 * Shows the pair of "准" and "不准" forecast-feedback buttons for one city, with their counts and a
 * pressed or normal look for each. changeCity stores the city data and the owning fragment, and
 * initExact copies the stored states and counts onto the buttons through setDrawableLeft. A click
 * reports to the fragment and switches the backgrounds at once. If that vote is not already
 * marked, it sends a feedback request with the handler, whose case 28 parses the JSON reply and
 * redraws both buttons. changeCity must run before any click, because the listener calls the
 * stored fragment without a check.
 */
package com.sz.china.mycityweather.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.fragment.WeatherReportFragment;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class CityZangView extends RelativeLayout {

	/**
	 * 准或不准的状态（1：点过）
	 */
	private int exactState = 2;
	/**
	 * Same rule as exactState for the "不准" button: 1 means already voted and anything else is
	 * drawn and handled as not voted, so the default 2 starts both buttons unpressed.
	 */
	private int unexactState = 2;
	private Button txtExact;
	private Button txtUnexact;
	private CityAllMessage cam;
	private final int UPDATE_EXACT_UNEXACT_UI = 0x00000111;
	/**
	 * Receives userClickCount on every click, true for "准" and false for "不准"; it is only set
	 * through changeCity.
	 */
	private WeatherReportFragment cityMessageActivity2;
	private Context context;

	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	public CityZangView(Context context) {
		super(context);
		// Each constructor stores the context before setupViews, because setupViews inflates with
		// it and the click listener later casts it to Activity.
		this.context = context;
		setupViews();
	}

	public CityZangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupViews();
	}

	public CityZangView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupViews();
	}

	protected void setupViews() {
		// The layout is attached to this view, so the button lookups below search it directly.
		LayoutInflater.from(context).inflate(R.layout.itemview_city_zang, this,
				true);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		txtExact = (Button) findViewById(R.id.txtExact);
		txtUnexact = (Button) findViewById(R.id.txtUnexact);
		txtExact.setOnClickListener(new MyOnclick());
		txtUnexact.setOnClickListener(new MyOnclick());
	}

	public void changeCity(CityAllMessage cam,WeatherReportFragment cityMessageActivity2) {
		this.cityMessageActivity2 = cityMessageActivity2;
		this.cam = cam;
		// With a null cam the buttons keep whatever text and states they last showed, while cam
		// itself is cleared, so later clicks send nothing.
		if (cam != null) {
			initExact(cam);
		}
	}
	
	/**
	 * 初始化准和不准的按钮
	 */
	public  void initExact(CityAllMessage cam) {
		try {
			// An empty exactState leaves the states and counts unchanged, but setDrawableLeft
			// below still redraws from the values last held.
			if (!TextUtils.isEmpty(cam.exactState)) {
				exactState = Integer.parseInt(cam.exactState);
				// If exactState parses and unexactState does not, the first field is already
				// updated while the texts are skipped; the catch then falls through to the redraw.
				unexactState = Integer.parseInt(cam.unexactState);
				txtExact.setText(Util.getExact("准", cam.exact));
				txtExact.setContentDescription(cam.exact+"人觉得预报准确");
				txtUnexact.setText(Util.getExact("不准", cam.unexact));
				txtUnexact.setContentDescription(cam.unexact+"人觉得预报不准确");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		setDrawableLeft(exactState, unexactState);
	}

	/**
	 * 给用户是否觉得准做图片处理
	 */
	private void setDrawableLeft(int exactState2, int unexactState2) {
		Drawable exactDrawable = null, unexactDrawable = null;
		// State 1 selects the pressed icon and the selected background; any other value selects
		// the normal ones.
		if (exactState2 == 1) {
			exactDrawable = getResources().getDrawable(R.mipmap.tread_pressed);
			// API 19 and above take the background from the drawable resources, older versions
			// from the mipmap copies.
			if (Build.VERSION.SDK_INT >= 19) {	
				txtExact.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobtn_bg_left));
			}else {
				txtExact.setBackgroundDrawable(getResources().getDrawable(R.mipmap.radiobtn_bg_left));
			}
		} else {
			exactDrawable = getResources().getDrawable(R.mipmap.tread_normal);
			if (Build.VERSION.SDK_INT >= 19) {	
				txtExact.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobtn_bg_left_not));
			}else {
				txtExact.setBackgroundDrawable(getResources().getDrawable(R.mipmap.radiobtn_bg_left_not));
			}
		}
		if (unexactState2 == 1) {
			unexactDrawable = getResources().getDrawable(
					R.mipmap.praise_pressed);
			if (Build.VERSION.SDK_INT >= 19) {	
				txtUnexact.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobtn_bg_right));
			}else {
				txtUnexact.setBackgroundDrawable(getResources().getDrawable(R.mipmap.radiobtn_bg_right));
			}
		} else {
			unexactDrawable = getResources().getDrawable(R.mipmap.praise_normal);
			if (Build.VERSION.SDK_INT >= 19) {	
				txtUnexact.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobtn_bg_right_not));
			}else {
				txtUnexact.setBackgroundDrawable(getResources().getDrawable(R.mipmap.radiobtn_bg_right_not));
			}
		}
		// Icons are shrunk to 1/1.7 of their intrinsic size, for example an intrinsic width of 51
		// gives width 30, so the exact icon spans 15 to 37 horizontally and is 30 high.
		int width = (int) (exactDrawable.getIntrinsicWidth() / 1.7);
		exactDrawable.setBounds(width / 2, 0, width + width / 4,
				(int) (exactDrawable.getIntrinsicHeight() / 1.7));
		// The unexact icon's horizontal bounds come from the exact icon's width: with width 30 it
		// spans 7 to 30 and starts 2 pixels down.
		unexactDrawable.setBounds((width / 4), width / 12,
				width,
				(int) (unexactDrawable.getIntrinsicHeight() / 1.7));
		// setCompoundDrawables uses the bounds set above rather than intrinsic sizes, so the
		// bounds must be set first.
		txtExact.setCompoundDrawables(exactDrawable, null, null, null);
		txtUnexact.setCompoundDrawables(unexactDrawable, null, null, null);
	}

	public class MyOnclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The cast requires the view to have been created with an Activity context; any other
			// context throws here on click.
			Activity mContext = (Activity) context;
			int id = v.getId();

			switch (id) {
			case R.id.txtExact:
				// The fragment is told on every click, even a repeat, and the backgrounds switch
				// before any reply arrives.
				cityMessageActivity2.userClickCount(true);
				if (Build.VERSION.SDK_INT >= 19) {
					txtExact.setBackgroundResource(R.drawable.radiobtn_bg_left);
					txtUnexact.setBackgroundResource(R.drawable.radiobtn_bg_right_not);
				}else {
					txtExact.setBackgroundResource(R.mipmap.radiobtn_bg_left);
					txtUnexact.setBackgroundResource(R.mipmap.radiobtn_bg_right_not);
				}
				
				// A request goes out only while this vote is not marked 1, so once a reply sets
				// the state, further taps only redraw the backgrounds.
				if (exactState != 1) {
					if (cam != null) {
						try {
							com.alibaba.fastjson.JSONObject jsonData = new com.alibaba.fastjson.JSONObject();
							com.alibaba.fastjson.JSONObject paramMap = new com.alibaba.fastjson.JSONObject();
							paramMap.put("cityid", cam.cityid);
							paramMap.put("cityids", CityDB.getInstance().getCityIds());
							jsonData.put("type", DeviceInfo.type);
							jsonData.put("ver", DeviceInfo.ver);
							jsonData.put("Param", paramMap);
							jsonData.put("uid", DeviceInfo.deviceId);
							if (LocationUtil.isGpsSetOn()) {
								LatLng latLng = BaiduMapManager.getInstance()
										.getRecentLatLng();
								if (latLng != null) {
									jsonData.put("lon", latLng.longitude);
									jsonData.put("lat", latLng.latitude);
								}
							}
							// The vote type "1" stands for "准"; the handler passed here is the one
							// whose case 28 refreshes the buttons from the reply.
							NetRequestSender.instance.sendForeBack(handler,
									cam.cityid, "1",null);
						} catch (Exception e) {
						}
					}
				}
				break;
			case R.id.txtUnexact:

				cityMessageActivity2.userClickCount(false);

				if (Build.VERSION.SDK_INT >= 19) {
					txtExact.setBackground(getResources().getDrawable(R.drawable.radiobtn_bg_left_not));
					txtUnexact.setBackground(getResources().getDrawable(R.drawable.radiobtn_bg_right));
				} else {
					txtExact.setBackground(getResources().getDrawable(R.mipmap.radiobtn_bg_left_not));
					txtUnexact.setBackground(getResources().getDrawable(R.mipmap.radiobtn_bg_right));

				}
				if (unexactState != 1) {
					if (cam != null) {
						try {
							com.alibaba.fastjson.JSONObject jsonData = new com.alibaba.fastjson.JSONObject();
							com.alibaba.fastjson.JSONObject paramMap = new com.alibaba.fastjson.JSONObject();
							paramMap.put("cityid", cam.cityid);
							paramMap.put("cityids", CityDB.getInstance().getCityIds());
							paramMap.put("obtid", "");
							paramMap.put("pcity", "");
							paramMap.put("parea", "");
							jsonData.put("type", DeviceInfo.type);
							jsonData.put("ver", DeviceInfo.ver);
							jsonData.put("Param", paramMap);
							jsonData.put("uid", DeviceInfo.deviceId);
							if (LocationUtil.isGpsSetOn()) {
								LatLng latLng = BaiduMapManager.getInstance()
										.getRecentLatLng();
								if (latLng != null) {
									jsonData.put("lon", latLng.longitude);
									jsonData.put("lat", latLng.latitude);
								}
							}
							// The vote type "2" stands for "不准", sent the same way as the "准"
							// request.
							NetRequestSender.instance.sendForeBack(handler, cam.cityid, "2", null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}

				break;
			default:
				break;
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
			switch (what) {
			// Only what 28 is handled; any other message is ignored.
			case 28:
				String feedBack = (String) msg.obj;
				if (!TextUtils.isEmpty(feedBack)) {
					try {
						JSONObject jsonObject = new JSONObject(feedBack);
						// The empty default makes a missing key fail with NumberFormatException.
						// If only unexactState is missing, exactState is already updated, but the
						// texts and drawables are left as they were.
						exactState = Integer.parseInt(jsonObject.optString("exactState", ""));
						unexactState = Integer.parseInt(jsonObject.optString("unexactState", ""));
						txtExact.setText(Util.getExact("准",jsonObject.optString("exact", "")));
						txtExact.setContentDescription(jsonObject.optString("exact", "")+"人觉得预报准确");
						txtUnexact.setText(Util.getExact("不准", jsonObject.optString("unexact", "")));
						txtUnexact.setContentDescription(jsonObject.optString("unexact", "")+"人觉得预报不准确");
						setDrawableLeft(exactState, unexactState);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				break;

			}
		}
	};

	
}
