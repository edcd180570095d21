package com.dorvotra.web.export;

/**
 * One header cell of a grid export, read from the request's column list. col and row are -1 until
 * the export places the cell; rowspan and colspan start at 1; a width of 0 keeps the column out of
 * the data.
 */
public class Column {

	/**
	 * 列位置, -1 表示按列表顺序
	 */
	private int col = -1;

	/**
	 * 行位置, -1 表示首行
	 */
	private int row = -1;

	/**
	 * 跨行数
	 */
	private int rowspan = 1;

	/**
	 * 跨列数
	 */
	private int colspan = 1;

	/**
	 * 列宽(像素)
	 */
	private int width;

	/**
	 * 最小列宽(像素)
	 */
	private int minwidth;

	/**
	 * 列标题
	 */
	private String title;

	/**
	 * 数据字段名
	 */
	private String name;

	/**
	 * 数据类型: date, int, float, string
	 */
	private String type;

	/**
	 * 数据格式
	 */
	private String format;

	/**
	 * 对齐方式: left, right, center
	 */
	private String align;

	public Column() {
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getRowspan() {
		return rowspan;
	}

	public void setRowspan(int rowspan) {
		this.rowspan = rowspan;
	}

	public int getColspan() {
		return colspan;
	}

	public void setColspan(int colspan) {
		this.colspan = colspan;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getMinwidth() {
		return minwidth;
	}

	public void setMinwidth(int minwidth) {
		this.minwidth = minwidth;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}
}
