package ilog.views.chart;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * turns a value of a scale into its label.
 */
public interface IlvValueFormat {

    String formatValue(double value);
}
