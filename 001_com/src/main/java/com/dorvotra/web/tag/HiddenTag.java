/*
 * Makes required="true" add a validate[required] class and a required parameter before the Struts
 * base class copies the tag's attributes to the component.
 */
package com.dorvotra.web.tag;

import org.apache.struts2.components.Hidden;

/** 隐藏域标签。 */
public class HiddenTag extends org.apache.struts2.views.jsp.ui.HiddenTag {

	private static final long serialVersionUID = 1L;

	/** 标签对应的域是否为必填项脚本 */
	protected String required;

	/**
	 * 设置标签对应的域是否为必填项脚本。
	 * @param required
	 *            标签对应的域是否为必填项脚本
	 */
	public final void setRequired(String required){
		this.required = required;
	}

	@Override
	protected void populateParams() {
		Hidden hidden = (Hidden) component;
		if("true".equals(required)){
			if(cssClass == null) {
				setCssClass("validate[required]");
			} else {
				setCssClass(new StringBuilder("validate[required] ").append(cssClass).toString());
			}
			hidden.addParameter("required", true);
		}
		super.populateParams();
		// Both are reset afterwards so a reused handler does not carry them into the next tag.
		this.required = null;
		setCssClass(null);
	}
}
