/*
 * Draws a chart axis whose line, ticks and grid lines use one shared light grey, and whose tick
 * labels can come from a caller-supplied list instead of the numeric scale. draw runs the steps in
 * a fixed order: optional rescale, line, ticks, grids, labels, then the display list. drawLabels
 * passes the axis's current settings to the long drawLabelsCustomized, which switches on the side
 * code 0 to 3 to place the labels. On non-interactive pages that method thins the labels out.
 * Titles are drawn either here, as stacked lines beside the lower-left corner, or by
 * GraphUtils.drawTitle.
 */
package com.solbevex.cst.web.chart;

import com.solbevex.core.util.GraphUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.List;
import java.util.StringTokenizer;

import javachart.chart.Axis;
import javachart.chart.Gc;
import javachart.chart.Globals;
import javachart.chart.Plotarea;
import javachart.chart.Transform;

/******************************************************************************

  Title:            CostMetricAxis


  Description:      An axis subclass for CostMetric feature.

*******************************************************************************/
public class CostMetricAxis extends Axis
{

    /**
     * Public, static and not final, so reassigning it changes the colour for every instance of
     * this axis from its next draw.
     */
    public static Color AXIS_LINE_COLOR = new Color(200, 200, 200);

    /**
     * Defaults: the first label on side 0 is skipped, labels come from the numeric scale, and
     * every label is drawn (interactive mode).
     */
    public CostMetricAxis()
    {
        isDrawingFirstXLabel = false;
        customTickLabels = null;
        isForInteractivePage = true;
    }

    public void setIsForInteractivePage(boolean forInteractive)
    {
        isForInteractivePage = forInteractive;
    }

    /**
     * Entry i of the list becomes the label at tick index i; null switches back to the inherited
     * numeric labels.
     */
    public void setCustomTickLabels(List tickLabels)
    {
        customTickLabels = tickLabels;
    }

    /**
     * The grey is set only for the inherited draw and then the previous colour is put back, so the
     * line Gc keeps its own colour for the labels and title that later draw with it.
     */
    protected void drawLine(Graphics g)
    {
        Color lineColor = getLineGc().getLineColor();
        getLineGc().setLineColor(AXIS_LINE_COLOR);
        super.drawLine(g);
        getLineGc().setLineColor(lineColor);
    }

    /**
     * Same swap-and-restore as drawLine, applied to the tick Gc.
     */
    protected void drawTicks(Graphics g)
    {
        Color tickColor = getTickGc().getLineColor();
        getTickGc().setLineColor(AXIS_LINE_COLOR);
        super.drawTicks(g);
        getTickGc().setLineColor(tickColor);
    }

    /**
     * With a custom list, an index past its end yields an empty label rather than an exception.
     * Each entry is cast to String, so any other element type throws ClassCastException here.
     */
    protected String getLabel(double x, int i)
    {
        if(customTickLabels != null)
        {
            if(i >= customTickLabels.size())
                return "";
            else
                return (String)customTickLabels.get(i);
        } else
        {
            return super.getLabel(x, i);
        }
    }

    protected void drawLabels(Graphics g)
    {
        // The long variant receives every setting as an argument and works from those copies
        // instead of reading the getters again.
        drawLabelsCustomized(g, getNumLabels(), getGlobals(), plotarea, getLineGc(), getLabelAngle(), getLabelFont(),
                getLabelColor(), getSide(), getMajTickLength(), getAxisStart(), getAxisEnd(), getTitleString(),
                getBarScaling(), isXAxis(), isForInteractivePage);
    }

