package com.sz.china.mycityweather.netdata.requests;

/**
 * Endpoint paths, relative to the host the request builder puts in front of them
 * (UrlGenerator.generateUrl2: http://api.example/, NetRequestUtil.requestNew:
 * http://api.weather.example/). They follow the phone/api/&lt;Name&gt;.do form of Configer's paths.
 * The names double as Volley request tags.
 */
public class RequestMothods {
	public static final String getPicsList = "phone/api/GetPicsList.do";// 晒图列表
	public static final String getWeiboDetail = "phone/api/GetWeiboDetail.do";// 晒图详情与评论
	public static final String getSceneryWeather = "phone/api/GetSceneryWeather.do";// 经纬度+天气
	public static final String getUploadWeather = "phone/api/UploadWeather.do";// 上传晒图
	public static final String getSendComment = "phone/api/SendComment.do";// 发送评论
	public static final String getSendZan = "phone/api/SendZan.do";// 点赞
	public static final String getSendScenery = "phone/api/SendScenery.do";// 发送晒图
	/**
	 * 台风影响到达城市; the phone/api form of NetRequestMethod.szqxAndroid1GetTyphoonCityFore.
	 */
	public static final String URL_TyphoonCityFore = "phone/api/TyphoonCityFore.do";
}
