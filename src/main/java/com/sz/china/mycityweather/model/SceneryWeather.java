/*
 * Holds one city's scenery weather values as plain string properties, with a share text and a
 * debug string built from them.
 */
package com.sz.china.mycityweather.model;

public class SceneryWeather {

    private String wwCN;
    private String t;

    /**
     * Only weather feeds the share text, followed by a full-width comma; an unset weather gives
     * "null，", and the other fields are left out.
     */
    public String getShareMsg() {
        return weather + "，";
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWg() {
        return wg;
    }

    public void setWg(String wg) {
        this.wg = wg;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWwCN() {
        return wwCN;
    }

    public void setWwCN(String wwCN) {
        this.wwCN = wwCN;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    private String cityName;
    private String wg;
    private String weather;

    @Override
    public String toString() {
        return "SceneryWeather{" +
                "wwCN =" + wwCN +
                ", t=" + t +
                ", cityName='" + cityName + '\'' +
                ", wg='" + wg + '\'' +
                ", weather='" + weather + '\'' +
                '}';
    }
}
