package com.dorvotra.hygeia.framework.util;

import com.dorvotra.hygeia.framework.exception.HygeiaException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Query helper on the DBFunc data source.
 */
public abstract class DBHelper {

	private DBHelper() {
	}

	/**
	 * Runs the query on a connection of its own and returns every row as a LinkedHashMap keyed by
	 * the lower-case column label, in column order: "select aaa027 code from aa13" gives rows with
	 * key "code". Database errors are thrown as HygeiaException.
	 */
	public static List<Map<String, Object>> executeList(String sql) {
		Connection conn = null;
		try {
			conn = DBFunc.getDataSource().getConnection();
			Statement st = conn.createStatement();
			try {
				ResultSet rs = st.executeQuery(sql);
				try {
					return toList(rs);
				} finally {
					rs.close();
				}
			} finally {
				st.close();
			}
		} catch (SQLException ex) {
			throw new HygeiaException("Query failed: " + sql, ex);
		} finally {
			DBFunc.closeConnection(conn);
		}
	}

	private static List<Map<String, Object>> toList(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		String[] labels = new String[count];
		for (int i = 0; i < count; i++) {
			labels[i] = meta.getColumnLabel(i + 1).toLowerCase(Locale.ENGLISH);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		while (rs.next()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 0; i < count; i++) {
				row.put(labels[i], rs.getObject(i + 1));
			}
			rows.add(row);
		}
		return rows;
	}
}
