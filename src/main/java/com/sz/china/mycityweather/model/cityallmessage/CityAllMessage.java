/*
 * Turns one city-weather JSON reply into a CityAllMessage holding current conditions, forecasts,
 * alarms, notices and one view-type-specific detail section. parserData, or parserDataAsyn through
 * ThreadHelper, creates a fresh instance and runs a fixed chain of static setters over the same
 * raw string. Each setter parses its own JSONObject and catches its own failures, so a missing or
 * malformed section leaves only that section at its defaults. setNowData has to run first because
 * it fills weatherConditionType, which then selects a single extra parser. Parsing also has
 * effects outside the object: setNowData may post a map-version event, store that version in
 * SharedPreferences and write the reply back into CityDB.
 */
package com.sz.china.mycityweather.model.cityallmessage;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.cache.TyphoonGooglePath;
import com.sz.china.mycityweather.model.entity.TimeValue;
import com.sz.china.mycityweather.model.events.EventMapVerChanged;
import com.sz.china.mycityweather.util.Dumper;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.PicUtil;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.NotifyListener;
import com.sz.china.mycityweather.util.threading.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and is written directly by the static setters below. Fields start empty
 * ("" strings, empty lists, zero ints), except the aword, exact-state and AQI strings, wnow and
 * compassBitmap, which stay null until setNowData assigns them.
 */
public class CityAllMessage extends Dumper {
	public String cityid = "";
	/**
	 * Holds the reply's cityName after setNowData has removed every "(定位)" marker from it.
	 */
	public String cityName = "";
	public String obtid = "";
	public String obtidyb = "";
	public String transmit = "";
	public String wg = "";
	public String rh = "";
	public String date = "";
	public String wwCN = "";
	public String r24h = "";
	public String aptmp = "";
	public String v = "";
	public String ww = "";
	public String t = "";
	public String t_en="";
	public String pa = "";
	public String currTime = "";
	public String stationName = "";
	public String wf = "";
	public String r01h = "";
	public String week = "";
	public String iconList_url = "";
	public String iconList_icon = "";
	/**
	 * Copied from iconPushsetting when that value is non-empty; an absent or empty value leaves
	 * "".
	 */
	public String iconPushsetting = "";

	public String solarTermsIcon = "";
	public String solarTermsName = "";
	public String solarTermsUrl = "";
	public String sceneWeatherIcon = "";
	public String sceneWeatherGridcode = "";
	public String sceneWeatherIcon1 = "";
	public String sceneWeatherName = "";
	public String sceneWeatherUrl = "";
	public String sceneWeatherScene = "";
	public String sceneWeatherContent = "";
	public String sceneWeatherShow = "";
	public String pushSchoolSetting = "";

	public String other_icon = "";
	public String other_name = "";
	public String other_url = "";

	public String weather_lunar = "";


	/**
	 * These four fields are shared by the view-type parsers: whichever of setWebview,
	 * setWeatherTemperature, setWeatherRain, setWeatherWind or setWeatherTyphoon runs fills some
	 * or all of them, each from its own sub-object and key names.
	 */
	public String weather_condition_icon = "";
	public String weather_conditionother_name = "";
	public String weather_conditionother_url = "";
	public String weather_conditionother_select_type = "";

	public String wnurl = "";
	public String wnname = "";
	public String hpImbtime = "";
	public String hpImetime = "";
	public String mIssele = "";

	public String bgcolor = "";
	public String isshowRobot = "";
	public String robotIcon4And = "";
	public String robotIcon4Ios = "";
	public ArrayList<HomeRobotTxtBean> homeRobotTextList = new ArrayList<HomeRobotTxtBean>();

	public String pointOutTime = "";
	public String pointOut = "";
	public String aword;
	public String awords;
	public String awordUrl;
	public String exactState;
	public  String unexactState;
	public String latestcont;
	public String exact;
	public String unexact;

	public String aqi;
	public String aqi_icon;
	public String aqic;
	public String aqi_en;

	public ArrayList<DayForeData> dayForeList = new ArrayList<DayForeData>();
	public int daycount = 0;
	public Bitmap compassBitmap;

	public ArrayList<String> soundlist = new ArrayList<String>();
	
	

	public ArrayList<AlarmSignalData> alarmlist = new ArrayList<AlarmSignalData>();

	public ArrayList<HomeNoticeBean> homeNoticeList= new ArrayList<HomeNoticeBean>();
	/**
	 * Receives the rows of whichever view-type parser runs; every one of those parsers clears it
	 * first.
	 */
	public ArrayList<WeatherConditionAll> weatherConditionAllList = new ArrayList<WeatherConditionAll>();
	public String popGuideTyphooFlag = "";
	/**
	 * optInt defaults mean an absent popGuide or icon key gives 0 in these ints.
	 */
	public int    popGuideTyphoo = 0;
	public String popGuideRainFlag = "";
	public int    popGuideRain = 0;
	public String guideUrl = "";
	public int    iconTyphoon = 0;
	public int    iconRain = 0;
	public int    iconWind=0;
	/**
	 * From cityType, defaulting to 2 when the key is absent; setNowData also copies it into the
	 * stored City.
	 */
	public int cityType;
	/**
	 * Read from the reply's viewtype key, 0 when absent; parserData switches on it, so 0, 1 and
	 * unlisted values add no detail section.
	 */
	public int weatherConditionType;
	public String wnow;

