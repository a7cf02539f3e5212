/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * told when the vertical scrolling of a hierarchy chart changes (rows shown, their number). Written from its callers.
 */
package ilog.views.gantt.event;

import java.util.EventListener;

public interface VerticalScrollListener extends EventListener {
    void verticalPositionChanged(VerticalScrollEvent event);
    void verticalExtentChanged(VerticalScrollEvent event);
    void maxVerticalPositionChanged(VerticalScrollEvent event);
}
