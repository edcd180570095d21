/*
 * A JSP tag that builds a thead element in a string and hands it to the enclosing EditorLayoutTag
 * via setHead instead of writing it to the page. When a title is set, one row holding a single th
 * that spans the layout's column count is placed inside the thead.
 */
package com.dorvotra.web.tag.layout;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.EditorLayoutTag;
import com.dorvotra.web.tag.html.THead;

import java.io.StringWriter;

import javax.servlet.jsp.JspException;

public class EditorHeadTag extends AbstractTagSupport {

	private static final long serialVersionUID = 1L;	
	
	protected String title;
	
	public EditorHeadTag(){
		super(new THead());
	}
	
	public static String tagName(){
		return "editorlayout-head";
	}
	
	public int doStartTag() throws JspException {		
		return super.doStartTag();
	}
	
	public int doEndTag() throws JspException {
		EditorLayoutTag parent = (EditorLayoutTag)this.findParentWithClass(EditorLayoutTag.class);
		StringWriter out = new StringWriter();
		this.writeStartTag(out);
		// With title Details in a 4-column layout this adds <tr><th colspan="4">Details</th></tr>
		// between the thead tags; the title text is appended as given.
		if(UtilFunc.hasLength(this.title)) {
			out.append("<tr>");
			out.append("<th colspan=\"").append(String.valueOf(parent.getColCount())).append("\">");
			out.append(this.title);
			out.append("</th></tr>");
		}
		this.writeEndTag(out);
		parent.setHead(out.toString());
		return super.doEndTag();
	}
	
	/**
	 * Drops the title before the superclass cleanup so a released handler keeps no title.
	 */
	public void destroy(){
		this.title = null;
		super.destroy();
	}
	
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
}
