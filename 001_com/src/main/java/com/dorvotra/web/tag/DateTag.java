/*
 * Renders a date input for a JSP page, plus the client script that attaches a jQuery
 * daterangepicker to it, or a timepicker when the format is time-only. Tag attributes are stored
 * as script properties and variables through inherited helpers. Locale settings, predefined ranges
 * and event handlers are kept in three separate maps. At the end tag, doEndTag settles the format
 * and fills in picker defaults. It then writes an optional label cell, then either a single text
 * input with a button or a start/end range box, and finally the script. destroy empties the fields
 * and maps so the handler can be reused for the next tag.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.TextHelper;
import com.dorvotra.web.tag.html.Empty;
import com.dorvotra.web.tag.html.Input;
import com.dorvotra.web.tag.json.Var;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * 日期标签。
 * 
 * 标签属性与daterangepicker相同。其中与日期相关的属性值，可以直接使用日期字符串或者moment表达式。
 *
 * 1、格式format中的小写y和d会被自动转换为大写Y和D。
 * 2、未设置format时根据掩码mask确定格式： 2.1、date：日期->YYYYMMDD
 * 2.2、yearmonth：年月->YYYYMM 2.3、period：期间->YYYYMM 2.4、datetime：日期时间->YYYY-MM-DD HH:mm:ss
 * 2.5、time：时间->HH:mm:ss 2.6、year：年->YYYY 3、两者都未设置时格式为YYYY-MM-DD HH:mm:ss
 */
public class DateTag extends AbstractTagSupport {
	private static final long serialVersionUID = 1L;
	/**
	 * 对象名称
	 */
	protected String name;
	/**
	 * 日期格式 <br>
	 * 小写年"y"和小写日"d"会被转换为大写，如：YYYY-MM-DD HH:mm:ss
	 */
	protected String format = null;
	/**
	 * 日期格式掩码。<br>
	 * 两个参数有format优先 <br>
	 * date：日期 yearmonth：年月 datetime：日期时间
	 */
	protected String mask = null;
	/**
	 * 输入框所在单元格的列跨度。仅当label属性不为空才有效。
	 */
	protected String colspan;
	/**
	 * <span style="color:green">*</span>输入框对应的字符文本资源关键词。
	 */
	protected String key;
	/**
	 * <span style="color:green">*</span>相邻标签显示的文字<br>
	 * 如果不填写，则使用key匹配的字符资源作为默认值
	 */
	protected String label;
	/**
	 * 是否为必填项
	 */
	protected boolean required;

	/**
	 * Formatting information to feed to Moment.js to format the date strings
	 */
	protected Map<String, Object> locale = null;
	/**
	 * A set of predefined date ranges the user can select from. Each key is the label for the range, and its
	 * value an array with two dates representing the bounds of the range
	 */
	protected Map<String, Var> ranges = null;
	/** 事件响应脚本 */
	protected Map<String, String> events = null;

	/**
	 * 构造函数。
	 */
	public DateTag() {
		// The widget name and an empty element go to the base class. locale and events are created
		// here so their setters can put into them at once, while ranges stays null until addRange
		// first needs it.
		super("daterangepicker", new Empty());
		this.locale = new HashMap<String, Object>();
		this.events = new HashMap<String, String>();
	}

	/**
	 * 获得标签名称。
	 * 
	 * @return 标签名称。
	 */
	public static String tagName() {
		return "date";
	}

	@Override
	public void destroy() {
		name = null;
		format = null;
		mask = null;
		colspan = null;
		key = null;
		label = null;
		required = false;
		// The maps are emptied rather than set to null, so the locale and events maps made by the
		// constructor stay usable when the handler is reused.
		if(ranges != null) {
			ranges.clear();
		}
		if(this.locale != null) {
			this.locale.clear();
		}
		if(this.events != null) {
			this.events.clear();
		}

		super.destroy();
	}

	@Override
	public int doStartTag() throws JspException {
		return super.doStartTag();
	}

