/*
 * Renders the project's textfield, textarea, file and password JSP tags, alone or inside a
 * FormTag, through one JspRunner and checks the HTML they write. Before each test, prepareStruts
 * supplies a fresh value stack. The runner's output keeps growing across runs, so helpers record
 * its length first and return only what comes after. The textfield helper builds a simple-theme
 * control named f, and a lambda then sets the rest. The mask test drives that helper through every
 * mask, asserting fragments that must or must not appear. The last test skips the tags and calls
 * start on the Textfield and Select components after container injection.
 */
package com.dorvotra.web.jquery.views.jsp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvotra.web.jquery.components.Select;
import com.dorvotra.web.jquery.components.Textfield;
import com.dorvotra.web.tag.FormTag;
import com.dorvotra.web.tag.JspRunner;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import org.apache.struts2.dispatcher.Dispatcher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The project's textfield, textarea, file and password tags and their FreeMarker components. */
public class FormComponentsTest {

	/**
	 * JUnit makes a new test instance per test method, so each test gets its own runner, but
	 * within one test every run appends to the same output.
	 */
	private final JspRunner runner = new JspRunner();
	/**
	 * Filled by prepareStruts before every test; the component test hands it to the Textfield and
	 * Select constructors.
	 */
	private ValueStack stack;

	@BeforeEach
	void struts() {
		// Must run before any tag or component is rendered, since the component test reaches the
		// Struts container through Dispatcher.getInstance().
		stack = runner.prepareStruts();
	}

	/**
	 * A small functional type so a lambda can configure the tag and still throw checked
	 * exceptions.
	 */
	interface Settings {
		void set(TextfieldTag tag) throws Exception;
	}

	/** A bare (theme "simple") textfield with id and name "f" and the given settings. */
	private String textfield(Settings settings) throws Exception {
		// Offset into the accumulated output, so the substring at the end holds only this tag's
		// markup.
		int from = runner.output().length();
		TextfieldTag tag = new TextfieldTag();
		tag.setId("f");
		tag.setName("f");
		tag.setTheme("simple");
		// Settings are applied after the defaults, so a lambda may still replace the id, name or
		// theme.
		settings.set(tag);
		runner.run(tag);
		return runner.output().substring(from);
	}

	@Test
	void formWithTextfieldTextareaFileAndPassword() throws Exception {
		FormTag form = new FormTag();
		form.setName("person");
		form.setAction("save.do");
		// Tags added with runner.tag(f, ...) render as children of the form, and runner.text
		// writes raw markup between them, here wrapping the cells in one table row.
		String out = runner.run(form, f -> {
			runner.text("<tr>");
			TextfieldTag birth = new TextfieldTag();
			birth.setId("birth");
			birth.setName("birth");
			birth.setLabel("Birth");
			birth.setRequiredLabel("true");
			birth.setMask("date");
			birth.setValue("20200101");
			birth.setColspan("3");
			runner.tag(f, birth);
			TextareaTag note = new TextareaTag();
			note.setName("note");
			note.setLabel("Note");
			note.setRows("3");
			note.setColspan("2");
			note.setValue("Some <text>");
			runner.tag(f, note);
			FileTag file = new FileTag();
			file.setName("upload");
			file.setLabel("Upload");
			runner.tag(f, file);
			PasswordTag pwd = new PasswordTag();
			pwd.setName("pwd");
			pwd.setLabel("Password");
			pwd.setValue("secret");
			runner.tag(f, pwd);
			runner.text("</tr>");
		});
		// Inside a form without the simple theme, each control writes a label cell and an input
		// cell; requiredLabel adds the star span before the label text.
		assertTrue(out.contains("<td class=\"tdLabel\"><label for=\"birth\" class=\"label\"><span class=\"required\">*</span>Birth</label></td>"), out);
		assertTrue(out.contains("<td class=\"tdInput\" colspan=\"3\"><div class=\"input-group\"><input type=\"text\" name=\"birth\" maxlength=\"8\""
				+ " value=\"20200101\" id=\"birth\" class=\"text date laydate\" style=\"ime-mode:disabled\""), out);
		assertTrue(out.contains("<button type=\"button\" class=\"popupButton\" id=\"popupbutton_birth\""
				+ " onclick=\"setTimeout(function(){$('#birth').focus();}, 0);\"><i class=\"icon-calendar-empty\"></i></button></span></div>\n</td>"), out);
		// The textarea has no id, so it gets the form name plus its own name, person_note, and its
		// value is HTML-escaped.
		assertTrue(out.contains("<label for=\"person_note\" class=\"label\">Note</label></td>\n<td class=\"tdInput\" colspan=\"2\">"
				+ "<textarea name=\"note\" rows=\"3\" id=\"person_note\" class=\"textarea\">Some &lt;text&gt;</textarea></td>"), out);
		// File and password controls without an id get a generated textfield_ id whose counter is
		// not fixed, hence the \d+ match.
		assertTrue(out.matches("(?s).*class=\"label\">Upload</label></td>\n<td class=\"tdInput\"><input type=\"file\" name=\"upload\" id=\"textfield_\\d+\" class=\"file\"/></td>.*"), out);
		assertTrue(out.matches("(?s).*class=\"label\">Password</label></td>\n<td class=\"tdInput\"><input type=\"password\" name=\"pwd\" id=\"textfield_\\d+\" class=\"text\"/></td>.*"), out);
		// The password tag is given a value but never writes it.
		assertFalse(out.contains("secret"), out);
	}

