package com.solbevex.pfm.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.db.DBConnectionBroker;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PluggableDBDependentService;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 *  This service is responsible for maintaining the financial metrics (NPV and ROI)
 *  calculated for all PFM related entities.  The values are recalculated on the
 *  first run and whenever a new fiscal month has started since the last run.
 */
public class FinancialMetricsUpdateService extends PluggableDBDependentService {
  /**
   * Shared logger; errors from a run go here only while the service is connected.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.services");
  private DBConnectionBroker dbConBroker;
  
  private final static boolean DEBUG = false;
  /**
   * The server interval properties are in minutes; this converts them to the seconds that
   * setIntervalInSeconds expects, e.g. 15 gives 900.
   */
  private final static int INTERVAL_MULTIPLIER = 60;



  /**
   * Null until the first successful recalculation, which forces a full NPV and ROI pass on the
   * first run.
   */
  private Date lastRun = null;

  private RemoteServerConnection rsc = null;

  /**
   * Returns a row only when the current period of type 4 began after the bound timestamp, meaning
   * a new period has started since the last run.
   */
  private final static String IS_NEW_FISCAL_MONTH = " select start_date \n "
  + "  from knta_periods \n "
  + " where period_type_id = 4 \n "
  + "   and CURRENT_DATE between start_date and end_date \n "
  + "   and ? < start_date \n";
  
  /**
   * Collects every proposal, project and asset with a positive discount rate and at least one
   * budget or benefit ID; a missing ID comes back as -1.
   */
  private final static String GET_PFM_REQUESTS = " select request_id, nvl(prop_budget_id, -1), nvl(prop_benefit_id, -1), prop_discount_rate \n "
  + "  from kcrt_fg_pfm_proposal \n "
  + " where ( prop_budget_id is not null or prop_benefit_id is not null ) \n "
  + "   and nvl(prop_discount_rate, 0) > 0 \n"
  + "union all \n"
  + " select request_id, nvl(prj_budget_id, -1), nvl(prj_benefit_id, -1), prj_discount_rate \n "
  + "  from kcrt_fg_pfm_project \n "
  + " where ( prj_budget_id is not null or prj_benefit_id is not null ) \n "
  + "   and nvl(prj_discount_rate, 0) > 0 \n"
  + "union all \n"
  + " select request_id, nvl(asset_budget_id, -1), nvl(asset_benefit_id, -1), asset_discount_rate \n "
  + "  from kcrt_fg_pfm_asset \n "
  + " where ( asset_budget_id is not null or asset_benefit_id is not null ) \n "
  + "   and nvl(asset_discount_rate, 0) > 0 ";


  public FinancialMetricsUpdateService() {
    super();
    // Takes effect at construction, so a change to the property is picked up only when the service
    // is next created.
    setIntervalInSeconds(Server.getIntServerProperty(
         "FINANCIAL_METRICS_UPDATE_INTERVAL") *
         INTERVAL_MULTIPLIER);
  }


