/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * holds graphic objects in numbered layers and draws the visible layers in order. Written from its callers.
 */
package ilog.views;

import java.awt.Graphics;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class IlvManager implements IlvGraphicBag {
    protected final Map layers = new TreeMap();

    public IlvManagerLayer getManagerLayer(int layer) {
        Integer key = new Integer(layer);
        IlvManagerLayer l = (IlvManagerLayer) layers.get(key);
        if (l == null) {
            l = new IlvManagerLayer();
            layers.put(key, l);
        }
        return l;
    }

    public void addLayer(int layer) {
        getManagerLayer(layer);
    }

    public boolean isVisible(int layer) {
        return getManagerLayer(layer).visible;
    }

    public void setVisible(int layer, boolean visible, boolean redraw) {
        getManagerLayer(layer).visible = visible;
    }

    public void setLayerName(int layer, String name) {
        getManagerLayer(layer).name = name;
    }

    /** The number of the layer of that name, or -1. */
    public int getLayer(String name) {
        for (Iterator it = layers.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (name != null && name.equals(((IlvManagerLayer) e.getValue()).name))
                return ((Integer) e.getKey()).intValue();
        }
        return -1;
    }

    public void setSelectable(int layer, boolean selectable) {
        getManagerLayer(layer).selectable = selectable;
    }

    /**
     * The redraw flag is ignored here; in JViews, true repaints the views of the manager.
     */
    public void addObject(IlvGraphic graphic, int layer, boolean redraw) {
        getManagerLayer(layer).objects.add(graphic);
        graphic.setGraphicBag(this);
    }

    public void removeObject(IlvGraphic graphic) {
        for (Iterator it = layers.values().iterator(); it.hasNext();)
            ((IlvManagerLayer) it.next()).objects.remove(graphic);
        graphic.setGraphicBag(null);
    }

    /** Empties the layer. */
    public void removeAll(int layer) {
        IlvManagerLayer l = getManagerLayer(layer);
        for (int i = 0; i < l.objects.size(); i++)
            ((IlvGraphic) l.objects.get(i)).setGraphicBag(null);
        l.objects.clear();
    }

    /**
     * Only calls the action; JViews also redraws the object when redraw is true.
     */
    public void applyToObject(IlvGraphic graphic, IlvApplyObject action, Object arg, boolean redraw) {
        action.apply(graphic, arg);
    }

    /** Draws the visible layers, lowest number first. */
    public void draw(Graphics g, IlvTransformer t) {
        for (Iterator it = layers.values().iterator(); it.hasNext();)
            ((IlvManagerLayer) it.next()).draw(g, t);
    }
}
