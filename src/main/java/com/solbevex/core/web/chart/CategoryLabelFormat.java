package com.solbevex.core.web.chart;

import com.solbevex.core.util.ResourceUtil;

import ilog.views.chart.IlvScale;
import ilog.views.chart.IlvValueFormat;
import ilog.views.chart.data.IlvDataSet;

import java.awt.FontMetrics;

/**
 * This is a "smart" category formatter for labels on the axis.  The formatter truncates and wraps the labels if they
 * are too long and do not fit within the width available for each label.
 */
public class CategoryLabelFormat implements IlvValueFormat {
  /**
   * Constant representing the amount of space padding to be used when drawing labels on the x-axis.  This is because
   * the column width is often equal to the width of each field it is drawing--the user may think it looks strange to
   * have the text filling the entire space so we use a fixed padding size of 5 pixels.
   */
  protected static final int LABEL_PADDING = 5;

  /**
   * The parent scale of the labels
   */
  protected IlvScale scale = null;

  /**
   * The data set the labels represent
   */
  protected IlvDataSet dataSet = null;

  /**
   * The metrics for the font used in the scale
   */
  protected FontMetrics fontMetrics = null;

  /**
   * The maximum label width to allow for
   */
  protected int maxLabelWidth = -1;

  /**
   * The min label width to allow for
   */
  protected int minLabelWidth = -1;

  /**
   * Flag that tells if axis is default or reversed
   */
  protected boolean reversed = false;

  /**
   * Constructor for a given scale and default min label width.
   *
   * @param scale  The scale the labels will scale
   */
  public CategoryLabelFormat(IlvScale scale) {
    this(scale, -1);
  }

  /**
   * Constructor for a given scale
   *
   * @param scale  The scale the labels will scale
   * @param minLabelWidth  The minimum size that a label should be
   */
  public CategoryLabelFormat(IlvScale scale, int minLabelWidth) {
    this.scale = scale;
    // Labels are read from the chart's first dataset; the chart must already have its data source.
    this.dataSet = scale.getChart().getDataSource().getDataSet(0);
    this.minLabelWidth = minLabelWidth;

    if (scale.getChart().isProjectorReversed()) {
      reversed = true;
    }
  }

  /**
   * Given a double (value on the x-axis) this format will return the String label for that value.
   */
  public String formatValue(double dataPointDouble) {
    //width of the chart
    int chartAreaWidth = (int) scale.getChart().getChartArea().getPreferredSize().getWidth();

    if (chartAreaWidth > 0) {
      // if not reversed and the column width has changed
      if (!reversed && dataSet.getDataCount() > 0 && maxLabelWidth != chartAreaWidth / dataSet.getDataCount()) {
        //current column width
        maxLabelWidth = chartAreaWidth / dataSet.getDataCount();
        fontMetrics = scale.getChart().getFontMetrics(scale.getLabelFont());
      } else if (reversed && maxLabelWidth <= 0) {
        //max label width is 40%
        maxLabelWidth = (int) (chartAreaWidth * 0.4);
        fontMetrics = scale.getChart().getFontMetrics(scale.getLabelFont());
      }
    }

    // make the max label width >= min label width
    maxLabelWidth = Math.max(maxLabelWidth, minLabelWidth);
    // Fractional positions are truncated toward zero, so 2.7 shows category 2.
    int dataPoint = (int) dataPointDouble;
    if (dataPoint < 0 || dataSet == null || dataPoint >= dataSet.getDataCount()) {
      return null;
    }

    String label = dataSet.getDataLabel(dataPoint);
    if (label == null) {
      label = ResourceUtil.getValue("KNTA_Resources", "BLANK_FIELD.TXT");
    }
    if (fontMetrics != null) {
      if (reversed) {
        label = truncate(fontMetrics, maxLabelWidth, label);
      } else {
        label = truncateAndWrap(fontMetrics, maxLabelWidth, label);
      }
    }

    return label;
  }

  /**
   * Iterates through a given string, wrapping and cutting it as necessary to fit within the given width.
   *
   * @param fontMetrics The font metrics of the font to be used.
   * @param maxLabelWidth The maximum width in pixels.
   * @param label The original label to wrap and truncate.
   * @return The label with proper white space and ellipses
   */
  protected static String truncateAndWrap(FontMetrics fontMetrics, int maxLabelWidth, String label) {
    // Wraps onto at most two lines at the last whitespace that fits; the second line is truncated
    // with an ellipsis.
    if (fontMetrics.stringWidth(label) + LABEL_PADDING <= maxLabelWidth) {
      return label;
    }

    //hard break the string
    int lastWhitespaceChar = -1;
    int i = 0;
    while ((fontMetrics.stringWidth(label.substring(0, i)) + LABEL_PADDING < maxLabelWidth) &&
        (i < label.length())) {
      if (Character.isWhitespace(label.charAt(i))) {
        lastWhitespaceChar = i;
      }

      i++;
    }

    //if no whitespace if found, just truncate
    if (lastWhitespaceChar <= 0) {
      return truncate(fontMetrics, maxLabelWidth, label);
    }

    String firstLine = label.substring(0, lastWhitespaceChar);

    String secondLine = label.substring(lastWhitespaceChar + 1);

    // truncate the second line to fit in the column size available for truncation
    secondLine = truncate(fontMetrics, maxLabelWidth, secondLine);

    return new StringBuffer().append(firstLine).append("\n").append(secondLine).toString();
  }

  /**
   * Truncates the given string from the end, appending ellipses, so that it fits within the given width.
   *
   * @param fontMetrics The font metrics of the font to be used.
   * @param maxLabelWidth The maximum width in pixels.
   * @param label The original label to truncate.
   * @return the truncated label.
   */
  protected static String truncate(FontMetrics fontMetrics, int maxLabelWidth, String label) {
    // truncate if the string width needs to be truncated (includes ellipsis)
    if (fontMetrics.stringWidth(label) + LABEL_PADDING > maxLabelWidth) {
      int i = 1;
      // Grows the prefix until prefix plus "..." no longer fits, then backs off one char; i starts
      // at 1, so at least zero chars plus "..." remain. Throws on an empty label that is too wide,
      // which cannot happen unless the padding alone exceeds the width.
      while ((fontMetrics.stringWidth(label.substring(0, i) + "...") + LABEL_PADDING) < maxLabelWidth) {
        i++;
      }

      label = label.substring(0, i - 1) + "...";
    }

    return label;
  }
}
