/*
 * Holds one point of a typhoon track: position, pressure, wind, dates, type, line colour and two
 * wind radii kept as text. The methods turn these fields into a debug string, a two-line info
 * text, a map coordinate and integer radii.
 */
package com.sz.china.mycityweather.model.entity;

import com.baidu.mapapi.model.LatLng;

/**
 * 台风圈
 */
public class TyphoonGoogleData {
	public String airp;
    public String bigradii;
    public double lat;
    public int lcolor;
    public double lon;
    public String sdate;
    public String showdate;
    public String smallradii;
    public int stype;
    public String wind;
    
    @Override
    public String toString() {
    	String entity = 
    			"stype = " + stype
    			+ " ; "
    			+ " showdate = " + showdate
    			+ " ; " 
    			+ " sdate = " + sdate
    			+ " ; " 
    			+ " lon = " + lon 
    			+ " ; " 
    			+ " lat = " + lat 
    			+ " ; "
    			+ " airp = " + airp 
    			+ " ; "
    			+ " wind = " + wind 
    			+ " ; "
    			+ " bigradii = " + bigradii 
    			+ " ; "
    			+ " smallradii = " + smallradii
    			+ " ; "
    			+ " lcolor = " + lcolor
    			+ "\n";
    	return entity;
    }

    /**
     * The pressure and wind go on the first line. Longitude and latitude follow after a newline,
     * printed as Java doubles.
     */
    public String getDataInfoStr() {
        //中心气压:928百帕 ; 中心风速:68.8米/秒
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("中心气压:")
                .append(airp)
                .append("百帕 ; ")
                .append("中心风速:")
                .append(wind)
                .append("米/秒\n")
                .append("经度:")
                .append(lon)
                .append("; ")
                .append("纬度:")
                .append(lat);
        return stringBuilder.toString();
    }
    
    /**
     * 获得台风当前点的经纬度值
     */
    public LatLng getLatLng(){
    	// LatLng takes latitude first, so the fields are swapped relative to the usual lon/lat
    	// order.
    	return new LatLng(lat,lon);
    }

    /**
     * 获取7级台风风圈半径
     */
    public int getRadius7ji() {
        // A null or non-numeric string throws inside valueOf, and the exception leaves val null,
        // so the method returns 0. Fractions are truncated toward zero, so 250.9 gives 250.
        Double val = null;
        try {
            val = Double.valueOf(smallradii);
        } catch (Exception e) {
            // ignore
        }
        if (val != null)
            return (int) val.doubleValue();
        else return 0;
    }

    /**
     * 获取10级台风风圈半径
     */
    public int getRadius10ji() {
        // This is parsed the same way as the 7-level radius, but from bigradii. A value of 120.5
        // gives 120, and an empty string gives 0.
        Double val = null;
        try {
            val = Double.valueOf(bigradii);
        } catch (Exception e) {
            // ignore
        }
        if (val != null)
            return (int) val.doubleValue();
        else return 0;
    }
}
