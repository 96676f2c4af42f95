/*
 * Lets the user pick a place on a Baidu map and hands it back to the caller. Each time the map
 * stops moving, its centre is reverse-geocoded; a successful result drops a marker at that point
 * and fills the list with up to six nearby POIs. The first row is then focused, and the focused
 * row becomes returnAddress, which the title bar's right text returns with RESULT_OK. initPoint,
 * ovTouchMove, listPoi and returnAddress are shared between the map listener, the search dialog
 * callback, the geocoder callback and the list adapter.
 */
package com.sz.china.mycityweather.luncher.products;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.baidumap.models.DotConfig;
import com.sz.china.mycityweather.constant.GeoPoints;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.dialog.PoiMapSearchDialog;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.model.PlaceWind;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.weibo.TencentWeiboUtil;
import com.sz.china.mycityweather.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选择地理位置
 */
public class PoiAddressActivity extends Activity implements OnGetGeoCoderResultListener{

	/**
	 * Marker for the last geocoded point; reset to null whenever the map overlays are cleared and
	 * set again only when a reverse-geocode result arrives.
	 */
	private Marker ovTouchMove 							= null;
	private MapView mMapView 							= null;	
	
	private BaiduMap mBaiduMap 							= null;
	private PlaceWind data 								= null;
	
