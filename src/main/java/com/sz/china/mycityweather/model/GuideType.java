package com.sz.china.mycityweather.model;

/**
 * Three constants, TYPHOO_ORANGE, TYPHOO_RED and RAIN_RED, with no fields or behaviour.
 */
public enum GuideType{
	TYPHOO_ORANGE,
	TYPHOO_RED,
	RAIN_RED;
}
