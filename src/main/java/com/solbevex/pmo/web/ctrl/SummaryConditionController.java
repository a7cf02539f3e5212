/*
 * Loads a program's summary-condition settings for a JSP page, exposes them through getters, and
 * writes edited values back. loadSummaryConditions checks permission and licence, loads the
 * program's condition capsules and a default set, and indexes both lists by nine integer keys
 * through createSummaryConditionHash and getCapsule. The getters read from the default index when
 * the request asked for a reset, and otherwise from the program's own index. saveSummaryConditions
 * reloads with a lock, checks that the program is unchanged, copies form values into the indexed
 * capsules, saves the program's list and unlocks in a finally block.
 */
package com.solbevex.pmo.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pmo.bean.Program;
import com.solbevex.pmo.capsule.SummaryConditionCapsule;
import com.solbevex.pmo.server.SummaryConditionAgent;

import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * The lookup getters dereference fields that only loadSummaryConditions fills, either called
 * directly or through saveSummaryConditions, so one of those must run first on each instance.
 */
public class SummaryConditionController extends WebBaseController {

    /**
     * Raw PROGRAM_ID request text, kept as given; the Integer used for loading is built from it
     * separately.
     */
    protected String programID = null;

    protected Program program;

    /**
     * The program's capsules as returned by loadSummaryConditionConfig; the capsules stored in
     * summaryConditionHash are these same objects, so edits made through the hash are what
     * saveSummaryConditions writes back.
     */
    protected List summaryConditions;

    /**
     * Maps the Integer hash keys 0 to 8 to the matching capsule in summaryConditions; rebuilt on
     * every load.
     */
    protected Hashtable summaryConditionHash;

    /**
     * Same keys mapped to capsules in defaults; read instead of summaryConditionHash while
     * resetFlag is true, and never written by saveSummaryConditions.
     */
    protected Hashtable defaultsHash;

    protected List defaults;

    /**
     * Set true by a RESET=true request parameter and never cleared in this class, so once set, the
     * getters on this instance keep returning default values.
     */
    protected boolean resetFlag = false;

    // Indicator names

    public static final String COST_MANAGEMENT_ENABLED = "COST_MANAGEMENT_ENABLED";

    /**
     * These names are the request parameter names read in saveSummaryConditions; an indicator
     * counts as on when its parameter is present and non-blank.
     */
    public static final String ISSUE_INDICATOR = "ISSUE_INDICATOR";

    public static final String ISSUE_RED_NUM = "ISSUE_RED_NUM";

    public static final String ISSUE_RED_PRIORITY = "ISSUE_RED_PRIORITY";

    public static final String ISSUE_YELLOW_NUM = "ISSUE_YELLOW_NUM";

    public static final String ISSUE_YELLOW_PRIORITY = "ISSUE_YELLOW_PRIORITY";

    public static final String SCOPE_CHANGE_INDICATOR = "SCOPE_CHANGE_INDICATOR";

    public static final String SCOPE_CHANGE_RED_NUM = "SCOPE_CHANGE_RED_NUM";

    public static final String SCOPE_CHANGE_RED_SEVERITY = "SCOPE_CHANGE_RED_SEVERITY";

    public static final String SCOPE_CHANGE_YELLOW_NUM = "SCOPE_CHANGE_YELLOW_NUM";

    public static final String SCOPE_CHANGE_YELLOW_SEVERITY = "SCOPE_CHANGE_YELLOW_SEVERITY";

    public static final String RISK_INDICATOR = "RISK_INDICATOR";

    public static final String RISK_RED_NUM = "RISK_RED_NUM";

    public static final String RISK_RED_IMPACT = "RISK_RED_IMPACT";

    public static final String RISK_RED_PROBABILITY = "RISK_RED_PROBABILITY";

    public static final String RISK_YELLOW_NUM = "RISK_YELLOW_NUM";

    public static final String RISK_YELLOW_IMPACT = "RISK_YELLOW_IMPACT";

    public static final String RISK_YELLOW_PROBABILITY = "RISK_YELLOW_PROBABILITY";

