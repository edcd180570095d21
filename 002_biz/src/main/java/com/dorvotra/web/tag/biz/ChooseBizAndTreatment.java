/*
 * A JSP tag that renders two linked dropdowns. The first lists code-table entries of type aka130.
 * The second lists kce2 rows keyed by bka003, each carrying its parent aka130. doStartTag checks
 * visiblectrl, makes sure an id exists, then writes a script defining a per-id object of client
 * functions. After that it writes the JSON rows for each visible list, configures one Select per
 * list, and injects and starts them. On the page, changing the first dropdown calls querybka003,
 * which rebuilds the second dropdown from bka003_data rows whose parent matches.
 */
package com.dorvotra.web.tag.biz;

import com.opensymphony.xwork2.inject.Container;
import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.hygeia.framework.util.DBHelper;
import com.dorvotra.sys.util.StringUtil;
import com.dorvotra.web.jquery.components.Select;

import java.io.IOException;
import java.util.Date;
import java.util.List;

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
 * 业务类型及待遇类型选择组件（1、visiblectrl为两位字符串，第一位控制业务类型、第二位控制待遇类型下拉框是否显示，1为显示；2、showType为展示方式，取值1表示单行显示）
 */
public class ChooseBizAndTreatment extends StrutsBodyTagSupport {

