/*
 * Struts 2 checkbox tag that also accepts a required attribute, kept in a protected field.
 */
package com.dorvotra.web.tag;

public class CheckboxTag extends org.apache.struts2.views.jsp.ui.CheckboxTag {

	private static final long serialVersionUID = 1L;

	protected String required;

	public final void setRequired(String required) {
		this.required = required;
	}
}