    public static final String RESOURCE_REQ_INDICATOR = "RESOURCE_REQ_INDICATOR";

    public static final String RESOURCE_REQ_RED_NUM = "RESOURCE_REQ_RED_NUM";

    public static final String RESOURCE_REQ_RED_PRIORITY = "RESOURCE_REQ_RED_PRIORITY";

    public static final String RESOURCE_REQ_YELLOW_NUM = "RESOURCE_REQ_YELLOW_NUM";

    public static final String RESOURCE_REQ_YELLOW_PRIORITY = "RESOURCE_REQ_YELLOW_PRIORITY";

    public static final String COST_INDICATOR = "COST_INDICATOR";

    public static final String COST_INCLUDE_CPI_INDICATOR = "COST_INCLUDE_CPI_INDICATOR";

    public static final String COST_INCLUDE_SPI_INDICATOR = "COST_INCLUDE_SPI_INDICATOR";

    public static final String COST_CPI_RED_NUM = "COST_CPI_RED_NUM";

    public static final String COST_SPI_RED_NUM = "COST_SPI_RED_NUM";

    public static final String COST_CPI_YELLOW_NUM = "COST_CPI_YELLOW_NUM";

    public static final String COST_SPI_YELLOW_NUM = "COST_SPI_YELLOW_NUM";

    // Categories

    public static final String ISSUES = "ISSUES";

    /**
     * Category and color strings are compared with equals against each capsule's
     * REQUEST_TYPE_CATEGORY and COLOR fields in getCapsule, so they must match the stored text
     * exactly, case included.
     */
    public static final String RESOURCE_REQUESTS = "RESOURCE_REQUESTS";

    public static final String RISKS = "RISKS";

    public static final String SCOPE_CHANGES = "SCOPE_CHANGES";

    public static final String COST_HEALTH = "COST_HEALTH";

    // Colors

    public static final String RED = "RED";

    public static final String YELLOW = "YELLOW";

    /**
     * ALL is the only color used with COST_HEALTH, which has one capsule rather than a red one and
     * a yellow one.
     */
    public static final String ALL = "ALL";

    // Hashkeys

    public static final int ISSUES_RED = 0;

    /**
     * Keys 0 to 8 are boxed into Integer for both Hashtables; getNumber and getACValue take them
     * as their key argument, and a key outside this set gives the empty result those methods
     * return for a missing capsule.
     */
    public static final int ISSUES_YELLOW = 1;

    public static final int RESOURCE_REQUESTS_RED = 2;

    public static final int RESOURCE_REQUESTS_YELLOW = 3;

    public static final int RISKS_RED = 4;

    public static final int RISKS_YELLOW = 5;

    public static final int SCOPE_CHANGES_RED = 6;

    public static final int SCOPE_CHANGES_YELLOW = 7;

    public static final int COST_HEALTH_ALL = 8;