	@Test
	void simpleFormThemeGivesBareControls() throws Exception {
		FormTag form = new FormTag();
		form.setAction("save.do");
		form.setTheme("simple");
		String out = runner.run(form, f -> {
			TextfieldTag name = new TextfieldTag();
			name.setName("name");
			name.setLabel("Name");
			name.setColspan("3");
			runner.tag(f, name);
			TextareaTag note = new TextareaTag();
			note.setName("note");
			note.setLabel("Note");
			runner.tag(f, note);
		});
		// A simple-theme form gives bare controls with no label or input cells and no colspan; the
		// unnamed form leads to a textarea id of form_N_note.
		assertTrue(out.matches("(?s)<form [^>]*>\\s*<input type=\"text\" name=\"name\" value=\"\" id=\"textfield_\\d+\" class=\"text\"/>"
				+ "<textarea name=\"note\" id=\"form_\\d+_note\" class=\"textarea\"></textarea>\\s*</form>\\s*"), out);
	}

	/** Every mask the tag names: {mask, format, what the control must (or, with "!", must not) hold}. */
	@Test
	void masks() throws Exception {
		// Money-like masks format the value 1234.5 with this pattern, giving 1,234.50.
		String money = "#,##0.00";
		// Row layout is mask, format, then expected fragments, where a leading "!" means the
		// fragment must be absent. " YearMonth " passing like yearmonth shows the mask is trimmed
		// and matched without regard to case. With "number", a null format leaves 1234.5
		// unformatted.
		String[][] cases = {
				{ "date", null, "maxlength=\"8\"", "class=\"text date laydate\"", "style=\"ime-mode:disabled\"",
						"data-laydate=\"{format:'yyyyMMdd',type: 'date'}\"", "id=\"popupbutton_f\"", "<i class=\"icon-calendar-empty\">" },
				{ " YearMonth ", null, "maxlength=\"6\"", "data-laydate=\"{format:'yyyyMM',type: 'month'}\"" },
				{ "period", null, "maxlength=\"6\"", "data-laydate=\"{format:'yyyyMM',type: 'month'}\"" },
				{ "datetime", null, "maxlength=\"19\"", "{format:'yyyy-MM-dd HH:mm:ss',type: 'datetime'}", "<i class=\"icon-calendar\">" },
				{ "time", null, "maxlength=\"8\"", "{format:'HH:mm:ss',type: 'time'}", "<i class=\"icon-time\">" },
				{ "year", null, "maxlength=\"4\"", "{format:'yyyy',type: 'year'}" },
				{ "card", null, "maxlength=\"18\"", "class=\"text\"", "style=\"ime-mode:disabled\"", "!laydate" },
				{ "######", null, "maxlength=\"6\"", "class=\"validate[zipcode] text\"", "style=\"ime-mode:disabled\"" },
				{ "zipcode", null, "maxlength=\"6\"", "class=\"validate[zipcode] text\"" },
				{ "money", money, "\"1,234.50\"", "style=\"ime-mode:disabled\"", "class=\"text\"", "!maxlength" },
				{ "bigmoney", money, "\"1,234.50\"", "style=\"ime-mode:disabled\"" },
				{ "integer", "#,##0", "\"1,234\"", "style=\"ime-mode:disabled\"" },
				{ "number", money, "\"1,234.50\"" },
				{ "decimal", money, "\"1,234.50\"" },
				{ "percent", money, "\"1,234.50\"", "style=\"ime-mode:disabled\"" },
				{ "number", null, "value=\"1234.5\"" },
				{ "telephone", money, "\"1,234.50\"", "class=\"validate[telephone] text\"", "style=\"ime-mode:disabled\"" },
				{ "mobilephone", null, "class=\"validate[mobilephone] text\"", "style=\"ime-mode:disabled\"" },
				{ "url", null, "class=\"validate[url] text\"", "!style" },
				{ "email", null, "class=\"validate[email] text\"", "!style" },
				{ "unknown", null, "class=\"text\"", "!style", "!maxlength", "!laydate", "!button" } };
		for (String[] c : cases) {
			String out = textfield(t -> {
				t.setMask(c[0]);
				t.setFormat(c[1]);
				t.setValue("1234.5");
			});
			for (String expected : Arrays.copyOfRange(c, 2, c.length)) {
				// Compares a boolean: for "!laydate" the expectation is false and the check is
				// whether "laydate" appears; for other fragments both sides must be true.
				assertEquals(!expected.startsWith("!"), out.contains(expected.replaceFirst("^!", "")), c[0] + ": " + expected + " in " + out);
			}
		}
		// a value that is no number stays as it is; the ime rule goes before a given style
		String text = textfield(t -> {
			t.setMask("money");
			t.setFormat(money);
			t.setValue("n/a");
			t.setCssStyle("width:90px");
		});
		// The unparsable "n/a" is written unchanged, and the mask's ime-mode rule is joined before
		// the given style with a semicolon.
		assertTrue(text.contains("value=\"n/a\"") && text.contains("style=\"ime-mode:disabled;width:90px\""), text);
	}

