package ilog.views.chart;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * where the major steps (ticks and labels) of a scale fall.
 */
public abstract class IlvStepsDefinition {

    private IlvScale scale;

    void setScale(IlvScale scale) {
        this.scale = scale;
    }

    public IlvScale getScale() {
        return scale;
    }

    /** The first step at or below the value. */
    public abstract double previousStep(double value);

    /** The step after the value. */
    public abstract double incrementStep(double value);

    /** The label of a step; null lets the scale format the value. */
    public String computeLabel(double value) {
        return null;
    }
}
