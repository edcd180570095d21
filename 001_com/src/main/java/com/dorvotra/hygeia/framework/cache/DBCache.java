package com.dorvotra.hygeia.framework.cache;

import com.dorvotra.hygeia.framework.util.DBHelper;
import com.dorvotra.hygeia.framework.util.UtilFunc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of one table kept in memory, keyed by the string form of one column. The query runs once,
 * on the first find.
 */
public class DBCache {

	private final String sql;
	private final String keyColumn;
	private Map<String, Map<String, Object>> rows;

	/**
	 * @param sql
	 *            query giving every row of the cache
	 * @param keyColumn
	 *            lower-case label of the column whose value is the key
	 */
	public DBCache(String sql, String keyColumn) {
		this.sql = sql;
		this.keyColumn = keyColumn;
	}

	/**
	 * The row under key as a map of lower-case column label to value, or defaultValue when there
	 * is no such row.
	 */
	@SuppressWarnings("rawtypes")
	public synchronized Map find(String key, Map defaultValue) {
		if (rows == null) {
			Map<String, Map<String, Object>> loaded = new HashMap<String, Map<String, Object>>();
			List<Map<String, Object>> list = DBHelper.executeList(sql);
			for (Map<String, Object> row : list) {
				loaded.put(UtilFunc.getString(row, keyColumn), row);
			}
			rows = loaded;
		}
		Map row = rows.get(key);
		return row == null ? defaultValue : row;
	}
}
