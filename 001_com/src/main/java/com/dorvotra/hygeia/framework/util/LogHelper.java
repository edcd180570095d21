package com.dorvotra.hygeia.framework.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Logging helper.
 */
public abstract class LogHelper {

	private LogHelper() {
	}

	/**
	 * The commons-logging logger named after the calling class.
	 */
	public static Log getLogger() {
		return LogFactory.getLog(new Throwable().getStackTrace()[1].getClassName());
	}
}
