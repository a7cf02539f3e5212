/*
 * Declares the settings a progress bar column renderer accepts: row providers for percentage,
 * color, hyperlink and tooltip, a header formatter, a width, and the data set columns it needs.
 */
package com.solbevex.dsh.portlet.renderer;

import java.util.Set;

public interface ProgressBarPortletColumnRenderer extends PortletColumnRenderer {

  // Default color for the progress bar is Blue
  public static final String DEFAULT_BAR_COLOR = "#003366";

  public void setPercentageProvider(PortletDataColumnProvider percentageProvider);

  public void setColorProvider(PortletDataColumnProvider colorProvider);

  public void setHeaderFormatter(LabelFormatter headerFormatter);

  public void setHyperlinkProvider(PortletDataColumnProvider hyperlinkProvider);

  public void setTooltipProvider(PortletDataColumnProvider tooltipProvider);

  public void setTooltipContainsHTML(boolean tooltipContainsHTML);

  public void setWidth(int width);

  /**
   * Implementations report here the columns their providers read, so the data source can supply
   * them.
   */
  public Set getRequiredDataSourceColumns();
}