    /**
     * Fills all instance state for the program named by PROGRAM_ID; with lock true the program is
     * also locked, and the caller must unlock it, as saveSummaryConditions does in its finally
     * block.
     */
    public void loadSummaryConditions(PageContext pageContext, boolean lock) throws AppException {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // getSession(false) never creates a session, so a session must already exist for the
        // access key lookup below.
        HttpSession session = request.getSession(false);

        // check permission
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

        // The permission check below runs outside the try, so its AppException reaches the caller
        // unwrapped; either of the two unlock rights is enough.
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        //A user with update program permission or update project permission 
        //has the permission to update program anyway.
        if(!accessKey.canUnlock(1106) && !accessKey.canUnlock(1105))
        throw new AppException("KPMO_Messages","PERMISSION_DENIED_UPDATE_INDICATORS");
        try {
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            // The licence is checked before any program data is read.
            if (!hasLicense(request, 4))
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");

            // new Integer(programID) throws NumberFormatException when the parameter is missing or
            // not a whole number; the catch below turns that into an AppException.
            programID = request.getParameter("PROGRAM_ID");
            program = (Program) Home.load(
                Program.class,
                new Integer(programID),
                serverCon);
            summaryConditions = program.loadSummaryConditionConfig(serverCon);

            if (lock)
                program.lock(serverCon);
            // if new program, check that it has not changed since the given date
            if ("Y".equals(request.getParameter("CREATION"))) {
                // DATE is compared with the toString text of the last-update date, so both must be
                // formatted identically; unlike the trimmed comparison in saveSummaryConditions, a
                // value differing only by trailing spaces fails here.
                String date = request.getParameter("DATE");
                if (!program.getEntityLastUpdateDate().toString().equals(date)) {
                    // Releases the program before the exception leaves, so a failed creation check
                    // does not leave it held.
                    program.unlock();
                    throw new AppException("KPMO_Messages", "PROGRAM_CREATION_NO_LONGER_ACCESSIBLE");
                }
            }

            // Defaults come from the agent with -1 in place of a program id, and getCapsule
            // searches this list when its flag is true.
            defaults = SummaryConditionAgent.loadSummaryConditionConfig(serverCon, new Integer(-1));
            // The null check comes first, so an absent RESET parameter leaves the flag as it was.
            if(request.getParameter("RESET") != null && request.getParameter("RESET").equals("true"))
                resetFlag = true;

            // Needs both summaryConditions and defaults loaded first, because it searches each
            // list.
            createSummaryConditionHash();
        } catch (AppException ae) {
            // AppExceptions keep their message keys; any other failure, such as a bad PROGRAM_ID
            // or a missing capsule in createSummaryConditionHash, is wrapped below.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Restructure the summary conditions for easier access.
     */
    protected void createSummaryConditionHash() {
        // Each put stores the capsule object found in summaryConditions, not a copy. Hashtable
        // rejects null values, so if a category and color pair has no capsule, put throws
        // NullPointerException and the load fails.
        summaryConditionHash = new Hashtable();
        summaryConditionHash.put(new Integer(ISSUES_RED), getCapsule(ISSUES, RED, false));
        summaryConditionHash.put(new Integer(ISSUES_YELLOW), getCapsule(ISSUES, YELLOW, false));
        summaryConditionHash.put(
            new Integer(RESOURCE_REQUESTS_RED),
            getCapsule(RESOURCE_REQUESTS, RED, false));
        summaryConditionHash.put(
            new Integer(RESOURCE_REQUESTS_YELLOW),
            getCapsule(RESOURCE_REQUESTS, YELLOW, false));
        summaryConditionHash.put(new Integer(RISKS_RED), getCapsule(RISKS, RED, false));
        summaryConditionHash.put(new Integer(RISKS_YELLOW), getCapsule(RISKS, YELLOW, false));
        summaryConditionHash.put(
            new Integer(SCOPE_CHANGES_RED),
            getCapsule(SCOPE_CHANGES, RED, false));
        summaryConditionHash.put(
            new Integer(SCOPE_CHANGES_YELLOW),
            getCapsule(SCOPE_CHANGES, YELLOW, false));
        summaryConditionHash.put(
            new Integer(COST_HEALTH_ALL),
            getCapsule(COST_HEALTH, ALL, false));
        
        // Built with identical keys from the defaults list, so getNumber, getACValue and
        // getCostData can read either map with the same key.
        defaultsHash = new Hashtable();
        defaultsHash.put(new Integer(ISSUES_RED), getCapsule(ISSUES, RED, true));
        defaultsHash.put(new Integer(ISSUES_YELLOW), getCapsule(ISSUES, YELLOW, true));
        defaultsHash.put(
            new Integer(RESOURCE_REQUESTS_RED),
            getCapsule(RESOURCE_REQUESTS, RED, true));
        defaultsHash.put(
            new Integer(RESOURCE_REQUESTS_YELLOW),
            getCapsule(RESOURCE_REQUESTS, YELLOW, true));
        defaultsHash.put(new Integer(RISKS_RED), getCapsule(RISKS, RED, true));
        defaultsHash.put(new Integer(RISKS_YELLOW), getCapsule(RISKS, YELLOW, true));
        defaultsHash.put(
            new Integer(SCOPE_CHANGES_RED),
            getCapsule(SCOPE_CHANGES, RED, true));
        defaultsHash.put(
            new Integer(SCOPE_CHANGES_YELLOW),
            getCapsule(SCOPE_CHANGES, YELLOW, true));
        defaultsHash.put(
            new Integer(COST_HEALTH_ALL),
            getCapsule(COST_HEALTH, ALL, true));
    }

    public Program getProgram() {
        return program;
    }

    public List getSummaryConditions() {
        return summaryConditions;
    }

    /**
     * Linear search returning the first capsule whose category and color both equal the arguments,
     * or null; defaultFlag picks the defaults list over the program's list. For example ("RISKS",
     * "YELLOW", false) scans summaryConditions for a capsule with category RISKS and color YELLOW.
     */
    public SummaryConditionCapsule getCapsule(String category, String color, boolean defaultFlag) {
        List tempVector;
        SummaryConditionCapsule cap;
        if(defaultFlag)
            tempVector = defaults;
        else
            tempVector = summaryConditions;
        
        for (int i = 0; i < tempVector.size(); i++) {
            cap = (SummaryConditionCapsule) tempVector.get(i);
            // Field values are cast to String and equals is called on them, so a capsule with a
            // null category or color raises NullPointerException rather than being skipped.
            if (((String) cap.getFieldAt(SummaryConditionCapsule.REQUEST_TYPE_CATEGORY)).equals(category) && ((String) cap.getFieldAt(SummaryConditionCapsule.COLOR)).equals(color))
                return cap;
        }
        return null;
    }

    /**
     * Each of the six cost getters passes its position 1 to 6 to getCostData; the order matches
     * PARAMETER1 to PARAMETER6 as written for the cost capsule by saveSummaryConditions.
     */
    public String getCostCPIEnabled() {
        return getCostData(1);
    }

    public String getCostSPIEnabled() {
        return getCostData(2);
    }

    public String getRedCPIThreshold() {
        return getCostData(3);
    }

    public String getRedSPIThreshold() {
        return getCostData(4);
    }

    public String getYellowCPIThreshold() {
        return getCostData(5);
    }

    public String getYellowSPIThreshold() {
        return getCostData(6);
    }

    /**
     * Returns one field of the COST_HEALTH_ALL capsule as text, taken from the defaults map while
     * resetFlag is set.
     */
    private String getCostData(int param) {
        Hashtable tempHash;
        if(resetFlag)
            tempHash = defaultsHash;
        else
            tempHash = summaryConditionHash;
        
        SummaryConditionCapsule cap =
            (SummaryConditionCapsule) tempHash.get(new Integer(COST_HEALTH_ALL));
        int baseIndex = 8;
        // The index is 8 + 1 + (param - 1) * 2, every second slot from 9: param 1 reads index 9,
        // param 3 reads 13, param 6 reads 19. These are fixed numbers rather than the capsule's
        // named constants, so they must follow any change to the capsule's field layout.
        int offset = 1 + ((param - 1) * 2);
        // toString throws NullPointerException if the selected field holds null.
        return cap.getFieldAt(baseIndex + offset).toString();
    }

    /**
     * Returns the COUNT field of the capsule under key as text, or an empty string when no capsule
     * is stored there; for example getNumber(RISKS_RED) looks up key 4.
     */
    public String getNumber(int key) {
        Hashtable tempHash;
        if(resetFlag)
            tempHash = defaultsHash;
        else
            tempHash = summaryConditionHash;
        
        SummaryConditionCapsule cap = (SummaryConditionCapsule) tempHash.get(new Integer(key));
        if (cap == null)
            return "";
        return cap.getFieldAt(SummaryConditionCapsule.COUNT).toString();
    }

    /**
     * parameter 1 selects the VISIBLE_PARAMETER1 and PARAMETER1 pair; any other value, not just 2,
     * selects the second pair. A missing capsule gives a CodeString of two empty strings so the
     * page can still render.
     */
    public CodeString getACValue(int key, int parameter) {
        Hashtable tempHash;
        if(resetFlag)
            tempHash = defaultsHash;
        else
            tempHash = summaryConditionHash;
        
        SummaryConditionCapsule cap = (SummaryConditionCapsule) tempHash.get(new Integer(key));
        if (cap == null)
            return new CodeString("", "");
        else if (parameter == 1) {
            CodeString codestring =
                new CodeString((String) cap.getFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER1), (String) cap.getFieldAt(SummaryConditionCapsule.PARAMETER1));
            return codestring;
        } else {
            CodeString codestring =
                new CodeString((String) cap.getFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER2), (String) cap.getFieldAt(SummaryConditionCapsule.PARAMETER2));
            return codestring;
        }
    }

