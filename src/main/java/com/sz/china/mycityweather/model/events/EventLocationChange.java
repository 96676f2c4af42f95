/*
 * Wraps an Android Location, which the constructor stores unchecked, so it can be null.
 */
package com.sz.china.mycityweather.model.events;

import android.location.Location;

public class EventLocationChange {
	public EventLocationChange(Location location){
		this.location = location;
	}
	
	public Location location;

}
