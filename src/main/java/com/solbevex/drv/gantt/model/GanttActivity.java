/*
 * Holds the values a Gantt chart needs for one activity, copied into plain fields from the
 * subclass's abstract *Impl methods so the chart never reads the source directly. initFromImpl
 * copies every value and turns a null predecessor or exception array into an empty one.
 * checkForUpdates saves the shown values, reads everything again and compares. Neither base
 * constructor calls initFromImpl, so a subclass that reads from a source must call it itself.
 */
package com.solbevex.drv.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;

import java.io.Serializable;
import java.util.Date;

/**
 * An activity of a Gantt chart (a project, task, request or staffing profile). Its values come
 * from the subclass's *Impl methods, read once by initFromImpl and again by checkForUpdates; the
 * setters change the shown values until the next read. An activity made from a time interval
 * alone (the activity factories, the legend sample) keeps that interval and no other values.
 */
public abstract class GanttActivity implements IlvActivity {

    /** An exception of the activity: its name and the rule it violates. */
    public static class ExceptionInfo implements Serializable {
        protected String name;
        protected String violation;

        public ExceptionInfo(String name, String violation) {
            this.name = name;
            this.violation = violation;
        }

        /**
         * A null name reads as an empty string, so callers can write it without a check;
         * getViolation below follows the same rule.
         */
        public String getName() {
            return name == null ? "" : name;
        }

        public String getViolation() {
            return violation == null ? "" : violation;
        }
    }

    /** A predecessor of the activity outside the chart: its entity, primary key and description. */
    public static class ExternalPredecessorInfo implements Serializable {
        protected int entityId;
        protected int primaryKey;
        protected String description;

        public ExternalPredecessorInfo(int entityId, int primaryKey, String description) {
            this.entityId = entityId;
            this.primaryKey = primaryKey;
            this.description = description;
        }

        public int getEntityId() {
            return entityId;
        }

        public int getPrimaryKey() {
            return primaryKey;
        }

        public String getDescription() {
            return description == null ? "" : description;
        }
    }

    protected String name;
    protected String id;
    protected IlvTimeInterval timeInterval;
    protected boolean milestone;
    protected int state;
    protected boolean exception;
    protected boolean onCriticalPath;
    protected float percentComplete;
    protected int entityId;
    protected int primaryKey;
    protected String summaryCondition;
    protected boolean summaryNode;
    protected float durationInDays;
    protected String resourceFullNameList;
    /**
     * These arrays start empty rather than null, so an activity built from a time interval alone
     * still returns a usable array. initFromImpl keeps them non-null after every read.
     */
    protected ExternalPredecessorInfo[] externalPredecessors = new ExternalPredecessorInfo[0];
    protected ExceptionInfo[] exceptions = new ExceptionInfo[0];
    protected String projectPath;

    protected GanttActivity() {
    }

    /**
     * Only the interval is set. Every other field keeps its Java default (null, 0 or false) until
     * initFromImpl runs.
     */
    protected GanttActivity(IlvTimeInterval timeInterval) {
        this.timeInterval = timeInterval;
    }

    protected abstract String getNameImpl();
    protected abstract String getIDImpl();
    protected abstract IlvTimeInterval getTimeIntervalImpl();
    protected abstract boolean isMilestoneImpl();
    protected abstract int getStateImpl();
    protected abstract boolean hasExceptionImpl();
    protected abstract boolean isOnCriticalPathImpl();
    protected abstract float getPercentCompleteImpl();
    protected abstract int getEntityIdImpl();
    protected abstract int getPrimaryKeyImpl();
    protected abstract String getSummaryConditionImpl();
    protected abstract boolean isSummaryNodeImpl();
    protected abstract float getDurationInDaysImpl();
    protected abstract String getResourceFullNameListImpl();
    protected abstract ExternalPredecessorInfo[] getExternalPredecessorsImpl();
    protected abstract ExceptionInfo[] getExceptionsImpl();
    protected abstract String getProjectPathImpl();

