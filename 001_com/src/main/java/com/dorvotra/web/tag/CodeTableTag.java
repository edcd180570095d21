/*
 * Writes a code table as a JavaScript variable named by the tag id. In doEndTag it looks up the
 * table and emits either the map itself as JSON, for renderType "map", or a list with one id/text
 * object per entry. The tag body is appended after that. The script element around it is left out
 * when the direct parent is a ScriptTag, so the output joins that tag's script.
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.CodetableMapping;
import com.dorvotra.hygeia.web.util.JsonHelper;
import com.dorvotra.web.tag.html.Empty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * 数据字典标签 <br/>
 * 生成指定类型的数据字典
 */
public class CodeTableTag extends AbstractTagSupport {

	private static final long serialVersionUID = 1L;

	protected String codeType = null;
	protected String codeFilter = null;
	protected String codeSort = null;
	protected String codeLocal = null;
	protected String renderType = null;

	public CodeTableTag() {
		super(new Empty());
	}

	/**
	 * Read reflectively by AbstractTagSupport when building nesting error messages, giving
	 * "dorvotra:codetable".
	 */
	public static String tagName() {
		return "codetable";
	}

	public void destroy() {
		codeType = null;
		codeFilter = null;
		codeSort = null;
		codeLocal = null;
		super.destroy();
	}

	public int doStartTag() throws JspException {
		return super.doStartTag();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int doEndTag() throws JspException {
		Object parent = getParent();
		boolean isEmbedded = false;
		// Only the direct parent is checked; a ScriptTag further up still gets its own script
		// element here.
		if (parent != null && parent instanceof ScriptTag) {
			isEmbedded = true;
		}

		StringBuilder sb = new StringBuilder();
		if (!isEmbedded) {
			sb.append("<script type=\"text/javascript\">\n");
		}

		// Unlike CodeSelectTag, these attributes are used as given, not evaluated as expressions.
		String code = TagUtils.findCodetable(codeType, codeLocal);
		Map map = CodetableMapping.get(code, codeFilter, codeSort);
		if (map == null) {
			// A missing table becomes an empty map, so the variable holds an empty object or an
			// empty list.
			map = Collections.emptyMap();
		}
		if ("map".equals(renderType)) {
			sb.append("var ").append(id).append(" = ").append(JsonHelper.toJson(map)).append(";\n");
		} else {
			// Each entry becomes a map with keys id and text, e.g. entry 1→A gives one object
			// whose id is 1 and text is A.
			List lst = new ArrayList();
			if (map != null) {
				for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					Map keyvalue = new HashMap();
					keyvalue.put("id", entry.getKey());
					keyvalue.put("text", entry.getValue());
					lst.add(keyvalue);
				}
			}
			sb.append("var ").append(id).append(" = ").append(JsonHelper.toJson(lst)).append(";\n");
		}

		// The body comes after the variable, so script in the body can already use it.
		sb.append(body());

		if (!isEmbedded) {
			sb.append("</script>\n");
		}
		TagUtils.write(pageContext, sb.toString());
		return super.doEndTag();
	}

	public final String getCodeType() {
		return codeType;
	}

	public final void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public final String getCodeFilter() {
		return codeFilter;
	}

	public final void setCodeFilter(String codeFilter) {
		this.codeFilter = codeFilter;
	}

	public final String getCodeSort() {
		return codeSort;
	}

	public final void setCodeSort(String codeSort) {
		this.codeSort = codeSort;
	}

	public String getCodeLocal() {
		return codeLocal;
	}

	public void setCodeLocal(String codeLocal) {
		this.codeLocal = codeLocal;
	}

	public final String getRenderType() {
		return renderType;
	}

	public final void setRenderType(String renderType) {
		this.renderType = renderType;
	}

}
