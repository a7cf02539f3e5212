package com.solbevex.core.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Horizontal legend that draws line samples with markers, except for the named capacity dataset,
 * which is drawn as an outlined filled box.
 */
public class ConfigurableLineLegend extends ConfigurableLegend
{
    public ConfigurableLineLegend()
    {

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
        int iconHeightPixels = (int) (iconHeight * gHeight);
        int iconGapWidthPixels = (int) (iconGapWidth * gWidth);
        int iconGapHeightPixels = (int) (iconGapHeight * gHeight);

        // lower left hand corner
        Point lowerLeftPoint = transform.point(llX + iconGapWidth, llY + iconGapHeight);

        // custom width and height of the icon to be drawn
        Point upperRightPoint = new Point(lowerLeftPoint.x + iconWidthPixels, lowerLeftPoint.y + iconHeightPixels);

        int absoluteLeft = lowerLeftPoint.x;
        int absoluteRight = transform.point(urX - iconGapWidth, 0).x;

        // we need to make room (iconGapWidthPixels) at the end of the row,
        // since it will be needed at the next location to the right

        int maxWidth = absoluteRight - lowerLeftPoint.x + iconGapWidthPixels;

        // calculate how many complete columns can fit and still leave room for iconGap
        int maxHorizontalCells = maxWidth / cellWidth;

        // if you can only fit one column across, then use a width that will fill all the page
        if (maxHorizontalCells <= 1)
        {
            cellWidth = maxWidth;
            maxHorizontalCells = 1;
        }

        // find out the new width of the legend with gap spacing
        int maxTextWidth = cellWidth - iconWidthPixels - iconGapWidthPixels * 2;

        int numRows = numLegendItems / maxHorizontalCells;

        if ((numLegendItems % maxHorizontalCells) == 0)
        {
            numRows = numRows - 1;
        }

        int totalHeight = numRows * cellHeight;

        // shift the whole set from the bottom of the component
        lowerLeftPoint.translate(0, totalHeight);
        upperRightPoint.translate(0, totalHeight);
        // Reads datasets[i] directly, so the items must map to datasets in index order.
        int legendSize = numLegendItems;

        for (int i = 0; i < legendSize; i++)
        {
            if ((lowerLeftPoint.x - iconGapWidthPixels) + cellWidth > absoluteRight)
            {
                // need to reset back to start of legend
                lowerLeftPoint.x = absoluteLeft;
                upperRightPoint.x = absoluteLeft + iconWidthPixels;
                lowerLeftPoint.translate(0, -cellHeight);
                upperRightPoint.translate(0, -cellHeight);
            }
            // If capacityDatasetName is null, equals returns false and every item is drawn as a
            // line.
            if (datasets[i].getName().equals(capacityDatasetName))
            {
                // Changes the dataset's own fill color permanently, and it is not restored
                // afterward.
                getLegendItemGc(i).setFillColor(capacityColor);
                getLegendItemGc(i).fillRect(g, lowerLeftPoint, upperRightPoint);
                // Outlines the box with four sides: top, right, bottom and left.
                getLegendItemGc(i).drawLine(g, lowerLeftPoint.x, upperRightPoint.y, upperRightPoint.x, upperRightPoint.y);
                getLegendItemGc(i).drawLine(g, upperRightPoint.x, upperRightPoint.y, upperRightPoint.x, lowerLeftPoint.y);
                getLegendItemGc(i).drawLine(g, upperRightPoint.x, lowerLeftPoint.y, lowerLeftPoint.x, lowerLeftPoint.y);
                getLegendItemGc(i).drawLine(g, lowerLeftPoint.x, lowerLeftPoint.y, lowerLeftPoint.x, upperRightPoint.y);
            }
            else
            {
                Point startPoint = new Point(lowerLeftPoint.x, lowerLeftPoint.y);
                Point endPoint = new Point(upperRightPoint.x, upperRightPoint.y);

                // The line runs 4 pixels past each side of the icon, at its vertical middle, with
                // the marker and image centered on it.
                startPoint.x -= 4;
                endPoint.x += 4;
                startPoint.y = (startPoint.y + endPoint.y) / 2;
                endPoint.y = startPoint.y;
                datasets[i].getGc().drawLine(g, startPoint.x, startPoint.y, endPoint.x, endPoint.y);
                Point midPoint = new Point((endPoint.x + startPoint.x) / 2, startPoint.y);
                datasets[i].getGc().drawImage(g, midPoint);

                Point[] apoint = new Point[1];
                apoint[0] = midPoint;
                datasets[i].getGc().drawPolymarker(g, apoint);
            }
            String label = getLegendItemName(i);
            int labelWidth = fontmetrics.stringWidth(label);

            // we need to modify the range of visible characters to be within
            // size bounds : e.g.
            // SSSSSanta Clara -> SSS...

            // if the label width is already larger than the bounds, then append ...
            if (labelWidth > maxTextWidth)
            {
                label = "..." + label;
                char[] chars = label.toCharArray();
                int j = 0;
                // decrease the width that we take into account
                // so that the string can fit
                for (j = chars.length; j > 0; j--)
                {
                    if (fontmetrics.charsWidth(chars, 0, j) <= maxTextWidth)
                        break;
                }
                // Math.max keeps the substring end from falling before its start. If nothing fits,
                // the label becomes just "...".
                label = label.substring("...".length(), Math.max(j, "...".length())) + "...";
                labelWidth = fontmetrics.stringWidth(label);
            }
            if (useDisplayList && globals.getUseDisplayList())   // add Dataset object for legend items to display list
            {
                globals.getDisplayList().addRectangle(getLegendItemData(i), lowerLeftPoint, upperRightPoint);

                // add label as a rectangle instead of the area
                globals.getDisplayList().addRectangle(getLegendItemData(i), new Point(upperRightPoint.x + iconGapWidthPixels, lowerLeftPoint.y), new Point(upperRightPoint.x + iconGapWidthPixels + labelWidth, upperRightPoint.y));
            }

            g.setColor(labelColor);
            backgroundGc.drawString(g, upperRightPoint.x + (iconGapWidthPixels), lowerLeftPoint.y, label);

            // move from left to right across the page
            lowerLeftPoint.translate(cellWidth, 0);
            upperRightPoint.translate(cellWidth, 0);
        }

    }

    protected String capacityDatasetName = null;
    protected Color capacityColor = null;

    public void setCapacityDatasetName(String capacityDatasetName)
    {
        this.capacityDatasetName = capacityDatasetName;
    }

    public void setCapacityColor(Color capacityColor)
    {
        this.capacityColor = capacityColor;
    }
}
