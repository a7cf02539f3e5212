/*
 * Reads, searches, saves, deletes and copies charge code records, building SQL text over the
 * ktmg_charge_codes_v view and calling stored procedures for writes. Both query paths start from
 * the full column select plus "WHERE 1 = 1 ", append one " AND" filter for each non-blank
 * parameter, then add the shared ordering clause. Reads go through ChargeCodeCapConstructor, which
 * fills a ChargeCodeCapsule from each result row. Writes hand the capsule to a preparer that binds
 * it to the callable statement. Database sessions are taken from the server connection and handed
 * back in finally blocks or after commit, and saveEntity calls Home.flushCache for the
 * TimeSheetPolicy bean class after every save attempt.
 */
package com.solbevex.tmg.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DynamicAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.tmg.capsule.ChargeCodeCapsule;
import com.solbevex.tmg.util.TMGUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

/** Agent for the ChargeCode bean
 */
public class ChargeCodeAgent extends DynamicAgent
{

    // ++ constants and instance members

    protected static Logger logger = LogManager.getLogger("com.solbevex.tmg");

     // query values
     private static String SELECT_CHARGE_CODES_FULL = new StringBuffer()
            .append(DBUtils.buildSelect(ChargeCodeCapsule.COL_INFO, true))
            .append("FROM ktmg_charge_codes_v ").toString();

    /**
     * The partial select differs from the full one only in the flag passed to buildSelect;
     * loadChargeCodeCapsule picks one by its fullRow argument and passes the same flag to the row
     * constructor, so setFields reads the matching column set.
     */
    private static String SELECT_CHARGE_CODES_PARTIAL = new StringBuffer()
            .append(DBUtils.buildSelect(ChargeCodeCapsule.COL_INFO, false))
            .append("FROM ktmg_charge_codes_v ").toString();

    //For sorting colums in query
    private static String CHARGE_CODES_ORDER_CLAUSE = " ORDER BY decode(sign(charge_code_id - 9999),-1,1,0), upper(charge_code_name) ";

    /**
     * Slot indexes into a QueryCapsule's parameters as read by executeQuery; the department and
     * client slots are cast to CodeString, and the other slots are read as text.
     */
    public static final int QUERY_CHARGE_CODE_NAME = 1;
    public static final int QUERY_DESCRIPTION = 2;
    public static final int QUERY_CHARGE_CODE_CATEGORY_CODE = 3;
    public static final int QUERY_DEPARTMENT_CODE = 4;
    public static final int QUERY_CLIENT_CODE = 5;
    public static final int QUERY_ENABLED_FLAG = 6;

    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_TRC_CC_V";

    /**
     * Pairs the CLIENT and DEPARTMENT meanings with the client and department query slots when
     * building the stored query column map.
     */
    public static ColumnInfo[] STORED_QUERIES_MAP =  StoredQueryAgent.buildQueryMap(
        new MeaningInfo[] {
            new MeaningInfo("CLIENT", QUERY_CLIENT_CODE),
            new MeaningInfo("DEPARTMENT", QUERY_DEPARTMENT_CODE)
        });

    /**
     * The same id is bound to all three placeholders; the UNION yields a row if any of the three
     * tables references the id, so an empty result means no reference.
     */
    private static final String CHARGE_CODE_IN_USE = 
        "SELECT 1 from ktmg_orule_charge_codes o where o.charge_code_id = ? "
        + "UNION SELECT 1 from ktmg_policy_charge_codes p where p.charge_code_id = ? "
        + "UNION SELECT 1 from ktmg_work_alloc_charge_codes w where w.charge_code_id = ?";
    
    // -- constants and instance members

