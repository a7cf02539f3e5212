/*
 * Presents one row of a shared QueryResult as a Gantt activity, with primaryKey selecting the row
 * and every column getter reading that row on demand instead of caching values. The Impl hooks
 * supply what the inherited GanttActivity asks for: the name, an ID, and a time interval from the
 * plan start and end dates, while the remaining hooks report fixed defaults. The nested factory
 * builds activities from a bare time interval, which leaves ganttData null, so only the
 * null-guarded paths apply to those instances.
 */
package com.solbevex.pfm.gantt.model;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.util.CodeString;
import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvActivityFactory;
import ilog.views.gantt.IlvTimeInterval;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Iterator;

public class ScenarioGanttActivity extends GanttActivity {

    protected QueryResult ganttData = null;
    /**
     * Defaults to 0 until the data constructor replaces it; getPrimaryKeyImpl unboxes it with
     * intValue, so it must not be null.
     */
    protected Integer primaryKey = new Integer(0);

    public ScenarioGanttActivity(IlvTimeInterval timeInterval) {
        super(timeInterval);
    }

    public ScenarioGanttActivity(QueryResult ganttData, Integer primaryKey) {
        // The key is assigned before setGanttData so that the initFromImpl call it triggers reads
        // this activity's row rather than row key 0.
        this.primaryKey = primaryKey;
        setGanttData(ganttData);
    }

    /**
     * This method return the iterator on the list rows given the row id.
     *
     * @return a collection of the gantt details
     */
    public Iterator getGanttData() {
        return ganttData.getRowValues(primaryKey);
    }

    public void setGanttData(QueryResult ganttData) {
        this.ganttData = ganttData;
        // Initialization runs only for non-null data; passing null just clears the reference.
        if (ganttData != null) {
            initFromImpl();
        }
    }

    public boolean isInFilteredGantt(GanttFilterPacket filterPacket) {
        // Accepts every filter packet, so filtering never excludes a scenario activity.
        return true;
    }

    public Integer getScenarioContentID() {
        return ganttData.getInteger("SCENARIO_CONTENT_ID", primaryKey);
    }

    public String getPhase() {
        return ganttData.getString("PHASE", primaryKey);
    }

    public Integer getScore() {
        return ganttData.getInteger("SCORE", primaryKey);
    }

    public BigDecimal getTotalCost() {
        return (BigDecimal) ganttData.getValue("TOTAL_COST", primaryKey);
    }

    public BigDecimal getTotalBenefit() {
        return (BigDecimal) ganttData.getValue("TOTAL_BENEFIT", primaryKey);
    }

    public BigDecimal getTotalResource() {
        return (BigDecimal) ganttData.getValue("TOTAL_RESOURCE", primaryKey);
    }

    public String getProjectHealth() {
        return ganttData.getString("PROJECT_HEALTH_MEANING", primaryKey);
    }

    /**
     * @return Returns the Y/N flag to indicate whether the given proposal/project is included in the scenario.
     */
    public String getIncludeInScenarioFlag() {
        return ganttData.getString("INCLUDE_IN_SCENARIO_FLAG", primaryKey);
    }

    /**
     * @return Returns the original start period of the given proposal/project.
     */
    public CodeString getOriginalStartPeriod() {
        // Pairs the period's display name with its numeric ID; the image generator later encodes
        // this CodeString into the click link.
        Integer startPeriodID = ganttData.getInteger("ORIGINAL_START_PERIOD_ID", primaryKey);
        String startPeriodName = ganttData.getString("ORIGINAL_START_PERIOD_NAME", primaryKey);
        return new CodeString(startPeriodName, startPeriodID);
    }

    public Integer getOriginalStartPeriodSeq() {
        return ganttData.getInteger("ORIGINAL_START_PERIOD_SEQ", primaryKey);
    }

    public Integer getPlanPeriodOffset() {
        return ganttData.getInteger("PLAN_PERIOD_OFFSET", primaryKey);
    }

    public CodeString getPlanStartPeriod() {
        Integer planPeriodID = ganttData.getInteger("PLAN_START_PERIOD_ID", primaryKey);
        String planPeriodName = ganttData.getString("PLAN_START_PERIOD_NAME", primaryKey);
        return new CodeString(planPeriodName, planPeriodID);
    }

    public Integer getPlanStartPeriodSeq() {
        return ganttData.getInteger("PLAN_START_PERIOD_SEQ", primaryKey);
    }

    public Timestamp getPlanStartDate() {
        return (Timestamp) ganttData.getValue("PLAN_START_DATE", primaryKey);
    }

    public Timestamp getPlanEndDate() {
        return (Timestamp) ganttData.getValue("PLAN_END_DATE", primaryKey);
    }

    public String getSortBy() {
        return ganttData.getString("SORT_BY", primaryKey);
    }

    protected String getNameImpl() {
        return ganttData.getString("NAME", primaryKey);
    }

    protected String getIDImpl() {
        // Joins the entity ID and the row key with a colon, so a row keyed 57 gets the ID "20:57".
        return new StringBuffer().append(getEntityIdImpl()).append(":").append(getPrimaryKeyImpl()).toString();
    }

    protected IlvTimeInterval getTimeIntervalImpl() {
        IlvTimeInterval timeInterval = null;
        // Returns null instead of an interval when there is no data or when either plan date is
        // missing; a row with both dates spans from PLAN_START_DATE to PLAN_END_DATE.
        if (ganttData != null) {
            Timestamp startDate = getPlanStartDate();
            Timestamp endDate = getPlanEndDate();
            if (startDate != null && endDate != null) {
                timeInterval = new IlvTimeInterval(startDate, endDate);
            }
        }
        return timeInterval;
    }

    /**
     * This and the following hooks return fixed values: no milestone, state 0, no exceptions, not
     * on the critical path, 0 percent complete, zero duration, empty strings and empty arrays.
     */
    protected boolean isMilestoneImpl() {
        return false;
    }

    protected int getStateImpl() {
        return 0;
    }

    protected boolean hasExceptionImpl() {
        return false;
    }

    protected boolean isOnCriticalPathImpl() {
        return false;
    }

    protected float getPercentCompleteImpl() {
        return 0;
    }

    protected int getEntityIdImpl() {
        return 20;
    }

    protected int getPrimaryKeyImpl() {
        return primaryKey.intValue();
    }

    protected String getSummaryConditionImpl() {
        return "";
    }

    protected boolean isSummaryNodeImpl() {
        return false;
    }

    protected float getDurationInDaysImpl() {
        return 0;
    }

    protected String getResourceFullNameListImpl() {
        return "";
    }

    protected ExternalPredecessorInfo[] getExternalPredecessorsImpl() {
        return new ExternalPredecessorInfo[0];
    }

    protected ExceptionInfo[] getExceptionsImpl() {
        return new ExceptionInfo[0];
    }

    protected String getProjectPathImpl() {
        return "";
    }

	public static class ScenarioGanttActivityFactory implements IlvActivityFactory {
		public IlvActivity createActivity(IlvTimeInterval timeInterval) {
			// Builds an activity with no QueryResult and the default key 0, so it carries no row
			// data.
			return new ScenarioGanttActivity(timeInterval);
		}
	}
}
