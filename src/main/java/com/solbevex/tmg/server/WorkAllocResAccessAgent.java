package com.solbevex.tmg.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.tmg.capsule.WorkAllocResAccessCapsule;
import com.solbevex.tmg.capsule.WorkAllocationCapsule;
import com.solbevex.tmg.packet.WorkAllocResAccessPacket;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * <p>
 * Name: WorkAllocResAccessAgent
 * </p>
 * 
 * <p>
 * Description: This class implements methods to load and save
 * work allocation resource access
 * </p>
 * 
 */
public class WorkAllocResAccessAgent extends BaseAgent {

  private static String SELECT_WORK_ALLOC_RES_ACCESS;
  static {
    // The column list comes from WorkAllocResAccessCapsule.COL_INFO, and rows are ordered by
    // source_type, then source.
    SELECT_WORK_ALLOC_RES_ACCESS = new StringBuffer().append(
        DBUtils.buildSelect(WorkAllocResAccessCapsule.COL_INFO, true)).append(
        "FROM ktmg_work_alloc_res_access_v ").append("WHERE work_allocation_id = ? ").append(
        "ORDER BY source_type, source ").toString();
  }

  /**
   * MAX/NVL always yields exactly one row; an unknown allocation reads as 'N'.
   */
  private static String SELECT_WORK_ALLOC_RESTRICT_RES_ACCESS_FLAG = "SELECT NVL(MAX(restrict_res_access_flag), 'N')"
      + "FROM   ktmg_work_allocations "
      + "WHERE  work_allocation_id = ? ";

  /**
   * The last condition skips the write when the flag is unchanged, so last_update_date and
   * last_updated_by move only on a real change. A NULL stored flag makes != unknown, so no row is
   * updated.
   */
  private static String UPDATE_WORK_ALLOC_RESTRICT_RES_ACCESS_FLAG = "UPDATE ktmg_work_allocations "
      + "SET restrict_res_access_flag = ?, "
      + "    last_update_date         = CURRENT_DATE, "
      + "    last_updated_by          = ? "
      + "WHERE work_allocation_id = ? AND "
      + "  restrict_res_access_flag != ? ";

  /**
   * Positions of the "?" markers in the update above; the flag is bound twice, at 1 and 4.
   */
  private static final int U_RESTRICT_ACCESS_FLAG_1 = 1;
  private static final int U_LAST_UPDATED_BY = 2;
  private static final int U_WORK_ALLOCATION_ID = 3;
  private static final int U_RESTRICT_ACCESS_FLAG_2 = 4;

  /**
   * This method runs query to select work alloc resource access rows ordered
   * by source type and source, together with the restrict resource access flag
   * of the work allocation.
   * 
   * @param serverCon -
   *          ServerConnection
   * @param workAllocationID -
   *          Work Allocation ID.
   * @return packet with the work allocation resource access capsules and flag
   * @exception SQLException
   * @exception AppException
   * @see com.solbevex.tmg.capsule.WorkAllocResAccessCapsule
   */
  public static WorkAllocResAccessPacket loadData(ServerConnectionImpl serverCon,
      String workAllocationID) throws AppException, SQLException {

    DBSession dbSession = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    try {
      dbSession = serverCon.getNewDBSession();
      Connection conn = dbSession.getConnection();
      ps = conn.prepareStatement(SELECT_WORK_ALLOC_RES_ACCESS);
      // A non-numeric or null ID throws NumberFormatException here.
      ps.setInt(1, Integer.parseInt(workAllocationID));

      List capsules = AgentUtils.runQuery(ps, new WorkAllocResAccessCapConstructor());

      // Select the restrict resource access flag for this work allocation
      ps = conn.prepareStatement(SELECT_WORK_ALLOC_RESTRICT_RES_ACCESS_FLAG);
      ps.setInt(1, Integer.parseInt(workAllocationID));
      rs = ps.executeQuery();
      // Because of the MAX/NVL wrapping, this branch is taken even for a missing allocation.
      if (rs.next()) {
        String restrictResAccessFlag = rs.getString(1);
        return new WorkAllocResAccessPacket(capsules, restrictResAccessFlag);
      } else {
        throw new SQLException("No results for: "
            + StringUtils.replaceString(SELECT_WORK_ALLOC_RESTRICT_RES_ACCESS_FLAG, "?",
                workAllocationID));
      }
    } finally {
      DBUtils.hardClose(ps);
      DBUtils.hardClose(rs);
      serverCon.releaseDBSession(dbSession);
    }
  }

