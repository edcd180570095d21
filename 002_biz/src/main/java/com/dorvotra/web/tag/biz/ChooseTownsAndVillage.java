/*
 * Renders a JSP tag of up to three cascading selects (town or street, village, group) whose
 * options come from SQL queries scoped by the current user's level and an empower mode, while the
 * cascading itself runs in the browser. doStartTag first writes a per-id JavaScript object under
 * ChooseTownUtils. Then, for each visible level, it queries the rows, writes them as JSON onto
 * that object and configures a Select component, and at the end injects and renders the visible
 * Selects. The script's init runs on document ready, after the data scripts. It fills the village
 * and group lists by filtering the JSON by parent code, restores values found on the value stack,
 * and auto-selects a level that has a single option. Tag attributes arrive through the setters
 * before doStartTag, which derives the visibility flags and the id from them.
 */
package com.dorvotra.web.tag.biz;

import com.opensymphony.xwork2.inject.Container;
import com.dorvotra.biz.util.UserBizInfo;
import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.hygeia.framework.util.DBHelper;
import com.dorvotra.web.jquery.components.Select;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.views.jsp.StrutsBodyTagSupport;

/**
 * ChooseTownsAndVillage: 普通用户选择所属街道&乡镇&社区.
 */
public class ChooseTownsAndVillage extends StrutsBodyTagSupport{
    
    private static final long serialVersionUID = 6222042944801234242L;
    // 人员权限类型【1:按经办权限】
    private int empower = 1;
    
    /** TD宽度 */
    private String colspan = null;
    /** 三位字符串，依次控制乡镇、村、组是否显示（'1'为显示）*/
    private String visiblectrl = "111";
    /** 是否可编辑*/
    private String disabled = "false";
    /** 0：居中换行，1：单行,2:街道乡镇将全部codename折叠在一个select中**/
    private int showType = 0;
    /** Component 街道乡镇*/
    private Select aaf013Select;
    /** Component 乡镇村*/
    private Select aaz070Select;
    /** Component 组*/
    private Select baf003Select;
    /** 乡镇是否必填*/
    private String required_aaf013 ="false";
    /** 村是否必填*/
    private String required_aaz070 ="false";
    /** 组是否必填*/
    private String required_baf003 ="false";
    /** label: 全部*/
    private String label_all;
    /** name: 街道乡镇标签 */
    private String name_aaf013 = "aaf013";
    /** name: 乡镇村社区标签 */
    private String name_aaz070 = "aaz070";
    /** name: 组 */
    private String name_baf003 = "baf003";
    /** id: 街道乡镇标签 */
    private String id_aaf013 = "aaf013";
    /** id: 乡镇村社区标签 */
    private String id_aaz070 = "aaz070";
    /** id: 组 */
    private String id_baf003 = "baf003";
    /** label: 街道乡镇标签 */
    private String label_aaf013 = "所属乡镇(街道)";
    /** label: 乡镇村社区标签 */
    private String label_aaz070 = "所属村(社区)";
    /** label: 所属组*/
    private String label_baf003 = "所属组";
    /** value: 街道乡镇标签 */
    private String value_aaf013;
    /** value: 乡镇村社区标签 */
    private String value_aaz070;
    /** value: 组 */
    private String value_baf003;
    /** 街道乡镇是否可见 */
    private boolean visible_aaf013;
    /** 村是否可见  */
    private boolean visible_aaz070;
    /** 组是否可见 */
    private boolean visible_baf003;
    /** id*/
    private String id;
    
    /**
     * Map keys the Select reads for each option's value and text; they must match the column
     * aliases code and text in the queries below, which the browser script also reads as obj.code
     * and obj.text.
     */
    private static final String KEY = "code";
    private static final String VALUE = "text";
    
    /**
     * Levels are compared as integers parsed from UserBizInfo.getUserLevel(), so a non-numeric
     * level throws NumberFormatException. Level 3 and above narrow the town query, and levels
     * above 4 narrow the village query. Below 3 nothing is filtered.
     */
    private static final int COUNTY_LEVEL = 3;
    private static final int STREET_LEVEL = 4;
    
