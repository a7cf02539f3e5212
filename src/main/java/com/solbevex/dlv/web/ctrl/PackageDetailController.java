package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.AuthenticationUtil;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.crt.web.ctrl.RequestSecurityController;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.dlv.server.DLVExecutionManager;
import com.solbevex.dlv.server.PKGAgent;
import com.solbevex.ex.server.EXValidationManager;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;
import com.solbevex.wf.server.WFStatusPanelAgent;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The fields hold whatever the last setRequest or setWorkflowRequest call computed; most getters
 * dereference packData and so need one of those calls first.
 */
public class PackageDetailController implements PackageInfoRetriever {

    public static final String PACKAGE_CACHE_DATA = "PACKAGE_CACHE_DATA";

    /**
     * Request parameter naming the line view; LINE_VIEW_OPTION_ALL keeps every line with any step
     * status, and LINE_VIEW_OPTION_PENDING, the default when the parameter is absent, keeps only
     * lines with an actionable step.
     */
    public static final String LINE_VIEW_OPTION = "LINE_VIEW_OPTION";

    public static final String LINE_VIEW_OPTION_ALL = "1";

    public static final String LINE_VIEW_OPTION_PENDING = "2";

    /**
     * Request parameter for the step view; STEP_VIEW_OPTION_ALL shows every step column with a
     * status on a displayed line, and STEP_VIEW_OPTION_ACTIONABLE, the default when absent, shows
     * only columns marked actionable.
     */
    public static final String STEP_VIEW_OPTION = "STEP_VIEW_OPTION";

    public static final String STEP_VIEW_OPTION_ALL = "1";

    public static final String STEP_VIEW_OPTION_ACTIONABLE = "2";

    public static final String OVERRIDE_PACKAGE_REF = "OVERRIDE_PACKAGE_REF";

    /**
     * Request parameter carrying the previous window as "first,last" step indexes, in the form
     * written to displayColumns; generateColumns parses it so paging is relative to the old
     * window.
     */
    public static final String DISPLAY_COLUMNS = "DISPLAY_COLUMNS";

    /**
     * Paging action for the step columns; an absent or empty value means a fresh view starting
     * with FIRST_ACTION, and CHANGE_VIEW is turned into NO_ACTION, which keeps the window's first
     * column.
     */
    public static final String WHICH_ACTION = "WHICH_ACTION";

    public static final String FIRST_ACTION = "FIRST_ACTION";

    public static final String PREVPG_ACTION = "PREVPG_ACTION";

    public static final String PREV_ACTION = "PREV_ACTION";

    public static final String NEXT_ACTION = "NEXT_ACTION";

    public static final String NEXTPG_ACTION = "NEXTPG_ACTION";

    public static final String LAST_ACTION = "LAST_ACTION";

    public static final String NO_ACTION = "NO_ACTION";

    public static final String CHANGE_VIEW = "CHANGE_VIEW";

    public static final String LINE_NUM = "LINE_NUM";

    public static final String LINE_NUM_URL = "LINE_NUM_URL";

    public static final String PACKAGE_ID = "PACKAGE_ID";

    /**
     * Prefix of the decision form fields: a field named ACTION_BOX_<button>_... carries a step
     * transaction ID, and LINE_ prefixed to that same name carries the line's position index.
     */
    public static final String ACTION_BOX = "ACTION_BOX";

    public static final String LINE_ACTION_BOX = "LINE_ACTION_BOX";

    public static final String LINE = "LINE_";

    public static final String ACTION_TEXT = "ACTION_TEXT";

    /**
     * Request parameter holding the index of the pressed action button; it selects which
     * ACTION_BOX fields setWorkflowRequest reads.
     */
    public static final String ACTION_BUTTON = "ACTION_BUTTON";

    public static final String STEP_TRANSACTION_IDS = "STEP_TRANSACTION_IDS";

    public static final String NUM_COLS = "NUM_COLS";

    public static final String LINE_SIZE = "LINE_SIZE";

    public static final int REF_TYPE = 0;

    public static final int REF_NAME = 1;

    public static final int REF_NAME_LINK = 2;

    public static final int REF_STATUS = 3;

    public static final int REF_DESC = 4;

    public static final int REF_DATE = 5;

    public static final int REF_ITEM_NUM = 6;

    /**
     * Number of entries in each line's info array: sequence, object name, object type name,
     * position index and execution log URL.
     */
    public static final int INFO_COLS = 5;

    /**
     * Sentinel for "no column": getNextCol and getPrevCol return it, and it fills the unused slots
     * of the column window.
     */
    static final int NOT_AVAILABLE = -1;

    /**
     * Sets how many extra &nbsp; entities are appended when TWENTY_NBSP is built.
     */
    public static final int ACTION_MAX_DISPLAY = 20;

    /**
     * Each line is a String[2][]: index 0 holds the info array and index 1 the step array.
     */
    public static final int NUM_COL_VALUES = 2;

    /**
     * Filler for empty header slots; the buffer starts with one &nbsp; and the loop adds
     * ACTION_MAX_DISPLAY (20) more, giving 21 entities in all.
     */
    public static String TWENTY_NBSP = null;
    static {
        StringBuffer sb = new StringBuffer("&nbsp;");
        for (int j = 0; j < ACTION_MAX_DISPLAY; j++) {
            sb.append("&nbsp;");
        }
        TWENTY_NBSP = sb.toString();
    }

    /**
     * Width of the step column window, set by setRequest; every display array built by
     * generateColumns is sized from it.
     */
    protected int numCols;

    protected String baseUri;

    protected HttpSession session;

    protected ServerConnectionImpl serverCon;

    /**
     * Package snapshot that is also cached in the session; loadData replaces it with a new
     * instance before filling it.
     */
    protected PackageData packData = null;

    /**
     * Parsed PACKAGE_ID; loadData and the workflow helpers read this field, so it must be set
     * before loadData runs.
     */
    protected Integer packageID = null;

    /**
     * Headers for the current window, numCols long, with filler in the slots beyond the columns
     * found; null until generateColumns runs.
     */
    private String[] displayStepHeaders = null;

    private String[] displayStepHeaderActions = null;

    /**
     * One String[2][] per displayed line, with its step array cut to the window: status at even
     * positions and step transaction ID at odd positions.
     */
    private List showLines = null;

    /**
     * First and last step index of the window as "first,last", which the page sends back in
     * DISPLAY_COLUMNS.
     */
    private String displayColumns = "";

    /**
     * Step index shown in each window slot, or NOT_AVAILABLE for an empty slot.
     */
    private int[] displayColumnIndexes = null;

    /**
     * Indexed by compacted step position, the same index stepHeaders uses; an entry turns true
     * once any line has an actionable approval at that step and is not reset between lines.
     */
    private boolean[] actionableSteps = null;

