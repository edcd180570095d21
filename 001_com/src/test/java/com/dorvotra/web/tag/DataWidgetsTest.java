/*
 * Renders the data widgets through JspRunner and compares the markup and JSON they write: the
 * ligerForm data form, ComboBox, ListBox, code-table script and date pickers. One-time setup
 * merges dw_sex code rows with their own order, plus a local variant under dw_sex$430100. The
 * combobox and codetable tags read these rows by code type, local, filter and sort. Each test uses
 * fresh runners and prepared tags, and children are nested through body lambdas given to run or
 * tag.
 */
package com.dorvotra.web.tag;

import static org.junit.jupiter.api.Assertions.*;

import com.dorvotra.web.tag.form.FieldTag;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DataWidgetsTest {

	@BeforeAll
	static void data() throws Exception {
		// The order column is 2, 3, 1, so the default sort puts Other before Male and Female, as
		// the codetable list shows.
		TestDatabase.init("MERGE INTO SYS_CODE_TABLE_DETAIL KEY(code_type, data_value) VALUES ('dw_sex', '1', 'Male', 2), "
				+ "('dw_sex', '2', 'Female', 3), ('dw_sex', '9', 'Other', 1), ('dw_sex$430100', '1', 'Local', 1)");
	}

	@Test
	void dataformCollectsItsFields() throws Exception {
		JspRunner r = new JspRunner();
		DataFormTag form = r.prepare(new DataFormTag());
		form.setId("form1");
		form.setShowSearch(true);
		String out = r.run(form, p -> {
			FieldTag name = r.prepare(new FieldTag());
			// The key serves as both label and name of the field.
			name.setKey("dw.userName");
			// required is merged into the validate object next to maxlength.
			name.setRequired(true);
			name.setValidate("{maxlength:20}");
			r.tag(p, name, null);
			FieldTag age = r.prepare(new FieldTag());
			age.setName("age");
			// newline is written for every field, false on the first and true here.
			age.setNewline(true);
			r.tag(p, age, null);
		});
		assertTrue(out.startsWith("<div id=\"form1\"></div><script"), out);
		assertTrue(out.contains("form1 = $(\"#form1\").ligerForm($.extend({}, $.ligerDefaults.Form.custom,{\"showSearch\":false,\"fields\":["
				+ "{\"validate\":{\"maxlength\":20,\"required\":true},\"label\":\"dw.userName\",\"name\":\"dw.userName\",\"newline\":false},"
				+ "{\"name\":\"age\",\"newline\":true}],\"showClose\":false}));"), out);
	}

	@Test
	void comboboxTakesDataFromAnAttributeOrACodeTable() throws Exception {
		JspRunner r = new JspRunner();
		// The name attribute names a request attribute whose list becomes the combobox data.
		r.request.setAttribute("depts", Arrays.asList(Collections.singletonMap("id", "d1")));
		ComboBoxTag dept = r.prepare(new ComboBoxTag());
		dept.setId("dept");
		dept.setName("depts");
		dept.setLabel("Dept");
		dept.setRequired(true);
		dept.setColspan("3");
		String out = r.run(dept);
		assertEquals("<td class=\"tdLabel\"><label for=\"dept\" class=\"textLabel\"><span class=\"required requiredLabel\">*</span>Dept</label></td>"
				+ "<td class=\"tdInput\" colspan=\"3\">\n<input id=\"dept\" type=\"text\" class=\"text\" /><script type=\"text/javascript\">\nvar dept;\n"
				+ "$(function(){try{dept = $(\"#dept\").ligerComboBox($.extend({}, $.ligerDefaults.ComboBox.custom,{\"required\":true,"
				+ "\"data\":[{\"id\":\"d1\"}]}));dept.init();}catch(ex){throw ex;}});\n</script></td>", out);

		// Each row gives local, filter and sort. The first keeps codes 1 and 2 only and sorts by
		// display text, giving Female then Male. The second resolves local 430105 to the single
		// Local row.
		String[][] codes = { { null, "1,2", "display_value" }, { "430105", null, null } };
		String[] expected = { "[{\"id\":\"2\",\"text\":\"Female\"},{\"id\":\"1\",\"text\":\"Male\"}]", "[{\"id\":\"1\",\"text\":\"Local\"}]" };
		for (int i = 0; i < codes.length; i++) {
			JspRunner page = new JspRunner();
			ComboBoxTag sex = page.prepare(new ComboBoxTag());
			sex.setId("sex");
			sex.setCodeType("dw_sex");
			sex.setCodeLocal(codes[i][0]);
			sex.setCodeFilter(codes[i][1]);
			sex.setCodeSort(codes[i][2]);
			out = page.run(sex);
			assertTrue(out.startsWith("<input id=\"sex\""), out);
			assertTrue(out.contains("{\"data\":" + expected[i] + "}"), out);
		}
	}

	@Test
	void listboxTakesDataFromAnAttribute() throws Exception {
		JspRunner r = new JspRunner();
		// A session attribute is found by name as well.
		r.request.getSession().setAttribute("depts", Arrays.asList(Collections.singletonMap("id", "d1")));
		ListBoxTag list = r.prepare(new ListBoxTag());
		list.setId("lb");
		list.setName("depts");
		list.setIsMultiSelect(true);
		assertEquals("<div id=\"lb\"></div><script type=\"text/javascript\">\nvar lb;\n$(function(){try{lb = $(\"#lb\").ligerListBox($.extend({}, "
				+ "$.ligerDefaults.ListBox.custom,{\"isMultiSelect\":true,\"data\":[{\"id\":\"d1\"}]}));}catch(ex){throw ex;}});\n</script>", r.run(list));
	}

	@Test
	void codetableWritesListOrMapForms() throws Exception {
		JspRunner r = new JspRunner();
		CodeTableTag list = r.prepare(new CodeTableTag());
		list.setId("sexes");
		list.setCodeType("dw_sex");
		// The list form is written as a var array, with body text appended after it inside the
		// same script.
		assertEquals("<script type=\"text/javascript\">\nvar sexes = [{\"id\":\"9\",\"text\":\"Other\"},{\"id\":\"1\",\"text\":\"Male\"},"
				+ "{\"id\":\"2\",\"text\":\"Female\"}];\nsexes.pop();</script>\n", r.run(list, p -> r.text("sexes.pop();")));

		JspRunner s = new JspRunner();
		String out = s.run(s.prepare(new ScriptTag()), p -> {
			CodeTableTag map = s.prepare(new CodeTableTag());
			map.setId("sexMap");
			map.setCodeType("dw_sex");
			// The map form sorted by data_value gives 1, 2, 9; an unknown code type below yields
			// an empty array.
			map.setCodeSort("data_value");
			map.setRenderType("map");
			s.tag(p, map, null);
			CodeTableTag none = s.prepare(new CodeTableTag());
			none.setId("none");
			none.setCodeType("dw_none");
			s.tag(p, none, null);
		});
		assertEquals("<script type=\"text/javascript\">var sexMap = {\"1\":\"Male\",\"2\":\"Female\",\"9\":\"Other\"};\nvar none = [];\n</script>", out);
	}

	@Test
	void dateWritesSingleDateAndTimePickers() throws Exception {
		JspRunner r = new JspRunner();
		DateTag birth = r.prepare(new DateTag());
		birth.setId("birth");
		birth.setName("birth");
		birth.setMask("date");
		birth.setLabel("Birth");
		// minDate is written as a quoted literal; the date mask becomes format YYYYMMDD with
		// maxlength 8.
		birth.setMinDate("2000-01-01");
		birth.setOnApply("function(){}");
		String out = r.run(birth);
		assertTrue(out.startsWith("<td class=\"tdLabel\"><label for=\"birth\" class=\"textLabel\"><span class=\"requiredLabel\">&nbsp;</span>Birth"
				+ "</label></td><td class=\"tdInput\">\n<div class=\"input-group\">\n<input id=\"birth\" name=\"birth\" type=\"text\" "
				+ "style=\"ime-mode:disabled\" class=\"text date\" data-prompt-closest=\".input-group\" maxlength=\"8\" />"), out);
		assertTrue(out.contains("<i class=\"icon-calendar\"></i>"), out);
		assertTrue(out.contains("birth = $(\"#birth\").daterangepicker({\"minDate\":'2000-01-01',\"locale\":{\"format\":\"YYYYMMDD\"},"
				+ "\"singleDatePicker\":true});$(\"#birth\").on(\"apply\", function(){});"), out);
		assertTrue(out.endsWith("</script></td>"), out);

		DateTag time = r.prepare(new DateTag());
		time.setId("t");
		time.setMask("time");
		// The increment is used as both minuteStep and secondStep.
		time.setTimePickerIncrement(5);
		out = r.run(time);
		assertTrue(out.contains("t = $(\"#t\").timepicker({\"showSeconds\":true,\"defaultTime\":false,\"showMeridian\":false,"
				+ "\"minuteStep\":5,\"secondStep\":5});"), out);
		assertTrue(out.contains("<i class=\"icon-time\"></i>"), out);

		DateTag stamp = r.prepare(new DateTag());
		stamp.setId("dt");
		// A format of yyyy/MM/dd HH:mm gives maxlength 16 and is rewritten to the tokens
		// YYYY/MM/DD HH:mm; onCancle is bound to the cancel event.
		stamp.setFormat("yyyy/MM/dd HH:mm");
		stamp.setOnCancle("reset");
		out = r.run(stamp);
		assertTrue(out.contains("$(\"#dt\").on(\"cancel\", reset);"), out);
		assertTrue(out.contains("maxlength=\"16\""), out);
		assertTrue(out.contains("dt = $(\"#dt\").daterangepicker({\"locale\":{\"format\":\"YYYY/MM/DD HH:mm\"},\"singleDatePicker\":true});"), out);
	}

	@Test
	void dateWithAnEndIsARangePicker() throws Exception {
		JspRunner r = new JspRunner();
		DateTag span = r.prepare(new DateTag());
		span.setId("span");
		span.setFormat("yyyy-MM-dd");
		// An end field turns the tag into a range picker with two spans, opening centered.
		span.setEndField("end");
		span.setRequired(true);
		// The body adds a preset range; a null end is written as moment().
		String out = r.run(span, p -> ((DateTag) p).addRange("Last 7", "moment().subtract(6, 'days')", null));
		assertTrue(out.startsWith("<div id=\"span\" tabindex=\"0\" class=\"input-group input-daterange required\""), out);
		assertTrue(out.contains("<span class=\"form-control text\" data-name=\"start\"></span><span class=\"input-group-addon\">"
				+ "<i class=\"icon-calendar\"></i></span><span class=\"form-control text\" data-name=\"end\"></span></div>"), out);
		assertTrue(out.contains("span = $(\"#span\").daterangepicker({\"endField\":\"end\",\"required\":true,\"ranges\":{\"Last 7\":"
				+ "[moment().subtract(6, 'days'), moment()]},\"locale\":{\"format\":\"YYYY-MM-DD\"},\"singleDatePicker\":false,\"opens\":\"center\"});"), out);
	}
}
