package com.landavio.export.util;

/**
 * Output formats that SVGRasterizer can write.
 */
public enum MimeType {
	PNG, JPEG, PDF
}