    protected void drawLabelsCustomized(Graphics g, boolean isForInteractivePage)
    {
        // Works on the inherited fields instead of parameters: it writes startPoint, endPoint and
        // increment back onto the axis, and it puts the caller's font back at the end.
        Font oldfont = g.getFont();
        transformer = new Transform(0.0D, 0.0D, 1.0D, 1.0D, 0, 0, getGlobals().getMaxX(), getGlobals().getMaxY());
        g.setFont(new Font("Dialog", Font.PLAIN, 9));
        FontMetrics fontmetrics = g.getFontMetrics();
        g.setColor(getLabelColor());
        int maxLblWidth = 0;
        switch(getSide())
        {
        case 0:
            startPoint = transformer.point(plotarea.getLlX(), plotarea.getLlY());
            int labelY = startPoint.y - getMajTickLength() - 2;
            endPoint = transformer.point(plotarea.getUrX(), plotarea.getLlY());
            increment = getIncrement(endPoint.x, startPoint.x, numLabels);
            // Even spacing: axisStart 0, axisEnd 100 and numLabels 5 give delta 20, so the loop
            // labels 20, 40, 60 and 80.
            double delta = (axisEnd - axisStart) / (double)numLabels;
            int i;
            for(i = isDrawingFirstXLabel ? 0 : 1; i < numLabels; i++)
            {
                String label = getLabel(axisStart + delta * (double)i, i);
                getLineGc().drawSmartString(g, whereOnAxis(i, 1), labelY, getSide(), getLabelAngle(), fontmetrics, label);
                if(getLabelAngle() != 0)
                {
                    int width = fontmetrics.stringWidth(label);
                    if(width > maxLblWidth)
                        maxLblWidth = width;
                }
            }

            // Once the loop ends, i equals numLabels, so the end label (100 in the example) is
            // placed at the last tick position.
            if(!getBarScaling() || !isXAxis())
            {
                String label = getLabel(axisEnd, i);
                getLineGc().drawSmartString(g, whereOnAxis(i, 1), labelY, getSide(), getLabelAngle(), fontmetrics, label);
            }
            break;

        case 1:
            startPoint = transformer.point(plotarea.getLlX(), plotarea.getLlY());
            endPoint = transformer.point(plotarea.getLlX(), plotarea.getUrY());
            increment = getIncrement(endPoint.y, startPoint.y, numLabels);
            delta = (axisEnd - axisStart) / (double)numLabels;
            for(i = 1; i < numLabels; i++)
            {
                String label = getLabel(axisStart + delta * (double)i, i);
                int width = fontmetrics.stringWidth(label);
                if(width > maxLblWidth)
                    maxLblWidth = width;
                // Left-side labels are pulled one digit width plus 2 px away from the axis and
                // raised by half a line height.
                int x = startPoint.x - fontmetrics.charWidth('1') - 2;
                int y = whereOnAxis(i, 1) - fontmetrics.getHeight() / 2;
                getLineGc().drawSmartString(g, x, y, getSide(), getLabelAngle(), fontmetrics, label);
            }

            if(!getBarScaling() || !isXAxis())
            {
                String label = getLabel(axisEnd, i);
                int x = startPoint.x - fontmetrics.charWidth('1') - 2;
                int y = whereOnAxis(i, 1) - fontmetrics.getHeight() / 2;
                getLineGc().drawSmartString(g, x, y, getSide(), getLabelAngle(), fontmetrics, label);
            }
            break;

        case 2:
            startPoint = transformer.point(plotarea.getLlX(), plotarea.getUrY());
            labelY = startPoint.y + getMajTickLength() + 2 + fontmetrics.getMaxDescent();
            endPoint = transformer.point(plotarea.getUrX(), plotarea.getUrY());
            increment = getIncrement(endPoint.x, startPoint.x, numLabels);
            delta = (axisEnd - axisStart) / (double)numLabels;
            for(i = 0; i < numLabels; i++)
            {
                String label = getLabel(axisStart + delta * (double)i, i);
                getLineGc().drawSmartString(g, whereOnAxis(i, 1), labelY, getSide(), getLabelAngle(), fontmetrics, label);
            }

            if(!getBarScaling() || !isXAxis())
            {
                String label = getLabel(axisEnd, i);
                getLineGc().drawSmartString(g, whereOnAxis(i, 1), labelY, getSide(), getLabelAngle(), fontmetrics, label);
                if(getLabelAngle() != 0)
                {
                    int width = fontmetrics.stringWidth(label);
                    if(width > maxLblWidth)
                        maxLblWidth = width;
                }
            }
            break;

        case 3:
            startPoint = transformer.point(plotarea.getUrX(), plotarea.getLlY());
            endPoint = transformer.point(plotarea.getUrX(), plotarea.getUrY());
            increment = getIncrement(endPoint.y, startPoint.y, numLabels);
            delta = (axisEnd - axisStart) / (double)numLabels;
            for(i = 0; i < numLabels; i++)
            {
                String label = getLabel(axisStart + delta * (double)i, i);
                int labelWidth = fontmetrics.stringWidth(label);
                if(labelWidth > maxLblWidth)
                    maxLblWidth = labelWidth;
                int charWidth = getMajTickLength() + 2;
                getLineGc().drawSmartString(g, startPoint.x + charWidth, whereOnAxis(i, 1), getSide(), getLabelAngle(), fontmetrics, label);
            }

            if(!getBarScaling() || !isXAxis())
            {
                String label = getLabel(axisEnd, i);
                int charWidth = getMajTickLength() + 2;
                getLineGc().drawSmartString(g, startPoint.x + charWidth, whereOnAxis(i, 1), getSide(), getLabelAngle(), fontmetrics, label);
            }
            break;
        }
        // Rotated labels on the horizontal sides, and all labels on the vertical sides, feed
        // maxLblWidth. Without any, the font ascent gives the title a minimum offset.
        if(maxLblWidth == 0)
            maxLblWidth = fontmetrics.getMaxAscent();
        if(getTitleString() != null)
            drawTitle(g, maxLblWidth);
        g.setFont(oldfont);
    }

