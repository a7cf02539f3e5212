package ilog.views.chart.data;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a named series of (x, y) points, with an optional label per point and named properties.
 */
public interface IlvDataSet {

    String getName();

    int getDataCount();

    double getXData(int index);

    double getYData(int index);

    String getDataLabel(int index);

    IlvDataPoints getData();

    Object getProperty(Object key);

    void putProperty(Object key, Object value, boolean notify);
}
