/*
 * Loads release distributions from KREL_DISTRIBUTIONS_V into DistributionCapsule objects, and
 * saves, deletes and copies them through stored procedures in KREL_DISTRIBUTIONS_TH and
 * KREL_DISTRIBUTIONS_CP. Each procedure call gets its parameters from a small
 * CallableStatementPreparer class. Saving a new distribution also creates one placeholder package
 * per release package, and then the distribution's run groups, after checking that the release
 * packages form no dependency loop. Methods that take a ServerConnectionImpl open their own DB
 * session and release it in finally. The Connection overloads leave session ownership to the
 * caller. Packets carry the capsule under the integer key 40.
 */
package com.solbevex.rm.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.server.NotesDBAdapter;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DynamicAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rm.capsule.DistributionCapsule;
import com.solbevex.rm.capsule.ReleasePKGCapsule;
import com.solbevex.rm.util.ReleaseUtils;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.db.WorkflowConstant;
import com.solbevex.wf.server.WorkflowEngineAgent;
import com.solbevex.wf.util.ParseSecurityTokensUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * PURPOSE: This is the server agent for Rel Mgmt Distributions. This agent handles saving a Distribution including the creation of the place holder packages
 */
public class DistributionAgent extends DynamicAgent
{
  private final static String CLRM_DISTRIBUTIONS = "KREL_DISTRIBUTIONS";
  private final static String DISTRIBUTION_ID = "DISTRIBUTION_ID";
  /**
   * The false flag builds the partial column list. Every query built from it is read by a
   * DistributionCapConstructor built with false, so the capsule fields match the selected columns.
   */
  private final static String SELECT_DISTRIBUTION_PARTIAL = DBUtils.buildSelect(DistributionCapsule.COL_INFO, false);
  /**
   * sign(distribution_id - 9999) is -1 only for ids below 9999, and decode maps that to 1 and
   * every other id to 0. Ids of 9999 and above therefore sort first, then lower ids, each group
   * ascending. Example: ids 5, 12000, 9999 come back as 9999, 12000, 5.
   */
  private final static String DIST_ORDER_BY_CLAUSE = " ORDER BY decode(sign(distribution_id - 9999),-1,1,0),distribution_id";
  
  /**
   * Binds one parameter, the release id. The shared ordering applies to the rows of that release.
   */
  protected static final String LOAD_DISTRIBUTIONS = 
    new StringBuffer().append(SELECT_DISTRIBUTION_PARTIAL)
    .append("  FROM KREL_DISTRIBUTIONS_V ")
    .append(" WHERE 1=1 AND RELEASE_ID = ? ")
    .append(DIST_ORDER_BY_CLAUSE).toString();

  protected static Logger logger = LogManager.getLogger("com.solbevex.dlv.release");
  
  /**
   * Load the list of distributions associated with the release id
   * @param queryCon
   * @param releaseID
   * @return list of distribution capsules
   */

  public static List loadDistributions(Connection queryCon, Integer releaseID) throws AppException
  {
    // Built with false to match the partial select in LOAD_DISTRIBUTIONS.
    DistributionCapConstructor dcc = new DistributionCapConstructor(false);
    ResultSet rs = null;
    PreparedStatement ps = null;
    try
    { 
      ps =  queryCon.prepareStatement(LOAD_DISTRIBUTIONS);
      // A null releaseID fails here with a NullPointerException from intValue.
      ps.setInt(1, releaseID.intValue());
      rs = ps.executeQuery();
      List v = new ArrayList();
    // A release with no distributions yields an empty list, not an exception.
    while (rs.next())
      {
        // create distribution capsules
        v.add(dcc.create(rs));
      }
    rs.close();
    ps.close();
    ps = null;

      return v;
    }
    catch (SQLException se)
    {
      throw new AppException(se);
    }
    finally
    {
      // The explicit closes above cover the normal path. These hard closes release the statement
      // and result set when an SQLException escapes.
      DBUtils.hardClose(rs);
      DBUtils.hardClose(ps);
    }
  }

