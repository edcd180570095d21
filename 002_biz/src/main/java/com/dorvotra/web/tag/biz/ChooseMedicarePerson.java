/*
 * JSP tag that renders a person lookup control in doStartTag and skips its body. It writes an
 * inline script holding empower, limitaae140, limitaac060 and an afterChoosePerson callback, then
 * loads choosemedicareperson.js. It then writes one table row, or two rows when colspan is 6 and
 * richdata is 1, and finally a hidden aac001 input. It does not read the user level, so no field
 * is prefilled and only the readonly attribute makes the query box readonly. doStartTag stores the
 * request, response and writer in fields for the helpers.
 */
package com.dorvotra.web.tag.biz;

import com.opensymphony.xwork2.inject.Container;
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
 * ChooseMedicarePerson的标签
 * </pre>
 */
public class ChooseMedicarePerson extends StrutsBodyTagSupport {
    // Public attributes
    private String id;
    private String name;
    /**
     * Any value above 1 behaves like 2, which adds the reset button that calls rest().
     */
    private int buttonDisplay = 0;  //默认不显示按钮,1:只显示...按钮 2：显示全部按钮
    private boolean readonly = false;
    private int empower = 1;
    /**
     * Only 4 and 6 write cells; any other value still opens and closes an empty row.
     */
    private int colspan = 6;
    private String limitaae140 = null;
    /**
     * Placed between single quotes in the script; null becomes an empty string.
     */
    private String limitaac060 = null;
    private String limitaac084 = null;
    /**
     * Name of a page script function; the generated afterChoosePerson calls it and returns its
     * result.
     */
    private String afterChoosePersonEvent = null;
    /**
     * Only the value 1 adds a second row with the aac004, aac006 and aac007 fields, and only in
     * the 6-column layout.
     */
    private int richdata = 0;

