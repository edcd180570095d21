/*
 * Drives DataWindowTag and DataWindowColumnTag through JspRunner against rows seeded in the test
 * database, and checks the markup and script they write. That output covers the object element and
 * its params, the ImportString data, drop-down values, the onload script and event script blocks.
 * The @BeforeAll step seeds parameters, datawindow definitions and code table rows, then clears
 * two static caches by reflection so the tags read these rows. Tests build handlers with window()
 * and column() and pass row data through request attributes. Since run() returns the whole page so
 * far, tests that write twice cut off the earlier output before checking.
 */
package com.dorvotra.web.tag;

import static org.junit.jupiter.api.Assertions.*;

import com.dorvotra.hygeia.framework.ParameterMapping;
import com.dorvotra.hygeia.framework.cache.DBCacheManager;
import com.dorvotra.hygeia.framework.exception.HygeiaException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.simple.SimpleLogger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DataWindowTagTest {

	/**
	 * Bean row whose getters supply the columns aac001 and aac003 of the w8_person definition; the
	 * expected output shows bean rows are read through these getters just as map rows are read by
	 * key.
	 */
	public static class Person {
		private final String id, name;

		public Person(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getAac001() {
			return id;
		}

		public String getAac003() {
			return name;
		}
	}

	/**
	 * MERGE with KEY updates an existing row instead of adding a duplicate, so reruns against the
	 * same database do not fail. w8_nocols has empty cols and w8_none is not seeded; both feed the
	 * failure tests. The w8_sex sort_no values 2, 1, 3 make Fe/male come first when ordered by
	 * sort_no.
	 */
	@BeforeAll
	static void data() throws Exception {
		// Before DataWindowTag's class loads: it reads datawindow_version then.
		TestDatabase.init("MERGE INTO SYS_PARAMETER KEY(param_code) VALUES ('datawindow_version', '125')",
				"MERGE INTO SYS_DATAWINDOW KEY(datawindow_name) VALUES ('w8_person', 'w8_person.pbd', 'd_w8_person', 'aac001,aac003'), "
						+ "('w8_dict', 'w8_dict.pbd', 'd_w8_dict', 'code,text'), ('w8_nocols', 'w8_bad.pbd', 'd_w8_bad', '')",
				"MERGE INTO SYS_CODE_TABLE_DETAIL KEY(code_type, data_value) VALUES ('w8_sex', '1', 'Male', 2), "
						+ "('w8_sex', '2', 'Fe/male', 1), ('w8_sex', '9', 'Other', 3)");
		// Parameters and the datawindow cache are read once; another test class may have loaded them before these rows.
		reset(ParameterMapping.class, "parameters", null);
		// DBCache is loaded by name and its rows field is cleared on the cache instance named
		// datawindow; parameters is static, so its target is null.
		reset(Class.forName("com.dorvotra.hygeia.framework.cache.DBCache"), "rows", DBCacheManager.getInstance().getCache("datawindow"));
	}

	/**
	 * Nulls a possibly private field by reflection, with a null target for a static field; an
	 * absent name throws NoSuchFieldException.
	 */
	private static void reset(Class<?> c, String name, Object target) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, null);
	}

	/**
	 * A fresh handler with only id and name set; name is the key looked up in SYS_DATAWINDOW, as
	 * w8_person here.
	 */
	private static DataWindowTag window(String id, String name) {
		DataWindowTag dw = new DataWindowTag();
		dw.setId(id);
		dw.setName(name);
		return dw;
	}

	/**
	 * value means a code type for codetable columns and a request attribute name for ddlb and dddw
	 * columns, as the tests below use it.
	 */
	private static DataWindowColumnTag column(String name, String type, String value) {
		DataWindowColumnTag c = new DataWindowColumnTag();
		c.setName(name);
		c.setType(type);
		c.setValue(value);
		return c;
	}

	/**
	 * Builds a map row from alternating key and value arguments; an odd count throws
	 * ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a repeated
	 * key keeps its last value.
	 */
	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * One map row and one Person bean both fill the import string in the cols order aac001,aac003.
	 * The codetable column lists display, tab, value, slash in sort_no order, and the dddw column
	 * imports the kinds list into the child using the w8_dict cols code,text.
	 */
	@Test
	void datawindowWritesObjectDataColumnsAndEvents() throws Exception {
		JspRunner r = new JspRunner();
		r.request.setAttribute("persons", Arrays.asList(row("aac001", "P1", "aac003", "Ann"), new Person("P2", "Bob")));
		r.request.setAttribute("kinds", Arrays.asList(row("code", "A", "text", "Kind A")));
		DataWindowTag dw = window("dw1", "w8_person");
		dw.setValue("persons");
		dw.setItemChanged("onChanged");
		String out = r.run(dw, p -> {
			DataWindowColumnTag sex = column("aac004", "codetable", "w8_sex");
			r.tag(p, sex, null);
			DataWindowColumnTag kind = column("aac005", "dddw", "kinds");
			kind.setDddwName("w8_dict");
			r.tag(p, kind, null);
		});
		// The script library link comes first because this is the first window in this runner's
		// request.
		assertTrue(out.startsWith("<script src=\"/struts/js/datawindow.min.js\" type=\"text/javascript\"></script>\n<object id=\"dw1\" name=\"w8_person\""), out);
		assertTrue(out.contains("<param name='SourceFileName' value='/resource/datawindow/w8_person.pbd' />\n"
				+ "<param name='DataWindowObject' value='d_w8_person' />"), out);
		// Read without Java escapes, each value is double-quoted and followed by a real tab, and
		// each row ends with a backslash-n.
		assertTrue(out.contains("dw.ImportString(1, '\"P1\"\t\"Ann\"\t\\n\"P2\"\t\"Bob\"\t\\n',0,0,0,0,0);"), out);
		assertTrue(out.contains("dw.Modify(\"aac004.values='Fe\\/male\t2/Male\t1/Other\t9/'\");"), out);
		assertTrue(out.contains("if(dw.GetChild(\"aac005\") == 1) { \r\n var dddw = dw.GetChildObject(); \r\n"
				+ "dddw.ImportString(1, '\"A\"\t\"Kind A\"\t\\n',0,0,0,0,0);\r\n}"), out);
		assertTrue(out.contains("<script type=\"text/javascript\" event=\"beforeItemChange(Row, Name, Data)\" for=\"dw1\">"), out);
		assertTrue(out.contains("onChanged(\"dw1\", dwEvent);"), out);
	}

	/**
	 * The second run sets a new id and name on the same handler and adds another column; from
	 * marks where the first run's output ends, so only the second run's output is checked for the
	 * absent aac004.
	 */
	@Test
	void reusedHandlerWritesOnlyItsOwnColumns() throws Exception {
		JspRunner r = new JspRunner();
		DataWindowTag dw = window("dw1", "w8_person");
		int from = r.run(dw, p -> r.tag(p, column("aac004", "codetable", "w8_sex"), null)).length();
		dw.setId("dw2");
		dw.setName("w8_person");
		String out = r.run(dw, p -> r.tag(p, column("aac005", "codetable", "w8_sex"), null)).substring(from);
		assertTrue(out.contains("dw.Modify(\"aac005.values="), out);
		assertFalse(out.contains("aac004"), out);
	}

	/**
	 * Without a datawindow name, the object is built from fileName, objectName and cols, and the
	 * context path /app prefixes the cab and pbd URLs.
	 */
	@Test
	void objectMarkupHasVersionSizeAndStyle() throws Exception {
		JspRunner r = new JspRunner();
		r.request.setContextPath("/app");
		DataWindowTag dw = window("dwA", null);
		dw.setFileName("a.pbd");
		dw.setObjectName("d_a");
		dw.setCols("c1");
		dw.setWidth("600");
		dw.setHeight("300");
		dw.setCssClass("big");
		dw.setCssStyle("border:0");
		String out = r.run(dw);
		// Reads the version parameter with 120 as fallback, so the expected codebase and classid
		// match whichever value is in effect.
		String version = ParameterMapping.getStringByCode("datawindow_version", "120");
		String classid = "125".equals(version) ? "codebase=\"/app/resource/cab/psdwc125.cab#12,5,2,5550\" classid=\"CLSID:C5C51503"
				: "120".equals(version) ? "classid=\"CLSID:CCCC1503" : "classid=\"CLSID:99991503";
		assertTrue(out.contains("<object id=\"dwA\" name=\"d_a\" height=\"300\" width=\"600\" " + classid), out);
		assertTrue(out.contains(" class=\"datawindow big\" style=\"border:0\">\n<param name='SourceFileName' value='/app/resource/datawindow/a.pbd' />"), out);
		assertTrue(out.contains("loadDataWindowFail('600','300', 'div_dwfail_dwA');}catch(ex){}"), out);
		assertFalse(out.contains("addHighlyAdaptive"), out);

		// a second window in the same request: the script library is linked once; percent height adapts
		DataWindowTag dw2 = window("dwB", "w8_person");
		// An explicit version of 90 gives the psdwc90 cab. A percent height is written as height
		// 0, and heightDiff and minHeight reach addHighlyAdaptive as numbers for both the object
		// and its failure div.
		dw2.setVersion(90);
		dw2.setHeight("100%");
		dw2.setHeightDiff("20");
		dw2.setMinHeight("100");
		// run() returns the whole page, so this keeps only what the second window wrote.
		out = r.run(dw2).substring(out.length());
		assertFalse(out.contains("datawindow.min.js"), out);
		assertTrue(out.contains("height=\"0\" width=\"100%\" codebase=\"/app/resource/cab/psdwc90.cab#9,0,1,7236\" classid=\"CLSID:99991503"), out);
		assertTrue(out.contains("try{addHighlyAdaptive('dwB',{\"id\":\"dwB\",\"height\":\"100%\",\"heightDiff\":20,\"minHeight\":100});}catch(ex){}"), out);
		assertTrue(out.contains("addHighlyAdaptive('div_dwfail_dwB',"), out);
	}

	/**
	 * An unknown name still writes the object with the default datawindow.pbd, an alert and a WARN
	 * log line, but no import or event script even though value and clicked are set.
	 */
	@Test
	void missingOrIncompleteConfigurationAlertsAndLogs() throws Exception {
		// commons-logging goes through spring-jcl to the Log4j API, whose SimpleLogger serves without log4j-core
		SimpleLogger logger = (SimpleLogger) LogManager.getContext(false).getLogger(DataWindowTag.class.getName());
		// Level and stream are saved here and restored in finally, so the changed logger settings
		// do not reach other tests.
		Level level = logger.getLevel();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		logger.setLevel(Level.WARN);
		logger.setStream(new PrintStream(log, true, "UTF-8"));
		try {
			JspRunner r = new JspRunner();
			r.request.setAttribute("persons", Arrays.asList(row("aac001", "P1")));
			DataWindowTag dw = window("dwM", "w8_none");
			dw.setValue("persons");
			dw.setClicked("f");
			String out = r.run(dw);
			assertTrue(out.contains("<object id=\"dwM\" name=\"w8_none\""), out);
			assertTrue(out.contains("value='/resource/datawindow/datawindow.pbd'"), out);
			assertTrue(out.contains("alert(\"没有维护w8_none的数据窗口配置\");"), out);
			assertFalse(out.contains("ImportString") || out.contains("event="), out);
			assertTrue(log.toString("UTF-8").contains("WARN DataWindowTag 没有维护w8_none的数据窗口配置"), log.toString("UTF-8"));

			// Each case is name, fileName, objectName and expected message. For w8_nocols, the
			// definition's empty cols is reported although setCols gave c1. The log buffer
			// accumulates across cases, so only the presence of each message is checked.
			String[][] cases = { { "w8_nocols", null, null, "数据窗口cols不能为空" }, { null, null, "d_x", "数据窗口fileName不能为空" },
					{ null, "x.pbd", null, "数据窗口objectName不能为空" } };
			for (String[] c : cases) {
				DataWindowTag bad = window("dwI", c[0]);
				bad.setFileName(c[1]);
				bad.setObjectName(c[2]);
				bad.setCols("c1");
				out = new JspRunner().run(bad);
				assertTrue(out.contains("alert(\"" + c[3] + "\");"), out);
				assertTrue(log.toString("UTF-8").contains("WARN DataWindowTag " + c[3]), log.toString("UTF-8"));
			}
		} finally {
			logger.setLevel(level);
			logger.setStream(System.err);
		}
	}

	/**
	 * Mixes map rows, a null row, a null value, a number and a bean, to trace how each value is
	 * escaped inside the single-quoted script string.
	 */
	@Test
	void importEscapesValuesOfMapsAndBeans() throws Exception {
		JspRunner r = new JspRunner();
		List<Object> rows = Arrays.asList(row("aac001", "a\"b'c", "aac003", "x\\y/z\r\nw\tv"), null, row("aac001", null, "aac003", 7),
				new Person("</script>", null));
		r.request.setAttribute("persons", rows);
		DataWindowTag dw = window("dwE", "w8_person");
		dw.setValue("persons");
		String out = r.run(dw);
		// Trace: a"b'c becomes a""b\'c; x\y/z, CR LF, w, tab, v becomes x\\y\/z\nw\tv with the CR
		// dropped. The null row writes nothing, null becomes "", 7 becomes "7", and </script>
		// becomes <\/script>.
		assertTrue(out.contains("dw.ImportString(1, '\"a\"\"b\\'c\"\t\"x\\\\y\\/z\\nw\\tv\"\t\\n\"\"\t\"7\"\t\\n\"<\\/script>\"\t\"\"\t\\n',0,0,0,0,0);"), out);

		// A value naming no request attribute writes no ImportString call at all.
		DataWindowTag none = window("dwN", "w8_person");
		none.setValue("absent");
		assertFalse(new JspRunner().run(none).contains("ImportString"));
	}

	/**
	 * ddlb columns read the ddlbData and ddlbDisplay properties from each row, whether map or
	 * bean. dddwCols sets the import column order, and the filter, sort and groupCalc calls follow
	 * the import.
	 */
	@Test
	void columnsFillDropDowns() throws Exception {
		JspRunner r = new JspRunner();
		r.request.setAttribute("units", Arrays.asList(row("id", "u'1", "label", "A/B"), new Person("u2", "Bee\"")));
		r.request.setAttribute("kinds", Arrays.asList(row("code", "K", "text", "Kay", "extra", "E")));
		String out = r.run(window("dwC", "w8_person"), p -> {
			DataWindowColumnTag unit = column("aab001", "ddlb", "units");
			unit.setDdlbData("id");
			unit.setDdlbDisplay("label");
			r.tag(p, unit, null);
			DataWindowColumnTag person = column("aac001", "ddlb", "units");
			person.setDdlbData("aac001");
			person.setDdlbDisplay("aac003");
			r.tag(p, person, null);
			DataWindowColumnTag kind = column("aac005", "dddw", "kinds");
			kind.setDddwCols("extra,code");
			kind.setFilter("code='K'");
			kind.setSort("code A");
			kind.setGroupCalc("1");
			r.tag(p, kind, null);
			DataWindowColumnTag sex = column("aac004", "codetable", "w8_sex");
			sex.setFilter("1,9");
			sex.setSort("data_value");
			r.tag(p, sex, null);
		});
		// The units map row gives A\/B then u\'1; the Person has no id or label property, so it
		// yields an empty pair.
		assertTrue(out.contains("dw.Modify(\"aab001.values='A\\/B\tu\\'1/\t/'\");"), out);
		// Here the map row lacks aac001 and aac003 while the Person supplies them; the double
		// quote in Bee" is backslash-escaped inside Modify's double-quoted string, unlike the
		// doubling used in ImportString.
		assertTrue(out.contains("dw.Modify(\"aac001.values='\t/Bee\\\"\tu2/'\");"), out);
		assertTrue(out.contains("dddw.ImportString(1, '\"E\"\t\"K\"\t\\n',0,0,0,0,0);\r\ndddw.setFilter(\"code='K'\");\r\ndddw.Filter();\r\n"
				+ "dddw.setSort(\"code A\");\r\ndddw.Sort();\r\ndddw.GroupCalc();\r\n}"), out);
		assertTrue(out.contains("dw.Modify(\"aac004.values='Male\t1/Other\t9/'\");"), out);

		// Each fault is type, dddwName and a fragment of the expected message: ddlb without
		// ddlbData, dddw naming an absent definition, and dddw with neither a name nor dddwCols.
		String[][] faults = { { "ddlb", null, "ddlbData" }, { "dddw", "w8_none", "没有维护w8_none的数据窗口" }, { "dddw", null, "dddwCols" } };
		for (String[] f : faults) {
			JspRunner r2 = new JspRunner();
			HygeiaException ex = assertThrows(HygeiaException.class, () -> r2.run(window("dwF", "w8_person"), p -> {
				DataWindowColumnTag c = column("col", f[0], "units");
				c.setDddwName(f[1]);
				c.setDdlbDisplay("label");
				r2.tag(p, c, null);
			}));
			// The tag's own error arrives as the cause of the HygeiaException thrown from run.
			assertTrue(ex.getCause().getMessage().contains(f[2]), ex.getCause().getMessage());
		}
	}

	/**
	 * Filter, sort, groupCalc, printPreview, importEnd and findPanel each add a step to the onload
	 * function in that order. The previous window.onload is kept in onload_dwS and called
	 * afterwards, so several windows chain their handlers.
	 */
	@Test
	void importScriptAppliesFilterSortAndHandlers() throws Exception {
		DataWindowTag dw = window("dwS", "w8_person");
		dw.setFilter("aac001 <> ''");
		dw.setSort("aac003 D");
		dw.setGroupCalc("true");
		dw.setPrintPreview("Yes");
		dw.setImportEnd("afterImport");
		dw.setFindPanel("find1");
		String out = new JspRunner().run(dw);
		assertTrue(out.contains("window.onload_dwS = window.onload;\r\nwindow.onload = function(){\r\n try{\r\n var dw = document.getElementById(\"dwS\");\r\n"
				+ " if(isDataWindow(dw)){dw.Reset(); dw.setFilter(\"aac001 <> ''\");\r\ndw.Filter();\r\ndw.setSort(\"aac003 D\");\r\ndw.Sort();\r\n"
				+ "dw.GroupCalc();\r\ndw.Modify(\"DataWindow.Print.Preview = 'Yes'\");\r\nafterImport('dwS');\r\n"
				+ " initDataWindowFindPanel(\"find1\", \"dwS\");\n}\r\n var handler = window.onload_dwS;\r\nif (handler != null) handler();\r\n"), out);

		// Each of 0, NO and false writes an explicit Preview = 'No'.
		for (String no : new String[] { "0", "NO", "false" }) {
			DataWindowTag plain = window("dwP", "w8_person");
			plain.setPrintPreview(no);
			assertTrue(new JspRunner().run(plain).contains("dw.Modify(\"DataWindow.Print.Preview = 'No'\");"), no);
		}
	}

	/**
	 * An event string may hold several calls split at semicolons, and each call gets the window id
	 * and dwEvent before its own arguments. So save(1, 'a') becomes save("dwV", dwEvent,1, 'a'),
	 * the bare log becomes log("dwV", dwEvent), and an empty getFocus writes no block.
	 */
	@Test
	void eventScriptsCallEachFunctionWithIdAndArguments() throws Exception {
		JspRunner r = new JspRunner();
		DataWindowTag dw = window("dwV", "w8_person");
		dw.setButtonClicked("save(1, 'a'); log ;");
		dw.setRowFocusChanging("moving");
		dw.setRowFocusChanged("moved");
		dw.setGetFocus("");
		String out = r.run(dw);
		assertTrue(out.contains("<script type=\"text/javascript\" event=\"onButtonClick(Row, ReturnCode, Name)\" for=\"dwV\">\ntry{ \n"
				+ "var dwEvent = {}; \ndwEvent.Row = Row;\ndwEvent.ReturnCode = ReturnCode;\ndwEvent.Name = Name;\n"
				+ "save(\"dwV\", dwEvent,1, 'a');\nlog(\"dwV\", dwEvent);\n} catch(e){\nalert(e);\n}\n</script> "), out);
		assertTrue(out.contains("event=\"beforeRowFocusChange(CurrentRow, NewRow)\" for=\"dwV\">"), out);
		assertTrue(out.contains("moving(\"dwV\", dwEvent);"), out);
		assertTrue(out.contains("event=\"onRowFocusChange(CurrentRow)\" for=\"dwV\">"), out);
		assertFalse(out.contains("onGetFocus"), out);

		// With server name example.org instead of the mock request's default localhost, the catch
		// block is written without alert(e).
		JspRunner remote = new JspRunner();
		remote.request.setServerName("example.org");
		DataWindowTag dw2 = window("dwR", "w8_person");
		dw2.setKeyDown("key");
		out = remote.run(dw2);
		assertTrue(out.contains("event=\"KeyDown(Key, Shift)\" for=\"dwR\">"), out);
		assertTrue(out.contains("} catch(e){\n}\n</script> "), out);
	}
}
