/*
 * STAND-IN: the sign-in of the host application is not part of this project and is not rebuilt
 * here. This filter only stands in for it in the example web application: every request is
 * treated as signed in by one fixed example user.
 */
package com.dorvotra.stubs;

import com.dorvotra.hygeia.framework.BusiContext;
import com.dorvotra.hygeia.framework.UserInfo;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Sets a fixed example user with its business values into BusiContext for each request and clears
 * it afterwards. The values match the example's sample rows; the ...List values are quoted SQL
 * literals, as the business tags put them inside in (...) as they are.
 */
public class ExampleSignInFilter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		UserInfo user = new UserInfo("example", "1", "Example User", "example");
		user.setAttribute("AAA027", "430100");
		user.setAttribute("AAA027List", "'430100','430200'");
		user.setAttribute("AAF013List", "'43010001','43010002'");
		user.setAttribute("AAZ070List", "'4301000101','4301000102','4301000201'");
		user.setAttribute("AAB001List", "'1001','1002'");
		user.setAttribute("userLevel", "5");
		BusiContext.setUserInfo(user);
		try {
			chain.doFilter(request, response);
		} finally {
			BusiContext.clear();
		}
	}

	@Override
	public void destroy() {
	}
}
