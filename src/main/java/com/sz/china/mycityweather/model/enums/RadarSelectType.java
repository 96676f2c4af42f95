/*
 * Three selection levels in declared order: province, city, area.
 */
package com.sz.china.mycityweather.model.enums;

public enum  RadarSelectType {
	PROVINCE,
	CITY,
	AREA
}
