package com.solbevex.core.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties read from files whose values hold Windows paths: a backslash is kept as it is
 * written (C:\oracle\bin stays C:\oracle\bin) instead of starting an escape, except at the end
 * of a line, where it still continues the value on the next line.
 */
public class BackslashProperties extends Properties {

    public synchronized void load(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
        StringBuffer escaped = new StringBuffer();
        String line;
        while ((line = reader.readLine()) != null) {
            int end = line.length();
            boolean continued = false;
            // an odd run of trailing backslashes continues the line
            int trailing = 0;
            while (trailing < end && line.charAt(end - 1 - trailing) == '\\') trailing++;
            // Example: a line ending in \\ keeps two literal backslashes, while a line ending in
            // \\\ keeps two and continues onto the next line.
            if (trailing % 2 == 1) {
                continued = true;
                end--;
            }
            for (int i = 0; i < end; i++) {
                char c = line.charAt(i);
                escaped.append(c);
                if (c == '\\') escaped.append('\\');
            }
            // The continuation backslash is added back undoubled, so super.load still reads it as
            // a continuation.
            if (continued) escaped.append('\\');
            escaped.append('\n');
        }
        super.load(new ByteArrayInputStream(escaped.toString().getBytes("ISO-8859-1")));
    }
}
