/*
 * Backs the org unit detail page. processRequest runs on each display: it loads the org unit and
 * its linked data, sets permission flags, rebuilds the working member list from page parameters,
 * and applies the member action named by PROCESS_FLAG. saveOrgUnit writes page edits back under a
 * lock, after checking the page's last-update date, and records budget link changes. The member
 * lists persist on the controller between calls, and paging state travels in request attributes in
 * pages of 20. loadOrgUnit must run before checkAccessGrant, because the modify check is given the
 * loaded orgUnit.
 */
package com.solbevex.rsc.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.ctrl.UserDataController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.cst.util.BudgetUtils;
import com.solbevex.dms.web.DMSHTML;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.rsc.capsule.OrgUnitMemberCapsule;
import com.solbevex.rsc.server.OrgTreeCacheManager;
import com.solbevex.rsc.server.OrgUnitMemberAgent;
import com.solbevex.rsc.util.MappedOrgTree;
import com.solbevex.rsc.util.OrgUnitNode;
import com.solbevex.rsc.util.RSCUtils;
import com.solbevex.rsc.web.util.RSCWebConstants;
import com.solbevex.sc.bean.SecurityGroup;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * One instance carries the page state. processRequest and saveOrgUnit write the fields and member
 * lists, and the getters below hand them to the page. Values such as orgUnitID and the member
 * lists survive from one call to the next.
 */
public class OrgUnitDetailController extends OrgUnitCommonController {

    /**
     * Set to 2 for view and 1 for edit. checkAccessGrant can lower 1 to 2. processRequest also
     * treats 0 like 1 when it rebuilds the org unit from the page.
     */
    private int mode;
    /**
     * Holds the last parsed ORG_UNIT_ID. If a later request omits or blanks the parameter,
     * processRequest loads this previous value again.
     */
    private Integer orgUnitID;

    /**
     * Filled by loadOrgUnit from the org tree node's linked entity. The name is read only when an
     * ID was found.
     */
    private Integer linkedRscPoolID = null;
    private String linkedRscPoolName = null;

    /**
     * Starts as SecurityGroup beans loaded from the org unit's linked IDs. membersUpdated replaces
     * it with groups named by the page once a PROCESS_FLAG is posted.
     */
    private List linkedSecurityGroups = null;
    private List childOrgUnits = null;

    private OrgUnit orgUnit = null;
    /**
     * User-defined data rows built from orgUnit. The list is rebuilt whenever orgUnit is reloaded
     * or reconstructed from the page.
     */
    private List userDataList = null;

    /**
     * Enabled-flag code as a string. It comes from the bean first and is then overwritten by the
     * IS_ORG_ENABLED parameter in membersUpdated.
     */
    private String isOrgUnitEnabled;

    // Permissions (for jsp and action)
    private boolean canViewSecurityGroups = false;
    /**
     * These view flags are recomputed from the access key by checkAccessGrantHelper on every
     * checkAccessGrant call.
     */
    private boolean canViewAssignments = false;
    private boolean canViewStaffingProfiles = false;
    private boolean canViewResourcePools = false;
    private boolean canViewBudgets = false;

    // Region (for jsp)
    private Region effectiveRegion = null;

    // Permissions (for action)
    // (canViewAllResource == true) ---> all resources are viewable
    // (canViewAllResource == false) ---> (Integer(s) in viewableResourceIds)
    private boolean canViewAllResource = false;
    private Set viewableResourceIds = new HashSet(); // viewableResourceIDs = {user's managed users + user = resources whose assignments user can view}

    /**
     * Set to 0 at the start of each request. It becomes 1 or 2 when an edit request is downgraded
     * to view; 2 is used only for org unit ID 1.
     */
    private int displayMessage;
    /**
     * Mirrors the modify permission, so the page shows edit controls only to users who can modify
     * this org unit.
     */
    private boolean showViewModifyButtons = true;

    /**
     * PROCESS_FLAG value that asks for a reload so a just-created child appears. It is compared
     * case-insensitively.
     */
    private static String ADD_CHILD_ORG_UNIT = "ADD_CHILD_ORG_UNIT";

