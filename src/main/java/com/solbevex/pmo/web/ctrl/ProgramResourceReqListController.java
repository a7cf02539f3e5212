package com.solbevex.pmo.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pmo.server.ProgramResourceReqAgent;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Program Resource Request List  Controller.
 */
public class ProgramResourceReqListController extends WebBaseController {

    /**
     * Loads all program resource requests a user is allowed to see.
     * Throws AppException if any errors occurr.
     */
    public List loadProgramResourceReqs(HttpServletRequest req) throws AppException {
        // AppExceptions pass through with their message key. Any other failure is wrapped in a new
        // AppException.
        try {
            HttpSession session = req.getSession(false);
            SessionData.getLogonPacket(session);
        	RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        	ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            // Permission is checked before the query, so users without access never reach the
            // resource-request agent.
            canUserViewPage(req);
            String andClause = req.getParameter("DRILL_DOWN_AND_CONDITION");
            String includeClosed = req.getParameter("INCLUDE_CLOSED");
            String programId = req.getParameter("PROGRAM_ID");
            String userId = serverCon.getUserID().toString();
            List list = ProgramResourceReqAgent.loadProgramResourceReqs(serverCon, andClause, userId, 
            		programId, includeClosed);
            // A null or empty result is reported as PROGRAM_NO_DATA_FOUND instead of being
            // returned.
            if (list == null || list.size() == 0) 
                throw new AppException("KPMO_Messages", "PROGRAM_NO_DATA_FOUND");
            
            return list;
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Determines if the user can view this page or not. 
     * Throws AppException if the user doesn't have license for Program Management
     *                        or lacks the required permissions.
     */
    public void canUserViewPage(HttpServletRequest req) throws AppException {
        try {
            // The license is checked first, so an unlicensed user gets NO_LICENSE_FOR_ACCESS
            // whatever their permissions.
            if (!hasLicense(req, 4)) 
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
            
            HttpSession session = req.getSession(false);
            AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
            // Permission 2 is required on top of one of the three below. Both checks fail with the
            // same message key.
            if (!accessKey.canUnlock(2))
                throw new AppException("KCRT_Messages", "NO_PERMISSION_FOR_CREATE");
            // at least one of these view permissions is required
            if (!accessKey.canUnlock(1047)
            		&& !accessKey.canUnlock(1041)
                	&& !accessKey.canUnlock(1045)) {
                throw new AppException("KCRT_Messages", "NO_PERMISSION_FOR_CREATE");
            }            

        } catch (Exception e) {
            throw new AppException(e);
        }
    }
}
