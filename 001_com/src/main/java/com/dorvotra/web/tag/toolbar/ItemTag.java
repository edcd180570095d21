/*
 * Custom JSP tag describing one toolbar entry. Each attribute setter stores its value as a named
 * script property; click is stored as a script event instead. When the end tag is processed, the
 * collected properties are added as one item to the enclosing ToolBarTag.
 */
package com.dorvotra.web.tag.toolbar;

import com.dorvotra.web.tag.AbstractTagSupport;
import com.dorvotra.web.tag.ToolBarTag;
import com.dorvotra.web.tag.html.Empty;

import javax.servlet.jsp.JspException;

public class ItemTag extends AbstractTagSupport {

	private static final long serialVersionUID = 1L;

	public ItemTag() {
		super(new Empty());
	}

	public static String tagName() {
		return "toolbar-item";
	}

	public int doEndTag() throws JspException {
		// JSP attribute setters run before the start tag, so by end tag every attribute is already
		// in properties(). The tag must be nested within a ToolBarTag.
		ToolBarTag parent = (ToolBarTag) findAncestorWithClass(ToolBarTag.class);
		parent.addToolbarItem(properties());
		return super.doEndTag();
	}

	public final String getId() {
		return getScriptString("id");
	}

	public final void setId(String id) {
		setScriptProperty("id", id);
	}

	/**
	 * Boolean attributes such as line and disable are stored through the boolean overload and read
	 * back with getScriptBool.
	 */
	public final boolean isLine() {
		return getScriptBool("line");
	}

	public final void setLine(boolean line) {
		setScriptProperty("line", line);
	}

	public final String getImg() {
		return getScriptString("img");
	}

	public final void setImg(String img) {
		setScriptProperty("img", img);
	}

	public final String getIcon() {
		return getScriptString("icon");
	}

	public final void setIcon(String icon) {
		setScriptProperty("icon", icon);
	}

	public final String getColor() {
		return getScriptString("color");
	}

	public final void setColor(String color) {
		setScriptProperty("color", color);
	}

	public final String getText() {
		return getScriptString("text");
	}

	public final void setText(String text) {
		setScriptProperty("text", text);
	}

	public final boolean isDisable() {
		return getScriptBool("disable");
	}

	public final void setDisable(boolean disable) {
		setScriptProperty("disable", disable);
	}

	public final String getClick() {
		return getScriptEvent("click");
	}

	/**
	 * Unlike the other attributes, click goes through setScriptEvent and is kept as an event
	 * handler rather than a plain value.
	 */
	public final void setClick(String click) {
		setScriptEvent("click", click);
	}

	public final String getTitle() {
		return getScriptString("title");
	}

	public final void setTitle(String title) {
		setScriptProperty("title", title);
	}

	public final String getPosition() {
		return getScriptString("position");
	}

	public final void setPosition(String position) {
		setScriptProperty("position", position);
	}

}
