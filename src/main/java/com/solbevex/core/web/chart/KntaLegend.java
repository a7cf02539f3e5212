/*
 * Legend whose getPreferredSize returns the inherited preferredSize() result, used by KntaChart
 * when running headless.
 */
package com.solbevex.core.web.chart;

import ilog.views.chart.IlvLegend;

import java.awt.Dimension;

class KntaLegend extends IlvLegend
{
    public KntaLegend()
    {
        super();
    }

    public Dimension getPreferredSize()
    {

        // delegate to the inherited preferredSize() method
        return preferredSize();
    }
}