	@Override
	public int doEndTag() throws JspException {
		// An explicit format takes precedence over mask. The mask is compared in lower case. An
		// unrecognised mask, like no mask at all, leaves format empty and falls through to the
		// full date-time default below.
		if(UtilFunc.isEmpty(this.format)) {
			if(UtilFunc.hasLength(mask)) {
				String maskTemp = mask.toLowerCase();
				if("date".equals(maskTemp)) {
					format = "YYYYMMDD";
				} else if(maskTemp.equals("yearmonth") || maskTemp.equals("period")) {
					format = "YYYYMM";
				} else if(maskTemp.equals("datetime")) {
					format = "YYYY-MM-DD HH:mm:ss";
					// Time picking is switched on only when the page has not set timePicker or
					// timePickerSeconds itself, so an explicit false is kept.
					if(!containsProperty("timePicker")) {
						setTimePicker(true);
					}
					if(!containsProperty("timePickerSeconds")) {
						setTimePickerSeconds(true);
					}
				} else if(maskTemp.equals("time")) {
					format = "HH:mm:ss";
					if(!containsProperty("timePicker")) {
						setTimePicker(true);
					}
					if(!containsProperty("timePickerSeconds")) {
						setTimePickerSeconds(true);
					}
				} else if(maskTemp.equals("year")) {
					format = "YYYY";
				}
			}
			if(UtilFunc.isEmpty(this.format)) {
				format = "YYYY-MM-DD HH:mm:ss";
				if(!containsProperty("timePicker")) {
					setTimePicker(true);
				}
				if(!containsProperty("timePickerSeconds")) {
					setTimePickerSeconds(true);
				}
			}
		} else {
			// Only lower-case y and d are upper-cased; for example "yyyy/MM/dd" becomes
			// "YYYY/MM/DD", and every other letter is left as written.
			format = format.replace("y", "Y").replace("d", "D");
		}

		// The settled format is put into the locale map, so locale is never empty here and is
		// always emitted as a script variable below.
		locale.put("format", format);
		if(required) {
			setScriptProperty("required", true);
		}
		// A label is looked up only when key is set and label is null, with key passed as both
		// arguments of TextHelper.getText. An explicitly empty label is kept and suppresses the
		// label cell.
		if(UtilFunc.hasLength(this.key) && this.label == null) {
			this.setLabel(TextHelper.getText(this.key, this.key));
		}
		if(ranges != null && ranges.size() > 0) {
			setScriptVar("ranges", ranges);
		}
		if(this.locale != null && this.locale.size() > 0) {
			setScriptVar("locale", this.locale);
		}

		// With a label, the label cell is written now and the input cell is opened. That input
		// cell is closed with </td> only after the widget and its script have been written at the
		// end.
		boolean hasLabel = UtilFunc.hasLength(label);
		if(hasLabel) {
			StringBuilder builder = new StringBuilder();
			builder.append("<td class=\"tdLabel\">");
			builder.append("<label for=\"").append(this.id).append("\" class=\"textLabel\">");
			if(required) {
				builder.append("<span class=\"required requiredLabel\">*</span>");
			} else {
				builder.append("<span class=\"requiredLabel\">&nbsp;</span>");
			}
			builder.append(label);
			builder.append("</label>");
			builder.append("</td>");
			builder.append("<td class=\"tdInput\"");
			if(UtilFunc.hasLength(this.colspan)) {
				builder.append(" colspan=\"").append(colspan).append("\"");
			}
			builder.append(">\n");
			TagUtils.write(pageContext, builder.toString());
		}

		if(this.events != null && this.events.size() > 0) {
			StringBuilder script = new StringBuilder();
			for(Map.Entry<String, String> entry : events.entrySet()) {
				// The event name drops the leading "on" and lower-cases the next letter:
				// "onShowCalendar" gives "showCalendar" and "onApply" gives "apply". Each entry
				// becomes a jQuery .on binding on the element with this id, with the stored value
				// inserted as the handler.
				String eventName =
						new StringBuilder(entry.getKey().substring(2, 3).toLowerCase()).append(entry.getKey().substring(3)).toString();
				script.append("$(\"#")
						.append(this.id)
						.append("\").on(\"")
						.append(eventName)
						.append("\", ")
						.append(entry.getValue())
						.append(");");
			}
			this.setWidgetScript(script.toString());
		}

		this.setWidget("daterangepicker");
		// The icon follows the settled format. Any "HH" selects the time icon. Otherwise a format
		// shorter than eight characters, such as YYYYMM (6) or YYYY (4), gets the empty calendar
		// icon. YYYYMMDD (8) keeps the plain calendar icon.
		String buttonIcon = "icon-calendar";
		if(this.format.indexOf("HH") >= 0) {
			// 日期时间型或者时间型
			buttonIcon = "icon-time";
		} else if(this.format.length() < 8) {
			// 年月型
			buttonIcon = "icon-calendar-empty";
		}

		// Unless singleDatePicker was set explicitly, the picker is single-date; giving endDate or
		// endField turns it into a range picker.
		if(!containsProperty("singleDatePicker")) {
			if(containsProperty("endDate") || containsProperty("endField")) {
				this.setSingleDatePicker(false);
			} else {
				this.setSingleDatePicker(true);
			}
		}

		if(containsProperty("singleDatePicker") && isSingleDatePicker()) {
			// 是单日期选择
			TagUtils.write(pageContext, "<div class=\"input-group\">\n");
			Input widget = new Input();
			widget.attr("id", this.getId());
			if(UtilFunc.hasLength(name)) {
				widget.attr("name", this.getName());
			}
			widget.attr("type", "text");
			// The element's own attributes are applied after id, name and type have been set on
			// the input.
			widget.attr(this.getElement().attr());
			// ime-mode:disabled is always placed first, ahead of any style the page supplied.
			if(widget.attr("style") == null) {
				widget.attr("style", "ime-mode:disabled");
			} else {
				widget.attr("style", new StringBuilder("ime-mode:disabled;").append(widget.attr("style")).toString());
			}

			// validate[required] leads the base classes only for required fields, and any class
			// from the page is appended after the base classes.
			String baseCss = "";
			if(required) {
				baseCss = "validate[required] text date";
			} else {
				baseCss = "text date";
			}
			if(widget.attr("class") == null) {
				widget.attr("class", baseCss);
			} else {
				widget.attr("class", new StringBuilder(baseCss).append(" ").append(widget.attr("class")).toString());
			}
			widget.attr("data-prompt-closest", ".input-group");

			// When the page gives no maxlength, this branch uses the format length, for example 8
			// for YYYYMMDD or 19 for YYYY-MM-DD HH:mm:ss.
			if(!widget.attr().containsKey("maxlength")) {
				if(containsProperty("singleDatePicker") && isSingleDatePicker()) {
					widget.attr("maxlength", String.valueOf(this.format.length()));
				} else {
					widget.attr("maxlength", String.valueOf(this.format.length() * 2 + 3));
				}
			}
			// The trimmed tag body becomes the inner content of the input element.
			widget.html(this.body().trim());
			writeElement(widget);

			// 在时分秒模式使用时间选择器
			if(this.format.indexOf("HH") == 0 && this.format.indexOf("Y") < 0) {
				this.setWidget("timepicker");
				// The increment is read before properties().clear() runs, so a value set on the
				// tag is passed on as minuteStep; without one it is 1.
				int timePickerIncrement = 1;
				if(containsProperty("timePickerIncrement")) {
					timePickerIncrement = this.getTimePickerIncrement();
				}

				// The options gathered so far in properties() are dropped and replaced by the
				// timepicker options below.
				properties().clear();
				// Seconds are shown whenever the format contains a lower-case s, as HH:mm:ss does;
				// HH:mm gives false.
				if(format.indexOf("s") >= 0) {
					setScriptProperty("showSeconds", true);
				} else {
					setScriptProperty("showSeconds", false);
				}
				setScriptProperty("defaultTime", false);
				setScriptProperty("showMeridian", false);
				setScriptProperty("minuteStep", timePickerIncrement);
				setScriptProperty("secondStep", 5);

				// Ranges are set again after the clear above.
				if(ranges != null && ranges.size() > 0) {
					setScriptVar("ranges", ranges);
				}
			}
			// The button's onclick only moves focus to the input with this id. The closing markup
			// also ends the input-group div opened at the start of this branch.
			StringBuilder button = new StringBuilder();
			button.append("\n<span class=\"input-group-btn\">");
			button.append("<button type=\"button\" id=\"popupbutton_").append(this.id).append("\"");
			button.append(" onclick=\"$('#").append(this.id).append("').focus()\" class=\"popupButton\">");
			button.append("<i class=\"").append(buttonIcon).append("\"></i></button></span>\n</div>\n");
			TagUtils.write(pageContext, button.toString());
		} else {
			// In range mode the popup opens at "center" unless opens was set, and the control is a
			// focusable div holding start and end spans instead of a text input.
			if(!containsProperty("opens")) {
				this.setOpens("center");
			}

			StringBuilder baseCss = new StringBuilder("input-group input-daterange");
			if(required) {
				baseCss.append(" required");
			}
			// Only the exact string "true" in the element's disabled attribute adds the disabled
			// class.
			if("true".equals(this.getElement().attr("disabled"))) {
				baseCss.append(" disabled");
			}
			if(UtilFunc.hasText(cssClass)) {
				baseCss.append(" ").append(cssClass);
			}
			StringBuilder div = new StringBuilder();
			div.append("<div id=\"").append(this.id).append("\" tabindex=\"0\" class=\"").append(baseCss.toString()).append("\"");
			// Every element attribute is copied onto the div as written, after the generated id,
			// tabindex and class.
			for(Map.Entry<String, Object> ele : this.getElement().attr().entrySet()) {
				div.append(" ").append(ele.getKey()).append("=\"").append(ele.getValue()).append("\"");
			}
			if(UtilFunc.hasText(this.cssStyle)) {
				div.append(" style=\"").append(this.cssStyle).append("\"");
			}
			div.append(">");
			div.append("<span class=\"form-control text\" data-name=\"start\"></span>");
			div.append("<span class=\"input-group-addon\"><i class=\"").append(buttonIcon).append("\"></i></span>");
			div.append("<span class=\"form-control text\" data-name=\"end\"></span>");
			div.append("</div>\n");
			TagUtils.write(pageContext, div.toString());
		}

		// The script is written after the markup it refers to, and before the label's input cell
		// is closed.
		writeScript();
		if(hasLabel) {
			TagUtils.write(pageContext, "</td>");
		}
		return super.doEndTag();
	}

