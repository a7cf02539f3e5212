/*
 * Builds one legend entry per data element of the first dataset, each with its own label, drawing
 * Gc and display-list object, for the inherited layout code to place.
 */
package com.solbevex.core.util;

import javachart.chart.Gc;

public class ConfigurablePieLegend extends ConfigurableLegend
{
    public ConfigurablePieLegend()
    {
    }

    protected int numLegendItems()
    {
        // At least one dataset must be present; any beyond the first are ignored.
        return datasets[0].getData().size();
    }

    protected String getLegendItemName(int i)
    {
        return datasets[0].getDataElementAt(i).getLabel();
    }

    protected Gc getLegendItemGc(int i)
    {
        return datasets[0].getDataElementAt(i).getGc();
    }

    protected Object getLegendItemData(int i)
    {
        return datasets[0].getDataElementAt(i);
    }
}
