/*
 * Loads and saves the per-period budget sum rows of a budget, each paired with a currency line.
 * loadChild reads the rows in seq order and loads each row's currency line. saveChild compares the
 * budget's current sum capsules, keyed by period id, against those of the stored budget and marks
 * each capsule for update, delete or insert. It then writes all capsules in one batch. After the
 * batch, it saves the currency lines of kept rows using the returned primary keys and deletes the
 * currency lines of deleted rows.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.ChildDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.LoaderContext;
import com.solbevex.core.breakdown.bean.BreakdownUtil;
import com.solbevex.core.breakdown.bean.PeriodicBreakdown;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetSumCapsule;
import com.solbevex.cst.mcs.bean.CurrencyLine;
import com.solbevex.cst.mcs.bean.CurrencyLineDataBean;
import com.solbevex.cst.mcs.server.CurrencyLineDBAdapterImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BudgetPeriodSumDBAdapter extends ChildDBAdapter {

  /**
   * Shared instance; the adapter holds no per-call state, so one object serves all callers.
   */
  public static final BudgetPeriodSumDBAdapter ME = new BudgetPeriodSumDBAdapter();

  protected static Logger logger = LogManager.getLogger("com.solbevex.cst");

  /**
   * Column list comes from BudgetSumCapsule.COL_INFO, and the ORDER BY seq makes loadChild return
   * rows in their stored sequence.
   */
  private static final String SELECT_BUDGET_SUM_QUERY = new StringBuffer().append(DBUtils.buildSelect(BudgetSumCapsule.COL_INFO, true)).append("\n").append("FROM ").append(
      "KCST_BUDGET_PERIOD_SUM").append("\n").append("WHERE budget_id = :budget_id").append("\n").append("ORDER BY seq").toString();

  public Object loadChild(ConnectionHolder c, LoaderContext context, Object parentObj, Object[] foreignKeys) throws AppException {
    Budget budget = (Budget)parentObj;
    ParameterizedStatement ps = null;
    ResultSet rs = null;
    BudgetSumCapsule newBudgetSumCapsule = null;
    try {
      ArrayList list = new ArrayList();
      ps = new ParameterizedStatement(c.con, SELECT_BUDGET_SUM_QUERY);
      ps.setInt("budget_id", budget.getBudgetId().intValue());
      rs = ps.executeQuery();
      while (rs.next()) {
        newBudgetSumCapsule = new BudgetSumCapsule(rs);
        // Each row costs one extra load of its currency line by id, on the same connection as the
        // query.
        newBudgetSumCapsule.setCurrencyLine((CurrencyLine)CurrencyLineDBAdapterImpl.ME.load(newBudgetSumCapsule.getCurrencyLineId(), c));
        // Null amounts on the loaded line are turned into zeros before the capsule is handed back.
        newBudgetSumCapsule.getCurrencyLine().setNullToZero();
        list.add(newBudgetSumCapsule);
      }
      return list;
    } catch (java.sql.SQLException e) {
      throw new AppException(e);
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      // Runs on both success and failure, so the result set and statement are closed even when an
      // AppException is thrown.
      DBUtils.hardClose(rs);
      DBUtils.hardClose(ps);
    }
  }

  public Object loadDescendants(ConnectionHolder c, LoaderContext context, Object parentObj, Object[] foreignKeys, Object loadedObj) throws AppException {
    // Everything is already loaded by loadChild, so the loaded list is returned unchanged.
    return loadedObj;
  }

  public void saveChild(ConnectionHolder c, Object parentObj, Object obj, DataPacket returnPacket) throws AppException {
    Budget budget = (Budget)parentObj;
    Budget cachedBudget = null;
    // Only when the bean state is not 0 is the stored copy loaded for comparison; with state 0,
    // cachedBudget stays null and every current capsule is inserted as new.
    if (budget.getBeanState() != 0) {
      cachedBudget = ((Budget)Home.load(Budget.class, budget.getBudgetId(), c.srv));
    }
    saveBudgetSum(c, (Budget)parentObj, cachedBudget);
  }

  private void saveBudgetSum(ConnectionHolder c, Budget budget, Budget cachedBudget) throws AppException {
    List sumCapsules = budget.getSumCapsules();
    // Keyed by period id; if two capsules share a period id, only the later one in the list is
    // kept.
    Map totalMap = new HashMap(59);
    if (sumCapsules != null) {
      for (int i = 0; i < sumCapsules.size(); i++) {
        BudgetSumCapsule cap = (BudgetSumCapsule)sumCapsules.get(i);
        totalMap.put(cap.getFieldAt(BudgetSumCapsule.PERIOD_ID), cap);
      }
    }
    List originalSumCaps = null;
    if (cachedBudget != null)
      originalSumCaps = cachedBudget.getSumCapsules();

    List toBeSavedCaps = new ArrayList(totalMap.size()); // All the capsules that will be saved
    Integer userID = c.srv.getUserID();

    // Used twice below: to decide whether a stored row missing from the new list is deleted, and
    // to look up the seq for newly inserted rows.
    Map periodIDMap = BreakdownUtil.getEnabledPeriodIDMap(budget); // To get period seq

    if (originalSumCaps != null) {
      for (int i = 0; i < originalSumCaps.size(); i++) {
        BudgetSumCapsule oldCap = (BudgetSumCapsule)originalSumCaps.get(i);
        Integer periodID = (Integer)oldCap.getFieldAt(BudgetSumCapsule.PERIOD_ID);
        // Removing the entry leaves totalMap holding only periods that had no stored row. Example:
        // stored {1,2,3} and new {2,3,4} give period 1 here with newCap null, updates for 2 and 3
        // if their totals differ, and 4 left over for insertion.
        BudgetSumCapsule newCap = (BudgetSumCapsule)totalMap.remove(periodID);
        if (newCap == null) {
          // A stored row absent from the new list is kept as-is while its period is still enabled;
          // it is deleted only when the period is no longer enabled.
          if (!periodIDMap.containsKey(periodID)) {
            oldCap.setDirty(true);
            oldCap.setDeleted(true);
            toBeSavedCaps.add(oldCap);
          }
        } else if (!oldCap.hasTheSameTotals(newCap)) {
          oldCap.setDirty(true);
          oldCap.setFieldAt(BudgetSumCapsule.PROJECTED_TOTAL, newCap.getFieldAt(BudgetSumCapsule.PROJECTED_TOTAL));
          oldCap.setFieldAt(BudgetSumCapsule.CAPEX_PROJECTED_TOTAL, newCap.getFieldAt(BudgetSumCapsule.CAPEX_PROJECTED_TOTAL));
          oldCap.setFieldAt(BudgetSumCapsule.OPEX_PROJECTED_TOTAL, newCap.getFieldAt(BudgetSumCapsule.OPEX_PROJECTED_TOTAL));
          oldCap.setFieldAt(BudgetSumCapsule.LAST_UPDATE_DATE, budget.getLastUpdateDate()); // Last updated on
          oldCap.setFieldAt(BudgetSumCapsule.LAST_UPDATED_BY, userID); // Last updated by
          oldCap.setCurrencyLine(newCap.getCurrencyLine());
          // The incoming line takes over the stored currency line id, so saving it overwrites the
          // existing line rather than adding one; its bean state is set to 2 before the later
          // saveOnly call.
          oldCap.getCurrencyLine().setCurrencyLineId((Integer)oldCap.getFieldAt(BudgetSumCapsule.CURRENCY_LINE_ID));
          oldCap.getCurrencyLine().setBeanState(2);
          toBeSavedCaps.add(oldCap);
        }
      }
    }
    // Now totalMap has only the new Caps, so we will create the capsules based on those info
    ArrayList newSumList = new ArrayList(totalMap.values());
    for (int i = 0; i < newSumList.size(); i++) {
      BudgetSumCapsule cap = ((BudgetSumCapsule)newSumList.get(i));
      // Marks the capsule for insertion rather than update in the batch.
      cap.setUpdate(false);
      cap.setDirty(true);
      cap.setFieldAt(BudgetSumCapsule.BUDGET_ID, budget.getBudgetId());
      cap.setFieldAt(BudgetSumCapsule.CREATION_DATE, budget.getLastUpdateDate()); // Created on
      cap.setFieldAt(BudgetSumCapsule.CREATED_BY, userID); // Created by
      cap.setFieldAt(BudgetSumCapsule.LAST_UPDATE_DATE, budget.getLastUpdateDate()); // Last updated on
      cap.setFieldAt(BudgetSumCapsule.LAST_UPDATED_BY, userID); // Last updated by
      // Each new row gets a freshly allocated currency line id, which is copied into the capsule's
      // foreign key column on the next line.
      cap.getCurrencyLine().setCurrencyLineId(BizBean.newId(CurrencyLineDataBean.class, c.srv));
      cap.setFieldAt(BudgetSumCapsule.CURRENCY_LINE_ID, cap.getCurrencyLine().getCurrencyLineId());
      toBeSavedCaps.add(cap);
      Integer periodID = (Integer)cap.getFieldAt(BudgetSumCapsule.PERIOD_ID);
      // The overall-sum row uses the overall period id itself as its seq; every other row copies
      // the seq of its enabled period.
      if (periodID.equals(PeriodicBreakdown.OVERALL_SUM_PERIOD_ID)) {
        cap.setFieldAt(BudgetSumCapsule.SEQ, PeriodicBreakdown.OVERALL_SUM_PERIOD_ID);
      } else {
        PeriodCapsule p = ((PeriodCapsule)periodIDMap.get(periodID));
        cap.setFieldAt(BudgetSumCapsule.SEQ, p.getFieldAt(PeriodCapsule.SEQ)); // SEQ
      }
    }

    // Let's call batch update
    if (toBeSavedCaps.size() > 0) {
      try {
        BatchUpdate batch = BudgetSumCapsule.buildBatchUpdate();
        BudgetSumCapsule cap = null;
        for (int i = 0; i < toBeSavedCaps.size(); i++) {
          cap = (BudgetSumCapsule)toBeSavedCaps.get(i);
          batch.addBatch(c.con, cap);
        }
        // Returns one packet per added capsule in insertion order, so rp[i] below belongs to
        // toBeSavedCaps.get(i).
        ReturnPacket[] rp = batch.saveBatch(c.con, false);
        // Now the info about the new currency lines
        List linesToDelete = new ArrayList();

        for (int i = 0; i < toBeSavedCaps.size(); i++) {
          BudgetSumCapsule tempCap = (BudgetSumCapsule)toBeSavedCaps.get(i);
          if (tempCap.getCurrencyLine() != null) {
            CurrencyLine tempLine = tempCap.getCurrencyLine();
            if (!tempCap.isDeleted()) {
              // Links the currency line to the sum row and copies the row's audit fields onto it
              // before saving.
              tempLine.setParentId(rp[i].getPrimaryKeyAsInteger()); // The primary key from rp[i]
              tempLine.setCreationDate((Timestamp)tempCap.getFieldAt(BudgetSumCapsule.CREATION_DATE));
              tempLine.setCreatedBy((Integer)tempCap.getFieldAt(BudgetSumCapsule.CREATED_BY));
              tempLine.setLastUpdateDate((Timestamp)tempCap.getFieldAt(BudgetSumCapsule.LAST_UPDATE_DATE));
              tempLine.setLastUpdatedBy((Integer)tempCap.getFieldAt(BudgetSumCapsule.LAST_UPDATED_BY));
              CurrencyLineDBAdapterImpl.ME.saveOnly(tempLine, c);
            } else {
              // the capsule was deleted, so we don't need the currency line linked to it!
              if (tempLine != null) {
                // Line ids are only collected here, so all lines of deleted rows are removed with
                // one call after the loop.
                linesToDelete.add(tempLine.getCurrencyLineId());
              }
            }
          }
        }
        // Remove the currency lines of deleted capsules
        CurrencyLineDBAdapterImpl.ME.deleteOnly((Integer[])linesToDelete.toArray(new Integer[linesToDelete.size()]), c);
      } catch (OptimisticLockingException ole) {
        // Lock conflicts and SQL errors from the batch and currency line saves are both rethrown
        // as AppException.
        throw new AppException(ole);
      } catch (SQLException se) {
        throw new AppException(se);
      }
    }
  }

}
