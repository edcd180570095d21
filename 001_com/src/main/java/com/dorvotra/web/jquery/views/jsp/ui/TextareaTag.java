/*
 * Builds a Textarea component for a JSP tag: Struts calls getBean, which puts "textarea" at the
 * front of the tag's CSS class and creates the component, then calls populateParams, which runs
 * the inherited population and copies cols, rows, readonly, wrap and placeholder onto the
 * component. Afterwards the tag's attributes are set back to null, so an instance reused for
 * another element starts blank.
 */
package com.dorvotra.web.jquery.views.jsp.ui;

import com.opensymphony.xwork2.util.ValueStack;
import com.dorvotra.web.jquery.components.Textarea;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;

/**
 * 多行文本框
 * 
 * <br/>
 * <b>功能：</b>BS UI -> TextareaTag<br/>
 */
public class TextareaTag extends AbstractFormElementTag {

	private static final long serialVersionUID = 6782031035916461758L;

	protected String cols;
	protected String readonly;
	protected String rows;
	protected String wrap;
	protected String placeholder;
	protected String buttonId;
	protected String onbuttonclick;
	protected String buttonDisabled;
	protected String buttonText;
	protected String buttonIcon;
	protected String buttonTitle;

	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		// A null class becomes "textarea"; a page class such as "wide" becomes "textarea wide", so
		// the base class always comes first.
		if (this.cssClass == null) {
			this.cssClass = "textarea";
		} else {
			this.cssClass = new StringBuilder("textarea ").append(this.cssClass).toString();
		}
		return new Textarea(stack, req, res);
	}

	protected void populateParams() {
		super.populateParams();
		// component holds the object getBean returned, so this cast to Textarea holds.
		Textarea textarea = (Textarea) this.component;

		textarea.setCols(this.cols);
		textarea.setRows(this.rows);
		textarea.setReadonly(this.readonly);
		textarea.setWrap(this.wrap);
		textarea.setPlaceholder(this.placeholder);

		// Clearing the class and style matters for reuse: without it, the next getBean would add a
		// second "textarea " prefix to the kept class.
		setCssClass(null);
		setCssStyle(null);
		setCols(null);
		setRows(null);
		setReadonly(null);
		setWrap(null);
		setPlaceholder(null);
		setButtonId(null);
		setOnbuttonclick(null);
		setButtonDisabled(null);
		setButtonText(null);
		setButtonIcon(null);
		setButtonTitle(null);
	}

	public void setCols(String cols) {
		this.cols = cols;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public void setWrap(String wrap) {
		this.wrap = wrap;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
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

	public final void setButtonIcon(String buttonIcon) {
		this.buttonIcon = buttonIcon;
	}

	public final void setButtonTitle(String buttonTitle) {
		this.buttonTitle = buttonTitle;
	}

}
