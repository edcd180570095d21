/*
 * JSP tag for a ligerLayout widget, with every attribute setter storing its value as a script
 * option on the base class and each getter reading it back. The start tag writes the script first
 * and then the opening element, and the base class's return value decides whether the body is
 * evaluated. The end tag writes only the closing element, so body content lands between the two.
 * Integer, boolean, string and event options each use their own typed accessor pair.
 */
package com.dorvotra.web.tag;

import com.dorvotra.web.tag.json.Serializable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;

public class PageLayoutTag extends AbstractTagSupport implements Serializable, DynamicAttributes {

	private static final long serialVersionUID = 1L;

	public PageLayoutTag() {
		super("ligerLayout");
	}

	public static String tagName() {
		return "pagelayout";
	}

	@Override
	public int doStartTag() throws JspException {
		// The script is emitted ahead of the opening element, and the body, when evaluated,
		// follows the opening element.
		writeScript();
		writeStartTag();
		return super.doStartTag();
	}

	/**
	 * End of Tag
	 */
	public int doEndTag() throws JspException {
		writeEndTag();
		return super.doEndTag();
	}

	@Override
	public void destroy() {
		// Every option lives in the base class's script properties, so there is no local state for
		// this override to reset.
		super.destroy();
	}

	/**
	 * The int setters store boxed Integer values, which the int getters read back.
	 */
	public final int getTopHeight() {
		return getScriptInt("topHeight");
	}

	public final void setTopHeight(int value) {
		setScriptProperty("topHeight", value);
	}

	public final int getBottomHeight() {
		return getScriptInt("bottomHeight");
	}

	public final void setBottomHeight(int value) {
		setScriptProperty("bottomHeight", value);
	}

	public final int getLeftWidth() {
		return getScriptInt("leftWidth");
	}

	public final void setLeftWidth(int value) {
		setScriptProperty("leftWidth", value);
	}

	public final int getCenterWidth() {
		return getScriptInt("centerWidth");
	}

	public final void setCenterWidth(int value) {
		setScriptProperty("centerWidth", value);
	}

	public final int getRightWidth() {
		return getScriptInt("rightWidth");
	}

	public final void setRightWidth(int value) {
		setScriptProperty("rightWidth", value);
	}

	public final boolean isInWindow() {
		return getScriptBool("inWindow");
	}

	public final void setInWindow(boolean value) {
		setScriptProperty("inWindow", value);
	}

	public final int getHeightDiff() {
		return getScriptInt("heightDiff");
	}

	public final void setHeightDiff(int hd) {
		setScriptProperty("heightDiff", hd);
	}

	public final String getHeight() {
		// This getter casts the raw property instead of using a typed accessor, so it relies on
		// "height" having been stored by the String setter. Any other type stored under that key
		// would make the cast throw ClassCastException.
		return (String) getScriptProperty("height");
	}

	public final void setHeight(String value) {
		setScriptProperty("height", value);
	}

	
	/**
	 * The JSP attribute names come from the setter names, so this option is set as isLeftCollapse,
	 * while the allow* options use the is-getter form.
	 */
	public final boolean getIsLeftCollapse() {
		return getScriptBool("isLeftCollapse");
	}
	
	
	public final void setIsLeftCollapse(boolean value) {
		setScriptProperty("isLeftCollapse", value);
	}
	
	
	public final boolean getIsRightCollapse() {
		return getScriptBool("isRightCollapse");
	}
	
	
	public final void setIsRightCollapse(boolean value) {
		setScriptProperty("isRightCollapse", value);
	}	
	

	public final boolean isAllowLeftCollapse() {
		return getScriptBool("allowLeftCollapse");
	}

	public final void setAllowLeftCollapse(boolean value) {
		setScriptProperty("allowLeftCollapse", value);
	}

	public final boolean isAllowRightCollapse() {
		return getScriptBool("allowRightCollapse");
	}

	public final void setAllowRightCollapse(boolean value) {
		setScriptProperty("allowRightCollapse", value);
	}

	public final boolean isAllowLeftResize() {
		return getScriptBool("allowLeftResize");
	}

	public final void setAllowLeftResize(boolean value) {
		setScriptProperty("allowLeftResize", value);
	}

	public final boolean isAllowRightResize() {
		return getScriptBool("allowRightResize");
	}

	public final void setAllowRightResize(boolean value) {
		setScriptProperty("allowRightResize", value);
	}

	public final boolean isAllowTopResize() {
		return getScriptBool("allowTopResize");
	}

	public final void setAllowTopResize(boolean value) {
		setScriptProperty("allowTopResize", value);
	}

	public final boolean isAllowBottomResize() {
		return getScriptBool("allowBottomResize");
	}

	public final void setAllowBottomResize(boolean value) {
		setScriptProperty("allowBottomResize", value);
	}

	public final int getSpace() {
		return getScriptInt("space");
	}

	public final void setSpace(int value) {
		setScriptProperty("space", value);
	}

	public final int getMinLeftWidth() {
		return getScriptInt("minLeftWidth");
	}

	public final void setMinLeftWidth(int value) {
		setScriptProperty("minLeftWidth", value);
	}

	public final int getMinRightWidth() {
		return getScriptInt("minRightWidth");
	}

	public final void setMinRightWidth(int value) {
		setScriptProperty("minRightWidth", value);
	}

	public final int getCenterBottomHeight() {
		return getScriptInt("centerBottomHeight");
	}

	public final void setCenterBottomHeight(int value) {
		setScriptProperty("centerBottomHeight", value);
	}

	public final boolean isAllowCenterBottomResize() {
		return getScriptBool("allowCenterBottomResize");
	}

	public final void setAllowCenterBottomResize(boolean value) {
		setScriptProperty("allowCenterBottomResize", value);
	}

	/**
	 * Callbacks go through the script-event accessors, not setScriptProperty.
	 */
	public final String getOnHeightChanged() {
		return getScriptEvent("onHeightChanged");
	}

	public final void setOnHeightChanged(String value) {
		setScriptEvent("onHeightChanged", value);		
	}

	public final String getOnEndResize() {
		return getScriptEvent("onEndResize");
	}
	
	public final void setOnEndResize (String value) {
		setScriptEvent("onEndResize", value);		
	}
	
}
