/*
 * Static helpers for JSP tag handlers: they write to the page or its enclosing writer, escape body
 * text, map scope names, and shape data into the page/total/records/rows map that a grid reads,
 * optionally passing rows through code-table display lookups. Per-user settings are read from and
 * written to the sys_user_config table, with a new connection opened and closed on each call.
 * System parameters for save state, icons and watermark are read on first use and cached in static
 * fields, and later calls reuse them without reloading. Watermark text comes from a configured
 * FreeMarker template or a built-in fallback and is returned Base64-encoded.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.BusiContext;
import com.dorvotra.hygeia.framework.CodetableMapping;
import com.dorvotra.hygeia.framework.CodetableTransform;
import com.dorvotra.hygeia.framework.ParameterMapping;
import com.dorvotra.hygeia.framework.UserInfo;
import com.dorvotra.hygeia.framework.util.CollectionHelper;
import com.dorvotra.hygeia.framework.util.DBFunc;
import com.dorvotra.hygeia.framework.util.DateFunc;
import com.dorvotra.hygeia.framework.util.ExceptionHelper;
import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.WebHelper;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.sql.DataSource;

import org.displaytag.pagination.PaginatedList;
import org.springframework.util.StringUtils;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

/**
 * Utility methods for JSP tag handlers
 */
public abstract class TagUtils {

	/** The scope objects for every scope constant. */
	private static final Map scopes = new HashMap();
	public static final String STATE_SPLIT = ":";
	static {
		// Keys are lowercase because getScope lowercases the name before looking it up.
		scopes.put("page", PageContext.PAGE_SCOPE);
		scopes.put("request", PageContext.REQUEST_SCOPE);
		scopes.put("session", PageContext.SESSION_SCOPE);
		scopes.put("application", PageContext.APPLICATION_SCOPE);
	}

	private static boolean isSupportSaveState = false;
	/**
	 * Null means the save_tag_state parameter has not been read yet; once set, the value is kept
	 * for the life of the class.
	 */
	private static Boolean saveTagState = null;
	private static Boolean showIcon = null;

	/**
	 * -666 marks the flag as not yet read from the watermark_flag parameter.
	 */
	private static int watermarkFlag = -666;
	private static Template watermarkTemplate = null;
	/**
	 * Set once loading has been attempted, so an empty or failing template source is not parsed
	 * again on every call.
	 */
	private static boolean watermarkInit = false;

	/**
	 * Prevent construction.
	 * */
	private TagUtils() {

	}

	/**
	 * Return the action mapping name from a request path. Query string and
	 * anchor are removed; if there is an extension mapping, return the path
	 * without the extension. The result always starts with "/".
	 *
	 * @param action
	 *            The request path for which to get the mapping name
	 */
	public static String getActionMappingName(String action) {
		// Example: "admin/user.do?x=1#top" loses the query, then the anchor, then ".do", and a
		// leading slash is added, giving "/admin/user".
		String value = action;
		int question = action.indexOf("?");
		if (question >= 0)
			value = value.substring(0, question);
		int pound = value.indexOf("#");
		if (pound >= 0)
			value = value.substring(0, pound);
		int slash = value.lastIndexOf("/");
		int period = value.lastIndexOf(".");
		// Only a period after the last slash counts as an extension, so "/v1.2/list" is kept
		// whole.
		if ((period >= 0) && (period > slash))
			value = value.substring(0, period);
		return (value.startsWith("/") ? value : "/" + value);
	}

	/**
	 * Convert the scope name into a PageContext constant, based on the
	 * following mapping:
	 *
	 * <pre>
	 *  "page"-&gt;PageContext.PAGE_SCOPE "request"-&gt;PageContext.REQUEST_SCOPE
	 *  "session"-&gt;PageContext.SESSION_SCOPE
	 *  "application"-&gt;PageContext.APPLICATION_SCOPE
	 * </pre>
	 */
	public static int getScope(String scopeName) throws JspException {

		// Lookup is case-insensitive; the name must be one of the four keys in scopes.
		Integer scope = (Integer) scopes.get(scopeName.toLowerCase());
		return (scope.intValue());

	}

