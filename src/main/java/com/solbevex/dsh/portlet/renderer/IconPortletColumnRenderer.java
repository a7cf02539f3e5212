package com.solbevex.dsh.portlet.renderer;

import java.util.Set;

/**
 * 
 * interface to render icon columns
 */
public interface IconPortletColumnRenderer extends PortletColumnRenderer {
	
	/**
	 * 
	 * @param iconURLProvider
	 *            provider for icon URLs
	 */
	void setIconURLProvider(PortletDataColumnProvider iconURLProvider);

	/**
	 * @param headerFormatter
	 *            Property headerFormatter
	 */
	void setHeaderFormatter(LabelFormatter headerFormatter);

	/**
	 * 
	 * @param hyperlinkProvider
	 *            provider for the target URL for the hyperlink that generates
	 *            for the icon
	 */
	void setHyperlinkProvider(PortletDataColumnProvider hyperlinkProvider);

	/**
	 * The tooltip provider's column values are used as tooltip text for each row.
	 */
	void setTooltipProvider(PortletDataColumnProvider tooltipProvider);

	/**
	 * When this is true, the tooltip text is expected to contain HTML and is not escaped.
	 */
	void setTooltipContainsHTML(boolean tooltipContainsHTML);

	void setWidth(int w);

	/**
	 * This must include the columns of the icon URL, hyperlink and tooltip providers.
	 */
	Set getRequiredDataSourceColumns();

}
