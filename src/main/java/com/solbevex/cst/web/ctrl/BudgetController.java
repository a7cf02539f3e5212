/*
 * Builds the budget behind the budget page from either a stored record or the submitted form, and
 * serves it to the page as totals, links, line data and permission answers. The constructor runs
 * constructDataPacket, which fills the inherited packet field with a Budget, then
 * initForActualRollups, which reads that packet to decide whether actuals drill down, then the
 * inherited processButtonClicks. The getters, the total calculation and the link builders read the
 * packet and the link type derived from its linked entity capsule, so they depend on
 * constructDataPacket having run first. Saving puts any updated requests and then the budget into
 * one batch transaction, and the budget's cache entry is flushed whether or not the commit
 * succeeds.
 */
package com.solbevex.cst.web.ctrl;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.ChildLoadProfile;
import com.solbevex.core.arch.Home;
import com.solbevex.core.breakdown.bean.PeriodicBreakdown;
import com.solbevex.core.breakdown.web.ctrl.PeriodicBreakdownController;
import com.solbevex.core.capsule.PeriodicBreakdownAccessCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCellCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.UserDataController;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.bean.BudgetDataBeanDescriptor;
import com.solbevex.cst.capsule.BudgetAccessCapsule;
import com.solbevex.cst.capsule.BudgetLineCapsule;
import com.solbevex.cst.capsule.BudgetLineCellsCapsule;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.cst.capsule.BudgetSumCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.mcs.bean.CurrencyCell;
import com.solbevex.cst.server.CostAgent;
import com.solbevex.cst.util.BudgetUtils;
import com.solbevex.dms.web.DMSHTML;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.User;
import com.melsaro.itg.util.integration.IntegrationUtils;
import com.melsaro.itg.util.integration.StaffingProfileIntegration;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Budget-specific controller: the inherited packet field always holds a Budget here, which
 * getBudget casts back, and the instance fields hold state for one request, such as the currency
 * shown, the computed grand totals and the project a new budget is being created from.
 */
public class BudgetController extends PeriodicBreakdownController implements BudgetPropertiesProvider {

    // general
    public static final String ACTIVE = "ACTIVE";

    /**
     * Request parameter naming the budget; its presence, non-empty, is what makes
     * constructDataPacket take the load-or-unload path instead of the create path.
     */
    public static final String BUDGET_ID = "BUDGET_ID";

    // budget linked entity
    public static final String BUDGET_LINKED_ENTITY_ID = "BUDGET_LINKED_ENTITY_ID";

    /**
     * Copied as a raw string into the linked entity capsule's last update date by
     * unloadBudgetParameters, so the value posted back by the page is what reaches the capsule.
     */
    public static final String BLE_LAST_UPDATE_DATE = "BLE_LAST_UPDATE_DATE";

    /**
     * Request parameter whose code part is mapped by getBudgetLinkType(String) to a linked entity
     * type CodeString; an empty or missing value means no link type.
     */
    public static final String BUDGET_LINK_TYPE = "BUDGET_LINK_TYPE";

    /**
     * Encoded CodeString of the linked entity; when present and not blank it wins over the
     * per-type hidden fields such as ORG_UNITHV in getBudgetForValue(request).
     */
    public static final String BUDGET_FOR_VALUE = "BUDGET_FOR_VALUE";

    // Budget rollup hierarchy

    public static final String BUDGET_ROLL_UP_LINK_TYPE = "BUDGET_ROLL_UP_LINK_TYPE";

    /**
     * Listed among the header parameters, but getBudgetRollsUpToValue(request) reads the parent
     * budget from one of the *_BUDGETHV fields chosen by the roll-up type instead.
     */
    public static final String BUDGET_ROLLS_UP_TO_VALUE = "BUDGET_ROLLS_UP_TO_VALUE";

    /**
     * These three codes are compared with the code of the BUDGET_ROLL_UP_LINK_TYPE parameter to
     * pick the hidden field that holds the parent budget, and with the stored parent budget type
     * to decide which roll-up getter returns a value.
     */
    public static final String ORG_UNIT_BUDGET = "ORG_UNIT_BUDGET";

    public static final String PROGRAM_BUDGET = "PROGRAM_BUDGET";

    public static final String PROJECT_PLAN_BUDGET = "PROJECT_PLAN_BUDGET";

    /**
     * When this parameter is "Y" alongside a budget id, the budget is rebuilt from the posted form
     * instead of being loaded from storage.
     */
    public static final String UNLOAD_FROM_REQUEST = "UNLOAD_FROM_REQUEST";

    // For web page to show either 1 or two columns
    public static final String SHOW_ACTUALS_FLAG = "SHOW_ACTUALS_FLAG";

    // per line parameters
    public static final String _BUDGET_LINE_ID = "_BUDGET_LINE_ID";

    /**
     * Per-line parameter names are built as "R" + line index + suffix + "HV", for example
     * "R3_TYPEHV"; the line id is the exception and has no HV ending, as in "R3_BUDGET_LINE_ID".
     * Lines added on the page use the "ADD_R" prefix with the _NEW_ suffixes below.
     */
    public static final String _TYPE = "_TYPE";

    public static final String _CATEGORY = "_CATEGORY";

    public static final String _EXPENSE_TYPE = "_EXPENSE_TYPE";

    public static final String _LINE_SYNCH_STAFF_PROF_FLAG = "_LINE_SYNCH_STAFF_PROF_FLAG";

    public static final String _NEW_TYPE = "_NEW_TYPE";

    public static final String _NEW_CATEGORY = "_NEW_CATEGORY";

    public static final String _NEW_EXPENSE_TYPE = "_NEW_EXPENSE_TYPE";

    public static final String _NEW_LINE_SYNCH_STAFF_PROF_FLAG = "_NEW_LINE_SYNCH_STAFF_PROF_FLAG";

    // general
    public static final String LABOR_TYPE = "LABOR";

    public static final String NON_LABOR_TYPE = "NON_LABOR";

    // summary totals

    public static final String TOTAL_PLANNED_BUDGET = "TOTAL_PLANNED_BUDGET";

    public static final String TOTAL_ACTUAL_BUDGET = "TOTAL_ACTUAL_BUDGET";

    // Budget in whole dollars
    public static final String BUDGET_IN_WHOLE_DOLLARS = "BUDGET_IN_WHOLE_DOLLARS";

    // Is capitalized costs
    public static final String CAPITALIZED_COST_FLAG = "CAPITALIZED_COST_FLAG";

    // Region
    public static final String REGION = "REGION";

    // Actuals related
    public static final String ACTUALS_ROLLED_UP_CODE = "ACTUALS_ROLLED_UP_CODE";

    // How to be synchronized with staffing profile
    public static final String SYNCH_STAFF_PROF_FLAG = "SYNCH_STAFF_PROF_FLAG";

    /**
     * Parsed as an integer after trimming; a missing or empty value leaves the budget's existing
     * staffing profile id unchanged.
     */
    public static final String SYNCH_STAFF_PROF_ID = "SYNCH_STAFF_PROF_ID";

    /**
     * Copied into staffingProfileName whenever budget properties are unloaded from the request, so
     * a posted form carries the profile name instead of looking it up again.
     */
    public static final String SYNCH_STAFF_PROF_NAME = "SYNCH_STAFF_PROF_NAME";

    // display currency
    public static final String DISPLAY_COST_IN_CURRENCY_ID = "DISPLAY_COST_IN_CURRENCY_ID";

    // Change Properties
    public static final String CHANGE_PROPERTIES = "CHANGE_PROPERTIES";

    public static final String CHANGE_PROPERTIES_PAGE = "CHANGE_PROPERTIES_PAGE";

    public static final String FORCE_BUDGET_ROLLUP = "FORCE_BUDGET_ROLLUP";

    /**
     * These meanings label the CodeStrings built by getBudgetLinkType(String). Proposal and asset
     * share the same type code 20, so only the meaning tells them apart, and
     * unloadBudgetPropertiesParameters and getBudgetForValue(request) compare against the literals
     * "Proposal" and "Asset"; a change here must be matched there.
     */
    public static final String ORG_UNIT_CAPSULE_MEANING = "Org Unit";

    public static final String PROGRAM_CAPSULE_MEANING = "Program";

    public static final String PROPOSAL_CAPSULE_MEANING = "Proposal";

    public static final String PROJECT_PLAN_CAPSULE_MEANING = "Project Plan";

    public static final String PROJECT_CAPSULE_MEANING = "Project";

    public static final String ASSET_CAPSULE_MEANING = "Asset";

    /**
     * Set only when the request carries a non-empty projectId; while non-null, getBudgetLinkType
     * returns PROJECT and getBudgetForValue returns this value, overriding whatever the linked
     * entity capsule holds.
     */
    private CodeString createFromProjectCS = null;

    /**
     * Read once when the class loads. When false, grid cell values are treated as thousands:
     * initBreakdownCalculatedValues divides rolled-up actuals by 1000 to match the grid and
     * multiplies the grand totals back by 1000.
     */
    public static final boolean budgetInWholeDollars = Server.getBooleanServerProperty(BUDGET_IN_WHOLE_DOLLARS);

    public static final boolean budgetInThousandShowDecimal = Server
            .getBooleanServerProperty("BUDGET_IN_THOUSAND_SHOW_DECIMAL");

    public static final boolean costCapitalizationEnabled = Server.getBooleanServerProperty("COST_CAPITALIZATION_ENABLED");

    /**
     * Names of the budget header parameters, including the hidden per-type value fields that
     * getBudgetForValue(request) and getBudgetRollsUpToValue(request) read.
     */
    protected static final String[] budgetParams = {

    BUDGET_ID,

    BUDGET_LINKED_ENTITY_ID,

    BUDGET_LINK_TYPE,

    BUDGET_FOR_VALUE,

    BUDGET_ROLL_UP_LINK_TYPE,

    BUDGET_ROLLS_UP_TO_VALUE,

    "ORG_UNITHV",

    "PROGRAMHV",

    "PROPOSALHV",

    "PROJECTHV",

    "PROJECT_PLANHV",

    "ASSETHV",

    "ORG_UNIT_BUDGETHV",

    "PROGRAM_BUDGETHV",

    "PROJECT_PLAN_BUDGETHV",

    "SYNCH_STAFF_PROF_NAME"
            };

    // column definitions
    private final int COL_TOTAL_FN_INDEX = 0;

    private final int PG_TOTAL_FN_INDEX = 0;

    /**
     * Capitalized and labor lines share row group 0, operating and non-labor lines share row group
     * 1, because only one pair of groups is filled at a time, chosen by isCostCapitalized in
     * initBreakdownCalculatedValues.
     */
    private final int CAP_ROW_GROUP_INDEX = 0;

    private final int CAP_ROW_GROUP_COL_TOTAL_FN_INDEX = 0;

    private final int OP_ROW_GROUP_INDEX = 1;

    private final int OP_ROW_GROUP_COL_TOTAL_FN_INDEX = 0;

    private final int LABOR_ROW_GROUP_INDEX = 0;

    private final int LABOR_ROW_GROUP_COL_TOTAL_FN_INDEX = 0;

    private final int NON_LABOR_ROW_GROUP_INDEX = 1;

    private final int NON_LABOR_ROW_GROUP_COL_TOTAL_FN_INDEX = 0;

    /**
     * Column 0 holds planned values and column 1 holds actuals; setPeriodColumnValue and
     * getPeriodColumnValue use the same numbers directly.
     */
    private final int PLAN_COL_INDEX = 0;

    private final int ACTUAL_COL_INDEX = 1;

    /**
     * The ten grand totals below are assigned only by initBreakdownCalculatedValues, already
     * multiplied back to full currency units, and stay null until it runs.
     */
    private Double plannedCapExGrandTotal;

    private Double plannedOpExGrandTotal;

    private Double plannedLaborGrandTotal;

    private Double plannedNonLaborGrandTotal;

    private Double plannedGrandTotal;

    private Double actualCapExGrandTotal;

    private Double actualOpExGrandTotal;

    private Double actualLaborGrandTotal;

    private Double actualNonLaborGrandTotal;

    private Double actualGrandTotal;

    /**
     * Chosen in constructDataPacket; whether it is the base currency decides if cell values,
     * rolled-up sums and drilldown links use base currency amounts or the budget's own currency.
     */
    private Currency displayedCurrency = null;

