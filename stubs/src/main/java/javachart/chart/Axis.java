/*
 * Plain stand-in for the javachart charting library (Axis): a numeric axis on one side of the
 * plot area (0 bottom, 1 left, 2 top, 3 right). It scales itself to the data of its direction
 * (x or y), and draws its line, ticks, grid lines, labels and title with java.awt. Written from
 * its callers; chart coordinates have their origin at the lower left.
 */
package javachart.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.text.Format;
import java.text.NumberFormat;

public class Axis implements AxisInterface {
    protected Globals globals;
    protected Plotarea plotarea;
    protected Dataset[] datasets;
    protected Transform transformer;
    protected Point startPoint;
    protected Point endPoint;
    protected int numLabels = 5;
    protected int increment;
    protected double axisStart = 0;
    protected double axisEnd = 1;
    protected int side = -1;
    protected boolean xAxis = false;
    protected boolean barScaling = false;
    protected boolean autoScale = true;
    protected boolean gridVis = true;
    protected boolean useDisplayList = true;
    protected int majTickLength = 5;
    protected int labelAngle = 0;
    protected int labelPrecision = 0;
    protected Format labelFormat;
    protected String[] labels;
    protected Font labelFont = new Font("Dialog", Font.PLAIN, 9);
    protected Color labelColor = Color.black;
    protected Font titleFont = new Font("Dialog", Font.PLAIN, 10);
    protected Color titleColor = Color.black;
    protected String titleString;
    protected Gc lineGc = new Gc(null);
    protected Gc tickGc = new Gc(null);
    protected Gc gridGc = new Gc(null);

    public Axis() {
        gridGc.setLineColor(Color.lightGray);
    }

    public void setGlobals(Globals globals) {
        this.globals = globals;
        lineGc.setGlobals(globals);
        tickGc.setGlobals(globals);
        gridGc.setGlobals(globals);
    }

    public Globals getGlobals() { return globals; }
    public void setPlotarea(Plotarea plotarea) { this.plotarea = plotarea; }
    public Plotarea getPlotarea() { return plotarea; }
    public void setDatasets(Dataset[] datasets) { this.datasets = datasets; }
    public int getNumLabels() { return numLabels; }
    public double getAxisStart() { return axisStart; }
    public double getAxisEnd() { return axisEnd; }
    public void setAxisStart(double axisStart) { this.axisStart = axisStart; }
    public void setAxisEnd(double axisEnd) { this.axisEnd = axisEnd; }
    public int getSide() { return side; }
    public void setSide(int side) { this.side = side; }
    public boolean isXAxis() { return xAxis; }
    public void setIsXAxis(boolean isXAxis) { this.xAxis = isXAxis; }
    public boolean getBarScaling() { return barScaling; }
    public void setBarScaling(boolean barScaling) { this.barScaling = barScaling; }
    public boolean getAutoScale() { return autoScale; }
    public void setAutoScale(boolean autoScale) { this.autoScale = autoScale; }
    public boolean getGridVis() { return gridVis; }
    public void setGridVis(boolean gridVis) { this.gridVis = gridVis; }
    public boolean getUseDisplayList() { return useDisplayList; }
    public int getMajTickLength() { return majTickLength; }
    public int getLabelAngle() { return labelAngle; }
    public void setLabelAngle(int labelAngle) { this.labelAngle = labelAngle; }
    public void setLabelPrecision(int labelPrecision) { this.labelPrecision = labelPrecision; }
    public Format getLabelFormat() { return labelFormat; }
    public void setLabelFormat(Format labelFormat) { this.labelFormat = labelFormat; }
    public Font getLabelFont() { return labelFont; }
    public void setLabelFont(Font labelFont) { this.labelFont = labelFont; }
    public Color getLabelColor() { return labelColor; }
    public Font getTitleFont() { return titleFont; }
    public void setTitleFont(Font titleFont) { this.titleFont = titleFont; }
    public Color getTitleColor() { return titleColor; }
    public String getTitleString() { return titleString; }
    public void setTitleString(String titleString) { this.titleString = titleString; }
    public Gc getLineGc() { return lineGc; }
    public Gc getTickGc() { return tickGc; }
    public Gc getGridGc() { return gridGc; }

    public void addLabels(String[] labels) {
        this.labels = labels;
    }

    protected boolean isHorizontal() {
        return side == 0 || side == 2;
    }

    protected int datasetsInUse() {
        if (datasets == null)
            return 0;
        int n = 0;
        while (n < datasets.length && datasets[n] != null)
            n++;
        return n;
    }

