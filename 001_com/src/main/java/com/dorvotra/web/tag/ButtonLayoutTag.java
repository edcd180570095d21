/*
 * Lays out a row of buttons. Inside an EditorLayoutTag ancestor it renders a td spanning cols
 * columns with class tdButton; anywhere else it renders a div with class divButton. Any user class
 * is appended after that base class. The start tag is written in doStartTag and the end tag, with
 * the body inside, in doEndTag.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.web.tag.html.Div;
import com.dorvotra.web.tag.html.Td;

import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * 按钮布局标签，设置并排布局的按钮
 * 
 * 
 */
public class ButtonLayoutTag extends AbstractTagSupport {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 6; a value of 0 or less leaves the colspan attribute off.
	 */
	protected int cols = 6;
	protected boolean isDiv = false;

	public final int getCols() {
		return cols;
	}

	public final void setCols(int colspan) {
		this.cols = colspan;
	}

	public void setColspan(String colspan) {
		this.cols = UtilFunc.stringToInt(colspan);
	}

	public String getColspan() {
		return String.valueOf(this.cols);
	}

	public int doStartTag() throws JspException {
		Class<?> clazz = EditorLayoutTag.class;
		Object parent = findAncestorWithClass(this, clazz);
		if (parent != null && clazz.isAssignableFrom(parent.getClass())) {
			isDiv = false;
		} else {
			isDiv = true;
		}

		// the id, style and other attributes already set go to the element chosen here
		Map<String, Object> attrs = html().attr();
		// div
		if (findAncestor(EditorLayoutTag.class) == null) {
			isDiv = true;
			setElement(new Div());
			html().attr(attrs);
			if (UtilFunc.hasText(cssClass)) {
				// cssClass "primary" becomes "divButton primary"; with no text it is just
				// "divButton".
				setCssClass(new StringBuilder("divButton ").append(cssClass).toString());
			} else {
				setCssClass("divButton");
			}
		} else { // td
			setElement(new Td());
			html().attr(attrs);
			if (cols > 0) {
				// Only the td form takes a colspan; the div form ignores cols.
				setHtmlProperty("colspan", cols);
			}
			if (UtilFunc.hasText(cssClass)) {
				setCssClass(new StringBuilder("tdButton ").append(cssClass).toString());
			} else {
				setCssClass("tdButton");
			}
		}
		writeStartTag();
		return super.doStartTag();
	}

	public int doEndTag() throws JspException {

		writeEndTag();
		return super.doEndTag();
	}
}
