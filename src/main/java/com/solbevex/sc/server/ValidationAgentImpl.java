/*
 * Answers remote calls about validations: their lookups, commands, rule and header packet,
 * ownership filter, existence checks on lookup types, the list of entities that reference a
 * validation, and resolving a validation by name or component name. Each public method casts the
 * incoming RemoteServerConnection to ServerConnectionImpl, takes a fresh DBSession from it, runs
 * one query or delegates to another agent, and releases the session before returning. Static state
 * is shared by all callers: the singleton ME, the reference query string built on first use, and
 * the resolved Validation class. The two ...DB lookup methods report failure by returning null
 * instead of throwing.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.field.server.FieldDBAdapter;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.CommandAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.RulesAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.packet.ValidationTCPacket;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Holds no per-call state in instance fields, so the single instance can serve concurrent remote
 * calls; all mutable state is static and lazily filled.
 */
public class ValidationAgentImpl
    implements RemoteValidationAgent
{
  /**
   * Used only by lookupNameExists, which logs SQL failures at DEBUG level together with the
   * caller's username before rethrowing.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.sc");
  /**
   * The constructor is private, so this eager instance is the only one this class creates.
   */
  public static final ValidationAgentImpl ME = new ValidationAgentImpl();

  /* lazily built reference query, see getSelectReferencesQuery() */
  private static String SELECT_REFERENCES;

  /**
   * Returns a row only when at least one lookup has the given type; ROWNUM = 1 lets the database
   * stop after the first match, so the existence check reads at most one row.
   */
  private static final String QUERY_LOOKUP_NAME_DUP = "SELECT 1 "
      + "FROM KNTA_LOOKUPS WHERE LOOKUP_TYPE = ? AND ROWNUM = 1 ";

  /**
   * Maps a component name to its validation id through the profiles table; callers read only the
   * first row returned.
   */
  private static final String SELECT_VALIDATION_ID = "SELECT VP.VALIDATION_ID FROM KNTA_VALIDATION_PROFILES VP WHERE VP.COMPONENT_NAME = ?";

  /**
   * Maps a validation name to its id; callers read only the first row, so duplicate names resolve
   * to whichever row the database returns first.
   */
  private static final String SELECT_VALIDATION_ID_FROM_NAME = "SELECT "
      + "VALIDATION_ID " + "FROM KNTA_VALIDATIONS "
      + "WHERE VALIDATION_NAME = ?";

  /**
   * Private so that callers go through ME.
   */
  private ValidationAgentImpl()
  {
  }

  /**
   * Opens its own session for the load and always releases it in finally, even when
   * LookupDBAdapter.loadAsList throws.
   */
  public List loadLookupsOfType(RemoteServerConnection rsc, String lookupType)
    throws AppException, RemoteException
  {
    // get the server connection object
    ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
    // Kept outside the try so the finally block can release it.
    DBSession dbs=null;
    try
    { 
      // run the load method with the server connection object
        dbs = serverCon.getNewDBSession();
        // The finally block runs after the list is built, so the session is already released when
        // the caller receives the list.
        return LookupDBAdapter.loadAsList(dbs, lookupType);
    }
    finally
    {
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * This will load all the commands for the given validation.
   * 
   * @param rsc
   *                   the remote server connection
   * @param validationId
   *                   the validation id
   * @return the table packet containing the validation commands
   * @throws AppException
   */
  public TablePacket loadCommands(RemoteServerConnection rsc,
      Integer validationId) throws AppException, RemoteException
  {
    // get the server connection object
    return CommandAgent.loadCommands((ServerConnectionImpl) rsc, 13,
        validationId);
  }

  /**
   * This loads the validation TC packet
   * 
   * @param rsc
   *                   the remote server connection
   * @param paramSetContextId -
   *                   The parameter set context id
   * @throws AppException
   */
  public ValidationTCPacket loadValidationTCPacket(RemoteServerConnection rsc,
      Integer paramSetContextId) throws AppException, RemoteException
  {
    // get the server connection object
    ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
    // A packet is always returned; with a null context id it comes back empty, with no rules or
    // header fields set.
    ValidationTCPacket vtcPacket = new ValidationTCPacket();
    // Rules and header fields are loaded only for a real context, and the header fields must be
    // loaded before restoreFromCache is called on them.
    if (paramSetContextId != null)
    {
      // load the rules
      vtcPacket.setRulesContextPacket(RulesAgent.loadRules(serverCon,
          paramSetContextId.toString(), false));
      // load the header fields
      vtcPacket.setTCHeaderFields(FieldDBAdapter.ME
          .load(paramSetContextId, serverCon));
      // load the field description into the header fields.
      vtcPacket.getTCHeaderFields().restoreFromCache(rsc);
    }
    // Returned as filled above, or empty when no context id was given.
    return vtcPacket;
  }

  /**
   * This will load the ownership filter criteria for this given validation.
   * 
   * @param rsc
   *                   the remote server connection
   * @param validationId
   *                   the validation id
   * @return the ownership filter for this given entity
   * @throws AppException
   */
  public List loadOwnshipObject(RemoteServerConnection rsc,
      Integer validationId) throws AppException, RemoteException
  {
    // get the server connection object
    ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

    // run the load method with the server connection object
    List ownershipObject = EntitySecurityAgent.loadEntitySecurity(serverCon,
        13, validationId.intValue());

    // The list comes straight from EntitySecurityAgent; a null validationId fails with
    // NullPointerException at intValue() before any query runs.
    return ownershipObject;
  }

  /**
   * Checks whether a lookup type with the given name already exists.
   * 
   */
  public boolean lookupNameExists(RemoteServerConnection rsc, String lookupName)
    throws AppException, RemoteException
  {
    // get the server connection object
    ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
    // Tracked outside the try so finally can close it when a failure happens before the explicit
    // close.
    PreparedStatement stmt = null;
    DBSession dbs = null;
    // Read up front so the catch block can log it without touching the connection again.
    String username = serverCon.getUsername();
    try
    {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			// The lookup type is bound as a parameter, never concatenated into the SQL.
			stmt = queryCon.prepareStatement(QUERY_LOOKUP_NAME_DUP);
			stmt.setString(1, lookupName);
			ResultSet rs = stmt.executeQuery();
			// True exactly when the query produced a row, i.e. when some lookup already uses this
			// type name.
			boolean exists = rs.next();
			// Closing the statement also closes its ResultSet under JDBC rules; setting it to null
			// leaves nothing for finally to close on the normal path.
			stmt.close();
			stmt = null;
			return exists;
      }

    catch (SQLException ex)
    {
      // Only SQLException is logged and wrapped into AppException; runtime exceptions pass through
      // unwrapped, though finally still cleans up.
      logger.log(LogLevel.DEBUG, ex, username);
      throw new AppException(ex);
    }
    finally
    {
      // Closes the statement only when the normal path did not reach the close above; the session
      // is released on every path.
      DBUtils.hardClose(stmt);
        serverCon.releaseDBSession(dbs);
    }

  }

  /**
   * Row callback for AgentUtils.runPSQuery that appends each result row's three columns to a
   * ReferenceListPacket; the packet, not the return value of create, carries the output.
   */
  static class ValidationReferenceQRC
      implements QueryResultConstructor
  {
    /**
     * Supplied by the caller and filled in place, one item per row, in the order rows are read.
     */
    protected ReferenceListPacket referenceList;

    /**
     * Stores the given packet without copying, so the caller's packet and this field are the same
     * object.
     */
    public ValidationReferenceQRC(ReferenceListPacket referenceList)
    {
      this.referenceList = referenceList;
    }

    /**
     * Returns the same packet object that create has been filling.
     */
    public ReferenceListPacket getReferenceList()
    {
      return referenceList;
    }

    /**
     * Expects columns 1 to 3 to be ref_type, ref_entity and ref_detail, the order selected by the
     * outer query in getSelectReferencesQuery.
     */
    public Object create(ResultSet rs) throws SQLException
    {
      // Items are added in the order the rows arrive, so the ORDER BY of the query decides the
      // order of the list.
      referenceList.addReferenceItem(rs.getString(1), rs.getString(2), rs
          .getString(3));
      // A placeholder result; the row's data has already been stored in referenceList.
      return "";
    }
  }

  /**
   * Runs the reference query with the validation id bound once per placeholder, collecting each
   * matching row into a new packet.
   */
  public ReferenceListPacket loadReferenceListForValidation(
      RemoteServerConnection rsc, Integer validationID) throws AppException,
      RemoteException
  {
    // get the server connection object
    ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
    // A new packet per call, so separate calls never share results.
    ValidationReferenceQRC validationReferenceQRC = new ValidationReferenceQRC(
        new ReferenceListPacket());

    // Bound as a string because every sub-query wraps its placeholder in TO_NUMBER; the query has
    // thirteen placeholders, one per UNION ALL branch, so a branch added or removed there needs
    // the same change to the params array.
    String validationIDString = validationID.toString();
    // one bind value per sub-query of the reference query
    String[] params = { validationIDString, validationIDString,
        validationIDString, validationIDString, validationIDString,
        validationIDString, validationIDString, validationIDString,
        validationIDString, validationIDString, validationIDString,
        validationIDString,
        validationIDString
    };
    DBSession dbs=null;
    try
    {
      // Released in finally whether or not the query throws.
      dbs = serverCon.getNewDBSession();
      AgentUtils.runPSQuery(dbs.getConnection(), getSelectReferencesQuery(),
          params, validationReferenceQRC);
      // Returns the packet the callback filled; it is empty when nothing references the
      // validation.
      return validationReferenceQRC.getReferenceList();
    }
    finally
    {
        serverCon.releaseDBSession(dbs);
    }
  }
  
  /*
   * Retrieve validationId from component name; returns null if not found
   * or on error.
   */
  public Integer getValidationIDFromComponentNameDB(ServerConnectionImpl serverCon, String componentName) {
      // On any Throwable this method returns what it has found so far instead of throwing; the
      // session is released on both paths, with release errors ignored.
      DBSession dbSession = null;
      PreparedStatement pstmt = null;
      // Never read.
      boolean foundData = false;
	  Integer valID = null;

      try {
		  dbSession = serverCon.getNewDBSession();
		  Connection dbConnection = dbSession.getConnection();
		  pstmt = dbConnection.prepareStatement(SELECT_VALIDATION_ID);
		  pstmt.setString(1, componentName);
		  ResultSet rs = pstmt.executeQuery();
		  if (rs.next()) {
			  // Set before the statement is closed, so if close() throws after a row was read, the
			  // catch path still returns that id rather than null.
			  valID = new Integer(rs.getInt(1));
		  }
		  pstmt.close();
		  pstmt = null;
      } catch (Throwable te) {
		  // On failure the statement may still be open, so it is closed here before the session is
		  // released.
		  DBUtils.hardClose(pstmt);
      	  try {
		  	  serverCon.releaseDBSession(dbSession);
      	  } catch(Throwable te1) {
      	  	// Eat Throwable while releasing dbSession - an attempt to close 
      	  	// The connection even if a previous Throwable was handled.
      	  } 
		  // Null unless a row had been read before the failure.
		  return  valID;
	  }
	  // On the success path pstmt is already null after the explicit close above.
	  DBUtils.hardClose(pstmt);
	  try {
		   serverCon.releaseDBSession(dbSession);
      } catch(Throwable te) {
      	 // Eat Throwable while releasing dbSession - an attempt to close 
      	 // The connection even if a previous Throwable was handled.
      }
      // Null when no profile row matched the component name.
      return valID;
  }

/*
 * Returns the Validation object based on validation name, validation table
 */
   public Validation getValidationByName(RemoteServerConnection rsc,
                String validationName) throws AppException, RemoteException {
        // Resolves the id through ValidationIDCacheManagerExtension, then loads the full bean
        // through Home.load.
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        Integer id = (Integer)ValidationIDCacheManagerExtension.getInstance().retrieveData(serverCon, validationName);
        // An unknown name fails fast with IllegalArgumentException carrying the name, rather than
        // loading with a null id.
        if (id == null) {
           throw new IllegalArgumentException("Validation does not exist: " + validationName);
        }
        // The Validation class is resolved once and kept in the static validationClass; later
        // calls reuse it.
        return (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")):validationClass, id, serverCon);
  }


/*
 * Returns the Validation object based on component name, from validation profile table.
 */    
   public Validation getValidationByComponentName(RemoteServerConnection rsc,
                String componentName) throws AppException {
        // Uses ValidationIDCacheManager keyed by component name; unlike getValidationByName there
        // is no null check, so the id goes to Home.load as returned.
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        Integer id = (Integer)ValidationIDCacheManager.getInstance().retrieveData(serverCon, componentName);
        // Shares the validationClass cache with getValidationByName.
        return (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")):validationClass, id, serverCon);
  }
  
  /*
   * Retrieve Validation Id from Validation Name; returns null if not found
   * or on error.
   */
  public Integer getValidationIDFromValidationNameDB(ServerConnectionImpl serverCon, String validationName) {
	  // Same pattern as getValidationIDFromComponentNameDB, but keyed by validation name: errors
	  // are swallowed and reported as null.
	  DBSession dbSession = null;
	  PreparedStatement pstmt = null;
	  // Never read.
	  boolean foundData = false;
	  Integer valID = null;

	  try {
		  dbSession = serverCon.getNewDBSession();
		  Connection dbConnection = dbSession.getConnection();
		  pstmt = dbConnection.prepareStatement(SELECT_VALIDATION_ID_FROM_NAME);
		  pstmt.setString(1, validationName);
		  ResultSet rs = pstmt.executeQuery();
		  if (rs.next()) {
			  // Assigned before close(), so a failure during close still returns the id that was
			  // found.
			  valID = new Integer(rs.getInt(1));
		  }
		  pstmt.close();
		  pstmt = null;
	  } catch (Throwable te) {
		  // Closes the statement before releasing the session on the failure path.
		  DBUtils.hardClose(pstmt);
		  try {
			  serverCon.releaseDBSession(dbSession);
		  } catch(Throwable te1) {
			  // Eat Throwable while releasing dbSession - an attempt to close 
			  // The connection even if a previous Throwable was handled.
		  } 
		  // Null unless the row was read before the failure.
		  return  valID;
	  }
	  // On the success path pstmt is already null after the explicit close above.
	  DBUtils.hardClose(pstmt);
	  try {
		   serverCon.releaseDBSession(dbSession);
	  } catch(Throwable te) {
		 // Eat Throwable while releasing dbSession - an attempt to close 
		 // The connection even if a previous Throwable was handled.
	  }
	  // Null when no validation has that name.
	  return valID;
  }
  
  /* Builds the query listing all entities that reference a validation, once, and caches it. */
  private static String getSelectReferencesQuery() {
    // The string is built on the first call and stored in the static field; later calls return the
    // same string.
    if (SELECT_REFERENCES == null) {
      StringBuffer query = new StringBuffer();
      // The outer select exposes the three columns in the positions that
      // ValidationReferenceQRC.create reads.
      query.append("SELECT ref_type, ref_entity, ref_detail ");
      query.append("FROM ( ");

      // Each branch tags its rows with a fixed sort_order from 1 to 13, so the final ORDER BY
      // groups references by kind before sorting by entity and detail; ref_type text comes from
      // KNTA_I18N_RESOURCE.GET.
      query.append("SELECT 1 sort_order, KNTA_I18N_RESOURCE.GET('DECISION_STEP_TYPE_NAME.TXT') ref_type, ");
      query.append("CA.approval_name ref_entity, CA.description ref_detail ");
      // Matches decision steps whose result validation is this one.
      query.append("FROM kwfl_approvals CA WHERE CA.result_validation_id = TO_NUMBER(?) ");
      query.append("UNION ALL ");

      query.append("SELECT 2 sort_order, KNTA_I18N_RESOURCE.GET('EXECUTION_STEP_TYPE_NAME.TXT') ref_type, ");
      query.append("CE.execution_name ref_entity, CE.description ref_detail ");
      query.append("FROM kwfl_executions CE WHERE CE.result_validation_id = TO_NUMBER(?) ");
      query.append("UNION ALL ");

      query.append("SELECT 3 sort_order, KNTA_I18N_RESOURCE.GET('CONDITION_STEP_TYPE_NAME.TXT') ref_type, ");
      query.append("CC.condition_name ref_entity, CC.description ref_detail ");
      query.append("FROM kwfl_conditions CC WHERE CC.result_validation_id = TO_NUMBER(?) ");
      query.append("UNION ALL ");

      query.append("SELECT 4 sort_order, KNTA_I18N_RESOURCE.GET('SCREEN_ENTITY_NAME.TXT') ref_type, ");
      // A screen refers to the validation through a validation profile row; the detail names the
      // field prompt in double quotes.
      query.append("CS.screen_name ref_entity, (KNTA_I18N_RESOURCE.GET('FIELD_TITLE.TXT') || '\"' || CVP.component_prompt || '\"') ref_detail ");
      query.append("FROM knta_screens CS, knta_validation_profiles CVP ");
      query.append("WHERE CVP.validation_id = TO_NUMBER(?) ");
      query.append("AND CS.screen_id = CVP.screen_id ");
      query.append("UNION ALL ");

      query.append("SELECT 5 sort_order, KNTA_I18N_RESOURCE.GET('USER_DATA.TXT') ref_type, ");
      // A context with no context_value is shown as GLOBAL, e.g. "SetName (GLOBAL)".
      query.append("(CPS.parameter_set_name || ' (' || NVL(CPSC.context_value, 'GLOBAL')  || ')') ref_entity, ");
      query.append("(KNTA_I18N_RESOURCE.GET('FIELD_TITLE.TXT') || '\"' || CPSF.prompt || '\"') ref_detail ");
      query.append("FROM knta_parameter_sets CPS, ");
      query.append("knta_parameter_set_contexts CPSC, ");
      query.append("knta_parameter_set_fields CPSF ");
      query.append("WHERE CPSF.validation_id = TO_NUMBER(?) ");
      query.append("AND CPSC.parameter_set_context_id = CPSF.parameter_set_context_id ");
      query.append("AND CPS.parameter_set_id = CPSC.parameter_set_id ");
      // Restricts this branch to parameter sets of type USER_DATA.
      query.append("AND CPS.parameter_set_type = 'USER_DATA' ");
      query.append("UNION ALL ");

      query.append("SELECT 6 sort_order, KNTA_I18N_RESOURCE.GET('OBJECT_TYPE_ENTITY_NAME.TXT') ref_type, ");
      query.append("COT.object_type_name ref_entity, (KNTA_I18N_RESOURCE.GET('FIELD_TITLE.TXT') || '\"' || CPSF.prompt || '\"') ref_detail ");
      query.append("FROM kdlv_object_types COT, ");
      query.append("knta_parameter_set_contexts CPSC, ");
      query.append("knta_parameter_set_fields CPSF ");
      query.append("WHERE CPSF.validation_id = TO_NUMBER(?) ");
      query.append("AND CPSC.parameter_set_context_id = CPSF.parameter_set_context_id ");
      // Limits contexts to a fixed entity_id and treats context_value as the object type id,
      // converted with TO_NUMBER.
      query.append("AND CPSC.entity_id = ");
      query.append(26);
      query.append(" AND COT.object_type_id = TO_NUMBER(CPSC.context_value) ");
      query.append("UNION ALL ");

      query.append("SELECT 7 sort_order, KNTA_I18N_RESOURCE.GET('REPORT_TYPE_ENTITY_NAME.TXT') ref_type, ");
      query.append("CRI.report_type_name ref_entity, (KNTA_I18N_RESOURCE.GET('FIELD_TITLE.TXT') || '\"' || CPSF.prompt || '\"') ref_detail ");
      query.append("FROM knta_report_types CRI, ");
      query.append("knta_parameter_set_contexts CPSC, ");
      query.append("knta_parameter_set_fields CPSF ");
      query.append("WHERE CPSF.validation_id = TO_NUMBER(?) ");
      query.append("AND CPSC.parameter_set_context_id = CPSF.parameter_set_context_id ");
      // Same join shape as the previous branch, with a different fixed entity_id and the report
      // type table.
      query.append("AND CPSC.entity_id = ");
      query.append(17);
      query.append(" AND CRI.report_type_id = TO_NUMBER(CPSC.context_value) ");
      query.append("UNION ALL ");

      query.append("SELECT 8 sort_order, KNTA_I18N_RESOURCE.GET('REQUEST_TYPE_ENTITY_NAME.TXT') ref_type, ");
      query.append("CIT.request_type_name ref_entity, (KNTA_I18N_RESOURCE.GET('FIELD_TITLE.TXT') || '\"' || CPSF.prompt || '\"') ref_detail ");
      query.append("FROM kcrt_request_types CIT, ");
      query.append("knta_parameter_set_contexts CPSC, ");
      query.append("knta_parameter_set_fields CPSF ");
      query.append("WHERE CPSF.validation_id = TO_NUMBER(?) ");
      query.append("AND CPSC.parameter_set_context_id = CPSF.parameter_set_context_id ");
      // Same join shape again, joined to request types.
      query.append("AND CPSC.entity_id = ");
      query.append(19);
      query.append(" AND CIT.request_type_id = TO_NUMBER(CPSC.context_value) ");
      query.append("UNION ALL ");

      query.append("SELECT 9 sort_order, KNTA_I18N_RESOURCE.GET('REQUEST_HEADER_TYPE_ENTITY_NAME.TXT') ref_type, ");
      query.append("CIH.request_header_type_name ref_entity, (KNTA_I18N_RESOURCE.GET('FIELD_TITLE.TXT') || '\"' || CPSF.prompt || '\"') ref_detail ");
      query.append("FROM kcrt_request_header_types CIH, ");
      query.append("knta_parameter_set_contexts CPSC, ");
      query.append("knta_parameter_set_fields CPSF ");
      query.append("WHERE CPSF.validation_id = TO_NUMBER(?) ");
      query.append("AND CPSC.parameter_set_context_id = CPSF.parameter_set_context_id ");
      // Same join shape again, joined to request header types.
      query.append("AND CPSC.entity_id = ");
      query.append(39);
      query.append(" AND CIH.request_header_type_id = TO_NUMBER(CPSC.context_value) ");
      query.append("UNION ALL ");
      
      query.append("SELECT 10 sort_order, KNTA_I18N_RESOURCE.GET('PORTLET_TYPE_ENTITY_NAME.TXT') ref_type, ");
      query.append("PT.portlet_type_name ref_entity, (KNTA_I18N_RESOURCE.GET('FIELD_TITLE.TXT') || '\"' || CPSF.prompt || '\"') ref_detail ");
      query.append("FROM knta_portlet_types PT, ");
      query.append("knta_parameter_set_contexts CPSC, ");
      query.append("knta_parameter_set_fields CPSF ");
      query.append("WHERE CPSF.validation_id = TO_NUMBER(?) ");
      query.append("AND CPSC.parameter_set_context_id = CPSF.parameter_set_context_id ");
      // Same join shape again, joined to portlet types.
      query.append("AND CPSC.entity_id = ");
      query.append(61);
      query.append(" AND PT.portlet_type_id = TO_NUMBER(CPSC.context_value) ");
      query.append("UNION ALL ");

	// Here the parameter set name is the ref_type and the validation named by context_value is the
	// ref_entity, limited to one fixed parameter_set_id; the alias ref_details does not matter
	// because UNION ALL takes its column names from the first branch.
	query.append("SELECT 11 sort_order, CPS.parameter_set_name  ref_type, ");
	query.append("V.validation_name ref_entity, ");
	query.append("(KNTA_I18N_RESOURCE.GET('FIELD_TITLE.TXT') || '\"' || CPSF.prompt || '\"') ref_details ");
	query.append("FROM knta_parameter_set_contexts CPSC, ");
	query.append("knta_parameter_set_fields CPSF, ");
	query.append("knta_parameter_sets CPS, ");
	query.append("knta_validations V ");
	query.append("WHERE CPSC.parameter_set_context_id = CPSF.parameter_set_context_id ");
	query.append("AND CPSF.validation_id = TO_NUMBER(?) ");
	query.append("AND CPSC.parameter_set_id = CPS.parameter_set_id ");
	query.append("AND CPS.parameter_set_id = 240 ");
	query.append("AND V.validation_id = TO_NUMBER(CPSC.context_value) ");
	query.append("UNION ALL ");
      
      // Matches workflows whose result validation is this one.
      query.append("SELECT 12 sort_order, KNTA_I18N_RESOURCE.GET('WORKFLOW_ENTITY_NAME.TXT') ref_type, ");
      query.append("WF.workflow_name ref_entity, WF.description ref_detail ");
      query.append("FROM kwfl_workflows WF WHERE WF.result_validation_id = TO_NUMBER(?) ");
      query.append("UNION ALL ");
   
 	// Same shape as branch 11, limited to a different fixed parameter_set_id.
 	query.append("SELECT 13 sort_order, kps.parameter_set_name ref_type, ");
	query.append("v.validation_name ref_entity, ");
	query.append("(KNTA_I18N_RESOURCE.GET('FIELD_TITLE.TXT') || '\"' || KPSF.prompt || '\"') ref_details ");
	query.append("FROM knta_parameter_set_contexts kpsc, ");
	query.append("knta_parameter_set_fields kpsf, ");
	query.append("knta_parameter_sets kps, ");
	query.append("knta_validations v ");
	query.append(" WHERE kpsc.parameter_set_context_id = kpsf.parameter_set_context_id ");
	query.append(" AND kpsf.validation_id = to_number(?) ");
	query.append(" AND kpsc.parameter_set_id = kps.parameter_set_id ");
	query.append(" AND kps.parameter_set_id = 401");
	query.append(" AND v.validation_id = to_number(kpsc.context_value) ");
      
      // Caps the result at 200 rows; ROWNUM is assigned in this query block before ORDER BY is
      // applied, so the cap counts unsorted rows and the sort then orders the rows that remain.
      query.append(") WHERE ROWNUM <= ");
      query.append(200);
      query.append(" ORDER BY sort_order, ref_entity, ref_detail");
      // Stored only after the whole string is built.
      SELECT_REFERENCES = query.toString();
    }
    return SELECT_REFERENCES;
  }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            // Not possible
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled lazily by getValidationByName and getValidationByComponentName on first use.
     */
    static private Class validationClass;
}
