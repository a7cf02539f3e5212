/*
 * Loads an organizational model tree for the session's user and keeps its root node for later
 * reads. loadOrgModelTree applies the SHOW_ENABLED_OPTION request parameter, checks the user's
 * access key, then loads the tree through the session's server connection. getRootNode returns
 * that result, so it yields null until a load has succeeded.
 */
package com.solbevex.rsc.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.TreeNodePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rsc.server.OrgUnitAgentImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class loads the Organizational model.
 */
public class OrgModelController extends WebBaseController {

    /**
     * Request parameter read by setRequestParameters; the value SHOW_ALL clears showOnlyEnabled
     * and any other non-blank value sets it.
     */
    final public static String SHOW_ENABLED_OPTION = "SHOW_ENABLED_OPTION";

    final public static String SHOW_ALL = "ALL";

    final public static String SHOW_ENABLED = "ENABLED";

    // Show only enabled by default
    protected boolean showOnlyEnabled = true;

    /**
     * Set only by loadOrgModelTree; a failed load leaves the previously loaded tree in place.
     */
    protected TreeNodePacket rootNode = null;

    public OrgModelController() {

    }

    public void loadOrgModelTree(HttpServletRequest request)
            throws AppException {
        {
            // The option is read before the access check, so showOnlyEnabled changes even when the
            // check then throws.
            setRequestParameters(request);
            checkAccessGrant(request);
            RemoteBasePlugin plugin = null;
            ServerConnectionImpl serverCon = null;

            HttpSession session = request.getSession(false);
            try {
                plugin = SessionData.getRemoteBasePlugin(session);
                serverCon = (ServerConnectionImpl) (plugin.getServerConnection());

                rootNode = OrgUnitAgentImpl.ME.loadOrgModelTree(serverCon,
                        showOnlyEnabled);
            } catch (Exception e) {
                // Any exception from the plugin lookup or the tree load reaches the caller wrapped
                // in an AppException.
                throw new AppException(e);
            }
        }
    }

    private void checkAccessGrant(HttpServletRequest request)
            throws AppException {
        HttpSession session = request.getSession(false);
        AccessKey accessKey = SessionData.getUserInfoPacket(session)
                .getAccessKey();

        // Access is granted when the key unlocks at least one of the three codes; otherwise a
        // PERMISSION_DENIED_VIEW_ORG_MODEL message is thrown.
        if(!(accessKey.canUnlock(1123) 
                || accessKey.canUnlock(1125)
                || accessKey.canUnlock(1124))) {
            throw new AppException("KRSC_Messages",
                    "PERMISSION_DENIED_VIEW_ORG_MODEL");
        }
    }

    public void setRequestParameters(HttpServletRequest request) {
        String value = "";

        value = request.getParameter(SHOW_ENABLED_OPTION);
        // A missing or blank parameter leaves showOnlyEnabled at its current value, which starts
        // as true.
        if (value != null && !value.trim().equals("")) {
            if (value.equals(SHOW_ALL))
                showOnlyEnabled = false;
            else
                showOnlyEnabled = true;
        }
    }

    public TreeNodePacket getRootNode() {
        if (rootNode != null)
            return rootNode;
        return null;
    }

}
