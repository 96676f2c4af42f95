package com.sz.china.mycityweather.model;

/**
 * Bean with a single long wid, settable through its constructor or setter and read through getWid.
 */
public class AuditImageThrough {

    private long wid;
    public AuditImageThrough() {

    }
    public AuditImageThrough(long wid) {
        this.wid = wid;
    }

    public long getWid() {
        return wid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }
}