	/** A container reuses one handler for tags with the same attributes, calling only their setters. */
	@Test
	void reusedTagKeepsNothingOfItsLastUse() throws Exception {
		// One tag instance is reused for two runs, as a JSP container may do; only name, mask and
		// theme are set each time.
		TextfieldTag tag = new TextfieldTag();
		String[] outs = new String[2];
		String[] masks = { "yearmonth", "email" };
		for (int i = 0; i < 2; i++) {
			int from = runner.output().length();
			tag.setName("f" + i);
			tag.setMask(masks[i]);
			tag.setTheme("simple");
			runner.run(tag);
			outs[i] = runner.output().substring(from);
		}
		// The yearmonth run gets maxlength 6 and a laydate attribute, which the email run must not
		// inherit.
		assertTrue(outs[0].contains("maxlength=\"6\"") && outs[0].contains("data-laydate"), outs[0]);
		assertFalse(outs[1].contains("maxlength") || outs[1].contains("data-laydate"), outs[1]);
		// Pulls the generated id out of each output; differing ids show that no id was kept from
		// the first use.
		assertNotEquals(outs[0].replaceAll("(?s).*id=\"(textfield_\\d+)\".*", "$1"), outs[1].replaceAll("(?s).*id=\"(textfield_\\d+)\".*", "$1"));
	}