	public int doStartTag() throws JspException {
		// A null visiblectrl, or one whose length is not exactly two, throws before anything is
		// written to the page.
		if(visiblectrl == null || visiblectrl.length()!=2){
			throw new HygeiaException("组件显示字符串格式有错,必须是两位字符串");
		}
		// Every generated script name embeds this id, so it must be set before outputJavascript
		// runs; a blank id becomes "CT" followed by the current time in milliseconds.
		if(StringUtils.isBlank(this.id)){
			this.id = "CT"+(new Date()).getTime();
		}
		// Only the character '1' enables a list: "10" shows just the first select, "01" just the
		// second, and '0' or any other character hides it.
		visible_aka130 = '1'==visiblectrl.charAt(0);
		visible_bka003 = '1'==visiblectrl.charAt(1);
		String selectCss = "select";
		String requiredCss = "validate[required] ";
		try {
            JspWriter out = pageContext.getOut();
            // This script must come before the data scripts below, because outputJsonData assigns
            // properties onto ChooseBizTreatUtils.<id>, which this script creates and replaces
            // wholesale.
            outputJavascript(out);
            // Each call builds fresh Select components from the current value stack and request,
            // kept in fields until they are started below.
            aka130Select = new Select(getStack(),(HttpServletRequest)pageContext.getRequest(),(HttpServletResponse)pageContext.getResponse());
            bka003Select = new Select(getStack(),(HttpServletRequest)pageContext.getRequest(),(HttpServletResponse)pageContext.getResponse());
            Container container = Dispatcher.getInstance().getContainer();
    		List ls = null;
    		// In single-row mode, label_all goes in its own cell and both selects share the next
    		// cell, which is closed near the end.
    		if(showType == 1){ // 单行显示内容，显示label
    			out.print(new StringBuilder("<td class='tdLabel'>").append(label_all).append("</td>").toString());
    		}
    		if(visible_aka130){
    			ls = getAka130();
    			// Publishes the rows as aka130_data, which getaka130ByRight reads on the client.
    			outputJsonData(out, "aka130_data ", ls);
    			aka130Select.setHeaderKey("");
    			aka130Select.setHeaderValue("请选择业务类型");
    			aka130Select.setId(this.id_aka130);
    			aka130Select.setRequired(required_aka130);
    			if("true".equals(required_aka130)){
    				aka130Select.setCssClass(requiredCss+selectCss);
    			}else{
    				aka130Select.setCssClass(selectCss);
    			}
    			aka130Select.setName(name_aka130);
    			aka130Select.setList(ls);
    			aka130Select.setListKey(KEY);
    			aka130Select.setListValue(VALUE);
    			aka130Select.setColspan(colspan);
    			aka130Select.setDisabled(disabled_aka130);
    			aka130Select.setValue(value_aka130);
    			// The onchange hook is wired only when the second list exists, since querybka003
    			// looks up the element id_bka003.
    			if(visible_bka003){
    				aka130Select.setOnchange(new StringBuilder("ChooseBizTreatUtils.").append(id).append(".querybka003()").toString());
    			}
    			// showType 1 gives each select a third of the width and no label; 2 uses full
    			// width with label_all on this select; any other value uses full width with
    			// label_aka130.
    			switch(showType){
	    			case 1:// 单行显示
	    				aka130Select.setCssStyle("width:33%");
	    				break;
	    			case 2:
	    				aka130Select.setCssStyle("width:100%");
	    				aka130Select.setLabel(label_all);
	    				break;
	    			default:
	   					aka130Select.setCssStyle("width:100%");
	        			aka130Select.setLabel(label_aka130);
	    			}
    		}
    		if(visible_bka003){
    			ls = getBka003();
    			// The rows keep their parent column so the client can filter them by the chosen
    			// aka130 without another request.
    			outputJsonData(out, "bka003_data ", ls); // 输出已加载的数据，用于回调
    			bka003Select.setId(this.id_bka003);
    			bka003Select.setName(name_bka003);
    			bka003Select.setRequired(required_bka003);
    			bka003Select.setHeaderKey("");
    			bka003Select.setHeaderValue("请选择待遇类型");
    			bka003Select.setColspan(colspan);
    			// Options are rendered on the server only for "01". Otherwise the select starts
    			// with just its header, and init fills it through querybka003.
    			if(visiblectrl.equals("01")){ // 仅显示待遇类型
    				bka003Select.setList(ls);
        			bka003Select.setListKey(KEY);
                    bka003Select.setListValue(VALUE);
    			}
    			if("true".equals(required_bka003)){
    				bka003Select.setCssClass(requiredCss+selectCss);
    			}else{
    				bka003Select.setCssClass(selectCss);
    			}
    			bka003Select.setDisabled(disabled_bka003);
    			switch(showType){
	    			case 1://单行显示
	    				// The simple parent theme keeps this select in the same row as the first
	    				// one.
	    				bka003Select.setParentTheme("simple");
	    				bka003Select.setCssStyle("width:33%");
	    				break;
	    			case 2:
	    				bka003Select.setCssStyle("width:100%");
	    				// The label is cleared because showType 2 already puts label_all on the
	    				// first select.
	    				bka003Select.setLabel(null);
	    				break;
	    			default:
	    				bka003Select.setCssStyle("width:100%");
	        			bka003Select.setLabel(label_bka003);
	    			}

    		}
    		// Output starts only after both selects are configured; inject supplies the
    		// component's container dependencies and must precede start.
    		if(visible_aka130){
    			container.inject(aka130Select);
    			aka130Select.start(out);
    		}
    		if(visible_bka003){
    			container.inject(bka003Select);
    			bka003Select.start(out);
    		}
    		if(showType == 1){  // 单行显示，补充输出标签结束
    			out.print("</td>");
    		}
        }
        catch (IOException e) {
            throw new JspException(e);
        }
		// The tag body is never evaluated.
		return SKIP_BODY;
	}
	
	// 输出关联数据，用于回调
	private void outputJsonData(JspWriter out,String name,Object value)throws IOException{
		out.print(new StringBuilder("<script> window.ChooseBizTreatUtils.").append(id).append(".").append(name)
				.append(" = ").append(JSONArray.fromObject(value).toString()).append("</script>").toString());
	}