    /** Execute the query on the database and return the records found 
     */
    public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryCapsule qc)
        throws AppException
    {
      String queryParam;
      StringBuffer queryBuffer = new StringBuffer(SELECT_CHARGE_CODES_FULL);
      // "1 = 1" keeps the WHERE clause valid when no filter applies and lets every later filter
      // begin with " AND".
      queryBuffer.append("WHERE 1 = 1 ");
      // The name slot is cast straight to String, so it must hold a String or null; a value of
      // another type raises ClassCastException here.
      queryParam = (String)qc.getQueryParameterAt(QUERY_CHARGE_CODE_NAME);
      if(TMGUtils.isValidStringQueryParameter(queryParam)){
            queryBuffer.append(DBUtils.createIndexedLikeFilter("charge_code_name",
            queryParam, true));
      }
      // Unlike the name parameter, this calls toString, so a value of another type is accepted;
      // an unset slot is no filter.
      queryParam = (qc.getQueryParameterAt(QUERY_DESCRIPTION) != null) ? qc.getQueryParameterAt(QUERY_DESCRIPTION).toString() : null;
      if(TMGUtils.isValidStringQueryParameter(queryParam))
      {
            queryBuffer.append(DBUtils.createIndexedLikeFilter("description",
            queryParam, true));
      }
      queryParam = (qc.getQueryParameterAt(QUERY_CHARGE_CODE_CATEGORY_CODE) != null) ? qc.getQueryParameterAt(QUERY_CHARGE_CODE_CATEGORY_CODE).toString() : null;
      if(TMGUtils.isValidStringQueryParameter(queryParam))
      {
         // The category is quoted into the SQL text, so it goes through escapeSqlLiteral first; a
         // value such as O'X is written as 'O''X'.
         queryBuffer.append(new StringBuffer()
              .append(" AND charge_code_category_code = '")
              .append(escapeSqlLiteral(queryParam))
              .append("'")
              .toString());
      }
      // The department filter applies only when the CodeString is present and its code is not
      // blank after trimming; the untrimmed code is what gets compared.
      CodeString cs = (CodeString)qc.getQueryParameterAt(QUERY_DEPARTMENT_CODE);
	  if(cs != null && cs.getCodeAsString().trim().length() > 0)
      {
        queryBuffer.append(new StringBuffer()
              .append(" AND department_code = '")
              .append(escapeSqlLiteral(cs.getCodeAsString()))
              .append("'")
              .toString());
      }
	  // Same rule as the department filter, applied to the client slot.
	  cs = (CodeString)qc.getQueryParameterAt(QUERY_CLIENT_CODE);
	  if(cs != null && cs.getCodeAsString().trim().length() > 0)
      {
        queryBuffer.append(new StringBuffer()
              .append(" AND client_code = '")
              .append(escapeSqlLiteral(cs.getCodeAsString()))
              .append("'")
              .toString());
      }
        // The enabled flag is compared as a quoted literal equal to the parameter's toString text.
        queryParam = (qc.getQueryParameterAt(QUERY_ENABLED_FLAG) != null) ? qc.getQueryParameterAt(QUERY_ENABLED_FLAG).toString() : null;
        if(TMGUtils.isValidStringQueryParameter(queryParam))
        {
            queryBuffer.append(new StringBuffer()
              .append(" AND enabled_flag = '")
              .append(escapeSqlLiteral(queryParam))
              .append("'")
              .toString());
        }
        // The ordering clause puts ids 9999 and above first: decode(sign(id - 9999),-1,1,0) gives
        // 0 for ids 9999 or 10000 and 1 for id 5000, and names are then compared
        // case-insensitively. Each row becomes a capsule built with fullRow false.
        return new TablePacket(
          AgentUtils.runPSQuery(
          	serverCon, 
          	new StringBuffer()
          	.append(queryBuffer)
          	.append(CHARGE_CODES_ORDER_CLAUSE)
          	.toString(), 
          	new ChargeCodeCapConstructor(false)));
    }
    
    public static boolean isChargeCodeInUse(ServerConnectionImpl serverCon, Integer ccId) throws AppException 
    {
      QueryRequest req = new QueryRequest();
      req.addSQL(CHARGE_CODE_IN_USE);
      Integer[] params = {ccId, ccId, ccId};
      req.setParameters(params);
      QueryResult res = QueryAgent.executeQuery(serverCon, req);
      // Any returned row, from any of the three tables, means the charge code is in use.
      return (res.getRowCount() > 0);
    }

    //Search query just for the Charge Codes seen on the search tab
    public static QueryResult search(ServerConnectionImpl serverCon, SearchPacket packet)
        throws AppException
    {
        Map params = packet.getParameters();
        StringBuffer queryBuffer = new StringBuffer(SELECT_CHARGE_CODES_FULL);
        queryBuffer.append("WHERE 1 = 1 ");
        // charge code name
        Object queryParam = (String)params.get("chargeCodeName");
        // Unlike executeQuery, the values come from a map keyed by field names rather than
        // numbered slots.
        if(TMGUtils.isValidStringQueryParameter(queryParam))
        {
          queryBuffer.append(DBUtils.createIndexedLikeFilter("charge_code_name",
            (String)queryParam, true));
        }
        // description
        queryParam = params.get("description").toString();;
        // The description, category and enabled entries are read with toString, so each of those
        // keys needs a non-null value in the map.
        if(TMGUtils.isValidStringQueryParameter(queryParam))
        {
            queryBuffer.append(DBUtils.createIndexedLikeFilter("description",
            (String)queryParam, true));
        }
        // category
        queryParam = params.get("category").toString();;
        if(TMGUtils.isValidStringQueryParameter(queryParam))
        {
            queryBuffer.append(new StringBuffer()
              .append(" AND charge_code_category_code = '")
              .append(escapeSqlLiteral((String)queryParam))
              .append("'")
              .toString());
        }
        // department
        CodeString cs = (CodeString)params.get("department");
  	    // Same present-and-not-blank rule as executeQuery's department filter.
  	    if(cs != null && cs.getCodeAsString().trim().length() > 0)
        {
            queryBuffer.append(new StringBuffer()
              .append(" AND department_code = '")
              .append(escapeSqlLiteral(cs.getCodeAsString()))
              .append("'")
              .toString());
        }
        // client
  	    cs = (CodeString)params.get("client");
  	    if(cs != null && cs.getCodeAsString().trim().length() > 0)
        {
            queryBuffer.append(new StringBuffer()
              .append(" AND client_code = '")
              .append(escapeSqlLiteral(cs.getCodeAsString()))
              .append("'")
              .toString());
        }
        // enabled
        queryParam = params.get("enabled").toString();
        if(TMGUtils.isValidStringQueryParameter(queryParam))
        {
            queryBuffer.append(new StringBuffer()
              .append(" AND enabled_flag = '")
              .append(escapeSqlLiteral((String)queryParam))
              .append("'")
              .toString());
        }
        
      QueryRequest req = new QueryRequest();
      // The ordering clause is appended last so that it follows every filter.
      req.addSQL(new StringBuffer().append(queryBuffer).append(CHARGE_CODES_ORDER_CLAUSE).toString());
      // The row cap comes from the search packet.
      req.setMaxRows(packet.getMaxRows());
      // primary and user key columns of the result
      req.setPrimaryKeyColumn("CHARGE_CODE_ID");
      req.setUserKeyColumn("CHARGE_CODE_NAME");
      return QueryAgent.executeQuery(serverCon, req);
    }

    /** Load a Charge Code entity by its ID 
     */
    public DynamicPacket loadEntity(ServerConnectionImpl serverCon, Integer primaryKey)
        throws AppException
    {
        ChargeCodeCapsule chargeCodeCap = null;
        Hashtable hash = new Hashtable();
        // The session is taken before the try so the finally block can always release it, whether
        // the load succeeds or throws.
        DBSession dbs = serverCon.getNewDBSession();
        Connection conn = dbs.getConnection();
        try
        {
          // This path always loads the full row.
          chargeCodeCap = loadChargeCodeCapsule(conn, primaryKey, true);
          // A missing row comes back as null and becomes an AppException whose message names the
          // charge code entity.
          if(chargeCodeCap == null)
            throw new AppException(
                ResourceUtil.getMessage("KNTA_Messages", "ENTITY_HAS_BEEN_DELETED"),
    	      new String[] {ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_ENTITY_NAME.TXT")});
          // Key 76 is the same key saveEntity reads the capsule from.
          hash.put(new Integer(76), chargeCodeCap);
        }
        finally
        {
          serverCon.releaseDBSession(dbs);
        }
        return new DynamicPacket(hash);
    }

    /** loadChargeCodeCapsule
     */    
   public static ChargeCodeCapsule loadChargeCodeCapsule(ServerConnectionImpl serverCon, Integer primaryKeyValue, boolean fullRow)
       throws AppException
   {
       // This overload owns its session, while the Connection overload below uses the caller's
       // connection and leaves it open.
       DBSession dbs = serverCon.getNewDBSession();
       Connection conn = dbs.getConnection();
       // Here the session is released whether the load succeeds or throws.
       try
       {
         return loadChargeCodeCapsule(conn, primaryKeyValue, fullRow);
       }
       finally
       {
         serverCon.releaseDBSession(dbs);
       }
   }
   
   public static ChargeCodeCapsule loadChargeCodeCapsule(Connection conn, Integer primaryKeyValue, boolean fullRow)
       throws AppException
   {
     StringBuffer query;
     if(fullRow)
       query = new StringBuffer(SELECT_CHARGE_CODES_FULL);
     else
       query = new StringBuffer(SELECT_CHARGE_CODES_PARTIAL);
     // The id is the single bound parameter; runSingularPSQuery returns one capsule, or null when
     // no row matches, as the check in loadEntity relies on.
     query.append("WHERE charge_code_id = ?");
     ChargeCodeCapsule cap = (ChargeCodeCapsule)
        AgentUtils.runSingularPSQuery(
        	conn, 
        	query.toString(), 
        	primaryKeyValue, 
        	new ChargeCodeCapConstructor(fullRow));
     return cap;
   }

   public DynamicPacket saveEntity(ServerConnectionImpl serverCon, DynamicPacket savePacket)
     throws AppException
   {
        DBSession dbSession = null;
        boolean locked = false;
        Hashtable returnHash = new Hashtable();
        String username = serverCon.getUsername();
        ChargeCodeCapsule chargeCodeCap = (ChargeCodeCapsule)savePacket.getObject(76);
        try
        {
            // A locked capsule reuses the session the server connection holds for it, and an
            // unlocked one gets a new session; the locked flag is also passed on to
            // runCallableStatement and rollbackOrRelease.
            if(chargeCodeCap.isLocked())
            {
                locked = true;
                dbSession = serverCon.getDBSession(chargeCodeCap);
            }
            else
            {
                dbSession = serverCon.getNewDBSession();
            }
            // Process_Row receives the values that ChargeCodeCSPreparer binds from the capsule.
            CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KTMG_CHARGE_CODES_TH.Process_Row", dbSession, locked, new ChargeCodeCSPreparer(chargeCodeCap));
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Saved Charge Code: ").append(chargeCodeCap.getFieldAt(ChargeCodeCapsule.CHARGE_CODE_NAME)).toString(), username);
            //Create an entity return packet to return the primary key
            EntityReturnPacket retPack = new EntityReturnPacket(chargeCodeCap.getSaveEvent(), csr, "P_CHARGE_CODE_ID");
            returnHash.put(new Integer(76), retPack);
            // The commit happens on this session before it is released, and the variable is
            // cleared once the session has been handed back.
            dbSession.getConnection().commit();
            serverCon.releaseDBSession(dbSession);
            dbSession = null;
            return new DynamicPacket(returnHash);
        }
        catch(SQLException e)
        {
            // On a SQL error the session is rolled back or released according to the locked flag,
            // then the error is wrapped in an AppException.
            DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
            throw new AppException(e);
        }
        catch(AppException ae)
        {
            DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
            throw ae;
        }
        finally {
          // Runs after every save attempt, whether it succeeds or fails; the TimeSheetPolicy class
          // is resolved by name once and kept in timeSheetPolicyClass.
          Home.flushCache(timeSheetPolicyClass == null ? (timeSheetPolicyClass = classForName("com.solbevex.tmg.bean.TimeSheetPolicy")) : timeSheetPolicyClass);
        }
    }

    /** delete entities 
     */
    public void deleteEntities(ServerConnectionImpl serverCon, BaseCapsule[] caps)
        throws AppException
    {
        ChargeCodeCSPreparer[] preparers = new ChargeCodeCSPreparer[caps.length];
        // Only the first capsule's lock is checked, and all preparers run in one
        // runCallableStatement call tied to that capsule; an empty array or an unlocked first
        // capsule gives an internal-error AppException.
        if( (caps.length != 0) && (((LockableCapsule)caps[0]).isLocked()) )
        {
            for(int i = 0; i < caps.length; i++)
                preparers[i] = new ChargeCodeCSPreparer((ChargeCodeCapsule)caps[i]);
            AgentUtils.runCallableStatement(serverCon, "KTMG_CHARGE_CODES_TH.PROCESS_ROW", (LockableCapsule)caps[0], preparers);
        }
        else
        {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Charge Code Agent delete error");    
        }
    }

    /** Create a new charge code entity as a copy base on the charge code entity in the 
     parameter cap */
    public BaseCapsule copyEntity(ServerConnectionImpl serverCon, BaseCapsule cap)
        throws AppException
    {
        // The loaded packet is discarded, so this call only throws when the row no longer exists;
        // field 0 is taken as the id.
        loadEntity(serverCon, (Integer)cap.getFieldAt(0));
        //Will have to reset the USER ID!
        cap.setFieldAt(5, serverCon.getUserID());
        CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KTMG_CHARGE_CODES_CP.Copy", new CopyChargeCodeCSPreparer((ChargeCodeCapsule)cap));
            // The new id is read as text from the P_CHARGE_CODE_ID output and parsed into an
            // Integer, and the copy is then loaded with the partial column set.
            ChargeCodeCapsule newChargeCodeCapsule = loadChargeCodeCapsule(serverCon, new Integer(csr.getString("P_CHARGE_CODE_ID")), false);
            return newChargeCodeCapsule;
    }

    // Doubles single quotes so the value stays inside an SQL string literal
    private static String escapeSqlLiteral(String value)
    {
        // String.replace changes every occurrence, so it's'ok becomes it''s''ok.
        return value.replace("'", "''");
    }

    // ++ helper classes

    private static class ChargeCodeCapConstructor implements QueryResultConstructor
    {
        /**
         * Passed to setFields to choose between the full and the partial column set.
         */
        boolean fullRow;
        public ChargeCodeCapConstructor(boolean fullRow)
        {
            this.fullRow = fullRow;
        }

        public Object create(ResultSet rs)
            throws SQLException, AppException
        {
            ChargeCodeCapsule cap = new ChargeCodeCapsule();
            cap.setFields(rs, ChargeCodeCapsule.COL_INFO, fullRow);
            return cap;
        }
    }

    private class ChargeCodeCSPreparer implements CallableStatementPreparer
    {
        ChargeCodeCapsule cap;
        public ChargeCodeCSPreparer(ChargeCodeCapsule cap)
        {
            this.cap = cap;
        }
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException, AppException
        {
            // Leaves all binding to the capsule itself.
            cap.setCallableStatement(csi, cs, userDebug);
        }
    }

    private class CopyChargeCodeCSPreparer implements CallableStatementPreparer
    {
        ChargeCodeCapsule cap;
        public CopyChargeCodeCSPreparer(ChargeCodeCapsule cap)
        {
            this.cap = cap;
        }
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException, AppException
        {
            // The copy path uses the capsule's copy binding rather than the save binding.
            cap.setCopyCallableStatement(csi, cs, userDebug);
        }
    }

    // -- helper classes

	static Class timeSheetPolicyClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message, so
	 * callers need no catch.
	 */
	static Class classForName(String className)
	{
		Class theClass;
		try {
		  theClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
		}
		return theClass;
	}
	
}
