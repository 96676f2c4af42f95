package com.sz.china.mycityweather.util.bean;

/**
 * The hotTopicMore.do response; no field of it is read.
 */
public class hotTopicMoreBean {
}
