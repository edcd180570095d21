/*
 * A JSP tag whose tfoot markup is not written to the page but assembled in a string and handed to
 * the enclosing EditorLayoutTag through setFoot.
 */
package com.dorvotra.web.tag.layout;

import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.EditorLayoutTag;
import com.dorvotra.web.tag.html.TFoot;

import java.io.StringWriter;

import javax.servlet.jsp.JspException;

public class EditorFootTag extends AbstractTagSupport {

	private static final long serialVersionUID = 1L;
	
	public EditorFootTag(){
		super(new TFoot());
	}

	public static String tagName(){
		return "editorlayout-foot";
	}
	
	public int doStartTag() throws JspException {		
		return super.doStartTag();
	}
	
	public int doEndTag() throws JspException {
		// Start and end tags go into a StringWriter, so the parent layout decides where the footer
		// appears; the cast requires an EditorLayoutTag parent.
		EditorLayoutTag parent = (EditorLayoutTag)this.findParentWithClass(EditorLayoutTag.class);
		StringWriter out = new StringWriter();
		this.writeStartTag(out);
		this.writeEndTag(out);
		parent.setFoot(out.toString());
		return super.doEndTag();
	}
}
