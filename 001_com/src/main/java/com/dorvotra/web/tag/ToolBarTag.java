/*
 * A JSP tag that builds a toolbar from a list of item maps. Nested in a DataGridTag, it hands its
 * properties to the grid; used on its own, it renders its own markup and script and requires an
 * id.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.util.UtilFunc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class ToolBarTag extends AbstractTagSupport {

	private static final long serialVersionUID = 1L;

	public ToolBarTag() {
		super("ligerToolBar");
	}

	public static String tagName() {
		return "toolbar";
	}

	private List<Map<String, Object>> toolbar;

	@Override
	public void destroy() {
		// Clears the collected items so a reused handler does not carry items into the next use.
		toolbar = null;
		super.destroy();
	}

	@Override
	public int doStartTag() throws JspException {
		return super.doStartTag();
	}

	@Override
	public int doEndTag() throws JspException {
		// Items added through addToolbarItem are set as the items property only when at least one
		// was added.
		if (toolbar != null) {
			setScriptProperty("items", toolbar);
		}
		Object parent = getParent();
		if (parent instanceof DataGridTag) {
			((DataGridTag) parent).setToolbarProperty(properties());
		} else {
			// When it renders itself, the toolbar needs an id for its own element and script.
			if (UtilFunc.isEmpty(id)) {
				throw new JspException("id is required for dorvotra:toolbar when used as a top-level tag");
			}
			writeStartTag();
			writeEndTag();
			writeScript();
		}

		return super.doEndTag();
	}

	public void addToolbarItem(Map<String, Object> value) {
		if (toolbar == null) {
			toolbar = new ArrayList<Map<String, Object>>();
		}
		toolbar.add(value);
	}

	/**
	 * Gets items.
	 *
	 * @return the items
	 */
	public final String getItems() {
		return getScriptJson("items");
	}

	/**
	 * Sets items.
	 *
	 * @param items
	 *            the items
	 */
	public final void setItems(String items) {
		setScriptVar("items", items);
	}

}
