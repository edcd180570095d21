/*
 * Checks TagUtils against the in-memory database: per-user settings saved, replaced and removed; a
 * failed save leaving the earlier value; the Base64 watermark rendered from a template parameter
 * or a fallback line; and code-table names chosen by area level. Before any test runs, data()
 * merges the parameters and the code-table rows, and it resets the cached statics through
 * parameters(). After each test, logout() clears the user from BusiContext so that no test sees
 * another test's user.
 */
package com.dorvotra.web.tag;

import static org.junit.jupiter.api.Assertions.*;

import com.dorvotra.hygeia.framework.BusiContext;
import com.dorvotra.hygeia.framework.ParameterMapping;
import com.dorvotra.hygeia.framework.UserInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class TagUtilsTest {

	/**
	 * The parameters this area reads, merged into SYS_PARAMETER; the parameter and flag caches are
	 * then emptied, since another class may have read them first in the same JVM.
	 */
	static void parameters() throws Exception {
		// MERGE keyed on param_code, so running this again replaces the rows instead of adding
		// duplicates. The template prints the user name and the save_tag_state value only when
		// userName is set, so user Ann renders "Ann/1".
		TestDatabase.init("MERGE INTO SYS_PARAMETER KEY(param_code) VALUES ('save_tag_state', '1'), "
				+ "('watermark_template', '<#if user.userName??>${user.userName}/${parameters.save_tag_state}</#if>')");
		reset(ParameterMapping.class, "parameters", null);
		reset(TagUtils.class, "saveTagState", null);
		reset(TagUtils.class, "watermarkTemplate", null);
		reset(TagUtils.class, "watermarkInit", false);
	}

	/**
	 * Writes a static field by reflection, private ones included; the null target works only
	 * because every field named here is static.
	 */
	private static void reset(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@BeforeAll
	static void data() throws Exception {
		parameters();
		// The three code types carry area codes at three levels after the '$': county 430105, city
		// 430100 and province 430000. findCodetable is expected to walk these levels.
		TestDatabase.init("MERGE INTO SYS_CODE_TABLE_DETAIL KEY(code_type, data_value) VALUES "
				+ "('tu_a$430105', '1', 'A', 1), ('tu_b$430100', '1', 'B', 1), ('tu_c$430000', '1', 'C', 1)");
	}

	@AfterEach
	void logout() {
		BusiContext.clear();
	}

	@Test
	void userConfigIsSavedPerUserAndRemovedByAnEmptyValue() {
		// With no user in BusiContext, nothing can be stored and the save reports false.
		assertFalse(TagUtils.saveUserConfigValue("tu_cfg", "x"), "no user");
		BusiContext.setUserInfo(new UserInfo("tu1", "staff", "Ann", "ann"));
		assertTrue(TagUtils.saveUserConfigValue("tu_cfg", "a,b"));
		// A second save under the same key replaces "a,b", so the value read back is "c".
		assertTrue(TagUtils.saveUserConfigValue("tu_cfg", "c"));
		assertEquals("c", TagUtils.getUserConfigValue("tu_cfg"));
		BusiContext.setUserInfo(new UserInfo("tu2", "staff", "Bob", "bob"));
		// Values are kept per user: tu2 sees nothing under the key that tu1 saved.
		assertNull(TagUtils.getUserConfigValue("tu_cfg"));
		BusiContext.setUserInfo(new UserInfo("tu1", "staff", "Ann", "ann"));
		// A blank value still counts as a successful save, but it removes the entry, so the read
		// below gives null.
		assertTrue(TagUtils.saveUserConfigValue("tu_cfg", " "));
		assertNull(TagUtils.getUserConfigValue("tu_cfg"));
		BusiContext.clear();
		assertNull(TagUtils.getUserConfigValue("tu_cfg"));
	}

	@Test
	void failedSaveRollsTheDeleteBack() {
		BusiContext.setUserInfo(new UserInfo("tu3", "staff", "Ann", "ann"));
		assertTrue(TagUtils.saveUserConfigValue("tu_keep", "old"));
		StringBuilder tooLong = new StringBuilder();
		// Appends ten characters while the length is at most 4000, ending at 4010 characters,
		// which is too long for the store, so the save fails.
		while (tooLong.length() <= 4000) {
			tooLong.append("0123456789");
		}
		assertFalse(TagUtils.saveUserConfigValue("tu_keep", tooLong.toString()));
		// The earlier value survives the failed save, so the removal of the old row and the insert
		// happen together.
		assertEquals("old", TagUtils.getUserConfigValue("tu_keep"));
	}

	@Test
	void watermarkRendersTheTemplateElseTheFallbackLine() {
		BusiContext.setUserInfo(new UserInfo("tu4", "staff", "Ann", "ann"));
		assertEquals("Ann/1", decode(TagUtils.getWatermarkText()));
		// an empty rendering falls back to system name, user name, login and time
		BusiContext.setUserInfo(new UserInfo("tu5", "staff", null, "bob"));
		String text = decode(TagUtils.getWatermarkText());
		// With userName null the template renders empty, and the fallback line is system name,
		// "<br/>", then the user name (printed as "null"), login and a 14-digit time.
		assertTrue(text.startsWith(ParameterMapping.getSystemName() + "<br/>null,bob,"), text);
		assertTrue(text.matches(".*,\\d{14}"), text);
		// without a user: system name and time
		BusiContext.clear();
		text = decode(TagUtils.getWatermarkText());
		assertTrue(text.startsWith(ParameterMapping.getSystemName() + "<br/>") && text.matches(".*<br/>\\d{14}"), text);
	}

	private static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	@Test
	void localCodeTableFallsBackByLevel() {
		// The exact county entry exists, so the full name comes back.
		assertEquals("tu_a$430105", TagUtils.findCodetable("tu_a", "430105"));
		// For code 430105 with only a city-level entry, the lookup falls back to 430100.
		assertEquals("tu_b$430100", TagUtils.findCodetable("tu_b", "430105"));
		assertEquals("tu_c$430000", TagUtils.findCodetable("tu_c", "430105"));
		// With no entry at any level, the bare code type is returned.
		assertEquals("tu_d", TagUtils.findCodetable("tu_d", "430105"));
		// A four-digit code is appended as it stands, even though no row exists for it.
		assertEquals("tu_d$4301", TagUtils.findCodetable("tu_d", "4301"));
		assertEquals("tu_d", TagUtils.findCodetable("tu_d", null));
	}
}
