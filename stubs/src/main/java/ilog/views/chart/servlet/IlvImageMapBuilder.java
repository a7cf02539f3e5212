package ilog.views.chart.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * writes the &lt;area&gt; tags of an image map of a chart's image: one a point of the data
 * sets, or one a legend item, that the definition gives attributes to.
 */
public class IlvImageMapBuilder {

    private final IlvChart chart;

    public IlvImageMapBuilder(IlvChart chart) {
        this.chart = chart;
    }

    public String[] getRendererTags(IlvIMapDefinition def) {
        List tags = new ArrayList();
        IlvDataSet[] sets = def.getDataSets();
        for (int s = 0; s < sets.length; s++) {
            IlvIMapAttributes[] attrs = def.getAttributes(sets[s]);
            IlvChartRenderer r = chart.getRenderer(sets[s]);
            if (attrs == null || r == null) {
                continue;
            }
            for (int i = 0; i < attrs.length && i < sets[s].getDataCount(); i++) {
                if (attrs[i] == null) {
                    continue;
                }
                Shape shape = r.getPointShape(i);
                if (shape != null) {
                    tags.add(new IlvIMapArea(shape, attrs[i]).toHTML());
                }
            }
        }
        return (String[]) tags.toArray(new String[tags.size()]);
    }

    public String[] getLegendItemTags(IlvIMapDefinition def) {
        List tags = new ArrayList();
        Map items = def.getLegendItemAttributes();
        for (Iterator it = items.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (!(e.getKey() instanceof IlvLegendItem)) {
                continue;
            }
            IlvIMapArea area = ((IlvLegendItem) e.getKey()).getMapArea(def, (IlvIMapAttributes) e.getValue());
            if (area != null) {
                tags.add(area.toHTML());
            }
        }
        return (String[]) tags.toArray(new String[tags.size()]);
    }
}
