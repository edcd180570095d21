/*
 * JSP tag that configures a ligerListBox widget, with each attribute setter storing its value as a
 * script option held by the base class. At end of tag, if a data-set name was given, the named
 * page-context attribute is serialized to JSON and stored as the widget's data. The tag then
 * either marks the widget type as 1 when nested in a ScriptTag, or writes a host div carrying the
 * tag's id. Finally it writes the script.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.JsonHelper;
import com.dorvotra.web.tag.html.Div;
import com.dorvotra.web.tag.html.Empty;

import javax.servlet.jsp.JspException;

public class ListBoxTag extends AbstractTagSupport {

	private static final long serialVersionUID = 1L;

	public ListBoxTag() {
		// The widget name and an Empty element are handed to the base constructor.
		super("ligerListBox", new Empty());
	}

	public static String tagName() {
		return "listbox";
	}

	@Override
	public void destroy() {
		// Clearing the name before the base cleanup stops a reused instance from binding a stale
		// data set.
		this.name = null;
		super.destroy();
	}

	/** 数据集名称 */
	protected String name;

	public final String getName() {
		return this.name;
	}

	public final void setName(String value) {
		this.name = value;
	}
	
	/**
	 * findAttribute searches the page, request, session and application scopes in that order. For
	 * example, name="users" with a request attribute "users" stores that attribute's JSON as the
	 * "data" script var. Because this runs at end of tag, it replaces any value given through the
	 * data attribute. A blank name leaves data as it was.
	 */
	public void bindData() {
		if (UtilFunc.hasLength(this.name)) {
			setData( JsonHelper.toJson(this.pageContext.findAttribute(this.name)) );
		}
	}

	public int doStartTag() throws JspException {
		return super.doStartTag();
	}

	/**
	 * End of Tag
	 */
	public int doEndTag() throws JspException {
		// Data must be bound before writeScript, or the serialized data set would be missing from
		// the script output.
		bindData();
		setWidgetExtend("$.ligerDefaults.ListBox.custom");
		
		Object parent = getParent();
		
		// Inside a ScriptTag no host element is written; only the widget type changes to 1.
		if (parent instanceof ScriptTag) {
			setWidgetType(1);
		} else {
			// The div takes the tag's id, so each list box on a page needs its own id.
			Div div = new Div();
			div.attr("id", getId());
			writeElement(div);
		}
		
		writeScript();
		return super.doEndTag();
	}
	
	public final boolean getIsMultiSelect() { 
		return getScriptBool("isMultiSelect");
	}
	
	public final void setIsMultiSelect(boolean value) {
		setScriptProperty("isMultiSelect", value );
	}
	
	public final boolean getIsShowCheckBox() {
		return getScriptBool("isShowCheckBox");
	}

	public final void setIsShowCheckBox(boolean value) {
		setScriptProperty("isShowCheckBox", value);
	}
	
	public final boolean getIsNav() {
		return getScriptBool("isNav");
	}

	public final void setIsNav(boolean value) {
		// Only a true value sets the nav class; passing false leaves any earlier "cls" value
		// untouched.
		if( value ){
			setScriptProperty("cls", "l-listbox-nav");
		}
		setScriptProperty("isNav", value);
	}
	
	public final String getColumns() {
		return getScriptVar("columns");
	}

	/**
	 * Columns, data, parms and render go through the script-var accessors, not the string-property
	 * ones, and their getters read them back the same way.
	 */
	public final void setColumns(String value) {
		setScriptVar("columns", value);
	}
	
	public final String getWidth() {
		return getScriptString("width");
	}

	public final void setWidth(String value) {
		setScriptProperty("width", value);
	}
	
	public final String getHeight() {
		return getScriptString("height");
	}

	public final void setHeight(String value) {
		setScriptProperty("height", value);
	}
	
	public final String getValueField() {
		return getScriptString("valueField");
	}

	public final void setValueField(String value) {
		setScriptProperty("valueField", value);
	}
	
	public final String getTextField() {
		return getScriptString("textField");
	}

	public final void setTextField(String value) {
		setScriptProperty("textField", value);
	}
	
	public final String getValueFieldID() {
		return getScriptString("valueFieldID");
	}

	public final void setValueFieldID(String value) {
		setScriptProperty("valueFieldID", value);
	}
	
	public final String getSplit() {
		return getScriptString("split");
	}

	public final void setSplit(String value) {
		setScriptProperty("split", value);
	}	
	
	public final String getData() {
		return getScriptVar("data");
	}
	
	
	public final void setData(String value) {
		setScriptVar("data", value);
	}
	
	public final String getParms() {
		return getScriptVar("parms");
	}
	
	
	public final void setParms(String value) {
		setScriptVar("parms", value);
	}
		
	
	public final String getUrl() {
		return getScriptString("url");
	}

	
	public final void setUrl(String value) {
		setScriptProperty("url", value);
	}	
	
	
	public final String getRender() {
		return getScriptVar("render");
	}
	
	
	public final void setRender(String value) {
		setScriptVar("render", value);
	}
	
	public final String getValue() {
		return getScriptString("value");
	}

	
	public final void setValue(String value) {
		setScriptProperty("value", value);
	}
	
	
	
	public final String getCss() {
		return getScriptString("css");
	}
	
	
	public final void setCss(String value) {
		setScriptProperty("css", value);
	}	
	

	public final String getValueFieldCssClass() {
		return getScriptString("valueFieldCssClass");
	}
	
	
	public final void setValueFieldCssClass(String value) {
		setScriptProperty("valueFieldCssClass", value);
	}	
	

	public final String getOnSelect() {
		return getScriptEvent("onSelect");
	}
	/**
	 * Event handlers are kept apart from plain options through the script-event accessors.
	 */
	public final void setOnSelect(String onSelect) {
		setScriptEvent("onSelect", onSelect);
	}

	
	public final String getOnSelected() {
		return getScriptEvent("onSelected");
	}
	
	
	public final void setOnSelected(String value) {
		setScriptEvent("onSelected", value);
	}
	
	
	public final String getOnSuccess() {
		return getScriptEvent("onSuccess");
	}
	
	
	public final void setOnSuccess(String value) {
		setScriptEvent("onSuccess", value);
	}
	
	
	public final String getOnError() {
		return getScriptEvent("onError");
	}
	
	
	public final void setOnError(String value) {
		setScriptEvent("onError", value);
	}
	
	
}
