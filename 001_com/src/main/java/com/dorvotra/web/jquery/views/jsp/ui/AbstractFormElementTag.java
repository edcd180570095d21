package com.dorvotra.web.jquery.views.jsp.ui;

import com.dorvotra.hygeia.framework.util.UtilFunc;

import org.apache.struts2.views.jsp.ui.AbstractClosingTag;

/**
 * 表单元素标签基类
 *
 * <br/>
 * <b>功能：</b>BS UI -> AbstractFormElementTag<br/>
 * The components of its subclasses are ClosingUIBeans: the open template writes the control and
 * the close template what closes it.
 */
public abstract class AbstractFormElementTag extends AbstractClosingTag {

	private static final long serialVersionUID = -4523380164930283427L;

	/** 校验规则，如 "email" 或 "custom[number]" */
	protected String validate;

	/** 输入框所在单元格的列跨度 */
	protected String colspan;

	/**
	 * A validate rule goes before the class as "validate[rule]": validate "email" with cssClass
	 * "text" gives "validate[email] text". validate is cleared once handed on, so a reused
	 * instance does not keep a rule a mask set.
	 */
	protected void populateParams() {
		if (UtilFunc.hasText(this.validate)) {
			StringBuilder sb = new StringBuilder("validate[").append(this.validate).append("]");
			if (UtilFunc.hasText(this.cssClass)) {
				sb.append(" ").append(this.cssClass);
			}
			this.cssClass = sb.toString();
		}
		super.populateParams();
		// the templates read the input cell's colspan; TextareaTag hands on no colspan itself
		if (this.colspan != null) {
			this.component.addParameter("colspan", findString(this.colspan));
		}
		this.validate = null;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public void setColspan(String colspan) {
		this.colspan = colspan;
	}

}