    /* (non-Javadoc)
     * @see org.apache.struts2.views.jsp.StrutsBodyTagSupport#doStartTag()
     */
    public int doStartTag() throws JspException {
        // A null or wrong-length string is rejected before anything is written; for example "110"
        // passes and shows town and village only.
        if(visiblectrl == null || visiblectrl.length()!=3){
            throw new HygeiaException("组件显示字符串格式有错,必须是三位字符串");
        }
        // The id becomes a JavaScript property name in ChooseTownUtils.<id>, so it must be a valid
        // identifier. The generated form, CT followed by the millisecond clock, is one, and it is
        // kept in the field.
        if(StringUtils.isBlank(id)){
            id = "CT"+new Date().getTime();
        }
        // Only the character '1' turns a level on; any other character, such as '0', hides it.
        visible_aaf013 = '1'==visiblectrl.charAt(0);
        visible_aaz070 = '1'==visiblectrl.charAt(1);
        visible_baf003 = '1'==visiblectrl.charAt(2);

        String selectCss = "select";
        // The trailing space keeps this class apart from selectCss when the two are joined, giving
        // "validate[required] select".
        String requiredCss = "validate[required] ";
        
        try {
            JspWriter out = pageContext.getOut();
            // The helper script must come before the data scripts, because it assigns a fresh
            // object literal to ChooseTownUtils.<id> and would discard any data properties written
            // earlier.
            outputJavascript(out);
            aaf013Select = new Select(getStack(),(HttpServletRequest)pageContext.getRequest(),((HttpServletResponse)pageContext.getResponse()));
            aaz070Select = new Select(getStack(),(HttpServletRequest)pageContext.getRequest(),((HttpServletResponse)pageContext.getResponse()));
            baf003Select = new Select(getStack(),(HttpServletRequest)pageContext.getRequest(),((HttpServletResponse)pageContext.getResponse()));
        
            //注入
            Container container = Dispatcher.getInstance().getContainer();
            // Reused for each level's rows; the village rows also feed getParentAf08.
            List ls= null;
            // In single-row mode all selects share one table cell led by label_all; the cell is
            // closed after the selects are rendered.
            if(showType==1){
                out.print("<td class='tdLabel'>"+label_all+"</td>");
            }
            if(visible_aaf013){
                ls=getAF08();
                // The trailing space in the property name only adds whitespace before the = in the
                // generated script.
                outputJsonData(out, "aaf013_data ", ls);
                aaf013Select.setHeaderKey("");
                aaf013Select.setHeaderValue("请选择乡镇");
                aaf013Select.setId(id_aaf013);
                aaf013Select.setRequired(required_aaf013);
                if("true".equals(required_aaf013)){
                    aaf013Select.setCssClass(requiredCss+selectCss);
                }else {
                    aaf013Select.setCssClass(selectCss);
                }
                aaf013Select.setName(name_aaf013);
                aaf013Select.setList(ls);
                aaf013Select.setListKey(KEY);
                aaf013Select.setListValue(VALUE);
                aaf013Select.setColspan(colspan);
                aaf013Select.setDisabled(disabled);
                // The hook is wired only when the village select exists, because queryAaz070
                // rebuilds that select's options.
                if(visible_aaz070){
                    aaf013Select.setOnchange("ChooseTownUtils."+id+".queryAaz070()");
                }
                // Mode 2 puts label_all on the town select as the single label, since the village
                // and group selects get no label in that mode.
                switch (showType) {
                case 1:
                    aaf013Select.setCssStyle("width:33%");
                    break;
                case 2:
                    //设置样式
                    aaf013Select.setCssStyle("width:100%");
                    aaf013Select.setLabel(label_all);
                    break;
                default:
                    //设置样式
                    aaf013Select.setCssStyle("width:100%");
                    aaf013Select.setLabel(label_aaf013);
                    break;
                }
            }
            
            if(visible_aaz070){
                // Village rows carry their town code as parent, which the browser uses to filter
                // by the selected town.
                ls= getAF02();
                outputJsonData(out, "aaz070_data ", ls);
                aaz070Select.setId(id_aaz070);
                aaz070Select.setName(name_aaz070);
                aaz070Select.setRequired(required_aaz070);
                //用户级别高于街道级时，村框直接列出有权限的村
                if(Integer.parseInt(UserBizInfo.getUserLevel()) > STREET_LEVEL){
                    aaz070Select.setList(ls);
                    aaz070Select.setListKey(KEY);
                    aaz070Select.setListValue(VALUE);
                    //乡镇框只列出这些村所属的乡镇
                    aaf013Select.setList(getParentAf08(ls));
                }
                aaz070Select.setHeaderKey("");
                aaz070Select.setHeaderValue("请选择村");
                aaz070Select.setColspan(colspan);
                if("true".equals(required_aaz070)){
                    aaz070Select.setCssClass(requiredCss+selectCss);
                }else {
                    aaz070Select.setCssClass(selectCss);
                }
                aaz070Select.setDisabled(disabled);
                // The hook is wired only when the group select exists, because queryBaf003
                // rebuilds that select's options.
                if(visible_baf003){
                    aaz070Select.setOnchange("ChooseTownUtils."+id+".queryBaf003()");
                }
                
                switch (showType) {
                case 1:
                    aaz070Select.setParentTheme("simple");
                    aaz070Select.setCssStyle("width:33%");
                    //设置样式
                    aaz070Select.setCssStyle("width:100%");
                    aaz070Select.setLabel(null);
                    break;
                case 2:
                    //设置样式
                    aaz070Select.setCssStyle("width:100%");
                    aaz070Select.setLabel(null);
                    break;
                default:
                    //设置样式
                    aaz070Select.setCssStyle("width:100%");
                    aaz070Select.setLabel(label_aaz070);
                    break;
                }
            }
            
            if(visible_baf003){
                // Group rows are not narrowed by user level; the browser shows only those whose
                // parent equals the selected village.
                ls = getAFA1();
                outputJsonData(out, "baf003_data ", ls);
                baf003Select.setId(id_baf003);
                baf003Select.setName(name_baf003);
                baf003Select.setRequired(required_baf003);
                baf003Select.setHeaderKey("");
                baf003Select.setHeaderValue("请选择组");
                baf003Select.setColspan(colspan);
                if("true".equals(required_baf003)){
                    baf003Select.setCssClass(requiredCss+selectCss);
                }else {
                    baf003Select.setCssClass(selectCss);
                }
                baf003Select.setDisabled(disabled);
                switch (showType) {
                case 1:
                    baf003Select.setParentTheme("simple");
                    baf003Select.setCssStyle("width:33%");
                    //设置样式
                    baf003Select.setCssStyle("width:100%");
                    baf003Select.setLabel(null);
                    break;
                case 2:
                    //设置样式
                    baf003Select.setCssStyle("width:100%");
                    baf003Select.setLabel(null);
                    break;
                default:
                    //设置样式
                    baf003Select.setCssStyle("width:100%");
                    baf003Select.setLabel(label_baf003);
                    break;
                }
            }
            // Container.inject supplies the dependencies the Select declares before start renders
            // it; the order of these blocks sets the order of the selects in the page.
            if(visible_aaf013){
                container.inject(aaf013Select);
                aaf013Select.start(out);
            }
            if(visible_aaz070){
                container.inject(aaz070Select);
                aaz070Select.start(out);
            }
            if(visible_baf003){
                container.inject(baf003Select);
                baf003Select.start(out);
            }
            if(showType == 1){
                out.print("</td>");
            }
        } catch (IOException e) {
            throw new JspException(e);
        }
        // The body is not evaluated; all output comes from this method.
        return StrutsBodyTagSupport.SKIP_BODY;
    }
    
