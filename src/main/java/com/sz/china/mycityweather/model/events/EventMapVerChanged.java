/*
 * Carries a single version string, stored as given in androidMapVer.
 */
package com.sz.china.mycityweather.model.events;

public class EventMapVerChanged {
	public EventMapVerChanged(String androidMapVer) {
		this.androidMapVer = androidMapVer;
	}

	public String androidMapVer;
}
