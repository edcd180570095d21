/*
 * Renders each business chooser tag of the biz library through JspRunner after preparing Struts,
 * then checks the generated HTML and script. data() makes sure the base and biz schemas exist,
 * then merges related reference rows: pooling areas, regions, business codes with their
 * treatments, and towns with their villages and groups. user(level) puts a user with fixed
 * business values into BusiContext, and clear() removes it after each test. render() builds a new
 * runner on each call and keeps it in the field, so a test that needs the request or stack
 * prepared first builds its runner by hand.
 */
package com.dorvotra.web.tag.biz;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvotra.hygeia.framework.BusiContext;
import com.dorvotra.hygeia.framework.GlobeContext;
import com.dorvotra.hygeia.framework.UserInfo;
import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.hygeia.framework.util.DBHelper;
import com.dorvotra.web.tag.JspRunner;
import com.dorvotra.web.tag.TestDatabase;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.servlet.ServletContextEvent;
import javax.servlet.jsp.tagext.Tag;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockServletContext;

/**
 * The business chooser tags of the biz tag library, run as a JSP page runs them, against the biz
 * tables of the tests' database and the current user's business values.
 */
class BizChooserTagsTest {

	private JspRunner runner;

	@BeforeAll
	static void data() throws Exception {
		// Called without statements only so that the base schema is created before the table check
		// below.
		TestDatabase.init();
		// The name is compared in upper case, the form in which the database stores unquoted
		// identifiers; the biz script runs only when the table is missing.
		if (DBHelper.executeList("select table_name from information_schema.tables where table_name = 'AA10'").isEmpty()) {
			TestDatabase.execute("RUNSCRIPT FROM 'classpath:sql/biz-schema.sql'");
		}
		// Linked data: towns T01, T02 and T03 belong to pooling areas 430100, 430200 and 439900;
		// villages V01 and V03 are under T01 and V02 under T02, with V03 flagged 0; group G01 is
		// under V01; treatments 1101 and 2101 belong to business types 11 and 21.
		TestDatabase.execute(
				"MERGE INTO aa13 KEY(aaa027) VALUES ('430100','长沙市本级'),('430200','株洲市本级'),('439900','省本级')",
				"MERGE INTO aa10 KEY(aaa100,aaa102) VALUES ('AAB301','430000','湖南省'),('AAB301','110000','北京市'),"
						+ "('AAB301','430100','长沙市'),('AAB301','430102','芙蓉区'),('AAB301','110105','朝阳区')",
				"MERGE INTO SYS_CODE_TABLE_DETAIL KEY(code_type,data_value) VALUES ('aka130','11','普通门诊',1),('aka130','21','住院',2)",
				"MERGE INTO kce2 KEY(bka003) VALUES ('1101','门诊统筹','11'),('2101','普通住院','21')",
				"MERGE INTO ae10 KEY(aaz001) VALUES ('T01','芙蓉街道'),('T02','荷塘街道'),('V01','东湖村'),('V02','西湖村'),('V03','旧村'),('T03','省直街道')",
				"MERGE INTO af08 KEY(aaf013) VALUES ('T01','430100',1),('T02','430200',1),('T03','439900',1)",
				"MERGE INTO af02 KEY(aaz070) VALUES ('V01','T01',1),('V02','T02',1),('V03','T01',0)",
				"MERGE INTO afa1 KEY(baf003) VALUES ('G01','一组','V01',1)");
	}

	@AfterEach
	void clear() {
		BusiContext.clear();
	}

	/**
	 * Area lists hold quoted SQL literals, while AAB001List holds bare numbers; the level is the
	 * only value that varies between tests.
	 */
	private void user(String level) {
		UserInfo user = new UserInfo("u1", "1", "长沙某公司", "B0001");
		user.setAttribute("AAA027", "430100");
		user.setAttribute("AAA027List", "'430100','430200'");
		user.setAttribute("AAF013List", "'T01','T02'");
		user.setAttribute("AAZ070List", "'V01'");
		user.setAttribute("AAB001List", "1001,1002");
		user.setAttribute("userLevel", level);
		BusiContext.setUserInfo(user);
	}

