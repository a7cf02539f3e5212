/*
 * Builds a two-level Gantt tree from a QueryResult: the first row becomes the root and every later
 * row becomes a direct child of it. Activities are kept in ganttDataList in row order, and
 * getChildrenImpl relies on index 0 being the root. setDateBoundaries widens the visible range
 * around the filter dates.
 */
package com.solbevex.pfm.gantt.model;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.model.GanttModel;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ScenarioGanttModel extends GanttModel {

    protected HashMap nodeToChildrenHash = null;
    protected List ganttDataList = new ArrayList();
    protected static final boolean debug = false;

    public void setScenarioGanttData(QueryResult data) {
        Object[][] values = data.getAllValues();
        ScenarioGanttActivity rootActivity = new ScenarioGanttActivity(data, (Integer) data.getPrimaryKey(0));
        addIdToActivityList(rootActivity);
        // Starts at 1 because row 0 was already added as the root above.
        for (int i = 1; i < values.length; i++) {
            ScenarioGanttActivity child = new ScenarioGanttActivity(data, (Integer) data.getPrimaryKey(i));
            addIdToActivityList(child);
        }
        init(rootActivity);
    }

    protected void addIdToActivityList(ScenarioGanttActivity activity) {
        if (!ganttDataList.contains(activity)) {
            ganttDataList.add(activity);
        }
    }

    public GanttActivity[] getChildrenImpl(GanttActivity parent) {
        // Identity comparison with the first list entry; any other activity, including every
        // child, has no children. With four rows the root gets three children.
        if (parent == (GanttActivity) ganttDataList.get(0)) {
            if (ganttDataList.size() < 2) {
                return new GanttActivity[0];
            }
            GanttActivity[] retValue = new GanttActivity[ganttDataList.size() - 1];
            for (int i = 1; i < ganttDataList.size(); i++) {
                retValue[i - 1] = (GanttActivity) ganttDataList.get(i);
            }
            return retValue;
        }
        return new GanttActivity[0];
    }

    public void setDateBoundaries(GanttFilterPacket filters) {
        Calendar startDateCal = Calendar.getInstance();
        Calendar endDateCal = Calendar.getInstance();
        if (filters.getStartDate() != null) {
            startDateCal.setTime(filters.getStartDate());
            // Pads the range by three months on each side, so a filter starting in April sets the
            // minimum to January; a null filter date leaves that bound unchanged.
            startDateCal.add(Calendar.MONTH, -3);
            setMinDate(startDateCal.getTime());
        }
        if (filters.getEndDate() != null) {
            endDateCal.setTime(filters.getEndDate());
            endDateCal.add(Calendar.MONTH, 3);
            setMaxDate(endDateCal.getTime());
        }
    }

    protected void debug(String s) {
    }
}
