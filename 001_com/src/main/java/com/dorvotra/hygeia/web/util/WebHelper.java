package com.dorvotra.hygeia.web.util;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

/**
 * Web request helpers.
 */
public abstract class WebHelper {

	private WebHelper() {
	}

	/**
	 * True when the throwable, or one of its causes, says the client went away: a class named
	 * ...ClientAbortException, or an IOException with "Broken pipe" or "Connection reset" in its
	 * message.
	 */
	public static boolean isClientAbortException(Throwable ex) {
		Throwable t = ex;
		while (t != null) {
			if (t.getClass().getName().contains("ClientAbortException")) {
				return true;
			}
			if (t instanceof IOException && t.getMessage() != null
					&& (t.getMessage().contains("Broken pipe") || t.getMessage().contains("Connection reset"))) {
				return true;
			}
			t = t.getCause();
		}
		return false;
	}

	/**
	 * The path the client asked for, without the context path: servlet path plus path info, for
	 * example "/user/list.action". In a page reached by a forward (an action forwarding to its
	 * JSP) this is the original request's path, not the page's.
	 */
	public static String getRequestPath(HttpServletRequest request) {
		String servletPath = (String) request.getAttribute(RequestDispatcher.FORWARD_SERVLET_PATH);
		String pathInfo;
		if (servletPath != null) {
			pathInfo = (String) request.getAttribute(RequestDispatcher.FORWARD_PATH_INFO);
		} else {
			servletPath = request.getServletPath();
			pathInfo = request.getPathInfo();
		}
		return pathInfo == null ? servletPath : servletPath + pathInfo;
	}
}
