package com.dorvotra.hygeia.framework.util;

import com.dorvotra.hygeia.framework.exception.HygeiaException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * JDBC helpers. The data source is a connection pool built once, on first use, from
 * hygeia.properties on the classpath (jdbc.driver, jdbc.url, jdbc.username, jdbc.password). Its
 * connections do not auto-commit: callers that change data call commit.
 */
public abstract class DBFunc {

	private static final String CONFIG_FILE = "hygeia.properties";

	private static DataSource dataSource;

	private DBFunc() {
	}

	public static synchronized DataSource getDataSource() {
		if (dataSource == null) {
			Properties props = new Properties();
			InputStream in = DBFunc.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
			if (in == null) {
				throw new HygeiaException(CONFIG_FILE + " was not found on the classpath");
			}
			try {
				props.load(in);
			} catch (IOException ex) {
				throw new HygeiaException("Cannot read " + CONFIG_FILE, ex);
			} finally {
				UtilFunc.close(in);
			}
			BasicDataSource ds = new BasicDataSource();
			ds.setDriverClassName(props.getProperty("jdbc.driver"));
			ds.setUrl(props.getProperty("jdbc.url"));
			ds.setUsername(props.getProperty("jdbc.username"));
			ds.setPassword(props.getProperty("jdbc.password"));
			ds.setDefaultAutoCommit(Boolean.FALSE);
			dataSource = ds;
		}
		return dataSource;
	}

	/**
	 * Runs a query with the parameters bound in order and returns the first column of the first
	 * row, or null when there is no row.
	 */
	public static Object executeScale(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			setParameters(ps, params);
			ResultSet rs = ps.executeQuery();
			try {
				return rs.next() ? rs.getObject(1) : null;
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}

	/**
	 * Runs an insert, update or delete with the parameters bound in order and returns the number
	 * of rows changed. Nothing is committed here.
	 */
	public static int executeUpdate(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			setParameters(ps, params);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Commits. A failure is thrown, so the caller can roll back and report it.
	 */
	public static void commit(Connection conn) throws SQLException {
		conn.commit();
	}

	/**
	 * Rolls back; a null connection is ignored.
	 */
	public static void rollback(Connection conn) {
		if (conn == null) {
			return;
		}
		try {
			conn.rollback();
		} catch (SQLException ex) {
			LogHelper.getLogger().error("rollback failed", ex);
		}
	}

	/**
	 * Closes the connection, which gives it back to the pool; a null connection is ignored.
	 */
	public static void closeConnection(Connection conn) {
		if (conn == null) {
			return;
		}
		try {
			conn.close();
		} catch (SQLException ex) {
			LogHelper.getLogger().error("closing the connection failed", ex);
		}
	}

	private static void setParameters(PreparedStatement ps, Object[] params) throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
	}
}
