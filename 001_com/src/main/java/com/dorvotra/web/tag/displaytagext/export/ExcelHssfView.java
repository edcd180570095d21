package com.dorvotra.web.tag.displaytagext.export;

import com.dorvotra.hygeia.framework.util.UtilFunc;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.displaytag.Messages;
import org.displaytag.exception.BaseNestableJspTagException;
import org.displaytag.exception.SeverityEnum;
import org.displaytag.export.BinaryExportView;
import org.displaytag.model.Column;
import org.displaytag.model.ColumnIterator;
import org.displaytag.model.HeaderCell;
import org.displaytag.model.Row;
import org.displaytag.model.RowIterator;
import org.displaytag.model.TableModel;
import org.displaytag.util.HtmlTagUtil;

/**
 * <p>
 * This implementation of BinaryExportView exports the table data as a binary Excel (HSSF) workbook, applying
 * column formats, number/date styles and minimum column widths.
 * </p>
 */
@SuppressWarnings("all")
public class ExcelHssfView implements BinaryExportView {

	/**
	 * Table model to be exported.
	 */
	private TableModel model;

	/**
	 * should export full table? (performance issue)
	 */
	private boolean exportFull;

	/**
	 * should export headers?
	 */
	private boolean header;

	/**
	 * should export decorated table?
	 */
	private boolean decorated;

	/**
	 * Sets the TableModel.
	 * 
	 * @param tableModel The TableModel
	 * @param exportFullList Whether whole list should be returned
	 * @param includeHeader Whether headers should be included
	 * @param decorateValues Whether exported values should be decorated
	 * @see org.displaytag.export.ExportView#setParameters(TableModel, boolean, boolean, boolean)
	 */
	public void setParameters(
			TableModel tableModel, boolean exportFullList, boolean includeHeader, boolean decorateValues) {

		this.model = tableModel;
		this.exportFull = exportFullList;
		this.header = includeHeader;
		this.decorated = decorateValues;
	}

	/**
	 * Returns the mimetype for Excel.
	 * 
	 * @return String "application/vnd.ms-excel"
	 * @see org.displaytag.export.ExportView#getMimeType()
	 */
	public String getMimeType() {
		return "application/vnd.ms-excel";
	}