	/**
	 * Builds one script block that defines querybka003, fixbka003Error, getaka130ByRight,
	 * getbka003ByRight, inArray and init, then runs init when the document is ready.
	 */
	private void outputJavascript(JspWriter out)throws IOException{
		StringBuffer js = new StringBuffer();
		js.append("	<script>");
		js.append("	if(typeof(ChooseBizTreatUtils) == 'undefined'){");
		js.append("		var ChooseBizTreatUtils = {};");
		js.append("	}");
		js.append("	if(typeof(ChooseBizTreatUtils.").append(id).append(") == 'undefined'){");
		js.append("		ChooseBizTreatUtils.").append(id).append(" = {};");
		js.append("	}");
		
		
		js.append("	ChooseBizTreatUtils.").append(id).append(" = {");	
		js.append("		'querybka003':function(){");
		js.append("   var curaka130; ");
		// With value_aka130 given on the server, querybka003 filters by that fixed value, escaped
		// for a JS string, instead of reading the first select's current value.
		if(!StringUtil.isBlank(value_aka130)){			
			js.append("			curaka130 = '").append(StringEscapeUtils.escapeJavaScript(value_aka130)).append("';");
		}else{
			js.append("			 curaka130 = $('#").append(this.id_aka130).append("').val();  ");
		}
		// An empty first selection leaves the second list as it is. Otherwise the list is cleared,
		// the header option is added back, and only rows whose parent equals the selection are
		// appended.
		js.append("			if(curaka130!=''){");
		js.append("				$('#").append(this.id_bka003).append(" option').remove();");
		js.append("				var opn = document.createElement('OPTION');");
		js.append("				document.getElementById('").append(this.id_bka003).append("').appendChild(opn);");
		js.append("				opn.value='';");
		js.append("				opn.text='请选择待遇类型';");
		js.append("				$.each(ChooseBizTreatUtils.").append(id).append(".bka003_data,function(index,obj){");
		js.append("					if(curaka130 == obj.parent){");
		js.append("						$('#").append(this.id_bka003).append("').append(\"<option value='\"+obj.code+\"'>\"+obj.text+\"</option>\");");
		js.append("					}");
		js.append("				});");
		js.append("			}");
		js.append("		},");
		// Resets the second select to just its header option; init calls it only in single-row
		// mode, and any error it throws is swallowed.
		js.append("		'fixbka003Error':function(){");
		js.append("			$('#").append(this.id_bka003).append("> option').remove();");
		js.append("			var opn = document.createElement('OPTION');");
		js.append("			document.getElementById('").append(this.id_bka003).append("').appendChild(opn);");
		js.append("			opn.value='';");
		js.append("			opn.text='请选择待遇类型';");
		js.append("			");
		// Returns the code of every entry in aka130_data.
		js.append("		},'getaka130ByRight':function(){");
		js.append("			var ret = new Array();");
		js.append("			var j = 0;");
		js.append("			for(var i=0;i<ChooseBizTreatUtils.").append(id).append(".aka130_data.length;++i){");
		js.append("				ret[j++] = ChooseBizTreatUtils.").append(id).append(".aka130_data[i].code;");
		js.append("			}");
		js.append("			return ret;");
		// Returns codes of bka003 rows whose parent appears among the aka130 codes; inArray
		// compares with ==.
		js.append("		},'getbka003ByRight':function(){");
		js.append("			var ret = new Array();");
		js.append("			var j = 0;");
		js.append("			var aka130Arr = ChooseBizTreatUtils.").append(id).append(".getaka130ByRight();");
		js.append("			for(var i=0;i<ChooseBizTreatUtils.").append(id).append(".bka003_data.length;++i){");
		js.append("				if(ChooseBizTreatUtils.").append(id).append(".inArray(ChooseBizTreatUtils.").append(id).append(".bka003_data[i].parent,aka130Arr)){");
		js.append("					ret[j++] = ChooseBizTreatUtils.").append(id).append(".bka003_data[i].code;");
		js.append("				}");
		js.append("			}");
		js.append("			return ret;");
		js.append("		},'inArray':function(obj,arr){");
		js.append("			for(var i=0;i<arr.length;++i){");
		js.append("				if(obj == arr[i]){");
		js.append("					return true;");
		js.append("				}");
		js.append("			}");
		js.append("			return false;");
		js.append("		},'init':function(){");
		if(showType == 1){
			js.append("			try{ChooseBizTreatUtils.").append(id).append(".fixbka003Error();}catch(e){}");
		}
		// If nothing is chosen and exactly one non-empty option exists, that option is selected.
		// For example, options '' and '31' leave '31' selected.
		js.append("			if($('#").append(this.id_aka130).append("').val()==''&&$('#").append(this.id_aka130).append(">option[value!=\\'\\']').length==1){");
		js.append("				$('#").append(this.id_aka130).append(">option[value!=\\'\\']').prop('selected',true);");
		js.append("			}");
		// Given the two-character check, this matches visible_bka003, so the second list is filled
		// before its value is applied.
		if(visiblectrl.endsWith("1")){
			js.append("		ChooseBizTreatUtils.").append(id).append(".querybka003();");
		}
		// Uses the tag attribute, or else looks up the field name on the value stack. It is
		// written after querybka003 so the matching option already exists when it is selected.
		Object value_bka003 = StringUtil.isBlank(this.value_bka003) ? findValue(name_bka003) : this.value_bka003;
		if(value_bka003!=null&&!"".equals(value_bka003.toString())){
			js.append("		$('#").append(this.id_bka003).append("').val('").append(StringEscapeUtils.escapeJavaScript(value_bka003.toString())).append("');");
		}
		js.append("			if($('#").append(this.id_bka003).append("').val()==''&&$('#").append(this.id_bka003).append(">option[value!=\\'\\']').length==1){");
		js.append("				$('#").append(this.id_bka003).append(">option[value!=\\'\\']').prop('selected',true);");
		js.append("			}");
		js.append("		}");
		js.append("	};");					
		js.append("	$(function(){");
		js.append("		ChooseBizTreatUtils.").append(id).append(".init();");
		js.append("	});");				
		js.append("		</script>");
		out.write(js.toString());
	}

	
	// 获取业务类型数据
	private List getAka130(){
		// Maps data_value to code and display_value to text. A given value_aka130 narrows the
		// result to that single code, with single quotes doubled, so O'X becomes 'O''X'.
		StringBuffer lSQL = new StringBuffer();
		lSQL.append(" SELECT  data_value ").append(KEY).append(" ,display_value ").append(VALUE).append(" FROM SYS_CODE_TABLE_DETAIL ");
		lSQL.append(" WHERE code_type= 'aka130' ");
		if(!StringUtil.isBlank(value_aka130)){
			lSQL.append(new StringBuilder(" and data_value= '").append(StringUtils.replace(value_aka130, "'", "''")).append("'").toString());
		}
		return DBHelper.executeList(lSQL.toString());
	}
	
