/*
 * Keeps one shared loader that fetches weather reports around the visible Baidu map area and draws
 * them as markers. loadMapCurrentScreen turns the screen into a center and radius, and
 * loadAreaDatas queues a Volley request. mDataListener then rebuilds mapReportList from the
 * response and posts EventMapPicsChanged, and addInfosOverlay draws one marker per stored report.
 * Separately, getClusterDatasAsyc filters loadedPicsMap to the view, clusters it on a worker
 * thread and posts EventMapPicClusted.
 */
package com.sz.china.mycityweather.luncher.logical.loaders;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.luncher.logical.cluster.Cluster;
import com.sz.china.mycityweather.luncher.logical.cluster.algo.Algorithm;
import com.sz.china.mycityweather.luncher.logical.cluster.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.sz.china.mycityweather.model.MapPic;
import com.sz.china.mycityweather.model.MapReport;
import com.sz.china.mycityweather.model.events.EventMapPicClusted;
import com.sz.china.mycityweather.model.events.EventMapPicsChanged;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.netdata.requests.FastJsonRequests3;
import com.sz.china.mycityweather.netdata.requests.UrlGenerator;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.RectD;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.NotifyListener;
import com.sz.china.mycityweather.util.threading.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapPicsLoader {

	private static final String TAG = Configer.URL_GET_WEATHER_REPORT;
	FastJsonRequests3 req;
	/**
	 * Reports from the last response; the response listener and clearCaches lock on this list
	 * while changing it.
	 */
	private List<MapReport> mapReportList;
	private HashMap<Long, MapPic> loadedPicsMap;
	/**
	 * Checked between items while parsing; cancelRequse sets it and loadAreaDatas clears it.
	 */
	public boolean stopLoad = false;
	private Algorithm<MapPic> mAlgorithm = new NonHierarchicalDistanceBasedAlgorithm<MapPic>();
	private static volatile MapPicsLoader instance;
	private Response.Listener<String> mDataListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String jsonData) {
			if (TextUtils.isEmpty(jsonData)) {
				return;
			}
			synchronized (mapReportList) {
				mapReportList.clear();
				try {
					LogUtil.d(MapPicsLoader.class, "请求结果" + jsonData);
					JSONObject jsonObject = new JSONObject(jsonData);
					// Expects returnData with imageList and foreList arrays. Both add lat, lon and
					// wtype entries to the same list, image entries first.
					jsonObject = jsonObject.getJSONObject("returnData");

					JSONArray jsonArray = jsonObject.getJSONArray("imageList");
					JSONArray foreArray = jsonObject.getJSONArray("foreList");

					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						// Returning here skips the change event and leaves the list holding only
						// the items parsed so far.
						if (stopLoad) {
							return;
						}
						JSONObject object = jsonArray.getJSONObject(i);
						MapReport mapReport = new MapReport();
						mapReport.setLat(Double.parseDouble(object.optString("lat")));
						mapReport.setLon(Double.parseDouble(object.optString("lon")));
						mapReport.setWtype(object.optString("wtype"));
						mapReportList.add(mapReport);
					}
					length = foreArray.length();
					for (int i = 0; i < length; i++) {
						if (stopLoad) {
							return;
						}
						JSONObject object = foreArray.getJSONObject(i);
						MapReport mapReport = new MapReport();
						mapReport.setLat(Double.parseDouble(object.optString("lat")));
						mapReport.setLon(Double.parseDouble(object.optString("lon")));
						mapReport.setWtype(object.optString("wtype"));
						mapReportList.add(mapReport);

					}
				} catch (JSONException e) {
					// On a JSON error the items parsed before it are kept, and the change event is
					// still posted.
					e.printStackTrace();
				}
				EventBus.getDefault().post(new EventMapPicsChanged());
			}

		}
	};

	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			LogUtil.d(MapPicsLoader.class, "我报天气data加载错误" + volleyError.getMessage());
		}
	};
	BaiduMapView mapView2;

	private MapPicsLoader() {
		mapReportList = new ArrayList<MapReport>();
		loadedPicsMap = new HashMap<Long, MapPic>();
	}

	public static MapPicsLoader getInstace() {
		synchronized (MapPicsLoader.class) {
			if (instance == null) {
				instance = new MapPicsLoader();
			}
		}
		return instance;
	}

	public void loadAreaDatas(double lat, double lng, int distance) {
		// Reset so that a cancel from an earlier request does not stop parsing of this one.
		stopLoad = false;
		String url = UrlGenerator.generatePicMapUrl(lat, lng, distance);
		LogUtil.d(MapPicsLoader.class, "请求地址" + url);
		// The request is kept in req so that cancelRequse can cancel it. Its tag is the report URL
		// constant, and response caching is enabled.
		req = new FastJsonRequests3(url, mDataListener, mErrorListener);
		req.setTag(TAG);
		req.setShouldCache(true);
		RequestManager.getInstace().addToRequestQueue(req);
	}

	/**
	 * Does nothing before the first request. stopLoad is set before cancelling so that a listener
	 * already parsing exits its loop; then the stored reports are dropped and the map is cleared.
	 */
	public void cancelRequse(BaiduMapView mapView) {
		if (req != null) {
			stopLoad = true;
			req.cancel();
			mapReportList.clear();
			mapView.getMap().clear();
		}

	}

	/**
	 * 
	 * 描述：按当前屏幕范围的中心点和半径加载数据
	 * 
	 */
	public void loadMapCurrentScreen(BaiduMapView mapView) {
		try {
			mapView2 = mapView;
			// The top-left and bottom-right screen corners become coordinates. The radius is half
			// the distance between them, truncated to int, and the center is their average: a
			// diagonal of 8001 gives a radius of 4000. Any exception is swallowed and no request
			// is sent.
			LatLng latLngLeft = mapView.getMap().getProjection().fromScreenLocation(new Point(0, 0));
			LatLng latLngRight = mapView.getMap().getProjection()
					.fromScreenLocation(new Point(mapView.getMeasuredWidth(), mapView.getMeasuredHeight()));
			int distance = (int) (LocationUtil.getDistanceData(latLngLeft, latLngRight) / 2.0f);
			loadAreaDatas((latLngLeft.latitude + latLngRight.latitude) / (double) 2,
					(latLngLeft.longitude + latLngRight.longitude) / (double) 2, distance);
		} catch (Exception e) {
		}
	}

	public void clearCaches() {
		synchronized (loadedPicsMap) {
			loadedPicsMap.clear();
		}
		synchronized (mapReportList) {
			mapReportList.clear();
		}
	}

	public List<MapPic> getMapDatas(BaiduMapView mapView) {
		if (loadedPicsMap.isEmpty()) {
			return Collections.emptyList();
		}
		List<MapPic> res = new ArrayList<MapPic>();
		// Only pictures inside the view rectangle computed with a factor of 1.5 are returned,
		// copied into a new list under the map lock.
		RectD rectD = LocationUtil.getMapViewRect(mapView, 1.5f);
		synchronized (loadedPicsMap) {
			for (Map.Entry<Long, MapPic> pic : loadedPicsMap.entrySet()) {
				if (LocationUtil.isVisibleIn(rectD, pic.getValue().getLat(), pic.getValue().getLon())) {
					res.add(pic.getValue());
				}
			}
		}
		return res;
	}

	public void addInfosOverlay(BaiduMapView mapView, Bitmap bitmap) {
		// One inflated view is reused for every marker, and the map is cleared first so only the
		// current reports are shown.
		View view = LayoutInflater.from(mapView.getContext()).inflate(R.layout.marker_view, null);
		mapView.getMap().clear();
		ImageView mainPic = (ImageView) view.findViewById(R.id.marker_view_img);
		for (MapReport mapReport : mapReportList) {
			// Reports whose wtype contains woBaoWeatherIcon get a green background and a bundled
			// icon; the rest get an orange background and a cached image file.
			if (mapReport.getWtype().contains("woBaoWeatherIcon")) {
				mainPic.setBackgroundDrawable(
						new BitmapDrawable(Util.readBitmap(mapView.getContext(), R.mipmap.index_icon_green)));
				String wtype = mapReport.getWtype();
				if (wtype.contains("/") && wtype.contains(".")) {
					// The icon name lies between the first '/' and the first '.', so
					// woBaoWeatherIcon/12.png gives 12. A numeric name is used directly as the
					// drawable number, a name containing cold maps to 17, and any other name maps
					// to 18.
					String mIcon = wtype.substring(wtype.indexOf("/") + 1, wtype.indexOf("."));
					int drawableId;
					if (Pattern.compile("[0-9]*").matcher(mIcon).matches()) {
						drawableId = Integer.parseInt(mIcon);
					} else if (mIcon.contains("cold")) {
						drawableId = 17;
					} else {
						drawableId = 18;
					}
					// Icon side is the screen_w_0_1 dimension times 1.2, truncated, so 72 pixels
					// gives 86.
					int size = (int) (mapView.getContext().getResources().getDimensionPixelSize(R.dimen.screen_w_0_1)
							* 1.2);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
					mainPic.setLayoutParams(params);
					Drawable mDrawable = Util.getPressedDrawable(drawableId, mapView.getContext());
					mainPic.setImageDrawable(mDrawable);
				}
			} else {
				mainPic.setBackgroundDrawable(
						new BitmapDrawable(Util.readBitmap(mapView.getContext(), R.mipmap.index_icon_orange)));
				try {

					// Everything after the first '/' is the file name, looked up as type_ plus
					// that name in the WTYPE cache directory. Nothing is set if the file is absent
					// or fails to decode, and exceptions are swallowed.
					String fileName = mapReport.getWtype().substring(mapReport.getWtype().indexOf("/") + 1);
					int width = (int) (mapView.getContext().getResources().getDimensionPixelSize(R.dimen.screen_w_0_1)
							* 1.2);
					File typePicFile = new File(
							AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + "type_" + fileName);
					if (typePicFile.exists()) {
						Bitmap mButton_selBitmap = Util.getBitmapFromFile(typePicFile, width, width);
						if (mButton_selBitmap != null) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
							mainPic.setLayoutParams(params);
							mainPic.setImageBitmap(mButton_selBitmap);
						}
					}
				} catch (Exception e) {
				}

			}
			final BitmapDescriptor mCurrentMarker;
			// From API level 19 the marker bitmap is taken from the whole inflated view; on older
			// versions it comes only from the ImageView.
			if (Build.VERSION.SDK_INT >= 19) {
				mCurrentMarker = BitmapDescriptorFactory.fromView(view);
			} else {
				mCurrentMarker = BitmapDescriptorFactory.fromView(mainPic);
			}

			LatLng latLng = new LatLng(mapReport.getLat(), mapReport.getLon());

			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(latLng).icon(mCurrentMarker).zIndex(mapReportList.size());
			Marker marker = (Marker) mapView.getMap().addOverlay(option);
		}
	}

	public void getClusterDatasAsyc(final BaiduMapView mapView) {
		// 聚合等级
		final int zoomLevel = mapView.getCurZoomLevel();
		ThreadHelper.executeWithCallback(new Executable<Set<? extends Cluster<MapPic>>>() {
			@Override
			public Set<? extends Cluster<MapPic>> execute() throws Exception {
				List<MapPic> res = getMapDatas(mapView);
				mAlgorithm.clearItems();
				mAlgorithm.addItems(res);
				// Clusters are computed two levels below the current zoom, for example at level 13
				// for zoom 15.
				return mAlgorithm.getClusters(zoomLevel - 2);
			}
		}, new NotifyListener<Set<? extends Cluster<MapPic>>>() {
			@Override
			public void onSucceed(Set<? extends Cluster<MapPic>> result) {
				super.onSucceed(result);
				if (result != null) {
					EventBus.getDefault().post(new EventMapPicClusted(mapView, zoomLevel, result));
				}
			}
		});
	}
}