    /**
     * Set on each doStartTag call; addTextField builds its Textfield from request and response,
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
        // readonly=true applies the readonly attribute to the query input and to both buttons
        // through addQueryTitle.
        if (readonly) {
            lInputReadonlyAttribute = " readonly = \"readonly\" ";
            lInputDisableAttribute = " disabled=\"true\" ";
        }

        try {
            String ctxPath = ((HttpServletRequest) pageContext.getRequest()).getContextPath();
            // request and response are set before any Textfield is built, since addTextField reads
            // these fields.
            request = (HttpServletRequest) pageContext.getRequest();
            response = (HttpServletResponse) pageContext.getResponse();

            // The inline script comes before choosemedicareperson.js, so its variables and the
            // callback are already defined when that file runs.
            out.write("<script type=\"text/javascript\">");
            out.write(" var empower = " + empower + ";");
            if (limitaae140 != null) {
                out.write(" var limitaae140 = '" + limitaae140 + "';");
            } else {
                out.write(" var limitaae140 = '';"); // 不下发的话,结果为null
            }
            if (limitaac060 != null) {
                out.write(" var limitaac060 = '" + limitaac060 + "';");
            } else {
                out.write(" var limitaac060 = '';");
            }
            if (afterChoosePersonEvent != null) {  //用户自定义了函数，则加上自定义的内容
                // The name afterChoosePerson itself emits no wrapper, since one of the same name
                // would call itself.
                if (!afterChoosePersonEvent.equals("afterChoosePerson")) {
                    // For afterChoosePersonEvent = "onPerson", this writes function
                    // afterChoosePerson(){ return onPerson(); }.
                    out.write(" function afterChoosePerson(){");
                    out.write("    return " + afterChoosePersonEvent + "();");
                    out.write(" }");
                }
            } else {  //用户没有自定义函数，则加上默认的函数
                out.write(" function afterChoosePerson(){}");
            }
            out.write(" </script>");

            out.write("<script type=\"text/javascript\" src=\"" + ctxPath + "/resource/js/choosemedicareperson.js\"></script>");

            // The row opened here is closed after the switch. The richdata branch closes it early
            // and opens a second row, which the final </tr> then closes.
            out.write(" <tr>");
            switch (colspan) {
                case 4:
                    addQueryTitle(lInputReadonlyAttribute);
                    out.write("<td >" + "姓名： <input type=text id=aac003  readonly = \"readonly\" >"
                            + "</td>");
                    out.write("<td >" + "公民身份号码： <input type=text id=aac002  readonly = \"readonly\" >"
                            + "</td>");
                    break;
                case 6:

                    addQueryTitle(lInputReadonlyAttribute);
                    addTextField("aac003");
                    addTextField("aac002");
                    // Values of richdata other than 1 keep a single row.
                    if (richdata == 1) {
                        out.write("</tr>");
                        out.write("<tr>");
                        addTextField("aac004");
                        addTextField("aac006");
                        addTextField("aac007");
                    }
                    break;
                default:
                    break;
            }
            out.write("</tr>");
            // Written outside the row and always with the value -1, whatever the attributes are.
            out.write("<input type=hidden id=aac001 value='-1'>");
        } catch (IOException e) {
            throw new JspException(e);
        }

        // SKIP_BODY means any content between the tags is ignored.
        return SKIP_BODY;
    }

    /**
     * Writes the label cell and then the cell holding the query input and any buttons.
     * vReadOnlyText goes into the input and each button, so it must be either empty or a whole
     * attribute string.
     */
    private void addQueryTitle(String vReadOnlyText) throws IOException {
        out.write("<td class=tdLabel><label class='label'><span class='required'>*</span>查询条件</label></td>");
        out.write("<td >");
        out.write("     <input type=text class='text' id=queryString  name=\"choosePerson.queryString\"  onkeydown=\"keyEntered();\" onclick=\"begingInput();\" ");
        out.write("     " + vReadOnlyText);
        out.write("     value='请在此处输入姓名或身份证，回车！' >");

        // 1 writes only the "..." button that calls getChoosePerson(); 2 or more also writes the
        // reset button.
        if (buttonDisplay > 0) {
            if (buttonDisplay == 1) {
                out.write("     <input type=button onclick=\"getChoosePerson()\" value=... class=popupButton");
                out.write("     " + vReadOnlyText);
                out.write("     >");
            } else {

                out.write("     <input type=button onclick=\"getChoosePerson()\" value=... class=popupButton");
                out.write("     " + vReadOnlyText);
                out.write("     >");
                out.write("     <input type=button value=重置 class=popupButton onclick = \"rest()\"");
                out.write("     " + vReadOnlyText);
                out.write("     >");
            }
        }

        out.write("</td>");
    }

    /**
     * Every field this tag adds goes through here, so all of them are rendered readonly.
     */
    private void addTextField(String colName) {
        addTextField(colName, true);
    }

    /**
     * Builds a Textfield with name, id and key set to colName and no value or title, so the field
     * starts empty and unlabeled. Container injection must come before start, so the component has
     * its dependencies before it renders.
     */
    private void addTextField(String colName, boolean vReadOnly) {
        Textfield tagCol = new Textfield(super.getStack(), request, response);
        tagCol.setName(colName);
        tagCol.setId(colName);
        tagCol.setKey(colName);
        tagCol.setCssClass("text");
        if (vReadOnly) {
            tagCol.setReadonly("readonly='true'");
        }
        Container container = Dispatcher.getInstance().getContainer();
        container.inject(tagCol);
        tagCol.start(out);
    }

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
     * @return the afterChoosePersonEvent
     */
    public String getAfterChoosePersonEvent() {
        return afterChoosePersonEvent;
    }

    /**
     * @param afterChoosePersonEvent the afterChoosePersonEvent to set
     */
    public void setAfterChoosePersonEvent(String afterChoosePersonEvent) {
        this.afterChoosePersonEvent = afterChoosePersonEvent;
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
}
