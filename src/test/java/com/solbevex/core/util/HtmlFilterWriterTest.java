/*
 * Checks that text written to HtmlFilterWriter reaches the wrapped writer on close, with < escaped
 * as &lt;.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class HtmlFilterWriterTest {

    @Test
    public void closeWritesTheBufferedText() throws Exception {
        StringWriter sw = new StringWriter();
        HtmlFilterWriter writer = new HtmlFilterWriter(sw, true);
        writer.write("a<b");
        writer.close();
        assertEquals("a&lt;b", sw.toString());
    }
}
