package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvDataAnnotation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * draws data sets in a chart. A composite renderer (bar, pie, line...) makes one child
 * renderer (see createChild) for each data set of its data source; a single renderer
 * draws the points of one data set in its style.
 */
public abstract class IlvChartRenderer {

    /** The colors the children take in turn when no style is set. */
    public static final Color[] DEFAULT_COLORS = {
        new Color(0x33, 0x66, 0xcc), new Color(0xdc, 0x39, 0x12), new Color(0xff, 0x99, 0x00),
        new Color(0x10, 0x96, 0x18), new Color(0x99, 0x00, 0x99), new Color(0x00, 0x99, 0xc6),
        new Color(0xdd, 0x44, 0x77), new Color(0x66, 0xaa, 0x00), new Color(0xb8, 0x2e, 0x2e),
        new Color(0x31, 0x63, 0x95) };

    private IlvChart chart;
    private IlvChartRenderer parent;
    private IlvDataSource dataSource = new IlvDefaultDataSource();
    private final List children = new ArrayList();
    private IlvStyle[] styles;
    private IlvDataAnnotation annotation;
    private boolean visible = true;
    private int yAxisIndex = 0;
    private String name;

    /*------------------------------------------------------------*
     * structure
     *------------------------------------------------------------*/

    public IlvChart getChart() {
        if (chart == null && parent != null) {
            return parent.getChart();
        }
        return chart;
    }

    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    public IlvChartRenderer getParent() {
        return parent;
    }

    protected void setParent(IlvChartRenderer parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getYAxisIndex() {
        return parent != null ? parent.getYAxisIndex() : yAxisIndex;
    }

    void setYAxisIndex(int index) {
        this.yAxisIndex = index;
    }

    /** Whether this renderer makes a child for each data set. */
    protected boolean isComposite() {
        return true;
    }

    public IlvDataSource getDataSource() {
        return dataSource;
    }

    /** Sets the data; a composite renderer makes its children again. */
    public void setDataSource(IlvDataSource dataSource) {
        this.dataSource = dataSource == null ? new IlvDefaultDataSource() : dataSource;
        if (isComposite()) {
            children.clear();
            for (int i = 0; i < this.dataSource.getDataSetCount(); i++) {
                if (!isChildDataSet(i)) {
                    continue;
                }
                IlvDataSet ds = this.dataSource.getDataSet(i);
                IlvChartRenderer child = createChild(ds);
                if (child == null) {
                    continue;
                }
                child.setParent(this);
                child.setSingleDataSet(ds);
                int k = children.size();
                if (child.getOwnStyle() == null) {
                    child.setOwnStyle(styles != null && k < styles.length && styles[k] != null
                        ? styles[k] : child.createDefaultStyle(k));
                }
                children.add(child);
            }
        }
        changed();
    }

    /** Whether the data set at this index gets a child; all do by default. */
    protected boolean isChildDataSet(int index) {
        return true;
    }

    /** Makes the renderer of one data set. */
    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return null;
    }

    void setSingleDataSet(IlvDataSet dataSet) {
        // the parent tells the chart once all its children are made
        this.dataSource = new IlvDefaultDataSource(new IlvDataSet[] { dataSet });
    }

    /** The data set a single renderer draws. */
    public IlvDataSet getDataSet() {
        return dataSource.getDataSet(0);
    }

    public IlvChartRenderer getChild(int index) {
        return index >= 0 && index < children.size() ? (IlvChartRenderer) children.get(index) : null;
    }

    public int getChildCount() {
        return children.size();
    }

    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    public Iterator getChildIterator() {
        return new ArrayList(children).iterator();
    }

    public int getChildIndex(IlvChartRenderer child) {
        return children.indexOf(child);
    }

    public int getDataSetIndex(IlvDataSet dataSet) {
        return dataSource.getDataSetIndex(dataSet);
    }