	/**
	 * Wraps parserData in an Executable for ThreadHelper.executeWithCallback, which passes the
	 * returned CityAllMessage to notifyListener; the database write, preference update and
	 * EventBus post inside setNowData run wherever ThreadHelper runs execute.
	 */
	public static void parserDataAsyn(final String returnData,
									  final boolean needExtra,NotifyListener<CityAllMessage> notifyListener) {
		ThreadHelper.executeWithCallback(new Executable<CityAllMessage>() {

			@Override
			public CityAllMessage execute() throws Exception {
				return parserData(returnData, needExtra);
			}
		}, notifyListener);
	}
	/**
	 * Needs a non-null string longer than one character; otherwise it returns a fresh, empty
	 * instance without parsing. Reply text that is not valid JSON makes every setter log and bail,
	 * and the empty instance is still returned.
	 */
	public static CityAllMessage parserData(String returnData , boolean needExtra) {
		CityAllMessage cityAllMessage = new CityAllMessage();
		if (returnData != null && returnData.length() > 1) {
			// setNowData must come before the switch because it fills weatherConditionType; with
			// needExtra false it also writes the reply back into CityDB.
			setNowData(returnData,needExtra,cityAllMessage);  //---实况
			setAlarmData(returnData,cityAllMessage);
			// setDaysListData clears hourForeList, so setHourListData has to run after it or the
			// hourly rows would be wiped.
			setDaysListData(returnData,cityAllMessage);                 //一周预报
			setSoundData(returnData,cityAllMessage);
			setcityData(returnData,needExtra,cityAllMessage);
			setHourListData(returnData,cityAllMessage);              //分时图
			setFocusData(returnData,cityAllMessage);
			setGuideData(returnData,cityAllMessage);
			setHalfCircle(returnData,cityAllMessage);               //半圆
			setWeatherSunny(returnData,cityAllMessage);
			setMarquee(returnData,cityAllMessage);
			setRobotData(returnData,cityAllMessage);             //全部机器人小活动
			//跳转type
			switch (cityAllMessage.weatherConditionType) {
				case 2:
					setWeatherWind(returnData,cityAllMessage);
					break;
				case 3:
					setWeatherTemperature(returnData,cityAllMessage);
					break;
				case 4:
					setWebview(returnData,cityAllMessage);
					break;
				case 5:
					setWebview(returnData,cityAllMessage);
					break;
				case 6:
					setWeatherRain(returnData,cityAllMessage);
					break;
				case 7:
					setWebview(returnData,cityAllMessage);
					break;
				case 8:
					setWeatherTyphoon(returnData,cityAllMessage);
					break;
				default:
					break;
			}
		}
		return cityAllMessage;
	}

