/*
 * Loads, saves, copies and deletes demand sets together with their child rows: fields,
 * request-type links and field mappings. Reads go through getDemandSet, which runs four queries on
 * one session and assembles a DemandSetPacket. saveDemandSet writes the parent row first through a
 * PROCESS_ROW procedure and hands the returned ID to the children. It then saves dirty fields and
 * request-type links while recording old-to-new IDs, saves dirty mappings, commits and triggers a
 * data rebuild. Save and delete then flush the related caches. Copy combines a load, a unique-name
 * procedure call and a save, and it shares the static query strings and result constructors with
 * the other methods.
 */
package com.solbevex.dem.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MappedQueryResultConstructor;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.server.RequestHeaderTypeDBAdapterImpl;
import com.solbevex.crt.server.RequestTypeDBAdapterImpl;
import com.solbevex.dem.capsule.DemandFieldCapsule;
import com.solbevex.dem.capsule.DemandFieldMappingCapsule;
import com.solbevex.dem.capsule.DemandSetCapsule;
import com.solbevex.dem.capsule.DemandSetCopyPseudoCapsule;
import com.solbevex.dem.capsule.DemandSetDeletePseudoCapsule;
import com.solbevex.dem.capsule.DemandSetRequestTypeCapsule;
import com.solbevex.dem.capsule.RebuildDemandDataPseudoCapsule;
import com.solbevex.dem.packet.DemandFieldPacket;
import com.solbevex.dem.packet.DemandSetPacket;
import com.solbevex.ex.util.EXListCacheManager;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.server.ValidationIDCacheManagerExtension;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DemandSetAgent extends BaseAgent {
  /**
   * Its name is passed to the logging-level lookup in every process*Row method.
   */
  public static Logger logger = LogManager.getLogger("com.solbevex.dem");

  /**
   * Only the select list and FROM clause are built here, so each caller appends either a WHERE
   * filter (getDemandSet) or an ORDER BY (executeQuery).
   */
  private static final String SELECT_DEMAND_SETS_FULL =
    new StringBuffer()
      .append(DBUtils.buildSelect(DemandSetCapsule.COL_INFO, true))
      .append("\n")
      .append(" FROM KDEM_DEMAND_SETS ").toString();

  /**
   * One bound parameter, the demand set ID; rows come back in parameter column order.
   */
  private static final String SELECT_DEMAND_SET_FIELDS =
    new StringBuffer()
      .append(
        DBUtils.buildSelect(
          DemandFieldCapsule.COL_INFO,
          true))
      .append("\n")
      .append(" FROM KDEM_DEMAND_FIELDS_V ")
      .append("\n")
      .append(" WHERE DEMAND_SET_ID = ? ")
      .append("\n")
      .append(" ORDER BY PARAMETER_COLUMN_NUMBER").toString();

  /**
   * One bound parameter, the demand set ID; rows come back in request-type link ID order.
   */
  private static final String SELECT_DEMAND_SET_REQ_TYPES =
    new StringBuffer()
      .append(DBUtils.buildSelect(DemandSetRequestTypeCapsule.COL_INFO, true))
      .append("\n")
      .append(" FROM KDEM_DEMAND_SET_REQ_TYPES_V ")
      .append("\n")
      .append(" WHERE DEMAND_SET_ID = ? ")
      .append("\n")
      .append(" ORDER BY DEMAND_SET_REQ_TYPE_ID").toString();

  /**
   * The mapping view is filtered by request-type link IDs, so a subquery turns the single bound
   * demand set ID into that set's link IDs. Rows are ordered by link and then by parameter column.
   */
  private static final String SELECT_DEMAND_FIELD_MAPPINGS =
    new StringBuffer()
    .append(DBUtils.buildSelect(
        DemandFieldMappingCapsule.COL_INFO, true))
      .append("\n")
      .append(" FROM KDEM_FIELD_MAPPINGS_V ")
      .append("\n")
      .append(
        " WHERE DEMAND_SET_REQ_TYPE_ID IN ( ")
      .append("\n")
      .append("      SELECT DEMAND_SET_REQ_TYPE_ID ")
      .append("\n")
      .append(
        "      FROM KDEM_DEMAND_SET_REQ_TYPES_V ")
      .append("\n")
      .append("      WHERE DEMAND_SET_ID = ? ")
      .append("\n")
      .append("    ) ")
      .append("\n")
      .append(
        " ORDER BY DEMAND_SET_REQ_TYPE_ID, PARAMETER_COLUMN_NUMBER")
      .toString();

  /**
   * This constructor is stateless and shared by executeQuery and getDemandSet; each result row
   * becomes a DemandSetCapsule filled through fieldMap. getQueryRowType is fixed at false here,
   * while the nested constructors return whatever flag they were built with.
   */
  private static final MappedQueryResultConstructor demandSetQueryResultConstructor =
    new MappedQueryResultConstructor() {
      public BaseCapsule create(
        ResultSet rs,
        int[] fieldMap)
        throws SQLException, AppException {
        DemandSetCapsule dsc = new DemandSetCapsule();
        dsc.setFields(
            rs,
          DemandSetCapsule.COL_INFO,
          true,
          fieldMap);
        return dsc;
      }

      public ColumnInfo[] getColInfo() {
        return DemandSetCapsule.COL_INFO;
      }
      public boolean getQueryRowType() {
        return false;
      }

    };

  /**
   * Returns every demand set sorted by name, using a fresh session that is released in finally.
   * Any failure, checked or not, is wrapped in an AppException. The presized list is replaced by
   * the list runPSQuery returns.
   */
  public static List executeQuery(ServerConnectionImpl serverCon)
    throws AppException {
    List demSetCaps = new ArrayList(100);
    DBSession dbs = null;
    PreparedStatement ps = null;
    String query = null;
    try {
      dbs = serverCon.getNewDBSession();

      query =
        new StringBuffer()
          .append(SELECT_DEMAND_SETS_FULL)
          .append(" ORDER BY DEMAND_SET_NAME")
          .toString();

      demSetCaps =
        AgentUtils.runPSQuery(
          dbs.getConnection(),
          query,
          demandSetQueryResultConstructor);
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbs);
    }
    return demSetCaps;
  }

  /**
   * Runs four queries on one connection, each with the same ID bound as a string: the set row, its
   * fields, its request-type links and their mappings. Each result goes into its own slot on a new
   * packet. The session is taken before the try, so the finally block releases it on every path
   * once it exists.
   */
  public static DemandSetPacket getDemandSet(
    ServerConnectionImpl serverCon,
    Integer demandSetID)
    throws AppException {
    DemandSetPacket dsp = new DemandSetPacket();
    DBSession dbs = serverCon.getNewDBSession();
    Connection queryConnection = dbs.getConnection();
    PreparedStatement ps = null;
    String query = null;
    List demSetCaps = null;
    List demFieldCaps = null;
    List demSetReqTypeCaps = null;
    List demFieldMappingCaps = null;

    try
    {
      query =
        new StringBuffer()
          .append(SELECT_DEMAND_SETS_FULL)
          .append(" WHERE demand_set_id = ? ")
          .toString();
      ps = queryConnection.prepareStatement(query);
      demSetCaps =
        AgentUtils.runQuery(
          ps,
          new String[] { demandSetID.toString()},
          demandSetQueryResultConstructor);
      // An unknown ID stops the load with DEMAND_SET_NOT_FOUND before any child query runs; the
      // finally block still releases the session.
      if (demSetCaps.isEmpty())
        throw new DemandSetException("DEMAND_SET_NOT_FOUND", "");

      // The filter is on the set ID, so only the first row is used.
      dsp.setDemandSetCapsule((DemandSetCapsule) demSetCaps.get(0));

      query = SELECT_DEMAND_SET_FIELDS;
      ps = queryConnection.prepareStatement(query);
      demFieldCaps =
        AgentUtils.runQuery(
          ps,
          new String[] { demandSetID.toString()},
          new DemandFieldQueryResultConstructor(true, serverCon));
      dsp.setDemandFieldCapsules(demFieldCaps);

      query = SELECT_DEMAND_SET_REQ_TYPES;
      ps = queryConnection.prepareStatement(query);
      demSetReqTypeCaps =
        AgentUtils.runQuery(
          ps,
          new String[] { demandSetID.toString()},
          new DemandSetRequestTypeQueryResultConstructor(
        true,
          serverCon));
      dsp.setDemandSetRequestTypeCapsules(demSetReqTypeCaps);

      query = SELECT_DEMAND_FIELD_MAPPINGS;
      ps = queryConnection.prepareStatement(query);
      demFieldMappingCaps =
        AgentUtils.runQuery(
          ps,
          new String[] { demandSetID.toString()},
          new DemandFieldMappingQueryResultConstructor(true, serverCon));
      dsp.setDemandFieldMappingCapsules(demFieldMappingCaps);

    } catch (SQLException se) {
      throw new AppException(se);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbs);
    }
    return dsp;
  }

  /**
   * Saves the whole packet in one transaction in parent-to-child order. The set row goes first,
   * then dirty fields, then dirty request-type links, then dirty mappings. It commits, runs the
   * rebuild procedure when mappings exist and commits again. Only after that succeeds does it
   * flush caches and return a fresh reload. A failure rolls back or releases through the locked
   * flag and skips the cache flush entirely.
   */
  public static DemandSetPacket saveDemandSet(
    ServerConnectionImpl serverCon,
    DemandSetPacket demSetPacket)
    throws AppException, RemoteException, LockException, AppException {
    DBSession dbSession = null;
    boolean locked = false;
    Connection dbCon;
    DemandSetCapsule demSetCap = demSetPacket.getDemandSetCapsule();

    try {
      // Only an existing row is locked; a new row has nothing to lock yet.
      if (demSetCap.isUpdate()) {
        serverCon.lock(demSetCap);
      }
      // Unlike the read methods, this one takes its session from the capsule rather than asking
      // for a new one.
      dbSession = serverCon.getDBSession(demSetCap);
      dbCon = dbSession.getConnection();
      String capsuleEvent = null;
      // Calculate the event based on whether this Capsule has been modified
      if (demSetCap.isDirty()) {
        // If the capsule is modified then use its save event
        capsuleEvent = demSetCap.getSaveEvent();
      } else {
        // If the capsule is not modified
        // then use the TIMESTAMP event
        capsuleEvent = "TIMESTAMP";
      }
      // The flag tells rollbackOrRelease in finally whether a lock must be dealt with if anything
      // below fails.
      if (demSetCap.isLocked())
        locked = true;
      CallableStatementResults csr =
        processDemandSetRow(serverCon, dbCon, demSetCap, capsuleEvent);
      // For an insert this is the newly assigned ID. It is pushed to every child before any child
      // is written, so the children are saved under the right parent.
      Integer newDemSetID = new Integer(csr.getInt("P_DEMAND_SET_ID"));
      demSetPacket.setDemandSetID(newDemSetID);
      demSetPacket.setDemandSetIDForChildren(newDemSetID);

      // Save the demand field capsule
      List demFieldCaps = demSetPacket.getDemandFieldCapsules();
      if (demFieldCaps != null) {
        for (int i = 0; i < demFieldCaps.size(); i++) {
          DemandFieldCapsule demFieldCap =
            (DemandFieldCapsule) demFieldCaps.get(i);
          // Each field's current ID is first mapped to itself and then overwritten only if the row
          // was saved. For example, a dirty field with ID 7 whose procedure returns 42 ends as
          // 7→42, while a clean field with ID 9 stays 9→9.
          Integer oldDemSetFieldID = (Integer) demFieldCap.getFieldAt(DemandFieldCapsule.DEMAND_FIELD_ID);
          demSetPacket.getDemandFieldIDHash().put(
            oldDemSetFieldID,
            oldDemSetFieldID);
          Integer newDemSetFieldID = null;
          if (demFieldCap.isDirty()) {
            csr =
              processDemandFieldRow(
                serverCon,
                dbCon,
                demFieldCap,
                demFieldCap.getSaveEvent());
            newDemSetFieldID = new Integer(csr.getInt("P_DEMAND_FIELD_ID"));
            demSetPacket.getDemandFieldIDHash().put(
              oldDemSetFieldID,
              newDemSetFieldID);
          }
        }
      }

      // Save demand set req type capsule
      List demSetReqTypeCaps = demSetPacket.getDemandSetRequestTypeCapsules();
      if (demSetReqTypeCaps != null) {
        for (int i = 0; i < demSetReqTypeCaps.size(); i++) {
          DemandSetRequestTypeCapsule demSetReqTypeCap =
            (DemandSetRequestTypeCapsule) demSetReqTypeCaps.get(i);
          // Same old-to-new ID bookkeeping as for fields, here keyed by request-type link ID and
          // filled from P_DEMAND_SET_REQ_TYPE_ID.
          Integer oldDemSetReqTyprFieldID =
            (Integer) demSetReqTypeCap.getFieldAt(DemandSetRequestTypeCapsule.DEMAND_SET_REQ_TYPE_ID);
          demSetPacket.getDemandSetRequestTypeIDHash().put(
            oldDemSetReqTyprFieldID,
            oldDemSetReqTyprFieldID);
          Integer newDemSetReqTyprFieldID = null;
          if (demSetReqTypeCap.isDirty()) {
            csr =
              processDemandSetRequestTypeRow(
                serverCon,
                dbCon,
                demSetReqTypeCap,
                demSetReqTypeCap.getSaveEvent());
            newDemSetReqTyprFieldID =
              new Integer(csr.getInt("P_DEMAND_SET_REQ_TYPE_ID"));
            demSetPacket.getDemandSetRequestTypeIDHash().put(
              oldDemSetReqTyprFieldID,
              newDemSetReqTyprFieldID);
          }
        }
      }

      // This runs only after both loops above, so the field and request-type ID hashes are
      // complete, new IDs included, before the mappings are touched.
      demSetPacket.setNewIDsForDemandFieldMappingCapsule();
      // Save demand field mapping capsule
      List demandFieldMappingCapsules =
        demSetPacket.getDemandFieldMappingCapsules();
      if (demandFieldMappingCapsules != null) {
        for (int i = 0; i < demandFieldMappingCapsules.size(); i++) {
          DemandFieldMappingCapsule demFieldMappingCap =
            (DemandFieldMappingCapsule) demandFieldMappingCapsules.get(i);
          // Only dirty mappings are written; any error surfaces as the AppException thrown inside
          // processDemandFieldMappingRow.
          if (demFieldMappingCap.isDirty()) {
            csr =
              processDemandFieldMappingRow(
                serverCon,
                dbCon,
                demFieldMappingCap,
                demFieldMappingCap.getSaveEvent());
          }
        }
      }
      // All row writes commit together here. locked is cleared so the rebuild call and the finally
      // block no longer treat a lock as pending.
      dbCon.commit();
      locked = false;

      RebuildDemandDataPseudoCapsule cap =
        new RebuildDemandDataPseudoCapsule(newDemSetID);
      // The rebuild runs whenever the packet holds at least one mapping, dirty or not; a null or
      // empty list skips it. It uses the same session and is committed by the second commit.
      if (demandFieldMappingCapsules != null
        && demandFieldMappingCapsules.size() > 0)
        csr =
          AgentUtils.runCallableStatement(
            serverCon,
            "KDEM_UTIL.Rebuild_Replicated_Dem_Data",
            dbSession,
            locked,
            new RebuildDemandDataPreparer(cap, serverCon.getUserID()));
      dbSession.getConnection().commit();
    } catch (AppException ae) {
      ae.printStackTrace();
      throw ae;
    } catch (Exception ex) {
      System.out.println("EXCEPTION Ex:" + ex);
      ex.printStackTrace();
      throw new AppException(ex);
    } finally {
      DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
    }

    // flush the cached request types and request header types
    List requestTypeIDList = demSetPacket.getDemandSetRequestTypeCapsules();
    if (null != requestTypeIDList) {
      Iterator iter = requestTypeIDList.iterator();
      while (iter.hasNext()) {
        DemandSetRequestTypeCapsule capsule =
          (DemandSetRequestTypeCapsule) iter.next();
        Integer requestTypeID =
          new Integer(
            ((CodeString) capsule.getFieldAt(DemandSetRequestTypeCapsule.REQUEST_TYPE_ID)).getCodeAsString());
        RequestType requestType = null;
        try {
          requestType =
            (RequestType) RequestTypeDBAdapterImpl
              .ME
              .getCache()
              .get(
              requestTypeID,
              serverCon);
        } catch (Exception ex) {
          System.out.println("EXCEPTION Ex:" + ex);
          ex.printStackTrace();
          throw new AppException(ex);
        }
        // With no RequestType found, the header entry is left alone, but the request type entry is
        // still removed on the next line.
        if (null != requestType)
          RequestHeaderTypeDBAdapterImpl
            .ME
            .getCache()
            .remove(requestType.getRequestHeaderType().getCode());
        RequestTypeDBAdapterImpl.ME.getCache().remove(requestTypeID);
      }
    }
    // invalidates the demand field packet's cache
    DemandAgent.invalidateDemandFieldPacketCache(
      demSetPacket.getDemandSetID());
    invalidateDemandSetsValidation();
    // The result is a reload from the database rather than the input packet, so the caller sees
    // the IDs and values the procedures stored.
    return getDemandSet(serverCon, demSetPacket.getDemandSetID());
  }

  /**
   * Loads the set, prepares every capsule for copying and replaces the name with one returned by
   * Get_Unique_Dem_Set_Name. It then saves the packet through saveDemandSet and returns the new
   * set's ID. RemoteException and LockException from the save are wrapped in AppException.
   */
  public static Integer copyDemandSet(
    ServerConnectionImpl serverCon,
    Integer demSetID)
    throws AppException {

    DemandSetPacket newDemSetPacket = null;
    CallableStatementResults csr = null;
    DemandSetPacket demSetPacket = getDemandSet(serverCon, demSetID);
    demSetPacket.setAllCapsulesForCopy();
    DemandSetCopyPseudoCapsule cap =
      new DemandSetCopyPseudoCapsule(
        demSetPacket.getDemandSetName(),
        serverCon.getUserID());
    csr =
      AgentUtils.runCallableStatement(
        serverCon,
        "KDEM_DEMAND_SETS_TH.Get_Unique_Dem_Set_Name",
        new CopyDemandSetPreparer(cap, serverCon.getUserID()));
    // The unique name comes from the O_NEW_DEMAND_SET_NAME output parameter and is derived by the
    // procedure from the current set name passed in the pseudo-capsule.
    String uniqueDemSetName =
      csr.getString("O_NEW_DEMAND_SET_NAME");
    demSetPacket.setDemandSetName(uniqueDemSetName);
    try {
      newDemSetPacket = saveDemandSet(serverCon, demSetPacket);
    } catch (RemoteException e) {
      throw new AppException(e);
    } catch (LockException e) {
      throw new AppException(e);
    }
    return newDemSetPacket.getDemandSetID();
  }

  /**
   * Runs Delete_Demand_Set on a new session with the lock flag false, then commits and releases
   * the session in finally. The validation caches are invalidated only after the delete succeeds,
   * since any failure is wrapped and thrown first.
   */
  public static void deleteDemandSet(
    ServerConnectionImpl serverCon,
    Integer demSetID)
    throws AppException {

    DBSession dbSession = serverCon.getNewDBSession();
    DemandSetDeletePseudoCapsule cap =
      new DemandSetDeletePseudoCapsule(demSetID);
    try {
      AgentUtils.runCallableStatement(
        serverCon,
        "KDEM_DEMAND_SETS_TH.Delete_Demand_Set",
        dbSession,
        false,
        new DeleteDemandSetPreparer(cap, serverCon.getUserID()));
      dbSession.getConnection().commit();
    } catch (Exception e) {
      e.printStackTrace();
      throw new AppException(e);
    } finally {
      serverCon.releaseDBSession(dbSession);
    }
    invalidateDemandSetsValidation();
  }

  /**
   * This runs the full four-query getDemandSet and keeps only the field capsules, so an unknown ID
   * fails with the same not-found exception.
   */
  public static DemandFieldPacket getDemandFields(
    ServerConnectionImpl serverCon,
    Integer demandSetID)
    throws AppException {
    DemandSetPacket dsp = getDemandSet(serverCon, demandSetID);
    return new DemandFieldPacket(dsp.getDemandFieldCapsules());
  }

  /**
   * Prepares KDEM_DEMAND_FIELDS_TH.PROCESS_ROW, registers its outputs, lets the capsule bind its
   * values and then sets parameter 1 to the event. It executes the call and reads all outputs into
   * CallableStatementResults. A nonzero O_MESSAGE_TYPE is turned into an AppException built from
   * those results. The other three process*Row methods follow the same steps against their own
   * procedures.
   */
  private static CallableStatementResults processDemandFieldRow(
    ServerConnectionImpl serverCon,
    Connection dbCon,
    DemandFieldCapsule demFieldCap,
    String event)
    throws AppException, SQLException {
    CallableStatement cs = null;
    // The class reference is resolved on first use and cached in the static field; the level is
    // looked up for the current user.
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),demandSetAgentClass == null
        ? (demandSetAgentClass =
            classForName("com.solbevex.dem.server.DemandSetAgent"))
        : demandSetAgentClass, logger.getName());
    CallableStatementResults csr;
    try {
      CallableStatementInfo csi =
        serverCon.getCallableStatementInfo(
        "KDEM_DEMAND_FIELDS_TH.PROCESS_ROW");
      cs = dbCon.prepareCall(csi.call);
      csi.registerOutParameters(cs);
      demFieldCap.setCallableStatement(csi, cs, logLevel);
      // Parameter 1 carries the event and is set after the capsule's own binding, so the event is
      // what the procedure receives there.
      csi.setString(cs, 1, event);
      cs.execute();
      csr = csi.getCallableStatementResults(cs);
      // Closing and nulling the statement here makes the finally hardClose a no-op on success, so
      // it only closes the statement when an exception skipped these lines.
      cs.close();
      cs = null;
    } finally {
      DBUtils.hardClose(cs);
    }
    if (csr.getInt("O_MESSAGE_TYPE") != 0) {
      throw new AppException(csr);
    }
    return csr;
  }

  /**
   * Same steps as processDemandFieldRow against KDEM_DEMAND_SETS_TH.PROCESS_ROW; saveDemandSet
   * reads P_DEMAND_SET_ID from the returned results.
   */
  private static CallableStatementResults processDemandSetRow(
    ServerConnectionImpl serverCon,
    Connection dbCon,
    DemandSetCapsule demSetCap,
    String event)
    throws AppException, SQLException {
    CallableStatement cs = null;
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),demandSetAgentClass == null
        ? (demandSetAgentClass =
            classForName("com.solbevex.dem.server.DemandSetAgent"))
        : demandSetAgentClass, logger.getName());
    CallableStatementResults csr;
    try {
      CallableStatementInfo csi =
        serverCon.getCallableStatementInfo(
        "KDEM_DEMAND_SETS_TH.PROCESS_ROW");
      cs = dbCon.prepareCall(csi.call);
      csi.registerOutParameters(cs);
      demSetCap.setCallableStatement(csi, cs, logLevel);
      csi.setString(cs, 1, event);
      cs.execute();
      csr = csi.getCallableStatementResults(cs);
      cs.close();
      cs = null;
    } finally {
      DBUtils.hardClose(cs);
    }
    if (csr.getInt("O_MESSAGE_TYPE") != 0) {
      throw new AppException(csr);
    }
    return csr;
  }

  /**
   * Same steps against KDEM_DEMAND_SET_REQ_TYPES_TH.PROCESS_ROW; the caller reads
   * P_DEMAND_SET_REQ_TYPE_ID from the results.
   */
  private static CallableStatementResults processDemandSetRequestTypeRow(
    ServerConnectionImpl serverCon,
    Connection dbCon,
    DemandSetRequestTypeCapsule demSetReqTypeCap,
    String event)
    throws AppException, SQLException {
    CallableStatement cs = null;
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),demandSetAgentClass == null
        ? (demandSetAgentClass =
            classForName("com.solbevex.dem.server.DemandSetAgent"))
        : demandSetAgentClass, logger.getName());
    CallableStatementResults csr;
    try {
      CallableStatementInfo csi =
        serverCon.getCallableStatementInfo(
        "KDEM_DEMAND_SET_REQ_TYPES_TH.PROCESS_ROW");
      cs = dbCon.prepareCall(csi.call);
      csi.registerOutParameters(cs);
      demSetReqTypeCap.setCallableStatement(csi, cs, logLevel);
      csi.setString(cs, 1, event);
      cs.execute();
      csr = csi.getCallableStatementResults(cs);
      cs.close();
      cs = null;
    } finally {
      DBUtils.hardClose(cs);
    }
    if (csr.getInt("O_MESSAGE_TYPE") != 0) {
      throw new AppException(csr);
    }
    return csr;
  }

  /**
   * Same steps against KDEM_FIELD_MAPPINGS_TH.PROCESS_ROW; the caller relies only on the
   * message-type check.
   */
  private static CallableStatementResults processDemandFieldMappingRow(
    ServerConnectionImpl serverCon,
    Connection dbCon,
    DemandFieldMappingCapsule demFieldMappingCap,
    String event)
    throws AppException, SQLException {
    CallableStatement cs = null;
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),demandSetAgentClass == null
        ? (demandSetAgentClass =
            classForName("com.solbevex.dem.server.DemandSetAgent"))
        : demandSetAgentClass, logger.getName());
    CallableStatementResults csr;
    try {
      CallableStatementInfo csi =
        serverCon.getCallableStatementInfo(
        "KDEM_FIELD_MAPPINGS_TH.PROCESS_ROW");
      cs = dbCon.prepareCall(csi.call);
      csi.registerOutParameters(cs);
      demFieldMappingCap.setCallableStatement(csi, cs, logLevel);
      csi.setString(cs, 1, event);
      cs.execute();
      csr = csi.getCallableStatementResults(cs);
      cs.close();
      cs = null;
    } finally {
      DBUtils.hardClose(cs);
    }
    if (csr.getInt("O_MESSAGE_TYPE") != 0) {
      throw new AppException(csr);
    }
    return csr;
  }

  /**
   * Flushes the Home cache for the Validation class under key 2180. It then notifies the
   * multi-server list cache with the same key as a string and the validation ID cache with the
   * demand-set entry name, so other servers refresh too.
   */
  private static void invalidateDemandSetsValidation()
    throws AppException {
    Home.flushCache(
      (validationClass == null
        ? (validationClass = classForName("com.solbevex.sc.bean.Validation"))
        : validationClass),
      new Integer(2180));
    EXListCacheManager.getInstance().updateMultiServerCache(
      String.valueOf(2180));
    ValidationIDCacheManagerExtension.getInstance().updateMultiServerCache(
      "DEM - Demand Sets - Enabled");
  }

  /**
   * Turns each row of the fields query into a DemandFieldCapsule through fieldMap. getQueryRowType
   * returns the flag given at construction, which getDemandSet sets to true.
   */
  private static class DemandFieldQueryResultConstructor
    implements
      MappedQueryResultConstructor {

    ServerConnectionImpl serverCon;
    boolean fullRow;
    public boolean getQueryRowType() {
      return fullRow;
    }
    public ColumnInfo[] getColInfo() {
      return DemandFieldCapsule.COL_INFO;
    }
    public DemandFieldQueryResultConstructor(boolean fullRow, ServerConnectionImpl serverCon) {
      this.fullRow = fullRow;
      this.serverCon = serverCon;
    }
    public final BaseCapsule create(ResultSet rs, int[] fieldMap)
      throws SQLException, AppException {
      DemandFieldCapsule dfc = new DemandFieldCapsule();
      dfc.setFields(rs, DemandFieldCapsule.COL_INFO, true, fieldMap);
      return dfc;
    }

  };

  /**
   * Turns each row of the request-type link query into a DemandSetRequestTypeCapsule;
   * getQueryRowType returns the constructor flag, true in getDemandSet.
   */
  private static class DemandSetRequestTypeQueryResultConstructor
    implements
      MappedQueryResultConstructor {

    ServerConnectionImpl serverCon;
    boolean fullRow;
    public boolean getQueryRowType() {
      return fullRow;
    }
    public ColumnInfo[] getColInfo() {
      return DemandSetRequestTypeCapsule.COL_INFO;
    }
    public DemandSetRequestTypeQueryResultConstructor(boolean fullRow, ServerConnectionImpl serverCon) {
      this.fullRow = fullRow;
      this.serverCon = serverCon;
    }
    public final BaseCapsule create(ResultSet rs, int[] fieldMap)
      throws SQLException, AppException {
      DemandSetRequestTypeCapsule dsrtc =
        new DemandSetRequestTypeCapsule();
      dsrtc.setFields(rs, DemandSetRequestTypeCapsule.COL_INFO, true, fieldMap);
      return dsrtc;
    }

  };

  /**
   * Turns each row of the mapping query into a DemandFieldMappingCapsule; getQueryRowType returns
   * the constructor flag, true in getDemandSet.
   */
  private static class DemandFieldMappingQueryResultConstructor
    implements
      MappedQueryResultConstructor {

    ServerConnectionImpl serverCon;
    boolean fullRow;
    public boolean getQueryRowType() {
      return fullRow;
    }
    public ColumnInfo[] getColInfo() {
      return DemandFieldMappingCapsule.COL_INFO;
    }

    public DemandFieldMappingQueryResultConstructor(boolean fullRow,
      ServerConnectionImpl serverCon) {
      this.fullRow = fullRow;
      this.serverCon = serverCon;
    }
    public final BaseCapsule create(ResultSet rs, int[] fieldMap)
      throws SQLException, AppException {
      DemandFieldMappingCapsule fmc = new DemandFieldMappingCapsule();
      fmc.setFields(rs, DemandFieldMappingCapsule.COL_INFO, true, fieldMap);
      return fmc;
    }

  };

  // Lazily resolved class references
  static Class demandSetAgentClass;
  static Class validationClass;

  /**
   * Converts the checked ClassNotFoundException into a NoClassDefFoundError, so the ternaries that
   * fill the static class fields need no try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Binds the delete call's parameters by handing the statement, user ID and debug level to the
   * pseudo-capsule's setCopyCallableStatement.
   */
  private static class DeleteDemandSetPreparer
    implements
      CallableStatementPreparer {
    DemandSetDeletePseudoCapsule dCap;
    Integer userID;
    public DeleteDemandSetPreparer(DemandSetDeletePseudoCapsule dCap,
      Integer userID) {
      this.dCap = dCap;
      this.userID = userID;
    }
    public void prepare(
      CallableStatementInfo csi,
      CallableStatement cs,
      int userDebug)
      throws SQLException, AppException {
      dCap.setCopyCallableStatement(csi, cs, userID, userDebug);
    }

  };

  /**
   * Binds the unique-name call's parameters through the copy pseudo-capsule, which carries the
   * source set name and user ID.
   */
  private static class CopyDemandSetPreparer
    implements
      CallableStatementPreparer {
    DemandSetCopyPseudoCapsule dCap;
    Integer userID;
    public CopyDemandSetPreparer(
      DemandSetCopyPseudoCapsule dCap,
      Integer userID) {
      this.dCap = dCap;
      this.userID = userID;
    }
    public void prepare(
      CallableStatementInfo csi,
      CallableStatement cs,
      int userDebug)
      throws SQLException, AppException {
      dCap.setCopyCallableStatement(csi, cs, userID, userDebug);
    }

  };

  /**
   * Binds the rebuild call's parameters through the pseudo-capsule holding the saved set ID, along
   * with the user ID and debug level.
   */
  private static class RebuildDemandDataPreparer
    implements
      CallableStatementPreparer {
    RebuildDemandDataPseudoCapsule dCap;
    Integer userID;
    public RebuildDemandDataPreparer(RebuildDemandDataPseudoCapsule dCap,
      Integer userID) {
      this.dCap = dCap;
      this.userID = userID;
    }
    public void prepare(
      CallableStatementInfo csi,
      CallableStatement cs,
      int userDebug)
      throws SQLException, AppException {
      dCap.setCopyCallableStatement(csi, cs, userID, userDebug);
    }

  };
}
