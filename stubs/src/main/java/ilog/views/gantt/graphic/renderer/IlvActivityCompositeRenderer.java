/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * several renderers drawing one activity in turn; its bounds are the union of theirs. Written from its callers.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class IlvActivityCompositeRenderer implements IlvActivityRenderer {
    protected final List renderers = new ArrayList();

    public IlvActivityCompositeRenderer() {
    }

    public void addRenderer(IlvActivityRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeRenderer(IlvActivityRenderer renderer) {
        renderers.remove(renderer);
    }

    public IlvActivityRenderer getRendererAt(int i) {
        return (IlvActivityRenderer) renderers.get(i);
    }

    public int getSize() {
        return renderers.size();
    }

    public void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer) {
        for (int i = 0; i < getSize(); i++)
            getRendererAt(i).draw(g, activityGraphic, transformer);
    }

    public IlvRect getBounds(IlvActivityGraphic activityGraphic, IlvTransformer transformer) {
        IlvRect box = null;
        for (int i = 0; i < getSize(); i++) {
            IlvRect b = getRendererAt(i).getBounds(activityGraphic, transformer);
            if (b == null)
                continue;
            if (box == null)
                box = new IlvRect(b);
            else
                box.add(b);
        }
        if (box == null) {
            box = activityGraphic.getDefinitionRect();
            if (transformer != null)
                transformer.apply(box);
        }
        return box;
    }

    /** The tooltip of the first renderer that has one. */
    public String getToolTipText(IlvActivityGraphic activityGraphic, IlvPoint point, IlvTransformer transformer) {
        for (int i = 0; i < getSize(); i++) {
            String text = getRendererAt(i).getToolTipText(activityGraphic, point, transformer);
            if (text != null)
                return text;
        }
        return null;
    }

    public boolean isRedrawNeeded(ActivityEvent event) {
        for (int i = 0; i < getSize(); i++)
            if (getRendererAt(i).isRedrawNeeded(event))
                return true;
        return false;
    }
}
