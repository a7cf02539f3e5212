/*
 * Answers time management access questions by testing the session user's AccessKey against fixed
 * grant numbers. Each can method fetches the key through getAccessKey and combines canUnlock
 * results. Each check method calls its can counterpart and, on false, throws the same
 * NO_PERMISSION_FOR_TIME_MGMT AppException. Most checks also require grant 5;
 * canEditWorkAllocations, canEditTimeSheets and hasCostAccessGrant do not.
 */
package com.solbevex.tmg.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.SessionData;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Checks the user's access grants for time management actions.
 * The work allocation id passed to canCloseWorkAllocation is currently ignored.
 */
public class TMGSecurityController {
    private Map cachedTimeSheetAccess = null;

    /**
     * All instance checks get the key from the session's user info packet through this method.
     */
    protected AccessKey getAccessKey(HttpServletRequest req) {
        HttpSession session = req.getSession(false);
        return SessionData.getUserInfoPacket(session).getAccessKey();
    }

    public boolean canViewOrEditWorkAllocations(HttpServletRequest req) {
        AccessKey accessKey = getAccessKey(req);
        // Example: a key unlocking 5 and 1276 passes; one unlocking only 1270 fails because 5 is
        // also required.
        if (accessKey.canUnlock(5)
            && (accessKey.canUnlock(1270)
                || accessKey.canUnlock(1276)
                || accessKey.canUnlock(1271))) {
            return true;
        }
        return false;
    }

    public boolean canCloseWorkAllocation(HttpServletRequest req, int workAllocationId) {
        AccessKey accessKey = getAccessKey(req);
        if (accessKey.canUnlock(5)
            && accessKey.canUnlock(1276)) {
            return true;
        }
        return false;
    }

    public boolean canOnlyViewWorkAllocations(HttpServletRequest req) {
        AccessKey accessKey = getAccessKey(req);
        // True only for 5 plus 1270 without 1276 or 1271. Example: adding 1271 to 5 and 1270 makes
        // this false.
        if (accessKey.canUnlock(5)
            && accessKey.canUnlock(1270)
            && !accessKey.canUnlock(1276)
            && !accessKey.canUnlock(1271)) {
            return true;
        }
        return false;
    }

    public boolean canEditWorkAllocations(HttpServletRequest req) {
        // Does not require grant 5, so it can be true while canViewOrEditWorkAllocations is false.
        return getAccessKey(req).canUnlock(1271);
    }

    /**
     * @throws  com.solbevex.core.server.AppException if user has no access to view or edit work allocations
     */
    public void checkWorkAllocationAccess(HttpServletRequest req) throws AppException {
        if (!canViewOrEditWorkAllocations(req)) {
            throw new AppException("KTMG_Messages", "NO_PERMISSION_FOR_TIME_MGMT");
        }
    }

    public boolean canViewOrEditTimeSheets(HttpServletRequest req) {
        AccessKey accessKey = getAccessKey(req);
        if (accessKey.canUnlock(5)
            && (accessKey.canUnlock(1272)
                || accessKey.canUnlock(1273))) {
            return true;
        }
        return false;
    }

    public boolean canEditTimeSheets(HttpServletRequest req) {
        // Like canEditWorkAllocations, this ignores grant 5.
        return getAccessKey(req).canUnlock(1273);
    }

    /**
     * @throws  com.solbevex.core.server.AppException if user has no access to view or edit time sheets
     */
    public void checkTimeSheetsAccess(HttpServletRequest req) throws AppException {
        if (!canViewOrEditTimeSheets(req)) {
            throw new AppException("KTMG_Messages", "NO_PERMISSION_FOR_TIME_MGMT");
        }
    }

    public boolean canApproveTimeSheets(HttpServletRequest req) {
        AccessKey accessKey = getAccessKey(req);
        if (accessKey.canUnlock(5)
            && accessKey.canUnlock(1274)) {
            return true;
        }
        return false;
    }

    /**
     * @throws  com.solbevex.core.server.AppException if user has no access to approve time sheets
     */
    public void checkTimeSheetApprovalAccess(HttpServletRequest req) throws AppException {
        if (!canApproveTimeSheets(req)) {
            throw new AppException("KTMG_Messages", "NO_PERMISSION_FOR_TIME_MGMT");
        }
    }

    /**
     * Static, so it reads the key directly instead of through getAccessKey. Either of the two
     * grants is enough, and grant 5 is not checked.
     */
    public static boolean hasCostAccessGrant(HttpServletRequest request) throws AppException {
        HttpSession session = request.getSession(false);
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

        return accessKey.canUnlock(1121)
            || accessKey.canUnlock(1122);
    }

    public boolean canCloseTimeSheets(HttpServletRequest req) {
        AccessKey accessKey = getAccessKey(req);
        // The close check for time sheets mirrors canApproveTimeSheets, using grant 1275 instead
        // of 1274.
        if (accessKey.canUnlock(5)
            && accessKey.canUnlock(1275)) {
            return true;
        }
        return false;
    }

    /**
     * @throws  com.solbevex.core.server.AppException if user has no access to close time sheets
     */
    public void checkTimeSheetCloseAccess(HttpServletRequest req) throws AppException {
        if (!canCloseTimeSheets(req)) {
            throw new AppException("KTMG_Messages", "NO_PERMISSION_FOR_TIME_MGMT");
        }
    }
}// class TMGSecurityController
