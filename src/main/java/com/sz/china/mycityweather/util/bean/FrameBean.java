package com.sz.china.mycityweather.util.bean;

/**
 * The client/frame response; no field of it is read.
 */
public class FrameBean {
}