    /**
     * JSONArray.fromObject turns the row maps into an array of objects with the same keys. The
     * script runs where it is written, after the helper script, so the property exists when init
     * runs on document ready.
     */
    private void outputJsonData(JspWriter out,String name,Object value) throws IOException{
        out.print(String.format("<script> window.ChooseTownUtils.%s.%s = %s</script>",id,name,JSONArray.fromObject(value).toString()));
    }
    
    /**
     * 输出JS辅助插件
     * @param out
     * @throws IOException 
     */
    private void outputJavascript(JspWriter out) throws IOException{

        // The whole script is built into one buffer and written once. The guard below creates the
        // shared namespace only if no earlier tag did, so several tags on a page keep separate
        // objects under their own ids.
        StringBuffer js = new StringBuffer();
        js.append("\t<script>");
        js.append("\tif(typeof(ChooseTownUtils) == 'undefined'){");
        js.append("\t\tvar ChooseTownUtils = {};");
        js.append("\t}");
        js.append("\tif(typeof(ChooseTownUtils."+id+") == 'undefined'){");
        js.append("\t\tChooseTownUtils."+id+" = {};");
        js.append("\t}");
        js.append("\tChooseTownUtils."+id+" = {");
        //乡镇查村
        js.append("\t\t'queryAaz070':function(){");
        // Rebuilds the village list by removing all options, adding a blank prompt, then appending
        // each aaz070_data row whose parent equals the selected town. For example, town T1 with
        // rows V1 (parent T1) and V2 (parent T2) leaves the prompt plus V1.
        js.append("\t\t\tvar curAaf013 = $('#"+id_aaf013+"').val();");
        js.append("\t\t\t\t$('#"+id_aaz070+" option').remove();");
        js.append("\t\t\t\tvar opn = document.createElement('OPTION');");
        js.append("\t\t\t\tdocument.getElementById('"+id_aaz070+"').appendChild(opn);");
        js.append("\t\t\t\topn.value='';");
        js.append("\t\t\t\topn.text='请选择村';");
        js.append("\t\t\t\t$.each(ChooseTownUtils."+id+".aaz070_data,function(index,obj){");
        js.append("\t\t\t\t\tif(curAaf013 == obj.parent){");
        js.append("\t\t\t\t\t\t$('#"+id_aaz070+"').append(\"<option value='\"+obj.code+\"'>\"+obj.text+\"</option>\");");
        js.append("\t\t\t\t\t}");
        js.append("\t\t\t\t});");
        // Resets the group list to its prompt, since the village was just cleared. The try/catch
        // absorbs the error raised when no group select is on the page and getElementById returns
        // null.
        js.append("\t\t\ttry{ChooseTownUtils."+id+".fixBaf003Error();}catch(e){} ");
        js.append("\t\t},");
        //村查组
        js.append("\t\t'queryBaf003':function(){");
        // Same rebuild one level down: groups whose parent equals the selected village.
        js.append("\t\t\tvar curAaz070 = $('#"+id_aaz070+"').val();");
        js.append("\t\t\t\t$('#"+id_baf003+" option').remove();");
        js.append("\t\t\t\tvar opn = document.createElement('OPTION');");
        js.append("\t\t\t\tdocument.getElementById('"+id_baf003+"').appendChild(opn);");
        js.append("\t\t\t\topn.value='';");
        js.append("\t\t\t\topn.text='请选择组';");
        js.append("\t\t\t\t$.each(ChooseTownUtils."+id+".baf003_data,function(index,obj){");
        js.append("\t\t\t\t\tif(curAaz070 == obj.parent){");
        js.append("\t\t\t\t\t\t$('#"+id_baf003+"').append(\"<option value='\"+obj.code+\"'>\"+obj.text+\"</option>\");");
        js.append("\t\t\t\t\t}");
        js.append("\t\t\t\t});");
        js.append("\t\t},");
        //清空组选项，只保留空白选项
        js.append("\t\t'fixBaf003Error':function(){");
        // Leaves only a blank option with the group prompt; fixaaz070Error does the same for the
        // village select.
        js.append("\t\t\t$('#"+id_baf003+"> option').remove();");
        js.append("\t\t\tvar opn = document.createElement('OPTION');");
        js.append("\t\t\tdocument.getElementById('"+id_baf003+"').appendChild(opn);");
        js.append("\t\t\topn.value='';");
        js.append("\t\t\topn.text='请选择组';");
        js.append("\t\t},");
        js.append("\t\t'fixaaz070Error':function(){");
        js.append("\t\t\t$('#"+id_aaz070+"> option').remove();");
        js.append("\t\t\tvar opn = document.createElement('OPTION');");
        js.append("\t\t\tdocument.getElementById('"+id_aaz070+"').appendChild(opn);");
        js.append("\t\t\topn.value='';");
        js.append("\t\t\topn.text='请选择村';");
        js.append("\t\t\t");
        js.append("\t\t},'getAaf013ByRight':function(){");
        js.append("\t\t\tvar ret = new Array();");
        js.append("\t\t\tvar j = 0;");
        // Returns the code of every town row written for this tag.
        js.append("\t\t\tfor(var i=0;i<ChooseTownUtils."+id+".aaf013_data.length;++i){");
        js.append("\t\t\t\tret[j++] = ChooseTownUtils."+id+".aaf013_data[i].code;");
        js.append("\t\t\t}");
        js.append("\t\t\treturn ret;");
        js.append("\t\t},'getAaz070ByRight':function(){");
        js.append("\t\t\tvar ret = new Array();");
        js.append("\t\t\tvar j = 0;");
        // Keeps villages whose parent is among those towns. getBaf003ByRight applies the same rule
        // one level down by calling this method, so it depends on the town data as well.
        js.append("\t\t\tvar aaf013Arr = ChooseTownUtils."+id+".getAaf013ByRight();");
        js.append("\t\t\tfor(var i=0;i<ChooseTownUtils."+id+".aaz070_data.length;++i){");
        js.append("\t\t\t\tif(ChooseTownUtils."+id+".inArray(ChooseTownUtils."+id+".aaz070_data[i].parent,aaf013Arr)){");
        js.append("\t\t\t\t\tret[j++] = ChooseTownUtils."+id+".aaz070_data[i].code;");
        js.append("\t\t\t\t}");
        js.append("\t\t\t}");
        js.append("\t\t\treturn ret;");
        js.append("\t\t},'getBaf003ByRight':function(){");
        js.append("\t\t\tvar ret = new Array();");
        js.append("\t\t\tvar j = 0;");
        js.append("\t\t\tvar aaz070Arr = ChooseTownUtils."+id+".getAaz070ByRight();");
        js.append("\t\t\tfor(var i=0;i<ChooseTownUtils."+id+".baf003_data.length;++i){");
        js.append("\t\t\t\tif(ChooseTownUtils."+id+".inArray(ChooseTownUtils."+id+".baf003_data[i].parent,aaz070Arr)){");
        js.append("\t\t\t\t\tret[j++] = ChooseTownUtils."+id+".baf003_data[i].code;");
        js.append("\t\t\t\t}");
        js.append("\t\t\t}");
        js.append("\t\t\treturn ret;");
        js.append("\t\t},'inArray':function(obj,arr){");
        // Linear scan with loose ==, so a number and its string form count as equal.
        js.append("\t\t\tfor(var i=0;i<arr.length;++i){");
        js.append("\t\t\t\tif(obj == arr[i]){");
        js.append("\t\t\t\t\treturn true;");
        js.append("\t\t\t\t}");
        js.append("\t\t\t}");
        js.append("\t\t\treturn false;");
        js.append("\t\t},'init':function(){");
        // In single-row mode init first clears the village and group lists to their prompts; each
        // call is wrapped because the matching select may be absent.
        if(showType == 1){
            js.append("\t\t\ttry{ChooseTownUtils."+id+".fixBaf003Error();}catch(e){}");
            js.append("\t\t\ttry{ChooseTownUtils."+id+".fixaaz070Error();}catch(e){}");
        }
        // If no town is chosen and exactly one non-blank option exists, that option is selected so
        // the lower lists can be filtered by it.
        js.append("\t\t\tif($('#"+id_aaf013+"').val()==''&&$('#"+id_aaf013+">option[value!=\\'\\']').length==1){");
        js.append("\t\t\t\t$('#"+id_aaf013+">option[value!=\\'\\']').prop('selected',true);");
        js.append("\t\t\t}");
        

        // queryAaz070 runs before the stored value is applied, because it replaces the options
        // that the value must match.
        if(visible_aaz070){
            js.append("\t\tChooseTownUtils."+id+".queryAaz070();");
        }
        // findValue evaluates the select's name against the value stack. The result is escaped for
        // a single-quoted JavaScript string before it is embedded.
        Object value_aaz070 = findValue(name_aaz070);
        if(value_aaz070 != null && !"".equals(value_aaz070.toString())){
            js.append("\t\t$('#"+id_aaz070+"').val('"+StringEscapeUtils.escapeJavaScript(value_aaz070.toString())+"');");
        }
        // When the village is still blank with one candidate, its selection is deferred by
        // setTimeout(…,1). The group list is rebuilt inside that same callback, after the
        // selection, because queryBaf003 filters by the selected village.
        js.append("\t\t\tif($('#"+id_aaz070+"').val()==''&&$('#"+id_aaz070+">option[value!=\\'\\']').length==1){");
        js.append("\t\t\t\tsetTimeout(function() {");
        js.append("\t\t\t\t\t$('#"+id_aaz070+">option[value!=\\'\\']').prop('selected',true); ");
        
        
        if(visible_baf003){
            js.append("\t\t\t\tChooseTownUtils."+id+".queryBaf003();");
        }
        // Looked up once here and reused in the else branch below.
        Object value_baf003 = findValue(name_baf003);
        if(value_baf003 != null && !"".equals(value_baf003.toString())){
            js.append("\t\t\t\t$('#"+id_baf003+"').val('"+StringEscapeUtils.escapeJavaScript(value_baf003.toString())+"');");
        }
        js.append("\t\t\t\t\tif($('#"+id_baf003+"').val()==''&&$('#"+id_baf003+">option[value!=\\'\\']').length==1){");
        // Group auto-selection waits a further 80 ms, after queryBaf003 has rebuilt the list.
        js.append("\t\t\t\t\t\tsetTimeout(function() { $('#"+id_baf003+">option[value!=\\'\\']').prop('selected',true) },80);");
        js.append("\t\t\t\t\t}");
        js.append("\t\t\t\t},1); ");
        // Otherwise the village already has a value or several choices, so the group list is
        // rebuilt at once from the current village.
        js.append("\t\t\t}else{");
        

        if(visible_baf003){
            js.append("\t\t\tChooseTownUtils."+id+".queryBaf003();");
        }
        if(value_baf003 != null && !"".equals(value_baf003.toString())){
            js.append("\t\t\t$('#"+id_baf003+"').val('"+StringEscapeUtils.escapeJavaScript(value_baf003.toString())+"');");
        }
        js.append("\t\t\t\tif($('#"+id_baf003+"').val()==''&&$('#"+id_baf003+">option[value!=\\'\\']').length==1){");
        js.append("\t\t\t\t\tsetTimeout(function() { $('#"+id_baf003+">option[value!=\\'\\']').prop('selected',true) },80);");
        js.append("\t\t\t\t}");
        js.append("\t\t\t}");
        js.append("\t\t}");
        
        js.append("\t};");
        // Runs on document ready, after the selects and the data scripts later in the page exist.
        js.append("\t$(function(){");
        js.append("\t\tChooseTownUtils."+id+".init();");
        js.append("\t});");
        js.append("\t\t</script>");
        out.write(js.toString());
    }
    