    protected void drawLabelsCustomized(Graphics g, int numLabels, Globals globals, Plotarea plotarea, Gc lineGc, int labelAngle, Font labelFont, Color labelColor, int position, 
            int majTickLen, double axisStart, double axisEnd, String titleString, boolean barScaling, boolean isXAxis, boolean isForInteractivePage)
    {
        // Parameters named numLabels, plotarea, axisStart and axisEnd hide the inherited fields of
        // the same name inside this method, so it works from the passed values.
        Transform labelTransformer = new Transform(0.0D, 0.0D, 1.0D, 1.0D, 0, 0, globals.getMaxX(), globals.getMaxY());
        g.setFont(labelFont);
        FontMetrics fontmetrics = g.getFontMetrics();
        g.setColor(labelColor);
        int maxLblWidth = 0;
        // On non-interactive pages only about ten labels are drawn
        int labelInterval = isForInteractivePage ? 1 : (int)Math.ceil((double)numLabels / 10D);
        switch(position)
        {
        case 0:
            Point start = labelTransformer.point(plotarea.getLlX(), plotarea.getLlY());
            start.y -= majTickLen + 2;
            Point end = labelTransformer.point(plotarea.getUrX(), plotarea.getLlY());
            getIncrement(end.x, start.x, numLabels);
            double delta = (axisEnd - axisStart) / (double)numLabels;
            int i;
            // The loop starts at half the interval, but never below 1. With 40 labels the interval
            // is 4, so indices 2, 6, ..., 38 are drawn. With interval 1 it starts at 1, and at 0
            // when the first X label is enabled.
            for(i = isDrawingFirstXLabel ? 0 : Math.max(1, labelInterval / 2); i < numLabels; i += labelInterval)
            {
                String label = getLabel(axisStart + delta * (double)i, i);
                lineGc.drawSmartString(g, whereOnAxis(i, 1), start.y, position, labelAngle, fontmetrics, label);
                if(labelAngle != 0)
                {
                    int width = fontmetrics.stringWidth(label);
                    if(width > maxLblWidth)
                        maxLblWidth = width;
                }
            }

            if(!barScaling || !isXAxis)
            {
                // The end label is placed at index numLabels, the end of the axis.
                String label = getLabel(axisEnd, numLabels);
                lineGc.drawSmartString(g, whereOnAxis(numLabels, 1), start.y, position, labelAngle, fontmetrics, label);
            }
            break;

        case 1:
            start = labelTransformer.point(plotarea.getLlX(), plotarea.getLlY());
            end = labelTransformer.point(plotarea.getLlX(), plotarea.getUrY());
            getIncrement(end.y, start.y, numLabels);
            delta = (axisEnd - axisStart) / (double)numLabels;
            // Vertical sides start at 1 (side 1) or 0 (side 3) and ignore the half-interval
            // offset.
            for(i = 1; i < numLabels; i += labelInterval)
            {
                String label = getLabel(axisStart + delta * (double)i, i);
                int width = fontmetrics.stringWidth(label);
                if(width > maxLblWidth)
                    maxLblWidth = width;
                int x = start.x - fontmetrics.charWidth('1') - 2;
                int y = whereOnAxis(i, 1) - fontmetrics.getHeight() / 2;
                lineGc.drawSmartString(g, x, y, position, labelAngle, fontmetrics, label);
            }

            if(!barScaling || !isXAxis)
            {
                // A custom label list needs numLabels + 1 entries for this end label to show. A
                // shorter list makes it blank.
                String label = getLabel(axisEnd, numLabels);
                int x = start.x - fontmetrics.charWidth('1') - 2;
                int y = whereOnAxis(numLabels, 1) - fontmetrics.getHeight() / 2;
                lineGc.drawSmartString(g, x, y, position, labelAngle, fontmetrics, label);
            }
            break;

        case 2:
            start = labelTransformer.point(plotarea.getLlX(), plotarea.getUrY());
            // Top-side labels move outward by the tick length, 2 px and the font's maximum
            // descent.
            start.y += majTickLen + 2 + fontmetrics.getMaxDescent();
            end = labelTransformer.point(plotarea.getUrX(), plotarea.getUrY());
            getIncrement(end.x, start.x, numLabels);
            delta = (axisEnd - axisStart) / (double)numLabels;
            for(i = 0; i < numLabels; i += labelInterval)
            {
                String label = getLabel(axisStart + delta * (double)i, i);
                lineGc.drawSmartString(g, whereOnAxis(i, 1), start.y, position, labelAngle, fontmetrics, label);
            }

            if(!barScaling || !isXAxis)
            {
                String label = getLabel(axisEnd, numLabels);
                lineGc.drawSmartString(g, whereOnAxis(numLabels, 1), start.y, position, labelAngle, fontmetrics, label);
                if(labelAngle != 0)
                {
                    int width = fontmetrics.stringWidth(label);
                    if(width > maxLblWidth)
                        maxLblWidth = width;
                }
            }
            break;

        case 3:
            start = labelTransformer.point(plotarea.getUrX(), plotarea.getLlY());
            end = labelTransformer.point(plotarea.getUrX(), plotarea.getUrY());
            getIncrement(end.y, start.y, numLabels);
            delta = (axisEnd - axisStart) / (double)numLabels;
            for(i = 0; i < numLabels; i += labelInterval)
            {
                String label = getLabel(axisStart + delta * (double)i, i);
                int labelWidth = fontmetrics.stringWidth(label);
                if(labelWidth > maxLblWidth)
                    maxLblWidth = labelWidth;
                // Despite its name, this offset is the tick length plus 2 px, measured right of
                // the axis line.
                int charWidth = majTickLen + 2;
                lineGc.drawSmartString(g, start.x + charWidth, whereOnAxis(i, 1), position, labelAngle, fontmetrics, label);
            }

            if(!barScaling || !isXAxis)
            {
                String label = getLabel(axisEnd, numLabels);
                int charWidth = majTickLen + 2;
                lineGc.drawSmartString(g, start.x + charWidth, whereOnAxis(numLabels, 1), position, labelAngle, fontmetrics, label);
            }
            break;
        }
        // maxLblWidth sets the title's offset from the labels when GraphUtils.drawTitle is called.
        if(maxLblWidth == 0)
            maxLblWidth = fontmetrics.getMaxAscent();
        if(titleString != null)
            GraphUtils.drawTitle(g, maxLblWidth, titleString, globals, plotarea, lineGc, labelAngle, position);
    }

