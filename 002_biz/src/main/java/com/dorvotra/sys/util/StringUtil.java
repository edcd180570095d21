package com.dorvotra.sys.util;

/**
 * String checks for the business tags.
 */
public abstract class StringUtil {

	private StringUtil() {
	}

	/**
	 * True when the string is null, empty or only whitespace.
	 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
