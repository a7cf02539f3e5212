package ilog.views.chart.servlet;

import ilog.views.chart.data.IlvDataSet;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * an image map definition of data sets with the attributes of their points, or of legend
 * items with their attributes.
 */
public class IlvDefaultIMapDefinition implements IlvIMapDefinition {

    private final IlvDataSet[] dataSets;
    private final IlvIMapAttributes[][] attributes;
    private final Map legendItems;

    public IlvDefaultIMapDefinition(IlvDataSet[] dataSets, IlvIMapAttributes[][] attributes) {
        this.dataSets = dataSets;
        this.attributes = attributes;
        this.legendItems = Collections.EMPTY_MAP;
    }

    public IlvDefaultIMapDefinition(Map legendItemAttributes) {
        this.dataSets = new IlvDataSet[0];
        this.attributes = new IlvIMapAttributes[0][];
        this.legendItems = new LinkedHashMap(legendItemAttributes);
    }

    public IlvDataSet[] getDataSets() {
        return dataSets;
    }

    public IlvIMapAttributes[] getAttributes(IlvDataSet dataSet) {
        for (int i = 0; i < dataSets.length; i++) {
            if (dataSets[i] == dataSet) {
                return i < attributes.length ? attributes[i] : null;
            }
        }
        return null;
    }

    public Map getLegendItemAttributes() {
        return legendItems;
    }

    public boolean isChartOrigin() {
        return true;
    }
}
