/*
 * Wraps one ListPic as the payload; the constructor stores it unchecked.
 */
package com.sz.china.mycityweather.model.events;

import com.sz.china.mycityweather.model.ListPic;

public class EventNewManualListPic {
	public EventNewManualListPic(ListPic data) {
		this.data = data;
	}

	public ListPic data;
}
