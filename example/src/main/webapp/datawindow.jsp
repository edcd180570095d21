<%@ page contentType="text/html;charset=UTF-8" import="java.util.*" %>
<%@ taglib prefix="d" uri="/dorvotra-tags" %>
<%
	// Rows imported into the data window (columns of SYS_DATAWINDOW row dw_person).
	List<Map<String, Object>> persons = new ArrayList<Map<String, Object>>();
	String[][] sample = { { "1001", "Zhang San", "1", "310" }, { "1002", "Li Si", "2", "390" } };
	for (String[] s : sample) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("aac001", s[0]);
		row.put("aac003", s[1]);
		row.put("aac004", s[2]);
		row.put("aae140", s[3]);
		persons.add(row);
	}
	request.setAttribute("dwPersons", persons);
	// Drop-down list values of column aae140.
	List<Map<String, Object>> insurance = new ArrayList<Map<String, Object>>();
	for (String[] s : new String[][] { { "310", "Basic" }, { "390", "Resident" } }) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("code", s[0]);
		item.put("name", s[1]);
		insurance.add(item);
	}
	request.setAttribute("insuranceTypes", insurance);
%>
<!DOCTYPE html>
<html>
<head><title>Data window</title>
<script type="text/javascript">
function personClicked(button, shift, x, y, row, name) { return 0; }
function personChanged(row, name, data) { return 0; }
</script>
</head>
<body>
<p><a href="index.jsp">Back to the index</a></p>
<h2>Configured in SYS_DATAWINDOW (dw_person)</h2>
<d:datawindow id="dwPerson" name="dw_person" value="dwPersons" height="300" sort="aac001 A" clicked="personClicked" itemChanged="personChanged">
	<d:datawindow-column name="aac004" type="codetable" value="aac004"/>
	<d:datawindow-column name="aae140" type="ddlb" value="insuranceTypes" ddlbData="code" ddlbDisplay="name"/>
</d:datawindow>

<h2>Configured on the tag</h2>
<d:datawindow id="dwList" fileName="person.pbd" objectName="d_person_list" cols="aac001,aac003" value="dwPersons" height="50%" printPreview="no"/>
</body>
</html>
