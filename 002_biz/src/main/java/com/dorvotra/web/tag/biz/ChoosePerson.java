/*
 * Renders a person-search row as a JSP tag. It writes an inline script block with query variables
 * and callback functions, then includes chooseperson.js, then writes table cells for the query
 * input and the person fields. Per-page rules are read from ChoosePerson.properties into a map
 * held in this tag instance. A refreshCache request parameter clears that map, so it is reloaded
 * within the same request. doStartTag must set request, response and out before calling the
 * helpers, because addQueryTitle and addTextField read those fields. Person fields are drawn
 * through the Textfield component after the Struts container injects it.
 */
package com.dorvotra.web.tag.biz;

import com.opensymphony.xwork2.inject.Container;
import com.dorvotra.hygeia.framework.GlobeContext;
import com.dorvotra.web.jquery.components.Textfield;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.views.jsp.StrutsBodyTagSupport;

/**
 * The body is never evaluated, because doStartTag returns SKIP_BODY. doEndTag then lets the rest
 * of the page render.
 */
public class ChoosePerson extends StrutsBodyTagSupport {

    private String id;
    /**
     * 组件名称
     */
    private String name;

    /**
     * 是否显示【选择人员】按钮
     * 0：不显示；1：显示放大镜；2：显示放大镜+重置按钮
     */
    private int buttonDisplay = 0;

    /**
     * 是否只读
     */
    private boolean readonly = false;

    /**
     * 授权级别，默认值为1
     */
    private int empower = 1;

    /**
     * table的列数
     */
    private int colspan = 6;

    /**
     * 用于在查询和返回时，根据行政区划进行权限的控制
     */
    private String limitaae140 = null;

    /**
     * 用于在查询和返回时，根据单位进行权限的控制
     */
    private String limitaac060 = null;

    /**
     * 人员所在医院编码的权限限制
     */
    private String limitaac084 = null;

    /**
     * 选择人员完成之后触发画面事件
     */
    private String afterChoosePersonEvent = null;

    /**
     * 未找到符合条件的人员时触发画面事件
     */
    private String afterNotChoosePersonEvent = null;

    /**
     * 查询人员的逻辑类
     */
    private String queryPersonDAOClass = null;

    /**
     * 是否带读卡的功能
     */
    private String readCards = "0";

    /**
     * 采用富数据选择 0:采用简洁选择模式（默认），1：采用富数据选择
     */
    private int richdata = 0;

    /**
     * These three fields are reassigned at the start of every doStartTag. The private helpers
     * write through them, so the helpers only work when called from inside doStartTag after those
     * assignments.
     */
    HttpServletRequest request = null;
    HttpServletResponse response = null;
    JspWriter out = null;


    /**
     *     将规则cache保持在一个内存Map中
     */
    private Map<String, Map> queryRuleCache;


