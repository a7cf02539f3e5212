/*
 * The chart keeps its renderers, axes, scales, grids and decorations in lists indexed by y axis;
 * ensureYAxis grows axes and hidden grids together, and a pie chart stores a null y scale so the
 * indices still line up. An axis with no bound set asks computeDataRange, which widens the x range
 * by half a unit for categories or by one when all x are equal, and for y axes takes in zero when
 * a renderer asks and rounds outward to a multiple of niceUnit of an eighth of the span.
 * toDisplayX and toDisplayY map values linearly into the plot rectangle of Area, flipping y and
 * mirroring reversed axes. toImage sizes an unsized chart to the image, lays the component tree
 * out itself and paints it; Area paints the plot fill, decorations of negative draw order clipped
 * to the plot, the renderers, the other decorations, then the border and scales.
 */
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a chart component: header, footer and legend around the chart area, where the renderers
 * draw their data sets against an x axis and y axes (a pie chart has no axes). toImage draws
 * the whole chart into an image.
 */
public class IlvChart extends JComponent {

    public static final int CARTESIAN = 1;
    public static final int POLAR = 2;
    public static final int PIE = 3;
    public static final int RADAR = 4;
    public static final int TREEMAP = 5;

    private final int type;
    private final List renderers = new ArrayList();
    private final IlvAxis xAxis;
    private final List yAxes = new ArrayList();
    private IlvScale xScale;
    private final List yScales = new ArrayList();
    private final IlvGrid xGrid;
    private final List yGrids = new ArrayList();
    private final List decorations = new ArrayList();
    private final List yValueFormats = new ArrayList();
    private final Area chartArea;
    private JComponent header;
    private JComponent footer;
    private IlvLegend legend;
    private String legendPosition = IlvChartLayout.SOUTH_BOTTOM;
    private final IlvChart3DView view3D = new IlvChart3DView();
    private boolean threeD;
    private boolean projectorReversed;
    private IlvScalableFontManager fontManager;
    private String[] styleSheets;
    private int styleSheetDebugMask;

    public IlvChart() {
        this(CARTESIAN);
    }

    public IlvChart(int type) {
        this.type = type;
        setLayout(new IlvChartLayout());
        setFont(new Font("SansSerif", Font.PLAIN, 10));
        setForeground(Color.black);
        setBackground(Color.white);
        setOpaque(true);
        chartArea = new Area(this);
        add(chartArea, IlvChartLayout.CENTER);
        xAxis = new IlvAxis(this, -1);
        yAxes.add(new IlvAxis(this, 0));
        xGrid = new IlvGrid(-1);
        xGrid.setChart(this);
        IlvGrid yGrid = new IlvGrid(0);
        yGrid.setChart(this);
        yGrids.add(yGrid);
        if (type != PIE) {
            setXScale(new IlvScale());
            setYScale(0, new IlvScale());
        } else {
            yScales.add(null);
        }
        fontManager = new IlvScalableFontManager(this);
        // the size of a chart nobody sized
        setSize(400, 300);
    }

    public int getType() {
        return type;
    }

    /*------------------------------------------------------------*
     * renderers and data
     *------------------------------------------------------------*/

    public void addRenderer(IlvChartRenderer renderer) {
        addRenderer(renderer, 0);
    }

    public void addRenderer(IlvChartRenderer renderer, int yAxisIndex) {
        renderer.setChart(this);
        renderer.setYAxisIndex(yAxisIndex);
        renderers.add(renderer);
        rendererChanged();
    }

    public void removeRenderer(IlvChartRenderer renderer) {
        if (renderers.remove(renderer)) {
            renderer.setChart(null);
            rendererChanged();
        }
    }

    public IlvChartRenderer getRenderer(int index) {
        return index >= 0 && index < renderers.size() ? (IlvChartRenderer) renderers.get(index) : null;
    }

    public int getRendererCount() {
        return renderers.size();
    }

    /** The data source of the first renderer. */
    public IlvDataSource getDataSource() {
        IlvChartRenderer r = getRenderer(0);
        return r != null ? r.getDataSource() : new IlvDefaultDataSource();
    }

    /** The data sets of all renderers, in order. */
    public Iterator getDataSetIterator() {
        List all = new ArrayList();
        for (int r = 0; r < renderers.size(); r++) {
            IlvDataSource ds = getRenderer(r).getDataSource();
            for (int i = 0; i < ds.getDataSetCount(); i++) {
                all.add(ds.getDataSet(i));
            }
        }
        return all.iterator();
    }

