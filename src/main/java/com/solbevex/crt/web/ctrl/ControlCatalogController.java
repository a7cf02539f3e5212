/*
 * Builds the flattened control catalog list that a page walks through, and serves related lookups
 * for the same user. setControlCatalog first checks the user's security count. It then reads the
 * filter parameters and loads the subprocesses. When SUBPROCESS_REQUEST_ID is given, it loads that
 * subprocess's control items and splices them in right after the matching subprocess. Both lookup
 * types can be overridden by request parameters and are kept on the instance, so getBusUnitName
 * and getProcessName use whatever a previous setControlCatalog call left there. loadTests and
 * loadIssues repeat the same security gate, then fetch rows by CONTROL_INSTANCE_ID.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.server.ControlCatalogAgent;
import com.solbevex.crt.util.ControlCatalogItem;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ControlCatalogController {
    /**
     * The public String fields below hold request parameter names, each equal to its own field
     * name.
     */
    public String PROCESS_NAME = "PROCESS_NAME";

    public String BUS_UNIT = "BUS_UNIT";

    public String KEY_ACCOUNT = "KEY_ACCOUNT";

    public String SUBPROCESS_REQUEST_ID = "SUBPROCESS_REQUEST_ID";

    public String SUB_PROCESS_RT_NAME = "SUB_PROCESS_RT_NAME";

    public String CONTROL_INSTANCE_ID = "CONTROL_INSTANCE_ID";

    public String BUS_UNIT_LOOKUP_TYPE = "BUS_UNIT_LOOKUP_TYPE";

    public String PROCESS_LOOKUP_TYPE = "PROCESS_LOOKUP_TYPE";

    /**
     * Starts empty and is replaced wholesale by setControlCatalog; getControlCatalog returns this
     * same list object.
     */
    private ArrayList controlCatalog = new ArrayList();

    private static int MAX_CONTROL_LEVEL = 4;

    /**
     * Default used until a non-empty BUS_UNIT_LOOKUP_TYPE parameter arrives; after that the
     * override persists for later calls on this instance.
     */
    private String busUnitLookupType = "MSOX - Business Units";

    private String processLookupType = "MSOX - All Processes";

    /**
     * Gates on the security count, loads subprocesses filtered by request type, process, business
     * unit and key account, and optionally merges one subprocess's control items into the result.
     */
    public void setControlCatalog(HttpServletRequest req) throws Exception {
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        Integer userId = serverCon.getUserID();
        Integer securityCount = ControlCatalogAgent.getSecurityCount(serverCon, userId.toString());
        // A count of zero or below stops the call with PERMISSION_DENY before any parameter is
        // read or data is loaded.
        if (securityCount.intValue() <= 0) {
            throw new AppException("KNTA_Messages", "PERMISSION_DENY");
        }

        String processName = req.getParameter(PROCESS_NAME);
        String busUnitName = req.getParameter(BUS_UNIT);
        String keyAccountName = req.getParameter(KEY_ACCOUNT);
        String requestTypeName = req.getParameter(SUB_PROCESS_RT_NAME);
        String optionalParam = req.getParameter(BUS_UNIT_LOOKUP_TYPE);
        // A missing or empty parameter keeps the current value rather than clearing it.
        if (optionalParam != null && optionalParam.length() > 0) {
            busUnitLookupType = optionalParam;
        }

        optionalParam = req.getParameter(PROCESS_LOOKUP_TYPE);
        if (optionalParam != null && optionalParam.length() > 0) {
            processLookupType = optionalParam;
        }

        // Stays 0 when SUBPROCESS_REQUEST_ID is absent; controlCatItems then stays null, so the
        // else branch below is taken.
        int subProcessRequestId = 0;

        List subProcesses = ControlCatalogAgent.loadSubProcesses(serverCon, requestTypeName, processName, busUnitName, keyAccountName);
        List controlCatItems = null;

        String subProcessId = req.getParameter(SUBPROCESS_REQUEST_ID);
        if (subProcessId != null && subProcessId.length() > 0) {
            // A non-numeric id makes new Integer throw NumberFormatException before any control
            // items are loaded.
            subProcessRequestId = new Integer(subProcessId).intValue();
            controlCatItems = ControlCatalogAgent.loadControlCatForSubprocess(serverCon, subProcessId);
        }

        // Example: subprocesses with request ids 10, 20, 30 and SUBPROCESS_REQUEST_ID=20 give [10,
        // 20, controls of 20..., 30]. Every subprocess whose id matches gets the controls inserted
        // after it.
        if (controlCatItems != null && subProcesses != null) {
            ArrayList catalog = new ArrayList();
            for (int i = 0; i < subProcesses.size(); i++) {
                ControlCatalogItem subProcess = (ControlCatalogItem) subProcesses.get(i);
                catalog.add(subProcess);
                int id = subProcess.getRequestId();

                if (id == subProcessRequestId) {
                    catalog.addAll(controlCatItems);
                }
            }
            controlCatalog = catalog;
        } else {
            // Without control items the subprocess list itself becomes the catalog, so it is null
            // whenever the loader returned null.
            controlCatalog = (ArrayList) subProcesses;
        }
    }

    public ArrayList getControlCatalog() {
        return controlCatalog;
    }

    public int getMaxControlLevel() {
        return MAX_CONTROL_LEVEL;
    }

    public ArrayList loadTests(HttpServletRequest req) throws Exception {
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        Integer userId = serverCon.getUserID();

        Integer securityCount = ControlCatalogAgent.getSecurityCount(serverCon, userId.toString());
        if (securityCount.intValue() <= 0) {
            throw new AppException("KNTA_Messages", "PERMISSION_DENY");
        }

        String controlInstanceId = req.getParameter(CONTROL_INSTANCE_ID);
        return (ArrayList) ControlCatalogAgent.loadTests(serverCon, controlInstanceId);
    }

    public ArrayList loadIssues(HttpServletRequest req) throws Exception {
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        Integer userId = serverCon.getUserID();
        Integer securityCount = ControlCatalogAgent.getSecurityCount(serverCon, userId.toString());
        if (securityCount.intValue() <= 0) {
            throw new AppException("KNTA_Messages", "PERMISSION_DENY");
        }

        String controlInstanceId = req.getParameter(CONTROL_INSTANCE_ID);
        return (ArrayList) ControlCatalogAgent.loadIssues(serverCon, controlInstanceId);
    }

    public boolean subprocessBelongBusUnit(HttpServletRequest req, ControlCatalogItem item) {
        String busUnit = req.getParameter(BUS_UNIT);
        String primaryBusUnit = item.getPrimaryBusUnitId();
        // Returns true only when both values are present and match exactly, case included; a
        // missing value on either side yields false.
        if ((busUnit != null) & (primaryBusUnit != null)) {
            if (busUnit.equals(primaryBusUnit)) {
                return true;
            }
        }
        return false;
    }

    public String getBusUnitName(HttpServletRequest req, String busUnitCode) throws Exception {
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        // An empty or null lookup type short-circuits to an empty name without asking the server.
        if (busUnitLookupType == null || busUnitLookupType.length() <= 0)
            return "";
        return ControlCatalogAgent.loadBusUnitName(serverCon, busUnitCode, busUnitLookupType);
    }

    public String getProcessName(HttpServletRequest req, String processCode) throws Exception {
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        // Unlike getBusUnitName, there is no empty-lookup guard here; processLookupType is passed
        // through as is.
        return ControlCatalogAgent.loadProcessName(serverCon, processCode, processLookupType);
    }

    public String getBusUnitLookupType() {
        return busUnitLookupType;
    }

    public String getProcessLookupType() {
        return processLookupType;
    }

}
