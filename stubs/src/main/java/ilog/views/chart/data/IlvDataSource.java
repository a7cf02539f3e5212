package ilog.views.chart.data;

import java.util.Iterator;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * an ordered list of data sets.
 */
public interface IlvDataSource {

    int getDataSetCount();

    IlvDataSet getDataSet(int index);

    IlvDataSet[] getDataSets();

    Iterator getDataSetIterator();

    void addDataSet(IlvDataSet dataSet);

    int getDataSetIndex(IlvDataSet dataSet);
}
