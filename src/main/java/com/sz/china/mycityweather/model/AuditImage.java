package com.sz.china.mycityweather.model;

/**
 * Bean that carries a single long wid, with a no-argument constructor, a wid constructor and a
 * getter and setter.
 */
public class AuditImage {
    private long wid;

    public AuditImage() {
    }

    public AuditImage(long wid) {
        this.wid = wid;
    }

    public long getWid() {
        return wid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }
}
