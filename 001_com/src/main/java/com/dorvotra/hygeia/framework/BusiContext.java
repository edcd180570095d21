package com.dorvotra.hygeia.framework;

/**
 * Holds the current request's user for the running thread. Whoever signs the user in calls
 * setUserInfo at the start of a request and clear at its end.
 */
public abstract class BusiContext {

	private static final ThreadLocal<UserInfo> USER = new ThreadLocal<UserInfo>();

	private BusiContext() {
	}

	/**
	 * The current thread's user, or null when none was set.
	 */
	public static UserInfo getUserInfo() {
		return USER.get();
	}

	public static void setUserInfo(UserInfo userInfo) {
		USER.set(userInfo);
	}

	public static void clear() {
		USER.remove();
	}
}
