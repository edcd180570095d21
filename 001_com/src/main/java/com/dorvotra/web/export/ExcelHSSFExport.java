/*
 * Renders the inherited column definitions and data rows into an in-memory .xls workbook with
 * POI's HSSF classes, then writes it to the given stream. doExport first normalises each Column's
 * header position, sizes and pre-creates the header grid, writes titles and merges spanned cells.
 * Columns with a name and a nonzero width become data columns, each with one entry in parallel
 * lists of style, type and minimum width. Data rows, converted to Maps when needed, are written
 * under the header, and then column widths are raised to those minimums.
 */
package com.dorvotra.web.export;

import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.hygeia.framework.util.BeanHelper;
import com.dorvotra.hygeia.framework.util.UtilFunc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExcelHSSFExport extends ExcelExport {

	@Override
	public String getMimeType() {
		return "application/vnd.ms-excel";
	}

	@Override
	public void doExport(final OutputStream out) {
		// rowNum first counts the header rows and then becomes the index of the next data row.
		// colNum first holds the header width and then serves as the data column cursor. rowNumberCol
		// is the position of the "rownumber" column in columnList, or -1 if there is none.
		int rowNum = 0, colNum = 0, rowNumberCol = -1;
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);
		wb.createInformationProperties();
		SummaryInformation summaryInfo = wb.getSummaryInformation();
		summaryInfo.setAuthor(getAuthor());
		summaryInfo.setApplicationName(getApplicationName());
		Font cellFont = wb.createFont();
		Font headerFont = wb.createFont();
		headerFont.setBoldweight(Font.BOLDWEIGHT_BOLD);

		// This runs after both fonts are created, so every font, including the workbook's default,
		// gets the same name and size. The header font stays bold. Font index 4 does not exist, so
		// the indexes run to the font count.
		for (int i = 0; i <= wb.getNumberOfFonts(); i++) {
			Font font = wb.getFontAt((short) i);
			font.setFontName(getFontName());
			font.setFontHeightInPoints((short) getFontSize());
		}

		HSSFCellStyle txtStyle = wb.createCellStyle();
		txtStyle.setFont(cellFont);
		HSSFDataFormat txtFmt = wb.createDataFormat();
		txtStyle.setDataFormat(txtFmt.getFormat("@"));
		txtStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		txtStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		txtStyle.setWrapText(true);

		HSSFCellStyle numStyle = wb.createCellStyle();
		numStyle.setFont(cellFont);
		HSSFDataFormat numFmt = wb.createDataFormat();
		numStyle.setDataFormat(numFmt.getFormat("General"));
		numStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		numStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);

		HSSFCellStyle dateStyle = wb.createCellStyle();
		dateStyle.setFont(cellFont);
		HSSFDataFormat dateFmt = wb.createDataFormat();
		dateStyle.setDataFormat(dateFmt.getFormat("yyyy-MM-dd hh:mm:ss"));
		dateStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		dateStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);

		List<Column> columnList = new ArrayList<Column>();
		List<HSSFCellStyle> columnStyleList = new ArrayList<HSSFCellStyle>();
		List<String> columnTypeList = new ArrayList<String>();
		List<Integer> minColumnWidthList = new ArrayList<Integer>();
		// With null columns both header loops are skipped, rowNum stays 0, and every data row is
		// created empty.
		int columnSize = columns != null ? columns.size() : 0;
		HSSFRow xlsRow = null;
		HSSFCell cell = null;

		HSSFCellStyle headerStyle = wb.createCellStyle();
		headerStyle.setFont(headerFont);
		headerStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		headerStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);

		// 计算出表头应该占用的行数和列数
		for (int j = 0; j < columnSize; j++) {
			Column column = columns.get(j);
			// A col of -1 becomes the column's list index and a row of -1 becomes the top header
			// row; both are written back into the Column.
			if (column.getCol() == -1)
				column.setCol(j);
			if (column.getRow() == -1)
				column.setRow(0);
			// Example: a column at row 0 with rowspan 2 sets rowNum to 2, so data starts at row 2;
			// a column at col 3 with colspan 2 makes colNum at least 5.
			if (column.getRow() + column.getRowspan() > rowNum)
				rowNum = column.getRow() + column.getRowspan();
			if (column.getCol() + column.getColspan() > colNum)
				colNum = column.getCol() + column.getColspan();
		}
		// 创建表格中的每一个单元格，并添加样式
		for (int i = 0; i < rowNum; i++) {
			// Every header cell, merged ones included, is pre-created with the bold style, so the
			// getRow/getCell lookups below find an existing cell.
			xlsRow = sheet.createRow(i);
			xlsRow.setHeightInPoints(16);
			for (int j = 0; j < colNum; j++) {
				cell = xlsRow.createCell(j);
				cell.setCellStyle(headerStyle);
			}
		}
		// 处理表头
		String columnHeader;
		for (int j = 0; j < columnSize; j++) {
			Column column = columns.get(j);
			xlsRow = sheet.getRow(column.getRow());
			cell = xlsRow.getCell(column.getCol());
			columnHeader = column.getTitle();
			if (columnHeader == null)
				columnHeader = column.getName();
			cell.setCellValue(columnHeader == null ? "" : columnHeader);
			// Only spans above 1 merge; e.g. row 0, col 3, rowspan 2 merges rows 0 to 1 of column
			// 3.
			if (column.getRowspan() > 1 || column.getColspan() > 1) {
				CellRangeAddress region = new CellRangeAddress(column.getRow(), column.getRow() + column.getRowspan() - 1, column.getCol(), column.getCol() + column.getColspan() - 1);
				sheet.addMergedRegion(region);
			}
			// Skipped columns keep their header cell but get no data column; a negative width
			// still passes and only skips the pixel sizing below.
			if (!UtilFunc.hasText(column.getName()) || column.getWidth() == 0) {
				continue;
			}
			columnList.add(column);
			// 设置列宽，按表头文字长度计算最小宽度
			int minWidth = columnHeader.length() * 700;
			// Widths are in POI units of 1/256 character. Example: a 4-character header gives
			// 2800, and width 150 gives 150 / 15 * 700 = 7000, which wins; integer division turns
			// width 20 into 700.
			if (column.getWidth() > 0) {
				// 使用像素宽度
				int columnWidth = column.getWidth() / 15 * 700;
				if (columnWidth > minWidth)
					minWidth = columnWidth;
			}
			// The row-number column gets a fixed width of 1800, and its columnList index is kept
			// so the data loop fills it with a 1-based counter instead of a map value.
			if ("rownumber".equals(column.getName())) {
				rowNumberCol = columnList.size() - 1;
				minWidth = 1800;
			}
			minColumnWidthList.add(minWidth);
			// 以下在for的每一个循环里, 有几列就执行几次，没有问题！！！
			String columnType = column.getType();
			String columnFormat = column.getFormat();
			String columnAlign = column.getAlign();
			// 设置格式，每一列创建一个样式，无法在循环外部。
			HSSFCellStyle cellStyle = null;
			// A column-specific style exists only when type, format or align is set; otherwise
			// null is stored and each cell later takes a shared style by its value's class.
			if (UtilFunc.hasLength(columnType) || UtilFunc.hasLength(columnFormat) || UtilFunc.hasLength(columnAlign)) {
				cellStyle = wb.createCellStyle();
				cellStyle.setFont(cellFont);
				if ("left".equals(columnAlign)) {
					cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
				} else if ("right".equals(columnAlign)) {
					cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
				} else {
					cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				}
				cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				// The data format comes from the type alone and replaces any given format: "int"
				// gives "0", "float" gives "0.00", anything else gives wrapped text "@".
				if ("date".equals(columnType)) {
					columnFormat = "yyyy-MM-dd hh:mm:ss";
				} else if ("int".equals(columnType)) {
					columnFormat = "0";
				} else if ("float".equals(columnType)) {
					columnFormat = "0.00";
				} else {
					columnFormat = "@";
					cellStyle.setWrapText(true);
				}
				HSSFDataFormat format = wb.createDataFormat();
				cellStyle.setDataFormat(format.getFormat(columnFormat));
			}
			if (UtilFunc.isEmpty(columnType)) {
				columnType = "string";
			}
			// Each kept column has by now added exactly one entry to the width, type and style
			// lists, so all three stay aligned with columnList. An empty type is stored as
			// "string", which matches neither numeric branch later.
			columnTypeList.add(columnType);
			columnStyleList.add(cellStyle);
		}
		// 处理数据行
		int rowsSize = data == null ? 0 : data.size();
		columnSize = columnList.size();
		if (rowsSize > 0) {
			Object value;
			List rowMaps = null;
			// Only the first element is tested, so the whole list is either used as Maps or
			// converted by BeanHelper.toList; each element is then cast to Map.
			if (data.get(0) instanceof Map) {
				rowMaps = data;
			} else {
				rowMaps = BeanHelper.toList(data);
			}
			for (int i = 0; i < rowsSize; i++) {
				Map row = (Map) rowMaps.get(i);
				// Post-increment puts the first data row directly under the header, e.g. rows 2,
				// 3, ... after a two-row header.
				HSSFRow dataRow = sheet.createRow(rowNum++);
				// 必须是colNum, 不是列的列表，如果使用i,有一个合并列的单元格就出错
				colNum = 0;
				for (int j = 0; j < columnSize; j++) {
					// 获取列
					Column column = columnList.get(j);
					value = null;
					// rowNumberCol of -1 never matches; the Integer i + 1 takes the Number branch.
					if (j == rowNumberCol) {
						value = (i + 1);
					} else {
						value = row.get(column.getName());
					}

					HSSFCell dataCell = dataRow.createCell(colNum);
					HSSFCellStyle style = columnStyleList.get(colNum);
					// Number, Date and Calendar values become typed cells; the style falls back to
					// numStyle or dateStyle only when the column has none.
					if (value instanceof Number) {
						Number num = (Number) value;
						dataCell.setCellValue(num.doubleValue());
						if (style == null)
							style = numStyle;
					} else if (value instanceof Date) {
						dataCell.setCellValue((Date) value);
						if (style == null)
							style = dateStyle;
					} else if (value instanceof Calendar) {
						dataCell.setCellValue((Calendar) value);
						if (style == null)
							style = dateStyle;
					} else {
						String text = getValue(value);
						// In "float" and "int" columns, text the checks accept becomes a numeric
						// cell, e.g. "3.5" in a float column; other text stays a string.
						if ("float".equals(columnTypeList.get(colNum)) && isDouble(text)) {
							dataCell.setCellValue(Double.parseDouble(text));
							if (style == null)
								style = numStyle;
						} else if ("int".equals(columnTypeList.get(colNum)) && isInteger(text)) {
							dataCell.setCellValue(Integer.parseInt(text));
							if (style == null)
								style = numStyle;
						} else {
							dataCell.setCellValue(text == null ? "" : text);
						}
					}
					if (style == null)
						style = txtStyle;
					dataCell.setCellStyle(style);
					colNum++;
				}
			}
			// 设置列宽
			int minWidth = 0;
			// After the data loop colNum equals columnSize, so the guard skips the final pass.
			// Widths are only raised, and only when there are data rows.
			for (int colCount = 0; colCount <= colNum; colCount++) {
				if (colCount < columnSize) {
					minWidth = minColumnWidthList.get(colCount);
					int width = sheet.getColumnWidth(colCount);
					if (width < minWidth)
						sheet.setColumnWidth(colCount, minWidth);
				}
			}
		}
		// An IOException from write or close is rethrown as HygeiaException.
		try {
			wb.write(out); // 渲染脚表内容，写入到输出流
			wb.close();
		} catch (IOException e) {
			throw new HygeiaException(e);
		}
	}

}