	private String render(Tag tag) throws Exception {
		runner = new JspRunner();
		runner.prepareStruts();
		return runner.run(tag);
	}

	@Test
	void choosePerson(@TempDir Path web) throws Exception {
		File classes = web.resolve("WEB-INF/classes").toFile();
		classes.mkdirs();
		// The first line has five fields and is meant to be skipped; the second gives person.jsp
		// the hint. GBK is the charset in which the file is written and expected to be read.
		Files.write(new File(classes, "ChoosePerson.properties").toPath(), ("/biz/other.jsp||1||1||1||五个字段\n\n"
				+ "/biz/person.jsp||1||1||1||0||请刷社保卡\n").getBytes(Charset.forName("GBK")));
		// GlobeContext is initialized with a servlet context rooted at the temporary web
		// directory, which holds the properties file.
		new GlobeContext().contextInitialized(new ServletContextEvent(new MockServletContext("file:" + web)));

		ChoosePerson tag = new ChoosePerson();
		tag.setReadCards("1");
		tag.setButtonDisplay(2);
		tag.setRichdata(1);
		tag.setAfterChoosePersonEvent("onPicked");
		runner = new JspRunner();
		runner.request.setContextPath("/app");
		// The context path is /app, so the page path in localFileName excludes it and is written
		// with escaped slashes.
		runner.request.setRequestURI("/app/biz/person.jsp");
		runner.prepareStruts();
		String out = runner.run(tag);
		assertTrue(out.contains("var p_empower = 1; var p_limitaae140 = ''; var p_limitaac060 = '';var localFileName = '\\/biz\\/person.jsp';"), out);
		assertTrue(out.contains("function afterChoosePerson(){    return onPicked(); }"), out);
		assertTrue(out.contains("function afterNotChoosePerson(){    alert("), out);
		assertTrue(out.contains("src=\"/app/resource/js/chooseperson.js\""), out);
		// the page's row in the GBK properties file gives the hint; card and both buttons take 50%
		assertTrue(out.contains("emptyString='请刷社保卡'") && out.contains("value='请刷社保卡' >"), out);
		assertTrue(out.contains("<td align=left width=50%>") && out.contains("onclick=\"readCard()\"") && out.contains("onclick = \"rest()\""), out);
		assertTrue(out.contains("name=\"aac003\"") && out.contains("id=\"aac007\"") && out.contains("单位管理码</label>"), out);
		assertTrue(out.contains("readonly=\"readonly\" id=\"aac002\""), out);
		// Both hidden ids default to -1 when no person is chosen.
		assertTrue(out.endsWith("</tr><input type=hidden id=aac001 value='-1'><input type=hidden id=paa027 value='-1'>"), out);

		// a line without six fields is skipped: the other page keeps the default hint; a handler
		// name differing only in case gets its wrapper
		tag = new ChoosePerson();
		// Colspan 4 gives the inline form, without the table layout.
		tag.setColspan(4);
		// The handler name differs from the wrapper only by its first letter's case, yet it still
		// gets the wrapper.
		tag.setAfterChoosePersonEvent("AfterChoosePerson");
		runner = new JspRunner();
		runner.request.setRequestURI("/biz/other.jsp");
		runner.prepareStruts();
		out = runner.run(tag);
		assertTrue(out.contains("value='请在此处输入姓名或身份证，回车！' >"), out);
		assertFalse(out.contains("<table") || out.contains("class=\"tdInput\""), out);
		assertTrue(out.contains("function afterChoosePerson(){    return AfterChoosePerson(); }"), out);
		assertTrue(out.contains("姓名： <input type=text id=aac003  readonly = \"readonly\" >"), out);
	}

