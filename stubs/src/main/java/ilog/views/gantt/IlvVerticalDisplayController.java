/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * the vertical scrolling range of a Gantt sheet, in rows. Written from its callers.
 */
package ilog.views.gantt;

public class IlvVerticalDisplayController {
    protected int maxPosition;
    protected int position;

    public int getMaxPosition() { return maxPosition; }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        if (position > maxPosition)
            position = maxPosition;
    }

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = Math.max(0, Math.min(position, maxPosition)); }
}
