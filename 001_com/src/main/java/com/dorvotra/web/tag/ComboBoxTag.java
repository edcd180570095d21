/*
 * Renders a combo-box input for a JSP page. Most attribute setters store widget options in the
 * base class's script settings, while a few fields hold label, layout and data-source settings
 * that only doEndTag reads. At end of tag, doEndTag does four things in order. It forces a text
 * input with a "text" CSS class, resolves the label from a text key, and fills the "data" option
 * through bindData. Inside a ScriptTag it then writes only the script; elsewhere it writes an
 * optional label cell, the input element and the script. destroy resets the fields declared here,
 * and the script-settings options are left to the base class.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.CodetableMapping;
import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.JsonHelper;
import com.dorvotra.hygeia.web.util.TextHelper;
import com.dorvotra.web.tag.html.Empty;
import com.dorvotra.web.tag.html.Input;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class ComboBoxTag extends AbstractTagSupport {

    private static final long serialVersionUID = 1L;

    /**
     * Passes "ligerComboBox" and an Empty element to the base class; the actual input markup is
     * built as a separate Input in doEndTag.
     */
    public ComboBoxTag() {
        super("ligerComboBox", new Empty());
    }

    public static String tagName() {
        return "combobox";
    }

    /**
     * Name of a page attribute, looked up with findAttribute across all JSP scopes; its value is
     * serialized to JSON as the data and takes priority over codeType.
     */
    protected String name;

    /**
     * Code table type, used only when name is empty; it is resolved together with codeLocal
     * through TagUtils.findCodetable.
     */
    protected String codeType = null;

    /**
     * Filter passed unchanged to CodetableMapping.get along with codeSort.
     */
    protected String codeFilter = null;

    protected String codeSort = null;

    protected String codeLocal = null;

    /**
     * Written as a colspan on the input cell, which only exists when a label is shown.
     */
    protected String colspan;

    /**
     * Text key used to look up a label, and only when label is still null.
     */
    protected String key;

    protected String label;

    /**
     * Adds the "required" script option and swaps the blank label marker for an asterisk.
     */
    protected boolean required;

    /**
     * Puts each field declared here back to its initial value, with required back to false, before
     * the base class cleans up its own state.
     */
    @Override
    public void destroy() {
        this.name = null;
        this.codeType = null;
        this.codeFilter = null;
        this.codeSort = null;
        this.codeLocal = null;
        this.colspan = null;
        this.key = null;
        this.label = null;
        this.required = false;

        super.destroy();
    }

    @Override
    public int doStartTag() throws JspException {
        return super.doStartTag();
    }

    @Override
    public int doEndTag() throws JspException {

        // self input
        setHtmlProperty("type", "text");

        // An existing class is kept after the "text" prefix, so "wide" becomes "text wide"; with
        // none the class is just "text".
        if (UtilFunc.hasLength(this.cssClass)) {
            this.setCssClass("text " + this.cssClass);
        } else {
            this.setCssClass("text");
        }

        if (this.required) {
            this.setScriptProperty("required", true);
        }

        // Only a null label triggers the lookup, so an explicitly empty label stays empty and
        // suppresses the label cell; the key is passed as both arguments to getText.
        if (UtilFunc.hasLength(this.key) && this.label == null) {
            this.setLabel(TextHelper.getText(this.key, this.key));
        }

        // Must run before writeScript so the data option is already in the script settings when
        // the script is written.
        bindData();

        this.setWidgetExtend("$.ligerDefaults.ComboBox.custom");

        Object parent = getParent();
        // Nested in a ScriptTag, only the script is written with widget type 1; no label, cell or
        // input markup is produced.
        if (parent instanceof ScriptTag) {
            this.setWidgetType(1);
            this.writeScript();
        } else {
            boolean hasLabel = UtilFunc.hasLength(this.label);

            // With a label, the output opens a label cell and then an input cell that stays open
            // until after the input and script are written.
            if (hasLabel) {
                StringBuilder sb = new StringBuilder();
                sb.append("<td class=\"tdLabel\">");
                sb.append("<label for=\"").append(this.id).append("\" class=\"textLabel\">");
                if (this.required) {
                    sb.append("<span class=\"required requiredLabel\">*</span>");
                } else {
                    sb.append("<span class=\"requiredLabel\">&nbsp;</span>");
                }
                sb.append(this.label);
                sb.append("</label>");
                sb.append("</td>");
                sb.append("<td class=\"tdInput\"");
                if (UtilFunc.hasLength(this.colspan)) {
                    sb.append(" colspan=\"").append(this.colspan).append("\"");
                }
                sb.append(">\n");
                TagUtils.write(this.pageContext, sb.toString());
            }

            // The widget script is the id followed by ".init();", so an id of "cbo1" gives
            // "cbo1.init();".
            this.setWidgetScript(String.format("%1$s.init();", this.id));

            // The input gets this tag's id first, then the attributes held by the base element,
            // and the trimmed body text as its content.
            Input input = new Input();
            input.attr("id", this.getId());
            input.attr(getElement().attr());
            input.html(body().trim());
            this.writeElement(input);
            this.writeScript();

            // Closes the input cell only when the label branch above opened it, keeping the table
            // markup balanced.
            if (hasLabel) {
                TagUtils.write(this.pageContext, "</td>");
            }
        }

        return super.doEndTag();
    }

    /**
     * Fills the combo box data from a page attribute or from a code table.
     */
    public void bindData() {
        // A non-empty name wins; when name and codeType are both empty, no data is set and
        // whatever setData stored remains.
        if (UtilFunc.hasLength(name)) {
            setData(JsonHelper.toJson(pageContext.findAttribute(name)));
        } else if (UtilFunc.hasLength(codeType)) {
            String code = TagUtils.findCodetable(codeType, codeLocal);
            // Each map entry becomes an object with "id" from the key and "text" from the value,
            // in the map's iteration order; for example entries 1=Male and 2=Female give two
            // objects. A null map gives an empty JSON list.
            Map<? extends Object, ? extends Object> map = CodetableMapping.get(code, codeFilter, codeSort);
            List<Map<String, Object>> lst  = new ArrayList<Map<String, Object>>();
            if (map != null) {
                for (Map.Entry<? extends Object, ? extends Object> entry : map.entrySet()) {
                    Map<String, Object> keyvalue = new HashMap<String, Object>();
                    keyvalue.put("id", entry.getKey());
                    keyvalue.put("text", entry.getValue());
                    lst.add(keyvalue);
                }
            }
            setData(JsonHelper.toJson(lst));
        }
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getCodeType() {
        return this.codeType;
    }

    public final void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public final String getCodeFilter() {
        return this.codeFilter;
    }

    public final void setCodeFilter(String codeFilter) {
        this.codeFilter = codeFilter;
    }

    public final String getCodeSort() {
        return this.codeSort;
    }

    public final void setCodeSort(String codeSort) {
        this.codeSort = codeSort;
    }

    public String getCodeLocal() {
        return codeLocal;
    }

    public void setCodeLocal(String codeLocal) {
        this.codeLocal = codeLocal;
    }

    public final String getColspan() {
        return this.colspan;
    }

    public final void setColspan(String colspan) {
        this.colspan = colspan;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final boolean isRequired() {
        return this.required;
    }

    public final void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * From here on the options live only in the base class's script settings, not in fields of
     * this class, so destroy here does not clear them.
     */
    public final boolean isResize() {
        return getScriptBool("resize");
    }

    public final void setResize(boolean resize) {
        this.setScriptProperty("resize", resize);
    }

    public final boolean getIsMultiSelect() {
        return getScriptBool("isMultiSelect");
    }

    public final void setIsMultiSelect(boolean isMultiSelect) {
        this.setScriptProperty("isMultiSelect", isMultiSelect);
    }

    public final boolean getIsShowCheckBox() {
        return getScriptBool("isShowCheckBox");
    }

    public final void setIsShowCheckBox(boolean isShowCheckBox) {
        this.setScriptProperty("isShowCheckBox", isShowCheckBox);
    }

    /**
     * Columns, data, tree, grid, render, condition, parms and renderItem go through the ScriptVar
     * accessors; the other options use ScriptProperty.
     */
    public final String getColumns() {
        return getScriptVar("columns");
    }

    public final void setColumns(String columns) {
        this.setScriptVar("columns", columns);
    }

    public final int getSelectBoxWidth() {
        return getScriptInt("selectBoxWidth");
    }

    public final void setSelectBoxWidth(int selectBoxWidth) {
        this.setScriptProperty("selectBoxWidth", selectBoxWidth);
    }

    public final int getSelectBoxHeight() {
        return getScriptInt("selectBoxHeight");
    }

    public final void setSelectBoxHeight(int selectBoxHeight) {
        this.setScriptProperty("selectBoxHeight", selectBoxHeight);
    }

    public final String getInitValue() {
        return getScriptString("initValue");
    }

    public final void setInitValue(String initValue) {
        this.setScriptProperty("initValue", initValue);
    }

    public final String getInitText() {
        return getScriptString("initText");
    }

    public final void setInitText(String initText) {
        this.setScriptProperty("initText", initText);
    }

    public final String getValueField() {
        return getScriptString("valueField");
    }

    public final void setValueField(String valueField) {
        this.setScriptProperty("valueField", valueField);
    }

    public final String getTextField() {
        return getScriptString("textField");
    }

    public final void setTextField(String textField) {
        this.setScriptProperty("textField", textField);
    }

    public final String getValueFieldID() {
        return getScriptString("valueFieldID");
    }

    public final void setValueFieldID(String valueFieldID) {
        this.setScriptProperty("valueFieldID", valueFieldID);
    }

    public final boolean isSlide() {
        return getScriptBool("slide");
    }

    public final void setSlide(boolean slide) {
        this.setScriptProperty("slide", slide);
    }

    public final String getSplit() {
        return getScriptString("split");
    }

    public final void setSplit(String split) {
        this.setScriptProperty("split", split);
    }

    public final String getData() {
        return getScriptVar("data");
    }

    /**
     * bindData also calls this, so when name or codeType is set, a data attribute given on the
     * page is replaced at end of tag.
     */
    public final void setData(String data) {
        this.setScriptVar("data", data);
    }

    public final String getTree() {
        return getScriptVar("tree");
    }

    public final void setTree(String tree) {
        this.setScriptVar("tree", tree);
    }

    public final boolean isTreeLeafOnly() {
        return getScriptBool("treeLeafOnly");
    }

    public final void setTreeLeafOnly(boolean treeLeafOnly) {
        this.setScriptProperty("treeLeafOnly", treeLeafOnly);
    }

    public final String getGrid() {
        return getScriptVar("grid");
    }

    public final void setGrid(String grid) {
        this.setScriptVar("grid", grid);
    }

    public final boolean isHideOnLoseFocus() {
        return getScriptBool("hideOnLoseFocus");
    }

    public final void setHideOnLoseFocus(boolean hideOnLoseFocus) {
        this.setScriptProperty("hideOnLoseFocus", hideOnLoseFocus);
    }

    public final String getUrl() {
        return getScriptString("url");
    }

    public final void setUrl(String url) {
        this.setScriptProperty("url", url);
    }

    public final String getRender() {
        return getScriptVar("render");
    }

    public final void setRender(String render) {
        this.setScriptVar("render", render);
    }

    public final boolean isAbsolute() {
        return getScriptBool("absolute");
    }

    public final void setAbsolute(boolean absolute) {
        this.setScriptProperty("absolute", absolute);
    }

    public final String getCondition() {
        return getScriptVar("condition");
    }

    public final void setCondition(String condition) {
        this.setScriptVar("condition", condition);
    }

    public final boolean isCancelable() {
        return getScriptBool("cancelable");
    }

    public final void setCancelable(boolean cancelable) {
        this.setScriptProperty("cancelable", cancelable);
    }

    public final String getCss() {
        return getScriptString("css");
    }

    public final void setCss(String css) {
        this.setScriptProperty("css", css);
    }

    public final String getParms() {
        return getScriptVar("parms");
    }

    public final void setParms(String parms) {
        this.setScriptVar("parms", parms);
    }

    public final String getRenderItem() {
        return getScriptVar("renderItem");
    }

    public final void setRenderItem(String renderItem) {
        this.setScriptVar("renderItem", renderItem);
    }

    public final boolean isAutocomplete() {
        return getScriptBool("autocomplete");
    }

    public final void setAutocomplete(boolean autocomplete) {
        this.setScriptProperty("autocomplete", autocomplete);
    }

    public final boolean isReadonly() {
        return getScriptBool("readonly");
    }

    public final void setReadonly(boolean readonly) {
        this.setScriptProperty("readonly", readonly);
    }

    public final boolean isDisabled() {
        return getScriptBool("disabled");
    }

    public final void setDisabled(boolean disabled) {
        this.setScriptProperty("disabled", disabled);
    }

    public final String getAjaxType() {
        return getScriptString("ajaxType");
    }

    public final void setAjaxType(String ajaxType) {
        this.setScriptProperty("ajaxType", ajaxType);
    }

    public final String getValueFieldCssClass() {
        return getScriptString("valueFieldCssClass");
    }

    public final void setValueFieldCssClass(String valueFieldCssClass) {
        this.setScriptProperty("valueFieldCssClass", valueFieldCssClass);
    }

    public final boolean isHideGridOnLoseFocus() {
        return getScriptBool("hideGridOnLoseFocus");
    }

    public final void setHideGridOnLoseFocus(boolean hideGridOnLoseFocus) {
        this.setScriptProperty("hideGridOnLoseFocus", hideGridOnLoseFocus);
    }

    public final boolean getAlwayShowintop() {
        return getScriptBool("alwayShowintop");
    }

    public final void setAlwayShowintop(boolean alwayShowintop) {
        this.setScriptProperty("alwayShowintop", alwayShowintop);
    }

    /**
     * Event handlers such as this one and the ones below are stored through the ScriptEvent
     * accessors, keyed by the event name.
     */
    public final String getOnBeforeSelect() {
        return getScriptEvent("onBeforeSelect");
    }

    public final void setOnBeforeSelect(String onBeforeSelect) {
        this.setScriptEvent("onBeforeSelect", onBeforeSelect);
    }

    public final String getOnSelected() {
        return getScriptEvent("onSelected");
    }

    public final void setOnSelected(String onSelected) {
        this.setScriptEvent("onSelected", onSelected);
    }

    public final String getOnStartResize() {
        return getScriptEvent("onStartResize");
    }

    public final void setOnStartResize(String onStartResize) {
        this.setScriptEvent("onStartResize", onStartResize);
    }

    public final String getOnEndResize() {
        return getScriptEvent("onEndResize");
    }

    public final void setOnEndResize(String onEndResize) {
        this.setScriptEvent("onEndResize", onEndResize);
    }

    public final String getOnSuccess() {
        return getScriptEvent("onSuccess");
    }

    public final void setOnSuccess(String onSuccess) {
        this.setScriptEvent("onSuccess", onSuccess);
    }

    public final String getOnError() {
        return getScriptEvent("onError");
    }

    public final void setOnError(String onError) {
        this.setScriptEvent("onError", onError);
    }

    public final String getOnBeforeOpen() {
        return getScriptEvent("onBeforeOpen");
    }

    public final void setOnBeforeOpen(String onBeforeOpen) {
        this.setScriptEvent("onBeforeOpen", onBeforeOpen);
    }

}
