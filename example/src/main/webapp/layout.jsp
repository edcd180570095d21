<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="d" uri="/dorvotra-tags" %>
<%
	// errors: a message left in the session by an earlier request; the tag writes it once.
	session.setAttribute("hygeiaErrors", "Sample error: the record was changed by another user.");
%>
<d:html>
<head><d:base target="_self"/><title>Layout tags</title></head>
<body>
<p><a href="index.jsp">Back to the index</a></p>
<d:errors process="Saving the person"/>

<d:groupbox title="Group box">Content of a group box.</d:groupbox>

<d:panelbox id="panel1" key="panel.person" allowAddition="true">
	<d:panelbox-toolbar><a href="#" onclick="return false;">Refresh</a></d:panelbox-toolbar>
	Body of a panel whose title and icon come from the key <code>panel.person</code>.
</d:panelbox>
<d:panelbox id="panel2" isCollapse="true" allowCollapse="false">
	<d:panelbox-title><b>Title</b> written as markup</d:panelbox-title>
	Body of a collapsed panel.
</d:panelbox>

<d:pagelayout id="layout1" leftWidth="200" heightDiff="-20" allowLeftCollapse="true">
	<d:pagelayout-panel position="left" title="Menu">Left panel</d:pagelayout-panel>
	<d:pagelayout-panel position="center"><d:pagelayout-panel-title>Persons</d:pagelayout-panel-title>Center panel</d:pagelayout-panel>
</d:pagelayout>

<d:editorlayout id="editor1" colCount="4">
	<d:editorlayout-head title="Person"/>
	<d:editorlayout-row>
		<d:editorlayout-label><d:label value="Name" required="true"/></d:editorlayout-label>
		<d:editorlayout-input><input type="text" name="aac003" value="Zhang San"></d:editorlayout-input>
		<d:editorlayout-label><d:label key="label.idcard"/></d:editorlayout-label>
		<d:editorlayout-input><input type="text" name="aac002" value="430102199001011234"></d:editorlayout-input>
	</d:editorlayout-row>
	<d:editorlayout-row><d:editorlayout-group>Address</d:editorlayout-group></d:editorlayout-row>
	<d:editorlayout-row addition="true">
		<d:editorlayout-cell colspan="2">Extra row, shown by the panel's addition link</d:editorlayout-cell>
		<d:editorlayout-padding colspan="2"/>
	</d:editorlayout-row>
	<d:editorlayout-row>
		<d:editorlayout-button colspan="2"><button type="button">Check</button></d:editorlayout-button>
		<d:buttonlayout cols="2"><button type="button">Save</button> <button type="reset">Reset</button></d:buttonlayout>
	</d:editorlayout-row>
	<d:editorlayout-foot/>
</d:editorlayout>

<d:buttonlayout cssClass="center"><button type="button">Close</button> <button type="button">Print</button></d:buttonlayout>

<d:toolbar id="toolbar1">
	<d:toolbar-item id="add" text="Add" icon="add" click="function(item){alert(item.text);}"/>
	<d:toolbar-item line="true"/>
	<d:toolbar-item id="remove" text="Delete" icon="delete" disable="true"/>
</d:toolbar>

<d:label id="label1" value="Plain label"/>
<d:label id="label2" key="label.idcard" required="true"/>

<d:script id="script1">
	<d:codetable id="sexCodes" codeType="aac004"/>
	<d:combobox id="businessBox" codeType="aka130"/>
</d:script>
</body>
</d:html>
