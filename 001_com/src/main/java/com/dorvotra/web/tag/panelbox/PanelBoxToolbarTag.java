/*
 * Custom JSP tag that, when its end tag is processed, passes its body content to the enclosing
 * PanelBoxTag, which takes it as the panel's toolbar.
 */
package com.dorvotra.web.tag.panelbox;

import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.PanelBoxTag;
import com.dorvotra.web.tag.html.Empty;

import javax.servlet.jsp.JspException;

public class PanelBoxToolbarTag extends AbstractTagSupport {
	private static final long serialVersionUID = 1L;

	public PanelBoxToolbarTag() {
		super(new Empty());
	}

	public static String tagName() {
		return "panelbox-toolbar";
	}

	public int doStartTag() throws JspException {
		return super.doStartTag();
	}

	public int doEndTag() throws JspException {
		// This runs at end tag, so the body is handed over whole, and the tag must be nested
		// within a PanelBoxTag.
		PanelBoxTag parent = (PanelBoxTag) findAncestorWithClass(PanelBoxTag.class);
		parent.setToolbar(body());
		return super.doEndTag();
	}

}
