package com.landavio.export.util;

/**
 * Thrown when SVG cannot be rasterized to the requested format.
 */
public class SVGRasterizerException extends Exception {

	private static final long serialVersionUID = 1L;

	public SVGRasterizerException(String message) {
		super(message);
	}
}
