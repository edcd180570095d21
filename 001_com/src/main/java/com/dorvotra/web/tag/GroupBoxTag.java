/*
 * Wraps the tag body in a fieldset whose legend shows a column icon followed by the title. The
 * start tag opens the fieldset and legend, the end tag closes the fieldset, and release clears the
 * title.
 */
package com.dorvotra.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class GroupBoxTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	protected String title = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int doStartTag() throws JspException {
		StringBuffer builder = new StringBuffer();
		builder.append("<fieldset class=\"groupbox\">");
		builder.append("<legend class=\"groupboxtitle\"><i class=\"icon-columns\"></i>").append(title).append("</legend>");
		TagUtils.write(pageContext, builder.toString());
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspException {
		TagUtils.write(pageContext, "</fieldset>");
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		title = null;
	}
}
