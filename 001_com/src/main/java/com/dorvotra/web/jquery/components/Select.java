package com.dorvotra.web.jquery.components;

import com.dorvotra.hygeia.framework.util.LogHelper;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 下拉框组件。
 *
 * A Struts select that renders like a closing component: start writes the "select" open template
 * of the "jquery" theme, which holds the whole control, and end writes the "select-close"
 * template, which only closes the input cell. parentTheme chooses the layout when no theme is
 * set: "simple" writes only the select, any other theme also writes the label cell and opens the
 * input cell.
 */
public class Select extends org.apache.struts2.components.Select {

	public static final String TEMPLATE = "select";
	public static final String TEMPLATE_CLOSE = "select-close";

	public static final String COMPONENT_NAME = Select.class.getName();

	protected String colspan;
	protected String parentTheme;

	public Select(ValueStack stack, HttpServletRequest request, HttpServletResponse response) {
		super(stack, request, response);
	}

	public String getDefaultOpenTemplate() {
		return TEMPLATE;
	}

	@Override
	protected String getDefaultTemplate() {
		return TEMPLATE_CLOSE;
	}

	@Override
	public String getTheme() {
		return Textfield.THEME;
	}

	/**
	 * Writes the open template. A template error is logged and the page goes on.
	 */
	@Override
	public boolean start(Writer writer) {
		boolean result = super.start(writer);
		try {
			evaluateParams();
			mergeTemplate(writer, buildTemplateName(null, getDefaultOpenTemplate()));
		} catch (Exception e) {
			LogHelper.getLogger().error("Could not open template", e);
		}
		return result;
	}

	/**
	 * parentTheme counts only when no theme was set, as the form's theme does for Struts tags.
	 */
	@Override
	public void evaluateExtraParams() {
		super.evaluateExtraParams();
		if (theme == null && parentTheme != null) {
			addParameter("parentTheme", findString(parentTheme));
		} else {
			addParameter("parentTheme", super.getTheme());
		}
		if (colspan != null) {
			addParameter("colspan", findString(colspan));
		}
	}

	/**
	 * "true" marks the label as required, the same as Struts' requiredLabel.
	 */
	public void setRequired(String required) {
		setRequiredLabel(required);
	}

	public void setColspan(String colspan) {
		this.colspan = colspan;
	}

	public void setParentTheme(String parentTheme) {
		this.parentTheme = parentTheme;
	}

}