	// 获取待遇类型数据
	private List getBka003(){
		StringBuffer lSQL = new StringBuffer();
		// Maps bka003 to code, bka032 to text and aka130 to parent. "1= 1" lets the optional
		// aka130 condition be appended with "and".
		lSQL.append("SELECT  bka003 ").append(KEY).append(",bka032 ").append(VALUE).append(" ,aka130 parent").append(" FROM kce2  where 1= 1 ");
		if(!StringUtil.isBlank(value_aka130)){
			lSQL.append(new StringBuilder(" and aka130 = '").append(StringUtils.replace(value_aka130, "'", "''")).append("'").toString());
		}
		return DBHelper.executeList(lSQL.toString());
	}

	public int doEndTag() throws JspException {
		// Page processing continues after the tag.
		return EVAL_PAGE;
	}

	public String getColspan() {
		return colspan;
	}

	public void setColspan(String colspan) {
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

	public String getVisiblectrl() {
		return visiblectrl;
	}

	public void setVisiblectrl(String visiblectrl) {
		this.visiblectrl = visiblectrl;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}
	public String getValue_aka130() {
		return value_aka130;
	}
	public void setValue_aka130(String value_aka130) {
		this.value_aka130 = value_aka130;
	}
	public String getValue_bka003() {
		return value_bka003;
	}
	public void setValue_bka003(String value_bka003) {
		this.value_bka003 = value_bka003;
	}

	public String getLabel_aka130() {
		return label_aka130;
	}

	public void setLabel_aka130(String label_aka130) {
		this.label_aka130 = label_aka130;
	}

	public String getLabel_bka003() {
		return label_bka003;
	}

	public void setLabel_bka003(String label_bka003) {
		this.label_bka003 = label_bka003;
	}

	public String getLabel_all() {
		return label_all;
	}

	public void setLabel_all(String label_all) {
		this.label_all = label_all;
	}

	public String getName_aka130() {
		return name_aka130;
	}

	public void setName_aka130(String name_aka130) {
		this.name_aka130 = name_aka130;
	}

	public String getName_bka003() {
		return name_bka003;
	}

	public void setName_bka003(String name_bka003) {
		this.name_bka003 = name_bka003;
	}

	public String getId_aka130() {
		return id_aka130;
	}

	public void setId_aka130(String id_aka130) {
		this.id_aka130 = id_aka130;
	}

	public String getId_bka003() {
		return id_bka003;
	}

	public void setId_bka003(String id_bka003) {
		this.id_bka003 = id_bka003;
	}

	public String getRequired_aka130() {
		return required_aka130;
	}

	public void setRequired_aka130(String required_aka130) {
		this.required_aka130 = required_aka130;
	}

	public String getRequired_bka003() {
		return required_bka003;
	}

	public void setRequired_bka003(String required_bka003) {
		this.required_bka003 = required_bka003;
	}

	public String getDisabled_aka130() {
		return disabled_aka130;
	}

	public void setDisabled_aka130(String disabled_aka130) {
		this.disabled_aka130 = disabled_aka130;
	}

	public String getDisabled_bka003() {
		return disabled_bka003;
	}

	public void setDisabled_bka003(String disabled_bka003) {
		this.disabled_bka003 = disabled_bka003;
	}

	/**
	 * Only the accessors here read or write this value.
	 */
	private int empower = 1;
	/**
	 * Passed unchanged to both selects.
	 */
	private String colspan = null;
	private String visiblectrl = "11"; // 控制两个select是否显示，1代表显示，为0时相当于动态隐藏控件
	private String disabled_aka130 = "false"; // 控制业务类型select是否禁用，"true"代表禁用
	private String disabled_bka003 = "false"; // 控制待遇类型select是否禁用，"true"代表禁用
	/**
	 * The default 0 takes the default branches: full width and separate labels.
	 */
	private int showType = 0;  // 展示方式，1为单行显示两个select
	/**
	 * When set, this narrows both queries and fixes the aka130 value used by querybka003.
	 */
	private String value_aka130;
	private String value_bka003;
	/**
	 * These are derived from visiblectrl in doStartTag and have no setters.
	 */
	private boolean visible_aka130;
	private boolean visible_bka003;
	private String required_aka130="false"; 
	private String required_bka003="false"; 
	private String label_aka130 = "业务类型";
	private String label_bka003 = "待遇类型";
	private String label_all;
	private String name_aka130 = "aka130";
	private String name_bka003 = "bka003";
	/**
	 * These are the DOM ids the generated script uses with $('#...') and getElementById.
	 */
	private String id_aka130 = "aka130";
	private String id_bka003 = "bka003";
	private static final long serialVersionUID = 4203470445612710812L;
	private String id;
	private Select aka130Select ,bka003Select;
	/**
	 * These aliases are used in the SQL, in setListKey and setListValue, and as obj.code and
	 * obj.text in the script, so all three must agree.
	 */
	private static final String KEY = "code";
	private static final String VALUE = "text";
}
