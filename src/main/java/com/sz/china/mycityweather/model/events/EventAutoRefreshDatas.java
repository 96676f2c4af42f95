/*
 * Has no fields, so its type alone tells receivers to refresh.
 */
package com.sz.china.mycityweather.model.events;

/**
 * 提示所有地点的界面都要刷新数据
 */
public class EventAutoRefreshDatas {

	public EventAutoRefreshDatas() {
	}
}
