/*
 * Renders the columns and rows given through setParameters as one PDF table written to the given
 * stream. First it fills in default grid positions for the columns, measures the header grid, and
 * sorts header cells by row then column when there is more than one header row. Columns with a
 * name and a positive width become the data columns, and their widths give the table's
 * proportions. The sum of their minimum widths picks a page size from A4 up to A1, and that choice
 * also scales the width of a "rownumber" column. Rows are Maps or beans converted by BeanHelper,
 * and the table is flushed to the document every 100 rows.
 */
package com.dorvotra.web.export;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.hygeia.framework.util.BeanHelper;
import com.dorvotra.hygeia.framework.util.UtilFunc;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * <b>功能说明：</b>Pdf导出器<br/>
 */
public class PdfExport extends BaseExport {


    /**
     * 获取格式化的MIME类型
     *
     * @return String MIME类型
     */
    @Override
    public String getMimeType() {
        // ExportHelper sends this as the response content type or stores it in the export bean.
        return "application/pdf";
    }

    /**
     * 开始导出，这个方法会在{@link #setParameters}以后被触发
     *
     * @param out
     */
    @Override
    public void doExport(OutputStream out) {
        try {
            // -1 means there is no "rownumber" column; otherwise it holds that column's index in
            // both colList and columnWidths.
            int rowNumberCol = -1;
            // 单元格数量
            int columnSize = this.columns == null ? 0 : this.columns.size();

            // STSong-Light with the UniGB-UCS2-H encoding is one of iText's CJK fonts, so Chinese
            // titles and values render; the false argument leaves the font unembedded.
            BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H",false);
            //标题字体
            Font headerFont = new Font(bfChinese, this.getFontSize(),Font.BOLD);
            //内容字体
            Font cellFont = new Font(bfChinese, this.getFontSize(),Font.NORMAL);


           //多行表头
            int maxrow = 0;
            // maxrow and maxcol are the header grid's height and width, taken as the largest
            // row+rowspan and col+colspan over all columns.
            int maxcol = 0;
            List<Column> exportcolumns = new ArrayList<Column>();
            // 要导出的数据字段
            List<Column> colList = new ArrayList<Column>();
            // Missing positions are written back into the shared Column objects: with three
            // unpositioned columns, they get col 0, 1 and 2 on row 0, and a column at col 2 with
            // colspan 2 pushes maxcol to at least 4.
            for (int i = 0; i < columnSize; i++) {
                Column columnModel = columns.get(i);
                if (columnModel.getCol() == -1) {
                    columnModel.setCol(i);
                }
                if (columnModel.getRow() == -1) {
                    columnModel.setRow(0);
                }
                if (columnModel.getRow() + columnModel.getRowspan() > maxrow) {
                    maxrow = columnModel.getRow() + columnModel.getRowspan();
                }
                if (columnModel.getCol() + columnModel.getColspan() > maxcol) {
                    maxcol = columnModel.getCol() + columnModel.getColspan();
                }
                exportcolumns.add(columnModel);
            }
            // Sorting happens only for multi-row headers, because PdfPTable places added cells in
            // order, left to right and then down, so cells must arrive row by row; a one-row
            // header keeps the given order.
            if (maxrow > 1) {
                Collections.sort(exportcolumns, new Comparator<Column>() {
                    @Override
                    public int compare(Column a, Column b) {
                        // Cells compare by row, then by column; equal positions return 0, and
                        // since Collections.sort is stable they keep their input order.
                        if (a.getRow() == b.getRow()) {
                            if (a.getCol() == b.getCol()) {
                                return 0;
                            } else if (a.getCol() > b.getCol()) {
                                return 1;
                            } else {
                                return -1;
                            }
                        } else if (a.getRow() > b.getRow()) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
            }


            Document document;
            int totalsize = 0;
            int mintotalsize = 0;
            // The width array is sized by the header grid width, and index counts only data
            // columns and never goes past maxcol.
            float[] columnWidths = new float[maxcol];
            int index = 0;
            for (int i = 0; i < columnSize; i++) {
                Column columnModel = columns.get(i);
                // A column counts as data only with a non-blank name and width > 0; unnamed
                // columns still get a header cell but no body cells.
                if (UtilFunc.hasText(columnModel.getName()) && columnModel.getWidth() > 0 && index < maxcol) {
                    columnWidths[index] = columnModel.getWidth();
                    // the data columns, in the same list order as their widths
                    colList.add(columnModel);

                    // Example: widths 100 and 200, the first with minwidth 80, give mintotalsize
                    // 280 and totalsize 300.
                    if (columnModel.getMinwidth() > 0) {
                        mintotalsize += columnModel.getMinwidth();
                    } else {
                        mintotalsize += columnModel.getWidth();
                    }
                    totalsize += columnModel.getWidth();

                    if ("rownumber".equals(columnModel.getName())) {
                        rowNumberCol = index;
                    }

                    index++;
                }
            }


            // 根据最小总宽度选择页面大小
            Rectangle rc = null;
            // With mintotalsize 280 the page is A4, and a rownumber column's width becomes 300 *
            // 0.09 = 27, replacing its given width.
            if (mintotalsize <= 800) {
                rc = PageSize.A4;
                if (rowNumberCol >= 0) {
                    columnWidths[rowNumberCol] = (float) (totalsize * 0.09);
                }

            } else if (mintotalsize <= 1200) {
                rc = PageSize.A3;
                if (rowNumberCol >= 0) {
                    columnWidths[rowNumberCol] = (float) (totalsize * 0.06);
                }
            } else if (mintotalsize <= 1800) {
                rc = PageSize.A2;
                if (rowNumberCol >= 0) {
                    columnWidths[rowNumberCol] = (float) (totalsize * 0.04);
                }
            } else {
                rc = PageSize.A1;
                if (rowNumberCol >= 0) {
                    columnWidths[rowNumberCol] = (float) (totalsize * 0.04);
                }
            }

            // 构建文档
            document = new Document(rc);

            // 输出到文件流
            PdfWriter.getInstance(document, out);

            // 打开文档
            document.open();

            // 文档创建的日期
            document.addCreationDate();
            // 作者
            document.addAuthor(this.getAuthor());
            // 创建者
            document.addCreator(this.getApplicationName());

            // 根据列宽创建表格
            PdfPTable table = new PdfPTable(columnWidths);
            // The table spans the full page width, and columnWidths act only as proportions.
            table.setWidthPercentage(100f);

            PdfPCell cell = null;
            Object fieldObj = null;
            String cellText = null;
            // 创建表头

            for (int i = 0; i < columnSize; i++) {
                // The header loop walks the sorted exportcolumns over the original column count,
                // so every column, named or not, gets a header cell.
                Column columnModel = exportcolumns.get(i);
                fieldObj = columnModel.getTitle();
                if (fieldObj == null) {
                    fieldObj = columnModel.getName();
                }
                // A null title falls back to the column name; the value is cast to String.
                cell = new PdfPCell(new Phrase((String) fieldObj, headerFont));
                cell.setPadding(5);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE); //设置单元格对齐方式
                // The alignment is set on the cell's column text, centering the header text within
                // the cell.
                cell.getColumn().setAlignment(Element.ALIGN_CENTER);
                // Spans are set only above 1, leaving single cells at the PdfPCell default.
                if (columnModel.getColspan() > 1) {
                    cell.setColspan(columnModel.getColspan());
                }
                if (columnModel.getRowspan() > 1) {
                    cell.setRowspan(columnModel.getRowspan());
                }

                table.addCell(cell);

            }
            // The header rows repeat on every page and stay when the body rows are deleted.
            table.setHeaderRows(maxrow);


            // 开始导出


            columnSize = colList.size();
            // From here columnSize counts data columns only; with null or empty data the table
            // holds just its header rows.
            int rowSize = this.data == null ? 0 : this.data.size();
            if (rowSize > 0) {
                List rowMaps = null;
                // The first element's type decides for the whole list: Maps are used as they are,
                // and anything else goes through BeanHelper.toList, with each entry then read as a
                // Map.
                if (this.data.get(0) instanceof Map) {
                    rowMaps = this.data;
                } else {
                    rowMaps = BeanHelper.toList(this.data);
                }
                for (int row = 0; row < rowSize; row++) {
                    Map rowbean = (Map) rowMaps.get(row);
                    for (int i = 0; i < columnSize; i++) {

                        Column columnModel = colList.get(i);

                        if (i == rowNumberCol) {
                            // The row-number cell ignores the row data and prints a 1-based index,
                            // so the third row shows "3".
                            cellText = String.valueOf(row + 1);
                        } else {
                            fieldObj = rowbean.get(columnModel.getName());
                            // The value is looked up by column name and turned into text by
                            // getValue.
                            cellText = this.getValue(fieldObj);
                        }

                        cell = new PdfPCell(new Phrase(cellText, cellFont));
                        cell.setPadding(5);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE); //设置单元格对齐方式
                        // Only "left" and "right" are recognized; any other value, null included,
                        // centers the text.
                        if ("left".equals(columnModel.getAlign())) {
                            cell.getColumn().setAlignment(Element.ALIGN_LEFT);
                        } else if ("right".equals(columnModel.getAlign())) {
                            cell.getColumn().setAlignment(Element.ALIGN_RIGHT);
                        } else {
                            cell.getColumn().setAlignment(Element.ALIGN_CENTER);
                        }

                        table.addCell(cell);
                    }

                    //每100行数据输出一次表格
                    if ((row + 1) % 100 == 0) {
                        // After every 100th row (row index 99, 199, and so on) the rows built so
                        // far are written, and deleteBodyRows frees them.
                        document.add(table);

                        //清理相关属性
                        table.deleteBodyRows();
                        // The next chunk continues the same table on the page, so its leading
                        // header is skipped; the header still repeats on later pages.
                        table.setSkipFirstHeader(true);

                    }
                }

            }
            // This writes the rows left after the last full chunk of 100, or only the header when
            // there is no data.
            document.add(table);

            // 关闭文档
            document.close();


        } catch (Exception ex) {
            // Any failure is rethrown as HygeiaException. ExportHelper's catch logs it and rethrows.
            throw new HygeiaException("导出pdf文件出错", ex);
        }
    }
}
