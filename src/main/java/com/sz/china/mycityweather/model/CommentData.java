/*
 * Plain holder for one comment: six string fields, each with a getter and setter that do no
 * checks, so any field stays null until it is set. PinglunList extends this class to reuse the
 * same fields.
 */
package com.sz.china.mycityweather.model;

/**
 * One comment on a scenery post, with the fields of the comment JSON items.
 */
public class CommentData {
	/**
	 * Kept as the raw string; no parsing or format is applied here.
	 */
	private String createTime;
	private String publisherHead;
	private String publisherID;
	private String publisherName;
	private String replyID;
	private String text;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPublisherHead() {
		return publisherHead;
	}

	public void setPublisherHead(String publisherHead) {
		this.publisherHead = publisherHead;
	}

	public String getPublisherID() {
		return publisherID;
	}

	public void setPublisherID(String publisherID) {
		this.publisherID = publisherID;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getReplyID() {
		return replyID;
	}

	public void setReplyID(String replyID) {
		this.replyID = replyID;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
