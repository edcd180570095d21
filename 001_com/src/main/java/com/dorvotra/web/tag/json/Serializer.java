/*
 * Writes a value tree as a script literal by recursing through serialize, and json only collects
 * that output in a StringWriter. Serializable values are replaced by their properties() and
 * serialized again. Maps become objects with quoted keys, collections and object arrays become
 * arrays, and every other value that is not a number or boolean is passed through quote. Var is
 * tested before Serializable, so a value that is both writes itself.
 */
package com.dorvotra.web.tag.json;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes maps, collections, strings, numbers and booleans as a script literal. A Serializable is
 * written as its properties and a Var verbatim.
 */
@SuppressWarnings("rawtypes")
public class Serializer {

	public String json(Object value) throws IOException {
		StringWriter out = new StringWriter();
		serialize(out, value);
		return out.toString();
	}

	public void serialize(Writer out, Object value) throws IOException {
		if (value == null) {
			out.write("null");
		} else if (value instanceof Var) {
			((Var) value).write(out);
		} else if (value instanceof Serializable) {
			serialize(out, ((Serializable) value).properties());
		} else if (value instanceof Map) {
			out.write('{');
			Iterator it = ((Map) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				// Keys go through String.valueOf, so a null key is written as the quoted text
				// "null".
				quote(out, String.valueOf(entry.getKey()));
				out.write(':');
				serialize(out, entry.getValue());
				if (it.hasNext()) {
					out.write(',');
				}
			}
			out.write('}');
		} else if (value instanceof Collection || value instanceof Object[]) {
			Collection items = value instanceof Collection ? (Collection) value : Arrays.asList((Object[]) value);
			out.write('[');
			Iterator it = items.iterator();
			while (it.hasNext()) {
				serialize(out, it.next());
				if (it.hasNext()) {
					out.write(',');
				}
			}
			out.write(']');
		} else if (value instanceof Double || value instanceof Float) {
			double number = ((Number) value).doubleValue();
			// A whole double is written without ".0": 12.0 gives 12, while 12.5 stays 12.5. The
			// 1e15 bound keeps the long cast exact, so 1e20 falls through to String.valueOf and
			// gives 1.0E20. NaN fails the rint comparison and is written as NaN.
			if (number == Math.rint(number) && !Double.isInfinite(number) && Math.abs(number) < 1e15) {
				out.write(String.valueOf((long) number));
			} else {
				out.write(String.valueOf(value));
			}
		} else if (value instanceof Number || value instanceof Boolean) {
			out.write(value.toString());
		} else {
			quote(out, value.toString());
		}
	}

	private void quote(Writer out, String text) throws IOException {
		out.write('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
				out.write("\\\"");
				break;
			case '\\':
				out.write("\\\\");
				break;
			case '\n':
				out.write("\\n");
				break;
			case '\r':
				out.write("\\r");
				break;
			case '\t':
				out.write("\\t");
				break;
			case '/':
				// keeps "</script>" inside a string from closing the script block
				out.write(i > 0 && text.charAt(i - 1) == '<' ? "\\/" : "/");
				break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					out.write(String.format("\\u%04x", (int) c));
				} else {
					out.write(c);
				}
			}
		}
		out.write('"');
	}
}
