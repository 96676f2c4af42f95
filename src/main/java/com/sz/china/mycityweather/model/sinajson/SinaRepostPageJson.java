/*
 * Holds a page of reposts together with a total count; the list starts empty rather than null.
 */
package com.sz.china.mycityweather.model.sinajson;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于构造第一页的转发
 */
public class SinaRepostPageJson {
	
	private List<SinaRepost> reposts = new ArrayList<>();
	private long total_number;
	public List<SinaRepost> getReposts() {
		return reposts;
	}
	/**
	 * Replaces the list reference outright; passing null undoes the empty default.
	 */
	public void setReposts(List<SinaRepost> reposts) {
		this.reposts = reposts;
	}
	
	public long getTotal_number() {
		return total_number;
	}
	public void setTotal_number(long total_number) {
		this.total_number = total_number;
	}
}
