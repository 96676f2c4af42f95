/*
 * Pairs a success flag with the comment data; the constructor checks neither, so pinlunList can be
 * null.
 */
package com.sz.china.mycityweather.model.events;

import com.sz.china.mycityweather.model.PinglunData;

/**
 * 新浪微博的评论操作已经完成
 */
public class EventSinaCommentFinish {

	public EventSinaCommentFinish(boolean success, PinglunData pinlunList) {
		this.success = success;
		this.pinlunList = pinlunList;
	}

	public PinglunData pinlunList;

	public boolean success;
}
