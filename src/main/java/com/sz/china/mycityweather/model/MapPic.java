/*
 * Describes one uploaded picture placed on a map. It carries picture fields like those of the list
 * entry plus latitude and longitude, and it is not a database table. As a ClusterItem, it gives
 * its position through getPosition, which builds that position fresh from lat and lon. DateUtil
 * turns the datetime string into display text and a numeric time.
 */
package com.sz.china.mycityweather.model;

import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.luncher.logical.cluster.ClusterItem;
import com.sz.china.mycityweather.util.DateUtil;

public class MapPic implements ClusterItem {
	
	private double lat;
	private double lon;
	
	/**
	 * @Fields picThumbnailUrl : 缩略图路径
	 */
	private String picThumbnailUrl;
	
	/**
	 * @Fields height : 原图高度
	 */
	private float height;
	
	/**
	 * @Fields width : 原图宽度
	 */
	private float width;
	
	/**
	 * @Fields geo : (描述地址，位置)
	 */
	private String geo;
	
	/**
	 * @Fields datetime : (描述时间)
	 */
	private String datetime;
	
	private long wid;
	
	/**
	 * @Fields uploaderUid : (上传者id)
	 */
	private String uploaderUid;
	
	
	private int reviewStatus;
	
	/**
	 * Unlike the other fields, this one is left out of toString.
	 */
	private String bmiddlepic;
	
	@Override
	public String toString() {
		return "MapPic{" +
				"lat=" + lat +
				", lon=" + lon +
				", picThumbnailUrl='" + picThumbnailUrl + '\'' +
				", height=" + height +
				", width=" + width +
				", geo='" + geo + '\'' +
				", datetime='" + datetime + '\'' +
				", wid=" + wid +
				", uploaderUid='" + uploaderUid + '\'' +
				", reviewStatus=" + reviewStatus +
				'}';
	}
	
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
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
	
	public String getBmiddlepic() {
		return bmiddlepic;
	}

	public void setBmiddlepic(String bmiddlepic) {
		this.bmiddlepic = bmiddlepic;
	}

	/**
	 * Height over width; for example 300 by 200 gives 1.5. It returns 1.0 when either side is zero
	 * or negative.
	 */
	public float getHeightRidio() {
		if (width > 0 && height > 0) {
			return height/width;
		}
		return 1.0f;
	}
	
	public String getMapShowTime() {
		return DateUtil.getSceneryShowTime(datetime);
	}

	public long getTime() {
		return DateUtil.parserSceneryTime(datetime);
	}

	/**
	 * Builds a new LatLng on each call, latitude first as the LatLng constructor takes it;
	 * swapping the two would misplace the point.
	 */
	@Override
	public LatLng getPosition() {
		return new LatLng(lat, lon);
	}

}
