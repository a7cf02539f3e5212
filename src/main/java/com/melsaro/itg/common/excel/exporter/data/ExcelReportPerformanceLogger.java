package com.melsaro.itg.common.excel.exporter.data;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Times the steps of an Excel report: a step starts with start and ends with the next stop; steps
 * may nest. The report lists each step with its duration, nested ones indented.
 */
public class ExcelReportPerformanceLogger {

    /**
     * Steps started and not yet stopped, the latest at the end. Its size is the depth of the next
     * step.
     */
    private final LinkedList open = new LinkedList();

    /**
     * Every step in start order, finished or not. It never shrinks, so the report covers the whole
     * run.
     */
    private final List done = new ArrayList();

    private String reportId;

    private static final class Step {
        final String name;
        final int depth;
        final long start;
        /**
         * -1 marks a step still running, printed as "not finished".
         */
        long millis = -1;

        Step(String name, int depth) {
            this.name = name;
            this.depth = depth;
            this.start = System.currentTimeMillis();
        }
    }

    public synchronized void start(String stepName) {
        // A top-level step has depth 0. Each open step adds one level, which is two spaces in the
        // report.
        Step step = new Step(stepName, open.size());
        open.addLast(step);
        done.add(step);
    }

    /**
     * Ends the step started last; without an open step it does nothing.
     */
    public synchronized void stop() {
        // Steps close like brackets, innermost first. A stop with nothing open is ignored.
        if (!open.isEmpty()) {
            Step step = (Step) open.removeLast();
            step.millis = System.currentTimeMillis() - step.start;
        }
    }

    public synchronized void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public synchronized String getReportId() {
        return reportId;
    }

    /**
     * One line a step, in the order they started: its name and how long it took, or that it is
     * still running.
     */
    public synchronized String getPerformanceReport() {
        StringBuffer sb = new StringBuffer("Excel report");
        if (reportId != null) {
            sb.append(' ').append(reportId);
        }
        sb.append(" performance:\n");
        for (int i = 0; i < done.size(); i++) {
            Step step = (Step) done.get(i);
            for (int d = 0; d < step.depth; d++) {
                sb.append("  ");
            }
            sb.append(step.name).append(": ");
            if (step.millis < 0) {
                sb.append("not finished");
            } else {
                sb.append(step.millis).append(" ms");
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
