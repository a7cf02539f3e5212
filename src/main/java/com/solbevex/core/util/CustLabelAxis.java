/*
 * Draws a chart axis whose line and ticks use a fixed grey and whose grid lines use a lighter
 * grey. When label-axis mode is on, it also replaces the library's label drawing. draw() runs
 * scaling, line, ticks, grids and labels in that order, then builds the display list when it is
 * enabled. Label text comes from getLabel, which takes strings from the custom tick label list by
 * index when a list is set. In label-axis mode, drawLabelsCustomized thins the labels to about ten
 * per axis and adds an end label unless this is a bar-scaled x axis.
 */
package com.solbevex.core.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.List;

import javachart.chart.Axis;
import javachart.chart.Gc;
import javachart.chart.Globals;
import javachart.chart.Plotarea;
import javachart.chart.Transform;

/**
 * Customizable label axis.
 */

public class CustLabelAxis extends Axis {
    /**
     * Both colours are mutable statics shared by every instance, so reassigning one changes all
     * axes drawn afterwards.
     */
    public static Color AXIS_LINE_COLOR = new Color(200, 200, 200);
    public static Color GRID_LINE_COLOR = new Color(220, 220, 220);
    private boolean isDrawingFirstXLabel = false;
    /**
     * Read by index in getLabel and cast to String, so any element that is not a String raises
     * ClassCastException when drawn.
     */
    private List customTickLabels = null;
    private boolean isLabelAxis = false;

    public void setLabelAxis(boolean labelAxis) {
        isLabelAxis = labelAxis;
    }

    public boolean getLabelAxis() {
        return isLabelAxis;
    }

    public void setCustomTickLabels(List labels) {
        customTickLabels = labels;
    }

    protected void drawLine(Graphics g) {
        // The Gc colour is swapped only for the super call and then put back, so the colour
        // configured on the Gc survives for later use.
        Color originalColor = getLineGc().getLineColor();
        getLineGc().setLineColor(AXIS_LINE_COLOR);
        super.drawLine(g);
        getLineGc().setLineColor(originalColor);
    }

    protected void drawTicks(Graphics g) {
        Color originalColor = getTickGc().getLineColor();
        getTickGc().setLineColor(AXIS_LINE_COLOR);
        super.drawTicks(g);
        getTickGc().setLineColor(originalColor);
    }

    /**
     * With a custom list, the value dbl is ignored and only the index i picks the text. An index
     * past the end yields an empty string: with three labels, the end label drawn at index
     * numLabels = 3 comes out as "".
     */
    protected String getLabel(double dbl, int i) {
        if (customTickLabels != null) {
        	if ( i>= customTickLabels.size() ){
                return "";        		
        	}
            return (String)customTickLabels.get(i);
        }
        return super.getLabel(dbl, i);
    }

    protected void drawLabels(Graphics g) {
        if (getLabelAxis()) {
            // Hands the axis's current settings to the customized drawing routine as arguments
            // instead of reading them there.
            drawLabelsCustomized(g, getNumLabels(), getGlobals(), plotarea, getLineGc(), getLabelAngle(), getLabelColor(), getSide(), getMajTickLength(),
                                 getAxisStart(), getAxisEnd(), getTitleString(), getBarScaling(), isXAxis());
        } else {
            super.drawLabels(g);
        }
    }

