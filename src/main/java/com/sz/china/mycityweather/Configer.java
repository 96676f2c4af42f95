/*
 * Builds the app's server addresses from the bases in BaseConfiger plus two values fixed when the
 * class loads: debugType, read once through SharedPreferenceUtils.getApiType(), and isTest, chosen
 * from debug. These fields are static but not compile-time constants, so each derived address is
 * computed once, in textual order, during class initialization. Later changes to the stored API
 * type or to debug therefore never reach them. Some constants are relative paths that callers must
 * prefix with a host, some are full addresses, and those ending in a query key expect the caller
 * to append the value.
 */
package com.sz.china.mycityweather;

import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;

public class Configer extends BaseConfiger {

    /**
     * 1000 ms × 60 × 30 = 1,800,000 ms, which is 30 minutes.
     */
    public static final int AUTO_UPDATE_DATA_TIME = 1000* 60 * 30;//30分钟

    public static final String Map_Url_scenery = Map_Url ;

    public static boolean debug = false;// 调试模式
    /**
     * This is read once at class load. It must stay above every field that uses it, because static
     * initializers run top to bottom.
     */
    public static String debugType = SharedPreferenceUtils.getApiType();
    /**
     * Map_Url ends with a slash, and the lines below append segments such as "app/webPage/"
     * directly, so the stored API type must end with a slash for the path segments to stay
     * separate.
     */
    public static final String Map_Url_PHONE = Map_Url + debugType;
    public static final String Map_Url_WebPage = Map_Url_PHONE + "app/webPage/";

    /**
     * Url字符串
     */
    public static final String CONTENT_TYPE = debugType+"api/";

    /**
     * Number of records requested per page.
     */
    public static final int PageCount = 20;// 状况信息获取条数

    public static final String appStat_Url = CONTENT_TYPE +  "AppStat.do";// 应用状态
    public static final String foreBack_Url = CONTENT_TYPE + "ForeBack.do";
    public static final String province_Url =  CONTENT_TYPE + "ProvinceList.do";// 省份/地州列表
    public static final String radar_Url = CONTENT_TYPE + "Radar.do";// 雷达
    public static final String satellite_Url = CONTENT_TYPE +  "SatelliteCloud.do";// 云图
    public static final String weatherScene_Url = CONTENT_TYPE + "WeatherScene.do";// 天气预报实况
    public static final String nljq_Url =  CONTENT_TYPE + "LunarSection.do";// 农历节气
    public static final String rcrl_Url = CONTENT_TYPE + "SunUpDown.do";// 日出日落
    /**
     * Ends in "?data=", so the caller appends the data value. The same applies to the next two
     * pages.
     */
    public static final String sddw_Url = Map_Url_PHONE + "app/webPage/lightning.html?data=";// 雷电定位观测
    public static final String wrsk_Url =  CONTENT_TYPE + "PreDaySence.do";// 往日实况
    public static final String ddjy_Url =   Map_Url_PHONE + "app/webPage/pointRain.html?data=";// 定点降雨
    public static final String zffu_Url =   Map_Url_PHONE + "app/webPage/pointWind.html?data=";// 定点风力

    // 其余
    public static final String fqyb_Url =  CONTENT_TYPE + "GetAreaFore.do";// 分区预报
    public static final String version_Url =  CONTENT_TYPE + "GetVersionInfo.do";//版本更新
    public static final String pushAndroid_Url =  CONTENT_TYPE + "PushAndroid.do";//推送(安卓开发使用)
    public static final String desktopPlugIn_Url =  CONTENT_TYPE + "DesktopPlugInNew.do";//桌面小插件接口
    public static final String findCityList_Url =  CONTENT_TYPE + "FindCityList.do";//查找城市列表接口
    public static final String typhoonPath_Url =  CONTENT_TYPE + "TyphoonPath.do";//台风路径接口
    public static final String alreadyAddCityList_Url =  CONTENT_TYPE + "AlreadyAddCityList.do";//已经添加列表页面数据接口
    public static final String savePushInfo_Url =  CONTENT_TYPE + "SavePushInfo.do";//推送信息接口
    /**
     * These three use the .web suffix instead of .do but share the same relative prefix.
     */
    public static final String metroMetroInfo_Url =  CONTENT_TYPE + "MetroInfo.web";//地铁天气地铁信息接口
    public static final String metroWeather_Url =  CONTENT_TYPE + "MetroWeather.web";//地铁天气接口
    public static final String metroLineList_Url =  CONTENT_TYPE + "MetroLineList.web";//地铁路线接口
    public static final String hardwareParameters_Url = CONTENT_TYPE + "HardwareParameters.do";

