package com.sz.china.mycityweather.util.bean;

/**
 * The saveNotInterested response; code 0 means the tip was removed.
 */
public class NotInterested {

    private int code;

    public int getCode() {
        return code;
    }
}
