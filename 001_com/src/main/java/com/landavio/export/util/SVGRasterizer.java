package com.landavio.export.util;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.fop.svg.PDFTranscoder;

/**
 * This class rasterizes SVG to PDF, PNG or JPG
 * 
 */

public class SVGRasterizer {

    /**
     * Single shared instance; because transcode is synchronized, every call through it runs one at
     * a time.
     */
    private static final SVGRasterizer INSTANCE = new SVGRasterizer();

    /**
     * Gets a singleton instance
     * 
     * @return instance of the SVGRasterizer
     */
    public final static SVGRasterizer getInstance() {
        return SVGRasterizer.INSTANCE;
    }

    private SVGRasterizer() {
    }

    /**
     * Creates the image and writes it to the given stream
     * 
     * @param stream
     *            the outputstream to write the image to
     * @param svg
     *            the svg to rasterize
     * @param mime
     *            the mimetype
     * @param width
     *            the desired width, or null to leave it unset
     * @param scale
     *            currently unused
     * @return the stream the image was written to
     * @throws SVGRasterizerException
     *             exception with rasterizing
     * @throws TranscoderException
     *             exception in the Batik transcoder
     */
    public synchronized ByteArrayOutputStream transcode(ByteArrayOutputStream stream, String svg, MimeType mime,
            Float width, Float scale) throws SVGRasterizerException, TranscoderException {
        TranscoderInput input = new TranscoderInput(new StringReader(svg));
        TranscoderOutput transOutput = new TranscoderOutput(stream);
        SVGAbstractTranscoder transcoder = getTranscoder(mime);
        // Batik may not fetch resources the SVG refers to, so only the content passed in is drawn.
        transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_ALLOW_EXTERNAL_RESOURCES, Boolean.FALSE);

        // With no width hint the SVG's own size is used. The scale argument is never read.
        if (width != null) {
            transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, width);
        }

        transcoder.transcode(input, transOutput);
        return stream;
    }

    /**
     * Builds a new transcoder on every call, so hints set for one request never carry into the
     * next. JPEG output gets quality 0.9. A null mime throws NullPointerException at the switch.
     */
    public static SVGAbstractTranscoder getTranscoder(MimeType mime) throws SVGRasterizerException {
        Object transcoder = null;
        switch (mime) {
        case PNG:
            transcoder = new PNGTranscoder();
            break;
        case JPEG:
            transcoder = new JPEGTranscoder();
            ((SVGAbstractTranscoder) transcoder).addTranscodingHint(JPEGTranscoder.KEY_QUALITY, 0.9f);
            break;
        case PDF:
            transcoder = new PDFTranscoder();
            break;
        }
        // Any MimeType constant without a case above reaches here with a null transcoder.
        if (transcoder == null) {
            throw new SVGRasterizerException("MimeType not supported");
        }
        return (SVGAbstractTranscoder) transcoder;
    }
}
