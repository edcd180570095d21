/*
 * A JSP tag that emits a filler td with class tdPadding, writing its start and end tags together
 * in doEndTag. A colspan left at zero is replaced by the enclosing EditorLayoutTag's column count,
 * so by default the cell fills the whole row.
 */
package com.dorvotra.web.tag.layout;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.EditorLayoutTag;
import com.dorvotra.web.tag.html.Td;

import javax.servlet.jsp.JspException;

/**
 * 表格布局的填充单元
 */
public class EditorPaddingTag extends AbstractTagSupport{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Zero is the unset value; any other number is written as the colspan as given.
	 */
	protected int colspan;

	public EditorPaddingTag() {
		super(new Td());
	}

	public static String tagName(){
		return "editorlayout-padding";
	}
	
	public int doStartTag() throws JspException {
		return super.doStartTag();
	}
	
	public int doEndTag() throws JspException {
		if(UtilFunc.hasText(this.cssClass)){
			this.setCssClass("tdPadding "+this.cssClass);
		}
		else{
			this.setCssClass("tdPadding");
		}
		// Kept in a local so the field is not changed by the fallback, e.g. colspan 0 in a
		// 3-column layout gives colspan="3" on the cell while the field remains 0.
		int colspan = this.colspan;
		if(colspan == 0) {
			Object parent = this.findAncestorWithClass(EditorLayoutTag.class);
			colspan = ((EditorLayoutTag)parent).getColCount();
		}		
		this.setHtmlProperty("colspan", colspan);
		this.writeStartTag();
		this.writeEndTag();
		return super.doEndTag();
	}
	
	public final int getColspan() {
		return colspan;
	}
	public final void setColspan(int colspan) {
		this.colspan = colspan;
	}
}
