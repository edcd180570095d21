/*
 * Renders the form, hidden, checkbox and code select tags through one JspRunner per test, whose
 * Struts context is prepared again before each test. Code table rows with the f6_ prefix are
 * replaced once for the class. select() renders a code select with fixed defaults, lets a test
 * change it, and returns only what that run appended. The tests check markup fragments, option
 * order and validation classes, and that handlers reused as a pooling container would take only
 * the settings of their current use.
 */
package com.dorvotra.web.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Struts-based form, hidden, checkbox and select (code table) tags. */
public class FormTagsTest {

	@BeforeAll
	static void codes() throws Exception {
		// Deleting first lets reruns insert cleanly; the backslash makes LIKE match a literal
		// underscore instead of any single character. The f6_area$430100 type serves the codeLocal
		// test.
		TestDatabase.init("DELETE FROM SYS_CODE_TABLE_DETAIL WHERE code_type LIKE 'f6\\_%'",
				"INSERT INTO SYS_CODE_TABLE_DETAIL (code_type, data_value, display_value, sort_no) VALUES"
						+ " ('f6_sex', '1', 'Male', 2), ('f6_sex', '2', 'Female', 1), ('f6_sex', '9', 'Other', 3),"
						+ " ('f6_area', '1', 'Base area', 1), ('f6_area$430100', '1', 'City area', 1)");
	}

	/**
	 * JUnit creates a new test instance per method by default, so each test starts with an empty
	 * page.
	 */
	private final JspRunner runner = new JspRunner();

	/**
	 * The tags need a value stack in the request and a current ActionContext, which is
	 * thread-bound, so it is set up before every test.
	 */
	@BeforeEach
	void struts() {
		runner.prepareStruts();
	}

	/** A select of code type f6_sex changed by the given settings; returns its markup. */
	private String select(Consumer<CodeSelectTag> settings) throws Exception {
		// Remembers where the page ends so the returned markup holds only this select.
		int from = runner.output().length();
		CodeSelectTag sel = new CodeSelectTag();
		sel.setName("code");
		sel.setTheme("simple");
		sel.setCodeType("f6_sex");
		// settings run after the defaults, so a test can override codeType or any other default.
		settings.accept(sel);
		runner.run(sel);
		return runner.output().substring(from);
	}

	@Test
	void formWithHiddenCheckboxAndCodeSelect() throws Exception {
		FormTag form = new FormTag();
		form.setName("person");
		form.setAction("save.do");
		String out = runner.run(form, f -> {
			HiddenTag hidden = new HiddenTag();
			hidden.setName("pid");
			hidden.setValue("7");
			hidden.setRequired("true");
			runner.tag(f, hidden);
			CheckboxTag box = new CheckboxTag();
			box.setName("active");
			box.setLabel("Active");
			box.setValue("true");
			runner.tag(f, box);
			CodeSelectTag sel = new CodeSelectTag();
			sel.setId("p.sex");
			sel.setName("sex");
			sel.setLabel("Sex");
			sel.setCodeType("f6_sex");
			sel.setValue("2");
			sel.setRequired("true");
			runner.tag(f, sel);
		});
		assertTrue(out.contains("<form id=\"person\" name=\"person\" action=\"save.do\""), out);
		// The hidden field's id joins the form id and the field name with an underscore, and
		// required becomes the class validate[required].
		assertTrue(out.contains("<input type=\"hidden\" name=\"pid\" value=\"7\" id=\"person_pid\" class=\"validate[required]\"/>"), out);
		// A checkbox with value true is checked, and it is paired with a hidden __checkbox_active
		// field.
		assertTrue(out.contains("<input type=\"checkbox\" name=\"active\" value=\"true\" checked=\"checked\""), out);
		assertTrue(out.contains("name=\"__checkbox_active\""), out);
		assertTrue(out.contains("Active</label>"), out);
		assertTrue(out.contains("Sex<span class=\"required\">*</span>"), out);
		assertTrue(out.contains("<select name=\"sex\" id=\"p.sex\" class=\"validate[required] select\">"), out);
		// header first, then the code table in sort_no order, the value selected
		assertTrue(out.matches("(?s).*value=\"\"\\s*>请选择...</option>\\s*<option value=\"2\" selected=\"selected\">Female</option>"
				+ "\\s*<option value=\"1\">Male</option>\\s*<option value=\"9\">Other</option>.*"), out);
		// The code map is stored under a request attribute built from the code type and the id,
		// with the dot in p.sex turned into an underscore.
		assertTrue(runner.request.getAttribute("_codetable_f6_sex_p_sex") instanceof java.util.Map);
		assertTrue(out.trim().endsWith("</form>"), out);
	}