  /**
   *  Updates the NPV and ROI for all pfm related entities on the first run or
   *  when a new fiscal month has started.
   *
   * @param  updateROI  Set this to true if you want to update both the NPV and ROI values.
   *      Setting this to false will cause the operation to only update the
   *      NPV values, except on the first run.
   */
  public void updateFinancialMetrics(boolean updateROI) {
    DBSession dbSession = null;
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    PreparedStatement ps2 = null;
    ResultSet rs2 = null;

    try {
    	dbSession = waitForDBSession();
    	conn = dbSession.getConnection();
    	ConnectionHolder connHolder = new ConnectionHolder();
    	connHolder.srv = (ServerConnectionImpl)getServerConn();
    	connHolder.dbs = dbSession;
    	connHolder.con = conn;
      
    	Date curDate = new Date();
    	debug("Checking if metrics need to be recalculated...");
    	// On the first run no query is made and rs stays null; the check below relies on
    	// short-circuit evaluation so rs.next() is never called then.
    	if (lastRun != null) {
    		ps = conn.prepareStatement(IS_NEW_FISCAL_MONTH);
    		ps.setTimestamp(1, new Timestamp(lastRun.getTime()));
    		rs = ps.executeQuery();
    	}
      
    	debug("Last run time: " + lastRun);
    	// Recalculates only on the first run or when the period query found a newer period start.
    	if (lastRun == null || rs.next()) {
    		debug("Entered new fiscal month.  Recalculating values.");
    		ps2 = conn.prepareStatement(GET_PFM_REQUESTS);
    		rs2 = ps2.executeQuery();
    		int requestID;
    		int budgetID;
    		int benefitID;
    		BigDecimal npv;
    		String discRate;

    		while (rs2.next()) {
    			requestID = rs2.getInt(1);
    			budgetID = rs2.getInt(2);
    			benefitID = rs2.getInt(3);
    			discRate = rs2.getString(4);

    			// we just calculate the NPV in case we don't need the ROI
    			npv = PFMEntityAgent.calculateNPV(conn, budgetID, benefitID, discRate);
    			// if the user wants to update the ROI as well as the NPV, or we are doing
    			// our first run, calculate both.
    			if (lastRun == null || updateROI) {
    				// ROI takes the connection holder rather than the bare connection, so the
    				// server connection has to be set on it first.
    				BigDecimal roi = PFMEntityAgent.calculateROI(connHolder, budgetID, benefitID);

    				PFMEntityAgent.updateFinancialMetrics(conn, requestID, roi, npv);
    				debug("Updating Request#" + requestID + ".  NPV = " + npv + "   ROI = " + roi);
    			} else {
    				// only the NPV values are updated
    				debug("Updating Request#" + requestID + ".  NPV = " + npv);
    				PFMEntityAgent.updateNPV(conn, requestID, npv);
    			}
    		}

    		// Every row is committed in one transaction, and lastRun moves forward only after that
    		// commit, so an exception makes the next run try again.
    		conn.commit();
    		// Uses the time captured before the queries, so a period that starts during the run is
    		// still seen as new next time.
    		lastRun = curDate;

    	}
    } catch (AppException ae) {
    	// Errors are logged only while connected; lastRun is unchanged either way.
    	if (isConnected) {
    		logger.log(LogLevel.ERROR, ae);
    	}
    } catch (SQLException se) {
    	if (isConnected) {
    		logger.log(LogLevel.ERROR, se);
    	}
    } finally {
    	// Runs even after a failure, so the next run is always scheduled.
    	computeNextRunTime();

    	DBUtils.hardClose(rs);
    	DBUtils.hardClose(rs2);
    	DBUtils.hardClose(ps);
    	DBUtils.hardClose(ps2);
    	// Returns the session taken in waitForDBSession on every path.
    	dbConBroker.releaseDBSession(dbSession);
    }	
  }


  /**
   *  Recalculates the NPV values for all PFM requests (and on the first run
   *  also the ROI values) when a new fiscal month has started.
   */
  private void updateFinancialMetrics() {
    // The scheduled path; ROI is recalculated only on the first run.
    updateFinancialMetrics(false);
  }


  /**
   *  Blocks until a DB session with a lock point set can be obtained.
   *
   * @return    the DB session
   */
  private DBSession waitForDBSession() {
    // Loops until it gets a session; an AppException waits 30 seconds before retrying, while an
    // SQLException from setLockPoint releases the session and retries at once.
    DBSession dbSession = null;
    while (true) {
      try {
        dbSession = dbConBroker.getNewDBSession(null);
        dbSession.setLockPoint();
        return dbSession;
      } catch (AppException ex) {
        logger.log(LogLevel.DEBUG, ex);
        try {
          logger.log(LogLevel.DEBUG, "waitForDBSession: sleeping...");
          Thread.sleep(30 * 1000);
        } catch (InterruptedException ie) {
          // An interrupt is logged and the loop continues, so it does not stop the wait.
          logger.log(LogLevel.ERROR, ie);
        }
      } catch (SQLException ex) {
        dbConBroker.releaseDBSession(dbSession);
        logger.log(LogLevel.ERROR, "Unable to set lock point !!!");
      }
    }
  }


  public void runService() {
    if (isConnected) {
      // The broker is fetched again on each connected run, before updateFinancialMetrics uses it.
      dbConBroker =  serverImpl.getDBConnectionBroker();
      logger.log(LogLevel.DEBUG, "Running Financial Metrics Update Service.");
      updateFinancialMetrics();
    } else {
      logger.log(LogLevel.DEBUG, "Financial Metrics Update Service: no connection -- skipping");
      // Reschedules even when the run is skipped, so the service keeps being polled.
      computeNextRunTime();
    }
  }

  /**
   * Discards every message; the calls above produce no output.
   */
  private void debug(String msg) {
  }
  
  /**
   * Gets the serverConn attribute of the FinancialMetricsUpdateService object
   *
   * @return   The serverConn value
   */
  private RemoteServerConnection getServerConn() {
    // The connection is cached after the first lookup and reused on later calls.
    if (rsc != null) {
      return rsc;
    }
    
    rsc = serverImpl.getITGServiceServerCon();

    return rsc;
  }
}
