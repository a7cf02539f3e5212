/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a string valued property of the objects it is asked about. Written from its callers.
 */
package ilog.views.gantt.property;

public interface IlvStringProperty {
    String getValue(Object target);
    void setValue(Object target, String value);
}
