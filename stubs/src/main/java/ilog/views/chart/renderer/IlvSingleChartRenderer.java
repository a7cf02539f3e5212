package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataRenderingHint;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the renderer of one data set, in one style that a rendering hint may change point by point.
 */
public abstract class IlvSingleChartRenderer extends IlvChartRenderer {

    private final Map hints = new HashMap();

    protected boolean isComposite() {
        return false;
    }

    public void setRenderingHint(IlvDataSet dataSet, IlvDataRenderingHint hint) {
        hints.put(dataSet, hint);
    }

    public IlvDataRenderingHint getRenderingHint(IlvDataSet dataSet) {
        return (IlvDataRenderingHint) hints.get(dataSet);
    }

    /** The style of one point: the renderer's, as its rendering hint gives it. */
    protected IlvStyle getPointStyle(int index) {
        IlvStyle style = getStyle();
        IlvDataSet ds = getDataSet();
        IlvDataRenderingHint hint = ds == null ? null : getRenderingHint(ds);
        if (hint != null) {
            IlvStyle s = hint.getStyle(new IlvDisplayPoint(this, ds, index, 0, 0), style);
            if (s != null) {
                return s;
            }
        }
        return style;
    }
}
