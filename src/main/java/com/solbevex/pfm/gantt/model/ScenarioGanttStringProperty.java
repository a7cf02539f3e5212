/*
 * Supplies a read-only text property for scenario activities: the activity name, optionally
 * followed by the sort column's label and that row's SORT_BY value.
 */
package com.solbevex.pfm.gantt.model;

import ilog.views.gantt.property.IlvAbstractStringProperty;

public class ScenarioGanttStringProperty extends IlvAbstractStringProperty {

    protected String sortByName = null;

    public void setSortByName(String sortByName) {
        this.sortByName = sortByName;
    }

    public Class getEventClass() {
        // Loads the event class by name on first use and caches it in the static field; a missing
        // class surfaces as NoClassDefFoundError.
        return activityPropertyEventClass == null ? (activityPropertyEventClass = lookupClass("ilog.views.gantt.event.ActivityPropertyEvent")) : activityPropertyEventClass;
    }

    public Object getValueImpl(Object target) {
        if (target instanceof ScenarioGanttActivity) {
            StringBuffer sb = new StringBuffer();
            sb.append(((ScenarioGanttActivity) target).getName());
            // With sortByName "Score" and SORT_BY "80", an activity named Alpha reads "Alpha
            // (Score: 80)"; any other target type yields null.
            if (sortByName != null) {
                sb.append(" (").append(sortByName).append(": ").append(((ScenarioGanttActivity) target).getSortBy()).append(")");
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    public void setValueImpl(Object target, Object newValue) {
    }

    static Class lookupClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class activityPropertyEventClass;
}
