package com.solbevex.core.web.chart;

import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.util.IlvColorUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

import javax.servlet.jsp.PageContext;

/**
 * This is a specific subclass of the {@link BarChartGenerator} for the creation of the CPD chart, which sets the color
 * for each specific bar and also adds two lines at the beginning and end of the center bar.
 */
public class CPDChartGenerator extends BarChartGenerator {
  // set with setters
  private Color[] colors = null;
  /**
   * Negative means no center bar, so no divider lines are drawn.
   */
  private int centerIndex = -1;

  /**
   * Default constructor, only calling the super class constructor
   *
   * @param pageContext PageContext
   */
  public CPDChartGenerator(PageContext pageContext) {
    super(pageContext);
  }

  /**
   * Sets the color of each bar in the chart. This must be set in order for this class to operate properly.
   *
   * @param colorStrings String[] The array of hexadecimal colors in String
   */
  public void setColors(String[] colorStrings) {
    // A null array throws here; each string is converted by IlvColorUtil.
    colors = new Color[colorStrings.length];
    for (int i = 0; i < colorStrings.length; i++) {
      colors[i] = IlvColorUtil.toColor(colorStrings[i]);
    }
  }

  /**
   * Sets the position of the center bar. @param indexOfCenterBar, center bar index.
   */
  public void setCenterBar(int indexOfCenterBar) {
    centerIndex = indexOfCenterBar;
  }

  protected void postSetup() {
    super.postSetup();

    //if the user has set the center bar
    if (centerIndex >= 0) {
      //draw the lines on both sides of the center bar
      CenterLineDecoration line1 = new CenterLineDecoration(this, centerIndex - 0.5);
      CenterLineDecoration line2 = new CenterLineDecoration(this, centerIndex + 0.5);
      chart.addDecoration(line1);
      chart.addDecoration(line2);
    }

    //if the user has set the colors
    if (colors != null) {
      //Apply the style to the renders
      IlvStyle[] styles = renderer.getStyles();
      // colors must be at least as long as the renderer's styles or this throws; setFillPaint
      // returns a new style, hence the reassignment and setStyles.
      for (int i = 0; i < styles.length; i++) {
        IlvStyle style = styles[i];
        styles[i] = style.setFillPaint(colors[i]);
      }
      renderer.setStyles(styles);
    }

  }

  /**
   * This class adds the two lines to the chart. It extends from {@link IlvDataIndicator} because we want to
   * automatically have the lines scale with the chart.
   */
  static class CenterLineDecoration extends IlvDataIndicator {
    private final CPDChartGenerator generator;

    /**
     * Constructor.
     *
     * @param generator The parent generator that created this class.
     * @param todayLocation The position of the line.
     */
    protected CenterLineDecoration(CPDChartGenerator generator, double todayLocation) {
      // Axis index -1 with a value makes the indicator a vertical line at that x position, so it
      // moves with the chart's scaling.
      super(-1, todayLocation, null);
      this.generator = generator;
      // Draw order 1 places the lines in front of the default layer holding the bars.
      setDrawOrder(1);
      //	set up the style with a black line
      IlvStyle style = new IlvStyle(new BasicStroke(1.0f),
          new Color(0, 0, 0));
      setStyle(style);
    }

    /**
     * Sets the location of the text for the lines.
     *
     * @param dataWindow the data window of the indicator
     * @return IlvDoublePoint
     */
    protected IlvDoublePoint computeLabelLocation(IlvDataWindow dataWindow) {
      IlvDoublePoint doublePoint = super.computeLabelLocation(dataWindow);
      Font fontToUse = getChart().getXScale().getLabelFont();
      getLabelRenderer().setFont(fontToUse);
      getLabelRenderer().setColor(Color.BLACK);

      // Keeps the computed x but moves the label to the top edge of the plot area.
      doublePoint.setLocation(doublePoint.x,
          getChart()
              .getChartArea()
              .getPlotRect()
              .getMinY());
      return doublePoint;
    }

  }
}
