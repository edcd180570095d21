/*
 * Builds a downloadable grid export from a list of row objects, in xls, xlsx or pdf as chosen by
 * the "filetype" request parameter, with the column layout parsed from the JSON in "gridexport".
 * One exportDataGrid streams the file straight into the servlet response with download headers and
 * a cookie. The other, for JSP pages, renders into memory and hands the filename, content type and
 * bytes to a map stored under the displaytag override attribute. getExportBean and both
 * isExportRequest checks read that same attribute, so a page can tell whether an export pass is
 * running. Each exporter is driven as setParameters first, then getMimeType and doExport.
 */
package com.dorvotra.web.export;

import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.hygeia.framework.util.LogHelper;
import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.DownloadHelper;
import com.dorvotra.hygeia.web.util.JsonHelper;
import com.dorvotra.hygeia.web.util.WebHelper;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * DataGrid 导出帮助类
 */
public abstract class ExportHelper {


    /**
     * datagrid导出
     *
     * @param request
     * @param response
     * @param data
     */
    public static void exportDataGrid(HttpServletRequest request, HttpServletResponse response, List data) {

        // Every failure is caught here: client aborts return quietly, and anything else is logged
        // and rethrown as HygeiaException. The response may already be partly written.
        try {

            // A missing or empty "filename" falls back to export.xls; the name is only used in the
            // Content-disposition header.
            String title = request.getParameter("filename");
            if (UtilFunc.isEmpty(title)) {
                title = "export.xls";
            }

            String exportType = request.getParameter("filetype");
            if (UtilFunc.isEmpty(exportType)) {
                exportType = "xls";
            }

            String gridexport = request.getParameter("gridexport");

            // The parsed Column objects carry each column's name, title, width, grid position,
            // spans and alignment, as PdfExport reads them.
            List<Column> cols = JsonHelper.toList(gridexport, Column.class);

            // Any filetype other than xlsx or pdf, including unknown values, takes the same HSSF
            // exporter as "xls".
            Export export = null;
            if ("xls".equals(exportType)) {
                export = new ExcelHSSFExport();
            } else if ("xlsx".equals(exportType)) {
                export = new ExcelSXSSFExport();
            } else if ("pdf".equals(exportType)) {
                export = new PdfExport();
            } else {
                export = new ExcelHSSFExport();
            }

            // This must run before getMimeType and doExport, because the exporter reads its
            // columns and data from what is set here.
            export.setParameters(cols, data);


            response.setContentType(export.getMimeType());
            // The file name goes through DownloadHelper.encodeFileName before it is quoted into
            // the header.
            response.setHeader("Content-disposition", String.format("attachment; filename=\"%1$s\"", DownloadHelper.encodeFileName(title)));

            // The cookie and headers are added before doExport writes the body, because nothing
            // can be added to a response once it is committed; maxAge -1 makes it a
            // browser-session cookie, and path "/" exposes it to every path on the host.
            Cookie cookie = new Cookie("FileDownloadComplete", "true");
            cookie.setMaxAge(-1);
            cookie.setPath("/");
            response.addCookie(cookie);

            export.doExport(response.getOutputStream());


        } catch (Throwable ex) {

            // A client abort means the browser went away, so it is neither logged nor rethrown.
            if (WebHelper.isClientAbortException(ex)) {
                return;
            }

            LogHelper.getLogger().error("导出DataGrid文件出错", ex);
            throw new HygeiaException(ex);
        }
    }


    /**
     * datagrid导出
     *
     * @param pageContext
     * @param data
     */
    public static void exportDataGrid(PageContext pageContext, List data) {
        try {
            // A null bean means the page is not running inside an export pass, so no file is
            // built.
            Map bean = getExportBean(pageContext);
            if (bean == null) {
                return;
            }

            ServletRequest request = pageContext.getRequest();

            String title = request.getParameter("filename");
            if (UtilFunc.isEmpty(title)) {
                title = "export.xls";
            }

            String exportType = request.getParameter("filetype");
            if (UtilFunc.isEmpty(exportType)) {
                exportType = "xls";
            }

            String gridexport = request.getParameter("gridexport");

            List<Column> cols = JsonHelper.toList(gridexport, Column.class);

            Export export = null;
            if ("xls".equals(exportType)) {
                export = new ExcelHSSFExport();
            } else if ("xlsx".equals(exportType)) {
                export = new ExcelSXSSFExport();
            } else if ("pdf".equals(exportType)) {
                export = new PdfExport();
            } else {
                export = new ExcelHSSFExport();
            }

            export.setParameters(cols, data);


            bean.put("filename", title);
            bean.put("contenttype", export.getMimeType());

            // The whole file is buffered in memory so it can be stored in the bean as a byte
            // array; nothing is written to the response here.
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            export.doExport(bs);


            bean.put("body", bs.toByteArray());
        } catch (Throwable ex) {
            // Unlike the response overload, client aborts get no special case here: every failure
            // is logged and wrapped.
            LogHelper.getLogger().error("导出DataGrid文件出错", ex);
            throw new HygeiaException(ex);
        }

    }

    /**
     * findAttribute searches the page, request, session and application scopes in that order, and
     * returns null when none holds the key.
     */
    public static Map getExportBean(PageContext pageContext) {
        return (Map) pageContext.findAttribute("org.displaytag.filter.ResponseOverrideFilter.CONTENT_OVERRIDE_BODY");
    }

    /**
     * This uses the same key and scope search as getExportBean, so it is true exactly when that
     * method would return a non-null value.
     */
    public static boolean isExportRequest(PageContext pageContext) {
        if (pageContext.findAttribute("org.displaytag.filter.ResponseOverrideFilter.CONTENT_OVERRIDE_BODY") != null) {
            return true;
        }
        return false;
    }

    /**
     * Only request attributes are checked here, not page, session or application scope.
     */
    public static boolean isExportRequest(ServletRequest request) {
        if (request.getAttribute("org.displaytag.filter.ResponseOverrideFilter.CONTENT_OVERRIDE_BODY") != null) {
            return true;
        }
        return false;
    }


}
