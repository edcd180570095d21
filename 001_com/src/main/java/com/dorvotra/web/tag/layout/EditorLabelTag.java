/*
 * A JSP tag that renders a td cell with the CSS class tdLabel and exposes colspan as an HTML
 * attribute of that cell. The opening tag is written in doStartTag and the closing tag in
 * doEndTag, so the tag body ends up inside the cell.
 */
package com.dorvotra.web.tag.layout;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.html.Td;

import javax.servlet.jsp.JspException;

/**
 * 表格布局的标签单元
 */
public class EditorLabelTag extends AbstractTagSupport{

	private static final long serialVersionUID = 1L;

	public EditorLabelTag() {
		super(new Td());
	}

	public static String tagName(){
		return "editorlayout-label";
	}
	
	public void setColspan(String colspan) {
		this.setHtmlProperty("colspan", colspan);
	}
	public String getColspan() {
		return (String)this.getHtmlProperty("colspan");
	}
	
	public int doStartTag() throws JspException {
		// A page-supplied class is appended after the fixed one, e.g. "required" becomes "tdLabel
		// required"; otherwise the class is just tdLabel.
		if(UtilFunc.hasText(this.cssClass)) {
			this.setCssClass("tdLabel "+this.cssClass);
		}
		else {
			this.setCssClass("tdLabel");
		}
		this.writeStartTag();
		return super.doStartTag();
	}
	
	public int doEndTag() throws JspException {
		this.writeEndTag();
		return super.doEndTag();
	}
}
