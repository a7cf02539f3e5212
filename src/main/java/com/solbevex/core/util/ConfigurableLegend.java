package com.solbevex.core.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import javachart.chart.Gc;
import javachart.chart.Legend;

/**
 * Legend that keeps its upper right corner where it was set and spaces icons by configurable gaps
 * given in normalized window units.
 */
public class ConfigurableLegend extends Legend
{
    // override these instead of urX and urY
    protected double overrideUrX = 0;
    protected double overrideUrY = 0;

    // additional padding around legend icon, normalized to the window
    protected double iconGapWidth = 0;
    protected double iconGapHeight = 0;

    public ConfigurableLegend()
    {
    }

    // keep the upper right corner at the configured position instead of recalculating it
    public synchronized void recalculateSize(Graphics g)
    {
        // Discards whatever the base class computed, so the corner set through setUrX and setUrY
        // survives every layout pass.
        urX = overrideUrX;
        urY = overrideUrY;
    }

    // the following methods override the way the legend bounds and icon spacing are set
    public void setUrX(double urX)
    {
        // Stored in the override as well, because recalculateSize copies the override back into
        // urX on each layout.
        overrideUrX = urX;
        this.urX = urX;
    }

    public void setUrY(double urY)
    {
        overrideUrY = urY;
        this.urY = urY;
    }

    public void setIconGapWidth(double iconGapWidth)
    {
        this.iconGapWidth = iconGapWidth;
    }

    public void setIconGapHeight(double iconGapHeight)
    {
        this.iconGapHeight = iconGapHeight;
    }

    // resize(x,y) keep track of component sizing
    // for pixel calculations of the icons and labels
    protected int gWidth = 0;
    protected int gHeight = 0;

    public void resize(int width, int height)
    {
        // Pixel sizes are kept here because the icon and gap fractions are multiplied by them when
        // drawing; before the first resize they are 0 and icons get zero size.
        super.resize(width, height);
        gWidth = width;
        gHeight = height;
    }

    protected int cellHeight()
    {
        // Height of one row in pixels: the icon height plus a gap above and below, scaled by
        // getMaxY.
        return (int) (globals.getMaxY() * (iconHeight + (iconGapHeight * 2)));
    }

    protected int cellWidth(int numLegendItems, FontMetrics fontmetrics)
    {
        int largestFontWidth = 0;
        // use the longest Dataset name to determine the base width of the cell
        for (int i = 0; i < numLegendItems; i++)
        {
            int fontWidth = fontmetrics.stringWidth(getLegendItemName(i));
            if (fontWidth > largestFontWidth)
                largestFontWidth = fontWidth;
        }

        // Width of one cell in pixels: the widest item name plus the icon and a gap on each side,
        // scaled by getMaxX. With no items the name part is 0.
        return largestFontWidth + (int) (globals.getMaxX() * (iconWidth + (iconGapWidth * 2)));
    }

