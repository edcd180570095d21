package com.dorvotra.hygeia.framework.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * General string, collection and map helpers.
 */
public abstract class UtilFunc {

	private UtilFunc() {
	}

	/**
	 * True when the string is not null and not empty. " " has length.
	 */
	public static boolean hasLength(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * True when the string holds at least one non-whitespace character. " " has no text.
	 */
	public static boolean hasText(String str) {
		return org.springframework.util.StringUtils.hasText(str);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(Collection<?> coll) {
		return coll == null || coll.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/**
	 * True when the object is null or its string form is empty.
	 */
	public static boolean isEmptyString(Object obj) {
		return obj == null || obj.toString().length() == 0;
	}

	/**
	 * The string form of the value under key, or null when there is none.
	 */
	public static String getString(Map<?, ?> map, String key) {
		return getString(map, key, null);
	}

	/**
	 * The string form of the value under key, or defaultValue when the value is null.
	 */
	public static String getString(Map<?, ?> map, String key, String defaultValue) {
		Object value = map.get(key);
		return value == null ? defaultValue : value.toString();
	}

	/**
	 * Replaces every occurrence of oldPattern, taken literally.
	 */
	public static String replace(String inString, String oldPattern, String newPattern) {
		return org.springframework.util.StringUtils.replace(inString, oldPattern, newPattern);
	}

	/**
	 * The int value of the trimmed string, or 0 when it is not an integer.
	 */
	public static int stringToInt(String str) {
		return stringToInt(str, 0);
	}

	/**
	 * The int value of the trimmed string, or defaultValue when it is null or not an integer.
	 */
	public static int stringToInt(String str, int defaultValue) {
		if (str == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	/**
	 * Joins the strings in order.
	 */
	public static String strcat(String... strs) {
		StringBuilder sb = new StringBuilder();
		for (String str : strs) {
			sb.append(str);
		}
		return sb.toString();
	}

	/**
	 * Splits on any of the delimiter characters, trims each token and drops empty ones:
	 * "age, sex,," gives ["age","sex"].
	 */
	public static List<String> tokenizeToList(String str, String delimiters) {
		return Arrays.asList(org.springframework.util.StringUtils.tokenizeToStringArray(str, delimiters));
	}

	/**
	 * Splits on the whole separator, dropping empty tokens. An empty string gives an empty array,
	 * null gives null.
	 */
	public static String[] split(String str, String separator) {
		return StringUtils.splitByWholeSeparator(str, separator);
	}

	/**
	 * Joins the string forms of the elements with the separator.
	 */
	public static String join(Collection<?> coll, String separator) {
		return StringUtils.join(coll, separator);
	}

	/**
	 * Closes quietly; null is ignored.
	 */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ex) {
			// nothing to do: the resource is released as far as it can be
		}
	}

	/**
	 * Standard Base64 (RFC 4648) without line breaks.
	 */
	public static byte[] encodeBase64(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
