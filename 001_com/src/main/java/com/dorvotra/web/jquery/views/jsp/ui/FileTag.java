package com.dorvotra.web.jquery.views.jsp.ui;

import com.opensymphony.xwork2.util.ValueStack;
import com.dorvotra.web.jquery.components.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;

/**
 * 文件上传框
 * 
 * <br/>
 * <b>功能：</b>BS UI -> FileTag<br/>
 * Takes the attributes of TextfieldTag and renders a File component.
 */
public class FileTag extends TextfieldTag {

	private static final long serialVersionUID = -2718154307912086731L;

	/**
	 * Prefixes the base class: null gives "file", and "wide" gives "file wide".
	 */
	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		if (this.cssClass == null) {
			this.cssClass = "file";
		} else {
			this.cssClass = new StringBuilder("file ").append(this.cssClass).toString();
		}
		return new File(stack, req, res);
	}

}
