/*
 * Writes a single HTML base element, with its target defaulting to _self when no target is given,
 * and then lets the body render.
 */
package com.dorvotra.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 头文件Tag
 * 
 */
public class BaseTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    protected String target = null;

    public String getTarget() {
	return target;
    }

    public void setTarget(String target) {
	this.target = target;
    }

    public int doStartTag() throws JspException {
	TagUtils.write(pageContext, renderBaseElement());
	return TagSupport.EVAL_BODY_INCLUDE;
    }

    /**
     * target="_blank" gives <base target="_blank" />; there is no escaping of the value.
     */
    protected String renderBaseElement() {
	StringBuffer tag = new StringBuffer("<base target=\"");
	if (target != null) {
	    tag.append(target);
	} else {
	    tag.append("_self");
	}
	tag.append("\" />");
	return tag.toString();
    }

}
