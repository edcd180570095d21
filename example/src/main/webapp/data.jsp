<%@ page contentType="text/html;charset=UTF-8" import="java.util.*,com.dorvotra.web.tag.TagUtils" %>
<%@ taglib prefix="d" uri="/dorvotra-tags" %>
<%
	// Sample rows for the grid (codes aac004 and aae140 are translated through the code tables).
	List<Map<String, Object>> persons = new ArrayList<Map<String, Object>>();
	String[][] sample = { { "1001", "Zhang San", "1", "310", "120.50" }, { "1002", "Li Si", "2", "390", "80" } };
	for (String[] s : sample) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("aac001", s[0]);
		row.put("aac003", s[1]);
		row.put("aac004", s[2]);
		row.put("aae140", s[3]);
		row.put("amount", Double.valueOf(s[4]));
		persons.add(row);
	}
	request.setAttribute("persons", persons);
	List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
	for (String[] s : new String[][] { { "A", "Option A" }, { "B", "Option B" } }) {
		Map<String, Object> option = new HashMap<String, Object>();
		option.put("id", s[0]);
		option.put("text", s[1]);
		options.add(option);
	}
	request.setAttribute("options", options);
	// The example user has hidden column "amount" of grid1 on this page (state saving is on).
	TagUtils.saveUserConfigValue("grid_hidecol:grid1:" + TagUtils.getRequestPath(request), "amount");
	// The columns as the grid sends them: the exports take only columns with a width.
	String gridexport = java.net.URLEncoder.encode("[{\"name\":\"aac001\",\"title\":\"ID\",\"width\":80},{\"name\":\"aac003\",\"title\":\"Name\",\"width\":120},"
			+ "{\"name\":\"aac004\",\"title\":\"Sex\",\"width\":80},{\"name\":\"amount\",\"title\":\"Amount\",\"type\":\"float\",\"width\":100}]", "UTF-8");
	String exportUrl = "data.jsp?6578706f7274=1&amp;gridid=grid1&amp;gridexport=" + gridexport;
%>
<!DOCTYPE html>
<html>
<head><title>Data tags</title></head>
<body>
<p><a href="index.jsp">Back to the index</a></p>

<h2>datagrid</h2>
<d:datagrid id="grid1" name="persons" title="Persons" pageSize="10" checkbox="true" showExportExcel="true" showExportExcel2007="true" showExportPdf="true">
	<d:toolbar>
		<d:toolbar-item text="Add" icon="add"/>
		<d:toolbar-item text="Delete" icon="delete"/>
	</d:toolbar>
	<d:datagrid-column name="aac001" display="ID" width="80"/>
	<d:datagrid-column key="aac003" width="120"/>
	<d:datagrid-column name="aac004" code="aac004" display="Sex"/>
	<d:datagrid-column name="aae140" code="aae140" display="Insurance"/>
	<d:datagrid-column name="amount" display="Amount" type="float" align="right"/>
</d:datagrid>
<p>Export the grid's rows through displaytag's ResponseOverrideFilter:
<a href="<%= exportUrl %>&amp;filetype=xls&amp;filename=persons.xls">xls</a>,
<a href="<%= exportUrl %>&amp;filetype=xlsx&amp;filename=persons.xlsx">xlsx</a>,
<a href="<%= exportUrl %>&amp;filetype=pdf&amp;filename=persons.pdf">pdf</a>.</p>

<h2>dataform</h2>
<d:dataform id="form1" labelWidth="90" inputWidth="170">
	<d:dataform-field name="aac003" display="Name" type="text" required="true"/>
	<d:dataform-field key="label.sex" name="aac004" type="select" newline="true"/>
</d:dataform>

<h2>combobox</h2>
<table><tr>
	<d:combobox id="combo1" name="options" label="Option"/>
	<d:combobox id="combo2" codeType="aac004" codeLocal="430102" key="label.sex" required="true"/>
</tr></table>

<h2>listbox</h2>
<d:listbox id="list1" name="options" isShowCheckBox="true" height="80"/>

<h2>codetable</h2>
<d:codetable id="businessTypes" codeType="aka130"/>
<d:codetable id="sexMap" codeType="aac004" renderType="map"/>

<h2>date</h2>
<table><tr>
	<d:date id="birthday" name="birthday" mask="date" label="Birthday" required="true"/>
	<d:date id="period" startField="startDate" endField="endDate" mask="date" label="Period"/>
</tr><tr>
	<d:date id="visitTime" name="visitTime" mask="time" label="Time"/>
	<d:date id="month" name="month" mask="yearmonth" label="Month"/>
</tr></table>

<h2>script</h2>
<d:script id="scriptData">
	<d:datagrid id="grid2" name="persons"><d:datagrid-column name="aac003" display="Name"/></d:datagrid>
	<d:listbox id="list2" name="options"/>
</d:script>

<h2>TagUtils</h2>
<ul>
	<li>User config of grid1 on this page: <%= TagUtils.getUserConfigValue("grid_hidecol:grid1:" + TagUtils.getRequestPath(request)) %></li>
	<li>Watermark: <%= TagUtils.getWatermarkText() %></li>
	<li>Code table for aac004 in 430102: <%= TagUtils.findCodetable("aac004", "430102") %></li>
	<li>Grid map of the rows: records <%= TagUtils.buildDataGrid(persons).get("records") %></li>
</ul>
</body>
</html>