    /** Reads every value from the subclass. */
    public void initFromImpl() {
        name = getNameImpl();
        id = getIDImpl();
        timeInterval = getTimeIntervalImpl();
        milestone = isMilestoneImpl();
        state = getStateImpl();
        exception = hasExceptionImpl();
        onCriticalPath = isOnCriticalPathImpl();
        percentComplete = getPercentCompleteImpl();
        entityId = getEntityIdImpl();
        primaryKey = getPrimaryKeyImpl();
        summaryCondition = getSummaryConditionImpl();
        summaryNode = isSummaryNodeImpl();
        durationInDays = getDurationInDaysImpl();
        resourceFullNameList = getResourceFullNameListImpl();
        // A null array from the subclass becomes an empty one, so the getters never return null
        // and checkForUpdates can always read its length.
        ExternalPredecessorInfo[] preds = getExternalPredecessorsImpl();
        externalPredecessors = preds == null ? new ExternalPredecessorInfo[0] : preds;
        ExceptionInfo[] ex = getExceptionsImpl();
        exceptions = ex == null ? new ExceptionInfo[0] : ex;
        projectPath = getProjectPathImpl();
    }

    /**
     * Reads the values from the subclass again (after its data changed).
     *
     * @return whether a shown value changed
     */
    public boolean checkForUpdates() {
        // Only these eight values are compared. A change to milestone, id, entity, duration,
        // resources, external predecessors or project path alone makes checkForUpdates return
        // false.
        String oldName = name;
        IlvTimeInterval oldInterval = timeInterval;
        int oldState = state;
        float oldPercent = percentComplete;
        boolean oldException = exception;
        boolean oldCritical = onCriticalPath;
        String oldCondition = summaryCondition;
        // Exceptions are compared by count only: two exceptions before and two different ones
        // after count as unchanged.
        ExceptionInfo[] oldExceptions = exceptions;
        initFromImpl();
        // Percent complete is compared with !=, so any float difference counts, for example 0.5
        // becoming 0.51.
        return !equal(oldName, name) || !equal(oldInterval, timeInterval) || oldState != state
                || oldPercent != percentComplete || oldException != exception || oldCritical != onCriticalPath
                || !equal(oldCondition, summaryCondition) || oldExceptions.length != exceptions.length;
    }

    /**
     * Equality that accepts nulls: two nulls are equal, and null against a non-null value is not.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public String getName() {
        return name;
    }

    public String getID() {
        return id;
    }

    public IlvTimeInterval getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(IlvTimeInterval timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * With no interval, as for a row missing a date, both start and end are null.
     */
    public Date getStartTime() {
        return timeInterval == null ? null : timeInterval.getStart();
    }

    public Date getEndTime() {
        return timeInterval == null ? null : timeInterval.getEnd();
    }

    public boolean isMilestone() { return milestone; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public boolean hasException() { return exception; }
    public void setException(boolean exception) { this.exception = exception; }
    public boolean isOnCriticalPath() { return onCriticalPath; }
    public void setOnCriticalPath(boolean onCriticalPath) { this.onCriticalPath = onCriticalPath; }
    /** The share done, 0 to 1. */
    public float getPercentComplete() { return percentComplete; }
    public void setPercentComplete(float percentComplete) { this.percentComplete = percentComplete; }
    public int getEntityId() { return entityId; }
    public void setEntityId(int entityId) { this.entityId = entityId; }
    public int getPrimaryKey() { return primaryKey; }
    public String getSummaryCondition() { return summaryCondition; }
    public void setSummaryCondition(String summaryCondition) { this.summaryCondition = summaryCondition; }
    public boolean isSummaryNode() { return summaryNode; }
    public float getDurationInDays() { return durationInDays; }
    public String getResourceFullNameList() { return resourceFullNameList; }
    public ExternalPredecessorInfo[] getExternalPredecessors() { return externalPredecessors; }
    public ExceptionInfo[] getExceptions() { return exceptions; }
    public String getProjectPath() { return projectPath; }

    /**
     * Falls back to the id when there is no name; String.valueOf turns a null id into the text
     * "null".
     */
    public String toString() {
        return name == null ? String.valueOf(id) : name;
    }
}
