package com.dorvotra.hygeia.framework;

import com.dorvotra.web.tag.TagUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Translates coded fields of rows into display texts through code tables. Each add names a code
 * type, the field holding the code and the field that receives the text.
 */
public class CodetableTransform {

	private final List<String[]> items = new ArrayList<String[]>();

	/**
	 * @param type
	 *            code type, or "type@local" to use the code table of a local code, chosen as
	 *            TagUtils.findCodetable does
	 * @param dataField
	 *            field holding the code; when empty the display field holds the code and is
	 *            translated in place
	 * @param displayField
	 *            field that receives the text
	 */
	public void add(String type, String dataField, String displayField) {
		items.add(new String[] { type, dataField, displayField });
	}

	public int size() {
		return items.size();
	}

	/**
	 * Returns copies of the rows with each code's text in its display field; the given rows are
	 * left unchanged. A code missing from the table is copied unchanged; a row without a code,
	 * and a type without a code table, are left alone.
	 */
	public List<Map<String, Object>> execute(List<Map<String, Object>> rows) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			result.add(new LinkedHashMap<String, Object>(row));
		}
		for (String[] item : items) {
			Map<Object, Object> codetable = CodetableMapping.get(resolveType(item[0]), null, null);
			if (codetable == null) {
				continue;
			}
			String displayField = item[2];
			String dataField = (item[1] == null || item[1].length() == 0) ? displayField : item[1];
			for (Map<String, Object> row : result) {
				Object code = row.get(dataField);
				if (code == null) {
					continue;
				}
				Object text = codetable.get(code.toString());
				row.put(displayField, text == null ? code : text);
			}
		}
		return result;
	}

	private static String resolveType(String type) {
		int at = type.indexOf('@');
		if (at < 0) {
			return type;
		}
		return TagUtils.findCodetable(type.substring(0, at), type.substring(at + 1));
	}
}
