/*
 * Holds the state of an org unit membership edit and the helpers that build it from a request and
 * page through it. Added members arrive as numbered A_ parameters and deleted user ids as
 * D_USER_ID_ parameters. mergeLists folds added members into the saved list and
 * constructDeletedMemberList marks or drops deleted ones, giving the list kept in memberList.
 * getNext and getPrevious walk memberList in pages of 20 members not marked deleted and store the
 * page bounds as request attributes, which constructExistingPrimaryOrgUnitMap then reads to look
 * up primary org units for the users on that page.
 */
package com.solbevex.rsc.web.ctrl;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.capsule.OrgUnitMemberCapsule;
import com.solbevex.rsc.server.OrgUnitMemberAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OrgUnitCommonController extends WebBaseController {

    /**
     * Returned by getPrimaryOrgUnitMap; nothing in this class assigns it, so it stays null unless
     * other code does.
     */
    protected Map primaryOrgUnitMap = null;

    protected List loadedMembersList = null;

    protected List addedMembersList = null;

    protected List deletedUserIDList = null;

    /**
     * The current member list that getNext, getPrevious and constructExistingPrimaryOrgUnitMap
     * page through; it may mix capsules marked deleted with live ones and must be set before
     * paging.
     */
    protected List memberList = null;

    public OrgUnitCommonController() {
        super();
    }

    /**
     * Fills a new map through addPrimaryOrgUnitForUsers for the user ids on the current page of
     * memberList and returns it, or returns null when memberList is null or empty.
     */
    protected Map constructExistingPrimaryOrgUnitMap(HttpServletRequest request, List list)
            throws AppException {
        Map m = new HashMap();
        List allList = getMemberList();
        int capsuleStartIndex = 0;

        Integer capsuleStartIndexInt = (Integer) request
                .getAttribute("DIRECT_MEMBERS_CAPSULE_START_INDEX");
        if (capsuleStartIndexInt != null)
            capsuleStartIndex = capsuleStartIndexInt.intValue();

        // Without an end attribute the page covers 20 positions; for example start 40 gives end
        // 59, which the next step cuts to 44 when the list has 45 entries.
        int capsuleEndIndex = capsuleStartIndex + 20 - 1;
        Integer capsuleEndIndexInt = (Integer) request
                .getAttribute("DIRECT_MEMBERS_CAPSULE_END_INDEX");
        if (capsuleEndIndexInt != null)
            capsuleEndIndex = capsuleEndIndexInt.intValue();

        // getCurrentPageCapsuleEndIndex returns the list size when the page is short, so this
        // clamp turns that into the last valid index.
        if (allList != null)
            capsuleEndIndex = (capsuleEndIndex >= allList.size()) ? allList.size() - 1
                    : capsuleEndIndex;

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
            // This early return still passes through the finally block, so the database session is
            // released.
            if (allList == null || (allList.isEmpty()))
                return null;
            List userIds = new ArrayList();
            // The range is inclusive at both ends and takes capsules marked deleted as well as
            // live ones.
            for (int i = capsuleStartIndex; i <= capsuleEndIndex; i++) {
                OrgUnitMemberCapsule memCap = (OrgUnitMemberCapsule) allList.get(i);
                userIds.add(memCap.getUserIdAsInteger());
            }
            OrgUnitMemberAgent.addPrimaryOrgUnitForUsers(dbSession.getConnection(), m,
                    userIds);
        } finally {
            serverCon.releaseDBSession(dbSession);
        }
        return m;
    }

    
    /**
     * Builds one new capsule per added-member slot from parameters named with the slot index, such
     * as A_USER_ID_0. Only non-blank values are stored, and apart from the member id they are
     * stored untrimmed.
     */
    public static List constructAddedMemberList(HttpServletRequest request) {
        int addedMemberListSize = 0;

        // Populate the addedMembersList
        String size = request.getParameter("ADDED_MEMBERS_LIST_SIZE");
        // The size is capped by boundListSize, so a negative or oversized count cannot drive the
        // loop past the request's parameter count.
        if (size != null)
            addedMemberListSize = boundListSize(request, Integer.parseInt(size));
        
        List list = new ArrayList(addedMemberListSize);
        for (int i = 0; i < addedMemberListSize; i++) {
            OrgUnitMemberCapsule oumc = new OrgUnitMemberCapsule();

            String orgUnitMemberId = request.getParameter("A_MEMBER_ID_"
                    + i);
            // If orgUnitMemberId is null then set dirty
            if (orgUnitMemberId != null
                    && !orgUnitMemberId.trim().equals("")) {
                // A member id marks the capsule as an update of an existing member; without one
                // the capsule is flagged dirty and not an update. A non-numeric id throws
                // NumberFormatException.
                oumc.setFieldAt(OrgUnitMemberCapsule.ORG_UNIT_MEMBER_ID,
                        new Integer(orgUnitMemberId.trim()));
                oumc.setUpdate(true);
            } else {
                oumc.setDirty(true);
                oumc.setUpdate(false); // insert
            }

            String orgUnitUserId = request.getParameter("A_USER_ID_" + i);
            String orgUnitUsername = request.getParameter("A_USERNAME_" + i);
            // The user id is stored only when both the id and the username are present, paired in
            // one CodeString; otherwise USER_ID stays unset.
            if (orgUnitUserId != null
                    && !orgUnitUserId.trim().equals("")
                    && orgUnitUsername != null
                    && !orgUnitUsername.trim()
                            .equals("")) {
                oumc.setFieldAt(OrgUnitMemberCapsule.USER_ID, new CodeString(
                        orgUnitUsername, orgUnitUserId));
            }

            String orgUnitFirstName = request.getParameter("A_FIRST_NAME_"
                    + i);
            if (orgUnitFirstName != null
                    && !orgUnitFirstName.trim().equals("")) {
                oumc.setFieldAt(OrgUnitMemberCapsule.FIRST_NAME,
                        orgUnitFirstName);
            }

            String orgUnitLastName = request.getParameter("A_LAST_NAME_" + i);
            if (orgUnitLastName != null
                    && !orgUnitLastName.trim().equals("")) {
                oumc.setFieldAt(OrgUnitMemberCapsule.LAST_NAME, orgUnitLastName);
            }

            String orgUnitEmailAddress = request
                    .getParameter("A_EMAIL_ADDRESS_" + i);
            if (orgUnitEmailAddress != null
                    && !orgUnitEmailAddress.trim().equals(
                            "")) {
                oumc.setFieldAt(OrgUnitMemberCapsule.EMAIL_ADDRESS,
                        orgUnitEmailAddress);
            }

            String orgUnitPhoneNumber = request
                    .getParameter("A_PHONE_NUMBER_" + i);
            if (orgUnitPhoneNumber != null
                    && !orgUnitPhoneNumber.trim().equals(
                            "")) {
                oumc.setFieldAt(OrgUnitMemberCapsule.PHONE_NUMBER, orgUnitPhoneNumber);
            }

            String orgUnitFullName = request.getParameter("A_FULL_NAME_"
                    + i);
            if (orgUnitFullName != null
                    && !orgUnitFullName.trim().equals("")) {
                oumc.setFieldAt(OrgUnitMemberCapsule.FULL_NAME, orgUnitFullName);
            }

            // Add to the list
            list.add(oumc);

        }
        return list;
    }

    /**
     * Merges the added members into the saved member list, dropping added
     * members that are already saved.
     */
    public static List mergeLists(List savedMemberList, List addedMemberList) {
        // Two capsules match when getCodeAsString of their USER_ID values are equal ignoring case.
        // A match removes the added capsule from addedMemberList and, if the saved one was marked
        // deleted, clears that mark, so re-adding a removed user reuses the saved capsule.
        List returnList = new ArrayList();
        if (savedMemberList != null && savedMemberList.size() != 0) {
            ListIterator i1 = addedMemberList.listIterator();
            while (i1.hasNext()) {
                OrgUnitMemberCapsule addedOumc = (OrgUnitMemberCapsule) i1.next();
                CodeString addedUserId = (CodeString) addedOumc
                        .getFieldAt(OrgUnitMemberCapsule.USER_ID);
                ListIterator i2 = savedMemberList.listIterator();
                while (i2.hasNext()) {
                    OrgUnitMemberCapsule savedOumc = (OrgUnitMemberCapsule) i2.next();
                    CodeString savedUserId = (CodeString) savedOumc
                            .getFieldAt(OrgUnitMemberCapsule.USER_ID);
                    // Get rid of the redundant values
                    if (addedUserId.getCodeAsString().equalsIgnoreCase(
                            savedUserId.getCodeAsString())) {
                        if (savedOumc.isDeleted())
                            savedOumc.setDeleted(false);
                        i1.remove();
                        // Stops at the first saved match, so a removed added capsule is compared
                        // no further.
                        break;
                    }
                }
            }
            returnList.addAll(savedMemberList);
            returnList.addAll(addedMemberList);

        } else {
            returnList.addAll(addedMemberList);
        }
        return returnList;
    }

    /**
     * @return the list of deleted user ids
     */
    public static List constructOnlyDeletedMemberList(HttpServletRequest request) {

        int deletedListSize = 0;

        // Get the Deleted User ID List
        String size = request.getParameter("DELETED_USER_ID_LIST_SIZE");
        if (size != null)
            deletedListSize = boundListSize(request, Integer.parseInt(size));
        List list = new ArrayList(deletedListSize);
        for (int i = 0; i < deletedListSize; i++) {
            // Get the deleted user ids
            String deletedUserIDStr = request
                    .getParameter("D_USER_ID_" + i);
            // Reads D_USER_ID_0 upward; a missing or non-numeric id throws NumberFormatException.
            list.add(Integer.valueOf(deletedUserIDStr));
        }

        return list;
    }

    /**
     * Limits a requested list size to the range supported by the request,
     * which carries at least one parameter per list entry.
     */
    private static int boundListSize(HttpServletRequest request, int requestedSize) {
        if (requestedSize < 0)
            return 0;
        // Example: a requested size of 1000 on a request with 12 distinct parameter names gives
        // 12; a size of -3 gives 0.
        return Math.min(requestedSize, request.getParameterMap().size());
    }

    /**
     * Applies deleted user ids to list in place and returns it, creating an empty list when list
     * is null. A matching capsule with no ORG_UNIT_MEMBER_ID, an unsaved addition, is removed
     * outright. One with a member id is kept and marked deleted, which the paging and counting
     * helpers then skip.
     */
    public static List constructDeletedMemberList(HttpServletRequest request, List list,
            List deletedUserIDList) {
        if (list == null) {
            list = new ArrayList();
        }

        if (deletedUserIDList != null && deletedUserIDList.size() > 0) {
            for (int i = 0; i < deletedUserIDList.size(); i++) {
                Integer deletedUserID = (Integer) deletedUserIDList.get(i);
                for (int j = 0; j < list.size(); j++) {
                    OrgUnitMemberCapsule oumc = (OrgUnitMemberCapsule) list.get(j);
                    if (deletedUserID.intValue() == oumc.getUserIdAsInteger()
                            .intValue()) {
                        Integer orgUnitMemberId = (Integer) oumc
                                .getFieldAt(OrgUnitMemberCapsule.ORG_UNIT_MEMBER_ID);
                        if(orgUnitMemberId == null)
                            list.remove(j);
                        else
                            oumc.setDeleted(true);
                    }
                }
            }
        }

        return list;
    }
    
    
    
    /**
     * This method computes the current member list by applying the deleted
     * user ids to the merged list using constructDeletedMemberList
     * 
     * @param request
     * @param mergedList
     * @param deletedUserIDList
     * @param memberList
     */
    protected static List computeCurrentMemberList(HttpServletRequest request, List mergedList, List deletedUserIDList, List memberList) {

        // Assigning the memberList parameter does not touch the field of the same name; callers
        // must store the returned list themselves, for instance with setMemberList.
        memberList = constructDeletedMemberList(request, mergedList, deletedUserIDList);

        return memberList;

    }

    public Map getPrimaryOrgUnitMap() {
        return primaryOrgUnitMap;
    }

    /**
     * Compares by int value against a list of Integer user ids; a null or empty list gives false.
     */
    public static boolean checkifUserAlreadyExistsInDeletedList(List list,
            Integer currentUser) {
        boolean exists = false;
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                Integer userID = (Integer) list.get(i);
                if (userID.intValue() == currentUser.intValue()) {
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }

    /**
     * Same check against a list of member capsules, using each capsule's user id as an Integer; a
     * null or empty list gives false.
     */
    public static boolean checkifUserAlreadyExistsInAddedList(List list,
            Integer currentUser) {
        boolean exists = false;
        if (list == null || list.size() == 0) {
            return exists;
        }
        for (int i = 0; i < list.size(); i++) {
            OrgUnitMemberCapsule memberCap = (OrgUnitMemberCapsule) list.get(i);
            if (memberCap.getUserIdAsInteger().intValue() == currentUser.intValue()) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Moves one page forward. The display start, a 1-based count of shown members, grows by 20,
     * while the capsule start is recomputed by skipping deleted capsules. All three values go into
     * request attributes for later steps of the same request, such as
     * constructExistingPrimaryOrgUnitMap.
     */
    public List getNext(HttpServletRequest req) throws AppException {
        int displayStartIndex = 1;
        int capsuleStartIndex = 0;

        if (req.getParameter("DIRECT_MEMBERS_DISPLAY_START_INDEX") != null)
            displayStartIndex = Integer.parseInt(req
                    .getParameter("DIRECT_MEMBERS_DISPLAY_START_INDEX"));

        if (req.getParameter("DIRECT_MEMBERS_CAPSULE_START_INDEX") != null)
            capsuleStartIndex = Integer.parseInt(req
                    .getParameter("DIRECT_MEMBERS_CAPSULE_START_INDEX"));

        displayStartIndex += 20;
        capsuleStartIndex = getNextPageCapsuleStartIndex(memberList,
                capsuleStartIndex);

        int capsuleEndIndex = getCurrentPageCapsuleEndIndex(memberList,
                capsuleStartIndex);

        req.setAttribute("DIRECT_MEMBERS_DISPLAY_START_INDEX",
                new Integer(displayStartIndex));
        req.setAttribute("DIRECT_MEMBERS_CAPSULE_START_INDEX",
                new Integer(capsuleStartIndex));
        req.setAttribute("DIRECT_MEMBERS_CAPSULE_END_INDEX", new Integer(
                capsuleEndIndex));

        return memberList;
    }

    /**
     * Mirror of getNext one page back: from display start 21 the display start becomes 1, and the
     * capsule start is found by counting 20 live members backwards.
     */
    public List getPrevious(HttpServletRequest req) throws AppException {
        int displayStartIndex = 1;
        int capsuleStartIndex = 0;

        if (req.getParameter("DIRECT_MEMBERS_DISPLAY_START_INDEX") != null)
            displayStartIndex = Integer.parseInt(req
                    .getParameter("DIRECT_MEMBERS_DISPLAY_START_INDEX"));

        if (req.getParameter("DIRECT_MEMBERS_CAPSULE_START_INDEX") != null)
            capsuleStartIndex = Integer.parseInt(req
                    .getParameter("DIRECT_MEMBERS_CAPSULE_START_INDEX"));

        displayStartIndex -= 20;
        capsuleStartIndex = getPreviousPageCapsuleStartIndex(memberList,
                capsuleStartIndex);

        int capsuleEndIndex = getCurrentPageCapsuleEndIndex(memberList,
                capsuleStartIndex);

        req.setAttribute("DIRECT_MEMBERS_DISPLAY_START_INDEX",
                new Integer(displayStartIndex));
        req.setAttribute("DIRECT_MEMBERS_CAPSULE_START_INDEX",
                new Integer(capsuleStartIndex));
        req.setAttribute("DIRECT_MEMBERS_CAPSULE_END_INDEX", new Integer(
                capsuleEndIndex));

        return memberList;
    }

    /**
     * Counts capsules not marked deleted; a list of 25 with 3 deleted gives 22.
     */
    public static int countValidMembers(List list) {
        int numValidMembers = 0;
        for (int i = 0; i < list.size(); i++) {
            OrgUnitMemberCapsule memberCap = (OrgUnitMemberCapsule) list.get(i);
            if (!memberCap.isDeleted())
                numValidMembers++;
        }

        return numValidMembers;

    }

    /**
     * Walks back from the capsule before currentIndex and stops on the 20th live capsule, whose
     * index starts the previous page. Example: currentIndex 25 with indexes 5 to 24 all live stops
     * at 5. Fewer than 20 live capsules run the loop out to -1, which Math.max turns into 0.
     */
    public static int getPreviousPageCapsuleStartIndex(List list, int currentIndex) {
        int previousPageIndex = 0;
        int count = 0;
        int i = 0;
        // If the user is already on the first page, do not make any change
        if (currentIndex == 0)
            return currentIndex;

        for (i = currentIndex - 1; i >= 0; i--) {
            OrgUnitMemberCapsule oumc = (OrgUnitMemberCapsule) list.get(i);
            if (!oumc.isDeleted())
                count++;
            if (count >= 20)
                break;
        }
        previousPageIndex = Math.max(i, 0);

        return previousPageIndex;
    }

    /**
     * Walks forward from currentIndex and stops on the 21st live capsule, the first one past the
     * current page. Example: currentIndex 0 with no deletions stops at 20; if index 3 is deleted
     * it stops at 21. When fewer live capsules remain it returns list.size().
     */
    public static int getNextPageCapsuleStartIndex(List list, int currentIndex) {
        int nextPageCapsuleStartIndex = 0;

        int count = 0;
        int i = 0;
        for (i = currentIndex; i < list.size(); i++) {
            OrgUnitMemberCapsule oumc = (OrgUnitMemberCapsule) list.get(i);
            if (!oumc.isDeleted())
                count++;
            if (count > 20)
                break;
        }
        nextPageCapsuleStartIndex = i;

        return nextPageCapsuleStartIndex;
    }

    /**
     * Returns the index of the 20th live capsule from the page start, an inclusive end; a short
     * last page returns list.size() instead, which constructExistingPrimaryOrgUnitMap clamps.
     * Example: start 20 on a 30-entry list with no deletions returns 30.
     */
    public static int getCurrentPageCapsuleEndIndex(List list,
            int currentPageCapsuleStartIndex) {
        int currentPageEndIndex = 0;
        int count = 0;
        int i = 0;
        for (i = currentPageCapsuleStartIndex; i < list.size(); i++) {
            OrgUnitMemberCapsule oumc = (OrgUnitMemberCapsule) list.get(i);
            if (!oumc.isDeleted())
                count++;
            if (count >= 20)
                break;
        }
        currentPageEndIndex = i;

        return currentPageEndIndex;

    }

    public List getAddedMembersList() {
        return addedMembersList;
    }

    public void setAddedMembersList(List addedMembersList) {
        this.addedMembersList = addedMembersList;
    }

    public List getDeletedUserIDList() {
        return deletedUserIDList;
    }

    public void setDeletedUserIDList(List deletedUserIDList) {
        this.deletedUserIDList = deletedUserIDList;
    }

    public List getMemberList() {
        return memberList;
    }

    public void setMemberList(List memberList) {
        this.memberList = memberList;
    }

    public List getLoadedMembersList() {
        return loadedMembersList;
    }

    public void setLoadedMembersList(List loadedMembersList) {
        this.loadedMembersList = loadedMembersList;
    }
} // OrgUnitCommonController
