/*
 * JSP tag that renders a company lookup control in doStartTag and skips its body. It first writes
 * an inline script defining the page variables empower, limitaae140, limitaab051 and queryDAOClass
 * and an afterChooseCorp callback, then loads choosecorp.js, then writes table cells whose layout
 * depends on colspan, and ends with a hidden aab001 input. For a user whose level parses to 6,
 * values read from UserBizInfo prefill the text fields and the hidden input, and the query box is
 * made readonly. doStartTag stores the request, response and writer in fields so the private
 * helpers can use them.
 */
package com.dorvotra.web.tag.biz;

import com.opensymphony.xwork2.inject.Container;
import com.dorvotra.biz.util.UserBizInfo;
import com.dorvotra.web.jquery.components.Textfield;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.views.jsp.StrutsBodyTagSupport;

/**
 * <pre>
 * ChooseCorp的标签
 * </pre>
 */
public class ChooseCorp extends StrutsBodyTagSupport {
    // Public attributes
    private String id;
    private String name;
    /**
     * Any value above 1 behaves like 2 in addQueryTitle, and zero or a negative value shows no
     * button.
     */
    private int buttonDisplay = 0;  //默认不显示按钮,1:只显示...按钮 2：显示全部按钮
    private boolean readonly = false;
    /**
     * Written unquoted into the script, so it becomes a JavaScript number.
     */
    private int empower = 1;
    /**
     * Only 4 and 6 produce cells; any other value writes just the script and the hidden input.
     */
    private int colspan = 6;
    /**
     * limitaae140, limitaab051 and queryDAOClass are each placed between single quotes in the
     * script, and a null value becomes an empty string.
     */
    private String limitaae140 = null;
    private String limitaab051 = null;
    /**
     * Name of a page script function; the generated afterChooseCorp calls it and returns its
     * result.
     */
    private String afterChooseCorpEvent = null;
    private String queryDAOClass = null;
    /**
     * aab069 and aab999 have no setters; doStartTag fills them only for level-6 users, and they
     * prefill the two text fields in the 6-column layout.
     */
    private String aab069 = null;
    private String aab999 = null;
    private int richdata = 0;

    /**
     * Value of the hidden aab001 input: "-1" unless the level-6 branch replaces it.
     */
    private String limitaab001 = "-1";

    /**
     * Set on each doStartTag call; addTextField needs request and response to build a Textfield,
     * and every helper writes to out.
     */
    HttpServletRequest request = null;
    HttpServletResponse response = null;
    JspWriter out = null;