    /**
     * Both this and periodToFxRate are set only for the duration of unloadBreakdownCells inside
     * unloadBudgetLineParameters and reset to null afterwards; setPeriodColumnValue does nothing
     * while either is null.
     */
    private Currency budgetCurrency = null;

    /**
     * Caches the exchange rate per period id so that each period's rate is looked up once while
     * the form's cells are unloaded.
     */
    private HashMap periodToFxRate = null;

    /**
     * HTML fragment linking to the project a budget is being created from, built in
     * unloadBudgetPropertiesParameters with the project name escaped; null when no projectId was
     * posted.
     */
    private String createFromProjectLink = null;

    // drilldown link for actuals is disabled when the project budget is auto-linked to a project plan but
    // the project plan does not have a work plan
    private boolean needDrilldownLink = true;

    // Staffing profile name
    private String staffingProfileName = null;

    /**
     * Two formatted strings, the last cost rollup date and the rollup interval in minutes, for the
     * view page's status message; null when configureCostRollupMessage finds no status date or its
     * conditions fail.
     */
    private String[] costRollupMessageParameters = null;

    /**
     * Order matters: constructDataPacket must fill the packet before initForActualRollups reads
     * its link type and rollup code, and both finish before the inherited processButtonClicks
     * runs.
     */
    public BudgetController(HttpServletRequest request) throws AppException, LockException, RemoteException {
        super(request);
        HttpSession session = request.getSession(false);
        plugin = SessionData.getRemoteBasePlugin(session);
        userInfo = SessionData.getUserInfoPacket(session);
        key = SessionData.getUserInfoPacket(session).getAccessKey();

        constructDataPacket(request);
        initForActualRollups();
        processButtonClicks(request);

    }

    /**
     * Used on copy: loads the budget named by C0PY_PARENT_ID and refuses the copy when it no
     * longer exists. A missing or non-numeric id fails in the Integer constructor before any load.
     */
    protected void additionCheckForEntityCopy(HttpServletRequest request) throws AppException, RemoteException {

        String budgetId = request.getParameter("C0PY_PARENT_ID");
        Budget entity = (Budget) Home.load(Budget.class, new Integer(budgetId), plugin.getServerConnection());
        if (entity == null) {
            throw new AppException("KCST_Messages", "BUDGET_IS_DELETED_ERROR");
        }
    }

    /**
     * A name counts as duplicate when the plugin reports the budget user-id property as not unique
     * for it; the create path in constructDataPacket rejects such names.
     */
    protected boolean isDuplicateName(HttpServletRequest request) throws AppException, RemoteException {
        String budgetName = request.getParameter("NAME");
        return !plugin.isUserIdPropertyUnique(BudgetDataBeanDescriptor.ME, budgetName);
    }

    /**
     * For disabling drill down links for actuals
     */
    private void initForActualRollups() throws AppException, RemoteException {

        // With manual actuals the flag keeps its default of true. Rolled-up budgets linked to an
        // asset or to nothing get no drilldown; project plan budgets get it only when the linked
        // project has a work plan; other link types keep the default.
        if (isActualsRolledUp()) {
            if ("ASSET".equals(getBudgetLinkType()) || "UNSPECIFIED".equals(getBudgetLinkType())) {
                needDrilldownLink = false;
                return;
            }
            if ("PROJECT_PLAN".equals(getBudgetLinkType())) {
                ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
                String id = getProject().getCodeAsString();
                needDrilldownLink = CostAgent.projectHasWorkPlan(serverCon, id);
            }
        }
    }

