package com.sz.china.mycityweather.model;

/**
 * A push message as the push service shows it; the text is also PushItemInfo's con.
 */
public class PushMessage extends PushItemInfo {
	public String content;

	public PushMessage(String content) {
		super(content);
		this.content = content;
	}
}
