/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * shared drawing helpers. Written from its callers.
 */
package ilog.views.shared;

import ilog.views.IlvTransformer;

public class IlvUtility {
    /**
     * The size of an arrow head for a line of that width: four times the width, at least 6; a
     * zoomable arrow grows with the transformer's scale, up to maxLineWidth times four when set.
     */
    public static float arrowSize(float lineWidth, float maxLineWidth, IlvTransformer t, boolean zoomable) {
        float size = Math.max(6f, 4f * lineWidth);
        if (zoomable && t != null) {
            float zoom = (float) Math.abs(t.getx22());
            size *= zoom == 0 ? 1 : zoom;
            if (maxLineWidth > 0)
                size = Math.min(size, Math.max(6f, 4f * maxLineWidth));
        }
        return size;
    }
}
