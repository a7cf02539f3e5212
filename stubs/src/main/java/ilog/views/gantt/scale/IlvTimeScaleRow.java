/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * one row of a time scale: draws its labels for the dates across the bounds given. Written from its callers.
 */
package ilog.views.gantt.scale;

import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvTimeConverter;

import java.awt.Graphics;
import java.awt.Rectangle;

public abstract class IlvTimeScaleRow {
    /**
     * Draws the row into bounds; converter and transformer give the x pixel of a date as in the
     * Gantt sheet below.
     */
    public abstract void draw(Graphics g, Rectangle bounds, IlvTimeConverter converter, IlvTransformer transformer);
}