	public static void saveException(PageContext pageContext, Throwable exception) {
		// Stores the throwable's text under the request attribute "hygeiaErrors", replacing any
		// earlier value.
		pageContext.setAttribute("hygeiaErrors", ExceptionHelper.getThrowableStr(exception), PageContext.REQUEST_SCOPE);
	}

	/**
	 * Write the specified text as the response to the writer associated with
	 * this page.
	 *
	 * @param pageContext
	 *            The PageContext object for this page
	 * @param text
	 *            The text to be written
	 *
	 * @exception JspException
	 *                if an input/output error occurs
	 */
	public static void write(PageContext pageContext, String text) throws JspException {

		JspWriter writer = pageContext.getOut();
		try {
			writer.print(text);
		} catch (IOException e) {
			saveException(pageContext, e);
			throw new JspException(e);
		}

	}

	/**
	 * Write the specified text to the enclosing writer of the current JspWriter
	 * associated with this page.
	 *
	 * <p>
	 * Enclosing writer is needed if the tag is nested within another tag.
	 *
	 * @param pageContext
	 *            The PageContext object for this page
	 * @param text
	 *            The text to be written
	 *
	 * @exception JspException
	 *                if an input/output error occurs
	 */
	public static void writePrevious(PageContext pageContext, String text) throws JspException {

		JspWriter writer = pageContext.getOut();
		// A nested tag's output is buffered in BodyContent; writing to the enclosing writer sends
		// the text past that buffer to the outer output.
		if (writer instanceof BodyContent) {
			writer = ((BodyContent) writer).getEnclosingWriter();
		}
		try {
			writer.print(text);
		} catch (IOException e) {
			saveException(pageContext, e);
			throw new JspException(e);
		}

	}

	/**
	 * 支持BodyContent的html转义输出，去除前后空格，再进行转义
	 */
	public static String bodyHtmlEscape(String input) {
		if (input == null) {
			return null;
		}
		// Whitespace around the body is trimmed before escaping, so it never reaches the escaped
		// output.
		input = StringUtils.trimWhitespace(input);
		return HtmlUtils.htmlEscape(input);
	}

	/**
	 * 支持BodyContent的script转义输出，去除前后空格，再进行转义
	 */
	public static String bodyScriptEscape(String input) {
		if (input == null) {
			return null;
		}
		input = StringUtils.trimWhitespace(input);
		return JavaScriptUtils.javaScriptEscape(input);
	}

	public static Map<String, Object> buildDataGrid(Object data) {
		return buildDataGrid(data, null);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map<String, Object> buildDataGrid(Object data, List<Map<String, Object>> codes) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (data != null) {
			if (data instanceof PaginatedList) {
				PaginatedList paginatedList = (PaginatedList) data;
				map = new HashMap<String, Object>();
				map.put("page", paginatedList.getPageNumber());
				map.put("rows", paginatedList.getList());
				// A negative full list size leaves out total and records, so only page and rows
				// are set.
				if (paginatedList.getFullListSize() >= 0) {
					// Page count rounds up: 45 records at 10 per page gives ceil(4.5) = 5; 0
					// records gives 0, which is raised to 1.
					int total = (int) Math.ceil((double) paginatedList.getFullListSize() / (double) paginatedList.getObjectsPerPage());
					if (total < 1) {
						total = 1;
					}
					map.put("total", total);
					map.put("records", paginatedList.getFullListSize());
				}
			} else if (data instanceof Collection) {
				Collection coll = (Collection) data;
				// An empty collection leaves the map empty, so the defaults below apply.
				if (coll.size() > 0) {
					map = new HashMap<String, Object>();
					map.put("page", 1);
					map.put("total", 1);
					map.put("records", coll.size());
					if (coll instanceof List) {
						map.put("rows", coll);
					} else {
						// A collection that is not a List is copied into one, so rows is always a
						// List.
						List lst = new ArrayList(coll.size());
						lst.addAll(coll);
						map.put("rows", lst);
					}
				}
			} else {
				// Any other single object becomes a one-row grid.
				List lst = new ArrayList();
				lst.add(data);
				map = new HashMap<String, Object>();
				map.put("page", 1);
				map.put("total", 1);
				map.put("records", 1);
				map.put("rows", lst);
			}
		}
		
		// Null data or an empty collection ends up here: page 1, total 0, records 0, no rows.
		if(map.size() == 0){
			map.put("page", 1);
			map.put("total", 0);
			map.put("records", 0);
			map.put("rows", Collections.EMPTY_LIST);
		}

		if (CollectionHelper.isNotEmpty(codes)) {
			CodetableTransform transform = new CodetableTransform();
			for (Map<String, Object> code : codes) {
				String type = UtilFunc.getString(code, "type", "");
				String local = UtilFunc.getString(code, "local", "");
				if (UtilFunc.hasLength(local)) {
					// A code entry with a local value is registered under "type@local" instead of
					// the plain type.
					type += "@" + local;
				}
				transform.add(type, UtilFunc.getString(code, "data", ""), UtilFunc.getString(code, "display", ""));
			}
			if (transform.size() > 0) {
				// The cast requires the rows to be maps, since the transform works on a list of
				// maps.
				map.put("rows", transform.execute((List<Map<String, Object>>) map.get("rows")));
			}
			return map;
		} else {
			return map;
		}

	}

