/*
 * Web controller for business objectives: it checks license and permission, then loads one capsule
 * or the full list, saves form input to a new or existing objective, or deletes one, with all
 * server work going through BusinessObjAgent over the session's server connection. Loading,
 * listing and saving require a license for 4 or 6, and all four operations call canUserEditPage
 * first. Saving an existing objective locks its capsule and compares the form's hidden last-update
 * timestamp with the stored one before writing, so a stale form is rejected. The lock is released
 * in a finally block unless the save completed or the method already unlocked it.
 */
package com.solbevex.pmo.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pmo.capsule.BusinessObjCapsule;
import com.solbevex.pmo.server.BusinessObjAgent;

import java.sql.Timestamp;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class BusinessObjController extends WebBaseController
{

    /**
     * Request parameter names read by updateBusObjDetailCapsule; the state name is passed to
     * getCSPackageParameter with "HV" as a separate argument, while the owner name has "HV"
     * appended, giving "BUSINESS_OBJ_OWNERHV".
     */
    public static final String BUSINESS_OBJ_NAME = "BUSINESS_OBJ_NAME";
    public static final String BUSINESS_OBJ_STATE = "BUSINESS_OBJ_STATE";
    public static final String BUSINESS_OBJ_OWNER = "BUSINESS_OBJ_OWNER";
    public static final String BUSINESS_OBJ_PRIORITY = "BUSINESS_OBJ_PRIORITY";
    public static final String BUSINESS_OBJ_DESC = "BUSINESS_OBJ_DESC";

    /**
     * Returns the capsule for boID and never returns null: a null result from the agent becomes a
     * CANNOT_OPEN_BO AppException.
     */
    public BusinessObjCapsule loadBusObj(HttpServletRequest req, String boID) throws AppException
    {

        BusinessObjCapsule boCap = null;

        try
        {
            HttpSession session = req.getSession(false);
            SessionData.getLogonPacket(session);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            // check license for access
            if (!hasLicense(req, 4) && !hasLicense(req, 6))
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");

            // Throws unless the access key holds one of the two permission pairs, so even read
            // access needs edit permission.
            canUserEditPage(req);

            boCap = com.solbevex.pmo.server.BusinessObjAgent.loadBusinessObjCap(
                    serverCon, boID);

            if (boCap == null)
            {
                throw new AppException("KEXP_Messages", "CANNOT_OPEN_BO");
            }

            return boCap;
        } catch (AppException ae)
        {
            // AppException is rethrown unchanged to keep its message key; any other exception is
            // wrapped at the next catch.
            throw ae;
        } catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Returns the agent's list of all objectives as-is, after the same license and edit-permission
     * checks as loadBusObj.
     */
    public List loadAllBusObj(HttpServletRequest req) throws AppException
    {
        try
        {
            if (!hasLicense(req, 4)
                    && !hasLicense(req, 6))
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");

            HttpSession session = req.getSession(false);
            SessionData.getLogonPacket(session);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            canUserEditPage(req);

            List boCaps = BusinessObjAgent.loadAllBusinessObj(serverCon);

            return boCaps;
        } catch (AppException ae)
        {
            throw ae;
        } catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    public void saveBusinessObj(PageContext pageContext) throws AppException
    {
        BusinessObjCapsule boCap = new BusinessObjCapsule();
        // Non-null only while this call holds a lock on boCap; the finally block uses it to decide
        // whether to unlock.
        RemoteBasePlugin lockPlugin = null;

        try
        {
            HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = req.getSession(false);
            SessionData.getLogonPacket(session);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            Integer userID = serverCon.getUserID();

            String boId = req.getParameter("BUS_OBJ_ID");

            // check license for access
            if (!hasLicense(req, 4) && !hasLicense(req, 6))
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");

            canUserEditPage(req);

            // An absent or blank BUS_OBJ_ID, for example "  ", means a new objective: the fresh
            // capsule gets ID -1 and no lock is taken.
            if (boId == null || boId.trim().equals(""))
            {
                BusinessObjCapsule capsule = boCap;
                boCap.setFieldAt(BusinessObjCapsule.BUSINESS_OBJECTIVE_ID, new Integer(-1));
            } else
            {
                boCap = com.solbevex.pmo.server.BusinessObjAgent
                        .loadBusinessObjCap(serverCon, boId);

                if (boCap == null)
                {
                    throw new AppException("KEXP_Messages", "CANNOT_ADD_DELETED_BO");
                }

                // The lock is taken before the timestamp comparison, so no other save can change
                // the capsule between the check and the write.
                plugin.lockCapsule(boCap);
                lockPlugin = plugin;

                // The hidden field holds the last-update date the form was rendered with; any
                // difference means the objective was saved since then.
                Timestamp lastUpdateDate = WebBaseController.getTimestampParameter(req,
                        "HIDDEN_ENTITY_LAST_UPDATE_DATE");

                if (!lastUpdateDate.equals(boCap.getLastUpdateDate()))
                {
                    // Cleared before the explicit unlock so that the finally block does not unlock
                    // the same capsule a second time.
                    lockPlugin = null;
                    plugin.unlockCapsule(boCap);
                    throw new AppException("KEXP_Messages", "BO_AUDIT_INFO_NOT_MATCHED");
                }

                // Marks the loaded capsule as an update with pending changes before the form
                // values are copied onto it.
                boCap.setUpdate(true);
                boCap.setDirty(true);
            }

            updateBusObjDetailCapsule(req, boCap, userID);

            com.solbevex.pmo.server.BusinessObjAgent.saveBusinessObj(serverCon, boCap);
            // After a successful save the finally block skips the unlock.
            lockPlugin = null;

        } catch (AppException ae)
        {
            throw ae;
        } catch (Exception e)
        {
            throw new AppException(e);
        } finally
        {
            // Releases the lock whenever a failure happens after locking; unlock errors are
            // swallowed so the original exception is the one propagated.
            if (lockPlugin != null)
            {
                try
                {
                    lockPlugin.unlockCapsule(boCap);
                } catch (Exception ignore)
                {
                }
            }
        }
    }

    /**
     * Copies the form fields onto the capsule and stamps it with userID as last updater;
     * saveBusinessObj calls it for both new and existing objectives.
     */
    protected void updateBusObjDetailCapsule(HttpServletRequest req,
            BusinessObjCapsule boCap, Integer userID)
    {

        boCap.setFieldAt(BusinessObjCapsule.BUSINESS_OBJECTIVE_NAME, req.getParameter(BUSINESS_OBJ_NAME));

        boCap.setFieldAt(BusinessObjCapsule.STATE_CODE, getCSPackageParameter(req,
                BUSINESS_OBJ_STATE, "HV"));

        String priority = req.getParameter(BUSINESS_OBJ_PRIORITY);

        // The priority parameter must be present. Blank stores null, "3" stores Integer 3, and
        // non-numeric text throws NumberFormatException, which saveBusinessObj wraps in an
        // AppException.
        if (!priority.trim().equals(""))
        {
            boCap.setFieldAt(BusinessObjCapsule.PRIORITY, new Integer(priority));
        } else
        {
            boCap.setFieldAt(BusinessObjCapsule.PRIORITY, null);
        }

        boCap.setFieldAt(BusinessObjCapsule.OWNER_IDS, getStringPackageParameter(req, BUSINESS_OBJ_OWNER
                + "HV"));

        boCap.setFieldAt(BusinessObjCapsule.DESCRIPTION, req.getParameter(BUSINESS_OBJ_DESC));

        boCap.setFieldAt(BusinessObjCapsule.LAST_UPDATED_BY, userID);

    }

    /**
     * Passes only when the key unlocks both 4 and 1105, or both 6 and 1295. For example, a key
     * unlocking 4 and 6 but neither 1105 nor 1295 is denied.
     */
    public void canUserEditPage(HttpServletRequest req) throws AppException
    {

        try
        {
            HttpSession session = req.getSession(false);
            AccessKey accessKey = (SessionData.getUserInfoPacket(session)).getAccessKey();

            if ((!accessKey.canUnlock(4) || !accessKey
                    .canUnlock(1105))
                    && (!accessKey.canUnlock(6) || !accessKey
                            .canUnlock(1295)))
                throw new AppException("KPMO_Messages",
                        "PERMISSION_DENIED_BUSINESS_OBJECTIVES");
        } catch (Exception e)
        {
            throw new AppException(e);
        }

    }

    /**
     * Loads the objective named by BUS_OBJ_ID, locks it, flags it deleted and hands it to the
     * agent; a missing objective throws CANNOT_DELETE_BO.
     */
    public void deleteBusinessObj(HttpServletRequest req) throws AppException
    {
        try
        {
            HttpSession session = req.getSession(false);
            SessionData.getLogonPacket(session);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            canUserEditPage(req);

            BusinessObjCapsule cap = com.solbevex.pmo.server.BusinessObjAgent
                    .loadBusinessObjCap(serverCon, req.getParameter("BUS_OBJ_ID"));

            if (cap == null)
            {
                throw new AppException("KEXP_Messages", "CANNOT_DELETE_BO");
            }

            plugin.lockCapsule(cap);
            cap.setDeleted(true);
            com.solbevex.pmo.server.BusinessObjAgent.deleteBusinessObj(serverCon, cap);

        } catch (AppException ae)
        {
            throw ae;
        } catch (Exception e)
        {
            throw new AppException(e);
        }
    }
}
