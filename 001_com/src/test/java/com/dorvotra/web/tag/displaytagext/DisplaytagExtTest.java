/*
 * Runs a displaytag TableTag through JspRunner over three map rows, two rows per page. The sex
 * column goes through a code-table decorator and the amount column is totaled by SumDecorator. The
 * tests check the HTML page with its subtotal and total rows and its export link, and they check
 * the Excel, CSV and HTML-Excel exports. page() prepares the page attributes, the request and the
 * nested setProperty and column tags. When an export media is requested, the run ends in a
 * JspException and the export is read from the runner's output instead.
 */
package com.dorvotra.web.tag.displaytagext;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.displaytag.properties.MediaTypeEnum;
import org.displaytag.tags.ColumnTag;
import org.displaytag.tags.SetPropertyTag;
import org.displaytag.tags.TableTag;
import org.displaytag.util.ParamEncoder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dorvotra.web.tag.JspRunner;
import com.dorvotra.web.tag.TestDatabase;
import com.dorvotra.web.tag.displaytagext.decorator.CodetableColumnDecorator;

/**
 * A display:table page as the test resources' displaytag.properties configures it: the project's
 * SumDecorator and CodetableColumnDecorator, and its export views.
 */
class DisplaytagExtTest {

	/**
	 * Sex is given once as the Integer 1 to show that the decorator maps a number as well as a
	 * string. The comma, quotes and markup in the names exercise export escaping. The amounts
	 * total 10 + 5.5 + 2 = 17.5.
	 */
	static final List<Map<String, Object>> ROWS = Arrays.asList(row("Ann", "1", 10), row("Bob, \"Jr\"", "2", 5.5),
			row("<b>Cy</b>", 1, 2));

	@BeforeAll
	static void codes() throws Exception {
		TestDatabase.init("MERGE INTO SYS_CODE_TABLE_DETAIL KEY(code_type, data_value) VALUES "
				+ "('d7_sex', '1', 'Male', 1), ('d7_sex', '2', 'Female', 2)");
	}

	static Map<String, Object> row(String name, Object sex, double amount) {
		// A LinkedHashMap keeps the keys in name, sex, amount order.
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("name", name);
		row.put("sex", sex);
		row.put("amount", amount);
		return row;
	}

	static ColumnTag column(String property, String title) {
		ColumnTag column = new ColumnTag();
		column.setProperty(property);
		column.setTitle(title);
		return column;
	}

	/**
	 * The page: 2 rows a page, sex shown through the code table, amount totaled. With an export
	 * media the table writes the export and skips the rest of the page.
	 */
	static String page(JspRunner runner, String media, String... properties) throws Exception {
		return page(runner, media, ROWS, properties);
	}

	static String page(JspRunner runner, String media, List<?> rows, String... properties) throws Exception {
		Map<String, String> info = new HashMap<String, String>();
		info.put("pagesize", "2");
		info.put("show_page_sum", "1");
		// Page attribute with pagesize 2 and show_page_sum 1, set before the table runs.
		runner.pageContext.setAttribute("dorvotra_extinfo", info);
		// Stored under the attribute name that the sex column names as its decorator below.
		runner.pageContext.setAttribute("sexDecorator", new CodetableColumnDecorator("d7_sex", null, null));
		runner.request.setRequestURI("/list.jsp");
		if (media != null) {
			// The export parameter name is encoded for table uid "t" and takes the numeric code of
			// the requested media. A second request parameter set to "1" is added with it.
			runner.request.setParameter(new ParamEncoder("t").encodeParameterName("e"),
					String.valueOf(MediaTypeEnum.fromName(media).getCode()));
			runner.request.setParameter("6578706f7274", "1");
		}
		TableTag table = new TableTag();
		table.setUid("t");
		table.setName(rows);
		table.setPagesize(2);
		table.setExport(true);
		table.setDecorator("com.dorvotra.web.tag.displaytagext.decorator.SumDecorator");
		JspRunner.Body body = t -> {
			// The varargs are read in name/value pairs, so an odd count would run past the array
			// end.
			for (int i = 0; i < properties.length; i += 2) {
				SetPropertyTag property = new SetPropertyTag();
				property.setName(properties[i]);
				property.setValue(properties[i + 1]);
				runner.tag(t, property);
			}
			runner.tag(t, column("name", "Name"));
			ColumnTag sex = column("sex", "Sex");
			sex.setDecorator("sexDecorator");
			runner.tag(t, sex);
			ColumnTag amount = column("amount", "Amount");
			amount.setTotal(true);
			runner.tag(t, amount);
		};
		if (media == null) {
			return runner.run(table, body);
		}
		// On export the tag writes the response and stops the page with this message.
		JspException skipped = assertThrows(JspException.class, () -> runner.run(table, body));
		assertEquals("page skipped", skipped.getMessage());
		return runner.output();
	}

