package ilog.views.chart;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * steps every step unit; without a unit set, a round unit giving about ten steps over the
 * axis range.
 */
public class IlvDefaultStepsDefinition extends IlvStepsDefinition {

    private Double stepUnit;
    private Double subStepUnit;

    public IlvDefaultStepsDefinition() {
    }

    public void setStepUnit(double unit) {
        this.stepUnit = new Double(unit);
    }

    public void setStepUnit(Double unit, Double subUnit) {
        this.stepUnit = unit;
        this.subStepUnit = subUnit;
    }

    public double getStepUnit() {
        if (stepUnit != null && stepUnit.doubleValue() > 0) {
            return stepUnit.doubleValue();
        }
        IlvScale scale = getScale();
        double range = 10;
        if (scale != null && scale.getAxis() != null) {
            range = scale.getAxis().getDataMax() - scale.getAxis().getDataMin();
        }
        return niceUnit(range / 10);
    }

    public Double getSubStepUnit() {
        return subStepUnit;
    }

    /** A round unit (1, 2 or 5 times a power of ten) near the given raw unit. */
    public static double niceUnit(double raw) {
        if (!(raw > 0) || Double.isInfinite(raw)) {
            return 1;
        }
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        double m = raw / p;
        double n = m <= 1 ? 1 : m <= 2 ? 2 : m <= 5 ? 5 : 10;
        return n * p;
    }

    public double previousStep(double value) {
        double u = getStepUnit();
        return Math.floor(value / u + 1e-9) * u;
    }

    public double incrementStep(double value) {
        return value + getStepUnit();
    }
}
