/*
 * Holds a video's issue time and its address, both kept as strings.
 */
package com.sz.china.mycityweather.model.entity;

public class VideoData {
	public String issueTime = "";
	public String url = "";
	public VideoData(String issueTime ,String url){
		this.issueTime = issueTime;
		this.url = url;
	}
}
