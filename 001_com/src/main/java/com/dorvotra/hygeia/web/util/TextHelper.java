package com.dorvotra.hygeia.web.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Text resources of the application, from the resource bundle "hygeia-text" on the classpath
 * (hygeia-text.properties and its locale variants). The icon of a key is the entry key + ".icon".
 */
public abstract class TextHelper {

	private static final String BUNDLE_NAME = "hygeia-text";

	private TextHelper() {
	}

	/**
	 * The text of the key, or defaultValue when the bundle or the key is missing.
	 */
	public static String getText(String key, String defaultValue) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		} catch (MissingResourceException ex) {
			return defaultValue;
		}
	}

	/**
	 * The icon css class of the key (entry key + ".icon"), or null when there is none.
	 */
	public static String getIcon(String key) {
		return getText(key + ".icon", null);
	}
}