    protected synchronized void doHorizontalIcons(Graphics g)
    {
        g.setFont(labelFont);
        FontMetrics fontmetrics = g.getFontMetrics();
        int numLegendItems = numLegendItems();

        // width = maximum label size
        int cellWidth = cellWidth(numLegendItems, fontmetrics);
        // height = height of icon plus the gaps above and below it
        int cellHeight = cellHeight();

        // custom width and height of the icon to be drawn
        int iconWidthPixels = (int) (iconWidth * gWidth);
        // Icon and gap sizes in pixels are truncated, so small fractions on a small component can
        // round to 0.
        int iconHeightPixels = (int) (iconHeight * gHeight);
        int iconGapWidthPixels = (int) (iconGapWidth * gWidth);
        int iconGapHeightPixels = (int) (iconGapHeight * gHeight);

        // lower left hand corner
        Point lowerLeftPoint = transform.point(llX + iconGapWidth, llY + iconGapHeight);
        // custom width and height of the icon to be drawn
        Point upperRightPoint = new Point(lowerLeftPoint.x + iconWidthPixels, lowerLeftPoint.y + iconHeightPixels);
        int absoluteLeft = lowerLeftPoint.x;
        // Right limit of the rows, pulled in by one gap from urX.
        int absoluteRight = transform.point(urX - iconGapWidth, 0).x;

        // we need to make room (iconGapWidthPixels) at the end of the row,
        // since it will be needed at the next location right
        
        int maxWidth = absoluteRight - lowerLeftPoint.x + iconGapWidthPixels;

        // calculate how many complete columns can fit and still leave room for iconGap
        int maxHorizontalCells = maxWidth / cellWidth;

        // if you can only fit one column across, then use a width that will fill all the page
        if (maxHorizontalCells <= 1)
        {
            // A single column takes the whole available width so that long names are shortened as
            // little as possible.
            cellWidth = maxWidth;
            maxHorizontalCells = 1;
        }

        // find out the new width of the legend with gap spacing
        int maxTextWidth = cellWidth - iconWidthPixels - iconGapWidthPixels * 2;

        // Number of rows above the first row. For example 7 items in 3 columns gives 2, and 6
        // items in 3 columns gives 1 rather than 2, since the last row is full.
        int numRows = numLegendItems / maxHorizontalCells;

        if ((numLegendItems % maxHorizontalCells) == 0)
        {
            numRows = numRows - 1;
        }

        int totalHeight = numRows * cellHeight;
        // shift the whole set from the bottom of the component
        lowerLeftPoint.translate(0, totalHeight);
        // Starts at the top row and works downward, so the last row ends up at llY.
        upperRightPoint.translate(0, totalHeight);

        for (int i = 0; i < numLegendItems; i++)
        {
            // Wraps to a new row when the cell would pass the right limit. The first item then has
            // to fit as well, and that is why the start point is shifted up by one row's worth
            // more than numRows.
            if ((lowerLeftPoint.x - iconGapWidthPixels) + cellWidth > absoluteRight)
            {
                // need to reset back to start of legend
                lowerLeftPoint.x = absoluteLeft;
                upperRightPoint.x = absoluteLeft + iconWidthPixels;
                lowerLeftPoint.translate(0, -cellHeight);
                upperRightPoint.translate(0, -cellHeight);
            }

            // if lastItemAsLineFlag is set, the last legend item is drawn
            // as a line instead of a box
            if (getLastItemAsLineFlag() && (i == numLegendItems - 1))
            {
                //Get the colors and store it
                Color origLineColor = getLegendItemGc(i).getLineColor();
                // The Gc belongs to the dataset, so its colors and outline flag are saved here and
                // put back after drawing.
                Color origFillColor = getLegendItemGc(i).getFillColor();
                // true if the fills are to be outlined
                boolean origSetOutline = getLegendItemGc(i).getOutlineFills();

                // set Gc of last item
                getLegendItemGc(i).setOutlineFills(true);
                getLegendItemGc(i).setLineColor(lastItemAsLineColor);
                getLegendItemGc(i).setFillColor(lastItemAsLineColor);
                Point ll = new Point(lowerLeftPoint.x, lowerLeftPoint.y);
                Point ur = new Point(upperRightPoint.x, upperRightPoint.y);

                // The line sample is drawn 4 pixels wider on each side than the icon, at the
                // icon's vertical middle.
                ll.x -= 4;
                ur.x += 4;
                ll.y = (ll.y + ur.y) / 2;
                // A rectangle one pixel tall, so fillRect still draws something visible.
                ur.y = ll.y - 1; // make sure rectangle is filled
                getLegendItemGc(i).fillRect(g, ll, ur);

                // reset the original Color of last item
                getLegendItemGc(i).setOutlineFills(origSetOutline);
                getLegendItemGc(i).setLineColor(origLineColor);

                // reset the original Color of last item
                getLegendItemGc(i).setFillColor(origFillColor);
            }
            else
            {
                getLegendItemGc(i).fillRect(g, lowerLeftPoint, upperRightPoint);
            }

            String label = getLegendItemName(i);
            int labelWidth = fontmetrics.stringWidth(label);

            // we need to modify the range of visible characters to be within
            // size bounds : e.g.
            // SSSSSanta Clara -> SSS...

            // if the label width is already larger than the bounds, then append ...
            if (labelWidth > maxTextWidth)
            {
                // Prefixing "..." reserves the width of the ellipsis while the loop below
                // searches. The prefix is then removed and the ellipsis is put at the end instead.
                label = "..." + label;
                char[] chars = label.toCharArray();
                // decrease the width that we take into account
                // so that the string can fit
                int j = 0;
                // Finds the longest prefix, ellipsis included, that fits within maxTextWidth.
                for (j = chars.length; j > 0; j--)
                {
                    if (fontmetrics.charsWidth(chars, 0, j) <= maxTextWidth)
                        break;
                }
                // Math.max keeps the substring end from falling before its start when not even
                // "..." fits. The result is then only "...".
                label = label.substring("...".length(), Math.max(j, "...".length())) + "...";
                labelWidth = fontmetrics.stringWidth(label);
            }

            if (useDisplayList && globals.getUseDisplayList())   // add Dataset object for legend items to display list
            {
                // The icon and the label are recorded separately, so a click on either one
                // resolves to the same item.
                globals.getDisplayList().addRectangle(getLegendItemData(i), lowerLeftPoint, upperRightPoint);

                // add label as a rectangle instead of the area
                globals.getDisplayList().addRectangle(getLegendItemData(i), new Point(upperRightPoint.x + iconGapWidthPixels, lowerLeftPoint.y), new Point(upperRightPoint.x + iconGapWidthPixels + labelWidth, upperRightPoint.y));
            }

            g.setColor(labelColor);
            // The label starts one gap to the right of the icon, on the icon's bottom line.
            backgroundGc.drawString(g, upperRightPoint.x + (iconGapWidthPixels), lowerLeftPoint.y, label);

            // move from left to right across the page
            lowerLeftPoint.translate(cellWidth, 0);
            upperRightPoint.translate(cellWidth, 0);
        }
    }

