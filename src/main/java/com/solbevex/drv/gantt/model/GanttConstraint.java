package com.solbevex.drv.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;

import java.io.Serializable;

/**
 * A predecessor link of the Gantt chart: the "to" activity starts after the "from" activity ends.
 */
public class GanttConstraint implements IlvConstraint, Serializable {
    protected GanttActivity fromActivity;
    protected GanttActivity toActivity;

    /**
     * Both ends are kept as given, with no null check.
     */
    public GanttConstraint(GanttActivity fromActivity, GanttActivity toActivity) {
        this.fromActivity = fromActivity;
        this.toActivity = toActivity;
    }

    public IlvActivity getFromActivity() {
        return fromActivity;
    }

    public IlvActivity getToActivity() {
        return toActivity;
    }

    /**
     * Always END_START, whatever the two activities are.
     */
    public IlvConstraintType getType() {
        return IlvConstraintType.END_START;
    }
}
