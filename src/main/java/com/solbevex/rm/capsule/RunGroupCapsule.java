/*
 * Lays out run group statuses as rows keyed by unique step ID: a summary row, a header row, then
 * detail rows. The runGroupSummaryStatuses and runGroupSummaryDetails tables share the step ID as
 * key. getStatusCapsuleAt, getDetailValueAt and countDetailRows all read those tables with the
 * same row offsets. The expanded flag decides whether the detail rows and the header text appear.
 */
package com.solbevex.rm.capsule;

import com.solbevex.wf.capsule.InstanceStepStatusCapsule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class RunGroupCapsule extends DistPkgRowCapsule {
    protected Hashtable loadedDetailSteps = new Hashtable();
    protected Hashtable loadedRunGroupSummaryDetailSteps = new Hashtable();
    /**
     * Needs an entry for a step, along with one in runGroupSummaryDetails, before getDetailValueAt
     * shows that step's row 1 header.
     */
    protected Hashtable runGroupSummaryStatuses = new Hashtable();

    //	  For Run Group Summary Step.  Step ID vs a List of statuses
    protected Hashtable runGroupSummaryDetails = new Hashtable();

    /**
     * Row 0 holds the summary status, row 1 the header, rows from 2 on the detail statuses.
     */
    public InstanceStepStatusCapsule getStatusCapsuleAt(String uniqueStepID, int row) {
        switch (row) {
        case 0:
            return (InstanceStepStatusCapsule) runGroupSummaryStatuses.get(uniqueStepID);
        case 1:
            return null;
        default:
            List detailList = (List) runGroupSummaryDetails.get(uniqueStepID);
            // The row < 2 test catches negative rows that fall into the default branch; on a list
            // of three statuses, row 4 gives index 2, while row 5 would reach index 3, which is
            // past the end, so the result is null.
            if (detailList == null || row < 2 || row - 2 >= detailList.size()) {
                return null;
            } else {
                return (InstanceStepStatusCapsule) detailList.get(row - 2);
            }
        }
    }

    /**
     * Gets the detail value at the given row.
     */
    public Object getDetailValueAt(String uniqueStepID, int row) {
        InstanceStepStatusCapsule cap = null;
        switch (row) {
        case 0:
            cap = (InstanceStepStatusCapsule) runGroupSummaryStatuses.get(uniqueStepID);
            if (cap != null) {
                return cap.getStatusToShow();
            }
            break;
        case 1:

            // ensure it really is a run group summary step.

            if (isExpanded() && runGroupSummaryDetails.get(uniqueStepID) != null && runGroupSummaryStatuses.get(uniqueStepID) != null) {
                return "Status(# of Lines)";
            }
            break;
        default:
            List detailList = (List) runGroupSummaryDetails.get(uniqueStepID);

            // A step with fewer statuses than the longest list shows empty cells in its extra
            // rows.
            if (detailList != null && row >= 2 && row - 2 < detailList.size()) {
                cap = (InstanceStepStatusCapsule) detailList.get(row - 2);
                return cap.getStatusToShow();
            }
            break;
        }

        // Missing entries and out-of-range rows all end here as an empty string, never null.
        return "";
    }

    public int getChildCount() {
        // With no children list, the row still reports one child.
        if (children == null) {
            return 1;
        }

        return children.size();
    }

    public Hashtable getLoadedDetailSteps() {
        return loadedDetailSteps;
    }

    public Hashtable getRunGroupSummaryDetails() {
        return runGroupSummaryDetails;
    }

    /**
     * Hashtable rejects a null step ID or a null list with a NullPointerException, and a repeated
     * step ID replaces the earlier list.
     */
    public void addRunGroupSummaryDetails(String uniqueStepID, List statuses) {
        runGroupSummaryDetails.put(uniqueStepID, statuses);
    }

    public void addRunGroupSummaryStatuses(String uniqueStepID, InstanceStepStatusCapsule statuses) {
        runGroupSummaryStatuses.put(uniqueStepID, statuses);
    }

    public Hashtable getRunGroupSummaryStatuses() {
        return runGroupSummaryStatuses;
    }

    public void setRunGroupSummaryStatuses(Hashtable runGroupSummaryStatuses) {
        this.runGroupSummaryStatuses = runGroupSummaryStatuses;
    }

    public Object partialClone() {
        return null;
    }

    public Hashtable getLoadedRunGroupSummaryDetailSteps() {
        return loadedRunGroupSummaryDetailSteps;
    }

    public int countDetailRows() {
        // When collapsed, only the summary and header rows are counted.
        if (!isExpanded()) {
            return 2;
        }

        // Sizes the grid by the longest detail list so that every step fits: lists of 3 and 5
        // statuses give 5 + 2 = 7 rows, and an empty table gives 2.
        Enumeration detailLists = runGroupSummaryDetails.elements();
        List detailList;
        int vSize;
        int numItems = 0;

        //Find the biggest number of detail rows to be added.
        while (detailLists.hasMoreElements()) {
            detailList = (List) detailLists.nextElement();
            vSize = detailList.size();

            if (detailList.size() > numItems) {
                numItems = vSize;
            }
        }

        return numItems + 2;
    }

    public RunGroupCapsule(ResultSet rs, boolean fullRows, int[] fieldMap) throws SQLException {
        setFields(rs, COL_INFO, fullRows, fieldMap);
    }

    public RunGroupCapsule() {
    }

    public RunGroupCapsule(Integer runGroupID) {
        // Allocates one empty field slot per column before the key is set.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setKey(runGroupID);
    }

    public void setRunGroupSummaryDetails(Hashtable runGroupSummaryDetails) {
        // With no table yet, the argument is adopted as it is; otherwise its entries are merged
        // in, replacing the lists held for the same step IDs and keeping the rest.
        if (this.runGroupSummaryDetails == null) {
            this.runGroupSummaryDetails = runGroupSummaryDetails;
        } else {
            Enumeration keys = runGroupSummaryDetails.keys();
            Object key;

            for (int i = 0; keys.hasMoreElements();) {
                key = keys.nextElement();
                this.runGroupSummaryDetails.put(key, runGroupSummaryDetails.get(key));
            }
        }
    }
}
