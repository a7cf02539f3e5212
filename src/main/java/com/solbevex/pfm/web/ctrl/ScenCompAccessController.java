/*
 * Manages which users may access one scenario comparison, and with which edit, security and delete
 * rights. Each action rebuilds the access list from the indexed row fields the form posts, or
 * loads it from the server. It keeps the result in the shared scenCompAccessList field, which add,
 * remove and save then adjust or send to the plugin. Rows are told apart by the sign of their
 * access id: positive for a stored record, negative for a changed one. Because every action
 * overwrites the field, the list reflects only the last request handled by this instance.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.capsule.ScenCompAccessCapsule;
import com.solbevex.pfm.server.ScenarioComparisonAgent;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Web controller for access management with the Scenario Comparison
 * form. All the actions related to scenario comparison access are handled
 * by this class.
 *
 */
public class ScenCompAccessController {
    // UI Field Prompt Constants
    public final static String SCA_NEW_USERS = "SCA_NEW_USERS";
    /**
     * Like the row constants below, this is a prefix; the row index is appended, so row 3's
     * removal checkbox is read from SCA_RUSER3.
     */
    public final static String SCA_REMOVE_USER = "SCA_RUSER";
    public final static String SCA_REMOVE_USER_ID = "SCA_RUSERID";
    public final static String SCA_REMOVE_PREFIX = "R";

    public final static String ACTION_EVENT = "SCA_ACTION_EVENT";

    public final static String ACTION_SAVE = "SCA_ACTION_SAVE";
    public final static String ACTION_ADD = "SCA_ACTION_ADD";
    public final static String ACTION_REMOVE = "SCA_ACTION_REMOVE";

    /**
     * Each constant from here through LASTNAME is suffixed with the row index in
     * buildScenCompAccessList, e.g. SCA_USER_ID0 for the first row.
     */
    public final static String SCEN_COMPARISON_ACCESS_ID = "SCA_AID";
    public final static String CREATED_BY = "SCA_CREATED_BY";
    public final static String CREATION_DATE = "SCA_CREATION_DATE";
    public final static String LAST_UPDATE_DATE = "SCA_LUD_DATE";
    public final static String LAST_UPDATED_BY = "SCA_LUD_BY";
    public final static String EDIT_BASIC_INFO_FLAG = "SCA_BASIC";
    public final static String EDIT_CONTENT_FLAG = "SCA_CONT";
    public final static String EDIT_SECURITY_FLAG = "SCA_SEC";
    public final static String DELETE_SCEN_COMP_FLAG = "SCA_DEL";
    public final static String USER_ID = "SCA_USER_ID";
    public final static String USERNAME = "SCA_USERNAME";
    public final static String FIRSTNAME = "SCA_FIRSTNAME";
    public final static String LASTNAME = "SCA_LASTNAME";
    public final static String SCA_NEW_USERSHV = "SCA_NEW_USERSHV";

    public final static String ACCESS_LIST = "SCA_ACCESS_LIST";
    public final static String SCEN_COMP_ACCESS_FORM = "SCA_FORM";
    public final static String TOTAL_USERS = "SCA_TOTAL_USERS";
    /**
     * Shared result of the last action; the getters, add, remove and save all read or replace it.
     */
    protected List scenCompAccessList = null;

    public List getScenCompAccessList() {
        return scenCompAccessList;
    }

    public void setScenCompAccessList(List scenCompAccessList) {
        this.scenCompAccessList = scenCompAccessList;
    }

