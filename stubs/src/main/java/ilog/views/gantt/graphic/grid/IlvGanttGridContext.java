/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * what a grid of a Gantt sheet draws with: the sheet's transformer and time converter, its rows. Written from its callers.
 */
package ilog.views.gantt.graphic.grid;

import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;

public class IlvGanttGridContext {
    protected final IlvGanttSheet sheet;

    public IlvGanttGridContext(IlvGanttSheet sheet) {
        this.sheet = sheet;
    }

    public IlvTransformer getTransformer() { return sheet.getTransformer(); }
    public IlvTimeConverter getTimeConverter() { return sheet.getTimeConverter(); }
    public int getRowHeight() { return sheet.getRowHeight(); }
    public int getRowCount() { return sheet.getVisibleGanttRowCount(); }
}
