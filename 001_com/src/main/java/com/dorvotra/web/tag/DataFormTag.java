/*
 * Renders a form widget in a JSP page. Field definitions are gathered as maps through addField,
 * and the other attributes are stored in the base class's script settings. At end of tag, doEndTag
 * passes any gathered fields to the "fields" option. Inside a ScriptTag it then writes only the
 * script with widget type 1. Elsewhere it turns off the search and close options, writes a div
 * carrying the tag's id, and then writes the script. destroy drops the gathered fields so a later
 * use starts with none.
 */
package com.dorvotra.web.tag;

import com.dorvotra.web.tag.html.Div;
import com.dorvotra.web.tag.html.Empty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class DataFormTag extends AbstractTagSupport {

    private static final long serialVersionUID = 1L;

    /**
     * Field maps in the order addField received them; stays null until the first call, so a form
     * with no added fields leaves the "fields" option untouched.
     */
    protected List<Map<String, Object>> cols;

    public DataFormTag() {
        // Passes "ligerForm" and an Empty element to the base class; the div is built separately
        // in doEndTag.
        super("ligerForm", new Empty());
    }

    public static String tagName() {
        return "dataform";
    }

    @Override
    public void destroy() {
        this.cols = null;
        super.destroy();
    }

    @Override
    public int doStartTag() throws JspException {
        return super.doStartTag();
    }

    @Override
    public int doEndTag() throws JspException {
        // Added fields are set through setScriptProperty, while setFields writes the same key
        // through setScriptVar; with no added fields, a value given through setFields is kept.
        if (this.cols != null) {
            this.setScriptProperty("fields", this.cols);
        }

        this.setWidgetExtend("$.ligerDefaults.Form.custom");

        Object parent = getParent();
        if (parent instanceof ScriptTag) {
            this.setWidgetType(1);
        } else {
            // Outside a ScriptTag these two options are forced off here, after any attribute
            // values were applied, so page settings for showSearch and showClose have no effect on
            // this path.
            this.setShowSearch(false);
            this.setShowClose(false);

            // The div carries only the tag's id, which becomes the container element for the form
            // markup.
            Div div = new Div();
            div.attr("id", getId());
            this.writeElement(div);

        }

        // Unlike the combo box, the script is written on both paths by this single call after the
        // branch.
        this.writeScript();

        return super.doEndTag();
    }

    /**
     * Creates the list on first use; duplicates and null maps are appended as given, and the list
     * object itself is passed to the "fields" option at end of tag.
     */
    public final void addField(Map<String, Object> col) {
        if (this.cols == null) {
            this.cols = new ArrayList<Map<String, Object>>();
        }
        this.cols.add(col);
    }

    public final int getWidth() {
        return getScriptInt("width");
    }

    public final void setWidth(int width) {
        this.setScriptProperty("width", width);
    }

    public final int getInputWidth() {
        return getScriptInt("inputWidth");
    }

    public final void setInputWidth(int inputWidth) {
        this.setScriptProperty("inputWidth", inputWidth);
    }

    public final int getLabelWidth() {
        return getScriptInt("labelWidth");
    }

    public final void setLabelWidth(int labelWidth) {
        this.setScriptProperty("labelWidth", labelWidth);
    }

    /**
     * The Java property is spaceWidth, but the value is stored under the key "space".
     */
    public final int getSpaceWidth() {
        return getScriptInt("space");
    }

    public final void setSpaceWidth(int spaceWidth) {
        this.setScriptProperty("space", spaceWidth);
    }

    public final String getRightToken() {
        return getScriptString("rightToken");
    }

    public final void setRightToken(String rightToken) {
        this.setScriptProperty("rightToken", rightToken);
    }

    public final String getLabelAlign() {
        return getScriptString("labelAlign");
    }

    public final void setLabelAlign(String labelAlign) {
        this.setScriptProperty("labelAlign", labelAlign);
    }

    public final String getAlign() {
        return getScriptString("align");
    }

    public final void setAlign(String align) {
        this.setScriptProperty("align", align);
    }

    public final String getPrefixID() {
        return getScriptString("prefixID");
    }

    public final void setPrefixID(String prefixID) {
        this.setScriptProperty("prefixID", prefixID);
    }

    public final String getLabelCss() {
        return getScriptString("labelCss");
    }

    public final void setLabelCss(String labelCss) {
        this.setScriptProperty("labelCss", labelCss);
    }

    public final String getFieldCss() {
        return getScriptString("fieldCss");
    }

    public final void setFieldCss(String fieldCss) {
        this.setScriptProperty("fieldCss", fieldCss);
    }

    public final String getSpaceCss() {
        return getScriptString("spaceCss");
    }

    public final void setSpaceCss(String spaceCss) {
        this.setScriptProperty("spaceCss", spaceCss);
    }

    /**
     * Reads the "fields" value through the ScriptVar accessor, which may differ from the list that
     * doEndTag stores with setScriptProperty.
     */
    public final String getFields() {
        return getScriptVar("fields");
    }

    public final void setFields(String fields) {
        this.setScriptVar("fields", fields);
    }

    public final String getButtons() {
        return getScriptVar("buttons");
    }

    public final void setButtons(String buttons) {
        this.setScriptVar("buttons", buttons);
    }

    public final boolean isReadonly() {
        return getScriptBool("readonly");
    }

    public final void setReadonly(boolean readonly) {
        this.setScriptProperty("readonly", readonly);
    }

    public final String getValidate() {
        return getScriptVar("validate");
    }

    public final void setValidate(String validate) {
        this.setScriptVar("validate", validate);
    }

    public final boolean isUnSetValidateAttr() {
        return getScriptBool("unSetValidateAttr");
    }

    public final void setUnSetValidateAttr(boolean unSetValidateAttr) {
        this.setScriptProperty("unSetValidateAttr", unSetValidateAttr);
    }

    public final String getTab() {
        return getScriptVar("tab");
    }

    public final void setTab(String tab) {
        this.setScriptVar("tab", tab);
    }

    public final String getAppendID() {
        return getScriptString("appendID");
    }

    public final void setAppendID(String appendID) {
        this.setScriptProperty("appendID", appendID);
    }

    /**
     * Reading this back only reflects the final value after doEndTag on the non-ScriptTag path,
     * where it is always set to false.
     */
    public final boolean isShowClose() {
        return getScriptBool("showClose");
    }

    public final void setShowClose(boolean showClose) {
        this.setScriptProperty("showClose", showClose);
    }

    public final int getCloseWidth() {
        return getScriptInt("closeWidth");
    }

    public final void setCloseWidth(int closeWidth) {
        this.setScriptProperty("closeWidth", closeWidth);
    }

    public final String getCloseText() {
        return getScriptString("closeText");
    }

    public final void setCloseText(String closeText) {
        this.setScriptProperty("closeText", closeText);
    }

    public final String getClose() {
        return getScriptVar("close");
    }

    public final void setClose(String close) {
        this.setScriptVar("close", close);
    }

    public final String getCloseComplete() {
        return getScriptVar("closeComplete");
    }

    public final void setCloseComplete(String closeComplete) {
        this.setScriptVar("closeComplete", closeComplete);
    }

    public final boolean isShowSearch() {
        return getScriptBool("showSearch");
    }

    public final void setShowSearch(boolean showSearch) {
        this.setScriptProperty("showSearch", showSearch);
    }

    public final int getSearchWidth() {
        return getScriptInt("searchWidth");
    }

    public final void setSearchWidth(int searchWidth) {
        this.setScriptProperty("searchWidth", searchWidth);
    }

    public final String getSearchText() {
        return getScriptString("searchText");
    }

    public final void setSearchText(String searchText) {
        this.setScriptProperty("searchText", searchText);
    }

    public final String getSearch() {
        return getScriptVar("search");
    }

    public final void setSearch(String search) {
        this.setScriptVar("search", search);
    }

    public final String getSearchComplete() {
        return getScriptVar("searchComplete");
    }

    public final void setSearchComplete(String searchComplete) {
        this.setScriptVar("searchComplete", searchComplete);
    }

    public final String getSort() {
        return getScriptString("sort");
    }

    public final void setSort(String sort) {
        this.setScriptProperty("sort", sort);
    }

    public final String getOnAfterSetFields() {
        return getScriptEvent("onAfterSetFields");
    }

    public final void setOnAfterSetFields(String onAfterSetFields) {
        this.setScriptEvent("onAfterSetFields", onAfterSetFields);
    }

}
