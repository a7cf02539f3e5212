/*
 * Every print, println and write of the page's writer appends to the public written buffer, which
 * tests read as the page output. Attributes live in two maps, a page map and the test request's
 * attribute map. REQUEST_SCOPE, findAttribute and the removal methods reach the request map as
 * well as the page map. Forwarding, including and page-exception handling do nothing, and the
 * expression-language accessors return null.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.web.WebTestSupport;

import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.el.ELContext;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

/**
 * A page context for the tag tests: its request is a test request, and what the page writes
 * is kept in a buffer.
 */
public class TestPageContext extends PageContext {

    public final WebTestSupport.Request request = new WebTestSupport.Request();
    /**
     * One proxy is made for the life of the page, so every getRequest call returns the same
     * object.
     */
    private final ServletRequest requestProxy = request.proxy();
    private final Map pageAttributes = new HashMap();
    public final StringBuffer written = new StringBuffer();
    /**
     * The buffer size and autoFlush go to the superclass only, since all text goes straight into
     * written with no buffering of its own.
     */
    private final JspWriter out = new JspWriter(8192, true) {
        public void newLine() { written.append('\n'); }
        public void print(boolean b) { written.append(b); }
        public void print(char c) { written.append(c); }
        public void print(int i) { written.append(i); }
        public void print(long l) { written.append(l); }
        public void print(float f) { written.append(f); }
        public void print(double d) { written.append(d); }
        public void print(char[] s) { written.append(s); }
        public void print(String s) { written.append(s); }
        public void print(Object o) { written.append(o); }
        // newLine always appends '\n', whatever the platform's line separator, so expected HTML
        // can use \n.
        public void println() { newLine(); }
        public void println(boolean x) { print(x); newLine(); }
        public void println(char x) { print(x); newLine(); }
        public void println(int x) { print(x); newLine(); }
        public void println(long x) { print(x); newLine(); }
        public void println(float x) { print(x); newLine(); }
        public void println(double x) { print(x); newLine(); }
        public void println(char[] x) { print(x); newLine(); }
        public void println(String x) { print(x); newLine(); }
        public void println(Object x) { print(x); newLine(); }
        // Clearing drops everything captured so far, including output from earlier tags in the
        // same test.
        public void clear() { written.setLength(0); }
        public void clearBuffer() { written.setLength(0); }
        public void flush() { }
        public void close() { }
        // It always reports the full 8192 characters free, because nothing is ever held back.
        public int getRemaining() { return 8192; }
        // Writer's default write methods for strings and single characters pass through this
        // method, so they land in the buffer too.
        public void write(char[] cbuf, int off, int len) { written.append(cbuf, off, len); }
    };

    public void initialize(Servlet s, ServletRequest req, ServletResponse res, String errorPageURL,
            boolean needsSession, int bufferSize, boolean autoFlush) { }
    public void release() { }
    /**
     * The session comes from the test request's session object.
     */
    public HttpSession getSession() { return request.session.proxy(); }
    public Object getPage() { return null; }
    public ServletRequest getRequest() { return requestProxy; }
    /**
     * A new response is made on each call and nothing written to it is kept, so only the
     * JspWriter's output is captured.
     */
    public ServletResponse getResponse() { return new WebTestSupport.Response().proxy(); }
    public Exception getException() { return null; }
    public ServletConfig getServletConfig() { return WebTestSupport.config(Collections.EMPTY_MAP); }
    public ServletContext getServletContext() { return WebTestSupport.context(); }
    /**
     * Forward and include do nothing, so a tag that includes another page adds nothing to written.
     */
    public void forward(String relativeUrlPath) { }
    public void include(String relativeUrlPath) { }
    public void include(String relativeUrlPath, boolean flush) { }
    public void handlePageException(Exception e) { }
    public void handlePageException(Throwable t) { }
    /**
     * Without a scope, the attribute goes to page scope.
     */
    public void setAttribute(String name, Object value) { pageAttributes.put(name, value); }
    public void setAttribute(String name, Object value, int scope) {
        // Only REQUEST_SCOPE reaches the request; session and application scopes also fall into
        // the page map.
        if (scope == REQUEST_SCOPE) request.attributes.put(name, value); else pageAttributes.put(name, value);
    }
    public Object getAttribute(String name) { return pageAttributes.get(name); }
    public Object getAttribute(String name, int scope) {
        return scope == REQUEST_SCOPE ? request.attributes.get(name) : pageAttributes.get(name);
    }
    /**
     * The page map is searched first and the request map second; no session or application lookup
     * exists.
     */
    public Object findAttribute(String name) {
        Object o = pageAttributes.get(name);
        return o != null ? o : request.attributes.get(name);
    }
    /**
     * The name is removed from both maps, and the scoped form ignores its scope.
     */
    public void removeAttribute(String name) { pageAttributes.remove(name); request.attributes.remove(name); }
    public void removeAttribute(String name, int scope) { removeAttribute(name); }
    /**
     * A name held only in the request map gives 0, not REQUEST_SCOPE.
     */
    public int getAttributesScope(String name) { return pageAttributes.containsKey(name) ? PAGE_SCOPE : 0; }
    /**
     * The page names are returned for any scope.
     */
    public Enumeration getAttributeNamesInScope(int scope) { return Collections.enumeration(pageAttributes.keySet()); }
    public JspWriter getOut() { return out; }
    public ExpressionEvaluator getExpressionEvaluator() { return null; }
    public VariableResolver getVariableResolver() { return null; }
    public ELContext getELContext() { return null; }
}