  public DynamicPacket saveEntity(ServerConnectionImpl serverCon, DynamicPacket savePacket) throws AppException
  {
    DistributionCapsule cap = (DistributionCapsule) savePacket.getObject(40);
    DBSession dbSession = null;
    // true if the cap is locked, and we're going to do a "for update" query.
    boolean locked = false;
    String username = serverCon.getUsername();

    try
    {
      // A locked capsule must be saved on the session that holds its lock, so the write stays in
      // that transaction. An unlocked capsule gets a fresh session.
      if (cap.isLocked())
      {
        locked = true;
        dbSession = serverCon.getDBSession(cap);
      }
      else
      {
        dbSession = serverCon.getNewDBSession();

      }
      boolean isNewDist = cap.isNew(); //save this value as it gets changed in callableStatement
      CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KREL_DISTRIBUTIONS_TH.PROCESS_ROW", dbSession, locked, new DistributionCSPreparer(cap));

      logger.log(LogLevel.DEBUG, new StringBuffer().append("saved Distribution: ").append(cap.getFieldAt(DistributionCapsule.DISTRIBUTION_NAME)).toString(), username);
      // The procedure returns the key through its P_DISTRIBUTION_ID output. For a new row this is
      // the first time the key is known.
      int primaryKey = csr.getInt("P_DISTRIBUTION_ID");
      String userPrimaryKey = (String) cap.getFieldAt(DistributionCapsule.DISTRIBUTION_NAME);
      // we need to set the primary key of the cap, so that when the client gets the response, it knows the new primary key
      cap.setFieldAt(DistributionCapsule.DISTRIBUTION_ID, new Integer(primaryKey));

      // Placeholder packages are only created on first save. That step reads DISTRIBUTION_ID from
      // the capsule, so it depends on the key having been set just above.
      if (isNewDist)
      {
        this.createPlaceholderPackages(serverCon, dbSession, cap);
      }

      // Security tokens are reprocessed for every save event except DELETE, keyed by the saved
      // distribution id.
      if (!cap.getSaveEvent().equals("DELETE"))
      {
        ParseSecurityTokensUtils.processDynamicSecurityRow(serverCon, dbSession.getConnection(), (Integer) cap.getFieldAt(DistributionCapsule.DISTRIBUTION_ID),
            40);
      }
      // for now, commit here.
      dbSession.getConnection().commit();
      // Once the commit succeeds, the finally block receives false. If any step before the commit
      // throws, it still receives the lock state chosen at the start.
      locked = false;

      // The client gets the save event and the procedure results, keyed 40, with P_DISTRIBUTION_ID
      // named as the key output.
      EntityReturnPacket retPack = new EntityReturnPacket(cap.getSaveEvent(), csr, "P_DISTRIBUTION_ID");
      Hashtable returnHash = new Hashtable();
      returnHash.put(new Integer(40), retPack);
      return new DynamicPacket(returnHash);
    }
    catch (SQLException e)
    {
      throw new AppException(e);
    }
    finally
    {
      DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
    }
  }