	/**
	 * Adds a named predefined range; an empty name is ignored. The LinkedHashMap keeps ranges in
	 * the order they were added. Both bounds go through parseDate, so addRange("Last 7 Days",
	 * "moment().subtract(6, 'days')", "") stores "[moment().subtract(6, 'days'), moment()]".
	 */
	public final void addRange(String rangeText, String startDate, String endDate) {
		if(UtilFunc.isEmpty(rangeText)) {
			return;
		}
		if(this.ranges == null) {
			this.ranges = new LinkedHashMap<String, Var>();
		}
		StringBuilder builder = new StringBuilder();
		builder.append("[").append(this.parseDate(startDate)).append(", ")
				.append(parseDate(endDate))
				.append("]");
		setVar(this.ranges, rangeText, builder.toString());
	}

	/**
	 * Turns a tag value into a script expression. Empty text gives moment(), the current time.
	 * Text containing "moment" is used unchanged. Any other text t is wrapped in single quotes as
	 * 't'.
	 */
	private String parseDate(String dateText) {
		if(UtilFunc.isEmpty(dateText)) {
			return "moment()";
		}
		if(dateText.indexOf("moment") < 0) {
			return new StringBuilder("'").append(dateText).append("'").toString();
		}
		return dateText;
	}

	// ----------------------------getter/setter方法-----------------------------------

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getFormat() {
		return format;
	}

