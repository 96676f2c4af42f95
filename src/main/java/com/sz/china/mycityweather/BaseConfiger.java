/*
 * Holds the shared base addresses, app name and share-text format strings from which subclasses
 * such as Configer build their endpoint addresses.
 */
package com.sz.china.mycityweather;

public class BaseConfiger {

    //上雷达地图
    public static final String Map_Url = "http://data.weather.example/";
    public static final String htmlUrl = "http://data.weather.example";

    /**
     * 深圳（深圳接口）
     */
    public static final String BaseSzUrl = "http://city.weather.example";
    /**
     * 都市圈（都市圈接口）
     */
    public static final String BaseDushiUrl = "http://data.weather.example";
    /**
     * 一些请求的基地址：（地图上雷达）
     */
    public static final String BaseUrl = "http://data.weather.example";
    /**
     * 用户相关接口的基地址（https）
     */
    public static final String BaseUserUrl = "https://data.weather.example";
    public static final String APP_PACKAGE_NAME = "com.sz.china.mycityweather";

    /**
     * Map_Url already ends with a slash, so appending the segment directly gives a single path.
     */
    public static final String awordImage = Map_Url + "tips";

    public static String appname = "我的都市天气";
    /**
     * A String.format pattern whose %s takes the shared text. appname is copied in at class load,
     * so reassigning appname later leaves both patterns unchanged.
     */
    public static String ph_from_app = "%s (来自@"+ appname + ")" ;
    public static String ph_sz_from_app = "深圳：%s (来自@"+ appname + ")" ;

    public static String type_img = "index_icon_icon_ico_two.png";

    public static String type = "2";// 网络返回类型

    public static final String aword = "http://data.weather.example/wnews/";
}