    protected void drawLabelsCustomized(Graphics g, int numLabels, Globals globals, Plotarea plotarea, Gc lineGc, int labelAngle, Color labelColor, int side,
                                        int majTickLength, double axisStart, double axisEnd, String titleString, boolean barScaling, boolean isXAxis) {
        String label = null;
        int maxLabelWidth = 0;
        int labelLength = 0;
        // Maps the unit square onto 0..maxX and 0..maxY pixels, so plot area corners given in 0..1
        // become screen points.
        Transform labelTransformer = new Transform(0.0D, 0.0D, 1.0D, 1.0D, 0, 0, globals.getMaxX(), globals.getMaxY());

        // Sets the font on g and does not restore it afterwards, so later drawing on the same
        // Graphics inherits it.
        g.setFont(new Font("Dialog", Font.PLAIN, 10));
        FontMetrics fontmetrics = g.getFontMetrics();
        g.setColor(labelColor);

        // Draws roughly ten labels at most. For example, 25 labels give spacing ceil(2.5) = 3, so
        // every third index is drawn, while 10 or fewer give spacing 1.
        int spacing = (int)Math.ceil(numLabels / 10.0);
        switch(side) {
        case 0: {
            Point startPoint = labelTransformer.point(plotarea.getLlX(), plotarea.getLlY());
            // Places labels on the side-0 axis at one fixed y: the axis y offset by the major tick
            // length plus two pixels.
            int tickLabelY = startPoint.y - majTickLength - 2;
            Point endPoint = labelTransformer.point(plotarea.getUrX(), plotarea.getLlY());
            getIncrement(endPoint.x, startPoint.x, numLabels);
            double labelStep = (axisEnd - axisStart) / numLabels;
            int i;
            // Sides 0 and 1 skip index 0, the origin, and start half a spacing in. Spacing 5,
            // which 41 to 50 labels give, starts at 2 and draws 2, 7, 12 and so on.
            for (i = Math.max(1, spacing / 2); i < numLabels;) {
                    label = getLabel((axisStart + (labelStep * i)), i);
                    lineGc.drawSmartString(g, whereOnAxis(i, 1), tickLabelY, side, labelAngle, fontmetrics, label);
                // On this side, widths are tracked only for angled labels. Unrotated labels leave
                // maxLabelWidth at zero here.
                if (labelAngle != 0) {
                    labelLength = fontmetrics.stringWidth(label);
                    if (labelLength > maxLabelWidth) {
                        maxLabelWidth = labelLength;
                    }
                }
                i += spacing;
            }
            //draw the last label
            if ((!barScaling) || (!isXAxis)) {
                label = getLabel(axisEnd, numLabels);
                lineGc.drawSmartString(g, whereOnAxis(numLabels, 1), tickLabelY, side, labelAngle, fontmetrics, label);
            }
            break;
        }

        case 1: {
            Point startPoint = labelTransformer.point(plotarea.getLlX(), plotarea.getLlY());
            Point endPoint = labelTransformer.point(plotarea.getLlX(), plotarea.getUrY());
            getIncrement(endPoint.y, startPoint.y, numLabels);
            double labelStep = (axisEnd - axisStart) / numLabels;
            int i;
            for (i = Math.max(1, spacing / 2); i < numLabels;) {
                label = getLabel(axisStart + (labelStep * i), i);
                labelLength = fontmetrics.stringWidth(label);
                if (labelLength > maxLabelWidth) {
                    maxLabelWidth = labelLength;
                }
                int x = startPoint.x - fontmetrics.charWidth('1') - 2; //Origin should be left padded by one char width and 2 pixels
                // Subtracting half the font height centres the text vertically on the tick
                // position.
                int y = whereOnAxis(i, 1) - (fontmetrics.getHeight() / 2);
                lineGc.drawSmartString(g, x, y, side, labelAngle, fontmetrics, label);
                i += spacing;
            }
            //draw the last label
            if ((!barScaling) || (!isXAxis)) {
                label = getLabel(axisEnd, numLabels);
                int x = startPoint.x - fontmetrics.charWidth('1') - 2; //Origin should be left padded by one char width and 2 pixels
                int y = whereOnAxis(numLabels, 1) - (fontmetrics.getHeight() / 2);
                lineGc.drawSmartString(g, x, y, side, labelAngle, fontmetrics, label);
            }
            break;
        }

        case 2: {
            Point startPoint = labelTransformer.point(plotarea.getLlX(), plotarea.getUrY());
            // Adds the font's maximum descent on top of the tick length and two-pixel gap to set
            // the label row's offset from the axis.
            int labelY = startPoint.y + majTickLength + 2 + fontmetrics.getMaxDescent();
            Point endPoint = labelTransformer.point(plotarea.getUrX(), plotarea.getUrY());
            getIncrement(endPoint.x, startPoint.x, numLabels);

            double labelStep = (axisEnd - axisStart) / numLabels;
            int i;
            // Unlike sides 0 and 1, sides 2 and 3 start at index 0, so the axis start label is
            // drawn.
            for (i = 0; i < numLabels;) {
                label = getLabel(axisStart + (labelStep * i), i);
                lineGc.drawSmartString(g, whereOnAxis(i, 1), labelY, side, labelAngle, fontmetrics, label);
                i += spacing;
            }
            //draw the last label
            if ((!barScaling) || (!isXAxis)) {
                label = getLabel(axisEnd, numLabels);
                lineGc.drawSmartString(g, whereOnAxis(numLabels, 1), labelY, side, labelAngle, fontmetrics, label);
                // On side 2, only the end label's width is measured.
                if (labelAngle != 0) {
                    labelLength = fontmetrics.stringWidth(label);
                    if (labelLength > maxLabelWidth) {
                        maxLabelWidth = labelLength;
                    }
                }
            }
            break;
        }

        case 3: {
            Point startPoint = labelTransformer.point(plotarea.getUrX(), plotarea.getLlY());
            Point endPoint = labelTransformer.point(plotarea.getUrX(), plotarea.getUrY());
            getIncrement(endPoint.y, startPoint.y, numLabels);
            double labelStep = (axisEnd - axisStart) / numLabels;
            int x = startPoint.x + majTickLength + 2;
            int i;
            for (i = 0; i < numLabels;) {
                label = getLabel(axisStart + (labelStep * i), i);
                labelLength = fontmetrics.stringWidth(label);
                if (labelLength > maxLabelWidth) {
                    maxLabelWidth = labelLength;
                }
                lineGc.drawSmartString(g, x, whereOnAxis(i, 1), side, labelAngle, fontmetrics, label);
                i += spacing;
            }
            //draw the last label
            if ((!barScaling) || (!isXAxis)) {
                label = getLabel(axisEnd, numLabels);
                x = startPoint.x + majTickLength + 2;
                lineGc.drawSmartString(g, x, whereOnAxis(numLabels, 1), side, labelAngle, fontmetrics, label);
            }
        }
        default:
        }

        // When no width was recorded, for example for unrotated labels on side 0, the font ascent
        // is used as the spacing passed to drawTitle.
        if (maxLabelWidth == 0) {
            maxLabelWidth = fontmetrics.getMaxAscent();
        }

        if (titleString != null) {
            drawTitle(g, maxLabelWidth);
        }
    }

