/*
 * Renders a label element with a required-field marker. doEndTag gives the element the textLabel
 * class and resolves its text from the key when no value is set. It then writes the start tag, a
 * marker span, the text, any body and the closing tag. destroy resets key, value and required so
 * the handler can be reused.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.TextHelper;
import com.dorvotra.web.tag.html.Label;

import javax.servlet.jsp.JspException;

/**
 * 相邻标签。 在文本框等输入类控件的相邻位置一起显示对应字段的文字(即标签)。
 */
public class LabelTag extends AbstractTagSupport {

	private static final long serialVersionUID = 1L;
	/**
	 * <span style="color:green">*</span>输入框对应的字符文本资源关键词。
	 */
	protected String key;
	/**
	 * 相邻标签显示的文字
	 */
	protected String value;
	/**
	 * 是否为必填项
	 */
	protected boolean required;

	/**
	 * 构造函数。
	 */
	public LabelTag() {
		super(new Label());
	}

	/**
	 * 获得标签名称。
	 *
	 * @return 标签名称。
	 */
	public static String tagName() {
		return "label";
	}

	@Override
	public int doStartTag() throws JspException {
		return super.doStartTag();
	}

	@Override
	public int doEndTag() throws JspException {
		// textLabel always comes first, followed by any class the page gave.
		if (UtilFunc.hasLength(this.cssClass)) {
			this.setCssClass(new StringBuilder("textLabel ").append(this.cssClass).toString());
		} else {
			this.setCssClass("textLabel");
		}

		// The text is looked up only when value is empty, with key passed as both arguments of
		// TextHelper.getText.
		if (UtilFunc.hasLength(key) && UtilFunc.isEmpty(this.value)) {
			this.value = TextHelper.getText(key, key);
		}

		this.writeStartTag();
		// Non-required labels get a marker span holding only a non-breaking space in place of the
		// asterisk.
		if (required) {
			TagUtils.write(this.pageContext, "<span class=\"required requiredLabel\">*</span>");
		} else {
			TagUtils.write(this.pageContext, "<span class=\"requiredLabel\">&nbsp;</span>");
		}

		if (UtilFunc.hasLength(value)) {
			TagUtils.write(this.pageContext, value);
		}

		String body = body();
		if (UtilFunc.hasText(body)) {
			TagUtils.write(this.pageContext, body);
		}
		TagUtils.write(this.pageContext, "</label>");

		return super.doEndTag();
	}

	@Override
	public void destroy() {
		key = null;
		value = null;
		required = false;
		super.destroy();

	}

	// ----------------------------getter/setter方法-----------------------------------

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final boolean isRequired() {
		return required;
	}

	public final void setRequired(boolean required) {
		this.required = required;
	}
}
