package com.dorvotra.hygeia.framework.util;

/**
 * Exception helpers.
 */
public abstract class ExceptionHelper {

	private ExceptionHelper() {
	}

	/**
	 * The text of a throwable for display: its toString() followed by that of each cause, one per
	 * line, as in "java.io.IOException: x\nCaused by: java.net.SocketException: y".
	 */
	public static String getThrowableStr(Throwable throwable) {
		StringBuilder sb = new StringBuilder(throwable.toString());
		Throwable cause = throwable.getCause();
		while (cause != null) {
			sb.append("\nCaused by: ").append(cause);
			cause = cause.getCause();
		}
		return sb.toString();
	}
}
