/*
 * Turns a submitted grid of work allocation rows into saved allocations. saveAllocations gets the
 * row post-fixes from TMGUtils and calls getNewPacket for each one. getNewPacket reads that row's
 * suffixed request parameters into a WorkAllocationCapsule wrapped in a WorkAllocationPacket,
 * using getFloat for the four time and discount amounts. All resulting packets go to
 * AllocationAgent in a single call. A post-fix containing "_E_" marks an existing allocation that
 * may be deleted, closed or updated; one containing "_N_" marks a new row, which yields a packet
 * whenever it has a work item.
 */
package com.solbevex.tmg.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.tmg.capsule.WorkAllocationCapsule;
import com.solbevex.tmg.packet.WorkAllocationPacket;
import com.solbevex.tmg.server.AllocationAgent;
import com.solbevex.tmg.util.TMGUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AllocationsSaveController {

    public static final String BLANK_NOTE = "BLANK_NOTE";
    public static final String TEMP_NOTE_PARENT_ID = "TEMP_NOTE_PARENT_ID";

    /**
     * Saves the work allocations of all rows (post-fixes) in the request and returns the
     * previously known allocation ids joined with the newly saved ones.
     */
    public String saveAllocations(HttpServletRequest req) throws AppException {
        try {
            HttpSession session = req.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            // The post-fixes are the keys of a Hashtable, whose enumeration order is unspecified,
            // so packets are not necessarily built in the order the rows appear on the form.
            Hashtable postFixes = TMGUtils.getPostFixes(req);
            List packets = new ArrayList();
            Enumeration postFixesEnum = postFixes.keys();
            String currPostFix = null;
            String allocateIds = null;
            WorkAllocationPacket packet = null;
            // Ids the page already knew about; they are merged with the ids returned by this save.
            String allocationIds = req.getParameter("ALLOCATION_IDS");
            while (postFixesEnum.hasMoreElements()) {
                currPostFix = (String) postFixesEnum.nextElement();
                packet = getNewPacket(req, currPostFix, serverCon);
                // A null packet means the row has no work item or nothing that needs saving, so it
                // is left out of the list.
                if (packet != null) {
                    packets.add(packet);
                }
            }

            String newAllocationIds = AllocationAgent.saveWorkAllocations(serverCon, packets);
            // When no ids were known, the new ids are returned as they are, possibly null.
            // Otherwise, example: known "12, 15" and new "20" give "12, 15, 20"; a blank new value
            // leaves "12, 15" unchanged.
            if (allocationIds == null || "".equals(allocationIds.trim())) {
                allocationIds = newAllocationIds;
            } else {
                if (newAllocationIds != null && !newAllocationIds.trim().equals("")) {
                    allocationIds = allocationIds.concat(", ").concat(newAllocationIds);
                }
            }
            return allocationIds;
        } catch (AppException e) {
            throw e;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Builds the packet for the row with the given post-fix, or returns null when the row has no
     * work item or nothing to be saved.
     */
    public WorkAllocationPacket getNewPacket(HttpServletRequest req, String currPostFix,
            ServerConnectionImpl serverCon) throws AppException {
        CodeString workItem = WebBaseController.getCSPackageParameter(req,
                new StringBuffer().append("WORK_ITEM").append(currPostFix).toString(), "HV");
        // A row without a work item code is skipped before any of its other parameters are read or
        // parsed.
        if (workItem == null || workItem.getCodeAsString().equals("")) {
            return null;
        }
        String workItemType = req.getParameter(
                new StringBuffer().append("WORK_ITEM_TYPE").append(currPostFix).toString());
        workItemType = CodeString.decode(workItemType).getCodeAsString();

        // Edit mode applies to the whole page, not to a single row, so in edit mode every row that
        // is still present on the form is sent.
        boolean isEditMode = "DISPLAY_MODE_EDIT".equals(req.getParameter("DISPLAY_MODE"));

        boolean deleteRow = false;
        // A row counts as deleted only when ACTION is DELETE and that row's DEL_ROW parameter is
        // present, whatever its value.
        if (req.getParameter("ACTION") != null && "DELETE".equals(req.getParameter("ACTION"))) {
            deleteRow = req.getParameter(
                    new StringBuffer().append("DEL_ROW").append(currPostFix).toString()) != null;
        }

        // Throws NumberFormatException if the work item code is not an integer; saveAllocations
        // turns that into an AppException.
        Integer workItemId = new Integer(workItem.getCodeAsString());
        Integer workAllocationId = null;
        String workAllocationIdStr = req.getParameter(new StringBuffer()
                .append("WORK_ALLOCATION_ID_NAME").append(currPostFix).toString());
        // A missing or blank allocation id is sent as -1; a non-numeric one throws
        // NumberFormatException.
        if (workAllocationIdStr == null || workAllocationIdStr.trim().equals("")) {
            workAllocationId = new Integer(-1);
        } else {
            workAllocationId = new Integer(workAllocationIdStr);
        }

        String waStatus = req.getParameter(new StringBuffer().append("STATUS_CODE")
                .append(currPostFix).toString());
        boolean closeRow = false;
        // Closing needs both ACTION equal to CLOSE and this row's CLOSE_WORK_ALLOCATION equal to
        // exactly "Y"; the submitted status is then replaced by CLOSED.
        if (req.getParameter("ACTION") != null && "CLOSE".equals(req.getParameter("ACTION"))) {
            String closeWorkAllocation = req.getParameter(new StringBuffer()
                    .append("CLOSE_WORK_ALLOCATION").append(currPostFix).toString());
            if ("Y".equals(closeWorkAllocation)) {
                waStatus = "CLOSED";
                closeRow = true;
            }
        }

        // Unparsable amounts are rejected, blank ones become 0 and absent ones null; see getFloat.
        Float originalBudget = getFloat(req, new StringBuffer().append("ORIGINAL_BUDGETED_TIME")
                .append(currPostFix).toString());
        Float currentBudget = getFloat(req, new StringBuffer().append("CURRENT_BUDGETED_TIME")
                .append(currPostFix).toString());
        Float standardDiscount = getFloat(req, new StringBuffer().append("STANDARD_DISCOUNT")
                .append(currPostFix).toString());
        Float billingDiscount = getFloat(req, new StringBuffer().append("BILLING_DISCOUNT")
                .append(currPostFix).toString());

        String entityLastUpdateDateStr = req
                .getParameter(new StringBuffer().append("ENTITY_LAST_UPDATE_DATE")
                        .append(currPostFix).toString());
        String resAccessFlag = req.getParameter(
                new StringBuffer().append("RES_ACCESS_FLAG").append(currPostFix).toString());

        Integer workItemSetID = null;
        String workItemSetIDStr = req.getParameter(new StringBuffer().append("WORK_ITEM_SET")
                .append(currPostFix).toString());
        // Blank values and the literal "0.0.." leave the set id null; anything else must yield an
        // integer code.
        if (workItemSetIDStr != null && !"".equals(workItemSetIDStr.trim())
                && !"0.0..".equals(workItemSetIDStr)) {
            workItemSetID = new Integer(CodeString.getCode(workItemSetIDStr));
        }

        WorkAllocationCapsule allocationCapsule = new WorkAllocationCapsule();

        // The timestamp arrives as a millisecond count, so a non-numeric value makes
        // Long.parseLong throw.
        if (entityLastUpdateDateStr != null) {
            allocationCapsule.setFieldAt(WorkAllocationCapsule.ENTITY_LAST_UPDATE_DATE, new java.sql.Timestamp(
                    Long.parseLong(entityLastUpdateDateStr)));
        }
        // Both creator and last updater are set to the current user, whether the row is new or
        // existing.
        allocationCapsule.setFieldAt(WorkAllocationCapsule.CREATED_BY, serverCon.getUserID());
        allocationCapsule.setFieldAt(WorkAllocationCapsule.LAST_UPDATED_BY,
                serverCon.getUserID());
        allocationCapsule.setFieldAt(WorkAllocationCapsule.WORK_ALLOCATION_ID, workAllocationId);

        // set the work item type
        allocationCapsule.setFieldAt(WorkAllocationCapsule.WORK_ITEM_TYPE_CODE, workItemType);

        allocationCapsule.setFieldAt(WorkAllocationCapsule.WORK_ITEM_SET_ID, workItemSetID);

        allocationCapsule.setFieldAt(WorkAllocationCapsule.WORK_ITEM_ID, workItemId);

        allocationCapsule.setFieldAt(WorkAllocationCapsule.TIME_UNIT_CODE, "HOURS");

        allocationCapsule.setFieldAt(WorkAllocationCapsule.ORIGINAL_BUDGETED_TIME, originalBudget);
        allocationCapsule.setFieldAt(WorkAllocationCapsule.CURRENT_BUDGETED_TIME, currentBudget);

        allocationCapsule.setFieldAt(WorkAllocationCapsule.STANDARD_DISCOUNT, standardDiscount);
        allocationCapsule.setFieldAt(WorkAllocationCapsule.BILLING_DISCOUNT, billingDiscount);

        // The access flag and the status are only set when present, so otherwise those capsule
        // fields stay unset.
        if (resAccessFlag != null) {
            allocationCapsule.setFieldAt(WorkAllocationCapsule.RESTRICT_RES_ACCESS_FLAG, resAccessFlag);
        }

        if (waStatus != null) {
            allocationCapsule.setFieldAt(WorkAllocationCapsule.STATUS_CODE, waStatus);
        }

        // Example: an "_E_" row with DEL_ROW checked is marked deleted; in edit mode or when
        // closed it is marked for update; otherwise neither flag is set. Rows without "_E_" are
        // explicitly marked as not being updates.
        if (currPostFix.indexOf("_E_") != -1) {
            if (deleteRow) {
                allocationCapsule.setDeleted(true);
            } else if (isEditMode || closeRow) {
                allocationCapsule.setUpdate(true);
            }
        } else {
            allocationCapsule.setUpdate(false);
        }

        WorkAllocationPacket allocationPacket = null;
        // An existing row that is neither deleted, closed nor in edit mode yields null and is not
        // saved. A new row always yields a packet.
        if (deleteRow || closeRow || isEditMode || currPostFix.indexOf("_N_") != -1) {
            // tell the capsule that this is intended to be dirty
            allocationCapsule.setDirty(true);
            allocationPacket = new WorkAllocationPacket(allocationCapsule);
            // The work item's display meaning travels with the packet, separate from the capsule
            // fields.
            allocationPacket.setWorkItemName(workItem.getMeaning());
        }

        return allocationPacket;
    }

    /**
     * Parses a locale-formatted number using the session's settings. Returns 0 when a blank value
     * cannot be parsed, throws IllegalArgumentException for any other value that cannot be parsed,
     * and returns null when the parser yields no number.
     */
    private Float getFloat(HttpServletRequest req, String param) {

        String value = req.getParameter(param);
        Number parsed = null;
        try {
            parsed = NumberFormatter.parseNumber(req.getSession(), value);
        } catch (ParseException e) {
            if (value == null || value.trim().length() == 0) {
                return new Float(0);
            }
            // The exception message starts with the parameter name, which identifies the row and
            // field that failed. It is not an AppException, so saveAllocations wraps it.
            throw new IllegalArgumentException(param + ": " + e.getMessage(), e);
        }

        if (parsed == null) {
            return null;
        }
        // The number is narrowed to float, so very large or very precise amounts can lose digits.
        return new Float(parsed.floatValue());
    }// getFloat

}// Class AllocationsSaveController
