/*
 * Checks that MultipartRequestParser reads a form field from a multipart POST whose request names
 * no character encoding. A dynamic proxy stands in for the request, and the test reads one field
 * back.
 */
package com.solbevex.core.web.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class MultipartRequestParserTest {

    /**
     * The body holds two parts under the boundary XyZ, a field and a file, and is closed by the
     * boundary with two trailing dashes. The CRLF before each boundary belongs to the delimiter,
     * not to the field value.
     */
    private static final String BODY = "--XyZ\r\n"
        + "Content-Disposition: form-data; name=\"DESCRIPTION\"\r\n\r\n"
        + "Budget notes\r\n"
        + "--XyZ\r\n"
        + "Content-Disposition: form-data; name=\"ATTACHMENT\"; filename=\"notes.txt\"\r\n"
        + "Content-Type: text/plain\r\n\r\n"
        + "Plan for 2009\r\n"
        + "--XyZ--\r\n";

    /** A multipart post as a browser sends it, with no character encoding on the request. */
    private static HttpServletRequest upload() {
        final byte[] body = BODY.getBytes();
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        // Every method not matched here returns null, so getCharacterEncoding yields null. The
        // Integer from getContentLength is unboxed to int, and a null answer to any other call
        // with a primitive return type would throw NullPointerException.
        return (HttpServletRequest) Proxy.newProxyInstance(MultipartRequestParserTest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    String n = m.getName();
                    if (n.equals("getContentType")) return "multipart/form-data; boundary=XyZ";
                    if (n.equals("getContentLength")) return new Integer(body.length);
                    if (n.equals("getMethod")) return "POST";
                    // Each call wraps the same ByteArrayInputStream, so the body can be read only
                    // once across calls.
                    if (n.equals("getInputStream")) return new ServletInputStream() {
                        public int read() { return in.read(); }
                    };
                    return null;
                }
            });
    }

    @Test
    public void aFormFieldIsReadWhenTheRequestNamesNoEncoding() throws Exception {
        MultipartRequestParser parser = new MultipartRequestParser(upload());
        assertEquals("Budget notes", parser.getParameter("DESCRIPTION"));
    }
}
