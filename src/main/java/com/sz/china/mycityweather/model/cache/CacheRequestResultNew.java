/*
 * Pairs a raw response string with the millisecond time it was stored, so its age can be checked
 * through CacheUtil.
 */
package com.sz.china.mycityweather.model.cache;

import com.sz.china.mycityweather.util.CacheUtil;

public class CacheRequestResultNew {
	private long time = 0;
	private String data = null;

	public CacheRequestResultNew(long time, String data) {
		this.time = time;
		this.data = data;
	}

	/**
	 * Uses the current time, whereas the other constructor restores an entry with a previously
	 * saved time.
	 */
	public CacheRequestResultNew(String data) {
		this.time = System.currentTimeMillis();
		this.data = data;
	}

	/**
	 * 30分钟缓存失效
	 */
	public boolean isOverThirtyMinutes() {
		return CacheUtil.isOverThirtyMinutes(time);
	}

	public String getData() {
		return data;
	}
}