    // 环境气象、气象预警、气象视听、关于我们、地铁天气等
    public static final String URL_HJQX =  Map_Url_PHONE +"api/Evn.web";//环境气象
    /**
     * Map_Url_PHONE + "api/" spells the same path as Map_Url + CONTENT_TYPE, so these entries are
     * absolute forms on the Map_Url host.
     */
    public static final String  URL_QXYJ_WEB =  Map_Url_PHONE +"api/RedirectWarningSignalWeb.web";// 预警信号
    public static final String  URL_QXST =  Map_Url_PHONE + "api/WeatherAudiovisual.web " ;// 气象视听
    public static final String URL_envAir = Map_Url_WebPage + "envAir.html";
    public static final String URL_TIDAL = Map_Url_WebPage +  "tidal.html";//海潮
    public static final String URL_ABOUT =  Map_Url_PHONE +"api/About.web";//关于我们
    public static final String URL_WEATHER_LIVE =  Map_Url_WebPage +"weatherLive.html";//实况
    public static final String URL_SATELLITE =  Map_Url_WebPage +"satellite.html";//卫星
/**
 * Absolute address: BaseUrl has no trailing slash, so "/" is inserted before the relative
 * CONTENT_TYPE path.
 */
public static final String URL_AVIATION_METEOROLOGICAL =   BaseUrl  +"/"+ CONTENT_TYPE + "Airport.do";// 深圳航空气象
    public static final String URL_SUBWAY_WEATHER =   BaseUrl  +"/"+ CONTENT_TYPE + "RedirectMetro.do";// 深圳地铁天气
    public static final String URL_AQIWEB =    Map_Url_PHONE +"api/AqiWeb.web";//AQI
    public static final String URL_QXTS =    Map_Url_WebPage +"newDyTx.html";//天气提示

    public static final String URL_TFLJ_HTML =  Map_Url_PHONE +"api/TyphoonPathNew.web";//台风路径
    public static final String URL_GZDT =   Map_Url_PHONE +"api/RedirectGzdt.web";//工作动态
    public static final String URL_TZGG =   Map_Url_PHONE +"api/RedirectTzgg.web";//通知公告
    public static final String URL_BSZN =   Map_Url_PHONE +"api/Redirectbszn.web";//办事指南
    public static final String URL_CJWT =   Map_Url_PHONE +"api/RedirectCjwt.web";//常见问题
    public static final String URL_HDJL =   Map_Url_PHONE +"api/RedirectYwzx.web";//互动交流
    public static final String URL_CJWT2 = Map_Url_WebPage + "HelpInfo.html ";
    public static final String URL_YSZC = BaseUrl + "/"+ CONTENT_TYPE + "RedirectPrivacyPolicyWeb.do";
    public static final String URL_SM =  Map_Url_WebPage + "affirm.html";

    public static final String URL_SM_SZ =  Map_Url_WebPage + "affirmSZ.html";

    // 固定地址的页面
    public static final String URL_BBGX = "http://data.weather.example/apiweb/NewVersion.html";
    public static final String URL_QXMT = "http://data.weather.example/apiweb/WeatherMedia.html";
    /**
     * A fixed address with the city id already in its query, unaffected by debugType.
     */
    public static final String URL_SHZS = "http://data.weather.example/apiweb/LiftTemperature.jsp?cityid=28060159493";
    public static final String URL_TIANQI = "http://expert.weather.example:8081/apiweb/expertuseImg.jsp?type=ec&num=500";

    /**
     * 帮助中心的相关URL********
     */
    public static final int[] helpImageRes = new int[]{R.mipmap.welcome};

    /**
     * Like the pages above, this follows debugType through Map_Url_WebPage.
     */
    public static final String URL_HelpVideo = Map_Url_WebPage + "HelpVideo.html";// 视频教程
    public static final String URL_RADAR_MAP = Map_Url_WebPage + "radarMap.html";// 帮助中心里面的 图例信息

    /**
     * Independent of debugType, so the H5 pages below stay the same whichever API type is stored.
     */
    public static final String WEB_PAGE_H5 = "http://data.weather.example/";

