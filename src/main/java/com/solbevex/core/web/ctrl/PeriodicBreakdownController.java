/*
 * Drives the web form for a periodic breakdown, which holds lines of plan and actual values per
 * fiscal month, optional rollup lines, a header, notes, user data and a per-user access list, all
 * kept in the shared packet. A request is handled in two steps: unloadAllCommonParameters copies
 * posted fields into the packet, then processButtonClicks acts on the ACTION value. For display,
 * initBreakdownBean merges the monthly cells into the periods the page shows and records the
 * geometry that the page posts back. On the return trip, unloadBreakdownCells and
 * unloadRollupCells split each posted period value back into months with the subclass's unmerge
 * rule. Subclasses provide the capsule factories, permission grants, saving and the merge and
 * unmerge rules, and must assign packet before any of these methods runs.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownAccessCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCellCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.packet.PeriodicBreakdownPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.bean.PeriodicBreakdownBean;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.cst.util.BudgetUtils;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.util.RSCUtils;
import com.solbevex.sc.bean.User;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public abstract class PeriodicBreakdownController implements PeriodicBreakdownAccessController,
        PeriodicBreakdownPeriodController {

    /**
     * Display names for entity types, read once from resource bundles when the class loads.
     * PROJECT_PLAN_ENTITY_NAME is the label createWindoidLinkIfNecessary uses for entity ID 6
     * instead of asking EntityInfo.
     */
    public static final String STAFFING_PROFILE_ENITTY_NAME = ResourceUtil.getValue("KNTA_Resources",
            "STAFFING_PROFILE_ENTITY_NAME.TXT");

    public static final String BUDGET_ENTITY_NAME = ResourceUtil.getValue("KRSC_Resources", "BUDGET_PROMPT.TXT");

    public static final String RESOURCE_POOL_ENTITY_NAME = ResourceUtil.getValue("KNTA_Resources", "RESOURCE_POOL.TXT");

    public static final String FINANCIAL_BENEFIT_ENTITY_NAME = ResourceUtil.getValue("KNTA_Resources",
            "FINANCIAL_BENEFIT_ENTITY_NAME.TXT");

    public static final String PROJECT_PLAN_ENTITY_NAME = ResourceUtil.getValue("KNTA_Resources",
            "PROJECT_PLAN_ENTITY_NAME.TXT");

    /**
     * Localized warning about losing month detail when switching to quarters. It is already
     * escaped, so a page can place it inside a JavaScript string literal without breaking the
     * quoting.
     */
    public static final String MONTH_TO_QUARTER_DETAIL_LOST_MESSAGE = WebUtils
            .escapeForJSStringLiteral(ResourceUtil.getMessage("KNTA_Messages",
                    "LOSE_PERIODIC_BREAKDOWN_DETAIL_ON_MONTH_TO_QUARTER_CHANGE").getMessage());

    /**
     * The strings below name request parameters, unique packet fields and ACTION values shared
     * with the pages. Lookups use these exact strings, so each one must match the field name the
     * page posts.
     */
    public static final String UNLOAD_FROM_REQUEST = "UNLOAD_FROM_REQUEST";

    public static final String ALLOW_EDIT = "ALLOW_EDIT";

    public static final String LINE_NUMS = "LINE_NUMS";

    public static final String PARENT_PAGE = "PARENT_PAGE";

    public static final String MAIN_PAGE = "MAIN_PAGE";

    public static final String ADD_LINES_PAGE = "ADD_LINES_PAGE";

    public static final String VIEW = "VIEW";

    public static final String MODIFY = "MODIFY";

    public static final String SAVE = "SAVE";

    public static final String CANCEL = "CANCEL";

    public static final String REFRESH = "REFRESH";

    public static final String ADD_LINES = "ADD_LINES";

    public static final String EDIT_LINES = "EDIT_LINES";

    public static final String ADD_NEW_LINES = "ADD_NEW_LINES";

    public static final String REMOVE_LINES = "REMOVE_LINES";

    public static final String REWORK_PLAN = "REWORK_PLAN";

    public static final String FORCE_DISPLAY_MODE = "FORCE_DISPLAY_MODE";

    /**
     * ACTION values checked in processButtonClicks. COPY only loads the full user list, while
     * COPY_CONFIRM strips unchosen data from the copy and copies its documents.
     */
    public static final String COPY = "C0PY";

    public static final String COPY_CONFIRM = "C0PY_CONFIRM";

    public static final String STATUS = "STATUS";

    public static final String ACTIVE = "ACTIVE";

    public static final String NAME = "NAME";

    public static final String DESCRIPTION = "DESCRIPTION";

    public static final String INITIATION_REQUEST = "INITIATION_REQUEST";

    public static final String CREATED_BY = "CREATED_BY";

    public static final String CREATED_BY_FIRST_NAME = "CREATED_BY_FIRST_NAME";

    public static final String CREATED_BY_LAST_NAME = "CREATED_BY_LAST_NAME";

    public static final String CREATED_BY_PHONE = "CREATED_BY_PHONE";

    public static final String CREATED_BY_EMAIL = "CREATED_BY_EMAIL";

    public static final String CREATED_ON = "CREATED_ON";

    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    public static final String PERIOD_TYPE = "PERIOD_TYPE";

    public static final String TOKEN = "TOKEN";

    public static final String _SKILL = "_SKILL";

    public static final String _RESOURCE = "_RESOURCE";

    public static final String _EMAIL_ADDRESS = "_EMAIL_ADDRESS";

    public static final String _PHONE_NUMBER = "_PHONE_NUMBER";

    public static final String _FULLNAME = "_FULLNAME";

    /**
     * Parameters of the copy dialog. clearUnwantedFields treats an option as chosen only when its
     * value is exactly "Y", and COPY_PARENT_ID must parse as an integer on confirm.
     */
    public static final String COPY_NAME = "C0PY_NAME";

    public static final String COPY_NOTES = "C0PY_NOTES";

    public static final String COPY_ACTUALS = "C0PY_ACTUALS";

    public static final String COPY_PLAN = "C0PY_PLAN";

    public static final String COPY_ROLLUPS = "C0PY_ROLLUPS";

    public static final String COPY_ACCESS = "C0PY_ACCESS";

    public static final String COPY_PARENT_ID = "C0PY_PARENT_ID";

    public static final String UNSPECIFIED_LINK = ResourceUtil.getValue("KNTA_Resources", "UNSPECIFIED_LINK.TXT");

    /**
     * Unique fields that unloadPeriodParameters copies into the packet; changePeriods later reads
     * DATA_ALIGNMENT_RADIO_GROUP from the packet to decide how data moves.
     */
    protected static final String[] periodParamsArray = {"DATA_ALIGNMENT_RADIO_GROUP", "SAVE_PERIODS"};

    /**
     * Unique fields copied by unloadAccessParameters. A non-empty TOTAL_NUM_USERS_O marks an
     * existing breakdown whose original access list must also be read.
     */
    protected static final String[] accessParamsArray = {"REMOVE_USERS", "ADD_NEW_USERS", "SAVE_SECURITY",
            "CANCEL_SECURITY", "TOTAL_NUM_USERS", "TOTAL_NUM_USERS_O", "NEW_USERS", "CURRENT_USERS", "ORIGINAL_USERS"};

    public static final String TOTAL_NUM_LINES = "TOTAL_NUM_LINES";

    public static final String TOTAL_ROLLUP_LINES = "TOTAL_ROLLUP_LINES";

    public static final String SHOW_PLAN_OR_ACTUAL = "SHOW_PLAN_OR_ACTUAL";

    public static final String ADD_LINES_NUM = "ADD_LINES_NUM";

    /**
     * Unique fields for the grid. TOTAL_NUM_LINES and TOTAL_ROLLUP_LINES are parsed with
     * Integer.parseInt when cells are unloaded, so they must be posted whenever grid cells are.
     */
    public static final String[] breakdownParams = {"TOTAL_ROLLUP_LINES", "TOTAL_NUM_LINES", "SHOW_PLAN_OR_ACTUAL",
            "ADD_LINES_NUM"};

    /**
     * Suffix of the per-row removal flag; for example, "R2_REMOVE_LINE" set to "Y" tells
     * removeLines to drop the line at index 2.
     */
    public static final String _REMOVE_LINE = "_REMOVE_LINE";

    public static final String PLAN_ONLY = "PLAN_ONLY";

    public static final String PLAN_AND_ACTUAL = "PLAN_AND_ACTUAL";

    /**
     * Status codes compared against the code of the header's status CodeString. isStatusRaw and
     * isStatusTerminal group them, and NEW is the default for a breakdown posted without a status.
     */
    public static final String NEW = "NEW";

    public static final String PROPOSED = "PROPOSED";

    public static final String UNDER_REVIEW = "UNDER_REVIEW";

    public static final String IN_REWORK = "IN_REWORK";

    public static final String CANCELLED = "CANCELLED";

    public static final String REJECTED = "REJECTED";

    public static final String ON_HOLD = "ON_HOLD";

    public static final String APPROVED = "APPROVED";

    public static final String CLOSED = "CLOSED";

    public static final String ORG_UNIT = "ORG_UNIT";

    public static final String PROGRAM = "PROGRAM";

    public static final String PROPOSAL = "PROPOSAL";

    public static final String PROJECT = "PROJECT";

    public static final String PROJECT_PLAN = "PROJECT_PLAN";

    public static final String ASSET = "ASSET";

    public static final String UNSPECIFIED = "UNSPECIFIED";

    public static final String ROW_PREFIX = "R";

    /**
     * The original month values of one line column come in "RO<line>_C<column>" as values joined
     * by ORIG_MONTH_DELIMITER; for example, "RO0_C1" may hold "5@7@9".
     */
    public static final String ROW_PREFIX_ORIG = "RO";

    public static final String ORIG_MONTH_DELIMITER = "@";

    /**
     * Hidden fields that echo the bean's geometry back to the server. unloadBreakdownCells and
     * unloadRollupCells parse them with new Integer, so a missing or blank value throws
     * NumberFormatException.
     */
    public static final String PBD_MONTHS_PER_PERIOD = "PBD_MONTHS_PER_PERIOD";

    public static final String PBD_START_PERIOD_OFFSET = "PBD_START_PERIOD_OFFSET";

    public static final String PBD_DISABLED_MONTHS_AT_OFFSET = "PBD_DISABLED_MONTHS_AT_OFFSET";

    public static final String ENTRY_PERIOD_TYPE_ID = "ENTRY_PERIOD_TYPE_ID";

    public static final String NEW_ENTRY_PERIOD_TYPE_ID = "NEW_ENTRY_PERIOD_TYPE_ID";

    /**
     * Unique fields read first by unloadAllCommonParameters. ACTION drives processButtonClicks and
     * the add and remove user checks, and VIEW chooses between view and modify mode.
     */
    protected static final String[] extrasParamsArray = {"ACTION", "VIEW", "CONFIGURE_ACCESS", "CHANGE_PERIODS",
            "ENTRY_PERIOD_TYPE_ID", "NEW_ENTRY_PERIOD_TYPE_ID"};

    /**
     * Column indices used by getPeriodColumnValue and setPeriodColumnValue: 0 is plan and 1 is
     * actual.
     */
    protected static final int DEFAULT_PLAN_COL_INDEX = 0;

    protected static final int DEFAULT_ACTUAL_COL_INDEX = 1;

    /**
     * Holds the header capsule, period capsules, lines, rollups, access lists, notes and unique
     * fields that every method here reads or writes. The constructor does not assign it, so it
     * must be set before any unload, getter or init method runs.
     */
    protected PeriodicBreakdownPacket packet;

    protected RemoteBasePlugin plugin = null;

    protected UserInfoPacket userInfo = null;

    protected Integer currentUserId = null;

    protected AccessKey key = null;

    protected SortedSet users = new TreeSet();

    /**
     * Number of lines added in the last step; it is only stored and read back through its getter
     * and setter.
     */
    protected int newlyAddedLines = 0;

    /**
     * Access list built by unloadAccessParameters, which also hands it to the packet as the access
     * capsules.
     */
    private Set currentUsers = null;

    /**
     * Display model built by initBreakdownBean; it is null from construction until that call.
     */
    protected PeriodicBreakdownBean breakdownBean;

    private final boolean DEBUG = false;

    public static final String FORM_NAME = "pbf";

    /**
     * Tri-state caches for the isEdit*Allowed checks: 2 means not yet worked out, 1 means allowed
     * and 0 means denied. Once a flag is 0 or 1 the answer is reused for the life of the
     * controller, so later changes to the access list do not affect it.
     */
    private int isEditBasicAllowedFlag = 2;

    private int isEditPlanAllowedFlag = 2;

    private int isEditActualAllowedFlag = 2;

    private int isEditSecurityAllowedFlag = 2;

    /**
     * getSession(false) never creates a session, so the controller expects an existing one that
     * already holds the user info, access key and plugin. The user id is copied out of the user
     * info right away.
     */
    public PeriodicBreakdownController(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        userInfo = SessionData.getUserInfoPacket(session);
        currentUserId = userInfo.getUserID();
        key = SessionData.getAccessKey(session);
        plugin = SessionData.getRemoteBasePlugin(session);
        breakdownBean = null;
    }

    public abstract String getHiddenFieldsURL();

    protected abstract PeriodicBreakdownAccessCapsule getAccessCapsuleInstance();

    protected abstract PeriodicBreakdownLineCellCapsule getLineCellCapsuleInstance();

    protected abstract PeriodicBreakdownLineCapsule getLineCapsuleInstance();

    protected abstract PeriodicBreakdownCapsule getPeriodicBreakdownCapsuleInstance();

    protected abstract void save() throws AppException, LockException, RemoteException;

    protected abstract boolean isUpdateStatusGranted();

    protected abstract boolean isApproveGranted();

    public abstract boolean isCreateGranted();

    protected abstract boolean isViewGranted();

    protected abstract boolean isViewAllGranted();

    protected abstract boolean isEditGranted();

    protected abstract boolean isEditAllGranted();

    public abstract Collection getUsers(boolean includeAll) throws AppException;

    /**
     * Chooses the layout. With quarterly entry, months are merged into quarters and grouped by
     * fiscal year. Otherwise each month is its own column set, grouped by quarter.
     */
    public void initBreakdownBean() throws AppException, RemoteException {
        if (DBConstants.FISCAL_QUARTER_PERIOD_TYPE_ID.equals(getEntryPeriodTypeID())) {
            initBreakdownBean(DBConstants.FISCAL_QUARTER_PERIOD_TYPE_ID, DBConstants.FISCAL_YEAR_PERIOD_TYPE_ID);
        } else {
            initBreakdownBean(null, DBConstants.FISCAL_QUARTER_PERIOD_TYPE_ID);
        }
    }

    /**
     * Builds breakdownBean from the packet: period names and ids, which slots are disabled,
     * grouping, merge factor, line count and merged values. A null mergeByPeriodTypeID keeps one
     * column set per month, and a null groupByPeriodTypeID leaves periods ungrouped. The packet's
     * period capsules, start and end periods, lines and rollups must already be loaded.
     */
    public void initBreakdownBean(Integer mergeByPeriodTypeID, Integer groupByPeriodTypeID) throws AppException,
            RemoteException {
        breakdownBean = new PeriodicBreakdownBean();

        List monthPeriods = getPeriodCapsules();
        int monthsPerPeriod = 1;
        Integer dataPeriodTypeID = DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID;
        List periodNames = null;
        List periodIds = null;
        Set enabledPeriodIds = new HashSet();
        Integer periodIdToTrackFirstMonth = null;
        // Leading gap as a difference of sequence numbers between the first listed month and the
        // first enabled one; for example, sequences 100 and 102 give 2.
        int disabledMonthsAtOffset = getRealStartPeriodSeq(monthPeriods) - getStartPeriodSeq();

        if (mergeByPeriodTypeID != null) {
            // Loads parent/child pairs over the breakdown's month range. The unique parents become
            // the data periods, and every one of them counts as enabled.
            PeriodGroupPairPacket mergePeriodPairs = plugin.loadPeriodGroupPairs(mergeByPeriodTypeID,
                    DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID, getStartPeriod().getCodeAsInteger(),
                    getEndPeriod().getCodeAsInteger());
            periodNames = mergePeriodPairs.getUniqueParentNames();
            periodIds = mergePeriodPairs.getUniqueParentPeriodIds();
            enabledPeriodIds.addAll(periodIds);
            // Integer division of child months by parents; for example, 12 months over 4 quarters
            // gives 3 months per period.
            monthsPerPeriod = mergePeriodPairs.getChildPeriodIds().size() / periodNames.size();
            dataPeriodTypeID = mergeByPeriodTypeID;

            List representedMonthPeriodIds = mergePeriodPairs.getChildPeriodIds();
            Integer firstRealMonthPeriodId = ((PeriodCapsule) getPeriodCapsules().get(0)).getPeriodId();
            // The first merged period can begin before the breakdown's first month. The position
            // of that month among the pairs' months is added to the offset: a breakdown that
            // starts in a quarter's third month adds 2.
            disabledMonthsAtOffset += representedMonthPeriodIds.indexOf(firstRealMonthPeriodId);
            periodIdToTrackFirstMonth = (Integer) periodIds.get(0);
        } else {
            // Without merging, each month is its own data period and only months not flagged
            // disabled are enabled. The start period's id marks the slot where data begins.
            periodNames = new ArrayList();
            periodIds = new ArrayList(monthPeriods.size());
            int size = monthPeriods.size();
            for (int i = 0; i < size; i++) {
                PeriodCapsule curMonth = (PeriodCapsule) monthPeriods.get(i);
                periodIds.add(curMonth.getPeriodId());
                periodNames.add(curMonth.getPeriodShortName());
                if (!curMonth.isDisabled()) {
                    enabledPeriodIds.add(curMonth.getPeriodId());
                }
            }
            periodIdToTrackFirstMonth = getStartPeriod().getCodeAsInteger();
        }

        if (groupByPeriodTypeID != null) {
            // Grouping loads pairs of the group type from the first to the last data period id.
            // The group's children then replace the period names (taken from the child codes) and
            // the ids, so slots follow the groups.
            int groupStartPeriodId = ((Integer) periodIds.get(0)).intValue();
            int groupEndPeriodId = ((Integer) periodIds.get(periodIds.size() - 1)).intValue();
            PeriodGroupPairPacket groupPairs = plugin.loadPeriodGroupPairs(groupByPeriodTypeID, dataPeriodTypeID,
                    groupStartPeriodId, groupEndPeriodId);

            List groupNames = groupPairs.getUniqueParentNames();
            periodNames = groupPairs.getChildPeriodCodes();
            periodIds = groupPairs.getChildPeriodIds();
            breakdownBean.setPeriodsAreGrouped(true);
            breakdownBean.setPeriodGroupCount(groupNames.size());
            breakdownBean.setPeriodGroupNames((String[]) groupNames.toArray(new String[groupNames.size()]));
            // Slots per group is also integer division; for example, 12 months in 4 quarters gives
            // 3 per group.
            breakdownBean.setPeriodGroupSize(periodNames.size() / groupNames.size());
        } else {
            breakdownBean.setPeriodsAreGrouped(false);
        }

        breakdownBean.setMonthsPerPeriod(monthsPerPeriod);
        breakdownBean.setDisabledMonthsAtOffset(disabledMonthsAtOffset);
        breakdownBean.setPeriodCount(periodNames.size());
        breakdownBean.setPeriodNames((String[]) periodNames.toArray(new String[periodNames.size()]));
        // Index of the first data period within the slot list; initBreakdownValues writes data
        // period p into slot p plus this offset.
        breakdownBean.setStartPeriodOffset(periodIds.indexOf(periodIdToTrackFirstMonth));
        // Any slot whose id is not in enabledPeriodIds is flagged disabled.
        breakdownBean.setDisabledPeriods(markDisabledPeriods(periodIds, enabledPeriodIds));
        // The line count covers regular lines followed by rollup lines; initBreakdownValues and
        // editability depend on that order.
        breakdownBean.setLineCount(getLineCapsules().size() + getRollupData().size());
        breakdownBean.setColumnCount(getColumnsPerPeriod());

        // The number of enabled data periods decides how many periods receive merged values; the
        // subclass computes the derived values afterwards.
        initBreakdownValues(enabledPeriodIds.size());
        initBreakdownCalculatedValues();
    }

    public int getColumnsPerPeriod() {
        return 2;
    }

    public Integer getEntryPeriodTypeID() {
        return DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID;
    }

    /**
     * For example, ids [10, 11, 12] with enabled {11, 12} give [true, false, false].
     */
    private boolean[] markDisabledPeriods(List dataPeriodIds, Set /* Integer */enabledPeriods) {
        int numPeriods = dataPeriodIds.size();
        boolean[] disabledPeriods = new boolean[numPeriods];

        for (int i = 0; i < numPeriods; i++) {
            disabledPeriods[i] = !enabledPeriods.contains(dataPeriodIds.get(i));
        }

        return disabledPeriods;
    }

    /**
     * Fills the bean with two grids indexed [line][period][column]: the original month values, and
     * the values merged per data period by mergeFromMonths. Regular lines take the first indices
     * and rollups take the last rollupLines indices.
     */
    protected void initBreakdownValues(int numDataPeriods) {
        List monthPeriods = getPeriodCapsules();
        int numMonths = monthPeriods.size();
        int numLines = breakdownBean.getLineCount();
        int rollupLines = getRollupData().size();
        int numPeriods = breakdownBean.getPeriodCount();
        int numColumns = breakdownBean.getColumnCount();
        int monthsPerPeriod = breakdownBean.getMonthsPerPeriod();
        int startPeriodOffset = breakdownBean.getStartPeriodOffset();
        int disabledMonthsAtOffset = breakdownBean.getDisabledMonthsAtOffset();
        int actualDisabledMonthsAtOffset = getRealStartPeriodSeq(monthPeriods) - getStartPeriodSeq();
        int actualDisabledMonthsAtEnd = getEndPeriodSeq() - getRealEndPeriodSeq(monthPeriods);
        int dataMonthsAtStart = monthsPerPeriod;
        int dataMonthsAtEnd = monthsPerPeriod;

        // Only merged periods can be partial at the ends. With several data periods, the first
        // holds monthsPerPeriod minus the leading offset and the last holds what remains. For
        // example, with 3 per period, offset 1 and 12 enabled months, the start holds 2 and the
        // end holds (12 - 2) % 3 = 1, so the periods hold 2, 3, 3, 3 and 1 months. A remainder of
        // 0 means the last period is full. A single data period holds every enabled month.
        if (monthsPerPeriod > 1) {
            if (numDataPeriods > 1) {
                dataMonthsAtStart = monthsPerPeriod - disabledMonthsAtOffset;
                dataMonthsAtEnd = (numMonths - dataMonthsAtStart - actualDisabledMonthsAtOffset
                        - actualDisabledMonthsAtEnd)
                        % monthsPerPeriod;
                dataMonthsAtEnd = dataMonthsAtEnd == 0 ? monthsPerPeriod : dataMonthsAtEnd;
            } else {
                dataMonthsAtStart = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
                dataMonthsAtEnd = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
            }
        }

        // The month grid keeps the raw value of every listed month, disabled ones included,
        // indexed by position in the period list.
        Double[][][] monthValues = new Double[numLines][numMonths][numColumns];
        for (int l = 0; l < numLines - rollupLines; l++) {
            PeriodicBreakdownLineCapsule curLine = (PeriodicBreakdownLineCapsule) getLineCapsules().get(l);
            for (int m = 0; m < numMonths; m++) {
                for (int c = 0; c < numColumns; c++) {
                    monthValues[l][m][c] = getPeriodColumnValue(curLine, m, c);
                }
            }
        }

        for (int l = numLines - rollupLines; l < numLines; l++) {
            PeriodicBreakdownLineCapsule curLine = (PeriodicBreakdownLineCapsule) getRollupData().get(
                    l - (numLines - rollupLines));
            for (int m = 0; m < numMonths; m++) {
                for (int c = 0; c < numColumns; c++) {
                    monthValues[l][m][c] = getPeriodColumnValue(curLine, m, c);
                }
            }
        }

        breakdownBean.setMonthCount(numMonths);
        breakdownBean.setOriginalMonthValues(monthValues);

        Double[][][] values = new Double[numLines][numPeriods][numColumns];
        // Scratch buffer reused for every period. Only the first dataMonths entries are filled,
        // and the merge is passed that count; avgMonthValues and sumMonthValues read no further.
        Double[] curPeriodValues = new Double[monthsPerPeriod];

        for (int l = 0; l < numLines - rollupLines; l++) {
            PeriodicBreakdownLineCapsule curLine = (PeriodicBreakdownLineCapsule) getLineCapsules().get(l);
            // Month walking starts after the leading disabled months and advances by each period's
            // month count, so the periods take consecutive enabled months.
            int monthOffset = actualDisabledMonthsAtOffset;

            for (int p = 0; p < numDataPeriods; p++) {
                // Data period p goes into slot p plus startPeriodOffset; slots outside that span
                // stay null.
                int periodOffset = p + startPeriodOffset;
                int dataMonths = monthsPerPeriod;

                if (p == 0) {
                    dataMonths = dataMonthsAtStart;
                } else if (p == (numDataPeriods - 1)) {
                    dataMonths = dataMonthsAtEnd;
                }

                for (int c = 0; c < numColumns; c++) {
                    for (int m = 0; m < dataMonths; m++) {
                        Double colValue = getPeriodColumnValue(curLine, m + monthOffset, c);
                        curPeriodValues[m] = colValue;
                    }
                    values[l][periodOffset][c] = mergeFromMonths(curPeriodValues, dataMonths);
                }

                monthOffset += dataMonths;
            }
        }

        // Rollup lines are merged exactly like regular lines, but they are read from getRollupData
        // at the index minus the regular line count.
        for (int l = numLines - rollupLines; l < numLines; l++) {
            PeriodicBreakdownLineCapsule curLine = (PeriodicBreakdownLineCapsule) getRollupData().get(
                    l - (numLines - rollupLines));
            int monthOffset = actualDisabledMonthsAtOffset;

            for (int p = 0; p < numDataPeriods; p++) {
                int periodOffset = p + startPeriodOffset;
                int dataMonths = monthsPerPeriod;

                if (p == 0) {
                    dataMonths = dataMonthsAtStart;
                } else if (p == (numDataPeriods - 1)) {
                    dataMonths = dataMonthsAtEnd;
                }

                for (int c = 0; c < numColumns; c++) {
                    for (int m = 0; m < dataMonths; m++) {
                        Double colValue = getPeriodColumnValue(curLine, m + monthOffset, c);
                        curPeriodValues[m] = colValue;
                    }
                    values[l][periodOffset][c] = mergeFromMonths(curPeriodValues, dataMonths);
                }

                monthOffset += dataMonths;
            }
        }

        // Regular lines are editable and rollup lines are read-only.
        boolean[] editability = new boolean[numLines];
        Arrays.fill(editability, true);
        Arrays.fill(editability, numLines - rollupLines, numLines, false);

        breakdownBean.setBreakdownValues(values);
        breakdownBean.setRowEditability(editability);
    }

    protected abstract Double mergeFromMonths(Double[] monthValues, int numMonths);

    /**
     * Averages the non-empty months but divides by numMonths, so an empty month counts as zero:
     * [10, null, 20] over 3 gives 10.0. Returns null when no month holds a value, which keeps "no
     * data" apart from zero.
     */
    protected Double avgMonthValues(Double[] monthValues, int numMonths) {
        double sum = 0;
        boolean hasValues = false;

        for (int i = 0; i < numMonths; i++) {
            Double curValue = monthValues[i];
            if (curValue != null && !PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.equals(curValue)) {
                sum += curValue.doubleValue();
                hasValues = true;
            }
        }

        if (hasValues && numMonths > 0) {
            return new Double(sum / numMonths);
        }

        return null;
    }

    /**
     * Sums the months that are neither null nor NULL_CELL_VALUE, and returns null rather than 0
     * when every month is empty. For example, [null, 4, 6] gives 10.0 and [null, null] gives null.
     */
    protected Double sumMonthValues(Double monthValues[], int numMonths) {
        double sum = 0;
        boolean hasValues = false;

        for (int i = 0; i < numMonths; i++) {
            Double curValue = monthValues[i];
            if (curValue != null && !PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.equals(curValue)) {
                sum += curValue.doubleValue();
                hasValues = true;
            }
        }

        if (hasValues) {
            return new Double(sum);
        }

        return null;
    }

    protected abstract void initBreakdownCalculatedValues();

    /**
     * Retrieves the cell value that corresponds to the specified period and column for the
     * specified line. It is assumed that all of the lines persist columns in the same order.
     * 
     * @param curLine the line from which to pull the values
     * @param period the sequence of the period (relative to all possible periods, not just those
     *            enabled for this breakdown)
     * @param column the sequence of the column (relative to all possible columns, not just those
     *            enabled for this breakdown)
     * 
     * @return the value
     */
    public Double getPeriodColumnValue(PeriodicBreakdownLineCapsule curLine, int period, int column) {
        // The period is a position in the line's cells, so callers pass month indices from the
        // packet's period list. Any column other than plan or actual gives null.
        if (column == 0) {
            return curLine.getPlan(period);
        } else if (column == 1) {
            return curLine.getActual(period);
        } else {
            return null;
        }
    }

    public PeriodicBreakdownBean getBreakdownBean() {
        return breakdownBean;
    }

    /**
     * Order matters. ACTION and the grid counts must be in the packet before the access and cell
     * steps read them. The header capsule must be placed in the packet before the period and
     * user-data steps use getPeriodicBreakdownCapsule.
     */
    protected void unloadAllCommonParameters(HttpServletRequest request) throws AppException, RemoteException {
        unloadParameters(request, extrasParamsArray);
        unloadParameters(request, breakdownParams);
        unloadHeaderParameters(request);
        unloadAccessParameters(request);
        unloadPeriodParameters(request);
        unloadUserDataParameters(request);
        unloadNotes(request);
    }

    protected void unloadHeaderParameters(HttpServletRequest request) throws AppException, RemoteException {
        // A fresh capsule from the subclass is filled from the request and replaces the packet's
        // capsule at the end.
        PeriodicBreakdownCapsule cap = getPeriodicBreakdownCapsuleInstance();
        String s;

        // Status and Active are required. If missing, they default to New and Y. Usually the
        // message
        // would be present, but in the case of errors on creation, the message will not be
        // available.
        s = request.getParameter(STATUS);
        // A posted status is an encoded CodeString and is decoded back into its code and meaning.
        if (s != null && !"".equals(s)) {
            cap.setStatus(CodeString.decode(s));
        } else {
            cap.setStatus(new CodeString(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"), NEW));
        }

        s = request.getParameter(ACTIVE);
        // Only a capsule without an active flag takes the posted value, so a flag that is already
        // present is kept.
        if (cap.getActiveFlag() == null) {
            if (s == null || "".equals(s)) {
                s = "Y";
            }
            cap.setActiveFlag(s);
        }
        cap.setName(request.getParameter(NAME));
        cap.setDescription(request.getParameter(DESCRIPTION));

        // The initiating request is "null" if nothing is specified.
        String initRecId = request.getParameter(INITIATION_REQUEST);
        // The literal text "null" means there is no initiating request; any other value is decoded
        // and its code is made an integer.
        cap.setInitiatedByRequest("null".equals(initRecId) ? null : CodeString.decode(initRecId).makeIntegerCodeString());

        /*
         * When this is a new Periodic Breakdown, the Original Value parameters will be empty. We
         * must default them to the current user's information.
         */
        s = request.getParameter(CREATED_BY);

        // The creator is decoded twice, once for the name and once for the numeric id. The posted
        // contact details are kept as they are.
        if (s != null && !"".equals(s)) {
            String username = CodeString.decode(s).getMeaning();
            Integer userId = CodeString.decode(s).getCodeAsInteger();
            cap.setCreatedBy(new CodeString(username, userId));
            cap.setCreatedByFirstName(request.getParameter(CREATED_BY_FIRST_NAME));
            cap.setCreatedByLastName(request.getParameter(CREATED_BY_LAST_NAME));
            cap.setCreatedByPhone(request.getParameter(CREATED_BY_PHONE));
            cap.setCreatedByEmail(request.getParameter(CREATED_BY_EMAIL));
        } else {
            // For a new breakdown, the current user becomes the creator, and their name, phone and
            // email are looked up by user name through the server connection.
            cap.setCreatedBy(new CodeString(userInfo.getUserName(), userInfo.getUserID()));

            // load the additional info that should go with it
            User user = User.getUserByUsername(plugin.getServerConnection(), userInfo.getUserName());
            cap.setCreatedByFirstName(user.getFirstName());
            cap.setCreatedByLastName(user.getLastName());
            cap.setCreatedByPhone(user.getPhoneNumber());
            cap.setCreatedByEmail(user.getEmailAddress());
        }

        // The creation and last update dates are passed to the capsule as the posted strings.
        s = request.getParameter(CREATED_ON);
        cap.setCreationDate(s);

        s = request.getParameter(LAST_UPDATE_DATE);
        ((LockableCapsule) cap).setLastUpdateDate(s);

        // From this point getPeriodicBreakdownCapsule returns the new capsule.
        packet.setPeriodicBreakdownCapsule(cap);
    }

    protected void unloadUserDataParameters(HttpServletRequest request) throws AppException, RemoteException {
        // User data fields are filled into the header capsule under its user data context, so the
        // capsule must already be in the packet.
        UserDataController.fillUserDataForCapsule(request, (ServerConnectionImpl) plugin.getServerConnection(),
                (BaseCapsule) getPeriodicBreakdownCapsule(), getPeriodicBreakdownCapsule().getUserDataSetContextId());
    }

    /**
     * Re-construct the lines and their associated cells from the info provided in the request.
     * Based on the data breakdown information. the period capsules from packet and proper connection
     * of necessary breakdown related variables in request, fetch the correct number of lines, and
     * for each line, create the correct number of cells. For each cell, populate in a value for the
     * period it represents.
     * 
     * @param request the request
     * 
     * @return a list of sets of cells (each set of cells makes up a line). May be empty, but not
     *         null.
     * 
     * @throws AppException if unexpected occurs
     */
    protected List unloadBreakdownCells(HttpServletRequest request) throws AppException {
        // Geometry comes from the hidden PBD_* fields the page posted. The leading and trailing
        // disabled counts are recomputed from the packet's periods, which unloadPeriodParameters
        // must already have reloaded.
        List periodCapsules = packet.getPeriodCapsules();
        int numMonths = periodCapsules.size();
        int monthsPerPeriod = new Integer(request.getParameter(PBD_MONTHS_PER_PERIOD)).intValue();
        int startPeriodOffset = new Integer(request.getParameter(PBD_START_PERIOD_OFFSET)).intValue();
        int disabledMonthsAtOffset = new Integer(request.getParameter(PBD_DISABLED_MONTHS_AT_OFFSET)).intValue();
        int actualDisabledMonthsAtOffset = getRealStartPeriodSeq(periodCapsules) - getStartPeriodSeq();
        int actualDisabledMonthsAtEnd = getEndPeriodSeq() - getRealEndPeriodSeq(periodCapsules);
        int numDataPeriods = 0;

        // Monthly case: one data period per enabled month, so 12 months with 2 disabled at the
        // start and 1 at the end give 9. Merged case: months plus the posted offset, minus leading
        // disabled months, divided by monthsPerPeriod and rounded up; for example, (12 + 1 - 0) /
        // 3 gives 5.
        if (monthsPerPeriod == 1) {
            numDataPeriods = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
        } else {
            numDataPeriods = (int) Math.ceil((numMonths + disabledMonthsAtOffset - actualDisabledMonthsAtOffset)
                    / (double) monthsPerPeriod);
        }

        int dataMonthsAtStart = monthsPerPeriod;
        int dataMonthsAtEnd = monthsPerPeriod;

        // These are the same start and end month counts that initBreakdownValues uses, so each
        // posted slot maps back onto the months it was merged from.
        if (monthsPerPeriod > 1) {
            if (numDataPeriods > 1) {
                dataMonthsAtStart = monthsPerPeriod - disabledMonthsAtOffset;
                dataMonthsAtEnd = (numMonths - dataMonthsAtStart - actualDisabledMonthsAtOffset
                        - actualDisabledMonthsAtEnd)
                        % monthsPerPeriod;
                dataMonthsAtEnd = dataMonthsAtEnd == 0 ? monthsPerPeriod : dataMonthsAtEnd;
            } else {
                dataMonthsAtStart = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
                dataMonthsAtEnd = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
            }
        }

        // TOTAL_NUM_LINES is read from the packet, so unloadParameters with breakdownParams must
        // run first; a missing value makes parseInt throw.
        int totalNumLines = Integer.parseInt(packet.getUniqueField(TOTAL_NUM_LINES));
        List lines = new ArrayList(totalNumLines);

        String[] tempMonthValues = new String[monthsPerPeriod];

        for (int k = 0; k < totalNumLines; k++) {
            // Populate the line cells with plan/actual values from the request
            List cells = new ArrayList(numMonths);
            // Each line gets one cell per listed month. Disabled months get a null placeholder so
            // indices still match the period list, and setPeriodColumnValue skips those
            // placeholders.
            for (int m = 0; m < numMonths; m++) {
                PeriodCapsule curMonth = (PeriodCapsule) periodCapsules.get(m);
                if (curMonth.isDisabled()) {
                    cells.add(null);
                } else {
                    PeriodicBreakdownLineCellCapsule curCell = getLineCellCapsuleInstance();
                    curCell.setPeriodId((Integer) curMonth.getFieldAt(PeriodCapsule.PERIOD_ID));
                    cells.add(curCell);
                }
            }

            List curColumnValuesList = new ArrayList();

            // Original month values for each column, which the unmerge uses to tell whether the
            // user changed the merged value.
            for (int c = 0; c < getColumnsPerPeriod(); c++) {
                curColumnValuesList.add(getOriginalValues(request.getParameter(ROW_PREFIX_ORIG + k + "_C" + c)));
            }

            int monthOffset = actualDisabledMonthsAtOffset;

            for (int p = 0; p < numDataPeriods; p++) {
                int periodOffset = p + startPeriodOffset;
                int dataMonths = monthsPerPeriod;

                if (p == 0) {
                    dataMonths = dataMonthsAtStart;
                } else if (p == (numDataPeriods - 1)) {
                    dataMonths = dataMonthsAtEnd;
                }

                String cellNamePrefix = ROW_PREFIX + k + "_C" + periodOffset + "_";
                String hiddenSuffix = "_HV";

                for (int c = 0; c < getColumnsPerPeriod(); c++) {
                    List origMonthValues = new ArrayList();
                    for (int mm = 0; mm < dataMonths; mm++) {
                        List curColumnValues = (List) curColumnValuesList.get(c);
                        if (curColumnValues.size() == 0) { // covers the rollup case
                            origMonthValues.add(PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString());
                        } else {
                            // The original list is indexed by listed-month position, so it needs
                            // an entry for every month up to the last enabled one; otherwise get
                            // throws IndexOutOfBoundsException.
                            origMonthValues.add(curColumnValues.get(monthOffset + mm));
                        }
                    }

                    String cellValue = request.getParameter(cellNamePrefix + c + hiddenSuffix);
                    if (cellValue == null) {
                        cellValue = request.getParameter(cellNamePrefix + c);
                    }

                    // The subclass splits the posted value back into dataMonths month strings, and
                    // each one is written to the plan or actual of its month cell.
                    unmergeIntoMonths(cellValue, origMonthValues, dataMonths, tempMonthValues);

                    for (int m = 0; m < dataMonths; m++) {
                        setPeriodColumnValue(cells, m + monthOffset, c, tempMonthValues[m]);
                    }
                }

                monthOffset += dataMonths;
            }

            lines.add(cells);
        }
        return lines;
    }

    /**
     * Same parsing as unloadBreakdownCells, but for rollup lines, whose request rows are numbered
     * after the regular lines.
     */
    protected List unloadRollupCells(HttpServletRequest request) throws AppException {
        List periodCapsules = packet.getPeriodCapsules();
        int numMonths = periodCapsules.size();
        int monthsPerPeriod = new Integer(request.getParameter(PBD_MONTHS_PER_PERIOD)).intValue();
        int startPeriodOffset = new Integer(request.getParameter(PBD_START_PERIOD_OFFSET)).intValue();
        int disabledMonthsAtOffset = new Integer(request.getParameter(PBD_DISABLED_MONTHS_AT_OFFSET)).intValue();
        int actualDisabledMonthsAtOffset = getRealStartPeriodSeq(periodCapsules) - getStartPeriodSeq();
        int actualDisabledMonthsAtEnd = getEndPeriodSeq() - getRealEndPeriodSeq(periodCapsules);
        int numDataPeriods = 0;

        if (monthsPerPeriod == 1) {
            numDataPeriods = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
        } else {
            numDataPeriods = (int) Math.ceil((numMonths + disabledMonthsAtOffset - actualDisabledMonthsAtOffset)
                    / (double) monthsPerPeriod);
        }

        int dataMonthsAtStart = monthsPerPeriod;
        int dataMonthsAtEnd = monthsPerPeriod;

        if (monthsPerPeriod > 1) {
            if (numDataPeriods > 1) {
                dataMonthsAtStart = monthsPerPeriod - disabledMonthsAtOffset;
                dataMonthsAtEnd = (numMonths - dataMonthsAtStart - actualDisabledMonthsAtOffset
                        - actualDisabledMonthsAtEnd)
                        % monthsPerPeriod;
                dataMonthsAtEnd = dataMonthsAtEnd == 0 ? monthsPerPeriod : dataMonthsAtEnd;
            } else {
                dataMonthsAtStart = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
                dataMonthsAtEnd = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
            }
        }

        int rollupNumLines = Integer.parseInt(packet.getUniqueField(TOTAL_ROLLUP_LINES));
        int totalNumLines = Integer.parseInt(packet.getUniqueField(TOTAL_NUM_LINES));
        List lines = new ArrayList(rollupNumLines);
        String[] tempMonthValues = new String[monthsPerPeriod];

        for (int k = 0; k < rollupNumLines; k++) {
            // Populate the line cells with plan/actual values from the request
            List cells = new ArrayList(numMonths);
            for (int m = 0; m < numMonths; m++) {
                PeriodCapsule curMonth = (PeriodCapsule) periodCapsules.get(m);
                if (curMonth.isDisabled()) {
                    cells.add(null);
                } else {
                    PeriodicBreakdownLineCellCapsule curCell = getLineCellCapsuleInstance();
                    curCell.setPeriodId((Integer) curMonth.getFieldAt(PeriodCapsule.PERIOD_ID));
                    cells.add(curCell);
                }
            }

            List curColumnValuesList = new ArrayList();
            for (int c = 0; c < getColumnsPerPeriod(); c++) {
                // Rollup k reads row k plus TOTAL_NUM_LINES; with 3 regular lines, the first
                // rollup's originals are in "RO3_C0" and "RO3_C1".
                curColumnValuesList.add(getOriginalValues(request.getParameter(ROW_PREFIX_ORIG
                        + (k + totalNumLines) + "_C" + c)));
            }

            int monthOffset = actualDisabledMonthsAtOffset;

            for (int p = 0; p < numDataPeriods; p++) {
                int periodOffset = p + startPeriodOffset;
                int dataMonths = monthsPerPeriod;

                if (p == 0) {
                    dataMonths = dataMonthsAtStart;
                } else if (p == (numDataPeriods - 1)) {
                    dataMonths = dataMonthsAtEnd;
                }

                // Slot names use the same shifted row number, such as "R3_C0_1" for the first
                // rollup, slot 0, actual.
                String cellNamePrefix = ROW_PREFIX + (k + totalNumLines) + "_C" + periodOffset + "_";
                String hiddenSuffix = "_HV";

                for (int c = 0; c < getColumnsPerPeriod(); c++) {
                    List origMonthValues = new ArrayList();
                    for (int mm = 0; mm < dataMonths; mm++) {
                        List curColumnValues = (List) curColumnValuesList.get(c);
                        if (curColumnValues.size() == 0) { // covers the rollup case
                            origMonthValues.add(PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString());
                        } else {
                            origMonthValues.add(curColumnValues.get(monthOffset + mm));
                        }
                    }

                    String cellValue = request.getParameter(cellNamePrefix + c + hiddenSuffix);
                    if (cellValue == null) {
                        cellValue = request.getParameter(cellNamePrefix + c);
                    }

                    unmergeIntoMonths(cellValue, origMonthValues, dataMonths, tempMonthValues);

                    for (int m = 0; m < dataMonths; m++) {
                        setPeriodColumnValue(cells, m + monthOffset, c, tempMonthValues[m]);
                    }
                }

                monthOffset += dataMonths;
            }
            lines.add(cells);
        }

        return lines;
    }

    protected List getOriginalValues(String origValues) {
        List origList = new ArrayList();
        if (origValues == null || "".equals(origValues)) {
            return origList;
        }

        StringTokenizer st = new StringTokenizer(origValues, ORIG_MONTH_DELIMITER);
        while (st.hasMoreTokens()) {
            String monthValue = st.nextToken();
            origList.add(monthValue);
        }

        return origList;
    }

    protected void setPeriodColumnValue(List cells, int period, int column, String value) {
        // A null entry stands for a disabled month and is left alone. Columns other than 0 and 1
        // are ignored.
        PeriodicBreakdownLineCellCapsule curCell = (PeriodicBreakdownLineCellCapsule) cells.get(period);
        if (curCell == null) {
            return;
        }

        if (column == 0) {
            curCell.setPlan(value);
        } else if (column == 1) {
            curCell.setActual(value);
        }
    }

    protected abstract void unmergeIntoMonths(String columnValue, List origColumnValues, int numMonths,
            String[] valueHolder);

    /**
     * Spreads a merged total evenly over numMonths, or restores the originals when the total is
     * unchanged. Blank or NULL_CELL_VALUE input clears every slot of the holder.
     */
    protected void unmergeBySplitting(String columnValue, List origColumnValues, int numMonths, String[] valueHolder) {
        double valueToSplit = 0;
        boolean hasValue = false;
        if (columnValue == null || "".equals(columnValue)
                || PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(columnValue)) {
            hasValue = false;
        } else {
            try {
                // Input is parsed as a localized number, and a parse failure surfaces as
                // NumberFormatException.
                valueToSplit = NumberFormatter.parseNumber(columnValue).doubleValue();
                hasValue = true;
            } catch (ParseException pe) {
                throw new NumberFormatException("For input string: " + columnValue);
            }
        }

        if (!hasValue) {
            for (int i = 0; i < valueHolder.length; i++) {
                valueHolder[i] = null;
            }
            return;
        }

        // Totals the non-empty original month values so they can be compared with the entered
        // value.
        double originalTotal = 0;
        boolean hasOriginalTotal = false;
        for (int i = 0; i < origColumnValues.size(); i++) {
            String origVal = (String) origColumnValues.get(i);
            if (origVal == null || "".equals(origVal)
                    || PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(origVal)) {
                // no op
            } else {
                try {
                    originalTotal += NumberFormatter.parseNumber(origVal).doubleValue();
                    hasOriginalTotal = true;
                } catch (ParseException pe) {
                    throw new NumberFormatException("For input string: " + origVal);
                }
            }
        }

        // An unchanged total keeps the original split, so saving without edits leaves the month
        // detail intact; empty originals stay null.
        if (hasOriginalTotal && originalTotal == valueToSplit) {
            for (int i = 0; i < numMonths; i++) {
                String origVal = (String) origColumnValues.get(i);
                if (origVal == null || "".equals(origVal)
                        || PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(origVal)) {
                    valueHolder[i] = null;
                } else {
                    valueHolder[i] = origVal;
                }
            }

            return;
        }

        // Otherwise each month gets the floor of the share and the last month also takes the
        // remainder. For example, 100 over 3 gives 33.0, 33.0, 34.0. A zero share becomes null, so
        // 2 over 3 gives null, null, 2.0.
        double perMonthValue = Math.floor(valueToSplit / numMonths);
        double remainder = valueToSplit - (perMonthValue * numMonths);
        boolean hasAddedRemainder = false;
        for (int i = numMonths - 1; i >= 0; i--) {
            if (hasAddedRemainder) {
                valueHolder[i] = perMonthValue == 0 ? null : new Double(perMonthValue).toString();
            } else {
                valueHolder[i] = hasValue ? new Double(perMonthValue + remainder).toString() : null;
                hasAddedRemainder = true;
            }
        }
    }

    /**
     * Copies a per-month rate into every month unless it matches the original average. Both sides
     * are rounded to two decimals with half-up rounding before they are compared.
     */
    protected void unmergeByCopying(String columnValue, List origColumnValues, int numMonths, String[] valueHolder) {
        double newValue = 0;
        boolean hasValue = false;
        BigDecimal bd = null;

        if (columnValue == null || "".equals(columnValue)
                || PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(columnValue)) {
            // no value entered
        } else {
            try {
                newValue = NumberFormatter.parseNumber(columnValue).doubleValue();
            } catch (ParseException pe) {
                throw new NumberFormatException("For input string: " + columnValue);
            }

            bd = new BigDecimal(newValue);
            newValue = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            hasValue = true;
        }

        if (!hasValue) {
            for (int i = 0; i < valueHolder.length; i++) {
                valueHolder[i] = null;
            }
            return;
        }

        double originalTotal = 0;
        boolean hasOriginalTotal = false;
        for (int i = 0; i < origColumnValues.size(); i++) {
            String origVal = (String) origColumnValues.get(i);
            if (origVal == null || "".equals(origVal)
                    || PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(origVal)) {
                // no op
            } else {
                try {
                    originalTotal += NumberFormatter.parseNumber(origVal).doubleValue();
                    hasOriginalTotal = true;
                } catch (ParseException pe) {
                    throw new NumberFormatException("For input string: " + origVal);
                }
            }
        }

        // The average divides by every original entry, empty ones included: [10, null, 20]
        // averages 10.0. An empty list gives NaN here, but hasOriginalTotal is then false, so the
        // originals are not reused.
        double originalAverage = originalTotal / origColumnValues.size();
        bd = new BigDecimal(originalAverage);
        originalAverage = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // For example, originals 10, 20, 30 average 20.00. Entering 20 keeps them, while entering
        // 25 sets every month to "25" exactly as typed, not to the rounded value.
        if (hasOriginalTotal && originalAverage == newValue) {
            for (int i = 0; i < numMonths; i++) {
                String origVal = (String) origColumnValues.get(i);
                if (origVal == null || "".equals(origVal)
                        || PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(origVal)) {
                    valueHolder[i] = null;
                } else {
                    valueHolder[i] = origVal;
                }
            }

            return;
        }

        for (int i = 0; i < numMonths; i++) {
            valueHolder[i] = columnValue;
        }
    }

    /**
     * Fills each access entry that has a user id with the id, user name and names of the user
     * loaded by that id; entries without an id are skipped. Any failure other than AppException is
     * wrapped in one.
     */
    protected void loadFullNames(Set usersPartial) throws AppException {
        Iterator iterator = usersPartial.iterator();
        while (iterator.hasNext()) {
            PeriodicBreakdownAccessCapsule bCap = (PeriodicBreakdownAccessCapsule) iterator.next();

            if (bCap.getUserId() != null) {
                try {
                    User user = (User) Home.load(User.class, bCap.getUserId(), plugin.getServerConnection());

                    bCap.setUserId(user.getUserId());

                    bCap.setUsername(user.getUserName());
                    bCap.setFirstName(user.getFirstName());
                    bCap.setLastName(user.getLastName());
                } catch (AppException appE) {
                    throw appE;
                } catch (Exception e) {
                    throw new AppException(e);
                }
            }
        }
    }

    /**
     * Rebuilds the posted access list from rows R0 through R(TOTAL_NUM_USERS - 1). It is a sorted
     * set, so the order follows the capsule's own ordering, and a missing row id makes new Integer
     * throw NumberFormatException.
     */
    protected Set unloadAccessCurrentUsers(HttpServletRequest request) {
        SortedSet set = new TreeSet();

        String temp = request.getParameter("TOTAL_NUM_USERS");
        if (temp == null || "".equals(temp)) {
            return set;
        }

        int total = Integer.parseInt(temp);
        for (int i = 0; i < total; i++) {
            PeriodicBreakdownAccessCapsule cap = getAccessCapsuleInstance();

            cap.setUserId(new Integer(request.getParameter(ROW_PREFIX + i + "_USER_ID")));
            cap.setUsername(request.getParameter(ROW_PREFIX + i + "_USERNAME"));
            cap.setFirstName(request.getParameter(ROW_PREFIX + i + "_FIRST_NAME"));
            cap.setLastName(request.getParameter(ROW_PREFIX + i + "_LAST_NAME"));
            cap.setEditBasicFlag(request.getParameter(ROW_PREFIX + i + "_EDIT_BASIC"));
            cap.setEditPlanFlag(request.getParameter(ROW_PREFIX + i + "_EDIT_PLAN"));
            cap.setEditActualFlag(request.getParameter(ROW_PREFIX + i + "_EDIT_ACTUAL"));
            cap.setEditSecurityFlag(request.getParameter(ROW_PREFIX + i + "_EDIT_SECURITY"));

            set.add(cap);
        }

        return set;
    }

    protected Set unloadAccessNewUsers(HttpServletRequest request) {
        Set set = new HashSet();

        // If none have been added, then this will be null
        if (request.getParameter("NEW_USERS" + "HV") == null) {
            // Each entry of the encoded multi-value field is a CodeString whose code is the user
            // id. Only the id is set here; loadFullNames adds the names later.
            return set;
        }

        String[] newUsersArray = MultiUtils.parse(request.getParameter("NEW_USERS" + "HV"));

        for (int i = 0; i < newUsersArray.length; i++) {
            CodeString userCodeString = CodeString.decode(newUsersArray[i]);
            Integer userId = userCodeString.getCodeAsInteger();
            PeriodicBreakdownAccessCapsule cap = getAccessCapsuleInstance();
            cap.setUserId(userId);
            set.add(cap);
        }
        return set;
    }

    /**
     * The row index i counts positions in the collection's iteration order, so R<i>_REMOVE_USER
     * must refer to the i-th element in that order. Marked elements are gathered first and removed
     * afterwards, because removing through the collection during iteration would invalidate the
     * iterator.
     */
    protected void removeUsers(HttpServletRequest request, Collection currentUsers) {
        Iterator it = currentUsers.iterator();
        currentUsers.size();
        int i = -1;
        Collection elementsToRemove = new HashSet();

        while (it.hasNext()) {
            i++;
            PeriodicBreakdownAccessCapsule cap = (PeriodicBreakdownAccessCapsule) it.next();

            if (!"Y".equals(request.getParameter(ROW_PREFIX + i + "_REMOVE_USER"))) {
                continue;
            }

            elementsToRemove.add(cap);
        }

        currentUsers.removeAll(elementsToRemove);
    }

    /**
     * Same as unloadAccessCurrentUsers, but for the original list, whose fields carry an "_O"
     * suffix.
     */
    protected Set unloadAccessOriginalUsers(HttpServletRequest request) {
        SortedSet set = new TreeSet();

        String temp = request.getParameter("TOTAL_NUM_USERS_O");
        if (temp == null || "".equals(temp)) {
            return set;
        }

        int total = Integer.parseInt(temp);
        for (int i = 0; i < total; i++) {
            PeriodicBreakdownAccessCapsule cap = getAccessCapsuleInstance();

            cap.setUserId(new Integer(request.getParameter(ROW_PREFIX + i + "_USER_ID_O")));
            cap.setUsername(request.getParameter(ROW_PREFIX + i + "_USERNAME_O"));
            cap.setFirstName(request.getParameter(ROW_PREFIX + i + "_FIRST_NAME_O"));
            cap.setLastName(request.getParameter(ROW_PREFIX + i + "_LAST_NAME_O"));
            cap.setEditBasicFlag(request.getParameter(ROW_PREFIX + i + "_EDIT_BASIC_O"));
            cap.setEditPlanFlag(request.getParameter(ROW_PREFIX + i + "_EDIT_PLAN_O"));
            cap.setEditActualFlag(request.getParameter(ROW_PREFIX + i + "_EDIT_ACTUAL_O"));
            cap.setEditSecurityFlag(request.getParameter(ROW_PREFIX + i + "_EDIT_SECURITY_O"));

            set.add(cap);
        }

        return set;
    }

    /**
     * Builds the access list from the posted rows, adds new users when ACTION is ADD_NEW_USERS and
     * drops marked rows when ACTION is REMOVE_USERS. ACTION holds a single value, so adding and
     * removing never happen in the same request. Failures other than AppException, such as a bad
     * number or date, are wrapped in AppException.
     */
    protected void unloadAccessParameters(HttpServletRequest request) throws AppException {
        try {
            unloadParameters(request, accessParamsArray);

            // Without a posted access date the current time is used. A posted date must be in the
            // yyyy-mm-dd hh:mm:ss[.f] form that Timestamp.valueOf accepts.
            if (request.getParameter("ACCESS_LAST_UPDATE_DATE") == null) {
                packet.setAccessLastUpdateDate(new Timestamp(System.currentTimeMillis()).toString());
            } else {
                packet.setAccessLastUpdateDate(Timestamp.valueOf(request.getParameter("ACCESS_LAST_UPDATE_DATE")));
            }

            // handling the currently set users
            currentUsers = unloadAccessCurrentUsers(request);

            // add new ones
            if ("Y".equals(getAddNewUsers())) {
                // Names are loaded before removeAll so the new entries are complete. removeAll
                // relies on the capsule's equality to skip users who are already listed.
                Set newUsers = unloadAccessNewUsers(request);// may be empty
                loadFullNames(newUsers);

                // only add the users to the collection if they are not already in
                newUsers.removeAll(currentUsers);
                currentUsers.addAll(newUsers);
            }

            // remove unwanted
            if ("Y".equals(getRemoveUsers())) {
                removeUsers(request, currentUsers);
            }

            // The resulting set becomes the packet's access capsules, even when it is empty.
            packet.setAccessCapsules(currentUsers);

            // handling the original users. If this field doesn't exist in the request, this is a
            // copy
            // and we don't need them anyway
            String rawTotalNumUsersOriginal = packet.getUniqueField("TOTAL_NUM_USERS_O");
            // The original list is read only when TOTAL_NUM_USERS_O was posted non-empty and so
            // stored by unloadParameters.
            if (rawTotalNumUsersOriginal == null || "".equals(rawTotalNumUsersOriginal)) {
                // no op (COPY)
            } else {
                packet.setOriginalAccessCapsules(unloadAccessOriginalUsers(request));
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Tries to read all of the fields in keys in the given array of parameter names out of the
     * request. Only parameters that are present and not empty are stored.
     */
    protected void unloadParameters(HttpServletRequest request, String[] array) {
        String s;
        for (int i = 0; i < array.length; i++) {
            s = request.getParameter(array[i]);
            if (WebUtils.isNotEmpty(s)) {
                packet.setUniqueField(array[i], s);
            }
        }
    }

    /**
     * Tries to read all of the fields in keys in the given array of parameter names out of the
     * request. For each parameter that matches any of the elements of the array, its prefix is
     * different. It is expected to be in "Rx" format, where x is the sequence of the row this value
     * belongs to. Only parameters that are present and not empty are stored.
     */
    protected void unloadDynamicParameters(HttpServletRequest request, String[] array, int numRows) {
        // Each row's value is stored under the bare name, so for each name the last non-empty row
        // wins; "R0X"=a and "R2X"=b leave X set to b.
        StringBuffer b = new StringBuffer();
        String s;
        if (numRows < 1) {
            return;
        }

        for (int i = 0; i < array.length; i++) {

            for (int k = 0; k < numRows; k++) {
                b.setLength(0);
                b.append("R");
                b.append(k);
                b.append(array[i]);

                s = request.getParameter(b.toString());
                if (s != null && !s.equals("")) {
                    packet.setUniqueField(array[i], s);
                }
            }
        }
    }

    /**
     * Retrieves the value currently stored for a particular parameter.
     * 
     * @param paramId the logical name (key) by which the desired parameter is identified
     * 
     * @return the current value if the parameter is present; null or empty string if not
     */
    public String getParam(String paramId) {
        return packet.getUniqueField(paramId);
    }

    public int getNewlyAddedLines() {
        return newlyAddedLines;
    }

    public void setNewlyAddedLines(int num) {
        newlyAddedLines = num;
    }

    public String getFormName() {
        return FORM_NAME;
    }

    public String getOnSubmitAction() {
        // Produces the name of the page's validation function call, for example
        // "validateComponentspbf();".
        return new StringBuffer().append("validateComponents").append(getFormName()).append("();").toString();
    }

    protected void processButtonClicks(HttpServletRequest request) throws AppException, LockException, RemoteException {
        // ACTION was stored by unloadParameters; an absent or unknown action does nothing.
        String action = getParam("ACTION");
        // If the button was clicked, its corresponding value is now in ACTION and should be
        // processed.

        if (SAVE.equals(action)) {
            save();
        } else if (CANCEL.equals(action)) {
            // nothing to do on cancel
        } else if ("CANCEL_SECURITY".equals(action)) {
            cancelAccess();
        } else if ("SAVE_PERIODS".equals(action)) {
            changePeriods(request);
        } else if ("SAVE_SECURITY".equals(action)) {
            saveAccess();
        } else if (REMOVE_LINES.equals(action)) {
            removeLines(request);
        } else if (ADD_NEW_LINES.equals(action)) {
            addNewLines(request);
        } else if (COPY.equals(action)) {
            // COPY only loads the full user list. COPY_CONFIRM strips the unchosen data, then
            // copies documents from the breakdown named by COPY_PARENT_ID, which must be an
            // integer.
            getUsers(true);
        } else if (COPY_CONFIRM.equals(action)) {
            clearUnwantedFields(request);
            handleDocumentsOnCopy(Integer.valueOf(request.getParameter(COPY_PARENT_ID)));
        }
    }

    public String getView() {
        // Any value other than "N", including none at all, means view mode; getModify returns the
        // opposite.
        return "N".equals(packet.getUniqueField(VIEW)) ? "N" : "Y";
    }

    public String getModify() {
        return "Y".equals(getView()) ? "N" : "Y";
    }

    public String getConfigureAccess() {
        return packet.getUniqueField("CONFIGURE_ACCESS");
    }

    public CodeString getStatus() {
        return (getPeriodicBreakdownCapsule()).getStatus();
    }

    public String getActive() {
        return "N".equals(getPeriodicBreakdownCapsule().getActiveFlag()) ? "N" : "Y";
    }

    public String getName() {
        String name = getPeriodicBreakdownCapsule().getName();
        return name == null ? "" : name;
    }

    public String getId() {
        return packet.getPeriodicBreakdownCapsule().getId().toString();
    }

    public String getDescription() {
        String description = getPeriodicBreakdownCapsule().getDescription();
        return description == null ? "" : description;
    }

    public CodeString getInitiatedByRequest() {
        return (getPeriodicBreakdownCapsule()).getInitiatedByRequest();
    }

    public Timestamp getCreatedOn() {
        return packet.getPeriodicBreakdownCapsule().getCreationDate();
    }

    public CodeString getCreatedBy() {
        CodeString cs = packet.getPeriodicBreakdownCapsule().getCreatedBy();
        return cs == null ? new CodeString() : cs;
    }

    public String getCreatedByFirstName() {
        String s = packet.getPeriodicBreakdownCapsule().getCreatedByFirstName();
        return s == null ? new String() : s;
    }

    public String getCreatedByLastName() {
        String s = packet.getPeriodicBreakdownCapsule().getCreatedByLastName();
        return s == null ? new String() : s;
    }

    public String getCreatedByPhone() {
        String s = packet.getPeriodicBreakdownCapsule().getCreatedByPhone();
        return s == null ? new String() : s;
    }

    public String getCreatedByEmail() {
        String s = packet.getPeriodicBreakdownCapsule().getCreatedByEmail();
        return s == null ? new String() : s;
    }

    public String getCreatedByHoverText(PageContext pageContext) {
        return WebUtils.getHoverTextForSingleUser(getCreatedByFirstName(), getCreatedByLastName(),
                getCreatedByEmail(), getCreatedByPhone(), pageContext);
    }

    public Timestamp getLastUpdateDate() {
        return ((LockableCapsule) getPeriodicBreakdownCapsule()).getLastUpdateDate();
    }

    public List getPeriodCapsules() {
        return packet.getPeriodCapsules();
    }

    protected void unloadPeriodParameters(HttpServletRequest request) throws AppException, RemoteException {
        PeriodicBreakdownCapsule cap = getPeriodicBreakdownCapsule();

        unloadParameters(request, periodParamsArray);

        String meaning = null;
        Integer code = null;
        // Start and end come from hidden encoded fields. The period list for that range is
        // reloaded from the server and replaces the packet's periods, so cell unloading sees the
        // posted range.
        cap.setStartPeriod(CodeString.decode(request.getParameter("START_PERIODHV")).makeIntegerCodeString());

        cap.setEndPeriod(CodeString.decode(request.getParameter("END_PERIODHV")).makeIntegerCodeString());

        CodeString startPeriod = cap.getStartPeriod();
        CodeString endPeriod = cap.getEndPeriod();
        List periods = plugin.loadPeriods(startPeriod.getCodeAsInteger(), endPeriod.getCodeAsInteger());
        packet.setPeriodCapsules(periods);
    }

    /**
     * Sets the new range on the header capsule but leaves the packet's period list unchanged;
     * changePeriods swaps the list in after realigning the cells.
     */
    protected List unloadNewPeriods(HttpServletRequest request) throws AppException, RemoteException {
        CodeString newStart = CodeString.decode(request.getParameter("START_PERIOD_NEWHV"))
                .makeIntegerCodeString();
        CodeString newEnd = CodeString.decode(request.getParameter("END_PERIOD_NEWHV")).makeIntegerCodeString();
        getPeriodicBreakdownCapsule().setStartPeriod(newStart);
        getPeriodicBreakdownCapsule().setEndPeriod(newEnd);

        return plugin.loadPeriods(newStart.getCodeAsInteger(), newEnd.getCodeAsInteger());
    }

    public PeriodicBreakdownCapsule getPeriodicBreakdownCapsule() {
        return packet.getPeriodicBreakdownCapsule();
    }

    public String getChangePeriods() {
        return ("CHANGE_PERIODS".equals(packet.getUniqueField("ACTION"))) ? "Y" : "N";
    }

    public CodeString getStartPeriod() {
        return (getPeriodicBreakdownCapsule()).getStartPeriod();
    }

    public CodeString getEndPeriod() {
        return (getPeriodicBreakdownCapsule()).getEndPeriod();
    }

    /**
     * Sequence of the first listed period, disabled or not; the period list must not be empty.
     */
    public int getStartPeriodSeq() {
        return ((PeriodCapsule) getPeriodCapsules().get(0)).getPeriodSeq();
    }

    public int getEndPeriodSeq() {
        List periods = getPeriodCapsules();
        return ((PeriodCapsule) periods.get(periods.size() - 1)).getPeriodSeq();
    }

    /**
     * Sequence of the first enabled period, or -1 when every period is disabled.
     */
    public int getRealStartPeriodSeq(List periods) {
        for (int i = 0; i < periods.size(); i++) {
            if (!((PeriodCapsule) periods.get(i)).isDisabled()) {
                return ((PeriodCapsule) periods.get(i)).getPeriodSeq();
            }
        }

        return -1;
    }

    public int getRealEndPeriodSeq(List periods) {
        for (int i = periods.size() - 1; i >= 0; i--) {
            if (!((PeriodCapsule) periods.get(i)).isDisabled()) {
                return ((PeriodCapsule) periods.get(i)).getPeriodSeq();
            }
        }

        return -1;
    }

    /**
     * For example, a first listed sequence of 100 and a first enabled sequence of 103 give 3.
     */
    public int getDisabledPeriodsAtStart() {
        return getRealStartPeriodSeq(getPeriodCapsules()) - getStartPeriodSeq();
    }

    /**
     * Moves every line's cells onto a new period range in three steps. Padding for the old
     * disabled months is stripped, and cells are shifted by the chosen alignment. Then the new
     * periods replace the packet's, and each line is padded for the new disabled months and tagged
     * with the new period ids by position.
     */
    protected void changePeriods(HttpServletRequest request) throws AppException, RemoteException {
        // Retrieve the original periods (that we came with)
        List periodsOrig = getPeriodCapsules();

        // Retrieve the new periods from the posted data
        List periodsNew = unloadNewPeriods(request);

        // The deltas use enabled periods only. For example, old enabled 100..111 and new 98..113
        // give deltaStart -2, deltaEnd 2, lengths 11 and 15, and deltaLength 4.
        int startSeqNew = getRealStartPeriodSeq(periodsNew);
        int endSeqNew = getRealEndPeriodSeq(periodsNew);
        int startSeqOrig = getRealStartPeriodSeq(periodsOrig);
        int endSeqOrig = getRealEndPeriodSeq(periodsOrig);
        int deltaStart = startSeqNew - startSeqOrig; // Change in distance between the start period
        // and the first row of data.
        int deltaEnd = endSeqNew - endSeqOrig; // Change in distance between the end period and the
        // last row of data.
        int lengthNew = endSeqNew - startSeqNew;
        int lengthOrig = endSeqOrig - startSeqOrig;
        int deltaLength = lengthNew - lengthOrig;

        // When neither radio choice is set, data stays on its own periods and whatever falls
        // outside the new range is discarded.
        boolean alignWithStart = "ALIGN_WITH_START".equals(packet.getUniqueField("DATA_ALIGNMENT_RADIO_GROUP"));
        boolean alignWithEnd = "ALIGN_WITH_END".equals(packet.getUniqueField("DATA_ALIGNMENT_RADIO_GROUP"));

        // Must run while the packet still holds the old periods, because the padding counts come
        // from the old first and last sequences.
        stripOffFakeCells(startSeqOrig - getStartPeriodSeq(), getEndPeriodSeq() - endSeqOrig);

        // find the delta for the user's option of alignment
        // newlength incluses disabled (empty) periods!!
        if (alignWithStart) {
            // Start alignment keeps the data's first month on the new first enabled month and adds
            // or drops cells at the end; end alignment does the same at the front.
            allignWithStart(deltaLength);
        } else if (alignWithEnd) {
            allignWithEnd(deltaLength);
        } else {
            discardInfo(deltaStart, deltaEnd);
        }

        // Now set the new data onto the objects
        PeriodCapsule nextPeriod = null;
        PeriodicBreakdownLineCapsule lineCap = null;
        PeriodicBreakdownLineCellCapsule cellCap = null;
        // Set before the padding is counted, because getStartPeriodSeq and getEndPeriodSeq read
        // the new list from here on.
        packet.setPeriodCapsules(periodsNew);

        // we've discarded any info when there wasn't room for it but haven't made up the room for
        // the new ones. so we need to manually pad each line
        int numFrontFakePeriods = startSeqNew - getStartPeriodSeq();
        int numEndFakePeriods = getEndPeriodSeq() - endSeqNew;
        // Positions line up with periodsNew, so each non-null cell takes the id of its period.
        // get(i) requires each line to have at least as many cells as periodsNew.
        for (int k = 0; k < getLineCapsules().size(); k++) {
            lineCap = (PeriodicBreakdownLineCapsule) getLineCapsules().get(k);
            padCells(lineCap.getLineCellCapsules(), numFrontFakePeriods, numEndFakePeriods);

            for (int i = 0; i < periodsNew.size(); i++) {
                nextPeriod = (PeriodCapsule) periodsNew.get(i);

                cellCap = (PeriodicBreakdownLineCellCapsule) lineCap.getLineCellCapsules().get(i);
                if (cellCap != null) {
                    cellCap.setPeriodId(nextPeriod.getPeriodId());
                }
            }
        }
    }

    /**
     * Keeps the data's first month fixed. A longer range appends nulls and a shorter one drops
     * cells from the end; deltaLength -2 drops the last two cells.
     */
    private void allignWithStart(int deltaLength) {
        int numLines = getLineCapsules().size();
        List cells = null; // the list we are currently working on
        PeriodicBreakdownLineCapsule lineCap = null;

        for (int i = 0; i < numLines; i++) {
            lineCap = (PeriodicBreakdownLineCapsule) getLineCapsules().get(i);
            cells = lineCap.getLineCellCapsules();
            // at the end
            if (deltaLength > 0) {
                // add $delta points to the end
                cells.addAll(getListOfNulls(deltaLength));
            } else {
                // remove $delta points from the end
                removeLastXElements(cells, Math.abs(deltaLength));
            }
        } // end of lines for loop

    }

    /**
     * Keeps the data's last month fixed. A longer range inserts nulls at the front and a shorter
     * one drops cells from the front.
     */
    private void allignWithEnd(int deltaLength) {
        int numLines = getLineCapsules().size();
        List cells = null; // the list we are currently working on
        PeriodicBreakdownLineCapsule lineCap = null;

        for (int i = 0; i < numLines; i++) {
            lineCap = (PeriodicBreakdownLineCapsule) getLineCapsules().get(i);
            cells = lineCap.getLineCellCapsules();
            // at the front
            if (deltaLength > 0) {
                // add $delta points to the front
                cells.addAll(0, getListOfNulls(deltaLength));
            } else {
                // remove $delta points from the front
                removeFirstXElements(cells, Math.abs(deltaLength));
            }
        } // end of lines for loop

    }

    /**
     * Keeps data on its own periods. Starting earlier inserts nulls and starting later drops
     * leading cells; ending later appends nulls and ending earlier drops trailing cells. Dropped
     * cells are collected so the plan permission can be checked.
     */
    private void discardInfo(int deltaStart, int deltaEnd) throws AppException {
        int numLines = getLineCapsules().size();
        List cells = null; // the list we are currently working on
        List removedElements = new ArrayList();
        PeriodicBreakdownLineCapsule lineCap = null;
        for (int i = 0; i < numLines; i++) {
            lineCap = (PeriodicBreakdownLineCapsule) getLineCapsules().get(i);

            cells = lineCap.getLineCellCapsules();
            // at the beginning...
            if (deltaStart < 0) {
                // add $delta points to the front
                cells.addAll(0, getListOfNulls(Math.abs(deltaStart)));
            } else if (deltaStart > 0) {
                // remove $delta items from front
                removedElements.addAll(removeFirstXElements(cells, deltaStart));
            }

            // at the end
            if (deltaEnd < 0) {
                // remove $delta points from the end
                removedElements.addAll(removeLastXElements(cells, Math.abs(deltaEnd)));
            } else if (deltaEnd > 0) {
                // add $delta points to the end
                cells.addAll(getListOfNulls(deltaEnd));
            }
        } // end of lines for loop

        // make sure the user can edit if there will be some data loss
        if (isEditPlanAllowed()) {
            // no op
        } else { // not allowed to edit
            // A user who may not edit plans may only lose cells that are null or whose plan equals
            // NULL_CELL_VALUE; any other dropped plan value raises AppException.
            Iterator it = removedElements.iterator();
            PeriodicBreakdownLineCellCapsule cellCap = null;
            while (it.hasNext()) {
                cellCap = (PeriodicBreakdownLineCellCapsule) it.next();
                if (cellCap == null
                        || cellCap.getPlan() == PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.doubleValue()) {
                    // all right to let it go, it's empty
                } else {
                    // let the user know they can't change periods
                    throw new AppException("KRSC_Messages", "NO_ACCESS_TO_CHANGE_PERIODS_PLAN_DATA");
                }
            }
        }
    }

    /**
     * Nulls stand for cells without data, such as the padding for disabled months.
     */
    protected static List getListOfNulls(int size) {
        List l = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            l.add(null);
        }
        return l;
    }

    /**
     * Removes the first <code>numElements</code> elements of the given list, going from the last
     * of them towards the front, and returns the removed elements.
     */
    protected static List removeFirstXElements(List l, int numElements) {
        // Removes from index min(numElements, size) - 1 down to 0 so the indices stay valid. The
        // returned list is reversed: [a, b, c, d] with 2 returns [b, a] and leaves [c, d].
        List removedElements = new ArrayList(10);
        for (int i = Math.min(numElements, l.size()) - 1; i >= 0; i--) {
            removedElements.add(l.remove(i));
        }
        return removedElements;
    }

    /**
     * Calls <code>list.remove(l.size() - 1)</code> for the last <code>numElements</code> elements
     * of the given list. That is expected to be the Last X elements, but if it were any elements at
     * the end, the result would be the same.
     */
    protected static List removeLastXElements(List l, int numElements) {
        // Stops early when the list runs empty; [a, b, c, d] with 2 returns [d, c] and leaves [a,
        // b].
        List removedElements = new ArrayList(10);
        for (int i = 0; i < numElements && l.size() > 0; i++) {
            removedElements.add(l.remove(l.size() - 1));
        }
        return removedElements;
    }

    /**
     * Adds <code>numFrontFakePeriods + numEndFakePeriods</code> number of nulls to the given list
     * of cells. Needed in order to add the right number of columns to the correct end of a line
     * after the periods have been adjusted to the correct begin and end periods.
     * 
     * @param cells the list of cells to update
     * @param numFrontFakePeriods the number of cells to add to the beginning of the list
     * @param numEndFakePeriods the number of cells to add to the end of the list
     */
    protected static void padCells(List cells, int numFrontFakePeriods, int numEndFakePeriods) {
        // Zero or negative counts add nothing.
        if (numFrontFakePeriods > 0) {
            cells.addAll(0, getListOfNulls(numFrontFakePeriods));
        }
        if (numEndFakePeriods > 0) {
            cells.addAll(getListOfNulls(numEndFakePeriods));
        }
    }

    /**
     * Removes the first X elements from the beginning of each line and the last Y elements from the
     * end of each line. Needed prior to interpreting the UI data after the periods have been
     * adjusted to the correct begin and end periods. See also <code>padCells</code>.
     * 
     * @param numFrontFakePeriods the number of cells to remove from the beginning of each line
     * @param numEndFakePeriods the number of cells to remove from the end of each line
     */
    protected void stripOffFakeCells(int numFrontFakePeriods, int numEndFakePeriods) {
        // Works on the packet's regular lines directly; rollup data is not touched.
        int numLines = packet.getLineCapsules().size();
        List lineCells = null;
        for (int i = 0; i < numLines; i++) {
            lineCells = ((PeriodicBreakdownLineCapsule) packet.getLineCapsules().get(i)).getLineCellCapsules();
            removeLastXElements(lineCells, numEndFakePeriods);
            removeFirstXElements(lineCells, numFrontFakePeriods);
        }
    }

    /**
     * Clears the notes, access, plan and actual values that were not chosen to be copied, and
     * clears the rollups.
     */
    protected void clearUnwantedFields(HttpServletRequest request) throws AppException {
        // Notes, access, plans and actuals are kept only when their option is posted as exactly
        // "Y". Rollups are always dropped from the copy.
        if (!"Y".equals(request.getParameter(COPY_NOTES))) {
            clearNotes();
        }

        if (!"Y".equals(request.getParameter(COPY_ACCESS))) {
            clearAccess();

            // only the current user gets full access to the copy
            Set accessCollection = new HashSet();
            // Only the copying user gets access, with every edit flag set, and names are loaded so
            // the list displays completely.
            PeriodicBreakdownAccessCapsule cap = this.getAccessCapsuleInstance();
            cap.setUserId(userInfo.getUserID());
            cap.setUsername(userInfo.getUserName());
            cap.setEditBasicFlag("Y");
            cap.setEditPlanFlag("Y");
            cap.setEditActualFlag("Y");
            cap.setEditSecurityFlag("Y");

            accessCollection.add(cap);
            loadFullNames(accessCollection);

            packet.setAccessCapsules(accessCollection);
        }

        /* Need to clear a, p or both */
        clearPlanActualValues(!"Y".equals(request.getParameter(COPY_PLAN)),
                !"Y".equals(request.getParameter(COPY_ACTUALS)));

        /* Need to clear out all the rollups */
        packet.setRollupData(null);
    }

    /**
     * Gives the set of non-rolled up data.
     */
    public List getLineCapsules() {
        // Returns a fresh empty list when the packet has none, so adding to that list does not
        // reach the packet.
        return packet.getLineCapsules() == null ? new ArrayList() : packet.getLineCapsules();
    }

    /**
     * Gives the set of data from the child breakdowns.
     */
    public List getRollupData() {
        return packet.getRollupData() == null ? new ArrayList() : packet.getRollupData();
    }

    /**
     * Gives the current number of lines flagged as new (negative line id).
     */
    public int getNumNewLineCaps() {
        // For example, line ids 5, -1 and -2 count 2 new lines.
        int numNewLineCaps = 0;
        List lineCaps = getLineCapsules();
        for (int i = 0; i < lineCaps.size(); i++) {
            if (((PeriodicBreakdownLineCapsule) lineCaps.get(i)).getLineId().intValue() < 0) {
                numNewLineCaps++;
            }
        }
        return numNewLineCaps;
    }

    /**
     * Gives the current number of persisted lines.
     */
    public int getNumOldLineCaps() {
        return getLineCapsules().size() - getNumNewLineCaps();
    }

    /**
     * Sets any planned or actual values on all line cells to null.
     * 
     * @param clearPlan iff true, all lines' cells are updated so that their planned cell data is
     *            set to null
     * @param clearActual see clearPlan
     */
    protected void clearPlanActualValues(boolean clearPlan, boolean clearActual) {
        // With both flags set the cells are cleared altogether; with one flag only that value is
        // cleared in each cell.
        List lineCaps = getLineCapsules();
        int size = lineCaps.size();
        for (int i = 0; i < size; i++) {
            PeriodicBreakdownLineCapsule lineCap = (PeriodicBreakdownLineCapsule) lineCaps.get(i);
            if (clearPlan && clearActual) {
                lineCap.clearLineCellCapsules();
            } else if (clearPlan) {
                lineCap.clearLineCellPlanValues();
            } else if (clearActual) {
                lineCap.clearLineCellActualValues();
            }
        }
    }

    /**
     * Retrieves the column total for a particular column. Sums all values that the user entered in
     * the particular given column.
     * 
     * @param col the zero-based column number
     * @param usePlan iff true, planned values are totalled; if false, actuals are totalled
     * 
     * @return the sum; null if the column is disabled
     */
    public Double getColumnTotal(int col, boolean usePlan) {
        // col indexes both the period list and the line cells, so it is a listed-month position.
        // Only regular lines are summed, not rollups, and NULL_CELL_VALUE counts as zero.
        double colTotal = 0.0;
        List periodCaps = getPeriodCapsules();
        if (((PeriodCapsule) periodCaps.get(col)).isDisabled()) {
            return null;
        }
        List lineCaps = getLineCapsules();
        int numRows = lineCaps.size();
        for (int i = 0; i < numRows; i++) {
            PeriodicBreakdownLineCapsule cap = (PeriodicBreakdownLineCapsule) lineCaps.get(i);

            if (usePlan) {
                colTotal += cap.getPlan(col).equals(PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE) ? 0 : cap.getPlan(
                        col).doubleValue();
            } else {
                colTotal += cap.getActual(col).equals(PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE) ? 0 : cap
                        .getActual(col).doubleValue();
            }
        }
        return new Double(colTotal);
    }

    /**
     * Labor column totals are not computed here.
     * 
     * @param col the zero-based column number
     * @param usePlan iff true, planned values; if false, actuals
     * 
     * @return always null
     */
    public Double getColumnLaborTotal(int col, boolean usePlan) {
        return null;
    }

    /**
     * Non-labor column totals are not computed here.
     * 
     * @param col the zero-based column number
     * @param usePlan iff true, planned values; if false, actuals
     * 
     * @return always null
     */
    public Double getColumnNonLaborTotal(int col, boolean usePlan) {
        return null;
    }

    /**
     * Distinct group names in first-seen order: the set does the duplicate check while the list
     * keeps the order. Months in Q1, Q1 and Q2 give [Q1, Q2].
     */
    public static List getQuartersList(List periodCapsules) {
        List quarters = new ArrayList();

        Set quarterNames = new HashSet(); // for checking the dupes

        Iterator it = periodCapsules.iterator();
        String currentQuarter;
        while (it.hasNext()) {
            currentQuarter = ((PeriodCapsule) it.next()).getPeriodGroupName();
            if (quarterNames.contains(currentQuarter)) {
                // no op
            } else {
                quarterNames.add(currentQuarter);
                quarters.add(currentQuarter);
            }
        }

        return quarters;
    }

    /**
     * Removes any lines the user marked for removal.
     * 
     * @param request the request
     */
    protected void removeLines(HttpServletRequest request) {
        // Walks from the last row down, so removing row i does not shift rows that are still to be
        // checked. Flags are read by the original row index as R<i>_REMOVE_LINE.
        List lineCapsules = packet.getLineCapsules();
        int totalNumLines = lineCapsules.size();

        for (int i = totalNumLines - 1; i >= 0; i--) {
            if (!"Y".equals(request.getParameter(ROW_PREFIX + i + _REMOVE_LINE))) {
                continue;
            }
            lineCapsules.remove(i);
        }
    }

    /**
     * Adds any newly requested lines before handing control to the page.
     * 
     * @param request the request
     */
    protected abstract void addNewLines(HttpServletRequest request);

    public String getAddNewLines() {
        // "Y" only while ACTION is ADD_LINES; otherwise "N".
        return "ADD_LINES".equals(packet.getUniqueField("ACTION")) ? "Y" : "N";
    }

    public boolean isCopy() {
        // True only while ACTION is exactly the COPY value.
        return COPY.equals(packet.getUniqueField("ACTION"));
    }

    public List getUserData() {
        return UserDataController.constructUserDataList((BaseCapsule) getPeriodicBreakdownCapsule(),
                getPeriodicBreakdownCapsule().getUserDataSetContextId());
    }

    /**
     * Only a non-empty note is stored, and any existing notes are left untouched.
     */
    protected void unloadNotes(HttpServletRequest request) throws AppException {
        String newNote = request.getParameter("NEW_NOTE");
        if (newNote != null && newNote.length() > 0) {
            packet.setNewNotes(newNote);
        }
    }

    public String getNewNotes() {
        return packet.getNewNotes();
    }

    public NoteCollection getNoteCollection() {
        return packet.getNoteCollection();
    }

    /**
     * Drops both the pending note and the loaded notes, so a copy starts without them.
     */
    protected void clearNotes() {
        packet.setNewNotes("");
        packet.setNoteCollection(null);
    }

    public Collection getUsers() {
        return packet.getAccessCapsules();
    }

    public Collection getOriginalUsers() {
        return packet.getOriginalAccessCapsules();
    }

    public Timestamp getAccessLastUpdateDate() {
        return packet.getAccessLastUpdateDate();
    }

    public void cancelAccess() {
        // Restores the access list to the originals read from the request, discarding unsaved
        // changes to it.
        packet.setAccessCapsules(packet.getOriginalAccessCapsules());
    }

    public String getAddNewUsers() {
        return "ADD_NEW_USERS".equals(packet.getUniqueField("ACTION")) ? "Y" : "N";
    }

    public String getRemoveUsers() {
        return "REMOVE_USERS".equals(packet.getUniqueField("ACTION")) ? "Y" : "N";
    }

    protected void clearAccess() {
        packet.setAccessCapsules(new ArrayList());
    }

    /**
     * Checks the license first, then the blanket view or edit grants. Plain view or edit grants
     * also require the current user to appear in the access list.
     */
    public boolean isViewAllowed() {
        if (!RSCUtils.hasLicense(key)) {
            return false;
        }

        if (isViewAllGranted() || isEditAllGranted()) {
            return true;
        }

        if (isViewGranted() || isEditGranted()) {
            // return true if the user is part of the security
            Iterator it = getUsers().iterator();
            PeriodicBreakdownAccessCapsule cap = null;
            while (it.hasNext()) {
                cap = (PeriodicBreakdownAccessCapsule) it.next();
                if (currentUserId.equals(cap.getUserId())) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isEditBasicAllowed() {
        // Worked out once. No license denies and an edit-all grant allows. A plain edit grant uses
        // this user's row flag, and denies when the user has no row. Without any edit grant the
        // flag stays 2, the answer is false, and the check runs again on the next call.
        if (isEditBasicAllowedFlag == 2) { // 2 means we haven't yet determined the answer
            if (!RSCUtils.hasLicense(key)) {
                isEditBasicAllowedFlag = 0;
            } else if (isEditAllGranted()) {
                isEditBasicAllowedFlag = 1;
            } else if (isEditGranted()) { // access security applies
                isEditBasicAllowedFlag = 0;
                Iterator it = getUsers().iterator();
                PeriodicBreakdownAccessCapsule cap = null;
                while (it.hasNext()) {
                    cap = (PeriodicBreakdownAccessCapsule) it.next();
                    if (currentUserId.equals(cap.getUserId())) {
                        isEditBasicAllowedFlag = cap.getEditBasicFlag() ? 1 : 0;
                        break;
                    }
                }
            }
        }
        return isEditBasicAllowedFlag == 1;
    }

    public boolean isEditPlanAllowed() {
        // Same tri-state logic as isEditBasicAllowed, but using the plan flag; discardInfo,
        // isAddLinesPromptNeeded and the period checks depend on it.
        if (isEditPlanAllowedFlag == 2) { // 2 means we haven't yet determined the answer
            if (!RSCUtils.hasLicense(key)) {
                isEditPlanAllowedFlag = 0;
            } else if (isEditAllGranted()) {
                isEditPlanAllowedFlag = 1;
            } else if (isEditGranted()) { // access security applies
                isEditPlanAllowedFlag = 0;
                Iterator it = getUsers().iterator();
                PeriodicBreakdownAccessCapsule cap = null;
                while (it.hasNext()) {
                    cap = (PeriodicBreakdownAccessCapsule) it.next();
                    if (currentUserId.equals(cap.getUserId())) {
                        isEditPlanAllowedFlag = cap.getEditPlanFlag() ? 1 : 0;
                        break;
                    }
                }
            }
        }
        return isEditPlanAllowedFlag == 1;
    }

    public boolean isEditActualAllowed() {
        // Same tri-state logic as isEditBasicAllowed, but using the actual flag.
        if (isEditActualAllowedFlag == 2) { // 2 means we haven't yet determined the answer
            if (!RSCUtils.hasLicense(key)) {
                isEditActualAllowedFlag = 0;
            } else if (isEditAllGranted()) {
                isEditActualAllowedFlag = 1;
            } else if (isEditGranted()) { // access security applies
                isEditActualAllowedFlag = 0;
                Iterator it = getUsers().iterator();
                PeriodicBreakdownAccessCapsule cap = null;
                while (it.hasNext()) {
                    cap = (PeriodicBreakdownAccessCapsule) it.next();
                    if (currentUserId.equals(cap.getUserId())) {
                        isEditActualAllowedFlag = cap.getEditActualFlag() ? 1 : 0;
                        break;
                    }
                }
            }
        }
        return isEditActualAllowedFlag == 1;
    }

    public boolean isEditSecurityAllowed() {
        // Same tri-state logic as isEditBasicAllowed, but using the security flag.
        if (isEditSecurityAllowedFlag == 2) { // 2 means we haven't yet determined the answer
            if (!RSCUtils.hasLicense(key)) {
                isEditSecurityAllowedFlag = 0;
            } else if (isEditAllGranted()) {
                isEditSecurityAllowedFlag = 1;
            } else if (isEditGranted()) { // access security applies
                isEditSecurityAllowedFlag = 0;
                Iterator it = getUsers().iterator();
                PeriodicBreakdownAccessCapsule cap = null;
                while (it.hasNext()) {
                    cap = (PeriodicBreakdownAccessCapsule) it.next();
                    if (currentUserId.equals(cap.getUserId())) {
                        isEditSecurityAllowedFlag = cap.getEditSecurityFlag() ? 1 : 0;
                        break;
                    }
                }
            }
        }
        return isEditSecurityAllowedFlag == 1;
    }

    /**
     * Convenience method to determine whether the user is allowed to change the status of this
     * breakdown to terminal (approved, rejected, cancelled, etc.) or non-terminal.
     */
    public boolean isUpdateStatusAllowed() {
        return isUpdateStatusGranted() || isEditAllGranted();
    }

    /**
     * Convenience method to determine whether the user is allowed to change the status of this
     * breakdown to Approved.
     */
    public boolean isApproveStatusAllowed() {
        return isApproveGranted() || isEditAllGranted();
    }

    /**
     * Tells whether the status is raw, i.e., the breakdown hasn't yet been submitted for approval.
     * 
     * @return false iff the breakdown's status is closed, cancelled, rejected or approved
     */
    public boolean isStatusRaw() {
        // APPROVED is neither raw nor terminal, so both isStatusRaw and isStatusTerminal return
        // false for it.
        String code = getStatus().getCodeAsString();

        if (CLOSED.equals(code) || CANCELLED.equals(code) || REJECTED.equals(code) || APPROVED.equals(code)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Lets the page know whether it should display a prompt to add new line caps - yes if the
     * current page is in modify mode, the status is raw, there are no lines yet and the user may
     * edit the plan.
     */
    public boolean isAddLinesPromptNeeded() {
        // For example, a new breakdown in modify mode with no lines, whose user may edit plans,
        // gets the prompt.
        return ("Y".equals(getModify()) && isStatusRaw() && getLineCapsules().size() == 0 && isEditPlanAllowed());
    }

    /**
     * Tells whether the status is in a terminal state, i.e., the breakdown has a closed,
     * rejected or cancelled status.
     */
    public boolean isStatusTerminal() {
        String code = getStatus().getCodeAsString();

        if (CLOSED.equals(code) || CANCELLED.equals(code) || REJECTED.equals(code)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasActuals() {
        // The base breakdown always carries actuals beside its plans.
        return true;
    }

    public String getPeriodType() {
        return packet.getPeriodicBreakdownCapsule().getPeriodType();
    }

    public void setPeriodType(String periodType) {
        packet.getPeriodicBreakdownCapsule().setPeriodType(periodType);
    }

    public boolean isChangePeriodsAllowed() {
        // Changing the range needs the license, an edit grant and either plan or actual edit
        // rights; shifting periods needs plan edit rights.
        return ((isEditPlanAllowed() || isEditActualAllowed()) && RSCUtils.hasLicense(key) && isEditGranted());
    }

    public boolean isShiftPeriodsAllowed() {
        return ((isEditPlanAllowed()) && RSCUtils.hasLicense(key) && isEditGranted());
    }

    public String createWindoidLinkIfNecessary(int entityID, CodeString forValueCS) throws AppException, RemoteException {
        // With no code or no meaning, only the escaped entity name is returned, or
        // UNSPECIFIED_LINK for ID 0. Otherwise an anchor calling openWindoid with the link from
        // getEntityLink is appended, so an ID that getEntityLink does not handle throws
        // IllegalArgumentException.
        if (forValueCS == null || "".equals(forValueCS.getCodeAsString())
                || forValueCS.getMeaning() == null || "".equals(forValueCS.getMeaning())) {
            if (entityID == 0) {
                return UNSPECIFIED_LINK;
            } else if (entityID == 6) {
                return WebUtils.escapeForHTML(PROJECT_PLAN_ENTITY_NAME);
            } else {
                return WebUtils.escapeForHTML(EntityInfo.getEntityName(entityID));
            }
        } else {
            String link = getEntityLink(entityID, forValueCS.getCodeAsString());
            if (entityID == 6) {
                return WebUtils.escapeForHTML(PROJECT_PLAN_ENTITY_NAME) + " - <a href=javascript:openWindoid('"
                        + link + "')>" + WebUtils.escapeForHTML(forValueCS.getMeaning()) + "</a>";
            }
            // special handling for requests
            else if (entityID == 20) {
                // For ID 20 the type name in the label comes from the plugin by the request id, so
                // the code must be numeric.
                int requestID = forValueCS.getCodeAsInteger().intValue();
                return WebUtils.escapeForHTML(plugin.getPFMEntityTypeName(requestID)) + " - <a href=javascript:openWindoid('"
                        + link + "')>" + WebUtils.escapeForHTML(forValueCS.getMeaning()) + "</a>";

            } else {
                return WebUtils.escapeForHTML(EntityInfo.getEntityName(entityID)) + " - <a href=javascript:openWindoid('"
                        + link + "')>" + WebUtils.escapeForHTML(forValueCS.getMeaning()) + "</a>";
            }
        }
    }

    public static String getEntityLink(int entityID, String entityPrimaryKey) {
        String link = null;
        // Maps an entity type ID to a relative link for the primary key, delegating each case to a
        // helper; unknown IDs throw IllegalArgumentException.
        switch (entityID) {
            case 67:
                link = URLHelper.getProgramManageRelativeURL(entityPrimaryKey);
                break;
            case 6:
                link = URLHelper.getProjectTaskDetailRelativeURL(entityPrimaryKey);
                break;
            case 312:
                link = BudgetUtils.createBudgetLink(entityPrimaryKey, true);
                break;
            case 309:
                link = RSCUtils.createStaffingProfileLink(entityPrimaryKey);
                break;
            case 405:
                link = RSCUtils.createResourcePoolLink(entityPrimaryKey, true);
                break;
            case 20:
                link = URLHelper.getRequestDetailRelativeURL(entityPrimaryKey);
                break;
            case 313:
                link = RSCUtils.createOrgUnitLink(entityPrimaryKey, true);
                break;
            default:
                throw new IllegalArgumentException("getEntityLink is not implemented for entity ID = " + entityID);
        }
        return link;
    }

    /**
     * Tells whether data exists for the given column. This is the case if at least one row has a
     * plan or actual for the column.
     * 
     * @param column the column of interest
     * 
     * @return true is data exists, false otherwise
     */
    public boolean doesColumnHaveValue(int column) {
        // Checks regular lines only. Each cell position is used as a month index, and
        // NULL_CELL_VALUE counts as no value.
        ArrayList lines = (ArrayList) packet.getLineCapsules();

        for (int l = 0; l < lines.size(); l++) {
            PeriodicBreakdownLineCapsule curLine = (PeriodicBreakdownLineCapsule) getLineCapsules().get(l);

            List cells = curLine.getLineCellCapsules();
            int numCells = cells.size();
            for (int c = 0; c < numCells; c++) {
                Double cellValue = getPeriodColumnValue(curLine, c, column);
                if (cellValue != null
                        && cellValue.doubleValue() != PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.doubleValue()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Copies the document user data of the breakdown identified by <code>copiedPrimaryKey</code>
     * onto the current breakdown.
     */
    protected void handleDocumentsOnCopy(Integer copiedPrimaryKey) throws AppException, RemoteException {
        // Called on COPY_CONFIRM after clearUnwantedFields; the documents go to the header capsule
        // under its user data context.
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        UserDataController.copyDocumentUserData(serverCon, (LockableCapsule) getPeriodicBreakdownCapsule(),
                getPeriodicBreakdownCapsule().getUserDataSetContextId(), copiedPrimaryKey);
    }

}
