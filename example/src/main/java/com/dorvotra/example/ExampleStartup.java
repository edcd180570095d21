package com.dorvotra.example;

import com.dorvotra.hygeia.framework.util.DBFunc;
import com.dorvotra.web.tag.TagUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the example: creates the H2 in-memory database of hygeia.properties from the framework
 * schema, the business schema and the example's sample rows, once, and switches tag state saving
 * on (the parameter save_tag_state=1 is one of the sample rows).
 */
public class ExampleStartup implements ServletContextListener {

	private static final String[] SCRIPTS = { "sql/hygeia-schema.sql", "sql/biz-schema.sql", "sql/example-data.sql" };

	@Override
	public void contextInitialized(ServletContextEvent event) {
		Connection conn = null;
		try {
			conn = DBFunc.getDataSource().getConnection();
			Statement st = conn.createStatement();
			try {
				for (String script : SCRIPTS) {
					st.execute("RUNSCRIPT FROM 'classpath:" + script + "' CHARSET 'UTF-8'");
				}
			} finally {
				st.close();
			}
			DBFunc.commit(conn);
		} catch (SQLException ex) {
			DBFunc.rollback(conn);
			throw new IllegalStateException("Cannot create the example database", ex);
		} finally {
			DBFunc.closeConnection(conn);
		}
		TagUtils.setSupportSaveState(true);
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
	}
}
