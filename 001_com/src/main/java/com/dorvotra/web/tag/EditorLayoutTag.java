package com.dorvotra.web.tag;

import com.dorvotra.web.tag.html.Table;

import javax.servlet.jsp.JspException;

/**
 * 表格布局: a table whose rows come from the body. The editorlayout-head and editorlayout-foot
 * children hand their markup to it, and it is written around the rows at the end tag.
 */
public class EditorLayoutTag extends AbstractTagSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * Number of columns of the layout; group and padding cells span all of them.
	 */
	protected int colCount = 6;
	protected String head;
	protected String foot;

	public EditorLayoutTag() {
		super(new Table());
	}

	public static String tagName() {
		return "editorlayout";
	}

	public int doEndTag() throws JspException {
		StringBuilder content = new StringBuilder();
		if (head != null) {
			content.append(head);
		}
		content.append("<tbody>").append(body()).append("</tbody>");
		if (foot != null) {
			content.append(foot);
		}
		html().html(content.toString());
		writeElement(html());
		return super.doEndTag();
	}

	public void destroy() {
		head = null;
		foot = null;
		super.destroy();
	}

	public int getColCount() {
		return colCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setFoot(String foot) {
		this.foot = foot;
	}
}
