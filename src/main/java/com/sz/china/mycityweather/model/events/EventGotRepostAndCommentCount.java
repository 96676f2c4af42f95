/*
 * Pairs a post id with its fetched repost and comment counts, so receivers can match the counts to
 * the right post.
 */
package com.sz.china.mycityweather.model.events;

import com.sz.china.mycityweather.model.sinajson.SinaRepostAndCommentCount;

public class EventGotRepostAndCommentCount {
	public long wid;
	public SinaRepostAndCommentCount count;

	public EventGotRepostAndCommentCount(long wid, SinaRepostAndCommentCount count) {
		this.wid = wid;
		this.count = count;
	}
}