	public static String findCodetable(String type, String local) {
		// Without a local value the plain type name is returned unchanged.
		if (local == null || local.isEmpty()) {
			return type;
		}
		// A local value that is not six characters long is appended with "$" and is not checked
		// against the mapping.
		if (local.length() != 6) {
			return type + "$" + local;
		}
		// Six-character values are tried from most to least specific: for type "t" and local
		// "330102" the tries are "t$330102", "t$330100", "t$330000", then plain "t".
		String code = UtilFunc.strcat(type, "$", local);
		if (CodetableMapping.contains(code)) {
			return code;
		}
		code = UtilFunc.strcat(type, "$", local.substring(0, 4), "00");
		if (CodetableMapping.contains(code)) {
			return code;
		}
		code = UtilFunc.strcat(type, "$", local.substring(0, 2), "0000");
		if (CodetableMapping.contains(code)) {
			return code;
		}
		return type;
	}

	/**
	 * 获取用户自定义设置参数
	 */
	public static String getUserConfigValue(String configCode) {
		UserInfo user = BusiContext.getUserInfo();
		if (user == null || !user.isValidUser()) {
			return null;
		}
		if (UtilFunc.isEmpty(configCode)) {
			return null;
		}
		Connection conn = null;
		try {
			DataSource ds = DBFunc.getDataSource();
			conn = ds.getConnection();
			// Settings are keyed by user id, user kind and config code; any failure is reported as
			// null, the same as a missing row.
			return (String) DBFunc.executeScale(conn, "select config_value from sys_user_config where user_id = ? and user_kind = ? and config_code = ?",
					new Object[] { user.getUserId(), user.getUserKind(), configCode });

		} catch (Throwable ex) {
			// any failure is reported as "no value"
		} finally {
			DBFunc.closeConnection(conn);
		}
		return null;
	}

	/**
	 * 保存用户自定义设置参数
	 */
	public static boolean saveUserConfigValue(String configCode, String configValue) {
		UserInfo user = BusiContext.getUserInfo();
		if (user == null || !user.isValidUser()) {
			return false;
		}
		if (UtilFunc.isEmpty(configCode)) {
			return false;
		}
		Connection conn = null;
		try {
			DataSource ds = DBFunc.getDataSource();
			conn = ds.getConnection();
			// The old row is deleted first, so at most one row per user and code remains after the
			// insert.
			DBFunc.executeUpdate(conn, "delete from sys_user_config where user_id = ? and user_kind = ? and config_code = ?",
					new Object[] { user.getUserId(), user.getUserKind(), configCode });
			// A blank value only deletes, which clears the setting.
			if (UtilFunc.hasText(configValue)) {
				DBFunc.executeUpdate(conn, "insert into sys_user_config(user_id, user_kind, config_code, config_value) values(?, ?, ?, ?)",
						new Object[] { user.getUserId(), user.getUserKind(), configCode, configValue });
			}
			DBFunc.commit(conn);
			return true;
		} catch (Throwable ex) {
			// On any failure the delete is rolled back too, and the method returns false.
			DBFunc.rollback(conn);
		} finally {
			DBFunc.closeConnection(conn);
		}
		return false;
	}