  private void createPlaceholderPackages(ServerConnectionImpl serverCon, DBSession dbSession, DistributionCapsule cap) throws AppException, SQLException
  {
    Connection queryCon = dbSession.getConnection();
    // RELEASE_ID is held as a CodeString, so its code is converted to the Integer release id used
    // to load the release's packages.
    List entityCaps = ReleaseAgent.loadReleasePKGs(queryCon, ((CodeString) cap.getFieldAt(DistributionCapsule.RELEASE_ID)).getCodeAsInteger(), serverCon);

    // setupRunGroups assigns a run group to each package capsule and returns the packages caught
    // in a dependency loop.
    Hashtable packagesInLoop = ReleaseUtils.setupRunGroups(entityCaps);

    // Both a null result and a non-empty one count as a loop. Either way the save is aborted
    // before any placeholder is written, with the looping packages listed in the message.
    if (packagesInLoop == null || packagesInLoop.size() > 0)
    {
      throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "CIRCULAR_DEPENDENCY_FOUND"), new String[] { ReleaseUtils.getPackageList(packagesInLoop) });
    }

    int size = entityCaps.size();
    // Read after saveEntity stored the procedure's key in the capsule.
    int distID = ((Integer) cap.getFieldAt(DistributionCapsule.DISTRIBUTION_ID)).intValue();
    ReleasePKGCapsule pkgCap = null;
    // One Save_Placeholder_Package call per release package, passing the run group that
    // setupRunGroups computed and the package's enabled flag.
    for (int i = 0; i < size; i++)
    {
      pkgCap = (ReleasePKGCapsule) entityCaps.get(i);
      AgentUtils.runCallableStatement(serverCon, "KREL_DISTRIBUTIONS_TH.Save_Placeholder_Package", new DistSavePlaceholderPkgPreparer(serverCon.getUserID().intValue(), distID,
          ((Integer) pkgCap.getFieldAt(ReleasePKGCapsule.PACKAGE_ID)).intValue(), pkgCap.getRunGroup(), (String) pkgCap.getFieldAt(ReleasePKGCapsule.ENABLED_FLAG)));
    }

    // Now create the run groups for the distribution.
    AgentUtils.runCallableStatement(serverCon, "KREL_DISTRIBUTIONS_TH.Create_Run_Groups", new DistCreateRunGroupsPreparer(serverCon.getUserID().intValue(), distID));
  }

  private final static String SELECT_DISTRIBUTION_FULL = DBUtils.buildSelect(DistributionCapsule.COL_INFO, true);

  /**
   * Full column list for a single distribution id, paired with a constructor built with true.
   */
  private final static String LOAD_DISTRIBUTION_HEADER = new StringBuffer().append(SELECT_DISTRIBUTION_FULL).append(" FROM krel_distributions_v WHERE distribution_id = ? ")
  .append(DIST_ORDER_BY_CLAUSE).toString();
  public static void cancelDistributions(ServerConnectionImpl serverCon, List distCaps, Integer lastUpdatedBy) throws AppException
  {
    // A null or empty list is a no-op.
    if (distCaps == null || distCaps.size() == 0)
    {
      return;
    }

    for (int i = 0; i < distCaps.size(); i++)
    {
      DistributionCapsule distCap = (DistributionCapsule) distCaps.get(i);
      // Only distributions whose status equals the in-progress parent status get a cancel event.
      // All others are left untouched.
      if (WorkflowConstant.PARENT_STATUS_IN_PROGRESS.equals(distCap.getFieldAt(DistributionCapsule.STATUS_CODE)))
      {
        // The event carries the distribution's last update date along with its id and the updating
        // user.
        EngineEventPseudoCapsule ec = new EngineEventPseudoCapsule(lastUpdatedBy, "DIST", (Integer) distCap.getFieldAt(DistributionCapsule.DISTRIBUTION_ID), (Timestamp) distCap
            .getFieldAt(DistributionCapsule.ENTITY_LAST_UPDATE_DATE));
        ec.initInstanceSetCancelEvent(null);
        WorkflowEngineAgent.handleWorkflowEngineEvent(serverCon, ec, null, 1);
      }
    }
  }

  public static DistributionCapsule loadDistributionHeader(ServerConnectionImpl serverCon, int distID) throws AppException
  {
    List distList = new ArrayList();
    // Built with true to match the full select in LOAD_DISTRIBUTION_HEADER.
    DistributionCapConstructor dcc = new DistributionCapConstructor(true);
    DBSession dbs = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {

      dbs = serverCon.getNewDBSession();
      ps = dbs.getConnection().prepareStatement(LOAD_DISTRIBUTION_HEADER);
      ps.setInt(1, distID);

      rs = ps.executeQuery();

      while (rs.next())
      {
        distList.add(dcc.create(rs));
      }

      rs.close();
      ps.close();
      ps = null;

    }
    catch (SQLException se)
    {
      throw new AppException(se);
    }
    finally
    {
      serverCon.releaseDBSession(dbs);
      DBUtils.hardClose(rs);
      DBUtils.hardClose(ps);
    }
    // Runs after finally, so the session is already released. A missing id such as 7 raises
    // ENTITY_NOT_FOUND with the detail "ID = 7".
    if (distList == null || distList.size() == 0)
    {
      throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", new StringBuffer().append("ID = ").append(Integer.toString(distID)).toString());
    }
    // If several rows matched, only the first in the query's ordering is returned.
    return (DistributionCapsule) distList.get(0);
  }

  public DynamicPacket loadEntity(ServerConnectionImpl serverCon, Integer primaryKey) throws AppException
  {
    DBSession dbs = null;

    Hashtable hash = new Hashtable();

    try
    {
      dbs = serverCon.getNewDBSession();
      Connection queryCon = dbs.getConnection();

      // Loads the full row. If no row matches, newCap is null and Hashtable.put throws a
      // NullPointerException, because Hashtable rejects null values.
      DistributionCapsule newCap = loadDistributionCapsule(queryCon, primaryKey, true);
      hash.put(new Integer(40), newCap);
      return new DynamicPacket(hash);
    }
    finally
    {
      serverCon.releaseDBSession(dbs);
    }
  }
  
  public void deleteEntities(ServerConnectionImpl serverCon, BaseCapsule[] caps) throws AppException
  {
    DistributionCSPreparer[] preparers = new DistributionCSPreparer[caps.length];
    // Only the first capsule's lock is checked. Its lock is the one the batched call below uses
    // for every row.
    if (caps.length == 0 || ((LockableCapsule) caps[0]).isLocked() == false)
    {
      throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "delete called with an empty vector or unlocked capsule");
    }

    // One preparer per capsule, all sent to PROCESS_ROW in a single runCallableStatement call.
    for (int i = 0; i < caps.length; i++)
    {
      preparers[i] = new DistributionCSPreparer((DistributionCapsule) caps[i]);
    }
    AgentUtils.runCallableStatement(serverCon, "KREL_DISTRIBUTIONS_TH.PROCESS_ROW", (LockableCapsule) caps[0], preparers);
  }

  public BaseCapsule copyEntity(ServerConnectionImpl serverCon, BaseCapsule cap) throws AppException
  {
    if (cap == null)
    {
      throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty Distribution.");
    }
    // The copy procedure receives the source capsule and the current user id and returns the new
    // key.
    CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KREL_DISTRIBUTIONS_CP.Copy", new CopyDistributionCSPreparer((DistributionCapsule) cap, serverCon.getUserID()));

    // Now we need to load in the new capsule
    // so that the client gets the updated one.
    return loadDistributionCapsule(serverCon, new Integer(csr.getString("P_DISTRIBUTION_ID")), false);
  }

  /** Get KSC notes for the distribution's associated Release */
  public static NoteCollection getNote(ServerConnectionImpl serverCon, Integer distributionID) throws AppException
  {

    String SELECT_RELEASE_ID = "SELECT RELEASE_ID\n" + " FROM KREL_DISTRIBUTIONS \n" + "WHERE DISTRIBUTION_ID = ?";
    Integer releaseID = null;
    DBSession dbs = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      dbs = serverCon.getNewDBSession();
      ps = dbs.getConnection().prepareStatement(SELECT_RELEASE_ID);
      ps.setInt(1, distributionID.intValue());
      rs = ps.executeQuery();

      // Only the first matching row is read. For an unknown distribution, releaseID stays null and
      // is passed on to loadNotes as null.
      if (rs.next())
      {
        // get releaseID
        releaseID = new Integer(rs.getInt("RELEASE_ID"));
      }
      rs.close();
      ps.close();
      ps = null;


      // load notes from associated release
      NoteCollection noteCollection = NotesDBAdapter.loadNotes(new Integer(38), releaseID, serverCon);

      return noteCollection;
    }
    catch (SQLException se)
    {
      throw new AppException(se);
    }
    finally
    {
      serverCon.releaseDBSession(dbs);
      DBUtils.hardClose(rs);
      DBUtils.hardClose(ps);
    }
  }

  private static DistributionCapsule loadDistributionCapsule(ServerConnectionImpl serverCon, Integer primaryKeyValue, boolean fullRow) throws AppException
  {
    DBSession dbs = null;
    try
    {
      dbs = serverCon.getNewDBSession();
      Connection queryCon = dbs.getConnection();
      // Delegates to the Connection overload. This wrapper only owns the session.
      DistributionCapsule cap = loadDistributionCapsule(queryCon, primaryKeyValue, fullRow);
      return cap;
    }
    finally
    {
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * Unlike LOAD_DISTRIBUTION_HEADER, the by-id selects have no ORDER BY.
   */
  private final static String SELECT_DISTRIBUTION_FULL_BY_ID = new StringBuffer().append(SELECT_DISTRIBUTION_FULL).append(" FROM KREL_DISTRIBUTIONS_V WHERE DISTRIBUTION_ID = ? ").toString();

  private final static String SELECT_DISTRIBUTION_PARTIAL_BY_ID = new StringBuffer().append(SELECT_DISTRIBUTION_PARTIAL)
  .append(" FROM KREL_DISTRIBUTIONS_V WHERE DISTRIBUTION_ID = ? ").toString();
  
  // enabled package lines of the distribution's packages, by their source package line
  private final static String ENABLED_ORIG_PACKAGE_LINES_QUERY = 
        " SELECT PKGL.source_package_line_id package_line_id \n" +
        "   FROM KDLV_Package_Lines PKGL \n" +
        "      , KDLV_Packages PKG \n" +
        "  WHERE PKG.distribution_id = ? \n" +
        "    AND PKGL.package_id = PKG.package_id \n" +
        "    AND PKGL.enabled_flag = 'Y' ";

  private static DistributionCapsule loadDistributionCapsule(Connection queryCon, Integer primaryKeyValue, boolean fullRow) throws AppException
  {
    String query = null;
    // The query and the constructor below use the same fullRow flag, so setFields reads exactly
    // the selected columns.
    if (fullRow)
    {
      query = SELECT_DISTRIBUTION_FULL_BY_ID;
    }
    else
    {
      query = SELECT_DISTRIBUTION_PARTIAL_BY_ID;
    }
    DistributionCapConstructor dcc = new DistributionCapConstructor(fullRow);
    DistributionCapsule dc = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      ps = queryCon.prepareStatement(query);
      ps.setInt(1, primaryKeyValue.intValue());
      rs = ps.executeQuery();

      // Only the first row is used. The method returns null when no distribution has this id.
      if (rs.next())
      {
        dc = (DistributionCapsule) dcc.create(rs);
      }
      rs.close();
      ps.close();
      ps = null;

      return dc;
    }
    catch (SQLException se)
    {
      throw new AppException(se);
    }
    finally
    {
      DBUtils.hardClose(rs);
      DBUtils.hardClose(ps);
    }
  }

  /**
   * Gets an int query parameter value.
   * 
   * @param location - index of the parameter to retrieve
   * @return an int, possibly 0
   */
  private static int getQueryParameterInt(QueryCapsule qc, int location)
  {
    Object qParam = qc.getQueryParameterAt(location);
    // a parameter holding only whitespace counts as empty
    if (qParam != null && !"".equals(qParam.toString().trim()))
    {
      // Parsed with Integer.parseInt, so non-numeric text throws NumberFormatException.
      return Integer.parseInt(qParam.toString());
    }
    // empty parameter defaults to 0
    return 0;
  }
  
  public static List executeAllPKGLQuery(ServerConnectionImpl serverCon, String distID) throws AppException
  {
    DBSession dbs = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    List v = new ArrayList();
    int distributionId = 0;
    
    // A null or blank id falls back to 0, which is bound as the distribution id.
    if(distID != null && !(distID.trim().equals(""))){
    	distributionId = Integer.parseInt(distID);
    }
    try
    {
      dbs = serverCon.getNewDBSession();
      ps = dbs.getConnection().prepareStatement(
        ENABLED_ORIG_PACKAGE_LINES_QUERY);
      // The query joins package lines to packages of this distribution. Each result is a source
      // package line id of an enabled line.
      ps.setInt(1, distributionId);
      rs = ps.executeQuery();
      // Loop over the query results
      while (rs.next())
      {
        // Each row is turned into one list element by the shared string constructor. No enabled
        // lines gives an empty list.
        v.add(AgentUtils.getStringConstructor().create(rs));
      }
      rs.close();
      ps.close();
      ps = null;
    }
    catch (SQLException se)
    {
      throw new AppException(se);
    }
    finally
    {
      serverCon.releaseDBSession(dbs);
      DBUtils.hardClose(rs);
      DBUtils.hardClose(ps);
    }

    return v;
  }

  /**
   * Turns one result row into a new DistributionCapsule. fullRow tells setFields whether to read
   * the full or partial column set.
   */
  private static class DistributionCapConstructor implements QueryResultConstructor
  {
    boolean fullRow;

    public DistributionCapConstructor(boolean fullRow)
    {
      this.fullRow = fullRow;
    }

    public Object create(ResultSet rs) throws SQLException, AppException
    {
      DistributionCapsule cap = new DistributionCapsule();
      cap.setFields(rs, DistributionCapsule.COL_INFO, fullRow);
      return cap;
    }
  }

  /**
   * Leaves all parameter binding to the capsule, so the PROCESS_ROW argument order is defined by
   * DistributionCapsule.setCallableStatement. Used for both save and delete.
   */
  private static class DistributionCSPreparer implements CallableStatementPreparer
  {
    DistributionCapsule cap;

    public DistributionCSPreparer(DistributionCapsule cap)
    {
      this.cap = cap;
    }

    public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException
    {
      cap.setCallableStatement(csi, cs, userDebug);
    }
  }

  /**
   * Same as DistributionCSPreparer but for the copy procedure, which also receives the user id of
   * the connection.
   */
  private static class CopyDistributionCSPreparer implements CallableStatementPreparer
  {
    DistributionCapsule cap;
    Integer userID;
    public CopyDistributionCSPreparer(DistributionCapsule cap, Integer userID)
    {
      this.cap = cap;
      this.userID = userID;
    }

    public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException
    {
      cap.setCopyCallableStatement(csi, cs, userID,userDebug);
    }
  }

  /**
   * Holds the values for one Save_Placeholder_Package call. One instance is created per release
   * package.
   */
  private static class DistSavePlaceholderPkgPreparer implements CallableStatementPreparer
  {
    int lastUpdatedBy;

    int distID;

    int origPackageID;

    int runGroup;

    String enabledFlag;

    public DistSavePlaceholderPkgPreparer(int _lastUpdatedBy, int _distID, int _origPackageID, int _runGroup, String _enabledFlag)
    {
      this.lastUpdatedBy = _lastUpdatedBy;
      this.distID = _distID;
      this.origPackageID = _origPackageID;
      this.runGroup = _runGroup;
      this.enabledFlag = _enabledFlag;
    }

    /**
     * Positional binding: the order must match the procedure's parameters. Position 2 carries the
     * debug level passed in by the runner, and position 7 is always "N".
     */
    public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException
    {
      csi.setInt(cs, 1, lastUpdatedBy);
      csi.setInt(cs, 2, userDebug);
      csi.setInt(cs, 3, distID);
      csi.setInt(cs, 4, origPackageID);
      csi.setInt(cs, 5, runGroup);
      csi.setString(cs, 6, enabledFlag);
      csi.setString(cs, 7, "N");
    }
  }

  private static class DistCreateRunGroupsPreparer implements CallableStatementPreparer
  {
    int lastUpdatedBy;

    int distID;

    int origPackageID;

    int runGroup;

    String enabledFlag;

    public DistCreateRunGroupsPreparer(int _lastUpdatedBy, int _distID)
    {
      this.lastUpdatedBy = _lastUpdatedBy;
      this.distID = _distID;
    }

    /**
     * Binds only the updating user, the debug level and the distribution id. Create_Run_Groups
     * runs once per new distribution, after all its placeholder packages exist.
     */
    public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException
    {
      csi.setInt(cs, 1, lastUpdatedBy);
      csi.setInt(cs, 2, userDebug);
      csi.setInt(cs, 3, distID);
    }
  }

}
