package com.solbevex.tmg.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.tmg.capsule.WorkAllocChargeCodeCapsule;
import com.solbevex.tmg.capsule.WorkAllocationCapsule;
import com.solbevex.tmg.packet.WorkAllocChargeCodesPacket;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * <p>
 * Name: WorkAllocChargeCodeAgent
 * </p>
 * 
 * <p>
 * Description: This class implements methods to load and save the charge
 * codes of work allocations
 * </p>
 * 
 */
public class WorkAllocChargeCodeAgent extends BaseAgent {

  /**
   * Built once when the class loads; the column list comes from
   * WorkAllocChargeCodeCapsule.COL_INFO, so the capsule's field order and this select must stay in
   * step.
   */
  private static String SELECT_WORK_ALLOC_CHARGE_CODES;
  static {
    SELECT_WORK_ALLOC_CHARGE_CODES = new StringBuffer().append(DBUtils.buildSelect(
      WorkAllocChargeCodeCapsule.COL_INFO, true)).append("FROM ktmg_work_alloc_charge_codes_v ")
      .append("WHERE work_allocation_id = ? ").append("ORDER BY charge_code_name ").toString();
  }

  /**
   * MAX over at most one row turns "no matching allocation" into a single NULL row, and NVL then
   * yields 'Y' and 'N'. So an unknown ID still returns a row instead of none.
   */
  private static String SELECT_WORK_ALLOC_CHARGE_CODE_UPDATEABLE_REQUIRED_FLAG = "SELECT NVL(MAX(charge_codes_updateable_flag), 'Y'), "
      + "       NVL(MAX(charge_codes_required_flag),'N')"
      + "FROM   ktmg_work_allocations "
      + "WHERE  work_allocation_id = ? ";

  /**
   * Named parameters are bound through ParameterizedStatement; the names here must match the
   * setString/setInt calls in saveData exactly.
   */
  private static String UPDATE_WORK_ALLOC_CHARGE_CODE_UPDATEABLE_REQUIRED_FLAG = "UPDATE ktmg_work_allocations "
      + "SET charge_codes_updateable_flag = :updatable_flag, "
      + "    charge_codes_required_flag  = :required_flag, "
      + "   last_update_date         = CURRENT_DATE, "
      + "    last_updated_by          = :last_updated_by "
      + "WHERE work_allocation_id = :work_alloc_id ";

  private static String SELECT_CHARGE_CODE_DESCRIPTION = "SELECT description   "
      + "FROM ktmg_charge_codes  "
      + "WHERE charge_code_id = :charge_code_id";

