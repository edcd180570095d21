/*
 * Writes an HTML5 doctype and opening html element at the start tag, includes the body, and closes
 * the html element at the end tag. renderHtmlStartElement supplies the opening markup and can be
 * overridden by subclasses. release resets the xhtml and lang flags.
 */
package com.dorvotra.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class HtmlTag extends TagSupport {

	private static final long serialVersionUID = 1L;

    protected boolean xhtml = false;
    protected boolean lang = false;

    public boolean getXhtml() {
        return xhtml;
    }

    public void setXhtml(boolean xhtml) {
        this.xhtml = xhtml;
    }

    public boolean getLang() {
        return lang;
    }

    public void setLang(boolean lang) {
        this.lang = lang;
    }

    @Override
    public int doStartTag() throws JspException {
        TagUtils.write(pageContext, renderHtmlStartElement());

        return EVAL_BODY_INCLUDE;
    }

    protected String renderHtmlStartElement() {
        return "<!DOCTYPE html>\n<html>";
    }

    @Override
    public int doEndTag() throws JspException {
        TagUtils.write(pageContext, "</html>");

        return EVAL_PAGE;
    }

    @Override
    public void release() {
        xhtml = false;
        lang = false;
    }
}
