/*
 * Builds a Gantt model over an array of row capsules. The constructor wraps each capsule in an
 * activity, indexes the activities by id, sets date bounds from them and calls init with the first
 * activity. getChildrenImpl links rows by parent project id when hierarchical, or hangs every
 * later row under the first when flat. getInternalPredecessorsImpl resolves each row's predecessor
 * id list through the id map. setDateBoundaries can be called again with filters to narrow the
 * shown range.
 */
package com.solbevex.drv.gantt.model;

import com.solbevex.drv.gantt.capsule.GanttDataCapsule;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The Gantt model of the rows of the Gantt query (GanttDataCapsules, the root first). Shown as a
 * hierarchy, a row's children are the rows whose parent project is it; shown flat, every other
 * row is a child of the first. Predecessors are the rows named in a row's predecessor id list.
 */
public class GanttDataCapsuleGanttModel extends GanttModel {
    protected GanttDataCapsuleGanttActivity[] activities;
    /**
     * Keys are the ids' toString, so they match the string tokens of a predecessor list; a later
     * row with the same id replaces the earlier one.
     */
    protected Map activitiesById = new HashMap();
    protected boolean showAllTasks = true;

    public GanttDataCapsuleGanttModel(GanttDataCapsule[] capsules, boolean displayHierarchy) {
        setHierarchicalModel(displayHierarchy);
        activities = new GanttDataCapsuleGanttActivity[capsules.length];
        for (int i = 0; i < capsules.length; i++) {
            activities[i] = new GanttDataCapsuleGanttActivity(capsules[i]);
            // A row with a null id is never indexed, so no row can name it as a predecessor.
            if (capsules[i].getId() != null)
                activitiesById.put(capsules[i].getId().toString(), activities[i]);
        }
        // Called before init, so the bounds first cover all the activities.
        setDateBoundaries(null);
        // With no capsules, init is never called.
        if (activities.length > 0)
            init(activities[0]);
    }

    public GanttActivity[] getChildrenImpl(GanttActivity parent) {
        List children = new ArrayList();
        if (isHierarchicalModel()) {
            Integer parentId = ((GanttDataCapsuleGanttActivity) parent).getGanttDataCapsule().getId();
            for (int i = 0; i < activities.length; i++) {
                Object p = activities[i].getGanttDataCapsule().getFieldAt(GanttDataCapsule.PARENT_PROJECT_ID);
                // Compares ids as strings because the parent field is a plain Object, so a field
                // of "12" matches id 12. Skipping the parent itself keeps a row whose parent id is
                // its own id from being its own child.
                if (activities[i] != parent && p != null && parentId != null && p.toString().equals(parentId.toString()))
                    children.add(activities[i]);
            }
        } else if (activities.length > 0 && parent == activities[0]) {
            // Starting at 1 keeps the root from being its own child; a flat model gives any other
            // parent no children.
            for (int i = 1; i < activities.length; i++)
                children.add(activities[i]);
        }
        return (GanttActivity[]) children.toArray(new GanttActivity[children.size()]);
    }

    public GanttActivity[] getInternalPredecessorsImpl(GanttActivity node) {
        List preds = new ArrayList();
        String list = ((GanttDataCapsuleGanttActivity) node).getGanttDataCapsule().getPredecessorIdList();
        // Comma and space both split, so "3, 7,7" gives 3, 7 and 7; the check below drops the
        // repeat and any self reference.
        StringTokenizer st = new StringTokenizer(list, ", ");
        while (st.hasMoreTokens()) {
            Object pred = activitiesById.get(st.nextToken());
            if (pred != null && pred != node && !preds.contains(pred))
                preds.add(pred);
        }
        return (GanttActivity[]) preds.toArray(new GanttActivity[preds.size()]);
    }

    public boolean isShowAllTasks() {
        return showAllTasks;
    }

    public boolean hasRequests() {
        return hasEntity(20);
    }

    public boolean hasStaffingProfs() {
        return hasEntity(309);
    }

    private boolean hasEntity(int entityId) {
        for (int i = 0; i < activities.length; i++)
            if (activities[i].getEntityId() == entityId)
                return true;
        return false;
    }

    /**
     * Sets the dates the chart shows from the filters' time range: 0 (or no filters) all the
     * activities, 1 the weeks before and after today, 2 the start and end dates (an empty one
     * is taken from the activities).
     */
    public void setDateBoundaries(GanttFilterPacket filters) {
        Date min = null, max = null;
        for (int i = 0; i < activities.length; i++) {
            Date s = activities[i].getStartTime(), e = activities[i].getEndTime();
            if (s != null && (min == null || s.before(min)))
                min = s;
            if (e != null && (max == null || e.after(max)))
                max = e;
        }
        if (min == null)
            min = new Date();
        // An end that is not after the start, as with one row that starts and ends at the same
        // time, becomes the start plus one day (24 × 3,600,000 ms).
        if (max == null || !max.after(min))
            max = new Date(min.getTime() + 24L * 3600000);
        // Reset on each call; it turns false only for ranges 1 and 2.
        showAllTasks = true;
        // The bounds from the activities are dropped here. For example, 2 past and 3 future weeks
        // give now minus 2 weeks to now plus 3 weeks; a null count is 0.
        if (filters != null && filters.getTimeRange() == 1) {
            Calendar cal = Calendar.getInstance();
            Integer past = filters.getPastWeeks(), future = filters.getFutureWeeks();
            cal.add(Calendar.WEEK_OF_YEAR, -(past == null ? 0 : past.intValue()));
            min = cal.getTime();
            cal = Calendar.getInstance();
            cal.add(Calendar.WEEK_OF_YEAR, future == null ? 0 : future.intValue());
            max = cal.getTime();
            showAllTasks = false;
        } else if (filters != null && filters.getTimeRange() == 2) {
            // A null filter date keeps the bound taken from the activities.
            if (filters.getStartDate() != null)
                min = filters.getStartDate();
            if (filters.getEndDate() != null)
                max = filters.getEndDate();
            showAllTasks = false;
        }
        setMinDate(min);
        setMaxDate(max);
    }
}
