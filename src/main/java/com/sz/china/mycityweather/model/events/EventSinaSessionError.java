/*
 * Field-less marker event; receivers react to its type alone.
 */
package com.sz.china.mycityweather.model.events;

/**
 * 新浪微博返回session error
 */
public class EventSinaSessionError {
	
	public EventSinaSessionError() {
	}
}