    /** The single renderer (this or a child) that draws the data set. */
    public IlvChartRenderer getRenderer(IlvDataSet dataSet) {
        if (!isComposite()) {
            return getDataSet() == dataSet ? this : null;
        }
        for (int i = 0; i < children.size(); i++) {
            IlvChartRenderer r = ((IlvChartRenderer) children.get(i)).getRenderer(dataSet);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    protected void changed() {
        IlvChart c = getChart();
        if (c != null) {
            c.rendererChanged();
        }
    }

    public boolean isViewable() {
        return visible && dataSource.getDataSetCount() > 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /*------------------------------------------------------------*
     * styles
     *------------------------------------------------------------*/

    private IlvStyle ownStyle;

    IlvStyle getOwnStyle() {
        return ownStyle;
    }

    void setOwnStyle(IlvStyle style) {
        this.ownStyle = style;
    }

    protected IlvStyle createDefaultStyle(int index) {
        return new IlvStyle(Color.black, DEFAULT_COLORS[index % DEFAULT_COLORS.length]);
    }

    /** The style of a single renderer. */
    public IlvStyle getStyle() {
        if (ownStyle == null) {
            ownStyle = createDefaultStyle(parent != null ? parent.getChildIndex(this) : 0);
        }
        return ownStyle;
    }

    public void setStyle(IlvStyle style) {
        this.ownStyle = style;
    }

    /** The styles of the children (of a single renderer: its style). */
    public IlvStyle[] getStyles() {
        if (!isComposite()) {
            return new IlvStyle[] { getStyle() };
        }
        IlvStyle[] out = new IlvStyle[children.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = getChild(i).getStyle();
        }
        return out;
    }

    public void setStyles(IlvStyle[] styles) {
        if (!isComposite()) {
            if (styles != null && styles.length > 0) {
                ownStyle = styles[0];
            }
            return;
        }
        this.styles = styles;
        for (int i = 0; styles != null && i < styles.length && i < children.size(); i++) {
            getChild(i).setOwnStyle(styles[i]);
        }
    }

    /** The style of the child at the index (of a single renderer, index 0: its style). */
    public void setStyle(int index, IlvStyle style) {
        if (!isComposite()) {
            if (index == 0) {
                ownStyle = style;
            }
            return;
        }
        IlvChartRenderer child = getChild(index);
        if (child != null) {
            child.setOwnStyle(style);
        }
    }

    /*------------------------------------------------------------*
     * annotations and legend
     *------------------------------------------------------------*/

    public void setAnnotation(IlvDataAnnotation annotation) {
        this.annotation = annotation;
    }

    public IlvDataAnnotation getAnnotation() {
        if (annotation == null && parent != null) {
            return parent.getAnnotation();
        }
        return annotation;
    }

    /** The legend text of a single renderer: its data set's legend label, else its name. */
    public String getDefaultLegendText() {
        IlvDataSet ds = getDataSet();
        if (ds == null) {
            return "";
        }
        Object label = ds.getProperty("LEGEND_LABEL");
        if (label != null) {
            return label.toString();
        }
        return ds.getName() == null ? "" : ds.getName();
    }

    public String getLegendText() {
        return getDefaultLegendText();
    }

    /** One legend item a data set (a composite renderer gives those of its children). */
    public IlvLegendItem[] createLegendItems() {
        if (!isViewable()) {
            return null;
        }
        if (!isComposite()) {
            return new IlvLegendItem[] { new IlvLegendItem(getLegendText(), this) };
        }
        List items = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            IlvLegendItem[] childItems = getChild(i).createLegendItems();
            for (int k = 0; childItems != null && k < childItems.length; k++) {
                items.add(childItems[k]);
            }
        }
        return (IlvLegendItem[]) items.toArray(new IlvLegendItem[items.size()]);
    }

    /** Draws the symbol of the legend: a box in the renderer's style. */
    public void drawLegendSymbol(IlvLegendItem item, Graphics g, int x, int y, int w, int h) {
        getStyle().renderShape((Graphics2D) g, new Rectangle2D.Double(x, y, w, h));
    }

    /*------------------------------------------------------------*
     * geometry
     *------------------------------------------------------------*/

    /** The display point of a point of the data set. */
    public IlvDisplayPoint getDisplayPoint(IlvDataSet dataSet, int index) {
        IlvChart c = getChart();
        double x = dataSet.getXData(index);
        double y = dataSet.getYData(index);
        return new IlvDisplayPoint(getRenderer(dataSet) != null ? getRenderer(dataSet) : this, dataSet, index,
            c == null ? x : c.toDisplayX(x), c == null ? y : c.toDisplayY(y, getYAxisIndex()));
    }

    /** The label shown for a point: its y value, in the chart's y format when one is set. */
    public String computeDataLabel(IlvDisplayPoint dp) {
        double v = dp.getDataSet().getYData(dp.getIndex());
        IlvChart c = getChart();
        if (c != null && c.getYValueFormat(getYAxisIndex()) != null) {
            return c.getYValueFormat(getYAxisIndex()).formatValue(v);
        }
        return new DecimalFormat("0.##").format(v);
    }

    /** The depths of the renderer in a three dimensional view (start and end, 0 to 1). */
    public double[] getDepths() {
        return new double[] { 0.0, 1.0 };
    }

    /** The x values the renderer covers. */
    public IlvDataInterval getXRange() {
        IlvDataInterval r = new IlvDataInterval(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
        for (int s = 0; s < dataSource.getDataSetCount(); s++) {
            if (isComposite() && !isChildDataSet(s)) {
                continue;
            }
            IlvDataSet ds = dataSource.getDataSet(s);
            for (int i = 0; i < ds.getDataCount(); i++) {
                r.min = Math.min(r.min, ds.getXData(i));
                r.max = Math.max(r.max, ds.getXData(i));
            }
        }
        return r;
    }

    /** The y values the renderer covers. */
    public IlvDataInterval getYRange() {
        IlvDataInterval r = new IlvDataInterval(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
        for (int s = 0; s < dataSource.getDataSetCount(); s++) {
            if (isComposite() && !isChildDataSet(s)) {
                continue;
            }
            IlvDataSet ds = dataSource.getDataSet(s);
            for (int i = 0; i < ds.getDataCount(); i++) {
                r.min = Math.min(r.min, ds.getYData(i));
                r.max = Math.max(r.max, ds.getYData(i));
            }
        }
        return r;
    }

    /** Whether the y axis shown with this renderer goes down to 0. */
    public boolean isRangeFromZero() {
        return false;
    }

    /** Whether the x values are categories (bars stand on whole numbers). */
    public boolean isCategoryRenderer() {
        return false;
    }

    /*------------------------------------------------------------*
     * drawing
     *------------------------------------------------------------*/

    /** Draws the data: a composite renderer draws its children. */
    public void draw(Graphics g) {
        if (!visible) {
            return;
        }
        if (isComposite()) {
            for (int i = 0; i < children.size(); i++) {
                getChild(i).draw(g);
            }
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        drawData(g2);
        IlvDataAnnotation a = getAnnotation();
        IlvDataSet ds = getDataSet();
        if (a != null && ds != null) {
            for (int i = 0; i < ds.getDataCount(); i++) {
                a.draw(g, getDisplayPoint(ds, i));
            }
        }
    }

    /** Draws the points of a single renderer's data set. */
    protected void drawData(Graphics2D g) {
    }

    /** The shape of a point on the display (for image maps), or null. */
    public Shape getPointShape(int index) {
        IlvDataSet ds = getDataSet();
        if (ds == null || index < 0 || index >= ds.getDataCount()) {
            return null;
        }
        IlvDisplayPoint p = getDisplayPoint(ds, index);
        return new Rectangle2D.Double(p.x - 3, p.y - 3, 6, 6);
    }
}
