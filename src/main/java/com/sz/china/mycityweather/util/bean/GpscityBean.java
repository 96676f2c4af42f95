package com.sz.china.mycityweather.util.bean;

/**
 * The client/gpscity response; no field of it is read.
 */
public class GpscityBean {
}
