/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface that the RetrofitClient
 * singletons turn into working proxies with retrofit.create. Each method returns an RxJava
 * Observable, so no request is sent until something subscribes, such as a DialogObserver or
 * NoDialogObserver subclass. Most calls send form-encoded fields, and the last three send a JSON
 * RequestBody the caller builds. Paths are relative, so one method reaches a different URL
 * depending on which client's base URL created the proxy; for example, client/frame under the
 * wnews base becomes .../wnews/client/frame.
 */
package com.sz.china.mycityweather.util.netdata;

import com.sz.china.mycityweather.model.bean.MyReportHomeBean;
import com.sz.china.mycityweather.util.bean.Awords;
import com.sz.china.mycityweather.util.bean.FrameBean;
import com.sz.china.mycityweather.util.bean.GpscityBean;
import com.sz.china.mycityweather.util.bean.HotBean;
import com.sz.china.mycityweather.util.bean.InformBean;
import com.sz.china.mycityweather.util.bean.NotInterested;
import com.sz.china.mycityweather.util.bean.ProductsBean;
import com.sz.china.mycityweather.util.bean.QuasiBean;
import com.sz.china.mycityweather.util.bean.RobotPromptBean;
import com.sz.china.mycityweather.util.bean.SecurityToken;
import com.sz.china.mycityweather.util.bean.UserInfo;
import com.sz.china.mycityweather.util.bean.VersionBean;
import com.sz.china.mycityweather.util.bean.hotTopicMoreBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface BaseApiService {
    /**
     * Sends device and app details as form fields. Retrofit URL-encodes each value and leaves out
     * any field whose argument is null.
     */
    @FormUrlEncoded
    @POST("client/frame")
    Observable<FrameBean> framedo(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("appType") String appType,
            @Field("appVersion") String appVersion,
            @Field("uname") String uname,
            @Field("brand") String brand,
            @Field("model") String model,
            @Field("os") String os,
            @Field("osVersion") String osVersion,
            @Field("oslang") String oslang,
            @Field("ssize") String ssize,
            @Field("isp") String isp,
            @Field("net") String net
    );

    /**
     * The coordinates go as strings, so the caller decides how the numbers are formatted.
     */
    @FormUrlEncoded
    @POST("client/gpscity")
    Observable<GpscityBean> gpscity(
            @Field("uid") String uid,
            @Field("lon") String lon,
            @Field("lat") String lat,
            @Field("province") String province,
            @Field("city") String city,
            @Field("area") String area,
            @Field("address") String address
    );

    /**
     * Single-field calls like this carry one packed data value. HttpLogInterceptor signs the text
     * after the first '=' of the body, which here is exactly this value, and it URL-decodes that
     * text first.
     */
    @FormUrlEncoded
    @POST("phone/api/IndexV41.do")
    Observable<HotBean> IndexV41(
            @Field("data") String data
    );

    @FormUrlEncoded
    @POST("phone/api/hotTopicMore.do")
    Observable<hotTopicMoreBean> hotTopicMore(
            @Field("wnid") String wnid,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("phone/api/DialogDisplayData.do")
    Observable<RobotPromptBean> DialogDisplayData(
            @Field("data") String data
    );

    /**
     * Takes the same form and returns the same result type as DialogDisplayData, but under the
     * appweb path.
     */
    @FormUrlEncoded
    @POST("appweb/api/DialogDisplayData.do")
    Observable<RobotPromptBean> DialogDisplayDataweb(
            @Field("data") String data
    );


    /**
     * Against a base URL this resolves to .../weather-upms/user/app/loginV2, while loginGet below
     * uses user/app/loginV2 without that prefix.
     */
    @FormUrlEncoded
    @POST("weather-upms/user/app/loginV2")
    Observable<UserInfo> login(@Field("deviceid") String deviceid, @Field("loginType") String loginType,
                               @Field("name") String name, @Field("openid") String openid,
                               @Field("figureurl") String figureurl, @Field("oid") String oid,
                               @Field("id") String id, @Field("token") String token);

    /**
     * The arguments go into the URL as query parameters, so this request carries no form body.
     */
    @GET("user/app/loginV2")
    Observable<UserInfo> loginGet(@Query("deviceid") String deviceid, @Query("loginType") String loginType,
                                  @Query("name") String name, @Query("openid") String openid,
                                  @Query("figureurl") String figureurl, @Query("ouuid") String ouuid,
                                  @Query("id") String id, @Query("token") String token);


    @FormUrlEncoded
    @POST("phone/api/MyselfReportWeather.do")
    Observable<MyReportHomeBean> MyselfReportWeather(
            @Field("data") String data
    );


    /**
     * Both product calls send only the device id, as one form field.
     */
    @FormUrlEncoded
    @POST("weather-meteo-product/product/productList")
    Observable<ProductsBean> productList(@Field("deviceid") String deviceid);

    @FormUrlEncoded
    @POST("weather-meteo-product/product/version")
    Observable<VersionBean> version(@Field("deviceid") String deviceid);

    @FormUrlEncoded
    @POST("phone/api/ForeBack.do")
    Observable<QuasiBean> ForeBackdo(@Field("data") String data);


    /**
     * HttpLogInterceptor adds its token and signature headers only when WeatherApplication.token
     * is non-empty, so calls made before a token is set go out without them.
     */
    @FormUrlEncoded
    @POST("phone/jwt/getToken.do")
    Observable<SecurityToken> getTokendo(
            @Field("appId") String appId,
            @Field("appSecretKey") String appSecretKey,
            @Field("sbid") String sbid
    );

    /**
     * Retrofit sends the caller's RequestBody unchanged, and the Headers annotation sets its
     * content type.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("aword/inAWord/getAwords")
    Observable<Awords> getAwords(@Body RequestBody body);


    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("weather-persona/weather_persona_feign/saveNotInterested")
    Observable<NotInterested> saveNotInterested(@Body RequestBody body);


    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("weather-persona/userLabel/userExperiencePlan")
    Observable<InformBean> userExperiencePlan(@Body RequestBody body);


}
