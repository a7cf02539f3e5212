/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * the area of a hierarchy chart that draws its activities: one row each, x by time. Its manager holds the current graphics in layers: 2 the activities, 3 the constraints; paint draws the grids, then the layers. Written from its callers.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvManager;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;
import ilog.views.gantt.graphic.grid.IlvGanttGridLayer;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;

public class IlvGanttSheet extends JComponent {
    public static final int ACTIVITY_LAYER = 2;
    public static final int CONSTRAINT_LAYER = 3;

    protected final IlvHierarchyChart chart;
    protected final IlvManager manager = new IlvManager();
    protected final IlvGanttConfiguration configuration = new IlvGanttConfiguration();
    protected IlvGanttGridLayer horizontalGrid;
    protected IlvGanttGridLayer verticalGrid;

    public IlvGanttSheet(IlvHierarchyChart chart) {
        this.chart = chart;
        setBackground(Color.white);
    }

    public IlvHierarchyChart getChart() { return chart; }
    public IlvManager getManager() { return manager; }
    public IlvGanttConfiguration getGanttConfiguration() { return configuration; }
    public IlvTimeConverter getTimeConverter() { return chart.getTimeConverter(); }
    public int getRowHeight() { return chart.getRowHeight(); }
    public void setRowHeight(int rowHeight) { chart.setRowHeight(rowHeight); }
    public int getVisibleGanttRowCount() { return chart.getRows().size(); }
    public IlvGanttGridLayer getHorizontalGrid() { return horizontalGrid; }
    public void setHorizontalGrid(IlvGanttGridLayer grid) { horizontalGrid = grid; }
    public IlvGanttGridLayer getVerticalGrid() { return verticalGrid; }
    public void setVerticalGrid(IlvGanttGridLayer grid) { verticalGrid = grid; }

    /** The part of the sheet shown, in pixels. */
    public Rectangle visibleRect() {
        return new Rectangle(0, 0, getWidth(), getHeight());
    }

    /** Sheet units to pixels: the visible interval across the width, rows as they are. */
    public IlvTransformer getTransformer() {
        return chart.getTransformer(getWidth());
    }

    /** Makes the graphics of the shown rows and of the constraints between them. */
    public void rebuildGraphics() {
        manager.removeAll(ACTIVITY_LAYER);
        manager.removeAll(CONSTRAINT_LAYER);
        IlvGanttModel model = chart.getGanttModel();
        if (model == null)
            return;
        List rows = chart.getRows();
        Map graphics = new HashMap();
        for (int i = 0; i < rows.size(); i++) {
            IlvActivity activity = (IlvActivity) rows.get(i);
            if (activity.getStartTime() == null || activity.getEndTime() == null)
                continue;
            IlvActivityRenderer renderer = chart.getActivityRendererFactory().createActivityRenderer(activity);
            IlvActivityGraphic graphic = new IlvActivityGraphic(this, activity, renderer, i);
            graphics.put(activity, graphic);
            manager.addObject(graphic, ACTIVITY_LAYER, false);
        }
        for (Iterator it = model.constraintIterator(); it.hasNext();) {
            IlvConstraint c = (IlvConstraint) it.next();
            IlvActivityGraphic from = (IlvActivityGraphic) graphics.get(c.getFromActivity());
            IlvActivityGraphic to = (IlvActivityGraphic) graphics.get(c.getToActivity());
            if (from != null && to != null)
                manager.addObject(chart.getConstraintGraphicFactory().createConstraintGraphic(from, to, c),
                        CONSTRAINT_LAYER, false);
        }
    }

    public void paint(Graphics g) {
        Graphics g2 = g.create();
        if (g2.getClipBounds() == null)
            g2.clipRect(0, 0, getWidth(), getHeight());
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        IlvGanttGridContext context = new IlvGanttGridContext(this);
        if (horizontalGrid != null)
            horizontalGrid.draw(g2, context);
        if (verticalGrid != null)
            verticalGrid.draw(g2, context);
        manager.draw(g2, getTransformer());
        g2.dispose();
    }
}
