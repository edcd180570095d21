package com.dorvotra.web.jquery.views.jsp.ui;

import com.opensymphony.xwork2.util.ValueStack;
import com.dorvotra.web.jquery.components.Password;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;

/**
 * 密码框
 * 
 * <br/>
 * <b>功能：</b>BS UI -> PasswordTag<br/>
 * Takes the attributes of TextfieldTag and renders a Password component.
 */
public class PasswordTag extends TextfieldTag {

	private static final long serialVersionUID = 5386470219125317208L;

	/**
	 * Prefixes the base class as TextfieldTag does: null gives "text", and "wide" gives
	 * "text wide".
	 */
	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		if (this.cssClass == null) {
			this.cssClass = "text";
		} else {
			this.cssClass = new StringBuilder("text ").append(this.cssClass).toString();
		}
		return new Password(stack, req, res);
	}

}