    // jsp flags
    private boolean scrollForwardEnabled;

    private boolean scrollBackwardEnabled;

    private String stepName = "";

    /**
     * Decision choices built by setWorkflowRequest, each as {meaning, CodeString-encoded code and
     * meaning}.
     */
    private List outcomes = null;

    /**
     * Info arrays of the lines picked on the decision form, in package line order.
     */
    private List linesInfo = null;

    /**
     * {name, value} pairs for the decision form: the non-null columns of the step query, then
     * PACKAGE_ID and the comma-joined STEP_TRANSACTION_ID.
     */
    private List hiddenFields = null;

    private SecuredFieldsPacket securedFields = null;

    /**
     * Workflow status data for the package; it stays null when the package has no workflow, and
     * getInformationURL checks for that.
     */
    private WFStatusPanelQueryPacket wfPacket = null;

    // Wf workflow vars
    private int stepAuthType; // holds the authentication type for the step

    // Wf step private statics
    protected static final String SELECT_STEP_DATA = "SELECT "
            + "ST.status , WS.workflow_step_id , "
            + "WS.step_auth_type_code , WS.step_type_code , WS.step_name, A.approvals_required_code, "
            + "P.entity_last_update_date, "
            + "V.validation_type_code , V.validation_id "
            + " FROM kwfl_step_transactions ST, kwfl_workflow_steps WS, "
            + "kwfl_approvals A, kdlv_packages P, "
            + "knta_validations V, KWFL_WORKFLOW_INSTANCES WI "
            + "WHERE ST.step_transaction_id = ? AND "
            + "ST.workflow_instance_id = wi.workflow_instance_id AND "
            + "wi.top_instance_source_set_id = ? AND wi.top_instance_source_type_code = 'CR' AND"
            + " WS.workflow_step_id = ST.workflow_step_id AND "
            + "DECODE( WS.step_type_code, 'APPROVAL', WS.step_source_id, NULL ) = A.approval_id (+) AND "
            + "P.package_id = wi.top_instance_source_set_id AND "
            + "A.result_validation_id = V.validation_id (+)";

    /**
     * Dynamic panel for the package's user data fields, also placed on the request as
     * DP_CONTAINER.
     */
    DefaultContainer udContainer = null;

    BizBeanCollection userDataFields = null;

    boolean packageBlocked = false;

    /**
     * Set only by setRequest, when the package is blocked and canUserUpdatePackage allows the
     * update.
     */
    boolean canUserUnblockPackage = false;

    boolean canUpdate = false;

    /**
     * Initialize the Controller. Controller is for web page used in Delivery
     * module.
     */
    public void setRequest(HttpServletRequest req, int n) throws AppException, Exception {

        // Order matters: access check, connection, PACKAGE_ID, data load and session cache, view
        // options, then the column window; changeLines and generateColumns both read the options
        // that the setters fill in.
        PackageSecurityController.checkDeliverAccess(req);

        this.numCols = n;

        // getSession(false) does not create a session; the remote plugin and server connection are
        // read from the existing one.
        session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        serverCon = (ServerConnectionImpl) plugin.getServerConnection();

        String packageIDString = req.getParameter(PACKAGE_ID);
        String action = req.getParameter(WHICH_ACTION);

        if (packageIDString != null)
            packageIDString = packageIDString.trim();
        // A missing or blank PACKAGE_ID is rejected here; a non-numeric one makes the Integer
        // constructor below throw NumberFormatException.
        if (packageIDString == null || packageIDString.equals("")) {
            throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { PACKAGE_ID });
        }

        this.packageID = new Integer(packageIDString);
        // A request with no paging action is a fresh view: data is loaded and cached and the
        // window starts at the first displayable column. With an action the package is still
        // reloaded and recached, and CHANGE_VIEW becomes NO_ACTION so the window keeps its first
        // column under the new view options.
        if ((action == null) || (action.equals(""))) {
            packData = loadData(req, packageID);
            SessionData.setPackageCacheData(session, packData);
            action = FIRST_ACTION;
        } else {
            packData = SessionData.getPackageCacheData(session);
            packData = loadData(req, packageID);
            SessionData.setPackageCacheData(session, packData);

            if (action.equals(CHANGE_VIEW)) {
                action = NO_ACTION;
            }
        }

        // The setters replace null with the defaults (pending lines, actionable steps); the line
        // option must be set before changeLines and the step option before generateColumns,
        // because both call equals on it.
        packData.setCurrentLineViewOption(req.getParameter(LINE_VIEW_OPTION));
        changeLines(packData.currentLineViewOption);
        packData.setCurrentStepViewOption(req.getParameter(STEP_VIEW_OPTION));

        String dColumns = req.getParameter(DISPLAY_COLUMNS);
        generateColumns(action, dColumns);

