/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a string property whose value the subclass reads and writes (getValueImpl, setValueImpl). Written from its callers.
 */
package ilog.views.gantt.property;

import java.io.Serializable;

public abstract class IlvAbstractStringProperty implements IlvStringProperty, Serializable {
    public IlvAbstractStringProperty() {
    }

    public abstract Object getValueImpl(Object target);

    public abstract void setValueImpl(Object target, Object value);

    /** The class of the events that tell of a change of this property. */
    public Class getEventClass() {
        return ilog.views.gantt.event.ActivityPropertyEvent.class;
    }

    public String getValue(Object target) {
        Object v = getValueImpl(target);
        return v == null ? null : v.toString();
    }

    public void setValue(Object target, String value) {
        setValueImpl(target, value);
    }
}
