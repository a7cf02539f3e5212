/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * the display settings of a Gantt sheet. Written from its callers.
 */
package ilog.views.gantt;

public class IlvGanttConfiguration {
    protected final IlvVerticalDisplayController verticalDisplayController = new IlvVerticalDisplayController();

    public IlvVerticalDisplayController getVerticalDisplayController() {
        return verticalDisplayController;
    }
}
