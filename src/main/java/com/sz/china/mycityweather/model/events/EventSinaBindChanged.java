/*
 * No fields; the event's arrival alone signals the check finished.
 */
package com.sz.china.mycityweather.model.events;

/**
 * 提示查询账号绑定情况后情况
 */
public class EventSinaBindChanged {

	public EventSinaBindChanged() {
	}
}
