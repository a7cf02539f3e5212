package ilog.views.chart.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a data source holding its data sets in a list.
 */
public class IlvDefaultDataSource implements IlvDataSource {

    private final List dataSets = new ArrayList();

    public IlvDefaultDataSource() {
    }

    public IlvDefaultDataSource(IlvDataSet[] sets) {
        for (int i = 0; i < sets.length; i++) {
            if (sets[i] != null) {
                dataSets.add(sets[i]);
            }
        }
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IlvDataSet getDataSet(int index) {
        return index >= 0 && index < dataSets.size() ? (IlvDataSet) dataSets.get(index) : null;
    }

    public IlvDataSet[] getDataSets() {
        return (IlvDataSet[]) dataSets.toArray(new IlvDataSet[dataSets.size()]);
    }

    public Iterator getDataSetIterator() {
        return new ArrayList(dataSets).iterator();
    }

    public void addDataSet(IlvDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public int getDataSetIndex(IlvDataSet dataSet) {
        return dataSets.indexOf(dataSet);
    }
}