    /**
     * getAF08: 街道乡镇维表.
     * @return
     */
    private List getAF08(){
        //列出全部有权限调用项目街道乡镇
        StringBuffer lSQL = new StringBuffer();
        // Each row is a town code with its name joined from ae10.
        lSQL.append(" select af08.aaf013 code, ae10.aab069 text");
        lSQL.append("   from af08, ae10 ");
        lSQL.append("  where af08.aaf013 = ae10.aaz001 ");
        String inList = null;
        // Above level 3 the empower mode picks the filter: 0 restricts by the user's aaa027 list,
        // 1 by the user's own town list, and any other value leaves all towns.
        if(Integer.parseInt(UserBizInfo.getUserLevel()) > COUNTY_LEVEL){
            switch (empower) {
            case 0:
               // A blank list becomes '' so the clause reads in ('') rather than in (), which is
               // not valid SQL. Non-blank lists are inserted as given, so they must already be
               // comma-separated SQL literals.
               inList = StringUtils.isBlank(UserBizInfo.getAAA027List()) ? "''":UserBizInfo.getAAA027List();
               lSQL.append(" and af08.aaa027 in (").append(inList).append(")");
               break;
            case 1:
               inList = StringUtils.isBlank(UserBizInfo.getAAF013List()) ? "''":UserBizInfo.getAAF013List();
               lSQL.append("  and af08.aaf013 in(").append(inList).append(") ");
               break;
            default:
               break;
            } 
        }
        // Level 3 exactly is restricted by the aaa027 list whatever empower holds.
        if(Integer.parseInt(UserBizInfo.getUserLevel()) == COUNTY_LEVEL){
           inList = StringUtils.isBlank(UserBizInfo.getAAA027List()) ? "''":UserBizInfo.getAAA027List();
           lSQL.append(" and af08.aaa027 in (").append(inList).append(")");
        }
        return DBHelper.executeList(lSQL.toString());
    }
    