    protected synchronized void doVerticalIcons(Graphics g)
    {
        g.setFont(labelFont);
        FontMetrics fontmetrics = g.getFontMetrics();
        int numLegendItems = numLegendItems();

        // width = maximum label size
        int cellWidth = cellWidth(numLegendItems, fontmetrics);
        // height = height of icon plus the gaps above and below it
        int cellHeight = cellHeight();

        // custom width and height of the icon to be drawn
        int iconWidthPixels = (int) (iconWidth * gWidth);
        int iconHeightPixels = (int) (iconHeight * gHeight);

        // Vertical layout grows downward in pixels from the lower left start point, one column at
        // a time.
        Point lowerLeftPoint = transform.point(llX + iconGapWidth, llY + iconGapHeight);
        // custom width and height of the icon to be drawn
        Point upperRightPoint = new Point(lowerLeftPoint.x + iconWidthPixels, lowerLeftPoint.y + iconHeightPixels);
        int absoluteBottom = lowerLeftPoint.y;

        for (int i = 0; i < numLegendItems; i++)
        {
            // The Gc colors are saved on every item but are changed and restored only for the last
            // item.
            Color origLineColor = getLegendItemGc(i).getLineColor();
            boolean origSetOutline = getLegendItemGc(i).getOutlineFills();
            if ((getLastItemAsLineFlag()) && (i == (numLegendItems - 1)))
            {
                getLegendItemGc(i).setOutlineFills(true);
                getLegendItemGc(i).setLineColor(lastItemAsLineColor);
            }

            getLegendItemGc(i).fillRect(g, lowerLeftPoint, upperRightPoint);
            if ((getLastItemAsLineFlag()) && (i == (numLegendItems - 1)))
            {
                // reset the original Color of last item
                getLegendItemGc(i).setOutlineFills(origSetOutline);
                getLegendItemGc(i).setLineColor(origLineColor);
            }

            if (useDisplayList && globals.getUseDisplayList())   // add Dataset object for legend items to display list
                globals.getDisplayList().addRectangle(getLegendItemData(i), lowerLeftPoint, upperRightPoint);

            g.setColor(labelColor);
            backgroundGc.drawString(g, upperRightPoint.x + 2, lowerLeftPoint.y, getLegendItemName(i));
            // vertical move down the page
            lowerLeftPoint.translate(0, cellHeight);
            upperRightPoint.translate(0, cellHeight);

            // Compares a pixel y with globals.getMaxY() to decide when a column is full. On
            // overflow the next column starts at the bottom again, one cell width to the right.
            if (upperRightPoint.y > globals.getMaxY())
            {
                // need to reset back to the start of the column and move to the next one
                lowerLeftPoint.y = absoluteBottom;
                upperRightPoint.y = lowerLeftPoint.y + iconHeightPixels;
                lowerLeftPoint.translate(cellWidth, 0);
                upperRightPoint.translate(cellWidth, 0);
            }
        }

    }

    // if lastItemAsLineFlag is turned on then last iem will be drawn as line instead of Box
    protected boolean lastItemAsLineFlag = false;
    // color with which last item in the legend is to be drawn if lastItemAsLineFlag is true
    protected Color lastItemAsLineColor = Color.black;

    // returns the lastItemAsLineFlag property
    public boolean getLastItemAsLineFlag()
    {
        return this.lastItemAsLineFlag;
    }

    // sets the lastItemAsLineFlag property
    public void setLastItemAsLineFlag(boolean _val)
    {
        this.lastItemAsLineFlag = _val;
    }

    // returns the lastItemAsLineColor property
    public Color getLastItemAsLineColor()
    {
        return this.lastItemAsLineColor;
    }

    // sets the lastItemAsLineColor property
    public void setLastItemAsLineColor(Color _val)
    {
        this.lastItemAsLineColor = _val;
    }

    /**
     * Overridable item accessors let subclasses change what counts as a legend entry without
     * touching the layout code.
     */
    protected int numLegendItems()
    {
        return datasetsInUse();
    }

    protected String getLegendItemName(int i)
    {
        return datasets[i].getName();
    }

    protected Gc getLegendItemGc(int i)
    {
        return datasets[i].getGc();
    }

    protected Object getLegendItemData(int i)
    {
        return datasets[i];
    }
}
