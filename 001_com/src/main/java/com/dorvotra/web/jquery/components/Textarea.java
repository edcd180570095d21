/*
 * A Struts textarea whose templates always come from the jquery theme, because getTheme returns
 * Textfield.THEME regardless of tag, form or page settings. The setters keep the tag attributes as
 * unresolved expressions. evaluateExtraParams, which Struts runs while building the template
 * parameters, resolves each one against the value stack with findString. An attribute that was
 * never set adds no parameter, so the template falls back to its own default.
 */
package com.dorvotra.web.jquery.components;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.ClosingUIBean;
import org.apache.struts2.views.annotations.StrutsTag;

/**
 * 多行文本框组件。
 *
 * Renders through the "textarea" open template and the "textarea-close" close template of the
 * "jquery" theme, with the theme Struts would choose passed on as parentTheme, as Textfield does.
 */
@StrutsTag(name = "textarea", tldTagClass = "com.dorvotra.web.jquery.views.jsp.ui.TextareaTag", description = "Render HTML textarea", allowDynamicAttributes = true )
public class Textarea extends ClosingUIBean {

	public static final String TEMPLATE = "textarea";
	public static final String TEMPLATE_CLOSE = "textarea-close";

	public static final String COMPONENT_NAME = Textarea.class.getName();

	protected String cols;
	protected String rows;
	protected String readonly;
	protected String wrap;
	protected String placeholder;

	public Textarea(ValueStack stack, HttpServletRequest request, HttpServletResponse response) {
		super(stack, request, response);
	}

	@Override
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
	 * readonly is on for any text other than "false", as in Textfield.
	 */
	@Override
	public void evaluateExtraParams() {
		super.evaluateExtraParams();
		// super.getTheme() has to be called here: this class overrides getTheme to the fixed
		// jquery theme, so an unqualified getTheme() would always pass on jquery instead of the
		// theme the page would use.
		addParameter("parentTheme", super.getTheme());
		if (cols != null) {
			addParameter("cols", findString(cols));
		}
		if (rows != null) {
			addParameter("rows", findString(rows));
		}
		if (readonly != null) {
			String value = findString(readonly);
			// A null or empty result gives false, so readonly="" leaves the textarea editable,
			// while "yes" or "readonly" give true.
			addParameter("readonly", Boolean.valueOf(value != null && value.length() > 0 && !"false".equals(value)));
		}
		if (wrap != null) {
			addParameter("wrap", findString(wrap));
		}
		if (placeholder != null) {
			addParameter("placeholder", findString(placeholder));
		}
	}

	public void setCols(String cols) {
		this.cols = cols;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public void setWrap(String wrap) {
		this.wrap = wrap;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

}