    /**
     * Prepares the controller state each time the Org Unit Detail page is displayed.
     */
    public void processRequest(HttpServletRequest request) throws AppException {

        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = null;

        // Failure to obtain the server connection surfaces as an AppException before any state
        // changes.
        try {
            serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        } catch (Exception e) {
            throw new AppException(e);
        }

        // 2 = view mode
        mode = 2;
        // Reset here so a downgrade message from an earlier request does not carry over.
        displayMessage = 0;

        // Load the Org Unit, if there was a Org Unit ID parameter.
        if (request.getParameter("ORG_UNIT_ID") != null
                && !request.getParameter("ORG_UNIT_ID").trim().equals("")) {
            // A non-numeric ID is reported with its raw text in the message. Only a present,
            // non-blank ID can switch to edit mode via VIEW_ONLY=N.
            try {
                orgUnitID = Integer.valueOf(request.getParameter("ORG_UNIT_ID"));
            } catch (NumberFormatException nfe) {
                throw new AppException("KRSC_Messages", "RSC_INVALID_ORG_UNIT_ID", new String[] {
                    request.getParameter("ORG_UNIT_ID")
                });
            }

            // 1 = edit mode
            if (request.getParameter("VIEW_ONLY") != null
                    && request.getParameter("VIEW_ONLY").trim().equals("N"))
                mode = 1;
        }

        // Runs before checkAccessGrant because canModifyOrgUnit is evaluated against the orgUnit
        // loaded here.
        loadOrgUnit(request, orgUnitID);

        if (orgUnit != null) {
            // The bean's members become the saved baseline. primaryOrgUnitMap starts empty, so
            // ADD_MEMBER fills it only with entries for the users it loads.
            loadedMembersList = orgUnit.getOrgUnitMemberCapsules();
            primaryOrgUnitMap = new HashMap();
            linkedSecurityGroups = retrieveSecurityGroupList(orgUnit.getLinkedSecurityGroupIDs(), serverCon);
            childOrgUnits = orgUnit.getChildOrgUnits();
            // For example, an enabled flag whose code is "Y" yields the string "Y" for the page.
            isOrgUnitEnabled = orgUnit.getEnabledFlag().getCodeAsString();

            if (mode == 2) {
                // Only the view page shows the effective region, so it is not loaded in edit mode.
                effectiveRegion = orgUnit.loadEffectiveRegion(serverCon);
            }

        }

        // May throw a permission error or lower mode from 1 to 2. Every later test of mode sees
        // the lowered value.
        checkAccessGrant(request);

        // Allocate the Lists.
        if (loadedMembersList == null)
            loadedMembersList = new ArrayList();
        if (addedMembersList == null)
            addedMembersList = new ArrayList();
        if (deletedUserIDList == null)
            deletedUserIDList = new ArrayList();
        if (memberList == null)
            memberList = new ArrayList();

        // Records how many members were saved before this request's page edits, so the page can
        // tell saved rows from added ones.
        request.setAttribute("DIRECT_MEMBERS_CAPSULES_SAVED_SIZE", new Integer(loadedMembersList.size()));

        // construct the list of Added Members from the page.
        addedMembersList = constructAddedMemberList(request);

        // Check if members were added or not. Initialize the list if required.
        if (loadedMembersList == null || loadedMembersList.size() == 0) {
            loadedMembersList = new ArrayList();
        }
        // Merge the members in memberList and addedMemberList.
        List mergedList = mergeLists(loadedMembersList, addedMembersList);

        // Order matters: members added on the page are merged in first, and then the users marked
        // deleted are removed to form memberList.
        deletedUserIDList = constructOnlyDeletedMemberList(request);

        // Remove members from mergedList if any present in the deletedUserIdList.
        memberList = computeCurrentMemberList(request, mergedList, deletedUserIDList, memberList);

        // Unknown non-blank flags skip the member actions but still go through membersUpdated and
        // the edit-mode rebuild below.
        String processFlag = request.getParameter("PROCESS_FLAG");
        if (processFlag != null && processFlag.trim().length() > 0) {

            if ("ADD_MEMBER".equalsIgnoreCase(processFlag)) {
                // Passes true so users loaded for the first time get their primary org unit added
                // to primaryOrgUnitMap.
                memberList = addMembers(request, true, primaryOrgUnitMap, memberList, addedMembersList, deletedUserIDList);
            } else if ("REMOVE_MEMBER".equalsIgnoreCase(processFlag)) {
                memberList = removeMembers(request, memberList, addedMembersList, deletedUserIDList);
            } else if ("CHANGE_PRIMARY_FLAG".equalsIgnoreCase(processFlag)) {
                // The remaining actions only change which slice of memberList the page shows,
                // through the paging helpers.
                memberList = changePrimaryFlag(request);
            } else if ("GET_NEXT".equalsIgnoreCase(processFlag)) {
                memberList = getNext(request);
            } else if ("GET_PREVIOUS".equalsIgnoreCase(processFlag)) {
                memberList = getPrevious(request);
            }
            boolean isAddChildOrgUnit = false;

            // After a child is added, the child list is taken from the reloaded bean rather than
            // from the page fields, which would not yet include it.
            if (OrgUnitDetailController.ADD_CHILD_ORG_UNIT.equalsIgnoreCase(processFlag)) {
                // Reload so the newly added child org unit shows up.
                loadOrgUnit(request, orgUnitID);
                childOrgUnits = orgUnit.getChildOrgUnits();
                isAddChildOrgUnit = true;
            }
            // Replaces the security groups, child list and enabled flag with what the page posted.
            // The child list is kept from the reload when a child was just added.
            membersUpdated(request, serverCon, isAddChildOrgUnit);

            // Edit requests rebuild the bean from the page fields, so unsaved edits survive an
            // action such as paging or adding members.
            if (mode == 1 || mode == 0) {
                // Rebuild the org unit from the page so the user's changes are kept.

                orgUnit = constructOrgUnit(request, orgUnit, orgUnitID);

                // User data must be rebuilt from the reconstructed bean so the page shows the
                // posted values.
                userDataList = UserDataController.constructUserDataList(orgUnit, "userData");
            }
        }

        // Need to populate existingPrimaryOrgUnitMap to retrieve records in edit mode.
        List tempMemberList = memberList;
        // The map is rebuilt from the final member list, replacing anything collected earlier in
        // this request.
        primaryOrgUnitMap = constructExistingPrimaryOrgUnitMap(request, tempMemberList);
    }

    /**
     * Refreshes the page-backed collections after a PROCESS_FLAG round trip. A blank or
     * non-numeric group count gives an empty group list.
     */
    private void membersUpdated(HttpServletRequest request, ServerConnectionImpl serverCon, boolean isAddChildOrgUnit)
            throws AppException {
        linkedSecurityGroups = constructSecurityGroupList(request, serverCon);

        if (!isAddChildOrgUnit) {
            childOrgUnits = constructChildOrgUnitList(request);
        }

        isOrgUnitEnabled = request.getParameter("IS_ORG_ENABLED");
    }

    /**
     * Collects the user IDs of the given member capsules and lets OrgUnitMemberAgent add their
     * primary org units to the map. A null or empty list leaves the map unchanged.
     */
    private static void addMembersToPrimaryOrgUnitMap(Connection dbCon, Map primaryOrgUnitMap, List memberList)
            throws AppException {

        if (memberList == null || memberList.isEmpty()) {
            return;
        }

        List userIds = new ArrayList();
        Iterator i = memberList.iterator();
        while (i.hasNext()) {
            OrgUnitMemberCapsule memCap = (OrgUnitMemberCapsule) i.next();
            userIds.add(memCap.getUserIdAsInteger());
        }
        OrgUnitMemberAgent.addPrimaryOrgUnitForUsers(dbCon, primaryOrgUnitMap, userIds);
    }

    /**
     * Loads the parent org unit of the given org unit, or returns null if it has none.
     * 
     * @param orgUnit The org unit whose parent is loaded.
     * @exception java.lang.Exception
     */
    public OrgUnit loadParentOrgUnit(HttpServletRequest request, OrgUnit orgUnit) throws Exception {
        // The parent code comes from the bean as rebuilt from the page. It can therefore differ
        // from the parent stored in the database.
        OrgUnit parentOrgUnit = null;

        // should be the cs maintained in the page, and maybe different from the previous parent_org_unit's code.
        CodeString parentOrgUnitCS = orgUnit.getParentOrgUnit();
        // A code of -1 is the "no parent" marker that constructOrgUnit stores when the parent
        // field is blank.
        if (parentOrgUnitCS == null || parentOrgUnitCS.getCodeAsInteger().intValue() == -1) {
            parentOrgUnit = null;
        } else {
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            parentOrgUnit = (OrgUnit) Home.load(OrgUnit.class, parentOrgUnitCS.getCodeAsInteger(), serverCon);
        }
        return parentOrgUnit;
    }

