package com.dorvotra.hygeia.web.util;

import com.dorvotra.hygeia.framework.exception.HygeiaException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * File download helpers.
 */
public abstract class DownloadHelper {

	private DownloadHelper() {
	}

	/**
	 * The file name URL-encoded as UTF-8 for a Content-Disposition header, with spaces as %20:
	 * "月报 1.xls" gives "%E6%9C%88%E6%8A%A5%201.xls".
	 */
	public static String encodeFileName(String fileName) {
		try {
			return URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException ex) {
			throw new HygeiaException(ex);
		}
	}
}
