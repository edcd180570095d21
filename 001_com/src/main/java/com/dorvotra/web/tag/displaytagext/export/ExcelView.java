package com.dorvotra.web.tag.displaytagext.export;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringUtils;
import org.displaytag.export.BaseExportView;
import org.displaytag.model.TableModel;
import org.displaytag.util.HtmlTagUtil;

/**
 * <p>
 * This extension of BaseExportView exports the table as an HTML table served with the Excel mime type, with every
 * cell formatted as text.
 * </p>
 */
public class ExcelView extends BaseExportView {

    /**
     * Sets the TableModel.
     * @param tableModel The TableModel
     * @param exportFullList Whether whole list should be returned
     * @param includeHeader Whether headers should be included
     * @param decorateValues Whether exported values should be decorated
     * @see org.displaytag.export.ExportView#setParameters(TableModel, boolean, boolean, boolean)
     */
    public void setParameters(TableModel tableModel, boolean exportFullList, boolean includeHeader, boolean decorateValues)
    {
        // Only delegates to BaseExportView; the Excel handling lives in the cell and document
        // strings below.
        super.setParameters(tableModel, exportFullList, includeHeader, decorateValues);
    }

    /**
     * Returns the mimetype for Excel.
     * @return String "application/vnd.ms-excel"
     * @see org.displaytag.export.ExportView#getMimeType()
     */
    public String getMimeType()
    {
        return "application/vnd.ms-excel";
    }

    /**
     * @see org.displaytag.export.BaseExportView#getDocumentStart()
     */
    protected String getDocumentStart()
    {
        // The output is an HTML table, sent with the Excel mime type from getMimeType.
        return "<Table>";
    }

    /**
     * @see org.displaytag.export.BaseExportView#getDocumentEnd()
     */
    protected String getDocumentEnd()
    {
        return "</Table>";
    }

    /**
     * Returns the string used as rows end.
     * @return String - the end of row tag
     */
    protected String getRowEnd()
    {
        return "</tr>";
    }

    /**
     * Returns the string used as row start.
     * @return String - the start of the row tag
     */
    protected String getRowStart()
    {
        return "<tr>";
    }

    /**
     * Returns the string used as cell start.
     * @return String the start of the table cell tag
     */
    protected String getCellStart()
    {
        // 以文本格式输出，防止cell内容被Excel按科学计数法处理
        return "<td style='vnd.ms-excel.numberformat:@'>";
    }

    /**
     * Returns the string used as cell end.
     * @return String the end of the table cell tag
     */
    protected String getCellEnd()
    {
        return "</td>";
    }

    /**
     * should the exporter add the end tag also when it is optional? For example &lt;/td&gt; could be ommitted in html
     * without any problems and this is true also for many other tags, but some techonologies (for example xml-excel)
     * require the tag been closed.
     * @return true if tags should always been closed, even if they are optional
     */
    protected boolean getAlwaysAppendCellEnd()
    {
        // Returning false lets the base view leave out a closing cell tag where HTML makes it
        // optional.
        return false;
    }

    /**
     * should the exporter add the end tag also when it is optional? For example &lt;/td&gt; could be ommitted in html
     * without any problems and this is true also for many other tags, but some techonologies (for example xml-excel)
     * require the tag been closed.
     * @return true if tags should always been closed, even if they are optional
     */
    protected boolean getAlwaysAppendRowEnd()
    {
        // Returning false lets the base view leave out a closing row tag where HTML makes it
        // optional.
        return false;
    }

    /**
     * Returns the column value.
     * @param value Object
     * @return String
     */
    protected String escapeColumnValue(Object value)
    {
        if (value != null)
        {
            // Markup is stripped and surrounding whitespace trimmed. Unlike the HSSF export, tabs
            // and carriage returns are left as they are.
            String returnString = HtmlTagUtil.stripHTMLTags(value.toString());
            return StringUtils.trim(returnString);
        }
        // A null value gives null, and the base view decides what to write for it.
        return null;
    }

    /**
     * Generates the output.
     * @param out Writer
     * @throws IOException generic io exception
     * @throws JspException generic jsp exception
     */
    public void doExport(Writer out) throws IOException, JspException
    {
        super.doExport(out);
    }

}
