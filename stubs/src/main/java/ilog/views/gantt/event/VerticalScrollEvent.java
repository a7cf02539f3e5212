/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a change of the vertical scrolling of a hierarchy chart. Written from its callers.
 */
package ilog.views.gantt.event;

import java.util.EventObject;

public class VerticalScrollEvent extends EventObject {
    public VerticalScrollEvent(Object chart) {
        super(chart);
    }
}