    /**
     * getAF02: 取所有乡镇村列表.
     * @return
     */
    private List getAF02(){
        StringBuffer lSQL = new StringBuffer();
        // Only villages with baf014 = 1 are listed, each joined to its town through af08.
        lSQL.append(" select af02.aaz070 code,ae10.aab069 text,af02.aaf013 parent");
        lSQL.append("   from ae10, af02,af08 ");
        lSQL.append("  where ae10.aaz001 = af02.aaz070 and af08.aaf013=af02.aaf013 ");
        lSQL.append("        and af02.baf014 = 1 ");
        String inList = null;
        // Only levels above 4 are narrowed here, with the same empower modes as getAF08, except
        // that mode 1 uses the user's village list. Lower levels get every village, and the
        // browser filters them by town.
        if(Integer.parseInt(UserBizInfo.getUserLevel()) > STREET_LEVEL){
            switch (empower) {
            case 0:
               inList = StringUtils.isBlank(UserBizInfo.getAAA027List()) ? "''":UserBizInfo.getAAA027List();
               lSQL.append(" and af08.aaa027 in (").append(inList).append(")");
               break;
            case 1:
               inList = StringUtils.isBlank(UserBizInfo.getAAZ070List()) ? "''":UserBizInfo.getAAZ070List();
               lSQL.append("  and af02.aaz070 in(").append(inList).append(") ");
               break;
            default:
               break;
            } 
        }
        return DBHelper.executeList(lSQL.toString());
    }
    
