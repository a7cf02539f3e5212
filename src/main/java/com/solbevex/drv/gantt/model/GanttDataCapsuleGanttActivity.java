/*
 * Adapts one GanttDataCapsule row to GanttActivity: each *Impl method reads a column or getter of
 * the capsule and converts it to the type the chart expects. The capsule constructor and
 * setGanttDataCapsule both call initFromImpl, so the cached values follow the current capsule. The
 * time-interval constructor leaves the capsule null, and every Impl method then returns its
 * default. Flag columns are true only for the text "Y".
 */
package com.solbevex.drv.gantt.model;

import com.solbevex.core.capsule.ExceptionCapsule;
import com.solbevex.drv.capsule.ProjectPredecessorCapsule;
import com.solbevex.drv.gantt.capsule.GanttDataCapsule;
import com.solbevex.drv.gantt.util.GanttUtils;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvActivityFactory;
import ilog.views.gantt.IlvTimeInterval;

import java.util.List;

/**
 * A Gantt activity read from a GanttDataCapsule (a row of the Gantt query: a project, task,
 * request or staffing profile).
 */
public class GanttDataCapsuleGanttActivity extends GanttActivity {

    /** Makes activities with only a time interval (the chart's new activities). */
    public static class GanttDataCapsuleGanttActivityFactory implements IlvActivityFactory {
        /**
         * The new activity has no capsule, so it keeps only the given interval.
         */
        public IlvActivity createActivity(IlvTimeInterval timeInterval) {
            return new GanttDataCapsuleGanttActivity(timeInterval);
        }
    }

    protected GanttDataCapsule ganttDataCapsule;

    public GanttDataCapsuleGanttActivity(GanttDataCapsule ganttDataCapsule) {
        this.ganttDataCapsule = ganttDataCapsule;
        // Reads every value at once; without this call the getters would return Java defaults.
        initFromImpl();
    }

    /** An activity of that time and no capsule (the legend sample). */
    public GanttDataCapsuleGanttActivity(IlvTimeInterval timeInterval) {
        super(timeInterval);
    }

    public GanttDataCapsule getGanttDataCapsule() {
        return ganttDataCapsule;
    }

    public void setGanttDataCapsule(GanttDataCapsule ganttDataCapsule) {
        this.ganttDataCapsule = ganttDataCapsule;
        // Reads every value again but does not report whether anything changed, as checkForUpdates
        // does.
        initFromImpl();
    }

    /**
     * Returns null when there is no capsule, so each Impl method handles a missing capsule through
     * its null case.
     */
    private Object field(int column) {
        return ganttDataCapsule == null ? null : ganttDataCapsule.getFieldAt(column);
    }

    private boolean flag(int column) {
        Object f = field(column);
        // Only the exact text "Y" is true; "y", "N", null or any other value is false.
        return f != null && "Y".equals(f.toString());
    }

    protected String getNameImpl() {
        Object name = field(GanttDataCapsule.NAME);
        return name == null ? "" : name.toString();
    }

    protected String getIDImpl() {
        // Built from the entity id and primary key: for example, entity 6 with key 42 gives
        // "6:42", and a row missing both gives "-1:-1".
        return new StringBuffer().append(getEntityIdImpl()).append(":").append(getPrimaryKeyImpl()).toString();
    }

    protected IlvTimeInterval getTimeIntervalImpl() {
        // Without a capsule, the interval given to the constructor is returned, so a later read
        // does not erase it.
        if (ganttDataCapsule == null)
            return timeInterval;
        // If either date is missing there is no interval, and getStartTime and getEndTime then
        // return null.
        if (ganttDataCapsule.getStartDate() == null || ganttDataCapsule.getEndDate() == null)
            return null;
        return new IlvTimeInterval(ganttDataCapsule.getStartDate(), ganttDataCapsule.getEndDate());
    }

    protected boolean isMilestoneImpl() {
        return flag(GanttDataCapsule.MILESTONE_FLAG);
    }