  /**
   * This method updates the restrict resource access flag of the work
   * allocation and processes its resource access rows.
   * 
   * @param serverCon -
   *          ServerConnection object.
   * @param restrictResAccessFlag -
   *          restrict resource access flag for current allocation.
   * @param capsules -
   *          List of WorkAllocResAccessCapsule objects.
   * @param workAllocCapsule -
   *          the work allocation the resource access rows belong to.
   * @exception SQLException,AppException
   * @see com.solbevex.tmg.capsule.WorkAllocResAccessCapsule
   */
  public static void saveData(ServerConnectionImpl serverCon, String restrictResAccessFlag,
      List capsules, WorkAllocationCapsule workAllocCapsule) throws AppException, SQLException {

    DBSession dbSession = null;
    PreparedStatement ps = null;
    try {
      serverCon.lock(workAllocCapsule);
      dbSession = serverCon.getDBSession(workAllocCapsule);

      Connection dbCon = dbSession.getConnection();
      // Field 0 of the work allocation capsule must be an Integer holding the allocation ID.
      int workAllocID = ((Integer) workAllocCapsule.getFieldAt(WorkAllocationCapsule.WORK_ALLOCATION_ID)).intValue();

      // Update restrict res access flag
      ps = dbCon.prepareCall(UPDATE_WORK_ALLOC_RESTRICT_RES_ACCESS_FLAG);
      // Passing the same value at position 4 makes the update a no-op when the flag already
      // matches.
      ps.setString(U_RESTRICT_ACCESS_FLAG_1, restrictResAccessFlag);
      ps.setInt(U_LAST_UPDATED_BY, serverCon.getUserID().intValue());
      ps.setInt(U_WORK_ALLOCATION_ID, workAllocID);
      ps.setString(U_RESTRICT_ACCESS_FLAG_2, restrictResAccessFlag);
      ps.executeUpdate();
      // The flag change is committed on its own here, so it stays even if a later row fails.
      dbCon.commit();

      // process resource access rows
      int size = capsules.size();
      // Rows are processed in list order, with no deletes-first pass.
      for (int i = 0; i < size; i++) {
        WorkAllocResAccessCapsule cap = (WorkAllocResAccessCapsule) capsules.get(i);
        processRow(serverCon, cap, dbSession, dbCon);
      }
      // Commits the row changes; an exception before this leaves them uncommitted.
      dbCon.commit();
    } catch (LockException e) {
      // Only the "row updated" lock failure becomes WORK_ALLOCATION_DATA_STALE; other lock
      // failures are wrapped unchanged.
      if (e.getMessageName().equals(
        ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED").getMessageName())) {
        throw new AppException("KTMG_Messages", "WORK_ALLOCATION_DATA_STALE", new String[] { "" });
      }
      throw new AppException(e);
    } catch (AppException e) {
      throw e;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbSession);
    }
  }

  protected static void processRow(ServerConnectionImpl serverCon,
      WorkAllocResAccessCapsule capsule, DBSession dbSession, Connection dbCon)
      throws AppException, SQLException {
    CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon,
      "KTMG_WORK_ALLOC_RES_ACCESS_TH.Process_Row", dbSession, false,
      new WorkAllocResAccessCSPreparer(capsule));

    // Applies the save event and the P_WORK_ALLOC_RES_ACCESS_ID returned by the procedure back to
    // the capsule.
    ReturnPacket retPack = new ReturnPacket(capsule.getSaveEvent(), csr,
        "P_WORK_ALLOC_RES_ACCESS_ID");
    capsule.applyReturnPacket(retPack);
  }

  private static class WorkAllocResAccessCapConstructor implements QueryResultConstructor {
    public Object create(ResultSet rs) throws SQLException, AppException {
      WorkAllocResAccessCapsule cap = new WorkAllocResAccessCapsule();
      cap.setFields(rs, WorkAllocResAccessCapsule.COL_INFO, true);
      return cap;
    }
  }

  private static class WorkAllocResAccessCSPreparer implements CallableStatementPreparer {
    WorkAllocResAccessCapsule cap;

    public WorkAllocResAccessCSPreparer(WorkAllocResAccessCapsule cap) {
      this.cap = cap;
    }

    public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
        throws SQLException, AppException {
      cap.setCallableStatement(csi, cs, userDebug);
    }
  }
}
