package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the graduation of an axis: its line, ticks and labels at the major steps, and its title.
 * A category scale labels the points of a data set instead of numbers.
 */
public class IlvScale {

    private IlvChart chart;
    private IlvAxis axis;
    private Color foreground = Color.black;
    private Color labelColor = Color.black;
    private Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
    private final IlvLabelRenderer titleRenderer = new IlvLabelRenderer();
    private String title;
    private int titlePlacement = 50;
    private IlvValueFormat labelFormat;
    private IlvStepsDefinition stepsDefinition = new IlvDefaultStepsDefinition();
    private double labelRotation;
    private int labelOffset = 3;
    private int majorTickSize = 4;
    private boolean majorTickVisible = true;
    private boolean minorTickVisible = true;
    private boolean visible = true;
    private IlvDataSet categoryDataSet;
    private boolean category;

    public IlvScale() {
        stepsDefinition.setScale(this);
    }

    void attach(IlvChart chart, IlvAxis axis) {
        this.chart = chart;
        this.axis = axis;
    }

    public IlvChart getChart() {
        return chart;
    }

    public IlvAxis getAxis() {
        return axis;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color c) {
        this.foreground = c;
    }

    public Color getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(Color c) {
        this.labelColor = c;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Font f) {
        this.labelFont = f;
    }

