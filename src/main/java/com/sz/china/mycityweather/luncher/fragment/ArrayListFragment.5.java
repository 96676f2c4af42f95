package com.sz.china.mycityweather.luncher.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.markers.TyphooEffectCityOverlay;
import com.sz.china.mycityweather.baidumap.multi.TyphooForecastOverlay;
import com.sz.china.mycityweather.baidumap.multi.TyphooLiveOverlay;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.refreshable.NestScrollView;
import com.sz.china.mycityweather.luncher.refreshable.RefreshableHelper;
import com.sz.china.mycityweather.luncher.refreshable.RefreshableView;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.GlideUtils;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;
import com.sz.china.mycityweather.widget.CityMessageArcDrawView;
import java.io.File;
import org.json.JSONException;
import pl.droidsonroids.gif.GifImageView;

/**
 * One page of the weather pager. mNum is this page's index; on resume only the page whose index
 * passes mWeatherReportFragment.isCurrentIndex reloads from the network.
 */
public class ArrayListFragment extends Fragment implements View.OnClickListener {
	Dialog dialog;
	public ImageView img_chuanyi_icon;
	Handler handler;

	private boolean isRefrsh;

	private CityMessageArcDrawView arcDraw;
	private NestScrollView fragment_pager_scrollview;
	private WeatherReportFragment mWeatherReportFragment;
	LocationInfo locationInfo;

	private RelativeLayout rlayout_chuanyi, rlayout_chenlian, rlayout_liugan, rlayout_luyou, rlayout_ziwaixian, rlayout_meibian, rlayout_shushidu, rlayout_gaowen;

	private int mNum;


	private LinearLayout mLl_robot;
	private GifImageView mGifRobotIcon;

	public CityAllMessage mCam;
	private City city;
	private double resumeNum;
	private TyphooLiveOverlay ovTyphooLive;
	private TyphooEffectCityOverlay ovTyphooEffectCity;
	private TyphooForecastOverlay ovAllTai;

	/**
	 * Frees the typhoon map layers, but only once the typhoon stub field has been set. Each
	 * overlay is nulled after removal, so a repeated call does nothing more.
	 */
	public void releaseTyphoonMap(){
		if (viewstub_weather_type_typhoon != null) {
			if(ovAllTai!=null) {
				ovAllTai.removeOverlays();
				ovAllTai=null;
			}
			if(ovTyphooEffectCity!=null) {
				ovTyphooEffectCity.removeAllMarkers();
				ovTyphooEffectCity=null;
			}

			if(ovTyphooLive!=null) {
				ovTyphooLive.removeOverlays();
				ovTyphooLive=null;
			}
			// System.gc() is only a hint to the runtime; nothing here depends on a collection
			// actually happening.
			System.gc();

		}
	}