    protected void drawGrids(Graphics g)
    {
        // Three-dimensional charts leave grid drawing to draw3Dgrids, and none of the logic below
        // applies.
        if(getGlobals().isThreeD())
        {
            draw3Dgrids(g);
            return;
        }
        transformer = new Transform(0.0D, 0.0D, 1.0D, 1.0D, 0, 0, getGlobals().getMaxX(), getGlobals().getMaxY());
        // Sets the grid Gc colour without restoring it, unlike drawLine and drawTicks.
        getGridGc().setLineColor(AXIS_LINE_COLOR);
        Point start = transformer.point(plotarea.getLlX(), plotarea.getLlY());
        Point end = transformer.point(plotarea.getUrX(), plotarea.getUrY());
        switch(getSide())
        {
        default:
            break;

        // Axes on sides 1 and 3 draw no grid lines at all.
        case 1:
        case 3:
            break;

        case 0:
        case 2:
            // Draws one vertical line from the bottom to the top of the plot area at each tick
            // index 0 to numLabels - 1.
            for(int i = 0; i < numLabels; i++)
                getGridGc().drawLine(g, whereOnAxis(i, 1), start.y, whereOnAxis(i, 1), end.y);

            // Adds a closing vertical line at the plot area's right edge, since the loop stops one
            // index short of it.
            getGridGc().drawLine(g, end.x, start.y, end.x, end.y);
            break;
        }
    }

