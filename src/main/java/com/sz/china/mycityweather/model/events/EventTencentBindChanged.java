/*
 * Empty marker event with no payload beyond its type.
 */
package com.sz.china.mycityweather.model.events;

public class EventTencentBindChanged {

	public EventTencentBindChanged() {
	}
}
