package com.dorvotra.hygeia.framework;

import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.hygeia.framework.util.DBFunc;
import com.dorvotra.hygeia.framework.util.UtilFunc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Code tables: for a code type, the data values with their display texts, read from table
 * SYS_CODE_TABLE_DETAIL (code_type, data_value, display_value, sort_no). A type with a local
 * suffix, such as "aac004$430100", is a code type of its own. Rows are read on every call, so
 * changes in the table show at once.
 */
public abstract class CodetableMapping {

	private CodetableMapping() {
	}

	/**
	 * The code table of a type as an ordered map of data value to display text, or null when the
	 * type has no rows (or, with a filter, no matching rows).
	 *
	 * @param type
	 *            code type
	 * @param filter
	 *            comma-separated data values to keep, such as "1,2"; empty keeps every row
	 * @param sort
	 *            column to order by: "data_value", "display_value" or "sort_no"; empty orders by
	 *            sort_no and then data_value
	 */
	public static Map<Object, Object> get(String type, String filter, String sort) {
		StringBuilder sql = new StringBuilder("select data_value, display_value from SYS_CODE_TABLE_DETAIL where code_type = ?");
		List<Object> params = new ArrayList<Object>();
		params.add(type);
		if (UtilFunc.hasText(filter)) {
			List<String> values = UtilFunc.tokenizeToList(filter, ",");
			sql.append(" and data_value in (");
			for (int i = 0; i < values.size(); i++) {
				sql.append(i == 0 ? "?" : ", ?");
				params.add(values.get(i));
			}
			sql.append(")");
		}
		sql.append(" order by ").append(orderBy(sort));

		Connection conn = null;
		try {
			conn = DBFunc.getDataSource().getConnection();
			PreparedStatement ps = conn.prepareStatement(sql.toString());
			try {
				for (int i = 0; i < params.size(); i++) {
					ps.setObject(i + 1, params.get(i));
				}
				ResultSet rs = ps.executeQuery();
				try {
					Map<Object, Object> map = new LinkedHashMap<Object, Object>();
					while (rs.next()) {
						map.put(rs.getString(1), rs.getString(2));
					}
					return map.isEmpty() ? null : map;
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
			throw new HygeiaException("Cannot read code table " + type, ex);
		} finally {
			DBFunc.closeConnection(conn);
		}
	}

	/**
	 * True when the code type has at least one row.
	 */
	public static boolean contains(String type) {
		Connection conn = null;
		try {
			conn = DBFunc.getDataSource().getConnection();
			Object count = DBFunc.executeScale(conn, "select count(*) from SYS_CODE_TABLE_DETAIL where code_type = ?", new Object[] { type });
			return ((Number) count).intValue() > 0;
		} catch (SQLException ex) {
			throw new HygeiaException("Cannot read code table " + type, ex);
		} finally {
			DBFunc.closeConnection(conn);
		}
	}

	/**
	 * Only the table's own columns may be named, so no other text reaches the SQL.
	 */
	private static String orderBy(String sort) {
		if (!UtilFunc.hasText(sort)) {
			return "sort_no, data_value";
		}
		String column = sort.trim().toLowerCase();
		if ("data_value".equals(column) || "display_value".equals(column) || "sort_no".equals(column)) {
			return column;
		}
		throw new HygeiaException("Unknown code table sort: " + sort);
	}
}
