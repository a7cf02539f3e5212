package com.solbevex.core.util;

import java.io.IOException;
import java.io.Writer;

public class MultiWriter extends Writer {

    /**
     * enabled[i] is the flag for writers[i]. Both arrays are always replaced together under the
     * lock, so their lengths stay equal.
     */
    boolean[] enabled = new boolean[0];

    Writer[] writers = new Writer[0];

    /** Set by close(); ends the periodic flush of a MultiWriterClosure. */
    private boolean closed = false;

    /**
     * New arrays are built and then swapped in, so the same writer can be added more than once.
     */
    synchronized public void addWriter(Writer writer, boolean enable) {
        boolean[] newEnabled = new boolean[enabled.length + 1];
        Writer[] newWriters = new Writer[writers.length + 1];

        System.arraycopy(enabled, 0, newEnabled, 0, enabled.length);
        System.arraycopy(writers, 0, newWriters, 0, writers.length);

        newWriters[writers.length] = writer;
        newEnabled[enabled.length] = enable;

        writers = newWriters;
        enabled = newEnabled;
    }

    /**
     * Add a Writer to this Multiplexed Writer.  The writer is enabled
     * by default.
     */
    public void addWriter(Writer writer) {
        addWriter(writer, true);
    }

    /**
     * Enable or disable a particular Writer on this MultiWriter.  The 
     * Writer specified will be enabled or disabled according to the enable 
     * parameter.
     * 
     * @param writer The writer to enable or disable
     * @param enable
     */
    synchronized public void setWriterEnabled(Writer writer, boolean enable) {

        int i = 0;
        while (i < writers.length) {
            // Writers are matched by reference, not with equals, and only the first match is
            // affected.
            if (writers[i] == writer)
                break;
            i++;
        }

        // Disabling a writer that is not registered is quietly ignored, while enabling one throws.
        if (enable && i == writers.length) {
            throw new IllegalArgumentException("writer does not exist");
        }
        else if (i == writers.length) {
            return;
        }

        enabled[i] = enable;
    }

    /**
     * Stop writing to the specified Writer associated with 
     * this MultiWriter.
     */
    synchronized public void removeWriter(Writer writer) {

        int i = 0;
        while (i < writers.length) {
            if (writers[i] == writer)
                break;
            i++;
        }

        if (i == writers.length) {
            throw new IllegalArgumentException("writer does not exist");
        }

        boolean[] newEnabled = new boolean[enabled.length - 1];
        Writer[] newWriters = new Writer[writers.length - 1];

        System.arraycopy(enabled, 0, newEnabled, 0, i);
        System.arraycopy(enabled, i + 1, newEnabled, i, newEnabled.length - i);

        System.arraycopy(writers, 0, newWriters, 0, i);
        System.arraycopy(writers, i + 1, newWriters, i, newWriters.length - i);

        writers = newWriters;
        enabled = newEnabled;
    }

    synchronized public void write(char[] cbuf, int off, int len) throws
            IOException {
        // If one writer throws, the writers after it in the list do not receive this write.
        for (int i = 0; i < writers.length; i++) {
            if (enabled[i])
                writers[i].write(cbuf, off, len);
        }
    }

    synchronized public void write(int c) throws
            IOException {
        for (int i = 0; i < writers.length; i++) {
            if (enabled[i])
                writers[i].write(c);
        }
    }

    synchronized public void write(char[] cbuf) throws
            IOException {
        for (int i = 0; i < writers.length; i++) {
            if (enabled[i])
                writers[i].write(cbuf);
        }
    }

    synchronized public void flush() throws IOException {
        for (int i = 0; i < writers.length; i++) {
            if (enabled[i])
                writers[i].flush();
        }
    }

    /**
     * Disabled writers are not closed here. Their owner is still responsible for closing them.
     */
    synchronized public void close() throws IOException {
        closed = true;
        for (int i = 0; i < writers.length; i++) {
            if (enabled[i])
                writers[i].close();
        }
    }

    synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Flushes one of the writers if it is enabled; used by MultiWriterClosure.
     */
    synchronized void flushWriter(Writer writer) throws IOException {
        for (int i = 0; i < writers.length; i++) {
            if (writers[i] == writer && enabled[i]) {
                writer.flush();
                return;
            }
        }
    }
}
