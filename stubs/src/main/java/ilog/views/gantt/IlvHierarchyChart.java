/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a table of activities (one row each, the model's tree in preorder, collapsed rows hiding their children) beside a Gantt sheet drawing them over time, with a time scale above the sheet. Written from its callers.
 */
package ilog.views.gantt;

import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphicFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.JPanel;

public class IlvHierarchyChart extends JPanel {
    protected IlvGanttModel ganttModel;
    protected IlvActivityFactory activityFactory;
    protected IlvActivityRendererFactory activityRendererFactory;
    protected IlvConstraintGraphicFactory constraintGraphicFactory;
    protected final Set collapsed = new HashSet();
    protected List rows = new ArrayList();
    protected int rowHeight = 20;
    protected Date visibleTime = new Date();
    protected long visibleDuration = 7L * 24 * 3600000;
    protected IlvTimeConverter timeConverter = new IlvTimeConverter(visibleTime);
    protected int visibleIntervalAnimationSteps;
    protected final List verticalScrollListeners = new ArrayList();

    protected final IlvJTable table;
    protected final IlvTimeScale timeScale;
    protected final IlvGanttSheet ganttSheet;
    protected final JPanel sheetPanel = new JPanel(new BorderLayout());

    public IlvHierarchyChart() {
        super(new BorderLayout());
        table = new IlvJTable(this);
        timeScale = new IlvTimeScale(this);
        ganttSheet = new IlvGanttSheet(this);
        sheetPanel.add(timeScale, BorderLayout.NORTH);
        sheetPanel.add(ganttSheet, BorderLayout.CENTER);
        add(table, BorderLayout.WEST);
        add(sheetPanel, BorderLayout.CENTER);
        activityRendererFactory = new IlvActivityRendererFactory() {
            public IlvActivityRenderer createActivityRenderer(IlvActivity activity) {
                IlvGeneralPath bar = new IlvGeneralPath(new IlvRect(0, 0, 10, 10));
                bar.setFillPaint(new Color(0x66, 0x99, 0xcc));
                return new IlvActivityGraphicRenderer(bar);
            }
        };
        constraintGraphicFactory = new IlvConstraintGraphicFactory() {
            public IlvConstraintGraphic createConstraintGraphic(IlvActivityGraphic from, IlvActivityGraphic to,
                    IlvConstraint constraint) {
                return new IlvConstraintGraphic(from, to, constraint);
            }
        };
    }

    public IlvGanttModel getGanttModel() { return ganttModel; }
    public IlvJTable getTable() { return table; }
    public IlvTimeScale getTimeScale() { return timeScale; }
    public IlvGanttSheet getGanttSheet() { return ganttSheet; }
    public IlvTimeConverter getTimeConverter() { return timeConverter; }
    public int getRowHeight() { return rowHeight; }
    public Date getVisibleTime() { return visibleTime; }
    public long getVisibleDuration() { return visibleDuration; }
    public IlvActivityFactory getActivityFactory() { return activityFactory; }
    public void setActivityFactory(IlvActivityFactory activityFactory) { this.activityFactory = activityFactory; }
    public IlvActivityRendererFactory getActivityRendererFactory() { return activityRendererFactory; }
    public IlvConstraintGraphicFactory getConstraintGraphicFactory() { return constraintGraphicFactory; }
    public int getVisibleIntervalAnimationSteps() { return visibleIntervalAnimationSteps; }
    public void setVisibleIntervalAnimationSteps(int steps) { visibleIntervalAnimationSteps = steps; }

    /**
     * Sheet units to pixels for a sheet (or time scale) of that width: the visible interval
     * across the width, rows as they are.
     */
    public IlvTransformer getTransformer(int width) {
        double hours = visibleDuration / IlvTimeConverter.MILLIS_PER_UNIT;
        double scale = hours <= 0 || width <= 0 ? 1 : width / hours;
        double x0 = -scale * timeConverter.getUnits(visibleTime);
        return new IlvTransformer(scale, 0, 0, 1, x0, 0);
    }

    /** The activities shown, one a row, top to bottom. */
    public List getRows() {
        return rows;
    }

    public void setGanttModel(IlvGanttModel model) {
        ganttModel = model;
        collapsed.clear();
        if (model != null && model.getRootActivity() != null) {
            IlvActivity root = model.getRootActivity();
            Date start = root.getStartTime(), end = root.getEndTime();
            for (Iterator it = model.activityPreorderIterator(root); it.hasNext();) {
                IlvActivity a = (IlvActivity) it.next();
                if (a.getStartTime() != null && (start == null || a.getStartTime().before(start)))
                    start = a.getStartTime();
                if (a.getEndTime() != null && (end == null || a.getEndTime().after(end)))
                    end = a.getEndTime();
            }
            if (start != null && end != null && end.after(start))
                setVisibleInterval(start, new IlvDuration(end.getTime() - start.getTime()));
        }
        rowsChanged();
    }

    /**
     * The interval changes at once here, and the steps set through
     * setVisibleIntervalAnimationSteps are stored but never read, unlike JViews, whose chart
     * animates a change of the visible interval over that many steps.
     */
    public void setVisibleInterval(Date start, IlvDuration duration) {
        visibleTime = start;
        visibleDuration = Math.max(1, duration.getMillis());
        timeConverter = new IlvTimeConverter(start);
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        table.setRowHeight(rowHeight);
    }

    public void setActivityRendererFactory(IlvActivityRendererFactory factory) {
        activityRendererFactory = factory;
        ganttSheet.rebuildGraphics();
    }

    public void setConstraintGraphicFactory(IlvConstraintGraphicFactory factory) {
        constraintGraphicFactory = factory;
        ganttSheet.rebuildGraphics();
    }

    public void expandAllRows() {
        collapsed.clear();
        rowsChanged();
    }

    public void collapseRow(IlvActivity activity) {
        collapsed.add(activity);
        rowsChanged();
    }

    public void expandRow(IlvActivity activity) {
        collapsed.remove(activity);
        rowsChanged();
    }

    public boolean isRowExpanded(IlvActivity activity) {
        return !collapsed.contains(activity);
    }

    /** Works out the rows again and tells the table, the sheet and the scroll listeners. */
    protected void rowsChanged() {
        List list = new ArrayList();
        if (ganttModel != null && ganttModel.getRootActivity() != null)
            addRows(ganttModel.getRootActivity(), list);
        rows = list;
        table.rowsChanged();
        ganttSheet.rebuildGraphics();
        VerticalScrollEvent event = new VerticalScrollEvent(this);
        for (int i = 0; i < verticalScrollListeners.size(); i++)
            ((VerticalScrollListener) verticalScrollListeners.get(i)).maxVerticalPositionChanged(event);
    }

    private void addRows(IlvActivity activity, List list) {
        list.add(activity);
        if (collapsed.contains(activity))
            return;
        for (Iterator it = ganttModel.childActivityIterator(activity); it.hasNext();)
            addRows((IlvActivity) it.next(), list);
    }

    public void addVerticalScrollListener(VerticalScrollListener listener) {
        verticalScrollListeners.add(listener);
    }

    public void removeVerticalScrollListener(VerticalScrollListener listener) {
        verticalScrollListeners.remove(listener);
    }

    public void setTableVisible(boolean visible) { table.setVisible(visible); }
    public void setGanttSheetVisible(boolean visible) { sheetPanel.setVisible(visible); }
    public void setTimeScaleFont(Font font) { timeScale.setFont(font); }
    public void setTableFont(Font font) { table.setFont(font); }
    public void setTableForeground(Color color) { table.setForeground(color); }
    public void setTableHeaderFont(Font font) { table.getTableHeader().setFont(font); }
    public void setTableHeaderForeground(Color color) { table.getTableHeader().setForeground(color); }
    public void setTableHeaderBackground(Color color) { table.getTableHeader().setBackground(color); }
}