    /**
     * Sets the mode-dependent access outcome and the resource visibility used by the page. Any
     * non-AppException failure is wrapped.
     */
    private void checkAccessGrant(HttpServletRequest request) throws AppException {

        try {
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            Integer currentUserID = serverCon.getUserID();
            AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

            boolean canUserViewOrgUnit = RSCUtils.canViewOrgUnit(accessKey);
            boolean canUserModifyOrgUnit = RSCUtils.canModifyOrgUnit(currentUserID, accessKey, orgUnit);

            // Buttons follow the modify right even in view mode.
            showViewModifyButtons = canUserModifyOrgUnit;

            // View needs only the view right. Edit without the modify right falls back to view,
            // with a message, when the view right is present.
            if (mode == 2 && !canUserViewOrgUnit) {
                throw new AppException("KRSC_Messages", "PERMISSION_DENIED_VIEW_ORGANIZATION");
            } else if (mode == 1 && !canUserModifyOrgUnit) {

                if (!canUserViewOrgUnit) {
                    throw new AppException("KRSC_Messages", "PERMISSION_DENIED_EDIT_ORGANIZATION");
                } else {
                    // Org unit 1 gets its own message
                    if (orgUnitID.intValue() == 1) {
                        displayMessage = 2;
                    } else {
                        displayMessage = 1;
                    }
                    // Downgrades to view instead of failing, so later mode checks in
                    // processRequest skip the edit-only rebuild.
                    mode = 2;
                }
            }

            // If no error was thrown at this point then (canUserViewOrgUnit or canUserModifyOrgUnit) was true.
            if (accessKey.canUnlock(1117) || accessKey.canUnlock(1119))
                canViewAllResource = true;
            else {
                // The set is rebuilt from scratch. For example, a key unlocking both the
                // managed-users code and the self code yields the managed users' IDs plus the
                // current user's ID.
                canViewAllResource = false;
                viewableResourceIds = new HashSet();

                if (accessKey.canUnlock(1118)) {
                    Iterator iter = OrgUnitMemberAgent.getUserIdsForUsersManaged(serverCon, currentUserID).iterator();
                    while (iter.hasNext())
                        viewableResourceIds.add(iter.next());
                }
                if (accessKey.canUnlock(1116)) {
                    viewableResourceIds.add(currentUserID);
                }
            }

            // Runs only after the permission checks above did not throw.
            checkAccessGrantHelper(accessKey);

        } catch (AppException ae) {
            // AppExceptions pass through unchanged so their message keys reach the page, and other
            // failures are wrapped.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * canViewSecurityGroups requires both the license and the permission. The other four flags
     * copy their checks directly.
     */
    private void checkAccessGrantHelper(AccessKey accessKey) {

        if (RSCUtils.hasLicense(accessKey) && RSCUtils.canViewSecurityGroups(accessKey)) {
            canViewSecurityGroups = true;
        }
        canViewAssignments = RSCUtils.canViewAssignments(accessKey);
        canViewStaffingProfiles = RSCUtils.canViewStaffingProfiles(accessKey);
        canViewResourcePools = RSCUtils.canViewResourcePools(accessKey);
        canViewBudgets = BudgetUtils.canUserViewABudget(accessKey);
    }

    /**
     * Convenience function that loads the OrgUnit corresponding to the orgUnitID, and put it in this object
     */
    public void loadOrgUnit(HttpServletRequest request, Integer orgUnitID) throws AppException {
        // Replaces orgUnit, userDataList and the linked resource pool fields. RemoteException is
        // wrapped in AppException.
        try {
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            orgUnit = (OrgUnit) Home.load(OrgUnit.class, orgUnitID, serverCon);

            userDataList = UserDataController.constructUserDataList(orgUnit, "userData");

            // The same entity constant is used to find the cached tree and to locate this org
            // unit's node in it.
            MappedOrgTree orgTree = OrgTreeCacheManager.findTree(serverCon, orgUnitID, 313);
            OrgUnitNode oun = orgTree.treeContainsEntity(orgUnitID, 313);

            // 405 = linked resource pool
            linkedRscPoolID = oun.getEntityId(405);
            // The pool name is the display meaning of the node's linked-entity code string.
            if (linkedRscPoolID != null) {
                linkedRscPoolName = oun.getEntityCS(405).getMeaning();
            }
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Save the OrgUnit from the parameters in the request, and loop through it's associates member lists and save them. If there is a budget attached to the orgunit and
     * its either new or got changed (compared to the DB) create BLC's for it.
     */
    public OrgUnit saveOrgUnit(HttpServletRequest request) throws AppException {

        // serverCon and the two budget capsules are declared outside try so the finally block can
        // release their locks.
        ServerConnectionImpl serverCon = null;
        OrgUnit orgUnit = null;
        // Stays -1 when no ORG_UNIT_ID is posted. A fresh OrgUnit is then built by
        // constructOrgUnit with this ID.
        Integer orgUnitID = new Integer(-1);
        BudgetLinkedEntityCapsule oldBleCap = null;
        BudgetLinkedEntityCapsule newBleCap = null;

        try {

            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            Integer userID = serverCon.getUserID();

            String orgUnitIDParam = request.getParameter("ORG_UNIT_ID");

            if (orgUnitIDParam != null && !orgUnitIDParam.trim().equals("")) {
                orgUnitID = Integer.valueOf(orgUnitIDParam);

                // A missing row is reported with the same outdated-data message as a concurrent
                // edit.
                orgUnit = (OrgUnit) Home.load(OrgUnit.class, orgUnitID, serverCon);

                if (orgUnit == null) {
                    throw new AppException("KRSC_Messages", "ORG_UNIT_AUDIT_INFO_IS_OUTDATED");
                }

                // Check Permissions here
                boolean canUserModifyOrgUnit = RSCUtils.canModifyOrgUnit(userID,
                        SessionData.getUserInfoPacket(session).getAccessKey(), orgUnit);

                if (!canUserModifyOrgUnit) {
                    throw new AppException("KRSC_Messages", "PERMISSION_DENIED_EDIT_ORGANIZATION");// No permission to modify the OrgUnit.
                }

                // The lock is taken before the timestamp comparison, so no other save can slip in
                // between the check and Home.save.
                orgUnit.lock(serverCon);

                String pageUpdateDate = request.getParameter("ENTITY_LAST_UPDATE_DATE");
                Timestamp lastUpdateDate = orgUnit.getEntityLastUpdateDate();

                // Optimistic check: the page posts the entity's last-update time. If it no longer
                // matches the database value as a string, the save stops.
                if (!pageUpdateDate.equals(lastUpdateDate.toString())) {
                    orgUnit.unlock();
                    throw new AppException("KRSC_Messages", "ORG_UNIT_AUDIT_INFO_IS_OUTDATED");// Somebody has updated the page we need to cancel
                }

                // The database members, not the controller's earlier list, become the baseline for
                // merging this save's page edits.
                loadedMembersList = orgUnit.getOrgUnitMemberCapsules();
            }

            // Allocate the Lists.
            if (loadedMembersList == null)
                loadedMembersList = new ArrayList();
            if (addedMembersList == null)
                addedMembersList = new ArrayList();
            if (deletedUserIDList == null)
                deletedUserIDList = new ArrayList();
            if (memberList == null)
                memberList = new ArrayList();

            // Same list rebuild as in processRequest, so the members saved match what the page
            // showed.
            request.setAttribute("DIRECT_MEMBERS_CAPSULES_SAVED_SIZE", new Integer(loadedMembersList.size()));

            addedMembersList = constructAddedMemberList(request);

            // Check if members were added or not. Initialize the list if required.
            if (loadedMembersList == null || loadedMembersList.size() == 0) {
                loadedMembersList = new ArrayList();
            }
            // Merge the members in memberList and addedMemberList.
            List mergedList = mergeLists(loadedMembersList, addedMembersList);

            deletedUserIDList = constructOnlyDeletedMemberList(request);

            // Remove members from mergedList if any present in the deletedUserIdList.
            memberList = computeCurrentMemberList(request, mergedList, deletedUserIDList, memberList);

            // Rebuilds the bean from the page on top of the locked instance, or on a new OrgUnit
            // when this is a create.
            orgUnit = constructOrgUnit(request, orgUnit, orgUnitID);

            CodeString enabledFlagCS = orgUnit.getEnabledFlag();

            // Disabling is validated only when the posted flag code is "N".
            if (enabledFlagCS.getCodeAsString().equals("N")) {
                checkIfDisabledAllowed(request, orgUnit);
            }

            // Uses the controller's member lists, without updating primaryOrgUnitMap.
            memberList = addMembers(request);
            orgUnit.setOrgUnitMemberCapsules(memberList);

            // An empty code string counts as no budget. That lets one condition cover link added,
            // link removed and link changed.
            CodeString oldBudget = getCSPackageParameter(request, "OLD_BUDGET", "HV");
            CodeString newBudget = getCSPackageParameter(request, "NEW_BUDGET", "HV");

            boolean oldBudgetIsEmpty = (oldBudget == null || oldBudget.getCodeAsString().equals("")) ? true : false;
            boolean newBudgetIsEmpty = (newBudget == null || newBudget.getCodeAsString().equals("")) ? true : false;

            // if any of the old or new budget id is different then update corrosponding BLC and set the newBleCap and oldBleCap into orgUnit
            // if both old and New budget id is same then set the oldBleCap and newBleCap to null of orgunit

            if ((oldBudgetIsEmpty && !newBudgetIsEmpty) || (!oldBudgetIsEmpty && newBudgetIsEmpty)
                    || (!oldBudgetIsEmpty && !newBudgetIsEmpty && !oldBudget.equals(newBudget))) {
                // FOR BUDGET LINK CAPSULE
                TransactionContext tx = orgUnit.getTransactionContext();

                // -1 marks "no transaction pool", in which case the capsules are locked without a
                // pool ID.
                int poolID = -1;
                if (tx != null) {
                    poolID = tx.getPoolId();
                }

                // check if any budget is selected by user in org unit while modification
                if (oldBudgetIsEmpty && !newBudgetIsEmpty) {
                    // only new budget is selected

                    int newBudgetID = newBudget.getCodeAsInteger().intValue();
                    // if a new budget is selected, get new BLC that will be created
                    newBleCap = Budget.getBudgetLinkInfo(newBudgetID, serverCon);
                } else if (!oldBudgetIsEmpty && newBudgetIsEmpty) {
                    // only old budget id is selected
                    // if a old budget is selected, get old BLC that will be inactivated

                    int oldBudgetID = oldBudget.getCodeAsInteger().intValue();
                    // For example, an old budget 12 with no new budget fetches only the old link,
                    // which is then deactivated.
                    oldBleCap = Budget.getBudgetLinkInfo(oldBudgetID, serverCon);
                } else {
                    // both old and new budget id is different

                    int newBudgetID = newBudget.getCodeAsInteger().intValue();
                    // When both budgets are set and differ, both links are fetched: the new one is
                    // activated and the old one is deactivated.
                    int oldBudgetID = oldBudget.getCodeAsInteger().intValue();
                    // if a new budget is selected, get new BLC that will be created
                    newBleCap = Budget.getBudgetLinkInfo(newBudgetID, serverCon);

                    // if a old budget is selected, get old BLC that will be inactivated
                    oldBleCap = Budget.getBudgetLinkInfo(oldBudgetID, serverCon);
                }

                // The new link is locked, pointed at this org unit by name and ID, set active, and
                // marked dirty and for update so the save writes it.
                if (newBleCap != null) {
                    // lock the new BLC

                    if (poolID == -1)
                        serverCon.lock(newBleCap);
                    else
                        serverCon.lock(newBleCap, poolID);

                    // update the new BLC and mark it active

                    newBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID, new CodeString("Org Unit",
                            new Integer(313)));
                    // Uses the name just taken from the page together with orgUnitID, which is -1
                    // for an org unit not yet created.
                    newBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY, new CodeString(orgUnit
                            .getOrgUnitName(), orgUnitID));
                    newBleCap.setFieldAt(BudgetLinkedEntityCapsule.ACTIVE_FLAG, "Y");
                    // Field index 4 of the link capsule receives the saving user's ID.
                    newBleCap.setFieldAt(4, userID);
                    newBleCap.setDirty(true);
                    newBleCap.setUpdate(true);
                }

                // The old link gets the same entity fields, but its active flag is set to "N".
                if (oldBleCap != null) {
                    // lock the old BLC

                    if (poolID == -1)
                        serverCon.lock(oldBleCap);
                    else
                        serverCon.lock(oldBleCap, poolID);

                    // update the old BLC and mark it inactive

                    oldBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID, new CodeString("Org Unit", new Integer(313)));
                    oldBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY, new CodeString(orgUnit.getOrgUnitName(),
                            orgUnitID));
                    oldBleCap.setFieldAt(BudgetLinkedEntityCapsule.ACTIVE_FLAG, "N");
                    oldBleCap.setFieldAt(4, userID);
                    oldBleCap.setDirty(true);
                    oldBleCap.setUpdate(true);

                }

                // attach the new and old BLC to the org unit

                orgUnit.setOldBudgetCapsule(oldBleCap);
                // Both capsules are handed to the bean, and either may be null. Home.save then
                // persists them with the org unit.
                orgUnit.setNewBudgetCapsule(newBleCap);
            } else { // old budget and new budget are the same
                // Clearing both prevents a capsule from an earlier save on this bean from being
                // written again.
                orgUnit.setOldBudgetCapsule(null);
                orgUnit.setNewBudgetCapsule(null);
            }

            Home.save(orgUnit, serverCon);

        } catch (RemoteException re) {
            // Lock and remote failures are wrapped. The finally block still releases any locks
            // already held.
            throw new AppException(re);
        } catch (LockException le) {
            throw new AppException(le);
        }

        finally {
            // Each lock is released only if it was actually taken, since an exception can come
            // before any of the three locks is acquired.
            if (orgUnit != null && orgUnit.isLocked())
                orgUnit.unlock();

            if (oldBleCap != null && oldBleCap.isLocked())
                serverCon.unlock(oldBleCap);

            if (newBleCap != null && newBleCap.isLocked())
                serverCon.unlock(newBleCap);
        }

        return orgUnit;
    }

