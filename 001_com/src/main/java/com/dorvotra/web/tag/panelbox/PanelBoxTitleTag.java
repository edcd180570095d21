/*
 * Custom JSP tag that, when its end tag is processed, passes its body content to the enclosing
 * PanelBoxTag, which takes it as the panel's HTML title.
 */
package com.dorvotra.web.tag.panelbox;

import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.PanelBoxTag;
import com.dorvotra.web.tag.html.Empty;

import javax.servlet.jsp.JspException;

public class PanelBoxTitleTag extends AbstractTagSupport {
	private static final long serialVersionUID = 1L;

	public PanelBoxTitleTag() {
		super(new Empty());
	}

	public static String tagName() {
		return "panelbox-title";
	}

	public int doStartTag() throws JspException {
		return super.doStartTag();
	}

	public int doEndTag() throws JspException {
		// This runs at end tag, so the body is handed over whole, and the tag must be nested
		// within a PanelBoxTag.
		PanelBoxTag parent = (PanelBoxTag) findAncestorWithClass(PanelBoxTag.class);
		parent.setHtmlTitle(body());
		return super.doEndTag();
	}

}