    /**
     * 输出组件的脚本变量、事件函数和查询行
     */
    public int doStartTag() throws JspException {

        // The context path is used only to build the src of the chooseperson.js include below.
        String contextPath = ( (HttpServletRequest) (pageContext.getRequest())).getContextPath();
        request = (HttpServletRequest) pageContext.getRequest();
        response = (HttpServletResponse) pageContext.getResponse();

        //请求带refreshCache参数时刷新缓存
        if (request.getParameter("refreshCache") != null) {
            // This nulls the map, so the initCache call that follows rereads the file during this
            // same request.
            refreshCache();
        }
        //初始化cache数组
        initCache();
        out = pageContext.getOut();

        String lInputReadonlyAttribute = "";
        String lInputDisableAttribute = "";
        if (readonly) {
            // This text is inserted into the query input and the buttons in addQueryTitle. It is
            // not used for the colspan 4 inputs, which are always read-only.
            lInputReadonlyAttribute = " readonly = \"readonly\" ";
            lInputDisableAttribute = " disabled=\"true\" ";
        }

        try {
            //设置一些值到javascript的变量中去
            out.write("<script type=\"text/javascript\">");
            // empower is written unquoted, as a JavaScript number. The limit values are wrapped in
            // single quotes, and a null limit becomes an empty string.
            out.write(" var p_empower = " + empower + ";");
            if (limitaae140 != null) {
                out.write(" var p_limitaae140 = '" + limitaae140 + "';");
            } else {
                out.write(" var p_limitaae140 = '';");
            }
            if (limitaac060 != null) {
                out.write(" var p_limitaac060 = '" + limitaac060 + "';");
            } else {
                out.write(" var p_limitaac060 = '';");
            }
            // This is the request URI with the context path removed, escaped for a JavaScript
            // string. For example, context "/app" and URI "/app/person/edit.jsp" give
            // "/person/edit.jsp", the same path addQueryTitle uses to look up rules.
            out.write("var localFileName = '" +
                      StringEscapeUtils.escapeJavaScript(
                              request.getRequestURI().substring(request.getContextPath().length())) +
                      "';");
            //设置查询数据库操作类
            if (queryPersonDAOClass != null) {
                out.write(" var queryPersonDAOClass = '" + queryPersonDAOClass +
                          "';");
            } else {
                out.write(" var queryPersonDAOClass = '';");
            }
            //事件函数设置
            if (afterChoosePersonEvent != null) {
                // If the configured name is already "afterChoosePerson", no wrapper is written. A
                // wrapper of that name that returns afterChoosePerson() would call itself without
                // end.
                if (!afterChoosePersonEvent.equals(
                        "afterChoosePerson")) {
                    out.write(" function afterChoosePerson(){");
                    out.write("    return " + afterChoosePersonEvent + "();");
                    out.write(" }");
                }
            } else {
                // With no event configured, a no-op afterChoosePerson is still defined on the
                // page.
                out.write(" function afterChoosePerson(){}");
            }
            if (afterNotChoosePersonEvent != null) {
                // This uses the same self-call guard as for afterChoosePerson. If the value is
                // "afterNotChoosePerson", the page must define that function itself.
                if (!afterNotChoosePersonEvent.equals(
                        "afterNotChoosePerson")) {
                    out.write(" function afterNotChoosePerson(){");
                    out.write("    return " + afterNotChoosePersonEvent +
                              "();");
                    out.write(" }");
                }
            } else {
                // With no event configured, the default not-found handler shows an alert asking
                // for correct query conditions.
                out.write(" function afterNotChoosePerson(){ ");
                out.write(
                        "   alert('系统中没有找到符合该条件的人员，请设置正确的查询条件！')");
                out.write(" }");
            }

            out.write(" </script>");
            // The library is included after the inline block, so the variables and functions above
            // are defined before its script runs.
            out.write(
                    "<script type=\"text/javascript\" src=\"" + contextPath +
                    "/resource/js/chooseperson.js\"></script>");

            out.write(" <tr>");
            // Only 4 and 6 produce cells. Any other colspan writes an empty row followed by the
            // hidden inputs.
            switch (colspan) {
            case 4:
                addQueryTitle(lInputReadonlyAttribute);
                // These two plain inputs are hard-coded read-only and carry no name, so they hold
                // displayed values only.
                out.write(
                        "<td >姓名： <input type=text id=aac003  readonly = \"readonly\" ></td>");
                out.write("<td >公民身份号码： <input type=text id=aac002  readonly = \"readonly\" ></td>");
                break;
            case 6:
                addQueryTitle(lInputReadonlyAttribute);
                addTextField("aac003");
                addTextField("aac002");
                // When richdata is 1, the first row is closed, then a row of three fields is
                // written, and a row of two labelled fields is opened. The closing tag after the
                // switch ends that last row.
                if (richdata == 1) {
                    out.write("</tr>");
                    out.write("<tr>");
                    addTextField("aac004");
                    addTextField("aac006");
                    addTextField("aac007");
                    out.write("</tr>");
                    out.write("<tr>");
                    addTextField("col_aab999", "单位管理码");
                    addTextField("col_aab069", "单位名称");
                }

                break;
            }
            out.write("</tr>");
            // Both hidden inputs start at '-1' and are written after the closing row tag.
            out.write("<input type=hidden id=aac001 value='-1'>");
            out.write("<input type=hidden id=paa027 value='-1'>");
        } catch (IOException e) {
            // Write failures are rethrown as JspException for the JSP container.
            throw new JspException(e);
        }
        return SKIP_BODY;
    }

