/*
 * Shows one city's weather warnings in a RelativeLayout that holds a CityWarningDrawView of
 * warning icons and an air-quality TextView. changeCity stores the city data and gives the draw
 * view an accessibility text built from the alarm names. It then fills the air-quality label
 * through initExact, refreshes the draw view, and uses the returned icon count to pin the label to
 * the top or bottom. Tapping the label opens the air-quality web page for the stored city, so it
 * does nothing until changeCity has run with non-null data.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.AqiWebWebviewActivity;
import com.sz.china.mycityweather.luncher.fragment.WeatherReportFragment;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.util.PicUtil;

public class CityWarningContentView extends RelativeLayout {
	private CityWarningDrawView vDraw;
	private CityAllMessage cam;
	private boolean isAuto = false;
	private TextView txtAqi;// 空气质量
	private Drawable aqiDrawable;

	private Context context;
	/**
	 * Field initializers run after the super constructor, so getResources() is already usable
	 * here; these two pixel sizes set both label placements.
	 */
	private int llHeght = getResources().getDimensionPixelOffset(R.dimen.screen_h_0_04);
	private int margins = getResources().getDimensionPixelOffset(R.dimen.screen_h_0_01);
	/**
	 * The top placement is 1.3 times the base height. Both param objects are reused by every
	 * changeCity call, so rules added to them stay in place.
	 */
	private RelativeLayout.LayoutParams aqiParamsTop = new LayoutParams(
			LayoutParams.WRAP_CONTENT, (int) (1.3 * llHeght));
	private RelativeLayout.LayoutParams aqiParamsBottom = new LayoutParams(
			LayoutParams.WRAP_CONTENT, llHeght);
	
	private WeatherReportFragment cityMessageActivity2;
	public CityWarningContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupViews();
	}

	public CityWarningContentView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupViews();
	}

	public CityWarningContentView(Context context) {
		super(context);
		this.context = context;
		setupViews();
	}

	protected void setupViews() {
		// Because attachToRoot is true, the layout's children become children of this view, which
		// lets the findViewById calls below find vDraw and txtAqi.
		LayoutInflater.from(context).inflate(R.layout.itemview_city_message,this, true);// 加载xml界面
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		
		vDraw = (CityWarningDrawView)findViewById(R.id.vDraw);
		txtAqi = (TextView) findViewById(R.id.txtAqi);
		txtAqi.setOnClickListener(new MyOnclick());
	}

	public class MyOnclick implements OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.txtAqi) {
				if (cam != null) {
					StringBuffer sb = new StringBuffer();
					// The URL is the configured base plus "?cityid=" plus the id. The page title
					// is the city name, with "(定位)" appended when the city came from location.
					sb.append(Configer.URL_AQIWEB).append("?cityid=").append(cam.cityid);
					String str = cam.cityName;
					if (isAuto) {
						str = str + "(定位)";
					}
					AqiWebWebviewActivity.launch(context, sb.toString(), str, 1);
				}
			}
		}
	}

	public void changeCity(CityAllMessage cam, WeatherReportFragment fragment, boolean isAuto) {

		this.cityMessageActivity2 = fragment;
		this.cam = cam;
		this.isAuto = isAuto;
		// Alarm names are joined with no separator, so alarms named A and B give "AB". When there
		// are no alarms, the previous description is left unchanged.
		if (cam != null && !cam.alarmlist.isEmpty()){
			String str = "";
			for (int i=0;i<cam.alarmlist.size();i++){
				str += cam.alarmlist.get(i).name;
			}
			vDraw.setContentDescription(str);
		} 

		if (cam != null) {
			initExact(cam);
			// updateView returns how many icons were built: alarms plus the rain, typhoon and wind
			// icons. Five or more icons move the label to the bottom; four or fewer keep it at the
			// top with a top margin of five margins.
			int warnSize = vDraw.updateView(cam);
			if (warnSize > 4 ) {
				// -1 is the value of RelativeLayout.TRUE, so this sets the rule on.
				aqiParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
				aqiParamsBottom.setMargins(margins*2, margins, 0, margins);
				txtAqi.setPadding(margins*2, 0, margins*2, 0);
				txtAqi.setLayoutParams(aqiParamsBottom);
			} else {
				aqiParamsTop.setMargins(margins*2, margins*5, margins, margins);
				aqiParamsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
				txtAqi.setPadding(margins*2, 0, margins*2, 0);
				txtAqi.setLayoutParams(aqiParamsTop);
			}
		}
	}


	public void initExact(CityAllMessage message) {
		// All three of aqi, aqi_icon and aqic must be non-empty. Otherwise the label is made
		// INVISIBLE, which keeps its layout space.
		if ((!TextUtils.isEmpty(message.aqi)) && (!TextUtils.isEmpty(message.aqi_icon))&&(!TextUtils.isEmpty(message.aqic))) {
			txtAqi.setVisibility(VISIBLE);
			String resName = "";
			// The resource name is taken up to the first dot, after the first slash if there is
			// one. "icon/aqi_2.png" and "aqi_2.png" both give "aqi_2"; with no dot the name stays
			// empty.
			if (message.aqi_icon.contains("/") && message.aqi_icon.contains(".")) {
				resName = message.aqi_icon.substring(message.aqi_icon.indexOf("/") + 1, message.aqi_icon.indexOf("."));
			} else if (message.aqi_icon.contains(".")) {
				resName = message.aqi_icon.substring(0, message.aqi_icon.indexOf("."));
			}
			Bitmap map = PicUtil.getRes(resName);
			if (null != map && null != context) {
				aqiDrawable = new BitmapDrawable(context.getResources(), map);	

				// The icon is shown at its natural size divided by 2.2, so 44x44 becomes 20x20.
				// setCompoundDrawables uses these bounds as given.
				aqiDrawable.setBounds(0, 0, (int) (aqiDrawable.getMinimumWidth()/2.2 ), (int) (aqiDrawable.getMinimumHeight()/2.2));
				txtAqi.setCompoundDrawables(aqiDrawable, null, null, null);
			}
			// The leading space separates the text from the icon.
			txtAqi.setText(" " + message.aqi + message.aqic);
			txtAqi.setContentDescription("空气质量" + message.aqi + message.aqic);
		} else {
			txtAqi.setVisibility(INVISIBLE);
		}
	}

}