	/**
	 * dialog and messageList are read with getJSONObject and getJSONArray. If either is missing, a
	 * JSONException is thrown after isshowRobot has been set, and the robot icons or text list
	 * stay unset. The list is appended to rather than cleared, which relies on parserData passing
	 * a fresh instance.
	 */
	private static void setRobotData(String returnData,CityAllMessage mInfo) {
		try {
			JSONObject mJsonObj = new JSONObject(returnData);
			mInfo.isshowRobot=mJsonObj.optString("isshowRobot");
			JSONObject dialogObj = mJsonObj.getJSONObject("dialog");
			mInfo.robotIcon4And=dialogObj.optString("robotIcon4And");
			mInfo.robotIcon4Ios=dialogObj.optString("robotIcon4Ios");
			JSONArray messageList=dialogObj.getJSONArray("messageList");
			for (int i = 0; i <messageList.length() ; i++) {
				JSONObject  jsonObject = (JSONObject)messageList.get(i);
				HomeRobotTxtBean homeRobotTxtBean=new HomeRobotTxtBean();
				homeRobotTxtBean.setTip(jsonObject.optString("tip"));
				mInfo.homeRobotTextList.add(homeRobotTxtBean);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears homeNoticeList first. When notable is absent it returns early, leaving the list empty
	 * and bgcolor untouched; a missing messageList still lets bgcolor be read.
	 */
	private static void setMarquee(String returnData,CityAllMessage mInfo) {
		mInfo.homeNoticeList.clear();
		try {
			JSONObject mJsonObj = new JSONObject(returnData);
			JSONObject notableObj = mJsonObj.optJSONObject("notable");
			if (notableObj == null) {
				return;
			}
			JSONArray messageList=notableObj.optJSONArray("messageList");
			if(messageList!=null) {
				for (int i = 0; i <messageList.length() ; i++) {
					JSONObject  jsonObject = (JSONObject)messageList.get(i);
					HomeNoticeBean homeNoticeBean=new HomeNoticeBean();
					homeNoticeBean.setWnurl(jsonObject.optString("wnurl"));        //--通知链接
					homeNoticeBean.setColor(jsonObject.optString("color"));          //---文字颜色
					homeNoticeBean.setWnname(jsonObject.optString("wnname"));        //---消息标题
					homeNoticeBean.setHpImbtime(jsonObject.optString("hpImbtime"));   //--开始时间
					homeNoticeBean.setHpImetime(jsonObject.optString("hpImetime"));         //---结束时间
					homeNoticeBean.setIssele(jsonObject.optString("issele"));
					homeNoticeBean.setWnid(jsonObject.optString("wnid"));               //---id
					mInfo.homeNoticeList.add(homeNoticeBean);
				}
			}
			mInfo.bgcolor=notableObj.optString("bgcolor");
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}
	
	
	/**
	 * Builds guideUrl by putting a fixed base address in front of a non-empty guideUrl value. An
	 * empty value keeps the field's previous content, which is "" on a fresh instance.
	 */
	private static void setGuideData(String returnData,CityAllMessage mInfo) {
		try {
			JSONObject mJsonObj = new JSONObject(returnData);
			String url  = mJsonObj.optString("guideUrl");
			if(!TextUtils.isEmpty(url))
				mInfo.guideUrl = "http://weather-app.example/"+url;

			mInfo.popGuideTyphooFlag  = mJsonObj.optString("popGuideTyphooFlag");
			mInfo.popGuideTyphoo = mJsonObj.optInt("popGuideTyphoo");
			mInfo.popGuideRainFlag = mJsonObj.optString("popGuideRainFlag");
			mInfo.popGuideRain = mJsonObj.optInt("popGuideRain");
			mInfo.iconTyphoon = mJsonObj.optInt("iconTyphoon");
			mInfo.iconRain = mJsonObj.optInt("iconRain");
			mInfo.iconWind=mJsonObj.optInt("iconWind");

		} catch (JSONException e) {
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}
	/**
	 * Clears focusList, then adds one FocusSummary per gjList entry and skips entries that
	 * FocusSummary.parse returns as null. An absent gjList ends in the catch with the list left
	 * empty.
	 */
	private static void setFocusData(String returnData,CityAllMessage mInfo) {
		mInfo.focusList.clear();
		try {
			JSONObject mJsonObj = new JSONObject(returnData);
			JSONArray mJsonArray = mJsonObj.optJSONArray("gjList");
			for(int i = 0;i<mJsonArray.length();i++) {
				FocusSummary focusSummary =  FocusSummary.parse(mJsonArray.getJSONObject(i));
				if(focusSummary!=null) {
					mInfo.focusList.add(focusSummary);
				}
			}
		} catch (Exception e) {
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}
	/**
	 * Fills the current-conditions fields and the small icon groups from top-level keys, mostly
	 * through optString with "" as the default. All steps share one try, so the first thrown
	 * exception skips every later step, including iconPushsetting and the CityDB write. One such
	 * exception comes from a missing iconList array.
	 */
	public static void setNowData(String cityData, boolean needExtra, CityAllMessage mInfo) {
		try {
			JSONObject mJsonObj = new JSONObject(cityData);
			mInfo.cityid = mJsonObj.optString("cityid","");
			mInfo.transmit = mJsonObj.optString("transmit","");
			//---分享地图版本号----///
			String androidMapVersion=mJsonObj.optString("androidMapVer");
			LogUtil.e(CityAllMessage.class, androidMapVersion);
			if(!TextUtils.isEmpty(androidMapVersion)&&!androidMapVersion.equals(SharedPreferenceUtils.getAndroidMapVersion())){
				EventBus.getDefault().post(new EventMapVerChanged(androidMapVersion));
				SharedPreferenceUtils.setAndroidMapVersion(androidMapVersion);
			}

			//--end----//
			String name = mJsonObj.optString("cityName","");
			// replace removes every occurrence, so "X(定位)" becomes "X".
			if(name.contains("(定位)"))
				name = name.replace("(定位)", "");
			mInfo.cityName = name;
			mInfo.obtid = mJsonObj.optString("obtid","");
			mInfo.obtidyb = mJsonObj.optString("obtidyb","");
			mInfo.stationName = mJsonObj.optString("stationName","");
			mInfo.issele = mJsonObj.optInt("issele",0);
			// wnow is read from the wnownew key, not from a key named wnow.
			mInfo.wnow = mJsonObj.optString("wnownew","");
			mInfo.wg = mJsonObj.optString("wg","");
			mInfo.rh = mJsonObj.optString("rh","");
			mInfo.date = mJsonObj.optString("date","");
			mInfo.wwCN = mJsonObj.optString("wwCN","");
			mInfo.r24h = mJsonObj.optString("r24h","");
			mInfo.aptmp = mJsonObj.optString("aptmp","");
			mInfo.r01h = mJsonObj.optString("r01h","");
			mInfo.v = mJsonObj.optString("v","");
			mInfo.ww = mJsonObj.optString("ww","");
			// ww is assigned just before this line, so the lookup key uses this reply's value; for
			// example, ww "3" gives the key "compass_3".
			mInfo.compassBitmap =  PicUtil.getRes("compass_"+mInfo.ww);
			mInfo.t = mJsonObj.optString("t","");
			mInfo.t_en=mJsonObj.optString("t_en","");
			mInfo.pa = mJsonObj.optString("pa","");
			mInfo.currTime = mJsonObj.optString("currTime","");
			mInfo.cityType = mJsonObj.optInt("cityType",2);
			mInfo.wf = mJsonObj.optString("wf","");
			mInfo.week = mJsonObj.optString("week","");
			mInfo.pointOut = mJsonObj.optString("pointOut","");
			mInfo.aword=mJsonObj.optString("aword","");
			mInfo.awords=mJsonObj.optString("awords","");
			mInfo.awordUrl=mJsonObj.optString("awordUrl","");

			mInfo.exactState=mJsonObj.optString("exactState","");
			mInfo.unexactState=mJsonObj.optString("unexactState","");
			mInfo.latestcont=mJsonObj.optString("latestcont","");
			mInfo.exact=mJsonObj.optString("exact","");
			mInfo.unexact=mJsonObj.optString("unexact","");
			mInfo.weatherConditionType = mJsonObj.optInt("viewtype");
			mInfo.pushSchoolSetting = mJsonObj.optString("pushSchoolSetting","");
			// The AQI fields are set only when aqi is a JSON object; otherwise they keep their
			// null defaults.
			JSONObject aqiIobj = mJsonObj.optJSONObject("aqi");
			if(aqiIobj!=null) {
				mInfo.aqi = aqiIobj.optString("aqi","");
				mInfo.aqi_icon = aqiIobj.optString("icon","");
				mInfo.aqic = aqiIobj.optString("aqic","");
				mInfo.aqi_en=aqiIobj.optString("aqi_en","");
			}
			// Each optional icon group (iconSolarTerms, sceneWeather, iconList1) is copied only
			// when present as an object; an absent group leaves its fields at "".
			JSONObject iconSolarTermsObj = mJsonObj.optJSONObject("iconSolarTerms");
			if(null != iconSolarTermsObj)
			{
				mInfo.solarTermsIcon = iconSolarTermsObj.optString("icon", "");
				mInfo.solarTermsName = iconSolarTermsObj.optString("name", "");
				mInfo.solarTermsUrl = iconSolarTermsObj.optString("url", "");
			}

			JSONObject sceneWeatherObj = mJsonObj.optJSONObject("sceneWeather");
			if(null != sceneWeatherObj)
			{
				mInfo.sceneWeatherIcon = sceneWeatherObj.optString("icon", "");
				mInfo.sceneWeatherGridcode = sceneWeatherObj.optString("gridcode", "");
				mInfo.sceneWeatherIcon1 = sceneWeatherObj.optString("icon1", "");
				mInfo.sceneWeatherName = sceneWeatherObj.optString("name", "");
				mInfo.sceneWeatherUrl = sceneWeatherObj.optString("url", "");
				mInfo.sceneWeatherScene = sceneWeatherObj.optString("scene", "");
				mInfo.sceneWeatherContent = sceneWeatherObj.optString("content", "");
				mInfo.sceneWeatherShow = sceneWeatherObj.optString("show", "");
			}
			
			JSONObject iconList1Obj = mJsonObj.optJSONObject("iconList1");
			if(null != iconList1Obj)
			{
				mInfo.other_icon = iconList1Obj.optString("icon", "");
				mInfo.other_name = iconList1Obj.optString("name", "");
				mInfo.other_url = iconList1Obj.optString("url", "");
			}
		//农历
			StringBuffer lunar_buff= new StringBuffer();
			if(mJsonObj.has("lunar")) {
				JSONObject lunarObj=mJsonObj.optJSONObject("lunar");
				lunar_buff.append(lunarObj.optString("info1", "")+" ");
				lunar_buff.append(lunarObj.optString("info2", "")+" ");
				lunar_buff.append(lunarObj.optString("info3", ""));
				lunar_buff.append(lunarObj.optString("info4", ""));
				lunar_buff.append(lunarObj.optString("info5", ""));
			}
			mInfo.weather_lunar=lunar_buff.toString();

			
			// iconList is read with getJSONArray, so it is required here. Only entries named 停课
			// are used, and if several match, the icon and newurl of the last one win.
			JSONArray soundArr = mJsonObj.getJSONArray("iconList");
			int nSoundCount = soundArr.length();
			for (int j = 0; j < nSoundCount; j++) {
				JSONObject soundItemObj = soundArr.getJSONObject(j);
				String text = soundItemObj.optString("name", "");
				if(text.equals("停课"))
				{
					mInfo.iconList_icon = soundItemObj.optString("icon","");
					mInfo.iconList_url = soundItemObj.optString("newurl","");//首页停课点击后进入停课专题
				}
			}
	    	String pushSetting = mJsonObj.optString("iconPushsetting", "");
	    	if(!TextUtils.isEmpty(pushSetting))
	    	{
	    		mInfo.iconPushsetting = pushSetting;
	    	}else{
	    		mInfo.iconPushsetting = "";
	    	}
			// The reply is written back only when cityid is known and needExtra is false. The
			// stored row gets the name, cityType and the whole raw JSON; a cityid with no stored
			// City changes nothing.
			if(!TextUtils.isEmpty(mInfo.cityid)&&!needExtra){
				City city=CityDB.getInstance().getCity(mInfo.cityid);
				if(city!=null){
					city.cityName=mInfo.cityName;
					city.cityType=mInfo.cityType;
					city.cityData=cityData;
					CityDB.getInstance().updateCity(city);
				}
			}
		} catch (Exception e) {
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}
	public static void setcityData(String cityData2, boolean needExtra , CityAllMessage mInfo) {
		try {
			JSONObject mJsonObj = new JSONObject(cityData2);
			mJsonObj.getJSONArray("cityidList");
		} catch (Exception e) {
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}
	
	
	/**
	 * Clears hourForeList and adds one HourForeData per entry, with every field defaulting to "";
	 * an absent array leaves the list empty. The constructor receives the values in a different
	 * order from the reads (rain, hour, hour_en, wtype, t, maxt, mint, then wind and description),
	 * so any change must keep that argument order.
	 */
	public static void setHourListData(String cityData, CityAllMessage mInfo) {
		mInfo.hourForeList.clear();
		try {
			JSONObject mJsonObj = new JSONObject(cityData);
			JSONArray mJsonArray = mJsonObj.getJSONArray("hourForeList");
			int nHourForeListCount = mJsonArray.length();
			if (nHourForeListCount > 0) {
				for (int i = 0; i < nHourForeListCount; i++) {
					String t = mJsonArray.getJSONObject(i).optString("t","");
					String hour = mJsonArray.getJSONObject(i).optString("hour","");
					String  hour_en= mJsonArray.getJSONObject(i).optString("hour_en","");
					String wtype = mJsonArray.getJSONObject(i).optString("wtype","");
					String rain = mJsonArray.getJSONObject(i).optString("rain","");
					String mint = mJsonArray.getJSONObject(i).optString("mint","");
					String maxt = mJsonArray.getJSONObject(i).optString("maxt", "");
					String wd=mJsonArray.getJSONObject(i).optString("wd", "");
					String wd_en=mJsonArray.getJSONObject(i).optString("wd_en", "");
					String wf=mJsonArray.getJSONObject(i).optString("wf","");
					String wf_en=mJsonArray.getJSONObject(i).optString("wf_en","");
					String desc_en=mJsonArray.getJSONObject(i).optString("desc_en","");
					mInfo.hourForeList.add(new HourForeData(rain,hour,hour_en, wtype, t,maxt,mint,wd,wd_en,wf,wf_en,desc_en));
				}
			}
		} catch (Exception e) {
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}
	
	
	/**
	 * Keeps only entries whose file is non-empty, in array order; files "a", "", "b" give [a, b].
	 * The list is logged after parsing and stays empty if soundList is absent.
	 */
	public static void setSoundData(String cityData, CityAllMessage mInfo) {
		mInfo.soundlist.clear();
		try {
			JSONObject mJsonObj = new JSONObject(cityData);
			JSONArray mJsonArray = mJsonObj.getJSONArray("soundList");
			int nSoundCount = mJsonArray.length();
			for (int i = 0; i < nSoundCount; i++) {
				String text = mJsonArray.getJSONObject(i).optString("file", "");
				if (!text.equals("")) {
					mInfo.soundlist.add(text);
				}
			}
			LogUtil.d(CityAllMessage.class,"播放列表--首页"+mInfo.soundlist.toString());
		} catch (Exception e) {
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}
	
	/**
	 * Each alarm receives its array position as a string for the last argument, so the third alarm
	 * gets "2". A missing alarmList leaves alarmlist cleared and empty.
	 */
	public static void setAlarmData(String cityData, CityAllMessage mInfo){
		mInfo.alarmlist.clear();
		try{
			JSONObject mJsonObg = new JSONObject(cityData);
			JSONArray mJsonArray = mJsonObg.getJSONArray("alarmList");
			int nAlarmCount = mJsonArray.length();
			for(int i=0;i<nAlarmCount;i++)
			{
				JSONObject mJsonObjt = mJsonArray.getJSONObject(i);
				AlarmSignalData alarmData = new AlarmSignalData(
						mJsonObjt.optString("name", ""),
						mJsonObjt.optString("icon",""),
						mJsonObjt.optString("newurl",""),i+"");
				mInfo.alarmlist.add(alarmData);
			}
		}catch(Exception e){
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}
	/**
	 * Appends one DayForeData per dayList entry to dayForeList. The twelve values are passed by
	 * position, desc first and wf_en last, and must line up with the constructor's parameters.
	 */
	public static void setDaysListData(String cityData, CityAllMessage mInfo) {
		mInfo.hourForeList.clear();
		try {
			JSONObject mJsonObj = new JSONObject(cityData);
			JSONArray mJsonArray = mJsonObj.getJSONArray("dayList");
			int nDayForeListCount = mJsonArray.length();
			if (nDayForeListCount > 0) {
				for (int i = 0; i < nDayForeListCount; i++) {
					DayForeData data;
				
					mInfo.dayForeList.add(data=new DayForeData(
							mJsonArray.getJSONObject(i).optString("desc", ""),
							mJsonArray.getJSONObject(i).optString("desc_en", ""),
							mJsonArray.getJSONObject(i).optString("minT", ""),
							mJsonArray.getJSONObject(i).optString("wtype",""),
							mJsonArray.getJSONObject(i).optString("date",""), 
							mJsonArray.getJSONObject(i).optString("maxT", ""),
							mJsonArray.getJSONObject(i).optString("week", ""),
							mJsonArray.getJSONObject(i).optString("week_en", ""), 
							mJsonArray.getJSONObject(i).optString("wd", ""),
							mJsonArray.getJSONObject(i).optString("wd_en", ""),
							mJsonArray.getJSONObject(i).optString("wf", ""),
							mJsonArray.getJSONObject(i).optString("wf_en", "")								
							
					));
				}
			}
		} catch (Exception e) {
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}

	/**
	 * Builds halfCircleList only when halfCircle is present. Each element takes its own t, hour,
	 * wtype, rain and num, plus copies of size, sunup, sundown, downicon and upicon taken from the
	 * parent object.
	 */
	public static void setHalfCircle(String cityData, CityAllMessage mInfo) {
		mInfo.halfCircleList.clear();
		try {
			JSONObject mJsonObj = new JSONObject(cityData);
			if(mJsonObj.has("halfCircle")){
				JSONObject halfCircleObj=mJsonObj.getJSONObject("halfCircle");
				JSONArray mJsonArray = halfCircleObj.getJSONArray("halfCircleList");
				int nHourForeListCount = mJsonArray.length();
				if (nHourForeListCount > 0) {
					for (int i = 0; i < nHourForeListCount; i++) {
						HalfCircle data = new HalfCircle();
						data.setT(mJsonArray.getJSONObject(i).optString("t", ""));
						data.setHour(mJsonArray.getJSONObject(i).optString("hour", ""));
						data.setWtype(mJsonArray.getJSONObject(i).optString("wtype", ""));
						data.setRain(mJsonArray.getJSONObject(i).optString("rain", ""));
						// An absent num (optInt gives 0) or an explicit 0 becomes 1, so no element
						// carries num 0.
						int pic = mJsonArray.getJSONObject(i).optInt("num");
						if(pic == 0)
							pic = 1;
						data.setNum(pic);
						//-------公共
						data.setSize(halfCircleObj.optInt("size"));
						data.setSunup(halfCircleObj.optString("sunup"));
						data.setSundown(halfCircleObj.optString("sundown"));
						data.setDownicon(halfCircleObj.optString("downicon"));
						data.setUpicon(halfCircleObj.optString("upicon"));
					
						mInfo.halfCircleList.add(data);

					}
				}
			}

		} catch (Exception e) {
			LogUtil.d(CityAllMessage.class,e.toString());
		}

	}

	/**
	 * Adds up to six Jkzs entries in a fixed order, each tagged with its key and a liveNum. co and
	 * chuanyi are alternatives, so chuanyi is read only when co is absent. For example, a jkzs
	 * object with chuanyi, ziwaixian and gaowen yields three entries with liveNum 1, 5 and 8.
	 */
	public static void setWeatherSunny(String cityData, CityAllMessage mInfo){
		mInfo.jkzsList.clear();
		try{
			JSONObject mJsonObjt = new JSONObject(cityData);
			if(mJsonObjt.has("jkzs")){
				JSONObject jkzsObjt = mJsonObjt.getJSONObject("jkzs");

				if(jkzsObjt.has("co")) {
					JSONObject coObjt = jkzsObjt.getJSONObject("co");
					Jkzs jkzs = new Jkzs("co");
					jkzs.setJkzs_title(coObjt.optString("title", ""));
					jkzs.setJkzs_level(coObjt.optString("level", ""));
					jkzs.setJkzs_level_desc(coObjt.optString("level_desc", ""));
					jkzs.setLiveNum(1);
					mInfo.jkzsList.add(jkzs);
				}else if(jkzsObjt.has("chuanyi")) {
					JSONObject chuanyiObjt = jkzsObjt.getJSONObject("chuanyi");
					Jkzs jkzs = new Jkzs("chuanyi");
					jkzs.setJkzs_title(chuanyiObjt.optString("title", ""));
					jkzs.setJkzs_level(chuanyiObjt.optString("level", ""));
					jkzs.setJkzs_level_desc(chuanyiObjt.optString("level_desc", ""));
					jkzs.setLiveNum(1);
					mInfo.jkzsList.add(jkzs);
				}
				if(jkzsObjt.has("chenlian")){
					JSONObject chenlianObjt = jkzsObjt.getJSONObject("chenlian");
					Jkzs jkzs = new Jkzs("chenlian");
					jkzs.setJkzs_title(chenlianObjt.optString("title", ""));
					jkzs.setJkzs_level(chenlianObjt.optString("level", ""));
					jkzs.setJkzs_level_desc(chenlianObjt.optString("level_desc", ""));
					jkzs.setLiveNum(2);
					mInfo.jkzsList.add(jkzs);
				}

				if(jkzsObjt.has("ziwaixian")){
					JSONObject ziwaixianObjt = jkzsObjt.getJSONObject("ziwaixian");
					Jkzs jkzs = new Jkzs("ziwaixian");
					jkzs.setJkzs_title(ziwaixianObjt.optString("title", ""));
					jkzs.setJkzs_level(ziwaixianObjt.optString("level", ""));
					jkzs.setJkzs_level_desc(ziwaixianObjt.optString("level_desc", ""));
					jkzs.setLiveNum(5);
					mInfo.jkzsList.add(jkzs);
				}

				if(jkzsObjt.has("meibian")){
					JSONObject meibianObjt = jkzsObjt.getJSONObject("meibian");
					Jkzs jkzs = new Jkzs("meibian");
					jkzs.setJkzs_title(meibianObjt.optString("title", ""));
					jkzs.setJkzs_level(meibianObjt.optString("level", ""));
					jkzs.setJkzs_level_desc(meibianObjt.optString("level_desc", ""));
					jkzs.setLiveNum(6);
					mInfo.jkzsList.add(jkzs);
				}

				if(jkzsObjt.has("shushidu")){
					JSONObject shushiduObjt = jkzsObjt.getJSONObject("shushidu");
					Jkzs jkzs = new Jkzs("shushidu");
					jkzs.setJkzs_title(shushiduObjt.optString("title", ""));
					jkzs.setJkzs_level(shushiduObjt.optString("level", ""));
					jkzs.setJkzs_level_desc(shushiduObjt.optString("level_desc", ""));
					jkzs.setLiveNum(7);
					mInfo.jkzsList.add(jkzs);
				}

				if(jkzsObjt.has("gaowen")) {
					JSONObject gaowenObjt = jkzsObjt.getJSONObject("gaowen");
					Jkzs jkzs = new Jkzs("gaowen");
					jkzs.setJkzs_title(gaowenObjt.optString("title", ""));
					jkzs.setJkzs_level(gaowenObjt.optString("level", ""));
					jkzs.setJkzs_level_desc(gaowenObjt.optString("level_desc", ""));
					jkzs.setLiveNum(8);
					mInfo.jkzsList.add(jkzs);
				}
			}
		}catch (Exception e){
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}

	/**
	 * Serves view types 4, 5 and 7 by choosing liveVisi, liveHumn or liveLightning. These objects
	 * share the icon, title and select keys, but each has its own URL key (visiurl, humnurl,
	 * lightningurl). No rows are added, so weatherConditionAllList ends empty.
	 */
	public static void setWebview(String cityData, CityAllMessage mInfo){
		mInfo.weatherConditionAllList.clear();
		try{
			JSONObject mJsonObjt = new JSONObject(cityData);
			switch (mInfo.weatherConditionType){
				case 4:
					if (mJsonObjt.has("liveVisi")) {
						JSONObject visiObjt = mJsonObjt.getJSONObject("liveVisi");
						mInfo.weather_condition_icon = visiObjt.optString("icon");
						mInfo.weather_conditionother_name = visiObjt.optString("title");
						mInfo.weather_conditionother_url = visiObjt.optString("visiurl");
						mInfo.weather_conditionother_select_type = visiObjt.optString("select");
					}
					break;
				case 5:
					if (mJsonObjt.has("liveHumn")) {
						JSONObject humnObjt = mJsonObjt.getJSONObject("liveHumn");
						mInfo.weather_condition_icon = humnObjt.optString("icon");
						mInfo.weather_conditionother_name = humnObjt.optString("title");
						mInfo.weather_conditionother_url = humnObjt.optString("humnurl");
						mInfo.weather_conditionother_select_type = humnObjt.optString("select");
					}
					break;
				case 7:
					if (mJsonObjt.has("liveLightning")) {
						JSONObject lightningObjt = mJsonObjt.getJSONObject("liveLightning");
						mInfo.weather_condition_icon = lightningObjt.optString("icon");
						mInfo.weather_conditionother_name = lightningObjt.optString("title");
						mInfo.weather_conditionother_url = lightningObjt.optString("lightningurl");
						mInfo.weather_conditionother_select_type = lightningObjt.optString("select");
					}
					break;
				default:
					break;
			}

		}catch (Exception e){
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}

	/**
	 * The liveTemp object fills the shared header fields. Each predaytemp.tempHour entry becomes a
	 * row with its own time, timeb and value, plus the parent's icon and title repeated on every
	 * row.
	 */
	public static void setWeatherTemperature(String cityData, CityAllMessage mInfo){
		mInfo.weatherConditionAllList.clear();
		try{
			JSONObject mJsonObjt = new JSONObject(cityData);

			if (mJsonObjt.has("liveTemp")) {
				JSONObject tempObjt = mJsonObjt.getJSONObject("liveTemp");
				mInfo.weather_condition_icon = tempObjt.optString("icon");
				mInfo.weather_conditionother_name = tempObjt.optString("title");
				mInfo.weather_conditionother_url = tempObjt.optString("tempurl");
				mInfo.weather_conditionother_select_type = tempObjt.optString("select");
			}

			if (mJsonObjt.has("predaytemp")) {
				JSONObject predaytempObjt = mJsonObjt.getJSONObject("predaytemp");
				JSONArray mJsonArray = predaytempObjt.getJSONArray("tempHour");
				int nhourForeList = mJsonArray.length();
				if (nhourForeList > 0) {
					for (int i = 0; i < nhourForeList; i++) {
						WeatherConditionAll data = new WeatherConditionAll();
						data.setSunny_time(mJsonArray.getJSONObject(i).optString("time", ""));
						data.setSunny_timeb(mJsonArray.getJSONObject(i).optString("timeb", ""));
						data.setSunny_value(mJsonArray.getJSONObject(i).optString("value", ""));
						data.setSunny_icon(predaytempObjt.optString("icon"));
						data.setSunny_title(predaytempObjt.optString("title"));
						mInfo.weatherConditionAllList.add(data);
					}
				}
			}
		}catch (Exception e){
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}

	/**
	 * Clears both rainHour and the rows, then adds up to two rows in order: the message row
	 * (title, icon, content), then the pointrain row (title, icon). The pointrain datalist goes
	 * into rainHour as time and value pairs, and optDouble yields NaN for a missing value. A
	 * pointrain without datalist throws after its row is added and skips radar; failures here only
	 * print a stack trace.
	 */
	public static void setWeatherRain(String cityData, CityAllMessage mInfo){
		mInfo.rainHour.clear();
		mInfo.weatherConditionAllList.clear();
		try {
			JSONObject mJsonObjt = new JSONObject(cityData);
			if (mJsonObjt.has("message")) {
				JSONObject messageObjt = mJsonObjt.getJSONObject("message");
				WeatherConditionAll data = new WeatherConditionAll();
				data.setRain_title(messageObjt.optString("title"));
				data.setRain_icon(messageObjt.optString("icon"));
				data.setRain_content(messageObjt.optString("content"));
				mInfo.weatherConditionAllList.add(data);
			}
			if(mJsonObjt.has("pointrain")){
				JSONObject pointrainObjt = mJsonObjt.getJSONObject("pointrain");
				WeatherConditionAll data = new WeatherConditionAll();
				data.setRain_title(pointrainObjt.optString("title"));
				data.setRain_icon(pointrainObjt.optString("icon"));
				mInfo.weatherConditionAllList.add(data);
				JSONArray dateJsonArray= pointrainObjt.getJSONArray("datalist");
				for(int i=0;i<dateJsonArray.length();i++){
					JSONObject mjsonObject=dateJsonArray.getJSONObject(i);
					TimeValue rainData=new TimeValue();
					rainData.time=mjsonObject.optString("time");
					rainData.value=mjsonObject.optDouble("value");
					mInfo.rainHour.add(rainData);
				}
			}
			if(mJsonObjt.has("radar")){
				JSONObject radarObjt = mJsonObjt.getJSONObject("radar");
				mInfo.weather_condition_icon = radarObjt.optString("icon");
				mInfo.weather_conditionother_name = radarObjt.optString("title");
				mInfo.weather_conditionother_url = radarObjt.optString("radarurl");
				mInfo.weather_conditionother_select_type = radarObjt.optString("select");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * message fills the icon, the name and a select type taken from conn; no URL is set. Each
	 * hflist row gets its shour, an int grade (0 when missing), the parent icon and a title made
	 * of the parent title, a space and the parent grade. For example, title "Wind" and grade "6"
	 * give "Wind 6".
	 */
	public static void setWeatherWind(String cityData, CityAllMessage mInfo){
		mInfo.weatherConditionAllList.clear();
		try{
			JSONObject mJsonObjt = new JSONObject(cityData);
			if (mJsonObjt.has("message")) {
				JSONObject messageObjt = mJsonObjt.getJSONObject("message");
				mInfo.weather_condition_icon = messageObjt.optString("icon");
				mInfo.weather_conditionother_name = messageObjt.optString("title");
				mInfo.weather_conditionother_select_type = messageObjt.optString("conn");
			}

			if(mJsonObjt.has("hourForeWindGrade")){
				JSONObject hourForeWindGradeObjt = mJsonObjt.getJSONObject("hourForeWindGrade");
				JSONArray mJsonArray = hourForeWindGradeObjt.getJSONArray("hflist");
				int nhourForeList = mJsonArray.length();
				if (nhourForeList > 0) {
					String icon = hourForeWindGradeObjt.optString("icon");
					String title = hourForeWindGradeObjt.optString("title");
					String grade = hourForeWindGradeObjt.optString("grade");
					for (int i = 0; i < nhourForeList; i++) {
						WeatherConditionAll data = new WeatherConditionAll();
						data.setWind_shour(mJsonArray.getJSONObject(i).optString("shour", ""));
						data.setWind_grade(mJsonArray.getJSONObject(i).optInt("grade"));
						data.setIcon(icon);
						data.setTitle(title+" "+grade);
						mInfo.weatherConditionAllList.add(data);
					}
				}
			}
		}catch (Exception e){
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}

	/**
	 * Parses like setWeatherWind, but first passes the whole raw reply to
	 * TyphoonGooglePath.instance.setDataIndex. That step comes after the JSONObject is built, so a
	 * reply that is not valid JSON never reaches it.
	 */
	public static void setWeatherTyphoon(String cityData, CityAllMessage mInfo){
		mInfo.weatherConditionAllList.clear();
		try{
			JSONObject mJsonObjt = new JSONObject(cityData);
			if(!TextUtils.isEmpty(cityData)){
				TyphoonGooglePath.instance.setDataIndex(cityData);
			}

			if (mJsonObjt.has("message")) {
				JSONObject messageObjt = mJsonObjt.getJSONObject("message");
				mInfo.weather_condition_icon = messageObjt.optString("icon");
				mInfo.weather_conditionother_name = messageObjt.optString("title");
				mInfo.weather_conditionother_select_type = messageObjt.optString("conn");
			}

			if(mJsonObjt.has("hourForeWindGrade")){
				JSONObject hourForeWindGradeObjt = mJsonObjt.getJSONObject("hourForeWindGrade");
				JSONArray mJsonArray = hourForeWindGradeObjt.getJSONArray("hflist");
				int nhourForeList = mJsonArray.length();
				if (nhourForeList > 0) {
					String icon = hourForeWindGradeObjt.optString("icon");
					String title = hourForeWindGradeObjt.optString("title");
					String grade = hourForeWindGradeObjt.optString("grade");
					for (int i = 0; i < nhourForeList; i++) {
						WeatherConditionAll data = new WeatherConditionAll();
						data.setWind_shour(mJsonArray.getJSONObject(i).optString("shour", ""));
						data.setWind_grade(mJsonArray.getJSONObject(i).optInt("grade"));
						data.setIcon(icon);
						data.setTitle(title+" "+grade);
						mInfo.weatherConditionAllList.add(data);
					}
				}
			}
		}catch (Exception e){
			LogUtil.d(CityAllMessage.class,e.toString());
		}
	}

	
	

	/***
	 * 清空相关的信息
	 */
	public void cleardisplay() {
		// Resets only the current-conditions strings listed here, issele, dayForeList, daycount,
		// the pointOut fields, transmit and alarmlist. The hourly, focus, half-circle, index, rain
		// and notice lists and the AQI and icon fields keep their values.
		cityid = "";
		cityName = "";
		obtid = "";
		issele = 0;
		wnow = "";
		wg = "";
		rh = "";
		date = "";
		wwCN = "";
		r24h = "";
		r01h = "";
		v = "";
		ww = "";
		t = "";
		pa = "";
		currTime = "";
		stationName = "";
		wf = "";
		week = "";

		dayForeList.clear();
		daycount = 0;

		pointOutTime = "";
		pointOut = "";
		transmit = "";
		alarmlist.clear();

	}
	/**
	 * These lists are declared here but filled by the setters above, and each setter clears its
	 * own list before parsing.
	 */
	public List<FocusSummary> focusList = new ArrayList<FocusSummary>();
	public List<HourForeData> hourForeList = new ArrayList<HourForeData>();
	public List<HalfCircle> halfCircleList = new ArrayList<HalfCircle>();
	public List<Jkzs> jkzsList = new ArrayList<Jkzs>();
	/**
	 * As a CopyOnWriteArrayList, rainHour can be iterated while it is being changed without a
	 * ConcurrentModificationException; each change copies the backing array.
	 */
	public CopyOnWriteArrayList<TimeValue> rainHour=new CopyOnWriteArrayList<TimeValue>();
	public DayForeData todayWeather;
	public String todayMaxTemp;
	public String todayMinTemp;

	/**
	 * Set from the int issele key with 0 as the default, and reset to 0 by cleardisplay.
	 */
	public int issele=0;
	
	/**
	 * Performs exactly the partial reset of cleardisplay, nothing more.
	 */
	public void clear() {
		cleardisplay();
	}


}