    public void onResume() {
        super.onResume();
        // resumeNum is incremented before the test, so from its starting value of 0 the test
        // always passes and the robot status updates on every resume in Chinese mode.
        resumeNum++;
        if (resumeNum != 0) {
            if (WeatherApplication.instance.isChinese) {
                updateRobotStatus(mCam);
            }
        }if(mWeatherReportFragment!=null&&mWeatherReportFragment.isCurrentIndex(mNum)){
			// A network refresh on resume needs both a matching page index and a city selection
			// other than -1.
			if(WeatherApplication.instance.citySelectNub!=-1) {
				Log.d("llllllllll","4");
				refreshDataFromNet(true, handler);
			}}

        // Any dialog left open is dismissed on each resume.
        if(null!=dialog){
            dialog.dismiss();
        }
    }


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshes each time the page becomes visible; hiding it does nothing.
		if(isVisibleToUser) {
			Log.d("llllllllll","5");
			refreshDataFromNet(true, handler);
		}
	}

	private void noNetShowRobot() {
		// The robot hint shows only with no network and the Chinese UI.
		if (!NetUtil.isNetConnected()) {
			if (WeatherApplication.instance.isChinese) {
                //显示小象
                mLl_robot.setVisibility(View.VISIBLE);
                mGifRobotIcon.setImageResource(R.mipmap.robot_elephant);
                showHideRobotText("没网就不能和小主人聊天了！");
            }
        }
    }



    private boolean isRobotHintShow;

    /**
     * 传入文本文字，显示隐藏
     * @param s
     */
    private void showHideRobotText(String s) {
        LogUtil.d(ArrayListFragment.class,"展示内容" + s+"----isRobotHintShow--"+isRobotHintShow);
        // The flag blocks overlapping hints, so calls made while it is true are ignored. It is
        // cleared only in the fade's onAnimationEnd.
        if (!isRobotHintShow) {
            isRobotHintShow= true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The delays are nested, so the 1 s fade is built 1000 + 2500 = 3500 ms after
					// the call.
					handler.postDelayed(new Runnable() {
						public void run() {
							AlphaAnimation alphaAnimation = new AlphaAnimation (1.0f, 0.0f);
							alphaAnimation.setDuration(1000);
							alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation arg0) {

								}

								@Override
								public void onAnimationRepeat(Animation arg0) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									isRobotHintShow = false;
								}
							});
						};
					},2500);
				}
			}, 1000);
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	View view;

	private void downImg(final ImageView webImg,final String filePaht) {
		// A null or empty path loads nothing.
		if(TextUtils.isEmpty(filePaht)){
			return;
		}
		try {
			File target = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.images)+filePaht);
			// A cached file that decodes to null or to a zero-size bitmap is deleted. This call
			// then shows nothing, and a later call downloads it again.
			if (target.exists()) {
				Bitmap b = Util.getBitmapFromFile(target, DeviceInfo.width, DeviceInfo.height);
				if (b != null && b.getWidth() > 0 && b.getHeight() > 0) {
					webImg.setImageBitmap(b);
				} else {
					target.delete();
				}
			} else {
				// Without a network a missing image is simply not shown.
				if (NetUtil.isNetworkAvailable()) {
					StringBuffer file = Util.getDownPath(AsyncImageLoader.ImageType.images+filePaht);
					// A max width and height of 0 ask Volley not to scale the image. There is no
					// error listener, so a failed download leaves the view unchanged.
					ImageRequest imageRequest = new ImageRequest(file.toString(), new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							try {
								// Saving comes before display, so if saving throws, the image is
								// not set either.
								Util.savePicture(response, AppHelper.getCacheDir(AsyncImageLoader.ImageType.images)+filePaht);
								webImg.setImageBitmap(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 0, 0, Bitmap.Config.ARGB_8888, null);
					// The shared tag lets these requests be cancelled together on the common
					// queue.
					imageRequest.setTag("dayForecastView");
					imageRequest.setShouldCache(true);
					VolleyTool.getInstance(getActivity()).getmRequestQueue().add(imageRequest);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View stubViewWeb ;
	/**
	 * A ViewStub can be inflated only once. A null stub field therefore marks the first call, and
	 * later calls reuse stubViewWeb.
	 */
	private void initViewtubView(CityAllMessage cityAllMessage){
		if(viewstub_weather_type_webview==null) {
			viewstub_weather_type_webview = (ViewStub) view.findViewById(R.id.viewstub_weather_type_webview);
			stubViewWeb = viewstub_weather_type_webview.inflate();
			// After inflate, ViewStub.setVisibility is applied to the inflated layout.
			viewstub_weather_type_webview.setVisibility(View.VISIBLE);
			webView= (WebView) stubViewWeb.findViewById(R.id.viewstub_webView);
			ImageView img_webview_icon= (ImageView) stubViewWeb.findViewById(R.id.img_webview_icon);
			TextView img_webview_name= (TextView) stubViewWeb.findViewById(R.id.img_webview_name);
			img_webview_name.setText(cityAllMessage.weather_conditionother_name);
			if(!TextUtils.isEmpty( cityAllMessage.weather_condition_icon )){
				// The icon path is cut from its first "/" onward, e.g. "a/b.png" gives "/b.png",
				// which is then appended to the cache dir. An icon with no "/" makes indexOf
				// return -1, and substring then throws.
				downIocn(cityAllMessage.weather_condition_icon.substring(cityAllMessage.weather_condition_icon.indexOf("/")),img_webview_icon);
			}
		}else{
			if(stubViewWeb!=null) {
				viewstub_weather_type_webview.setVisibility(View.VISIBLE);
				webView= (WebView) stubViewWeb.findViewById(R.id.viewstub_webView);
				ImageView img_webview_icon= (ImageView) stubViewWeb.findViewById(R.id.img_webview_icon);
				TextView img_webview_name= (TextView) stubViewWeb.findViewById(R.id.img_webview_name);
				img_webview_name.setText(cityAllMessage.weather_conditionother_name);
				if(!TextUtils.isEmpty( cityAllMessage.weather_condition_icon )){
					downIocn(cityAllMessage.weather_condition_icon.substring(cityAllMessage.weather_condition_icon.indexOf("/")),img_webview_icon);
				}
			}
		}
	}
	/**
	 * Same cache-or-download flow as downImg, plus setting the web view's cache mode.
	 */
	private void downIocn(final String filePaht, final ImageView webImg) {
		// webView must already be assigned; initViewtubView sets it before calling this.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		try {
			File target = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.images)+filePaht);
			if (target.exists()) {
				Bitmap b = Util.getBitmapFromFile(target, DeviceInfo.width, DeviceInfo.height);
				if (b != null && b.getWidth() > 0 && b.getHeight() > 0) {
					webImg.setImageBitmap(b);
				} else {
					target.delete();
				}
			} else {
				if (NetUtil.isNetworkAvailable()) {
					StringBuffer file = Util.getDownPath(AsyncImageLoader.ImageType.images+filePaht);
					ImageRequest imageRequest = new ImageRequest(file.toString(), new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							try {
								Util.savePicture(response, AppHelper.getCacheDir(AsyncImageLoader.ImageType.images)+filePaht);
								webImg.setImageBitmap(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 0, 0, Bitmap.Config.ARGB_8888, null);
					imageRequest.setTag("dayForecastView");
					imageRequest.setShouldCache(true);
					VolleyTool.getInstance(getActivity()).getmRequestQueue().add(imageRequest);
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the page url as weather_conditionother_url + "?data=" + a JSON object holding
	 * "Param". Returns "" if any JSON step throws.
	 */
	private String addJsonData(CityAllMessage cam){
		String path= "";
		try {
			org.json.JSONObject jobj = new org.json.JSONObject();
			org.json.JSONObject paramObj = new org.json.JSONObject();
			int width = PxUtil.px2dip(DeviceInfo.width);
			// The size is in dp, at a 320:211 ratio with 200 added to the width. For a 360 dp
			// screen: w = 560, h = ceil(560 / 320 * 211) = ceil(369.25) = 370.
			int height = (int) Math.ceil((width+200) * 1.00 / 320 * 211);
			paramObj.put("w",width+200+"");
			paramObj.put("h",height+"");
			paramObj.put("type",DeviceInfo.type);
			paramObj.put("cityid",cam.cityid);
			// The live located city wins over the saved location. With neither, lon and lat are
			// left out.
			if(WeatherApplication.instance.locateCityAddress!=null){
				paramObj.put("lon",WeatherApplication.instance.locateCityAddress.lon+"");
				paramObj.put("lat",WeatherApplication.instance.locateCityAddress.lat+"");
			}else{
				LocationInfo info = SharedPreferenceUtils.getLocationInfo();
				if(info!=null){
					paramObj.put("lon",info.getLon());
					paramObj.put("lat",info.getLat());
				}
			}
			NetRequestSender.getJosnData(jobj);
			paramObj.put("gif", "true");
			jobj.put("Param", paramObj);
			path = cam.weather_conditionother_url+"?data="+jobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return path;
	}


	private WebView webView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);



	}


	private RefreshableView refreshableView;

	public int getScrollY() {
		// Gives the percent of content height minus 1000 px, in integer math. For example, scrollY
		// 500 with a content height of 3000 gives 500 * 100 / 2000 = 25.
		return (fragment_pager_scrollview.getScrollY() * 100) / ((fragment_pager_scrollview.getChildAt(0).getHeight() - 1000));
	}

	public City changeCity(int citySelectNub) {

		// wnownew is overwritten from mCam only when it already has a value, and mCam must then be
		// non-null.
		if (city != null&&!TextUtils.isEmpty(city.wnownew)) {
			city.wnownew=mCam.wnow;
		}
		return city;
	}

	private void refreshableView(View view) {

		fragment_pager_scrollview.setScrollViewListener(new NestScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(int scrollY) {
				// getResources and the parent fragment need the fragment to be attached, hence the
				// isAdded check.
				if (isAdded()) {
					onScrollChangedY=scrollY;
					int scroll = (scrollY * 100) / ((fragment_pager_scrollview.getChildAt(0).getHeight() - 1000));
					mWeatherReportFragment.updateBackbruond(scroll);
					// Once scrollY plus 6 × screen_h_0_1 reaches the screen height, the stubs
					// load. isRefrsh is then cleared, so this happens once until it is set again.
					if ((scrollY + getResources().getDimensionPixelOffset(R.dimen.screen_h_0_1) * 6) >= DeviceInfo.height) {
						if(isRefrsh) {
							loadViewstub();
							isRefrsh=false;
						}
					}
					arcDraw.invalidate();
				}
			}
		});
		final Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.xuanzuan);
		refreshableView = (RefreshableView) view.findViewById(R.id.main_refresh_view);
		refreshableView.setRefreshableHelper(new RefreshableHelper() {
			@Override
			public View onInitRefreshHeaderView() {
				return LayoutInflater.from(getActivity()).inflate(R.layout.refresh_head, null);
			}

			@Override
			public boolean onInitRefreshHeight(int refreshTargetHight) {

				// The header has height 0 at rest, and its original height in the arrived and
				// refreshing states.
				refreshableView.setRefreshNormalHeight(0);
				refreshableView.setRefreshingHeight(refreshableView.getOriginRefreshHeight());
				refreshableView.setRefreshArrivedStateHeight(refreshableView.getOriginRefreshHeight());
				return false;
			}

			@Override
			public void onRefreshStateChanged(View headView, int refreshState) {

				TextView refresh_head_tv = (TextView) headView.findViewById(R.id.refresh_head_tv);
				ImageView refresh_img = (ImageView) headView.findViewById(R.id.refresh_img);

				switch (refreshState) {
					// State 34 stops the spinner and shows the time of the current data, if there
					// is any.
					case 34:
						operatingAnim.cancel();
						refresh_img.clearAnimation();
						if(city!=null&&city.getCityAllMessage()!=null) {

							StringBuffer date = new StringBuffer();
							if(WeatherApplication.instance.isChinese) {
								date.append("数据获取于").append(city.getCityAllMessage().currTime);
							}else{
								date.append("Data updated ").append(city.getCityAllMessage().currTime);
							}
							refresh_head_tv.setText(date);
						}

						break;
					// State 36 starts the spinner and reloads from the network.
					case 36:
						refresh_img.startAnimation(operatingAnim);
						Log.d("llllllllll","6");
						refreshDataFromNet(true, handler);
						break;
				}
			}
		});
	}




	/**
	 *  自适应语音播报的。
	 * @param icon 图标。
	 * @param content 图标描述。
	 * @param state 状态。
	 * @param id  text来源。
	 */
	private void setLiveDataTxt(String icon, String content, String state, int id) {
		// id picks one of eight index cards, 1 to 8; any other id changes nothing. The content
		// description joins content and state so a screen reader speaks both.
		switch (id) {
			case 1:// 穿衣指数
				TextView txt_chuanyi_title = (TextView) view.findViewById(R.id.txt_chuanyi_title);
				TextView txt_chuanyi_level_desc = (TextView) view.findViewById(R.id.txt_chuanyi_level_desc);
				txt_chuanyi_title.setText(content);
				txt_chuanyi_level_desc.setText(state);
				// icon is read only for id 1, where it must be non-null. Only icons containing
				// "co" swap the image.
				if(icon.contains("co")){
					GlideUtils.glides(getActivity(),R.mipmap.ic_co,img_chuanyi_icon);
				}
				rlayout_chuanyi.setContentDescription(content+state);
				break;
			case 2:// 晨练
				TextView txt_chenlian_title = (TextView) view.findViewById(R.id.txt_chenlian_title);
				TextView txt_chenlian_level_desc = (TextView) view.findViewById(R.id.txt_chenlian_level_desc);
				txt_chenlian_title.setText(content);
				txt_chenlian_level_desc.setText(state);
				rlayout_chenlian.setContentDescription(content+state);
				break;
			case 3:
				TextView txt_liugan_title = (TextView) view.findViewById(R.id.txt_liugan_title);
				TextView txt_liugan_level_desc = (TextView) view.findViewById(R.id.txt_liugan_level_desc);
				txt_liugan_title.setText(content);
				txt_liugan_level_desc.setText(state);
				rlayout_liugan.setContentDescription(content+state);
				break;
			case 4:
				TextView txt_luyou_title = (TextView) view.findViewById(R.id.txt_luyou_title);
				TextView txt_luyou_level_desc = (TextView) view.findViewById(R.id.txt_luyou_level_desc);
				txt_luyou_title.setText(content);
				txt_luyou_level_desc.setText(state);
				rlayout_luyou.setContentDescription(content+state);
				break;
			case 5:// 紫外线
				TextView txt_ziwaixian_title = (TextView) view.findViewById(R.id.txt_ziwaixian_title);
				TextView txt_ziwaixian_level_desc = (TextView) view.findViewById(R.id.txt_ziwaixian_level_desc);
				txt_ziwaixian_title.setText(content);
				txt_ziwaixian_level_desc.setText(state);
				rlayout_ziwaixian.setContentDescription(content+state);
				break;
			case 6:
				TextView txt_meibian_title = (TextView) view.findViewById(R.id.txt_meibian_title);
				TextView txt_meibian_level_desc = (TextView) view.findViewById(R.id.txt_meibian_level_desc);
				txt_meibian_title.setText(content);
				txt_meibian_level_desc.setText(state);
				rlayout_meibian.setContentDescription(content+state);
				break;
			case 7:// 舒适度
				TextView txt_shushidu_title = (TextView) view.findViewById(R.id.txt_shushidu_title);
				TextView txt_shushidu_level_desc = (TextView) view.findViewById(R.id.txt_shushidu_level_desc);
				txt_shushidu_title.setText(content);
				txt_shushidu_level_desc.setText(state);
				rlayout_shushidu.setContentDescription(content+state);
				break;
			case 8:// 高温
				TextView txt_gaowen_title = (TextView) view.findViewById(R.id.txt_gaowen_title);
				TextView txt_gaowen_level_desc = (TextView) view.findViewById(R.id.txt_gaowen_level_desc);
				txt_gaowen_title.setText(content);
				txt_gaowen_level_desc.setText(state);
				rlayout_gaowen.setContentDescription(content+state);
				break;
			default:
				break;

		}
	}

	private int onScrollChangedY;
	private ViewStub viewstub_weather_type_typhoon,viewstub_weather_type_webview;


}