	public static String getRequestPath(ServletRequest request) {
		if (request == null) {
			return "";
		} else {
			// The request must be an HttpServletRequest, or the cast throws ClassCastException.
			return WebHelper.getRequestPath((HttpServletRequest) request);
		}
	}

	public static boolean isEnableSaveState() {
		// The parameter is read once; if reading fails the setting is fixed at false.
		if (saveTagState == null) {
			try {
				saveTagState = "1".equals(ParameterMapping.getStringByCode("save_tag_state", "0"));
			} catch (Exception ex) {
				saveTagState = false;
			}
		}
		// Both must hold: setSupportSaveState(true) has been called and the save_tag_state
		// parameter is "1".
		if (isSupportSaveState && saveTagState) {
			return true;
		} else {
			return false;
		}

	}

	public static void setSupportSaveState(boolean isSupportSaveState) {
		TagUtils.isSupportSaveState = isSupportSaveState;
	}

	public static boolean isShowIcon() {
		if (showIcon == null) {
			try {
				// Read once; a failed read fixes the value at false.
				showIcon = "1".equals(ParameterMapping.getStringByCode("show_icon", "0"));
			} catch (Exception ex) {
				showIcon = false;
			}
		}
		return showIcon;
	}

	public static int getWatermarkFlag() {
		if (watermarkFlag == -666) {
			try {
				// A value that does not parse as an int becomes 0, and so does a failed read.
				watermarkFlag = UtilFunc.stringToInt(ParameterMapping.getStringByCode("watermark_flag", "0"), 0);
			} catch (Exception ex) {
				watermarkFlag = 0;
			}
		}
		return watermarkFlag;
	}

	public static String getWatermarkText() {
		if (watermarkTemplate == null && !watermarkInit) {
			try {
				String templateSource = ParameterMapping.getStringByCode("watermark_template", "");
				if (UtilFunc.hasText(templateSource)) {
					Configuration cfg = new Configuration();
					StringTemplateLoader loader = new StringTemplateLoader();
					cfg.setTemplateLoader(loader);
					// Classic-compatible mode makes missing or null values print as empty text
					// instead of failing the template.
					cfg.setClassicCompatible(true);
					// "#" prints numbers without grouping separators, so 12345 shows as "12345"
					// and not "12,345".
					cfg.setNumberFormat("#");
					// The template is registered under the fixed name "freemaker" and fetched back
					// under that same name.
					loader.putTemplate("freemaker", templateSource);
					watermarkTemplate = cfg.getTemplate("freemaker");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				watermarkInit = true;
			}
		}
		String result = null;
		UserInfo userInfo = BusiContext.getUserInfo();
		if (watermarkTemplate != null) {
			StringWriter writer = new StringWriter();
			try {
				Map<String, Object> data = new HashMap<String, Object>();
				// The template can use the system parameters and the current user (which may be
				// null).
				data.put("parameters", ParameterMapping.getParameters());
				data.put("user", userInfo);
				watermarkTemplate.process(data, writer);
				result = writer.toString();
			} catch (Throwable ex) {
				ex.printStackTrace();
			} finally {
				// An empty result from the template also leads to the fallback below.
				UtilFunc.close(writer);
			}
		}

		// Without a current user the fallback holds the system name and the time only.
		if (result == null || result.length() == 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(ParameterMapping.getSystemName()).append("<br/>");
			if (userInfo != null) {
				sb.append(userInfo.getUserName()).append(",");
				sb.append(userInfo.getLoginUser()).append(",");
			}
			sb.append(DateFunc.dateToString(new Date(), "yyyyMMddHHmmss"));
			result = sb.toString();
		}

		try {
			// The text is UTF-8 encoded and then Base64-encoded; the raw text is returned only if
			// UTF-8 is not supported.
			return new String(UtilFunc.encodeBase64(result.getBytes("utf-8")));
		} catch (UnsupportedEncodingException ex) {
			return result;
		}
	}

}