	@Test
	void chooseCorp() throws Exception {
		// a unit user (level 6): the unit, its name and code come from the user, the query is read-only
		user("6");
		ChooseCorp tag = new ChooseCorp();
		tag.setButtonDisplay(1);
		tag.setLimitaab051("1");
		String out = render(tag);
		assertTrue(out.contains("var empower = 1; var limitaae140 = ''; var limitaab051 = '1'; var queryDAOClass = ''; function afterChooseCorp(){}"), out);
		assertTrue(out.contains("onclick=\"begingInputCorp();\"       readonly = \"readonly\""), out);
		assertTrue(out.contains("onclick=\"getChooseCorp()\"") && !out.contains("restCorp()"), out);
		assertTrue(out.contains("name=\"aab069\" value=\"长沙某公司\"") && out.contains("单位名称</label>"), out);
		assertTrue(out.contains("name=\"aab999\" value=\"B0001\""), out);
		// The hidden unit id takes the user's AAB001List unchanged.
		assertTrue(out.endsWith("<input type=hidden id=aab001 value='1001,1002'>"), out);

		// the handler reused on a later request of a level-5 user shows none of those values
		user("5");
		tag.setButtonDisplay(1);
		tag.setLimitaab051("1");
		out = render(tag);
		// Checked on the same tag instance rendered a second time.
		assertFalse(out.contains("长沙某公司") || out.contains("B0001"), out);
		assertTrue(out.endsWith("<input type=hidden id=aab001 value='-1'>"), out);
	}

	@Test
	void chooseCorpOtherUsers() throws Exception {
		user("4");
		ChooseCorp tag = new ChooseCorp();
		tag.setColspan(4);
		String out = render(tag);
		assertFalse(out.contains("readonly = \"readonly\"  ") || out.contains("长沙某公司"), out);
		// Level 4 with colspan 4: a plain read-only inline input that has no user values.
		assertTrue(out.contains("单位名称： <input type=text id=aab069  readonly = \"readonly\" >"), out);
		assertTrue(out.endsWith("<input type=hidden id=aab001 value='-1'>"), out);
	}

	@Test
	void chooseMedicarePerson() throws Exception {
		ChooseMedicarePerson tag = new ChooseMedicarePerson();
		tag.setReadonly(true);
		tag.setButtonDisplay(2);
		tag.setRichdata(1);
		tag.setLimitaae140("430100");
		String out = render(tag);
		// empower prints 1 although it is not set on the tag; limitaae140 comes from the setter.
		assertTrue(out.contains("var empower = 1; var limitaae140 = '430100'; var limitaac060 = ''; function afterChoosePerson(){}"), out);
		assertTrue(out.contains("src=\"/resource/js/choosemedicareperson.js\""), out);
		assertTrue(out.contains("onclick=\"begingInput();\"       readonly = \"readonly\"") && out.contains("onclick = \"rest()\""), out);
		assertTrue(out.contains("name=\"aac002\"") && out.contains("</tr><tr>") && out.contains("id=\"aac006\""), out);
		assertTrue(out.endsWith("</tr><input type=hidden id=aac001 value='-1'>"), out);
	}

	@Test
	void chooseAAA027() throws Exception {
		// empower 1: the user's pooling areas; the user's own area is preselected
		user("5");
		ChooseAAA027 tag = new ChooseAAA027();
		tag.setName("aaa027");
		tag.setAfterChooseAAA027Event("changed()");
		String out = render(tag);
		assertTrue(out.contains("所属统筹区</label>") && out.contains("<select name=\"aaa027\" id=\"selectaaa027\" onchange=\"changed()\""), out);
		// Options come from AAA027List (430100, 430200), so 439900 is absent, and the user's own
		// AAA027 is marked selected.
		assertTrue(out.contains("<option value=\"430100\" selected=\"selected\">长沙市本级</option>") && out.contains("430200"), out);
		assertFalse(out.contains("439900"), out);
		assertTrue(out.contains("<option value=\"\"\n    >请选择</option>"), out);
	}

	@Test
	void chooseAAA027Empower() throws Exception {
		user("5");
		// empower 0: the user's own area only; a value on the stack under the name is not replaced
		ChooseAAA027 tag = new ChooseAAA027();
		tag.setName("aaa027");
		tag.setEmpower(0);
		runner = new JspRunner();
		runner.prepareStruts().push(Collections.singletonMap("aaa027", "439900"));
		String out = runner.run(tag);
		// 430100 is listed without the selected mark, since the stack value 439900 is not among
		// the options.
		assertTrue(out.contains("<option value=\"430100\">长沙市本级</option>") && !out.contains("4302") && !out.contains("439900"), out);
		// other empower values: all areas, with the given value selected
		tag = new ChooseAAA027();
		tag.setEmpower(2);
		tag.setSelectedValue("430200");
		out = render(tag);
		// With empower 2 every aa13 row is listed, including 439900.
		assertTrue(out.contains("<option value=\"430200\" selected=\"selected\">株洲市本级</option>") && out.contains("省本级"), out);
	}