    /**
     * In 2D, the grid Gc's colour and style are set permanently and not restored. Sides 0 and 2
     * draw vertical lines for indexes 0..numLabels-1 and then close at the right edge. Sides 1 and
     * 3 start at index 1, skipping the baseline, and then close at the top edge.
     */
    protected void drawGrids(Graphics g) {
        if (getGlobals().isThreeD()) {
            draw3Dgrids(g);
        } else {
            // Rebuilt on each call and stored in the inherited transformer field, so it follows
            // the current globals size.
            transformer = new Transform(0.0D, 0.0D, 1.0D, 1.0D, 0, 0, getGlobals().getMaxX(), getGlobals().getMaxY());
            getGridGc().setLineColor(GRID_LINE_COLOR);
            getGridGc().setLineStyle(1);
            Point startPoint = transformer.point(plotarea.getLlX(), plotarea.getLlY());
            Point endPoint = transformer.point(plotarea.getUrX(), plotarea.getUrY());

            switch(getSide()) {
            case 0:
            case 2: {
                for (int i = 0; i < numLabels; i++) {
                    getGridGc().drawLine(g, whereOnAxis(i, 1), startPoint.y, whereOnAxis(i, 1), endPoint.y);
                }
                getGridGc().drawLine(g, endPoint.x, startPoint.y, endPoint.x, endPoint.y);
                break;
            }

            case 1:
            case 3: {
                for (int i = 1; i < numLabels; i++) {
                    getGridGc().drawLine(g, startPoint.x, whereOnAxis(i, 2), endPoint.x, whereOnAxis(i, 2));
                }
                getGridGc().drawLine(g, startPoint.x, endPoint.y, endPoint.x, endPoint.y);
                break;
            }
            }
        }
    }

    /**
     * Scaling runs first so tick, grid and label positions use current ranges. Labels are painted
     * last so they sit over grid lines.
     */
    public synchronized void draw(Graphics g) {
        if (getAutoScale()) {
            scale();
        }

        drawLine(g);
        drawTicks(g);
        drawGrids(g);
        drawLabels(g);
        if (getUseDisplayList() && getGlobals().getUseDisplayList()) {
            buildDisplayList();
        }
    }

    public String getEndLabel() {
        // Passes index 0, so with a custom list set this returns the first list entry rather than
        // a label for the end value.
        return getLabel(getAxisEnd(), 0);
    }

	public void setDrawFirstXLabel(boolean isDrawingFirstXLabel) {
		this.isDrawingFirstXLabel = isDrawingFirstXLabel;
	}

}
