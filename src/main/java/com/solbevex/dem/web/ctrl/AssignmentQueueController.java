/*
 * Handles the save action of the assignment-queue portlet. Request IDs arrive as one "#@#"-joined
 * parameter. For each ID, the ORIG and HV assigned-user fields are compared to find changed
 * assignments. Changed IDs map to their new HV value and are sent to AssignmentQueueAgent in one
 * call. Lists the server returns under keys 1 and 2 are written back as indexed render parameters
 * for locked and restricted requests. hasAssignedUsers runs the same comparison but stops at the
 * first change.
 */
package com.solbevex.dem.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dem.capsule.PortletAssignmentQueueCapsule;
import com.solbevex.dem.server.AssignmentQueueAgent;
import com.solbevex.rmi.RemoteException;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletSession;

public class AssignmentQueueController extends WebBaseController {

    /**
     * The ID list is read from namespace + this name; each assigned-user field is this name +
     * namespace + "_" + request ID + "ORIG" or "HV".
     */
    public static final String COMP_NAME_REQUEST_ID = "ASSIGNMENT_QUEUE_REQUEST_ID";

    public static final String COMP_NAME_ASSIGNED_USER = "ASSIGNMENT_QUEUE_ASSIGNED_TO_USER_NAME_";

    public static final String ASSIGNMENT_SAVE_ERROR_URL = "AssignmentQueueSaveErrorPage.jsp";

    /**
     * Totals are sent under the TOTAL_ names, and each entry as prefix + index + "_" + field key,
     * for example LOCK_REQUEST_0_REQUEST_ID.
     */
    public static final String TOTAL_LOCK_REQUESTS = "TOTAL_LOCK_REQUESTS";

    public static final String LOCK_REQUEST_ = "LOCK_REQUEST_";

    public static final String LOCK = "LOCK";

    public static final String TOTAL_RESTRICTED_REQUESTS = "TOTAL_RESTRICTED_REQUESTS";

    public static final String RESTRICTED_REQUEST_ = "RESTRICTED_REQUEST_";

    public static final String RESTRICTED = "RESTRICTED";

    public static final String REQUEST_ID = "REQUEST_ID";

    public static final String DESCIRPTION = "DESCIRPTION";

    public static final String PRIORITY = "PRIORITY";

    public static final String REQUEST_TYPE = "REQUEST_TYPE";

    public static final String SCHED_DATE = "SCHED_DATE";

    public static final String EFFORT = "EFFORT";

    public static final String ASSIGNED_TO_USER = "ASSIGNED_TO_USER";

    public static final String STATUS = "STATUS";

    /**
     * Nothing in this class sets this flag, so debug output stays off unless the value is changed
     * here.
     */
    private static boolean debugFlag = false;

    /**
     * Method to save the assignment values for the valid changes. If error occurs during same than respective error messages is updated on
     * the response.
     */
    public static void saveAssignments(ActionRequest request, ActionResponse response, String portletNameSpace) throws AppException, RemoteException {
        // Passing false means no new session is created; the plugin is taken from the session that
        // already exists.
        PortletSession session = request.getPortletSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        List lockedRequests = new Vector();
        List restrictedRequests = new Vector();
        Hashtable returnRequests = new Hashtable();
        Hashtable requestsToUpdate = new Hashtable();

        // The demand set ID is passed to the agent as the raw string, without being checked here.
        String demandSetId = request.getParameter("DEMAND_SET_ID_" + portletNameSpace);
        debug("Demand Set Id" + demandSetId);
        String requestIdString = request.getParameter(portletNameSpace + COMP_NAME_REQUEST_ID);
        String requestIds[] = StringUtils.getArrayFromString(requestIdString, "#@#");

        debug("========= saveAssignments ========");
        for (int i = 0; i < requestIds.length; i++) {
            debug("Request Id = " + requestIds[i]);
            // Only rows whose HV value differs from ORIG are sent; each request ID must parse as
            // an integer, or new Integer throws NumberFormatException.
            if (!valuesAreSame(request, portletNameSpace, requestIds[i])) {
                // update request
                requestsToUpdate.put(new Integer(requestIds[i]), request.getParameter(COMP_NAME_ASSIGNED_USER + portletNameSpace + "_" + requestIds[i]+"HV"));
            }
        }

        // With no changes the server is not called, and the empty table leads to no error
        // parameters.
        if (requestsToUpdate.size() != 0) {
            debug("Calling update with " + requestsToUpdate.size() + " requests");
            returnRequests = AssignmentQueueAgent.updateRequestAssignment((ServerConnectionImpl) plugin.getServerConnection(), requestsToUpdate, demandSetId);
        }
        // A null result from the agent is allowed and sets no error information.
        if (returnRequests != null) {
            // Key 1 of the returned table holds the locked requests, and key 2 holds the
            // restricted ones.
            lockedRequests = (List) returnRequests.get(new Integer(1));

            if (lockedRequests != null && lockedRequests.size() > 0) {
                setResonseInformation(LOCK, lockedRequests, response);
            }

            restrictedRequests = (List) returnRequests.get(new Integer(2));

            if (restrictedRequests != null && restrictedRequests.size() > 0) {
                setResonseInformation(RESTRICTED, restrictedRequests, response);
            }
        }

    }

