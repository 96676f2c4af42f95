/*
 * Holds one post's id with its comment and repost totals, each kept as a long.
 */
package com.sz.china.mycityweather.model.sinajson;

public class SinaRepostAndCommentCount{
	private long id;
	private long comments;
	private long reposts;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public long getComments() {
		return comments;
	}
	/**
	 * Takes an int and widens it into the long field, so totals beyond int range cannot be set
	 * through here.
	 */
	public void setComments(int comments) {
		this.comments = comments;
	}
	public long getReposts() {
		return reposts;
	}
	public void setReposts(int reposts) {
		this.reposts = reposts;
	}
	

}
