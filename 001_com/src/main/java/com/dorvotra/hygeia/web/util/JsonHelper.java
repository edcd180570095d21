package com.dorvotra.hygeia.web.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * JSON conversion through json-lib. Dates are written as text: java.sql.Date as "yyyy-MM-dd",
 * other dates as "yyyy-MM-dd HH:mm:ss".
 */
public abstract class JsonHelper {

	private static final JsonConfig CONFIG = new JsonConfig();

	static {
		CONFIG.registerJsonValueProcessor(java.util.Date.class, new DateProcessor("yyyy-MM-dd HH:mm:ss"));
		CONFIG.registerJsonValueProcessor(java.sql.Timestamp.class, new DateProcessor("yyyy-MM-dd HH:mm:ss"));
		CONFIG.registerJsonValueProcessor(java.sql.Date.class, new DateProcessor("yyyy-MM-dd"));
	}

	private JsonHelper() {
	}

	/**
	 * JSON text of a value: an array for collections and arrays, an object otherwise (maps and
	 * beans). null gives "null".
	 */
	public static String toJson(Object obj) {
		if (obj instanceof Collection || (obj != null && obj.getClass().isArray())) {
			return JSONArray.fromObject(obj, CONFIG).toString();
		}
		return JSONObject.fromObject(obj, CONFIG).toString();
	}

	/**
	 * Parses a JSON object. Keys and strings may be unquoted or single-quoted, as in
	 * "{dateFmt:'yyyy-MM'}". Invalid text is thrown as net.sf.json.JSONException.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> toMap(String json) {
		return JSONObject.fromObject(json);
	}

	/**
	 * Parses a JSON array of objects into beans of the class; properties the class lacks are
	 * ignored.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> toList(String json, Class<T> clazz) {
		JsonConfig config = new JsonConfig();
		config.setRootClass(clazz);
		return new ArrayList<T>(JSONArray.toCollection(JSONArray.fromObject(json), config));
	}

	private static class DateProcessor implements JsonValueProcessor {

		private final String pattern;

		DateProcessor(String pattern) {
			this.pattern = pattern;
		}

		public Object processArrayValue(Object value, JsonConfig jsonConfig) {
			return format(value);
		}

		public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
			return format(value);
		}

		private Object format(Object value) {
			return value == null ? null : new SimpleDateFormat(pattern).format((java.util.Date) value);
		}
	}
}
