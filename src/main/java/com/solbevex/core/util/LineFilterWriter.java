/*
 * Wraps a Writer so that each line written through it begins with a prefix. The prefix is built
 * from an optional user name, the current thread's name and a timestamp, each followed by a colon,
 * then a space. The array write scans for newlines and writes the prefix only where a line starts,
 * tracking this across calls in pendingPrefix. Text is copied into a 512-char buffer through
 * writeChunk, and that buffer is drained at each newline, on flush and on close. The String and
 * single-char writes both pass through the array write.
 */
package com.solbevex.core.util;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *     Decorator for a Writer that prefixes each output line with other options
 *     including user name, time stamp, or thread name.
 */
public final class LineFilterWriter extends FilterWriter {

    /**
     * Shared by every instance; createPrefix locks on it because SimpleDateFormat keeps mutable
     * state while formatting.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss.SSS z");

    private String userName = "";
    private boolean printUserName = false;
    private boolean printThreadName = true;
    private boolean printTimeStamp = false;
    /**
     * True when the next char written starts a new line, so a line split over several write calls
     * still gets just one prefix.
     */
    private boolean pendingPrefix = true;

    public LineFilterWriter(Writer out) {
        this(out, null, true, false);
    }

    public LineFilterWriter(Writer out, String userName, boolean printThreadName, boolean printTimeStamp) {
        super(out);
        this.userName = userName;
        // The one-argument constructor passes null here, so its default prefix is only the thread
        // name, e.g. "main: ".
        this.printUserName = (this.userName != null);
        this.printThreadName = printThreadName;
        this.printTimeStamp = printTimeStamp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPrintUserName(boolean f) {
        this.printUserName = f;
    }

    public void setPrintTimeStamp(boolean f) {
        this.printTimeStamp = f;
    }

    public void setPrintThreadName(boolean f) {
        this.printThreadName = f;
    }

    private String createPrefix() {
        StringBuffer buf = new StringBuffer();

        if(this.printUserName) {
            buf.append(this.userName);
            buf.append(":");
        }

        if(this.printThreadName) {
            buf.append(Thread.currentThread().getName());
            buf.append(":");
        }

        if(this.printTimeStamp) {
            synchronized(formatter) {
                buf.append(formatter.format(new Date()));
            }
            buf.append(":");
        }

        // With all three options off no space is added and the prefix is the empty string.
        if(this.printUserName || this.printThreadName || this.printTimeStamp) {
            buf.append(" ");
        }

        return buf.toString();
    }

    // just a little buffer to save on calls to out.write()
    private char[] lineBuffer = new char[512];
    private int lineBufferLen = 0;
    private void flushBuffer() throws IOException {
        if(lineBufferLen>0) {
            out.write(lineBuffer, 0, lineBufferLen);
            lineBufferLen = 0;
        }
    }
    private void writeChunk(char[] cbuf, int off, int len) throws IOException {
        // A chunk at least as long as the buffer goes straight to out, after flushing what is
        // buffered so the output order is kept.
        if(len>=lineBuffer.length) {
            flushBuffer();
            out.write(cbuf, off, len);
        } else {
            // With 500 chars buffered, a 12-char chunk gives 12 >= 12 and flushes first, so the
            // buffer never fills completely.
            if(len>=lineBuffer.length-lineBufferLen)
                flushBuffer();
            System.arraycopy(cbuf, off, lineBuffer, lineBufferLen, len);
            lineBufferLen += len;
        }
    }
    private void writeChunk(String s) throws IOException {
        int len = s.length();
        if(len>=lineBuffer.length) {
            flushBuffer();
            char[] cb = new char[len];
            s.getChars(0, len, cb, 0);
            out.write(cb,0,len);
        } else {
            if(len>=lineBuffer.length-lineBufferLen)
                flushBuffer();
            s.getChars(0, len, lineBuffer, lineBufferLen);
            lineBufferLen += len;
        }
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        // lock
        synchronized (this.lock) {
            int start = off;
            // Built once per call, so every line in one call shares the same timestamp.
            String prefix = createPrefix();
            for(int i=off; i<off+len; i++) {
                if(cbuf[i] == '\n') {
                    if(this.pendingPrefix && prefix!=null) {
                        writeChunk(prefix);
                    }
                    writeChunk(cbuf, start, i-start+1);
                    // Each complete line is pushed to out at once, so only a trailing partial line
                    // waits in the buffer.
                    flushBuffer();
                    this.pendingPrefix = true;
                    start = i+1;
                }
            }
            if(start < off+len) {
                if(this.pendingPrefix && prefix!=null) {
                    writeChunk(prefix);
                }
                // Cleared so the next call continues this line without a new prefix.
                this.pendingPrefix = false;
                writeChunk(cbuf, start, off+len-start);
            }
        }
    }

    public void write(String str, int off, int len) throws IOException {
        char cbuf[] = new char[len];
        str.getChars(off, off + len, cbuf, 0);
        write(cbuf, 0, len);
    }

    private static char[] tmpChar = new char[1];
    public void write(int c) throws IOException {
        // Locks on the static array rather than this.lock, because every instance shares tmpChar.
        synchronized (tmpChar) {
            tmpChar[0] = (char)c;
            write(tmpChar, 0, 1);
        }
    }

    public void flush() throws IOException {
        synchronized (this.lock) {
            flushBuffer();
            this.out.flush();
        }
    }

    /**
     * Writes any chars still in lineBuffer to out, then closes out.
     */
    public void close() throws IOException {
        synchronized (this.lock) {
            flushBuffer();
            this.out.close();
        }
    }
}
