/*
 * Holds the ids of five built-in cities and tests whether an id is one of them.
 */
package com.sz.china.mycityweather.constant;

/**
 * 存放城市常量id;
 */
public class CityIds {

    public static final String shenzhen = "28060159493";
    public static final String beijin = "01010054511";
    public static final String shanghai = "02010058362";
    public static final String guangzhou = "28010159287";
    public static final String hongkong = "32010145005";

    /**
     * Uses exact string comparison against the five ids; a null cityId throws NullPointerException
     * because equals is called on it.
     */
    public static boolean isDefaultCity(String cityId){
       return cityId.equals(shenzhen)
               || cityId.equals(beijin)
               || cityId.equals(shanghai)
               || cityId.equals(guangzhou)
               || cityId.equals(hongkong);
    }
}
