/*
 * Data holder for one scenery post as the detail response gives it: text, pictures, author, place,
 * weather, like count and the list of its comments. Most fields have a plain getter and setter.
 * bmiddleUrl, detailPlace and uid can only be written here. getCreatedatTwo builds a display time
 * from createdat through DateUtil instead of storing one.
 */
package com.sz.china.mycityweather.model;

import com.sz.china.mycityweather.util.DateUtil;

import java.util.List;

/**
 * A scenery post with its comments, as the post detail response gives it. commentsCount holds
 * the comments themselves, not their number.
 */
public class SceneryWeiboDetail {
	private String addressPoi;
	private String bmiddleUrl;
	/**
	 * Despite the name, this is the list of comments, not a number; its size gives the count. It
	 * is null until set.
	 */
	private List<CommentData> commentsCount;
	private String createdat;
	private String detailPlace;
	private String name;
	private String picUrl;
	private String profileimageurl;
	private String text;
	private String uid;
	private String weather;
	/**
	 * A primitive, so it reads 0 until something sets it.
	 */
	private int zancount;

	public String getAddressPoi() {
		return addressPoi;
	}

	public void setAddressPoi(String addressPoi) {
		this.addressPoi = addressPoi;
	}

	public void setBmiddleUrl(String bmiddleUrl) {
		this.bmiddleUrl = bmiddleUrl;
	}

	public List<CommentData> getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(List<CommentData> commentsCount) {
		this.commentsCount = commentsCount;
	}

	public String getCreatedat() {
		return createdat;
	}

	public void setCreatedat(String createdat) {
		this.createdat = createdat;
	}

	/**
	 * createdat as MM/dd HH:mm, or "" when it does not parse.
	 */
	public String getCreatedatTwo() {
		// Computed from createdat on each call, with nothing cached, so a later setCreatedat
		// changes the result.
		return DateUtil.getSceneryShowTimeTwo(createdat);
	}

	public void setDetailPlace(String detailPlace) {
		this.detailPlace = detailPlace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getProfileimageurl() {
		return profileimageurl;
	}

	public void setProfileimageurl(String profileimageurl) {
		this.profileimageurl = profileimageurl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public int getZancount() {
		return zancount;
	}

	public void setZancount(int zancount) {
		this.zancount = zancount;
	}
}