    public List getScenCompAccess(HttpServletRequest request) throws AppException, RemoteException {
        // Loads the stored access entries for the comparison named by SCEN_COMPARISON_ID, using
        // the plugin's server connection, and caches them in the field.
        Integer scenCompID = WebBaseController.getIntegerParameter(request, "SCEN_COMPARISON_ID");

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));
        ServerConnectionImpl serverConn = (ServerConnectionImpl) plugin.getServerConnection();
        scenCompAccessList = ScenarioComparisonAgent.loadScenCompAccess(serverConn, scenCompID);
        return scenCompAccessList;
    }

    protected void buildScenCompAccessList(HttpServletRequest request, boolean removeUser) throws AppException, RemoteException {
        // The row count drives the loop below; it is assigned to an int, so a missing TOTAL_USERS
        // value cannot be unboxed.
        int totalUsers = WebBaseController.getIntegerParameter(request, ScenCompAccessController.TOTAL_USERS);
        Integer scenCompID = WebBaseController.getIntegerParameter(request, "SCEN_COMPARISON_ID");
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        // The current user's id, stamped as last updater on rows flagged as changed.
        Integer userID = serverCon.getUserID();

        // A fresh list each call, so rows from an earlier request never survive into this one.
        scenCompAccessList = new ArrayList();

        for (int i = 0; i < totalUsers; i++) {
            ScenCompAccessCapsule cap = new ScenCompAccessCapsule();
            Integer accessID = WebBaseController.getIntegerParameter(request, ScenCompAccessController.SCEN_COMPARISON_ACCESS_ID + i);
            // A positive access id marks a stored record to update, a negative one marks a changed
            // row, and zero sets neither flag; every row below the total must post an id, since
            // intValue is called on it.
            cap.setUpdate(accessID.intValue() > 0);
            cap.setDirty(accessID.intValue() < 0);
            cap.setFieldAt(ScenCompAccessCapsule.USER_ID, WebBaseController.getIntegerParameter(request, ScenCompAccessController.USER_ID + i));

            cap.setFieldAt(ScenCompAccessCapsule.SCEN_COMPARISON_ACCESS_ID, accessID);
            cap.setFieldAt(ScenCompAccessCapsule.SCEN_COMPARISON_ID, scenCompID);
            // A flag is "Y" whenever its checkbox parameter is present at all, whatever its value,
            // and "N" when absent.
            cap.setFieldAt(ScenCompAccessCapsule.EDIT_BASIC_INFO_FLAG, ((request.getParameter(ScenCompAccessController.EDIT_BASIC_INFO_FLAG + i) == null) ? "N" : "Y"));
            cap.setFieldAt(ScenCompAccessCapsule.EDIT_CONTENT_FLAG, ((request.getParameter(ScenCompAccessController.EDIT_CONTENT_FLAG + i) == null) ? "N" : "Y"));
            cap.setFieldAt(ScenCompAccessCapsule.EDIT_SECURITY_FLAG, ((request.getParameter(ScenCompAccessController.EDIT_SECURITY_FLAG + i) == null) ? "N" : "Y"));
            cap.setFieldAt(ScenCompAccessCapsule.DELETE_SCEN_COMP_FLAG, ((request.getParameter(ScenCompAccessController.DELETE_SCEN_COMP_FLAG + i) == null) ? "N" : "Y"));
            cap.setFieldAt(ScenCompAccessCapsule.USERNAME, request.getParameter(ScenCompAccessController.USERNAME + i));
            cap.setFieldAt(ScenCompAccessCapsule.FIRSTNAME, request.getParameter(ScenCompAccessController.FIRSTNAME + i));
            cap.setFieldAt(ScenCompAccessCapsule.LASTNAME, request.getParameter(ScenCompAccessController.LASTNAME + i));
            cap.setFieldAt(ScenCompAccessCapsule.LAST_UPDATED_BY, WebBaseController.getIntegerParameter(request, ScenCompAccessController.LAST_UPDATED_BY + i));

            cap.setFieldAt(ScenCompAccessCapsule.CREATED_BY, WebBaseController.getIntegerParameter(request, ScenCompAccessController.CREATED_BY + i));
            cap.setFieldAt(ScenCompAccessCapsule.CREATION_DATE, WebBaseController.getTimestampParameter(request, ScenCompAccessController.CREATION_DATE + i));
            cap.setFieldAt(ScenCompAccessCapsule.LAST_UPDATE_DATE, WebBaseController.getTimestampParameter(request, ScenCompAccessController.LAST_UPDATE_DATE + i));

            String isDeleted = request.getParameter(ScenCompAccessController.SCA_REMOVE_USER + i);

            // Removal is honored only when the caller asks for it; add and save pass false, so
            // checked removal boxes are ignored there.
            if (removeUser && "Y".equals(isDeleted)) {
                cap.setDeleted(true);
                // Example: row 2 with SCA_AID2=15 and SCA_RUSER2=Y becomes a deleted, non-update
                // entry placed at index 0; the same row with SCA_AID2=-4 is dropped entirely.
                cap.setUpdate(false);
                // Only already stored records need to be kept for deletion
                if (accessID.intValue() > 0)
                    scenCompAccessList.add(0, cap);
            } else {
                // Only changed rows get the current user as last updater; other rows keep the
                // value posted by the form.
                if (cap.isDirty())
                    cap.setFieldAt(ScenCompAccessCapsule.LAST_UPDATED_BY, userID);
                scenCompAccessList.add(cap);
            }

        }
    }

    public List addNewUserAccess(HttpServletRequest request) throws AppException, RemoteException {
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));

        // The posted rows are rebuilt first so the new users are merged into the current form
        // state, not the stored one.
        buildScenCompAccessList(request, false);

        // The hidden field holds the picked users as a multi-value string, which is split into
        // their codes.
        String[] userIDs = MultiUtils.getMultiCodes(request.getParameter(ScenCompAccessController.SCA_NEW_USERSHV));

        // The plugin turns the ids into new access entries, which are then merged into the field.
        addNewUsers(plugin.getNewUserAccess(userIDs));
        return scenCompAccessList;

    }

    /**
     * Merges entries by user id: unknown users are appended, and a user already listed and not
     * deleted is left as is, so no user appears twice.
     */
    private void addNewUsers(List newUserList) {
        if (newUserList == null)
            return;

        if (scenCompAccessList == null)
            scenCompAccessList = new ArrayList();

        for (int i = 0; i < newUserList.size(); i++) {
            ScenCompAccessCapsule cap = (ScenCompAccessCapsule) newUserList.get(i);
            int capIndex = getScenCompAccessCapIndex(scenCompAccessList, cap.getUserID());
            if (capIndex < 0)
                scenCompAccessList.add(cap);
            else {
                ScenCompAccessCapsule oldCap = (ScenCompAccessCapsule) scenCompAccessList.get(capIndex);
                // A user removed earlier and picked again is moved to the end, undeleted and set
                // to update, so the stored record is reused rather than inserted anew.
                if (oldCap.isDeleted()) {
                    // Previously deleted records, it's changed to update.
                    scenCompAccessList.remove(capIndex);
                    oldCap.setDeleted(false);
                    oldCap.setUpdate(true);
                    scenCompAccessList.add(oldCap);
                }
            }
        }
    }

    public List removeUserAccess(HttpServletRequest request) throws AppException, RemoteException {

        // Rebuilds with removal on, so checked rows are dropped, or kept at the front as deleted
        // when already stored.
        buildScenCompAccessList(request, true);
        return scenCompAccessList;
    }

    public void saveScenCompAccess(HttpServletRequest request) throws AppException, RemoteException {

        // The whole rebuilt list, stored and changed rows alike, goes to the plugin in one call.
        buildScenCompAccessList(request, false);

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));
        plugin.saveScenCompAccess(scenCompAccessList);
    }

    /**
     * A linear search comparing user ids with equals; it returns the first matching index, or -1
     * when none matches.
     */
    private static int getScenCompAccessCapIndex(List scenCompAccessList, Integer userID) {
        for (int i = 0; i < scenCompAccessList.size(); i++) {
            ScenCompAccessCapsule cap = (ScenCompAccessCapsule) scenCompAccessList.get(i);
            if (cap.getUserID().equals(userID))
                return i;
        }

        return -1;
    }
}
