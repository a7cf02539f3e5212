/*
 * Collects BundleValidationException entries in insertion order, with no removal. It summarizes
 * them by count, by highest severity and as one combined text dump.
 */
package com.solbevex.mig.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BundleValidationExceptionList {

    /**
     * Raw list. The same exception added twice is kept twice and counted twice by size.
     */
    List exceptions = new ArrayList();

    public BundleValidationExceptionList() {
    }

    public void add(BundleValidationException _exception) {
        this.exceptions.add(_exception);
    }

    public Iterator exceptions() {
        return exceptions.iterator();
    }

    public int size() {
        return exceptions.size();
    }

    /**
     * Returns -1 for an empty list, which is below INFORMATION, so a result under 0 means nothing
     * was recorded. For entries of severity 1 and 3 it returns 3.
     */
    public int maximumSeverity() {
        Iterator e = exceptions.iterator();
        int maxSeverity = -1;

        while (e.hasNext()) {
            BundleValidationException exception = (BundleValidationException) e.next();
            if((exception.getSeverity()) > maxSeverity) {
                maxSeverity = exception.getSeverity();
            }
        }
        return maxSeverity;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("BundleValidationExceptionList:\n");
        sb.append("  (contains "); sb.append(size()); sb.append(" exceptions)\n");
        Iterator e = exceptions();
        while (e.hasNext()) {
            BundleValidationException bve = (BundleValidationException)e.next();
            sb.append(bve.toString()); sb.append("\n");
        }
        return sb.toString();
    }

    public void print() {
        System.out.println(toString());
    }
}
