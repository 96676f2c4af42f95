package com.sz.china.mycityweather.util.bean;

/**
 * The getToken.do response; no field of it is read.
 */
public class SecurityToken {
}
