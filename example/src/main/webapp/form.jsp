<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="d" uri="/dorvotra-tags" %>
<%
	java.util.Map<String, String> insurance = new java.util.LinkedHashMap<String, String>();
	insurance.put("310", "Basic");
	insurance.put("390", "Resident");
	request.setAttribute("insurance", insurance);
%>
<!DOCTYPE html>
<html>
<head><title>Form tags</title></head>
<body>
<p><a href="index.jsp">Back to the index</a></p>
<d:form id="personForm" method="post">
	<%-- the project's components write a label cell and an input cell; the page gives the row --%>
	<d:hidden name="aac001" value="1001" required="true"/>
	<d:checkbox name="active" label="Active" fieldValue="true" value="true"/>
	<d:checkbox name="insured" label="Insured" fieldValue="true"/>
	<d:select name="aac004" label="Sex" codeType="aac004" required="true"/>
	<d:select name="aka130" label="Business type" codeType="aka130" value="'21'" showSearch="true"/>
	<d:select name="aae140" label="Insurance" list="#request.insurance" displayonly="true" value="'310'"/>
	<tr><d:textfield name="aac003" label="Name" value="Zhang San" maxlength="20" placeholder="Name"/></tr>
	<tr><d:textfield name="aac006" label="Birthday" mask="date"/></tr>
	<tr><d:textfield name="aae030" label="Month" mask="yearmonth"/></tr>
	<tr><d:textfield name="amount" label="Amount" mask="money" format="#,##0.00" value="1200.50"/></tr>
	<tr><d:textfield name="aae005" label="Telephone" mask="telephone"/></tr>
	<tr><d:textfield name="aae159" label="Email" mask="email"/></tr>
	<tr><d:textfield name="aac002" label="ID number" mask="card" buttonId="readCard" buttonText="Read" onbuttonclick="alert('card')"/></tr>
	<tr><d:textarea name="remark" label="Remark" rows="3" cols="40" value="First line"/></tr>
	<tr><d:textarea name="note" label="Note" rows="2" readonly="true"/></tr>
	<tr><d:file name="upload" label="File"/></tr>
	<tr><d:password name="pwd" label="Password"/></tr>
	<tr><d:password name="pwd2" label="Repeat password"/></tr>
</d:form>
</body>
</html>
