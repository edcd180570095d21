package com.dorvotra.web.tag.layout;

import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.html.Td;
import com.dorvotra.web.tag.html.Th;

import java.util.Map;

import javax.servlet.jsp.JspException;

public class EditorCellTag extends AbstractTagSupport {

	private static final long serialVersionUID = 1L;
	
	/**
	 * No element is given here; doStartTag chooses td or th on every start and carries over the
	 * attributes the setters gave the previous element.
	 */
	public EditorCellTag() {}
	
	public static String tagName(){
		return "editorlayout-cell";
	}
	
	public void setColspan(String colspan) {
		this.setHtmlProperty("colspan", colspan);
	}
	public String getColspan() {
		return (String)this.getHtmlProperty("colspan");
	}

	public int doStartTag() throws JspException {
		Map<String, Object> attrs = this.html().attr();
		// cells inside the head section are rendered as header cells
		if(this.findAncestor(EditorHeadTag.class) == null) {
			this.setElement(new Td());
		}
		else {
			this.setElement(new Th());
		}
		this.html().attr(attrs);
		// The element chosen above must be in place before the opening tag is written.
		this.writeStartTag();
		return super.doStartTag();
	}
	
	public int doEndTag() throws JspException {
		this.writeEndTag();
		return super.doEndTag();
	}	
}