	static Sheet sheet(JspRunner runner) throws Exception {
		assertTrue(runner.response.getContentType().startsWith("application/vnd.ms-excel"));
		// Reads the exported bytes back as an HSSF workbook and returns its first sheet.
		return new HSSFWorkbook(new ByteArrayInputStream(runner.response.getContentAsByteArray())).getSheetAt(0);
	}

	@Test
	void tablePageAndExcelExport() throws Exception {
		String out = page(new JspRunner(), null);
		assertTrue(out.contains("<td>Male</td>"), out);
		// Page 1 holds Ann (10) and Bob (5.5), so the page subtotal is 15.5, while the total
		// covers all three rows: 17.5.
		assertTrue(out.contains("<td>Female</td>\n<td>5.5</td></tr>\n"
				+ "<tr class=\"subtotal\"><td>本页小计:</td><td></td><td>15.5</td></tr>\n"
				+ "<tr class=\"total\"><td>合计:</td><td></td><td>17.5</td></tr></tbody>"), out);
		// The page offers an export link using the htmlexcel media code.
		assertTrue(out.contains(new ParamEncoder("t").encodeParameterName("e") + "=" + MediaTypeEnum.fromName("htmlexcel").getCode()), out);

		JspRunner xls = new JspRunner();
		page(xls, "excel");
		Sheet sheet = sheet(xls);
		assertEquals("Amount", sheet.getRow(0).getCell(2).getStringCellValue());
		assertEquals("Ann", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("Male", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals(10.0, sheet.getRow(1).getCell(2).getNumericCellValue());
		assertEquals("Bob, \"Jr\"", sheet.getRow(2).getCell(0).getStringCellValue());
		// Four rows: the header plus all three data rows, because the export ignores the page size
		// of 2.
		assertEquals(4, sheet.getPhysicalNumberOfRows());
	}

	@Test
	void rowWithoutAValueAddsNothingToTheTotal() throws Exception {
		Map<String, Object> empty = row("Dan", "2", 0);
		// A null amount must not break the sum: the total stays at Ann's 10.0.
		empty.put("amount", null);
		String out = page(new JspRunner(), null, Arrays.asList(row("Ann", "1", 10), empty));
		assertTrue(out.contains("<tr class=\"total\"><td>合计:</td><td></td><td>10.0</td></tr>"), out);
	}

	@Test
	void laterPageTotalsOnlyItsRows() throws Exception {
		JspRunner runner = new JspRunner();
		// Asks for page 2, which holds only Cy, so the subtotal is 2.0 while the total stays 17.5.
		runner.request.setParameter(new ParamEncoder("t").encodeParameterName("p"), "2");
		String out = page(runner, null);
		assertTrue(out.contains("<tr class=\"subtotal\"><td>本页小计:</td><td></td><td>2.0</td></tr>\n"
				+ "<tr class=\"total\"><td>合计:</td><td></td><td>17.5</td></tr>"), out);
	}

	@Test
	void codeShownAsText() {
		CodetableColumnDecorator sex = new CodetableColumnDecorator("d7_sex", null, null);
		// The Integer 1 maps to "Male"; an unknown code, or an unknown code type, comes back
		// unchanged; null stays null.
		assertEquals("Male", sex.decorate(1, null, MediaTypeEnum.HTML));
		assertEquals("9", sex.decorate("9", null, MediaTypeEnum.HTML));
		assertNull(sex.decorate(null, null, MediaTypeEnum.HTML));
		assertEquals("1", new CodetableColumnDecorator("d7_none", null, null).decorate("1", null, MediaTypeEnum.HTML));
	}

	@Test
	void csvAndHtmlExcelViews() throws Exception {
		// the project's CsvView: markup stripped, values with commas quoted
		assertEquals("Ann,Male,10.0\n\"Bob, \\\"Jr\\\"\",Female,5.5\nCy,Male,2.0\n", page(new JspRunner(), "csv"));

		String html = page(new JspRunner(), "htmlexcel");
		// Cells carry the Excel text number format, so values are kept as typed.
		assertTrue(html.startsWith("<Table><tr><td style='vnd.ms-excel.numberformat:@'>Name</td>"), html);
		assertTrue(html.contains("<td style='vnd.ms-excel.numberformat:@'>Cy</td>"), html);
	}

	@Test
	void excelWithoutHeader() throws Exception {
		JspRunner runner = new JspRunner();
		// Passed as a setProperty pair, so the first sheet row holds data instead of titles.
		page(runner, "excel", "export.excel.include_header", "false");
		Row first = sheet(runner).getRow(0);
		assertEquals("Ann", first.getCell(0).getStringCellValue());
		assertEquals(10.0, first.getCell(2).getNumericCellValue());
	}
}
