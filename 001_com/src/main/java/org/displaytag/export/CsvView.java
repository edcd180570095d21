package org.displaytag.export;

import org.apache.commons.lang.StringUtils;
import org.displaytag.model.TableModel;
import org.displaytag.util.HtmlTagUtil;

public class CsvView extends BaseExportView {
	public void setParameters(TableModel model, boolean exportFullList, boolean includeHeader, boolean decorateValues) {
		super.setParameters(model, exportFullList, includeHeader, decorateValues);
	}

	protected String getRowEnd() {
		return "\n";
	}

	protected String getCellEnd() {
		return ",";
	}

	/**
	 * Cells are joined by commas with no trailing comma, and every row, including the last, ends
	 * with a newline.
	 */
	protected boolean getAlwaysAppendCellEnd() {
		return false;
	}

	protected boolean getAlwaysAppendRowEnd() {
		return true;
	}

	public String getMimeType() {
		return "text/csv";
	}

	protected String escapeColumnValue(Object columnValue) {
		// HTML tags are removed and the result is trimmed before quoting, so exported text has no
		// markup. stripHTMLTags also writes quotes as &quot;, which are put back as quotes.
		String value = StringUtils.replace(HtmlTagUtil.stripHTMLTags(columnValue.toString()), "&quot;", "\"");
		value = StringUtils.trim(value);

		// Only values containing a comma or a newline are quoted, with inner quotes
		// backslash-escaped: a,"b" becomes "a,\"b\"".
		if (!StringUtils.containsNone(value, new char[]{'\n', ','})) {
			value = new StringBuilder("\"").append(StringUtils.replace(value, "\"", "\\\"")).append("\"").toString();
		}

		return value;
	}
}
