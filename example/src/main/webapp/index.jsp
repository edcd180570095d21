<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>dorvotra tag library example</title></head>
<body>
<h1>dorvotra tag library example</h1>
<p>Each page uses the tags of one area on sample rows of the example's H2 database. The
client-side widget libraries the tags' scripts call (ligerUI, jQuery, daterangepicker, laydate) and
the host application's own scripts are not part of this project: view a page's source to see the
markup and scripts the tags write. Every request is signed in as a fixed example user by the
stand-in filter of module stubs.</p>
<ul>
  <li><a href="layout.jsp">layout.jsp</a>: html, base, errors, groupbox, panelbox, pagelayout, editorlayout, buttonlayout, toolbar, label, script</li>
  <li><a href="data.jsp">data.jsp</a>: datagrid with export, dataform, combobox, listbox, codetable, date, TagUtils calls</li>
  <li><a href="form.jsp">form.jsp</a>: Struts-based form, hidden, checkbox, select, textfield, textarea, file, password</li>
  <li><a href="display.jsp">display.jsp</a>: display:table with the code-table decorator, total rows and the export views; ExportHelper; SVGRasterizer</li>
  <li><a href="datawindow.jsp">datawindow.jsp</a>: datawindow with datawindow-column</li>
  <li><a href="biz.jsp">biz.jsp</a>: the business chooser tags</li>
</ul>
</body>
</html>
