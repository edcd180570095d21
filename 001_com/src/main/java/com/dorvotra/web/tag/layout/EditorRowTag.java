/*
 * A JSP tag that wraps its body in a tr element, writing the start tag in doStartTag and the end
 * tag in doEndTag. When addition is true the row gets class trAddition and an inline display:none,
 * so it is rendered hidden.
 */
package com.dorvotra.web.tag.layout;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.html.Tr;

import javax.servlet.jsp.JspException;

/**
 * 表格布局的行
 */
public class EditorRowTag extends AbstractTagSupport{

	private static final long serialVersionUID = 1L;
	
	/**
	 * False by default, which leaves the row's class and style as the page set them.
	 */
	protected boolean addition;

	public EditorRowTag() {
		super(new Tr());
	}

	public static String tagName(){
		return "editorlayout-row";
	}
	
	public int doStartTag() throws JspException {
		if(this.addition) {
			if(UtilFunc.hasText(this.cssClass)){
				this.setCssClass("trAddition "+this.cssClass);
			}
			else{
				this.setCssClass("trAddition");
			}
			// display:none; is placed first, e.g. style color:red becomes display:none;color:red;
			// a display declaration later in the given style would take precedence.
			if(UtilFunc.hasText(this.cssStyle)){
				this.setCssStyle("display:none;"+this.cssStyle);
			}
			else{
				this.setCssStyle("display:none;");
			}			
		}
		this.writeStartTag();
		return super.doStartTag();
	}
	
	public int doEndTag() throws JspException {
		this.writeEndTag();
		return super.doEndTag();
	}
	
	public final boolean isAddition() {
		return addition;
	}

	public final void setAddition(boolean addition) {
		this.addition = addition;
	}
}
