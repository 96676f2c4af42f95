/*
 * Loads a city's picture list from the server in pages of 20 and hands the accumulated list to a
 * DataLoadListener. loadFirstPage clears the end marker and asks for page 1, and loadNextPage asks
 * the PageDatas store for the next index. Each response is parsed into ImageListBean objects and
 * stored under its page number, and the listener receives every item loaded so far. The volatile
 * isLoading flag keeps one request in flight at a time, and a page shorter than 20 items marks the
 * end.
 */
package com.sz.china.mycityweather.luncher.logical.loaders;

import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.luncher.logical.databases.access.ListPicDB;
import com.sz.china.mycityweather.model.ListPic;
import com.sz.china.mycityweather.model.ListPics;
import com.sz.china.mycityweather.model.PageDatas;
import com.sz.china.mycityweather.model.bean.ImageListBean;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.OkHttpUtils;
import com.sz.china.mycityweather.netdata.requests.RequestMothods;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.ToastHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 加载城市的图片列表的分页加载器<br>
 */
public class CityPicsPageLoader {
	private static final String TAG = RequestMothods.getPicsList;
	private DataLoadListener listener;
	private String cityId;
	private PageDatas<ImageListBean> datas = new PageDatas<ImageListBean>(20);
	/**
	 * Number of the last short page received; 0 means no end has been seen yet.
	 */
	private int maxPage;
	private double lon = 0;
	private double lat = 0;
	private volatile boolean isLoading = false;

	public CityPicsPageLoader(String cityId, LatLng center, DataLoadListener datalistener) {

		this.cityId = cityId;
		if (center != null) {
			this.lon = center.longitude;
			this.lat = center.latitude;
		}
		this.listener = datalistener;
	}

	public void loadFirstPage() {
		maxPage = 0;
		loadPage(1);
	}

	public void loadPage(final int page) {
		if (isLoading) {
			return;
		}
		if (!NetUtil.isNetConnected()) {
			isLoading = false;
			return;
		}
		// Asking again for the page that came back short only shows a toast. For example, after
		// page 3 returned 12 items, loadPage(3) sends nothing.
		if (page == maxPage) {
			ToastHelper.showInfo("已全部加载完成", false);
			return;
		}

		StringBuffer sb = new StringBuffer();
		sb.append(Configer.URL_MY_REPORT_SHOW);

		sb.append("?data=");
		// Common request parameters; if none are available the method ends without a request or
		// any listener call.
		JSONObject requestStr = NewRequestManager.getInstance().setCommParameter();
		if (requestStr != null) {

			JSONObject mParam = new JSONObject();
			try {
				mParam.put("page", "" + page + "");
				mParam.put("count", "20");

				// Page and count go under Param as strings, and the whole object is URL-encoded
				// into the data query parameter.
				requestStr.put("Param", mParam);

				LogUtil.d(CityPicsPageLoader.class, "请求参数" + requestStr.toString());

				sb.append(URLEncoder.encode(requestStr.toString(), "UTF-8"));

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (listener != null) {
				listener.loadPre(page);
			}
			// Set just before the request is sent; both callbacks clear it so the next page can be
			// requested.
			isLoading = true;
			OkHttpUtils.getOkHttpClient(requestStr.toString()).netRequest(sb.toString(), requestStr.toString(),
					new ResultCallback<String>() {

						@Override
						public void onError(int errorcode, String errormsg) {
							isLoading = false;
							if (listener != null) {
								listener.loadFailed(errormsg);
							}
						}

						@Override
						public void onResponse(String response) {
							// Cleared before parsing so that a malformed response does not leave
							// the loader blocked.
							isLoading = false;
							List<ImageListBean> imageListBeans = new ArrayList<ImageListBean>();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Expects returnData.imageList. A missing key throws
								// JSONException, which is reported through loadFailed, and the
								// page is not stored. Missing item fields become empty strings
								// through optString.
								jsonObject = jsonObject.getJSONObject("returnData");

								JSONArray jsonArray = jsonObject.getJSONArray("imageList");
								int length = jsonArray.length();
								for (int i = 0; i < length; i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									ImageListBean imageListBean = new ImageListBean();
									imageListBean.setLuid(object.optString("luid"));
									imageListBean.setIsParise(object.optString("isPraise"));
									imageListBean.setGeo(object.optString("geo"));
									imageListBean.setWid(object.optString("wid"));
									imageListBean.setUsername(object.optString("username"));
									imageListBean.setPcount(object.optString("pcount"));
									imageListBean.setSmallpath(object.optString("smallpath"));
									imageListBean.setFigureurl(object.optString("figureurl"));
									imageListBean.setDatetime(object.optString("datetime"));
									imageListBean.setState(object.optString("state"));
									imageListBean.setFilepath(object.optString("filepath"));
									imageListBeans.add(imageListBean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (listener != null) {
									listener.loadFailed(e.getMessage());
								}
								return;
							}

							datas.addPage(page, imageListBeans);
							if (listener != null) {
								// A full page of 20 means more may follow and goes to loadSuccess.
								// Fewer items, say 12, go to loadFinish and record this page as
								// maxPage.
								if (imageListBeans.size() < 20) {
									listener.loadFinish(datas.getAll());
									maxPage = page;
								} else {
									listener.loadSuccess(datas.getAll());
								}
							}
						}
					}, true);
		}
	}

	private void removeManualDatasFrom(ListPics listPics) {
		if (listPics != null) {
			List<Long> lids = new ArrayList<Long>();
			if (listPics.getAuditImageIds() != null && !listPics.getAuditImageIds().isEmpty()) {
				lids.addAll(listPics.getAuditImageIds());
			}
			if (listPics.getImageList() != null) {
				for (ListPic pic : listPics.getImageList()) {
					lids.add(Long.valueOf(pic.getWid()));
				}
			}
			ListPicDB.getInstance().delete(lids);
		}
	}

	/**
	 * The index comes from the pages PageDatas has stored through addPage in onResponse.
	 */
	public void loadNextPage() {
		int page = datas.getNextPageIndex();
		loadPage(page);
	}

	public void clearDatas() {
		datas.clear();
	}

	public int getLoadedPages() {
		return datas.getCurFullLoadedPage();
	}
}
