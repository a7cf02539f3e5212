/*
 * Prepares the graphical workflow view of a request. setRequest checks view permission, then
 * checks that any requested WORKFLOW_IN_ID lies within the request's workflow tree. It builds the
 * download link, a table of child subworkflows with drill-down links, and a back link. Table rows
 * are String[2] pairs: display text and a GraphicalView.jsp URL carrying the child instance id.
 * The getters return "" or null until setRequest has run.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestSecurityFlags;
import com.solbevex.ex.util.RequestContext;
import com.solbevex.wf.packet.GraphicalViewPacket;
import com.solbevex.wf.server.GraphicalViewAgent;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class GraphicalViewController {

    private final static String MAIN_WORKFLOW = "MAIN_WORKFLOW";
    public final static String WORKFLOW_TEMPLATE = "Workflow.html";
    public final static String FULL_NAME = "com.solbevex.crt.server.GraphicalWFHandler";
    public final static String SUB_WORKFLOW_LINK = "SUB_WORKFLOW_LINK";
    public final static String SUB_WORKFLOW_IN_ID = "SUB_WORKFLOW_IN_ID";

    public final static String SUB_WF_HEADER_STEP = "SubWorkflow Step";
    public final static String SUB_WF_HEADER_SEQ = "Seq";

    public final static String BACK_LINK = "BACK_LINK";

    /**
     * Download URL for the graphical view, set by setRequest.
     */
    String wfLink = "";
    String backLink = "";

    /**
     * Rows from buildTable; null when the shown instance has no child instances.
     */
    List subWorkflows = null;

    public void setRequest(HttpServletRequest req) throws AppException, Exception {
        HttpSession session = req.getSession(false);
        SessionData.getUserInfoPacket(session).getAccessKey();
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        String requestID = req.getParameter("REQUEST_ID");
        // A missing or non-numeric REQUEST_ID makes Integer.valueOf throw NumberFormatException
        // before the permission check.
        RequestSecurityFlags requestSecurity = new RequestSecurityFlags(plugin, Integer.valueOf(requestID));
        if (!requestSecurity.canView()) {
            throw new AppException("KCRT_Messages", "REQUEST_IS_RESTRICTED", requestID);
        }

        String wfInstanceID = req.getParameter("WORKFLOW_IN_ID");
        // When a specific instance is asked for, it must be the request's own workflow instance or
        // a descendant of it; otherwise the same restricted error is raised.
        if (wfInstanceID != null) {
            RequestContext requestContext = new RequestContext(serverCon, Integer.valueOf(requestID));
            requestContext.buildContext();
            if (!isInstanceOfWorkflow(serverCon, requestContext.getWorkflowInstanceID().toString(), wfInstanceID.trim())) {
                throw new AppException("KCRT_Messages", "REQUEST_IS_RESTRICTED", requestID);
            }
        }
        wfLink = SessionData.getURLHelper(session).getWorkflowGraphicalDownloadURL(requestID, wfInstanceID);
        Integer[] result = Request.getWorkflowIdFromRequestId(serverCon, Integer.valueOf(requestID));
        Integer wfID = result[0];

        subWorkflows = buildTable(Integer.valueOf(requestID), wfID, serverCon, wfInstanceID);

        // Viewing the main workflow links back to the request detail page; viewing a subworkflow
        // links back to the main workflow view.
        if (wfInstanceID == null || wfInstanceID.trim().length() == 0)
            this.backLink = URLHelper.getRequestDetailRelativeURL(requestID);
        else
            backLink = createMainWFHREF(requestID);
    }

    /**
     * Uses the given instance id, or the request's own workflow instance when it is null, and
     * returns one row per child instance, or null when there are none. Example: request 42 with
     * child code "105" gives [child text,
     * "../crt/GraphicalView.jsp?REQUEST_ID=42&WORKFLOW_IN_ID=105"].
     */
    protected List buildTable(Integer requestID, Integer wfID, ServerConnectionImpl serverCon, String wfInstanceID)
            throws Exception {
        int count = 0;

        String wfType = null;
        String subWFInstanceID = null;
        String stepName = null;
        StringBuffer link = new StringBuffer();

        boolean even = false;

        GraphicalViewPacket packet = null;

        if (wfInstanceID == null) {
            // get context to ensure that the request wf is loaded
            RequestContext requestContext = new RequestContext(serverCon, requestID);
            requestContext.buildContext();

            // use the request's workflow instance
            wfInstanceID = requestContext.getWorkflowInstanceID().toString();
        }

        // new Integer throws NumberFormatException if the instance id is not numeric.
        packet = GraphicalViewAgent.getGraphicalViewInfo(serverCon, new Integer(wfInstanceID), true);

        // getting the instance childs
        CodeString[] instanceChilds = packet.getInstanceChildren();

        if (instanceChilds != null && instanceChilds.length > 0) {
            // there are subworkflow instances.

            // creating the subWorkflow Table
            Vector subs = new Vector(); // subworkflows

            for (count = 0; count < instanceChilds.length; count++) {
                String[] cSub = new String[2];

                // getting the subWorkflowInfo
                cSub[0] = instanceChilds[count].toString();

                // the subWORKFLOW ACTUAL instance. This allows to drilldown.
                subWFInstanceID = instanceChilds[count].getCodeAsString();

                // creating a link... this will link to this graphical view' URL,
                // passing the subWorkflow instanceID
                cSub[1] = createSubWFHREF(requestID.toString(), subWFInstanceID);

                subs.add(cSub);
            }

            return subs;
        }
        return null;
    }

    /**
     * This method creates the URL of the graphical view for the given subworkflow instance
     *
     * @param requestID       the request ID
     * @param subWFInstanceID the subWorkflow INstance ID
     * @return the link URL
     */
    public static String createSubWFHREF(String requestID, String subWFInstanceID) {
        StringBuffer link;
        // Example: ("42", "105") gives
        // "../crt/GraphicalView.jsp?REQUEST_ID=42&WORKFLOW_IN_ID=105"; with a null instance only
        // REQUEST_ID is appended.
        link = new StringBuffer("../crt/GraphicalView.jsp?REQUEST_ID=" + requestID);
        if (subWFInstanceID != null) {
            link.append("&WORKFLOW_IN_ID=" + subWFInstanceID);
        }
        return link.toString();
    }

    public static String createMainWFHREF(String requestID) {
        // The main workflow link is the subworkflow link without an instance id.
        return createSubWFHREF(requestID, null);
    }

    /**
     * Depth-first recursion through child instances, fetching graphical view info from the server
     * at each level and returning on the first match. The ids are compared as strings, and the
     * caller trims the target first.
     */
    private boolean isInstanceOfWorkflow(ServerConnectionImpl serverCon, String rootID, String targetID) throws Exception {
        if (rootID.equals(targetID)) {
            return true;
        }
        CodeString[] children = GraphicalViewAgent.getGraphicalViewInfo(serverCon, new Integer(rootID), true).getInstanceChildren();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (isInstanceOfWorkflow(serverCon, children[i].getCodeAsString(), targetID)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getLink() {
        return wfLink;
    }

    public List getSubWorkflows() {
        return subWorkflows;
    }

    public String getBackLink() {
        return this.backLink;
    }

}
