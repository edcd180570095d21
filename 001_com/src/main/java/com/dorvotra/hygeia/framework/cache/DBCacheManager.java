package com.dorvotra.hygeia.framework.cache;

import com.dorvotra.hygeia.framework.exception.HygeiaException;

import java.util.HashMap;
import java.util.Map;

/**
 * The database caches by name. "datawindow" holds table SYS_DATAWINDOW keyed by datawindow_name,
 * each row with file_name, datawindow_object and column_list.
 */
public class DBCacheManager {

	private static final DBCacheManager INSTANCE = new DBCacheManager();

	private final Map<String, DBCache> caches = new HashMap<String, DBCache>();

	private DBCacheManager() {
		caches.put("datawindow", new DBCache(
				"select datawindow_name, file_name, datawindow_object, column_list from SYS_DATAWINDOW", "datawindow_name"));
	}

	public static DBCacheManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The cache of that name; an unknown name is thrown as HygeiaException.
	 */
	public DBCache getCache(String name) {
		DBCache cache = caches.get(name);
		if (cache == null) {
			throw new HygeiaException("Unknown cache: " + name);
		}
		return cache;
	}
}
