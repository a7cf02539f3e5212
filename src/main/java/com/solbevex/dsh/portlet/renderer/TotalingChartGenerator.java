package com.solbevex.dsh.portlet.renderer;

/**
 * Chart with a total.
 */
public interface TotalingChartGenerator {
    /**
     * Set before chart setup so the total can be shown on the chart.
     */
    public void setTotalText(String totalText);
}