        // Exposes this controller to the page under PACKAGE_INFO_CONTROLLER.
        req.setAttribute("PACKAGE_INFO_CONTROLLER", this);
        // Unblocking is offered only for a package flagged "Y" that canUserUpdatePackage accepts,
        // which requires edit rights and a NEW or IN_PROGRESS status code.
        if ("Y".equals(packData.blockedFlag) && canUserUpdatePackage(req, packData)) {
            this.canUserUnblockPackage = true;
        }
    }

    /**
     * @return Returns the canUserUnblockPackage.
     */
    public boolean canUserUnblockPackage() {
        return this.canUserUnblockPackage;
    }

    /**
     * Rebuilds displayLines, the indexes into packData.lines that the view shows. Each step array
     * interleaves status (even) and step transaction ID (odd). The pending option keeps a line if
     * any step has an ID, and any other option keeps it if any step has a status. Example:
     * {"Done", null, "Eligible", "1234"} passes both options, while {"Done", null, "&nbsp;", null}
     * passes only the all option. displayLines is sized for every line, but only its first
     * displayLinesNum entries are valid.
     */
    public void changeLines(String lineViewOption) {
        packData.displayLines = new int[packData.lines.size()];
        int count = 0;
        for (int i = 0; i < packData.lines.size(); i++) {
            String[][] cLine = (String[][]) packData.lines.get(i);
            String[] cSteps = cLine[1];
            if (cSteps != null) {
                for (int j = 0; j < cSteps.length / 2; j++) {
                    if (lineViewOption.equals(LINE_VIEW_OPTION_PENDING)) {
                        if (cSteps[j * 2 + 1] != null) {
                            packData.displayLines[count++] = i;
                            break;
                        }
                    } else {
                        if (cSteps[j * 2] != null) {
                            packData.displayLines[count++] = i;
                            break;
                        }
                    }
                }
            }
        }

        // Records how many entries are valid and which option is in force; generateColumns,
        // canDisplay and the checked helpers read these values.
        packData.displayLinesNum = count;
        packData.currentLineViewOption = lineViewOption;
    }

    /**
     * Given the packData and the paramters the class generates the step columns
     * data.
     */
    protected void generateColumns(String action, String dColumns) {

        // With no lines, which is also the case when the package has no workflow, nothing is
        // computed and the display arrays stay null; getStepHeaders and getLineSteps then fall
        // back to filler and an empty list.
        if (packData.lines == null || packData.lines.size() == 0)
            return;

        // Every slot starts as NOT_AVAILABLE; num counts the filled slots, and only the first num
        // are meaningful for sorting and lookups below.
        int[] columns = new int[numCols];
        for (int i = 0; i < numCols; i++) {
            columns[i] = NOT_AVAILABLE;
        }

        int num = 0;
        int columnFirst = 0;
        int columnLast = 0;

        // DISPLAY_COLUMNS is expected as "first,last". Values below zero are raised to 0, so the
        // "-1,-1" written for an empty window reads back as 0,0. A value without a comma or with
        // non-digits throws inside the try and is ignored, leaving 0 for whatever was not yet
        // parsed; one-character values are not parsed at all.
        if (dColumns != null && dColumns.length() > 1) {
            int index = dColumns.indexOf(",");
            try {
                columnFirst = Math.max(0, Integer.parseInt(dColumns.substring(0, index)));
                columnLast = Math.max(0, Integer.parseInt(dColumns.substring(index + 1)));
            } catch (Exception e) {
            }
        }

        // FIRST_ACTION takes the first numCols displayable columns going forward from 0; start++
        // after each hit makes the next search begin just past it.
        if (action.equals(FIRST_ACTION)) {
            int start = 0;
            while (num < numCols) {
                start = getNextCol(start);
                if (start == NOT_AVAILABLE)
                    break;
                columns[num++] = start;
                start++;
            }
        } else if (action.equals(PREVPG_ACTION)) {
            int start = columnFirst - 1;
            while (num < numCols) {
                start = getPrevCol(start);
                if (start == NOT_AVAILABLE)
                    break;
                columns[num++] = start;
                start--;
            }
            start = columnFirst;
            while (num < numCols) {
                start = getNextCol(start);
                if (start == NOT_AVAILABLE)
                    break;
                columns[num++] = start;
                start++;
            }
            sortArray(columns, num);
        } else if (action.equals(PREV_ACTION)) {
            int start = columnLast - 1;
            while (num < numCols) {
                start = getPrevCol(start);
                if (start == NOT_AVAILABLE)
                    break;
                columns[num++] = start;
                start--;
            }
            if (num < numCols) {
                start = getNextCol(columnLast);
                if (start != NOT_AVAILABLE) {
                    columns[num++] = start;
                }
            }
            sortArray(columns, num);
        } else if (action.equals(NEXT_ACTION)) {
            int start = columnFirst + 1;
            while (num < numCols) {
                start = getNextCol(start);
                if (start == NOT_AVAILABLE)
                    break;
                columns[num++] = start;
                start++;
            }
            if (num < numCols) {
                start = getPrevCol(columnFirst);
                if (start != NOT_AVAILABLE) {
                    columns[num++] = start;
                }
            }
            sortArray(columns, num);
        } else if (action.equals(NEXTPG_ACTION)) {
            int start = columnLast + 1;
            while (num < numCols) {
                start = getNextCol(start);
                if (start == NOT_AVAILABLE)
                    break;
                columns[num++] = start;
                start++;
            }
            start = columnLast;
            while (num < numCols) {
                start = getPrevCol(start);
                if (start == NOT_AVAILABLE)
                    break;
                columns[num++] = start;
                start--;
            }
            sortArray(columns, num);
        } else if (action.equals(LAST_ACTION)) {
            int start = packData.stepHeaders.length - 1;
            while (num < numCols) {
                start = getPrevCol(start);
                if (start == NOT_AVAILABLE)
                    break;
                columns[num++] = start;
                start--;
            }
            sortArray(columns, num);
        } else {
            int start = columnFirst;
            while (num < numCols) {
                start = getNextCol(start);
                if (start == NOT_AVAILABLE)
                    break;
                columns[num++] = start;
                start++;
            }
            start = columnFirst - 1;
            while (num < numCols) {
                start = getPrevCol(start);
                if (start == NOT_AVAILABLE)
                    break;
                columns[num++] = start;
                start--;
            }
            sortArray(columns, num);
        }

        // Scrolling forward is offered only when the window is full and a displayable column lies
        // after its last slot; scrolling back only when the first slot is filled and a displayable
        // column lies before it. Both read the ascending array, so slot 0 holds the lowest index.
        scrollForwardEnabled = (columns[numCols - 1] != NOT_AVAILABLE && getNextCol(columns[numCols - 1] + 1) != NOT_AVAILABLE);
        scrollBackwardEnabled = (columns[0] != NOT_AVAILABLE && getPrevCol(columns[0] - 1) != NOT_AVAILABLE);

        // Saved as "first,last" for the next request's DISPLAY_COLUMNS; an empty window gives
        // "-1,-1".
        if (num >= 1) {
            displayColumns = "" + columns[0] + "," + columns[num - 1];
        } else {
            displayColumns = "" + columns[0] + "," + columns[0];
        }

        // Slots past num get TWENTY_NBSP headers and null actions.
        displayStepHeaders = new String[numCols];
        displayStepHeaderActions = new String[numCols];
        displayColumnIndexes = columns;

        for (int i = 0; i < numCols; i++) {
            if (i < num) {
                displayStepHeaders[i] = packData.stepHeaders[columns[i]];
                displayStepHeaderActions[i] = packData.stepHeaderActions[columns[i]];
            } else {
                displayStepHeaders[i] = TWENTY_NBSP;
            }
        }

        // for the steps view 'ALL' the above will not yield
        // any steps at the beg but all steps are to be displayed on the page
        // (although not visible)
        if (num == 0 && packData.currentStepViewOption.equals(STEP_VIEW_OPTION_ALL)) {
            // displayColumnIndexes stays all NOT_AVAILABLE here, so canActOnStep is false for each
            // of these slots and the per-line step cells built below remain filler.
            for (int i = 0; i < numCols; i++) {
                if (i < packData.stepHeaders.length) {
                    displayStepHeaders[i] = packData.stepHeaders[i];
                    displayStepHeaderActions[i] = packData.stepHeaderActions[i];
                } else {
                    displayStepHeaders[i] = "&nbsp;";
                }
            }
        }

        // Builds one row per displayed line. The info array is the same object as in
        // packData.lines, while the step array is new: slot j takes the status and ID pair of
        // column columns[j], and empty slots get an &nbsp; status with a null ID.
        showLines = new ArrayList(packData.displayLinesNum);

        for (int i = 0; i < packData.displayLinesNum; i++) {
            String[][] dLine = new String[NUM_COL_VALUES][];
            showLines.add(dLine);
            String[][] cLine = (String[][]) packData.lines.get(packData.displayLines[i]);
            dLine[0] = cLine[0];
            String[] cSteps = new String[numCols * 2];
            dLine[1] = cSteps;

            for (int j = 0; j < numCols; j++) {
                if (j < num) {
                    cSteps[j * 2] = cLine[1][columns[j] * 2];
                    cSteps[j * 2 + 1] = cLine[1][columns[j] * 2 + 1];
                } else {
                    cSteps[j * 2] = "&nbsp;";
                }
            }
        }
    }

    /**
     * Returns the first displayable step index at or after start, or NOT_AVAILABLE when there are
     * no headers, start is negative, or no later index is displayable.
     */
    public int getNextCol(int start) {
        if (packData.stepHeaders == null)
            return NOT_AVAILABLE;
        if (start < 0)
            return NOT_AVAILABLE;
        for (int i = start; i < packData.stepHeaders.length; i++) {
            if (canDisplay(i)) {
                return i;
            }
        }
        return NOT_AVAILABLE;
    }

    /**
     * Mirror of getNextCol: returns the first displayable index at or before start, or
     * NOT_AVAILABLE when there are no headers, start is at or past the header count, or no earlier
     * index is displayable; a negative start also yields NOT_AVAILABLE because the loop never
     * runs.
     */
    public int getPrevCol(int start) {
        if (packData.stepHeaders == null)
            return NOT_AVAILABLE;
        if (start >= packData.stepHeaders.length)
            return NOT_AVAILABLE;
        for (int i = start; i >= 0; i--) {
            if (canDisplay(i)) {
                return i;
            }
        }
        return NOT_AVAILABLE;
    }

    /**
     * A step column is displayable when the step view is ALL or the column is actionable, and at
     * least one displayed line has a non-empty status there. The &nbsp; filler counts as content,
     * since only null and empty strings are rejected; lines hidden by the line view are not
     * consulted.
     */
    public boolean canDisplay(int index) {
        if (packData.currentStepViewOption.equals(STEP_VIEW_OPTION_ALL) || actionableSteps[index]) {
            for (int i = 0; i < packData.displayLinesNum; i++) {
                String[][] cLine = (String[][]) packData.lines.get(packData.displayLines[i]);
                if (cLine[1][index * 2] != null && cLine[1][index * 2].length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * canActOnStep determines if there is something to act on e.g. a
     * combo-box/link for the current step.
     */
    public boolean canActOnStep(int index) {
        // index is a window slot, not a step index; empty slots hold NOT_AVAILABLE and are never
        // actionable.
        if (displayColumnIndexes[index] == -1)
            return false;
        return actionableSteps[displayColumnIndexes[index]];
    }

    /**
     * Sorts the first num entries ascending by swapping pairs; the NOT_AVAILABLE entries after
     * them stay in place at the end.
     */
    protected void sortArray(int[] columns, int num) {
        for (int i = 0; i < num - 1; i++) {
            for (int j = i + 1; j < num; j++) {
                if (columns[i] > columns[j]) {
                    int m = columns[i];
                    columns[i] = columns[j];
                    columns[j] = m;
                }
            }
        }
    }

    /**
     * Replaces packData with a fresh instance before filling it, so the field and the returned
     * value are the same object. Callers must set packageID first, because the workflow and user
     * data steps use that field rather than _packageID.
     */
    PackageData loadData(HttpServletRequest req, Integer _packageID) throws AppException, Exception {

        packData = new PackageData();
        PKGPacket packagePack = PKGAgent.loadPackage(serverCon, _packageID, true);
        // The loaded packet is also handed to the page as SOURCE_PACKET.
        req.setAttribute("SOURCE_PACKET", packagePack);

        PKGHCapsule headCapsule = packagePack.getHeaderCapsule();
        packData.statusCode = (CodeString) headCapsule.getFieldAt(PKGHCapsule.STATUS_CODE);

        AccessKey accessKey = SessionData.getUserInfoPacket(req.getSession()).getAccessKey();

        // Editable requires three things together: the packet allows the user to edit, the access
        // key unlocks either 1021 or 1025, and the status is in progress, new or ready for
        // release.
        packData.isEditable = (packagePack.isUserAllowedToEdit() && (accessKey.canUnlock(1021) || accessKey
                .canUnlock(1025))) && (packData.statusCode.equals(PKGHCapsule.getInProgressCS())
                || packData.statusCode.equals(PKGHCapsule.getNewCS()) || packData.statusCode.equals(PKGHCapsule.getReadyForReleaseCS()));
        packData.packageId = _packageID;
        packData.packageNo = (String) headCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER);
        packData.createdBy = (CodeString) headCapsule.getFieldAt(PKGHCapsule.CREATED_BY);
        packData.createdOn = (Timestamp) headCapsule.getFieldAt(PKGHCapsule.CREATION_DATE);
        packData.entityLastUpdateDate = (Timestamp) headCapsule.getFieldAt(PKGHCapsule.ENTITY_LAST_UPDATE_DATE);
        packData.assignedTo = (CodeString) headCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID);
        packData.assignedGroup = (CodeString) headCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID);
        packData.desc = headCapsule.getFieldAt(PKGHCapsule.DESCRIPTION).toString();
        packData.packageType = (CodeString) headCapsule.getFieldAt(PKGHCapsule.PACKAGE_TYPE_CODE);
        packData.priorityCode = (CodeString) headCapsule.getFieldAt(PKGHCapsule.PRIORITY_CODE);
        packData.prioritySeq = (Integer) headCapsule.getFieldAt(PKGHCapsule.PRIORITY_SEQ);
        packData.workflow = (CodeString) headCapsule.getFieldAt(PKGHCapsule.WORKFLOW_ID);
        packData.parent = (CodeString) headCapsule.getFieldAt(PKGHCapsule.PARENT_STEP_TRANSACTION_ID);
        packData.packageGroup = (CodeString) headCapsule.getFieldAt(PKGHCapsule.PROJECT_CODE);
        packData.percentComplete = (Integer) headCapsule.getFieldAt(PKGHCapsule.PERCENT_COMPLETE);
        packData.blockedFlag = (String) headCapsule.getFieldAt(PKGHCapsule.BLOCKED_FLAG);

        List packageLines = packagePack.getLinesList();

        // Runs after isEditable is set, because getWorkflowStatus reads it to decide which steps
        // the user may act on.
        getWorkflowStatusForLines(packageLines, headCapsule.getWorkflowID());

        NoteCollection noteCollection = packagePack.getNoteCollection();

        // Without notes, the field keeps its null default.
        if (null != noteCollection)
            packData.noteCollection = noteCollection;

        long etime = ((Timestamp) packagePack.getHeaderCapsule().getFieldAt(PKGHCapsule.ENTITY_LAST_UPDATE_DATE)).getTime();
        String eTimeStr = Long.toString(etime);

        // The user data panel is built from the package user data field definitions, the header's
        // user data values and the secured fields, with isEditable passed through; the container
        // is kept in udContainer and also placed on the request as DP_CONTAINER.
        userDataFields = ExpressUtils.getUserDataFields(serverCon, DBConstants.PACKAGE_GLOBAL_USER_DATA_CONTEXT_ID);
        securedFields = packagePack.getSecuredFields();

        DefaultComponentHandler compHandler = new DefaultComponentHandler(serverCon, 1, packageID.toString());
        udContainer = compHandler
                .generateDynamicPanel(2, userDataFields, headCapsule.getUserData(), null, "PKG.",
                        packData.isEditable, 1, packageID.toString(), false, securedFields, false);

        req.setAttribute("DP_CONTAINER", udContainer);

        return packData;
    }

    /**
     * True only when a package is loaded and its status code is IN_PROGRESS.
     */
    public boolean getBlockableFlag() {

        if (packData != null) {
            String statusCode = packData.statusCode.getCodeAsString();
            return "IN_PROGRESS".equals(statusCode);
        }
        return false;
    }

    /**
     * Rebuilds packData.lines. A package with no workflow ID ends up with an empty list, which
     * makes generateColumns return early. Otherwise one workflow status packet is fetched for the
     * whole package, and each line becomes {info, steps}, with the steps coming from
     * getWorkflowStatus.
     */
    protected void getWorkflowStatusForLines(List packageLines, Integer wfID) throws Exception {
        packData.lines = new ArrayList();
        if (wfID == null) {
            return;
        }
        wfPacket = WFStatusPanelAgent.getAllCellInfo(serverCon, "CR", false, packageID, wfID, serverCon.getUserID());
        // actionableSteps is sized to all workflow steps and shared across lines;
        // getWorkflowStatus only ever sets its entries to true.
        actionableSteps = new boolean[wfPacket.getStepInfo().length];
        for (int i = 0; i < actionableSteps.length; i++) {
            actionableSteps[i] = false;
        }

        for (int i = 0; i < packageLines.size(); i++) {
            PKGLCapsule crlCapsule = (PKGLCapsule) packageLines.get(i);

            Integer lineID = crlCapsule.getID();
            Integer seq = crlCapsule.getSeq();

            // Info layout: [0] sequence, [1] object name, [2] object type name (both &nbsp; when
            // null), [3] the line's position in this list as text, which setWorkflowRequest
            // matches against the LINE_ parameters, and [4] the latest execution log URL.
            String[] lineInfo = new String[INFO_COLS];
            String[][] line = new String[NUM_COL_VALUES][];
            line[0] = lineInfo;
            packData.lines.add(line);
            lineInfo[0] = seq.toString();
            String objectName = crlCapsule.getObjectName();
            lineInfo[1] = objectName == null ? "&nbsp;" : objectName;
            String objectTypeName = crlCapsule.getObjectTypeName();
            lineInfo[2] = objectTypeName == null ? "&nbsp;" : objectTypeName;
            lineInfo[3] = "" + i;
            lineInfo[4] = DLVExecutionManager.getLatestPKGLineExecutionLogURL(packageID.intValue(), crlCapsule.getID()
                    .intValue());

            line[1] = getWorkflowStatus(lineID, wfID, wfPacket);
        }
    }

    /**
     * Builds one line's step array. For each step kept by the filters, it stores the status at
     * cIndex*2 and, for an actionable approval, the step transaction ID at cIndex*2+1. Steps not
     * in stepsToShow, or hidden by getWfStepDisplayMap, are skipped, and cIndex compacts the rest,
     * so positions match stepHeaders and actionableSteps but not the packet's step order. The
     * array is sized for every step, so entries past the last kept step stay null.
     */
    protected String[] getWorkflowStatus(Integer lineID, Integer wfID, WFStatusPanelQueryPacket wfPacket) throws Exception {

        List stepsToShow = wfPacket.getStepsToShow();
        StepInfoCapsule[] stepInfo = wfPacket.getStepInfo();
        InstanceStepStatusCapsule[] statusArray = wfPacket.getStepStatusesForLine(lineID);

        String[] lineSteps = new String[stepInfo.length * 2];
        // Headers are reallocated on every call, so the values left after all lines are processed
        // are those written for the last line.
        packData.stepHeaders = new String[stepInfo.length];
        packData.stepHeaderActions = new String[stepInfo.length];
        boolean[] isStepDisplayed = getWfStepDisplayMap();
        boolean[] isStepUpdateable = getWfStepUpdateMap();
        int cIndex = 0;
        for (int i = 0; ((stepInfo != null) && (i < stepInfo.length)); i++) {

            String uniqueID = (String) wfPacket.getStepInfo(i).getFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER);
            if (stepsToShow.indexOf(uniqueID) == -1) {
                continue;
            }
            if (isStepDisplayed != null && !isStepDisplayed[i]) {
                continue;
            }
            if (packData.stepHeaders[cIndex] == null) {

                packData.stepHeaders[cIndex] = stepInfo[i].getFieldAt(StepInfoCapsule.STEP_LABEL) + ": " + (String) stepInfo[i].getFieldAt(StepInfoCapsule.STEP_NAME);
                packData.stepHeaderActions[cIndex] = wfPacket.getActionButtonLabel(i);
            }
            // A null status array or entry means the line has no data for this step, and the step
            // shows &nbsp;.
            if (statusArray != null && statusArray[i] != null) {
                String approvalsRequired = (String) stepInfo[i].getFieldAt(StepInfoCapsule.APPROVALS_REQUIRED_CODE);
                String transitionStatus = (String) statusArray[i].getFieldAt(InstanceStepStatusCapsule.STATUS_CODE);
                // Only an active step can become actionable; an inactive step shows its status,
                // with empty text turned into &nbsp;.
                if (statusArray[i].isActive()) {
                    String type = (String) stepInfo[i].getFieldAt(StepInfoCapsule.STEP_TYPE_CODE);
                    Validation vc = stepInfo[i].getValidation();
                    String vTypeCode = vc.getValidationType().getCodeAsString();
                    boolean isSupportedValidation = ("L".equals(vTypeCode) || "SQL".equals(vTypeCode) || "SQL_USER"
                            .equals(vTypeCode));

                    // A step becomes actionable only with an editable package, an authorized user,
                    // an APPROVAL step in ELIGIBLE status, an update map that allows it (a null
                    // map allows every step) and a validation of type L, SQL or SQL_USER. Then the
                    // step transaction ID is stored and the column is marked actionable. When the
                    // user is authorized but the step is not actionable, the status is stored as
                    // is, without the &nbsp; substitution used in the other branches.
                    if (this.packData.isEditable
                            && isUserAuthorized(this.serverCon, wfPacket, stepInfo[i], statusArray[i], lineID, i)) {
                        if (type != null && type.equals("APPROVAL") && transitionStatus != null
                                && transitionStatus.equals("ELIGIBLE")
                                && (isStepUpdateable == null || isStepUpdateable[i] == true)
                                && isSupportedValidation) {
                            Integer stepTransID = (Integer) statusArray[i].getFieldAt(InstanceStepStatusCapsule.STEP_TRANSACTION_ID);
                            lineSteps[cIndex * 2] = statusArray[i].getStatusToShow();
                            lineSteps[cIndex * 2 + 1] = stepTransID.toString();
                            actionableSteps[cIndex] = true;
                        } else {
                            lineSteps[cIndex * 2] = statusArray[i].getStatusToShow();
                        }
                    } else {
                        String status = statusArray[i].getStatusToShow();
                        if (status.length() == 0)
                            status = "&nbsp;";
                        lineSteps[cIndex * 2] = status;
                    }

                } else {
                    String status = statusArray[i].getStatusToShow();
                    if (status.length() == 0)
                        status = "&nbsp;";
                    lineSteps[cIndex * 2] = status;
                }
            } else {
                // null in the status array means no data
                lineSteps[cIndex * 2] = "&nbsp;";
            }

            cIndex++;
        }
        return lineSteps;

    }

    /**
     * Authorized when the workflow packet grants the user this line and step, or otherwise when
     * the step status carries ACTABLE_FLAG "Y". Any exception is printed and counts as not
     * authorized.
     */
    protected static boolean isUserAuthorized(ServerConnectionImpl serverCon, WFStatusPanelQueryPacket wfPacket,
            StepInfoCapsule stepInfo, InstanceStepStatusCapsule statusCapsule, Integer lineId, int step) {
        boolean authorized = false;
        try {

            if (wfPacket.isUserAuthorizedForLineStep(lineId, step))
                authorized = true;
            else {
                authorized = "Y".equals(statusCapsule.getFieldAt(InstanceStepStatusCapsule.ACTABLE_FLAG));
            }
        } catch (Exception e) {
            // log error
            e.printStackTrace();
        }

        return authorized;

    }

    /**
     * Returning null means getWorkflowStatus hides no step; an override returning an array indexed
     * by workflow step would hide each step whose entry is false.
     */
    public boolean[] getWfStepDisplayMap() {
        return null;
    }

    /**
     * Prepares the decision form for one or more selected step transactions. Unlike setRequest, it
     * reuses the session's cached PackageData when that data belongs to the same package and loads
     * only otherwise.
     */
    public void setWorkflowRequest(HttpServletRequest req) throws AppException, Exception {

        session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        serverCon = (ServerConnectionImpl) plugin.getServerConnection();

        String packageIDString = req.getParameter(PACKAGE_ID);

        if (packageIDString != null)
            packageIDString = packageIDString.trim();
        if (packageIDString == null || packageIDString.equals("")) {
            throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { PACKAGE_ID });
        }
        this.packageID = new Integer(packageIDString);
        packData = SessionData.getPackageCacheData(session);
        // The cached snapshot is reused only for the same package ID; a missing cache or another
        // package triggers a fresh load that replaces it.
        if (packData == null || !packageIDString.equals(packData.packageId.toString())) {

            packData = loadData(req, packageID);
            SessionData.setPackageCacheData(session, packData);
        }

        String buttonIndex = req.getParameter(ACTION_BUTTON);
        if (buttonIndex == null || buttonIndex.trim().length() == 0)
            throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { ACTION_BUTTON });

        // Selected boxes are the parameters whose names start with this prefix, e.g. ACTION_BOX_2_
        // for button 2; each value is a step transaction ID, and the LINE_ parameter of the same
        // name gives the line's position index.
        String actionBox = ACTION_BOX + "_" + buttonIndex + "_";

        Enumeration names = req.getParameterNames();
        List stepIds = new ArrayList();
        List lineNos = new ArrayList();

        while (names.hasMoreElements()) {
            String cName = (String) names.nextElement();
            if (cName.startsWith(actionBox)) {
                stepIds.add(req.getParameter(cName));
                lineNos.add(req.getParameter(LINE + cName));
            }
        }

        // With no selected box the request is rejected, and the error names the expected prefix.
        if (stepIds.size() == 0) {
            throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { actionBox + "*" });
        }

        // add support for bulk decisioning
        String oneStepTransID = null; // will hold the last id
        // Joins the IDs with commas for the STEP_TRANSACTION_ID hidden field and checks access for
        // each one; the first denied ID aborts the whole request. After the loop, oneStepTransID
        // holds the last ID.
        StringBuffer stepIdsString = new StringBuffer(6);
        for (int i = 0; i < stepIds.size(); i++) {
            oneStepTransID = (String) stepIds.get(i);
            if (stepIdsString.length() == 0) {
                stepIdsString.append("" + oneStepTransID);
            } else {
                stepIdsString.append("," + oneStepTransID);
            }
            if (!PackageWorkflowActionController.userCanAccessStep(oneStepTransID, serverCon)) {
                throw new AppException("KEXP_Messages", "NO_ACCESS_TO_WORKFLOW_STEP");
            }
        }

        Hashtable queryResults = new Hashtable();
        QueryResultConstructor qrc = new PackageWfDataQRC(queryResults);
        // Only the last selected ID is queried, together with the package ID, which the query
        // matches against the top source of the step's workflow instance; the status, type and
        // validation checks below therefore use that step's row.
        String[] queryParameters = { oneStepTransID, packageID.toString() };

        DBSession dbs = null;
        // The DB session is released in finally, whether the query succeeds or throws.
        try {
            dbs = serverCon.getNewDBSession();
            AgentUtils.runSingularPSQuery(dbs.getConnection(), SELECT_STEP_DATA, queryParameters, qrc);
        } finally {
            serverCon.releaseDBSession(dbs);
        }

        // Each non-null query column becomes a hidden field named after its column, in no fixed
        // order because Hashtable enumeration has none. STEP_AUTH_TYPE_CODE also sets
        // stepAuthType, which otherwise keeps its earlier value.
        hiddenFields = new ArrayList();
        Enumeration keys = queryResults.keys();

        while (keys.hasMoreElements()) {
            String[] oneField = new String[2];
            oneField[0] = (String) keys.nextElement();
            oneField[1] = (String) queryResults.get(oneField[0]);
            if ("STEP_AUTH_TYPE_CODE".equals(oneField[0])) {
                stepAuthType = AuthenticationUtil.isAuthRequired(oneField[1]);
            }
            hiddenFields.add(oneField);
        }

        // PACKAGE_ID and the comma-joined IDs are appended after the query fields.
        hiddenFields.add(new String[] { PACKAGE_ID, packageID.toString() });
        hiddenFields.add(new String[] { "STEP_TRANSACTION_ID", stepIdsString.toString() });

        String status = (String) queryResults.get("STATUS");

        // A missing STATUS, from no row or a null column, also fails this check; the error carries
        // the package detail URL.
        if (status == null || !status.equals("ELIGIBLE")) {
            throw new AppException("KDLV_Messages", "DECISION_NOT_ELIGIBLE_PKG",
                    new String[] { URLHelper.getPackageDetailRelativeURL(packageID.toString()) });
        }

        String stepTypeCode = (String) queryResults.get("STEP_TYPE_CODE");

        // Only APPROVAL steps can be decided on this form.
        if (stepTypeCode == null || stepTypeCode.equals("APPROVAL") == false) {
            throw new AppException("KEXP_Messages", "ONLY_DECISION_STEPS");
        }

        // VALIDATION_ID comes from an outer join and can be absent; Integer.parseInt(null) then
        // throws NumberFormatException.
        int validationID = Integer.parseInt((String) queryResults.get("VALIDATION_ID"));

        // Each validation option becomes a {label, value} pair: its meaning for display, and
        // CodeString.encode of its code and meaning as the submitted value.
        List transitions = EXValidationManager.getValidationListFromId(serverCon, validationID);
        outcomes = new ArrayList();

        for (int i = 0; i < transitions.size(); i++) {
            EXOptionInfo oi = (EXOptionInfo) transitions.get(i);
            outcomes.add(new String[] { oi.meaning(), CodeString.encode(oi.code(), oi.meaning()) });
        }

        stepName = (String) queryResults.get("STEP_NAME");

        // Walks the package lines in order and keeps each line whose position index was submitted,
        // so linesInfo follows package order and a line listed twice appears once. A LINE_ value
        // is expected for every selected box, since equals is called on each one.
        linesInfo = new ArrayList();

        for (int i = 0; i < packData.lines.size(); i++) {
            for (int j = 0; j < lineNos.size(); j++) {
                String cLineNo = (String) lineNos.get(j);
                if (cLineNo.equals("" + i)) {
                    linesInfo.add(((String[][]) packData.lines.get(i))[0]);
                    break;
                }
            }
        }
    }

    /**
     * Set by setWorkflowRequest from STEP_AUTH_TYPE_CODE; it is 0 on a new controller until then.
     */
    public int getStepAuthType() {
        return stepAuthType;
    }

    /**
     * The method is dependent on the method getStepAuthType() to retrieve the
     * auth type
     */
    public boolean isAuthRequired() {
        return AuthenticationUtil.checkAuthentication(getStepAuthType());
    }

    public boolean canUserEditPackage() {
        return packData.isEditable;
    }

    /**
     * Show the listing of all the steps if in editing mode and the package
     * status is 'New'.
     */
    public boolean canUserEditWorkflow() {
        return packData.isEditable && packData.statusCode.equals(PKGHCapsule.getNewCS());
    }

    public BizBeanCollection getUserDataFields() {
        return userDataFields;
    }

    public SecuredFieldsPacket getSecuredFields() {
        return securedFields;
    }

    public List getLinesInfo() {
        return linesInfo;
    }

    public String getStepName() {
        return stepName;
    }

    public List getOutcomes() {
        return outcomes;
    }

    public List getHiddenFields() {
        return hiddenFields;
    }

    public boolean[] getWfStepUpdateMap() {
        return null;
    }

    public Timestamp getEntityLastUpdateDate() {
        return packData.entityLastUpdateDate;
    }

    public String getPackageNo() {
        return packData.packageNo;
    }

    public CodeString getCreatedBy() {
        return packData.createdBy;
    }

    public Timestamp getCreatedOn() {
        return packData.createdOn;
    }

    public CodeString getAssignedTo() {
        return packData.assignedTo;
    }

    public CodeString getAssignedGroup() {
        return packData.assignedGroup;
    }

    public String getDesc() {
        return packData.desc;
    }

    /**
     * Returns an empty string when the package has no type code; getPriorityCode does the same for
     * priority.
     */
    public String getPackageType() {
        return packData.packageType == null ? "" : packData.packageType.getCodeAsString();
    }

    public String getPriorityCode() {
        return packData.priorityCode == null ? "" : packData.priorityCode.getCodeAsString();
    }

    public Integer getPrioritySeq() {
        return packData.prioritySeq;
    }

    public Integer getPercentComplete() {
        return packData.percentComplete;
    }

    public CodeString getStatus() {
        return packData.statusCode;
    }

    public CodeString getWorkflow() {
        return packData.workflow;
    }

    /**
     * Delegates to the workflow packet with the step boxed as an Integer; returns null when no
     * workflow was loaded.
     */
    public String getInformationURL(int step) {
        Integer i = new Integer(step);
        if (wfPacket != null) {
            return wfPacket.getInformationURL(i);
        }
        return null;
    }

    public CodeString getParent() {
        return packData.parent;
    }

    public NoteCollection getNoteCollection() {
        return packData.noteCollection;
    }

    public CodeString getPackageGroup() {
        return packData.packageGroup;
    }

    public int getNumCols() {
        return numCols;
    }

    public boolean isScrollBackwardEnabled() {
        return scrollBackwardEnabled;
    }

    public boolean isScrollForwardEnabled() {
        return scrollForwardEnabled;
    }

    /**
     * Counts step headers across all kept steps, not just the window; returns -1 when no headers
     * were built, as for a package without a workflow or without lines.
     */
    public int getTotalNumCols() {
        if (packData.stepHeaders == null)
            return -1;
        return packData.stepHeaders.length;
    }

    /**
     * Falls back to numCols &nbsp; headers when generateColumns never built any, as with no lines;
     * the fallback is then kept in the field.
     */
    public String[] getStepHeaders() {
        if (displayStepHeaders == null) {
            displayStepHeaders = new String[numCols];
            for (int i = 0; i < numCols; i++) {
                displayStepHeaders[i] = "&nbsp;";
            }
        }
        return displayStepHeaders;
    }

    /**
     * May be null when generateColumns returned early; entries for empty slots are null.
     */
    public String[] getStepHeaderActions() {
        return displayStepHeaderActions;
    }

    /**
     * Returns an empty list rather than null when no rows were built.
     */
    public List getLineSteps() {
        if (showLines == null) {
            showLines = new ArrayList();
        }
        return showLines;
    }

    public String getPackageID() {
        return packageID.toString();
    }

    public String getDisplayColumns() {
        return displayColumns;
    }

    public String getCurrentLineViewOption() {
        return packData.currentLineViewOption;
    }

    /**
     * Returns "checked", for use as an HTML attribute, when the option is the one in force;
     * getCheckedForStepViewOption does the same for the step view.
     */
    public String getCheckedForLineViewOption(String option) {
        if (packData.currentLineViewOption.equals(option)) {
            return "checked";
        } else {
            return "";
        }
    }

    public String getCurrentStepViewOption() {
        return packData.currentStepViewOption;
    }

    public String getCheckedForStepViewOption(String option) {
        if (packData.currentStepViewOption.equals(option)) {
            return "checked";
        } else {
            return "";
        }
    }

    public WFStatusPanelQueryPacket getWfPacket() {
        return wfPacket;
    }

    /**
     * Check the references of the package to see if user can override the
     * references e.g. can user delete a package even if there are pending
     * references created by others)
     */
    public boolean isAllBlockingReferencesCreatedByUser(HttpServletRequest req, PKGPacket pp) throws Exception {
        // Starts true, so a package without references passes; the first PREDECESSOR reference
        // created by another user makes the result false. It reads the connection from the
        // request's session rather than from the fields, so it does not depend on setRequest.
        boolean retVal = true;

        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

        List refCaps = pp.getReferencesList();
        Integer currentUserID = serverCon.getUserID();

        for (int i = 0; i < refCaps.size(); i++) {
            CLReferenceCapsule refCap = (CLReferenceCapsule) refCaps.get(i);

            Integer capUserID = (Integer) refCap.getFieldAt(CLReferenceCapsule.CREATED_BY);
            String behCode = (String) refCap.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE);
            if (behCode.equals("PREDECESSOR") && capUserID.intValue() != currentUserID.intValue()) {
                retVal = false;
                break;
            }
        }

        return retVal;
    }

    /**
     * Returns true if user can override pending references on the package or if
     * there are no references that are pending
     */
    protected boolean canUserOverridePendingReferencesSecurity(HttpServletRequest req, PKGPacket pp) throws Exception {
        boolean retVal = false;

        // Reference dependency editors pass outright; other users pass only when every PREDECESSOR
        // reference is their own.
        retVal = RequestSecurityController.isUserSysReferenceDependencyEditor(req);
        if (retVal == false) {
            retVal = isAllBlockingReferencesCreatedByUser(req, pp);
        }

        return retVal;
    }

    /**
     * Static, so it works with any PackageData: it requires package edit rights and a status that
     * isPackageClosed does not treat as closed.
     */
    public static boolean canUserUpdatePackage(HttpServletRequest req, PackageData packData) throws AppException {
        if (!PackageSecurityController.canUserEditPackages(req)) {
            return false;
        }
        if (isPackageClosed(packData)) {
            return false;
        }
        return true;
    }

    public static boolean isPackageClosed(PackageData packData) {
        // only new and in-progress packages count as open
        Object statusCode = packData.statusCode.getCode();
        return !"IN_PROGRESS".equals(statusCode) && !"NEW".equals(statusCode);
    }

    /**
     * Per-package snapshot filled by loadData and kept in the session between requests. Being an
     * inner class, each instance is tied to the controller that created it.
     */
    public class PackageData implements Serializable {
        public Integer packageId;

        public String packageNo = "";

        public CodeString createdBy = null;

        public Timestamp createdOn = null;

        public Timestamp entityLastUpdateDate = null;

        public CodeString assignedTo = null;

        public CodeString assignedGroup = null;

        public String desc = "";

        public CodeString packageType = null;

        public CodeString priorityCode = null;

        public Integer prioritySeq = null;

        public CodeString workflow = null;

        public CodeString parent = null;

        public NoteCollection noteCollection = null;

        public CodeString packageGroup = null;

        public String[] stepHeaders = null;

        public String[] stepHeaderActions = null;

        /**
         * Each entry is a String[2][]: [0] the info array and [1] the step array, with status at
         * even indexes and step transaction ID at odd indexes.
         */
        public List lines = null; // list of string[][] arrays

        /**
         * Indexes into lines for the current line view; only the first displayLinesNum entries are
         * valid.
         */
        public int[] displayLines = null;

        public int displayLinesNum = 0;

        public String currentLineViewOption = "";

        public String currentStepViewOption = "";

        public CodeString statusCode = null;

        public boolean isEditable = false;

        public Integer percentComplete = null;

        /**
         * setRequest treats "Y" as blocked.
         */
        public String blockedFlag = "N";

        public PackageData() {
        }

        /**
         * A null parameter selects the actionable-steps view.
         */
        public void setCurrentStepViewOption(String stepViewOption) {
            if (stepViewOption != null)
                currentStepViewOption = stepViewOption;
            else
                currentStepViewOption = STEP_VIEW_OPTION_ACTIONABLE;
        }

        /**
         * A null parameter selects the pending-lines view.
         */
        public void setCurrentLineViewOption(String lineViewOption) {
            if (lineViewOption != null)
                currentLineViewOption = lineViewOption;
            else
                currentLineViewOption = LINE_VIEW_OPTION_PENDING;
        }
    }

    // stores only the non-null column values of the step query
    class PackageWfDataQRC implements QueryResultConstructor {
        private Hashtable hashTable;

        public PackageWfDataQRC(Hashtable hashTable) {
            this.hashTable = hashTable;
        }

        /**
         * Stores the column under its own name only when it is non-null, so absent values become
         * missing keys; Hashtable does not accept null values.
         */
        private void put(ResultSet rs, String key) throws SQLException {
            String value = rs.getString(key);
            if (value != null) {
                hashTable.put(key, value);
            }
        }

        /**
         * Reads the eight columns of SELECT_STEP_DATA from the current row into the shared table,
         * under the names setWorkflowRequest looks up.
         */
        public Object create(ResultSet rs) throws SQLException {
            put(rs, "STATUS");
            put(rs, "WORKFLOW_STEP_ID");
            put(rs, "STEP_AUTH_TYPE_CODE");
            put(rs, "STEP_TYPE_CODE");
            put(rs, "STEP_NAME");
            put(rs, "APPROVALS_REQUIRED_CODE");
            put(rs, "VALIDATION_TYPE_CODE");
            put(rs, "VALIDATION_ID");
            return new Integer(0);
        }
    }

}
