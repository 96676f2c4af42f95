/*
 * Empty marker event; receivers act on its type, since it holds no data.
 */
package com.sz.china.mycityweather.model.events;

public class EventShowShenzhenWeather {

	public EventShowShenzhenWeather() {
	}
}
