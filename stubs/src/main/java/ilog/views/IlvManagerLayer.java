/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * one layer of a manager: its graphic objects and whether it is shown. Written from its callers.
 */
package ilog.views;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class IlvManagerLayer {
    protected final List objects = new ArrayList();
    protected boolean visible = true;
    protected boolean selectable = true;
    protected String name;

    public List getObjects() { return objects; }
    public boolean isVisible() { return visible; }
    public String getName() { return name; }

    /** The union of the bounding boxes of the layer's objects (an empty rectangle when none). */
    public IlvRect computeBBox(IlvTransformer t) {
        IlvRect box = null;
        for (int i = 0; i < objects.size(); i++) {
            IlvRect b = ((IlvGraphic) objects.get(i)).boundingBox(t);
            if (box == null)
                box = new IlvRect(b);
            else
                box.add(b);
        }
        return box == null ? new IlvRect() : box;
    }

    public void draw(Graphics g, IlvTransformer t) {
        if (!visible)
            return;
        for (int i = 0; i < objects.size(); i++)
            ((IlvGraphic) objects.get(i)).draw(g, t);
    }
}