    public IlvLabelRenderer getTitleRenderer() {
        return titleRenderer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Where the title stands along the axis, in percent (0 at the start, 100 at the end). */
    public void setTitlePlacement(int percent) {
        this.titlePlacement = percent;
    }

    public int getTitlePlacement() {
        return titlePlacement;
    }

    public IlvValueFormat getLabelFormat() {
        return labelFormat;
    }

    public void setLabelFormat(IlvValueFormat format) {
        this.labelFormat = format;
    }

    public IlvStepsDefinition getStepsDefinition() {
        return stepsDefinition;
    }

    public void setStepsDefinition(IlvStepsDefinition def) {
        this.stepsDefinition = def;
        def.setScale(this);
    }

    public void setStepUnit(Double unit, Double subUnit) {
        IlvDefaultStepsDefinition def = new IlvDefaultStepsDefinition();
        def.setStepUnit(unit, subUnit);
        setStepsDefinition(def);
    }

    public double getLabelRotation() {
        return labelRotation;
    }

    public void setLabelRotation(double angle) {
        this.labelRotation = angle;
    }

    public int getLabelOffset() {
        return labelOffset;
    }

    public void setLabelOffset(int offset) {
        this.labelOffset = offset;
    }

    public int getMajorTickSize() {
        return majorTickSize;
    }

    public void setMajorTickSize(int size) {
        this.majorTickSize = size;
    }

    public boolean isMajorTickVisible() {
        return majorTickVisible;
    }

    public void setMajorTickVisible(boolean v) {
        this.majorTickVisible = v;
    }

    public boolean isMinorTickVisible() {
        return minorTickVisible;
    }

    public void setMinorTickVisible(boolean v) {
        this.minorTickVisible = v;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean v) {
        this.visible = v;
    }

    /**
     * Makes this a category scale: a step at each point of the data set, labelled with the
     * point's label.
     */
    public void setCategory(IlvDataSet dataSet, boolean stepsBetweenCategories) {
        this.categoryDataSet = dataSet;
        this.category = dataSet != null;
        if (dataSet != null) {
            setStepsDefinition(new IlvCategoryStepsDefinition(stepsBetweenCategories, dataSet));
        }
    }

    /** Makes this a category scale of the chart's first data set (or a numeric scale: false). */
    public void setCategory(boolean on) {
        this.category = on;
        if (!on) {
            categoryDataSet = null;
            setStepsDefinition(new IlvDefaultStepsDefinition());
        }
    }

    public boolean isCategory() {
        return category;
    }

    IlvDataSet getCategoryDataSet() {
        if (categoryDataSet == null && category && chart != null && chart.getDataSource() != null) {
            return chart.getDataSource().getDataSet(0);
        }
        return categoryDataSet;
    }

    /** The label of a value: from the label format, the steps definition, the category, or the number. */
    public String computeLabel(double value) {
        if (labelFormat != null) {
            return labelFormat.formatValue(value);
        }
        String s = stepsDefinition.computeLabel(value);
        if (s != null) {
            return s;
        }
        IlvDataSet cat = getCategoryDataSet();
        if (cat != null) {
            int i = (int) Math.round(value);
            if (Math.abs(i - value) < 1e-9 && i >= 0 && i < cat.getDataCount()) {
                String label = cat.getDataLabel(i);
                if (label != null) {
                    return label;
                }
            }
        }
        if (Math.abs(value - Math.rint(value)) < 1e-9) {
            return Long.toString(Math.round(value));
        }
        return new DecimalFormat("0.##").format(value);
    }

    /** The values of the major steps within the axis range. */
    public double[] getStepValues() {
        List values = new ArrayList();
        if (axis == null) {
            return new double[0];
        }
        double min = axis.getDataMin();
        double max = axis.getDataMax();
        if (!(max >= min)) {
            return new double[0];
        }
        double v = stepsDefinition.previousStep(min);
        if (v < min - 1e-9) {
            v = stepsDefinition.incrementStep(v);
        }
        int guard = 0;
        while (v <= max + 1e-9 && guard++ < 1000) {
            if (v >= min - 1e-9) {
                values.add(new Double(v));
            }
            double next = stepsDefinition.incrementStep(v);
            if (!(next > v)) {
                break;
            }
            v = next;
        }
        double[] out = new double[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((Double) values.get(i)).doubleValue();
        }
        return out;
    }

    /** Draws the axis line, ticks, labels and title beside the plot rectangle. */
    public void draw(Graphics2D g, Rectangle plot) {
        // In this stub minor ticks are never drawn, whatever isMinorTickVisible says. JViews draws
        // them at the sub-steps of the scale when they are visible.
        if (!visible || axis == null) {
            return;
        }
        FontMetrics fm = g.getFontMetrics(labelFont);
        double[] steps = getStepValues();
        g.setColor(foreground != null ? foreground : Color.black);
        if (axis.isXAxis()) {
            int y = plot.y + plot.height;
            g.drawLine(plot.x, y, plot.x + plot.width, y);
            int maxLabel = 0;
            for (int i = 0; i < steps.length; i++) {
                int x = (int) Math.round(chart.toDisplayX(steps[i]));
                g.setColor(foreground != null ? foreground : Color.black);
                if (majorTickVisible) {
                    g.drawLine(x, y, x, y + majorTickSize);
                }
                String label = computeLabel(steps[i]);
                if (label == null) {
                    continue;
                }
                g.setColor(labelColor);
                g.setFont(labelFont);
                String[] lines = label.split("\n");
                int ty = y + majorTickSize + labelOffset;
                for (int l = 0; l < lines.length; l++) {
                    int w = fm.stringWidth(lines[l]);
                    if (labelRotation != 0) {
                        AffineTransform old = g.getTransform();
                        g.rotate(Math.toRadians(-labelRotation), x, ty);
                        g.drawString(lines[l], x - w, ty + fm.getAscent());
                        g.setTransform(old);
                        maxLabel = Math.max(maxLabel, w);
                    } else {
                        g.drawString(lines[l], x - w / 2, ty + fm.getAscent() + l * fm.getHeight());
                        maxLabel = Math.max(maxLabel, (l + 1) * fm.getHeight());
                    }
                }
            }
            if (title != null) {
                int tx = plot.x + plot.width * titlePlacement / 100;
                int ty = y + majorTickSize + labelOffset + maxLabel + fm.getHeight() / 2 + 2;
                titleRenderer.paintLabel(chart, g, title, tx, ty);
            }
        } else {
            boolean right = axis.getIndex() > 0;
            int x = right ? plot.x + plot.width : plot.x;
            g.drawLine(x, plot.y, x, plot.y + plot.height);
            for (int i = 0; i < steps.length; i++) {
                int y = (int) Math.round(chart.toDisplayY(steps[i], axis.getIndex()));
                g.setColor(foreground != null ? foreground : Color.black);
                if (majorTickVisible) {
                    g.drawLine(right ? x : x - majorTickSize, y, right ? x + majorTickSize : x, y);
                }
                String label = computeLabel(steps[i]);
                if (label == null) {
                    continue;
                }
                g.setColor(labelColor);
                g.setFont(labelFont);
                int w = fm.stringWidth(label);
                int lx = right ? x + majorTickSize + labelOffset : x - majorTickSize - labelOffset - w;
                g.drawString(label, lx, y + fm.getAscent() / 2 - 1);
            }
            if (title != null) {
                int ty = plot.y + plot.height - plot.height * titlePlacement / 100;
                Graphics2D g2 = (Graphics2D) g.create();
                g2.rotate(-Math.PI / 2, x, ty);
                titleRenderer.paintLabel(chart, g2, title, x, ty - 30);
                g2.dispose();
            }
        }
    }
}
