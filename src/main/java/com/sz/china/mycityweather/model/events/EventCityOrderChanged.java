/*
 * Field-less marker event; posting it carries no payload beyond its type.
 */
package com.sz.china.mycityweather.model.events;

public class EventCityOrderChanged {

	public EventCityOrderChanged() {
	}
}
