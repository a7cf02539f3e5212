/*
 * Checked cache failure that keeps an optional nested cause in its own field and prints that
 * cause's trace in place of its own.
 */
package com.solbevex.core.cache;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CacheException extends Exception {

    /**
     * Not passed to super, so only getDetail and the printStackTrace overrides expose it.
     */
    Throwable detail;

    public CacheException(String msg) {
        super(msg);
    }

    public CacheException(String msg, Throwable detail) {
        super(msg);
        this.detail = detail;
    }

    public Throwable getDetail() {
        return detail;
    }

    public void printStackTrace() {
        printStackTrace(System.err);
    }

    /**
     * With a detail, prints this exception, the detail, some blank lines and then the detail's
     * trace; without one, prints the standard trace.
     */
    public void printStackTrace(PrintStream ps) {
        if (detail != null) {
            ps.println(this);
            ps.println("nested detail:" + detail);
            ps.println("\n\n");
            detail.printStackTrace(ps);
        } else
            super.printStackTrace(ps);
    }

    public void printStackTrace(PrintWriter pw) {
        if (detail != null) {
            pw.println(this);
            pw.println("nested detail:" + detail);
            pw.println("\n\n");
            detail.printStackTrace(pw);
        } else
            super.printStackTrace(pw);
    }
}
