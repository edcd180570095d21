/*
 * Struts select tag whose options can come from a code table instead of an explicit list.
 * populateParams, which the Struts tag calls before rendering, resolves the code type into a map
 * and stores it as a request attribute. It then points the list expression at that attribute. Next
 * it builds a validate[...] CSS class from required and validate, and passes placeholder and the
 * search, clear and value switches on as HTML attributes. After super.populateParams it resets
 * cssClass, colspan and those extras so a reused tag instance does not carry them into its next
 * use.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.CodetableMapping;
import com.dorvotra.hygeia.framework.util.LogHelper;
import com.dorvotra.hygeia.framework.util.UtilFunc;

import java.util.Map;

import org.apache.struts2.components.ListUIBean;
import org.apache.struts2.views.jsp.ui.SelectTag;
import org.springframework.util.StringUtils;

public class CodeSelectTag extends SelectTag {

	private static final long serialVersionUID = 1L;
	protected String codeType = null;
	protected String codeFilter = null;
	protected String codeSort = null;
	protected String codeLocal = null;
	protected String validate;
	protected String colspan;
	protected String displayonly;
	protected String required;
	protected String parentTheme;
	protected String placeholder;
	protected String showSearch;
	protected String showClear;
	protected String showValue;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void populateParams() {
		ListUIBean listUIBean = ((ListUIBean) component);
		if (UtilFunc.hasText(codeType)) {
			// A header entry with an empty key is added only when neither headerKey nor
			// headerValue was given.
			if (UtilFunc.isEmpty(headerKey) && UtilFunc.isEmpty(headerValue)) {
				headerKey = "";
				headerValue = "请选择...";
			}

			// Each code attribute is evaluated as an expression through findString before use.
			String code = (codeType == null) ? "" : findString(codeType);
			String filter = (codeFilter == null) ? "" : findString(codeFilter);
			String sort = (codeSort == null) ? "" : findString(codeSort);
			String local = (codeLocal == null) ? "" : findString(codeLocal);

			if (UtilFunc.hasText(local)) {
				// When codeLocal evaluates to text, the code name is resolved through
				// TagUtils.findCodetable with it.
				code = TagUtils.findCodetable(code, local);
			}
			Map<Object, Object> map = CodetableMapping.get(code, filter, sort);
			if (map == null) {
				LogHelper.getLogger().info(new StringBuilder("没有维护[").append(code).append("]的数据字典").toString());
				// "#{}" is an empty OGNL map, so a missing code table renders a select with at
				// most the header option.
				list = "#{}";
			} else {
				// Code "SEX" and id "form.sex" give attribute "_codetable_SEX_form_sex" and list
				// "#request._codetable_SEX_form_sex"; a null id gives "_codetable_SEX_", so two
				// such selects with the same code share one attribute.
				String codeName = String.format("_codetable_%1$s_%2$s", code, (id == null) ? "" : id.replace(".", "_"));

				pageContext.getRequest().setAttribute(codeName, map);
				list = new StringBuilder("#request.").append(codeName).toString();
			}
			// Cleared so Struts takes the option keys and labels from the map entries.
			listKey = null;
			listValue = null;
		}
		if (UtilFunc.hasLength(colspan)) {
			listUIBean.addParameter("colspan", colspan);
		}
		if (displayonly != null) {
			// Display-only forces disabled and required to "false", so no required rule is added
			// below, and defaults the class to "text".
			if ("true".equals(displayonly)) {
				listUIBean.addParameter("displayonly", displayonly);
				this.disabled = "false";
				this.required = "false";
				if (!UtilFunc.hasText(cssClass)) {
					cssClass = "text";
				}
			}
		}
		// parentTheme is only a fallback and never overrides an explicit theme.
		if (parentTheme != null && theme == null) {
			theme = parentTheme;
		}
		// required "true", validate "custom[number]" and no cssClass give
		// "validate[required,custom[number]] select"; with neither rule the class is just
		// "select".
		StringBuffer sb = new StringBuffer();
		if (required != null) {
			if ("true".equals(required)) {
				if (sb.length() == 0) {
					sb.append("validate[");
				}

				sb.append("required");

				listUIBean.addParameter("required", true);
			}
		}
		if (StringUtils.hasText(validate)) {
			if (sb.length() == 0)
				sb.append("validate[");
			else
				sb.append(",");

			sb.append(validate);

		}
		if (sb.length() > 0) {
			sb.append("] ");
		}
		if (UtilFunc.hasText(cssClass)) {
			sb.append(cssClass);
		} else {
			sb.append("select");
		}
		setCssClass(sb.toString());
		// select扩展
		if (this.placeholder != null) {
			// Each extra goes into dynamicAttributes only when set, so unset ones produce no
			// attribute.
			dynamicAttributes.put("placeholder", placeholder);
		}
		if (this.showSearch != null) {
			dynamicAttributes.put("data-show-search", showSearch);
		}
		if (this.showClear != null) {
			dynamicAttributes.put("data-show-clear", showClear);
		}
		if (this.showValue != null) {
			dynamicAttributes.put("data-show-value", showValue);
		}
		// super.populateParams reads the values prepared above, so the resets must come after it.
		super.populateParams();
		setCssClass(null);
		setColspan(null);
		setPlaceholder(null);
		setShowClear(null);
		setShowSearch(null);
		setShowValue(null);
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getCodeFilter() {
		return codeFilter;
	}

	public void setCodeFilter(String codeFilter) {
		this.codeFilter = codeFilter;
	}

	public String getCodeSort() {
		return codeSort;
	}

	public void setCodeSort(String codeSort) {
		this.codeSort = codeSort;
	}

	public String getCodeLocal() {
		return codeLocal;
	}

	public void setCodeLocal(String codeLocal) {
		this.codeLocal = codeLocal;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public String getColspan() {
		return colspan;
	}

	public void setColspan(String colspan) {
		this.colspan = colspan;
	}

	public String getDisplayonly() {
		return displayonly;
	}

	public void setDisplayonly(String displayonly) {
		this.displayonly = displayonly;
	}

	public String getValidate() {
		return validate;
	}

	public final String getRequired() {
		return required;
	}

	public final void setRequired(String required) {
		this.required = required;
	}

	public final String getParentTheme() {
		return parentTheme;
	}

	public final void setParentTheme(String parentTheme) {
		this.parentTheme = parentTheme;
	}

	public final String getPlaceholder() {
		return placeholder;
	}

	public final void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public final String getShowSearch() {
		return showSearch;
	}

	public final void setShowSearch(String showSearch) {
		this.showSearch = showSearch;
	}

	public final String getShowClear() {
		return showClear;
	}

	public final void setShowClear(String showClear) {
		this.showClear = showClear;
	}

	public final String getShowValue() {
		return showValue;
	}

	public final void setShowValue(String showValue) {
		this.showValue = showValue;
	}
}
