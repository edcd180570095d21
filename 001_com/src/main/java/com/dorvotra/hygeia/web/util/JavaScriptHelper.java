package com.dorvotra.hygeia.web.util;

import org.springframework.web.util.JavaScriptUtils;

/**
 * Script markup for showing errors in the page.
 */
public abstract class JavaScriptHelper {

	private JavaScriptHelper() {
	}

	/**
	 * A script element that alerts the error of a process. The process name, when given, is the
	 * first line of the message.
	 */
	public static String processError(String process, String error) {
		if (process == null || process.trim().length() == 0) {
			return alertError(error);
		}
		return alertError(process + "\n" + error);
	}

	/**
	 * A script element that alerts the error text, escaped for a script string.
	 */
	public static String alertError(String error) {
		return new StringBuilder("<script type=\"text/javascript\">alert(\"")
				.append(JavaScriptUtils.javaScriptEscape(error))
				.append("\");</script>\n").toString();
	}
}
