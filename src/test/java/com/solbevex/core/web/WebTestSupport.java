/*
 * Builds servlet API objects as java.lang.reflect.Proxy instances whose handlers dispatch on the
 * method name alone, so overloads share one answer and unlisted methods return null. A test sets
 * the public fields of Request, Session or Response, passes the proxy to the code under test and
 * then reads the fields back. Each Request holds its own Session, and dispatchers from the context
 * record a forward in the request.
 */
package com.solbevex.core.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Requests, responses, sessions and servlet configurations for the tests of the web tier,
 * without a container: each keeps what is set on it in maps and answers from them.
 */
public class WebTestSupport {

    /** A request with the given parameters; attributes, path info and session are kept. */
    public static class Request implements InvocationHandler {
        /**
         * getParameterMap hands out this same map, so changes made through it by the code under
         * test show up here.
         */
        public final Map parameters = new HashMap();
        public final Map attributes = new HashMap();
        public final Map headers = new HashMap();
        public String pathInfo;
        /**
         * getRequestURI joins /itg, this path and the path info: pathInfo "/x" gives
         * "/itg/web/knta/global/page.jsp/x".
         */
        public String servletPath = "/web/knta/global/page.jsp";
        /**
         * getSession returns a new proxy over this one Session on every call, whatever its
         * argument, so attributes carry over between calls but the proxies are not equal to each
         * other.
         */
        public Session session = new Session();
        public String characterEncoding;

