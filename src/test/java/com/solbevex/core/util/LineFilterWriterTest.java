package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class LineFilterWriterTest {

    /** A last line without a newline is written out on close. */
    @Test
    public void closeWritesTheLastPartialLine() throws Exception {
        StringWriter out = new StringWriter();
        LineFilterWriter writer = new LineFilterWriter(out, null, false, false);
        // "last" has no newline, so it waits until close writes it.
        writer.write("done\nlast");
        writer.close();
        assertEquals("done\nlast", out.toString());
    }
}
