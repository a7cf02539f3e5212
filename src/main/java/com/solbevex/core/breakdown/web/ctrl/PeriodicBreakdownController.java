/*
 * Loads a periodic breakdown, made of lines of monthly plan and actual values, from HTTP request
 * parameters, reshapes it for display and applies the user's edit actions to it. On each request,
 * selected form fields are first copied into a per-controller map of unique fields. Header,
 * access, period, user-data and note fields are then unloaded into the shared packet, and
 * processButtonClicks dispatches on the stored ACTION value. initBreakdownBean builds a
 * PeriodicBreakdownBean by merging month values into display periods and optionally grouping those
 * periods. unloadBreakdownCells reverses this, splitting posted period values back into month
 * cells through the subclass's unmergeIntoMonths policy. Edit permissions are computed lazily into
 * tri-state int flags that are cached for the controller's lifetime.
 */
package com.solbevex.core.breakdown.web.ctrl;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.breakdown.bean.PeriodicBreakdown;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownAccessCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCellCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.bean.PeriodicBreakdownBean;
import com.solbevex.core.web.ctrl.UserDataController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.cst.util.BudgetUtils;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.util.RSCUtils;
import com.solbevex.sc.bean.User;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public abstract class PeriodicBreakdownController
    implements PeriodicBreakdownAccessController, PeriodicBreakdownPeriodController
{

    protected static Logger logger = LogManager.getLogger(PeriodicBreakdownController.periodControllerClass == null ? (PeriodicBreakdownController.periodControllerClass = classForName("com.solbevex.core.breakdown.web.ctrl.PeriodicBreakdownPeriodController")) : PeriodicBreakdownController.periodControllerClass);
    /**
     * Entity display names are looked up from resource bundles when the class loads. The blank
     * finals declared here are assigned in the static block at the end of the class.
     */
    public static final String STAFFING_PROFILE_ENITTY_NAME;
    public static final String BUDGET_ENTITY_NAME = ResourceUtil.getValue("KRSC_Resources", "BUDGET_PROMPT.TXT");
    public static final String RESOURCE_POOL_ENTITY_NAME;
    public static final String FINANCIAL_BENEFIT_ENTITY_NAME;
    public static final String PROJECT_PLAN_ENTITY_NAME = ResourceUtil.getValue("KNTA_Resources", "PROJECT_ENTITY_NAME.TXT");
    /**
     * Escaped for a JavaScript string literal, so a page can embed it directly inside script code.
     */
    public static final String MONTH_TO_QUARTER_DETAIL_LOST_MESSAGE;
    /**
     * Request parameter names and ACTION values. They are compared against the unique fields and
     * the raw request parameters throughout the class.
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
    public static final String COPY_NAME = "C0PY_NAME";
    public static final String COPY_NOTES = "C0PY_NOTES";
    public static final String COPY_ACTUALS = "C0PY_ACTUALS";
    public static final String COPY_PLAN = "C0PY_PLAN";
    public static final String COPY_ACCESS = "C0PY_ACCESS";
    public static final String COPY_PARENT_ID = "C0PY_PARENT_ID";
    public static final String HEADER_TEXT = "headerText";
    public static final String SHOW_ACTUALS = "showActuals";
    public static final String HAS_PARENT = "hasParent";
    public static final String PARENT_TYPE = "parentType";
    /**
     * Returned by createWindoidLinkIfNecessary for entity ID 0 when no value is set. It is
     * assigned in the static block.
     */
    public static final String UNSPECIFIED_LINK;
    /**
     * Copied into the unique fields by unloadPeriodParameters. DATA_ALIGNMENT_RADIO_GROUP later
     * steers how changePeriods reshapes cells, and SAVE_PERIODS is one of the ACTION values that
     * processButtonClicks handles.
     */
    protected static final String periodParamsArray[] = {
        "DATA_ALIGNMENT_RADIO_GROUP", "SAVE_PERIODS"
    };
    /**
     * Access-section fields copied by unloadAccessParameters. TOTAL_NUM_USERS_O has to reach the
     * unique fields, or the original access list is not read back.
     */
    protected static final String accessParamsArray[] = {
        "REMOVE_USERS", "ADD_NEW_USERS", "SAVE_SECURITY", "CANCEL_SECURITY", "TOTAL_NUM_USERS", "TOTAL_NUM_USERS_O", "NEW_USERS", "CURRENT_USERS", "ORIGINAL_USERS"
    };
    public static final String TOTAL_NUM_LINES = "TOTAL_NUM_LINES";
    public static final String SHOW_PLAN_OR_ACTUAL = "SHOW_PLAN_OR_ACTUAL";
    public static final String ADD_LINES_NUM = "ADD_LINES_NUM";
    /**
     * Copied by unloadAllCommonParameters. TOTAL_NUM_LINES decides how many rows
     * unloadBreakdownCells reads; if it was never posted, getUniqueField yields an empty string
     * and Integer.parseInt throws NumberFormatException.
     */
    public static final String breakdownParams[] = {
        "TOTAL_NUM_LINES", "SHOW_PLAN_OR_ACTUAL", "ADD_LINES_NUM"
    };
    /**
     * Appended after R plus the line index to name the checkbox that removeLines reads, e.g.
     * R3_REMOVE_LINE.
     */
    public static final String _REMOVE_LINE = "_REMOVE_LINE";
    public static final String PLAN_ONLY = "PLAN_ONLY";
    public static final String PLAN_AND_ACTUAL = "PLAN_AND_ACTUAL";
    /**
     * Status codes. isStatusRaw, isStatusApproved and isStatusTerminal compare the status
     * CodeString's code against some of these.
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
    /**
     * Prefixes and delimiter for posted grid fields. Cell fields start with R plus the line index,
     * and a line's original month values are posted under RO plus the line index, joined by @.
     * unloadBreakdownCells builds these names from literals rather than from the constants.
     */
    public static final String ROW_PREFIX = "R";
    public static final String ROW_PREFIX_ORIG = "RO";
    public static final String ORIG_MONTH_DELIMITER = "@";
    /**
     * Hidden fields that carry the merge layout of the rendered grid back to unloadBreakdownCells.
     * Unmerging therefore uses the same months per period and the same offsets the page was drawn
     * with.
     */
    public static final String PBD_MONTHS_PER_PERIOD = "PBD_MONTHS_PER_PERIOD";
    public static final String PBD_START_PERIOD_OFFSET = "PBD_START_PERIOD_OFFSET";
    public static final String PBD_DISABLED_MONTHS_AT_OFFSET = "PBD_DISABLED_MONTHS_AT_OFFSET";
    public static final String ENTRY_PERIOD_TYPE_ID = "ENTRY_PERIOD_TYPE_ID";
    public static final String NEW_ENTRY_PERIOD_TYPE_ID = "NEW_ENTRY_PERIOD_TYPE_ID";
    /**
     * Copied into the unique fields first by unloadAllCommonParameters. ACTION is then read by
     * processButtonClicks and by getters such as getAddNewUsers; VIEW is read by getView.
     */
    protected static final String extrasParamsArray[] = {
        "ACTION", "VIEW", "CONFIGURE_ACCESS", "CHANGE_PERIODS", "ENTRY_PERIOD_TYPE_ID", "NEW_ENTRY_PERIOD_TYPE_ID"
    };
    /**
     * Column indexes understood by getPeriodColumnValue and setPeriodColumnValue: 0 is plan and 1
     * is actual. Any other index yields null or is ignored.
     */
    protected static final int DEFAULT_PLAN_COL_INDEX = 0;
    protected static final int DEFAULT_ACTUAL_COL_INDEX = 1;
    /**
     * Request values keyed by parameter name. getUniqueField returns an empty string for an absent
     * key, never null. Values persist between unloads because unloadParameters only overwrites an
     * entry when the new value is non-empty.
     */
    private Map reqUniqueFields;
    /**
     * The breakdown that the unload methods fill and the getters read. Nearly every method
     * dereferences it, so it has to be set before any of them run.
     */
    protected PeriodicBreakdown packet;
    /**
     * Creator of the breakdown. unloadHeaderParameters loads it, and the getCreatedBy* getters
     * read its contact fields.
     */
    protected User user;
    protected RemoteBasePlugin plugin;
    protected UserInfoPacket userInfo;
    protected Integer currentUserId;
    protected AccessKey key;
    protected SortedSet users;
    protected int newlyAddedLines;
    /**
     * Working access list built by unloadAccessParameters and handed to the packet as its access
     * capsules.
     */
    private Set currentUsers;
    /**
     * Null until initBreakdownBean builds it. initBreakdownValues reads its counts back, so the
     * bean setters have to run before that call.
     */
    protected PeriodicBreakdownBean breakdownBean;
    private final boolean DEBUG = false;
    public static final String FORM_NAME = "pbf";
    /**
     * Tri-state caches: 2 means not yet computed, 1 means allowed and 0 means denied.
     * isUserManager is shared by all four permission checks, so once it resolves, the manager
     * lookup is not repeated.
     */
    private int isUserManager;
    private int isEditBasicAllowedFlag;
    private int isEditPlanAllowedFlag;
    private int isEditActualAllowedFlag;
    private int isEditSecurityAllowedFlag;
    /**
     * Lazily resolved Class objects; classForName fills them on first use.
     */
    static Class periodControllerClass;
    static Class userClass;

    /**
     * Reads the user info, access key and plugin from the existing session; getSession(false)
     * never creates a session. Every permission flag starts at 2, so the first isEdit*Allowed call
     * computes it.
     */
    public PeriodicBreakdownController(HttpServletRequest request)
    {
        reqUniqueFields = new HashMap();
        plugin = null;
        userInfo = null;
        currentUserId = null;
        key = null;
        users = new TreeSet();
        newlyAddedLines = 0;
        isUserManager = 2;
        isEditBasicAllowedFlag = 2;
        isEditPlanAllowedFlag = 2;
        isEditActualAllowedFlag = 2;
        isEditSecurityAllowedFlag = 2;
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

    protected abstract PeriodicBreakdown getPeriodicBreakdownBeanInstance();

    /**
     * Persists the packet. processButtonClicks calls it for ACTION SAVE, and it may report a
     * LockException.
     */
    protected abstract void save()
        throws AppException, LockException, RemoteException;

    protected abstract boolean isUpdateStatusGranted();

    protected abstract boolean isApproveGranted();

    public abstract boolean isCreateGranted();

    protected abstract boolean isViewGranted();

    protected abstract boolean isViewAllGranted();

    protected abstract boolean isEditGranted();

    /**
     * Decides whether the session user is one of the managers of the linked entity. For linked
     * entity ID 6 the primary key is first mapped through IntegrationUtils.getPFMRequestID; for ID
     * 20 the key is used as it is; any other ID yields false. The manager strings are parsed as
     * integers and compared with the connection's user ID. Any exception is logged and treated as
     * false.
     */
    protected boolean isUserManager()
    {
        try
        {
            if(packet.getLinkedEntityId() == null && packet.getLinkedEntityPrimaryKey() == null)
                return false;
            Integer requestId = null;
            int entityTypeId = packet.getLinkedEntityId().intValue();
            if(entityTypeId == 6)
            {
                requestId = IntegrationUtils.getPFMRequestID(packet.getLinkedEntityPrimaryKey());
            } else
            {
                if(entityTypeId != 20)
                    return false;
                requestId = packet.getLinkedEntityPrimaryKey();
            }
            // The same cast connection supplies both the manager lookup and the user ID compared
            // in the loop below.
            String managers[] = PFMEntityAgent.getProjectManagers(requestId, (ServerConnectionImpl)plugin.getServerConnection());
            for(int i = 0; i < managers.length; i++)
                if(Integer.valueOf(managers[i]).equals(((ServerConnectionImpl)plugin.getServerConnection()).getUserID()))
                    return true;

        }
        catch(Exception e)
        {
            logger.log(LogLevel.ERROR, (new StringBuffer()).append("Error while determining if current user is a manager of PFM request to which ").append(packet.getName()).append(" is linked").toString(), e);
        }
        return false;
    }

    protected abstract boolean isEditAllGranted();

    public abstract Collection getUsers(boolean flag)
        throws AppException;

    public abstract String hasParent();

    public abstract String getParentType();

    public String getUniqueField(String paramId)
    {
        String s = (String)reqUniqueFields.get(paramId);
        return s != null ? s : "";
    }

    public void setUniqueField(String key, String value)
    {
        reqUniqueFields.put(key, value);
    }

    /**
     * Drops every cached request value, ACTION included, so getters such as getView fall back to
     * their defaults.
     */
    public void clearAllUniqueFields()
    {
        reqUniqueFields.clear();
    }

    /**
     * Picks the layout from the entry period type. Quarterly entry merges months into fiscal
     * quarters and groups those by fiscal year; any other entry type shows one month per column,
     * grouped by fiscal quarter.
     */
    public void initBreakdownBean()
        throws AppException, RemoteException
    {
        if(DBConstants.FISCAL_QUARTER_PERIOD_TYPE_ID.equals(getEntryPeriodTypeID()))
            initBreakdownBean(DBConstants.FISCAL_QUARTER_PERIOD_TYPE_ID, DBConstants.FISCAL_YEAR_PERIOD_TYPE_ID);
        else
            initBreakdownBean(null, DBConstants.FISCAL_QUARTER_PERIOD_TYPE_ID);
    }

    /**
     * Builds the display layout. It first derives the data periods, either one per month or merged
     * parents such as quarters, together with their enabled set and an id-to-index map. It then
     * optionally replaces the period list with the children of a grouping type, which can add
     * periods outside the range; those periods are marked disabled. Finally it fills the bean's
     * counts, names, offsets and merged values.
     */
    public void initBreakdownBean(Integer mergeByPeriodTypeID, Integer groupByPeriodTypeID)
        throws AppException, RemoteException
    {
        // A new bean on every call, so any earlier layout is discarded.
        breakdownBean = new PeriodicBreakdownBean();
        List monthPeriods = getPeriodCapsules();
        int monthsPerPeriod = 1;
        Integer dataPeriodTypeID = DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID;
        List periodNames = null;
        List periodIds = null;
        List periodCodeStrings = null;
        Set enabledPeriodIds = new HashSet();
        Integer periodIdToTrackFirstMonth = null;
        int indexOfStartPeriod = -1;
        Map periodIdToPeriodIndexMap = new HashMap();
        // Number of disabled months before the first enabled one. Example: capsule sequences
        // 40..51 with the first enabled month at 42 give 2.
        int disabledMonthsAtOffset = getRealStartPeriodSeq(monthPeriods) - getStartPeriodSeq();
        if(mergeByPeriodTypeID != null)
        {
            // Loads parent-to-month pairs for the merge type, covering the packet's start and end
            // period codes.
            PeriodGroupPairPacket mergePeriodPairs = plugin.loadPeriodGroupPairs(mergeByPeriodTypeID, DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID, getStartPeriod().getCodeAsInteger(), getEndPeriod().getCodeAsInteger());
            periodNames = mergePeriodPairs.getUniqueParentNames();
            periodIds = mergePeriodPairs.getUniqueParentPeriodIds();
            periodCodeStrings = mergePeriodPairs.getUniqueParentCodeStrings();
            // Each merged parent period maps to its own position in the list.
            for(int i = 0; i < periodIds.size(); i++)
                periodIdToPeriodIndexMap.put(periodIds.get(i), new Integer(i));

            // Every child month id is then mapped to its parent's index, so month ids and parent
            // ids share one lookup map. Example: with parents [Q1, Q2], the three months of Q2 all
            // map to 1.
            Map childIdToParentId = mergePeriodPairs.getChildParentIDMap();
            Map.Entry entry;
            Object parentId;
            for(Iterator i = childIdToParentId.entrySet().iterator(); i.hasNext(); periodIdToPeriodIndexMap.put(entry.getKey(), periodIdToPeriodIndexMap.get(parentId)))
            {
                entry = (Map.Entry)i.next();
                parentId = entry.getValue();
            }

            enabledPeriodIds.addAll(periodIds);
            // Integer division that assumes equal child counts per parent: 12 children under 4
            // parents give 3 months per period.
            monthsPerPeriod = mergePeriodPairs.getChildPeriodIds().size() / periodNames.size();
            dataPeriodTypeID = mergeByPeriodTypeID;
            List representedMonthPeriodIds = mergePeriodPairs.getChildPeriodIds();
            Integer firstRealMonthPeriodId = ((PeriodCapsule)getPeriodCapsules().get(0)).getPeriodId();
            // Adds the position of the first month capsule within the child month list. A range
            // whose first capsule is the second month of its quarter adds 1.
            disabledMonthsAtOffset += representedMonthPeriodIds.indexOf(firstRealMonthPeriodId);
            // The first merged period is the one tracked; its index 0 is remembered, so a shift
            // caused by grouping can be detected later.
            periodIdToTrackFirstMonth = (Integer)periodIds.get(0);
            indexOfStartPeriod = 0;
        } else
        {
            // Month mode uses one period per capsule. Disabled capsules stay in the lists but are
            // left out of the enabled set.
            periodNames = new ArrayList();
            periodIds = new ArrayList(monthPeriods.size());
            periodCodeStrings = new ArrayList(monthPeriods.size());
            int size = monthPeriods.size();
            for(int i = 0; i < size; i++)
            {
                PeriodCapsule curMonth = (PeriodCapsule)monthPeriods.get(i);
                periodIds.add(curMonth.getPeriodId());
                periodNames.add(curMonth.getPeriodRealShortName());
                periodCodeStrings.add(new CodeString(curMonth.getPeriodLongName(), curMonth.getPeriodId()));
                if(!curMonth.isDisabled())
                    enabledPeriodIds.add(curMonth.getPeriodId());
            }

            for(int i = 0; i < periodIds.size(); i++)
                periodIdToPeriodIndexMap.put(periodIds.get(i), new Integer(i));

            // The start period code is tracked, so its index can be found again after grouping
            // pads the list.
            periodIdToTrackFirstMonth = getStartPeriod().getCodeAsInteger();
        }
        boolean padPeriodCodeStrings = false;
        if(groupByPeriodTypeID != null)
        {
            // Group pairs are loaded between the first and last data period ids. periodIds is then
            // replaced by the group's child ids; any of these absent from enabledPeriodIds become
            // disabled periods.
            int groupStartPeriodId = ((Integer)periodIds.get(0)).intValue();
            int groupEndPeriodId = ((Integer)periodIds.get(periodIds.size() - 1)).intValue();
            PeriodGroupPairPacket groupPairs = plugin.loadPeriodGroupPairs(groupByPeriodTypeID, dataPeriodTypeID, groupStartPeriodId, groupEndPeriodId);
            List groupNames = groupPairs.getUniqueParentNames();
            periodNames = groupPairs.getChildPeriodShortNames();
            periodIds = groupPairs.getChildPeriodIds();
            // Code strings are taken from the group only when merging. In month mode the month
            // code strings are kept and padded further down.
            if(mergeByPeriodTypeID != null)
                periodCodeStrings = groupPairs.getChildPeriodCodeStrings();
            else
                padPeriodCodeStrings = true;
            breakdownBean.setPeriodsAreGrouped(true);
            breakdownBean.setPeriodGroupCount(groupNames.size());
            breakdownBean.setPeriodGroupNames((String[])groupNames.toArray(new String[groupNames.size()]));
            // Group size is the integer quotient of periods by groups, e.g. 12 months in 4
            // quarters gives 3.
            breakdownBean.setPeriodGroupSize(periodNames.size() / groupNames.size());
            breakdownBean.setPeriodGroupPeriodIds(groupPairs.getUniqueParentPeriodIds());
        } else
        {
            breakdownBean.setPeriodsAreGrouped(false);
        }
        breakdownBean.setMonthsPerPeriod(monthsPerPeriod);
        breakdownBean.setDisabledMonthsAtOffset(disabledMonthsAtOffset);
        breakdownBean.setPeriodCount(periodNames.size());
        breakdownBean.setPeriodNames((String[])periodNames.toArray(new String[periodNames.size()]));
        breakdownBean.setPeriodIds(periodIds);
        // Index of the tracked first period in the final list, or -1 if it is absent. Example:
        // periodIds Jan..Dec with a February start gives 1.
        breakdownBean.setStartPeriodOffset(periodIds.indexOf(periodIdToTrackFirstMonth));
        // A period is disabled when its id is not in the enabled set, which also covers padding
        // periods added by grouping.
        breakdownBean.setDisabledPeriods(markDisabledPeriods(periodIds, enabledPeriodIds));
        // Inserts empty code strings at disabled positions so their count matches the period
        // count. Example: 11 strings for Feb–Dec and 12 grouped months with January disabled get
        // an empty entry inserted at index 0.
        if(padPeriodCodeStrings && breakdownBean.getPeriodCount() != periodCodeStrings.size())
        {
            for(int i = 0; i < breakdownBean.getPeriodCount(); i++)
                if(breakdownBean.isPeriodDisabled(i))
                    periodCodeStrings.add(i, new CodeString("", ""));

        }
        breakdownBean.setPeriodCodeStrings(periodCodeStrings);
        // When grouping has moved the first merged period away from index 0, every map entry is
        // shifted by that offset. Example: quarters Q2..Q4 placed in a full-year list Q1..Q4 give
        // offset 1, so Q2 maps to 1 instead of 0.
        if(mergeByPeriodTypeID != null && indexOfStartPeriod != periodIds.indexOf(periodIdToTrackFirstMonth))
        {
            int offset = periodIds.indexOf(periodIdToTrackFirstMonth);
            for(Iterator keys = periodIdToPeriodIndexMap.keySet().iterator(); keys.hasNext();)
            {
                Object periodId = keys.next();
                Integer index = (Integer)periodIdToPeriodIndexMap.get(periodId);
                periodIdToPeriodIndexMap.put(periodId, new Integer(index.intValue() + offset));
            }

        }
        breakdownBean.setPeriodIdToPeriodIndexMap(periodIdToPeriodIndexMap);
        // Line and column counts have to be set here, before initBreakdownValues reads them back
        // from the bean.
        breakdownBean.setLineCount(getLineCapsules().size());
        breakdownBean.setColumnCount(getColumnsPerPeriod());
        // Passes the number of enabled data periods, such as the merged quarter count or the
        // enabled month count.
        breakdownBean.setBreakdownValues(initBreakdownValues(enabledPeriodIds.size()));
        // Subclass hook, run once the base values grid is in place.
        initBreakdownCalculatedValues();
    }

    /**
     * Two columns per period, plan then actual, matching the indexes in getPeriodColumnValue. The
     * column loops in initBreakdownBean and unloadBreakdownCells are sized from this value.
     */
    public int getColumnsPerPeriod()
    {
        return 2;
    }

    /**
     * Monthly entry by default. initBreakdownBean switches to quarter merging only when this
     * returns the fiscal quarter type ID.
     */
    public Integer getEntryPeriodTypeID()
    {
        return DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID;
    }

    /**
     * Builds one flag per period, true where that period's id is missing from enabledPeriods. The
     * array runs parallel to dataPeriodIds.
     */
    private boolean[] markDisabledPeriods(List dataPeriodIds, Set enabledPeriods)
    {
        int numPeriods = dataPeriodIds.size();
        boolean disabledPeriods[] = new boolean[numPeriods];
        for(int i = 0; i < numPeriods; i++)
            disabledPeriods[i] = !enabledPeriods.contains(dataPeriodIds.get(i));

        return disabledPeriods;
    }

    /**
     * Builds two grids from the line capsules. The first holds raw month values as
     * [line][month][column] and is stored as the original month values. The second holds displayed
     * values as [line][period][column], where each data period merges a run of consecutive months
     * through mergeFromMonths. The first and last data periods may cover fewer months than
     * monthsPerPeriod.
     */
    protected Double[][][] initBreakdownValues(int numDataPeriods)
    {
        List monthPeriods = getPeriodCapsules();
        int numMonths = monthPeriods.size();
        int numLines = breakdownBean.getLineCount();
        int numPeriods = breakdownBean.getPeriodCount();
        int numColumns = breakdownBean.getColumnCount();
        int monthsPerPeriod = breakdownBean.getMonthsPerPeriod();
        int startPeriodOffset = breakdownBean.getStartPeriodOffset();
        int disabledMonthsAtOffset = breakdownBean.getDisabledMonthsAtOffset();
        int actualDisabledMonthsAtOffset = getRealStartPeriodSeq(monthPeriods) - getStartPeriodSeq();
        int actualDisabledMonthsAtEnd = getEndPeriodSeq() - getRealEndPeriodSeq(monthPeriods);
        // Example: monthsPerPeriod 3, disabledMonthsAtOffset 1, 8 months with none disabled at
        // either end and 3 data periods. dataMonthsAtStart is 3-1 = 2 and dataMonthsAtEnd is
        // (8-2-0-0)%3 = 0, replaced by 3, so the periods take 2, 3 and 3 months.
        int dataMonthsAtStart = monthsPerPeriod;
        int dataMonthsAtEnd = monthsPerPeriod;
        if(monthsPerPeriod > 1)
            if(numDataPeriods > 1)
            {
                dataMonthsAtStart = monthsPerPeriod - disabledMonthsAtOffset;
                dataMonthsAtEnd = (numMonths - dataMonthsAtStart - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd) % monthsPerPeriod;
                dataMonthsAtEnd = dataMonthsAtEnd != 0 ? dataMonthsAtEnd : monthsPerPeriod;
            } else
            {
                dataMonthsAtStart = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
                dataMonthsAtEnd = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
            }
        // Raw month grid, kept on the bean as its original month values.
        Double monthValues[][][] = new Double[numLines][numMonths][numColumns];
        for(int l = 0; l < numLines; l++)
        {
            PeriodicBreakdownLineCapsule curLine = (PeriodicBreakdownLineCapsule)getLineCapsules().get(l);
            for(int m = 0; m < numMonths; m++)
            {
                for(int c = 0; c < numColumns; c++)
                    monthValues[l][m][c] = getPeriodColumnValue(curLine, m, c);

            }

        }

        breakdownBean.setMonthCount(numMonths);
        breakdownBean.setOriginalMonthValues(monthValues);
        // Slots before startPeriodOffset and after the last data period are left null.
        Double values[][][] = new Double[numLines][numPeriods][numColumns];
        // Reused buffer; each period fills only its first dataMonths entries. mergeFromMonths
        // therefore has to read just numMonths entries, as avgMonthValues and sumMonthValues do.
        Double curPeriodValues[] = new Double[monthsPerPeriod];
        for(int l = 0; l < numLines; l++)
        {
            PeriodicBreakdownLineCapsule curLine = (PeriodicBreakdownLineCapsule)getLineCapsules().get(l);
            // Starts past the disabled leading months so month indexes line up with enabled
            // capsules.
            int monthOffset = actualDisabledMonthsAtOffset;
            for(int p = 0; p < numDataPeriods; p++)
            {
                int periodOffset = p + startPeriodOffset;
                int dataMonths = monthsPerPeriod;
                // Middle periods use monthsPerPeriod and the first and last use the trimmed
                // counts. When there is only one data period, the p == 0 branch applies.
                if(p == 0)
                    dataMonths = dataMonthsAtStart;
                else
                if(p == numDataPeriods - 1)
                    dataMonths = dataMonthsAtEnd;
                for(int c = 0; c < numColumns; c++)
                {
                    for(int m = 0; m < dataMonths; m++)
                    {
                        Double colValue = getPeriodColumnValue(curLine, m + monthOffset, c);
                        curPeriodValues[m] = colValue;
                    }

                    values[l][periodOffset][c] = mergeFromMonths(curPeriodValues, dataMonths);
                }

                // Moves to the first month of the next period once all columns of this one are
                // merged.
                monthOffset += dataMonths;
            }

        }

        breakdownBean.setBreakdownValues(values);
        return values;
    }

    /**
     * Policy hook that combines the first numMonths month values into one period value.
     */
    protected abstract Double mergeFromMonths(Double monthValues[], int numMonths);

    /**
     * Divides by numMonths rather than by the number of non-empty months, so values 6, null and 3
     * over 3 months give 3.0. NULL_CELL_VALUE is skipped like null, and the result is null when no
     * month has a value.
     */
    protected Double avgMonthValues(Double monthValues[], int numMonths)
    {
        double sum = 0.0D;
        boolean hasValues = false;
        for(int i = 0; i < numMonths; i++)
        {
            Double curValue = monthValues[i];
            if(curValue != null && !PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.equals(curValue))
            {
                sum += curValue.doubleValue();
                hasValues = true;
            }
        }

        if(hasValues && numMonths > 0)
            return new Double(sum / (double)numMonths);
        else
            return null;
    }

    /**
     * Adds the non-empty month values, so 6, null and 3 give 9.0. Returns null rather than 0 when
     * every month is null or NULL_CELL_VALUE, so an empty period stays blank.
     */
    protected Double sumMonthValues(Double monthValues[], int numMonths)
    {
        double sum = 0.0D;
        boolean hasValues = false;
        for(int i = 0; i < numMonths; i++)
        {
            Double curValue = monthValues[i];
            if(curValue != null && !PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.equals(curValue))
            {
                sum += curValue.doubleValue();
                hasValues = true;
            }
        }

        if(hasValues)
            return new Double(sum);
        else
            return null;
    }

    /**
     * Called last by initBreakdownBean, once the merged values are set.
     */
    protected abstract void initBreakdownCalculatedValues()
        throws AppException, RemoteException;

    /**
     * Column 0 reads the plan and column 1 the actual for the given month index; any other column
     * returns null.
     */
    public Double getPeriodColumnValue(PeriodicBreakdownLineCapsule curLine, int period, int column)
    {
        if(column == 0)
            return curLine.getPlan(period);
        if(column == 1)
            return curLine.getActual(period);
        else
            return null;
    }

    public PeriodicBreakdownBean getBreakdownBean()
    {
        return breakdownBean;
    }

    /**
     * The extras list has to be unloaded first because unloadAccessParameters reads ACTION through
     * getAddNewUsers and getRemoveUsers. Header unloading also sets the creator user that the
     * getCreatedBy* getters need.
     */
    protected void unloadAllCommonParameters(HttpServletRequest request)
        throws AppException, RemoteException
    {
        unloadParameters(request, extrasParamsArray);
        unloadParameters(request, breakdownParams);
        unloadHeaderParameters(request);
        unloadAccessParameters(request);
        unloadPeriodParameters(request);
        unloadUserDataParameters(request);
        unloadNotes(request);
    }

    protected void unloadHeaderParameters(HttpServletRequest request)
        throws AppException, RemoteException
    {
        PeriodicBreakdown bean = packet;
        String status = request.getParameter("STATUS");
        // An empty status means a new record, so the code NEW with its localized label is used.
        if(status != null && !"".equals(status))
            bean.setStatus(CodeString.decode(status));
        else
            bean.setStatus(new CodeString(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"), "NEW"));
        String active = request.getParameter("ACTIVE");
        // The active flag is taken from the request only while the packet has none. Missing input
        // counts as Y, and any value other than Y means inactive.
        if(bean.getActiveFlag() == null)
        {
            if(active == null || "".equals(active))
                active = "Y";
            if(active.equals("Y"))
                bean.setActiveFlag(Boolean.TRUE);
            else
                bean.setActiveFlag(Boolean.FALSE);
        }
        bean.setName(request.getParameter("NAME"));
        bean.setDescription(request.getParameter("DESCRIPTION"));
        String initRecId = request.getParameter("INITIATION_REQUEST");
        // The literal string null clears the initiation request. Any other value is decoded into
        // an integer-coded CodeString.
        bean.setInitiationRequest("null".equals(initRecId) ? null : CodeString.decode(initRecId).makeIntegerCodeString());
        String s = request.getParameter("CREATED_BY");
        // A posted creator carries both name and ID, and the full User is loaded by that ID for
        // the contact getters. Without one, the session user becomes the creator.
        if(s != null && !"".equals(s))
        {
            String username = CodeString.decode(s).getMeaning();
            Integer userId = CodeString.decode(s).getCodeAsInteger();
            bean.setCreatedBy(new CodeString(username, userId));
            user = (User)Home.load(userClass != null ? userClass : (userClass = classForName("com.solbevex.sc.bean.User")), userId, plugin.getServerConnection());
        } else
        {
            bean.setCreatedBy(new CodeString(userInfo.getUserName(), userInfo.getUserID()));
            user = User.getUserByUsername(plugin.getServerConnection(), userInfo.getUserName());
        }
        s = request.getParameter("CREATED_ON");
        // Timestamp.valueOf expects the JDBC form yyyy-mm-dd hh:mm:ss[.fffffffff] and throws
        // IllegalArgumentException for anything else. An empty field means the current time.
        if(s != null && !"".equals(s))
            bean.setCreationDate(Timestamp.valueOf(s));
        else
            bean.setCreationDate(new Timestamp(System.currentTimeMillis()));
        s = request.getParameter("LAST_UPDATE_DATE");
        if(s != null && !"".equals(s))
            bean.setLastUpdateDate(Timestamp.valueOf(s));
        else
            bean.setLastUpdateDate(new Timestamp(System.currentTimeMillis()));
    }

    protected void unloadUserDataParameters(HttpServletRequest request)
        throws AppException, RemoteException
    {
        // Delegates to UserDataController with the packet and the name userData.
        UserDataController.fillUserData(request, (ServerConnectionImpl)plugin.getServerConnection(), (BizBean)getPeriodicBreakdown(), "userData");
    }

    /**
     * Rebuilds each line's month cells from the posted grid. For every data period it reads the
     * edited period value and the line's original month values, then lets unmergeIntoMonths spread
     * the value back over that period's months. The result holds one list per line, with one entry
     * per month capsule and null for disabled months.
     */
    protected List unloadBreakdownCells(HttpServletRequest request)
        throws AppException
    {
        List periodCapsules = packet.getPeriodCapsules();
        int numMonths = periodCapsules.size();
        // The layout comes from hidden fields echoed back by the page. A missing or non-numeric
        // field throws NumberFormatException.
        int monthsPerPeriod = (new Integer(request.getParameter("PBD_MONTHS_PER_PERIOD"))).intValue();
        int startPeriodOffset = (new Integer(request.getParameter("PBD_START_PERIOD_OFFSET"))).intValue();
        int disabledMonthsAtOffset = (new Integer(request.getParameter("PBD_DISABLED_MONTHS_AT_OFFSET"))).intValue();
        int actualDisabledMonthsAtOffset = getRealStartPeriodSeq(periodCapsules) - getStartPeriodSeq();
        int actualDisabledMonthsAtEnd = getEndPeriodSeq() - getRealEndPeriodSeq(periodCapsules);
        int numDataPeriods = 0;
        // With one month per period, every enabled month is a period. Otherwise, for example, 8
        // months with 1 month disabled at the offset and none actually disabled give
        // ceil((8+1-0)/3) = 3 data periods.
        if(monthsPerPeriod == 1)
            numDataPeriods = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
        else
            numDataPeriods = (int)Math.ceil((double)(numMonths + disabledMonthsAtOffset - actualDisabledMonthsAtOffset) / (double)monthsPerPeriod);
        int dataMonthsAtStart = monthsPerPeriod;
        int dataMonthsAtEnd = monthsPerPeriod;
        // Same start and end split as in initBreakdownValues, so unmerging walks the months in the
        // same runs.
        if(monthsPerPeriod > 1)
            if(numDataPeriods > 1)
            {
                dataMonthsAtStart = monthsPerPeriod - disabledMonthsAtOffset;
                dataMonthsAtEnd = (numMonths - dataMonthsAtStart - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd) % monthsPerPeriod;
                dataMonthsAtEnd = dataMonthsAtEnd != 0 ? dataMonthsAtEnd : monthsPerPeriod;
            } else
            {
                dataMonthsAtStart = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
                dataMonthsAtEnd = numMonths - actualDisabledMonthsAtOffset - actualDisabledMonthsAtEnd;
            }
        int totalNumLines = Integer.parseInt(getUniqueField("TOTAL_NUM_LINES"));
        List lines = new ArrayList(totalNumLines);
        // Filled by unmergeIntoMonths for each period and column, then copied into the cells.
        String tempMonthValues[] = new String[monthsPerPeriod];
        for(int k = 0; k < totalNumLines; k++)
        {
            List cells = new ArrayList(numMonths);
            for(int m = 0; m < numMonths; m++)
            {
                PeriodCapsule curMonth = (PeriodCapsule)periodCapsules.get(m);
                // A disabled month gets a null slot, which setPeriodColumnValue later skips.
                if(curMonth.isDisabled())
                {
                    cells.add(null);
                } else
                {
                    PeriodicBreakdownLineCellCapsule curCell = getLineCellCapsuleInstance();
                    curCell.setPeriodId((Integer)curMonth.getFieldAt(PeriodCapsule.PERIOD_ID));
                    cells.add(curCell);
                }
            }

            List curColumnValuesList = new ArrayList();
            for(int c = 0; c < getColumnsPerPeriod(); c++)
                curColumnValuesList.add(getOriginalValues(request.getParameter((new StringBuffer()).append("RO").append(k).append("_C").append(c).toString())));

            int monthOffset = actualDisabledMonthsAtOffset;
            for(int p = 0; p < numDataPeriods; p++)
            {
                int periodOffset = p + startPeriodOffset;
                int dataMonths = monthsPerPeriod;
                if(p == 0)
                    dataMonths = dataMonthsAtStart;
                else
                if(p == numDataPeriods - 1)
                    dataMonths = dataMonthsAtEnd;
                String cellNamePrefix = (new StringBuffer()).append("R").append(k).append("_C").append(periodOffset).append("_").toString();
                String hiddenSuffix = "_HV";
                for(int c = 0; c < getColumnsPerPeriod(); c++)
                {
                    List origMonthValues = new ArrayList();
                    for(int mm = 0; mm < dataMonths; mm++)
                    {
                        List curColumnValues = (List)curColumnValuesList.get(c);
                        // If no originals were posted, each month's original is the string form of
                        // NULL_CELL_VALUE, so unmerging never finds an original total.
                        if(curColumnValues.size() == 0)
                            origMonthValues.add(PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString());
                        else
                            origMonthValues.add(curColumnValues.get(monthOffset + mm));
                    }

                    String cellValue = request.getParameter((new StringBuffer()).append(cellNamePrefix).append(c).append(hiddenSuffix).toString());
                    if(cellValue == null)
                        cellValue = request.getParameter((new StringBuffer()).append(cellNamePrefix).append(c).toString());
                    // The subclass policy fills tempMonthValues[0..dataMonths-1]; the loop below
                    // writes those values into the months starting at monthOffset.
                    unmergeIntoMonths(cellValue, origMonthValues, dataMonths, tempMonthValues);
                    for(int m = 0; m < dataMonths; m++)
                        setPeriodColumnValue(cells, m + monthOffset, c, tempMonthValues[m]);

                }

                monthOffset += dataMonths;
            }

            lines.add(cells);
        }

        return lines;
    }

    protected List getOriginalValues(String origValues)
    {
        List origList = new ArrayList();
        if(origValues == null || "".equals(origValues))
            return origList;
        for(StringTokenizer st = new StringTokenizer(origValues, "@"); st.hasMoreTokens();)
        {
            String monthValue = st.nextToken();
            origList.add(monthValue);
        }

        return origList;
    }

    /**
     * Column 0 writes the plan and column 1 the actual; other columns are ignored. A null cell,
     * which marks a disabled month, is skipped.
     */
    protected void setPeriodColumnValue(List cells, int period, int column, String value)
    {
        PeriodicBreakdownLineCellCapsule curCell = (PeriodicBreakdownLineCellCapsule)cells.get(period);
        if(curCell == null)
            return;
        if(column == 0)
            curCell.setPlan(value);
        else
        if(column == 1)
            curCell.setActual(value);
    }

    /**
     * Policy hook that spreads one posted period value over numMonths months into valueHolder,
     * given the months' originals.
     */
    protected abstract void unmergeIntoMonths(String columnValue, List origColumnValues, int numMonths, String valueHolder[]);

    /**
     * Splits a period total into month values. If the posted number equals the sum of the
     * originals, the originals are kept, so an untouched cell keeps its uneven monthly detail.
     * Otherwise the total is split evenly in whole units, with the remainder added to the last
     * month. Empty input or NULL_CELL_VALUE clears every month.
     */
    protected void unmergeBySplitting(String columnValue, List origColumnValues, int numMonths, String valueHolder[])
    {
        double valueToSplit = 0.0D;
        boolean hasValue = false;
        if(columnValue != null && !"".equals(columnValue) && !PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(columnValue))
            try
            {
                // The input is trimmed before parsing. A parse failure surfaces as
                // NumberFormatException with a For input string message.
                valueToSplit = NumberFormatter.parseNumber(columnValue.trim()).doubleValue();
                hasValue = true;
            }
            catch(ParseException pe)
            {
                throw new NumberFormatException((new StringBuffer()).append("For input string: ").append(columnValue).toString());
            }
        if(!hasValue)
        {
            // Clears the whole holder, not only its first numMonths entries.
            for(int i = 0; i < valueHolder.length; i++)
                valueHolder[i] = null;

            return;
        }
        double originalTotal = 0.0D;
        boolean hasOriginalTotal = false;
        // Sums every original entry, not only the first numMonths.
        for(int i = 0; i < origColumnValues.size(); i++)
        {
            String origVal = (String)origColumnValues.get(i);
            if(origVal != null && !"".equals(origVal) && !PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(origVal))
                try
                {
                    originalTotal += NumberFormatter.parseNumber(origVal).doubleValue();
                    hasOriginalTotal = true;
                }
                catch(ParseException pe)
                {
                    throw new NumberFormatException((new StringBuffer()).append("For input string: ").append(origVal).toString());
                }
        }

        // Exact double comparison. Originals 2, 3, 5 with input 10 keep 2, 3, 5 month by month,
        // and empty originals become null.
        if(hasOriginalTotal && originalTotal == valueToSplit)
        {
            for(int i = 0; i < numMonths; i++)
            {
                String origVal = (String)origColumnValues.get(i);
                if(origVal != null && !"".equals(origVal) && !PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(origVal))
                    valueHolder[i] = origVal;
                else
                    valueHolder[i] = null;
            }

            return;
        }
        // Example: 10 over 3 months gives perMonthValue floor(3.33) = 3 and remainder 1, so the
        // months become 3.0, 3.0, 4.0. Negative input follows the same steps: -10 gives floor -4
        // and remainder 2, so -4.0, -4.0, -2.0.
        double perMonthValue = Math.floor(valueToSplit / (double)numMonths);
        double remainder = valueToSplit - perMonthValue * (double)numMonths;
        boolean hasAddedRemainder = false;
        // Walks backwards, so the first slot written, the last month, takes the remainder. The
        // other months become null when the whole-unit share is 0; for example, 2 over 3 months
        // gives null, null, 2.0.
        for(int i = numMonths - 1; i >= 0; i--)
            if(hasAddedRemainder)
                valueHolder[i] = perMonthValue != 0.0D ? (new Double(perMonthValue)).toString() : null;
            else
            {
                valueHolder[i] = hasValue ? (new Double(perMonthValue + remainder)).toString() : null;
                hasAddedRemainder = true;
            }

    }

    /**
     * Treats a period value as a level repeated in each month. The posted value is rounded half-up
     * to two decimals and compared with the rounded average of the originals. If they are equal
     * the originals are kept; otherwise every month gets the posted text exactly as typed, neither
     * trimmed nor rounded.
     */
    protected void unmergeByCopying(String columnValue, List origColumnValues, int numMonths, String valueHolder[])
    {
        double newValue = 0.0D;
        boolean hasValue = false;
        BigDecimal bd = null;
        if(columnValue != null && !"".equals(columnValue) && !PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(columnValue))
        {
            try
            {
                newValue = NumberFormatter.parseNumber(columnValue).doubleValue();
            }
            catch(ParseException pe)
            {
                throw new NumberFormatException((new StringBuffer()).append("For input string: ").append(columnValue).toString());
            }
            bd = new BigDecimal(newValue);
            newValue = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            hasValue = true;
        }
        if(!hasValue)
        {
            for(int i = 0; i < valueHolder.length; i++)
                valueHolder[i] = null;

            return;
        }
        double originalTotal = 0.0D;
        boolean hasOriginalTotal = false;
        for(int i = 0; i < origColumnValues.size(); i++)
        {
            String origVal = (String)origColumnValues.get(i);
            if(origVal != null && !"".equals(origVal) && !PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(origVal))
                try
                {
                    originalTotal += NumberFormatter.parseNumber(origVal).doubleValue();
                    hasOriginalTotal = true;
                }
                catch(ParseException pe)
                {
                    throw new NumberFormatException((new StringBuffer()).append("For input string: ").append(origVal).toString());
                }
        }

        // Divides by every original entry, empty ones included. Originals 10, 20, 30 average
        // 20.00, so input 20 keeps them while 25 writes 25 to each month; originals 10, empty, 30
        // average 13.33.
        double originalAverage = originalTotal / (double)origColumnValues.size();
        bd = new BigDecimal(originalAverage);
        originalAverage = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if(hasOriginalTotal && originalAverage == newValue)
        {
            for(int i = 0; i < numMonths; i++)
            {
                String origVal = (String)origColumnValues.get(i);
                if(origVal != null && !"".equals(origVal) && !PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.toString().equals(origVal))
                    valueHolder[i] = origVal;
                else
                    valueHolder[i] = null;
            }

            return;
        } else
        {
            for(int i = 0; i < numMonths; i++)
                valueHolder[i] = columnValue;

            return;
        }
    }

    /**
     * Overwrites the user ID, username and first and last names on each capsule with values loaded
     * from the User record. Capsules without a user ID are left as they are, and load failures
     * other than AppException are wrapped in AppException.
     */
    protected void loadFullNames(Set usersPartial)
        throws AppException
    {
        for(Iterator iterator = usersPartial.iterator(); iterator.hasNext();)
        {
            PeriodicBreakdownAccessCapsule bCap = (PeriodicBreakdownAccessCapsule)iterator.next();
            if(bCap.getUserId() != null)
            {
                try
                {
                    User user = (User)Home.load(userClass != null ? userClass : (userClass = classForName("com.solbevex.sc.bean.User")), bCap.getUserId(), plugin.getServerConnection());
                    bCap.setUserId(user.getUserId());
                    bCap.setUsername(user.getUserName());
                    bCap.setFirstName(user.getFirstName());
                    bCap.setLastName(user.getLastName());
                }
                catch(AppException appE)
                {
                    throw appE;
                }
                catch(Exception e)
                {
                    throw new AppException(e);
                }
            }
        }

    }

    /**
     * Rebuilds the rendered access rows R<i>_USER_ID, R<i>_USERNAME and so on, for i below
     * TOTAL_NUM_USERS, into a sorted set. A missing TOTAL_NUM_USERS gives an empty set, and a
     * missing or non-numeric user ID throws NumberFormatException.
     */
    protected Set unloadAccessCurrentUsers(HttpServletRequest request)
    {
        SortedSet set = new TreeSet();
        String temp = request.getParameter("TOTAL_NUM_USERS");
        if(temp != null && !"".equals(temp))
        {
            int total = Integer.parseInt(temp);
            for(int i = 0; i < total; i++)
            {
                PeriodicBreakdownAccessCapsule cap = getAccessCapsuleInstance();
                cap.setUserId(new Integer(request.getParameter((new StringBuffer()).append("R").append(i).append("_USER_ID").toString())));
                cap.setUsername(request.getParameter((new StringBuffer()).append("R").append(i).append("_USERNAME").toString()));
                cap.setFirstName(request.getParameter((new StringBuffer()).append("R").append(i).append("_FIRST_NAME").toString()));
                cap.setLastName(request.getParameter((new StringBuffer()).append("R").append(i).append("_LAST_NAME").toString()));
                cap.setEditBasicFlag(request.getParameter((new StringBuffer()).append("R").append(i).append("_EDIT_BASIC").toString()));
                cap.setEditPlanFlag(request.getParameter((new StringBuffer()).append("R").append(i).append("_EDIT_PLAN").toString()));
                cap.setEditActualFlag(request.getParameter((new StringBuffer()).append("R").append(i).append("_EDIT_ACTUAL").toString()));
                cap.setEditSecurityFlag(request.getParameter((new StringBuffer()).append("R").append(i).append("_EDIT_SECURITY").toString()));
                set.add(cap);
            }

            return set;
        } else
        {
            return set;
        }
    }

    /**
     * NEW_USERSHV holds a multi-value list of encoded CodeStrings, parsed by MultiUtils. Each
     * entry becomes a capsule carrying only the user ID, with names filled in later by
     * loadFullNames and no edit flags set.
     */
    protected Set unloadAccessNewUsers(HttpServletRequest request)
    {
        Set set = new HashSet();
        if(request.getParameter("NEW_USERSHV") == null)
            return set;
        String newUsersArray[] = MultiUtils.parse(request.getParameter("NEW_USERSHV"));
        for(int i = 0; i < newUsersArray.length; i++)
        {
            CodeString userCodeString = CodeString.decode(newUsersArray[i]);
            Integer userId = userCodeString.getCodeAsInteger();
            PeriodicBreakdownAccessCapsule cap = getAccessCapsuleInstance();
            cap.setUserId(userId);
            set.add(cap);
        }

        return set;
    }

    /**
     * Removes users whose R<i>_REMOVE_USER field is Y, where i is the position in the collection's
     * iteration order, so the rendered rows have to follow that same order. Matches are collected
     * first and removed afterwards, so the iterator is never disturbed.
     */
    protected void removeUsers(HttpServletRequest request, Collection currentUsers)
    {
        Iterator it = currentUsers.iterator();
        currentUsers.size();
        int i = -1;
        Collection elementsToRemove = new HashSet();
        while(it.hasNext()) 
        {
            i++;
            PeriodicBreakdownAccessCapsule cap = (PeriodicBreakdownAccessCapsule)it.next();
            if("Y".equals(request.getParameter((new StringBuffer()).append("R").append(i).append("_REMOVE_USER").toString())))
                elementsToRemove.add(cap);
        }
        currentUsers.removeAll(elementsToRemove);
    }

    /**
     * Same as unloadAccessCurrentUsers, but reads the _O fields and TOTAL_NUM_USERS_O, giving the
     * access list as it was when the page was drawn.
     */
    protected Set unloadAccessOriginalUsers(HttpServletRequest request)
    {
        SortedSet set = new TreeSet();
        String temp = request.getParameter("TOTAL_NUM_USERS_O");
        if(temp != null && !"".equals(temp))
        {
            int total = Integer.parseInt(temp);
            for(int i = 0; i < total; i++)
            {
                PeriodicBreakdownAccessCapsule cap = getAccessCapsuleInstance();
                cap.setUserId(new Integer(request.getParameter((new StringBuffer()).append("R").append(i).append("_USER_ID_O").toString())));
                cap.setUsername(request.getParameter((new StringBuffer()).append("R").append(i).append("_USERNAME_O").toString()));
                cap.setFirstName(request.getParameter((new StringBuffer()).append("R").append(i).append("_FIRST_NAME_O").toString()));
                cap.setLastName(request.getParameter((new StringBuffer()).append("R").append(i).append("_LAST_NAME_O").toString()));
                cap.setEditBasicFlag(request.getParameter((new StringBuffer()).append("R").append(i).append("_EDIT_BASIC_O").toString()));
                cap.setEditPlanFlag(request.getParameter((new StringBuffer()).append("R").append(i).append("_EDIT_PLAN_O").toString()));
                cap.setEditActualFlag(request.getParameter((new StringBuffer()).append("R").append(i).append("_EDIT_ACTUAL_O").toString()));
                cap.setEditSecurityFlag(request.getParameter((new StringBuffer()).append("R").append(i).append("_EDIT_SECURITY_O").toString()));
                set.add(cap);
            }

            return set;
        } else
        {
            return set;
        }
    }

    /**
     * Builds the packet's access list from the form. It takes the posted current users, then for
     * ADD_NEW_USERS the new users minus any already present, then for REMOVE_USERS removes the
     * ticked rows. Any exception other than AppException is wrapped in AppException.
     */
    protected void unloadAccessParameters(HttpServletRequest request)
        throws AppException
    {
        try
        {
            unloadParameters(request, accessParamsArray);
            // A missing or empty access timestamp becomes the current time.
            if(request.getParameter("ACCESS_LAST_UPDATE_DATE") != null && !request.getParameter("ACCESS_LAST_UPDATE_DATE").equals(""))
                packet.setAccessLastUpdateDate(Timestamp.valueOf(request.getParameter("ACCESS_LAST_UPDATE_DATE")));
            else
                packet.setAccessLastUpdateDate(new Timestamp(System.currentTimeMillis()));
            // A new set on every call; earlier access edits survive only through the posted rows.
            currentUsers = unloadAccessCurrentUsers(request);
            if("Y".equals(getAddNewUsers()))
            {
                Set newUsers = unloadAccessNewUsers(request);
                loadFullNames(newUsers);
                // Duplicates are judged by the capsule's equals, so a new user who is already
                // listed keeps the current row's flags.
                newUsers.removeAll(currentUsers);
                currentUsers.addAll(newUsers);
            }
            if("Y".equals(getRemoveUsers()))
                removeUsers(request, currentUsers);
            packet.setAccessCapsules(currentUsers);
            // Read from the unique fields that unloadParameters has just filled from
            // accessParamsArray.
            String rawTotalNumUsersOriginal = getUniqueField("TOTAL_NUM_USERS_O");
            if(rawTotalNumUsersOriginal != null && !"".equals(rawTotalNumUsersOriginal))
                packet.setOriginalAccessCapsules(unloadAccessOriginalUsers(request));
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Copies only non-empty values, so a field left blank keeps any value stored earlier.
     */
    protected void unloadParameters(HttpServletRequest request, String array[])
    {
        for(int i = 0; i < array.length; i++)
        {
            String s = request.getParameter(array[i]);
            if(WebUtils.isNotEmpty(s))
                setUniqueField(array[i], s);
        }

    }

    /**
     * For each suffix, scans rows R0..R(numRows-1) and stores the last non-empty value under the
     * bare suffix. For example, R2_SKILL overrides R0_SKILL under the key _SKILL. Nothing happens
     * when numRows is below 1.
     */
    protected void unloadDynamicParameters(HttpServletRequest request, String array[], int numRows)
    {
        StringBuffer b = new StringBuffer();
        if(numRows < 1)
            return;
        for(int i = 0; i < array.length; i++)
        {
            for(int k = 0; k < numRows; k++)
            {
                b.setLength(0);
                b.append("R");
                b.append(k);
                b.append(array[i]);
                String s = request.getParameter(b.toString());
                if(s != null && !s.equals(""))
                    setUniqueField(array[i], s);
            }

        }

    }

    public String getParam(String paramId)
    {
        return getUniqueField(paramId);
    }

    public int getNewlyAddedLines()
    {
        return newlyAddedLines;
    }

    public void setNewlyAddedLines(int num)
    {
        newlyAddedLines = num;
    }

    public String getFormName()
    {
        return "pbf";
    }

    /**
     * Builds the JavaScript call validateComponentspbf(); from the form name.
     */
    public String getOnSubmitAction()
    {
        return (new StringBuffer()).append("validateComponents").append(getFormName()).append("();").toString();
    }

    /**
     * Dispatches on the stored ACTION. SAVE persists and CANCEL does nothing; the other listed
     * actions change the packet in memory, and unlisted actions have no effect.
     */
    protected void processButtonClicks(HttpServletRequest request)
        throws AppException, LockException, RemoteException
    {
        // ACTION comes from the unique fields, so it has to be unloaded from the request before
        // this runs.
        String action = getParam("ACTION");
        if("SAVE".equals(action))
        {
            save();
        } else
        if(!"CANCEL".equals(action))
        {
            if("CANCEL_SECURITY".equals(action))
                cancelAccess();
            else
            if("SAVE_PERIODS".equals(action))
                changePeriods(request);
            else
            if("SAVE_SECURITY".equals(action))
                saveAccess();
            else
            if("REMOVE_LINES".equals(action))
                removeLines(request);
            else
            if("ADD_NEW_LINES".equals(action))
                addNewLines(request);
            else
            if("C0PY".equals(action))
            {
                getUsers(true);
            } else
            if("C0PY_CONFIRM".equals(action))
            {
                // Copy confirmation removes the parts not chosen, copies documents from the source
                // record whose key is in C0PY_PARENT_ID, then runs the subclass hook. A missing
                // key makes Integer.valueOf throw NumberFormatException.
                clearUnwantedFields(request);
                handleDocumentsOnCopy(Integer.valueOf(request.getParameter("C0PY_PARENT_ID")));
                additionCheckForEntityCopy(request);
            }
        }
    }

    /**
     * Empty hook that subclasses can override; it runs last on copy confirmation.
     */
    protected void additionCheckForEntityCopy(HttpServletRequest request)
        throws AppException, RemoteException
    {
    }

    /**
     * View mode unless VIEW is exactly N, so a new or cleared controller shows the read-only view.
     */
    public String getView()
    {
        return "N".equals(getUniqueField("VIEW")) ? "N" : "Y";
    }

    public String getModify()
    {
        return "Y".equals(getView()) ? "N" : "Y";
    }

    public String getConfigureAccess()
    {
        return getUniqueField("CONFIGURE_ACCESS");
    }

    public CodeString getStatus()
    {
        return getPeriodicBreakdown().getStatus();
    }

    /**
     * Only an explicit false is inactive; a null flag reads as Y.
     */
    public String getActive()
    {
        return Boolean.FALSE.equals(getPeriodicBreakdown().getActiveFlag()) ? "N" : "Y";
    }

    public String getName()
    {
        String name = getPeriodicBreakdown().getName();
        return name != null ? name : "";
    }

    public String getId()
    {
        return packet.getKey().toString();
    }

    public String getDescription()
    {
        String description = getPeriodicBreakdown().getDescription();
        return description != null ? description : "";
    }

    public CodeString getInitiatedByRequest()
    {
        return getPeriodicBreakdown().getInitiationRequest();
    }

    public Timestamp getCreatedOn()
    {
        return packet.getCreationDate();
    }

    public CodeString getCreatedBy()
    {
        CodeString cs = packet.getCreatedBy();
        return cs != null ? cs : new CodeString();
    }

    /**
     * Relies on user having been loaded by unloadHeaderParameters. Null contact fields come back
     * as empty strings.
     */
    public String getCreatedByFirstName()
    {
        String s = user.getFirstName();
        return s != null ? s : new String();
    }

    public String getCreatedByLastName()
    {
        String s = user.getLastName();
        return s != null ? s : new String();
    }

    public String getCreatedByPhone()
    {
        String s = user.getPhoneNumber();
        return s != null ? s : new String();
    }

    public String getCreatedByEmail()
    {
        String s = user.getEmailAddress();
        return s != null ? s : new String();
    }

    public String getCreatedByHoverText(PageContext pageContext)
    {
        return WebUtils.getHoverTextForSingleUser(getCreatedByFirstName(), getCreatedByLastName(), getCreatedByEmail(), getCreatedByPhone(), pageContext);
    }

    public Timestamp getLastUpdateDate()
    {
        return getPeriodicBreakdown().getLastUpdateDate();
    }

    public List getPeriodCapsules()
    {
        return packet.getPeriodCapsules();
    }

    /**
     * Decodes START_PERIODHV and END_PERIODHV into integer-coded periods and reloads the month
     * capsules between them. A missing code on either end raises an internal-error AppException.
     */
    protected void unloadPeriodParameters(HttpServletRequest request)
        throws AppException, RemoteException
    {
        PeriodicBreakdown bean = getPeriodicBreakdown();
        unloadParameters(request, periodParamsArray);
        String meaning = null;
        Integer code = null;
        bean.setStartPeriod(CodeString.decode(request.getParameter("START_PERIODHV")).makeIntegerCodeString());
        bean.setEndPeriod(CodeString.decode(request.getParameter("END_PERIODHV")).makeIntegerCodeString());
        CodeString startPeriod = bean.getStartPeriod();
        CodeString endPeriod = bean.getEndPeriod();
        if(startPeriod == null || startPeriod.getCodeAsInteger() == null || endPeriod == null || endPeriod.getCodeAsInteger() == null)
        {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR");
        } else
        {
            List periods = plugin.loadPeriods(startPeriod.getCodeAsInteger(), endPeriod.getCodeAsInteger());
            packet.setPeriodCapsules(periods);
            return;
        }
    }

    /**
     * Stores the new start and end on the packet straight away but returns the capsules instead of
     * storing them. changePeriods stores them only after reshaping the cells.
     */
    protected List unloadNewPeriods(HttpServletRequest request)
        throws AppException, RemoteException
    {
        CodeString newStart = CodeString.decode(request.getParameter("START_PERIOD_NEWHV")).makeIntegerCodeString();
        CodeString newEnd = CodeString.decode(request.getParameter("END_PERIOD_NEWHV")).makeIntegerCodeString();
        getPeriodicBreakdown().setStartPeriod(newStart);
        getPeriodicBreakdown().setEndPeriod(newEnd);
        return plugin.loadPeriods(newStart.getCodeAsInteger(), newEnd.getCodeAsInteger());
    }

    public PeriodicBreakdown getPeriodicBreakdown()
    {
        return packet;
    }

    public String getChangePeriods()
    {
        return "CHANGE_PERIODS".equals(getUniqueField("ACTION")) ? "Y" : "N";
    }

    public CodeString getStartPeriod()
    {
        return getPeriodicBreakdown().getStartPeriod();
    }

    public CodeString getEndPeriod()
    {
        return getPeriodicBreakdown().getEndPeriod();
    }

    /**
     * Sequence numbers of the first and last capsules, disabled ones included. Both throw when the
     * capsule list is empty.
     */
    public int getStartPeriodSeq()
    {
        return ((PeriodCapsule)getPeriodCapsules().get(0)).getPeriodSeq();
    }

    public int getEndPeriodSeq()
    {
        List periods = getPeriodCapsules();
        return ((PeriodCapsule)periods.get(periods.size() - 1)).getPeriodSeq();
    }

    /**
     * Sequence of the first enabled capsule, or -1 when the list is empty or every capsule is
     * disabled.
     */
    public int getRealStartPeriodSeq(List periods)
    {
        for(int i = 0; i < periods.size(); i++)
            if(!((PeriodCapsule)periods.get(i)).isDisabled())
                return ((PeriodCapsule)periods.get(i)).getPeriodSeq();

        return -1;
    }

    public int getRealEndPeriodSeq(List periods)
    {
        for(int i = periods.size() - 1; i >= 0; i--)
            if(!((PeriodCapsule)periods.get(i)).isDisabled())
                return ((PeriodCapsule)periods.get(i)).getPeriodSeq();

        return -1;
    }

    /**
     * Example: capsule sequences 100..111 with the first enabled month at 102 give 2.
     */
    public int getDisabledPeriodsAtStart()
    {
        return getRealStartPeriodSeq(getPeriodCapsules()) - getStartPeriodSeq();
    }

    /**
     * Moves every line's cells from the old period range to the new one, measuring lengths and
     * deltas between enabled months only. Example: old enabled sequences 10..21 and new 13..21
     * give deltaStart 3, deltaEnd 0 and deltaLength (21-13)-(21-10) = -3. Aligning with the start
     * drops the last 3 cells, aligning with the end drops the first 3, and the default also drops
     * the first 3 because deltaStart is 3.
     */
    protected void changePeriods(HttpServletRequest request)
        throws AppException, RemoteException
    {
        List periodsOrig = getPeriodCapsules();
        List periodsNew = unloadNewPeriods(request);
        int startSeqNew = getRealStartPeriodSeq(periodsNew);
        int endSeqNew = getRealEndPeriodSeq(periodsNew);
        int startSeqOrig = getRealStartPeriodSeq(periodsOrig);
        int endSeqOrig = getRealEndPeriodSeq(periodsOrig);
        int deltaStart = startSeqNew - startSeqOrig;
        int deltaEnd = endSeqNew - endSeqOrig;
        int lengthNew = endSeqNew - startSeqNew;
        int lengthOrig = endSeqOrig - startSeqOrig;
        int deltaLength = lengthNew - lengthOrig;
        boolean alignWithStart = "ALIGN_WITH_START".equals(getUniqueField("DATA_ALIGNMENT_RADIO_GROUP"));
        boolean alignWithEnd = "ALIGN_WITH_END".equals(getUniqueField("DATA_ALIGNMENT_RADIO_GROUP"));
        // Has to run while the packet still holds the old capsules. It removes the null padding
        // for disabled months at both ends, sized from the old first and last sequences.
        stripOffFakeCells(startSeqOrig - getStartPeriodSeq(), getEndPeriodSeq() - endSeqOrig);
        if(alignWithStart)
            allignWithStart(deltaLength);
        else
        if(alignWithEnd)
            allignWithEnd(deltaLength);
        else
            discardInfo(deltaStart, deltaEnd);
        PeriodCapsule nextPeriod = null;
        PeriodicBreakdownLineCapsule lineCap = null;
        PeriodicBreakdownLineCellCapsule cellCap = null;
        // From here on, getStartPeriodSeq and getEndPeriodSeq read the new capsules, so the
        // padding counts below describe the new range.
        packet.setPeriodCapsules(periodsNew);
        int numFrontFakePeriods = startSeqNew - getStartPeriodSeq();
        int numEndFakePeriods = getEndPeriodSeq() - endSeqNew;
        for(int k = 0; k < getLineCapsules().size(); k++)
        {
            lineCap = (PeriodicBreakdownLineCapsule)getLineCapsules().get(k);
            padCells(lineCap.getLineCellCapsules(), numFrontFakePeriods, numEndFakePeriods);
            // Cells are matched to the new periods by position; null padding slots are left null.
            for(int i = 0; i < periodsNew.size(); i++)
            {
                nextPeriod = (PeriodCapsule)periodsNew.get(i);
                cellCap = (PeriodicBreakdownLineCellCapsule)lineCap.getLineCellCapsules().get(i);
                if(cellCap != null)
                    cellCap.setPeriodId(nextPeriod.getPeriodId());
            }

        }

    }

    /**
     * Keeps data anchored at the first month, growing the list by appending nulls or shrinking it
     * by dropping cells from the end. A deltaLength of 0 removes nothing.
     */
    private void allignWithStart(int deltaLength)
    {
        int numLines = getLineCapsules().size();
        List cells = null;
        PeriodicBreakdownLineCapsule lineCap = null;
        for(int i = 0; i < numLines; i++)
        {
            lineCap = (PeriodicBreakdownLineCapsule)getLineCapsules().get(i);
            cells = lineCap.getLineCellCapsules();
            if(deltaLength > 0)
                cells.addAll(getListOfNulls(deltaLength));
            else
                removeLastXElements(cells, Math.abs(deltaLength));
        }

    }

    /**
     * Keeps data anchored at the last month, inserting nulls or dropping cells at the front.
     */
    private void allignWithEnd(int deltaLength)
    {
        int numLines = getLineCapsules().size();
        List cells = null;
        PeriodicBreakdownLineCapsule lineCap = null;
        for(int i = 0; i < numLines; i++)
        {
            lineCap = (PeriodicBreakdownLineCapsule)getLineCapsules().get(i);
            cells = lineCap.getLineCellCapsules();
            if(deltaLength > 0)
                cells.addAll(0, getListOfNulls(deltaLength));
            else
                removeFirstXElements(cells, Math.abs(deltaLength));
        }

    }

    /**
     * Keeps each month at its own calendar position. A later range start drops leading cells and
     * an earlier one inserts nulls; the end of the range is handled the same way. Dropped cells
     * are collected across all lines.
     */
    private void discardInfo(int deltaStart, int deltaEnd)
        throws AppException
    {
        int numLines = getLineCapsules().size();
        List cells = null;
        List removedElements = new ArrayList();
        PeriodicBreakdownLineCapsule lineCap = null;
        for(int i = 0; i < numLines; i++)
        {
            lineCap = (PeriodicBreakdownLineCapsule)getLineCapsules().get(i);
            cells = lineCap.getLineCellCapsules();
            if(deltaStart < 0)
                cells.addAll(0, getListOfNulls(Math.abs(deltaStart)));
            else
            if(deltaStart > 0)
                removedElements.addAll(removeFirstXElements(cells, deltaStart));
            if(deltaEnd < 0)
                removedElements.addAll(removeLastXElements(cells, Math.abs(deltaEnd)));
            else
            if(deltaEnd > 0)
                cells.addAll(getListOfNulls(deltaEnd));
        }

        // Without plan-edit rights, losing any positive plan value is refused. By the time this
        // check runs, the cell lists have already been reshaped.
        if(!isEditPlanAllowed())
        {
            Iterator it = removedElements.iterator();
            PeriodicBreakdownLineCellCapsule cellCap = null;
            while(it.hasNext()) 
            {
                cellCap = (PeriodicBreakdownLineCellCapsule)it.next();
                if(cellCap != null && cellCap.getPlan() > 0.0D)
                    throw new AppException("KRSC_Messages", "NO_ACCESS_TO_CHANGE_PERIODS_PLAN_DATA");
            }
        }
    }

    protected static List getListOfNulls(int size)
    {
        List l = new ArrayList(size);
        for(int i = 0; i < size; i++)
            l.add(null);

        return l;
    }

    /**
     * Removes from index min(n, size)-1 down to 0, so the removed elements come back in reverse
     * order. Asking for more elements than the list holds empties it.
     */
    protected static List removeFirstXElements(List l, int numElements)
    {
        List removedElements = new ArrayList(10);
        for(int i = Math.min(numElements, l.size()) - 1; i >= 0; i--)
            removedElements.add(l.remove(i));

        return removedElements;
    }

    /**
     * Removes from the end until n elements are gone or the list is empty; the returned list holds
     * them last-first.
     */
    protected static List removeLastXElements(List l, int numElements)
    {
        List removedElements = new ArrayList(10);
        for(int i = 0; i < numElements && l.size() > 0; i++)
            removedElements.add(l.remove(l.size() - 1));

        return removedElements;
    }

    /**
     * Only positive counts add padding; zero or negative counts leave the list unchanged.
     */
    protected static void padCells(List cells, int numFrontFakePeriods, int numEndFakePeriods)
    {
        if(numFrontFakePeriods > 0)
            cells.addAll(0, getListOfNulls(numFrontFakePeriods));
        if(numEndFakePeriods > 0)
            cells.addAll(getListOfNulls(numEndFakePeriods));
    }

    /**
     * Removes the end padding before the front padding, each capped by the list length.
     */
    protected void stripOffFakeCells(int numFrontFakePeriods, int numEndFakePeriods)
    {
        int numLines = packet.getLineCapsules().size();
        List lineCells = null;
        for(int i = 0; i < numLines; i++)
        {
            lineCells = ((PeriodicBreakdownLineCapsule)packet.getLineCapsules().get(i)).getLineCellCapsules();
            removeLastXElements(lineCells, numEndFakePeriods);
            removeFirstXElements(lineCells, numFrontFakePeriods);
        }

    }

    /**
     * Applies the copy dialog's choices; each part is kept only when its checkbox is Y. If access
     * is not copied, the copy's access list holds only the session user, with every edit flag set
     * to Y and names reloaded from the user record.
     */
    protected void clearUnwantedFields(HttpServletRequest request)
        throws AppException
    {
        if(!"Y".equals(request.getParameter("C0PY_NOTES")))
            clearNotes();
        if(!"Y".equals(request.getParameter("C0PY_ACCESS")))
        {
            clearAccess();
            Set accessCollection = new HashSet();
            PeriodicBreakdownAccessCapsule cap = getAccessCapsuleInstance();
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
        // Plan and actual values are cleared together or separately, according to the two
        // checkboxes.
        clearPlanActualValues(!"Y".equals(request.getParameter("C0PY_PLAN")), !"Y".equals(request.getParameter("C0PY_ACTUALS")));
    }

    public List getLineCapsules()
    {
        // Never null. With no lines it returns a new empty list, so adding to that list does not
        // reach the packet.
        return packet.getLineCapsules() != null ? packet.getLineCapsules() : new ArrayList();
    }

    /**
     * Lines with a negative line ID count as new, so every line needs a non-null ID here.
     */
    public int getNumNewLineCaps()
    {
        int numNewLineCaps = 0;
        List lineCaps = getLineCapsules();
        for(int i = 0; i < lineCaps.size(); i++)
            if(((PeriodicBreakdownLineCapsule)lineCaps.get(i)).getLineId().intValue() < 0)
                numNewLineCaps++;

        return numNewLineCaps;
    }

    public int getNumOldLineCaps()
    {
        return getLineCapsules().size() - getNumNewLineCaps();
    }

    /**
     * When both flags are set, whole cell lists are cleared; a single flag clears only that kind
     * of value; with neither, the lines are left untouched.
     */
    protected void clearPlanActualValues(boolean clearPlan, boolean clearActual)
    {
        List lineCaps = getLineCapsules();
        int size = lineCaps.size();
        for(int i = 0; i < size; i++)
        {
            PeriodicBreakdownLineCapsule lineCap = (PeriodicBreakdownLineCapsule)lineCaps.get(i);
            if(clearPlan && clearActual)
                lineCap.clearLineCellCapsules();
            else
            if(clearPlan)
                lineCap.clearLineCellPlanValues();
            else
            if(clearActual)
                lineCap.clearLineCellActualValues();
        }

    }

    /**
     * Here col indexes a month capsule. A disabled month totals to null, and negative cell values
     * count as 0, e.g. plans 5, -1 and 3 total 8.0.
     */
    public Double getColumnTotal(int col, boolean usePlan)
    {
        double colTotal = 0.0D;
        List periodCaps = getPeriodCapsules();
        if(((PeriodCapsule)periodCaps.get(col)).isDisabled())
            return null;
        List lineCaps = getLineCapsules();
        int numRows = lineCaps.size();
        for(int i = 0; i < numRows; i++)
        {
            PeriodicBreakdownLineCapsule cap = (PeriodicBreakdownLineCapsule)lineCaps.get(i);
            if(usePlan)
                colTotal += cap.getPlan(col).doubleValue() >= 0.0D ? cap.getPlan(col).doubleValue() : 0.0D;
            else
                colTotal += cap.getActual(col).doubleValue() >= 0.0D ? cap.getActual(col).doubleValue() : 0.0D;
        }

        return new Double(colTotal);
    }

    /**
     * These base versions have no labor split and return null.
     */
    public Double getColumnLaborTotal(int col, boolean usePlan)
    {
        return null;
    }

    public Double getColumnNonLaborTotal(int col, boolean usePlan)
    {
        return null;
    }

    /**
     * Distinct group names in first-seen order; for example, months in Q1, Q1, Q2 give [Q1, Q2].
     */
    public static List getQuartersList(List periodCapsules)
    {
        List quarters = new ArrayList();
        Set quarterNames = new HashSet();
        for(Iterator it = periodCapsules.iterator(); it.hasNext();)
        {
            String currentQuarter = ((PeriodCapsule)it.next()).getPeriodGroupName();
            if(!quarterNames.contains(currentQuarter))
            {
                quarterNames.add(currentQuarter);
                quarters.add(currentQuarter);
            }
        }

        return quarters;
    }

    /**
     * Walks from the highest index down, so removing a line does not shift the indexes of rows
     * still to be checked. Row i is matched by the field R<i>_REMOVE_LINE.
     */
    protected void removeLines(HttpServletRequest request)
    {
        List lineCapsules = packet.getLineCapsules();
        int totalNumLines = lineCapsules.size();
        for(int i = totalNumLines - 1; i >= 0; i--)
            if("Y".equals(request.getParameter((new StringBuffer()).append("R").append(i).append("_REMOVE_LINE").toString())))
                lineCapsules.remove(i);

    }

    protected abstract void addNewLines(HttpServletRequest request);

    public String getAddNewLines()
    {
        return "ADD_LINES".equals(getUniqueField("ACTION")) ? "Y" : "N";
    }

    public boolean isCopy()
    {
        return "C0PY".equals(getUniqueField("ACTION"));
    }

    public List getUserData()
    {
        return UserDataController.constructUserDataList((BizBean)getPeriodicBreakdown(), "userData");
    }

    /**
     * An absent or empty NEW_NOTE leaves any earlier new note unchanged.
     */
    protected void unloadNotes(HttpServletRequest request)
        throws AppException
    {
        String newNote = request.getParameter("NEW_NOTE");
        if(newNote != null && newNote.length() > 0)
            packet.setNewNotes(newNote);
    }

    public String getNewNotes()
    {
        return packet.getNewNotes();
    }

    public NoteCollection getNoteCollection()
    {
        return packet.getNoteCollection();
    }

    protected void clearNotes()
    {
        packet.setNewNotes("");
        packet.setNoteCollection(null);
    }

    public Collection getUsers()
    {
        return packet.getAccessCapsules();
    }

    public Collection getOriginalUsers()
    {
        return packet.getOriginalAccessCapsules();
    }

    public Timestamp getAccessLastUpdateDate()
    {
        return packet.getAccessLastUpdateDate();
    }

    /**
     * Restores the access list from the originals loaded with the page, dropping unsaved edits.
     */
    public void cancelAccess()
    {
        packet.setAccessCapsules(packet.getOriginalAccessCapsules());
    }

    public String getAddNewUsers()
    {
        return "ADD_NEW_USERS".equals(getUniqueField("ACTION")) ? "Y" : "N";
    }

    public String getRemoveUsers()
    {
        return "REMOVE_USERS".equals(getUniqueField("ACTION")) ? "Y" : "N";
    }

    protected void clearAccess()
    {
        packet.setAccessCapsules(new ArrayList());
    }

    public abstract boolean isViewAllowed();

    /**
     * Computed once and then cached. No license denies and the edit-all grant allows. The plain
     * edit grant checks the session user's access row, and if that row gives no basic-edit right,
     * falls back to whether the user manages the linked entity. With neither grant the flag stays
     * 2, so the check runs again on each call and returns false.
     */
    public boolean isEditBasicAllowed()
    {
        if(isEditBasicAllowedFlag == 2)
            if(!RSCUtils.hasLicense(key))
                isEditBasicAllowedFlag = 0;
            else
            if(isEditAllGranted())
                isEditBasicAllowedFlag = 1;
            else
            if(isEditGranted())
            {
                // Starts as denied, so a user missing from the access list is refused unless the
                // manager check passes.
                isEditBasicAllowedFlag = 0;
                Iterator it = getUsers().iterator();
                PeriodicBreakdownAccessCapsule cap = null;
                while(it.hasNext()) 
                {
                    cap = (PeriodicBreakdownAccessCapsule)it.next();
                    if(currentUserId.equals(cap.getUserId()))
                    {
                        isEditBasicAllowedFlag = cap.getEditBasicFlag() ? 1 : 0;
                        break;
                    }
                }
                // The shared isUserManager cache avoids a second server lookup; the chained
                // assignment stores the result in both fields.
                if(isEditBasicAllowedFlag != 1)
                    if(isUserManager == 0)
                        isEditBasicAllowedFlag = 0;
                    else
                    if(isUserManager == 1)
                        isEditBasicAllowedFlag = 1;
                    else
                        isEditBasicAllowedFlag = isUserManager = ((isUserManager()) ? 1 : 0);
            }
        return isEditBasicAllowedFlag == 1;
    }

    /**
     * Same decision as isEditBasicAllowed, using the access row's plan flag and the shared manager
     * cache.
     */
    public boolean isEditPlanAllowed()
    {
        if(isEditPlanAllowedFlag == 2)
            if(!RSCUtils.hasLicense(key))
                isEditPlanAllowedFlag = 0;
            else
            if(isEditAllGranted())
                isEditPlanAllowedFlag = 1;
            else
            if(isEditGranted())
            {
                isEditPlanAllowedFlag = 0;
                Iterator it = getUsers().iterator();
                PeriodicBreakdownAccessCapsule cap = null;
                while(it.hasNext()) 
                {
                    cap = (PeriodicBreakdownAccessCapsule)it.next();
                    if(currentUserId.equals(cap.getUserId()))
                    {
                        isEditPlanAllowedFlag = cap.getEditPlanFlag() ? 1 : 0;
                        break;
                    }
                }
                if(isEditPlanAllowedFlag != 1)
                    if(isUserManager == 0)
                        isEditPlanAllowedFlag = 0;
                    else
                    if(isUserManager == 1)
                        isEditPlanAllowedFlag = 1;
                    else
                        isEditPlanAllowedFlag = isUserManager = ((isUserManager()) ? 1 : 0);
            }
        return isEditPlanAllowedFlag == 1;
    }

    /**
     * Same decision as isEditBasicAllowed, using the access row's actual flag and the shared
     * manager cache.
     */
    public boolean isEditActualAllowed()
    {
        if(isEditActualAllowedFlag == 2)
            if(!RSCUtils.hasLicense(key))
                isEditActualAllowedFlag = 0;
            else
            if(isEditAllGranted())
                isEditActualAllowedFlag = 1;
            else
            if(isEditGranted())
            {
                isEditActualAllowedFlag = 0;
                Iterator it = getUsers().iterator();
                PeriodicBreakdownAccessCapsule cap = null;
                while(it.hasNext()) 
                {
                    cap = (PeriodicBreakdownAccessCapsule)it.next();
                    if(currentUserId.equals(cap.getUserId()))
                    {
                        isEditActualAllowedFlag = cap.getEditActualFlag() ? 1 : 0;
                        break;
                    }
                }
                if(isEditActualAllowedFlag != 1)
                    if(isUserManager == 0)
                        isEditActualAllowedFlag = 0;
                    else
                    if(isUserManager == 1)
                        isEditActualAllowedFlag = 1;
                    else
                        isEditActualAllowedFlag = isUserManager = ((isUserManager()) ? 1 : 0);
            }
        return isEditActualAllowedFlag == 1;
    }

    /**
     * Same decision as isEditBasicAllowed, using the access row's security flag and the shared
     * manager cache.
     */
    public boolean isEditSecurityAllowed()
    {
        if(isEditSecurityAllowedFlag == 2)
            if(!RSCUtils.hasLicense(key))
                isEditSecurityAllowedFlag = 0;
            else
            if(isEditAllGranted())
                isEditSecurityAllowedFlag = 1;
            else
            if(isEditGranted())
            {
                isEditSecurityAllowedFlag = 0;
                Iterator it = getUsers().iterator();
                PeriodicBreakdownAccessCapsule cap = null;
                while(it.hasNext()) 
                {
                    cap = (PeriodicBreakdownAccessCapsule)it.next();
                    if(currentUserId.equals(cap.getUserId()))
                    {
                        isEditSecurityAllowedFlag = cap.getEditSecurityFlag() ? 1 : 0;
                        break;
                    }
                }
                if(isEditSecurityAllowedFlag != 1)
                    if(isUserManager == 0)
                        isEditSecurityAllowedFlag = 0;
                    else
                    if(isUserManager == 1)
                        isEditSecurityAllowedFlag = 1;
                    else
                        isEditSecurityAllowedFlag = isUserManager = ((isUserManager()) ? 1 : 0);
            }
        return isEditSecurityAllowedFlag == 1;
    }

    /**
     * Either the specific grant or edit-all is enough.
     */
    public boolean isUpdateStatusAllowed()
    {
        return isUpdateStatusGranted() || isEditAllGranted();
    }

    public boolean isApproveStatusAllowed()
    {
        return isApproveGranted() || isEditAllGranted();
    }

    /**
     * Raw means the status is none of CLOSED, CANCELLED, REJECTED or APPROVED.
     */
    public boolean isStatusRaw()
    {
        String code = getStatus().getCodeAsString();
        return !"CLOSED".equals(code) && !"CANCELLED".equals(code) && !"REJECTED".equals(code) && !"APPROVED".equals(code);
    }

    public boolean isStatusApproved()
    {
        String code = getStatus().getCodeAsString();
        return "APPROVED".equals(code);
    }

    /**
     * Prompts only in modify mode, for a non-final breakdown with no lines that the user may plan.
     */
    public boolean isAddLinesPromptNeeded()
    {
        return "Y".equals(getModify()) && isStatusRaw() && getLineCapsules().size() == 0 && isEditPlanAllowed();
    }

    /**
     * Unlike isStatusRaw, this does not count APPROVED as terminal.
     */
    public boolean isStatusTerminal()
    {
        String code = getStatus().getCodeAsString();
        return "CLOSED".equals(code) || "CANCELLED".equals(code) || "REJECTED".equals(code);
    }

    public boolean hasActuals()
    {
        return true;
    }

    public String getPeriodType()
    {
        return packet.getPeriodType();
    }

    public void setPeriodType(String periodType)
    {
        packet.setPeriodType(periodType);
    }

    /**
     * Changing periods needs plan or actual edit rights, a license and the edit grant; shifting
     * periods needs plan rights specifically.
     */
    public boolean isChangePeriodsAllowed()
    {
        return (isEditPlanAllowed() || isEditActualAllowed()) && RSCUtils.hasLicense(key) && isEditGranted();
    }

    public boolean isShiftPeriodsAllowed()
    {
        return isEditPlanAllowed() && RSCUtils.hasLicense(key) && isEditGranted();
    }

    /**
     * Returns HTML for a linked entity. With no code it returns only the entity's name, or
     * UNSPECIFIED_LINK for ID 0. Otherwise it returns the name, a dash and an anchor that passes
     * the link to openWindoid, with the link escaped for a JavaScript string literal and the label
     * escaped for HTML. ID 6 is labelled with PROJECT_PLAN_ENTITY_NAME, and ID 20 with the type
     * name the plugin returns for that request.
     */
    public String createWindoidLinkIfNecessary(int entityID, CodeString forValueCS)
        throws AppException, RemoteException
    {
        if(forValueCS == null || "".equals(forValueCS.getCodeAsString()))
        {
            if(entityID == 0)
                return UNSPECIFIED_LINK;
            if(entityID == 6)
                return WebUtils.escapeForHTML(PROJECT_PLAN_ENTITY_NAME);
            else
                return WebUtils.escapeForHTML(EntityInfo.getEntityName(entityID));
        }
        // A value without a label is shown with the NO_NAME resource text.
        if(forValueCS.getMeaning() == null || "".equals(forValueCS.getMeaning()))
            forValueCS = new CodeString(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT"), forValueCS.getCodeAsString());
        // getEntityLink throws IllegalArgumentException for IDs outside its switch, so only those
        // IDs can be linked.
        String link = WebUtils.escapeForJSStringLiteral(getEntityLink(entityID, forValueCS.getCodeAsString()));
        if(entityID == 6)
            return (new StringBuffer()).append(WebUtils.escapeForHTML(PROJECT_PLAN_ENTITY_NAME)).append(" - ").append("<a class='show-link' href=javascript:openWindoid('").append(link).append("')>").append(WebUtils.escapeForHTML(forValueCS.getMeaning())).append("</a>").toString();
        if(entityID == 20)
        {
            int requestID = forValueCS.getCodeAsInteger().intValue();
            return (new StringBuffer()).append(WebUtils.escapeForHTML(plugin.getPFMEntityTypeName(requestID))).append(" - ").append("<a class='show-link' href=javascript:openWindoid('").append(link).append("')>").append(WebUtils.escapeForHTML(forValueCS.getMeaning())).append("</a>").toString();
        } else
        {
            return (new StringBuffer()).append(WebUtils.escapeForHTML(EntityInfo.getEntityName(entityID))).append(" - ").append("<a class='show-link' href=javascript:openWindoid('").append(link).append("')>").append(WebUtils.escapeForHTML(forValueCS.getMeaning())).append("</a>").toString();
        }
    }

    /**
     * Maps an entity ID to the helper that builds its URL from the primary key; any other ID
     * throws IllegalArgumentException.
     */
    public static String getEntityLink(int entityID, String entityPrimaryKey)
    {
        String link = null;
        switch(entityID)
        {
        case 6:
            link = URLHelper.getProjectOverviewAbsoluteURL(entityPrimaryKey);
            break;

        case 20:
            link = URLHelper.getRequestDetailRelativeURL(entityPrimaryKey);
            break;

        case 67:
            link = URLHelper.getProgramOverviewAbsoluteURL(entityPrimaryKey);
            break;

        case 309: 
            link = RSCUtils.createStaffingProfileLink(entityPrimaryKey);
            break;

        case 312: 
            link = BudgetUtils.createBudgetLink(entityPrimaryKey, true);
            break;

        case 313: 
            link = RSCUtils.createOrgUnitLink(entityPrimaryKey, true);
            break;

        case 405: 
            link = RSCUtils.createResourcePoolLink(entityPrimaryKey, true);
            break;

        default:
            throw new IllegalArgumentException((new StringBuffer()).append("getEntityLink is not implemented for entity ID = ").append(entityID).toString());
        }
        return link;
    }

    /**
     * True as soon as any cell of any line has a positive value in this column; zero, negative and
     * null values do not count. Each line's cell count bounds the index.
     */
    public boolean doesColumnHaveValue(int column)
    {
        ArrayList lines = (ArrayList)packet.getLineCapsules();
        for(int l = 0; l < lines.size(); l++)
        {
            PeriodicBreakdownLineCapsule curLine = (PeriodicBreakdownLineCapsule)getLineCapsules().get(l);
            List cells = curLine.getLineCellCapsules();
            int numCells = cells.size();
            for(int c = 0; c < numCells; c++)
            {
                Double cellValue = getPeriodColumnValue(curLine, c, column);
                if(cellValue != null && cellValue.doubleValue() > 0.0D)
                    return true;
            }

        }

        return false;
    }

    /**
     * Copies user-data documents stored under the source record's key onto the packet.
     */
    protected void handleDocumentsOnCopy(Integer sourcePrimaryKey)
        throws AppException, RemoteException
    {
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
        UserDataController.copyDocumentUserData(serverCon, (BizBean)packet, "userData", sourcePrimaryKey);
    }

    /**
     * Display hooks return the formatted value unchanged; a subclass can override them to change
     * what a cell shows.
     */
    public String displayLineCellValue(int lineIndex, int periodIndex, int columnIndex, String formattedDisplayValue)
    {
        return formattedDisplayValue;
    }

    public String displayRowGroupFnValue(int rowGroupIndex, int fnIndex, int periodIndex, int columnIndex, String formattedDisplayValue)
    {
        return formattedDisplayValue;
    }

    public String displayColumnFnValue(int colFnIndex, int periodIndex, int columnIndex, String formattedDisplayValue)
    {
        return formattedDisplayValue;
    }

    public String displayPeriodGroupFnValue(int pgFnIndex, int periodGroupIndex, int columnIndex, String formattedDisplayValue)
    {
        return formattedDisplayValue;
    }

    public boolean isShiftStartPeriodAllowed()
    {
        return isShiftPeriodsAllowed();
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so the lazy Class caches can be filled
     * inside expressions without a checked exception.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Assigns the blank final resource names. It runs once at class load, after the static field
     * initializers declared above it.
     */
    static 
    {
        STAFFING_PROFILE_ENITTY_NAME = ResourceUtil.getValue("KNTA_Resources", "STAFFING_PROFILE_ENTITY_NAME.TXT");
        RESOURCE_POOL_ENTITY_NAME = ResourceUtil.getValue("KNTA_Resources", "RESOURCE_POOL.TXT");
        FINANCIAL_BENEFIT_ENTITY_NAME = ResourceUtil.getValue("KNTA_Resources", "FINANCIAL_BENEFIT_ENTITY_NAME.TXT");
        MONTH_TO_QUARTER_DETAIL_LOST_MESSAGE = WebUtils.escapeForJSStringLiteral(ResourceUtil.getMessage("KNTA_Messages", "LOSE_PERIODIC_BREAKDOWN_DETAIL_ON_MONTH_TO_QUARTER_CHANGE").getMessage());
        UNSPECIFIED_LINK = ResourceUtil.getValue("KNTA_Resources", "UNSPECIFIED_LINK.TXT");
    }
}
