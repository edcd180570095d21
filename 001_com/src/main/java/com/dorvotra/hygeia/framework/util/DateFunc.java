package com.dorvotra.hygeia.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public abstract class DateFunc {

	private DateFunc() {
	}

	/**
	 * Formats the date with a SimpleDateFormat pattern such as "yyyyMMddHHmmss".
	 */
	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
