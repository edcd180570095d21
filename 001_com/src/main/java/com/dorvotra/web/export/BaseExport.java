package com.dorvotra.web.export;

import com.dorvotra.hygeia.framework.BusiContext;
import com.dorvotra.hygeia.framework.ParameterMapping;
import com.dorvotra.hygeia.framework.UserInfo;
import com.dorvotra.hygeia.framework.util.DateFunc;
import com.dorvotra.web.tag.displaytagext.export.ExcelHssfView;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shared state of the grid exports: the columns and rows set by setParameters, the document
 * properties and font, and the conversion of cell values to text.
 */
public abstract class BaseExport implements Export {

	/**
	 * 导出列
	 */
	protected List<Column> columns;

	/**
	 * 导出数据, Map 或 JavaBean 的列表
	 */
	protected List data;

	/**
	 * 字体名称
	 */
	protected String fontName = "宋体";

	/**
	 * 字号(磅)
	 */
	protected int fontSize = 10;

	@Override
	public void setParameters(List<Column> columns, final List data) {
		this.columns = columns;
		this.data = data;
	}

	/**
	 * 文档作者: the current user's name, or the application name when no user is signed in.
	 */
	public String getAuthor() {
		UserInfo user = BusiContext.getUserInfo();
		if (user != null && user.isValidUser() && user.getUserName() != null) {
			return user.getUserName();
		}
		return getApplicationName();
	}

	/**
	 * 文档创建程序: the system name of the parameters.
	 */
	public String getApplicationName() {
		return ParameterMapping.getSystemName();
	}

	public String getFontName() {
		return fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	/**
	 * Text of a cell value: empty for null, dates as yyyy-MM-dd HH:mm:ss, BigDecimal without
	 * exponent, anything else by toString.
	 */
	protected String getValue(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return DateFunc.dateToString((Date) value, "yyyy-MM-dd HH:mm:ss");
		}
		if (value instanceof Calendar) {
			return DateFunc.dateToString(((Calendar) value).getTime(), "yyyy-MM-dd HH:mm:ss");
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		return value.toString();
	}

	/**
	 * True when the text is a plain decimal number such as "12", "-3.5" or ".5".
	 */
	protected boolean isDouble(String str) {
		return str != null && ExcelHssfView.isDouble(str);
	}

	/**
	 * True when the text is a whole number that fits an int.
	 */
	protected boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}
}
