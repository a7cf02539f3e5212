/*
 * Prepares the data for the page that creates a new organization unit, all from one call to
 * processRequest. It first rebuilds the member list from the request, using list fields inherited
 * from OrgUnitCommonController, and then applies the add, remove or paging action named by
 * PROCESS_FLAG. It then reads an optional parent unit ID and checks the user's access key. The
 * parent unit and the manager's name are loaded last, because checkAccessGrant may set managerID.
 * The getters expose the results, and getMode reports 0 for a new unit.
 */
package com.solbevex.rsc.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.rsc.util.RSCUtils;
import com.solbevex.sc.bean.User;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OrgUnitCreateController extends OrgUnitCommonController {

    /**
     * Stays null unless PARENT_ORG_UNIT_ID holds a non-blank value; a blank or missing parameter
     * leaves any earlier value in place.
     */
    private Integer parentOrgUnitID = null;
    private OrgUnit parentOrgUnit = null;
    /**
     * Assigned only in checkAccessGrant, and only when the key unlocks 1124 but not 1125.
     */
    private Integer managerID = null;
    private CodeString managerCS = null;

    public void processRequest(HttpServletRequest request) throws AppException {
        // The inherited lists may still be null on the first request, so each gets an empty list
        // before merging and computing.
        if (loadedMembersList == null) {
            loadedMembersList = new ArrayList();
        }
        if (addedMembersList == null) {
            addedMembersList = new ArrayList();
        }
        if (deletedUserIDList == null) {
            deletedUserIDList = new ArrayList();
        }
        if (memberList == null) {
            memberList = new ArrayList();
        }

        // construct added members list
        addedMembersList = constructAddedMemberList(request);

        // Loaded and newly added members are merged before the deletions are read, so
        // computeCurrentMemberList can subtract removed IDs from the combined set.
        List mergedList = mergeLists(loadedMembersList, addedMembersList);

        // construct removed members list
        deletedUserIDList = constructOnlyDeletedMemberList(request);

        // Construct the correct member list to display
        memberList = computeCurrentMemberList(request, mergedList, deletedUserIDList, memberList);

        String processFlag = request.getParameter("PROCESS_FLAG");

        // A null, blank or unrecognized flag leaves memberList as computed above.
        if (processFlag != null && processFlag.trim().length() > 0) {
            if ("ADD_MEMBER".equalsIgnoreCase(request.getParameter("PROCESS_FLAG"))) {
                // addMembers receives primaryOrgUnitMap as the field holds it on entry, because
                // the map is only rebuilt further down.
                memberList = OrgUnitDetailController.addMembers(request, true, primaryOrgUnitMap, memberList, addedMembersList, deletedUserIDList);
            } else if ("REMOVE_MEMBER".equalsIgnoreCase(request.getParameter("PROCESS_FLAG"))) {
                memberList = OrgUnitDetailController.removeMembers(request, memberList, addedMembersList, deletedUserIDList);
            } else if ("GET_NEXT".equalsIgnoreCase(request.getParameter("PROCESS_FLAG"))) {
                memberList = getNext(request);
            } else if ("GET_PREVIOUS".equalsIgnoreCase(request.getParameter("PROCESS_FLAG"))) {
                memberList = getPrevious(request);
            }
        }

        // build memberlist of existing primary org units, to prevent addition of members who belong to existing primary org units
        List tempMemberList = memberList;
        // The map is rebuilt from the member list after the action, so it reflects any members
        // just added or removed.
        primaryOrgUnitMap = constructExistingPrimaryOrgUnitMap(request, tempMemberList);

        if (request.getParameter("PARENT_ORG_UNIT_ID") != null && !request.getParameter("PARENT_ORG_UNIT_ID").trim().equals("")) {
            try {
                // For example "12" gives 12, while "abc" raises RSC_INVALID_PARENT_ORG_UNIT_ID
                // with "abc" as its argument.
                parentOrgUnitID = Integer.valueOf(request.getParameter("PARENT_ORG_UNIT_ID"));

            } catch (NumberFormatException nfe) {
                throw new AppException("KRSC_Messages", "RSC_INVALID_PARENT_ORG_UNIT_ID", new String[] { request.getParameter("PARENT_ORG_UNIT_ID") });
            }
        }

        // Check access grants before load parent organization unit.
        checkAccessGrant(request);

        // Get parent organization unit and manager code string.
        try {
            // With false no session is created, so this relies on the session that SessionData
            // reads already existing.
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            if (parentOrgUnitID != null) {
                // The OrgUnit class is looked up once and cached in the static orgUnitClass field,
                // which all instances share.
                parentOrgUnit = (OrgUnit) Home.load(orgUnitClass == null ? (orgUnitClass = classForName("com.solbevex.rsc.bean.OrgUnit")) : orgUnitClass, parentOrgUnitID, serverCon);
            }

            if (managerID != null) {
                List userNames = User.getUserNames(managerID.toString(), serverCon);
                // Only the first name returned for the ID is used.
                managerCS = (CodeString) userNames.get(0);
            }
        } catch (Exception e) {
            // Any failure here, including the manager lookup, is reported as an invalid org unit
            // ID carrying parentOrgUnitID, even when that ID is null.
            throw new AppException("KRSC_Messages", "RSC_INVALID_ORG_UNIT_ID", new String[] { String.valueOf(parentOrgUnitID) });
        }
    }

    /**
     * Rejects users who may not modify organization units. If the key lacks unlock 1125 but has
     * 1124, it makes the connection's current user the manager. With both unlocks, or with
     * neither, managerID is left unchanged.
     */
    private void checkAccessGrant(HttpServletRequest request) throws AppException {
        HttpSession session = request.getSession(false);

        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

        boolean canUserModifyOrgUnit = RSCUtils.canModifyOrgUnits(accessKey);
        if (!canUserModifyOrgUnit) {
            throw new AppException("KRSC_Messages", "PERMISSION_DENIED_CREATE_ORGANIZATION");
        }

        if (!accessKey.canUnlock(1125)) {
            if (accessKey.canUnlock(1124)) {
                try {
                    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
                    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
                    // Set current user as manager code string.
                    managerID = serverCon.getUserID();
                } catch (Exception e) {
                    throw new AppException("KRSC_Messages", "PERMISSION_DENIED_CREATE_ORGANIZATION");
                }
            }
        }
    }

    /**
     * Always 0; OrgUnitHeaderController treats mode 0 as a new unit.
     */
    public int getMode() {
        return 0;
    }

    public OrgUnit getParentOrgUnit() {
        return parentOrgUnit;
    }

    public CodeString getManager() {
        return managerCS;
    }

    public List getMemberList() {
        return memberList;
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, so callers in field
     * initializers or expressions need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class orgUnitClass;
}
