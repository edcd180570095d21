package com.dorvotra.web.tag;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;
import com.opensymphony.xwork2.util.ValueStackFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.Dispatcher;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * Runs tag handlers the way a JSP page's generated code does: start tag, buffered or included body
 * (with nested tags), end tag. The page output is collected in a string.
 */
public class JspRunner {

	/** The body of a tag: text and nested tags. */
	public interface Body {
		void run(Tag parent) throws Exception;
	}

	public final MockServletContext servletContext = new MockServletContext();
	public final MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
	public final MockHttpServletResponse response = new MockHttpServletResponse();
	private final StringWriter page = new StringWriter();
	public final Page pageContext = new Page();

	public class Page extends MockPageContext {
		private final Deque<JspWriter> outs = new ArrayDeque<JspWriter>();

		Page() {
			super(servletContext, request, response);
			outs.push(new MockJspWriter(page));
		}

		public JspWriter getOut() {
			return outs.peek();
		}

		public BodyContent pushBody() {
			BodyContent body = new Buffer(outs.peek());
			outs.push(body);
			return body;
		}

		public JspWriter popBody() {
			outs.pop();
			return outs.peek();
		}
	}

	/**
	 * Prepares Struts for this request as its filter does: a dispatcher, a value stack in the
	 * request and the action context. Struts-based tags and components need it.
	 */
	public ValueStack prepareStruts() {
		Dispatcher dispatcher = new Dispatcher(servletContext, new HashMap<String, String>());
		dispatcher.init();
		Dispatcher.setInstance(dispatcher);
		ValueStack stack = dispatcher.getContainer().getInstance(ValueStackFactory.class).createValueStack();
		// as the filter does: #request, #session, #application and #parameters for expressions
		stack.getContext().putAll(dispatcher.createContextMap(request, response, null));
		ActionContext.setContext(new ActionContext(stack.getContext()));
		ServletActionContext.setRequest(request);
		ServletActionContext.setResponse(response);
		ServletActionContext.setServletContext(servletContext);
		request.setAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY, stack);
		return stack;
	}

	private final Map<Tag, Boolean> prepared = new IdentityHashMap<Tag, Boolean>();

	/**
	 * Gives the tag its page context now, as the container does before the attribute setters
	 * (the project's tags keep their options in a map created there); tag() then keeps it.
	 */
	public <T extends Tag> T prepare(T tag) {
		tag.setPageContext(pageContext);
		prepared.put(tag, Boolean.TRUE);
		return tag;
	}

	/** Runs a top-level tag and returns the whole page output so far. */
	public String run(Tag tag, Body body) throws Exception {
		tag(null, tag, body);
		return output();
	}

	public String run(Tag tag) throws Exception {
		return run(tag, null);
	}

	/** Runs a tag nested in parent (null for a top-level tag). */
	public void tag(Tag parent, Tag tag, Body body) throws Exception {
		if (prepared.remove(tag) == null) {
			tag.setPageContext(pageContext);
		}
		tag.setParent(parent);
		int start = tag.doStartTag();
		if (start != Tag.SKIP_BODY) {
			boolean buffered = start == BodyTag.EVAL_BODY_BUFFERED && tag instanceof BodyTag;
			if (buffered) {
				((BodyTag) tag).setBodyContent(pageContext.pushBody());
				((BodyTag) tag).doInitBody();
			}
			do {
				if (body != null) {
					body.run(tag);
				}
			} while (tag instanceof IterationTag && ((IterationTag) tag).doAfterBody() == IterationTag.EVAL_BODY_AGAIN);
			if (buffered) {
				pageContext.popBody();
			}
		}
		if (tag.doEndTag() == Tag.SKIP_PAGE) {
			throw new JspException("page skipped");
		}
	}

	public void tag(Tag parent, Tag tag) throws Exception {
		tag(parent, tag, null);
	}

	/** Writes template text at the current position. */
	public void text(String text) throws Exception {
		pageContext.getOut().write(text);
	}

	public String output() throws Exception {
		pageContext.getOut().flush();
		return page.toString();
	}

	/** A body buffer, as the container gives a BodyTag. */
	static class Buffer extends BodyContent {
		private final StringWriter text = new StringWriter();

		Buffer(JspWriter enclosing) {
			super(enclosing);
		}

		public void write(char[] buf, int off, int len) {
			text.write(buf, off, len);
		}

		public void newLine() {
			text.write('\n');
		}

		public void print(boolean b) {
			text.write(String.valueOf(b));
		}

		public void print(char c) {
			text.write(c);
		}

		public void print(int i) {
			text.write(String.valueOf(i));
		}

		public void print(long l) {
			text.write(String.valueOf(l));
		}

		public void print(float f) {
			text.write(String.valueOf(f));
		}

		public void print(double d) {
			text.write(String.valueOf(d));
		}

		public void print(char[] s) {
			text.write(s, 0, s.length);
		}

		public void print(String s) {
			text.write(String.valueOf(s));
		}

		public void print(Object obj) {
			text.write(String.valueOf(obj));
		}

		public void println() {
			newLine();
		}

		public void println(boolean x) {
			print(x);
			newLine();
		}

		public void println(char x) {
			print(x);
			newLine();
		}

		public void println(int x) {
			print(x);
			newLine();
		}

		public void println(long x) {
			print(x);
			newLine();
		}

		public void println(float x) {
			print(x);
			newLine();
		}

		public void println(double x) {
			print(x);
			newLine();
		}

		public void println(char[] x) {
			print(x);
			newLine();
		}

		public void println(String x) {
			print(x);
			newLine();
		}

		public void println(Object x) {
			print(x);
			newLine();
		}

		public void clear() {
			text.getBuffer().setLength(0);
		}

		public void clearBuffer() {
			clear();
		}

		public void close() {
		}

		public int getRemaining() {
			return 0;
		}

		public Reader getReader() {
			return new StringReader(getString());
		}

		public String getString() {
			return text.toString();
		}

		public void writeOut(Writer out) throws IOException {
			out.write(getString());
		}
	}
}