    /**
     * Applies the submitted form to the program's summary conditions and saves them; the program
     * is locked for the duration and released in the finally block on both success and failure.
     */
    public void saveSummaryConditions(PageContext pageContext) throws AppException {
        ServerConnectionImpl serverCon = null;

        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            // trim throws NullPointerException when ENTITY_LAST_UPDATE_DATE is absent, and the
            // catch below wraps it into an AppException.
            String lastUpdateDate = request.getParameter("ENTITY_LAST_UPDATE_DATE").trim();
            // Reloads and locks on every save, which also rebuilds both maps from stored data, so
            // the edits below apply to fresh capsules rather than to those shown when the form was
            // rendered.
            loadSummaryConditions(pageContext, true);
            boolean isCurrent = true;

            //Check the last update date of the program before actual save
            if (!lastUpdateDate.equals(program.getEntityLastUpdateDate().toString().trim()))
                isCurrent = false;
            // A mismatch means the program changed after the form was loaded; the save ends here,
            // before any field is written.
            if (!isCurrent) {
                program.unlock();
                throw new AppException("KPMO_Messages", "SUMMARY_CONFIG_CHANGED");
            }
            
            // Each indicator works like a checkbox: any present, non-blank value turns the flag
            // on, and an absent or blank parameter turns it off, so ISSUE_INDICATOR=on sets the
            // show-issues flag true.
            String tempValue = request.getParameter(COST_MANAGEMENT_ENABLED);
            if(tempValue != null && !tempValue.trim().equals(""))
                program.setCostEnabledFlag(Boolean.TRUE);
            else
                program.setCostEnabledFlag(Boolean.FALSE);
                
            tempValue = request.getParameter(COST_INDICATOR);
            if(tempValue != null && !tempValue.trim().equals(""))
                program.setShowCostHealthFlag(Boolean.TRUE);
            else
                program.setShowCostHealthFlag(Boolean.FALSE);
                
            tempValue = request.getParameter(ISSUE_INDICATOR);
            if(tempValue != null && !tempValue.trim().equals(""))
                program.setShowIssuesFlag(Boolean.TRUE);
            else
                program.setShowIssuesFlag(Boolean.FALSE);
            
            tempValue = request.getParameter(SCOPE_CHANGE_INDICATOR);
            if(tempValue != null && !tempValue.trim().equals(""))
                program.setShowScopeChangesFlag(Boolean.TRUE);
            else
                program.setShowScopeChangesFlag(Boolean.FALSE);
            
            tempValue = request.getParameter(RISK_INDICATOR);
            if(tempValue != null && !tempValue.trim().equals(""))
                program.setShowRisksFlag(Boolean.TRUE);
            else
                program.setShowRisksFlag(Boolean.FALSE);
            
            tempValue = request.getParameter(RESOURCE_REQ_INDICATOR);
            if(tempValue != null && !tempValue.trim().equals(""))
                program.setShowResourceRequestsFlag(Boolean.TRUE);
            else
                program.setShowResourceRequestsFlag(Boolean.FALSE);
            
            // Only categories whose flag is now on have their capsules updated; capsules of
            // switched-off categories keep their stored values and are still passed to the save
            // with the whole list.
            SummaryConditionCapsule cap;
            CodeString cs;
            
            if(program.getShowIssuesFlag()) {
                cap = (SummaryConditionCapsule)summaryConditionHash.get(new Integer(ISSUES_RED));
                tempValue = request.getParameter(ISSUE_RED_NUM);
                // new Integer throws NumberFormatException on a missing or non-numeric count,
                // which aborts the whole save, since saveSummaryConditionConfig runs only after
                // every category is filled.
                cap.setFieldAt(SummaryConditionCapsule.COUNT, new Integer(tempValue));
                // The returned code goes into PARAMETER1 and its meaning into VISIBLE_PARAMETER1,
                // the same pair getACValue reads back with parameter 1.
                cs =
                    getCSPackageParameter(
                        request,
                        ISSUE_RED_PRIORITY,
                        "HV");
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER1, cs.getCodeAsString());
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER1, cs.getMeaning());
                cap.setDirty(true);
                