    /**
     * Method to set error information on the response in case there are locked or restricted requests.
     */
    public static void setResonseInformation(String type, List requestList, ActionResponse response) {

        // An empty or null list sets nothing; a type other than LOCK or RESTRICTED writes entries
        // with an empty prefix and no total.
        if (requestList != null && requestList.size() != 0) {
            int listSize = requestList.size();
            String requestNamePrefix = "";
            if (LOCK.equals(type)) {
                requestNamePrefix = LOCK_REQUEST_;
                response.setRenderParameter(TOTAL_LOCK_REQUESTS, String.valueOf(listSize));
            } else if (RESTRICTED.equals(type)) {
                requestNamePrefix = RESTRICTED_REQUEST_;
                response.setRenderParameter(TOTAL_RESTRICTED_REQUESTS, String.valueOf(listSize));
            }

            for (int i = 0; i < listSize; i++) {
                PortletAssignmentQueueCapsule data = (PortletAssignmentQueueCapsule) requestList.get(i);

                // These four fields are cast to String, so the capsule must hold strings there or
                // a ClassCastException follows.
                response.setRenderParameter(requestNamePrefix + i + "_" + REQUEST_ID, (String) data.getFieldAt(PortletAssignmentQueueCapsule.REQUEST_NUMBER));
                response.setRenderParameter(requestNamePrefix + i + "_" + DESCIRPTION, (String) data.getFieldAt(PortletAssignmentQueueCapsule.DESCRIPTION));
                response.setRenderParameter(requestNamePrefix + i + "_" + PRIORITY, (String) data.getFieldAt(PortletAssignmentQueueCapsule.PRIORITY_MEANING));
                response.setRenderParameter(requestNamePrefix + i + "_" + REQUEST_TYPE, (String) data.getFieldAt(PortletAssignmentQueueCapsule.REQUEST_TYPE_NAME));
                // An empty schedule date is sent as "", while the other optional fields fall back
                // to "&nbsp;".
                response.setRenderParameter(requestNamePrefix + i + "_" + SCHED_DATE, data.getFieldAt(PortletAssignmentQueueCapsule.SCHEDULE_DATE) == null || data.getFieldAt(PortletAssignmentQueueCapsule.SCHEDULE_DATE).equals("") ? "" : data.getFieldAt(
                        PortletAssignmentQueueCapsule.SCHEDULE_DATE).toString());
                response.setRenderParameter(requestNamePrefix + i + "_" + EFFORT, data.getFieldAt(PortletAssignmentQueueCapsule.EFFORT) == null || data.getFieldAt(PortletAssignmentQueueCapsule.EFFORT).equals("") ? "&nbsp;" : data.getFieldAt(
                        PortletAssignmentQueueCapsule.EFFORT).toString());
                response.setRenderParameter(requestNamePrefix + i + "_" + ASSIGNED_TO_USER, data.getFieldAt(PortletAssignmentQueueCapsule.ASSIGNED_TO_NAME) == null || data.getFieldAt(PortletAssignmentQueueCapsule.ASSIGNED_TO_NAME).equals("") ? "&nbsp;" : data
                        .getFieldAt(PortletAssignmentQueueCapsule.ASSIGNED_TO_NAME).toString());
                response.setRenderParameter(requestNamePrefix + i + "_" + STATUS, data.getFieldAt(PortletAssignmentQueueCapsule.STATUS_NAME) == null || data.getFieldAt(PortletAssignmentQueueCapsule.STATUS_NAME).equals("") ? "&nbsp;" : data.getFieldAt(
                        PortletAssignmentQueueCapsule.STATUS_NAME).toString());
            }
        }
    }

    /**
     * check if there any users assigned or not.
     */
    public static boolean hasAssignedUsers(ActionRequest request, String portletNameSpace) throws AppException, RemoteException {
        // Returns true once any row changed, so the result matches whether saveAssignments would
        // find something to update.
        boolean returnValue = false;
        debug("Portlet Name Space = " + portletNameSpace);
        String requestIdString = request.getParameter(portletNameSpace + COMP_NAME_REQUEST_ID);
        String requestIds[] = StringUtils.getArrayFromString(requestIdString, "#@#");
        debug("requestIds " + requestIds.length);
        debug("========= has Assigned Users ========");
        for (int i = 0; i < requestIds.length; i++) {
            debug("Request Id = " + requestIds[i]);
            if (!valuesAreSame(request, portletNameSpace, requestIds[i])) {
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    /**
     * Check whether orig value and hidden value are same or not.
     */
    private static boolean valuesAreSame(ActionRequest request, String portletNameSpace, String requestId) {

        // Both debug lines and the comparison read the same two parameters for this row.
        String fieldPrefix = COMP_NAME_ASSIGNED_USER + portletNameSpace + "_";
        debug(request.getParameter(fieldPrefix + requestId + "ORIG"));
        debug(request.getParameter(fieldPrefix + requestId + "HV"));
        String origValue = request.getParameter(fieldPrefix + requestId + "ORIG");
        String hiddenValue = request.getParameter(fieldPrefix + requestId + "HV");
        // Null, "" and "0.0.." all count as blank. Two blanks are the same, for example ORIG ""
        // and HV "0.0..". Two non-null values are compared as text, so "0.0.." against "5"
        // differs. One null side against a non-blank side, such as ORIG "5" with HV null, is
        // treated as a change.
        if ((origValue == null || origValue.equals("0.0..") || origValue.equals("")) && (hiddenValue == null || hiddenValue.equals("0.0..") || hiddenValue.equals(""))) {
            return true;
        } else if (origValue != null && hiddenValue != null) {
            if (!origValue.equals(hiddenValue)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Method to print the debug messages when debugFlag is set.
     */
    private static void debug(String message) {
        // Messages go to standard out with a class-name prefix.
        if (debugFlag)
            System.out.println("AssignmentQueueController : " + message);
    }

}
