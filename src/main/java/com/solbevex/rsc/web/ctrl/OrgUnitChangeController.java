/*
 * Works out which user ids an unsaved org unit membership edit would leave, and asks the server
 * for the resources those ids affect. loadAffectedResources loads the unit's saved members and
 * takes added and deleted user ids from numbered request parameters. It merges the added ids into
 * the saved ones with mergeLists, strips the deleted ids with removedDeletedMembers, and passes
 * the result to OrgUnitAgentImpl. loadSystemRegion is a separate lookup through the same session
 * server connection.
 */
package com.solbevex.rsc.web.ctrl;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.capsule.OrgUnitMemberCapsule;
import com.solbevex.rsc.server.OrgUnitAgentImpl;
import com.solbevex.rsc.server.OrgUnitMemberAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OrgUnitChangeController extends WebBaseController {

    public OrgUnitChangeController() {
        super();
    }

    public QueryResult loadAffectedResources(HttpServletRequest request)
            throws Exception {
        List loadedResourceIdList = new ArrayList();
        List addedResourceIdList = new ArrayList();
        List deletedResourceIdList = new ArrayList();
        List resourceIdList = new ArrayList();
        Integer orgUnitID = null;
        List loadedMembersList = null;
        int numAddedMembers = 0;
        int numDeletedMembers = 0;

        String orgUnitIDParam = request.getParameter("ORG_UNIT_ID");

        // A missing or blank ORG_UNIT_ID leaves orgUnitID null, which is passed on to the member
        // load as is; a non-numeric value throws NumberFormatException.
        if (orgUnitIDParam != null
                && !orgUnitIDParam.trim().equals(""))
            orgUnitID = Integer.valueOf(orgUnitIDParam);

        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon;
        try {
            serverCon = ((ServerConnectionImpl) plugin.getServerConnection());
        } catch (RemoteException e) {
            throw new AppException(e);
        }
        DBSession dbSession = null;

        try {
            dbSession = serverCon.getNewDBSession();
            loadedMembersList = OrgUnitMemberAgent.loadOrgMembers(serverCon,
                    orgUnitID);

        } finally {
            // The session is handed back whichever way the try block ends, including when the
            // member load throws.
            serverCon.releaseDBSession(dbSession);
        }

        // Make a list of already loaded members
        for (int i = 0; i < loadedMembersList.size(); i++) {
            OrgUnitMemberCapsule oumc = (OrgUnitMemberCapsule) loadedMembersList
                    .get(i);
            loadedResourceIdList.add(oumc.getUserIdAsInteger());
        }

        // Added Members - List of user ids and deleted user ids
        if (request
                .getParameter("ADDED_MEMBERS_LIST_SIZE") != null)
            numAddedMembers = Integer.parseInt(request
                    .getParameter("ADDED_MEMBERS_LIST_SIZE"));
        // Each size parameter defaults to zero when absent; ids are then read from A_USER_ID_0 and
        // D_USER_ID_0 upward, and a missing or non-numeric id throws NumberFormatException.
        if (request
                .getParameter("DELETED_USER_ID_LIST_SIZE") != null)
            numDeletedMembers = Integer.parseInt(request
                    .getParameter("DELETED_USER_ID_LIST_SIZE"));

        for (int i = 0; i < numAddedMembers; i++) {
            String userId = request
                    .getParameter("A_USER_ID_" + i);
            addedResourceIdList.add(Integer.valueOf(userId));
        }
        for (int i = 0; i < numDeletedMembers; i++) {
            String userId = request
                    .getParameter("D_USER_ID_" + i);
            deletedResourceIdList.add(Integer.valueOf(userId));
        }
        // Get a merged list of added and already loaded members
        List mergedList = mergeLists(loadedResourceIdList, addedResourceIdList);
        // Example: saved ids [5, 7], added [7, 9] and deleted [5] merge to [5, 7, 9] and then
        // reduce to [7, 9].
        resourceIdList = removedDeletedMembers(mergedList, deletedResourceIdList);
        return OrgUnitAgentImpl.ME.loadAffectedResources(
                serverCon, resourceIdList);
    }

    public Region loadSystemRegion(HttpServletRequest request)
            throws Exception {
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = ((ServerConnectionImpl) (plugin
                .getServerConnection()));

        return OrgUnitAgentImpl.ME.loadSystemRegion(serverCon);
    }

    /*
     * This method merges the added members list with the loaded member list of
     * the org unit
     */
    public static List mergeLists(List loadedList, List addedList) {
        // Changes the caller's addedList: every added id equal to a loaded id is removed from it,
        // so for loaded [5, 7] and added [7, 9] addedList becomes [9] and the result is [5, 7, 9].
        List returnList = new ArrayList();
        if (loadedList != null && loadedList.size() != 0) {
            ListIterator i1 = addedList.listIterator();
            while (i1.hasNext()) {
                Integer addedUserId = (Integer) i1.next();
                ListIterator i2 = loadedList.listIterator();
                while (i2.hasNext()) {
                    Integer loadedUserId = (Integer) i2.next();
                    if (addedUserId.intValue() == loadedUserId.intValue()) {
                        i1.remove();
                    }
                }
            }
            // Loaded ids come first, followed by the added ids that were not already loaded.
            returnList.addAll(loadedList);
            returnList.addAll(addedList);
        } else {
            // With no loaded ids the added ids are copied unchanged, including any duplicates
            // among them.
            returnList.addAll(addedList);
        }
        return returnList;
    }

    /**
     * Removes every occurrence of each id in removeList from mergedList itself, then returns a new
     * list copying what is left; a null mergedList gives an empty list. Example: merged [5, 7, 9,
     * 7] with remove [7] leaves [5, 9].
     */
    public static List removedDeletedMembers(List mergedList, List removeList) {
        List returnList = new ArrayList();
        if (mergedList == null)
            return returnList;
        
        ListIterator i1 = removeList.listIterator();
        while (i1.hasNext()) {
            Integer addedUserId = (Integer) i1.next();
            ListIterator i2 = mergedList.listIterator();
            while (i2.hasNext()) {
                Integer loadedUserId = (Integer) i2.next();
                if (addedUserId.intValue() == loadedUserId.intValue()) {
                    i2.remove();
                }
            }
        }

        returnList.addAll(mergedList);
        return returnList;
    }


} // OrgUnitChangeController
