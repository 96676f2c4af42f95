package com.sz.china.mycityweather.util.bean;

/**
 * The login token's content before encryption: the token key and the time in epoch seconds.
 */
public class TokenBean {

    private String key;
    private long timestamp;

    public TokenBean(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }

    public String getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
