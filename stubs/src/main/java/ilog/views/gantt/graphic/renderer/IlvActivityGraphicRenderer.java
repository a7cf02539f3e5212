/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * draws an activity with a graphic object moved and sized onto the activity's box (its row, between its start and end, less the top and bottom margins; a square for an activity without length). Written from its callers.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;

import java.awt.Graphics;

public class IlvActivityGraphicRenderer implements IlvActivityRenderer {
    protected IlvGraphic graphic;
    /** Shares of the row height left empty above and below the graphic. */
    protected float topMargin = 0.1f;
    protected float bottomMargin = 0.1f;

    public IlvActivityGraphicRenderer(IlvGraphic graphic) {
        this.graphic = graphic;
    }

    public IlvGraphic getGraphic() { return graphic; }
    public void setGraphic(IlvGraphic graphic) { this.graphic = graphic; }
    public float getTopMargin() { return topMargin; }
    public void setTopMargin(float topMargin) { this.topMargin = topMargin; }
    public float getBottomMargin() { return bottomMargin; }
    public void setBottomMargin(float bottomMargin) { this.bottomMargin = bottomMargin; }

    public IlvRect getBounds(IlvActivityGraphic activityGraphic, IlvTransformer transformer) {
        IlvRect r = activityGraphic.getDefinitionRect();
        if (transformer != null)
            transformer.apply(r);
        float h = r.height;
        r.y += h * topMargin;
        r.height = h * (1 - topMargin - bottomMargin);
        if (r.width < 1) {
            r.x -= r.height / 2;
            r.width = r.height;
        }
        return r;
    }

    public void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer) {
        graphic.moveResize(getBounds(activityGraphic, transformer));
        graphic.draw(g, null);
    }

    public String getToolTipText(IlvActivityGraphic activityGraphic, IlvPoint point, IlvTransformer transformer) {
        return graphic.getToolTipText(point, transformer);
    }

    /** A change of the activity changes its drawing. */
    public boolean isRedrawNeeded(ActivityEvent event) {
        return event != null;
    }
}
