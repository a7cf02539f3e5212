/*
 * Serves the budget search result page. processRequest sets edit or view-only mode, checks the
 * user's budget rights, and then runs a search, deletes the checked rows, or does nothing more.
 * The search builds a QueryCapsule of filter values in createQueryPacket, validating date and
 * period ranges on the way, and sends it with the inherited startIndex and maxRecords to
 * BudgetSearchResultAgent, storing the answer in searchResultPacket. Delete collects budget IDs
 * from checkbox parameters and runs link removal, deletion and request saves in one
 * BatchTransaction before searching again. Both search and delete set the plugin field that
 * getFullBudgetIsFor later reads.
 */
package com.solbevex.cst.web.ctrl;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.QuerySearchResultController;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.server.BudgetSearchResultAgent;
import com.solbevex.cst.util.BudgetUtils;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.pfm.web.util.PFMUtils;
import com.solbevex.rmi.RemoteException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BudgetSearchResultController extends QuerySearchResultController
{

    /**
     * Request parameter names for the search filters, read in createQueryPacket; REGION's value
     * differs from its constant name.
     */
    public static final String BUDGET_NAME = "BUDGET_NAME";
    public static final String BUDGET_STATUS = "BUDGET_STATUS";
    public static final String STATUS = "STATUS";
    public static final String ACTIVE = "ACTIVE";
    public static final String CREATED_BY = "CREATED_BY";
    public static final String CREATION_DATE_FROM = "CREATION_DATE_FROM";
    public static final String CREATION_DATE_TO = "CREATION_DATE_TO";
    public static final String ACTIVE_FLAG = "ACTIVE_FLAG";
    public static final String START_PERIOD_FROM = "START_PERIOD_FROM";
    public static final String START_PERIOD_TO = "START_PERIOD_TO";
    public static final String END_PERIOD_FROM = "END_PERIOD_FROM";
    public static final String END_PERIOD_TO = "END_PERIOD_TO";
    public static final String BUDGET_FOR_TYPE = "BUDGET_FOR_TYPE";
    public static final String BUDGET_FOR = "BUDGET_FOR";
    public static final String BUDGET_ROLLS_UP_TO_TYPE = "BUDGET_ROLLS_UP_TO_TYPE";
    public static final String BUDGET_ROLLS_UP_TO = "BUDGET_ROLLS_UP_TO";
    public static final String BUDGET_TOTAL_GREATER_THAN = "BUDGET_TOTAL_GREATER_THAN";
    public static final String BUDGET_TOTAL_LESS_THAN = "BUDGET_TOTAL_LESS_THAN";
    public static final String BUDGET_ACTUALS_GREATER_THAN = "BUDGET_ACTUALS_GREATER_THAN";
    public static final String BUDGET_ACTUALS_LESS_THAN = "BUDGET_ACTUALS_LESS_THAN";
    public static final String BUDGET_QUARTER = "BUDGET_QUARTER";
    public static final String BUDGET_Q_TOTAL_GREATER_THAN = "BUDGET_Q_TOTAL_GREATER_THAN";
    public static final String BUDGET_Q_TOTAL_LESS_THAN = "BUDGET_Q_TOTAL_LESS_THAN";
    public static final String BUDGET_Q_ACTUALS_GREATER_THAN = "BUDGET_Q_ACTUALS_GREATER_THAN";
    public static final String BUDGET_Q_ACTUALS_LESS_THAN = "BUDGET_Q_ACTUALS_LESS_THAN";
    public static final String REGION = "BUDGET_REGION";
    public static final int COLUMN_BUDGET_ID = 0;
    public static final int COLUMN_BUDGET_NAME = 1;
    public static final int COLUMN_STATUS = 2;
    public static final int COLUMN_CREATED_BY_ID = 3;
    public static final int COLUMN_CREATED_BY = 4;
    public static final int COLUMN_ACTIVE = 5;
    public static final int COLUMN_BUDGET_FOR_TYPE = 6;
    public static final int COLUMN_BUDGET_FOR = 7;
    public static final int COLUMN_CAN_EDIT = 8;

    /**
     * Prefixes joined with a row index to name per-row parameters, so row 3's budget ID arrives as
     * BUDGET_ID_3, which delete reads.
     */
    public static final String CREATED_BY_ID_PREFIX = "CREATED_BY_ID_";
    public static final String BUDGET_ID_PREFIX = "BUDGET_ID_";
    public static final String VIEW_ONLY = "VIEW_ONLY";

    /**
     * 1 for edit mode and 2 for view-only mode; set on every request in processRequest and
     * possibly lowered from 1 to 2 by checkAccessGrant.
     */
    private int mode;
    /**
     * Set by search and delete from the session; getFullBudgetIsFor calls through it, so one of
     * those must have run on this instance first.
     */
    private RemoteBasePlugin plugin = null;
    /**
     * Budget class, loaded on the first delete through loadClass and reused by later ones.
     */
    static Class budgetClass;

    public BudgetSearchResultController()
    {

    }

    /**
     * Mode is computed before checkAccessGrant because the check reads it and may change it; a
     * PROCESS_FLAG other than the two handled values, or none, ends after the access check.
     */
    public void processRequest(HttpServletRequest request) throws AppException
    {

        // 1 = edit mode, 2 = view only mode
        mode = 1;
        // Only "Y" after trimming selects view-only, so " Y " counts but "y" does not.
        if (request.getParameter(VIEW_ONLY) != null
                && request.getParameter(VIEW_ONLY).trim().equals("Y"))
        {
            mode = 2;
        }

        checkAccessGrant(request);

        if ("PROCESS_SEARCH".equalsIgnoreCase(request.getParameter("PROCESS_FLAG")))
        {
            // Paging is set first because search passes startIndex and maxRecords on, and delete
            // scans rows 0 to maxRecords - 1.
            setPagingParameters(request);
            search(request);// refresh.

        }
        else if ("PROCESS_DELETE".equalsIgnoreCase(request.getParameter("PROCESS_FLAG")))
        {
            setPagingParameters(request);
            delete(request);
        }

    }

    /**
     * The session is fetched without being created; AppExceptions go to the inherited
     * handleSearchAppException, and any other exception, including a NumberFormatException from
     * createQueryPacket, is wrapped in an AppException.
     */
    public void search(HttpServletRequest request) throws AppException
    {
        // Get the session
        HttpSession session = request.getSession(false);
        try
        {
            // Get the RemoteBasePlugin and ServerConnection
            plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            QueryPacket qp = createQueryPacket(request);

            // The result is kept in the inherited searchResultPacket for the page to render.
            searchResultPacket = BudgetSearchResultAgent.search(serverCon, qp, startIndex,
                    maxRecords);
        }
        catch (AppException ae)
        {
            handleSearchAppException(ae);
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }

    }

    // This method takes the Multiedit result page as input and deletes the records from the database
    public void delete(HttpServletRequest request) throws AppException
    {
        // Get the session
        HttpSession session = request.getSession(false);

        // A single transaction holds the PFM request saves and the deletes so they commit
        // together; cleanup in the finally block runs on success and on every failure.
        BatchTransaction bt = new BatchTransaction();

        try
        {
            // Get the RemoteBasePlugin and ServerConnection
            plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            String budgetID = null;
            List list = new ArrayList();
            // A row counts only when D_i is exactly "Y" and BUDGET_ID_i is non-blank; budgets that
            // no longer exist are skipped, while one the user may not delete aborts the whole call
            // before anything is added to the transaction.
            for (int i = 0; i < this.maxRecords; i++)
            {
                // if "D_$i" is checked, retrieve BUDGET_ID_$i and pass it to the delete method
                if (request.getParameter("D_" + i) != null)
                {
                    if (request.getParameter("D_" + i).equals("Y"))
                    {
                        budgetID = request.getParameter(BUDGET_ID_PREFIX + i);
                        if (budgetID != null && !budgetID.trim().equals(""))
                        {
                            if (BudgetUtils.isBudgetExist(Integer.valueOf(budgetID), request))
                            {
                                if (!BudgetUtils.canDeleteBudget(Integer.valueOf(budgetID), request))
                                {
                                    throw new AppException("KCST_Messages",
                                            "ACCESS_DENIED_DELETE_SPECIFIC_BUDGET",
                                            new String[] { budgetID });
                                }
                                list.add(new Integer(budgetID.trim()));
                            }
                        }
                    }
                }
            }

            // Returns UserRequest objects to be saved again after their links to the listed
            // budgets are removed; null or an empty list means no PFM update.
            List toBeSavedList = Budget.removePFMFieldGroupLink(serverCon, list);
            boolean hasPFMUpdate = ( (toBeSavedList != null) && toBeSavedList.size() > 0);
            if (hasPFMUpdate)
            {
                for (int i = 0; i < toBeSavedList.size(); i++)
                {
                    UserRequest req = (UserRequest) toBeSavedList.get(i);
                    // Each request is added before setup so it belongs to the transaction that
                    // setup binds to the server connection.
                    bt.add(req.getRequest());
                }
            }

            // Setup follows the adds and precedes the delete and the saves, which all pass bt.
            bt.setup(serverCon);
            // The ID list becomes an Integer array; an empty selection still reaches Home.delete
            // with a zero-length array.
            Home.delete( ( (budgetClass != null) ? budgetClass : (budgetClass = BudgetSearchResultController
                    .loadClass("com.solbevex.cst.bean.Budget"))), (Integer[]) list
                    .toArray(new Integer[list.size()]), bt);

            // Requests are saved after the budgets are deleted, in the same transaction, so the
            // commit applies both.
            if (hasPFMUpdate)
            {
                for (int i = 0; i < toBeSavedList.size(); i++)
                {
                    UserRequest req = (UserRequest) toBeSavedList.get(i);
                    UserRequest.save(req, null, bt);
                }
            }
            // After commit the search reruns with the same paging so the page lists the remaining
            // budgets.
            bt.commit();
            search(request);// refresh
        }
        catch (AppException ae)
        {
            throw new AppException(ae);
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
        finally
        {
            bt.cleanup();
        }
    }

    /**
     * Rules: view-only mode needs view rights; edit mode without edit rights falls back to
     * view-only when the user can view, and fails otherwise, so a user with view but not edit
     * rights who opens the edit page gets mode 2.
     */
    private void checkAccessGrant(HttpServletRequest request) throws AppException
    {
        try
        {
            HttpSession session = request.getSession(false);
            AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
            boolean canUserViewBudget = BudgetUtils.canUserViewABudget(accessKey);
            boolean canUserModifyBudget = BudgetUtils.canUserEditABudget(accessKey);

            if (mode == 2 && !canUserViewBudget)
            {
                throw new AppException("KCST_Messages", "ACCESS_DENIED_VIEW_BUDGETS");
            }
            else if (mode == 1 && !canUserModifyBudget)
            {
                if (!canUserViewBudget)
                {
                    throw new AppException("KCST_Messages", "ACCESS_DENIED_MODIFY_BUDGETS");
                }
                mode = 2;
            }
        }
        catch (AppException ae)
        {
            // AppExceptions pass through unchanged so their message key reaches the page; other
            // failures are wrapped.
            throw ae;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Each filter goes to a fixed capsule position from 1 to 28, so moving a value to another
     * position changes which filter the search applies.
     */
    protected QueryPacket createQueryPacket(HttpServletRequest request) throws AppException
    {
        QueryCapsule qc = new QueryCapsule();

        qc.setQueryParameterAt(1, getStringPackageParameter(request, BUDGET_NAME));

        qc.setQueryParameterAt(2, getStringPackageParameter(request, BUDGET_STATUS));

        qc.setQueryParameterAt(3, getStringPackageParameter(request, CREATED_BY));

        String fromDate = getStringPackageParameter(request, CREATION_DATE_FROM);
        boolean fromDateExists = false;
        boolean toDateExists = false;
        if (fromDate != null && !"".equals(fromDate.trim()))
        {
            fromDateExists = true;
            // A trailing ".0" is cut off, so "12:30:00.0" becomes "12:30:00" before it goes to
            // position 4.
            if (fromDate.endsWith(".0"))
            {
                int i = fromDate.lastIndexOf(".0");
                fromDate = fromDate.substring(0, i);
            }
        }
        qc.setQueryParameterAt(4, fromDate);

        String toDate = getStringPackageParameter(request, CREATION_DATE_TO);
        if (toDate != null && !"".equals(toDate))
        {
            toDateExists = true;
            if (toDate.endsWith(".0"))
            {
                int i = toDate.lastIndexOf(".0");
                toDate = toDate.substring(0, i);
            }
        }

        // The range check parses both raw parameters as timestamps, not the trimmed strings; a
        // from date after the to date fails, while equal dates pass.
        if (fromDateExists && toDateExists)
        {
            Timestamp creationDateFrom = WebBaseController.getTimestampParameter(request,
                    CREATION_DATE_FROM);
            Timestamp creationDateTo = WebBaseController.getTimestampParameter(request,
                    CREATION_DATE_TO);
            if (creationDateFrom.after(creationDateTo))
            {
                throw new AppException(ResourceUtil.getMessage("KNTA_Messages",
                        "INVALID_FROM_TO_DATE_RANGE"));
            }
        }

        String startFromPeriod = getStringPackageParameter(request, START_PERIOD_FROM);
        String startToPeriod = getStringPackageParameter(request, START_PERIOD_TO);
        String endFromPeriod = getStringPackageParameter(request, END_PERIOD_FROM);
        String endToPeriod = getStringPackageParameter(request, END_PERIOD_TO);
        // A period range is checked only when both ends are given; the values are trimmed and
        // parsed as integers, and a non-numeric value throws NumberFormatException.
        if (startFromPeriod != null && !"".equals(startFromPeriod) && startToPeriod != null
                && !"".equals(startToPeriod))
        {
            int startPeriodID = Integer.parseInt(startFromPeriod.trim());
            int endPeriodID = Integer.parseInt(startToPeriod.trim());
            PFMUtils.validateTimeRange(SessionData.getRemoteBasePlugin(request.getSession(false)),
                    startPeriodID, endPeriodID);
        }

        if (endFromPeriod != null && !"".equals(endFromPeriod) && endToPeriod != null
                && !"".equals(endToPeriod))
        {
            int startPeriodID = Integer.parseInt(endFromPeriod.trim());
            int endPeriodID = Integer.parseInt(endToPeriod.trim());
            PFMUtils.validateTimeRange(SessionData.getRemoteBasePlugin(request.getSession(false)),
                    startPeriodID, endPeriodID);
        }

        // The creation-to date goes to position 5 only after both range checks have passed.
        qc.setQueryParameterAt(5, toDate);

        qc.setQueryParameterAt(6, getStringPackageParameter(request, ACTIVE_FLAG));

        // Period bounds are sent as the raw parameter strings, untrimmed.
        qc.setQueryParameterAt(7, getStringPackageParameter(request, START_PERIOD_FROM));
        qc.setQueryParameterAt(8, getStringPackageParameter(request, START_PERIOD_TO));
        qc.setQueryParameterAt(9, getStringPackageParameter(request, END_PERIOD_FROM));
        qc.setQueryParameterAt(10, getStringPackageParameter(request, END_PERIOD_TO));

        // BUDGET_FOR_TYPE arrives as a code and meaning pair; the meaning becomes the link type
        // and the code picks which request parameter holds the linked entity, while an unknown
        // code clears both and a missing parameter leaves both empty.
        CodeString linkTypeCS = WebBaseController.getCSPackageParameter(request,
                BUDGET_FOR_TYPE, "HV");
        String linkType = "";
        String forEntity = "";
        if (null != linkTypeCS)
        {
            linkType = linkTypeCS.getMeaning();
            if ("ASSET".equals(linkTypeCS.getCode()))
            {
                forEntity = WebBaseController.getStringPackageParameter(request, "ASSET");
            }
            else if ("PROJECT".equals(linkTypeCS.getCode()))
            {
                forEntity = WebBaseController.getStringPackageParameter(request, "PROJECT");
            }
            else if ("PROPOSAL".equals(linkTypeCS.getCode()))
            {
                forEntity = WebBaseController.getStringPackageParameter(request, "PROPOSAL");
            }
            else if (new Integer(67).toString().equals(
                    linkTypeCS.getCode()))
            {
                forEntity = WebBaseController.getStringPackageParameter(request, "PROGRAM");
            }
            else if (DBConstants.PROJECT_ENTITY_INTEGER_ID.toString().equals(linkTypeCS.getCode()))
            {
                forEntity = WebBaseController.getStringPackageParameter(request, "PROJECT_PLAN");
            }
            else if (new Integer(313).toString().equals(
                    linkTypeCS.getCode()))
            {
                forEntity = WebBaseController.getStringPackageParameter(request, "ORG_UNIT");
            }
            else
            {
                forEntity = "";
                linkType = "";
            }
        }

        qc.setQueryParameterAt(11, linkType);
        qc.setQueryParameterAt(12, forEntity);

        qc.setQueryParameterAt(13, getStringPackageParameter(request, BUDGET_ROLLS_UP_TO_TYPE));

        qc.setQueryParameterAt(14, getStringPackageParameter(request, BUDGET_ROLLS_UP_TO));

        qc.setQueryParameterAt(15, getStringPackageParameter(request, BUDGET_TOTAL_GREATER_THAN));

        qc.setQueryParameterAt(16, getStringPackageParameter(request, BUDGET_TOTAL_LESS_THAN));

        qc
                .setQueryParameterAt(17, getStringPackageParameter(request,
                        BUDGET_ACTUALS_GREATER_THAN));

        qc.setQueryParameterAt(18, getStringPackageParameter(request, BUDGET_ACTUALS_LESS_THAN));

        qc.setQueryParameterAt(19, getStringPackageParameter(request, BUDGET_QUARTER));

        qc.setQueryParameterAt(20, getStringPackageParameter(request,
                BUDGET_Q_TOTAL_GREATER_THAN));

        qc.setQueryParameterAt(21, getStringPackageParameter(request, BUDGET_Q_TOTAL_LESS_THAN));

        qc.setQueryParameterAt(22, getStringPackageParameter(request,
                BUDGET_Q_ACTUALS_GREATER_THAN));

        qc.setQueryParameterAt(23, getStringPackageParameter(request, BUDGET_Q_ACTUALS_LESS_THAN));

        // Region is at position 28 although it is set before the sort fields at 24 and 25; only
        // the position matters.
        qc.setQueryParameterAt(28, getStringPackageParameter(request, REGION));

        qc.setQueryParameterAt(24, getStringPackageParameter(request, "SORT_BY"));

        qc.setQueryParameterAt(25, getStringPackageParameter(request, "SORT_ORDER"));

        HttpSession session = request.getSession(false);

        UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);
        AccessKey key = SessionData.getUserInfoPacket(session).getAccessKey();
        String viewOnlyPage = getStringPackageParameter(request, VIEW_ONLY);

        // Users who may edit or view every budget get no user filter, and position 27 is "N" on a
        // view-only page and "Y" otherwise; all other users get their user ID at 26 and nothing at
        // 27.
        if (BudgetUtils.canUserEditAllBudgets(key) || BudgetUtils.canUserViewAllBudgets(key))
        {
            qc.setQueryParameterAt(26, null);
            if ("Y".equals(viewOnlyPage))
            {
                qc.setQueryParameterAt(27, "N");
            }
            else
            {
                qc.setQueryParameterAt(27, "Y");
            }
        }
        else
        {
            // only show the budgets available to the current user
            qc.setQueryParameterAt(26, userInfo.getUserID());
        }
        // The packet is built from the capsule with an empty list as its second argument.
        QueryPacket qp = new QueryPacket(qc, new ArrayList(0));
        return qp;
    }

    /**
     * Return if the Link should be View Only link depending on user access and/or selected view
     * only option.
     * 
     * @param request
     * @param can_edit_flag
     * @return true if the link should be view only
     */
    public boolean isViewOnlyLink(HttpServletRequest request, String can_edit_flag)
    {
        // A view-only page forces view-only links; otherwise the edit-all right makes every link
        // editable, and the general edit right does so only for rows whose flag is "Y", so
        // can_edit_flag must not be null when that branch is reached.
        if ("Y".equals(request.getParameter(VIEW_ONLY)))
        {
            return true;
        }
        HttpSession session = request.getSession(false);
        AccessKey key = SessionData.getUserInfoPacket(session).getAccessKey();
        if (BudgetUtils.canUserEditAllBudgets(key))
        {
            return false;
        }
        else if (BudgetUtils.canUserEditABudget(key) && can_edit_flag.equals("Y"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Read after processRequest, so it reflects any lowering done by checkAccessGrant.
     */
    public int getMode()
    {
        return mode;
    }

    /**
     * Builds an HTML-escaped "type - name" label, e.g. "Asset - Server A"; for a "Project Plan"
     * link whose budget is linked to a PFM request of a type other than "Project", it prefixes
     * "type - request name", the KNTA_AND.TXT text and the label. Uses the plugin field, so search
     * or delete must have run first.
     */
    public String getFullBudgetIsFor(Integer budgetId, String linkType, String linkedName)
            throws AppException, RemoteException
    {
        String directLink = WebUtils.escapeForHTML(new StringBuffer().append(linkType).append(
                " - ").append(linkedName).toString());
        if ("Project Plan".equals(linkType))
        {
            directLink = WebUtils.escapeForHTML(new StringBuffer().append(
                    ResourceUtil.getValue("KNTA_Resources", "PROJECT_ENTITY_NAME.TXT")).append(
                    " - ").append(linkedName).toString());
            // Retrieve the linked PFM Request.
            CodeString linkedPFMRequest = Budget.getLinkedPFMRequestForProjectPlanBudget(budgetId,
                    plugin.getServerConnection());
            if (null != linkedPFMRequest)
            {
                String entityTypeName = plugin.getPFMEntityTypeName(linkedPFMRequest
                        .getCodeAsInteger());

                // A request of type "Project" adds nothing, so only the direct link is returned.
                if (!"Project".equals(entityTypeName))
                {
                    // Need to show the name of entity type with the relationship
                    return new StringBuffer().append(WebUtils.escapeForHTML(entityTypeName)).append(" - ").append(
                            WebUtils.escapeForHTML(linkedPFMRequest.getMeaning())).append(" ").append(
                            ResourceUtil.getValue("KNTA_Resources", "KNTA_AND.TXT")).append(" ")
                            .append(directLink).toString();
                }
            }
        }
        return directLink;
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Turning the checked exception into an error lets delete call this inline without
            // catching ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
