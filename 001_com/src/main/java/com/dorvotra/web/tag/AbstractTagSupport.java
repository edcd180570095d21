/*
 * Base for JSP body tags that render one HTML element plus an optional jQuery-style setup script
 * built from a map of script options. Setters send values to the wrapped Element as HTML
 * attributes, to the json map as script options, or to both, as dynamic attributes do. The
 * container calls setPageContext, which creates a fresh json map, before setting attributes, and
 * doEndTag calls destroy, which clears the element and the map, so one instance can be reused for
 * the next tag use. Subclasses call writeStartTag, writeEndTag and writeScript from their own
 * doStartTag and doEndTag, and script() serializes this object through properties().
 */
package com.dorvotra.web.tag;

import com.dorvotra.hygeia.framework.exception.HygeiaException;
import com.dorvotra.hygeia.framework.util.UtilFunc;
import com.dorvotra.hygeia.web.util.JsonHelper;
import com.dorvotra.web.tag.html.Div;
import com.dorvotra.web.tag.html.Element;
import com.dorvotra.web.tag.html.Script;
import com.dorvotra.web.tag.json.Serializable;
import com.dorvotra.web.tag.json.Serializer;
import com.dorvotra.web.tag.json.Var;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.DynamicAttributes;

@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class AbstractTagSupport extends BodyTagSupport implements Serializable, DynamicAttributes {

	private static final long serialVersionUID = 1L;

	// Name of the plugin method called in the generated script; when null or empty, script()
	// returns null.
	private String widget = null;
	// Wrapped HTML element; it may be null, and then every write and HTML-property method does
	// nothing.
	private Element<?> element = null;
	// Script options in insertion order; created by initialize and set to null by destroy, so
	// script-property calls work only between setPageContext and doEndTag.
	private Map<String, Object> json;
	protected String cssClass;
	protected String cssStyle;
	protected String widgetExtend;
	protected String widgetScript;
	// 0 wraps the script in a document-ready call on $("#id"), 1 emits a plain var assignment, and
	// any other value makes script() return null.
	protected int widgetType = 0;

	public AbstractTagSupport() {
		element = new Div();
		widgetType = 0;

	}

	public AbstractTagSupport(String widget) {
		this.widget = widget;
		element = new Div();
		widgetType = 0;
	}

	public AbstractTagSupport(Element<?> element) {
		this.element = element;
		widgetType = 0;
	}

	public AbstractTagSupport(String widget, Element<?> element) {
		this.widget = widget;
		this.element = element;
		widgetType = 0;
	}

	// initialize must run before the container sets attributes, because the setters write into
	// json.
	public void setPageContext(PageContext context) {
		initialize();
		super.setPageContext(context);
	}

	// The raw value goes to the element, but json gets it through valueOf, so width="100" is
	// stored there as 100.0.
	public void setDynamicAttribute(String uri, String localName, Object value) throws JspException {
		element.attr(localName, value);
		setScriptProperty(localName, value);
	}

	public int doStartTag() throws JspException {

		return super.doStartTag();
	}

	public int doEndTag() throws JspException {

		// destroy runs before super.doEndTag so that no attribute of this use leaks into the next
		// use of a pooled instance.
		destroy();
		return super.doEndTag();
	}

	public void writeStartTag() throws JspException {
		writeStartTag(pageContext.getOut());
	}

	// IOException is stored on the page through TagUtils.saveException and then rethrown as
	// JspException.
	public void writeStartTag(Writer out) throws JspException {

		if (element == null) {
			return;
		}
		try {
			element.writeStartTag(out);
		} catch (IOException e) {
			TagUtils.saveException(pageContext, e);
			throw new JspException(e);
		}
	}

	public void writeEndTag() throws JspException {
		writeEndTag(pageContext.getOut());
	}

	// The evaluated body becomes the element's inner HTML just before the closing tag, so this
	// must be called after the body has been processed; an empty body leaves the element content
	// unchanged.
	public void writeEndTag(Writer out) throws JspException {

		if (element == null) {
			return;
		}
		String body = body();
		if (UtilFunc.hasLength(body)) {
			element.html(body);
		}
		try {
			element.writeEndTag(out);
		} catch (IOException e) {
			TagUtils.saveException(pageContext, e);
			throw new JspException(e);
		}
	}

	public void writeScript() throws JspException {
		writeScript(pageContext.getOut());
	}

	// script() returns null without an id or widget, and writeElement then writes nothing.
	public void writeScript(Writer out) throws JspException {
		writeElement(script(), out);
	}

	public void writeElement(Element el) throws JspException {
		writeElement(el, pageContext.getOut());
	}

	public void writeElement(Element el, Writer out) throws JspException {

		if (el == null) {
			return;
		}
		try {
			el.write(out);
		} catch (IOException e) {
			TagUtils.saveException(pageContext, e);
			throw new JspException(e);
		}
	}

	public void initialize() {
		json = new LinkedHashMap<String, Object>();
	}

	// widget, widgetType and the element object are kept because constructors set them; only the
	// per-use values are cleared.
	public void destroy() {
		json = null;
		if (element != null) {
			element.clear();
		}
		id = null;
		cssClass = null;
		cssStyle = null;
		widgetExtend = null;
		widgetScript = null;
	}

	public void setHtmlProperty(String key, Object value) {
		if (this.element != null) {
			this.element.attr(key, value);
		}
	}

	public Object getHtmlProperty(String key) {
		return (element == null) ? null : element.attr(key);
	}

	public void removeHtmlProperty(String key) {
		if (element != null) {
			element.attr().remove(key);
		}
	}

	public void setScriptProperty(String key, int value) {
		json.put(key, value);
	}

	public void setScriptProperty(String key, float value) {
		json.put(key, value);
	}

	public void setScriptProperty(String key, String value) {
		json.put(key, value);
	}

	public void setScriptProperty(String key, boolean value) {
		json.put(key, value);
	}

	// Unlike the typed overloads, this one converts the value through valueOf first.
	public void setScriptProperty(String key, Object value) {
		json.put(key, valueOf(value));
	}

	// A Serializable value is replaced by its properties map. A Number is kept as it is. Other
	// values are turned into a Double when their text parses as a number: "12" becomes 12.0,
	// while "abc" stays a String.
	protected Object valueOf(Object value) {
		if (value instanceof Serializable) {
			value = ((Serializable) value).properties();
		} else if (value != null && !(value instanceof Number)) {
			try {
				value = Double.parseDouble(value.toString());
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	public boolean containsProperty(String key) {
		return json.containsKey(key);
	}

	public Object getScriptProperty(String key) {
		return json.get(key);
	}

	// Returns 0 for an absent key; a present value is cast straight to Integer, so it must have
	// been stored by the int overload.
	public int getScriptInt(String key) {
		Object obj = json.get(key);
		if (obj != null) {
			return (Integer) obj;
		}
		return 0;
	}

	public float getScriptFloat(String key) {
		Object obj = json.get(key);
		if (obj != null) {
			return (Float) obj;
		}
		return 0;
	}

	public String getScriptString(String key) {
		Object obj = json.get(key);
		if (obj != null) {
			return (String) obj;
		}
		return null;
	}

	public boolean getScriptBool(String key) {
		Object obj = json.get(key);
		if (obj != null) {
			return (Boolean) obj;
		}
		return false;
	}

	// Stored wrapped in Var, which getScriptVar and getScriptMap cast back to read the text.
	public void setScriptVar(String key, String value) {
		json.put(key, new Var(value));
	}

	// If serialization fails, the error is rethrown as HygeiaException.
	public void setScriptVar(String key, Map value) {
		try {
			// The map is turned into JSON text first and stored as a Var.
			setScriptVar(key, new Serializer().json(value));
		} catch (Exception ex) {
			throw new HygeiaException(ex);
		}
	}

	public String getScriptVar(String key) {
		Var property = (Var) getScriptProperty(key);
		if (property != null) {
			return property.getVar();
		}
		return null;
	}

	// Events are stored and read exactly like vars.
	public void setScriptEvent(String key, String value) {
		setScriptVar(key, value);
	}

	public String getScriptEvent(String key) {
		return getScriptVar(key);
	}

	// Returns the text "null" when the key is absent or serialization fails.
	public String getScriptJson(String key) {
		Object property = (Var) getScriptProperty(key);
		if (property != null) {
			try {
				return new Serializer().json(property);
			} catch (Exception ex) {
				return "null";
			}
		}
		return "null";
	}

	// Parses the stored Var text back into a Map; null when absent or unparsable.
	public Map getScriptMap(String key) {
		Var property = (Var) getScriptProperty(key);
		if (property != null) {
			try {
				return JsonHelper.toMap(property.getVar());
			} catch (Exception ex) {
				return null;
			}
		}
		return null;
	}

	// Returns the live map, which Serializer reads in script(); null after destroy.
	public Map<String, Object> properties() {
		return json;
	}

	// This calls a static no-arg tagName() declared on that exact class; inherited ones are not
	// found by getDeclaredMethod. CodeTableTag gives "dorvotra:codetable"; a class without
	// tagName() gives "".
	private static String tagName(Class<?> clazz) {
		Method tagName = null;

		try {
			tagName = clazz.getDeclaredMethod("tagName");
			return "dorvotra:" + (String) tagName.invoke(null);
		} catch (Exception ex) {
			return "";
		}
	}

	// Only the direct parent is checked; on a mismatch the message names this tag by its tagName()
	// or, failing that, by class name, e.g. "The dorvotra:codetable tag should be nested."
	public Object findParentWithClass(Class<?> clazz) throws JspException {
		Object parent = getParent();
		if (parent != null && clazz.isAssignableFrom(parent.getClass())) {
			return parent;
		}
		StringBuilder message = new StringBuilder();
		String targetTagName = tagName(clazz);
		String tagName = tagName(getClass());
		if (UtilFunc.isEmpty(tagName)) {
			tagName = getClass().getName();
		}
		if (targetTagName.isEmpty())
			message.append("The ").append(tagName).append(" tag should be nested.");
		else
			message.append("The ").append(tagName).append(" tag should be nested in a ").append(tagName(clazz))
					.append(" tag.");
		throw new JspException(message.toString());
	}

	public Object findParent(Class<?> clazz) {
		Object parent = getParent();
		if (parent != null && clazz.isAssignableFrom(parent.getClass())) {
			return parent;
		}
		return null;
	}

	// Same as findParentWithClass but searches every enclosing tag through
	// TagSupport.findAncestorWithClass.
	public Object findAncestorWithClass(Class<?> clazz) throws JspException {
		Object parent = findAncestorWithClass(this, clazz);
		if (parent != null && clazz.isAssignableFrom(parent.getClass())) {
			return parent;
		}
		StringBuilder message = new StringBuilder();
		String targetTagName = tagName(clazz);
		String tagName = tagName(getClass());
		if (UtilFunc.isEmpty(tagName)) {
			tagName = getClass().getName();
		}
		if (targetTagName.isEmpty())
			message.append("The ").append(tagName).append(" tag should be nested.");
		else
			message.append("The ").append(tagName).append(" tag should be nested in a ").append(tagName(clazz))
					.append(" tag.");
		throw new JspException(message.toString());
	}

	public Object findAncestor(Class<?> clazz) {
		Object parent = findAncestorWithClass(this, clazz);
		if (parent != null && clazz.isAssignableFrom(parent.getClass())) {
			return parent;
		}
		return null;
	}

	// The first class, in array order, that has a matching ancestor wins; an empty array gives
	// null.
	public Object findAncestor(Class<?>[] arr) {
		for (Class<?> clazz : arr) {
			Object parent = findAncestor(clazz);
			if (parent != null)
				return parent;
		}
		return null;
	}

	public boolean isSet(String key) {
		return json.containsKey(key);
	}

	public Element<?> html() {
		return element;
	}

	// For widgetType 0, id "grid", widget "datagrid" and serialized options P, the text is "\nvar
	// grid;\n$(function(){try{grid = $(\"#grid\").datagrid(P);}catch(ex){throw ex;}});\n".
	public Script script() {
		if (UtilFunc.isEmpty(getId()) || UtilFunc.isEmpty(widget)) {
			return null;
		}
		Script script = null;
		StringWriter content = new StringWriter();
		if (widgetType == 0) {
			content.append("\nvar ").append(getId()).append(";\n");
			content.append("$(function(){try{").append(getId()).append(" = $(\"#").append(getId()).append("\").")
					.append(widget).append("(");
		} else if (widgetType == 1) {
			content.append("var ").append(getId()).append(" = ");
		} else {
			return null;
		}

		boolean extend = false;
		// widgetExtend is a script expression used as defaults: the options become $.extend({},
		// X,P).
		if (UtilFunc.hasLength(widgetExtend)) {
			extend = true;
			content.append("$.extend({}, ").append(widgetExtend).append(",");
		}
		try {
			// Serializer writes this tag's properties(); the IOException catch is empty since a
			// StringWriter is the target.
			new Serializer().serialize(content, this);
		} catch (IOException ex) {
		}
		if (extend) {
			content.append(")");
		}
		if (widgetType == 0) {
			content.append(");");
		} else {
			content.append(";");
		}
		if (UtilFunc.hasLength(widgetScript)) {
			content.append(widgetScript);
		}
		if (widgetType == 0) {
			content.append("}catch(ex){throw ex;}});\n");
		} else {
			content.append("\n");
		}
		script = new Script();
		// Type 1 gives the Script element an empty tag name, unlike type 0.
		if (widgetType == 1) {
			script.setTagName("");
		}
		script.html(content.toString());

		return script;
	}

	// Returns "" when there is no body content, e.g. when the body was skipped or empty.
	public String body() {
		BodyContent body = getBodyContent();
		if (body != null) {
			return body.getString();
		}
		return "";
	}

	@Override
	public void setId(String id) {
		// The id is used as a JavaScript variable name in script(), where a hyphen would not
		// parse, so "user-grid" becomes "user_grid" for both the element and the tag.
		String newid = UtilFunc.replace(id, "-", "_");
		setHtmlProperty("id", newid);
		super.setId(newid);
	}

	public final String getCssClass() {
		return cssClass;
	}

	// The class goes to the element and the field; ButtonLayoutTag reads the field to prefix it.
	public final void setCssClass(String cssClass) {
		setHtmlProperty("class", cssClass);
		this.cssClass = cssClass;
	}

	public final String getCssStyle() {
		return cssStyle;
	}

	public final void setCssStyle(String cssStyle) {
		setHtmlProperty("style", cssStyle);
		this.cssStyle = cssStyle;
	}

	public String getWidget() {
		return widget;
	}

	public void setWidget(String widget) {
		this.widget = widget;
	}

	public final String getWidgetExtend() {
		return widgetExtend;
	}

	public final void setWidgetExtend(String widgetExtend) {
		this.widgetExtend = widgetExtend;
	}

	public final String getWidgetScript() {
		return widgetScript;
	}

	public final void setWidgetScript(String widgetScript) {
		this.widgetScript = widgetScript;
	}

	public final int getWidgetType() {
		return widgetType;
	}

	public final void setWidgetType(int widgetType) {
		this.widgetType = widgetType;
	}

	public final Element<?> getElement() {
		return element;
	}

	public final void setElement(Element<?> element) {
		this.element = element;
	}

	// Returns a Var's text, a String as is, any other value's toString, or null when the key is
	// absent.
	public String getVar(Map map, String key) {
		Object var = map.get(key);
		if (var != null) {
			if (var instanceof Var)
				return ((Var) var).getVar();
			else if (var instanceof String)
				return (String) var;
			return var.toString();
		}
		return null;
	}

	public void setVar(Map map, String key, String value) {
		// A null value leaves any existing entry untouched.
		if (value == null)
			return;
		map.put(key, new Var(value));
	}

}