	private GeoCoder mSearch							= null;
	/**
	 * Holds a GPS-frame point in initMap and updateMapZoomTo, where it is converted before
	 * centring, but a map-frame point after a map move or a dialog selection, where it positions
	 * the marker.
	 */
	private LatLng initPoint							= null;
	/**
	 * Stays null until a list row gains focus; afterwards it is the last focused POI.
	 */
	private PoiInfo returnAddress;
	private boolean isFrist=true;
	protected TitleBar titleBar;
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.weizhi);
	/**
	 * Never null: each successful reverse-geocode result replaces it with its POI list, or with an
	 * empty list when that is null.
	 */
	private List<PoiInfo> listPoi=new ArrayList<PoiInfo>();
	private RelativeLayout point_wind_bj;
    private ListView address_list;
    private Myadapter myadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature cannot be requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_poi_address);
		point_wind_bj=(RelativeLayout) findViewById(R.id.point_wind_bj);

		// From KITKAT on, the root layout is padded for the system bars and painted the title
		// colour so the translucent status area matches.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			point_wind_bj.setFitsSystemWindows(true);
			point_wind_bj.setBackgroundColor(getResources().getColor(R.color.blue_29a2f6));
		}
		titleBar=TitleBar.initTitleBar(this);
		setupTitleBar();
		
		mMapView 	= (MapView)findViewById(R.id.map_view);
		mBaiduMap 	= mMapView.getMap();
		address_list=(ListView) findViewById(R.id.address_list);
		initMap();
		initListener();
		StatistUtil.onEvent("ActivityPointForecast");
		// 初始化搜索模块，注册搜索事件监听
	    mSearch = GeoCoder.newInstance();
	    mSearch.setOnGetGeoCodeResultListener(this);
	    // First lookup uses the application's located city address; the result handler later calls
	    // myadapter, which is assigned on the next lines.
	    searchButtonProcess();
	    myadapter = new Myadapter();
		address_list.setAdapter(myadapter);
	}

	private void initListener() {
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {//百度地图状态改变监听
		//地图中心坐标改变开始时执行
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
		//地图中心坐标改变完成时执行
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// clear() removes the old marker too, so the reference is dropped to match.
				mBaiduMap.clear();
			 	ovTouchMove=null;
			 	// The new centre becomes the marker position used when the reverse-geocode result
			 	// for it arrives.
			 	initPoint = status.target;
		        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
			}
		//地图中心坐标改变过程执行
			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
				
			}
		});
		
	}
	
	private void searchButtonProcess() {
		LocateCityAddress locateCityAddress=WeatherApplication.instance.locateCityAddress;
		LatLng currentLatLog=null;
		if(locateCityAddress!=null){
			currentLatLog=new LatLng(locateCityAddress.lat, locateCityAddress.lon);
		}
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLog));
	   }

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Recycles any PlaceWind held in data and nulls it; the geocoder is destroyed before the
		// map view.
		if(data!=null){
			data.recycle();
			data=null;
		}
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the Tencent Weibo helper.
		TencentWeiboUtil.onActivityResult(this, requestCode, resultCode, data, true);
	}
	protected void setupTitleBar() {
		titleBar.setRightButtonVisible(View.GONE);
		titleBar.setRightTxtVisible(View.VISIBLE);
		titleBar.setRightTxtResource("确定",getResources().getColor(R.color.white));
		titleBar.setBackgroundColor(getResources().getColor(R.color.blue_29a2f6));
		titleBar.setLeftButtonVisible(View.VISIBLE);
		titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
		titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);

		titleBar.setTitle("手动定位");
		titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
			@Override
			public void onRightButtonClick() {
				Intent intent = new Intent();
				// Holds the most recently focused POI, or null if no row was focused yet.
				intent.putExtra("returnAddress", returnAddress);
				//Activity返回
				setResult(Activity.RESULT_OK, intent);
				finish();
				// Applied right after finish so the exit uses the slide-out animation; the back
				// button and key do the same.
				overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
			}

			@Override
			public void onLeftButtonClick() {
				finish();
				overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void initMap() {
		DotConfig dotConfig = new DotConfig(0xccff0000,PxUtil.dip2px(4), 20);
		BDLocation location = BaiduMapManager.getInstance().getCurrentGpsLocation();
		// A missing fix, or one with latitude or longitude below 1 (for example 0.0, 0.0), falls
		// back to the fixed point GeoPoints.zhu_zi_lin.
		if(location == null||location.getLatitude()<1||location.getLongitude()<1)
			initPoint = GeoPoints.zhu_zi_lin;
		else
			initPoint = LocationUtil.getLatLng(location.getLatitude(), location.getLongitude());
		updateMapZoomTo();
	}

	private void updateMapZoomTo(){
		// initPoint is treated as GPS here and converted to Baidu coordinates; the map is zoomed
		// to level 14 first, then centred.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(LocationUtil.gpsToBaiPoint(initPoint));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * Recycles the previously held PlaceWind before storing the new one.
	 */
	private synchronized void setData(PlaceWind data) {
		if(this.data!=null){
			this.data.recycle();
			this.data=null;
		}
		this.data=data;
	}
	
	public void onClick(View v){
		if(v.getId()==R.id.ivSearch){
			// The dialog is seeded with the current point; only a non-null, valid selection moves
			// the map.
			PoiMapSearchDialog.show(this, initPoint, new PoiMapSearchDialog.SearchSelectListener() {
				@Override
				public void select(LatLng latLng) {
					if(latLng!=null&&LocationUtil.isValidLatLng(latLng)){
						if(ovTouchMove!=null){
							ovTouchMove.setPosition(latLng);
						}
						// Stored as GPS so that updateMapZoomTo, converting back, centres on
						// latLng; it is then reset to latLng itself for the marker.
						initPoint = LocationUtil.baiduToGpsPoint(latLng);
						updateMapZoomTo();
						//重新定位刷新数据
						mBaiduMap.clear();
						ovTouchMove=null;
						initPoint = latLng;
						mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
					}
				}
			});
		}
	}
	
	/** 坐标是否在广东 */
	private boolean isInGuangdong(LatLng point){
		// Bounds are strict: latitude 22.5, longitude 114.0 is inside, while latitude exactly
		// 20.15 is outside.
		return point.latitude > 20.15 && point.latitude < 25.5 && point.longitude > 109.6 && point.longitude < 117.65;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; auto-repeated key events fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		// Forward geocoding is never requested here; this only reports failures with a toast.
		if (geoCodeResult == null
				|| geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(PoiAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
	}

	/**
	 * View holder kept in each row's tag so recycled rows skip findViewById.
	 */
	static class MyPoi{
		RelativeLayout poi_address_rl;
		TextView poiName;
		TextView poiNameInfo;
		ImageView selectIcon;
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(PoiAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Placed at initPoint, which by now is the map-frame point that was looked up.
		MarkerOptions oo = new MarkerOptions().position(initPoint).icon(markerIcon).zIndex(1).draggable(true);
		oo.animateType(MarkerOptions.MarkerAnimateType.drop);
		ovTouchMove = (Marker)mBaiduMap.addOverlay(oo);
		listPoi=result.getPoiList();
		if(listPoi==null){
			listPoi=new ArrayList<PoiInfo>();
		}
		isFrist=true;
		myadapter.notifyDataSetChanged();
		// The 20 ms delay gives the ListView time to lay out the new rows before myHandler focuses
		// the first one.
		myHandler.sendEmptyMessageDelayed(1,20);
	}

	private class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Caps the list at six rows: for example, 10 POIs show 6 and 3 POIs show 3.
			int count=listPoi.size();
			if(count>6){
				return 6;
			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			// getView reads listPoi by position directly, so getItem and getItemId are never
			// relied on.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}


		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = arg1;
			final MyPoi myPoi;
			if (view == null) {
				myPoi = new MyPoi();
				view = LayoutInflater.from(PoiAddressActivity.this).inflate(R.layout.poi_address_item, null);
				myPoi.poi_address_rl = (RelativeLayout) view.findViewById(R.id.poi_address_rl);
				myPoi.poiName = (TextView) view.findViewById(R.id.poiName);
				myPoi.poiNameInfo = (TextView) view.findViewById(R.id.poiNameInfo);
				myPoi.selectIcon = (ImageView) view.findViewById(R.id.selectIcon);
				view.setTag(myPoi);
			} else {
				myPoi = (MyPoi) view.getTag();
			}

			final PoiInfo poiInfo = listPoi.get(arg0);
			myPoi.poiName.setText(poiInfo.name);
			myPoi.poiNameInfo.setText(poiInfo.address);
			// Row focus, triggered by requestFocusFromTouch, is the selection mechanism: the
			// focused row turns light grey, shows its last child and becomes returnAddress; a row
			// losing focus turns white and hides that child.
			myPoi.poi_address_rl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					RelativeLayout layout = (RelativeLayout) v;
					int size = layout.getChildCount()-1;
					if (hasFocus) {
						v.setBackgroundColor(0xfff0f0f0);
						// Guards against getChildAt(-1) when the row layout has no children.
						if (size >= 0) {
							layout.getChildAt(layout.getChildCount() - 1).clearAnimation();
							layout.getChildAt(layout.getChildCount() - 1).setVisibility(View.VISIBLE);
						}
						returnAddress = poiInfo;
					} else {
						v.setBackgroundColor(Color.WHITE);
						if (size >= 0) {
							layout.getChildAt(layout.getChildCount() - 1).setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			return view;
		}
	}
	/**
	 * Handles any message by focusing the first attached list child, which selects it as
	 * returnAddress through the row focus listener.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (address_list != null &&address_list.getChildAt(0)!=null) {
				address_list.getChildAt(0).requestFocusFromTouch();
			}
		}
	};

}
