/*
 * Holds a time, a second time and two numeric values.
 */
package com.sz.china.mycityweather.model.entity;

import com.sz.china.mycityweather.util.Dumper;

public class TimeValue extends Dumper{
	public String time;
	public String timeb;
	public double value;
	public double value1;
}
