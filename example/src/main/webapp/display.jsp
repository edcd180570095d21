<%@ page contentType="text/html;charset=UTF-8" import="java.util.*,com.dorvotra.web.export.ExportHelper,com.dorvotra.web.tag.displaytagext.decorator.CodetableColumnDecorator,com.landavio.export.util.*" %>
<%@ taglib prefix="display" uri="http://displaytag.sf.net" %>
<%
	List<Map<String, Object>> persons = new ArrayList<Map<String, Object>>();
	String[][] sample = { { "1001", "Zhang San", "1", "120.50" }, { "1002", "Li, \"Si\"", "2", "80" }, { "1003", "<b>Wang</b> Wu", "1", "15.25" } };
	for (String[] s : sample) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("aac001", s[0]);
		row.put("aac003", s[1]);
		row.put("aac004", s[2]);
		row.put("amount", Double.valueOf(s[3]));
		persons.add(row);
	}
	request.setAttribute("persons", persons);
	// CodetableColumnDecorator takes the code table in its constructor: displaytag finds the
	// decorator object by name in the page scope.
	pageContext.setAttribute("sexDecorator", new CodetableColumnDecorator("aac004", null, null));
	// SumDecorator reads the page size and whether to show page totals from this page attribute.
	Map<String, Object> extinfo = new HashMap<String, Object>();
	extinfo.put("pagesize", "2");
	extinfo.put("show_page_sum", "1");
	pageContext.setAttribute("dorvotra_extinfo", extinfo);

	// ExportHelper.exportDataGrid(request, response, rows): a download written straight to the response.
	if (request.getParameter("download") != null) {
		out.clear();
		out = pageContext.pushBody();
		ExportHelper.exportDataGrid(request, response, persons);
		return;
	}
	// SVGRasterizer: a small chart drawn as SVG, turned into PNG, JPEG and PDF.
	String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='120' height='60'>"
			+ "<rect x='10' y='20' width='30' height='40' fill='#4a7ebb'/><rect x='50' y='5' width='30' height='55' fill='#be4b48'/>"
			+ "<rect x='90' y='35' width='30' height='25' fill='#98b954'/></svg>";
	byte[] png = SVGRasterizer.getInstance().transcode(new java.io.ByteArrayOutputStream(), svg, MimeType.PNG, null, null).toByteArray();
	int jpeg = SVGRasterizer.getInstance().transcode(new java.io.ByteArrayOutputStream(), svg, MimeType.JPEG, 240f, null).size();
	int pdf = SVGRasterizer.getInstance().transcode(new java.io.ByteArrayOutputStream(), svg, MimeType.PDF, null, null).size();
	String gridexport = java.net.URLEncoder.encode("[{\"name\":\"aac001\",\"title\":\"ID\",\"width\":80},{\"name\":\"aac003\",\"title\":\"Name\",\"width\":120},"
			+ "{\"name\":\"amount\",\"title\":\"Amount\",\"type\":\"float\",\"width\":100}]", "UTF-8");
%>
<!DOCTYPE html>
<html>
<head><title>displaytag extensions, exports, SVG</title></head>
<body>
<p><a href="index.jsp">Back to the index</a></p>

<h2>display:table with CodetableColumnDecorator and SumDecorator</h2>
<display:table name="requestScope.persons" id="row" pagesize="2" export="true" requestURI="display.jsp"
		decorator="com.dorvotra.web.tag.displaytagext.decorator.SumDecorator">
	<display:column property="aac001" title="ID"/>
	<display:column property="aac003" title="Name"/>
	<display:column property="aac004" title="Sex" decorator="sexDecorator"/>
	<display:column property="amount" title="Amount" total="true"/>
</display:table>

<h2>ExportHelper</h2>
<p>Download the rows:
<a href="display.jsp?download=1&amp;filetype=xls&amp;filename=rows.xls&amp;gridexport=<%= gridexport %>">xls</a>,
<a href="display.jsp?download=1&amp;filetype=xlsx&amp;filename=rows.xlsx&amp;gridexport=<%= gridexport %>">xlsx</a>,
<a href="display.jsp?download=1&amp;filetype=pdf&amp;filename=rows.pdf&amp;gridexport=<%= gridexport %>">pdf</a>.</p>

<h2>SVGRasterizer</h2>
<p><img alt="chart" src="data:image/png;base64,<%= Base64.getEncoder().encodeToString(png) %>">
PNG <%= png.length %> bytes, JPEG <%= jpeg %> bytes, PDF <%= pdf %> bytes.</p>
</body>
</html>