    private List getParentAf08(List<Map> af02Ls){
        // Builds a quoted IN list from each village's parent: parents T1, T1, T2 give
        // 'T1','T1','T2', and the regex then strips the final comma. Duplicates do not change the
        // result of IN, and an empty village list falls back to ''.
        if(Integer.parseInt(UserBizInfo.getUserLevel()) > STREET_LEVEL){
            String codes = "";
            for (Map data : af02Ls) {
                // Every row needs a non-null parent, or toString throws NullPointerException.
                codes += "'"+data.get("parent").toString()+"',";
            }
            String inList = codes.replaceAll(",$","");
            StringBuffer lSQL = new StringBuffer();
            lSQL.append(" select af08.aaf013 code, ae10.aab069 text");
            lSQL.append("   from af08, ae10 ");
            lSQL.append("  where af08.aaf013 = ae10.aaz001 ");
            // Unlike getAF08, this query also keeps only towns with baf014 = 1.
            lSQL.append("        and af08.baf014 = 1 ");
            lSQL.append(" and af08.aaf013 in ("+(StringUtils.isBlank(inList) ? "''" : inList)+")");
            return DBHelper.executeList(lSQL.toString());
        }
        // Null for levels up to 4; doStartTag calls this only above level 4.
        return null;
    }
    
