/*
 * Sends a 40 by 20 px red SVG rectangle through the SVGRasterizer singleton into PNG, JPEG and
 * PDF, with and without a width hint. It checks the size and colour of each result, and it checks
 * that SVG as a target type is rejected with SVGRasterizerException.
 */
package com.landavio.export.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

class SVGRasterizerTest {

	static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' width='40' height='20'>"
			+ "<rect width='40' height='20' fill='#ff0000'/></svg>";

	static byte[] transcode(MimeType mime, Float width) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// transcode returns the same stream it was given, filled with the encoded picture.
		assertSame(stream, SVGRasterizer.getInstance().transcode(stream, SVG, mime, width, null));
		return stream.toByteArray();
	}

	static BufferedImage image(byte[] bytes) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	@Test
	void pngJpegAndPdf() throws Exception {
		BufferedImage png = image(transcode(MimeType.PNG, null));
		assertEquals(40, png.getWidth());
		assertEquals(20, png.getHeight());
		// ARGB 0xffff0000 is opaque pure red.
		assertEquals(0xffff0000, png.getRGB(10, 10));

		BufferedImage jpeg = image(transcode(MimeType.JPEG, null));
		assertEquals(40, jpeg.getWidth());
		int rgb = jpeg.getRGB(20, 10);
		// JPEG is lossy, so only thresholds are checked: red above 200 and blue below 60.
		assertTrue((rgb >> 16 & 0xff) > 200 && (rgb & 0xff) < 60, Integer.toHexString(rgb));

		PdfReader pdf = new PdfReader(transcode(MimeType.PDF, null));
		assertEquals(1, pdf.getNumberOfPages());
		assertEquals(30, pdf.getPageSize(1).getWidth(), 0.5); // 40 px at 96 dpi in points
	}

	@Test
	void widthHint() throws Exception {
		// the width scales the picture, keeping its proportions
		BufferedImage png = image(transcode(MimeType.PNG, 80f));
		// Width 80 doubles the 40 px picture, so the height goes from 20 to 40.
		assertEquals(80, png.getWidth());
		assertEquals(40, png.getHeight());
		assertEquals(80, image(transcode(MimeType.JPEG, 80f)).getWidth());
		Rectangle page = new PdfReader(transcode(MimeType.PDF, 80f)).getPageSize(1);
		// 80 px at 72/96 gives 60 pt, and the 40 px height gives 30 pt.
		assertEquals(60, page.getWidth(), 0.5);
		assertEquals(30, page.getHeight(), 0.5);
	}

	@Test
	void typeItCannotWrite() {
		SVGRasterizerException ex = assertThrows(SVGRasterizerException.class,
				() -> transcode(MimeType.SVG, null));
		assertEquals("MimeType not supported", ex.getMessage());
	}
}
