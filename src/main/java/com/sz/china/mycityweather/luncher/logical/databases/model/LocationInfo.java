package com.sz.china.mycityweather.luncher.logical.databases.model;

/**
 * The last located position as SharedPreferenceUtils stores it: coordinates as text, the city,
 * the district and the rest of the street address.
 */
public class LocationInfo {
    public String lat;
    public String lon;
    public String pcity;
    public String parea;
    public String cityStreet;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getPcity() {
        return pcity;
    }

    public void setPcity(String pcity) {
        this.pcity = pcity;
    }

    public String getParea() {
        return parea;
    }

    public void setParea(String parea) {
        this.parea = parea;
    }

    public String getCityStreet() {
        return cityStreet;
    }

    public void setCityStreet(String cityStreet) {
        this.cityStreet = cityStreet;
    }
}
