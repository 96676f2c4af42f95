package com.sz.china.mycityweather.util.bean;

/**
 * The ForeBack.do response; no field of it is read.
 */
public class QuasiBean {
}
