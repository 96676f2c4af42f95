/*
 * Holds one picture entry for a list view and stores it as an ORMLite table row keyed by wid. Most
 * fields are public and have matching getters and setters. The datetime string yields both display
 * text and a numeric time through DateUtil. Width and height give an aspect ratio. isZan has no
 * @DatabaseField, so it lives only in memory and is not stored in the table.
 */
package com.sz.china.mycityweather.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sz.china.mycityweather.util.DateUtil;
import com.sz.china.mycityweather.util.Dumper;

@DatabaseTable
public class ListPic extends Dumper {

	/**
	 * Column name given to datetime; it is public so callers can name the column through this
	 * constant instead of repeating the literal.
	 */
	public static final String FILED_DATE_TIME = "datetime";

	private static final long serialVersionUID = 15478L;

	@DatabaseField
	public String picThumbnailUrl;
	
	@DatabaseField
	public float height;
	
	@DatabaseField
	public float width;
	
	@DatabaseField(columnName = FILED_DATE_TIME)
	public String datetime;
	
	/**
	 * id = true makes wid the primary key, so two entries with the same wid map to one row.
	 */
	@DatabaseField(id = true)
	public long wid;
	
	@DatabaseField
	public String uploaderUid;
	
	@DatabaseField
	public int reviewStatus;

	@DatabaseField
	public String cityId;
	
	/**
	 * Not a database field, so entries read back from the table start with false here whatever was
	 * set before saving.
	 */
	public boolean isZan = false;
	
	@DatabaseField
	public String figureurl;//大图，点击看大图的路径
	
	@DatabaseField
	public String geo;//地址
	
	@DatabaseField
	public String zancount;//赞个数
	
	public boolean isZan() {
		return isZan;
	}

	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}

	public String getFigureurl() {
		return figureurl;
	}


	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}


	public String getZancount() {
		return zancount;
	}


	public void setZancount(String zancount) {
		this.zancount = zancount;
	}


	@Override
	public String toString() {
		return "ListPic{" +
				"picThumbnailUrl='" + picThumbnailUrl + "'" +
				", height=" + height +
				", width=" + width +
				", geo='" + geo + "'" +
				", datetime='" + datetime + "'" +
				", wid=" + wid +
				", uploaderUid='" + uploaderUid + "'" +
				", reviewStatus=" + reviewStatus + 
				", cityId='" + cityId + "'" + 
				", figureurl='" + figureurl + "'" +
				", zancount='" + zancount + "'" +
				'}';
	}
	
	public String getPicThumbnailUrl() {
		return picThumbnailUrl;
	}
	public void setPicThumbnailUrl(String picThumbnailUrl) {
		this.picThumbnailUrl = picThumbnailUrl;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public String getGeo() {
		return geo;
	}
	public void setGeo(String geo) {
		this.geo = geo;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public long getWid() {
		return wid;
	}
	public void setWid(long wid) {
		this.wid = wid;
	}
	public String getUploaderUid() {
		return uploaderUid;
	}
	public void setUploaderUid(String uploaderUid) {
		this.uploaderUid = uploaderUid;
	}
	public int getReviewStatus() {
		return reviewStatus;
	}
	public void setReviewStatus(int reviewStatus) {
		this.reviewStatus = reviewStatus;
	}
	
	/**
	 * Height divided by width; for example 600 by 400 gives 1.5. If either side is zero or
	 * negative it returns 1.0, which also avoids dividing by zero.
	 */
	public float getHeightRidio() {
		if (width > 0 && height > 0) {
			return height/width;
		}
		return 1.0f;
	}
	
	/**
	 * Display text for the list, built from datetime by DateUtil; the format rules live there.
	 */
	public String getListShowTime() {
		return DateUtil.getSceneryShowTime(datetime);
	}
	
	

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * Numeric form of datetime, parsed by DateUtil; it is the counterpart of getListShowTime for
	 * comparing or sorting.
	 */
	public long getTime() {
		return DateUtil.parserSceneryTime(datetime);
	}
}
