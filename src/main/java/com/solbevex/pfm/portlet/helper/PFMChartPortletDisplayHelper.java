package com.solbevex.pfm.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;

import javax.servlet.jsp.PageContext;

/**
 * Base class for PFM portlets that display charts.
 *
 */
public abstract class PFMChartPortletDisplayHelper extends ChartPortletDisplayHelper {
    /**
     * Perform initialization using the given page context.
     */
    public abstract void initialize(PageContext pageContext) throws AppException ;

    /**
     * Returns whether chart data exists
     * @return whether chart data exists
     */
    public abstract boolean hasChartData() ;


}
