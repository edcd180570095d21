package com.dorvotra.hygeia.framework;

import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.hygeia.framework.util.DBFunc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * System parameters from table SYS_PARAMETER (param_code, param_value). The table is read once,
 * on first use, and kept.
 */
public abstract class ParameterMapping {

	private static Map<String, String> parameters;

	private ParameterMapping() {
	}

	/**
	 * The value of a parameter, or defaultValue when the parameter is missing or null. A database
	 * failure is thrown as HygeiaException.
	 */
	public static String getStringByCode(String code, String defaultValue) {
		String value = getParameters().get(code);
		return value == null ? defaultValue : value;
	}

	/**
	 * Every parameter, code to value, read-only.
	 */
	public static synchronized Map<String, String> getParameters() {
		if (parameters == null) {
			parameters = Collections.unmodifiableMap(load());
		}
		return parameters;
	}

	/**
	 * The parameter system_name, or an empty string.
	 */
	public static String getSystemName() {
		return getStringByCode("system_name", "");
	}

	private static Map<String, String> load() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Connection conn = null;
		try {
			conn = DBFunc.getDataSource().getConnection();
			PreparedStatement ps = conn.prepareStatement("select param_code, param_value from SYS_PARAMETER order by param_code");
			try {
				ResultSet rs = ps.executeQuery();
				try {
					while (rs.next()) {
						map.put(rs.getString(1), rs.getString(2));
					}
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
			throw new HygeiaException("Cannot read SYS_PARAMETER", ex);
		} finally {
			DBFunc.closeConnection(conn);
		}
		return map;
	}
}
