/*
 * Checks that after setupChart the chart's data sets and the generator's dataSetList carry the
 * same names in the same order, so that hover data taken from the list matches the lines drawn.
 */
package com.solbevex.core.web.chart;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.util.GraphDataSet;

import ilog.views.chart.data.IlvDataSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class LoadChartGeneratorTest {

    @Test
    public void theHoversOfTwoStairLinesFollowTheirLines() {
        LoadChartGenerator load = new LoadChartGenerator(null);
        load.setStairDatasetSize(2);
        load.setData(new String[] { "W1", "W2" },
            new String[][] { { "8", "8" }, { "6", "6" }, { "3", "4" }, { "2", "1" } },
            new String[] { "capacity", "other", "open", "done" }, (String[][]) null);
        load.setSize(400, 300);
        load.setupChart();

        List drawn = new ArrayList();
        for (Iterator i = load.chart.getDataSetIterator(); i.hasNext();) {
            drawn.add(((IlvDataSet) i.next()).getName());
        }
        List hovered = new ArrayList();
        for (int i = 0; i < load.dataSetList.size(); i++) {
            hovered.add(((GraphDataSet) load.dataSetList.get(i)).getName());
        }
        // Comparing whole lists checks the count as well as the order: an extra, missing or
        // swapped set on either side fails.
        assertEquals(drawn, hovered);
    }
}
