/*
 * Declares one method that builds a Report from a single parameter string.
 */
package com.solbevex.core.util;

public interface Reporter {

    public Report getReport(String params);
}
