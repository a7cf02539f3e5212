/*
 * Serves the benefit search page: processRequest fixes the access mode, then runs either a search
 * or a delete followed by a fresh search, depending on PROCESS_FLAG. createQueryPacket turns the
 * filter fields into numbered query slots, and search sends them with the inherited paging window
 * to BenefitSearchResultAgent, storing the result in searchResultPacket. The mode field is set
 * first in processRequest, may be lowered by checkAccessGrant, and is then read by the later steps
 * and by getMode; deletion runs only in normal mode. isViewOnlyLink and canCreateBenefits let the
 * page decide, per row and per user, which actions to offer.
 */
package com.solbevex.cst.web.ctrl;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.QuerySearchResultController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.server.BenefitSearchResultAgent;
import com.solbevex.cst.util.BenefitUtils;
import com.solbevex.ex.packet.UserInfoPacket;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BenefitSearchResultController extends QuerySearchResultController
{

    /**
     * Request parameter names for the filter fields read in createQueryPacket; REGION maps to the
     * parameter BENEFIT_REGION, not REGION.
     */
    public static final String BENEFIT_NAME = "BENEFIT_NAME";
    public static final String BENEFIT_STATUS = "BENEFIT_STATUS";
    public static final String CREATED_BY = "CREATED_BY";
    public static final String CREATION_DATE_FROM = "CREATION_DATE_FROM";
    public static final String CREATION_DATE_TO = "CREATION_DATE_TO";
    public static final String ACTIVE_FLAG = "ACTIVE_FLAG";
    public static final String START_PERIOD_FROM = "START_PERIOD_FROM";
    public static final String START_PERIOD_TO = "START_PERIOD_TO";
    public static final String END_PERIOD_FROM = "END_PERIOD_FROM";
    public static final String END_PERIOD_TO = "END_PERIOD_TO";
    public static final String BENEFIT_LINK_TYPE = "BENEFIT_LINK_TYPE";
    public static final String BENEFIT_FOR = "BENEFIT_FOR";
    public static final String REGION = "BENEFIT_REGION";

    public static final String SORT_BY_STATUS = "STATUS";
    public static final String SORT_BY_ACTIVE = "ACTIVE";
    public static final String SORT_BY_BENEFIT_FOR = "FINANCIAL_BENEFIT_FOR";

    public static final int COLUMN_BENEFIT_ID = 0;
    public static final int COLUMN_BENEFIT_NAME = 1;
    public static final int COLUMN_STATUS = 2;
    public static final int COLUMN_CREATED_BY_ID = 3;
    public static final int COLUMN_CREATED_BY = 4;
    public static final int COLUMN_ACTIVE = 5;
    public static final int COLUMN_BENEFIT_FOR_TYPE = 6;
    public static final int COLUMN_BENEFIT_FOR = 7;
    public static final int COLUMN_CAN_EDIT = 8;

    /**
     * Prefixes of per-row parameter names; delete reads BENEFIT_ID_ followed by the row index,
     * e.g. BENEFIT_ID_3.
     */
    public static final String CREATED_BY_ID_PREFIX = "CREATED_BY_ID_";
    public static final String BENEFIT_ID_PREFIX = "BENEFIT_ID_";

    public static final String VIEW_ONLY = "VIEW_ONLY";

    public void processRequest(HttpServletRequest request)
        throws AppException
    {
        // Check for normal mode access and view-only access ...
        mode = 1;
        // Mode 1 is normal (edit) access and mode 2 is view-only; only an exact Y after trimming
        // selects view-only, so VIEW_ONLY=" Y " counts but y does not.
        if(request.getParameter("VIEW_ONLY") != null && request.getParameter("VIEW_ONLY").trim().equals("Y"))
            mode = 2;

        // Check if this action is available to this user ...
        checkAccessGrant(request);

        // checkAccessGrant has to run after mode is set because it reads mode and may lower it to
        // 2; the flag match ignores case, and any other flag value does nothing, leaving
        // searchResultPacket as it was.
        if("PROCESS_SEARCH".equalsIgnoreCase(request.getParameter("PROCESS_FLAG")))
        {
            // Paging is read before search or delete, since both use startIndex and maxRecords.
            setPagingParameters(request);
            search(request);
        } else
        if(mode == 1 && "PROCESS_DELETE".equalsIgnoreCase(request.getParameter("PROCESS_FLAG")))
        {
            // This branch is reachable only in mode 1, so a view-only request, or one lowered by
            // checkAccessGrant, ignores PROCESS_DELETE without an error.
            setPagingParameters(request);
            delete(request);
        }
    }

    /**
     * Runs the query for the current paging window and stores the result in the inherited
     * searchResultPacket; an AppException goes to handleSearchAppException instead of propagating,
     * while any other exception is wrapped in an AppException.
     */
    public void search(HttpServletRequest request)
        throws AppException
    {
        HttpSession session = request.getSession(false);
        try
        {
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
            QueryPacket qp = createQueryPacket(request);
            searchResultPacket = BenefitSearchResultAgent.search(serverCon, qp, startIndex, maxRecords);
        }
        catch(AppException ae)
        {
            handleSearchAppException(ae);
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Deletes the benefits ticked on the current page in one batch transaction, then searches
     * again so the stored results reflect the deletion. Any failure, including a non-numeric
     * BENEFIT_ID_ value that makes new Integer throw NumberFormatException, leaves this method as
     * an AppException.
     */
    public void delete(HttpServletRequest request)
        throws AppException
    {
        HttpSession session = request.getSession(false);
        BatchTransaction bt = new BatchTransaction();
        try
        {
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

            List list = new ArrayList();
            // Rows are indexed 0 to maxRecords-1; row i is selected when D_i equals Y exactly, and
            // its id is BENEFIT_ID_i trimmed. Example: with D_2=Y and BENEFIT_ID_2=" 42 ", the
            // list gets 42; a selected row with a blank id is skipped.
            for(int i = 0; i < maxRecords; i++)
                if(request.getParameter((new StringBuffer()).append("D_").append(i).toString()) != null && request.getParameter((new StringBuffer()).append("D_").append(i).toString()).equals("Y"))
                {
                    String benefitID = request.getParameter((new StringBuffer()).append("BENEFIT_ID_").append(i).toString());
                    if(benefitID != null && !benefitID.trim().equals(""))
                        list.add(new Integer(benefitID.trim()));
                }

            // removePFMFieldGroupLink returns the UserRequest objects that are saved alongside the
            // delete; a null or empty result means there is nothing to save.
            List toBeSavedList = Benefit.removePFMFieldGroupLink(serverCon, list);
            boolean hasPFMUpdate = toBeSavedList != null && toBeSavedList.size() > 0;
            if(hasPFMUpdate)
            {
                // Each request is added to the batch before setup and saved through it only after
                // setup, so the saves and the delete are all committed together by bt.commit().
                for(int i = 0; i < toBeSavedList.size(); i++)
                {
                    UserRequest req = (UserRequest)toBeSavedList.get(i);
                    bt.add(req.getRequest());
                }

            }
            bt.setup(serverCon);

            if(hasPFMUpdate)
            {
                for(int i = 0; i < toBeSavedList.size(); i++)
                {
                    UserRequest req = (UserRequest)toBeSavedList.get(i);
                    UserRequest.save(req, null, bt);
                }

            }

            // benefitClass is resolved on first use and cached in the static field; the collected
            // ids are deleted inside the same batch, and an empty selection passes an empty array.
            Home.delete((benefitClass != null) ? benefitClass : (benefitClass = classForName("com.solbevex.cst.bean.Benefit")), (Integer[])list.toArray(new Integer[0]), bt);
            bt.commit();
            // The search reuses this request and its paging, so searchResultPacket is refreshed
            // only after the commit has succeeded.
            search(request);
        }
        catch(AppException ae)
        {
            throw new AppException(ae);
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Enforces the mode against the user's rights: view-only needs view rights, and normal mode
     * without edit rights falls back to view-only when viewing is allowed. Lacking the needed
     * right throws NOT_ALLOWED_TO_VIEW_FINANCIAL_BENEFIT.
     */
    private void checkAccessGrant(HttpServletRequest request)
        throws AppException
    {
        try
        {
            HttpSession session = request.getSession(false);
            AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
            boolean canUserViewBenefit = BenefitUtils.canViewBenefits(accessKey);
            boolean canUserModifyBenefit = BenefitUtils.canEditBenefits(accessKey);

            if(mode == 2 && !canUserViewBenefit)
                throw new AppException("KCST_Messages", "NOT_ALLOWED_TO_VIEW_FINANCIAL_BENEFIT");

            if(mode == 1 && !canUserModifyBenefit)
                if(canUserViewBenefit)
                    mode = 2;
                else
                    throw new AppException("KCST_Messages", "NOT_ALLOWED_TO_VIEW_FINANCIAL_BENEFIT");
        }
        catch(AppException ae)
        {
            // Rethrown unchanged so access errors keep their message key; only other exceptions
            // are wrapped below.
            throw ae;
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Fills the query capsule by slot number: 1-3 name, status and creator, 4-5 creation date
     * range, 6 active flag, 7-10 start and end period ranges, 11-12 link type and linked entity,
     * 13-14 sort field and order, 15-16 user scope and 17 region. The packet is built with an
     * empty list as its second argument.
     */
    protected QueryPacket createQueryPacket(HttpServletRequest request)
        throws AppException
    {
        QueryCapsule qc = new QueryCapsule();
        qc.setQueryParameterAt(1, getStringPackageParameter(request, "BENEFIT_NAME"));
        qc.setQueryParameterAt(2, getStringPackageParameter(request, "BENEFIT_STATUS"));
        qc.setQueryParameterAt(3, getStringPackageParameter(request, "CREATED_BY"));

        String fromDate = getStringPackageParameter(request, "CREATION_DATE_FROM");
        boolean fromDateExists = false;
        boolean toDateExists = false;
        // A from-date ending in .0 loses that suffix, e.g. a value ending 10:15:00.0 is passed on
        // ending 10:15:00; the to-date below gets the same treatment.
        if(fromDate != null && !"".equals(fromDate.trim()))
        {
            fromDateExists = true;
            if(fromDate.endsWith(".0"))
            {
                int i = fromDate.lastIndexOf(".0");
                fromDate = fromDate.substring(0, i);
            }
        }
        qc.setQueryParameterAt(4, fromDate);
        String toDate = getStringPackageParameter(request, "CREATION_DATE_TO");
        if(toDate != null && !"".equals(toDate))
        {
            toDateExists = true;
            if(toDate.endsWith(".0"))
            {
                int i = toDate.lastIndexOf(".0");
                toDate = toDate.substring(0, i);
            }
        }
        // The range check runs only when both ends are given, re-reading them as Timestamps; a
        // from-date later than the to-date aborts the query with INVALID_FROM_TO_DATE_RANGE.
        if(fromDateExists && toDateExists)
        {
            Timestamp creationDateFrom = getTimestampParameter(request, "CREATION_DATE_FROM");
            Timestamp creationDateTo = getTimestampParameter(request, "CREATION_DATE_TO");
            if(creationDateFrom.after(creationDateTo))
                throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_FROM_TO_DATE_RANGE"));
        }
        qc.setQueryParameterAt(5, toDate);
        qc.setQueryParameterAt(6, getStringPackageParameter(request, "ACTIVE_FLAG"));
        qc.setQueryParameterAt(7, getStringPackageParameter(request, "START_PERIOD_FROM"));
        qc.setQueryParameterAt(8, getStringPackageParameter(request, "START_PERIOD_TO"));
        qc.setQueryParameterAt(9, getStringPackageParameter(request, "END_PERIOD_FROM"));
        qc.setQueryParameterAt(10, getStringPackageParameter(request, "END_PERIOD_TO"));

        qc.setQueryParameterAt(17, getStringPackageParameter(request, "BENEFIT_REGION"));
         
        // When a link type is chosen, its meaning becomes slot 11 and the entity comes from the
        // parameter named after its code (ASSET, PROJECT or PROPOSAL), any other code giving an
        // empty entity; with no link type, slot 11 is empty and slot 12 comes from BENEFIT_FOR.
        CodeString linkTypeCS = getCSPackageParameter(request, "BENEFIT_LINK_TYPE", "HV");
        String linkType = "";
        String forEntity = getStringPackageParameter(request, "BENEFIT_FOR");
        if(linkTypeCS != null)
        {
            linkType = linkTypeCS.getMeaning();
            if("ASSET".equals(linkTypeCS.getCode()))
                forEntity = getStringPackageParameter(request, "ASSET");
            else
            if("PROJECT".equals(linkTypeCS.getCode()))
                forEntity = getStringPackageParameter(request, "PROJECT");
            else
            if("PROPOSAL".equals(linkTypeCS.getCode()))
                forEntity = getStringPackageParameter(request, "PROPOSAL");
            else
                forEntity = "";
        }
        qc.setQueryParameterAt(11, linkType);
        qc.setQueryParameterAt(12, forEntity);
        qc.setQueryParameterAt(13, getStringPackageParameter(request, "SORT_BY"));
        qc.setQueryParameterAt(14, getStringPackageParameter(request, "SORT_ORDER"));


        // Users who can edit or view all benefits get slot 15 set to null, and slot 16 is N on a
        // view-only page and Y otherwise; every other user gets their user ID in slot 15 and slot
        // 16 is left unset.
        HttpSession session = request.getSession(false);
        UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);
        AccessKey key = SessionData.getUserInfoPacket(session).getAccessKey();
        String viewOnlyPage = getStringPackageParameter(request, "VIEW_ONLY");
        if(BenefitUtils.canEditAllBenefits(key) || BenefitUtils.canViewAllBenefits(key))
        {
            qc.setQueryParameterAt(15, null);
            if("Y".equals(viewOnlyPage))
                qc.setQueryParameterAt(16, "N");
            else
                qc.setQueryParameterAt(16, "Y");
        } else
        {
            qc.setQueryParameterAt(15, userInfo.getUserID());
        }
        return new QueryPacket(qc, new ArrayList(0));
    }

    /**
     * Decides whether a result row links to viewing rather than editing: a view-only page always
     * does, edit-all rights never do, and otherwise an edit link needs both edit rights and the
     * row's can-edit flag equal to Y.
     */
    public boolean isViewOnlyLink(HttpServletRequest request, String can_edit_flag)
    {
        if("Y".equals(request.getParameter("VIEW_ONLY")))
            return true;
        HttpSession session = request.getSession(false);
        AccessKey key = SessionData.getUserInfoPacket(session).getAccessKey();
        if(BenefitUtils.canEditAllBenefits(key))
            return false;
        return !BenefitUtils.canEditBenefits(key) || !can_edit_flag.equals("Y");
    }

    public boolean canCreateBenefits(HttpServletRequest request)
    {
        AccessKey key = SessionData.getAccessKey(request.getSession(false));
        return BenefitUtils.canCreateBenefits(key);
    }

    /**
     * Returns 1 for normal access or 2 for view-only, as left by processRequest and
     * checkAccessGrant.
     */
    public int getMode()
    {
        return mode;
    }

    // private members -------------------------------------------------------

    private int mode;
    /**
     * Holds the Benefit class once delete has looked it up; it stays null until then.
     */
    static Class benefitClass;

    /**
     * Turns a missing class into NoClassDefFoundError, which is an Error and so is not caught by
     * the Exception handler in delete.
     */
    static Class classForName(String className) {
      try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }

}
