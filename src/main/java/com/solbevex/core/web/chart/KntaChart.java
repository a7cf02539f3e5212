/*
 * Chart that builds its legend on demand and picks KntaLegend instead of the stock legend when no
 * display is available.
 */
package com.solbevex.core.web.chart;

import ilog.views.chart.IlvLegend;

import java.awt.GraphicsEnvironment;

/**
 * Chart that uses a KntaLegend for its legend when running headless.
 *
 */
public class KntaChart extends Chart
{
    public KntaChart()
    {
        super();
    }

    public KntaChart( int type )
    {
        super( type );
    }


    public void setLegendVisible(boolean on)
    {
        // Only a change of state acts: turning on with no legend adds one at the current position,
        // and turning off removes it, clears the reference and revalidates. Repeating the current
        // state does nothing.
        if ( getLegend() == null && on )
        {
            if ( GraphicsEnvironment.isHeadless() )
            {
                // use our class that overrides getPreferredSize()
                addLegend(new KntaLegend(), getLegendPosition(), true);
            }
            else 
            {            
                addLegend(new IlvLegend(), getLegendPosition(), true);
            }
        }
        else if ( getLegend() != null && !on )
        {
            remove(getLegend());
            setLegend(null);
            revalidate();
        }
    }

}
