/*
 * Runs the page wrapper, errors, group box, panel box, layout, editor table, toolbar, label and
 * script tags through JspRunner, mostly comparing their whole output with assertEquals. Most
 * handlers pass through prepare() before their setters run, and nested tags run inside the
 * parent's body callback, which makes the parent reachable through setParent. showIcon changes the
 * show_icon parameter in the database, clears two static caches, and is reset in finally. Widget
 * tags write a script that assigns a variable named from the id, with the hyphen in page-layout
 * becoming page_layout. Their options are serialized as a script literal.
 */
package com.dorvotra.web.tag;

import static org.junit.jupiter.api.Assertions.*;

import com.dorvotra.hygeia.framework.ParameterMapping;
import com.dorvotra.web.tag.json.Var;
import com.dorvotra.web.tag.layout.*;
import com.dorvotra.web.tag.panelbox.PanelBoxTitleTag;
import com.dorvotra.web.tag.panelbox.PanelBoxToolbarTag;
import com.dorvotra.web.tag.toolbar.ItemTag;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.junit.jupiter.api.Test;

public class LayoutTagsTest {

	/**
	 * Each BaseTag writes one base element, and one without a target writes _self.
	 */
	@Test
	void htmlAndBaseWrapThePage() throws Exception {
		JspRunner r = new JspRunner();
		BaseTag base = new BaseTag();
		base.setTarget("_top");
		String out = r.run(new HtmlTag(), p -> {
			r.tag(p, base, null);
			r.tag(p, new BaseTag(), null);
			r.text("page");
		});
		assertEquals("<!DOCTYPE html>\n<html><base target=\"_top\" /><base target=\"_self\" />page</html>", out);
	}

	/**
	 * The stored message is written as an alert, with the process name and a \n before it and its
	 * double quotes escaped. The session copy is then removed, so a second ErrorsTag in the same
	 * request writes only its body.
	 */
	@Test
	void errorsWritesTheStoredMessageAndRemovesTheSessionCopy() throws Exception {
		JspRunner r = new JspRunner();
		r.request.getSession().setAttribute("hygeiaErrors", "Name \"x\" missing");
		ErrorsTag errors = new ErrorsTag();
		errors.setProcess("Save");
		String out = r.run(errors, p -> r.text("body"));
		assertEquals("<script type=\"text/javascript\">alert(\"Save\\nName \\\"x\\\" missing\");</script>\nbody", out);
		assertNull(r.request.getSession().getAttribute("hygeiaErrors"));
		// run returns the whole page, so the expected text is the first output plus the new body.
		assertEquals(out + "body", r.run(new ErrorsTag(), p -> r.text("body")));
	}

	/**
	 * The title goes into a legend with the icon-columns icon, and the body stays inside the
	 * fieldset.
	 */
	@Test
	void groupboxIsAFieldsetWithLegend() throws Exception {
		JspRunner r = new JspRunner();
		GroupBoxTag box = new GroupBoxTag();
		box.setTitle("Group");
		assertEquals("<fieldset class=\"groupbox\"><legend class=\"groupboxtitle\"><i class=\"icon-columns\"></i>Group</legend>in</fieldset>",
				r.run(box, p -> r.text("in")));
	}

