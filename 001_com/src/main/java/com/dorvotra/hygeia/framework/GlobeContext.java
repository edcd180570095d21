package com.dorvotra.hygeia.framework;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Keeps the web application's ServletContext. It is declared as a listener (in a TLD or in
 * web.xml), so the context is stored when the application starts.
 */
public class GlobeContext implements ServletContextListener {

	private static volatile ServletContext servletContext;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		servletContext = event.getServletContext();
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		servletContext = null;
	}

	/**
	 * The real file-system path of a web-application path such as "/WEB-INF/classes/a.properties",
	 * or null when the container cannot give one. The application must have started.
	 */
	public static String getPhysicalPath(String path) {
		return servletContext.getRealPath(path);
	}
}
