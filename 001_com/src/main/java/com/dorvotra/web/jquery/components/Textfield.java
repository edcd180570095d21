package com.dorvotra.web.jquery.components;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.ClosingUIBean;
import org.apache.struts2.views.annotations.StrutsTag;

/**
 * 文本框组件。
 *
 * Renders through the "textfield" open template and the "textfield-close" close template of the
 * "jquery" theme. The theme the page would otherwise use (tag, form, page or default theme) is
 * passed to the templates as parentTheme: "simple" writes only the control, any other theme also
 * writes the label cell and opens the input cell, which the close template ends. start alone
 * therefore writes a complete control.
 */
@StrutsTag(name = "textfield", tldTagClass = "com.dorvotra.web.jquery.views.jsp.ui.TextfieldTag", description = "Render HTML textfield", allowDynamicAttributes = true )
public class Textfield extends ClosingUIBean {

	public static final String TEMPLATE = "textfield";
	public static final String TEMPLATE_CLOSE = "textfield-close";

	public static final String COMPONENT_NAME = Textfield.class.getName();

	/** Theme directory that holds the templates of the jquery components. */
	public static final String THEME = "jquery";

	protected String maxlength;
	protected String readonly;
	protected String size;
	protected String placeholder;
	protected String colspan;
	protected String buttonId;
	protected String onbuttonclick;
	protected String buttonDisabled;
	protected String buttonText;
	protected String buttonIcon;
	protected String buttonTitle;

	public Textfield(ValueStack stack, HttpServletRequest request, HttpServletResponse response) {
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

	/**
	 * The templates always come from the jquery theme; the theme Struts would choose is handed on
	 * as parentTheme.
	 */
	@Override
	public String getTheme() {
		return THEME;
	}

	/**
	 * readonly is on for any text other than "false", so "true" and "readonly='true'" both make
	 * the field read-only.
	 */
	@Override
	public void evaluateExtraParams() {
		super.evaluateExtraParams();
		addParameter("parentTheme", super.getTheme());
		if (maxlength != null) {
			addParameter("maxlength", findString(maxlength));
		}
		if (readonly != null) {
			String value = findString(readonly);
			addParameter("readonly", Boolean.valueOf(value != null && value.length() > 0 && !"false".equals(value)));
		}
		if (size != null) {
			addParameter("size", findString(size));
		}
		if (placeholder != null) {
			addParameter("placeholder", findString(placeholder));
		}
		if (colspan != null) {
			addParameter("colspan", findString(colspan));
		}
		if (buttonId != null) {
			addParameter("buttonId", findString(buttonId));
		}
		if (onbuttonclick != null) {
			addParameter("onbuttonclick", findString(onbuttonclick));
		}
		if (buttonDisabled != null) {
			addParameter("buttonDisabled", Boolean.valueOf("true".equals(findString(buttonDisabled))));
		}
		if (buttonText != null) {
			addParameter("buttonText", findString(buttonText));
		}
		if (buttonIcon != null) {
			addParameter("buttonIcon", findString(buttonIcon));
		}
		if (buttonTitle != null) {
			addParameter("buttonTitle", findString(buttonTitle));
		}
	}

	public void setMaxlength(String maxlength) {
		this.maxlength = maxlength;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public void setColspan(String colspan) {
		this.colspan = colspan;
	}

	public void setButtonId(String buttonId) {
		this.buttonId = buttonId;
	}

	public void setOnbuttonclick(String onbuttonclick) {
		this.onbuttonclick = onbuttonclick;
	}

	public void setButtonDisabled(String buttonDisabled) {
		this.buttonDisabled = buttonDisabled;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setButtonIcon(String buttonIcon) {
		this.buttonIcon = buttonIcon;
	}

	public void setButtonTitle(String buttonTitle) {
		this.buttonTitle = buttonTitle;
	}

}
