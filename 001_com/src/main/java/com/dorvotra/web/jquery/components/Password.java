/*
 * Defines the "password" Struts tag component as a Textfield that changes only its templates: it
 * opens with the "password" template and closes with "password-close".
 */
package com.dorvotra.web.jquery.components;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.views.annotations.StrutsTag;

@StrutsTag(name = "password", tldTagClass = "com.dorvotra.web.jquery.views.jsp.ui.PasswordTag", description = "Render HTML password providing content from remote call via AJAX", allowDynamicAttributes = true )
public class Password extends Textfield {

	public static final String TEMPLATE = "password";
	public static final String TEMPLATE_CLOSE = "password-close";
	
	/**
	 * The component name is the fully qualified class name.
	 */
	public static final String COMPONENT_NAME = Password.class.getName();
	
	public static final String JQUERYACTION = "container";
	
	public Password(ValueStack stack, HttpServletRequest request, HttpServletResponse response) {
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
	public void evaluateExtraParams() {
		// This adds nothing beyond Textfield's extra parameters.
		super.evaluateExtraParams();
	
	}
	
}