    /**
     * Writes two cells: a label cell, and a cell holding the query input plus optional read-card,
     * picker and reset buttons.
     */
    private void addQueryTitle(String vReadOnlyText) throws IOException {
        //开始写查询标题
        String blankText = "请在此处输入姓名或身份证，回车！";
        String pathName = request.getRequestURI().substring(request.
                getContextPath().length()).trim();
        if (queryRuleCache.get(pathName) != null) {
            if (queryRuleCache.get(pathName).get("blankText") != null) {
                blankText = queryRuleCache.get(pathName).get("blankText").
                            toString();
            }
        }
        // The input width starts at 100 percent. Read-card takes 15, buttonDisplay 1 takes 20, and
        // any other positive value takes 35. For example, readCards "1" with buttonDisplay 2 gives
        // 100-15-35 = 50, so each inner cell is 50%.
        int lQueryInputWidth = 100;
        String lHTMLReadCardsButton = "";
        if (readCards.equalsIgnoreCase("1")) {
            lQueryInputWidth = lQueryInputWidth - 15;
            lHTMLReadCardsButton =
                    "<input type=button onclick=\"readCard()\" value='读卡' class=popupButton>";
        }
        if (buttonDisplay > 0) {
            if (buttonDisplay == 1) {
                lQueryInputWidth = lQueryInputWidth - 20;
            } else {
                lQueryInputWidth = lQueryInputWidth - 35;
            }
        }
        out.write(
                "<td class=tdLabel><label class='label'><span class='required'>*</span>查询条件</label></td>");
        out.write("<td >");

        // A nested table is written only when some button reduced the width. With no buttons, the
        // input sits directly in the cell.
        if (lQueryInputWidth != 100) {
            out.write("  <table width=100% border=0 cellpadding=0 cellspacing=0>");
            out.write("    <tr>");
            out.write("      <td align=left width=" + lQueryInputWidth + "%>");
        }
        // The same blankText is used both as the emptyString attribute and as the initial value,
        // so the box opens showing the hint.
        out.write(
                "     <input type=text class='text' id=queryString emptyString='" +
                blankText +
                "'  name=\"choosePerson.queryString\"  onkeydown=\"keyEntered();\" onclick=\"begingInput();\" ");
        out.write("     " + vReadOnlyText);
        out.write("     value='" + blankText +
                  "' >");
        if (lQueryInputWidth != 100) {
            out.write("      </td>");
            out.write("      <td align=right width=" + (100 - lQueryInputWidth) +
                      "%>");
        }

        //加入【读卡】按钮
        out.write(lHTMLReadCardsButton);
        if (buttonDisplay > 0) {
            if (buttonDisplay == 1) {
                out.write(
                        "     <input type=button onclick=\"getChoosePerson()\" value=... class=popupButton");
                out.write("     " + vReadOnlyText);
                out.write("     >");
            } else {
                // Any buttonDisplay other than 1, once above zero, writes both the picker and the
                // reset button.
                out.write(
                        "     <input type=button onclick=\"getChoosePerson()\" value=... class=popupButton");
                out.write("     " + vReadOnlyText);
                out.write("     >");
                out.write(
                        "     <input type=button value=重置 class=popupButton onclick = \"rest()\"");
                out.write("     " + vReadOnlyText);
                out.write("     >");
            }
        }
        if (lQueryInputWidth != 100) {
            out.write("      </td>");
            out.write("    </tr>");
            out.write("  </table>");
        }
        out.write("</td>");

    }

    /**
     * These overloads default to a read-only field. An empty label means no label is set.
     */
    private void addTextField(String colName) {
        addTextField(colName, true, "");
    }

    private void addTextField(String colName, String label) {
        addTextField(colName, true, label);
    }

    private void addTextField(String colName, boolean vReadOnly, String label) {
        // The component is built on this tag's value stack and the current request and response.
        // Name, id and key all get the same column name.
        Textfield tagCol = new Textfield(this.getStack(), this.request,
                                         this.response);
        tagCol.setName(colName);
        tagCol.setId(colName);
        tagCol.setKey(colName);
        // A blank label is skipped, so the component keeps whatever label it resolves on its own.
        if (StringUtils.isNotBlank(label)) {
            tagCol.setLabel(label);
        }

        tagCol.setCssClass("text");
        if (vReadOnly) {
            tagCol.setReadonly("readonly='true'");
        }

        // The component is handed to the Struts container for injection before start renders it
        // into out.
        Container container = Dispatcher.getInstance().getContainer();
        container.inject(tagCol);

        tagCol.start(out);
    }

