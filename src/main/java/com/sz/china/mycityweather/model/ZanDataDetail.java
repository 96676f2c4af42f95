/*
 * Holds a numeric wid and a count kept as a string, with getters, setters and a debug string.
 */
package com.sz.china.mycityweather.model;

public class ZanDataDetail {


    public ZanDataDetail(){
    }


    private long wid;
    private String zancounts;


    @Override
    public String toString() {
        // wid is printed in quotes even though it is a long, and the count prints null until it is
        // set.
        return "ZanDataDetail{" +
                "wid='" + wid + '\'' +
                ",zancounts='" + zancounts + '\'' +
                '}';
    }

    public long getWid() {
        return wid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }

    public String getZanCounts() {
        return zancounts;
    }

    public void setZanCounts(String zan) {
        this.zancounts = zan;
    }
}
