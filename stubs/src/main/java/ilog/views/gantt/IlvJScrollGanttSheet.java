/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a Gantt sheet in a scroll pane. Written from its callers.
 */
package ilog.views.gantt;

import ilog.views.gantt.graphic.IlvGanttSheet;

import javax.swing.JScrollPane;

public class IlvJScrollGanttSheet extends JScrollPane {
    protected final IlvGanttSheet sheet;

    public IlvJScrollGanttSheet(IlvGanttSheet sheet) {
        super(sheet);
        this.sheet = sheet;
    }

    public IlvGanttSheet getGanttSheet() {
        return sheet;
    }

    /** The highest first row that can be scrolled to: the rows that do not fit in the view. */
    public int getMaxVerticalPosition() {
        int rowHeight = Math.max(1, sheet.getRowHeight());
        int shown = getViewport().getHeight() / rowHeight;
        return Math.max(0, sheet.getVisibleGanttRowCount() - shown);
    }
}