    /** The largest number of points of the data sets in use. */
    protected int maxPoints() {
        int max = 0;
        for (int i = 0; i < datasetsInUse(); i++)
            max = Math.max(max, datasets[i].getData().size());
        return max;
    }

    /** The smallest and largest values this axis has to show. */
    protected double[] dataRange() {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = 0; i < datasetsInUse(); i++) {
            for (int j = 0; j < datasets[i].getData().size(); j++) {
                Datum d = datasets[i].getDataElementAt(j);
                double v = xAxis ? d.getX() : d.getY();
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (min > max)
            return new double[] {0, 1};
        return new double[] {min, max};
    }

    /** Sets axisStart, axisEnd and numLabels from the data: round steps, bars one unit wide. */
    public void scale() {
        if (barScaling && xAxis) {
            int n = Math.max(1, Math.max(maxPoints(), labels == null ? 0 : labels.length));
            axisStart = -0.5;
            axisEnd = n - 0.5;
            numLabels = n;
            return;
        }
        double[] range = dataRange();
        double min = range[0], max = range[1];
        if (!xAxis || barScaling) {
            min = Math.min(0, min);
            max = Math.max(0, max);
        }
        if (max == min)
            max = min + 1;
        double rough = (max - min) / 5.0;
        double mag = Math.pow(10, Math.floor(Math.log10(rough)));
        double step = mag;
        if (rough / mag > 5)
            step = 10 * mag;
        else if (rough / mag > 2)
            step = 5 * mag;
        else if (rough / mag > 1)
            step = 2 * mag;
        axisStart = Math.floor(min / step) * step;
        axisEnd = Math.ceil(max / step) * step;
        if (axisEnd == axisStart)
            axisEnd = axisStart + step;
        numLabels = (int) Math.round((axisEnd - axisStart) / step);
    }

    protected Transform unitTransform() {
        return new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
    }

    /** Sets startPoint and endPoint to the ends of the axis line. */
    protected void findEnds() {
        transformer = unitTransform();
        switch (side) {
            case 1:
                startPoint = transformer.point(plotarea.getLlX(), plotarea.getLlY());
                endPoint = transformer.point(plotarea.getLlX(), plotarea.getUrY());
                break;
            case 2:
                startPoint = transformer.point(plotarea.getLlX(), plotarea.getUrY());
                endPoint = transformer.point(plotarea.getUrX(), plotarea.getUrY());
                break;
            case 3:
                startPoint = transformer.point(plotarea.getUrX(), plotarea.getLlY());
                endPoint = transformer.point(plotarea.getUrX(), plotarea.getUrY());
                break;
            default:
                startPoint = transformer.point(plotarea.getLlX(), plotarea.getLlY());
                endPoint = transformer.point(plotarea.getUrX(), plotarea.getLlY());
                break;
        }
    }

    /** The pixel distance between two labels from high to low. */
    protected int getIncrement(int high, int low, int numLabels) {
        increment = numLabels == 0 ? 0 : (high - low) / numLabels;
        return increment;
    }

    /**
     * The pixel position along the axis (x for a horizontal axis, y for a vertical one) of label
     * i (which 1) or of tick i (which 2). Labels of bar-scaled category axes sit between ticks.
     */
    protected int whereOnAxis(int i, int which) {
        findEnds();
        double delta = numLabels == 0 ? 0 : (axisEnd - axisStart) / numLabels;
        double value = axisStart + delta * i;
        if (which == 1 && barScaling && xAxis)
            value += delta / 2;
        double frac = axisEnd == axisStart ? 0 : (value - axisStart) / (axisEnd - axisStart);
        if (isHorizontal())
            return (int) Math.round(startPoint.x + frac * (endPoint.x - startPoint.x));
        return (int) Math.round(startPoint.y + frac * (endPoint.y - startPoint.y));
    }

    /** The text of label i at value v: the given labels, else the label format, else the number. */
    protected String getLabel(double v, int i) {
        if (labels != null)
            return (i >= 0 && i < labels.length && labels[i] != null) ? labels[i] : "";
        if (labelFormat != null)
            return labelFormat.format(new Double(v));
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(labelPrecision);
        nf.setMaximumFractionDigits(labelPrecision);
        return nf.format(v);
    }

    protected void drawLine(Graphics g) {
        findEnds();
        lineGc.drawLine(g, startPoint, endPoint);
    }

    protected void drawTicks(Graphics g) {
        findEnds();
        for (int i = 0; i <= numLabels; i++) {
            int p = whereOnAxis(i, 2);
            switch (side) {
                case 1: tickGc.drawLine(g, startPoint.x - majTickLength, p, startPoint.x, p); break;
                case 2: tickGc.drawLine(g, p, startPoint.y, p, startPoint.y + majTickLength); break;
                case 3: tickGc.drawLine(g, startPoint.x, p, startPoint.x + majTickLength, p); break;
                default: tickGc.drawLine(g, p, startPoint.y - majTickLength, p, startPoint.y); break;
            }
        }
    }

    protected void drawGrids(Graphics g) {
        if (globals.isThreeD()) {
            draw3Dgrids(g);
            return;
        }
        findEnds();
        Point ll = transformer.point(plotarea.getLlX(), plotarea.getLlY());
        Point ur = transformer.point(plotarea.getUrX(), plotarea.getUrY());
        for (int i = 1; i <= numLabels; i++) {
            int p = whereOnAxis(i, 2);
            if (isHorizontal())
                gridGc.drawLine(g, p, ll.y, p, ur.y);
            else
                gridGc.drawLine(g, ll.x, p, ur.x, p);
        }
    }

    /** Grid lines drawn on the back wall, moved by the three dimensional offsets. */
    protected void draw3Dgrids(Graphics g) {
        findEnds();
        Point ll = transformer.point(plotarea.getLlX(), plotarea.getLlY());
        Point ur = transformer.point(plotarea.getUrX(), plotarea.getUrY());
        int dx = globals.getXOffset(), dy = globals.getYOffset();
        for (int i = 1; i <= numLabels; i++) {
            int p = whereOnAxis(i, 2);
            if (isHorizontal())
                gridGc.drawLine(g, p + dx, ll.y + dy, p + dx, ur.y + dy);
            else
                gridGc.drawLine(g, ll.x + dx, p + dy, ur.x + dx, p + dy);
        }
    }

    protected void drawLabels(Graphics g) {
        findEnds();
        g.setFont(labelFont);
        g.setColor(labelColor);
        FontMetrics fm = g.getFontMetrics();
        int widest = 0;
        int last = (barScaling && xAxis) ? numLabels - 1 : numLabels;
        for (int i = 0; i <= last; i++) {
            String text = getLabel(axisStart + (axisEnd - axisStart) * i / Math.max(1, numLabels), i);
            int p = whereOnAxis(i, 1);
            switch (side) {
                case 1: lineGc.drawSmartString(g, startPoint.x - majTickLength - 2, p, 1, labelAngle, fm, text); break;
                case 2: lineGc.drawSmartString(g, p, startPoint.y + majTickLength + 2, 2, labelAngle, fm, text); break;
                case 3: lineGc.drawSmartString(g, startPoint.x + majTickLength + 2, p, 3, labelAngle, fm, text); break;
                default: lineGc.drawSmartString(g, p, startPoint.y - majTickLength - 2, 0, labelAngle, fm, text); break;
            }
            if (isHorizontal() == (labelAngle != 0))
                widest = Math.max(widest, fm.stringWidth(text));
        }
        if (widest == 0)
            widest = fm.getHeight();
        if (titleString != null)
            drawTitle(g, widest);
    }

    /** Draws the title outside the labels, stringWidth pixels away from the axis line. */
    protected void drawTitle(Graphics g, int stringWidth) {
        findEnds();
        g.setFont(titleFont);
        g.setColor(titleColor);
        FontMetrics fm = g.getFontMetrics();
        int gap = Math.abs(stringWidth) + majTickLength + 4;
        int w = fm.stringWidth(titleString);
        int midX = (startPoint.x + endPoint.x) / 2, midY = (startPoint.y + endPoint.y) / 2;
        switch (side) {
            case 1: lineGc.drawString(g, Math.max(0, startPoint.x - gap - w), midY, titleString); break;
            case 2: lineGc.drawString(g, midX - w / 2, startPoint.y + gap, titleString); break;
            case 3: lineGc.drawString(g, startPoint.x + gap, midY, titleString); break;
            default: lineGc.drawString(g, midX - w / 2, startPoint.y - gap - fm.getAscent(), titleString); break;
        }
    }

    /** Records the axis' rectangle in the display list. */
    protected void buildDisplayList() {
        findEnds();
        globals.getDisplayList().addRectangle(this, startPoint, endPoint);
    }

    public synchronized void draw(Graphics g) {
        if (g == null)
            return;
        if (autoScale)
            scale();
        drawLine(g);
        drawTicks(g);
        if (gridVis)
            drawGrids(g);
        drawLabels(g);
        if (useDisplayList && globals.getUseDisplayList())
            buildDisplayList();
    }
}
