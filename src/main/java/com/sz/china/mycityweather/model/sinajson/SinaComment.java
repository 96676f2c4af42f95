package com.sz.china.mycityweather.model.sinajson;

/**
 * A Weibo comment; only its author is read.
 */
public class SinaComment {
	private User user;

	public User getUser() {
		return user;
	}

	public static class User {
		private String name;

		public String getName() {
			return name;
		}
	}
}
