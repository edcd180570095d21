package com.dorvotra.biz.util;

import com.dorvotra.hygeia.framework.BusiContext;

/**
 * Business values of the current user, read from the user that BusiContext holds for the request.
 * The ...List values are comma-separated quoted SQL literals, put inside in (...) as they are.
 */
public abstract class UserBizInfo {

	private UserBizInfo() {
	}

	/**
	 * 当前用户所属统筹区
	 */
	public static String getAAA027() {
		return BusiContext.getUserInfo().getAttribute("AAA027");
	}

	/**
	 * 当前用户管辖的统筹区列表
	 */
	public static String getAAA027List() {
		return BusiContext.getUserInfo().getAttribute("AAA027List");
	}

	/**
	 * 当前用户管辖的街道乡镇列表
	 */
	public static String getAAF013List() {
		return BusiContext.getUserInfo().getAttribute("AAF013List");
	}

	/**
	 * 当前用户管辖的村列表
	 */
	public static String getAAZ070List() {
		return BusiContext.getUserInfo().getAttribute("AAZ070List");
	}

	/**
	 * 当前用户可操作的单位列表
	 */
	public static String getAAB001List() {
		return BusiContext.getUserInfo().getAttribute("AAB001List");
	}

	/**
	 * 当前用户级别, callers parse it as an int
	 */
	public static String getUserLevel() {
		return BusiContext.getUserInfo().getAttribute("userLevel");
	}

	/**
	 * 当前用户名称
	 */
	public static String getUserName() {
		return BusiContext.getUserInfo().getUserName();
	}

	/**
	 * 当前用户登录名
	 */
	public static String getLoginUser() {
		return BusiContext.getUserInfo().getLoginUser();
	}
}