        public HttpServletRequest proxy() {
            return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class }, this);
        }

        public Object invoke(Object p, Method m, Object[] a) {
            String n = m.getName();
            if (n.equals("getParameter")) return parameters.get(a[0]);
            if (n.equals("getAttribute")) return attributes.get(a[0]);
            if (n.equals("setAttribute")) { attributes.put(a[0], a[1]); return null; }
            if (n.equals("removeAttribute")) { attributes.remove(a[0]); return null; }
            if (n.equals("getHeader")) return headers.get(a[0]);
            if (n.equals("getPathInfo")) return pathInfo;
            if (n.equals("getServletPath")) return servletPath;
            if (n.equals("getRequestURI")) return "/itg" + servletPath + (pathInfo == null ? "" : pathInfo);
            if (n.equals("getContextPath")) return "/itg";
            if (n.equals("getQueryString")) return null;
            if (n.equals("getMethod")) return "GET";
            if (n.equals("getScheme")) return "http";
            if (n.equals("getServerName")) return "localhost";
            // Returned boxed because invoke returns Object; the proxy unboxes it for the int
            // result.
            if (n.equals("getServerPort")) return new Integer(8080);
            if (n.equals("getLocale")) return java.util.Locale.US;
            if (n.equals("getCharacterEncoding")) return characterEncoding;
            if (n.equals("setCharacterEncoding")) { characterEncoding = (String) a[0]; return null; }
            if (n.equals("getSession")) return session.proxy();
            if (n.equals("getParameterMap")) return parameters;
            if (n.equals("getAttributeNames")) return Collections.enumeration(attributes.keySet());
            if (n.equals("getParameterNames")) return Collections.enumeration(parameters.keySet());
            // hashCode and equals go by the proxy's identity so it can serve as a map key; left to
            // the final null return they would throw NullPointerException when unboxed.
            if (n.equals("hashCode")) return new Integer(System.identityHashCode(p));
            if (n.equals("equals")) return Boolean.valueOf(p == a[0]);
            if (n.equals("toString")) return "TestRequest";
            // For an unlisted method with a primitive result, such as getContentLength, this null
            // makes the proxy throw NullPointerException.
            return null;
        }
    }

    /** A session keeping its attributes. */
    public static class Session implements InvocationHandler {
        public final Map attributes = new HashMap();

        public HttpSession proxy() {
            return (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpSession.class }, this);
        }

        public Object invoke(Object p, Method m, Object[] a) {
            String n = m.getName();
            if (n.equals("getAttribute")) return attributes.get(a[0]);
            if (n.equals("setAttribute")) { attributes.put(a[0], a[1]); return null; }
            if (n.equals("removeAttribute")) { attributes.remove(a[0]); return null; }
            // The id is fixed, so every test session reports the same one.
            if (n.equals("getId")) return "TESTSESSION";
            if (n.equals("getAttributeNames")) return Collections.enumeration(attributes.keySet());
            if (n.equals("hashCode")) return new Integer(System.identityHashCode(p));
            if (n.equals("equals")) return Boolean.valueOf(p == a[0]);
            return null;
        }
    }

    /** A response keeping its status, headers and body (written as text or bytes). */
    public static class Response implements InvocationHandler {
        /**
         * Stays 200 until setStatus, sendError or sendRedirect changes it.
         */
        public int status = 200;
        public String contentType;
        public String redirect;
        public final Map headers = new HashMap();
        public final StringWriter text = new StringWriter();
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        public HttpServletResponse proxy() {
            return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletResponse.class }, this);
        }

        public Object invoke(Object p, Method m, Object[] a) throws IOException {
            String n = m.getName();
            if (n.equals("setContentType")) { contentType = (String) a[0]; return null; }
            if (n.equals("getContentType")) return contentType;
            // Both calls overwrite, so a header set more than once keeps only its last value.
            if (n.equals("setHeader") || n.equals("addHeader")) { headers.put(a[0], a[1]); return null; }
            if (n.equals("setStatus")) { status = ((Integer) a[0]).intValue(); return null; }
            // Only the code is kept; a message passed with it is dropped and nothing is written to
            // the body.
            if (n.equals("sendError")) { status = ((Integer) a[0]).intValue(); return null; }
            // The location is stored exactly as given, with no resolution against the request.
            if (n.equals("sendRedirect")) { status = 302; redirect = (String) a[0]; return null; }
            // Each call wraps the same StringWriter in a new PrintWriter, which adds no buffer, so
            // written text is in text at once.
            if (n.equals("getWriter")) return new PrintWriter(text, true);
            // Bytes go straight into bytes; one response can use both getWriter and
            // getOutputStream, with text and bytes kept apart.
            if (n.equals("getOutputStream")) return new ServletOutputStream() {
                public void write(int b) {
                    bytes.write(b);
                }
            };
            // URLs come back unchanged, so no session id is added to them.
            if (n.equals("encodeURL") || n.equals("encodeRedirectURL")) return a[0];
            if (n.equals("getCharacterEncoding")) return "UTF-8";
            // Always false, so code that checks for a committed response before a redirect or
            // reset goes ahead.
            if (n.equals("isCommitted")) return Boolean.FALSE;
            if (n.equals("hashCode")) return new Integer(System.identityHashCode(p));
            if (n.equals("equals")) return Boolean.valueOf(p == a[0]);
            return null;
        }
    }

    /** A servlet configuration with the given init parameters and no context. */
    public static ServletConfig config(final Map initParameters) {
        return (ServletConfig) Proxy.newProxyInstance(WebTestSupport.class.getClassLoader(),
            new Class[] { ServletConfig.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    String n = m.getName();
                    // Reads the caller's map directly, so entries changed after config() is called
                    // are seen.
                    if (n.equals("getInitParameter")) return initParameters.get(a[0]);
                    if (n.equals("getInitParameterNames")) return Collections.enumeration(initParameters.keySet());
                    if (n.equals("getServletName")) return "test";
                    // Each call builds a new context proxy.
                    if (n.equals("getServletContext")) return context();
                    return null;
                }
            });
    }

    /** The request attribute a forward of the test context's dispatchers is recorded under. */
    public static final String FORWARDED_TO = "test.forwardedTo";

    /**
     * A servlet context that knows the mime type of text files and no resource; its request
     * dispatchers record the path they forward to in the request.
     */
    public static ServletContext context() {
        return (ServletContext) Proxy.newProxyInstance(WebTestSupport.class.getClassLoader(),
            new Class[] { ServletContext.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    String n = m.getName();
                    if (n.equals("getMimeType")) {
                        // Matches by a case-sensitive suffix, so "notes.TXT" gets null like any
                        // other name.
                        return a[0] != null && a[0].toString().endsWith(".txt") ? "text/plain" : null;
                    }
                    if (n.equals("getRequestDispatcher")) {
                        // The path is captured for each dispatcher; forward and include both store
                        // it under FORWARDED_TO in the request they are given, overwriting any
                        // earlier value, and write nothing to the response.
                        final String path = (String) a[0];
                        return Proxy.newProxyInstance(WebTestSupport.class.getClassLoader(),
                            new Class[] { RequestDispatcher.class }, new InvocationHandler() {
                                public Object invoke(Object p2, Method m2, Object[] a2) {
                                    if (m2.getName().equals("forward") || m2.getName().equals("include")) {
                                        ((ServletRequest) a2[0]).setAttribute(FORWARDED_TO, path);
                                    }
                                    return null;
                                }
                            });
                    }
                    return null;
                }
            });
    }
}