    /** The single renderer drawing the data set, or null. */
    public IlvChartRenderer getRenderer(IlvDataSet dataSet) {
        for (int r = 0; r < renderers.size(); r++) {
            IlvChartRenderer found = getRenderer(r).getRenderer(dataSet);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Called when renderers or their data change: the legend takes the new items. */
    void rendererChanged() {
        if (legend != null) {
            legend.refresh();
        }
    }

    /*------------------------------------------------------------*
     * header, footer, legend
     *------------------------------------------------------------*/

    public void setHeaderText(String text) {
        if (text == null) {
            setHeader(null);
            return;
        }
        if (header instanceof JLabel) {
            ((JLabel) header).setText(text);
        } else {
            JLabel label = new JLabel(text, SwingConstants.CENTER);
            label.setFont(getFont().deriveFont(Font.BOLD));
            setHeader(label);
        }
    }

    public String getHeaderText() {
        return header instanceof JLabel ? ((JLabel) header).getText() : null;
    }

    public JComponent getHeader() {
        return header;
    }

    public void setHeader(JComponent c) {
        if (header != null) {
            remove(header);
        }
        header = c;
        if (c != null) {
            add(c, IlvChartLayout.NORTH);
        }
    }

    public void setFooterText(String text) {
        if (text == null) {
            setFooter(null);
            return;
        }
        if (footer instanceof JLabel) {
            ((JLabel) footer).setText(text);
        } else {
            JLabel label = new JLabel(text, SwingConstants.CENTER);
            label.setFont(getFont());
            setFooter(label);
        }
    }

    public String getFooterText() {
        return footer instanceof JLabel ? ((JLabel) footer).getText() : null;
    }

    public JComponent getFooter() {
        return footer;
    }

    public void setFooter(JComponent c) {
        if (footer != null) {
            remove(footer);
        }
        footer = c;
        if (c != null) {
            add(c, IlvChartLayout.SOUTH);
        }
    }

    public IlvLegend getLegend() {
        return legend;
    }

    /** Only sets the legend field; addLegend puts a legend into the chart. */
    public void setLegend(IlvLegend legend) {
        this.legend = legend;
    }

    public void addLegend(IlvLegend legend, String position, boolean floating) {
        if (this.legend != null && this.legend.getParent() == this) {
            remove(this.legend);
        }
        this.legend = legend;
        legend.setChart(this);
        if (position != null) {
            legendPosition = position;
        }
        add(legend, legendPosition);
        legend.refresh();
    }

    public boolean isLegendVisible() {
        return legend != null && legend.getParent() == this && legend.isVisible();
    }

    public void setLegendVisible(boolean on) {
        if (on && legend == null) {
            addLegend(new IlvLegend(), legendPosition, false);
        } else if (!on && legend != null) {
            remove(legend);
            legend = null;
        }
    }

    public String getLegendPosition() {
        return legendPosition;
    }

    public void setLegendPosition(String position) {
        this.legendPosition = position;
        if (legend != null && legend.getParent() == this) {
            remove(legend);
            add(legend, position);
        }
    }

    /*------------------------------------------------------------*
     * axes, scales, grids, decorations
     *------------------------------------------------------------*/

    public IlvAxis getXAxis() {
        return xAxis;
    }

    public IlvAxis getYAxis(int index) {
        return index >= 0 && index < yAxes.size() ? (IlvAxis) yAxes.get(index) : null;
    }

    public int getYAxisCount() {
        return yAxes.size();
    }

    private void ensureYAxis(int index) {
        while (yAxes.size() <= index) {
            yAxes.add(new IlvAxis(this, yAxes.size()));
            IlvGrid g = new IlvGrid(yGrids.size());
            g.setChart(this);
            g.setVisible(false);
            yGrids.add(g);
        }
        while (yScales.size() <= index) {
            yScales.add(null);
        }
    }

    public IlvScale getXScale() {
        return xScale;
    }

    public void setXScale(IlvScale scale) {
        this.xScale = scale;
        if (scale != null) {
            scale.attach(this, xAxis);
        }
    }

    public IlvScale getYScale(int index) {
        return index >= 0 && index < yScales.size() ? (IlvScale) yScales.get(index) : null;
    }

    public void setYScale(int index, IlvScale scale) {
        ensureYAxis(index);
        yScales.set(index, scale);
        if (scale != null) {
            scale.attach(this, getYAxis(index));
        }
    }

    public IlvGrid getXGrid() {
        return xGrid;
    }

    public IlvGrid getYGrid(int index) {
        return index >= 0 && index < yGrids.size() ? (IlvGrid) yGrids.get(index) : null;
    }

    public void setYValueFormat(int index, IlvValueFormat format) {
        while (yValueFormats.size() <= index) {
            yValueFormats.add(null);
        }
        yValueFormats.set(index, format);
    }

    public IlvValueFormat getYValueFormat(int index) {
        return index >= 0 && index < yValueFormats.size() ? (IlvValueFormat) yValueFormats.get(index) : null;
    }

    public void addDecoration(IlvChartDecoration decoration) {
        decoration.setChart(this);
        decorations.add(decoration);
    }

    public void removeDecoration(IlvChartDecoration decoration) {
        decorations.remove(decoration);
    }

    public List getDecorations() {
        return Collections.unmodifiableList(decorations);
    }

    public Area getChartArea() {
        return chartArea;
    }

    public boolean is3D() {
        return threeD;
    }

    public void set3D(boolean on) {
        this.threeD = on;
    }

    public IlvChart3DView get3DView() {
        return view3D;
    }

    public boolean isProjectorReversed() {
        return projectorReversed;
    }

    public void setProjectorReversed(boolean reversed) {
        this.projectorReversed = reversed;
    }

    public IlvScalableFontManager getFontManager() {
        return fontManager;
    }

    /**
     * Keeps the style sheets of the chart. The stand-in draws in its own plain style and
     * does not apply them.
     */
    public void setStyleSheets(String[] sheets) throws IlvStylingException {
        this.styleSheets = sheets;
    }

    public String[] getStyleSheets() {
        return styleSheets;
    }

    public void setStyleSheetDebugMask(int mask) {
        this.styleSheetDebugMask = mask;
    }

    /*------------------------------------------------------------*
     * coordinates
     *------------------------------------------------------------*/

    /** The range an axis shows when no bound is set: the renderers' data, padded for categories. */
    IlvDataInterval computeDataRange(IlvAxis axis) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        boolean fromZero = false;
        boolean category = xScale != null && xScale.isCategory();
        for (int r = 0; r < renderers.size(); r++) {
            IlvChartRenderer rd = getRenderer(r);
            if (axis.isXAxis()) {
                IlvDataInterval i = rd.getXRange();
                min = Math.min(min, i.min);
                max = Math.max(max, i.max);
                category |= rd.isCategoryRenderer();
            } else if (rd.getYAxisIndex() == axis.getIndex()) {
                IlvDataInterval i = rd.getYRange();
                min = Math.min(min, i.min);
                max = Math.max(max, i.max);
                fromZero |= rd.isRangeFromZero();
            }
        }
        if (min > max) {
            return new IlvDataInterval(0, 1);
        }
        if (axis.isXAxis()) {
            if (category) {
                return new IlvDataInterval(min - 0.5, max + 0.5);
            }
            if (min == max) {
                return new IlvDataInterval(min - 1, max + 1);
            }
            return new IlvDataInterval(min, max);
        }
        if (fromZero) {
            min = Math.min(0, min);
            max = Math.max(0, max);
        }
        if (min == max) {
            max = min + 1;
        }
        double unit = IlvDefaultStepsDefinition.niceUnit((max - min) / 8);
        return new IlvDataInterval(Math.floor(min / unit) * unit, Math.ceil(max / unit) * unit);
    }

    public double toDisplayX(double x) {
        Rectangle plot = chartArea.getPlotRect();
        double min = xAxis.getDataMin();
        double max = xAxis.getDataMax();
        double t = max == min ? 0.5 : (x - min) / (max - min);
        if (xAxis.isReversed()) {
            t = 1 - t;
        }
        return plot.x + t * plot.width;
    }

    public double toDisplayY(double y, int yAxisIndex) {
        Rectangle plot = chartArea.getPlotRect();
        IlvAxis axis = getYAxis(yAxisIndex);
        if (axis == null) {
            axis = getYAxis(0);
        }
        double min = axis.getDataMin();
        double max = axis.getDataMax();
        double t = max == min ? 0.5 : (y - min) / (max - min);
        if (axis.isReversed()) {
            t = 1 - t;
        }
        return plot.y + plot.height - t * plot.height;
    }

    /*------------------------------------------------------------*
     * images
     *------------------------------------------------------------*/

    /** Lays out the component and all its children, as a shown window would. */
    static void layoutTree(Component c) {
        if (c instanceof Container) {
            Container ct = (Container) c;
            ct.doLayout();
            for (int i = 0; i < ct.getComponentCount(); i++) {
                layoutTree(ct.getComponent(i));
            }
        }
    }

    /**
     * Draws the chart into the image (a new one of the chart's size when null), filling it with
     * the background first when asked.
     */
    public BufferedImage toImage(BufferedImage image, boolean fillBackground) {
        if (image == null) {
            image = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_RGB);
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            setSize(image.getWidth(), image.getHeight());
        }
        if (legend != null && legend.getParent() == this && legend.getComponentCount() == 0) {
            legend.refresh();
        }
        layoutTree(this);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        if (fillBackground) {
            g.setColor(getBackground() != null ? getBackground() : Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
        }
        paint(g);
        g.dispose();
        return image;
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque() && getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * The chart area: the plot rectangle (inside the margins), where the grids, renderers and
     * decorations draw, with the scales around it.
     */
    public static class Area extends JComponent {

        private final IlvChart chart;
        private Insets margins = new Insets(10, 35, 30, 15);
        private IlvStyle plotStyle = new IlvStyle(new Color(160, 160, 160), Color.white).setFillOn(false);

        Area(IlvChart chart) {
            this.chart = chart;
            setOpaque(false);
        }

        public IlvChart getChart() {
            return chart;
        }

        public Insets getMargins() {
            return (Insets) margins.clone();
        }

        public void setMargins(Insets margins) {
            this.margins = (Insets) margins.clone();
        }

        public IlvStyle getPlotStyle() {
            return plotStyle;
        }

        public void setPlotStyle(IlvStyle style) {
            this.plotStyle = style;
        }

        /** The plot rectangle, in the chart's coordinates. */
        public Rectangle getPlotRect() {
            int extraBottom = 0;
            IlvScale xs = chart.getXScale();
            if (xs != null && xs.getTitle() != null) {
                extraBottom = getFontMetrics(xs.getLabelFont()).getHeight() + 4;
            }
            int w = getWidth() > 0 ? getWidth() : getPreferredSize().width;
            int h = getHeight() > 0 ? getHeight() : getPreferredSize().height;
            return new Rectangle(getX() + margins.left, getY() + margins.top,
                Math.max(1, w - margins.left - margins.right),
                Math.max(1, h - margins.top - margins.bottom - extraBottom));
        }

        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            if (isOpaque() && getBackground() != null) {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            // draw in the chart's coordinates
            g2.translate(-getX(), -getY());
            Rectangle plot = getPlotRect();
            if (plotStyle != null && plotStyle.isFillOn()) {
                plotStyle.setStrokeOn(false).renderShape(g2, plot);
            }
            List decos = new ArrayList();
            if (chart.getType() != PIE) {
                decos.add(chart.getXGrid());
                for (int i = 0; i < chart.getYAxisCount(); i++) {
                    decos.add(chart.getYGrid(i));
                }
            }
            decos.addAll(chart.decorations);
            Collections.sort(decos, new Comparator() {
                public int compare(Object a, Object b) {
                    return ((IlvChartDecoration) a).getDrawOrder() - ((IlvChartDecoration) b).getDrawOrder();
                }
            });
            Shape clip = g2.getClip();
            for (int i = 0; i < decos.size(); i++) {
                IlvChartDecoration d = (IlvChartDecoration) decos.get(i);
                if (d.getDrawOrder() < 0 && d.isVisible()) {
                    g2.clip(plot);
                    d.draw(g2);
                    g2.setClip(clip);
                }
            }
            g2.clip(chart.getType() == PIE ? new Rectangle(getX(), getY(), getWidth(), getHeight()) : plot);
            for (int r = 0; r < chart.getRendererCount(); r++) {
                chart.getRenderer(r).draw(g2);
            }
            g2.setClip(clip);
            for (int i = 0; i < decos.size(); i++) {
                IlvChartDecoration d = (IlvChartDecoration) decos.get(i);
                if (d.getDrawOrder() >= 0 && d.isVisible()) {
                    d.draw(g2);
                }
            }
            if (chart.getType() != PIE) {
                if (plotStyle != null && plotStyle.isStrokeOn()) {
                    plotStyle.drawShape(g2, plot);
                }
                if (chart.getXScale() != null) {
                    chart.getXScale().draw(g2, plot);
                }
                for (int i = 0; i < chart.getYAxisCount(); i++) {
                    if (chart.getYScale(i) != null) {
                        chart.getYScale(i).draw(g2, plot);
                    }
                }
            }
            g2.dispose();
        }
    }
}