	@Test
	void chooseAAB301() throws Exception {
		String out = render(new ChooseAAB301());
		// Only the city 430100 under Hunan appears in cityData, and 110105 has no city row above
		// it to list under.
		assertTrue(out.contains("var cityData = [{\"aaa102\":\"430100\",\"aaa103\":\"长沙市\"}];"), out);
		assertTrue(out.contains("\"aaa102\":\"430102\",\"aaa103\":\"芙蓉区\"") && out.contains("function getOwnCounty(){"), out);
		assertTrue(out.contains("<select name=\"provinceName\" id=\"provinceId\" class=\"select\" onchange=\"getOwnCity()\">"), out);
		assertTrue(out.contains("<option value=\"110000\">北京市</option>") && out.contains("<option value=\"430000\">湖南省</option>"), out);
		// Provinces are ordered by code, and cities are not options until a province is chosen.
		assertTrue(out.indexOf("110000") < out.indexOf("430000") && !out.contains("<option value=\"430100\">"), out);
		assertTrue(out.contains("id=\"cityId\"") && out.contains("id=\"countyId\""), out);
	}

	@Test
	void chooseAAB301WithoutProvince() throws Exception {
		// without the province select the city select is filled at once; the filter narrows it
		ChooseAAB301 tag = new ChooseAAB301();
		tag.setShowProvince(false);
		tag.setShowCounty(false);
		tag.setCityFilter("aaa102 like '43%'");
		String out = render(tag);
		assertFalse(out.contains("var cityData") || out.contains("id=\"provinceId\"") || out.contains("id=\"countyId\""), out);
		// County data still reaches the script even with the county select hidden.
		assertTrue(out.contains("<option value=\"430100\">长沙市</option>") && out.contains("var countyData="), out);
	}

	@Test
	void chooseBizAndTreatment() throws Exception {
		ChooseBizAndTreatment tag = new ChooseBizAndTreatment();
		tag.setId("bt");
		tag.setRequired_aka130("true");
		String out = render(tag);
		// The tag id names the per-tag script object, so several of these tags can share a page.
		assertTrue(out.contains("ChooseBizTreatUtils.bt = {") && out.contains("$(function(){		ChooseBizTreatUtils.bt.init();"), out);
		assertTrue(out.contains("window.ChooseBizTreatUtils.bt.bka003_data  = [{\"code\":\"1101\",\"text\":\"门诊统筹\",\"parent\":\"11\"}"), out);
		assertTrue(out.contains("class=\"validate[required] select\"") && out.contains("onchange=\"ChooseBizTreatUtils.bt.querybka003()\""), out);
		assertTrue(out.contains("<option value=\"21\">住院</option>") && out.contains("业务类型</label>"), out);
		// the treatments reach the select in the browser, after a business type is chosen
		assertFalse(out.contains("<option value=\"1101\">"), out);
	}

	@Test
	void chooseBizAndTreatmentRules() throws Exception {
		// a fixed business type narrows both lists; "01" lists the treatments at once; one line
		ChooseBizAndTreatment tag = new ChooseBizAndTreatment();
		tag.setId("bt1");
		tag.setVisiblectrl("01");
		tag.setValue_aka130("21");
		tag.setShowType(1);
		tag.setLabel_all("类型");
		runner = new JspRunner();
		runner.prepareStruts().push(Collections.singletonMap("bka003", "2101"));
		String out = runner.run(tag);
		// The value "2101" on the stack is selected in the markup and set again by script.
		assertTrue(out.contains("curaka130 = '21';") && out.contains("$('#bka003').val('2101');"), out);
		// showType 1 puts everything on one line: the label cell holds label_all and the select
		// takes a third of the width.
		assertTrue(out.contains("<td class='tdLabel'>类型</td><script>") && out.contains("<select name=\"bka003\" id=\"bka003\" class=\"select\" style=\"width:33%\">") && out.endsWith("</td>"), out);
		// The fixed type 21 narrows the treatments to 2101.
		assertTrue(out.contains("<option value=\"2101\" selected=\"selected\">普通住院</option>") && !out.contains("1101"), out);
		assertFalse(out.contains("bt1.aka130_data  =") || out.contains("id=\"aka130\""), out);

		ChooseBizAndTreatment bad = new ChooseBizAndTreatment();
		bad.setVisiblectrl("1");
		// A one-character control string is rejected when the tag renders.
		assertThrows(HygeiaException.class, () -> render(bad));
	}

