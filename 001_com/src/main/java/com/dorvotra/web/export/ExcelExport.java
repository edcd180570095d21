/*
 * Abstract export base that adds a worksheet name, "Sheet1" by default, which subclasses read when
 * creating their sheet.
 */
package com.dorvotra.web.export;

public abstract class ExcelExport extends BaseExport {
	/**
	 * 工作表名
	 * */
	protected String sheetName = "Sheet1";

	/**
	 * 获取工作表名
	 */
	public String getSheetName() {
		return sheetName;
	}

	/**
	 * 设置工作表名
	 * 
	 * @param sheetName
	 *            工作表名
	 */
	public void setSheetName(final String sheetName) {
		this.sheetName = sheetName;
	}

}
