/*
 * Parses a typhoon JSON payload from a string into one shared, publicly mutable holder. setData
 * reads the fields at the root of the payload, and setDataIndex reads them from a nested "typhoon"
 * object. Both fill the observed track list, the typhoon list, the affected-city list and one
 * forecast track per forecast station key, while setDataList refills only the typhoon list. The
 * first entry of the observed track serves as the current position: getCurTyphoonCenter returns
 * it, and it is appended to every station track. Only clear() empties the track list and the
 * header strings, so the other collections keep their old contents whenever a payload omits or
 * empties them.
 */
package com.sz.china.mycityweather.model.cache;

import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.model.entity.Typhoon;
import com.sz.china.mycityweather.model.entity.TyphoonEffectCity;
import com.sz.china.mycityweather.model.entity.TyphoonGoogleData;
import com.sz.china.mycityweather.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TyphoonGooglePath {
	/**
	 * Shared holder created at class load. The constructor stays public, so other instances can
	 * exist, and each parser writes only to the object it is called on.
	 */
	public static TyphoonGooglePath instance = new TyphoonGooglePath();
	/**
	 * Set true at the end of every setData or setDataIndex run that gets past the initial JSON
	 * parse. Nothing in this class sets it back to false.
	 */
	public boolean dataRefreshed = false;
	/**
	 * Header fields of the selected typhoon. clear() resets them, and the parsers fill them with
	 * optString, which never returns null, so after a parse they are never null.
	 */
	public String tyid, tyinfo, uptime;
	
	/**
	 * Observed track points in payload order. Index 0 is read as the current position both by
	 * getCurTyphoonCenter and by the station-track merge in the parsers.
	 */
	public CopyOnWriteArrayList<TyphoonGoogleData> typhoonGooglelist;
	/**
	 * Typhoons available for selection, each built from an id and a name. getCurTyphoonName scans
	 * it to resolve tyid.
	 */
	public CopyOnWriteArrayList<Typhoon> typhoonlist;
	
	/**
	 * Keyed by the JSON array names, such as listBABJ. Each value holds that station's forecast
	 * points followed by the current observed point. Entries are only put and never removed here,
	 * so a key missing from a later payload keeps its earlier track.
	 */
	public Map<String, ArrayList<TyphoonGoogleData>> yubaotaiMap;//处理预报台的台站
	/**
	 * Replaced only when a payload carries a non-empty citylist. Otherwise the cities from an
	 * earlier payload stay.
	 */
	public CopyOnWriteArrayList<TyphoonEffectCity> typhoonEffectlist;//台风影响的城市列表
	
	/**
	 * Concurrent collections let readers iterate while a parser runs. A CopyOnWriteArrayList
	 * iterator works on a snapshot, but a reader can still see the list between clear() and the
	 * refill.
	 */
	public TyphoonGooglePath(){
		typhoonGooglelist = new CopyOnWriteArrayList<TyphoonGoogleData>();
		typhoonlist = new CopyOnWriteArrayList<Typhoon>();
		yubaotaiMap = new ConcurrentHashMap<String, ArrayList<TyphoonGoogleData>>();
		typhoonEffectlist = new CopyOnWriteArrayList<TyphoonEffectCity>();
	}
	
	/**
	 * 设置台风数据
	 */
	public void setData(String datastr){
		// clear() resets only the header strings and the track list. typhoonlist,
		// typhoonEffectlist and yubaotaiMap are replaced piece by piece below. On an unparsable
		// string the method returns right after this, which leaves the track empty and
		// dataRefreshed unchanged.
		clear();
		JSONObject json = null;
		try {
			json = new JSONObject(datastr);
		} catch (JSONException e1) {
			return;
		}
		
		// A missing header key gives an empty string rather than null, so these fields stay
		// non-null for getCurTyphoonName.
		tyid = json.optString("tyid");
		tyinfo = json.optString("tyinfo");
		uptime = json.optString("uptime");
		
		//台风历史+预测路径坐标
		try {
			// A missing or non-array "list" throws JSONException, caught below, and the track
			// stays empty. A bad element stops the loop, but the points added before it are kept.
			JSONArray listArr = json.getJSONArray("list");
			int size = listArr.length();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				// optDouble gives NaN for a missing or non-numeric coordinate, and optInt gives 0
				// for a missing stype, so such a point is still added.
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				// lcolor is expected as hex digits without '#', e.g. "FF0000" becomes "#FF0000".
				// A value parseColor rejects falls back to gray.
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				path.lcolor = Color.GRAY;
				if(!TextUtils.isEmpty(lcolor)) {
					try {
						path.lcolor = Color.parseColor("#" + lcolor);
					} catch (IllegalArgumentException e) {
					}
				}
				
				typhoonGooglelist.add(path);
			}
		} catch (JSONException e) {
		}
		
		try {
			// Runs after the track in its own try, so a missing tylist skips only this step. An
			// empty array leaves the previous typhoon list in place, while a non-empty one
			// replaces it.
			JSONArray tylistArr = json.getJSONArray("tylist");
			int tysize = tylistArr.length();
			if (tysize > 0) {
				typhoonlist.clear();
			}
			for(int i=0; i<tysize; i++){
				JSONObject obj = tylistArr.getJSONObject(i);
				String tid = obj.optString("tyid");
				String tname = obj.optString("name");
				
				Typhoon typhoon = new Typhoon(tid, tname);
				typhoonlist.add(typhoon);
			}
		} catch (Exception e) {
		}
		
		// Follows the same keep-or-replace rule as tylist: only a non-empty citylist clears the
		// previous cities.
		try {
			JSONArray listArr = json.getJSONArray("citylist");
			int size = listArr.length();
			if(size>0) typhoonEffectlist.clear();
			
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				String cityid = obj.optString("cityid");
				String cityName = obj.optString("cityName");
				double lon = obj.optDouble("lon");
				double lat = obj.optDouble("lat");
				
				// isFlash must be a decimal byte (-128..127). A missing value gives "", and
				// Byte.valueOf then throws. Such a city is skipped and the loop goes on.
				try {
					TyphoonEffectCity city = new TyphoonEffectCity(cityid, cityName, lon, lat, Byte.valueOf(obj.optString("isFlash")), obj.optString("icon"));
					typhoonEffectlist.add(city);
				} catch (NumberFormatException e) {
				}
			}
		} catch (Exception e) {
		}
		
		//提取目前台风的坐标（从台风实况的路径列表中提取）
		TyphoonGoogleData curPath = null;
		// Must run after the track loop. curPath is the same object as track entry 0 and is shared
		// by reference in every station list below, so a change made to it through one list shows
		// in all of them. If the track is empty, the stations get only their own points.
		if(!typhoonGooglelist.isEmpty())
			curPath = typhoonGooglelist.get(0);
		
		//提取北京台预测路径信息列表
		try {
			// Each station block repeats these steps under its own key. For example, a listBABJ of
			// 3 points with a non-empty track yields a 4-element list whose last entry is track
			// point 0. A missing key throws before put, so the map keeps that key's earlier list.
			JSONArray listArr = json.getJSONArray("listBABJ");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				// This parseColor call has no local catch. If it rejects a value, the
				// IllegalArgumentException reaches the outer catch, and this station's list is not
				// put into the map.
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			// put replaces any list stored under this key by an earlier call.
			yubaotaiMap.put("listBABJ", pathList);//北京台
		} catch (Exception e) {
		}
		
		//提取广州台预测路径信息列表
		try {
			// Same steps as the listBABJ block, stored under listBCGZ. A missing key or a rejected
			// color leaves the earlier entry.
			JSONArray listArr = json.getJSONArray("listBCGZ");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			yubaotaiMap.put("listBCGZ", pathList);//广州台
		} catch (Exception e) {
		}
		
		//提取日本台预测路径信息列表
		try {
			// Same steps, stored under listRZTD.
			JSONArray listArr = json.getJSONArray("listRZTD");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			yubaotaiMap.put("listRZTD", pathList);//日本台
		} catch (Exception e) {
		}
		
		//提取美国台预测路径信息列表
		try {
			// Same steps, stored under listPGTW.
			JSONArray listArr = json.getJSONArray("listPGTW");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			yubaotaiMap.put("listPGTW", pathList);//美国台
		} catch (Exception e) {
		}
		
		//提取香港台预测路径信息列表
		try {
			// Same steps, stored under listVHHH.
			JSONArray listArr = json.getJSONArray("listVHHH");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			yubaotaiMap.put("listVHHH", pathList);//香港台
		} catch (Exception e) {
		}
		
		//提取深圳台预测路径信息列表
		try {
			// This is the last station block. The six keys written here are the six keys
			// getTaiName recognises.
			JSONArray listArr = json.getJSONArray("listSZQX");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			yubaotaiMap.put("listSZQX", pathList);//深圳台
		} catch (Exception e) {
		}
		
		//设置标志
		dataRefreshed = true;
		
		// Passes the whole raw input string to LogUtil.d after the flag has been set.
		LogUtil.d(this.getClass(), "TyphoonGooglePath setData --- " + datastr);
	}
	
	/**
	 * 设置台风列表数据
	 */
	public void setDataList(String datastr){
		// The list is cleared first, so a malformed string or a missing tylist leaves it empty
		// rather than holding the old typhoons. Unlike in setData, an empty tylist also empties
		// it.
		typhoonlist.clear();
		try {
			JSONObject json = new JSONObject(datastr);
			JSONArray tylistArr = json.getJSONArray("tylist");
			int tysize = tylistArr.length();
			for(int i=0; i<tysize; i++){
				JSONObject obj = tylistArr.getJSONObject(i);
				String tid = obj.optString("tyid");
				String tname = obj.optString("name");
				
				Typhoon typhoon = new Typhoon(tid, tname);
				typhoonlist.add(typhoon);
			}
		} catch (Exception e) {
			// Failures are only printed. Callers get no signal, and the list keeps whatever
			// entries were added before the error.
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据预报台列表键获取预报台名称
	 */
	public static String getTaiName(String stype){
		// The keys match the yubaotaiMap keys written by the parsers. Because equals is called on
		// the constant, a null stype falls through to the empty result.
		if("listBABJ".equals(stype))
			return "中央台";
		else if("listSZQX".equals(stype))
			return "深圳台";
		else if("listVHHH".equals(stype))
			return "香港台";
		else if("listBCGZ".equals(stype))
			return "广州台";
		else if("listRZTD".equals(stype))
			return "日本台";
		else if("listPGTW".equals(stype))
			return "美国台";
		return "";
	}

	/**
	 * 获取目前台风名称
	 */
	public String getCurTyphoonName(){
		// Returns an empty name when tyid is empty or no typhoon in the list has a matching id. If
		// ids repeat, the first match wins.
		String name = "";
		if(!TextUtils.isEmpty(tyid) && typhoonlist != null){
			for (Typhoon t : typhoonlist) {
				if(t.tyid.equals(this.tyid)){
					name = t.name;
					break;
				}
			}
		}
		return name;
	}
	
	/**
	 * 获取目前台风坐标
	 */
	public LatLng getCurTyphoonCenter(){
		LatLng tfCenter = null;
		// Uses the first observed track point. Returns null when the track is empty, for example
		// after clear() or after a payload without a usable "list".
		if(typhoonGooglelist!=null && typhoonGooglelist.size() > 0){
			TyphoonGoogleData path = typhoonGooglelist.get(0);
			// LatLng takes latitude first, while the JSON gives lon and lat as separate fields. A
			// point with missing coordinates yields NaN values here.
			tfCenter = new LatLng(path.lat, path.lon);
		}
		return tfCenter;
	}
	
	/**
	 * 清空
	 */
	public void clear(){
		// Leaves typhoonlist, typhoonEffectlist, yubaotaiMap and dataRefreshed untouched.
		tyid = "";tyinfo = "";uptime = "";
		typhoonGooglelist.clear();
	}
	
	/**
	 * 从typhoon节点中解析台风数据
	 */
	public void setDataIndex(String datastr){
		// Has the same effect as setData, but reads the typhoon fields from a top-level "typhoon"
		// object in the payload.
		clear();
		JSONObject json = null;
		try {
			//先取出typhoon节点
			JSONObject jsonObj = new JSONObject(datastr);
			//台风预测详情
			JSONObject json1 = null;
			// has() is checked first, so a payload without "typhoon" returns quietly. If "typhoon"
			// exists but is not an object, getJSONObject throws and the catch returns. In both
			// cases the track stays cleared and dataRefreshed is not set.
			if(jsonObj.has("typhoon"))
				json1 = jsonObj.getJSONObject("typhoon");
			if(json1 == null)
				return;
			
			json = json1;
		} catch (JSONException e1) {
			return;
		}
		
		// From here on the parsing mirrors setData step for step, but reads from the nested
		// object.
		tyid = json.optString("tyid");
		tyinfo = json.optString("tyinfo");
		uptime = json.optString("uptime");
		
		//台风历史+预测路径坐标
		try {
			// A missing or non-array "list" leaves the track empty. A bad element keeps the points
			// added before it.
			JSONArray listArr = json.getJSONArray("list");
			int size = listArr.length();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				// Same color format and gray fallback as in setData.
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				path.lcolor = Color.GRAY;
				if(!TextUtils.isEmpty(lcolor)) {
					try {
						path.lcolor = Color.parseColor("#" + lcolor);
					} catch (IllegalArgumentException e) {
					}
				}

				typhoonGooglelist.add(path);
			}
		} catch (JSONException e) {
		}
		
		try {
			// Here both the clear and the loop sit inside the size check. The result matches
			// setData: an empty tylist keeps the old list.
			JSONArray tylistArr = json.getJSONArray("tylist");
			int tysize = tylistArr.length();
			if(tysize>0){
				typhoonlist.clear();
				for(int i=0; i<tysize; i++){
					JSONObject obj = tylistArr.getJSONObject(i);
					String tid = obj.optString("tyid");
					String tname = obj.optString("name");
					
					Typhoon typhoon = new Typhoon(tid, tname);
					typhoonlist.add(typhoon);
				}
			}
		} catch (Exception e) {
		}
		
		try {
			JSONArray listArr = json.getJSONArray("citylist");
			int size = listArr.length();
			// An empty citylist keeps the old cities. A bad isFlash below skips only that city.
			if(size>0)typhoonEffectlist.clear();
			
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				String cityid = obj.optString("cityid");
				String cityName = obj.optString("cityName");
				double lon = obj.optDouble("lon");
				double lat = obj.optDouble("lat");
				
				try {
					TyphoonEffectCity city = new TyphoonEffectCity(cityid, cityName, lon, lat, Byte.valueOf(obj.optString("isFlash")), obj.optString("icon"));
					typhoonEffectlist.add(city);
				} catch (NumberFormatException e) {
				}
			}
		} catch (Exception e) {
		}
		
		//提取目前台风的坐标（从台风实况的路径列表中提取）
		TyphoonGoogleData curPath = null;
		// Taken after the track is parsed, as in setData, so every station list ends with the new
		// current point, shared by reference.
		if(!typhoonGooglelist.isEmpty())
			curPath = typhoonGooglelist.get(0);
		
		//提取北京台预测路径信息列表
		try {
			// As in setData, a missing key keeps the earlier entry, and a color that parseColor
			// rejects drops this whole station list.
			JSONArray listArr = json.getJSONArray("listBABJ");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			yubaotaiMap.put("listBABJ", pathList);//北京台
		} catch (Exception e) {
		}
		
		//提取广州台预测路径信息列表
		try {
			// Same steps, stored under listBCGZ.
			JSONArray listArr = json.getJSONArray("listBCGZ");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			yubaotaiMap.put("listBCGZ", pathList);//广州台
		} catch (Exception e) {
		}
		
		//提取日本台预测路径信息列表
		try {
			// Same steps, stored under listRZTD.
			JSONArray listArr = json.getJSONArray("listRZTD");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			yubaotaiMap.put("listRZTD", pathList);//日本台
		} catch (Exception e) {
		}
		
		//提取美国台预测路径信息列表
		try {
			// Same steps, stored under listPGTW.
			JSONArray listArr = json.getJSONArray("listPGTW");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			yubaotaiMap.put("listPGTW", pathList);//美国台
		} catch (Exception e) {
		}
		
		//提取香港台预测路径信息列表
		try {
			// Same steps, stored under listVHHH.
			JSONArray listArr = json.getJSONArray("listVHHH");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			yubaotaiMap.put("listVHHH", pathList);//香港台
		} catch (Exception e) {
		}
		
		//提取深圳台预测路径信息列表
		try {
			// Same steps, stored under listSZQX, the last of the six keys that getTaiName
			// recognises.
			JSONArray listArr = json.getJSONArray("listSZQX");
			int size = listArr.length();
			ArrayList<TyphoonGoogleData> pathList = new ArrayList<TyphoonGoogleData>();
			for(int i=0; i<size; i++){
				JSONObject obj = listArr.getJSONObject(i);
				TyphoonGoogleData path = new TyphoonGoogleData();
				path.stype = obj.optInt("stype");
				path.showdate = obj.optString("showdate");
				path.sdate = obj.optString("sdate");
				path.lon = obj.optDouble("lon");
				path.lat = obj.optDouble("lat");
				path.airp = obj.optString("airp");
				path.wind = obj.optString("wind");
				path.bigradii = obj.optString("bigradii");
				path.smallradii = obj.optString("smallradii");
				
				String lcolor = obj.optString("lcolor");//从服务器返回的6位色值
				if(!TextUtils.isEmpty(lcolor))
					path.lcolor = Color.parseColor("#" + lcolor);
				else
					path.lcolor = Color.GRAY;
				
				pathList.add(path);
			}
			//合并台风实况到预测列表中
			if(curPath != null)//加入台风实况路径的目前最新路径列表中
				pathList.add(curPath);
			yubaotaiMap.put("listSZQX", pathList);//深圳台
		} catch (Exception e) {
		}
		
		//设置标志
		dataRefreshed = true;
		
		// Logs with the same setData text as the other parser, so these log lines do not tell the
		// two entry points apart.
		LogUtil.d(this.getClass(), "TyphoonGooglePath setData --- " + datastr);
	}
	
}