	@Test
	void chooseTownsAndVillage() throws Exception {
		// above street level with empower 1: the user's villages, and in the select only the towns they belong to
		user("5");
		ChooseTownsAndVillage tag = new ChooseTownsAndVillage();
		tag.setId("tv");
		String out = render(tag);
		assertTrue(out.contains("ChooseTownUtils.tv = {") && out.contains("ChooseTownUtils.tv.init();"), out);
		// AAZ070List limits the villages to V01, and group G01 follows it.
		assertTrue(out.contains("window.ChooseTownUtils.tv.aaz070_data  = [{\"code\":\"V01\",\"text\":\"东湖村\",\"parent\":\"T01\"}]"), out);
		assertTrue(out.contains("window.ChooseTownUtils.tv.baf003_data  = [{\"code\":\"G01\",\"text\":\"一组\",\"parent\":\"V01\"}]"), out);
		assertTrue(out.contains("onchange=\"ChooseTownUtils.tv.queryAaz070()\"") && out.contains("所属乡镇(街道)</label>"), out);
		assertTrue(out.contains("<option value=\"T01\">芙蓉街道</option>") && out.contains("<option value=\"V01\">东湖村</option>"), out);
		// The towns script data follows AAF013List (T01, T02), while the select keeps only T01,
		// the town of the user's village.
		assertTrue(out.contains("aaf013_data  = [{\"code\":\"T01\",\"text\":\"芙蓉街道\"},{\"code\":\"T02\""), out);
		assertFalse(out.contains("<option value=\"T02\"") || out.contains("V02"), out);
	}

	@Test
	void chooseTownsAndVillageLevels() throws Exception {
		// county level: towns of the user's pooling areas; every active village goes to the script, none to the select
		user("3");
		ChooseTownsAndVillage tag = new ChooseTownsAndVillage();
		tag.setId("tv3");
		tag.setVisiblectrl("110");
		runner = new JspRunner();
		runner.prepareStruts().push(Collections.singletonMap("aaz070", "V01"));
		String out = runner.run(tag);
		// Level 3 reads towns by the user's pooling areas 430100 and 430200, so T03 of 439900 is
		// left out.
		assertTrue(out.contains("<option value=\"T02\">荷塘街道</option>") && !out.contains("T03"), out);
		// Villages V01 and V02 go to the script, and V03, flagged 0, is dropped.
		assertTrue(out.contains("\"code\":\"V02\"") && !out.contains("V03") && !out.contains("<option value=\"V01\""), out);
		// The third control character "0" leaves out the group data.
		assertTrue(out.contains("$('#aaz070').val('V01');") && !out.contains("tv3.baf003_data  ="), out);
		// above street level with empower 0: villages of the user's pooling areas
		user("5");
		tag = new ChooseTownsAndVillage();
		tag.setEmpower(0);
		out = render(tag);
		// With empower 0, villages come from the user's pooling areas, so V02 under T02 is
		// offered.
		assertTrue(out.contains("<option value=\"V02\">西湖村</option>") && out.contains("<option value=\"T02\">") && !out.contains("V03"), out);

		ChooseTownsAndVillage bad = new ChooseTownsAndVillage();
		bad.setVisiblectrl("11");
		// A two-character control string is rejected, where the three-character "110" above was
		// accepted.
		assertThrows(HygeiaException.class, () -> render(bad));
	}
}
