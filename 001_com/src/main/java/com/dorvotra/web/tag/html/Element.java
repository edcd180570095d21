package com.dorvotra.web.tag.html;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTML element with ordered attributes and inner html. An empty tag name writes only the inner
 * html; an empty element (such as input) has no end tag and no content.
 */
@SuppressWarnings("unchecked")
public class Element<T extends Element<T>> implements Node
{
	private String tagName;
	private final boolean empty;
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	private String html;

	public Element(String tagName)
	{
		this(tagName, false);
	}

	public Element(String tagName, boolean empty)
	{
		this.tagName = tagName;
		this.empty = empty;
	}

	public T attr(String key, Object value)
	{
		attributes.put(key, value);
		return (T) this;
	}

	public Object attr(String key)
	{
		return attributes.get(key);
	}

	public Map<String, Object> attr()
	{
		return attributes;
	}

	public T attr(Map<String, Object> attrs)
	{
		attributes.putAll(attrs);
		return (T) this;
	}

	public T html(String html)
	{
		this.html = html;
		return (T) this;
	}

	public void setTagName(String tagName)
	{
		this.tagName = tagName;
	}

	public void clear()
	{
		attributes.clear();
		html = null;
	}

	private boolean hasTag()
	{
		return tagName != null && tagName.length() > 0;
	}

	public void writeStartTag(Writer out) throws IOException
	{
		if (!hasTag()) {
			return;
		}
		out.write('<');
		out.write(tagName);
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			out.write(' ');
			out.write(entry.getKey());
			out.write("=\"");
			out.write(escape(entry.getValue().toString()));
			out.write('"');
		}
		out.write(empty ? " />" : ">");
	}

	public void writeEndTag(Writer out) throws IOException
	{
		if (empty && hasTag()) {
			return;
		}
		if (html != null) {
			out.write(html);
		}
		if (hasTag()) {
			out.write("</");
			out.write(tagName);
			out.write('>');
		}
	}

	public void write(Writer out) throws IOException
	{
		writeStartTag(out);
		writeEndTag(out);
	}

	// Attribute values are markup text, as in a JSP page (PagePanelTitleTag hands over a title it
	// has already escaped): only the quote that would end the value is escaped.
	private static String escape(String value)
	{
		return value.replace("\"", "&quot;");
	}
}
