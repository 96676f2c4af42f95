/*
 * Wraps one page of picture results together with two lists of audit records. It merges the wid
 * values of both audit lists into one id list, which is built on the first request and cached
 * after that.
 */
package com.sz.china.mycityweather.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListPics {
	private int page;
	private int count;
	private List<ListPic> imageList = new ArrayList<ListPic>();
	private List<AuditImage> auditImages = new ArrayList<AuditImage>();
	/**
	 * Second list of audit records, kept under the field name ywid; its wids are appended after
	 * those of auditImages.
	 */
	private List<AuditImageThrough> ywid = new ArrayList<AuditImageThrough>();
	@Override
	public String toString() {
		return "ListPics{" +
				"page=" + page +
				", count=" + count +
				", imageList=" + imageList +
				'}';
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<ListPic> getImageList() {
		return imageList;
	}
	public void setImageList(List<ListPic> imageList) {
		this.imageList = imageList;
	}
	
	public List<AuditImage> getAuditImages() {
		return auditImages;
	}

	public void setAuditImages(List<AuditImage> auditImages) {
		this.auditImages = auditImages;
	}

	/**
	 * Cache for getAuditImageIds; null means the list has not been built yet. setAuditImages does
	 * not reset it, so ids built earlier stay in use.
	 */
	List<Long> ids = null;
	
	/**
	 * Builds the list once, with auditImages wids first, then ywid wids, and keeps duplicates.
	 * When both lists are null or empty it caches Collections.emptyList(), and adding to that
	 * result throws.
	 */
	public List<Long> getAuditImageIds() {
		if (ids != null) {
			return ids;
		}
		if ((auditImages == null || auditImages.isEmpty()) && 
				(ywid == null || ywid.isEmpty())) {
			ids = Collections.emptyList();
			return ids;
		}
		ids = new ArrayList<Long>();
		if (auditImages != null) {
			for(AuditImage ai : auditImages) {
				ids.add(ai.getWid());
			}
		}
		if (ywid != null) {
			for(AuditImageThrough aii : ywid) {
				ids.add(aii.getWid());
			}
		}
		return ids;
	}
	
}
