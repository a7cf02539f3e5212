/*
 * Reads and rewrites the per-user access rows of a budget as BudgetAccessCapsule objects, joining
 * kcst_budget_access to knta_users for the user names. loadChild and saveChild take a Budget
 * parent and hand off to the static loadFullBudgetAccessCapsules and saveBudgetAccess, which both
 * run on the caller's ConnectionHolder; only loadFullAccess opens and cleans up a connection of
 * its own. A save locks the budget's current rows and queues each one for deletion. It then checks
 * their last update time against the caller's timestamp, queues the supplied capsules and writes
 * everything in one batch.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.ChildDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.LoaderContext;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetAccessCapsule;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BudgetAccessDBAdapter extends ChildDBAdapter
{
    public static final BudgetAccessDBAdapter ME = new BudgetAccessDBAdapter();
    protected static Logger logger = LogManager.getLogger("com.solbevex.cst");
    /**
     * Limits the rows to one budget and one user, so both named parameters must be set before the
     * query runs.
     */
    protected static final String USER_BUDGET_ACCESS_SQL =
            " SELECT a.budget_access_id, a.creation_date, a.created_by, a.last_update_date,  a.last_updated_by, a.budget_id, a.user_id, a.edit_basic_info, a.edit_plan_actuals, a.edit_actuals,  a.edit_security, u.username, u.first_name, u.last_name  FROM kcst_budget_access a, knta_users u  WHERE u.user_id = a.user_id and a.budget_id = :budget_id " + "  and a.user_id = :user_id ";
    /**
     * Returns every access row of one budget, ordered by username so rows come back in a stable
     * order.
     */
    protected static final String BUDGET_ACCESS_FULL_SQL =
            " SELECT a.budget_access_id, a.creation_date, a.created_by, a.last_update_date,  a.last_updated_by, a.budget_id, a.user_id, a.edit_basic_info, a.edit_plan_actuals, a.edit_actuals,  a.edit_security, u.username, u.first_name, u.last_name  FROM kcst_budget_access a, knta_users u  WHERE u.user_id = a.user_id and a.budget_id = :budget_id " + " ORDER by username";
    // The locking clause must follow ORDER BY to be valid SQL
    protected static final String BUDGET_ACCESS_FULL_SQL_WITH_LOCK =
            " SELECT a.budget_access_id, a.creation_date, a.created_by, a.last_update_date,  a.last_updated_by, a.budget_id, a.user_id, a.edit_basic_info, a.edit_plan_actuals, a.edit_actuals,  a.edit_security, u.username, u.first_name, u.last_name  FROM kcst_budget_access a, knta_users u  WHERE u.user_id = a.user_id and a.budget_id = :budget_id " + " ORDER by username" + " FOR UPDATE NOWAIT ";

    /**
     * Returns only the rows of the user who owns the server session (connHolder.srv.getUserID()).
     * A null budgetId fails at intValue inside the try, and that failure, like any other, is
     * rethrown as AppException.
     */
    public List loadUserBudgetAccessCapsule(ConnectionHolder connHolder, Integer budgetId) throws AppException
    {
        ParameterizedStatement ps = null;
        ArrayList accessCapsules = new ArrayList();
        ResultSet rs = null;
        try
        {
            int userID = connHolder.srv.getUserID();
            ps = new ParameterizedStatement(connHolder.con, USER_BUDGET_ACCESS_SQL);
            ps.setInt("budget_id", budgetId.intValue());
            ps.setInt("user_id", userID);
            BudgetAccessCapsule accessCap;
            // The loop's update clause adds the capsule built from the current row, so each row
            // becomes one capsule in query order; an empty result gives an empty list.
            for (rs = ps.executeQuery(); rs.next(); accessCapsules.add(accessCap))
                accessCap = new BudgetAccessCapsule(rs);

        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
        finally
        {
            // Closes the result set before its statement and leaves the connection open for the
            // caller.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
        return accessCapsules;
    }

    /**
     * A budget without an id has no stored rows, so an empty list is returned without querying;
     * otherwise all rows are read without locking.
     */
    public Object loadChild(ConnectionHolder connHolder, LoaderContext context, Object parentObj, Object foreignKeys[]) throws AppException
    {
        Integer budgetId = ((Budget) parentObj).getBudgetId();
        if (budgetId != null)
            return loadFullBudgetAccessCapsules(connHolder, budgetId.intValue(), false);
        else
            return new ArrayList();
    }

    /**
     * Unlike the other loaders, this builds its own ConnectionHolder from the remote connection
     * and releases it in the finally block, so a caller needs only a RemoteServerConnection.
     */
    public static ArrayList loadFullAccess(Integer budgetID, RemoteServerConnection rsc) throws AppException
    {
        ConnectionHolder connHolder = new ConnectionHolder();
        ParameterizedStatement ps = null;
        ArrayList accessCapsules = new ArrayList();
        ResultSet rs = null;
        try
        {
            connHolder.setup(rsc);
            ps = new ParameterizedStatement(connHolder.con, BUDGET_ACCESS_FULL_SQL);
            ps.setInt("budget_id", budgetID.intValue());
            BudgetAccessCapsule accessCap;
            for (rs = ps.executeQuery(); rs.next(); accessCapsules.add(accessCap))
                accessCap = new BudgetAccessCapsule(rs);

        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            connHolder.cleanup();
        }
        return accessCapsules;
    }

    /**
     * With lock true the rows are read FOR UPDATE NOWAIT, so they stay locked for the rest of the
     * caller's transaction. If another session already holds one of them, the query fails at once
     * instead of waiting, and saveBudgetAccess relies on that failure.
     */
    public static List loadFullBudgetAccessCapsules(ConnectionHolder connHolder, int budgetID, boolean lock) throws AppException
    {
        ParameterizedStatement ps = null;
        List accessCapsules = new ArrayList();
        ResultSet rs = null;
        try
        {
            if (lock)
                ps = new ParameterizedStatement(connHolder.con, BUDGET_ACCESS_FULL_SQL_WITH_LOCK);
            else
                ps = new ParameterizedStatement(connHolder.con, BUDGET_ACCESS_FULL_SQL);
            ps.setInt("budget_id", budgetID);
            BudgetAccessCapsule accessCap;
            for (rs = ps.executeQuery(); rs.next(); accessCapsules.add(accessCap))
                accessCap = new BudgetAccessCapsule(rs);

        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
        return accessCapsules;
    }

    /**
     * Access rows have no children of their own, so the object already loaded is returned
     * unchanged.
     */
    public Object loadDescendants(ConnectionHolder connection, LoaderContext context, Object parentObj, Object foreignKeys[], Object loadedObj) throws AppException
    {
        return loadedObj;
    }

    /**
     * Writes the budget's access capsules only when its bean state is 0; in any other state
     * nothing is saved here. LockException is wrapped because this method declares only
     * AppException.
     */
    public void saveChild(ConnectionHolder connHolder, Object parentObj, Object childObj, DataPacket rv) throws AppException
    {
        Budget budget = (Budget) parentObj;
        int state = budget.getBeanState();
        if (state == 0)
            try
            {
                saveBudgetAccess(connHolder, budget.getAccessCapsules(), budget.getKey(), budget.getLastUpdateDate(), budget.getName(), rv);
            }
            catch (LockException ex)
            {
                throw new AppException(ex);
            }
    }

    /**
     * Replaces the whole access list: existing rows are locked and marked deleted, and the
     * supplied capsules are stamped with budgetID and added, so one batch writes both. timestamp
     * is the last update time the caller knows of, and budgetName is used only in the lock
     * message.
     */
    public static void saveBudgetAccess(ConnectionHolder connHolder, Collection accessCaps, Integer budgetID, Timestamp timestamp, String budgetName, DataPacket rv) throws AppException, LockException
    {
        try
        {
            BatchUpdate batch = BudgetAccessCapsule.buildBatchUpdate();
            List oldCaps = null;
            try
            {
                oldCaps = loadFullBudgetAccessCapsules(connHolder, budgetID.intValue(), true);
            }
            catch (AppException ae)
            {
                // ORA-00054 is the Oracle error for a row that is busy when NOWAIT is given. It
                // becomes a LockException whose localized text names the entity type and this
                // budget, and any other failure is rethrown unchanged.
                if (ae.getDetailMessage() != null && ae.getDetailMessage().indexOf("ORA-00054") > -1)
                {
                    String budgetEntityName = ResourceUtil.getValue("KNTA_Resources", "BUDGET.TXT", connHolder.srv);
                    Message rawLockMessage = ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_LOCKED", connHolder.srv);
                    String lockMessage = MessageFormatter.formatMessage(rawLockMessage, new String[] {
                        budgetEntityName, budgetName
                    });
                    throw new LockException("LOCK_ROW_LOCKED", lockMessage);
                }
                throw ae;
            }
            Iterator it = oldCaps.iterator();
            BudgetAccessCapsule cap = null;
            // Each existing capsule is flagged deleted and then queued by the loop's update
            // clause. Afterwards cap holds the last row in username order, or null when the budget
            // had none.
            for (; it.hasNext(); batch.addBatch(connHolder.con, cap))
            {
                cap = (BudgetAccessCapsule) it.next();
                cap.setDeleted(true);
            }

            // The check compares only that last row. If it was updated after the caller's
            // timestamp, for example a row at T+5 against a caller at T, the save stops with
            // BUDGET_LOCKING_ERROR before the batch is saved. When there are no old rows there is
            // nothing to compare.
            Timestamp t1 = null;
            if (cap != null)
                t1 = cap.getLastUpdateDate();
            if (t1 != null && t1.after(timestamp))
                throw new AppException("KCST_Messages", "BUDGET_LOCKING_ERROR");
            // Copying into a HashSet drops capsules that are equal under their equals and
            // hashCode, so a duplicate is queued once, and the caller's order is not kept.
            Set myAccessCaps = new HashSet(accessCaps);
            for (it = myAccessCaps.iterator(); it.hasNext(); batch.addBatch(connHolder.con, cap))
            {
                cap = (BudgetAccessCapsule) it.next();
                // Ties every new capsule to this budget whatever id it carried, and clears its
                // update flag before it is queued.
                cap.setFieldAt(BudgetAccessCapsule.BUDGET_ID, budgetID);
                cap.setUpdate(false);
            }

            batch.saveBatch(connHolder.con, true);
        }
        catch (OptimisticLockingException e)
        {
            throw new AppException(e);
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }

}