    /** 十五天预报 */
    public static final String URL_HR_15DAYS_REDIRECCT = BaseUrl + "/"+ CONTENT_TYPE + "Redirect15Days.do?cityid=";

    public static final String URL_H5_HOT_LIST = WEB_PAGE_H5 + "hot-list/";// 热区图界面

    public static final String URL_H5_ACT_THEME = WEB_PAGE_H5 + "activity-theme";// 新活动主题
    public static final String URL_H5_ACTIVITY_LIST = WEB_PAGE_H5 + "activity-list";// 新活动列表
    public static final String URL_H5_SET_HOT_INTRODUCE = WEB_PAGE_H5 + "hot-introduce";// 热区图里面的热烈温馨提示：“？”
    public static final String URL_H5_CHATTING_PAGE =WEB_PAGE_H5 + "chatting-page";// 闲话家常
    public static final String URL_H5_PERSONAL =WEB_PAGE_H5 + "personal-page";// 我的(报告)
    /**
     * Ends in "wid=", so callers append the id.
     */
    public static final  String URL_H5_SET_WEATHER_DETAIL = WEB_PAGE_H5 + "weather-detail?type=weather&wid=";

    /**
     * A relative storage path, not a URL.
     */
    public static final String WEBCACHE_APPIMAGE = "webcache/appimagesnew/";// APP保存位图的地址

    public static final String inAWordFollow = aword + "aword/inAWordH5/redirectOneword";

    /**
     * debug is false and not final, so this resolves to "phone/api/" once at class load. For
     * example, URL_USER_LOGIN becomes BaseUserUrl + "/phone/api/AppLoginAuthentication.do".
     * Setting debug later leaves every address built from isTest unchanged.
     */
    public static final String isTest = debug ? "test/api/" : "phone/api/";

    /**
     * 用户相关API
     */

    //用户登录
    public static final String URL_USER_LOGIN = BaseUserUrl + "/" + isTest + "AppLoginAuthentication.do";

    //取消注销
    public static final String URL_USER_CANCELLOGOUT = BaseUserUrl + "/" + isTest + "cancelLogout.do";

    //用户注销
    public static final String URL_USER_LOGOUT = BaseUserUrl + "/" + isTest + "logout.do";

    //个人信息
    public static final String URL_USER_INFO = BaseUserUrl + "/" + isTest + "PersonalData.do";

    //我的消息
    public static final String URL_AAP_MSG = BaseUserUrl + "/" + isTest + "AppMessageation.do";

    //我的报告-展示
    public static final String URL_MY_REPORT_SHOW = BaseUserUrl + "/" + isTest + "MyselfReportWeather.do";

    //个人-提交
    public static final String URL_USER_INFO_COMMIT = BaseUserUrl + "/" + isTest + "SubmitPersonalData.do";

    //上传我的图片
    public static final String URL_PUSH_IAMGE = BaseUserUrl + "/" + isTest + "UploadWeatherImage.do";

    // 最多城市数
    public static final int MAX_CITY_NUM = 8;

    // 地图 版本 审图号
    public static final String DEF_ANDROID_MAP_VER = "GS(2016)2089号";

    // 机器人
    public static final String URL_ROBOT_SHOW = BaseUrl + "/" + isTest + "DialogDisplayData.do";// 机器人 提问和回答数据接口

    /**
     * From here on, the isTest paths sit on BaseUrl over plain http instead of the https
     * BaseUserUrl used by the user endpoints above.
     */
    public static final String URL_ROBOT_SUBMIT = BaseUrl + "/" + isTest + "SubmitRobotDialog.do";// 机器人 提交提问 上传点赞和踩 接口
    // 图片点赞踩
    public static final String  URL_THUMBUP_IMAGE = BaseUrl + "/" + isTest + "ImageThumbUp.do";

    //我的报告-提交
    public static final String URL_MY_REPORT_COMMIT = BaseUrl + "/" + isTest + "SubmitReportedWeather.do";

    //用户-气象播报
    public static final String URL_GET_WEATHER_REPORT = BaseUrl + "/" + isTest + "GetWeatherReport.do";

    /**
     * Also built on BaseUrl with isTest rather than CONTENT_TYPE, so it does not follow the stored
     * API type.
     */
    public static final String Data_Url = BaseUrl+ "/" + isTest + "IndexV41.do";

    /**
     * 删除语音的地址
     */

    public static final String URL_DELETE_NOTABLE = BaseUrl + "/" + isTest + "deleteNotable.do";

}
