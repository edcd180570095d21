/*
 * Renders the inherited columns and data rows into an .xlsx workbook through POI's streaming SXSSF
 * classes, keeping 100 rows in memory and spilling older rows to temporary files. doExport sets
 * document properties and fonts, builds shared styles, then lays out a header grid from each
 * Column's row, col and spans, merging spanned cells. Named columns with nonzero width become data
 * columns with aligned style, type and minimum-width entries. Data rows are appended once, in
 * order, below the header; the workbook is written, closed, and always disposed in the finally
 * block.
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

import org.apache.poi.POIXMLProperties;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class ExcelSXSSFExport extends ExcelExport {

	@Override
	public String getMimeType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	}

	@Override
	public void doExport(final OutputStream out) {
		// Declared outside the try so the finally block can reach it; it stays null if
		// construction fails, hence the null check there.
		SXSSFWorkbook wb = null;
		try {
			// rowNum first counts the header rows and then becomes the next data row index. colNum
			// holds the header width, then the data column cursor. rowNumberCol marks the "rownumber"
			// column in columnList, or -1.
			int rowNum = 0, colNum = 0, rowNumberCol = -1;
			// 内存中保留100行，其余写到磁盘
			wb = new SXSSFWorkbook(100);
			Sheet sheet = wb.createSheet(sheetName);

			// Creator and application name are set on the wrapped XSSFWorkbook's core and extended
			// properties.
			POIXMLProperties props = wb.getXSSFWorkbook().getProperties();
			POIXMLProperties.CoreProperties coreProps = props.getCoreProperties();
			coreProps.setCreator(getAuthor());
			POIXMLProperties.ExtendedProperties extendedProps = props.getExtendedProperties();
			extendedProps.getUnderlyingProperties().setApplication(getApplicationName());

			Font cellFont = wb.createFont();
			Font headerFont = wb.createFont();
			headerFont.setBoldweight(Font.BOLDWEIGHT_BOLD);

			// Every font now in the workbook, not only the two just created, gets the configured
			// name and size; the header font keeps its bold weight.
			for (int i = 0; i < wb.getNumberOfFonts(); i++) {
				Font font = wb.getFontAt((short) i);
				font.setFontName(getFontName());
				font.setFontHeightInPoints((short) getFontSize());
			}

			CellStyle txtStyle = wb.createCellStyle();
			txtStyle.setFont(cellFont);
			DataFormat txtFmt = wb.createDataFormat();
			txtStyle.setDataFormat(txtFmt.getFormat("@"));
			txtStyle.setAlignment(CellStyle.ALIGN_CENTER);
			txtStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
			txtStyle.setWrapText(true);

			CellStyle numStyle = wb.createCellStyle();
			numStyle.setFont(cellFont);
			DataFormat numFmt = wb.createDataFormat();
			numStyle.setDataFormat(numFmt.getFormat("General"));
			numStyle.setAlignment(CellStyle.ALIGN_CENTER);
			numStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

			CellStyle dateStyle = wb.createCellStyle();
			dateStyle.setFont(cellFont);
			DataFormat dateFmt = wb.createDataFormat();
			dateStyle.setDataFormat(dateFmt.getFormat("yyyy-MM-dd hh:mm:ss"));
			dateStyle.setAlignment(CellStyle.ALIGN_CENTER);
			dateStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

			List<Column> columnList = new ArrayList<Column>();
			List<CellStyle> columnStyleList = new ArrayList<CellStyle>();
			List<String> columnTypeList = new ArrayList<String>();
			List<Integer> minColumnWidthList = new ArrayList<Integer>();
			int columnSize = columns != null ? columns.size() : 0;
			Row xlsRow = null;
			Cell cell = null;

			CellStyle headerStyle = wb.createCellStyle();
			headerStyle.setFont(headerFont);
			headerStyle.setAlignment(CellStyle.ALIGN_CENTER);
			headerStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

			// 计算出表头应该占用的行数和列数
			for (int j = 0; j < columnSize; j++) {
				Column column = columns.get(j);
				// A col of -1 is replaced by the list index and a row of -1 by the top header row,
				// changing the caller's Column objects.
				if (column.getCol() == -1)
					column.setCol(j);
				if (column.getRow() == -1)
					column.setRow(0);
				// Example: row 1 with rowspan 1 gives 2, so the header spans rows 0 and 1; col 2
				// with colspan 3 makes colNum at least 5.
				if (column.getRow() + column.getRowspan() > rowNum)
					rowNum = column.getRow() + column.getRowspan();
				if (column.getCol() + column.getColspan() > colNum)
					colNum = column.getCol() + column.getColspan();
			}
			// 创建表格中的每一个单元格，并添加样式
			for (int i = 0; i < rowNum; i++) {
				// The full header grid is created with the bold style before titles are set, so
				// covered cells in a merge share that style and each getCell below finds a cell.
				xlsRow = sheet.createRow(i);
				xlsRow.setHeightInPoints(16); // 设置行高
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
				// Example: row 0, col 1, colspan 2 merges columns 1 to 2 of row 0.
				if (column.getRowspan() > 1 || column.getColspan() > 1) {
					CellRangeAddress region = new CellRangeAddress(column.getRow(), column.getRow() + column.getRowspan() - 1, column.getCol(), column.getCol() + column.getColspan() - 1);
					sheet.addMergedRegion(region);
				}
				// A column with no name text or with width 0 shows a header cell only; negative
				// widths still pass.
				if (!UtilFunc.hasText(column.getName()) || column.getWidth() == 0) {
					continue;
				}
				columnList.add(column);
				// 设置列宽，按表头文字长度计算最小宽度
				int minWidth = columnHeader.length() * 700;
				// Units are 1/256 character; e.g. a 3-character title gives 2100, and width 60
				// gives 60 / 15 * 700 = 2800, which is larger and used.
				if (column.getWidth() > 0) {
					// 使用像素宽度
					int columnWidth = column.getWidth() / 15 * 700;
					if (columnWidth > minWidth)
						minWidth = columnWidth;
				}
				// Fixed width 1800 overrides both values above; the stored index makes the data
				// loop write i + 1 there.
				if ("rownumber".equals(column.getName())) {
					rowNumberCol = columnList.size() - 1;
					minWidth = 1800;
				}
				// 以下在for的每一个循环里, 有几列就执行几次，没有问题！！！
				String columnType = column.getType();
				String columnFormat = column.getFormat();
				String columnAlign = column.getAlign();
				// 设置格式，每一列创建一个样式，无法在循环外部。
				CellStyle cellStyle = null;
				// Without type, format or align the entry stays null and each cell later picks a
				// shared style from its value's class.
				if (UtilFunc.hasLength(columnType) || UtilFunc.hasLength(columnFormat) || UtilFunc.hasLength(columnAlign)) {
					cellStyle = wb.createCellStyle();
					cellStyle.setFont(cellFont);
					if ("left".equals(columnAlign)) {
						cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
					} else if ("right".equals(columnAlign)) {
						cellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
					} else {
						cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
					}
					cellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
					// Only the type chooses the format, so any given format string is replaced:
					// "date", "int", "float", or wrapped text "@" otherwise.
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
					DataFormat format = wb.createDataFormat();
					cellStyle.setDataFormat(format.getFormat(columnFormat));
				}
				// Stored as "string", an empty type never triggers the float or int parse below.
				if (UtilFunc.isEmpty(columnType)) {
					columnType = "string";
				}
				columnTypeList.add(columnType);
				columnStyleList.add(cellStyle);
				// Each kept column adds exactly one entry to each of the three lists, so colNum
				// indexes them in step with columnList.
				minColumnWidthList.add(minWidth);
			}
			// 处理数据行
			int rowsSize = data == null ? 0 : data.size();
			columnSize = columnList.size();
			if (rowsSize > 0) {
				Object value;
				List rowMaps = null;
				// The first element decides for the whole list: Maps are used directly, anything
				// else goes through BeanHelper.toList.
				if (data.get(0) instanceof Map) {
					rowMaps = data;
				} else {
					rowMaps = BeanHelper.toList(data);
				}
				for (int i = 0; i < rowsSize; i++) {
					Map row = (Map) rowMaps.get(i);
					// Rows are created strictly in order and never revisited, so flushing older
					// rows out of the 100-row window does not disturb later writes.
					Row dataRow = sheet.createRow(rowNum++);
					// 必须是colNum, 不是列的列表，如果使用i,有一个合并列的单元格就出错
					colNum = 0;
					for (int j = 0; j < columnSize; j++) {
						// 获取列
						Column column = columnList.get(j);
						value = null;
						// -1 never equals j; the 1-based counter is an Integer and so is written
						// as a number.
						if (j == rowNumberCol) {
							value = (i + 1);
						} else {
							value = row.get(column.getName());
						}
						Cell dataCell = dataRow.createCell(colNum);
						CellStyle style = columnStyleList.get(colNum);
						// Typed values keep their type in the cell, and the column style, if any,
						// wins over numStyle or dateStyle.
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
							// Text parses to a number only in "float" or "int" columns and only
							// when isDouble or isInteger accepts it; e.g. "12" in an int column
							// becomes 12.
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
				// colNum ends equal to columnSize, so the extra pass is skipped by the guard; with
				// no data rows no widths are set.
				for (int colCount = 0; colCount <= colNum; colCount++) {
					if (colCount < columnSize) {
						minWidth = minColumnWidthList.get(colCount);
						int width = sheet.getColumnWidth(colCount);
						if (width < minWidth)
							sheet.setColumnWidth(colCount, minWidth);
					}
				}
			}
			// An IOException is rethrown as HygeiaException.
			try {
				wb.write(out); // 渲染脚表内容，写入到输出流
				wb.close();
			} catch (IOException e) {
				throw new HygeiaException(e);
			}
		} finally {
			// dispose of temporary files backing this workbook on disk
			if (wb != null)
				wb.dispose();
		}

	}
}
