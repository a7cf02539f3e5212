/*
 * Draws stacked column charts like the library's StackColumn, but leaves the bars of the last
 * dataset in use unpainted while the staircase flag is set. doBar draws flat bars and doDBar draws
 * bars with depth faces. Both work out a bar's x span from the cluster width and observation
 * spacing, and its y span from the stacked base plus the datum's value. Both then ask lastBar
 * whether to skip painting.
 */
package com.solbevex.core.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javachart.chart.AxisInterface;
import javachart.chart.Dataset;
import javachart.chart.Datum;
import javachart.chart.Gc;
import javachart.chart.Plotarea;
import javachart.chart.StackColumn;

public class StaircaseStackColumn extends StackColumn {
    /**
     * Starts true, so the last dataset's bars stay hidden until setStaircasePresent(false) is
     * called.
     */
    private boolean isStaircasePresent = true;
   
    public StaircaseStackColumn() {
        super();
    }
    public StaircaseStackColumn(Dataset[] ad, AxisInterface axisinterface, AxisInterface axisinterface1, Plotarea plotarea)
    {

            super(ad, axisinterface, axisinterface1, plotarea);
    }

    protected void doBar(Graphics g, double d, int i, int j, boolean flag)
    {

            // Half the bar width. With observationDelta 1 and clusterWidth 0.8, d1 is 0.4, so with
            // unitScaling the bar for element 2 spans 1.6 to 2.4.
            double d1 = 0.5D * observationDelta * clusterWidth;
            Datum datum = datasets[i].getDataElementAt(j);
            double d2;
            if(unitScaling)
            d2 = (double)j - d1;
            else
            d2 = datum.getX() - d1;
            double d3 = d2 + clusterWidth * observationDelta;
            double d4 = getBaseY(i, j);
            // If reading the value throws ArrayIndexOutOfBoundsException, the bar is dropped
            // entirely, display-list entries included.
            try
            {
            d4 += datum.getY();
            }
            catch(ArrayIndexOutOfBoundsException arrayindexoutofboundsexception)
            {
            return;
            }
            Gc gc;
            // When flag is set, each datum's own graphics context is used instead of the dataset's
            // shared one.
            if(!flag)
            gc = datasets[i].getGc();
            else
            gc = datum.getGc();
            Point point = dataXfm.point(d2, getBaseY(i,j));
            Point point1 = dataXfm.point(d3, d4);
            // the last bar is not drawn when a staircase is present
            boolean isLastBar = lastBar(i, j);
            // Works out to "not (last bar and staircase present)".
            if(!isLastBar || (isLastBar && !isStaircasePresent))
            gc.fillRect(g, point, point1);
            // Rectangles are recorded even for bars whose fill was skipped.
            if(useDisplayList && globals.getUseDisplayList())
            {
            globals.getDisplayList().addRectangle(datasets[i], point, point1);
            globals.getDisplayList().addRectangle(datum, point, point1);
            }
        }

    protected void doDBar(Graphics g, double d, int i, int j, boolean flag)
    {

            double d1 = 0.5D * clusterWidth * observationDelta;
            Point apoint[] = new Point[4];
            Datum datum = datasets[i].getDataElementAt(j);
            double d2;
            if(unitScaling)
            d2 = (double)j - d1;
            else
            d2 = datum.getX() - d1;
            double d3 = d2 + clusterWidth * observationDelta;
            double d4 = getBaseY(i, j);
            try
            {
            d4 += datum.getY();
            }
            catch(ArrayIndexOutOfBoundsException arrayindexoutofboundsexception)
            {
            return;
            }
            Gc gc;
            if(!flag)
            gc = datasets[i].getGc();
            else
            gc = datum.getGc();
            // Puts the lower y first, so bars for negative values still get a proper rectangle.
            if(getBaseY(i, j) < d4)
            {
            apoint[0] = dataXfm.point(d2, getBaseY(i, j));
            apoint[1] = dataXfm.point(d3, d4);
            } else
            {
            apoint[0] = dataXfm.point(d2, d4);
            apoint[1] = dataXfm.point(d3, getBaseY(i,j));
            }
            // the last bar is not drawn when a staircase is present
            boolean isLastBar = lastBar(i, j);
            if(!isLastBar || (isLastBar && !isStaircasePresent))
            gc.fillRect(g, apoint[0], apoint[1]);
            if(useDisplayList && globals.getUseDisplayList())
            {
            globals.getDisplayList().addRectangle(datasets[i], apoint[0], apoint[1]);
            globals.getDisplayList().addRectangle(datum, apoint[0], apoint[1]);
            }
            // The depth faces are drawn in a darker shade, and the original colour is restored at
            // the end so the shared context is left as it was.
            Color color = gc.getFillColor();
            gc.setFillColor(color.darker());
            // k keeps the left x. apoint[0] moves to the right edge, and the two offset points
            // close the side face as a parallelogram.
            int k = apoint[0].x;
            apoint[0].x = apoint[1].x;
            apoint[2] = new Point(apoint[1].x + globals.getXOffset(), apoint[1].y + globals.getYOffset());
            apoint[3] = new Point(apoint[0].x + globals.getXOffset(), apoint[0].y + globals.getYOffset());
            if(!isLastBar || (isLastBar && !isStaircasePresent))
            gc.drawPolygon(g, apoint);
            // The top face is added only for the uppermost bar of the stack, reusing the saved
            // left x.
            if(topBar(i, j))
            {
            apoint[0].x = k;
            apoint[0].y = apoint[1].y;
            apoint[3].x = apoint[0].x + globals.getXOffset();
            apoint[3].y = apoint[0].y + globals.getYOffset();
            if(!isLastBar || (isLastBar && !isStaircasePresent))
            gc.drawPolygon(g, apoint);
            }
            gc.setFillColor(color);
    }
     /**
      * To know whether the current bar is the last bar in each category.
      * @param datasetIndex
      * @param elementIndex
      * @return true if the bar belongs to the last dataset in use
    */
     protected boolean lastBar(int datasetIndex, int elementIndex) {
        // Index of the last dataset in use; with three datasets, only index 2 counts as last.
        int numSeries = datasetsInUse() - 1;
        if (datasetIndex == numSeries)
            return true;
        return false;
    }
     /**
      * Sets the Boolean flag to say whether Staircase is present.
      * @param flag
    */
     public void setStaircasePresent(boolean flag) {
        isStaircasePresent = flag;
    }
}
