package ilog.views.chart;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the depth settings of a chart shown in three dimensions. The stand-in draws charts flat;
 * it keeps the settings.
 */
public class IlvChart3DView {

    private int depth = 30;
    private boolean zAnnotationVisible = true;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public boolean isZAnnotationVisible() {
        return zAnnotationVisible;
    }

    public void setZAnnotationVisible(boolean visible) {
        this.zAnnotationVisible = visible;
    }
}
