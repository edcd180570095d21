/*
 * Writes the processing script for a pending error message. doStartTag looks up the hygeiaErrors
 * attribute, passes it with the optional process name to JavaScriptHelper.processError, and writes
 * the result. The tag body is included whether or not an error was found.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.hygeia.web.util.JavaScriptHelper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 错误信息标签。
 * <p>
 * 该标签查找页面上下文中保存的错误信息，输出其处理脚本，然后从会话中移除该错误信息。
 * </p>
 */

public class ErrorsTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	private static final String ERROR_NAME = "hygeiaErrors";

	/** 过程名称。可为空。 */
	private String process;

	/**
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		final String error = (String) pageContext.findAttribute(ERROR_NAME);

		if (error != null) {
			try {
				pageContext.getOut().write(JavaScriptHelper.processError(process, error));
				// findAttribute searches page, request, session and application scopes, but only
				// the session copy is removed, so an error held in another scope remains.
				pageContext.removeAttribute(ERROR_NAME, PageContext.SESSION_SCOPE);

			} catch (IOException e) {
				throw new HygeiaException(e);
			}
		}

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * 获得过程名称。
	 * @return 返回过程名称。
	 */
	public String getProcess() {
		return process;
	}

	/**
	 * 设置过程名称。
	 * @param process
	 *            要设置的过程名称。
	 */
	public void setProcess(final String process) {
		this.process = process;
	}
}
