package com.dorvotra.web.tag;

import com.dorvotra.web.tag.html.Script;

import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * A script block. Widgets nested in it (datagrid, combobox, listbox, dataform, codetable) write
 * only their "var id = {...};" into its body.
 */
public class ScriptTag extends AbstractTagSupport {

	private static final long serialVersionUID = 1L;

	public ScriptTag() {
		super(new Script());
	}

	public int doStartTag() throws JspException {
		// a fresh element, since destroy() clears the type attribute of the last one; the
		// attributes set since then (id, class...) are carried over
		Map<String, Object> attrs = html().attr();
		setElement(new Script());
		html().attr(attrs);
		writeStartTag();
		return super.doStartTag();
	}

	public int doEndTag() throws JspException {
		writeEndTag();
		return super.doEndTag();
	}
}
