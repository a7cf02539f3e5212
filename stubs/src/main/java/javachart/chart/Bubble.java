/*
 * Plain stand-in for the javachart charting library (Bubble): a circle for each datum, centred on
 * (x, y), the datum's y2 as its radius in x units.
 */
package javachart.chart;

import java.awt.Graphics;
import java.awt.Point;

public class Bubble extends DataRepresentation {
    protected boolean fillBubbles = true;
    protected boolean labelsOn = false;

    /** Pixels per x unit: the bubble diameters are scaled by it. */
    public double getZScale() {
        if (dataXfm == null)
            return 1.0;
        double range = xAxis.getAxisEnd() - xAxis.getAxisStart();
        if (range == 0)
            return 1.0;
        Point a = dataXfm.point(xAxis.getAxisStart(), yAxis.getAxisStart());
        Point b = dataXfm.point(xAxis.getAxisEnd(), yAxis.getAxisStart());
        return Math.abs(b.x - a.x) / range;
    }

    public void setFillBubbles(boolean fillBubbles) { this.fillBubbles = fillBubbles; }
    public void setLabelsOn(boolean labelsOn) { this.labelsOn = labelsOn; }

    protected void doDraw(Graphics g) {
        doBubbles(g);
    }

    protected void doBubbles(Graphics g) {
        for (int i = 0; i < datasetsInUse(); i++)
            for (int j = 0; j < datasets[i].getData().size(); j++)
                doBubble(g, i, j);
        if (labelsOn) {
            for (int i = 0; i < datasetsInUse(); i++) {
                g.setFont(datasets[i].getLabelFont());
                g.setColor(datasets[i].getLabelColor());
                for (int j = 0; j < datasets[i].getData().size(); j++)
                    doBubbleLabel(g, i, j);
            }
        }
    }

    protected void doBubble(Graphics g, int whichSet, int whichBubble) {
        Datum d = datasets[whichSet].getDataElementAt(whichBubble);
        Point center = dataXfm.point(d.getX(), d.getY());
        int size = (int) (d.getY2() * 2 * getZScale());
        Point wh = new Point(size, size);
        Gc gc = d.getGc();
        if (fillBubbles)
            gc.fillArc(g, center, wh, 0, 360);
        else
            gc.drawArc(g, center, wh, 0, 360);
        if (useDisplayList && globals.getUseDisplayList()) {
            globals.getDisplayList().addArc(datasets[whichSet], center, wh, 0, 360);
            globals.getDisplayList().addArc(d, center, wh, 0, 360);
        }
    }

    /** Writes the datum's label to the right of its bubble, with the Graphics' font and color. */
    protected void doBubbleLabel(Graphics g, int whichSet, int whichBubble) {
        Datum d = datasets[whichSet].getDataElementAt(whichBubble);
        if (d.getLabel() == null)
            return;
        Point center = dataXfm.point(d.getX(), d.getY());
        int r = (int) (d.getY2() * getZScale());
        g.drawString(d.getLabel(), center.x + r + 2, globals.getMaxY() - center.y);
    }
}
