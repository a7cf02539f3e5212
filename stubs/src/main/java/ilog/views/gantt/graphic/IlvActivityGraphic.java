/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * the graphic of one activity in a Gantt sheet: its row and time give its box, its renderer draws it. Written from its callers.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.awt.Graphics;

public class IlvActivityGraphic extends IlvGraphic {
    protected IlvGanttSheet sheet;
    protected IlvActivity activity;
    protected IlvActivityRenderer renderer;
    protected int row;

    public IlvActivityGraphic(IlvGanttSheet sheet, IlvActivity activity, IlvActivityRenderer renderer, int row) {
        this.sheet = sheet;
        this.activity = activity;
        this.renderer = renderer;
        this.row = row;
    }

    public IlvActivity getActivity() { return activity; }
    public IlvActivityRenderer getActivityRenderer() { return renderer; }
    public IlvGanttSheet getGanttSheet() { return sheet; }
    public int getRow() { return row; }

    /** The activity's box in sheet units: from its start to its end, the height of its row. */
    public IlvRect getDefinitionRect() {
        IlvTimeConverter c = sheet.getTimeConverter();
        float x0 = (float) c.getUnits(activity.getStartTime());
        float x1 = (float) c.getUnits(activity.getEndTime());
        int h = sheet.getRowHeight();
        return new IlvRect(Math.min(x0, x1), row * h, Math.abs(x1 - x0), h);
    }

    public IlvRect boundingBox(IlvTransformer t) {
        return renderer.getBounds(this, t);
    }

    public void draw(Graphics g, IlvTransformer t) {
        renderer.draw(g, this, t);
    }

    public String getToolTipText(IlvPoint p, IlvTransformer t) {
        return renderer.getToolTipText(this, p, t);
    }

    public IlvGraphic copy() {
        return new IlvActivityGraphic(sheet, activity, renderer, row);
    }

    /** An activity graphic stands where its activity's time and row put it: it is not moved. */
    public void applyTransform(IlvTransformer t) {
    }
}