    protected void drawTitle(Graphics g, int labelWidth)
    {
        // The custom title layout is used only when the first X label is drawn on side 0. Every
        // other case goes to the shared helper.
        if(isDrawingFirstXLabel && getSide() == 0)
        {
            Transform transformer = new Transform(0.0D, 0.0D, 1.0D, 1.0D, 0, 0, getGlobals().getMaxX(), getGlobals().getMaxY());
            Font oldfont = g.getFont();
            g.setFont(new Font("Dialog", Font.BOLD, 9));
            FontMetrics fm = g.getFontMetrics();
            // Each newline in the title starts a new line, and empty segments are dropped by the
            // tokenizer.
            StringTokenizer st = new StringTokenizer(getTitleString(), "\n");
            String titleLine[] = new String[st.countTokens()];
            int lineNumber = 0;
            while(st.hasMoreTokens()) 
                titleLine[lineNumber++] = st.nextToken();
            Point end = null;
            end = transformer.point(plotarea.getLlX(), plotarea.getLlY());
            int x = end.x;
            // The first line sits 20 px below the corner's y, less one bold-font line height.
            int y = end.y - fm.getHeight() + 20;
            for(lineNumber = 0; lineNumber < titleLine.length; lineNumber++)
            {
                x -= fm.stringWidth(titleLine[lineNumber]) + 10;
                // Every line after the first moves one font height lower in y, so the lines stack.
                if(lineNumber > 0)
                    y -= fm.getHeight();
                // Side code 3 is passed for the title rather than the axis's own side.
                getLineGc().drawSmartString(g, x, y, 3, getLabelAngle(), fm, titleLine[lineNumber]);
                x = end.x;
            }

            g.setFont(oldfont);
        } else
        {
            GraphUtils.drawTitle(g, labelWidth, getTitleString(), getGlobals(), plotarea, getLineGc(), getLabelAngle(), getSide());
        }
    }

    /**
     * Synchronized so that two threads cannot interleave their steps on the shared transformer,
     * point fields and Gc colours. Labels are drawn after the grid lines, so they paint over them.
     */
    public synchronized void draw(Graphics g)
    {
        if(getAutoScale())
            scale();
        drawLine(g);
        drawTicks(g);
        drawGrids(g);
        drawLabels(g);
        // The display list is built only when both this axis and the chart globals enable it.
        if(getUseDisplayList() && getGlobals().getUseDisplayList())
            buildDisplayList();
    }

    public String getEndLabel()
    {
        // Index 0 is passed, so with custom labels this returns the first list entry. Otherwise it
        // returns the inherited label for the axis end value.
        return getLabel(getAxisEnd(), 0);
    }

    public void setDrawFirstXLabel(boolean draw)
    {
        isDrawingFirstXLabel = draw;
    }

    /**
     * Controls both the starting label index on side 0 and which title layout drawTitle uses.
     */
    private boolean isDrawingFirstXLabel;
    private List customTickLabels;
    /**
     * False enables label thinning in the long drawLabelsCustomized.
     */
    private boolean isForInteractivePage;
}