	/**
	 * Generates the output.
	 * 
	 * @param out OutputStream
	 */
	public void doExport(OutputStream out) throws JspException {
		try {
			// 声明一个工作薄
			HSSFWorkbook wb = new HSSFWorkbook();
			// 生成一个表格
			HSSFSheet sheet = wb.createSheet("Sheet1");
			int rowNum = 0;
			int colNum = 0;

			// 文本样式
			HSSFCellStyle txtStyle = wb.createCellStyle();
			HSSFDataFormat txtFmt = wb.createDataFormat();
			// "@" makes Excel keep the cell as text.
			txtStyle.setDataFormat(txtFmt.getFormat("@")); // @ 为文本格式
			txtStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

			// 数字样式
			HSSFCellStyle numStyle = wb.createCellStyle();
			HSSFDataFormat numFmt = wb.createDataFormat();
			numStyle.setDataFormat(numFmt.getFormat("General")); // General 为常规
			numStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);

			// 日期样式
			HSSFCellStyle dateStyle = wb.createCellStyle();
			HSSFDataFormat dateFmt = wb.createDataFormat();
			dateStyle.setDataFormat(dateFmt.getFormat("yyyy-MM-dd hh:mm:ss"));
			dateStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

			// 列表样式与数据格式, 无格式为null, 有格式为poi定义格式
			List columnStyleList = new ArrayList();
			List columnTypeList = new ArrayList();
			// 列表最小宽度
			List minColumnWidthList = new ArrayList();

			int columnHeaderSize = 0;
			// do headers
			if (this.header) {

				// 表头样式
				HSSFRow xlsRow = sheet.createRow(rowNum++);
				HSSFCellStyle headerStyle = wb.createCellStyle();
				headerStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				HSSFFont bold = wb.createFont();
				bold.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				bold.setColor(HSSFColor.BLACK.index);
				headerStyle.setFont(bold);

				Iterator iterator = this.model.getHeaderCellList().iterator();
				while (iterator.hasNext()) {
					HeaderCell headerCell = (HeaderCell) iterator.next();
					String columnHeader = headerCell.getTitle();
					if (columnHeader == null) {
						columnHeader = StringUtils.capitalize(headerCell.getBeanPropertyName());
					}
					// 带列头名称
					HSSFCell cell = xlsRow.createCell(colNum++);
					cell.setCellValue(new HSSFRichTextString(columnHeader));
					cell.setCellStyle(headerStyle);
					// 设置列宽
					minColumnWidthList.add(columnHeader.length() * 700);
					String columnFormat = null;
					String columnType = "string";
					HSSFCellStyle cellStyle = null;
					if (UtilFunc.hasLength(columnFormat)) {
						// The format is "name,type,pattern": the second field is the column type
						// and the third is the POI data format. With fewer than three fields the
						// column stays "string" with no style.
						String fmt[] = columnFormat.trim().split(",");
						if (fmt != null && fmt.length >= 3) {
							// A pattern containing commas is split apart. For example
							// "a,number,#,##0.00" gives five parts, and parts from index 2 are
							// joined back into "#,##0.00".
							if (fmt.length > 3) {
								// 兼容格式串中有","，如("单位(元)")
								List joined = new ArrayList();
								for (int i = 2; i < fmt.length; i++) {
									joined.add(fmt[i]);
								}
								fmt[2] = UtilFunc.join(joined, ",");
							}
							// 带样式风格
							cellStyle = wb.createCellStyle();
							HSSFDataFormat format = wb.createDataFormat();
							String fmtString = fmt[2].trim();
							// An empty pattern falls back to text format.
							if (fmtString.length() == 0) {
								fmtString = "@";
							}
							columnType = fmt[1].trim().toLowerCase();
							cellStyle.setDataFormat(format.getFormat(fmtString));
							// Columns with class "money" are right-aligned; all others are
							// centred.
							if (headerCell.getHtmlAttributes().containsKey("class")
									&& "money".equalsIgnoreCase(headerCell.getHtmlAttributes().get("class").toString())) {
								cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
							} else {
								cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
							}
						}
					}

					columnTypeList.add(columnType);
					columnStyleList.add(cellStyle);

				}
				columnHeaderSize = minColumnWidthList.size();
			}

			// exportFull chooses between the whole list and the current page only.
			RowIterator rowIterator = this.model.getRowIterator(this.exportFull);
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				HSSFRow xlsRow = sheet.createRow(rowNum++);
				colNum = 0;
				ColumnIterator columnIterator = row.getColumnIterator(this.model.getHeaderCellList());
				while (columnIterator.hasNext()) {
					Column column = columnIterator.nextColumn();
					Object value = column.getValue(this.decorated);
					// colNum counts only exported columns, which keeps data cells aligned with the
					// lists built from the header.
					HSSFCell cell = xlsRow.createCell(colNum);
					HSSFCellStyle style = colNum < columnHeaderSize ? (HSSFCellStyle) columnStyleList.get(colNum) : null;
					// Number, Date and Calendar values keep their type. A column style from the
					// format wins over the default styles.
					if (value instanceof Number) {
						Number num = (Number) value;
						cell.setCellValue(num.doubleValue());
						if (style == null) {
							style = numStyle;
						}
					} else if (value instanceof Date) {
						cell.setCellValue((Date) value);
						if (style == null) {
							style = dateStyle;
						}
					} else if (value instanceof Calendar) {
						cell.setCellValue((Calendar) value);
						if (style == null) {
							style = dateStyle;
						}
					} else {
						String text = this.escapeColumnValue(value);
						// Text becomes a number only in columns typed "number" and only when it
						// passes isDouble. "12.5" becomes 12.5, while "1,000" stays text.
						if (colNum < columnHeaderSize && "number".equals(columnTypeList.get(colNum))) {
							if (StringUtils.isNotEmpty(text) && isDouble(text)) { // 是数字
								cell.setCellValue(Double.parseDouble(text));
								if (style == null) {
									style = numStyle;
								}
							} else { // not number
								cell.setCellValue(new HSSFRichTextString(text));
							}
						} else {
							cell.setCellValue(new HSSFRichTextString(text));
						}
					}
					// Cells at positions beyond the header columns get no style at all.
					if (style == null) {
						style = txtStyle;
					}
					if (colNum < columnHeaderSize) {
						cell.setCellStyle(style);
					}
					colNum++;
				}
			}
			// 设置列宽
			int minWidth = 0;
			// Each column is auto-sized, then widened to its header minimum if it came out
			// narrower.
			for (int colCount = 0; colCount <= colNum; colCount++) {
				// 自适应宽度
				sheet.autoSizeColumn(colCount);
				if (colCount < columnHeaderSize) {
					minWidth = ((Integer) minColumnWidthList.get(colCount)).intValue();
					if (sheet.getColumnWidth(colCount) < minWidth) {
						sheet.setColumnWidth(colCount, minWidth);
					}
				}
			}
			wb.write(out);
			wb.close();

		} catch (Exception e) {
			// Any failure, including an IOException while writing, is reported as
			// ExcelGenerationException.
			throw new ExcelGenerationException(e);
		}
	}

	/**
	 * 判断是否为整数
	 * 
	 * @param str 传入的字符串
	 * @return 是整数返回true, 否则返回false
	 */
	public static boolean isInteger(String str) {
		// Accepts an optional sign followed by digits; the empty string also matches.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}

	public static boolean isDouble(String str) {
		// Accepts an optional sign followed by digits with at most one dot, such as "12", "-3.5"
		// or ".5"; a lone sign or dot does not match.
		Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
		return pattern.matcher(str).matches();
	}

	/**
	 * Returns the column value.
	 *
	 * @param rawValue Object
	 * @return String
	 */
	protected String escapeColumnValue(Object rawValue) {
		if (rawValue == null) {
			return null;
		}
		String returnString = ObjectUtils.toString(rawValue);
		// stripHTMLTags also writes quotes as &quot;, which a cell keeps as a plain quote.
		returnString = StringUtils.replace(HtmlTagUtil.stripHTMLTags(returnString), "&quot;", "\"");
		// Tabs become four spaces and carriage returns one space; "a<TAB>b" becomes "a    b".
		returnString = StringUtils.trimToEmpty(returnString);
		returnString = StringUtils.replace(returnString, "\t", "    ");
		returnString = StringUtils.replace(returnString, "\r", " ");
		return returnString;
	}

	/**
	 * Exception to be throw when errors occurs during Excel generation.
	 */
	static class ExcelGenerationException extends BaseNestableJspTagException {

		/**
		 * Use serialVersionUID for interoperability.
		 */
		private static final long serialVersionUID = 899149338534L;

		/**
		 * @param nested Throwable
		 */
		public ExcelGenerationException(Throwable nested) {
			// The message comes from the displaytag resource key "ExcelView.errorexporting".
			super(ExcelHssfView.class, Messages.getString("ExcelView.errorexporting"), nested);
		}

		/**
		 * @return SeverityEnum.ERROR
		 * @see org.displaytag.exception.BaseNestableJspTagException#getSeverity()
		 */
		public SeverityEnum getSeverity() {
			// Generation failures are always reported at ERROR severity.
			return SeverityEnum.ERROR;
		}
	}

}
