/*
 * A JSP tag that writes nothing itself; when it ends it takes its body, passes it through
 * TagUtils.bodyHtmlEscape and stores the result as the title of the enclosing PagePanelTag.
 */
package com.dorvotra.web.tag.layout;

import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.TagUtils;
import com.dorvotra.web.tag.html.Empty;

import javax.servlet.jsp.JspException;

public class PagePanelTitleTag extends AbstractTagSupport {
	
	private static final long serialVersionUID = 1L;

	public PagePanelTitleTag() {
		super(new Empty());
	}

	public static String tagName(){
		return "pagelayout-panel-title";
	}

	public int doStartTag() throws JspException {		
		return super.doStartTag();
	}
	
	public int doEndTag() throws JspException {
		PagePanelTag parent = (PagePanelTag)this.findParentWithClass(PagePanelTag.class);
		// This runs before the panel's doEndTag writes its tags, so the body text replaces any
		// title set as a panel attribute.
		parent.setTitle(TagUtils.bodyHtmlEscape(this.body()));
		return super.doEndTag();
	}
}
