package com.dorvotra.hygeia.framework;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user of the current request. Business values (for example AAA027 or userLevel)
 * are kept as named attributes. The public getters are also read by the watermark template, where
 * this object is given as "user".
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String userId;
	private final String userKind;
	private final String userName;
	private final String loginUser;
	private final Map<String, String> attributes = new HashMap<String, String>();

	public UserInfo(String userId, String userKind, String userName, String loginUser) {
		this.userId = userId;
		this.userKind = userKind;
		this.userName = userName;
		this.loginUser = loginUser;
	}

	/**
	 * A user is valid when the user id has text.
	 */
	public boolean isValidUser() {
		return userId != null && userId.trim().length() > 0;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserKind() {
		return userKind;
	}

	public String getUserName() {
		return userName;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}
}
