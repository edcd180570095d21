/*
 * Runs ExportHelper.exportDataGrid end to end. Each test fills a mock request with the filetype,
 * filename and gridexport parameters and reads the resulting file back from the mock response with
 * POI or iText. The database is set up once for the class. The signed-in user is removed after
 * every test, so the author of a later export does not depend on the order the tests run in.
 */
package com.dorvotra.web.export;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.dorvotra.hygeia.framework.BusiContext;
import com.dorvotra.hygeia.framework.UserInfo;
import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.web.tag.TestDatabase;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

class ExportHelperTest {

	// The columns as a datagrid sends them: a row-number column, data columns with widths.
	static final String COLUMNS = "[{title:'序号',name:'rownumber',width:40},{title:'姓名',name:'name',width:100},"
			+ "{title:'金额',name:'amount',width:80,type:'float'},{title:'日期',name:'day',width:150}]";

	@BeforeAll
	static void db() throws Exception {
		TestDatabase.init();
	}

	@AfterEach
	void noUser() {
		// Undoes the BusiContext.setUserInfo call in xlsxOfBeansAndPdf, which sets the user that
		// the pdf author is taken from.
		BusiContext.clear();
	}

	static List<Map<String, Object>> rows() throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row("张三", 12.5, "2024-03-01 08:30:00"));
		// An amount written with an exponent: the xls must hold the number 1000.0 and the pdf the
		// text "1000", because getValue uses toPlainString.
		rows.add(row("李四", new BigDecimal("1E+3"), "2024-03-02 09:00:00"));
		return rows;
	}

	static Map<String, Object> row(String name, Object amount, String day) throws Exception {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("name", name);
		row.put("amount", amount);
		// The date is parsed with the same pattern getValue writes, so the pdf text can be matched
		// against the source string.
		row.put("day", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(day));
		return row;
	}

	static MockHttpServletResponse export(String filetype, String filename, String columns, List rows) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("filetype", filetype);
		request.setParameter("filename", filename);
		request.setParameter("gridexport", columns);
		MockHttpServletResponse response = new MockHttpServletResponse();
		ExportHelper.exportDataGrid(request, response, rows);
		return response;
	}

	@Test
	void xlsDownload() throws Exception {
		MockHttpServletResponse response = export("xls", "月报 1.xls", COLUMNS, rows());
		assertEquals("application/vnd.ms-excel", response.getContentType());
		// The file name is percent-encoded as UTF-8, and the space becomes %20, not +.
		assertEquals("attachment; filename=\"%E6%9C%88%E6%8A%A5%201.xls\"", response.getHeader("Content-disposition"));
		Cookie cookie = response.getCookie("FileDownloadComplete");
		assertEquals("true", cookie.getValue());
		assertEquals("/", cookie.getPath());
		// A max age of -1 makes the cookie a session cookie, so the browser does not store it.
		assertEquals(-1, cookie.getMaxAge());

		// Row 0 holds the titles and data starts at row 1. The rownumber column has no value in
		// the maps and is filled with the 1-based row number, which is why the second data row
		// holds 2.0.
		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
		assertEquals("姓名", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals(2.0, sheet.getRow(2).getCell(0).getNumericCellValue());
		assertEquals("李四", sheet.getRow(2).getCell(1).getStringCellValue());
		// The float column gives numeric cells, and the date column gives a date cell equal to the
		// source Date.
		assertEquals(CellType.NUMERIC, sheet.getRow(1).getCell(2).getCellTypeEnum());
		assertEquals(1000.0, sheet.getRow(2).getCell(2).getNumericCellValue());
		assertEquals(rows().get(0).get("day"), sheet.getRow(1).getCell(3).getDateCellValue());
	}

	/**
	 * A JavaBean row: the name and amount columns are read through its getters, and it has no day
	 * property.
	 */
	public static class Person {
		public String getName() {
			return "王五";
		}

		public Integer getAmount() {
			return 7;
		}
	}

	@Test
	void xlsxOfBeansAndPdf() throws Exception {
		MockHttpServletResponse xlsx = export("xlsx", "a.xlsx", COLUMNS, Arrays.asList(new Person()));
		assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", xlsx.getContentType());
		Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(xlsx.getContentAsByteArray())).getSheetAt(0);
		assertEquals("金额", sheet.getRow(0).getCell(2).getStringCellValue());
		assertEquals("王五", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals(7.0, sheet.getRow(1).getCell(2).getNumericCellValue());

		// pdf cells are text: dates as yyyy-MM-dd HH:mm:ss, BigDecimal without exponent; the author is the user
		BusiContext.setUserInfo(new UserInfo("u1", "1", "Tester", "tester"));
		MockHttpServletResponse pdf = export("pdf", "a.pdf", COLUMNS, rows());
		assertEquals("application/pdf", pdf.getContentType());
		PdfReader reader = new PdfReader(pdf.getContentAsByteArray());
		String text = PdfTextExtractor.getTextFromPage(reader, 1);
		assertTrue(text.contains("金额"), text);
		assertTrue(text.contains("张三"), text);
		assertTrue(text.contains("1000"), text);
		assertTrue(text.contains("2024-03-01 08:30:00"), text);
		// The author comes from the signed-in user's name and not from the application name.
		assertEquals("Tester", reader.getInfo().get("Author"));
	}

	@Test
	void defaultsAndBadRequest() throws Exception {
		// no file name or type: an xls named export.xls; an unknown type is xls as well
		MockHttpServletResponse response = export(null, null, COLUMNS, rows());
		assertEquals("application/vnd.ms-excel", response.getContentType());
		assertEquals("attachment; filename=\"export.xls\"", response.getHeader("Content-disposition"));
		new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()));
		// "doc" is not a known type and still produces an xls.
		assertEquals("application/vnd.ms-excel", export("doc", "a.doc", COLUMNS, rows()).getContentType());

		// a column list that is not JSON is logged and thrown
		assertThrows(HygeiaException.class, () -> export("xls", "a.xls", "not json", rows()));
	}
}
