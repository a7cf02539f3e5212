package ilog.views.chart;

import ilog.views.chart.renderer.IlvSinglePieRenderer;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the legend item of one slice of a pie.
 */
public class IlvPieRendererLegendItem extends IlvLegendItem {

    private final int dataIndex;
    private final IlvSinglePieRenderer pieRenderer;

    public IlvPieRendererLegendItem(int dataIndex, IlvSinglePieRenderer renderer) {
        super(renderer.getDataSet() != null ? renderer.getDataSet().getDataLabel(dataIndex) : null, renderer);
        this.dataIndex = dataIndex;
        this.pieRenderer = renderer;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public IlvSinglePieRenderer getRenderer() {
        return pieRenderer;
    }
}