    private void initCache() {

        // The file is loaded only when the map is null. Once built, it lasts for the life of this
        // tag instance until refreshCache clears it.
        if (queryRuleCache == null) {

            queryRuleCache = new HashMap<String, Map>();

            File configFile = new File(GlobeContext.getPhysicalPath(
                    "/WEB-INF/classes/ChoosePerson.properties"));

            // A missing file still leaves an empty, non-null map, so no reload is tried until the
            // next refresh.
            if (configFile.exists()) {
                BufferedReader br = null;
                String line = null;
                try {
                    // The file is decoded as GBK.
                    br = new BufferedReader(new InputStreamReader(
                            new FileInputStream(configFile), "GBK"));
                    while ((line = br.readLine()) != null) {
                        // A line whose first non-blank character is # is a comment and is skipped.
                        if (line.trim().startsWith("#")) {
                            continue;
                        }
                        // Only lines that split on "||" into exactly six fields are kept.
                        // "/a.jsp||1||1||0||0||hint" qualifies. A blank line, or a line ending in
                        // an empty sixth field, splits into fewer parts because split drops
                        // trailing empty strings, so it is ignored. A later line with the same
                        // page replaces an earlier one.
                        String[] cfg = line.split("\\|\\|");
                        if (cfg != null && cfg.length == 6) {
                            Map row = new HashMap();
                            row.put("page", cfg[0].trim());
                            row.put("useAac001", cfg[1].trim());
                            row.put("useAac002", cfg[2].trim());
                            row.put("useAac003", cfg[3].trim());
                            row.put("useBae201", cfg[4].trim());
                            row.put("blankText", cfg[5].trim());
                            queryRuleCache.put(cfg[0].trim(), row);
                        }
                    }
                } catch (Exception e) {
                    // On a read error, the trace is printed and the rows already stored stay in
                    // the map.
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }
        }
    }


    private void refreshCache() {
        queryRuleCache = null;
    }

    public int doEndTag() throws JspException {
        // Page processing always continues after the tag.
        return EVAL_PAGE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColspan() {
        return colspan;
    }

    /**
     * Only 4 and 6 are handled in doStartTag.
     */
    public void setColspan(int colspan) {
        this.colspan = colspan;
    }

    public int getEmpower() {
        return empower;
    }

    public void setEmpower(int empower) {
        this.empower = empower;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLimitaae140() {
        return limitaae140;
    }

    public void setLimitaae140(String limitaae140) {
        this.limitaae140 = limitaae140;
    }

    public String getLimitaac060() {
        return limitaac060;
    }

    public void setLimitaac060(String limitaac060) {
        this.limitaac060 = limitaac060;
    }

    public String getLimitaac084() {
        return limitaac084;
    }

    public void setLimitaac084(String limitaac084) {
        this.limitaac084 = limitaac084;
    }

    public int getRichdata() {
        return richdata;
    }

    /**
     * This takes effect only when colspan is 6, and only the value 1 adds the extra rows.
     */
    public void setRichdata(int richdata) {
        this.richdata = richdata;
    }

    public int getButtonDisplay() {
        return buttonDisplay;
    }

    /**
     * Negative values act like 0, and values above 2 act like 2, given the checks in
     * addQueryTitle.
     */
    public void setButtonDisplay(int buttonDisplay) {
        this.buttonDisplay = buttonDisplay;
    }

    public String getAfterChoosePersonEvent() {
        return afterChoosePersonEvent;
    }

    /**
     * This is the name of a page function, called with no arguments from the generated
     * afterChoosePerson wrapper.
     */
    public void setAfterChoosePersonEvent(String afterChoosePersonEvent) {
        this.afterChoosePersonEvent = afterChoosePersonEvent;
    }

    public String getAfterNotChoosePersonEvent() {
        return afterNotChoosePersonEvent;
    }

    public void setAfterNotChoosePersonEvent(String afterNotChoosePersonEvent) {
        this.afterNotChoosePersonEvent = afterNotChoosePersonEvent;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public String getQueryPersonDAOClass() {
        return queryPersonDAOClass;
    }

    public void setQueryPersonDAOClass(String queryPersonDAOClass) {
        this.queryPersonDAOClass = queryPersonDAOClass;
    }

    public String getReadCards() {
        return readCards;
    }

    /**
     * Only "1", compared ignoring case, adds the read-card button and takes 15 percent from the
     * input width.
     */
    public void setReadCards(String readCards) {
        this.readCards = readCards;
    }

}