	public final void setFormat(String format) {
		this.format = format;
	}

	public final String getMask() {
		return mask;
	}

	public final void setMask(String mask) {
		this.mask = mask;
	}

	public final String getColspan() {
		return colspan;
	}

	public final void setColspan(String colspan) {
		this.colspan = colspan;
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final boolean isRequired() {
		return required;
	}

	public final void setRequired(boolean required) {
		this.required = required;
	}

	public String getStartDate() {
		return getScriptVar("startDate");
	}

	/**
	 * Start, end, min and max dates go through parseDate. dateLimit, isInvalidDate and callback
	 * are instead stored verbatim as script.
	 */
	public void setStartDate(String startDate) {
		setScriptVar("startDate", parseDate(startDate));
	}

	public String getEndDate() {
		return getScriptVar("endDate");
	}

	public void setEndDate(String endDate) {
		setScriptVar("endDate", parseDate(endDate));
	}

	public String getStartField() {
		return getScriptString("startField");
	}

	public void setStartField(String startField) {
		// Field names are stored as plain properties, not as script variables; setting endField
		// also makes doEndTag choose a range picker.
		setScriptProperty("startField", startField);
	}

	public String getEndField() {
		return getScriptString("endField");
	}

	public void setEndField(String endField) {
		this.setScriptProperty("endField", endField);
	}

	public String getMinDate() {
		return getScriptVar("minDate");
	}

	public void setMinDate(String minDate) {
		setScriptVar("minDate", parseDate(minDate));
	}

	public String getMaxDate() {
		return getScriptVar("maxDate");
	}

	public void setMaxDate(String maxDate) {
		setScriptVar("maxDate", parseDate(maxDate));
	}

	public String getDateLimit() {
		return getScriptVar("dateLimit");
	}

	public void setDateLimit(String dateLimit) {
		this.setScriptVar("dateLimit", dateLimit);
	}

	public boolean isShowDropdowns() {
		return getScriptBool("showDropdowns");
	}

	public void setShowDropdowns(boolean showDropdowns) {
		setScriptProperty("showDropdowns", showDropdowns);
	}

	public boolean isShowWeekNumbers() {
		return getScriptBool("showWeekNumbers");
	}

	public void setShowWeekNumbers(boolean showWeekNumbers) {
		this.setScriptProperty("showWeekNumbers", showWeekNumbers);
	}

	public boolean isTimePicker() {
		return getScriptBool("timePicker");
	}

	/**
	 * doEndTag sets timePicker itself only when this setter has not been called.
	 */
	public void setTimePicker(boolean timePicker) {
		this.setScriptProperty("timePicker", timePicker);
	}

	public int getTimePickerIncrement() {
		return getScriptInt("timePickerIncrement");
	}

	public void setTimePickerIncrement(int timePickerIncrement) {
		// Besides its own option, this value becomes minuteStep when doEndTag switches to the
		// timepicker widget.
		setScriptProperty("timePickerIncrement", timePickerIncrement);
	}

	public boolean isTimePicker24Hour() {
		return getScriptBool("timePicker24Hour");
	}

	public void setTimePicker24Hour(boolean timePicker24Hour) {
		this.setScriptProperty("timePicker24Hour", timePicker24Hour);
	}

	public boolean isTimePickerSeconds() {
		return getScriptBool("timePickerSeconds");
	}

	public void setTimePickerSeconds(boolean timePickerSeconds) {
		this.setScriptProperty("timePickerSeconds", timePickerSeconds);
	}

	public String getOpens() {
		return getScriptString("opens");
	}

	/**
	 * Range pickers default to "center" when this is not set.
	 */
	public void setOpens(String opens) {
		this.setScriptProperty("opens", opens);
	}

	public String getDrops() {
		return this.getScriptString("drops");
	}

	public void setDrops(String drops) {
		setScriptProperty("drops", drops);
	}

	public String getButtonClasses() {
		return this.getScriptString("buttonClasses");
	}

	public void setButtonClasses(String buttonClasses) {
		this.setScriptProperty("buttonClasses", buttonClasses);
	}

	public String getApplyClass() {
		return this.getScriptString("applyClass");
	}

	public void setApplyClass(String applyClass) {
		this.setScriptProperty("applyClass", applyClass);
	}

	public String getCancelClass() {
		return this.getScriptString("cancelClass");
	}

	public void setCancelClass(String cancelClass) {
		this.setScriptProperty("cancelClass", cancelClass);
	}

	public boolean isSingleDatePicker() {
		return getScriptBool("singleDatePicker");
	}

	/**
	 * An explicit value set here takes precedence over the endDate/endField rule in doEndTag.
	 */
	public void setSingleDatePicker(boolean singleDatePicker) {
		this.setScriptProperty("singleDatePicker", singleDatePicker);
	}

	public boolean isAutoApply() {
		return getScriptBool("autoApply");
	}

	public void setAutoApply(boolean autoApply) {
		setScriptProperty("autoApply", autoApply);
	}

	public boolean isLinkedCalendars() {
		return getScriptBool("linkedCalendars");
	}

	public void setLinkedCalendars(boolean linkedCalendars) {
		setScriptProperty("linkedCalendars", linkedCalendars);
	}

	public String getParentEl() {
		return getScriptString("parentEl");
	}

	public void setParentEl(String parentEl) {
		setScriptProperty("parentEl", parentEl);
	}

	public boolean isAutoUpdateInput() {
		return getScriptBool("autoUpdateInput");
	}

	public void setAutoUpdateInput(boolean autoUpdateInput) {
		setScriptProperty("autoUpdateInput", autoUpdateInput);
	}

	public boolean isAlwaysShowCalendars() {
		return getScriptBool("alwaysShowCalendars");
	}

	public void setAlwaysShowCalendars(boolean alwaysShowCalendars) {
		setScriptProperty("alwaysShowCalendars", alwaysShowCalendars);
	}

	public String getIsInvalidDate() {
		return getScriptVar("isInvalidDate");
	}

	public void setIsInvalidDate(String isInvalidDate) {
		setScriptVar("isInvalidDate", isInvalidDate);
	}

	public String getCallback() {
		return getScriptVar("callback");
	}

	public void setCallback(String callback) {
		this.setScriptVar("callback", callback);
	}

	public String getFirstDay() {
		return getVar(locale, "firstDay");
	}

	public void setFirstDay(String firstDay) {
		// firstDay goes into the locale map alongside the format that doEndTag adds.
		setVar(this.locale, "firstDay", firstDay);
	}

	public String getOnShow() {
		return this.events.get("onShow");
	}

	public void setOnShow(String onShow) {
		// Handlers are stored under keys beginning with "on", which doEndTag strips to get the
		// picker's event name.
		this.events.put("onShow", onShow);
	}

	public String getOnHide() {
		return this.events.get("onHide");
	}

	public void setOnHide(String onHide) {
		this.events.put("onHide", onHide);
	}

	public String getOnShowCalendar() {
		return this.events.get("onShowCalendar");
	}

	public void setOnShowCalendar(String onShowCalendar) {
		this.events.put("onShowCalendar", onShowCalendar);
	}

	public String getOnHideCalendar() {
		return this.events.get("onHideCalendar");
	}

	public void setOnHideCalendar(String onHideCalendar) {
		this.events.put("onHideCalendar", onHideCalendar);
	}

	public String getOnApply() {
		return this.events.get("onApply");
	}

	public void setOnApply(String onApply) {
		this.events.put("onApply", onApply);
	}

	/**
	 * Reads the handler that setOnCancle stores under "onCancel".
	 */
	public String getOnCancle() {
		return this.events.get("onCancel");
	}

	/**
	 * The attribute is kept under the key "onCancel", which yields the picker's event name "cancel".
	 */
	public void setOnCancle(String onCancel) {
		this.events.put("onCancel", onCancel);
	}
}
