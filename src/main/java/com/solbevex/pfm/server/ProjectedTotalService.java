/*
 * Runs on a schedule and recalculates projected totals for budgets and for staffing-profile period
 * sums. Each run works through the ITG service server connection and reads the current sequence of
 * period type 4. It recalculates only on the first run, or when a period of that type has started
 * since the last successful run's date. Budgets are loaded, locked, recalculated and saved one at
 * a time. Staffing-profile rows are recalculated in memory, written in one batch and then
 * committed. Every run, including a skipped one, ends by scheduling the next run.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.PluggableDBDependentService;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.cst.bean.Budget;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Service that recalculates the projected total for all the budgets and staffing profiles.
 */
public class ProjectedTotalService extends PluggableDBDependentService {
  protected static Logger logger = LogManager.getLogger("com.solbevex.services");

  private static final int INTERVAL_MULTIPLIER = 60;
  
  /**
   * Returns a row only when the current date falls in a type-4 period that started after the bound
   * timestamp, so rs.next() is true in the first run after a new period begins.
   */
  private static final String IS_NEW_FISCAL_MONTH = " select start_date \n "
  + "  from knta_periods \n "
  + " where period_type_id = 4\n "
  + "   and CURRENT_DATE between start_date and end_date \n "
  + "   and ? < start_date \n";

  private static final String GET_STAFF_PROFS = "\n SELECT staff_prof_id \n   FROM rsc_staffing_profiles ";

  private static final String GET_BUDGETS = "\n SELECT budget_id \n   FROM kcst_budgets ";

  private static final String GET_STAFFING_PROFILE_PERIOD_SUM_SIZE = "\n SELECT count(*) FROM krsc_staff_prof_period_sum"; 

  /**
   * Sorting by profile and then by descending seq puts each profile's seq -1 row after its rows
   * with a higher seq. updateStaffProfs relies on this order to add up the periods before it
   * writes the total.
   */
  private static final String GET_STAFFING_PROFILE_PERIOD_SUMS = "\n SELECT staff_prof_period_sum_id, seq, plan_total_fte, actual_total_fte, projected_total_fte\n"
  + " FROM krsc_staff_prof_period_sum\n"
  + " ORDER BY staff_prof_id, seq desc"; 
  
  private static final String UPDATE_STAFFING_PROFILE_PERIOD_SUM = "\n UPDATE krsc_staff_prof_period_sum\n"
  + " SET projected_total_fte = ?\n"
  + " WHERE staff_prof_period_sum_id = ?";

  /**
   * Stays null until a run finishes without an exception, and that forces a full recalculation.
   */
  private Date lastSuccessfulRunDate = null;
  
  /**
   * Default constructor that sets the interval for this service to run that is based on
   * a server property as to how often this service should run.
   */
  public ProjectedTotalService() {
    super();
    // The property value is taken as minutes and turned into seconds. For example, a property of
    // 15 gives a 900-second interval.
    setIntervalInSeconds(Server.getIntServerProperty("PFM_PROJECTED_TOTAL_CALCULATION_INTERVAL") * INTERVAL_MULTIPLIER);
  }
  
  private void updateProjectedTotals() {
    PreparedStatement ps = null;
    ResultSet rs = null;
    ConnectionHolder ch = new ConnectionHolder();
    try {
      ch.setup(
        serverImpl.getITGServiceServerCon());
      
      Date curDate = new Date();
      // Without a server connection nothing can be loaded or saved, so the run stops here. The
      // finally block still schedules the next run.
      if (ch.srv == null)  {
        logger.log(LogLevel.ERROR, "Cannot create the ITG Service ServerConnectionImpl!");
        return;
      }
      
      // calculateProjectedTotal treats rows whose seq is below this value as past periods.
      int curPeriodSeq = PeriodAgent.getCurrentPeriodSeq(ch.con, new Integer(4));
      
      if(lastSuccessfulRunDate != null) {
    	  ps = ch.con.prepareStatement(IS_NEW_FISCAL_MONTH);
    	  
    	  ps.setTimestamp(1, new Timestamp(lastSuccessfulRunDate.getTime()));
    	  rs = ps.executeQuery();
      }
      
      // rs.next() is reached only when lastSuccessfulRunDate is set, so the null rs of the first
      // run is never read.
      if(lastSuccessfulRunDate == null || previousLastRunTime == null || rs.next()) {
    	  updateBudgets(ch.srv, ch.con, curPeriodSeq);
    	  updateStaffProfs(ch.srv, ch.con, curPeriodSeq);
      }
      // This is set whether or not a recalculation ran. It is not set when an exception is thrown,
      // so the next run checks against the older date again.
      lastSuccessfulRunDate = curDate;
    } catch(Exception e) {
      logger.log(LogLevel.ERROR, e);
    } finally {
      DBUtils.hardClose(ps);
      DBUtils.hardClose(rs);
      ch.cleanup();
      computeNextRunTime();
    }
  }
  