  /**
   * This method runs query to select work alloc charge codes ordered by charge
   * code name, together with the charge codes updatable and required flags of
   * the work allocation.
   * 
   * @param serverCon -
   *          ServerConnection
   * @param workAllocationID -
   *          Work Allocation ID.
   * @return packet with the work allocation charge code capsules and flags
   * @exception SQLException
   * @exception AppException
   * @see com.solbevex.tmg.capsule.WorkAllocChargeCodeCapsule
   */
  public static WorkAllocChargeCodesPacket loadData(ServerConnectionImpl serverCon,
      String workAllocationID) throws AppException, SQLException {
    DBSession dbSession = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    try {
      dbSession = serverCon.getNewDBSession();
      Connection conn = dbSession.getConnection();
      ps = conn.prepareStatement(SELECT_WORK_ALLOC_CHARGE_CODES);
      // Integer.parseInt throws NumberFormatException for a null, empty or non-numeric ID, before
      // any query runs.
      ps.setInt(1, Integer.parseInt(workAllocationID));
      // The charge code capsules come back in charge_code_name order, as set by the ORDER BY
      // above.
      List capsules = AgentUtils.runQuery(ps, new WorkAllocChargeCodeCapConstructor());

      // Select the charge codes updatable flag and required flag for this work
      // allocation
      ps = conn.prepareStatement(SELECT_WORK_ALLOC_CHARGE_CODE_UPDATEABLE_REQUIRED_FLAG);
      ps.setInt(1, Integer.parseInt(workAllocationID));
      rs = ps.executeQuery();
      // Because of the MAX/NVL wrapping, this branch is taken even when the allocation does not
      // exist; the flags then default to 'Y' and 'N'.
      if (rs.next()) {
        String updatableFlag = rs.getString(1);
        String requiredFlag = rs.getString(2);
        return new WorkAllocChargeCodesPacket(capsules, updatableFlag, requiredFlag);
      } else {
        // The message shows the query with the ID pasted in place of "?", so the failing
        // allocation can be identified.
        throw new SQLException("No results for: "
            + StringUtils.replaceString(SELECT_WORK_ALLOC_CHARGE_CODE_UPDATEABLE_REQUIRED_FLAG,
                "?", workAllocationID));
      }
    } finally {
      // Only the last prepared statement is closed here; the statement reassigned at the second
      // prepareStatement call is not referenced any more.
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbSession);
    }
  }

  /**
   * Looks up the description of each capsule's charge code, starting at
   * startingIndex, and stores it in the capsule's description field.
   * 
   * @throws AppException
   */
  public static void setChargeCodeDescriptions(ServerConnectionImpl serverCon, List capsules,
      int startingIndex, int chargeCodeIDIndex, int descriptionIndex) throws AppException {

    DBSession dbSession = null;
    ParameterizedStatement ps = null;
    ResultSet rs = null;

    try {
      dbSession = serverCon.getNewDBSession();
      Connection dbCon = dbSession.getConnection();

      ps = new ParameterizedStatement(dbCon, SELECT_CHARGE_CODE_DESCRIPTION);
      int size = capsules.size();
      // Capsules before startingIndex are left untouched. If startingIndex is at or past the end
      // of the list, no query runs.
      for (int i = startingIndex; i < size; i++) {
        BaseCapsule cap = (BaseCapsule) capsules.get(i);
        // The charge code field must hold a CodeString whose code converts to an Integer; a null
        // code would fail at intValue().
        Integer id = ((CodeString) cap.getFieldAt(chargeCodeIDIndex)).getCodeAsInteger();
        ps.setInt("charge_code_id", id.intValue());
        rs = ps.executeQuery();
        if (rs.next()) {
          String description = rs.getString(1);
          // A missing row or a NULL description leaves the capsule's existing description in
          // place.
          if (description != null) {
            cap.setFieldAt(descriptionIndex, description);
          }
        }
        // Each result set is closed before the next execution, so only one is open at a time on
        // the reused statement.
        rs.close();
      }
    } catch (SQLException se) {
      throw new AppException(se);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbSession);
    }
  }

  /**
   * This method updates the charge codes updatable and required flags of the
   * work allocation and processes its charge code rows
   * 
   * @param serverCon -
   *          ServerConnection object.
   * @param cc_updatable_flag -
   *          charge codes update flag for current allocation.
   * @param cc_required_flag -
   *          charge codes required flag for current allocation.
   * @param capsules -
   *          List of WorkAllocChargeCodeCapsule objects.
   * @param workAllocCapsule -
   *          the work allocation the charge codes belong to.
   * @exception SQLException,AppException
   * @see com.solbevex.tmg.capsule.WorkAllocChargeCodeCapsule
   */
  public static void saveData(ServerConnectionImpl serverCon, String cc_updatable_flag,
      String cc_required_flag, List capsules, WorkAllocationCapsule workAllocCapsule)
      throws AppException, SQLException {
    DBSession dbSession = null;
    ParameterizedStatement ps = null;
    // Field 0 of the work allocation capsule is taken as its ID and must be an Integer; this is
    // read before the lock, outside the try.
    int work_alloc_id = ((Integer) workAllocCapsule.getFieldAt(WorkAllocationCapsule.WORK_ALLOCATION_ID)).intValue();

    try {
      // Taking the lock first means a concurrent change to the allocation surfaces as a
      // LockException before anything is written.
      serverCon.lock(workAllocCapsule);
      // The session is tied to the locked capsule, so the flag update and all row processing share
      // one connection and one commit.
      dbSession = serverCon.getDBSession(workAllocCapsule);
      Connection dbCon = dbSession.getConnection();

      // update flag
      if (cc_updatable_flag != null && cc_required_flag != null) {
        ps = new ParameterizedStatement(dbCon,
            UPDATE_WORK_ALLOC_CHARGE_CODE_UPDATEABLE_REQUIRED_FLAG);
        ps.setString("updatable_flag", cc_updatable_flag);
        ps.setString("required_flag", cc_required_flag);
        ps.setInt("last_updated_by", serverCon.getUserID().intValue());
        ps.setInt("work_alloc_id", work_alloc_id);
        ps.executeUpdate();
      }
      int size = capsules.size();

      // first process deletes
      for (int i = 0; i < size; i++) {
        WorkAllocChargeCodeCapsule cap = (WorkAllocChargeCodeCapsule) capsules.get(i);
        if (cap.isDeleted()) {
          processRow(serverCon, cap, dbSession, dbCon);
        }
      }
      // then process all other rows
      for (int i = 0; i < size; i++) {
        WorkAllocChargeCodeCapsule cap = (WorkAllocChargeCodeCapsule) capsules.get(i);
        if (!cap.isDeleted()) {
          processRow(serverCon, cap, dbSession, dbCon);
        }
      }
      // This is the only commit. Any exception before it skips the commit, so nothing from this
      // call is committed.
      dbCon.commit();

    } catch (LockException e) {
      // Only the "row updated" lock failure is turned into a stale-data message; every other lock
      // failure is wrapped as is.
      if (e.getMessageName().equals(
        ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED").getMessageName())) {
        throw new AppException("KTMG_Messages", "WORK_ALLOCATION_DATA_STALE", new String[] { "" });
      }
      throw new AppException(e);
    } catch (AppException e) {
      // AppException is rethrown unchanged so it is not wrapped a second time by the general catch
      // below.
      throw e;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbSession);
    }
  }

  protected static void processRow(ServerConnectionImpl serverCon,
      WorkAllocChargeCodeCapsule capsule, DBSession dbSession, Connection dbCon)
      throws AppException, SQLException {
    CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon,
      "KTMG_WORK_ALLOC_CHARGE_CDS_TH.Process_Row", dbSession, false,
      new WorkAllocChargeCodeCSPreparer(capsule));

    // The save event and the returned P_WORK_ALLOC_CHARGE_CODE_ID are applied back to the capsule,
    // so a newly inserted row learns its generated ID.
    ReturnPacket retPack = new ReturnPacket(capsule.getSaveEvent(), csr,
        "P_WORK_ALLOC_CHARGE_CODE_ID");
    capsule.applyReturnPacket(retPack);
  }

  private static class WorkAllocChargeCodeCapConstructor implements QueryResultConstructor {
    public Object create(ResultSet rs) throws SQLException, AppException {
      WorkAllocChargeCodeCapsule cap = new WorkAllocChargeCodeCapsule();
      cap.setFields(rs, WorkAllocChargeCodeCapsule.COL_INFO, true);
      return cap;
    }
  }

  private static class WorkAllocChargeCodeCSPreparer implements CallableStatementPreparer {
    WorkAllocChargeCodeCapsule cap;

    public WorkAllocChargeCodeCSPreparer(WorkAllocChargeCodeCapsule cap) {
      this.cap = cap;
    }

    public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
        throws SQLException, AppException {
      cap.setCallableStatement(csi, cs, userDebug);
    }
  }
}
