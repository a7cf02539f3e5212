/*
 * Serves the web page that lists and edits which resources and resource groups may be used by one
 * work allocation. `load` reads the required `WORK_ALLOCATION_ID` parameter and, when `ACTIONNAME`
 * is `ACTION_ADD`, first saves the picked resources and groups. It then fetches the packet that
 * the getters expose. `save` gathers row postfixes from the request parameter names and turns each
 * new or deleted row into a capsule. It sends these, the restrict flag and a work allocation
 * capsule carrying the last update time to `WorkAllocResAccessAgent.saveData`. The instance fields
 * are written only by `load`, so the getters return null until a `load` call has completed.
 */
package com.solbevex.tmg.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.tmg.capsule.WorkAllocResAccessCapsule;
import com.solbevex.tmg.capsule.WorkAllocationCapsule;
import com.solbevex.tmg.packet.WorkAllocResAccessPacket;
import com.solbevex.tmg.server.WorkAllocResAccessAgent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WorkAllocResAccessController extends WebBaseController {

    /**
     * Row parameters end in one of these markers plus a row key. For example, `SOURCE_ID_E_3`
     * carries the postfix `_E_3`, which `buildCapsule` treats as an existing row and
     * `getPostFixes` returns as one key.
     */
    public static final String NEW_ENTITY_POSTFIX = "_N_";
    public static final String EXISTING_ENTITY_POSTFIX = "_E_";
    public static final String ACTION = "ACTIONNAME";
    public static final String ACTION_ADD = "ACTION_ADD";
    public static final String NEW_RESOURCE = "NEW_RESOURCE";
    public static final String NEW_GROUP = "NEW_GROUP";
    public static final String RESTRICT_RES_ACCESS_FLAG = "RESTRICT_RES_ACCESS_FLAG";
    public static final String WORK_ALLOC_RES_ACCESS_ID = "WORK_ALLOC_RES_ACCESS_ID";
    public static final String WORK_ALLOCATION_ID = "WORK_ALLOCATION_ID";
    public static final String SOURCE_TYPE_CODE = "SOURCE_TYPE_CODE";
    public static final String SOURCE_ID = "SOURCE_ID";
    public static final String DELETE_ROW = "DEL_ROW";

    protected HttpSession session;
    protected RemoteBasePlugin plugin;
    /**
     * Assigned as the last step of `load`, after any add action has been saved.
     */
    protected WorkAllocResAccessPacket workAllocResAccessPacket;
    protected String workAllocationID;

    /**
     * Loads the resource access restrictions of a work allocation.
     */
    public void load(HttpServletRequest req) throws Exception {
        // Get the session, plugin, and server connection
        session = req.getSession(false);
        // `getSession(false)` returns null when the request has no session, so this controller
        // relies on a session already being in place.
        plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

        // Get work allocation ID
        workAllocationID = req.getParameter(WORK_ALLOCATION_ID);
        // A missing or empty ID stops the request before anything is saved. A non-numeric ID
        // passes this check but fails at `new Integer` if an add is requested.
        if (workAllocationID == null || workAllocationID.equals("")) {
            throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { WORK_ALLOCATION_ID });
        }

        // The only action on load is an add, which is optional
        List capsules = new ArrayList();
        // The add is saved before `loadData` runs, so the loaded packet already contains the new
        // rows.
        if (ACTION_ADD.equals(req.getParameter(ACTION))) {
            handleActionAdd(req, serverCon, capsules, new Integer(workAllocationID));
        }

        // Load data
        workAllocResAccessPacket = WorkAllocResAccessAgent.loadData(serverCon, workAllocationID);
    }

    /**
     * Saves the resource access restrictions of a work allocation.
     */
    public void save(HttpServletRequest req) throws Exception {
        // Get the session, plugin, and server connection
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

        // Get all the expected postfixes for new and existing rows in the tables
        Hashtable postFixes = getPostFixes(req);
        Integer workAllocIDInteger = getIntegerParameter(req, WORK_ALLOCATION_ID);

        // The parameter holds epoch milliseconds as a decimal string, e.g. "1000" gives a
        // timestamp one second after the epoch. When the parameter is absent, the field is null,
        // and a non-numeric value makes `Long.parseLong` throw.
        String entityLastUpdateDateStr = req.getParameter("ENTITY_LAST_UPDATE_DATE");
        Timestamp entityLastUpdateDate = null;
        if (entityLastUpdateDateStr != null) {
            entityLastUpdateDate = new Timestamp(Long.parseLong(entityLastUpdateDateStr));
        }
        // This capsule is sent alongside the row capsules and carries the allocation ID, the last
        // update time read from the page, and the current user.
        WorkAllocationCapsule workAllocCapsule = new WorkAllocationCapsule();
        workAllocCapsule.setFieldAt(WorkAllocationCapsule.WORK_ALLOCATION_ID, workAllocIDInteger);
        workAllocCapsule.setFieldAt(WorkAllocationCapsule.ENTITY_LAST_UPDATE_DATE, entityLastUpdateDate);
        workAllocCapsule.setFieldAt(WorkAllocationCapsule.LAST_UPDATED_BY, serverCon.getUserID());

        // Create an ArrayList of relevant capsules
        List capsules = new ArrayList(postFixes.size());
        // The keys are distinct postfixes, so each row is built once even though it has several
        // parameters. The order of rows in the list is not defined.
        Enumeration e = postFixes.keys();
        while (e.hasMoreElements()) {
            // Create a capsule for it
            WorkAllocResAccessCapsule capsule = buildCapsule(req, serverCon, workAllocIDInteger, (String)e.nextElement());
            // A null capsule means an existing row left untouched, so only new rows and deletions
            // reach the agent.
            if (capsule != null) {
                capsules.add(capsule);
            }
        }
        // The flag follows checkbox semantics: any value, even an empty one, gives "Y", and
        // absence gives "N".
        String restrictResAccessFlag = (req.getParameter(RESTRICT_RES_ACCESS_FLAG) != null ? "Y" : "N");
        // Save the data
        WorkAllocResAccessAgent.saveData(serverCon, restrictResAccessFlag, capsules, workAllocCapsule);
    }

    /**
     * Reads the picker hidden values for new resources and new groups, types each selection as
     * RESOURCE or GROUP, and saves at once with the same flag and timestamp logic as `save`.
     * `saveData` is called even when neither picker value is present and the list stays empty.
     */
    protected void handleActionAdd(HttpServletRequest req, ServerConnectionImpl serverCon, List capsules, Integer workAllocIDInteger)
        throws Exception {
        String newRestrictions = req.getParameter(NEW_RESOURCE + "HV");
        if (newRestrictions != null) {
            // The label comes from the resource bundle, while the code is fixed as RESOURCE, so
            // the stored type does not depend on the locale.
            CodeString typeCS = new CodeString(ResourceUtil.getValue("KNTA_Resources", "RESOURCE_COLUMN_LABEL.TXT"), "RESOURCE");

            buildNewCapsulesFromAddAction(req, capsules, newRestrictions, typeCS, workAllocIDInteger, serverCon);
        }

        newRestrictions = req.getParameter(NEW_GROUP + "HV");
        if (newRestrictions != null) {
            CodeString typeCS = new CodeString(ResourceUtil.getValue("KTMG_Resources", "RESOURCE_GROUP_LABEL.TXT"), "GROUP");
            buildNewCapsulesFromAddAction(req, capsules, newRestrictions, typeCS, workAllocIDInteger, serverCon);
        }

        // Save the data
        String restrictResAccessFlag = (req.getParameter(RESTRICT_RES_ACCESS_FLAG) != null ? "Y" : "N");

        String entityLastUpdateDateStr = req.getParameter("ENTITY_LAST_UPDATE_DATE");
        Timestamp entityLastUpdateDate = null;
        if (entityLastUpdateDateStr != null) {
            entityLastUpdateDate = new Timestamp(Long.parseLong(entityLastUpdateDateStr));
        }

        WorkAllocationCapsule workAllocCapsule = new WorkAllocationCapsule();
        workAllocCapsule.setFieldAt(WorkAllocationCapsule.WORK_ALLOCATION_ID, workAllocIDInteger);
        workAllocCapsule.setFieldAt(WorkAllocationCapsule.ENTITY_LAST_UPDATE_DATE, entityLastUpdateDate);
        workAllocCapsule.setFieldAt(WorkAllocationCapsule.LAST_UPDATED_BY, serverCon.getUserID());

        WorkAllocResAccessAgent.saveData(serverCon, restrictResAccessFlag, capsules, workAllocCapsule);
    }

    /**
     * Appends one insert capsule to the caller's list for each non-empty selection. No access ID
     * is set, which matches these rows being new.
     */
    protected void buildNewCapsulesFromAddAction(HttpServletRequest req, List capsules, String newRestrictions,
                                                 CodeString typeCS, Integer workAllocationID, ServerConnectionImpl serverCon) {
        // The picker value holds a list of encoded code strings, one per selection

        String[] csPairs = MultiUtils.parse(newRestrictions);
        for (int i = 0; i < csPairs.length; i++) {
            CodeString cs = CodeString.decode(csPairs[i]);
            // Skip empty selections
            if (cs.getCodeAsString().length() == 0) {
                continue;
            }

            WorkAllocResAccessCapsule cap = new WorkAllocResAccessCapsule();
            // Marked as a new row, unlike `buildCapsule`, where the update flag follows whether
            // the row already exists.
            cap.setUpdate(false);
            cap.setFieldAt(WorkAllocResAccessCapsule.SOURCE_TYPE_CODE, typeCS);
            cap.setFieldAt(WorkAllocResAccessCapsule.SOURCE_ID, cs);
            cap.setFieldAt(WorkAllocResAccessCapsule.WORK_ALLOCATION_ID, workAllocationID);
            cap.setFieldAt(WorkAllocResAccessCapsule.LAST_UPDATED_BY, serverCon.getUserID());

            capsules.add(cap);
        }
    }

    /**
     * Decision by postfix and the `DEL_ROW` parameter. An existing row without `DEL_ROW` gives
     * null. `_E_2` with `DEL_ROW_E_2` present gives a deleted update capsule whose ID comes from
     * `WORK_ALLOC_RES_ACCESS_ID_E_2`. Any `_N_` row gives a non-update capsule, which is deleted
     * only if its `DEL_ROW` parameter is present.
     */
    protected static WorkAllocResAccessCapsule buildCapsule(HttpServletRequest req, ServerConnectionImpl serverCon,
                                                            Integer workAllocationID, String postFix) throws AppException {
        // `startsWith` works because `getPostFixes` cuts each name at the marker, so the postfix
        // always begins with `_N_` or `_E_`.
        boolean existing = postFix.startsWith(EXISTING_ENTITY_POSTFIX);
        boolean deleted = (req.getParameter(DELETE_ROW + postFix) != null);

        if (existing && !deleted) {
            return null;
        }

        WorkAllocResAccessCapsule capsule = new WorkAllocResAccessCapsule();

        capsule.setFieldAt(WorkAllocResAccessCapsule.WORK_ALLOC_RES_ACCESS_ID, 
                           getIntegerParameter(req, WORK_ALLOC_RES_ACCESS_ID + postFix));
        capsule.setFieldAt(WorkAllocResAccessCapsule.WORK_ALLOCATION_ID, workAllocationID);
        capsule.setFieldAt(WorkAllocResAccessCapsule.SOURCE_TYPE_CODE, 
                           CodeString.decode(req.getParameter(SOURCE_TYPE_CODE + postFix)));
        capsule.setFieldAt(WorkAllocResAccessCapsule.SOURCE_ID, 
                           CodeString.decode(req.getParameter(SOURCE_ID + postFix)));
        capsule.setFieldAt(WorkAllocResAccessCapsule.LAST_UPDATED_BY, serverCon.getUserID());

        // The creating and updating user come from the session's user info.
        UserInfoPacket uip = SessionData.getUserInfoPacket(req.getSession(false));

        capsule.setFieldAt(WorkAllocResAccessCapsule.CREATED_BY, uip.getUserID());
        capsule.setFieldAt(WorkAllocResAccessCapsule.LAST_UPDATED_BY, uip.getUserID());
        // The row is marked as changed, deleted per `DEL_ROW`, and as an update only when it
        // already exists.
        capsule.setDirty(true);
        capsule.setDeleted(deleted);
        capsule.setUpdate(existing);

        return capsule;
    }

    protected Hashtable getPostFixes(HttpServletRequest req) {
        return getPostFixes(req, true, true);
    }

    /**
     * Collects the distinct text from the first row marker to the end of each parameter name.
     * Names ending in `HV` are skipped. The new marker is tried first, so a name containing both
     * markers is classed as new. For example, `SOURCE_TYPE_CODE_N_0` and `SOURCE_ID_N_0` both
     * yield the single key `_N_0`. When `getNew` is false, the index stays -1 and only existing
     * markers are checked.
     */
    protected Hashtable getPostFixes(HttpServletRequest req, boolean getNew, boolean getExisting) {
        Enumeration parameterNames = req.getParameterNames();
        Hashtable<String,String> postFixIndexes = new Hashtable<String,String>();
        while (parameterNames.hasMoreElements()) {
            String parameterName = (String)parameterNames.nextElement();
            if (parameterName.endsWith("HV")) {
                continue;
            }
            int index = -1;
            
            if (getNew) {
                index=parameterName.indexOf(NEW_ENTITY_POSTFIX);    
            }
            
            if (index == -1 && getExisting) {
                index=parameterName.indexOf(EXISTING_ENTITY_POSTFIX);
            }
            if (index != -1) {
                String postFixValue = parameterName.substring(index);
                postFixIndexes.put(postFixValue, postFixValue);
            }
        }
        return postFixIndexes;
    }

    /**
     * Null until `load` has run.
     */
    public WorkAllocResAccessPacket getWorkAllocResAccessPacket() {
        return workAllocResAccessPacket;
    }

    /**
     * Holds the raw request string from the last `load`, which passed the non-empty check.
     */
    public String getWorkAllocationID() {
        return workAllocationID;
    }
}
