/*
 * Empty marker event; its type alone carries the notice.
 */
package com.sz.china.mycityweather.model.events;

public class EventMapPicsChanged {

	public EventMapPicsChanged() {
	}
}
