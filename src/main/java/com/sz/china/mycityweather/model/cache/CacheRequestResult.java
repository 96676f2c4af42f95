/*
 * Pairs a RequestResult with the millisecond time it was stored, so a cache can check the entry's
 * age through CacheUtil.
 */
package com.sz.china.mycityweather.model.cache;

import com.sz.china.mycityweather.util.CacheUtil;
import com.sz.china.mycityweather.util.RequestResult;

public class CacheRequestResult {
	private long time = 0;
	private RequestResult data = null;

	public CacheRequestResult(long time, RequestResult data) {
		this.time = time;
		this.data = data;
	}

	/**
	 * Stamps the entry with the current time, which is how fresh results enter a cache.
	 */
	public CacheRequestResult(RequestResult data) {
		this.time = System.currentTimeMillis();
		this.data = data;
	}

	/**
	 * 30分钟缓存失效
	 */
	public boolean isOverThirtyMinutes() {
		return CacheUtil.isOverThirtyMinutes(time);
	}

	public RequestResult getData() {
		return data;
	}
}
