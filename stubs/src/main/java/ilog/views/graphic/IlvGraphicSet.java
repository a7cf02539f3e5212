/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * a group of graphic objects drawn and moved together. Written from its callers.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class IlvGraphicSet extends IlvGraphic implements IlvGraphicBag {
    protected final List objects = new ArrayList();

    public void addObject(IlvGraphic graphic, boolean redraw) {
        // The redraw flag is ignored in this stub, unlike JViews, where true makes the set redraw
        // the added object.
        objects.add(graphic);
        graphic.setGraphicBag(this);
    }

    public IlvRect boundingBox(IlvTransformer t) {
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
        for (int i = 0; i < objects.size(); i++)
            ((IlvGraphic) objects.get(i)).draw(g, t);
    }

    public IlvGraphic copy() {
        IlvGraphicSet s = new IlvGraphicSet();
        for (int i = 0; i < objects.size(); i++)
            s.addObject(((IlvGraphic) objects.get(i)).copy(), false);
        return s;
    }

    public void applyTransform(IlvTransformer t) {
        for (int i = 0; i < objects.size(); i++)
            ((IlvGraphic) objects.get(i)).applyTransform(t);
    }
}