    /**
     * Loads the staffing profile integration implementation by class name, trying the thread's
     * context class loader first and then the default Class.forName. Returns null when the class
     * cannot be found or instantiated; a new instance is made on every call.
     */
    private StaffingProfileIntegration getInterface() throws AppException, RemoteException {
        StaffingProfileIntegration loader = null;
        Class theClass = null;
        String className = "com.melsaro.itg.util.integration.StaffingProfileIntegrationImpl";

        try {
            // Initializes the class while loading it, so any static setup in the implementation
            // runs here.
            theClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {

            try {
                theClass = Class.forName(className);
            } catch (Exception ex) {

            }
        }

        if (theClass != null) {
            try {
                loader = (StaffingProfileIntegration) theClass.newInstance();
            } catch (InstantiationException e) {
                logger.log(LogLevel.ERROR, "Problem loading StaffingProfileIntegration", e);
            } catch (IllegalAccessException e) {
                logger.log(LogLevel.ERROR, "Problem loading StaffingProfileIntegration", e);
            }
        }

        return loader;
    }

    /**
     * Picks one of three paths: load the stored budget by id, rebuild it from the posted form when
     * UNLOAD_FROM_REQUEST is "Y", or start a new budget when no id is posted. Each path leaves
     * packet holding a Budget.
     */
    private void constructDataPacket(HttpServletRequest request) throws AppException, RemoteException {
        // The below checks are made to determine if the request has come from the Create page or
        // the View page.
        // For view page, the request will have the Budget id parameter passed.
        String budgetId = request.getParameter(BUDGET_ID);
        // A null or empty BUDGET_ID both lead to the create path below.
        if (!"".equals(budgetId) && budgetId != null) {
            if (!"Y".equals(request.getParameter(UNLOAD_FROM_REQUEST))) {
                // A null result is not checked here; the permission check and the createdBy lookup
                // below read the packet next.
                packet = (Budget) Home.load(Budget.class, new Integer(budgetId), plugin.getServerConnection());
                // resolve the name of the staffing profile the budget is synchronized with
                if (null != packet && null != ((Budget) packet).getSynchStaffProfId()) {
                    staffingProfileName = getInterface().getStaffingProfileName(((Budget) packet).getSynchStaffProfId());
                }
                // The view check runs after the load because isViewAllowed tests the loaded
                // packet's key.
                if (!isViewAllowed()) {
                    throw new AppException("KCST_Messages", "ACCESS_DENIED_VIEW_BUDGETS");
                }
                // Clears the inherited unique fields and then refills them from the extra request
                // parameters, so stale VIEW and MODIFY values from an earlier use do not carry
                // over.
                clearAllUniqueFields();
                unloadParameters(request, extrasParamsArray);
                if ("Y".equals(getView())) {
                    /*
                     * The currency displayed is in the following order: 1. If the Display
                     * cost(s)in parameter is set(anything other than Region default), that takes
                     * precedence over everything else... 2. If not set, to the currency set on the
                     * budget's region
                     */
                    this.displayedCurrency = getDisplayedCurrency(request);
                } else {
                    // Outside view mode the page always shows the currency of the budget's region,
                    // ignoring DISPLAY_COST_IN_CURRENCY_ID.
                    this.displayedCurrency = Currency.getCurrencyById(plugin.getServerConnection(), getRegionCurrencyCS()
                            .getCodeAsInteger());
                }

                if ("Y".equals(getModify())) {
                    /**
                     * Fall back to view mode when the user has no edit privileges
                     */
                    if (!(isEditBasicAllowed() || isEditPlanAllowed() || isEditActualAllowed() || isEditSecurityAllowed())) {
                        setUniqueField("VIEW", "Y");
                    }
                }

                // The createdBy CodeString's code is the creating user's id, loaded into the
                // inherited user field.
                CodeString userCS = ((Budget) packet).getCreatedBy();
                // load the creating user
                user = (User) Home.load(User.class, userCS.getCodeAsInteger(), plugin.getServerConnection());

                configureCostRollupMessage(request);

                // Wrap up asset setup process
                if ("true".equals(request.getParameter("isSettingUpAsset"))) {
                    // Passes the asset setup state on to the page as a request attribute.
                    request.setAttribute("ASSET_SETUP", "true");
                }
            } else {
                // from request
                packet = getPeriodicBreakdownBeanInstance();
                unloadAllCommonParameters(request);
                unloadBudgetParameters(request);
                unloadBudgetLineParameters(request);
                NoteCollection noteCollection = reloadNoteCollection(request);
                // Leaves the bean's default notes in place when there is no budget id to reload
                // them from.
                if (noteCollection != null) {
                    packet.setNoteCollection(noteCollection);
                }
            }
        }
        // no budget id passed - therefore request has come from the Create Page.
        else {
            // Create path: both the create right and name uniqueness are checked before any bean
            // is built.
            if (!isCreateGranted()) {
                throw new AppException("KCST_Messages", "CANNOT_CREATE_BUDGET");
            }
            if (isDuplicateName(request)) {
                throw new AppException("KCST_Messages", "DUP_BUDGET");
            }
            // as new packet
            packet = getPeriodicBreakdownBeanInstance();
            unloadHeaderParameters(request);
            unloadPeriodParameters(request);
            unloadParameters(request, extrasParamsArray);
            unloadBudgetPropertiesParameters(request);

            // set CapExOpExEnabled flag
            if (request.getParameter(CAPITALIZED_COST_FLAG) != null) {
                (getBudget())
                        .setCapExOpExEnabledFlag(Boolean.valueOf("Y".equals(request.getParameter(CAPITALIZED_COST_FLAG)))
                                .booleanValue());
            }
            // A new budget starts with a single access entry for the current user.
            Set accessCollection = new HashSet();
            accessCollection.add(new BudgetAccessCapsule(userInfo));
            loadFullNames(accessCollection);
            packet.setAccessCapsules(accessCollection);
            // Forces edit mode for a new budget.
            setUniqueField("VIEW", "N");

        }

    }

    /**
     * Configure the cost rollup status message displayed on budget view page
     */
    private void configureCostRollupMessage(HttpServletRequest request) throws AppException, RemoteException {
        // The message is built only when the rollup service is enabled, actuals are not manual,
        // and the linked entity type has a non-null raw code. Type code 6 is the code
        // getBudgetLinkType maps to PROJECT_PLAN and 67 the one it maps to PROGRAM; any other type
        // falls through to the asset check.
        if (Server.getBooleanServerProperty("ENABLE_COST_ROLLUP_SERVICE")
                && !"MANUAL".equals(getActualsRolledUpCode())
                && ((Budget) packet).getBudgetLinkedEntity() != null
                && ((Budget) packet).getBudgetLinkedEntity().getFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID) != null
                && ((CodeString) ((Budget) packet).getBudgetLinkedEntity().getFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID)).getRawCode() != null) {

            Date costStatusDate = null;

            // For a project plan link the status date is looked up by the linked entity's primary
            // key; the program branch does the same, while the asset branch uses the budget's own
            // id.
            if (((CodeString) ((Budget) packet).getBudgetLinkedEntity().getFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID)).getCodeAsInteger().intValue() == 6) {
                costStatusDate = IntegrationUtils.getCostRollupStatusDateForProjectBudget(plugin.getServerConnection(),
                        ((CodeString) ((Budget) packet).getBudgetLinkedEntity().getFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY)).getCodeAsInteger());
            } else if (((CodeString) ((Budget) packet).getBudgetLinkedEntity().getFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID)).getCodeAsInteger().intValue() == 67) {
                costStatusDate = IntegrationUtils.getCostRollupStatusDateForProgramBudget(plugin.getServerConnection(),
                        ((CodeString) ((Budget) packet).getBudgetLinkedEntity().getFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY)).getCodeAsInteger());
            } else if (BudgetUtils.isLinkedToAsset(((Budget) packet).getBudgetId(), plugin.getServerConnection())) {
                costStatusDate = IntegrationUtils.getCostRollupStatusDateForAssetBudget(plugin.getServerConnection(),
                        ((Budget) packet).getBudgetId());
            }

            // No status date means no message; the field stays null and
            // getCostRollupMessageParameters returns null.
            if (costStatusDate != null) {
                this.costRollupMessageParameters = new String[] {
                        DateFormatter.formatDateTime(request.getSession(), costStatusDate,
                                3, 3),
                        NumberFormatter.formatNumber(request.getSession(),
                                Integer.toString(Server.getIntServerProperty("COST_ROLLUP_INTERVAL_MINUTES")), false) };
            }
        }
    }

    /**
     * Read by the view page; a non-null result always has two entries, the date and the interval.
     */
    public String[] getCostRollupMessageParameters() {
        return this.costRollupMessageParameters;
    }

    public String getCreateFromProjectLink() {
        return createFromProjectLink;
    }

    /**
     * getBudgetId substitutes INVALID_PRIMARY_ID for a null id, so a budget not yet saved compares
     * equal here.
     */
    public boolean isNewBudget() {
        return getBudgetId().equals(PeriodicBreakdown.INVALID_PRIMARY_ID);
    }

    public boolean isChangePropertiesAction() {
        return CHANGE_PROPERTIES.equals(getUniqueField("ACTION"));
    }

    /**
     * Any code other than exactly "MANUAL", including a null code, counts as rolled up.
     */
    public boolean isActualsRolledUp() {
        return !"MANUAL".equals(this.getActualsRolledUpCode());
    }

    public String getActualsRolledUpCode() {
        return this.getBudget().getActualsRolledUpCode();
    }

    /**
     * Boolean.TRUE.equals treats a null flag as false, and the same holds for isSynchStaffProf
     * below.
     */
    public boolean isCostCapitalized() {
        return Boolean.TRUE.equals(this.getBudget().getCapExOpExEnabledFlag());
    }

    /**
     * Is Budget synchronized with staffing profile
     */
    public boolean isSynchStaffProf() {
        return Boolean.TRUE.equals(this.getBudget().getSynchStaffProfFlag());
    }

    /**
     * Returns the staffing profile name that the budget is synchronized with
     */
    public String getSynchStaffProfName() {
        // Returns an empty string instead of null so the page can print it directly.
        if (staffingProfileName == null) {
            return "";
        } else {
            return staffingProfileName;
        }
    }

    public CodeString getRegion() {
        return this.getBudget().getRegion();
    }

    /**
     * Loads the region named by the budget's region code and returns that region's currency; a
     * remote failure is rethrown as AppException.
     */
    public CodeString getRegionCurrencyCS() throws AppException {
        try {
            Region region = (Region) Home.load(Region.class, getRegion().getCodeAsInteger(), plugin.getServerConnection());
            return region.getCurrency();
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * An empty or missing DISPLAY_COST_IN_CURRENCY_ID falls back to the region's currency;
     * otherwise the posted id is parsed, and a non-numeric value throws NumberFormatException. The
     * result is also stored in displayedCurrency.
     */
    public Currency getDisplayedCurrency(HttpServletRequest request) throws AppException {
        String currencyIdString = request.getParameter(DISPLAY_COST_IN_CURRENCY_ID);
        Integer currencyId = null;
        if (currencyIdString == null || "".equals(currencyIdString)) {
            currencyId = getRegionCurrencyCS().getCodeAsInteger();
        } else {
            currencyId = new Integer(currencyIdString);
        }

        try {
            this.displayedCurrency = Currency.getCurrencyById(plugin.getServerConnection(), currencyId);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
        return displayedCurrency;
    }

    /**
     * Asks the server for the base currency each call; nothing is cached.
     */
    public Currency getBaseCurrency() throws AppException {
        try {
            return Currency.getBaseCurrency(plugin.getServerConnection());
        } catch (RemoteException re) {
            throw new AppException(re);
        }

    }

    /**
     * Override for tweaking of values loaded from breakdown capsule
     */
    protected Double[][][] initBreakdownValues(int numDataPeriods) {
        // Lines are reordered by cost mode before the parent reads values, so the row indexes used
        // here and in initBreakdownCalculatedValues follow that order. For rolled-up actuals,
        // column 1 is blanked on every line, or in AUTO_LABOR_MANUAL_NONLABOR mode on labor lines
        // only, so those actuals are not shown as editable cells; for example, in that mode a
        // non-labor line keeps its manual actuals while a labor line's actuals become null.
        this.getBudget().orderLinesByCostMode();
        Double[][][] values = super.initBreakdownValues(numDataPeriods);
        breakdownBean.setRowGroupCount(2);

        boolean isPartialRollupMode = "AUTO_LABOR_MANUAL_NONLABOR".equals(this.getActualsRolledUpCode());

        if (this.isActualsRolledUp()) {
            // blank out the actual (column 1) of every line, or only of labor lines in partial rollup mode
            for (int i = 0; i < values.length; i++) {
                if (!isPartialRollupMode || this.isLaborTypeLine(i)) {
                    for (int j = 0; j < values[i].length; j++) {
                        values[i][j][ACTUAL_COL_INDEX] = null;
                    }
                }
            }
        }

        return values;
    }

    protected void initBreakdownCalculatedValues() throws AppException, RemoteException {

        // Recomputes every total shown under the grid: per-period column totals, row group totals,
        // period group totals and the grand totals kept in the fields, mixing summed cell values
        // with actuals rolled up from the budget's sum capsules.
        int numLines = breakdownBean.getLineCount();
        int numPeriods = breakdownBean.getPeriodCount();
        int numColumns = breakdownBean.getColumnCount();
        boolean periodsAreGrouped = breakdownBean.getPeriodsAreGrouped();
        int numPeriodGroups = breakdownBean.getPeriodGroupCount();

        double[][] columnTotals = new double[numPeriods][numColumns];
        double[][] capExColumnTotals = new double[numPeriods][numColumns];
        double[][] opExColumnTotals = new double[numPeriods][numColumns];
        double[][] laborColumnTotals = new double[numPeriods][numColumns];
        double[][] nonLaborColumnTotals = new double[numPeriods][numColumns];
        double[][] periodGroupTotals = (periodsAreGrouped ? new double[numPeriodGroups][numColumns] : null);
        double[] capExGrandTotal = new double[numColumns];
        double[] opExGrandTotal = new double[numColumns];
        double[] laborGrandTotal = new double[numColumns];
        double[] nonLaborGrandTotal = new double[numColumns];
        double[] grandTotal = new double[numColumns];

        // determine whether the row is CapEx or OpEx
        boolean[] capExLines = new boolean[numLines];
        int numCapLines = 0;
        boolean[] laborLines = new boolean[numLines];
        int numLaborLines = 0;
        // Each line is classified twice, as capital or operating and as labor or non-labor, and
        // the counts size the two row groups.
        for (int i = 0; i < numLines; i++) {
            capExLines[i] = this.isCapExLine(i);
            numCapLines += (capExLines[i] ? 1 : 0);
            laborLines[i] = this.isLaborLine(i);
            numLaborLines += (laborLines[i] ? 1 : 0);
        }

        // constants for performing calculation
        if (this.isCostCapitalized()) {
            // Row group sizes come from the chosen split; for example, 5 lines of which 2 are
            // capital give {2, 3} when costs are capitalized, otherwise the labor count and the
            // rest.
            breakdownBean.setRowGroupSizes(new int[] { numCapLines, numLines - numCapLines });
        } else {
            breakdownBean.setRowGroupSizes(new int[] { numLaborLines, numLines - numLaborLines });
        }

        // totals
        boolean isManual = "MANUAL".equals(this.getActualsRolledUpCode());
        for (int p = 0; p < numPeriods; p++) {
            if (!breakdownBean.isPeriodDisabled(p)) {
                // Integer division already truncates, so with a group size of 3 period 7 falls in
                // group 2.
                int curPeriodGroup = (int) Math.floor(p / breakdownBean.getPeriodGroupSize());

                for (int c = 0; c < numColumns; c++) {

                    // disable actual if not manual
                    if (!isManual && c == ACTUAL_COL_INDEX) {
                        continue;
                    }

                    for (int l = 0; l < numLines; l++) {

                        Double cellValue = breakdownBean.getValue(l, p, c);
                        // Null cells and cells holding the NULL_CELL_VALUE marker both add 0.
                        double curValue = (cellValue != null
                                && !PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.equals(cellValue)) ? cellValue
                                .doubleValue() : 0;

                        // CapEx / OpEx
                        if (capExLines[l]) {
                            capExColumnTotals[p][c] += curValue;
                            capExGrandTotal[c] += curValue;
                        } else {
                            opExColumnTotals[p][c] += curValue;
                            opExGrandTotal[c] += curValue;
                        }

                        // Labor / Non Labor
                        if (laborLines[l]) {
                            laborColumnTotals[p][c] += curValue;
                            laborGrandTotal[c] += curValue;
                        } else {
                            nonLaborColumnTotals[p][c] += curValue;
                            nonLaborGrandTotal[c] += curValue;
                        }

                        // Overall
                        columnTotals[p][c] += curValue;
                        grandTotal[c] += curValue;

                        // period group
                        if (periodsAreGrouped) {
                            periodGroupTotals[curPeriodGroup][c] += curValue;
                        }
                    }

                }
            }
        }

        // Converts between grid units and full currency units: with whole dollars off, a rolled-up
        // actual of 25000 becomes 25 in the grid, and a grand total of 25 is stored as 25000.
        double multiplier = budgetInWholeDollars ? 1 : 1000;

        // indicate the displayed currency is budget's base currency or not
        boolean displayInBaseCurrency = this.displayedCurrency != null && this.displayedCurrency.isBaseCurrency();

        /**
         * For partial/auto actual roll up, the actual totals are rolled up from the budget sum capsules
         */
        if (isActualsRolledUp() && getBudgetId() != null && !PeriodicBreakdown.INVALID_PRIMARY_ID.equals(getBudgetId())) {

            Map periodIdToIndexMap = breakdownBean.getPeriodIdToPeriodIndexMap();
            List sumCapsules = this.getBudget().getSumCapsules();

            // sum capsules are not set when the budget was unloaded from the request,
            // so take them from the stored budget
            if (sumCapsules == null) {
                ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
                Budget cachedBudget = (Budget) Home.load(Budget.class, this.getBudget().getBudgetId(), serverCon);
                sumCapsules = cachedBudget.getSumCapsules();

            }

            if (sumCapsules != null) {
                for (Iterator s = sumCapsules.iterator(); s.hasNext();) {
                    BudgetSumCapsule sum=(BudgetSumCapsule) s.next();

                    // Maps the sum's period id to its column position on this page; sums for
                    // periods not on the page are skipped.
                    Integer periodIndex = (Integer) periodIdToIndexMap
                            .get(sum.getFieldAt(BudgetSumCapsule.PERIOD_ID));

                    if (periodIndex == null) {
                        // period not shown on this breakdown
                        continue;
                    }
                    int p = periodIndex.intValue();

                    // Cap
                    double capTotal = (sum.getActualCapExTotal(displayInBaseCurrency) != null) ? sum
                            .getActualCapExTotal(displayInBaseCurrency).doubleValue()
                            / multiplier : 0;
                    capExColumnTotals[p][ACTUAL_COL_INDEX] += capTotal;
                    capExGrandTotal[ACTUAL_COL_INDEX] += capTotal;

                    // Op
                    double opTotal = (sum.getActualOpExTotal(displayInBaseCurrency) != null) ? sum.getActualOpExTotal(
                            displayInBaseCurrency).doubleValue()
                            / multiplier : 0;
                    opExColumnTotals[p][ACTUAL_COL_INDEX] += opTotal;
                    opExGrandTotal[ACTUAL_COL_INDEX] += opTotal;

                    // Labor
                    double laborTotal = (sum.getActualLaborTotal(displayInBaseCurrency) != null) ? sum
                            .getActualLaborTotal(displayInBaseCurrency).doubleValue()
                            / multiplier : 0;
                    laborColumnTotals[p][ACTUAL_COL_INDEX] += laborTotal;
                    laborGrandTotal[ACTUAL_COL_INDEX] += laborTotal;

                    // Non labor
                    double nonLaborTotal = (sum.getActualNonLaborTotal(displayInBaseCurrency) != null) ? sum
                            .getActualNonLaborTotal(displayInBaseCurrency).doubleValue()
                            / multiplier : 0;
                    nonLaborColumnTotals[p][ACTUAL_COL_INDEX] += nonLaborTotal;
                    nonLaborGrandTotal[ACTUAL_COL_INDEX] += nonLaborTotal;

                    // columnTotals
                    columnTotals[p][ACTUAL_COL_INDEX] += laborTotal;
                    columnTotals[p][ACTUAL_COL_INDEX] += nonLaborTotal;
                    grandTotal[ACTUAL_COL_INDEX] += laborTotal;
                    grandTotal[ACTUAL_COL_INDEX] += nonLaborTotal;

                    if (periodsAreGrouped) {
                        int curPeriodGroup = (int) Math.floor(p / breakdownBean.getPeriodGroupSize());
                        periodGroupTotals[curPeriodGroup][ACTUAL_COL_INDEX] += laborTotal;
                        periodGroupTotals[curPeriodGroup][ACTUAL_COL_INDEX] += nonLaborTotal;
                    }
                }
            }
        }

        // column function values
        Double[][][] colFnFinalValues = new Double[1][numPeriods][numColumns];
        Double[][][][] rowGroupColFnValues = new Double[2][1][numPeriods][numColumns];
        for (int p = 0; p < numPeriods; p++) {
            if (!breakdownBean.isPeriodDisabled(p)) {
                for (int c = 0; c < numColumns; c++) {
                    colFnFinalValues[COL_TOTAL_FN_INDEX][p][c] = new Double(columnTotals[p][c]);
                    if (this.isCostCapitalized()) {
                        rowGroupColFnValues[CAP_ROW_GROUP_INDEX][CAP_ROW_GROUP_COL_TOTAL_FN_INDEX][p][c] = new Double(
                                capExColumnTotals[p][c]);
                        rowGroupColFnValues[OP_ROW_GROUP_INDEX][OP_ROW_GROUP_COL_TOTAL_FN_INDEX][p][c] = new Double(
                                opExColumnTotals[p][c]);
                    } else {
                        rowGroupColFnValues[LABOR_ROW_GROUP_INDEX][LABOR_ROW_GROUP_COL_TOTAL_FN_INDEX][p][c] = new Double(
                                laborColumnTotals[p][c]);
                        rowGroupColFnValues[NON_LABOR_ROW_GROUP_INDEX][NON_LABOR_ROW_GROUP_COL_TOTAL_FN_INDEX][p][c] = new Double(
                                nonLaborColumnTotals[p][c]);
                    }
                }
            }
        }

        breakdownBean.setColFnValues(colFnFinalValues);
        breakdownBean.setRowGroupColFnValues(rowGroupColFnValues);

        // period group function values
        if (periodsAreGrouped) {
            Double[][][] pgFnFinalValues = new Double[1][numPeriodGroups][numColumns];
            for (int pg = 0; pg < numPeriodGroups; pg++) {
                for (int c = 0; c < numColumns; c++) {
                    pgFnFinalValues[PG_TOTAL_FN_INDEX][pg][c] = new Double(periodGroupTotals[pg][c]);
                }
            }
            breakdownBean.setGroupFnValues(pgFnFinalValues);
        }

        // The following attributes are needed for the summary totals
        this.plannedCapExGrandTotal = new Double(capExGrandTotal[PLAN_COL_INDEX] * multiplier);
        this.plannedOpExGrandTotal = new Double(opExGrandTotal[PLAN_COL_INDEX] * multiplier);
        this.plannedLaborGrandTotal = new Double(laborGrandTotal[PLAN_COL_INDEX] * multiplier);
        this.plannedNonLaborGrandTotal = new Double(nonLaborGrandTotal[PLAN_COL_INDEX] * multiplier);
        this.plannedGrandTotal = new Double(grandTotal[PLAN_COL_INDEX] * multiplier);
        this.actualCapExGrandTotal = new Double(capExGrandTotal[ACTUAL_COL_INDEX] * multiplier);
        this.actualOpExGrandTotal = new Double(opExGrandTotal[ACTUAL_COL_INDEX] * multiplier);
        this.actualLaborGrandTotal = new Double(laborGrandTotal[ACTUAL_COL_INDEX] * multiplier);
        this.actualNonLaborGrandTotal = new Double(nonLaborGrandTotal[ACTUAL_COL_INDEX] * multiplier);
        this.actualGrandTotal = new Double(grandTotal[ACTUAL_COL_INDEX] * multiplier);
    }

    /**
     * Combining monthly values into one column sums them, and splitting reverses that by dividing
     * the entered value over the months, both delegated to the parent's helpers.
     */
    protected Double mergeFromMonths(Double[] monthValues, int numMonths) {
        return sumMonthValues(monthValues, numMonths);
    }

    protected void unmergeIntoMonths(String columnValue, List origColumnValues, int numMonths, String[] valueHolder) {
        unmergeBySplitting(columnValue, origColumnValues, numMonths, valueHolder);
    }

    /**
     * The grand total getters return values set by initBreakdownCalculatedValues and return null
     * before it has run.
     */
    public Double getPlannedCapExGrandTotal() {
        return plannedCapExGrandTotal;
    }

    public Double getPlannedOpExGrandTotal() {
        return plannedOpExGrandTotal;
    }

    public Double getPlannedLaborGrandTotal() {
        return plannedLaborGrandTotal;
    }

    public Double getPlannedNonLaborGrandTotal() {
        return plannedNonLaborGrandTotal;
    }

    public Double getPlannedGrandTotal() {
        return plannedGrandTotal;
    }

    public Double getActualCapExGrandTotal() {
        return actualCapExGrandTotal;
    }

    public Double getAcutalOpExGrandTotal() {
        return actualOpExGrandTotal;
    }

    public Double getActualLaborGrandTotal() {
        return actualLaborGrandTotal;
    }

    public Double getActualNonLaborGrandTotal() {
        return actualNonLaborGrandTotal;
    }

    public Double getActualGrandTotal() {
        return actualGrandTotal;
    }

    // Summary note can be copied, so need to handle this as well
    protected NoteCollection reloadNoteCollection(HttpServletRequest request) throws RemoteException, AppException {
        // Chooses which stored budget to take notes from: normally the posted BUDGET_ID, but when
        // C0PY_NOTES is "Y" and C0PY_PARENT_ID is present and not "-1", the copy source instead,
        // whose notes are then copied rather than shared. Returns null when neither id is posted.
        Integer budgetID = null;
        if (request.getParameter(BUDGET_ID) != null) {
            budgetID = Integer.valueOf(request.getParameter(BUDGET_ID));
        }
        String copyBudgetID = request.getParameter("C0PY_PARENT_ID");
        boolean isCopy = false;
        if ("Y".equals(request.getParameter("C0PY_NOTES")) && copyBudgetID != null && !"-1".equals(copyBudgetID)) {
            isCopy = true;
            budgetID = Integer.valueOf(copyBudgetID);
        }

        if (budgetID != null) {
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            // Loads only the note collection child instead of the whole budget.
            ChildLoadProfile p = new ChildLoadProfile(new String[] { "noteCollection" });
            // don't load the whole thing
            Budget cachedBudget = (Budget) Home.load(Budget.class, budgetID, serverCon, p);
            NoteCollection originalNoteCollection = null;
            // The view check applies only to a budget that exists; a missing budget simply yields
            // no notes.
            if (cachedBudget != null && !Budget.canUserView(budgetID, serverCon)) {
                throw new AppException("KCST_Messages", "ACCESS_DENIED_VIEW_BUDGETS");
            }
            if (cachedBudget != null) {
                originalNoteCollection = cachedBudget.getNoteCollection();
            }

            if (originalNoteCollection != null && isCopy) {
                return originalNoteCollection.copyNoteCollection(serverCon);
            }
            return originalNoteCollection;
        } else
            return null;
    }

    /**
     * Unload header specific parameters for Budget
     */
    protected void unloadBudgetParameters(HttpServletRequest request) throws RemoteException, AppException {
        // Unloads the budget header from the form: id, active flag, entry period type, linked
        // entity last update date, budget properties and attached documents.
        Budget budget = (Budget) packet;
        BudgetLinkedEntityCapsule bleCap = budget.getBudgetLinkedEntity();
        // General Info Section....
        String budgetID = request.getParameter(BUDGET_ID);
        budget.setBudgetId(budgetID == null ? null : new Integer(budgetID));
        budget.setActiveFlag(request.getParameter(ACTIVE));

        // On REFRESH the page is switching period type, so the new type replaces the posted
        // current one; both are parsed as integers and a missing value throws.
        if ("REFRESH".equals(getParam("ACTION"))) {
            budget.setEntryPeriodTypeId(new Integer(request.getParameter("NEW_ENTRY_PERIOD_TYPE_ID")));
        } else {
            budget.setEntryPeriodTypeId(new Integer(request.getParameter("ENTRY_PERIOD_TYPE_ID")));
        }
        // A real key (not null and not -1) gets bean state 2, so isBudgetNew, which tests for
        // state 0, no longer treats the budget as new.
        if (budget.getKey() != null && budget.getKey().intValue() != -1) {
            budget.setBeanState(2);
        }

        // the last update date comes from the jsp
        String s = request.getParameter(BLE_LAST_UPDATE_DATE);
        bleCap.setLastUpdateDate(s);

        // Runs after the header fields so the budget id and name set above are available when
        // building the linked entity's budget CodeString.
        unloadBudgetPropertiesParameters(request);
        // load documents info into PeriodicBreakdown for save
        budget.setDocumentSaveGroup(DMSHTML.getToBeSavedDocuments(request, plugin.getServerConnection()));
    }

    /**
     * Fills the linked entity capsule, roll-up parent, actuals rollup mode, capitalization flag,
     * region and staffing profile settings from the form. It relies on the linked entity capsule
     * created by getPeriodicBreakdownBeanInstance being present on the packet.
     */
    protected void unloadBudgetPropertiesParameters(HttpServletRequest request) throws AppException, RemoteException {
        String projectId = request.getParameter("projectId");
        if (!(projectId == null || "".equals(projectId))) {
            String projectName = request.getParameter("projectName");
            createFromProjectCS = new CodeString(projectName, projectId);
            // Builds the creation-from-project link; the project id goes through Integer.parseInt,
            // so a non-numeric id throws NumberFormatException, and both the label and project
            // name are HTML-escaped.
            createFromProjectLink = (new StringBuffer()).append(
                    WebUtils.escapeForHTML(ResourceUtil.getValue("KNTA_Resources", "PROJECT_ENTITY_NAME.TXT"))).append(" - ")
                    .append("<a class='show-link' href=javascript:openWindoid('").append(
                            URLHelper.getProjectTaskDetailRelativeURL(String.valueOf(Integer.parseInt(projectId)))).append("')>").append(
                            WebUtils.escapeForHTML(projectName)).append("</a>").toString();

        }

        Budget budget = (Budget) packet;
        /*
         * This code gets the budget linked entity from the budget which is populated as part of
         * getPeriodicBreakdownBeanInstance() which actually sets the default values for a new
         * Budget.
         */
        BudgetLinkedEntityCapsule bleCap = budget.getBudgetLinkedEntity();

        // The budget should either have an id when its loaded from the db or should have a linked
        // entity id
        Integer budgetID = budget.getBudgetId();
        String bleID = request.getParameter(BUDGET_LINKED_ENTITY_ID);
        // The linked entity row id stays null for a budget not yet linked.
        bleCap.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_LINKED_ENTITY_ID, bleID == null ? null : new Integer(bleID));

        String budgetName = budget.getBudgetName();
        // Code String will have BudgetId and BudgetName
        bleCap.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID, budgetID == null ? null : new CodeString(budgetName, budgetID));
        // Capture the Budget entity link type information
        CodeString linkType = this.getBudgetLinkType(request);
        // An unknown or missing link type becomes an empty CodeString so later checks can call its
        // getters.
        if (linkType == null) {
            linkType = new CodeString();
        }

        CodeString primaryKey = null;

        // A posted projectId takes precedence over the for-value fields as the linked entity's
        // primary key.
        if (!(projectId == null || "".equals(projectId))) {
            primaryKey = new CodeString(request.getParameter("projectName"), projectId);
        } else {
            primaryKey = this.getBudgetForValue(request);
        }

        // if primaryKey is null or empty, budget has not been connected to any entity, type is
        // unspecified
        if ((primaryKey == null || "".equals(primaryKey.getCode()))
                && !"true".equals(request.getParameter("isSettingUpAsset"))) {
            linkType = new CodeString();
        }
        bleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID, linkType);
        bleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY, primaryKey);

        // Now fix the old entity for link type = PA
        if (linkType != null && linkType.getCodeAsInteger() != null
                && linkType.getCodeAsInteger().intValue() == 20) {
            if ("Proposal".equals(linkType.getMeaning())) {
                bleCap.setLinkedPFMEntityType(11);
            } else if ("Asset".equals(linkType.getMeaning())) {
                // asset type
                bleCap.setLinkedPFMEntityType(13);
            }
        }

        // Now lets fix the Budget hierarchy information...

        // the rollup type
        budget.setParentBudgetType(this.getBudgetRollUpLinkType(request).getCodeAsString());
        // the rollup value
        budget.setParentBudget(this.getBudgetRollsUpToValue(request));

        // record old budget linked entity type -- we will check this to decide which entity to
        // re-calculate the costs for
        if (!budget.isNew()) {
            String origLinkedType = request.getParameter("ORIGINAL_BUDGET_LINK_TYPE");
            if (origLinkedType != null) {
                bleCap.setOldBudgetLinkedType(this.getBudgetLinkType(origLinkedType));
            }
            String origLinkedKey = request.getParameter("ORIGINAL_BUDGET_LINK_VALUE");
            if (origLinkedKey != null && origLinkedKey.trim().length() > 0) {
                bleCap.setOldBudgetLinkedPrimaryKey(Integer.parseInt(origLinkedKey));
            }

        }

        // Budget is said to be actual rolled up for all program budgets
        // Budget is also actual rolled up for the linked PM1 project budget
        if (linkType != null
                && ((new Integer(67)).equals(linkType.getCodeAsInteger()) || ((new Integer(
                        20)).equals(linkType.getCodeAsInteger()) && 12 == bleCap
                        .getLinkedPFMEntityType()))) {
            budget.setActualsRolledUpCode(request.getParameter(ACTUALS_ROLLED_UP_CODE));
        } else if (linkType != null && (new Integer(6)).equals(linkType
                .getCodeAsInteger())) {
            // actual rollup setting takes value from Auto-Rollup Actuals on Project Cost Options
            String budgetRolledUpCode = IntegrationUtils.getBudgetRollupProjectSetting(plugin.getServerConnection(),
                    primaryKey.getCode(), false);
            if (null == budgetRolledUpCode || "".equals(budgetRolledUpCode)) {
                String rolledUpCodeParameter = request.getParameter(ACTUALS_ROLLED_UP_CODE);
                if (null != rolledUpCodeParameter && !"".equals(rolledUpCodeParameter)) {
                    budgetRolledUpCode = rolledUpCodeParameter;
                } else {
                    budgetRolledUpCode = "MANUAL";
                }
            }
            budget.setActualsRolledUpCode(budgetRolledUpCode);
        } else if ("true".equals(request.getParameter("isSettingUpAsset"))) {
            // wrap up asset setup process if the ACTUALS_ROLLED_UP_CODE is already set
            budget.setActualsRolledUpCode(request.getParameter(ACTUALS_ROLLED_UP_CODE));
            request.setAttribute("ASSET_SETUP", "true");

        } else if (linkType != null && (new Integer(20)).equals(linkType.getCodeAsInteger())
                && "ASSET".equals(this.getBudgetLinkType())) {
            // Actuals roll up for budget linked to asset through PM1 request
            budget.setActualsRolledUpCode(request.getParameter(ACTUALS_ROLLED_UP_CODE));
        } else {
            budget.setActualsRolledUpCode("MANUAL");
        }
        // set CapEx/OpEx Management flag
        if (request.getParameter(CAPITALIZED_COST_FLAG) != null) {
            budget.setCapExOpExEnabledFlag(Boolean.valueOf("Y".equals(request.getParameter(CAPITALIZED_COST_FLAG)))
                    .booleanValue());
        }
        // set region
        CodeString region = WebBaseController.getCSPackageParameter(request, REGION, "HV");
        region = region == null ? new CodeString() : region;
        budget.setRegion(region);
        staffingProfileName = request.getParameter(SYNCH_STAFF_PROF_NAME);
        // set staffing profile synchronization, if this is copy, don't synch with staffing profile!!
        if ("C0PY_CONFIRM".equals(request.getParameter("ACTION"))) {
            budget.setSynchStaffProfFlag(Boolean.FALSE);
            budget.setSynchStaffProfId(null);
        } else {
            budget.setSynchStaffProfFlag(Boolean.valueOf("Y".equals(request.getParameter(SYNCH_STAFF_PROF_FLAG))));
            String synchStaffProfId = request.getParameter(SYNCH_STAFF_PROF_ID);
            if (synchStaffProfId != null && synchStaffProfId.length() > 0) {
                budget.setSynchStaffProfId(new Integer(synchStaffProfId.trim()));
            }
        }

    }

    /**
     * Copy the Budget line specific parameters from the Request to the Budget Line Capsule objects
     */
    protected void unloadBudgetLineParameters(HttpServletRequest request) throws AppException {
        // Rebuilds every budget line from the form: the cell values first, then each line's type,
        // category, expense type, synchronization flag, twenty user data values and line id.
        BudgetLineCapsule lineCap = null;
        // get the budget's currency, and stash it away until we're done unmarshaling the breakdown
        // cells
        try {
            // The budget currency is looked up from the region set by
            // unloadBudgetPropertiesParameters; an AppException passes through unchanged and a
            // remote failure is wrapped.
            this.budgetCurrency = Currency.getCurrencyByRegionId(plugin.getServerConnection(), getBudget().getRegion()
                    .getCodeAsInteger());
            this.periodToFxRate = new HashMap(100);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw new AppException(e);
        }
        // First unload all the cell data from the breakdown page
        List partialLines = unloadBreakdownCells(request);
        this.budgetCurrency = null;
        this.periodToFxRate = null;

        // Line i of the unloaded cells pairs with the parameters named with "R" + i, so the form's
        // line numbering must match the cell order.
        List fullLines = new ArrayList(partialLines.size());
        // for each line
        for (int i = 0; i < partialLines.size(); i++) {
            // Capture the Type
            String type = request.getParameter(new StringBuffer().append("R").append(i).append(_TYPE).append("HV")
                    .toString());
            CodeString typeCS = null;
            if (type != null || !"".equals(type)) {
                typeCS = CodeString.decode(type);
            }
            // Capture the Category
            String category = request.getParameter(new StringBuffer().append("R").append(i).append(_CATEGORY).append("HV")
                    .toString());
            CodeString categoryCS = null;
            if (category != null || !"".equals(category)) {
                categoryCS = CodeString.decode(category);
            }
            // Capture the Expense Type
            String expenseType = request.getParameter(new StringBuffer().append("R").append(i).append(_EXPENSE_TYPE)
                    .append("HV").toString());
            CodeString expenseTypeCS = DBConstants.BLANK_CS;
            if (expenseTypeCS != null || !"".equals(expenseType)) {
                expenseTypeCS = CodeString.decode(expenseType);
            }
            // Synch staff profiles flag.
            String synchStaffProfFlag = request.getParameter(new StringBuffer().append("R").append(i).append(
                    _LINE_SYNCH_STAFF_PROF_FLAG).append("HV").toString());

            // A missing flag, or any copy action, leaves the line unsynchronized ("N").
            if (synchStaffProfFlag == null || "".equals(synchStaffProfFlag)
                    || "C0PY_CONFIRM".equals(request.getParameter("ACTION"))) {
                synchStaffProfFlag = "N";
            }

            CodeString userData = null;
            List userDataList = new ArrayList();
            // Each line carries exactly twenty user data values, read from R{i}_U_1HV to
            // R{i}_U_20HV.
            for (int ctr = 1; ctr <= 20; ctr++) {
                userData = CodeString.decode(request.getParameter(new StringBuffer().append("R").append(i).append("_U_")
                        .append(ctr).append("HV").toString()));
                userDataList.add(userData);
            }
            lineCap = new BudgetLineCapsule(currentUserId, typeCS, categoryCS, expenseTypeCS, synchStaffProfFlag);
            lineCap.setUserData(userDataList);
            // The line id parameter is parsed as an integer, so a missing or non-numeric value
            // throws.
            lineCap.setLineId(new Integer(request.getParameter(new StringBuffer().append("R").append(i).append(
                    _BUDGET_LINE_ID).toString())));
            // Set the line capsule with the cells capsules of each line
            lineCap.setLineCellCapsules((List) partialLines.get(i));
            // Add the line capsule to the breakdown capsule list
            fullLines.add(lineCap);
        }
        packet.setLineCapsules(fullLines);

        // now check if is appropriate to set Budget show Actuals flag
        if (doesColumnHaveValue(ACTUAL_COL_INDEX)) {
            ((Budget) packet).setShowActualsFlag(Boolean.TRUE);
        } else {
            ((Budget) packet).setShowActualsFlag(Boolean.FALSE);
        }
    }

    /**
     * Writes one posted cell value into the cell for the given period, in the budget currency with
     * the exchange rate in force at the period's start. Column 0 sets the plan and column 1 the
     * actual; other columns are ignored.
     */
    protected void setPeriodColumnValue(List cells, int period, int column, String value) {
        BudgetLineCellsCapsule curCell = (BudgetLineCellsCapsule) cells.get(period);
        if (curCell == null || budgetCurrency == null || periodToFxRate == null) {
            // nothing to set without a cell and the budget currency
            return;
        }
        BigDecimal fxExchangeRate = null;
        Timestamp periodStartDate = null;
        try {
            periodStartDate = (Timestamp) PeriodAgent.getPeriodStart(plugin.getServerConnection(), curCell.getPeriodId());
            // The rate is cached by period id, so a second cell in the same period reuses it
            // instead of asking again.
            fxExchangeRate = (BigDecimal) periodToFxRate.get(curCell.getPeriodId());
            if (fxExchangeRate == null) {
                fxExchangeRate = Currency.getExchangeRateByDate(budgetCurrency, periodStartDate);
                periodToFxRate.put(curCell.getPeriodId(), fxExchangeRate);
            }
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, new StringBuffer().append("Problem getting exchange rate for period ").append(
                    curCell.getPeriodId()).toString(), e);
        }
        if (column == 0) {
            curCell.setPlan(value, budgetCurrency.getCurrencyId(), periodStartDate, fxExchangeRate);
        } else if (column == 1) {
            curCell.setActual(value, budgetCurrency.getCurrencyId(), periodStartDate, fxExchangeRate);
        }
    }

    protected Budget getBudget() {
        return (Budget) packet;
    }

    public String getBudgetLinkTypeMeaning() {
        // Returns an empty string when the linked entity has no type.
        CodeString linkType = this.getBudget().getBudgetLinkedEntity().getLinkedEntityTypeCS();
        return linkType == null ? "" : linkType.getMeaning();
    }

    public Double getPeriodColumnValue(PeriodicBreakdownLineCapsule curLine, int period, int column) {
        BudgetLineCapsule blc = ((BudgetLineCapsule) curLine);
        // Reads plan or actual for a line and period in base currency when the displayed currency
        // is the base currency, otherwise in the budget's own currency; other columns give null.
        boolean displayInBaseCurrency = this.displayedCurrency != null && this.displayedCurrency.isBaseCurrency();

        if (column == 0) {
            return blc.getPlan(period, displayInBaseCurrency);
        } else if (column == 1) {
            return blc.getActual(period, displayInBaseCurrency);
        } else {
            // not supported at this time
            return null;
        }
    }

    public String hasParent() {
        return this.getBudgetLinkType() == "UNSPECIFIED" ? "N" : "Y";
    }

    public String getParentType() {
        return this.getBudgetLinkType();
    }

    /**
     * A budget being created from a project always reads as PROJECT. Otherwise the linked entity
     * type code maps 6 to PROJECT_PLAN, 67 to PROGRAM and 313 to ORG_UNIT, and code 20 is split by
     * linked PFM type into PROPOSAL (11), PROJECT (12) or ASSET (13); a missing or empty type and
     * any other code give UNSPECIFIED.
     */
    public String getBudgetLinkType() {
        if (createFromProjectCS != null) {
            return "PROJECT";
        }
        BudgetLinkedEntityCapsule bleCap = this.getBudget().getBudgetLinkedEntity();
        CodeString cs = bleCap.getLinkedEntityTypeCS();
        if (cs == null || (cs.getCode() == null) || "".equals(cs.getCodeAsString())) {
            return "UNSPECIFIED";
        }
        if (6 == cs.getCodeAsInteger().intValue()) {
            return "PROJECT_PLAN";
        } else if (67 == cs.getCodeAsInteger().intValue()) {
            return "PROGRAM";
        } else if (313 == cs.getCodeAsInteger().intValue()) {
            return "ORG_UNIT";
        } else if (20 == cs.getCodeAsInteger().intValue()) {

            if (bleCap.getLinkedPFMEntityType() == 11) {
                return "PROPOSAL";
            } else if (bleCap.getLinkedPFMEntityType() == 12) {
                return "PROJECT";
            } else if (bleCap.getLinkedPFMEntityType() == 13) {
                return "ASSET";
            } else {
                return "UNSPECIFIED";
            }
        } else {
            return "UNSPECIFIED";
        }
    }

    /**
     * Returns null for a missing or empty parameter; when creating from a project the posted type
     * is ignored and PROJECT_PLAN is used.
     */
    public CodeString getBudgetLinkType(HttpServletRequest request) {
        String code = null;
        if (createFromProjectCS == null) {
            String s = request.getParameter(BUDGET_LINK_TYPE);
            if (s == null || "".equals(s)) {
                return null;
            }
            code = CodeString.getCode(s);

        } else {
            code = "PROJECT_PLAN";
        }
        return getBudgetLinkType(code);
    }

    /**
     * Maps a link type name to its entity type CodeString; PROPOSAL and ASSET get the same code 20
     * and differ only by meaning. Unknown names give null.
     */
    private CodeString getBudgetLinkType(String code) {
        if (code.equals("ORG_UNIT")) {
            return new CodeString(ORG_UNIT_CAPSULE_MEANING, new Integer(313));
        } else if (code.equals("PROGRAM")) {
            return new CodeString(PROGRAM_CAPSULE_MEANING, new Integer(67));
        } else if (code.equals("PROPOSAL")) {
            return new CodeString(PROPOSAL_CAPSULE_MEANING, new Integer(20));
        } else if (code.equals("PROJECT_PLAN")) {
            return new CodeString(PROJECT_PLAN_CAPSULE_MEANING, new Integer(6));
        } else if (code.equals("ASSET")) {
            return new CodeString(ASSET_CAPSULE_MEANING, new Integer(20));
        } else {
            return null;
        }
    }

    /**
     * Returns the unspecified link when the linked entity type has an empty meaning; otherwise
     * builds the entity link from the type's code and the linked value, using the project entity
     * id when creating from a project.
     */
    public String getBudgetForValueLinkedIfNecessary() throws AppException, RemoteException {
        CodeString forValueCS;
        CodeString entityID;

        if (createFromProjectCS == null) {
            BudgetLinkedEntityCapsule bleCap = ((Budget) this.getPeriodicBreakdown()).getBudgetLinkedEntity();
            forValueCS = bleCap.getLinkedEntity();
            entityID = bleCap.getLinkedEntityTypeCS();
            if (entityID == null || "".equals(entityID.getMeaning())) {
                return UNSPECIFIED_LINK;
            }
        } else {
            forValueCS = createFromProjectCS;
            entityID = new CodeString("PROJECT", DBConstants.PROJECT_ENTITY_INTEGER_ID);
        }
        int linkedEntityId = entityID.getCodeAsInteger().intValue();
        return createWindoidLinkIfNecessary(linkedEntityId, forValueCS);
    }

    /**
     * A budget with no parent budget type shows the unspecified link.
     */
    public String getBudgetRollsUpToValueLinkedIfNecessary() {
        Budget budget = ((Budget) packet);
        CodeString forValueCS = budget.getParentBudget();
        Integer entityID = budget.getParentBudgetTypeId();

        if (entityID == null) {
            return UNSPECIFIED_LINK;
        }
        return createWindoidRollupLinkIfNecessary(entityID.intValue(), forValueCS);
    }

    /**
     * With no parent value, or one without a meaning, only a label is returned: the unspecified
     * link for type 0, the project label for type 6, or the entity name otherwise. With a value,
     * the label, the budget entity name and an escaped link to the parent budget are returned.
     */
    public String createWindoidRollupLinkIfNecessary(int entityID, CodeString forValueCS) {
        if (forValueCS == null || "".equals(forValueCS.getCodeAsString()) || forValueCS.getMeaning() == null
                || "".equals(forValueCS.getMeaning())) {
            if (entityID == 0) {
                return UNSPECIFIED_LINK;
            } else if (entityID == 6) {
                return WebUtils.escapeForHTML(ResourceUtil.getValue("KNTA_Resources", "PROJECT_ENTITY_NAME.TXT"));
            } else {
                return WebUtils.escapeForHTML(EntityInfo.getEntityName(entityID));
            }
        }
        String link = getEntityLink(312, forValueCS.getCodeAsString());

        if (entityID == 6) {
            return (new StringBuffer()).append(
                    WebUtils.escapeForHTML(ResourceUtil.getValue("KNTA_Resources", "PROJECT_ENTITY_NAME.TXT"))).append(" ")
                    .append(getEntityName()).append(" - ").append("<a href=javascript:openWindoid('").append(link).append(
                            "')>").append(WebUtils.escapeForHTML(forValueCS.getMeaning())).append("</a>").toString();
        }

        // For all other entity link types
        return (new StringBuffer()).append(WebUtils.escapeForHTML(EntityInfo.getEntityName(entityID))).append(" ").append(
                getEntityName()).append(" - ").append("<a href=javascript:openWindoid('").append(link).append("')>").append(
                WebUtils.escapeForHTML(forValueCS.getMeaning())).append("</a>").toString();

    }

    /**
     * Never returns null: with no linked entity an empty CodeString is returned.
     */
    public CodeString getBudgetForValue() {
        if (createFromProjectCS == null) {
            BudgetLinkedEntityCapsule bleCap = ((Budget) this.getPeriodicBreakdown()).getBudgetLinkedEntity();
            CodeString cs = bleCap.getLinkedEntity();
            return (cs == null) ? new CodeString() : cs;
        } else {
            return createFromProjectCS;
        }
    }

    /**
     * A non-blank BUDGET_FOR_VALUE is decoded and returned as is. Otherwise the posted link type
     * picks the hidden field: 313 reads ORG_UNITHV, 67 PROGRAMHV, 6 PROJECT_PLANHV, and 20 reads
     * PROPOSALHV or ASSETHV by meaning. For example, a type of PROGRAM with PROGRAMHV set returns
     * that program's CodeString; an unknown type returns null.
     */
    public CodeString getBudgetForValue(HttpServletRequest request) {

        if (request.getParameter(BUDGET_FOR_VALUE) != null && request.getParameter(BUDGET_FOR_VALUE).trim().length() > 0) {
            return CodeString.decode(request.getParameter(BUDGET_FOR_VALUE));
        }

        CodeString typeCS = this.getBudgetLinkType(request);
        int typeCode = -1;
        String typeMeaning = null;
        if (typeCS != null) {
            typeCode = typeCS.getCodeAsInteger().intValue();
            typeMeaning = typeCS.getMeaning();
        }

        String value = null;
        // See which one has been set.
        if (typeCode == 313) {
            value = request.getParameter("ORG_UNITHV");
        } else if (typeCode == 67) {
            value = request.getParameter("PROGRAMHV");
        } else if (typeCode == 20) {
            if ("Proposal".equals(typeMeaning)) {
                value = request.getParameter("PROPOSALHV");
            } else if ("Asset".equals(typeMeaning)) {
                value = request.getParameter("ASSETHV");
            } else {
                return null;
            }
        } else if (typeCode == 6) {
            value = request.getParameter("PROJECT_PLANHV");
        } else {
            return null;
        }

        // The decoded value is rebuilt into a new CodeString of the same meaning and integer code.
        CodeString cs = CodeString.decode(value);
        Integer code = cs.getCodeAsInteger();
        String meaning = cs.getMeaning();

        return new CodeString(meaning, code);
    }

    /**
     * Each of these getters returns the linked value only when the link type matches its own type,
     * and an empty CodeString otherwise, so the page can fill every entity field without null
     * checks.
     */
    public CodeString getOrgUnit() {
        if ("ORG_UNIT".equalsIgnoreCase(this.getBudgetLinkType())) {
            return this.getBudgetForValue();
        } else {
            return new CodeString();
        }
    }

    public CodeString getProgram() {
        if ("PROGRAM".equalsIgnoreCase(this.getBudgetLinkType())) {
            return this.getBudgetForValue();
        } else {
            return new CodeString();
        }
    }

    public CodeString getProjectPlan() {
        if ("PROJECT_PLAN".equalsIgnoreCase(this.getBudgetLinkType())) {
            return this.getBudgetForValue();
        } else {
            return new CodeString();
        }
    }

    /**
     * Uses the same PROJECT_PLAN test as getProjectPlan; initForActualRollups and
     * createDrilldownLink take the project id from here.
     */
    public CodeString getProject() {
        if ("PROJECT_PLAN".equalsIgnoreCase(this.getBudgetLinkType())) {
            return this.getBudgetForValue();
        } else {
            return new CodeString();
        }
    }

    public CodeString getProposal() {
        if ("PROPOSAL".equalsIgnoreCase(this.getBudgetLinkType())) {
            return this.getBudgetForValue();
        } else {
            return new CodeString();
        }
    }

    public CodeString getAsset() {
        if ("ASSET".equalsIgnoreCase(this.getBudgetLinkType())) {
            return this.getBudgetForValue();
        } else {
            return new CodeString();
        }
    }

    // Budget roll up hierarchy
    public String getBudgetRollUpLinkType() {
        // A budget with no parent type reads as UNSPECIFIED.
        String s = ((Budget) packet).getParentBudgetType();
        return s == null ? "UNSPECIFIED" : s;
    }

    public CodeString getBudgetRollUpLinkType(HttpServletRequest request) {

        String s = request.getParameter(BUDGET_ROLL_UP_LINK_TYPE);
        return CodeString.decode(s);

    }

    public CodeString getBudgetRollsUpToValue() {
        CodeString cs = ((Budget) packet).getParentBudget();
        return (cs == null) ? new CodeString() : cs;
    }

    /**
     * The roll-up type's code picks which hidden field holds the parent budget; any other code
     * returns null, which unloadBudgetPropertiesParameters stores as no parent.
     */
    public CodeString getBudgetRollsUpToValue(HttpServletRequest request) {

        CodeString type = this.getBudgetRollUpLinkType(request);
        String value = null;

        if (ORG_UNIT_BUDGET.equals(type.getCode())) {
            value = request.getParameter("ORG_UNIT_BUDGETHV");
        } else if (PROGRAM_BUDGET.equals(type.getCode())) {
            value = request.getParameter("PROGRAM_BUDGETHV");
        } else if (PROJECT_PLAN_BUDGET.equals(type.getCode())) {
            value = request.getParameter("PROJECT_PLAN_BUDGETHV");
        } else {
            return null;
        }

        CodeString cs = CodeString.decode(value);
        Integer code = cs.getCodeAsInteger();
        String meaning = cs.getMeaning();

        return new CodeString(meaning, code);

    }

    /**
     * Each roll-up getter returns the stored parent budget only when the stored parent type
     * matches, ignoring case, and an empty CodeString otherwise.
     */
    public CodeString getOrgUnitBudget() {
        if (ORG_UNIT_BUDGET.equalsIgnoreCase(this.getBudgetRollUpLinkType())) {
            return this.getBudgetRollsUpToValue();
        } else {
            return new CodeString();
        }
    }

    public CodeString getProgramBudget() {
        if (PROGRAM_BUDGET.equalsIgnoreCase(this.getBudgetRollUpLinkType())) {
            return this.getBudgetRollsUpToValue();
        } else {
            return new CodeString();
        }
    }

    public CodeString getProjectPlanBudget() {
        if (PROJECT_PLAN_BUDGET.equalsIgnoreCase(this.getBudgetRollUpLinkType())) {
            return this.getBudgetRollsUpToValue();
        } else {
            return new CodeString();
        }
    }

    /**
     * Parses NEW_ENTRY_PERIOD_TYPE_ID on REFRESH, so a missing value on that action throws.
     */
    public Integer getEntryPeriodTypeID() {
        // if we are on a refresh, use new period type from jsp,
        // else use the period type stored on the breakdown capsule
        return ("REFRESH".equals(getParam("ACTION")) ? new Integer(getParam("NEW_ENTRY_PERIOD_TYPE_ID"))
                : ((Budget) this.getPeriodicBreakdown()).getEntryPeriodTypeId());
    }

    public String getHiddenFieldsURL() {
        return "../cst/BudgetHiddenFields.jsp";
    }

    public String getActionURL() {
        return "../cst/Budget.jsp";
    }

    public String getEntityName() {
        return BUDGET_ENTITY_NAME;
    }

    /**
     * Appends ADD_LINES_NUM new lines, each built from the ADD_R{i} parameters, for example
     * ADD_R0_NEW_TYPEHV, with twenty user data values and one blank cell per period so it lines up
     * with the existing lines.
     */
    protected void addNewLines(HttpServletRequest request) {
        String s = getParam("ADD_LINES_NUM");
        if ("".equals(s))
        {
            return; // nothing to do
        }
        int numPeriods = this.getPeriodCapsules().size();
        int addNumLines = Integer.parseInt(s);
        // The new lines are appended to the packet's own line list, so they follow the existing
        // lines in order.
        List lineCaps = this.packet.getLineCapsules();
        for (int i = 0; i < addNumLines; i++) {
            BudgetLineCapsule cap = new BudgetLineCapsule(currentUserId, CodeString.decode(request.getParameter(new StringBuffer().append("ADD_R").append(i).append(_NEW_TYPE).append("HV").toString())), CodeString
                    .decode(request.getParameter(new StringBuffer().append("ADD_R").append(i).append(_NEW_CATEGORY).append("HV").toString())), CodeString.decode(request
                    .getParameter(new StringBuffer().append("ADD_R").append(i).append(_NEW_EXPENSE_TYPE).append("HV").toString())), request.getParameter(new StringBuffer().append("ADD_R").append(i).append(
                    _NEW_LINE_SYNCH_STAFF_PROF_FLAG).append("HV").toString()));

            CodeString userData = null;
            List userDataList = new ArrayList();
            for (int ctr = 1; ctr <= 20; ctr++) {
                userData = CodeString.decode(request.getParameter(new StringBuffer().append("ADD_R").append(i).append("_U_")
                        .append(ctr).append("HV").toString()));
                userDataList.add(userData);
            }
            cap.setUserData(userDataList);
            cap.setBlankLineCellCapsules(numPeriods);
            lineCaps.add(cap);
        }
    }

    public BudgetLineCapsule getLineCapsule(int line) {
        List l = this.getLineCapsules();
        return (BudgetLineCapsule) l.get(line);
    }

    /**
     * Returns null for a line past the end or a column above 20.
     */
    public CodeString getUserDataCell(int line, int column) {
        List lines = this.packet.getLineCapsules();
        if (line >= lines.size()) {
            return null;
        }
        if (column > 20) {
            return null;
        }

        BudgetLineCapsule budgetLineCap = null;
        try {
            budgetLineCap = (BudgetLineCapsule) lines.get(line);
        } catch (IndexOutOfBoundsException ignore) {
        }

        return budgetLineCap.getUserDataColumn(column);
    }

    /**
     * Builds the user data list for one line within its user data context; a line past the end
     * gives null.
     */
    public List getLineUserDataList(int line) {
        List lines = this.packet.getLineCapsules();
        if (line >= lines.size()) {
            return null;
        }

        BudgetLineCapsule budgetLineCap = null;
        try {
            budgetLineCap = (BudgetLineCapsule) lines.get(line);
        } catch (IndexOutOfBoundsException ignore) {
        }

        return UserDataController.constructUserDataList(budgetLineCap, budgetLineCap.getUserDataSetContextId());
    }

    public Integer getLineId(int line) {
        List l = this.getLineCapsules();
        return ((BudgetLineCapsule) l.get(line)).getLineId();
    }

    public CodeString getType(int line) {
        List l = this.getLineCapsules();
        return ((BudgetLineCapsule) l.get(line)).getType();
    }

    public CodeString getCategory(int line) {
        List l = this.getLineCapsules();
        return ((BudgetLineCapsule) l.get(line)).getCategory();
    }

    public CodeString getExpenseType(int line) {
        List lines = this.getLineCapsules();
        return ((BudgetLineCapsule) lines.get(line)).getExpenseType();
    }

    public String getLineSynchStaffFlag(int line) {
        List lines = this.getLineCapsules();
        return ((BudgetLineCapsule) lines.get(line)).getSynchStaffProfFlag();
    }

    /**
     * A line counts as labor when its type code is LABOR; a null type counts as non-labor.
     */
    public boolean isLaborLine(int line) {
        CodeString category = this.getType(line);
        return category != null && LABOR_TYPE.equals(category.getCode());
    }

    /**
     * A line counts as capital only when its expense type code is CAPITAL; null or any other code
     * is operating.
     */
    public boolean isCapExLine(int line) {
        CodeString expenseType = this.getExpenseType(line);
        return expenseType != null && "CAPITAL".equals(expenseType.getCode());
    }

    public boolean isOpExLine(int line) {
        return !this.isCapExLine(line);
    }

    /**
     * The capsule factories below stamp creation and update dates with the current time and set
     * the current user as creator and last updater.
     */
    protected PeriodicBreakdownAccessCapsule getAccessCapsuleInstance() {
        BudgetAccessCapsule cap = new BudgetAccessCapsule();
        cap.setFieldAt(BudgetAccessCapsule.CREATION_DATE, new Timestamp(System.currentTimeMillis()));
        cap.setFieldAt(BudgetAccessCapsule.CREATED_BY, currentUserId);
        cap.setFieldAt(BudgetAccessCapsule.LAST_UPDATE_DATE, new Timestamp(System.currentTimeMillis()));
        cap.setFieldAt(BudgetAccessCapsule.LAST_UPDATED_BY, currentUserId);
        return cap;
    }

    protected PeriodicBreakdownLineCellCapsule getLineCellCapsuleInstance() {
        BudgetLineCellsCapsule cap = new BudgetLineCellsCapsule();
        cap.setFieldAt(BudgetLineCellsCapsule.CREATION_DATE, new Timestamp(System.currentTimeMillis()));
        cap.setFieldAt(BudgetLineCellsCapsule.CREATED_BY, currentUserId);
        cap.setFieldAt(BudgetLineCellsCapsule.LAST_UPDATE_DATE, new Timestamp(System.currentTimeMillis()));
        cap.setFieldAt(BudgetLineCellsCapsule.LAST_UPDATED_BY, currentUserId);
        // A new cell gets an empty currency cell so setPlan and setActual have somewhere to hold
        // the currency amounts.
        cap.setCurrencyCell(new CurrencyCell());
        return cap;
    }

    protected PeriodicBreakdownLineCapsule getLineCapsuleInstance() {
        BudgetLineCapsule cap = new BudgetLineCapsule();
        cap.setFieldAt(BudgetLineCapsule.CREATION_DATE, new Timestamp(System.currentTimeMillis()));
        cap.setFieldAt(BudgetLineCapsule.CREATED_BY, currentUserId);
        cap.setFieldAt(BudgetLineCapsule.LAST_UPDATE_DATE, new Timestamp(System.currentTimeMillis()));
        cap.setFieldAt(BudgetLineCapsule.LAST_UPDATED_BY, currentUserId);
        return cap;
    }

    /**
     * A new budget starts on fiscal month periods, unsynchronized with any staffing profile, and
     * with an inactive linked entity capsule that unloadBudgetPropertiesParameters later fills.
     */
    protected PeriodicBreakdown getPeriodicBreakdownBeanInstance() {
        Budget budget = new Budget();
        budget.setCreationDate(new Timestamp(System.currentTimeMillis()));
        budget.setCreatedBy(new CodeString(userInfo.getUserName(), userInfo.getUserID()));
        budget.setLastUpdateDate(new Timestamp(System.currentTimeMillis()));
        budget.setLastUpdatedBy(currentUserId);

        budget.setEntryPeriodTypeId(DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID);
        budget.setSynchStaffProfFlag(Boolean.FALSE);

        BudgetLinkedEntityCapsule bleCap = new BudgetLinkedEntityCapsule();

        bleCap.setFieldAt(BudgetLinkedEntityCapsule.CREATION_DATE, new Timestamp(System.currentTimeMillis()));
        bleCap.setFieldAt(BudgetLinkedEntityCapsule.CREATED_BY, currentUserId);
        bleCap.setFieldAt(BudgetLinkedEntityCapsule.LAST_UPDATE_DATE, new Timestamp(System.currentTimeMillis()));
        bleCap.setFieldAt(4, currentUserId);
        bleCap.setFieldAt(BudgetLinkedEntityCapsule.ACTIVE_FLAG, "N");

        budget.setBudgetLinkedEntity(bleCap);
        return budget;
    }

    public String getActive() {
        return (packet.getActiveFlag()) ? "Y" : "N";
    }

    /**
     * SHOW_PLAN_OR_ACTUAL from the page decides first; otherwise actuals show when the budget has
     * any actual value or its actuals are rolled up.
     */
    public boolean isActualsDisplayed(HttpServletRequest request) {
        String jspFlag = request.getParameter("SHOW_PLAN_OR_ACTUAL");
        if ("PLAN_ONLY".equals(jspFlag)) {
            return false;
        } else if ("PLAN_AND_ACTUAL".equals(jspFlag)) {
            return true;
        } else {
            return Boolean.TRUE.equals(((Budget) packet).getShowActualsFlag()) || this.isActualsRolledUp();
        }
    }

    /**
     * State 0 is new; unloadBudgetParameters sets state 2 on any budget with a real key.
     */
    public boolean isBudgetNew() {
        return (((Budget) this.getPeriodicBreakdown()).getBeanState() == 0);
    }

    public Timestamp getBleLastUpdateDate() {
        return ((Budget) this.getPeriodicBreakdown()).getBudgetLinkedEntity().getLastUpdateDate();
    }

    // PERMISSION LOGIC
    public boolean isViewAllowed() {
        // Any failure while checking is logged and treated as no view right.
        try {
            return Budget.canUserView(this.getPeriodicBreakdown().getKey(), (ServerConnectionImpl) plugin.getServerConnection());
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "Error while determining if current user can view the budget", e);
            return false;
        }
    }

    /**
     * The edit checks share one rule: the edit-all right alone is enough, otherwise the parent's
     * check for this budget and the edit-a-budget right are both required.
     */
    public boolean isEditBasicAllowed() {
        boolean flag = super.isEditBasicAllowed();
        return canEditAllBudgets() || (flag && canEditABudget());
    }

    public boolean isEditPlanAllowed() {
        return isEditPlanActualsAllowed();
    }

    public boolean isEditPlanActualsAllowed() {
        boolean flag = super.isEditPlanAllowed();
        return canEditAllBudgets() || (flag && canEditABudget());
    }

    public boolean isEditActualAllowed() {
        boolean flag = super.isEditActualAllowed();
        return canEditAllBudgets() || (flag && canEditABudget());
    }

    public boolean isEditSecurityAllowed() {
        boolean flag = super.isEditSecurityAllowed();
        return canEditAllBudgets() || (flag && canEditABudget());
    }

    /**
     * Status updates and approvals also need basic edit rights on this budget, unless the user can
     * edit all budgets.
     */
    public boolean isUpdateStatusAllowed() {
        return canEditAllBudgets() || (isEditBasicAllowed() && canUpdateBudgetStatus());
    }

    public boolean isApproveBudgetAllowed() {
        return canEditAllBudgets() || (isEditBasicAllowed() && canApproveBudget());
    }

    public boolean canCreateABudget() {
        return BudgetUtils.canUserCreateABudget(userInfo.getAccessKey());
    }

    public boolean canViewAllBudgets() {
        return BudgetUtils.canUserViewAllBudgets(userInfo.getAccessKey());
    }

    public boolean canViewABudget() {
        return BudgetUtils.canUserViewABudget(userInfo.getAccessKey());
    }

    public boolean canEditABudget() {
        return BudgetUtils.canUserEditABudget(userInfo.getAccessKey());
    }

    public boolean canEditAllBudgets() {
        return BudgetUtils.canUserEditAllBudgets(userInfo.getAccessKey());
    }

    protected boolean canUpdateBudgetStatus() {
        return BudgetUtils.canUserUpdateBudgetStatus(userInfo.getAccessKey());
    }

    protected boolean canApproveBudget() {
        return BudgetUtils.canUserApproveBudget(userInfo.getAccessKey());
    }

    // END PERMISSION LOGIC

    public Integer getBudgetId() {
        // Substitutes INVALID_PRIMARY_ID for a null id, which isNewBudget relies on.
        Integer id = ((Budget) this.getPeriodicBreakdown()).getBudgetId();
        return id == null ? PeriodicBreakdown.INVALID_PRIMARY_ID : id;
    }

    public String getBudgetName() {
        return packet.getName();
    }

    public Integer getBudgetLinkedEntityID() {
        Integer id = (Integer) ((Budget) this.getPeriodicBreakdown()).getBudgetLinkedEntity().getFieldAt(
                BudgetLinkedEntityCapsule.BUDGET_LINKED_ENTITY_ID);
        return id == null ? PeriodicBreakdown.INVALID_PRIMARY_ID : id;
    }

    /**
     * Saves the budget with its totals recalculated against the stored version, together with any
     * requests the budget change updates, in one batch transaction, then pushes the cost to linked
     * staffing profiles or projects.
     */
    protected void save() throws AppException, RemoteException, LockException {
        Budget budget = this.getBudget();
        if (budget.getNoteCollection() == null) {
            budget.setNoteCollection(new NoteCollection());
        }
        Budget oldBudget = (Budget) Home.load(Budget.class, budget.getBudgetId(), plugin.getServerConnection());
        // The stored budget is loaded before saving so calculateTotal and handleBudgetCost can
        // compare old and new.
        budget.calculateTotal(plugin.getServerConnection(), -1, oldBudget);

        BatchTransaction bt = new BatchTransaction();
        try {
            List toBeSavedList = budget.getUpdatedPFMEntities(plugin.getServerConnection(), budget);
            boolean savePFM = (toBeSavedList != null && toBeSavedList.size() > 0);
            UserRequest req = null;
            if (savePFM) {
                // Requests are added to the batch in reverse list order, all before the budget.
                for (int i = toBeSavedList.size() - 1; i >= 0; --i) {
                    req = (UserRequest) toBeSavedList.get(i);
                    // add the request first for proper save order
                    bt.add(req.getRequest());
                }
            }
            bt.add(budget);
            bt.setup(plugin.getServerConnection());

            // Each updated request is saved within the same batch and its cache entry flushed, so
            // later loads see the new values.
            if (savePFM) {
                // save request objects
                for (int i = 0; i < toBeSavedList.size(); i++) {
                    req = (UserRequest) toBeSavedList.get(i);
                    UserRequest.save(req, null, bt);
                    // flush cache for Request
                    Home.flushCache(Request.class, req.getRequest().getRequestId());
                }
            }

            // Runs before the budget is saved so that a cleared synchronization flag is stored
            // with it.
            unsynchClosedBudget(budget);

            // save budget object
            Home.save(budget, bt);

            // commit transaction
            bt.commit();

            // update cost back to staffing profiles/project if necessary
            IntegrationUtils.handleBudgetCost(oldBudget, budget);
        } finally {
            // Cleanup and the cache flush run even when the save fails, so the next load reads
            // from storage.
            bt.cleanup();
            Home.flushCache(Budget.class, budget.getBudgetId());
        }
    }

    /**
     * A synchronized budget that is CLOSED or CANCELLED is unsynchronized on the staffing profile
     * and its flag set back to false, while the profile id is kept so it can be synchronized again
     * later.
     */
    private void unsynchClosedBudget(Budget budget) throws AppException {
        if (budget.getSynchStaffProfId() != null) {
            // unsynch if this budget is being closed or cancelled and change flag back to "N"
            // so that it can be synched again later
            if (Boolean.TRUE.equals(budget.getSynchStaffProfFlag())
                    && ("CLOSED".equals(budget.getStatus().getCodeAsString()) || "CANCELLED".equals(budget.getStatus()
                            .getCodeAsString()))) {
                IntegrationUtils.setSyncWithBudget(budget.getSynchStaffProfId(), budget.getBudgetId(), Boolean.FALSE);
                budget.setSynchStaffProfFlag(Boolean.FALSE);
            }
        }
    }

    /**
     * Access is saved only for a budget with a positive id; the cache entry is flushed in any
     * case.
     */
    public void saveAccess() throws AppException, LockException {
        try {
            Integer id = this.getBudget().getBudgetId();
            if (id != null && id.intValue() > 0) {
                this.getBudget().saveBudgetAccess(plugin.getServerConnection());
            }
        } catch (RemoteException re) {
            throw new AppException(re);
        } finally {
            // Flush Cache
            Home.flushCache(Budget.class, this.getBudget().getBudgetId());
        }
    }

    /**
     * With refreshFromDB, reloads the access list for a saved budget and takes the access last
     * update date from the first capsule the iterator returns, or the current time when there are
     * none.
     */
    public Collection getUsers(boolean refreshFromDB) throws AppException {
        if (!refreshFromDB) {
            return getUsers();
        }
        Integer id = this.packet.getKey();
        if (id != null && id.intValue() > 0) {
            try {
                this.getBudget().setAccessCapsules(this.getBudget().loadFullAccess(plugin.getServerConnection()));
            } catch (RemoteException ex) {
                throw new AppException(ex);
            }
            if (packet.getAccessCapsules().size() > 0) {
                Iterator it = packet.getAccessCapsules().iterator();
                Timestamp timestamp = (Timestamp) ((BudgetAccessCapsule) it.next()).getFieldAt(BudgetAccessCapsule.LAST_UPDATE_DATE);
                packet.setAccessLastUpdateDate(timestamp);
            } else {
                packet.setAccessLastUpdateDate(new Timestamp(System.currentTimeMillis()));
            }
        }
        return getUsers();
    }

    /**
     * These checks ask about the rights in the key set by the constructor, without looking at a
     * particular budget.
     */
    protected boolean isApproveGranted() {
        return BudgetUtils.canUserApproveBudget(key);
    }

    protected boolean isUpdateStatusGranted() {
        return BudgetUtils.canUserUpdateBudgetStatus(key);
    }

    protected boolean isViewGranted() {
        return BudgetUtils.canUserViewABudget(key);
    }

    protected boolean isViewAllGranted() {
        return BudgetUtils.canUserViewAllBudgets(key);
    }

    protected boolean isEditGranted() {
        return BudgetUtils.canUserEditABudget(key);
    }

    protected boolean isEditAllGranted() {
        return BudgetUtils.canUserEditAllBudgets(key);
    }

    public boolean isCreateGranted() {
        return BudgetUtils.canUserCreateABudget(key);
    }

    ////////// methods for edit access of budgets/////////////////
    public static boolean hasOrgUnitEditAccess(HttpSession session) {
        // Each static check is true when the session's access key unlocks either of its two codes.
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
        return accessKey.canUnlock(1124)
                || accessKey.canUnlock(1125);
    }

    public static boolean hasProgramEditAccess(HttpSession session) {
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
        return accessKey.canUnlock(1105)
                || accessKey.canUnlock(1106);
    }

    public static boolean hasProjectPlanEditAccess(HttpSession session) {
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
        return accessKey.canUnlock(1091)
                || accessKey.canUnlock(1095);
    }

    /**
     * Turns an actual-column total into a drilldown link for a saved budget with rolled-up
     * actuals; every other value is returned unchanged.
     */
    public String displayRowGroupFnValue(int rowGroupIndex, int fnIndex, int periodIndex, int columnIndex,
            String formattedDisplayValue) {
        // convert value into drilldown link (the "A" column in budget page is for actuals)
        if (columnIndex == this.ACTUAL_COL_INDEX && !this.getBudget().isNew() && this.isActualsRolledUp()) {
            return createDrilldownLink(this.getBreakdownBean().getPeriodId(periodIndex), formattedDisplayValue);
        } else {
            return formattedDisplayValue;
        }
    }

    public String displayColumnFnValue(int colFnIndex, int periodIndex, int columnIndex, String formattedDisplayValue) {
        // convert value into drilldown link (the "A" column in budget page is for actuals)
        if (columnIndex == this.ACTUAL_COL_INDEX && !this.getBudget().isNew() && this.isActualsRolledUp()) {
            return createDrilldownLink(this.getBreakdownBean().getPeriodId(periodIndex), formattedDisplayValue);
        } else {
            return formattedDisplayValue;
        }
    }

    public String displayPeriodGroupFnValue(int pgFnIndex, int periodGroupIndex, int columnIndex,
            String formattedDisplayValue) {
        // convert value into drilldown link (the "A" column in budget page is for actuals)
        if (columnIndex == this.ACTUAL_COL_INDEX && !this.getBudget().isNew() && this.isActualsRolledUp()) {
            // For a period group, the drilldown uses the period id the breakdown reports for that
            // group.
            return createDrilldownLink(this.getBreakdownBean().getPeriodGroupPeriodId(periodGroupIndex),
                    formattedDisplayValue);
        } else {
            return formattedDisplayValue;
        }
    }

    /**
     * Program budgets drill down to the program and all other link types to the project. For
     * example, project 45, budget 12, period 300, a non-base currency and capitalized costs give
     * parameter values [45,12,300,'Y','Y'] in a 650 by 513 dialog.
     */
    private String createDrilldownLink(Integer periodId, String formattedDisplayValue) {
        // drilldown link for actuals is disabled when the project budget is auto-linked to a
        // project plan but the project plan does not have a work plan
        if (!needDrilldownLink) {
            return formattedDisplayValue;
        } else {
            boolean displayInBaseCurrency = this.displayedCurrency != null && this.displayedCurrency.isBaseCurrency();
            String action = "";
            String id, paramID;
            if ("PROGRAM".equals(this.getBudgetLinkType())) { // for program, drilldown to program
                action = "../../../program/ViewProgramBudgetDrillDown.do";

                id = this.getProgram().getCodeAsString();
                paramID = "PROGRAM_ID";
            } else { // for project and project plan budget type, drilldown to project
                action = "../../../project/ViewProjectBudgetDrillDown.do";
                id = this.getProject().getCodeAsString();
                paramID = "PROJECT_ID";
            }
            String paramNames = (new StringBuffer()).append("['").append(paramID).append(
                    "','BUDGET_ID', 'PERIOD_ID', 'IS_LOCAL_CURRENCY', 'CAPITALIZED_COST_FLAG']").toString();
            StringBuffer paramValues = new StringBuffer(30);
            paramValues.append("[");
            paramValues.append(id);
            paramValues.append(",");
            paramValues.append(this.getBudgetId());
            paramValues.append(",");
            paramValues.append(periodId);
            paramValues.append(",'");
            // IS_LOCAL_CURRENCY is "Y" when the displayed currency is not the base currency.
            paramValues.append(displayInBaseCurrency ? "N" : "Y");
            paramValues.append("','");
            paramValues.append(this.isCostCapitalized() ? "Y" : "N");
            paramValues.append("']");

            return (new StringBuffer()).append("<a href=\"javascript:dialogUtil.showTaglessDialog('budgetDrillDown','")
                    .append(action).append("', 650, 513,").append(paramNames).append(",").append(paramValues.toString())
                    .append(")\">").append(formattedDisplayValue).append("</a>").toString();
        }
    }

    /**
     * Shifting the start period is refused for project and proposal budgets and for project plan
     * budgets linked to a PFM request; lookup failures also refuse it.
     */
    public boolean isShiftStartPeriodAllowed() {
        String linkType = this.getBudgetLinkType();
        if (super.isShiftStartPeriodAllowed()) {
            try {
                return !("PROJECT".equals(linkType) || "PROPOSAL".equals(linkType) || ("PROJECT_PLAN"
                        .equals(linkType) && getBudget().getLinkedPFMRequestForProjectPlanBudget(plugin.getServerConnection()) != null));
            } catch (AppException ae) {
                return false;
            } catch (RemoteException re) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The region can be changed only while the budget is new, since cell values are stored in the
     * region's currency.
     */
    public boolean isUpdateRegionAllowed() {
        return isBudgetNew();
    }

    /**
     * Get the staffing profile used with the budget
     * 
     * @return - synchStaffProfId
     */
    public Integer getSynchStaffProfId() {
        return this.getBudget().getSynchStaffProfId();
    }

    /**
     * Same labor test as isLaborLine, but reads the line straight from the budget and compares the
     * code as a string; a null line counts as non-labor.
     */
    public boolean isLaborTypeLine(int lineSeq) {
        BudgetLineCapsule line = (BudgetLineCapsule) this.getBudget().getLineCapsules().get(lineSeq);
        return line == null ? false : LABOR_TYPE.equals(line.getType().getCodeAsString());
    }
}