	/**
	 * A form with no name or a blank name gets an id of form_ plus digits. Reusing a handler gives
	 * a new id each time, or the name set for that use, which also prefixes the hidden field ids.
	 */
	@Test
	void formIdComesFromNameElseRandom() throws Exception {
		FormTag unnamed = new FormTag();
		unnamed.setAction("save.do");
		FormTag blank = new FormTag();
		blank.setAction("save.do");
		blank.setName("  ");
		runner.run(unnamed);
		String out = runner.run(blank);
		// split with limit -1 keeps trailing pieces, so the piece count minus one equals the
		// number of matches.
		assertEquals(2, out.split("<form id=\"form_\\d+\"", -1).length - 1, out);

		// a reused handler takes the id of this use: a new random one, or the name given now
		unnamed.setAction("save.do");
		// The page now holds three unnamed forms, and the set must collect three distinct ids.
		out = runner.run(unnamed);
		Matcher ids = Pattern.compile("<form id=\"(form_\\d+)\"").matcher(out);
		Set<String> seen = new HashSet<String>();
		while (ids.find()) {
			assertTrue(seen.add(ids.group(1)), out);
		}
		assertEquals(3, seen.size(), out);
		FormTag named = new FormTag();
		named.setAction("save.do");
		named.setName("claimForm");
		runner.run(named);
		named.setAction("save.do");
		named.setName("pageForm");
		// from marks the page end so the checks see only the reused named form.
		int from = runner.output().length();
		out = runner.run(named, f -> {
			HiddenTag hidden = new HiddenTag();
			hidden.setName("pid");
			runner.tag(f, hidden);
		}).substring(from);
		assertTrue(out.contains("<form id=\"pageForm\" name=\"pageForm\""), out);
		assertTrue(out.contains("id=\"pageForm_pid\""), out);
	}

	/**
	 * required adds validate[required] on the first use only. Only the value true counts as
	 * required: other, with yes, writes no class attribute.
	 */
	@Test
	void hiddenRequiredAddsValidateClassOncePerUse() throws Exception {
		HiddenTag hidden = new HiddenTag();
		hidden.setName("h");
		hidden.setCssClass("key");
		hidden.setRequired("true");
		runner.run(hidden);
		// the same handler used again, as a pooling container does
		hidden.setCssClass("key");
		runner.run(hidden);
		HiddenTag other = new HiddenTag();
		other.setName("o");
		other.setRequired("yes");
		String out = runner.run(other);
		assertTrue(out.contains("name=\"h\" value=\"\" id=\"h\" class=\"validate[required] key\""), out);
		assertTrue(out.contains("name=\"h\" value=\"\" id=\"h\" class=\"key\""), out);
		assertFalse(out.contains("name=\"o\" value=\"\" id=\"o\" class"), out);
	}

	@Test
	void selectListFromCodeTable() throws Exception {
		// codeFilter keeps values 1 and 9, and codeSort by display_value puts Male before Other.
		String filtered = select(s -> {
			s.setCodeFilter("1,9");
			s.setCodeSort("display_value");
		});
		assertTrue(filtered.matches("(?s).*请选择...</option>\\s*<option value=\"1\">Male</option>\\s*<option value=\"9\">Other</option>\\s*</select>.*"), filtered);

		// A header key and value replace the default first option.
		String header = select(s -> {
			s.setHeaderKey("-1");
			s.setHeaderValue("All");
		});
		assertTrue(header.matches("(?s).*<option value=\"-1\"\\s*>All</option>.*"), header);
		assertFalse(header.contains("请选择"), header);

		// a six-digit local code finds the city's table of the type
		String local = select(s -> {
			s.setCodeType("f6_area");
			s.setCodeLocal("430105");
		});
		assertTrue(local.contains(">City area</option>") && !local.contains("Base area"), local);

		// An unknown code type leaves only the default header option, under the class select.
		String missing = select(s -> s.setCodeType("f6_none"));
		assertTrue(missing.matches("(?s)<select name=\"code\" id=\"code\" class=\"select\">\\s*<option value=\"\"\\s*>请选择...</option>\\s*</select>.*"), missing);
	}

	@Test
	void selectClassesAndAttributes() throws Exception {
		// required and validate merge into one validate[...] list ahead of the css class; without
		// a css class, the class falls back to select.
		String rules = select(s -> {
			s.setRequired("true");
			s.setValidate("custom[number]");
			s.setCssClass("x");
		});
		assertTrue(rules.contains("class=\"validate[required,custom[number]] x\""), rules);

		String validateOnly = select(s -> s.setValidate("custom[number]"));
		assertTrue(validateOnly.contains("class=\"validate[custom[number]] select\""), validateOnly);

		// display-only drops the required rule and defaults the class to "text"
		String display = select(s -> {
			s.setDisplayonly("true");
			s.setRequired("true");
		});
		assertTrue(display.contains("class=\"text\""), display);
		assertFalse(display.contains("validate"), display);

		// These options are written as the placeholder and data-show-* attributes, carrying the
		// strings as given.
		String extras = select(s -> {
			s.setPlaceholder("Pick one");
			s.setShowSearch("true");
			s.setShowClear("false");
			s.setShowValue("true");
		});
		assertTrue(extras.contains("placeholder=\"Pick one\""), extras);
		assertTrue(extras.contains("data-show-search=\"true\""), extras);
		assertTrue(extras.contains("data-show-clear=\"false\""), extras);
		assertTrue(extras.contains("data-show-value=\"true\""), extras);
	}
}