    /** The state number of the row (0 when it has none). */
    protected int getStateImpl() {
        Object s = field(GanttDataCapsule.STATE);
        if (s == null)
            return 0;
        try {
            // The text is trimmed, so " 3" reads as 3; text that is not a number gives 0.
            return Integer.parseInt(s.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected boolean hasExceptionImpl() {
        return flag(GanttDataCapsule.HAS_EXCEPTIONS_FLAG);
    }

    protected boolean isOnCriticalPathImpl() {
        return flag(GanttDataCapsule.CRITICAL_PATH_FLAG);
    }

    /** The percent complete of the row (0 to 100) as a share, 0 to 1. */
    protected float getPercentCompleteImpl() {
        Object p = field(GanttDataCapsule.PERCENT_COMPLETE);
        if (!(p instanceof Number))
            return 0f;
        // The value is clamped: 50 gives 0.5, 150 gives 1 and -10 gives 0. A value that is not a
        // Number, even numeric text, gives 0.
        return Math.max(0f, Math.min(1f, ((Number) p).floatValue() / 100f));
    }

    protected int getEntityIdImpl() {
        Object e = field(GanttDataCapsule.ENTITY_ID);
        // Returns -1 when the column is missing or is not a Number; the primary key below follows
        // the same rule.
        return e instanceof Number ? ((Number) e).intValue() : -1;
    }

    protected int getPrimaryKeyImpl() {
        Object k = field(GanttDataCapsule.PRIMARY_KEY_ID);
        return k instanceof Number ? ((Number) k).intValue() : -1;
    }

    protected String getSummaryConditionImpl() {
        return ganttDataCapsule == null ? null : ganttDataCapsule.getSummaryCondition();
    }

    /** Summary tasks (type code S) and, when there is no type code, projects (entity 6) are summaries. */
    protected boolean isSummaryNodeImpl() {
        if (ganttDataCapsule == null)
            return false;
        String type = ganttDataCapsule.getTaskTypeCode();
        // Expects a non-null type code. Any non-empty code other than "S" is not a summary, even
        // for entity 6.
        if (type.length() > 0)
            return "S".equals(type);
        return getEntityIdImpl() == 6;
    }

    protected float getDurationInDaysImpl() {
        // Returns -1 when there is no capsule.
        return ganttDataCapsule == null ? -1f : ganttDataCapsule.getScheduledDuration();
    }

    protected String getResourceFullNameListImpl() {
        return ganttDataCapsule == null ? null : ganttDataCapsule.getResourceFullNameList();
    }

    /** The row's predecessors outside the chart (ProjectPredecessorCapsules set on the capsule). */
    protected ExternalPredecessorInfo[] getExternalPredecessorsImpl() {
        List preds = ganttDataCapsule == null ? null : ganttDataCapsule.getExternalPredecessors();
        if (preds == null)
            return new ExternalPredecessorInfo[0];
        ExternalPredecessorInfo[] infos = new ExternalPredecessorInfo[preds.size()];
        for (int i = 0; i < infos.length; i++) {
            // Each list element is cast to ProjectPredecessorCapsule, so an element of another
            // type throws ClassCastException.
            ProjectPredecessorCapsule p = (ProjectPredecessorCapsule) preds.get(i);
            // A missing predecessor id becomes -1, like a missing primary key.
            Integer id = p.getPredecessorId();
            infos[i] = new ExternalPredecessorInfo(p.getPredecessorEntityID(), id == null ? -1 : id.intValue(),
                    p.getPredecessorName());
        }
        return infos;
    }

    /** The row's exceptions (ExceptionCapsules set on the capsule). */
    protected ExceptionInfo[] getExceptionsImpl() {
        List ex = ganttDataCapsule == null ? null : ganttDataCapsule.getExceptions();
        if (ex == null)
            return new ExceptionInfo[0];
        // The list is copied into an ExceptionCapsule array, so every element must be an
        // ExceptionCapsule. Turning them into ExceptionInfo is left to GanttUtils.
        return GanttUtils.getExceptionInfoFromCapsules((ExceptionCapsule[]) ex.toArray(new ExceptionCapsule[0]));
    }

    protected String getProjectPathImpl() {
        // Returns an empty path when there is no capsule, unlike the other string Impl methods
        // here, which return null.
        return ganttDataCapsule == null ? "" : ganttDataCapsule.getProjectPath();
    }
}
