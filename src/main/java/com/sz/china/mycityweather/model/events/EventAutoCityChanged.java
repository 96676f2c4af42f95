/*
 * Field-less marker event; receivers act on its type alone.
 */
package com.sz.china.mycityweather.model.events;

/**
 * 自动调整城市后通知
 */
public class EventAutoCityChanged {

	public EventAutoCityChanged() {
	}
}
