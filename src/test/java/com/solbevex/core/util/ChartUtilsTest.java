/*
 * Checks that ChartUtils.findMinBigDecimalYValue skips zero Y values, including a zero on the
 * first point of a data set. For the points 0, 5 and 3 inside one packet, the minimum it finds is
 * 3, not 0.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

import com.solbevex.core.packet.GraphDataPacket;

public class ChartUtilsTest {

    /** A leading zero is skipped like any later zero when finding the minimum. */
    @Test
    public void leadingZeroIsNotTheMinimum() {
        GraphDataSet dataSet = new GraphDataSet("COST");
        dataSet.addGraphPoint(new GraphPoint("a", new BigDecimal("0")));
        dataSet.addGraphPoint(new GraphPoint("b", new BigDecimal("5")));
        dataSet.addGraphPoint(new GraphPoint("c", new BigDecimal("3")));
        GraphDataPacket packet = new GraphDataPacket();
        packet.addGraphDataSet(dataSet);
        assertEquals(new BigDecimal("3"), ChartUtils.findMinBigDecimalYValue(packet));
    }
}
