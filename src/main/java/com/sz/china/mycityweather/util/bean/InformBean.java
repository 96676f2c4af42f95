package com.sz.china.mycityweather.util.bean;

/**
 * The userExperiencePlan response; code 0 means success.
 */
public class InformBean {

    private Integer code;

    public Integer getCode() {
        return code;
    }
}