    /**
     * getAFA1: 组.
     * @return
     */
    private List getAFA1(){
        StringBuffer lSQL = new StringBuffer();
        // Group code and text with the village as parent, limited to rows with baf014 = 1 whose
        // village joins to a town.
        lSQL.append(" select baf003 code,baf005 text,afa1.aaz070 parent from AFA1,af02,af08 where afa1.aaz070=af02.aaz070 and af02.aaf013=af08.aaf013 and afa1.baf014 = 1 ");
        return DBHelper.executeList(lSQL.toString());
    }
    
    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
     */
    @Override
    public int doEndTag() throws JspException {
        // Processing continues with the rest of the page.
        return EVAL_PAGE;
    }

    /**
     * @return the colspan
     */
    public String getColspan() {
        return colspan;
    }

    /**
     * @param colspan the colspan to set
     */
    public void setColspan(String colspan) {
        this.colspan = colspan;
    }
    
    //******************setter getter */
    /**
     * @return the empower
     */
    public int getEmpower() {
        return empower;
    }

    /**
     * @param empower the empower to set
     */
    public void setEmpower(int empower) {
        // Mode 0 filters by the aaa027 list and mode 1 by the user's own code lists; this applies
        // to towns above level 3 and to villages above level 4.
        this.empower = empower;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * @return the visiblectrl
     */
    public String getVisiblectrl() {
        return visiblectrl;
    }

    /**
     * @param visiblectrl
     *            the visiblectrl to set
     */
    public void setVisiblectrl(String visiblectrl) {
        // Not checked here; doStartTag rejects a value that is not exactly three characters.
        this.visiblectrl = visiblectrl;
    }

    /**
     * @return the showType
     */
    public int getShowType() {
        return showType;
    }

    /**
     * @param showType
     *            the showType to set
     */
    public void setShowType(int showType) {
        // Values 1 and 2 have their own layouts; any other value renders like 0.
        this.showType = showType;
    }

    /**
     * @return the disabled
     */
    public String getDisabled() {
        return disabled;
    }

    /**
     * @param disabled
     *            the disabled to set
     */
    public void setDisabled(String disabled) {
        // Passed unchanged as a string to all three selects.
        this.disabled = disabled;
    }

    /**
     * @return the value_aaf013
     */
    public String getValue_aaf013() {
        return value_aaf013;
    }

    /**
     * @param value_aaf013
     *            the value_aaf013 to set
     */
    public void setValue_aaf013(String value_aaf013) {
        this.value_aaf013 = value_aaf013;
    }

    /**
     * @return the value_aaz070
     */
    public String getValue_aaz070() {
        return value_aaz070;
    }

    /**
     * @param value_aaz070
     *            the value_aaz070 to set
     */
    public void setValue_aaz070(String value_aaz070) {
        this.value_aaz070 = value_aaz070;
    }

    /**
     * @return the value_baf003
     */
    public String getValue_baf003() {
        return value_baf003;
    }

    /**
     * @param value_baf003
     *            the value_baf003 to set
     */
    public void setValue_baf003(String value_baf003) {
        this.value_baf003 = value_baf003;
    }

    /**
     * @return the label_aaf013
     */
    public String getLabel_aaf013() {
        return label_aaf013;
    }

    /**
     * @param label_aaf013
     *            the label_aaf013 to set
     */
    public void setLabel_aaf013(String label_aaf013) {
        this.label_aaf013 = label_aaf013;
    }

    /**
     * @return the label_aaz070
     */
    public String getLabel_aaz070() {
        return label_aaz070;
    }

    /**
     * @param label_aaz070
     *            the label_aaz070 to set
     */
    public void setLabel_aaz070(String label_aaz070) {
        this.label_aaz070 = label_aaz070;
    }

    /**
     * @return the label_all
     */
    public String getLabel_all() {
        return label_all;
    }

    /**
     * @param label_all
     *            the label_all to set
     */
    public void setLabel_all(String label_all) {
        // Used as the cell label in mode 1 and as the town select's label in mode 2.
        this.label_all = label_all;
    }

    /**
     * @return the label_baf003
     */
    public String getLabel_baf003() {
        return label_baf003;
    }

    /**
     * @param label_baf003
     *            the label_baf003 to set
     */
    public void setLabel_baf003(String label_baf003) {
        this.label_baf003 = label_baf003;
    }

    /**
     * @return the name_aaf013
     */
    public String getName_aaf013() {
        return name_aaf013;
    }

    /**
     * @param name_aaf013
     *            the name_aaf013 to set
     */
    public void setName_aaf013(String name_aaf013) {
        this.name_aaf013 = name_aaf013;
    }

    /**
     * @return the name_aaz070
     */
    public String getName_aaz070() {
        return name_aaz070;
    }

    /**
     * @param name_aaz070
     *            the name_aaz070 to set
     */
    public void setName_aaz070(String name_aaz070) {
        // Also the value-stack expression that init uses to restore the selected village.
        this.name_aaz070 = name_aaz070;
    }

    /**
     * @return the name_baf003
     */
    public String getName_baf003() {
        return name_baf003;
    }

    /**
     * @param name_baf003
     *            the name_baf003 to set
     */
    public void setName_baf003(String name_baf003) {
        // Also the value-stack expression that init uses to restore the selected group.
        this.name_baf003 = name_baf003;
    }

    /**
     * @return the id_aaf013
     */
    public String getId_aaf013() {
        return id_aaf013;
    }

    /**
     * @param id_aaf013
     *            the id_aaf013 to set
     */
    public void setId_aaf013(String id_aaf013) {
        this.id_aaf013 = id_aaf013;
    }

    /**
     * @return the id_aaz070
     */
    public String getId_aaz070() {
        return id_aaz070;
    }

    /**
     * @param id_aaz070
     *            the id_aaz070 to set
     */
    public void setId_aaz070(String id_aaz070) {
        // Used unescaped in the script's jQuery selectors ('#'+id) and in getElementById, so it
        // must match the rendered select's id.
        this.id_aaz070 = id_aaz070;
    }

    /**
     * @return the id_baf003
     */
    public String getId_baf003() {
        return id_baf003;
    }

    /**
     * @param id_baf003
     *            the id_baf003 to set
     */
    public void setId_baf003(String id_baf003) {
        this.id_baf003 = id_baf003;
    }

    /**
     * @return the required_aaf013
     */
    public String getRequired_aaf013() {
        return required_aaf013;
    }

    /**
     * @param required_aaf013
     *            the required_aaf013 to set
     */
    public void setRequired_aaf013(String required_aaf013) {
        // Only the exact string "true" adds the validation class; the value also goes to the
        // Select unchanged.
        this.required_aaf013 = required_aaf013;
    }

    /**
     * @return the required_aaz070
     */
    public String getRequired_aaz070() {
        return required_aaz070;
    }

    /**
     * @param required_aaz070
     *            the required_aaz070 to set
     */
    public void setRequired_aaz070(String required_aaz070) {
        this.required_aaz070 = required_aaz070;
    }

    /**
     * @return the required_baf003
     */
    public String getRequired_baf003() {
        return required_baf003;
    }

    /**
     * @param required_baf003
     *            the required_baf003 to set
     */
    public void setRequired_baf003(String required_baf003) {
        this.required_baf003 = required_baf003;
    }

}
