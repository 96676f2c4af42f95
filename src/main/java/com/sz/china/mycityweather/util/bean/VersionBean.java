package com.sz.china.mycityweather.util.bean;

/**
 * The product list version (product/version response); code 0 means success.
 */
public class VersionBean {

    private Integer code;
    private String data;

    public Integer getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
