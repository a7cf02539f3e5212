/*
 * Plain stand-in for the javachart charting library (AxisInterface): what a chart asks of its
 * axes. Written from its callers.
 */
package javachart.chart;

import java.awt.Font;
import java.awt.Graphics;

public interface AxisInterface {
    void draw(Graphics g);
    void scale();
    void addLabels(String[] labels);
    int getMajTickLength();
    double getAxisStart();
    double getAxisEnd();
    boolean getAutoScale();
    void setAutoScale(boolean autoScale);
    void setTitleFont(Font font);
    Font getLabelFont();
    void setTitleString(String title);
    String getTitleString();
    void setLabelPrecision(int precision);
    Gc getLineGc();
    int getSide();
    void setSide(int side);
    boolean getBarScaling();
    void setBarScaling(boolean barScaling);
    boolean isXAxis();
    void setIsXAxis(boolean isXAxis);
    void setGlobals(Globals globals);
    void setPlotarea(Plotarea plotarea);
    void setDatasets(Dataset[] datasets);
}
