/*
 * Describes one column of an enclosing DataWindowTag. The JSP container sets the attributes into
 * plain fields and the body is included. At end of tag, every readable property is copied into a
 * string map and registered on the nearest DataWindowTag ancestor under this column's name.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.util.BeanHelper;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class DataWindowColumnTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    private String name;

    private String type;

    private String value;

    private String dddwName;

    private String dddwCols;

    private String ddlbData;

    private String ddlbDisplay;

    private String groupCalc;

    private String sort;

    private String filter;

    @Override
    public int doStartTag() throws JspException {
        // The body is evaluated and written straight to the page, with no buffering.
        return TagSupport.EVAL_BODY_INCLUDE;
    }

    @Override
    public int doEndTag() throws JspException {

        // The snapshot is taken at end of tag, so it includes every attribute the page set on this
        // instance.
        Map<String, String> column = BeanHelper.describe(this);

        // This tag must be nested inside a DataWindowTag; with none, the ancestor lookup returns
        // null and the next call throws a NullPointerException.
        DataWindowTag datawindow = (DataWindowTag) findAncestorWithClass(this, DataWindowTag.class);

        // The column map is keyed by name, so a null name is passed through to setColumn
        // unchanged.
        datawindow.setColumn(this.name, column);

        return TagSupport.EVAL_PAGE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDddwName() {
        return dddwName;
    }

    public void setDddwName(String dddwName) {
        this.dddwName = dddwName;
    }

    public String getDddwCols() {
        return dddwCols;
    }

    public void setDddwCols(String dddwCols) {
        this.dddwCols = dddwCols;
    }

    public String getDdlbData() {
        return ddlbData;
    }

    public void setDdlbData(String ddlbData) {
        this.ddlbData = ddlbData;
    }

    public String getDdlbDisplay() {
        return ddlbDisplay;
    }

    public void setDdlbDisplay(String ddlbDisplay) {
        this.ddlbDisplay = ddlbDisplay;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort() {
        return sort;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    public void setGroupCalc(String groupCalc) {
        this.groupCalc = groupCalc;
    }

    public String getGroupCalc() {
        return groupCalc;
    }

}