    /**
     * Refuses to disable an org unit while the page lists any linked security group or any enabled
     * child.
     */
    protected void checkIfDisabledAllowed(HttpServletRequest request, OrgUnit orgUnit) throws AppException {
        String orgUnitName = orgUnit.getOrgUnitName();
        String value = request.getParameter("NUM_SECURITY_GROUPS");
        // The count comes from the page's security group rows, not from the database.
        if (Integer.parseInt(value) > 0) {
            throw new AppException("KRSC_Messages", "PERMISSION_DENIED_DISABLE_ORG_UNIT_SG", new String[] {
                orgUnitName
            });
        } else {
            // Children are rebuilt from the page fields. Their enabled flags were stored as codes,
            // which is why getCode is compared with "Y".
            List childOrgUnitList = constructChildOrgUnitList(request);
            ListIterator iterator = childOrgUnitList.listIterator();
            while (iterator.hasNext()) {
                OrgUnit ou = (OrgUnit) iterator.next();
                CodeString enabledFlagCS = ou.getEnabledFlag();
                if (((String) enabledFlagCS.getCode()).equals("Y"))
                    throw new AppException("KRSC_Messages", "PERMISSION_DENIED_DISABLE_ORG_UNIT_CHILD", new String[] {
                        orgUnitName
                    });
            }
        }

    }

