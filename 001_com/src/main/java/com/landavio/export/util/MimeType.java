package com.landavio.export.util;

/**
 * Export formats. SVGRasterizer writes PNG, JPEG and PDF; SVG is the source itself, which it
 * cannot write.
 */
public enum MimeType {
	PNG, JPEG, PDF, SVG
}
