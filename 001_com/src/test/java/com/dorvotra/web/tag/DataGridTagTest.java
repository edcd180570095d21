/*
 * Checks DataGridTag, which turns rows found under a request attribute, plus nested ColumnTag
 * children, into a ligerGrid script carrying JSON columns and data. One-time setup loads
 * parameters, turns saved state off and merges code-table rows so coded columns can show text.
 * After each test, saved state is switched off again and BusiContext is cleared, since both hold
 * state beyond one test. col, grid and rows build prepared tags and sample data. export pushes a
 * two-grid page through displaytag's ResponseOverrideFilter; text and regions then read the
 * downloaded workbook with Apache POI.
 */
package com.dorvotra.web.tag;

import static org.junit.jupiter.api.Assertions.*;

import com.dorvotra.hygeia.framework.BusiContext;
import com.dorvotra.hygeia.framework.UserInfo;
import com.dorvotra.web.tag.grid.ColumnTag;

import java.io.ByteArrayInputStream;
import java.util.*;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.displaytag.filter.ResponseOverrideFilter;
import org.displaytag.pagination.PaginatedList;
import org.displaytag.properties.SortOrderEnum;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterConfig;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

public class DataGridTagTest {

	@BeforeAll
	static void data() throws Exception {
		TagUtilsTest.parameters();
		TagUtils.setSupportSaveState(false);
		// Each row is code type, value, text and order; a column whose local is 430105 is resolved
		// against the dg_area$430100 rows, as the "City" cells below show.
		TestDatabase.init("MERGE INTO SYS_CODE_TABLE_DETAIL KEY(code_type, data_value) VALUES "
				+ "('dg_sex', '1', 'Male', 1), ('dg_sex', '2', 'Female', 2), ('dg_area$430100', '01', 'City', 1)");
	}

	@AfterEach
	void done() {
		TagUtils.setSupportSaveState(false);
		BusiContext.clear();
	}

	/**
	 * A null name or code is left unset, which is how a pure group column is built.
	 */
	static ColumnTag col(JspRunner r, String name, String code) {
		ColumnTag c = r.prepare(new ColumnTag());
		if (name != null) {
			c.setName(name);
		}
		if (code != null) {
			c.setCode(code);
		}
		return c;
	}

	static DataGridTag grid(JspRunner r, String id, String name) {
		DataGridTag g = r.prepare(new DataGridTag());
		g.setId(id);
		g.setName(name);
		return g;
	}