    /**
     * Copies the page fields onto the given bean or a new one. Only an existing bean gets
     * lastUpdatedBy. RemoteException is wrapped.
     */
    protected OrgUnit constructOrgUnit(HttpServletRequest request, OrgUnit orgUnit, Integer orgUnitID) throws AppException {
        try {
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            Integer userID = serverCon.getUserID();

            if (orgUnit == null) {
                orgUnit = new OrgUnit();
            } else {
                orgUnit.setLastUpdatedBy(userID);
            }

            // Get the org unit fields maintained in the page.
            String orgUnitName = request.getParameter("ORG_UNIT_NAME");

            CodeString parentOrgUnit = getCSPackageParameter(request, "PARENT_ORG_UNIT", "HV");
            CodeString department = getCSPackageParameter(request, "DEPARTMENT", null);
            CodeString manager = getCSPackageParameter(request, "MANAGER", "HV");
            CodeString type = getCSPackageParameter(request, "TYPE", null);
            CodeString location = getCSPackageParameter(request, "LOCATION", null);
            CodeString enabled_flag = getCSPackageParameter(request, "ENABLED_FLAG", null);
            CodeString orgUnitRegion = getCSPackageParameter(request, "REGION", "HV");

            // Falls back to the hidden-value variant of the field when the visible one is not
            // posted.
            String primaryFlag = request.getParameter("PRIMARY_FLAG");

            if (primaryFlag == null)
                primaryFlag = request.getParameter("PRIMARY_FLAGHV");

            // Set the fields in the bean.

            orgUnit.setOrgUnitId(orgUnitID);

            orgUnit.setOrgUnitName(orgUnitName);

            // A blank parent is stored as code -1, which loadParentOrgUnit reads back as "no
            // parent".
            if (parentOrgUnit != null && parentOrgUnit.getCodeAsString().equals(""))
                orgUnit.setParentOrgUnit(new CodeString("", new Integer(-1)));
            else
                orgUnit.setParentOrgUnit(parentOrgUnit);

            orgUnit.setDepartment(department);
            orgUnit.setManager(manager);
            orgUnit.setType(type);
            orgUnit.setLocation(location);
            orgUnit.setEnabledFlag(enabled_flag);

            // A region with an empty code or an empty meaning is replaced by the shared blank code
            // string.
            if (orgUnitRegion == null || orgUnitRegion.getCodeAsString().equals("") || orgUnitRegion.getMeaning().equals(""))
                orgUnit.setRegion(DBConstants.BLANK_CS);
            else
                orgUnit.setRegion(orgUnitRegion);

            orgUnit.setPrimaryFlag(primaryFlag);

            orgUnit.setUserDataSetContextId(RSCWebConstants.ORG_UNIT_USER_DATA_SET_CONTEXT_ID);
            // User data is filled after the context ID is set, because fillUserData works on the
            // bean's user data set.
            UserDataController.fillUserData(request, serverCon, orgUnit, "userData");

            // Attachment stuff
            orgUnit.setDocumentSaveGroup(DMSHTML.getToBeSavedDocuments(request, plugin.getServerConnection()));

            return orgUnit;

        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Adds the members selected on the JSP page to the orgUnit's member list.
     * 
     * @param request
     * @return List of member capsules
     * @exception AppException
     */

    public List addMembers(HttpServletRequest request) throws AppException {
        // Adds the posted users to the controller's own lists, without building a primary org unit
        // map.
        return addMembers(request, false, null, memberList, addedMembersList, deletedUserIDList);
    }

    /**
     * Adds the users posted in DIRECT_MEMBERSHV to memberList and then moves paging to the last
     * page. It returns the resulting list, which may be a new list when memberList was null.
     */
    public static List addMembers(HttpServletRequest request, boolean updatePrimaryOrgUnitMap, Map primaryOrgUnitMap,
            List memberList, List addedMemberList, List deletedUserIDList) throws AppException {
        String encodedCodeString = request.getParameter("DIRECT_MEMBERSHV");
        CodeString cs = CodeString.decode(encodedCodeString);
        // The code part of the decoded string holds the selected user IDs in multi-value form.
        String[] userIds = MultiUtils.parse(cs.getCodeAsString());

        if (memberList != null && memberList.size() > 0) {
            for (int i = 0; i < userIds.length; i++) {
                ListIterator iterator = memberList.listIterator();
                while (iterator.hasNext()) {
                    OrgUnitMemberCapsule oumc = (OrgUnitMemberCapsule) iterator.next();
                    CodeString userId = (CodeString) oumc.getFieldAt(OrgUnitMemberCapsule.USER_ID);
                    // An ID that is already a member is not loaded again. A soft-deleted member is
                    // revived and its ID is dropped from the deleted list.
                    if (userIds[i].equals(userId.getCodeAsString())) {
                        if (oumc.isDeleted()) {
                            oumc.setDeleted(false);

                            //remove the userid from deleted memberList
                            if (deletedUserIDList != null && deletedUserIDList.size() > 0) {
                                for (int j = 0; j < deletedUserIDList.size(); j++) {
                                    Integer integer = (Integer) deletedUserIDList.get(j);
                                    if (integer.intValue() == oumc.getUserIdAsInteger().intValue()) {
                                        deletedUserIDList.remove(j);
                                    }
                                }
                            }
                        }

                        // Nulling the entry marks it as handled, so the loop below skips it when
                        // building the load list.
                        userIds[i] = null;
                        break;
                    }
                }
            }
        }

        List newList = null;
        try {

            StringBuffer sb = new StringBuffer(101);
            // Collect the user ids that are not yet members, to load those users
            for (int i = 0; i < userIds.length; i++) {
                if (userIds[i] != null) {
                    // For example, remaining IDs "9" and " 12" produce the load string "9, 12".
                    Integer newUserId = Integer.valueOf(userIds[i].trim());
                    if (sb.length() == 0) {
                        sb.append(newUserId);
                    } else {
                        sb.append(", ");
                        sb.append(newUserId);
                    }
                }
            }

            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            if (sb.length() > 0) {
                // Loads capsules for the new users only. The map update needs its own DB session,
                // which is released in finally even when the lookup fails.
                newList = OrgUnitMemberAgent.loadNewMembers(serverCon, sb.toString());

                if (updatePrimaryOrgUnitMap) {

                    DBSession dbSession = null;
                    try {
                        dbSession = serverCon.getNewDBSession();
                        addMembersToPrimaryOrgUnitMap(dbSession.getConnection(), primaryOrgUnitMap, newList);
                    } finally {
                        serverCon.releaseDBSession(dbSession);
                    }
                }
            }
        } catch (Exception e) {
            throw new AppException(e);
        }

        // To take care of users added twice in a iteration
        if (newList != null && newList.size() > 0) {
            for (int i = 0; i < newList.size(); i++) {
                OrgUnitMemberCapsule memCap = (OrgUnitMemberCapsule) newList.get(i);
                Integer capUserId = memCap.getUserIdAsInteger();

                if (addedMemberList == null) {
                    addedMemberList = new ArrayList();
                }

                // Keeps addedMemberList free of duplicates when the same user is added twice
                // across requests. memberList receives the capsule either way.
                if (!checkifUserAlreadyExistsInAddedList(addedMemberList, capUserId)) {
                    addedMemberList.add(memCap);
                }

                if (memberList == null) {
                    memberList = new ArrayList();
                }
                memberList.add(memCap);
            }
        }

        if (memberList == null) {
            memberList = newList; /* - There is no member in the list */
        }

        int displayStartIndex = 1;
        int capsuleStartIndex = 0;

        if (request.getParameter("DIRECT_MEMBERS_DISPLAY_START_INDEX") != null) {
            displayStartIndex = Integer.parseInt(request.getParameter("DIRECT_MEMBERS_DISPLAY_START_INDEX"));
        }

        if (request.getParameter("DIRECT_MEMBERS_CAPSULE_START_INDEX") != null) {
            capsuleStartIndex = Integer.parseInt(request.getParameter("DIRECT_MEMBERS_CAPSULE_START_INDEX"));
        }

        int nonDeletedMembers = 0;
        int i = 0;
        int deleteValue = 0;

        // Count the valid members
        int validMembers = countValidMembers(memberList);

        // Get the remainder from validMembers (20 members per page)
        int remainder = validMembers % 20;

        // Targets the last page. For example, 45 valid members give remainder 5, display start 41
        // and 5 rows; 40 give display start 21 and 20 rows.
        if (remainder == 0) {
            displayStartIndex = (validMembers - 20) + 1;
            deleteValue = 20;
        } else {
            displayStartIndex = (validMembers - remainder) + 1;
            deleteValue = remainder;
        }

        // Walks back from the end counting non-deleted capsules until the last page's row count is
        // reached. Deleted capsules are skipped over, so the page can start before them.
        for (i = memberList.size() - 1; i >= 1; i--) {
            OrgUnitMemberCapsule memberCap = (OrgUnitMemberCapsule) memberList.get(i);
            if (!memberCap.isDeleted()) {
                nonDeletedMembers++;
            }

            if (nonDeletedMembers == deleteValue) {
                break;
            }
        }

        // If the count is never reached, the loop ends at index 0, which makes the page start at
        // the first capsule.
        capsuleStartIndex = i;

        // With no valid members the formula gives -19, so it is clamped to 1.
        if (displayStartIndex < 1) {
            displayStartIndex = 1;
        }

        if (capsuleStartIndex < 0) {
            capsuleStartIndex = 0;
        }

        // The page's capsule end index is derived from the chosen start, so the JSP can slice
        // memberList directly.
        int capsuleEndIndex = getCurrentPageCapsuleEndIndex(memberList, capsuleStartIndex);

        request.setAttribute("DIRECT_MEMBERS_DISPLAY_START_INDEX", new Integer(displayStartIndex));
        request.setAttribute("DIRECT_MEMBERS_CAPSULE_START_INDEX", new Integer(capsuleStartIndex));
        request.setAttribute("DIRECT_MEMBERS_CAPSULE_END_INDEX", new Integer(capsuleEndIndex));

        return memberList;
    }

    /**
     * Removes members whose posted checkbox D_i is "Y". Rows never saved are dropped outright, and
     * saved rows are soft-deleted and their IDs recorded.
     */
    public static List removeMembers(HttpServletRequest request, List memberList, List addedMembersList, List deletedUserIDList)
            throws AppException {
        // Iterating from the end keeps the indexes of rows not yet visited valid when remove(i)
        // shifts the list.
        int i = memberList.size() - 1;
        while (i >= 0) {
            if (request.getParameter("D_" + i) != null
                    && request.getParameter("D_" + i).equals("Y")) {
                OrgUnitMemberCapsule oumc = (OrgUnitMemberCapsule) memberList.get(i);
                Integer orgUnitMemberId = (Integer) oumc.getFieldAt(OrgUnitMemberCapsule.ORG_UNIT_MEMBER_ID);

                // A null member ID means the row exists only on the page, so it is also removed
                // from addedMembersList.
                if (orgUnitMemberId == null) {
                    // The Member was newly added on the page and has no ORG_UNIT_MEMBER_ID yet,
                    // so it is removed from the lists.

                    memberList.remove(i);

                    if (addedMembersList != null && addedMembersList.size() > 0) {
                        for (int j = 0; j < addedMembersList.size(); j++) {
                            OrgUnitMemberCapsule cap = (OrgUnitMemberCapsule) addedMembersList.get(j);
                            if (cap.getUserIdAsInteger().intValue() == oumc.getUserIdAsInteger().intValue()) {
                                addedMembersList.remove(j);
                            }
                        }
                    }

                } else { // The Member was got from the DB, instead remove the users just set 'DELETED' flag to true.
                    // Saved members are flagged rather than removed, so the save can delete them
                    // and the list indexes stay stable.
                    oumc.setDeleted(true);

                    if (deletedUserIDList == null) {
                        deletedUserIDList = new ArrayList();
                    }

                    if (!checkifUserAlreadyExistsInDeletedList(deletedUserIDList, oumc.getUserIdAsInteger())) {
                        deletedUserIDList.add(oumc.getUserIdAsInteger());
                    }
                }
            }

            i--;
        }

        int displayStartIndex = 1;
        int capsuleStartIndex = 0;

        if (request.getParameter("DIRECT_MEMBERS_DISPLAY_START_INDEX") != null) {
            displayStartIndex = Integer.parseInt(request.getParameter("DIRECT_MEMBERS_DISPLAY_START_INDEX"));
        }

        if (request.getParameter("DIRECT_MEMBERS_CAPSULE_START_INDEX") != null) {
            capsuleStartIndex = Integer.parseInt(request.getParameter("DIRECT_MEMBERS_CAPSULE_START_INDEX"));
        }

        boolean goToPreviousPage = false;
        int initialCapStartIndex = capsuleStartIndex;

        // Moves the start to the first non-deleted capsule at or after it. For example, start 20
        // with rows 20 to 24 all deleted leaves the start at 20.
        if (capsuleStartIndex != memberList.size()) {
            for (int p = capsuleStartIndex; p < memberList.size(); p++) {
                OrgUnitMemberCapsule oumc = (OrgUnitMemberCapsule) memberList.get(p);
                if (!oumc.isDeleted()) {
                    capsuleStartIndex = p;
                    break;
                }
            }
        } else {
            // The start index is past the last member
            goToPreviousPage = true;
        }

        // An unchanged start that points at a deleted row means nothing visible remains on this
        // page, so the view steps back one page.
        if (!goToPreviousPage && initialCapStartIndex == capsuleStartIndex) {
            OrgUnitMemberCapsule temp = (OrgUnitMemberCapsule) memberList.get(capsuleStartIndex);
            if (temp.isDeleted()) {
                // The capsule startIndex did not changed >> thus all users after it are also tagged as deleted
                goToPreviousPage = true;
            }
        }

        if (goToPreviousPage) {
            capsuleStartIndex = getPreviousPageCapsuleStartIndex(memberList, capsuleStartIndex);
            // The display index drops by one page of 20 and is clamped to 1. For example, 21
            // becomes 1.
            displayStartIndex = displayStartIndex - 20;
            displayStartIndex = (displayStartIndex < 1) ? 1 : displayStartIndex;
        }

        int capsuleEndIndex = getCurrentPageCapsuleEndIndex(memberList, capsuleStartIndex);

        request.setAttribute("DIRECT_MEMBERS_CAPSULE_START_INDEX", new Integer(capsuleStartIndex));
        request.setAttribute("DIRECT_MEMBERS_CAPSULE_END_INDEX", new Integer(capsuleEndIndex));
        request.setAttribute("DIRECT_MEMBERS_DISPLAY_START_INDEX", new Integer(displayStartIndex));

        return memberList;
    }

    /**
     * Create an List of SecurityGroups from the JSP fields from the orgUnit's SecurityGroup list.
     * 
     * @param request
     * @return List of SecurityGroups
     * @exception AppException
     */

    private List constructSecurityGroupList(HttpServletRequest request, ServerConnectionImpl serverCon) throws AppException {
        // Get the number of security group fields on the jsp page.
        String value = request.getParameter("NUM_SECURITY_GROUPS");
        // A blank or non-numeric count yields zero groups rather than an error.
        int numSecurityGroups = 0;
        if (value != null && !value.trim().equals("")) {
            try {
                numSecurityGroups = Integer.parseInt(value);
            } catch (NumberFormatException ignore) {
                numSecurityGroups = 0;
            }
        }

        List list = new ArrayList(numSecurityGroups);

        for (int i = 0; i < numSecurityGroups; i++) {

            String securityGroupId = request.getParameter("SECURITY_GROUP_ID_" + i);
            // Blank ID slots are skipped, so the list can be shorter than the posted count.
            if (securityGroupId != null && !securityGroupId.trim().equals("")) {

                Integer id = new Integer(securityGroupId.trim());
                SecurityGroup sg = (SecurityGroup) Home.load(SecurityGroup.class, id, serverCon);

                list.add(sg);

            }
        }

        return list;
    }

    /**
     * Returns a List of SecurityGroups loaded for the IDs in the List provided, or null if no list is given.
     */
    private List retrieveSecurityGroupList(List ids, ServerConnectionImpl serverCon) throws AppException {
        // Keeps null distinct from an empty list: no ID list gives null, and an empty one gives an
        // empty list.
        List sgs = null;
        if (ids != null) {
            sgs = new ArrayList(ids.size());
            Iterator iter = ids.iterator();
            while (iter.hasNext()) {
                Integer id = (Integer) iter.next();
                SecurityGroup sg = (SecurityGroup) Home.load(SecurityGroup.class, id, serverCon);
                sgs.add(sg);
            }
        }

        return sgs;
    }

    /**
     * Create an List of OrgUnit fields from the JSP page, from the orgUnit's ChildOrgUnit list.
     * 
     * @param request
     * @return A list of OrgUnits from the JSP page
     * @exception AppException
     */

    private List constructChildOrgUnitList(HttpServletRequest request) throws AppException {

        // Get the number of fields on the jsp page.
        String value = request.getParameter("NUM_CHILD_ORG_UNITS");
        int numChildOrgUnits = 0;
        if (value != null && !value.trim().equals("")) {
            try {
                numChildOrgUnits = Integer.parseInt(value);
            } catch (NumberFormatException ignore) {
                numChildOrgUnits = 0;
            }
        }

        List list = new ArrayList(numChildOrgUnits);

        for (int i = 0; i < numChildOrgUnits; i++) {
            // Every index yields an OrgUnit, even when all of its fields are blank. Only non-blank
            // parameters are set.
            OrgUnit ou = new OrgUnit();

            String orgUnitId = request.getParameter("CHILD_ORG_UNIT_ID_" + i);
            if (orgUnitId != null && !orgUnitId.trim().equals("")) {
                ou.setOrgUnitId(new Integer(orgUnitId.trim()));
            }

            String orgUnitName = request.getParameter("CHILD_ORG_UNIT_NAME_" + i);
            if (orgUnitName != null && !orgUnitName.trim().equals("")) {
                ou.setOrgUnitName(orgUnitName);
            }

            String type = request.getParameter("TYPE_" + i);
            if (type != null && !type.trim().equals("")) {
                ou.setType(new CodeString(type, null));
            }

            String enabledFlag = request.getParameter("ENABLED_FLAG_" + i);
            if (enabledFlag != null && !enabledFlag.trim().equals("")) {
                // The flag goes in the code position so that checkIfDisabledAllowed can read it
                // back with getCode.
                ou.setEnabledFlag(new CodeString("", enabledFlag));
            }

            list.add(ou);
        }
        return list;
    }

    public int getMode() {
        return mode;
    }

    public Integer getOrgUnitID() {
        return orgUnitID;
    }

    public OrgUnit getOrgUnit() {
        return orgUnit;
    }

    public BudgetLinkedEntityCapsule getOldBudgetCapsule() {
        // Null-safe: returns null before any org unit is loaded.
        return orgUnit == null ? null : orgUnit.getOldBudgetCapsule();
    }

    public List getMemberList() {
        return memberList;
    }

    public List getLinkedSecurityGroups() {
        return linkedSecurityGroups;
    }

    public List getChildOrgUnits() {
        return childOrgUnits;
    }

    public List getUserDataList() {
        return userDataList;
    }

    /**
     * Returns the flag code string, such as "Y", not a boolean.
     */
    public String isOrgUnitEnabled() {
        return isOrgUnitEnabled;
    }

    public boolean canUserViewSecurityGroups() {
        return canViewSecurityGroups;
    }

    public boolean canUserViewAssignments() {
        return canViewAssignments;
    }

    public boolean canUserViewStaffingProfiles() {
        return canViewStaffingProfiles;
    }

    public boolean canUserViewResourcePools() {
        return canViewResourcePools;
    }

    public boolean canUserViewBudgets() {
        return canViewBudgets;
    }

    public boolean showViewModifyButtons() {
        return showViewModifyButtons;
    }

    public int getDisplayMessage() {
        return displayMessage;
    }

    public Region getEffectiveRegion() {
        return effectiveRegion;
    }

    public Integer getLinkedRscPoolID() {
        return linkedRscPoolID;
    }

    public String getLinkedRscPoolName() {
        return linkedRscPoolName;
    }

    public boolean isCanViewAllResource() {
        return canViewAllResource;
    }

    public Set getViewableResourceIds() {
        return viewableResourceIds;
    }

    /**
     * Sets the paging attributes for the current page after a primary flag change.
     * 
     * @param request
     * @return The current member list.
     * @exception AppException
     */

    public List changePrimaryFlag(HttpServletRequest request) throws AppException {
        // Keeps the current page: it echoes the posted paging indexes and recomputes the end
        // index. The member list itself is not changed here.
        int displayStartIndex = 1;
        int capsuleStartIndex = 0;

        if (request.getParameter("DIRECT_MEMBERS_DISPLAY_START_INDEX") != null) {
            displayStartIndex = Integer.parseInt(request.getParameter("DIRECT_MEMBERS_DISPLAY_START_INDEX"));
        }

        if (request.getParameter("DIRECT_MEMBERS_CAPSULE_START_INDEX") != null) {
            capsuleStartIndex = Integer.parseInt(request.getParameter("DIRECT_MEMBERS_CAPSULE_START_INDEX"));
        }

        // The end index is recomputed from the current memberList, so it stays consistent with the
        // list rebuilt earlier in processRequest.
        int capsuleEndIndex = getCurrentPageCapsuleEndIndex(memberList, capsuleStartIndex);

        request.setAttribute("DIRECT_MEMBERS_CAPSULE_START_INDEX", new Integer(capsuleStartIndex));
        request.setAttribute("DIRECT_MEMBERS_CAPSULE_END_INDEX", new Integer(capsuleEndIndex));
        request.setAttribute("DIRECT_MEMBERS_DISPLAY_START_INDEX", new Integer(displayStartIndex));

        return memberList;
    }

}
