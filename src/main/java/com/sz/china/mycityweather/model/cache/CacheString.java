/*
 * Wraps a cached string with its storage time in milliseconds; the area weather and lightning
 * caches use it to judge age.
 */
package com.sz.china.mycityweather.model.cache;

import com.sz.china.mycityweather.util.CacheUtil;

public class CacheString {
	private long time = 0;
	private String data = null;

	/**
	 * Used when rebuilding an entry from storage, so age counts from the original save rather than
	 * from the reload.
	 */
	public CacheString(long time, String data) {
		this.time = time;
		this.data = data;
	}

	public CacheString(String data) {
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