	@Test
	void datePickerOptions() throws Exception {
		String dataFormat = textfield(t -> {
			t.setMask("date");
			// minDate in the format becomes min in the laydate options, and the data-format
			// attribute replaces the default pattern, so maxlength is 10, the length of
			// yyyy/MM/dd.
			t.setFormat("minDate:'20200101'");
			t.setDynamicAttribute(null, "data-format", "yyyy/MM/dd");
		});
		assertTrue(dataFormat.contains("maxlength=\"10\""), dataFormat);
		assertTrue(dataFormat.contains("data-laydate=\"{format:'yyyy/MM/dd',min:'20200101',type: 'date'}\""), dataFormat);

		String dateFmt = textfield(t -> {
			t.setMask("yearmonth");
			// dateFmt sets the pattern yyyy-MM, giving maxlength 7, and maxDate becomes max.
			t.setFormat("dateFmt:'yyyy-MM',maxDate:'2030-12'");
		});
		assertTrue(dateFmt.contains("maxlength=\"7\""), dateFmt);
		assertTrue(dateFmt.contains("data-laydate=\"{format:'yyyy-MM',max:'2030-12',type: 'month'}\""), dateFmt);

		// a button of the page's own replaces the default one
		String own = textfield(t -> {
			t.setMask("date");
			t.setButtonId("pick");
			t.setOnbuttonclick("pick()");
			t.setButtonText("Pick");
			t.setButtonTitle("Choose a day");
			t.setButtonDisabled("true");
		});
		// With a page button, the class keeps laydate but loses "date", and no icon is written
		// inside the button.
		assertTrue(own.contains("class=\"text laydate\""), own);
		assertTrue(own.contains("<button type=\"button\" class=\"popupButton\" id=\"pick\" onclick=\"pick()\" title=\"Choose a day\" disabled=\"disabled\">Pick</button>"), own);
		assertFalse(own.contains("<i "), own);
	}

	/** The biz tags call start(out) only: it writes the label cell, the open input cell and the control. */
	@Test
	void componentsStartAloneWriteTheControl() throws Exception {
		// Components write straight into this writer; no tag or runner output is involved.
		StringWriter out = new StringWriter();
		Textfield text = new Textfield(stack, runner.request, runner.response);
		text.setId("aab069");
		text.setName("aab069");
		text.setLabel("Company");
		text.setValue("ACME");
		text.setCssClass("text");
		// The string given to setReadonly still yields readonly="readonly" in the output.
		text.setReadonly("readonly='true'");
		// Injection must come before start so the component has the container's dependencies.
		Dispatcher.getInstance().getContainer().inject(text);
		text.start(out);
		assertEquals("<td class=\"tdLabel\"><label for=\"aab069\" class=\"label\">Company</label></td>\n<td class=\"tdInput\">"
				+ "<input type=\"text\" name=\"aab069\" value=\"ACME\" readonly=\"readonly\" id=\"aab069\" class=\"text\"/>", out.toString());

		// A fresh writer receives both selects, so the final regex matches them as one string in
		// order.
		out = new StringWriter();
		Select area = new Select(stack, runner.request, runner.response);
		area.setId("aaa027");
		area.setName("aaa027");
		area.setLabel("Area");
		area.setRequired("true");
		area.setColspan("2");
		// An empty header key yields a first option with value "" ahead of the list.
		area.setHeaderKey("");
		area.setHeaderValue("请选择");
		// One map whose "code" entry serves as both key and text; the value equals it, so that
		// option is selected.
		area.setList(Collections.singletonList(Collections.singletonMap("code", "430100")));
		area.setListKey("code");
		area.setListValue("code");
		area.setValue("430100");
		Dispatcher.getInstance().getContainer().inject(area);
		area.start(out);
		Select bare = new Select(stack, runner.request, runner.response);
		bare.setName("bka003");
		bare.setLabel("Kind");
		// A Struts map-literal string as the list; the simple parent theme drops the label and
		// input cells, leaving only the select.
		bare.setList("#{'1':'One'}");
		bare.setParentTheme("simple");
		Dispatcher.getInstance().getContainer().inject(bare);
		bare.start(out);
		assertTrue(out.toString().matches("(?s)<td class=\"tdLabel\"><label for=\"aaa027\" class=\"label\"><span class=\"required\">\\*</span>Area</label></td>\n"
				+ "<td class=\"tdInput\" colspan=\"2\"><select name=\"aaa027\" id=\"aaa027\">\\s*<option value=\"\"\\s*>请选择</option>"
				+ "\\s*<option value=\"430100\" selected=\"selected\">430100</option>\\s*</select>\\s*"
				+ "<select name=\"bka003\" id=\"bka003\">\\s*<option value=\"1\">One</option>\\s*</select>\\s*"), out.toString());
	}
}
