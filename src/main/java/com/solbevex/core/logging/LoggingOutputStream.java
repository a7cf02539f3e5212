package com.solbevex.core.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that logs each line written to it as one message of the given level, so that
 * System.out and System.err can be routed into logging. A line is logged when its newline comes
 * (an auto-flushing PrintStream flushes after every print, which must not split a line); what is
 * left at close is logged then. Blank lines are dropped.
 */
public class LoggingOutputStream extends OutputStream {

    private final Logger logger;

    private final LogLevel level;

    private final ByteArrayOutputStream line = new ByteArrayOutputStream(256);

    private boolean closed = false;

    public LoggingOutputStream(Logger logger, LogLevel level) {
        if (logger == null || level == null) {
            throw new IllegalArgumentException("logger and level must not be null");
        }
        this.logger = logger;
        this.level = level;
    }

    public synchronized void write(int b) throws IOException {
        if (closed) {
            throw new IOException("The stream has been closed.");
        }
        if (b == '\n') {
            logLine();
        } else {
            line.write(b);
        }
    }

    public synchronized void flush() {
        // a line is logged whole, when its newline or the close comes
    }

    public synchronized void close() {
        // A trailing partial line is logged before the stream is marked closed; a second close
        // logs nothing and does not throw.
        logLine();
        closed = true;
    }

    private void logLine() {
        if (line.size() == 0) {
            return;
        }
        // Bytes are decoded only here, with the platform charset, so a multi-byte character
        // written one byte at a time stays whole.
        String text = line.toString();
        line.reset();
        // Strips the carriage return of a CRLF line ending.
        if (text.endsWith("\r")) {
            text = text.substring(0, text.length() - 1);
        }
        if (text.trim().length() > 0) {
            logger.log(level, text);
        }
    }
}
