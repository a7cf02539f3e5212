/*
 * Saves, deletes and cache-checks budget objects through one shared adapter instance, ME. Before a
 * save, an existing budget is rejected if its loaded copy carries a newer update date, and any
 * pending document changes are written to the document store in their own transaction. After the
 * commit, the lock on the budget's linked entity is released. Deletion checks each budget's rights
 * and blanks the budget fields on a linked project's request, then removes the budget rows, then
 * the stored documents. isStale compares each cached budget's update date with the value in
 * kcst_budgets.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.LoaderContext;
import com.solbevex.core.arch.ParentDBAdapter;
import com.solbevex.core.arch.RemoteParentDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.StalenessCheck;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.server.RequestDBAdapterImpl;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.bean.BudgetDataBeanDescriptor;
import com.solbevex.cst.capsule.BudgetAccessCapsule;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSEntityDocumentDeleter;
import com.melsaro.itg.util.integration.IntegrationUtils;
import com.melsaro.itg.util.integration.ProjectDetailsInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also serves as the cache's staleness checker for budgets, through isStale.
 */
public class BudgetDBAdapterImpl  extends ParentDBAdapter
        implements RemoteParentDBAdapter, StalenessCheck
{

    /**
     * Shared instance used by callers as BudgetDBAdapterImpl.ME; the private constructor stops
     * other classes from creating more.
     */
    public static final BudgetDBAdapterImpl ME = new BudgetDBAdapterImpl();

    private BudgetDBAdapterImpl()
    {
    }

    /**
     * A key of zero or below gives null without looking at the data bean. A positive key with no
     * data raises INVALID_BUDGET_NUMBER filled with that key; for example, a missing key 42 yields
     * the message with "42".
     */
    protected BizBean createBizBean(BizBeanDescriptor desc, Integer key, DataBean dataBean)
            throws AppException
    {
        if (key.intValue() <= 0)
            return null;
        if (dataBean == null)
            throw new AppException(ResourceUtil.getMessage("KCST_Messages", "INVALID_BUDGET_NUMBER"), new String[] {key.toString()});
        else
            return super.createBizBean(desc, key, dataBean);
    }

    protected DataBeanSaver createSaver(ConnectionHolder c)
    {
        // The saver writes through the holder's JDBC connection, keeps the bean's existing ID
        // rather than assigning one, and records the current user's ID.
        DataBeanTHPersister saver = new DataBeanTHPersister();
        saver.setConnection(c.con);
        saver.setKeepID(true);
        saver.setUserID(c.srv.getUserID());
        return saver;
    }

    protected void preSaveHeaderAction(ConnectionHolder c, BizObject obj)
            throws AppException
    {
        Budget budget = (Budget)obj;
        // Optimistic check for existing budgets only: if the copy returned by Home.load was
        // updated after the incoming object's date, the incoming data is older, and the save is
        // refused with BUDGET_LOCKING_ERROR.
        if (!budget.isNew())
        {
            Budget cachedBudget = (Budget)Home.load(budgetClass == null ? (budgetClass = loadClass("com.solbevex.cst.bean.Budget")) : budgetClass, budget.getKey(), c.srv);
            if (cachedBudget.getLastUpdateDate().after(budget.getLastUpdateDate()))
                throw new AppException("KCST_Messages", "BUDGET_LOCKING_ERROR");
        }
        DMSDocumentSaveGroup docSaveGroup = budget.getDocumentSaveGroup();
        DMSTransaction txn;
        try
        {
            // Pending document changes go to the document store in a separate DMS transaction
            // under type code 312, keyed by the budget's primary key. The finally block releases
            // that transaction even when the save or commit throws.
            if (!docSaveGroup.isEmpty())
            {
                txn = null;
                try
                {
                    txn = DMSManager.getDriver().getTransaction(c.dbs);
                    docSaveGroup.executeSave(txn, new Integer(312), budget.getPrimaryKey());
                    txn.commit();
                }
                finally
                {
                    DMSManager.getDriver().releaseTransaction(txn);
                }
            }
        }
        catch(Exception e)
        {
            // Any failure from the document save, commit or release is rethrown as AppException,
            // so the document group below is not cleared.
            throw new AppException(e);
        }
        // Reached only after the documents are saved. Clearing the group stops the same changes
        // from being executed again on a later save of this object.
        budget.setDocumentSaveGroup(null);
    }

    protected void postCommitSaveAction(ConnectionHolder c, BizObject obj, DataPacket rv)
            throws AppException
    {
        Budget budget = (Budget)obj;
        // Runs after the commit, so the linked entity stays locked for the whole save and is
        // unlocked only if it is still locked.
        if (budget.getBudgetLinkedEntity().isLocked())
            c.srv.unlock(budget.getBudgetLinkedEntity());
    }

    public static void saveBudgetLinkedEntityCapsules(List bleCaps, ServerConnectionImpl serverCon, DBSession dbs)
            throws AppException
    {
        // Builds a holder from the caller's session and reuses the holder overload; nothing here
        // commits or cleans up, so the caller keeps ownership of the session.
        ConnectionHolder c = new ConnectionHolder();
        c.srv = serverCon;
        c.dbs = dbs;
        c.con = dbs.getConnection();
        saveBudgetLinkedEntityCapsules(bleCaps, c);
    }

    public static void saveBudgetLinkedEntityCapsules(List bleCaps, ConnectionHolder c)
            throws AppException
    {
        // A null or empty list is a no-op.
        if (bleCaps == null || bleCaps.size() <= 0)
            return;
        try
        {
            BudgetLinkedEntityCapsule bleCap = null;
            for (int i = 0; i < bleCaps.size(); i++)
            {
                bleCap = (BudgetLinkedEntityCapsule)bleCaps.get(i);
                BudgetLinkedEntityDBAdapter.ME.saveBudgetLinkedEntityCapsule(c, bleCap);
                // After each capsule is saved, the cached budget named by its BUDGET_ID field is
                // flushed, so the next load rereads the link. Capsules saved before a failure are
                // not undone here.
                Home.flushCache(budgetClass == null ? (budgetClass = loadClass("com.solbevex.cst.bean.Budget")) : budgetClass, ((CodeString)bleCap.getFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID)).getCodeAsInteger());
            }

        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
    }

    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon)
            throws AppException
    {
        // Copying is refused with an unchecked exception rather than AppException.
        throw new IllegalArgumentException("*** Budgets cannot be copied ***");
    }

    protected void delete(Integer keys[], ServerConnectionImpl serverCon, TransactionContext txn)
            throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            // The holder is set up from the transaction context, committed only if deleteOnly
            // succeeds, and cleaned up in every case.
            c.setup(serverCon, txn);
            deleteOnly(keys, c);
            c.commit();
        }
        finally
        {
            c.cleanup();
        }
    }

    protected void deleteNoCommit(Integer keys[], ServerConnectionImpl serverCon, TransactionContext tx)
            throws AppException
    {
        // Commit and cleanup are left to whoever owns the transaction context.
        ConnectionHolder ch = new ConnectionHolder();
        ch.setup(serverCon, tx);
        deleteOnly(keys, ch);
    }

    private void deleteOnly(Integer keys[], ConnectionHolder c)
            throws AppException
    {
        // Rows are deleted first, then documents. The documents use their own DMS transaction,
        // which commits separately from the budget transaction.
        deleteBudgetEntity(keys, c);
        deleteDocuments(keys, c);
    }

    public void deleteBudgetEntity(Integer keys[], ConnectionHolder c)
            throws AppException
    {
        List ids = new ArrayList();
        for (int i = 0; i < keys.length; i++)
        {
            // A denied key aborts the whole call before any budget row is deleted. The message
            // names that budget, read from kcst_budgets.
            if (!isDeleteAllowed(c, keys[i]))
            {
                String budgetName = (String)AgentUtils.runSingularPSQuery(c.con, "select budget_name from kcst_budgets where budget_id = ?", keys[i], AgentUtils.getStringConstructor());
                throw new AppException("KCST_Messages", "ACCESS_DENIED_DELETE_SPECIFIC_BUDGET", new String[] {
                    budgetName
                });
            }
            ids.add(keys[i]);
            BudgetLinkedEntityCapsule cap = BudgetAgentImpl.ME.getBudgetLinkInfo(keys[i].intValue(), c);
            CodeString linkTypeCS = cap.getLinkedEntityTypeCS();
            // Applies only to budgets linked to a project entity; the null checks skip budgets
            // that have no link type or no linked project.
            if (linkTypeCS != null && linkTypeCS.getCode() != null && linkTypeCS.getCodeAsInteger().equals(DBConstants.PROJECT_ENTITY_INTEGER_ID))
            {
                CodeString projectCS = cap.getLinkedEntity();
                if (projectCS != null && projectCS.getCode() != null)
                    try
                    {
                        // The project's request is loaded, locked and saved on the same connection
                        // with PRJ_BUDGET_ID and PRJ_BUDGET_NAME blanked, so it no longer refers
                        // to the deleted budget.
                        ProjectDetailsInfo projectInfo = IntegrationUtils.getUpdateProjectAction().getProjectInfo(new Long(projectCS.getCodeAsString()), c);
                        UserRequest ur = UserRequest.load(projectInfo.getPfmRequestId(), c.srv);
                        if (ur != null)
                        {
                            Request request = ur.getRequest();
                            request.setContainingParent(ur);
                            request.lock(c.srv, c.con, request.getEntityLastUpdateDate(), request.getLastUpdatedBy().intValue());
                            FieldGroupDetailsPacket fgPacket = request.getFieldGroupDetails();
                            fgPacket.setFieldByColumnName("PRJ_BUDGET_ID", "");
                            fgPacket.setFieldByColumnName("PRJ_BUDGET_NAME", "");
                            request.setBeanState(2);
                            RequestDBAdapterImpl.ME.saveOnly(request, c);
                        }
                    }
                    catch(AppException e)
                    {
                        // AppException passes through unchanged; any other failure is wrapped.
                        throw e;
                    }
                    catch(Exception e)
                    {
                        throw new AppException(e);
                    }
            }
        }

        // Every allowed ID is deleted in one call, with the debug level taken from the current
        // user's logging level for this class and logger.
        DataBeanTHDeleter deleter = new DataBeanTHDeleter(BudgetDataBeanDescriptor.ME);
        deleter.setConnection(c.con);
        deleter.setUserID(c.srv.getUserID());
        deleter.setUserDebugLevel(LogManager.getCurrentLoggingLevel(c.srv.getUsername(), budgetDBAdapterImplClass == null ? (budgetDBAdapterImplClass = loadClass("com.solbevex.cst.server.BudgetDBAdapterImpl")) : budgetDBAdapterImplClass, logger.getName()));
        deleter.delete(ids);
    }

    protected void deleteDocuments(Integer keys[], ConnectionHolder c)
            throws AppException
    {
        DMSTransaction dmsTrans = null;
        try
        {
            // Deletes the documents of all keys under type code 312 in one DMS transaction. A
            // failure to release that transaction also becomes AppException and replaces any
            // earlier exception.
            dmsTrans = DMSManager.getDriver().getTransaction(c.dbs);
            DMSEntityDocumentDeleter docDeleter = new DMSEntityDocumentDeleter(new Integer(312));
            docDeleter.deleteDocuments(dmsTrans, keys);
            dmsTrans.commit();
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
        finally
        {
            try
            {
                DMSManager.getDriver().releaseTransaction(dmsTrans);
            }
            catch(DMSConnectionException e)
            {
                throw new AppException(e);
            }
        }
    }

    public static boolean isDeleteAllowed(ConnectionHolder c, Integer budgetID)
            throws AppException
    {
        boolean isDeleteAllowed = false;
        AccessKey key = c.srv.getUserKey();
        Integer userId = c.srv.getUserID();
        List accessCapsules = null;
        // Right 1113 always allows the delete. Without it, right 1112 allows it only if the first
        // access capsule for the current user has all three edit flags (basic, plan, security).
        // With no matching capsule, or neither right, the result is false. For example, a capsule
        // with basic and plan set but not security gives false.
        if (key.canUnlock(1113))
            isDeleteAllowed = true;
        else
        if (key.canUnlock(1112))
        {
            accessCapsules = BudgetAccessDBAdapter.ME.loadUserBudgetAccessCapsule(c, budgetID);
            for (Iterator it = accessCapsules.iterator(); it.hasNext();)
            {
                BudgetAccessCapsule accessCap = (BudgetAccessCapsule)it.next();
                if (accessCap.getUserId().equals(userId))
                    if (accessCap.getEditBasicFlag() && accessCap.getEditPlanFlag() && accessCap.getEditSecurityFlag())
                        return isDeleteAllowed = true;
                    else
                        return isDeleteAllowed = false;
            }

        }
        return isDeleteAllowed;
    }

    public void shiftBudgetStartDate(Budget budget, int newStartPeriodID, ConnectionHolder ch)
            throws AppException
    {
        // -1 means the start date is not changing, so nothing is shifted.
        if (newStartPeriodID == -1)
            return;
        int oldStartPeriodID = budget.getStartPeriod().getCodeAsInteger().intValue();
        int oldEndPeriodID = budget.getEndPeriod().getCodeAsInteger().intValue();
        // The new end period is derived from the old start-to-end span. The capsules for the new
        // range replace the budget's periods, and the budget lines are shifted to match.
        int newEndPeriodID = PeriodAgent.loadShiftedEndPeriodID(newStartPeriodID, oldStartPeriodID, oldEndPeriodID, ch.con);
        List periodList = PeriodAgent.loadPeriodCapsules(newStartPeriodID, newEndPeriodID, ch.con);
        budget.setPeriodCapsules(periodList);
        budget.shiftBudgetLinePeriods(ch.srv);
        PeriodCapsule pCap = null;
        // The new start is the first capsule that is not disabled, scanning forward. For example,
        // with periods A to D where only A is disabled, the start becomes B.
        for (int i = 0; i < periodList.size(); i++)
        {
            pCap = (PeriodCapsule)periodList.get(i);
            if (!pCap.isDisabled())
                break;
        }

        budget.setStartPeriod(pCap.getPeriod());
        pCap = null;
        // The new end is the last capsule that is not disabled, scanning backward from the end of
        // the list.
        for (int i = periodList.size() - 1; i >= 0; i--)
        {
            pCap = (PeriodCapsule)periodList.get(i);
            if (!pCap.isDisabled())
                break;
        }

        budget.setEndPeriod(pCap.getPeriod());
        // Only existing budgets get state 2; a new budget keeps its current state.
        if (!budget.isNew())
            budget.setBeanState(2);
    }

    protected boolean cacheOnSave()
    {
        // Saved budgets are not placed into the cache on save.
        return false;
    }

    // A cached budget is stale when its stored update date is missing or differs from the cached one.
    public boolean[] isStale(Object objs[], Object context)
            throws CacheException
    {
        boolean stale[] = new boolean[objs.length];
        PreparedStatement ps = null;
        ResultSet rs = null;
        Timestamp dbSavedTime = null;
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            // The holder is set up from the loader context's server connection and is cleaned up
            // in finally.
            c.setup(((LoaderContext)context).getServerCon());
            for (int i = 0; i < objs.length; i++)
            {
                Budget budget = (Budget)objs[i];
                // Runs one query per budget; the result set and statement are closed on each pass,
                // and the finally block closes the last ones if an error cuts the loop short.
                ps = c.con.prepareStatement("select entity_last_update_date from kcst_budgets where budget_id = :budget_id");
                ps.setInt(1, budget.getBudgetId());
                rs = ps.executeQuery();
                if (rs.next())
                    dbSavedTime = rs.getTimestamp(1);
                else
                    dbSavedTime = null;

                if (dbSavedTime == null || dbSavedTime.compareTo(budget.getEntityLastUpdateDate()) != 0)
                    stale[i] = true;
                else
                    stale[i] = false;
                rs.close();
                ps.close();
            }

        }
        catch(SQLException se)
        {
            // SQL and application errors both surface as CacheException with the cause attached.
            throw new CacheException("SQLException: ", se);
        }
        catch(AppException e)
        {
            throw new CacheException("AppException: ", e);
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
            }
            catch(SQLException ignored)
            {
            }
            try
            {
                if (ps != null)
                    ps.close();
            }
            catch(SQLException ignored)
            {
            }
            c.cleanup();
        }
        return stale;
    }

    static Class loadClass(String className)
    {
        try
        {
            // A missing class becomes NoClassDefFoundError, so the lazy class fields below can be
            // filled inline without checked-exception handling.
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Its name, together with the current user, sets the debug level passed to the deleter.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.cst");
    public static final String BUDGET_LAST_UPDATE_DATE_QUERY = "select entity_last_update_date from kcst_budgets where budget_id = :budget_id";
    /**
     * Filled on first use through loadClass, then reused.
     */
    static Class budgetClass;
    static Class budgetDBAdapterImplClass;

}
