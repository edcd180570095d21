/*
 * A JSP tag built with no element of its own that keeps position, title and hidetitle as HTML
 * properties and writes its start and end tags together when it ends. A nested PagePanelTitleTag
 * finishes before this tag's doEndTag and can set the title from its body, which then replaces any
 * title attribute.
 */
package com.dorvotra.web.tag.layout;

import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.PageLayoutTag;

import javax.servlet.jsp.JspException;

public class PagePanelTag extends AbstractTagSupport {
	
	private static final long serialVersionUID = 1L;

	public PagePanelTag() {
		super();
	}
	
	public static String tagName(){
		return "pagelayout-panel";
	}

	public int doStartTag() throws JspException {		
		return super.doStartTag();
	}
	
	public int doEndTag() throws JspException {
		this.findParentWithClass(PageLayoutTag.class);
		this.writeStartTag();
		this.writeEndTag();
		return super.doEndTag();
	}
	
	public final String getPosition() {
		return (String)this.getHtmlProperty("position");
	}
	public final void setPosition(String position) {
		this.setHtmlProperty("position", position);
	}
	
	public final String getTitle() {
		return (String)this.getHtmlProperty("title");
	}
	public final void setTitle(String title) {
		this.setHtmlProperty("title", title);
	}
	
	/**
	 * Returns the stored property, which is either the string hidetitle or null rather than a
	 * boolean.
	 */
	public final String isHidetitle() {
		return (String)this.getHtmlProperty("hidetitle");
	}
	public final void setHidetitle(String hidetitle) {
		// Only the exact string true stores the property; any other value, such as TRUE or false,
		// leaves the current value as it is.
		if("true".equals(hidetitle)) {
			this.setHtmlProperty("hidetitle", "hidetitle");
		}
	}
	
}
