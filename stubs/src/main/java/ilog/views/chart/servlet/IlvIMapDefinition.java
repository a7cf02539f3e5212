package ilog.views.chart.servlet;

import ilog.views.chart.data.IlvDataSet;

import java.util.Map;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * which points (of which data sets) and which legend items get an area in an image map, and
 * with which attributes.
 */
public interface IlvIMapDefinition {

    IlvDataSet[] getDataSets();

    /** The attributes of the points of the data set (null for a point without area). */
    IlvIMapAttributes[] getAttributes(IlvDataSet dataSet);

    /** The attributes of legend items (IlvLegendItem to IlvIMapAttributes). */
    Map getLegendItemAttributes();

    /** Whether the areas are placed from the chart's origin (not the legend's). */
    boolean isChartOrigin();
}
