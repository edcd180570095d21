package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.CodetableMapping;
import com.dorvotra.hygeia.framework.ParameterMapping;
import com.dorvotra.hygeia.framework.cache.DBCacheManager;
import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.hygeia.framework.util.BeanHelper;
import com.dorvotra.hygeia.framework.util.LogHelper;
import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.JavaScriptHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * <p>
 * 输出数据窗口
 * </p>
 * 输出object节点、数据导入脚本（挂在window.onload上）以及事件脚本。<br>
 * 
 * <p>
 * 支持的事件：
 * "buttonClicked,buttonClicking,clicked,doubleClicked,mouseMove,keyDown,editChanged,getFocus,itemChanged,itemError,itemFocusChanged,loseFocus,resize,rowFocusChanged,rowFocusChanging"
 * </p>
 */
public class DataWindowTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;

	/**
	 * 数据窗口版本，默认为120
	 */
	private static int DATAWINDOW_VERSION = 120;

	/**
	 * 标识加载了datawindowjs文件
	 */
	private static final String REQUEST_DATAWINDOW = "__request_datawindow_js__";
	private static final String CACHE_NAME = "datawindow";

	private int version = 0;// 数据窗口版本
	private String name;// 名称
	private String height = "400";// 高度
	private String width = "100%";// 宽度
	private String value;// 数据源
	private String fileName;// 文件名
	private String objectName;// 对象名
	private String cols;// 列
	private String groupCalc;// 分组重计算
	private String sort;
	private String filter;
	private String printPreview;
	private String importEnd;// 导入后的处理函数
	private Map columnMap;
	private Boolean localhostFlag;
	private String findPanel;

	//事件
	private String buttonClicked;// 按钮点击后
	private String buttonClicking;// 按钮点击前
	private String clicked;// 单击
	private String doubleClicked;// 双击
	private String mouseMove;// 鼠标移动
	private String keyDown;// 键盘按下
	private String editChanged;// 编辑状态改变后
	private String getFocus;// 获得焦点
	private String itemChanged;// 数据表改变后
	private String itemError;// 数据表值错误
	private String itemFocusChanged;// 数据表焦点改变后
	private String loseFocus;// 失去焦点
	private String resize;// 大小改变后
	private String rowFocusChanged;// 数据行焦点改变后
	private String rowFocusChanging;// 数据行焦点改变前

	//事件构成：标签事件名，控件事件名，参数(from js)
	private static final String[][] EVENT_LIST = new String[][]{
			// 按钮点击后
			{ "buttonClicked", "onButtonClick", "Row", "ReturnCode", "Name" },
			// 按钮点击前
			{ "buttonClicking", "beforeButtonClick", "Row", "Name" },
			// 单击
			{ "clicked", "MouseDown", "Button", "Shift", "XPos", "YPos", "Row", "Name" },
			// 双击
			{ "doubleClicked", "DblClick", "Button", "XPos", "YPos", "Row", "Name" },
			// 鼠标移动
			{ "mouseMove", "MouseMove", "Button", "Shift", "XPos", "YPos" },
			// 键盘按下
			{ "keyDown", "KeyDown", "Key", "Shift" },
			// 编辑状态改变后
			{ "editChanged", "onEditChange", "Row", "Name", "Data" },
			// 获得焦点
			{ "getFocus", "onGetFocus" },
			// 数据表改变后
			{ "itemChanged", "beforeItemChange", "Row", "Name", "Data" },
			// 数据表值错误
			{ "itemError", "onItemError", "Row", "Name", "Data" },
			// 数据表焦点改变后
			{ "itemFocusChanged", "onItemFocusChange", "Row", "Name" },
			// 失去焦点
			{ "loseFocus", "onLoseFocus" },
			// 大小改变后
			{ "resize", "onResize", "SizeType", "NewWidth", "NewHeight" },
			// 数据行焦点改变后
			{ "rowFocusChanged", "onRowFocusChange", "CurrentRow" },
			// 数据行焦点改变前
			{ "rowFocusChanging", "beforeRowFocusChange", "CurrentRow", "NewRow" }, };

	// 自适应高度参数
	private String heightDiff;
	private String minHeight;
	private String maxHeight;
	private String inWindow;
	// 样式，放在object节点上
	private String cssStyle;
	private String cssClass;

	static {
		DATAWINDOW_VERSION = Integer.parseInt(ParameterMapping.getStringByCode(
				"datawindow_version", "120"));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeight() {
		return height;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getCols() {
		return cols;
	}

	public void setCols(String cols) {
		this.cols = cols;
	}

	public void setGroupCalc(String groupCalc) {
		this.groupCalc = groupCalc;
	}

	public String getGroupCalc() {
		return groupCalc;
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

	@Override
	public int doStartTag() throws JspException {
		// A reused handler starts without the columns of its previous use.
		columnMap = null;
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * 设置已经加载datawindow.js标识
	 * 
	 * @param req
	 */
	public static void setIncludeFlag(ServletRequest req) {
		req.setAttribute(REQUEST_DATAWINDOW, "true");
	}

	/**
	 * 判断是否已加载datawindow.js
	 * 
	 * @param req
	 * @return
	 */
	public static boolean getIncludeFlag(ServletRequest req) {
		return "true".equals(req.getAttribute(REQUEST_DATAWINDOW));
	}

	/**
	 * 标签解析
	 */
	@Override
	public int doEndTag() throws JspException {
		try {
			JspWriter out = pageContext.getOut();
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			String contextPath = request.getContextPath();
			//引入javascript库
			if (!getIncludeFlag(request)) {
				out.write("<script src=\""
						+ contextPath
						+ "/struts/js/datawindow.min.js\" type=\"text/javascript\"></script>\n");
				setIncludeFlag(request);
			}
			// 参数校验
			String innerError = verifyParam();
			if (innerError == null) {
				out.write(renderObject(contextPath));
				out.write(renderImport());
				out.write(renderEvent());
			} else {
				setFileName("datawindow.pbd");
				out.write(renderObject(contextPath));
				out.write(JavaScriptHelper.alertError(innerError));
				LogHelper.getLogger().warn(innerError);
			}
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new HygeiaException(ex);
		}
	}

	/**
	 * 校验参数必输字段<br/>
	 * 并从cache中获取fileName，objectName，cols
	 * 
	 * @return 错误消息
	 */
	private String verifyParam() {
		if (UtilFunc.hasText(getName())) {
			Map map = (Map) DBCacheManager.getInstance().getCache(CACHE_NAME)
					.find(getName(), Collections.emptyMap());
			if (UtilFunc.isEmpty(map))
				return "没有维护" + getName() + "的数据窗口配置";
			setFileName(UtilFunc.getString(map, "file_name"));
			setObjectName(UtilFunc.getString(map, "datawindow_object"));
			setCols(UtilFunc.getString(map, "column_list"));
		}
		if (UtilFunc.isEmpty(getFileName()))
			return "数据窗口fileName不能为空";
		if (UtilFunc.isEmpty(getObjectName()))
			return "数据窗口objectName不能为空";
		if (UtilFunc.isEmpty(getCols()))
			return "数据窗口cols不能为空";
		return null;
	}

	/**
	 * 建立对象节点
	 * 
	 * @param contextPath
	 * @return
	 */
	private String renderObject(String contextPath) {
		StringBuilder sb = new StringBuilder();
		sb.append("<object");
		sb.append(" id=\"");
		sb.append(getId());
		sb.append("\"");
		sb.append(" name=\"");
		if (!UtilFunc.isEmpty(getName())) {
			sb.append(getName());
		} else {
			sb.append(getObjectName());
		}
		sb.append("\"");

		boolean autoHeight = !UtilFunc.hasLength(height)
				|| height.endsWith("%");
		sb.append(" height=\"");
		sb.append(autoHeight ? "0" : getHeight());
		sb.append("\"");

		sb.append(" width=\"");
		sb.append(getWidth());
		sb.append("\"");

		int ver = getVersion();
		if (ver == 120) {
			sb.append(" classid=\"CLSID:CCCC1503-CCCC-1000-8000-080009AC61A9\"");
		} else if (ver == 125) {
			sb.append(" codebase=\"");
			sb.append(contextPath);
			sb.append("/resource/cab/psdwc125.cab#12,5,2,5550\"");
			sb.append(" classid=\"CLSID:C5C51503-C5C5-1000-8000-080009AC61A9\"");
		} else {
			sb.append(" codebase=\"");
			sb.append(contextPath);
			sb.append("/resource/cab/psdwc90.cab#9,0,1,7236\"");
			sb.append(" classid=\"CLSID:99991503-9999-1000-8000-080009AC61A9\"");
		}
		
		sb.append(" class=\"datawindow");
		if(UtilFunc.hasLength(cssClass)){
			sb.append(" ").append(cssClass);
		}
		sb.append("\"");
		if(UtilFunc.hasLength(cssStyle)){
			sb.append(" style=\"").append(cssStyle).append("\"");
		}
		
		
		sb.append(">\n");

		sb.append(String.format(
				"<param name='SourceFileName' value='%1$s/resource/datawindow/%2$s' />\n",
				contextPath, getFileName()));
		sb.append(String.format("<param name='DataWindowObject' value='%1$s' />\n",
				getObjectName()));
		sb.append("<param name='SuppressEvents' value='0' />\n");
		sb.append("<param name='VScrollBar' value='1' />\n");
		sb.append("<param name='HScrollBar' value='1' />\n");
		sb.append("<param name='HSplitScroll' value='1' />\n");
		sb.append("<param name='LiveScroll' value='1' />\n");
		// 加载dw失败脚本
		sb.append("<script type=\"text/javascript\">\n");
		sb.append("try{")
				.append("loadDataWindowFail('")
				.append(getWidth())
				.append("','")
				.append(getHeight())
				.append("', 'div_dwfail_")
				.append(getId())
				.append("');");
		if(autoHeight){
			sb.append(renderHighlyAdaptive("div_dwfail_" + getId()));
		}
		sb.append("}catch(ex){}\n");
		sb.append("</script>\n");
		sb.append("</object>\n");
		// 高度自适应脚本
		if (autoHeight) {
			sb.append("<script type=\"text/javascript\">\n");
			sb.append("try{")
					.append(renderHighlyAdaptive(getId()))
					.append("}catch(ex){}\n");
			sb.append("</script>\n");
		} 
		return sb.toString();
	}
	
	/**
	 * 高度自适应脚本
	 * @param objId
	 * @return
	 */
	private String renderHighlyAdaptive(String objId){
		StringBuilder sb = new StringBuilder();
		sb.append("addHighlyAdaptive('").append(objId).append("',{");
		sb.append("\"id\":\"").append(objId).append("\"");
		if(UtilFunc.hasLength(height)){
			sb.append(",\"height\":\"").append(height).append("\"");
		}
		if(UtilFunc.hasLength(heightDiff)){
			sb.append(",\"heightDiff\":").append(heightDiff);
		}
		if(UtilFunc.hasLength(inWindow)){
			sb.append(",\"inWindow\":").append(inWindow);
		}
		if(UtilFunc.hasLength(minHeight)){
			sb.append(",\"minHeight\":").append(minHeight);
		}
		if(UtilFunc.hasLength(maxHeight)){
			sb.append(",\"maxHeight\":").append(maxHeight);
		}
		sb.append("});");
		return sb.toString();
	}

	/**
	 * 导入数据，加载完成后
	 * 
	 * @return
	 */
	private String renderImport() {
		StringBuilder sb = new StringBuilder();
		sb.append("<script type=\"text/javascript\">\r\n");
		sb.append("window.onload_").append(getId())
				.append(" = window.onload;\r\n"); // 保存上次的onload脚本
		sb.append("window.onload = function(){\r\n");
		
		sb.append(" try{\r\n");
		sb.append(" var dw = document.getElementById(\"")
				.append(getId()).append("\");\r\n");
		sb.append(" if(isDataWindow(dw)){")
				.append("dw.Reset(); ");

		// 装配子项目
		sb.append(renderChild());

		// 导入数据
		String dwdata = getDataForDatawindow(getValue(), getCols());
		if (!UtilFunc.isEmpty(dwdata)) {
			sb.append("dw.ImportString(1, '");
			sb.append(dwdata.replace("'", "\\'"));
			sb.append("',0,0,0,0,0);\r\n");
		}

		// filter
		if (!UtilFunc.isEmpty(getFilter())) {
			sb.append("dw.setFilter(\"").append(getFilter()).append("\");\r\n");
			sb.append("dw.Filter();\r\n");
		}

		// sort
		if (!UtilFunc.isEmpty(getSort())) {
			sb.append("dw.setSort(\"").append(getSort()).append("\");\r\n");
			sb.append("dw.Sort();\r\n");
		}

		// groupCalc
		if (!UtilFunc.isEmpty(getGroupCalc())) {
			sb.append("dw.GroupCalc();\r\n");
		}

		// printPreview("0"||"no"||"false"为否，其余为是)
		if (!UtilFunc.isEmpty(getPrintPreview())) {
			String preview = getPrintPreview().toLowerCase();
			if (preview.equals("0") || preview.equals("no") || preview.equals("false"))
				sb.append("dw.Modify(\"DataWindow.Print.Preview = 'No'\");\r\n");
			else
				sb.append("dw.Modify(\"DataWindow.Print.Preview = 'Yes'\");\r\n");
		}
		
		//数据导入后的操作
		if(!UtilFunc.isEmpty(getImportEnd())){
			sb.append(getImportEnd()).append("('").append(getId()).append("');\r\n");
		}
		
		// findPanel
		if (!UtilFunc.isEmpty(getFindPanel())) {
			sb.append(new StringBuilder(" initDataWindowFindPanel(\"")
					.append(getFindPanel()).append("\", \"").append(getId())
					.append("\");\n"));
		}
		
		sb.append("}\r\n");
		sb.append(" var handler = window.onload_").append(getId()).append(";\r\n");
		sb.append("if (handler != null) handler();\r\n");
		sb.append("} catch(e){ alert(e.message);} \r\n");
		sb.append("}\r\n");
		sb.append("</script>\r\n");
		return sb.toString();
	}

	/**
	 * 数据窗口事件
	 * 
	 * @return
	 */
	private String renderEvent() {
		StringBuilder sb = new StringBuilder();
		sb.append(getEventScript("buttonClicked", buttonClicked));
		sb.append(getEventScript("buttonClicking", buttonClicking));
		sb.append(getEventScript("clicked", clicked));
		sb.append(getEventScript("doubleClicked", doubleClicked));
		sb.append(getEventScript("mouseMove", mouseMove));
		sb.append(getEventScript("keyDown", keyDown));
		sb.append(getEventScript("editChanged", editChanged));
		sb.append(getEventScript("getFocus", getFocus));
		sb.append(getEventScript("itemChanged", itemChanged));
		sb.append(getEventScript("itemError", itemError));
		sb.append(getEventScript("itemFocusChanged", itemFocusChanged));
		sb.append(getEventScript("loseFocus", loseFocus));
		sb.append(getEventScript("resize", resize));
		sb.append(getEventScript("rowFocusChanged", rowFocusChanged));
		sb.append(getEventScript("rowFocusChanging", rowFocusChanging));
		return sb.toString();
	}

	/**
	 * 从request的attribute取到数据写到 <br>
	 * 格式化字符串时，注意"
	 * 
	 * @param value
	 *            要导入的数据
	 * @param colset
	 *            要导入的数据列
	 * @return
	 */
	private String getDataForDatawindow(String value, String colset) {
		Collection list = (Collection) pageContext.getRequest().getAttribute(
				value);
		if (!UtilFunc.isEmpty(list)) {// 如果存在在request中
			String[] colNames = UtilFunc.split(colset, ",");
			if (colNames.length > 0) {// 设置了要输出的列
				StringBuilder sbData = new StringBuilder();
				Map map = null;
				Object obj = null;
				Object row = null;

				Iterator it = list.iterator();
				while (it.hasNext()) {
					row = it.next();
					if (row == null) {
						continue;
					}
					if (row instanceof Map) {// 如果是map
						map = (Map) row;
					} else { // 是bean
						map = BeanHelper.describe(row);
					}

					for (String col : colNames) {
						sbData.append("\"");
						obj = map.get(col);
						sbData.append(obj == null ? "" : escapeValue(obj
								.toString()));
						sbData.append("\"");
						sbData.append("\t"); // 列分隔符
					}
					sbData.append("\\n");// 行分隔符
				}
				return sbData.toString();
			}
		}
		return "";
	}

	/**
	 * 转义特殊字符串
	 * @param input
	 * @return
	 */
	private String escapeValue(String input) {
		if (input == null)
			return input;
		StringBuilder filtered = new StringBuilder(input.length());
		char prevChar = '\u0000';
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c == '"') {
				filtered.append("\"\"");
			} else if (c == '\'') {
				filtered.append("\'");
			} else if (c == '\\') {
				filtered.append("\\\\");
			} else if (c == '/') {
				filtered.append("\\/");
			} else if (c == '\t') {
				filtered.append("\\t");
			} else if (c == '\n') {
				if (prevChar != '\r') {
					filtered.append("\\n");
				}
			} else if (c == '\r') {
				filtered.append("\\n");
			} else if (c == '\f') {
				filtered.append("\\f");
			} else {
				filtered.append(c);
			}
			prevChar = c;
		}
		return filtered.toString();
	}

	/**
	 * 从request的attribute取到数据写到 <br>
	 * 格式化字符串时，注意"
	 * 
	 * @param value
	 * @param ddlbDisplay
	 * @param ddlbData
	 * @return
	 */
	private String getDataForListbox(String value, String ddlbDisplay, String ddlbData) {
		Collection list = (Collection) pageContext.getRequest().getAttribute(
				value);
		if (!UtilFunc.isEmpty(list)) {// 如果存在在request中
			StringBuilder sbData = new StringBuilder();
			Map map = null;
			Object row = null;

			Iterator it = list.iterator();
			while (it.hasNext()) {
				row = it.next();
				if (row == null) {
					continue;
				}
				if (row instanceof Map) {// 如果是map
					map = (Map) row;
				} else { // 是bean
					map = BeanHelper.describe(row);
				}

				sbData.append(escapeScriptString(UtilFunc.getString(map, ddlbDisplay, "")));
				sbData.append("\t"); // 列分隔符
				sbData.append(escapeScriptString(UtilFunc.getString(map, ddlbData, "")));
				sbData.append("/"); // 下拉项分隔符
			}
			return sbData.toString();
		}
		return "";
	}

	/**
	 * 从代码表取到数据 <br>
	 * 格式化字符串时，注意"
	 * 
	 * @param value
	 *            代码表名
	 * @return
	 */
	private String getDataForCodetable(String value, String filter, String sort) {
		StringBuilder sbData = new StringBuilder();
		Map map = CodetableMapping.get(value, filter, sort);
		if (map != null) {
			Iterator<Map.Entry> iter = map.entrySet().iterator();
			Map.Entry entry = null;
			while (iter.hasNext()) {
				entry = iter.next();
				sbData.append(escapeScriptString(String.valueOf(entry.getValue())));
				sbData.append("\t"); // 列分隔符
				sbData.append(escapeScriptString(String.valueOf(entry.getKey())));
				sbData.append("/"); // 下拉项分隔符
			}
		}
		return sbData.toString();
	}

	/**
	 * 转义JavaScript字符串中的特殊字符
	 * @param input
	 * @return
	 */
	private String escapeScriptString(String input) {
		if (input == null)
			return "";
		StringBuilder out = new StringBuilder(input.length());
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '"': out.append("\\\""); break;
			case '\'': out.append("\\'"); break;
			case '/': out.append("\\/"); break;
			case '<': out.append("\\u003c"); break;
			case '>': out.append("\\u003e"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\u2028': out.append("\\u2028"); break;
			case '\u2029': out.append("\\u2029"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * 数据窗口列属性配置
	 * 
	 * @param name
	 * @param column
	 *            ，String:name,值,type,值,value,值
	 */
	public void setColumn(String name, Map column) {
		if (columnMap == null) {
			columnMap = new HashMap();
		}
		columnMap.put(name, column);
	}

	/**
	 * 装配子项目，主要是ddlb项、dddw项和codetable类型
	 */
	private String renderChild() {
		if (UtilFunc.isEmpty(columnMap)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		Iterator it = columnMap.keySet().iterator();
		while (it.hasNext()) {
			String columnName = it.next().toString();
			Map column = (Map) columnMap.get(columnName);
			if (UtilFunc.isEmpty(column)) {
				continue;
			}
			String columnType = UtilFunc.getString(column, "type");
			String columnValue = UtilFunc.getString(column, "value");
			if (columnType.equals("ddlb")) {
				String ddlbData = UtilFunc.getString(column, "ddlbData");
				String ddlbDisplay = UtilFunc.getString(column, "ddlbDisplay");
				if (UtilFunc.isEmpty(ddlbData)) {
					throw new HygeiaException("列名" + columnName
							+ "的ddlbData不能为空");
				}
				if (UtilFunc.isEmpty(ddlbDisplay)) {
					throw new HygeiaException("列名" + columnName
							+ "的ddlbDisplay不能为空");
				}
				String dwdata = getDataForListbox(columnValue, ddlbDisplay, ddlbData);
				sb.append("dw.Modify(\"").append(columnName)
						.append(".values='").append(dwdata).append("'\");\r\n");
			} else if (columnType.equals("dddw")) {
				String dddwName = UtilFunc.getString(column, "dddwName");
				String dddwCols;
				if (UtilFunc.hasText(dddwName)) {
					dddwCols = UtilFunc.getString((Map) DBCacheManager
							.getInstance().getCache(CACHE_NAME)
							.find(dddwName, Collections.emptyMap()),
							"column_list");
					if (UtilFunc.isEmpty(dddwCols)) {
						throw new HygeiaException("没有维护" + dddwName
								+ "的数据窗口");
					}
				} else {
					dddwCols = UtilFunc.getString(column, "dddwCols");
				}
				if (UtilFunc.isEmpty(dddwCols)) {
					throw new HygeiaException("列名" + columnName
							+ "的dddwCols不能为空");
				}
				String dwdata = getDataForDatawindow(columnValue, dddwCols);
				// 获取dddw对象
				sb.append("if(dw.GetChild(\"").append(columnName)
						.append("\") == 1) { \r\n");
				sb.append(" var dddw = dw.GetChildObject(); \r\n");
				// 导入数据
				if (!UtilFunc.isEmpty(dwdata)) {
					sb.append("dddw.ImportString(1, '");
					sb.append(dwdata.replace("'", "\\'"));
					sb.append("',0,0,0,0,0);\r\n");
				}
				// filter
				if (!UtilFunc.isEmpty(UtilFunc.getString(column, "filter"))) {
					sb.append("dddw.setFilter(\"")
							.append(UtilFunc.getString(column, "filter"))
							.append("\");\r\n");
					sb.append("dddw.Filter();\r\n");
				}

				// sort
				if (!UtilFunc.isEmpty(UtilFunc.getString(column, "sort"))) {
					sb.append("dddw.setSort(\"")
							.append(UtilFunc.getString(column, "sort"))
							.append("\");\r\n");
					sb.append("dddw.Sort();\r\n");
				}

				// groupCalc
				if (!UtilFunc.isEmpty(UtilFunc.getString(column, "groupCalc"))) {
					sb.append("dddw.GroupCalc();\r\n");
				}
				sb.append("}\r\n");
			} else if (columnType.equals("codetable")) {
				String dwdata = getDataForCodetable(columnValue,
						(String) column.get("filter"), (String) column
								.get("sort"));
				sb.append("dw.Modify(\"").append(columnName)
						.append(".values='").append(dwdata).append("'\");\r\n");
			}
		}

		return sb.toString();
	}

	/**
	 * 生成事件脚本
	 * 
	 * @param eventName
	 * @param eventFunc
	 * @return
	 */
	private String getEventScript(String eventName, String eventFunc) {
		if (UtilFunc.isEmpty(eventFunc)) {
			return "";
		}
		for (String[] event : EVENT_LIST) {
			if (event[0].equals(eventName)) {
				StringBuilder sb = new StringBuilder();
				int len = event.length;
				sb.append("\n<script type=\"text/javascript\" event=\"");
				sb.append(event[1]);
				sb.append("(");
				for (int paramIndex = 2; paramIndex < len; paramIndex++) {
					if (paramIndex > 2)
						sb.append(", ");
					sb.append(event[paramIndex]);
				}
				sb.append(")\"");
				sb.append(" for=\"");
				sb.append(getId());
				sb.append("\">\n");

				sb.append("try{ \n"); // 调用脚本报错防止卡死在那里

				// 参数
				sb.append("var dwEvent = {}; \n");
				for (int paramIndex = 2; paramIndex < len; paramIndex++) {
					sb.append("dwEvent.");
					sb.append(event[paramIndex]);
					sb.append(" = ").append(event[paramIndex]);
					sb.append(";\n");
				}
				//解析"函数(参数);函数(参数)"，调用形式为 函数(id,dwEvent,参数)
				String[] funcs = eventFunc.split(";");
				String funcName = "";
				String param = "";
				for (String func : funcs) {
					funcName = "";
					param = "";
					int pos = func.indexOf("(");
					if (pos >= 0) {
						funcName = func.substring(0, pos).trim();
						param = func.substring(pos + 1, func.indexOf(")", pos + 1))
								.trim();
					} else {
						funcName = func.trim();
					}

					if (funcName.length() > 0) {
						sb.append(funcName);
						sb.append("(\"");
						sb.append(getId());
						sb.append("\", dwEvent");
						if (param.length() > 0) {
							sb.append(",").append(param);
						}
						sb.append(");\n");
					}
				}
				sb.append("} catch(e){\n"); // 调用脚本报错防止卡死在那里
				if (isLocalhost()) {
					sb.append("alert(e);\n");
				}
				sb.append("}\n");
				sb.append("</script> ");
				
				return sb.toString();
			}
		}
		return "";
	}

	public void setPrintPreview(String printPreview) {
		this.printPreview = printPreview;
	}

	public String getPrintPreview() {
		return printPreview;
	}

	public String getButtonClicked() {
		return buttonClicked;
	}

	public void setButtonClicked(String buttonClicked) {
		this.buttonClicked = buttonClicked;
	}

	public String getButtonClicking() {
		return buttonClicking;
	}

	public void setButtonClicking(String buttonClicking) {
		this.buttonClicking = buttonClicking;
	}

	public String getClicked() {
		return clicked;
	}

	public void setClicked(String clicked) {
		this.clicked = clicked;
	}

	public String getDoubleClicked() {
		return doubleClicked;
	}

	public void setDoubleClicked(String doubleClicked) {
		this.doubleClicked = doubleClicked;
	}

	public String getEditChanged() {
		return editChanged;
	}

	public void setEditChanged(String editChanged) {
		this.editChanged = editChanged;
	}

	public String getGetFocus() {
		return getFocus;
	}

	public void setGetFocus(String getFocus) {
		this.getFocus = getFocus;
	}

	public String getItemChanged() {
		return itemChanged;
	}

	public void setItemChanged(String itemChanged) {
		this.itemChanged = itemChanged;
	}

	public String getItemError() {
		return itemError;
	}

	public void setItemError(String itemError) {
		this.itemError = itemError;
	}

	public String getItemFocusChanged() {
		return itemFocusChanged;
	}

	public void setItemFocusChanged(String itemFocusChanged) {
		this.itemFocusChanged = itemFocusChanged;
	}

	public String getLoseFocus() {
		return loseFocus;
	}

	public void setLoseFocus(String loseFocus) {
		this.loseFocus = loseFocus;
	}

	public int getVersion() {
		if (version == 0) {
			return DATAWINDOW_VERSION;
		}
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getResize() {
		return resize;
	}

	public void setResize(String resize) {
		this.resize = resize;
	}

	public String getRowFocusChanged() {
		return rowFocusChanged;
	}

	public void setRowFocusChanged(String rowFocusChanged) {
		this.rowFocusChanged = rowFocusChanged;
	}

	public String getRowFocusChanging() {
		return rowFocusChanging;
	}

	public void setRowFocusChanging(String rowFocusChanging) {
		this.rowFocusChanging = rowFocusChanging;
	}

	public void setMouseMove(String mouseMove) {
		this.mouseMove = mouseMove;
	}

	public String getMouseMove() {
		return mouseMove;
	}

	public String getKeyDown() {
		return keyDown;
	}

	public void setKeyDown(String keyDown) {
		this.keyDown = keyDown;
	}

	public boolean isLocalhost() {
		if (localhostFlag == null) {
			localhostFlag = ("localhost".equals(pageContext.getRequest()
					.getServerName()));
		}
		return localhostFlag;
	}

	public void setFindPanel(String findPanel) {
		this.findPanel = findPanel;
	}

	public String getFindPanel() {
		return findPanel;
	}

	public String getImportEnd() {
		return importEnd;
	}

	public void setImportEnd(String importEnd) {
		this.importEnd = importEnd;
	}

	public final String getHeightDiff() {
		return heightDiff;
	}

	public final void setHeightDiff(String heightDiff) {
		this.heightDiff = heightDiff;
	}

	public final String getCssStyle() {
		return cssStyle;
	}

	public final void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}

	public final String getCssClass() {
		return cssClass;
	}

	public final void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getInWindow() {
		return inWindow;
	}

	public void setInWindow(String inWindow) {
		this.inWindow = inWindow;
	}

	public String getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(String minHeight) {
		this.minHeight = minHeight;
	}

	public String getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(String maxHeight) {
		this.maxHeight = maxHeight;
	}
}