                cap = (SummaryConditionCapsule)summaryConditionHash.get(new Integer(ISSUES_YELLOW));
                tempValue = request.getParameter(ISSUE_YELLOW_NUM);
                cap.setFieldAt(SummaryConditionCapsule.COUNT, new Integer(tempValue));
                cs =
                    getCSPackageParameter(
                        request,
                        ISSUE_YELLOW_PRIORITY,
                        "HV");
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER1, cs.getCodeAsString());
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER1, cs.getMeaning());
                cap.setDirty(true);
            }
            
            if(program.getShowScopeChangesFlag()) {
                cap = (SummaryConditionCapsule)summaryConditionHash.get(new Integer(SCOPE_CHANGES_RED));
                tempValue = request.getParameter(SCOPE_CHANGE_RED_NUM);
                cap.setFieldAt(SummaryConditionCapsule.COUNT, new Integer(tempValue));
                cs =
                    getCSPackageParameter(
                        request,
                        SCOPE_CHANGE_RED_SEVERITY,
                        "HV");
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER1, cs.getCodeAsString());
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER1, cs.getMeaning());
                cap.setDirty(true);
                
                cap = (SummaryConditionCapsule)summaryConditionHash.get(new Integer(SCOPE_CHANGES_YELLOW));
                tempValue = request.getParameter(SCOPE_CHANGE_YELLOW_NUM);
                cap.setFieldAt(SummaryConditionCapsule.COUNT, new Integer(tempValue));
                cs =
                    getCSPackageParameter(
                        request,
                        SCOPE_CHANGE_YELLOW_SEVERITY,
                        "HV");
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER1, cs.getCodeAsString());
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER1, cs.getMeaning());
                cap.setDirty(true);
            }
            
            if(program.getShowRisksFlag()) {
                cap = (SummaryConditionCapsule)summaryConditionHash.get(new Integer(RISKS_RED));
                tempValue = request.getParameter(RISK_RED_NUM);
                cap.setFieldAt(SummaryConditionCapsule.COUNT, new Integer(tempValue));
                cs =
                    getCSPackageParameter(
                        request,
                        RISK_RED_IMPACT,
                        "HV");
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER1, cs.getCodeAsString());
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER1, cs.getMeaning());
                // Risks are the only category with a second criterion, stored in the PARAMETER2
                // pair and read by getACValue with any parameter other than 1.
                cs =
                    getCSPackageParameter(
                        request,
                        RISK_RED_PROBABILITY,
                        "HV");
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER2, cs.getCodeAsString());
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER2, cs.getMeaning());
                cap.setDirty(true);
                
                cap = (SummaryConditionCapsule)summaryConditionHash.get(new Integer(RISKS_YELLOW));
                tempValue = request.getParameter(RISK_YELLOW_NUM);
                cap.setFieldAt(SummaryConditionCapsule.COUNT, new Integer(tempValue));
                cs =
                    getCSPackageParameter(
                        request,
                        RISK_YELLOW_IMPACT,
                        "HV");
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER1, cs.getCodeAsString());
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER1, cs.getMeaning());
                cs =
                    getCSPackageParameter(
                        request,
                        RISK_YELLOW_PROBABILITY,
                        "HV");
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER2, cs.getCodeAsString());
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER2, cs.getMeaning());
                cap.setDirty(true);
            }
            
            if(program.getShowResourceRequestsFlag()) {
                cap = (SummaryConditionCapsule)summaryConditionHash.get(new Integer(RESOURCE_REQUESTS_RED));
                tempValue = request.getParameter(RESOURCE_REQ_RED_NUM);
                cap.setFieldAt(SummaryConditionCapsule.COUNT, new Integer(tempValue));
                cs =
                    getCSPackageParameter(
                        request,
                        RESOURCE_REQ_RED_PRIORITY,
                        "HV");
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER1, cs.getCodeAsString());
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER1, cs.getMeaning());
                cap.setDirty(true);
                
                cap = (SummaryConditionCapsule)summaryConditionHash.get(new Integer(RESOURCE_REQUESTS_YELLOW));
                tempValue = request.getParameter(RESOURCE_REQ_YELLOW_NUM);
                cap.setFieldAt(SummaryConditionCapsule.COUNT, new Integer(tempValue));
                cs =
                    getCSPackageParameter(
                        request,
                        RESOURCE_REQ_YELLOW_PRIORITY,
                        "HV");
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER1, cs.getCodeAsString());
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER1, cs.getMeaning());
                cap.setDirty(true);
            }
            
            if(program.getShowCostHealthFlag()) {
                // Cost health has a single ALL capsule; the include flags go into PARAMETER1 and
                // PARAMETER2 as sent, including null when the parameter is absent.
                cap = (SummaryConditionCapsule)summaryConditionHash.get(new Integer(COST_HEALTH_ALL));
                tempValue =
                    request.getParameter(COST_INCLUDE_CPI_INDICATOR);
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER1, tempValue);
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER1, tempValue);
                // Thresholds are written only when the include flag is exactly "Y"; otherwise
                // PARAMETER3 and PARAMETER5 keep their loaded values. For example
                // COST_INCLUDE_CPI_INDICATOR=N stores N and leaves the red and yellow CPI
                // thresholds untouched.
                if(tempValue != null && tempValue.equals("Y")) {
                    tempValue =
                        request.getParameter(COST_CPI_RED_NUM);
                    cap.setFieldAt(SummaryConditionCapsule.PARAMETER3, tempValue);
                    cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER3, tempValue);
                    tempValue =
                        request.getParameter(COST_CPI_YELLOW_NUM);
                    cap.setFieldAt(SummaryConditionCapsule.PARAMETER5, tempValue);
                    cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER5, tempValue);
                }
                
                tempValue =
                    request.getParameter(COST_INCLUDE_SPI_INDICATOR);
                cap.setFieldAt(SummaryConditionCapsule.PARAMETER2, tempValue);
                cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER2, tempValue);
                // The SPI flag follows the same rule, with its thresholds in PARAMETER4 and
                // PARAMETER6.
                if(tempValue != null && tempValue.equals("Y")) {
                    tempValue =
                        request.getParameter(COST_SPI_RED_NUM);
                    cap.setFieldAt(SummaryConditionCapsule.PARAMETER4, tempValue);
                    cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER4, tempValue);
                    tempValue =
                        request.getParameter(COST_SPI_YELLOW_NUM);
                    cap.setFieldAt(SummaryConditionCapsule.PARAMETER6, tempValue);
                    cap.setFieldAt(SummaryConditionCapsule.VISIBLE_PARAMETER6, tempValue);
                }
                // One setDirty call covers every cost field set above.
                cap.setDirty(true);
            }
            
            // do the save
            program.saveSummaryConditionConfig(serverCon, summaryConditions);
        } catch (AppException ae) {
            // AppExceptions from the load or the date check pass through; other failures, such as
            // count parsing, are wrapped below.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // Runs after success and failure alike; program is tested for null because
            // loadSummaryConditions can fail before assigning it.
            if (program != null)
                program.unlock();
        }
    }
}