    @Override
    public int doStartTag() throws JspException {
        String lInputReadonlyAttribute = "";
        String lInputDisableAttribute = "";
        out = pageContext.getOut();
        request = (HttpServletRequest) pageContext.getRequest();
        response = (HttpServletResponse) pageContext.getResponse();
        // Throws NumberFormatException if the user level is not a decimal integer, and this
        // happens before any output is written.
        int user_type = Integer.parseInt(UserBizInfo.getUserLevel());
        System.out.println(user_type);
        // Each use starts from the defaults: a reused handler keeps no earlier user's values.
        limitaab001 = "-1";
        aab069 = null;
        aab999 = null;

        // Level 6 prefills the fields from the current UserBizInfo values and makes the query box
        // readonly even when the readonly attribute is false.
        if(user_type == 6){
            limitaab001 = UserBizInfo.getAAB001List();
            aab069 = UserBizInfo.getUserName();
            aab999 = UserBizInfo.getLoginUser();
            lInputReadonlyAttribute = " readonly = \"readonly\" ";

            System.out.println(limitaab001+":"+aab069+":"+aab999);
        }

        // readonly=true makes the query input and its buttons readonly for every user level.
        if (readonly) {
            lInputReadonlyAttribute = " readonly = \"readonly\" ";
            lInputDisableAttribute = " disabled=\"true\" ";
        }

        try {
            // The context path prefixes the script URL so choosecorp.js resolves when the
            // application is not deployed at the root.
            String ctxPath = ((HttpServletRequest) pageContext.getRequest()).getContextPath();
            // The inline script is written before choosecorp.js is loaded, so these variables and
            // the callback are already defined when that file runs.
            out.write("<script type=\"text/javascript\">");
            out.write(" var empower = " + empower + ";");
            if (limitaae140 != null) {
                out.write(" var limitaae140 = '" + limitaae140 + "';");
            } else {
                out.write(" var limitaae140 = '';"); // 不下发的话,结果为null
            }
            if (limitaab051 != null) {
                out.write(" var limitaab051 = '" + limitaab051 + "';");
            } else {
                out.write(" var limitaab051 = '';");
            }
            if (queryDAOClass != null) {
                out.write(" var queryDAOClass = '" + queryDAOClass + "';");
            } else {
                out.write(" var queryDAOClass = '';");
            }
            if (afterChooseCorpEvent != null) {  //用户自定义了函数，则加上自定义的内容
                // If the event name is afterChooseCorp itself, nothing is written here. A wrapper of
                // the same name would only call itself.
                if (!afterChooseCorpEvent.equals("afterChooseCorp")) {
                    // For afterChooseCorpEvent = "onCorp", this writes function afterChooseCorp(){
                    // return onCorp(); }.
                    out.write(" function afterChooseCorp(){");
                    out.write("    return " + afterChooseCorpEvent + "();");
                    out.write(" }");
                }
            } else {  //用户没有自定义函数，则加上默认的函数
                out.write(" function afterChooseCorp(){}");
            }
            out.write(" </script>");

            out.write("<script type=\"text/javascript\" src=\"" + ctxPath + "/resource/js/choosecorp.js\"></script>");
            // Both layouts start with the query cells. With 4, the name and code cells are plain
            // readonly inputs; with 6, they are Textfield components that can carry the prefilled
            // aab069 and aab999.
            switch (colspan) {
                case 4:
                    addQueryTitle(lInputReadonlyAttribute);
                    out.write("<td >" + "单位名称： <input type=text id=aab069  readonly = \"readonly\" >"
                            + "</td>");
                    out.write("<td >" + "单位管理码： <input type=text id=aab999  readonly = \"readonly\" >"
                            + "</td>");
                    break;
                case 6:
                    addQueryTitle(lInputReadonlyAttribute);
                    addTextField("aab069", true, "单位名称", aab069);
                    addTextField("aab999", true, null, aab999);
                    break;
                default:
                    break;
            }

            // Written after the switch for every colspan value.
            out.write("<input type=hidden id=aab001 value='" + limitaab001 + "'>");
        } catch (IOException e) {
            throw new JspException(e);
        }

        // SKIP_BODY means any content between the tags is ignored.
        return SKIP_BODY;
    }

    /**
     * Writes the label cell and then the cell holding the query input and any buttons.
     * vReadOnlyText is spliced into the input and into each button, so it must be either empty or
     * a complete attribute string.
     */
    private void addQueryTitle(String vReadOnlyText) throws IOException {
        out.write("<td class=tdLabel><label class='label'><span class='required'>*</span>查询条件</label></td>");
        out.write("<td >");
        out.write("     <input type=text class='text' id=queryStringCorp  name=\"chooseCorp.queryStringCorp\"  onkeydown=\"ChooseCorpkeyEntered();\" onclick=\"begingInputCorp();\" ");
        out.write("     " + vReadOnlyText);
        out.write("     value='请在此处输入单位名称或管理码，回车！' >");

        // 1 writes only the "..." button that calls getChooseCorp(); 2 or more also writes the
        // reset button that calls restCorp().
        if (buttonDisplay > 0) {
            if (buttonDisplay == 1) {
                out.write("     <input type=button onclick=\"getChooseCorp()\" value=... class=popupButton");
                out.write("     " + vReadOnlyText);
                out.write("     >");
            } else {

                out.write("     <input type=button onclick=\"getChooseCorp()\" value=... class=popupButton");
                out.write("     " + vReadOnlyText);
                out.write("     >");
                out.write("     <input type=button value=重置 class=popupButton onclick = \"restCorp()\"");
                out.write("     " + vReadOnlyText);
                out.write("     >");
            }
        }

        out.write("</td>");
    }

