/*
 * Builds a Textfield component for a JSP tag and turns a mask attribute into concrete settings
 * before the inherited population copies them. getBean puts "text" at the front of the CSS class.
 * populateParams then gives the field a random id if it has none and lets populateMask adjust
 * maxlength, validate, value, style, class, button settings and the data-laydate attribute. Only
 * after that does it call the inherited population and copy the field and button settings onto the
 * component. The id must come first because the date picker's button id and click script embed it,
 * and the mask must run before copying so its values reach the component.
 */
package com.dorvotra.web.jquery.views.jsp.ui;

import com.opensymphony.xwork2.util.ValueStack;
import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.JsonHelper;
import com.dorvotra.web.jquery.components.Textfield;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;

/**
 * 文本框标签
 * 
 * <br/>
 * <b>功能：</b>BS UI -> TextfieldTag<br/>
 */
public class TextfieldTag extends AbstractFormElementTag {

	private static final long serialVersionUID = 8332089683341849748L;

	/**
	 * Shared by all instances; it only supplies the number in ids of the form textfield_<n>.
	 */
	private static final transient Random RANDOM = new Random();

	protected String maxlength;
	protected String readonly;
	protected String size;
	protected String buttonId;
	protected String onbuttonclick;
	protected String buttonDisabled;
	protected String buttonText;
	protected String buttonIcon;
	protected String buttonTitle;
	protected String mask;
	protected String format;
	protected String placeholder;

	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		if (this.cssClass == null) {
			this.cssClass = "text";
		} else {
			this.cssClass = new StringBuilder("text ").append(this.cssClass).toString();
		}
		return new Textfield(stack, req, res);
	}

	protected void populateParams() {
		if (id == null || id.length() == 0) {
			int nextInt = RANDOM.nextInt();
			// Math.abs(Integer.MIN_VALUE) is still negative, so that one value is mapped to
			// Integer.MAX_VALUE; for example -42 gives the id "textfield_42".
			nextInt = nextInt == Integer.MIN_VALUE ? Integer.MAX_VALUE : Math.abs(nextInt);
			this.id = new StringBuilder("textfield_").append(nextInt).toString();
		}
		populateMask();
		super.populateParams();
		// component holds the Textfield that getBean returned, so the cast holds.
		Textfield text = (Textfield) this.component;
		text.setMaxlength(this.maxlength);
		text.setReadonly(this.readonly);
		text.setSize(this.size);
		text.setPlaceholder(this.placeholder);
		text.setColspan(this.colspan);
		text.setButtonId(this.buttonId);
		text.setOnbuttonclick(this.onbuttonclick);
		text.setButtonDisabled(this.buttonDisabled);
		text.setButtonText(this.buttonText);
		text.setButtonIcon(this.buttonIcon);
		text.setButtonTitle(this.buttonTitle);

		// Clears the attributes after copying, so a reused instance keeps no mask-derived values
		// and does not stack class or style prefixes. The generated id, maxlength and the picker
		// options go too; a page that sets them sets them again on the next use.
		this.id = null;
		setMaxlength(null);
		this.dynamicAttributes.remove("data-laydate");
		setCssClass(null);
		setCssStyle(null);
		setOnfocus(null);
		setMask(null);
		setFormat(null);
		setPlaceholder(null);
		setButtonId(null);
		setOnbuttonclick(null);
		setButtonDisabled(null);
		setButtonText(null);
		setButtonIcon(null);
		setButtonTitle(null);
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

	protected void populateMask() {
		// Matching ignores case and surrounding spaces, so " Date " picks the yyyyMMdd day picker;
		// an unrecognised mask changes nothing.
		if (UtilFunc.isEmpty(this.mask)) {
			return;
		}
		String maskValue = this.mask.toLowerCase().trim();
		if (maskValue.length() == 0) {
			return;
		}
		if ("date".equals(maskValue)) {
			populateDatePicker("yyyyMMdd", "date");
		} else if (maskValue.equals("yearmonth")) {
			populateDatePicker("yyyyMM", "month");
		} else if (maskValue.equals("period")) {
			populateDatePicker("yyyyMM", "month");
		} else if (maskValue.equals("datetime")) {
			populateDatePicker("yyyy-MM-dd HH:mm:ss", "datetime");
		} else if (maskValue.equals("time")) {
			populateDatePicker("HH:mm:ss", "time");
		} else if (maskValue.equals("year")) {
			populateDatePicker("yyyy", "year");
		} else if ("card".equals(maskValue)) {
			this.maxlength = "18";
			populateImeDisabled();
		} else if ((maskValue.equals("######")) || (maskValue.equals("zipcode"))) {
			populateImeDisabled();
			this.maxlength = "6";
			this.validate = "zipcode";
		} else if (maskValue.equals("money")) {
			populateImeDisabled();
			populateNumber();
		} else if (maskValue.equals("bigmoney")) {
			populateImeDisabled();
			populateNumber();
		} else if (maskValue.equals("integer")) {
			populateImeDisabled();
			populateNumber();
		} else if ((maskValue.equals("number")) || (maskValue.equals("decimal"))) {
			populateImeDisabled();
			populateNumber();
		} else if (maskValue.equals("percent")) {
			populateImeDisabled();
			populateNumber();
		} else if (maskValue.equals("telephone")) {
			populateImeDisabled();
			populateNumber();
			this.validate = "telephone";
		} else if (maskValue.equals("mobilephone")) {
			populateImeDisabled();
			populateNumber();
			this.validate = "mobilephone";
		} else if (maskValue.equals("url")) {
			this.validate = "url";
		} else if (maskValue.equals("email")) {
			this.validate = "email";
		}
	}

	/**
	 * Reformats only when both value and format are non-empty. A format of "#,##0.00" builds the
	 * pattern "{0,number,#,##0.00}"; a space before the format would be kept as a prefix. A value
	 * that is not a number, or a bad pattern, leaves value unchanged.
	 */
	protected void populateNumber() {
		if (UtilFunc.isEmpty(this.value)) {
			return;
		}
		String fmt = this.format == null ? "" : this.format.trim();
		if (fmt.length() == 0) {
			return;
		}
		try {
			this.value = MessageFormat.format(new StringBuilder("{0,number,").append(fmt).append("}").toString(),
					new BigDecimal(this.value));
		} catch (Exception e) {
		}
	}

	protected void populateDatePicker(String dateFmt, String dateType) {
		String fmt = this.format == null ? "" : this.format.trim();
		boolean hasFmt = fmt.length() > 0;
		String split = null;
		StringBuilder wdate = new StringBuilder();
		wdate.append("{");
		// A data-format dynamic attribute takes precedence over both format and the mask's default
		// pattern, and its length becomes maxlength.
		String dataFmt = (String) this.dynamicAttributes.get("data-format");
		if (UtilFunc.hasText(dataFmt)) {
			split = ",";
			wdate.append("format:'").append(dataFmt).append("'");
			this.maxlength = String.valueOf(dataFmt.length());
		} else if ((hasFmt) && (fmt.indexOf("dateFmt") >= 0)) {
			try {
				if (UtilFunc.isEmpty(this.maxlength) && fmt.indexOf("dateFmt") >= 0) {
					Map map = JsonHelper.toMap(new StringBuilder("{").append(fmt).append("}").toString());
					int len = UtilFunc.getString(map, "dateFmt", "").trim().length();
					if (len > 0) {
						this.maxlength = String.valueOf(len);
					}
				}
			} catch (Exception e) {
			}
		} else {
			// Default case: for the "date" mask this writes "format:'yyyyMMdd'" and sets maxlength
			// to "8".
			split = ",";
			wdate.append("format:'").append(dateFmt).append("'");
			this.maxlength = String.valueOf(dateFmt.length());
		}
		String trigger = "focus";
		"true".equals(this.readonly);
		// The raw format text is added as further option entries, with a comma only when an entry
		// comes before it.
		if (hasFmt) {
			if (split != null) {
				wdate.append(split);
			} else {
				split = ",";
			}
			wdate.append(fmt);
		}
		// type is always the last entry. For example, format "dateFmt:'yyyy'" with the year mask
		// gives "{dateFmt:'yyyy',type: 'year'}", and the renaming below turns it into
		// "{format:'yyyy',type: 'year'}".
		if (split != null) {
			wdate.append(split);
		} else {
			split = ",";
		}
		wdate.append(new StringBuilder("type: '").append(dateType).append("'").toString());
		wdate.append("}");
		String laydate = wdate.toString();
		// 转换自写标签到laydate标签
		String[] wdateNames = { "dateFmt", "minDate", "maxDate", "minTime", "maxTime", "startDate" };
		// Old names map to laydate names by position, so minDate and minTime both become min, and
		// maxDate and maxTime both become max.
		String[] laydateNames = { "format", "min", "max", "min", "max", "value" };
		for (int i = 0; i < wdateNames.length; ++i) {
			laydate = UtilFunc.replace(laydate, wdateNames[i], laydateNames[i]);
		}
		this.dynamicAttributes.put("data-laydate", laydate);
		populateImeDisabled();
		if (this.cssClass == null) {
			this.cssClass = "text";
		}
		// The tag adds its own picker button only when the page gave no button id. The id and the
		// click script both use this.id, which populateParams has already filled; the script calls
		// focus() on the field inside setTimeout(..., 0).
		if (!UtilFunc.hasLength(this.buttonId)) {
			this.buttonId = new StringBuilder("popupbutton_").append(this.id).toString();
			if ("time".equals(dateType)) {
				this.buttonIcon = "icon-time";
			} else if ("datetime".equals(dateType)) {
				this.buttonIcon = "icon-calendar";
			} else {
				this.buttonIcon = "icon-calendar-empty";
			}
			this.onbuttonclick = String.format("setTimeout(function(){$('#%1$s').%2$s();}, 0);", this.id, trigger);
			this.cssClass = this.cssClass + " date";
		}
		// laydate is added in every case, so a field with no page class and no button id ends up
		// with the class "text date laydate".
		this.cssClass = this.cssClass + " laydate";
	}

	protected void populateImeDisabled() {
		// The rule goes in front of any existing style, so "width:80px" becomes
		// "ime-mode:disabled;width:80px". The style is cleared after each use, so the rule does
		// not pile up on a reused instance.
		if (this.cssStyle != null) {
			this.cssStyle = new StringBuilder("ime-mode:disabled;").append(this.cssStyle).toString();
		} else {
			this.cssStyle = "ime-mode:disabled";
		}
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

	public void setMask(String mask) {
		this.mask = mask;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

}
