package com.dorvotra.web.tag;

import java.sql.Connection;
import java.sql.Statement;

import com.dorvotra.hygeia.framework.util.DBFunc;

/**
 * Creates the schema in the tests' in-memory database once, and runs statements on it.
 */
public final class TestDatabase {

	private static boolean created;

	private TestDatabase() {
	}

	/** Runs the classpath scripts once each, then the given statements. */
	public static synchronized void init(String... scripts) throws Exception {
		if (!created) {
			execute("RUNSCRIPT FROM 'classpath:sql/hygeia-schema.sql'");
			created = true;
		}
		for (String script : scripts) {
			execute(script);
		}
	}

	public static void execute(String... statements) throws Exception {
		Connection conn = DBFunc.getDataSource().getConnection();
		try {
			Statement st = conn.createStatement();
			for (String sql : statements) {
				st.execute(sql);
			}
			conn.commit();
		} finally {
			conn.close();
		}
	}
}
