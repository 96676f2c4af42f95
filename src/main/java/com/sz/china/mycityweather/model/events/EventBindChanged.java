/*
 * Carries the account type that was queried; the constructor stores it without a null check.
 */
package com.sz.china.mycityweather.model.events;

import com.sz.china.mycityweather.weibo.AccountType;

/**
 * 提示查询账号绑定情况后情况
 */
public class EventBindChanged {
	public AccountType type;

	public EventBindChanged(AccountType type) {
		this.type = type;
	}
}