	/**
	 * Deletes the show_icon row, inserts it again when value is not null, then nulls
	 * ParameterMapping.parameters and TagUtils.showIcon so the next read reloads from the
	 * database.
	 */
	static void showIcon(String value) throws Exception {
		TestDatabase.init("DELETE FROM SYS_PARAMETER WHERE param_code = 'show_icon'");
		if (value != null) {
			TestDatabase.execute("INSERT INTO SYS_PARAMETER (param_code, param_value) VALUES ('show_icon', '" + value + "')");
		}
		for (Field f : new Field[] { ParameterMapping.class.getDeclaredField("parameters"), TagUtils.class.getDeclaredField("showIcon") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/**
	 * The key lay4.panel gives the title text Persons. isCollapse writes data="collapsed",
	 * allowAddition adds an addition link after the toolbar body, and the title and toolbar tags
	 * place their bodies into the header.
	 */
	@Test
	void panelboxWithTitleToolbarIconAndLinks() throws Exception {
		try {
			showIcon(null);
			JspRunner r = new JspRunner();
			PanelBoxTag box = r.prepare(new PanelBoxTag());
			box.setKey("lay4.panel");
			box.setCssClass("wide");
			box.setIsCollapse(true);
			box.setAllowAddition(true);
			String out = r.run(box, p -> {
				r.tag(p, r.prepare(new PanelBoxTitleTag()), q -> r.text("<b>more</b>"));
				r.tag(p, r.prepare(new PanelBoxToolbarTag()), q -> r.text("<a>tb</a>"));
				r.text("BODY");
			});
			assertTrue(out.startsWith("<div class=\"panelBox wide\" data=\"collapsed\"><div class=\"panelBoxHeader\"><div class=\"panelBoxTitle\"><span data-action=\"toggle\""), out);
			// show_icon off: a titled panel has no icon
			assertTrue(out.contains("cursor:pointer;\">Persons</span><b>more</b></div><div class=\"panelBoxToolbar\"><a>tb</a><a href=\"#\" data-action=\"addition\""), out);
			// The default collapse control ends the header with a chevron link before the body
			// div.
			assertTrue(out.endsWith("<i class=\"icon-chevron-up\"></i></a></div></div><div class=\"panelBoxBody\"><div class=\"panelBoxBodyMain\">BODY</div></div></div>"), out);

			// With show_icon set to 1 and collapse turned off, the titled panel gets the icon-user
			// icon and its toolbar holds no links.
			showIcon("1");
			box = r.prepare(new PanelBoxTag());
			box.setKey("lay4.panel");
			box.setAllowCollapse(false);
			out = r.run(box);
			assertTrue(out.endsWith("<div class=\"panelBox\"><div class=\"panelBoxHeader\"><div class=\"panelBoxTitle\"><i class=\"icon-user\"></i>Persons</div>"
					+ "<div class=\"panelBoxToolbar\"></div></div><div class=\"panelBoxBody\"><div class=\"panelBoxBodyMain\"></div></div></div>"), out);
		} finally {
			showIcon(null);
		}
	}

	/**
	 * The setters become the options object in the order they were set; onEndResize is written
	 * bare, so the script refers to the function onEnd itself.
	 */
	@Test
	void pagelayoutWritesItsScriptAndPanels() throws Exception {
		JspRunner r = new JspRunner();
		PageLayoutTag layout = r.prepare(new PageLayoutTag());
		layout.setId("page-layout");
		layout.setLeftWidth(200);
		layout.setHeight("100%");
		layout.setAllowLeftCollapse(true);
		layout.setOnEndResize("onEnd");
		String out = r.run(layout, p -> {
			PagePanelTag left = r.prepare(new PagePanelTag());
			left.setPosition("left");
			left.setTitle("Menu \"A\"");
			r.tag(p, left, q -> r.text("nav"));
			PagePanelTag center = r.prepare(new PagePanelTag());
			center.setPosition("center");
			center.setTitle("none");
			r.tag(p, center, q -> {
				r.tag(q, r.prepare(new PagePanelTitleTag()), t -> r.text(" A & <B> "));
				r.text("main");
			});
		});
		// Panel titles are attribute-escaped. A PagePanelTitleTag body replaces the center title
		// none, trimmed: " A & <B> " becomes A &amp; &lt;B&gt;.
		assertEquals("<script type=\"text/javascript\">\nvar page_layout;\n$(function(){try{page_layout = $(\"#page_layout\").ligerLayout("
				+ "{\"leftWidth\":200,\"height\":\"100%\",\"allowLeftCollapse\":true,\"onEndResize\":onEnd});}catch(ex){throw ex;}});\n</script>"
				+ "<div id=\"page_layout\"><div position=\"left\" title=\"Menu &quot;A&quot;\">nav</div>"
				+ "<div position=\"center\" title=\"A &amp; &lt;B&gt;\">main</div></div>", out);
	}

	/**
	 * colCount 4 gives the span of the head title and the group and padding cells. Addition rows
	 * are hidden with class trAddition, label and input cells get tdLabel and tdInput, and an
	 * explicit colspan is written as given.
	 */
	@Test
	void editorlayoutHoldsHeadRowsAndFoot() throws Exception {
		JspRunner r = new JspRunner();
		EditorLayoutTag layout = r.prepare(new EditorLayoutTag());
		layout.setId("ed1");
		layout.setColCount(4);
		String out = r.run(layout, p -> {
			EditorHeadTag head = r.prepare(new EditorHeadTag());
			head.setTitle("Person");
			r.tag(p, head, h -> r.tag(h, r.prepare(new EditorRowTag()), row -> {
				EditorCellTag cell = r.prepare(new EditorCellTag());
				cell.setColspan("2");
				cell.setCssStyle("width:50%");
				r.tag(row, cell, c -> r.text("H"));
				r.tag(row, r.prepare(new EditorCellTag()), c -> r.text("H2"));
			}));
			EditorRowTag addition = r.prepare(new EditorRowTag());
			addition.setAddition(true);
			r.tag(p, addition, row -> {
				r.tag(row, r.prepare(new EditorLabelTag()), c -> r.text("Name"));
				EditorInputTag input = r.prepare(new EditorInputTag());
				input.setColspan("2");
				r.tag(row, input, c -> r.text("<input/>"));
				EditorCellTag cell = r.prepare(new EditorCellTag());
				cell.setColspan("1");
				r.tag(row, cell, c -> r.text("C"));
			});
			r.tag(p, r.prepare(new EditorRowTag()), row -> r.tag(row, r.prepare(new EditorGroupTag()), c -> r.text("Group")));
			r.tag(p, r.prepare(new EditorRowTag()), row -> {
				r.tag(row, r.prepare(new EditorPaddingTag()), null);
				r.tag(row, r.prepare(new EditorButtonTag()), c -> r.text("B"));
			});
			r.tag(p, r.prepare(new EditorRowTag()), row -> {
				ButtonLayoutTag buttons = r.prepare(new ButtonLayoutTag());
				buttons.setCssStyle("text-align:right");
				r.tag(row, buttons, c -> r.text("btn"));
			});
			r.tag(p, r.prepare(new EditorFootTag()), f -> r.text("<tr><td>F</td></tr>"));
		});
		assertEquals("<table id=\"ed1\"><thead><tr><th colspan=\"4\">Person</th></tr>"
				+ "<tr><th colspan=\"2\" style=\"width:50%\">H</th><th>H2</th></tr></thead><tbody>"
				+ "<tr class=\"trAddition\" style=\"display:none;\"><td class=\"tdLabel\">Name</td><td colspan=\"2\" class=\"tdInput\"><input/></td>"
				+ "<td colspan=\"1\">C</td></tr>"
				+ "<tr><td class=\"tdGroup\" colspan=\"4\">Group</td></tr>"
				+ "<tr><td class=\"tdPadding\" colspan=\"4\"></td><td class=\"tdButton\">B</td></tr>"
				+ "<tr><td style=\"text-align:right\" colspan=\"6\" class=\"tdButton\">btn</td></tr>"
				+ "</tbody><tfoot><tr><td>F</td></tr></tfoot></table>", out);
	}

	/**
	 * The same group and padding handlers reused in layouts of 4 and then 2 columns span the
	 * colCount of the layout they are in, not the first one.
	 */
	@Test
	void reusedGroupAndPaddingSpanTheLayoutTheyAreIn() throws Exception {
		EditorGroupTag group = new EditorGroupTag();
		EditorPaddingTag padding = new EditorPaddingTag();
		for (int cols : new int[] { 4, 2 }) {
			JspRunner r = new JspRunner();
			EditorLayoutTag layout = r.prepare(new EditorLayoutTag());
			layout.setColCount(cols);
			String out = r.run(layout, p -> r.tag(p, r.prepare(new EditorRowTag()), row -> {
				r.tag(row, group, null);
				r.tag(row, padding, null);
			}));
			assertTrue(out.contains("<tr><td class=\"tdGroup\" colspan=\"" + cols + "\"></td><td class=\"tdPadding\" colspan=\"" + cols + "\"></td></tr>"), out);
		}
	}

	/**
	 * Outside an editor layout, the class divButton comes before the given css class.
	 */
	@Test
	void buttonlayoutOutsideALayoutIsADiv() throws Exception {
		JspRunner r = new JspRunner();
		ButtonLayoutTag buttons = r.prepare(new ButtonLayoutTag());
		buttons.setId("buttons");
		buttons.setCssClass("right");
		assertEquals("<div id=\"buttons\" class=\"divButton right\">btn</div>", r.run(buttons, p -> r.text("btn")));
	}

	/**
	 * A prepared toolbar item; the click value is later written bare as a function reference.
	 */
	static ItemTag item(JspRunner r, String text, String click) {
		ItemTag item = r.prepare(new ItemTag());
		item.setText(text);
		item.setClick(click);
		return item;
	}

	/**
	 * At top level, the toolbar writes a div and a ligerToolBar script, and a line item becomes
	 * {"line":true}.
	 */
	@Test
	void toolbarAtTopLevelOrInADatagrid() throws Exception {
		JspRunner r = new JspRunner();
		ToolBarTag bar = r.prepare(new ToolBarTag());
		bar.setId("tb1");
		String out = r.run(bar, p -> {
			r.tag(p, item(r, "Add", "doAdd"), null);
			ItemTag line = r.prepare(new ItemTag());
			line.setLine(true);
			r.tag(p, line, null);
		});
		assertEquals("<div id=\"tb1\"></div><script type=\"text/javascript\">\nvar tb1;\n$(function(){try{tb1 = $(\"#tb1\").ligerToolBar("
				+ "{\"items\":[{\"text\":\"Add\",\"click\":doAdd},{\"line\":true}]});}catch(ex){throw ex;}});\n</script>", out);

		// Without an id, a top-level toolbar throws a JspException instead of writing markup.
		JspException missing = assertThrows(JspException.class, () -> new JspRunner().run(new ToolBarTag()));
		assertEquals("id is required for dorvotra:toolbar when used as a top-level tag", missing.getMessage());

		// Inside a DataGridTag the items go into the grid's toolbar option, and no separate
		// ligerToolBar script is written.
		JspRunner g = new JspRunner();
		DataGridTag grid = g.prepare(new DataGridTag());
		grid.setId("grid1");
		out = g.run(grid, p -> g.tag(p, g.prepare(new ToolBarTag()), t -> g.tag(t, item(g, "Save", "save"), null)));
		assertTrue(out.contains("\"toolbar\":{\"items\":[{\"text\":\"Save\",\"click\":save}]}"), out);
		assertFalse(out.contains("ligerToolBar"), out);
	}

	/**
	 * The key lay4.name gives Full name. required writes a star span, and otherwise the span holds
	 * a non-breaking space. value overrides the key text, and the body ":" follows the text.
	 */
	@Test
	void labelWithRequiredMarkerAndTextFromValueOrKey() throws Exception {
		JspRunner r = new JspRunner();
		LabelTag label = r.prepare(new LabelTag());
		label.setKey("lay4.name");
		label.setRequired(true);
		String out = r.run(label);
		assertEquals("<label class=\"textLabel\"><span class=\"required requiredLabel\">*</span>Full name</label>", out);
		label = r.prepare(new LabelTag());
		label.setKey("lay4.name");
		label.setValue("Given");
		label.setCssClass("bold");
		assertEquals(out + "<label class=\"textLabel bold\"><span class=\"requiredLabel\">&nbsp;</span>Given:</label>", r.run(label, p -> r.text(":")));
	}

	/**
	 * Inside ScriptTag, the ListBoxTag writes only a var that extends the ListBox defaults, and
	 * its data string is inserted unquoted as script.
	 */
	@Test
	void scriptHoldsTheVariablesOfNestedWidgets() throws Exception {
		JspRunner r = new JspRunner();
		ScriptTag script = r.prepare(new ScriptTag());
		script.setId("vars");
		String out = r.run(script, p -> {
			ListBoxTag list = r.prepare(new ListBoxTag());
			list.setId("list1");
			list.setData("[{id:1}]");
			r.tag(p, list, null);
		});
		assertEquals("<script type=\"text/javascript\" id=\"vars\">var list1 = $.extend({}, $.ligerDefaults.ListBox.custom,{\"data\":[{id:1}]});\n</script>", out);
	}

	/**
	 * setWidgetExtend wraps the options in $.extend with the given defaults, and setWidgetScript
	 * runs right after the widget is created.
	 */
	@Test
	void scriptOptionsAreSerializedAsAScriptLiteral() throws Exception {
		JspRunner r = new JspRunner();
		PageLayoutTag tag = r.prepare(new PageLayoutTag());
		tag.setId("w1");
		// Dynamic attributes go both into the options and onto the div. 12 and 1.5 become numbers
		// while 007x stays a string.
		tag.setDynamicAttribute(null, "space", "12");
		tag.setDynamicAttribute(null, "ratio", "1.5");
		tag.setDynamicAttribute(null, "code", "007x");
		// setScriptProperty keeps the string "12" quoted and writes the float 0.5 as a number. The
		// text escapes quote, backslash and newline, and the slash in </script>. A Var writes fn
		// bare, and null writes null.
		tag.setScriptProperty("num", "12");
		tag.setScriptProperty("f", 0.5f);
		tag.setScriptProperty("text", "say \"hi\"\\\n</script>");
		Map<String, Object> inner = new LinkedHashMap<String, Object>();
		inner.put("on", Boolean.TRUE);
		inner.put("none", null);
		tag.setScriptProperty("nested", Arrays.asList(1, "a", inner, new Var("fn")));
		tag.setScriptVar("map", inner);
		tag.setWidgetExtend("$.ligerDefaults.Layout");
		tag.setWidgetScript("w1.ready();");
		assertEquals("<script type=\"text/javascript\">\nvar w1;\n$(function(){try{w1 = $(\"#w1\").ligerLayout($.extend({}, $.ligerDefaults.Layout,"
				+ "{\"space\":12,\"ratio\":1.5,\"code\":\"007x\",\"num\":\"12\",\"f\":0.5,\"text\":\"say \\\"hi\\\"\\\\\\n<\\/script>\","
				+ "\"nested\":[1,\"a\",{\"on\":true,\"none\":null},fn],\"map\":{\"on\":true,\"none\":null}}));w1.ready();}catch(ex){throw ex;}});\n</script>"
				+ "<div id=\"w1\" space=\"12\" ratio=\"1.5\" code=\"007x\"></div>", r.run(tag));
	}
}