    /**
     * Builds a Textfield on the tag's value stack, with name, id and key all set to colName and
     * the CSS class set to text. A null value or title leaves that property unset, and a title
     * also serves as the label. Container injection comes before start, so the component has its
     * framework dependencies before it renders.
     */
    private void addTextField(String colName, boolean vReadOnly, String vTitle, String vValue) {
        Textfield tagCol = new Textfield(super.getStack(), request, response);
        tagCol.setName(colName);
        tagCol.setId(colName);
        tagCol.setKey(colName);
        tagCol.setCssClass("text");
        if (vValue != null) {
            tagCol.setValue(vValue);
        }
        if (vTitle != null) {
            tagCol.setTitle(vTitle);
            tagCol.setLabel(vTitle);
        }
        if (vReadOnly) {
            tagCol.setReadonly("readonly='true'");
        }
        Container container = Dispatcher.getInstance().getContainer();
        container.inject(tagCol);
        tagCol.start(out);
    }

    private void addTextField(String colName, String vTitle) {
        addTextField(colName, true, vTitle, null);
    }

    private void addTextField(String colName) {
        addTextField(colName, true, null, null);
    }

    /**
     * EVAL_PAGE means the rest of the JSP continues to be processed after this tag.
     */
    @Override
    public int doEndTag() throws JspException {
        return EVAL_PAGE;
    }

    /**
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return colspan
     */
    public int getColspan() {
        return colspan;
    }

    /**
     * @param colspan colspan
     */
    public void setColspan(int colspan) {
        this.colspan = colspan;
    }

    /**
     * @return empower
     */
    public int getEmpower() {
        return empower;
    }

    /**
     * @param empower empower
     */
    public void setEmpower(int empower) {
        this.empower = empower;
    }

    /**
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id id
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getLimitaae140() {
        return limitaae140;
    }

    public void setLimitaae140(String limitaae140) {
        this.limitaae140 = limitaae140;
    }

    public String getLimitaab051() {
        return limitaab051;
    }

    public void setLimitaab051(String limitaab051) {
        this.limitaab051 = limitaab051;
    }

    /**
     * @return the richdata
     */
    public int getRichdata() {
        return richdata;
    }

    /**
     * @param richdata the richdata to set
     */
    public void setRichdata(int richdata) {
        this.richdata = richdata;
    }

    /**
     * @return the getButtonDisplay
     */
    public int getButtonDisplay() {
        return buttonDisplay;
    }

    /**
     * @param buttonDisplay the buttonDisplay to set
     */
    public void setButtonDisplay(int buttonDisplay) {
        this.buttonDisplay = buttonDisplay;
    }

    /**
     * @return the afterChooseCorpEvent
     */
    public String getAfterChooseCorpEvent() {
        return afterChooseCorpEvent;
    }

    /**
     * @param afterChooseCorpEvent the afterChooseCorpEvent to set
     */
    public void setAfterChooseCorpEvent(String afterChooseCorpEvent) {
        this.afterChooseCorpEvent = afterChooseCorpEvent;
    }

    /**
     * @return the readonly
     */
    public boolean isReadonly() {
        return readonly;
    }

    /**
     * @param readonly the readonly to set
     */
    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    /**
     * @return the queryDAOClass
     */
    public String getQueryDAOClass() {
        return queryDAOClass;
    }

    /**
     * @param queryDAOClass the queryDAOClass to set
     */
    public void setQueryDAOClass(String queryDAOClass) {
        this.queryDAOClass = queryDAOClass;
    }
}