  private void updateStaffProfs(ServerConnectionImpl serverCon, Connection dbCon,  int curPeriodSeq) throws AppException, SQLException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    
    try {
      ps = dbCon.prepareStatement(GET_STAFFING_PROFILE_PERIOD_SUMS);
      
      rs = ps.executeQuery();
      
      double totalProjectedFTE = 0.0;
      
      // The update array is sized from a separate row count, with one slot for each period-sum row
      // read below.
      Integer size = (Integer)AgentUtils.runSingularPSQuery(dbCon, GET_STAFFING_PROFILE_PERIOD_SUM_SIZE, AgentUtils.getIntegerConstructor());
      String updateParams[][] = new String[size.intValue()][2];
      int i = 0;
      while(rs.next()) {
        long periodSumId = rs.getLong("staff_prof_period_sum_id");
        int seq = rs.getInt("seq");
        if(seq == -1) { // the total row of a staffing profile gets the sum of its periods
          updateParams[i][0] = String.valueOf(totalProjectedFTE);
          updateParams[i][1] = String.valueOf(periodSumId);
          // Resetting here makes the next profile's periods start again from zero.
          totalProjectedFTE = 0.0;
        } else {
          double projectedFTE = 0.0;
          double actualFTE = rs.getDouble("actual_total_fte");
          double planFTE = rs.getDouble("plan_total_fte");
          
          // Each period's value is added to the running sum that this profile's seq -1 row will
          // receive.
          projectedFTE = calculateProjectedTotal(actualFTE, planFTE, seq, curPeriodSeq);
          totalProjectedFTE += projectedFTE;
          
          updateParams[i][0] = String.valueOf(projectedFTE);
          updateParams[i][1] = String.valueOf(periodSumId);
        }
        i++;
      }
      // If the table has no rows, the batch update is not called.
      if(i > 0) {
        AgentUtils.execute(dbCon, UPDATE_STAFFING_PROFILE_PERIOD_SUM, updateParams);
      }
      
      dbCon.commit();
    } finally {
      DBUtils.hardClose(rs);
      DBUtils.hardClose(ps);
    }
  }

  /**
   * Actually calculates the projected total for the specified arguments. 
   * 
   * @param actualFTE The actual FTE for the record
   * @param planFTE  The plan FTE for the record
   * @param seq The period sequence of the record
   * @param curPeriodSeq The current period sequence
   * @return The projected total FTE
   */
  public static double calculateProjectedTotal(double actualFTE, double planFTE, int seq, int curPeriodSeq) {
    // For example, with actual 1.5, plan 2.0 and current seq 5: seq 3 returns 1.5 and seq 5
    // returns 2.0. An actual of 0.0 always falls back to the plan.
    if(actualFTE != 0.0 && seq < curPeriodSeq) {
      return actualFTE;
    } 
    return planFTE;
  }
  
  private void updateBudgets(ServerConnectionImpl serverCon, Connection dbCon,  int curPeriodSeq) throws AppException, SQLException  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    
    Budget budget = null;

    try {
      Integer budgetId = null;
      ps = dbCon.prepareStatement(GET_BUDGETS);
      rs = ps.executeQuery();
      
      while(rs.next()) {
        try {
          budgetId = new Integer(rs.getInt("budget_id"));
          // A budget that loads as null is skipped.
          budget = (Budget)Home.load(Budget.class, budgetId, serverCon);
          if(budget == null) {
            continue;
          }
          
          // The budget is locked before it is calculated and saved. A LockException from any of
          // these steps skips this budget without logging.
          budget.lock(serverCon);
          budget.calculateProjectedTotal(curPeriodSeq);
          budget.setBeanState(2);
          Home.save(budget, serverCon);
          budget.unlock();
        } catch(LockException ignore) {
          if(budget != null) {
            budget.unlock();
          }
        } catch(Exception e) {
          if(budget != null) {
            budget.unlock();
          }
          logger.log(LogLevel.ERROR, "ERROR for budget id = " + budgetId);
          logger.log(LogLevel.ERROR, e);
        }
      }
    } finally {
      if(budget != null) {
        budget.unlock();
      }
      DBUtils.hardClose(ps);
      DBUtils.hardClose(rs);
    }
  }

  /**
   * Executes the service by recalculating the projected totals.
   */
  public void runService() {
    // When the service is not connected, it does no work but still calls computeNextRunTime, so it
    // keeps running on its schedule.
    if (isConnected) {
      logger.log(LogLevel.DEBUG, "Running Projected Total Service.");
      updateProjectedTotals();
    } else {
      logger.log(LogLevel.DEBUG, "Projected Total Service: no connection -- skipping");
      computeNextRunTime();
    }
  }
}