	/**
	 * Every row carries sex 2 and area 01; only the name differs, so translated cells are the same
	 * on each row.
	 */
	static List<Map<String, Object>> rows(String... names) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String name : names) {
			Map<String, Object> row = new HashMap<>();
			row.put("name", name);
			row.put("sex", "2");
			row.put("area", "01");
			rows.add(row);
		}
		return rows;
	}

	@Test
	void gridWithColumnsBindsRowsAndTranslatesCodes() throws Exception {
		JspRunner r = new JspRunner();
		r.request.setAttribute("people", rows("Ann"));
		// r.tag(parent, child, body) nests a child tag; a null body makes a leaf, and the group's
		// lambda nests a sex column under it.
		String out = r.run(grid(r, "grid1", "people"), p -> {
			r.tag(p, col(r, "name", null), null);
			ColumnTag sexText = col(r, "sexText", "dg_sex");
			// setData names the source field: the sexText column reads sex, value 2, and
			// translates it with dg_sex to Female.
			sexText.setData("sex");
			r.tag(p, sexText, null);
			ColumnTag area = col(r, "area", "dg_area");
			area.setLocal("430105");
			r.tag(p, area, null);
			ColumnTag group = col(r, null, null);
			group.setDisplay("Info");
			r.tag(p, group, q -> r.tag(q, col(r, "sex", null), null));
		});
		assertTrue(out.startsWith("<div id=\"grid1\"></div><script"), out);
		assertTrue(out.contains("grid1 = $(\"#grid1\").ligerGrid($.extend({}, $.ligerDefaults.Grid.custom,{\"columns\":[{\"name\":\"name\"},"), out);
		assertTrue(out.contains("{\"display\":\"Info\",\"columns\":[{\"name\":\"sex\"}]}]"), out);
		// A plain list is one page: total 1, records equal to the row count, page 1.
		assertTrue(out.contains("\"data\":{\"total\":1,\"records\":1,\"page\":1,\"rows\":[{"), out);
		for (String cell : new String[] { "\"sexText\":\"Female\"", "\"sex\":\"2\"", "\"area\":\"City\"" }) {
			assertTrue(out.contains(cell), out);
		}
		assertTrue(out.contains("\"onInit\":function(el){if(!grid1){grid1 = el;}}"), out);

		// the page's rows keep their codes: a second grid over them shows the code
		Map<?, ?> row = (Map<?, ?>) ((List<?>) r.request.getAttribute("people")).get(0);
		assertEquals("01", row.get("area"));
		assertFalse(row.containsKey("sexText"), row.toString());
		// The substring skips the first grid's markup, since the runner's output accumulates.
		String second = r.run(grid(r, "grid2", "people"), p -> r.tag(p, col(r, "area", null), null)).substring(out.length());
		assertTrue(second.contains("\"area\":\"01\""), second);
	}

	public static class Person {
		public String getName() {
			return "Bob";
		}
	}

	@Test
	void rowsComeFromBeansPagesAndSingleObjects() throws Exception {
		JspRunner r = new JspRunner();
		r.request.setAttribute("beans", Arrays.asList(new Person(), new Person()));
		r.request.setAttribute("one", new Person());
		r.request.setAttribute("paged", new PaginatedList() {
			// Page 2 of 45 rows at 20 per page gives 3 pages, written as total 3, records 45 and
			// page 2.
			public List getList() { return rows("Cy"); }
			public int getPageNumber() { return 2; }
			public int getObjectsPerPage() { return 20; }
			public int getFullListSize() { return 45; }
			public String getSortCriterion() { return null; }
			public SortOrderEnum getSortDirection() { return null; }
			public String getSearchId() { return null; }
		});
		r.run(grid(r, "g1", "beans"));
		r.run(grid(r, "g2", "one"));
		String out = r.run(grid(r, "g3", "paged"));
		// Beans are read through their getters into name; the single Person becomes a one-row
		// list.
		assertTrue(out.contains("\"data\":{\"total\":1,\"records\":2,\"page\":1,\"rows\":[{\"name\":\"Bob\"},{\"name\":\"Bob\"}]}"), out);
		assertTrue(out.contains("\"data\":{\"total\":1,\"records\":1,\"page\":1,\"rows\":[{\"name\":\"Bob\"}]}"), out);
		assertTrue(out.contains("\"total\":3,\"records\":45,\"page\":2,\"rows\":[{"), out);
	}

	@Test
	void savedStateHidesColumnsForTheGridAndPath() throws Exception {
		TagUtils.setSupportSaveState(true);
		BusiContext.setUserInfo(new UserInfo("dg1", "staff", "Ann", "ann"));
		// Saved-state keys combine the kind, the grid id and the servlet path, so they match only
		// grid sg on /user/list.action.
		TagUtils.saveUserConfigValue("grid_hidecol:sg:/user/list.action", "age,city");
		TagUtils.saveUserConfigValue("grid_hideexp:sg:/user/list.action", "phone");
		// the same grid on its own page and on another page
		String[] outs = { "/user/list.action", "/other.action" };
		for (int i = 0; i < outs.length; i++) {
			JspRunner r = new JspRunner();
			r.request.setServletPath(outs[i]);
			outs[i] = r.run(grid(r, "sg", null), p -> {
				ColumnTag id = col(r, "id", null);
				id.setHide(true);
				r.tag(p, id, null);
				r.tag(p, col(r, "age", null), null);
				ColumnTag group = col(r, "addr", null);
				r.tag(p, group, q -> r.tag(q, col(r, "city", null), null));
			});
		}
		// On the saved page, the saved hidden set replaces the tags' hide flags: id is shown with
		// hideInitValue true, while age and the nested city are hidden. On the other page, only
		// the tag's own hide applies and no hideExport is written.
		assertTrue(outs[0].contains("{\"name\":\"id\",\"hide\":false,\"hideInitValue\":true},{\"name\":\"age\",\"hide\":true}"), outs[0]);
		assertTrue(outs[0].contains("[{\"name\":\"city\",\"hide\":true}]"), outs[0]);
		assertTrue(outs[0].contains("\"saveState\":true,\"stateSplit\":\":\",\"hideExport\":\"phone\""), outs[0]);
		assertTrue(outs[1].contains("{\"name\":\"id\",\"hide\":true},{\"name\":\"age\"}"), outs[1]);
		assertFalse(outs[1].contains("hideExport"), outs[1]);
	}

	@Test
	void pagingParametersApplyOnlyToTheNamedGrid() throws Exception {
		JspRunner r = new JspRunner();
		r.request.setAttribute("people", rows("Ann"));
		// gridid picks which grid reads page, pagesize, sort and dir; other grids on the page
		// ignore them.
		r.request.setParameter("gridid", "g1");
		r.request.setParameter("page", "2");
		r.request.setParameter("pagesize", "50");
		r.request.setParameter("sort", "name");
		r.request.setParameter("dir", "desc");
		String g1 = r.run(grid(r, "g1", "people"));
		String g2 = r.run(grid(r, "g2", "people")).substring(g1.length());
		// pagesize comes out as a number while page stays a string as newPage.
		assertTrue(g1.contains("\"newPage\":\"2\",\"pageSize\":50,\"sortName\":\"name\",\"sortOrder\":\"desc\""), g1);
		assertFalse(g2.contains("newPage") || g2.contains("pageSize") || g2.contains("sortName"), g2);
	}

	/** Runs a page with two grids through displaytag's filter, asking for grid1's export. */
	static JspRunner export(String type) throws Exception {
		JspRunner r = new JspRunner();
		r.request.setAttribute("people", rows("Ann", "Bea"));
		r.request.setAttribute("others", rows("Zed"));
		r.request.setParameter("6578706f7274", "1");
		// gridid picks grid1 of the two grids; filetype chooses the format and filename the name
		// in Content-Disposition.
		r.request.setParameter("gridid", "grid1");
		r.request.setParameter("filetype", type);
		r.request.setParameter("filename", "people." + type);
		// a grouped header: Info over Name and Sex, and Area spanning both header rows
		r.request.setParameter("gridexport", "[{title:'Info',colspan:2},{title:'Name',name:'name',row:1,col:0,width:100},"
				+ "{title:'Sex',name:'sex',row:1,col:1,width:80},{title:'Area',name:'area',col:2,rowspan:2,width:80}]");
		ResponseOverrideFilter filter = new ResponseOverrideFilter();
		filter.init(new MockFilterConfig());
		// The chain lambda renders the page inside the filter; checked exceptions from the runner
		// are wrapped because the chain cannot throw them.
		filter.doFilter(r.request, r.response, (req, res) -> {
			try {
				r.run(grid(r, "grid1", "people"), p -> {
					r.tag(p, col(r, "sex", "dg_sex"), null);
					ColumnTag area = col(r, "area", "dg_area");
					area.setLocal("430105");
					r.tag(p, area, null);
				});
				r.run(grid(r, "grid2", "others"));
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		// The filter replaces the page with the chosen grid's file as an attachment.
		assertEquals("attachment; filename=\"people." + type + "\"", r.response.getHeader("Content-Disposition"));
		return r;
	}

	static String text(Workbook wb) {
		StringBuilder sb = new StringBuilder();
		// Joins each cell's text with "|" and ends each row with a newline; cells inside merged
		// regions show up as empty entries.
		for (org.apache.poi.ss.usermodel.Row row : wb.getSheetAt(0)) {
			for (org.apache.poi.ss.usermodel.Cell cell : row) {
				sb.append(cell.toString()).append('|');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	@Test
	void exportRequestDownloadsTheNamedGridsRows() throws Exception {
		// The two header rows come from gridexport, with Info over Name and Sex and Area spanning
		// both rows; the cells carry translated codes for grid1's two rows only.
		String table = "Info||Area|\nName|Sex||\nAnn|Female|City|\nBea|Female|City|\n";
		JspRunner xls = export("xls");
		assertTrue(xls.response.getContentType().startsWith("application/vnd.ms-excel"), xls.response.getContentType());
		Workbook wb = new HSSFWorkbook(new ByteArrayInputStream(xls.response.getContentAsByteArray()));
		assertEquals(table, text(wb));
		assertEquals("[A1:B1, C1:C2]", regions(wb.getSheetAt(0)));

		JspRunner xlsx = export("xlsx");
		assertTrue(xlsx.response.getContentType().startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"));
		wb = new XSSFWorkbook(new ByteArrayInputStream(xlsx.response.getContentAsByteArray()));
		assertEquals(table, text(wb));
		assertEquals("[A1:B1, C1:C2]", regions(wb.getSheetAt(0)));

		JspRunner pdf = export("pdf");
		assertTrue(pdf.response.getContentType().startsWith("application/pdf"));
		PdfReader reader = new PdfReader(pdf.response.getContentAsByteArray());
		// The PDF's extracted text puts each header row and each data row on its own line.
		assertEquals("Info\nArea\nName Sex\nAnn Female City\nBea Female City", PdfTextExtractor.getTextFromPage(reader, 1));
	}

	static String regions(Sheet sheet) {
		List<String> list = new ArrayList<>();
		// formatAsString gives ranges such as A1:B1, listed in the sheet's stored order.
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			list.add(sheet.getMergedRegion(i).formatAsString());
		}
		return list.toString();
	}
}
