/*
 * Persists one city row through ORMLite, keyed by cityId, with cached weather text in cityData
 * plus summary strings. The unannotated cityAllMessage field is not stored: it is filled by
 * parsing cityData once and then reused by both getters. A process-wide current city lives in a
 * static field, which getCurCity loads from the first stored city on first use and
 * changeCurrentCity replaces.
 */
package com.sz.china.mycityweather.luncher.logical.databases.model;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.util.Dumper;

import java.util.List;

/**
 * 数据库每一个City的实体对象<br>
 */
@DatabaseTable
public class City extends Dumper {
	private static final long serialVersionUID = 13465478L;

	public static final String FIELD_CITY_ID = "cityId";
	public static final String FIELD_CITY_NAME = "cityName";
	public static final String FIELD_IS_AUTO = "isAuto";
	public static final String FIELD_IS_MANUAL = "isManual";
	public static final String FIELD_ORDER = "order";
	public static final String FIELD_WNOW = "wnownew";
	public static final String FIELD_CITY_DATA = "cityData";
	public static final String FIELD_CITY_TYPE = "cityType";

	@DatabaseField(id = true)
	public String cityId;
	@DatabaseField(columnName = FIELD_CITY_NAME)
	public String cityName;
	// 非空
	@DatabaseField(columnName = FIELD_IS_AUTO)
	public boolean isAuto = false;

	// 非空
	@DatabaseField(columnName = FIELD_IS_MANUAL)
	public boolean isManual = false;

	// 缓存的天气信息
	@DatabaseField(columnName = FIELD_CITY_DATA)
	public String cityData = "";

	// 当前城市在城市列表中的顺序
	@DatabaseField(columnName = FIELD_ORDER)
	public int order;

	// 城市的状态
	@DatabaseField(columnName = FIELD_CITY_TYPE)
	public int cityType = 2;

	// 城市天气状况信息
	@DatabaseField(columnName = "desc")
	public String desc = "";

	// 最低温
	@DatabaseField(columnName = "minT")
	public String minT = "";

	// 最高温
	@DatabaseField(columnName = "maxT")
	public String maxT = "";

	// 天气类型图片
	@DatabaseField(columnName = "wtype")
	public String wtype = "";

	// 实况天气
	@DatabaseField(columnName = "wnow")
	public String wnownew = "";

	// 缓存的城市天气信息类
	private CityAllMessage cityAllMessage = null;

	/**
	 * Shared current city, null until getCurCity succeeds or changeCurrentCity is called with a
	 * non-null city.
	 */
	private static City curCity;

	/**
	 * 获取current city 将所有相关用到curCity缓存
	 * 
	 * @return City
	 */
	public static City getCurCity() {
		// 如果为NULL，从数据库中取第一个城市
		if (curCity == null) {
			synchronized (City.class) {
				try {
					// An empty table makes get(0) throw, and that or any query failure is only
					// logged. curCity then stays null, null is returned and the next call tries
					// the database again.
					List<City> citys = CityDB.getInstance().getAllCities();
					curCity = citys.get(0);
				} catch (Exception e) {
					Log.e("", e.toString() + "");
				}
			}

		}
		return curCity;
	}

	public static void changeCurrentCity(City city) {
		if (city == null) {
			return;
		}
		synchronized (City.class) {
			curCity = city;
		}

	}

	/**
	 * 
	 * 获取精准的天气信息
	 *
	 * @return
	 */
	public CityAllMessage getAccurateCityAllMessage() {
		parserMyCityDate();
		return cityAllMessage;
	}

	/**
	 * Parses the given text instead of cityData and replaces the cached message; cityData itself
	 * is left unchanged.
	 */
	public CityAllMessage getCityAllMessageParser(String menuWeather) {
		cityAllMessage = CityAllMessage.parserData(menuWeather, true);
		return cityAllMessage;
	}

	public CityAllMessage getCityAllMessage() {
		parserMyCityDate();
		return cityAllMessage;
	}

	/**
	 * Setting null makes the next getter parse cityData again.
	 */
	public void setCityAllMessage(CityAllMessage cityAllMessage) {
		this.cityAllMessage = cityAllMessage;
	}

	public void parserMyCityDate() {
		// Parses only when nothing is cached and cityData has text, so repeated calls cost one
		// parse; with empty cityData the cache stays null.
		if (cityAllMessage == null && !TextUtils.isEmpty(cityData)) {
			cityAllMessage = CityAllMessage.parserData(cityData, true);
		}
	}

	@Override
	public String toString() {
		return "City [cityId=" + cityId + ", cityName=" + cityName + ", isAuto=" + isAuto + ", isManual=" + isManual
				+ ", cityData=" + cityData + ", order=" + order + ", cityType=" + cityType + ", wnow=" + wnownew
				+ ", desc=" + desc + "]";
	}

}
