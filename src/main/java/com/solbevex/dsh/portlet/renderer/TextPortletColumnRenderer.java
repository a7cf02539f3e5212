/*
 * Declares the settings a text column renderer accepts: row providers for label, hyperlink and
 * tooltip text, a column type code, width, truncation length, extra style and header formatter,
 * plus the data set columns it needs.
 */
package com.solbevex.dsh.portlet.renderer;

import java.util.Set;

/**
 * Base interface for all text portlet column renderer interfaces.
 */
public interface TextPortletColumnRenderer extends PortletColumnRenderer {

  /**
   * Type codes for setColumnType, distinct values 1 to 8; WebCheckBoxPortletColumnRenderer
   * compares its own column type against the date and timestamp codes here.
   */
  public static final int TEXT_COLUMN_TYPE = 1;
  public static final int DATE_COLUMN_TYPE = 2;
  public static final int TIMESTAMP_COLUMN_TYPE = 3;
  public static final int NUMBER_COLUMN_TYPE = 4;
  public static final int CURRENCY_COLUMN_TYPE = 5;
  public static final int TIME_COLUMN_TYPE = 6;
  public static final int MOST_RECENT_NOTE_TYPE = 7;
  public static final int LINK_COLUMN_TYPE = 8;

  public void setLabelProvider(PortletDataColumnProvider labelProvider);

  public void setLabelContainsHTML(boolean labelContainsHTML);

  public void setColumnType(int columnType);

  public void setExcludeHyperlinkIfTextIs(String excludeHyperlinkIfTextIs);

  public void setHeaderFormatter(LabelFormatter headerFormatter);

  public void setHyperlinkProvider(PortletDataColumnProvider hyperlinkProvider);

  public void setOpenHyperlinkInNewWin(boolean openHyperlinkInNewWin);

  public void setTooltipProvider(PortletDataColumnProvider tooltipProvider);

  public void setTooltipContainsHTML(boolean tooltipContainsHTML);

  public void setWidth(int width);

  /**
   * Implementations report here the columns their providers read, so the data source can supply
   * them.
   */
  public Set getRequiredDataSourceColumns();

  public void setTruncationLength(int truncationLength);

  public void setAdditionalStyle(String additionalStyle);
}
