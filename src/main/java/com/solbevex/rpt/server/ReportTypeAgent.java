/*
 * Server-side agent that searches, lists, loads, saves, copies and deletes report type rows
 * together with their fields, rules, commands and ownership records. Single-row reads go through
 * loadReportTypeCapsule, which fills capsules through RTCapConstructor. Writes go through the
 * KNTA_REPORT_TYPES_TH.PROCESS_ROW callable statement, whose parameters ReportTypeCSPreparer
 * binds. saveEntity runs every dependent save on one DBSession and commits once at the end; if a
 * step throws, its finally block rolls back. The list methods join static SQL fragments with a
 * license IN clause and a shared security restriction that binds :userID.
 */
package com.solbevex.rpt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.field.server.FieldDBAdapter;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.CommandAgent;
import com.solbevex.core.server.DynamicAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.RulesAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.RuleFieldUtils;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;
import com.solbevex.rpt.util.ReportUtils;
import com.solbevex.sc.capsule.ReportTypeCapsule;

import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Agent class for ReportType entities.
 */
public class ReportTypeAgent extends DynamicAgent {

	/**
	 * Used for debug logging of saves, copies, failed security-list lookups and failed session
	 * releases, with the username passed where the method has it.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.sc");

	/**
	 * Caps the rows read by getRecentReportTypeList. The recent-list SQL has no row limit and
	 * returns every match newest first, so the loop enforces the cap.
	 */
	protected static final int MAX_RECENT_COUNT = 5;

	/**
	 * Built once at class load by StoredQueryAgent.buildQueryMap, with one MeaningInfo entry for
	 * REQUIRE_LICENSE_MEANING carrying the value 3.
	 */
	public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(
			new MeaningInfo[] { new MeaningInfo("REQUIRE_LICENSE_MEANING", 3) });

	public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_COM_REP_V";

	/**
	 * The false and true flags match the fullRow flag that RTCapConstructor passes to setFields.
	 * This keeps the selected columns and the columns read back in step. Callers append their own
	 * FROM clause.
	 */
	private final static String SELECT_REPORT_TYPE_PARTIAL = DBUtils.buildSelect(ReportTypeCapsule.COL_INFO, false);

	private final static String SELECT_REPORT_TYPE_FULL = DBUtils.buildSelect(ReportTypeCapsule.COL_INFO, true);

	/**
	 * Exact match on the name. getReportTypeId reads only the first row, so if names repeat, the
	 * first ID returned wins.
	 */
	private final static String SELECT_REPORT_TYPE_ID_FROM_NAME = "SELECT REPORT_TYPE_ID FROM knta_report_types_v WHERE report_type_name = ?";
	
	/**
	 * The single bind :context_value receives the report type ID as a string in
	 * getParameterSetContextId. The parameter set ID is fixed at 101 in the SQL text.
	 */
	private static final String SELECT_PARAMETER_SET_CONTEXT_ID =
		"\nSELECT parameter_set_context_id " +
		"\n  FROM knta_parameter_set_contexts " +
		"\n WHERE parameter_set_id = 101" +
		"\n   AND context_value = :context_value ";

	/**
	 * Starts with AND, so it must follow a complete condition, and it needs the report type view
	 * aliased rt and a :userID bind. A row passes when the user is in an enabled security group
	 * and either the report type's view access code is ALL or no RT_SG restriction row pairs the
	 * type with that group. It also passes when any of the user's groups holds access grant 66.
	 * ROWNUM = 1 stops the first subquery at its first match.
	 */
	protected static String REPORT_TYPE_SECURITY_RESTRICTION =	" AND ( " + 
		"EXISTS ( " +
		" SELECT 1 " +
		" FROM knta_security_groups sg, " +
		"      knta_user_security us " +
		" WHERE us.user_id = :userID " +
		" AND us.security_group_id = sg.security_group_id " +
		" AND sg.enabled_flag = 'Y' " +
		" AND (rt.report_view_access_code = 'ALL' " +
		"   OR NOT EXISTS ( " +
		"  SELECT 1 " +
		"  FROM knta_entity_restrictions er " +
		"  WHERE er.restriction_type = 'RT_SG' " +
		"  AND er.parent_value = rt.report_type_id " +
		"  AND er.child_value = TO_CHAR(sg.security_group_id) " +
		" ))" +
		"  AND ROWNUM = 1 " +
		" ) " +
		"    OR EXISTS ( " +
		" SELECT 1 " +
		"   FROM knta_user_security US, knta_security_groups SG, knta_access_security AG " +
		"  WHERE US.user_id = :userID " +
		"    AND US.security_group_id = SG.security_group_id " +
		"    AND SG.security_group_id = AG.security_group_id " +
		"    AND AG.access_grant_id = 66 " +
		") " +
		"     ) ";

	/**
	 * Every ReportTypeExpressCapsule column is prefixed with rt. to match the alias in the list
	 * statements. getReportTypeList reads the results back by the unprefixed column names.
	 */
	protected static String REPORT_TYPE_FULL = DBUtils.buildSelect(ReportTypeExpressCapsule.COL_INFO, true, "rt.");
	

	/**
	 * Ends at the FROM clause, so getReportTypeList appends WHERE and the license filter itself.
	 */
	protected static String SELECT_REPORT_TYPE_LIST_STMT =
		REPORT_TYPE_FULL + 
		"   FROM knta_report_types_V rt ";

	/**
	 * Selects only ID and name and ends with WHERE. The first condition appended to it must
	 * therefore not start with AND.
	 */
	protected static String SELECT_REPORT_TYPE_LIST_STMT1 = 
		"SELECT rt.REPORT_TYPE_ID, rt.REPORT_TYPE_NAME FROM knta_report_types_V rt  " + 
		"WHERE ";
	
	
	/**
	 * Starts with AND, so in getReportTypeList it follows the license IN clause directly. It keeps
	 * enabled report types with an ID above 10000, then adds the security restriction and its
	 * :userID bind.
	 */
	protected static String SELECT_REPORT_TYPE_LIST_STMT2 = 
		" AND rt.report_type_id > 10000\n" +
		" AND rt.enabled_flag = 'Y' " + 
		REPORT_TYPE_SECURITY_RESTRICTION;
	
	protected static String SELECT_REPORT_TYPE_LIST_SORT_BY = 
		" ORDER BY rt.report_type_name ";
	
		
	/**
	 * Joins report types to the submissions of one creator and groups them per report type, so
	 * max(creation_date) is the last time that user submitted each type. The descending sort puts
	 * the most recent first. It binds :createdBy, and :userID through the security restriction.
	 * Unlike the full list, it has no license filter and no ID floor.
	 */
	protected static String SELECT_RECENT_REPORT_TYPE_LIST =
		" SELECT rt.report_type_id \n" +
		"      , rt.report_type_name \n" +
		"      , rt.description \n" +
		"      , rt.require_license_code \n" +
		"      , rt.report_category_code \n" +
		"      , rt.report_view_access_code \n" +
		"      , max(rs.creation_date) last_used_date \n" +
		"   FROM knta_report_types_V rt \n" +
		"      , knta_report_submissions rs \n" +
		"  WHERE rt.report_type_id = rs.report_type_id \n" +
		"    AND rs.created_by = :createdBy \n" +
		"    AND rt.enabled_flag = 'Y' \n" +
		REPORT_TYPE_SECURITY_RESTRICTION +
		"  GROUP BY rt.report_type_id " +
		"         , rt.report_type_name "+
		"         , rt.description "+
		"         , rt.require_license_code "+
		"         , rt.report_category_code "+
		"         , rt.report_view_access_code \n" +
		"  ORDER BY last_used_date desc \n";

	/**
	 * Builds a search over the report types view from query parameters 1 to 5. Name and
	 * description use the DBUtils like filters; the license code and enabled flag must match
	 * exactly; and the category code may appear anywhere inside report_category_code. A null or
	 * blank name or description, or a license code, category code or flag equal to %, drops that
	 * filter. Rows come back as partial capsules.
	 */
	public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryCapsule qc) throws AppException 
	{
		StringBuffer sb = new StringBuffer(SELECT_REPORT_TYPE_PARTIAL);
		sb.append(" FROM knta_report_types_v ");
		// 1=1 gives the WHERE clause a first condition, so every literal filter below can begin
		// with AND.
		StringBuffer whereClause = new StringBuffer("WHERE 1=1 ");
		if (qc.getQueryParameterAt(1) != null  &&  !((String)qc.getQueryParameterAt(1)).trim().equals("")) {
			whereClause.append(DBUtils.createIndexedLikeFilter("report_type_name",(String) qc.getQueryParameterAt(1), true));
		}
		if (qc.getQueryParameterAt(2) != null  &&  !((String)qc.getQueryParameterAt(2)).trim().equals("")) {
			whereClause.append(DBUtils.createUnindexedLikeFilter("description", (String) qc.getQueryParameterAt(2), true));
		}
		if (qc.getQueryParameterAt(3) != null  &&  !((CodeString)qc.getQueryParameterAt(3)).getCode().equals("%")) {
			// Single quotes are doubled before the code goes inside a quoted SQL literal. For
			// example, O'X is written as 'O''X'.
			whereClause.append(new StringBuffer().append("AND require_license_code = '").append(((CodeString) qc.getQueryParameterAt(3)).getCode().toString().replace("'", "''")).append("'").toString());
		}
		
		if (qc.getQueryParameterAt(4) != null  &&  !((CodeString)qc.getQueryParameterAt(4)).getCode().equals("%")) {
			// INSTR matches the code as a substring of the category list. For example, the code PM
			// matches a category value of FIN,PM,OPS because INSTR returns 5, which is greater
			// than 0.
			whereClause.append(new StringBuffer()
							.append("AND INSTR(report_category_code, '")
							.append(((CodeString) qc.getQueryParameterAt(4)).getCode().toString().replace("'", "''"))
							.append("') > 0 ")
							.toString());
		}

		if (qc.getQueryParameterAt(5) != null && !((String)qc.getQueryParameterAt(5)).equals("%")) {
				whereClause.append(new StringBuffer().append("AND enabled_flag = '")
							.append(((String) qc.getQueryParameterAt(5)).replace("'", "''"))
							.append("'")
							.toString());
		}							
		// decode(sign(id - 9999)) yields 0 for IDs of 9999 and above and 1 for smaller IDs, so
		// higher IDs sort first, then by name. For example, ID 10005 gives sign 1 and key 0, while
		// ID 42 gives sign -1 and key 1.
		whereClause.append("ORDER BY decode(sign(report_type_id - 9999),-1,1,0),report_type_name");
		String query = new StringBuffer().append(sb.toString()).append(whereClause.toString()).toString();
		// RTCapConstructor(false) reads the partial column set that SELECT_REPORT_TYPE_PARTIAL
		// selected; no in-use column is present here.
		return new TablePacket(AgentUtils.runPSQuery(serverCon, query, new RTCapConstructor(false)));
	}

	/**
	 * Saves a report type and its dependents in one transaction: the row through PROCESS_ROW, then
	 * fields under the returned parameter set context, then rules, commands and ownership. It
	 * commits only after all of them succeed. The result reuses the save packet's keys: 17 for the
	 * entity result, 203 for fields, 200 for command results and 291 for ownership. The rules
	 * packet is added under RulesContextPacket when one was built.
	 */
	public DynamicPacket saveEntity(ServerConnectionImpl serverCon, DynamicPacket savePacket) throws AppException {
		
		ReportTypeCapsule rtc = (ReportTypeCapsule) savePacket.getObject(17);
		DBSession dbSession = null;
		boolean locked = false;
		String username = serverCon.getUsername();
		
		try
		{
			// A locked capsule reuses the DBSession that holds its lock; otherwise a fresh session
			// is taken. The locked flag is also passed to the callable statement, to rules
			// processing and to the rollback in finally.
			if (rtc.isLocked()) {
				locked = true;
				dbSession = serverCon.getDBSession(rtc);
			}
			else {
				dbSession = serverCon.getNewDBSession();
			}
		
			CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KNTA_REPORT_TYPES_TH.PROCESS_ROW", 
						dbSession, locked, new ReportTypeCSPreparer(rtc));
			logger.log(LogLevel.DEBUG, new StringBuffer().append("saved ReportType: ").append(rtc.getFieldAt(ReportTypeCapsule.REPORT_TYPE_NAME)).toString(), username);
			
			// The procedure returns the row ID and the parameter set context ID. Fields and rules
			// are attached to the context ID, while commands and ownership use the row ID.
			int repTypeID = csr.getInt("P_REPORT_TYPE_ID");
			Integer contextId = new Integer(csr.getInt("O_PARAMETER_SET_CONTEXT_ID"));
			
			DataPacket fieldReturn = new DataPacket();
			
			BizBeanCollection fields = (BizBeanCollection) savePacket.getObject(203);
			// Fields are saved before rules because createNewRules reads the FieldIDMap that
			// FieldDBAdapter writes into fieldReturn.
			if (fields != null) {
				FieldDBAdapter.ME.save(fields, contextId, fieldReturn, serverCon, dbSession);
			}
			
			// create rules from the structured fields
			RulesContextPacket rulesContextPacket = null;
			// A new report type gets rules built from its fields. A null rules packet means there
			// is nothing to process.
			if (rtc.isNew()) {
				rulesContextPacket = RuleFieldUtils.createNewRules(serverCon.getUserID(), contextId,
												(Map) fieldReturn.getObject("FieldIDMap"), fields);
				if (rulesContextPacket != null) 
					RulesAgent.processRules(serverCon, dbSession, locked, rulesContextPacket, contextId);
			} else {
				// delete and create logic
				if (fields != null && fields.getDirtyBizBeans().size() > 0) {
					
					// For an existing type, rules are rebuilt only when some field is dirty. Every
					// stored rule is marked deleted and processed first, then a fresh set is
					// created from the current fields. With no dirty fields, the stored rules stay
					// as they are and rulesContextPacket stays null.
					rulesContextPacket = RulesAgent.loadRules(serverCon, contextId.toString(), true);
					if (rulesContextPacket != null) {
						List rules = rulesContextPacket.getRulesPacketVector();
						for (int i = 0; i < rules.size(); i++) {
							((RuleCapsule)rules.get(i)).setDeleted(true);
						}
						RulesAgent.processRules(serverCon, dbSession, locked, rulesContextPacket, contextId);
					}
					
					rulesContextPacket = RuleFieldUtils.createNewRules(serverCon.getUserID(), contextId,
												(Map) fieldReturn.getObject("FieldIDMap"), fields);
					if (rulesContextPacket != null)
						RulesAgent.processRules(serverCon, dbSession, locked, rulesContextPacket, contextId);
				}
			}
			
			CommandReturnPacket[] scrpArray = null;
			Object cmdsObj = savePacket.getObject(200);
			if (cmdsObj != null) {
				// Commands use the same connection, so they commit or roll back together with the
				// row.
				scrpArray = CommandAgent.saveCommands(serverCon, dbSession.getConnection(),
						17, repTypeID, (TablePacket) cmdsObj);
			}
			
			Object ownership = savePacket.getObject(291);			
			Object ownershipResult = null;
			
			if (ownership != null) {
				ownershipResult = EntitySecurityAgent.saveEntitySecurity(serverCon,
																		 dbSession, 
																		 true, 
																		 (List) ownership, 
																		 17,
																		 repTypeID);
			}
			
			// Commit, release, then null the session. A null session tells the finally block the
			// save succeeded, so it does no rollback.
			dbSession.getConnection().commit();
			serverCon.releaseDBSession(dbSession);
			dbSession = null;
			
			EntityReturnPacket retPack = new EntityReturnPacket(rtc.getSaveEvent(),csr,"P_REPORT_TYPE_ID");	
			Hashtable returnHash = new Hashtable();
			returnHash.put(new Integer(17),retPack);
			if (fieldReturn != null) 
				returnHash.put(new Integer(203), fieldReturn);
			if (scrpArray != null)
				returnHash.put(new Integer(200), scrpArray);
			returnHash.put(new Integer(291), ownershipResult);
			DynamicPacket ret = new DynamicPacket(returnHash);
			if (rulesContextPacket != null) ret.setObject("RulesContextPacket", rulesContextPacket);
			return ret;
		}
		catch (SQLException e)
		{
			// SQL failures are wrapped as AppException. In either catch, the finally block still
			// rolls back or releases the session.
			throw new AppException(e);
		}
		catch (AppException ae)
		{
			throw ae;
		}
		finally
		{
			// if it's not null, it means something must have gone wrong
			if (dbSession != null)
				DBUtils.rollbackOrRelease(serverCon, dbSession, locked);			
		}
	}
	
	/**
	 * Reads one report type by ID. With fullRow, the select also appends a call to
	 * KNTA_REPORT_TYPE_UTILS.get_in_use as its last column, which RTCapConstructor reads as the
	 * in-use count. A missing row raises ENTITY_NOT_FOUND. The security group list is then
	 * refetched in full if the view truncated it.
	 */
	private static ReportTypeCapsule loadReportTypeCapsule(ServerConnectionImpl serverCon, 
														   Integer primaryKeyValue, 
														   boolean fullRow) throws AppException
	{
		StringBuffer query;

		if (fullRow)
		{
			query = new StringBuffer(SELECT_REPORT_TYPE_FULL);
			// The in-use call must stay the final column, because RTCapConstructor reads the last
			// column by position.
			query.append(new StringBuffer(", KNTA_REPORT_TYPE_UTILS.get_in_use(").append(primaryKeyValue).append(") \n").toString());
		}
		else
		{
			query = new StringBuffer(SELECT_REPORT_TYPE_PARTIAL);
		}
		
		query.append("FROM knta_report_types_v WHERE REPORT_TYPE_ID = ? ");

		ReportTypeCapsule rtc = (ReportTypeCapsule)AgentUtils.runSingularPSQuery(serverCon, query.toString(), 
																				 primaryKeyValue, new RTCapConstructor(fullRow));
		
		if (rtc == null)
		{
			throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", 
				new StringBuffer().append("Report ID '").append(primaryKeyValue.toString()).append("' is not valid").toString());
		}
		
		String securityGroupList = (String)rtc.getFieldAt(ReportTypeCapsule.SECURITY_GROUP_LIST);

		// the view truncates long lists, so fetch the full list separately
		if (securityGroupList != null && securityGroupList.equals("***VARCHAR2 OVERFLOW***"))
		{
			DBSession dbSession = null;
			CallableStatement cs = null;
			String username = serverCon.getUsername();

			try
			{
				// A separate session and callable statement fetch the full list. Parameter 1 is
				// the report type ID, parameter 2 the RT_SG restriction type, and output 3 the
				// encoded list that replaces the overflow marker in the capsule.
				CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_ENTITY_RESTRICTIONS_TH.ENCODE_CHILD_INFO_LONG_PROC");
				dbSession = serverCon.getNewDBSession();
				Connection dbCon = dbSession.getConnection();
				cs = dbCon.prepareCall(csi.call);
				csi.registerOutParameters(cs);

				// Pass in 1st (index) parameter
				csi.setString(cs, 1, primaryKeyValue);
				// Pass in 2nd parameter (restriction type code)
				csi.setString(cs, 2, "RT_SG");
				cs.execute();
				String list = cs.getString(3);
				rtc.setFieldAt(ReportTypeCapsule.SECURITY_GROUP_LIST,list);
				cs.close();
				cs = null;
			}
			catch (SQLException se)
			{
				logger.log(LogLevel.DEBUG,se,username);
				throw new AppException(se);
			}
			finally
			{
				// The statement and session are released here whether the call succeeded or threw.
				DBUtils.hardClose(cs);
				serverCon.releaseDBSession(dbSession); 
			}			
		}
		
		return rtc;
	}

	/**
	 * Loads the full capsule and assembles the same keyed packet saveEntity reads: the capsule,
	 * the context's fields, commands, ownership and the context's rules. A null parameter set
	 * context ID fails before anything else is loaded, since fields and rules are both looked up
	 * by it.
	 */
	public DynamicPacket loadEntity(ServerConnectionImpl serverCon, Integer primaryKey) throws AppException {
		ReportTypeCapsule newRTC = loadReportTypeCapsule(serverCon,primaryKey,true);
		Integer parameterSetContextID = (Integer)newRTC.getFieldAt(ReportTypeCapsule.PARAMETER_SET_CONTEXT_ID);

		if (parameterSetContextID == null) {
			throw new AppException("KNTA_Messages","INTERNAL_ERROR","Parameter set context ID is null.");
		}

		TablePacket commands = CommandAgent.loadCommands(serverCon, 17,(Integer)newRTC.getFieldAt(ReportTypeCapsule.REPORT_TYPE_ID));

		BizBeanCollection fields = ((ParameterSetContext)Home.load(ParameterSetContext.class, parameterSetContextID, serverCon)).getFields();
		RulesContextPacket rulesContextPacket = RulesAgent.loadRules(serverCon, parameterSetContextID.toString(), true);
		Object ownershipObject = EntitySecurityAgent.loadEntitySecurity(serverCon, 17, primaryKey.intValue());
		
		DynamicPacket packet = new DynamicPacket();
		packet.setObject(17, newRTC);
		packet.setObject(203, fields);
		packet.setObject(200, commands);
		packet.setObject(291, ownershipObject);
		packet.setObject("RulesContextPacket", rulesContextPacket);
		return packet;
	}

	/**
	 * Deletes through the same PROCESS_ROW procedure used by saves, with one preparer per capsule
	 * in a single call. The lock check and lock holder are taken from the first capsule. Access is
	 * checked for every capsule before any statement runs, so one denied ID stops the whole batch.
	 */
	public void deleteEntities(ServerConnectionImpl serverCon, BaseCapsule[] caps) throws AppException {
		ReportTypeCSPreparer[] preparers = new ReportTypeCSPreparer[caps.length];
		// caps.length is tested first, so an empty array fails with INTERNAL_ERROR instead of an
		// index error on caps[0].
		if (caps.length == 0 || !((ReportTypeCapsule)caps[0]).isLocked()) {
			throw new AppException("KNTA_Messages","INTERNAL_ERROR","delete called with an empty vector or unlocked capsule");
		}

		for (int i=0; i<caps.length; i++) {
			if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(),			
														17,				
														Integer.parseInt(((LockableCapsule)caps[i]).getPrimaryKeyValue()))) {
				throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[] 
				                      {EntityInfo.getEntityName(17)});
			}
			preparers[i] = new ReportTypeCSPreparer((ReportTypeCapsule)caps[i]);
		}
		AgentUtils.runCallableStatement(serverCon, "KNTA_REPORT_TYPES_TH.PROCESS_ROW", (ReportTypeCapsule)caps[0], preparers);
	}

	/**
	 * Checks the user's access to the source, then copies it through KNTA_REPORT_TYPES_CP.Copy,
	 * which CopyReportTypeCSPreparer sets up.
	 */
	public BaseCapsule copyEntity(ServerConnectionImpl serverCon, BaseCapsule cap) throws AppException 
	{
		String username = serverCon.getUsername();
		if (cap == null)
		{
			throw new AppException("KNTA_Messages","INTERNAL_ERROR","Tried to copy a null or empty ReportType.");
		}
		if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(),	17, 				
				Integer.parseInt(((ReportTypeCapsule)cap).getPrimaryKeyValue())))
		{
			throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] 
			                                                               {EntityInfo.getEntityName(17)});
		}
		CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KNTA_REPORT_TYPES_CP.Copy", 
														new CopyReportTypeCSPreparer((ReportTypeCapsule)cap, serverCon.getUserID()));
		logger.log(LogLevel.DEBUG, new StringBuffer().append("Copy created new ReportType: ").
				append(cap.getFieldAt(1)).toString(), username);
		// The new row is reloaded from the P_REPORT_TYPE_ID output as a partial capsule, so no
		// in-use count is read.
		return loadReportTypeCapsule(serverCon,new Integer(csr.getString("P_REPORT_TYPE_ID")),false);
	}
	
	/**
	 * Looks up the ID of the report type with the given name.
	 */
	public static Integer getReportTypeId(ServerConnectionImpl serverCon, String reportTypeName) throws AppException
	{
		PreparedStatement stmt = null;
		DBSession dbs = null;
		
		try
		{
			dbs = serverCon.getNewDBSession();
			stmt = dbs.getConnection().prepareStatement(SELECT_REPORT_TYPE_ID_FROM_NAME);
			stmt.setString(1, reportTypeName);
			ResultSet rs = stmt.executeQuery();
			// Only the first matching row is read. An unknown name ends in ENTITY_NOT_FOUND rather
			// than a null return.
			if (rs.next())
			{
				int id = rs.getInt(1);
				return new Integer(id);
			}
			else
			{
				throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND",
						new StringBuffer().append("Report Type name '").append(reportTypeName).append("' no longer exists.").toString());
			}
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}		
	}

	/**
	 * Looks up the parameter set context ID of the given report type.
	 */
	private static Integer getParameterSetContextId(ServerConnectionImpl serverCon, Integer reportTypeID) throws AppException{
		// Only the first row is used, converted to Integer through its string form. An empty
		// result fails in get(0) with an index error, not an AppException.
		List results = AgentUtils.runPSQuery(serverCon, SELECT_PARAMETER_SET_CONTEXT_ID, new String[] {reportTypeID.toString()},  AgentUtils.getIntegerConstructor());
		return Integer.valueOf(results.get(0).toString());
	}

	/**
	 * Builds the rules JavaScript for the fields of the given report type.
	 */
	public static String createRulesJS(ServerConnectionImpl serverCon, Integer reportTypeID, boolean needSetValueFromToken) throws AppException
	{
		// The context ID is found by report type ID; fields and rules are then loaded for that
		// context the same way loadEntity loads them, before RuleFieldUtils renders them.
		Integer pscID = getParameterSetContextId(serverCon, reportTypeID);
		BizBeanCollection fields = ((ParameterSetContext)Home.load(ParameterSetContext.class, pscID, serverCon)).getFields();
		RulesContextPacket rulesContextPacket = RulesAgent.loadRules(serverCon, pscID.toString(), true);
		return RuleFieldUtils.createRulesJSWithSetValueFromToken(rulesContextPacket, fields, 17, needSetValueFromToken);
	}
	
	/**
	 * @param reportTypeNames -- List of String (report Type Names) that is required to be checked for access security
	 */
	public static List getAccessibleReportTypeToUser(ServerConnectionImpl serverCon, 
			AccessKey accessKey, List reportTypeNames) throws AppException {
		// Submit permission comes from the access key. Without it, getReportTypeList builds no
		// statement and the result is an empty list.
		boolean canSubmitReports = ReportUtils.canUserSubmitReports(accessKey);
		
		// Any failure, checked or unchecked, is rewrapped as AppException.
		try {
			return getReportTypeList(serverCon,canSubmitReports, accessKey,reportTypeNames);
		} catch (Exception e) {
			throw new AppException(e);
		}		
	}
	
	/**
	 * Overload with no name filter, so the result comes back sorted by report type name.
	 */
	public static List getReportTypeList(ServerConnectionImpl serverCon, 
			                    boolean canSubmitReports, AccessKey accessKey) throws AppException, Exception
	{
		return getReportTypeList(serverCon, canSubmitReports, accessKey, null);
	}

	/**
	 * @return List of ReportTypeExpressCapsule
	 */
	@SuppressWarnings("unchecked")
	public static List getReportTypeList(ServerConnectionImpl serverCon, 
			boolean canSubmitReports, AccessKey accessKey,List reportTypeList) throws AppException, Exception
	{
		DBSession dbSession = null;
		ParameterizedStatement ps = null;
		List ret = new ArrayList();
		String username = serverCon.getUsername();
		boolean appendRTList = false;
		// A null or empty name list means no name filter.
		if(reportTypeList != null && reportTypeList.size() != 0)
		{
			appendRTList = true;
		}
		try
		{
			dbSession = serverCon.getNewDBSession();
			Connection dbConnection = dbSession.getConnection();
			StringBuffer sql = new StringBuffer(SELECT_REPORT_TYPE_LIST_STMT);
			sql.append(" WHERE ");
			List requireLicense = new ArrayList();
			// ANY is always allowed. Key 8 adds every product license code at once, including
			// CONFIG, which no single key adds; otherwise each code needs its own key. USER_ADMIN
			// depends on key 7 in both cases. For example, a key unlocking only 2 and 7 yields
			// ANY, DEMAND_MGMT and USER_ADMIN.
			requireLicense.add("ANY");
			if(accessKey.canUnlock(8))
			{
				requireLicense.add("CHANGE_MGMT");
				requireLicense.add("DEMAND_MGMT");
				requireLicense.add("PROJECT_MGMT");
				requireLicense.add("TIME_MGMT");
				requireLicense.add("PORTFOLIO_MGMT");
				requireLicense.add("PROGRAM_MGMT");
				requireLicense.add("CONFIG");
			}
			else
			{
				if(accessKey.canUnlock(1))
				{
					requireLicense.add("CHANGE_MGMT");
				}
				if(accessKey.canUnlock(2))
				{
					requireLicense.add("DEMAND_MGMT");
				}
				if(accessKey.canUnlock(3))
				{
					requireLicense.add("PROJECT_MGMT");
				}
				if(accessKey.canUnlock(5))
				{
					requireLicense.add("TIME_MGMT");
				}
				if(accessKey.canUnlock(6))
				{
					requireLicense.add("PORTFOLIO_MGMT");
				}
				if(accessKey.canUnlock(4))
				{
					requireLicense.add("PROGRAM_MGMT");
				}
			}
			if(accessKey.canUnlock(7))
			{
				requireLicense.add("USER_ADMIN");
			}
			sql.append(DBUtils.createInClauseForString("rt.require_license_code", requireLicense));

			// STMT2 begins with AND, so it follows the IN clause directly, and it brings in the
			// :userID bind set below.
			sql.append(SELECT_REPORT_TYPE_LIST_STMT2);
			if(canSubmitReports)
			{
				// With a name list, the query is narrowed to those names and left unsorted;
				// without one, it is sorted by name.
				if(appendRTList)
				{
					ps = new ParameterizedStatement(dbConnection, 
							new StringBuffer().append(sql.toString()).append(" AND ").
							append(DBUtils.createInClauseForString("REPORT_TYPE_NAME", reportTypeList)).toString());
				}  
				else 
				{
					ps = new ParameterizedStatement(dbConnection, 
							new StringBuffer().append(sql.toString()).append(SELECT_REPORT_TYPE_LIST_SORT_BY).toString());
				}
			}
			if(ps != null) {
				ps.setInt("userID", serverCon.getUserID().intValue());
				ResultSet rs = ps.executeQuery();
				ReportTypeExpressCapsule rtec = null;
				while (rs.next()) {
					rtec = new ReportTypeExpressCapsule();
					// Each COL_INFO column is read by its column name with getString, so every
					// field is set from a string value.
					for ( int i = 0 ; i < ReportTypeExpressCapsule.COL_INFO.length; i++ ) {
						rtec.setFieldAt(i, rs.getString(ReportTypeExpressCapsule.COL_INFO[i].getColumnName()));
					}
					ret.add(rtec);
				}
				ps.close();
				ps = null;
			}
			return ret;
		}
		catch (AppException ae) {
			throw ae;	
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			// Statement and session are released on every path. A failure releasing the session is
			// only logged, so it cannot replace the query's result or exception.
			DBUtils.hardClose(ps);
			
			try { serverCon.releaseDBSession(dbSession); } catch (Throwable te) {
				logger.log(LogLevel.DEBUG,te,username);
			}
		}
	}

	/**
	 * Returns up to MAX_RECENT_COUNT report types the current user has submitted, newest first, or
	 * an empty list when canSubmitReports is false.
	 */
	public static List getRecentReportTypeList(ServerConnectionImpl serverCon, 
			                    boolean canSubmitReports) throws AppException, Exception
	{
		DBSession dbSession = null;
		ParameterizedStatement ps = null;
		List ret = new ArrayList(MAX_RECENT_COUNT);
		
		try
		{
			dbSession = serverCon.getNewDBSession();
			Connection dbConnection = dbSession.getConnection();
			
			if(canSubmitReports)
			{
				ps = new ParameterizedStatement(dbConnection, SELECT_RECENT_REPORT_TYPE_LIST);
				
			}
			
			if(ps != null) {
				// The current user's ID fills both :createdBy and the security restriction's
				// :userID.
				ps.setInt("createdBy", serverCon.getUserID().intValue());
				ps.setInt("userID", serverCon.getUserID().intValue());
				ResultSet rs = ps.executeQuery();
				ReportTypeExpressCapsule rtec = null;
				int numRT = 0;
				// Reading stops after five capsules. The ID is read as an int and wrapped in
				// Integer. Only the first five columns are copied, so the view access code and
				// last used date the query selects are not stored.
				while (rs.next() && numRT < MAX_RECENT_COUNT) {
					rtec = new ReportTypeExpressCapsule();
					rtec.setFieldAt(ReportTypeExpressCapsule.REPORT_TYPE_ID, new Integer(rs.getInt(1)));
					rtec.setFieldAt(ReportTypeExpressCapsule.REPORT_TYPE_NAME, rs.getString(2));
					rtec.setFieldAt(ReportTypeExpressCapsule.DESCRIPTION, rs.getString(3));
					rtec.setFieldAt(ReportTypeExpressCapsule.REQUIRE_LICENSE_CODE, rs.getString(4));
					rtec.setFieldAt(ReportTypeExpressCapsule.REPORT_CATEGORY_CODE, rs.getString(5));
					ret.add(rtec);
					numRT++;
				}
				ps.close();
				ps = null;
			}
			return ret;
		}
		catch (AppException ae) {
			throw ae;	
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			DBUtils.hardClose(ps);
			
			try { serverCon.releaseDBSession(dbSession); } catch (Throwable te) {
				logger.log(LogLevel.DEBUG,te);
			}
		}
	}

	/**
	 * Passes the capsule and the copying user's ID to the copy procedure. The capsule binds the
	 * parameters itself through setCopyCallableStatement.
	 */
	private static class CopyReportTypeCSPreparer implements CallableStatementPreparer
	{
		ReportTypeCapsule rtCap;
		Integer userID;
		
		public CopyReportTypeCSPreparer(ReportTypeCapsule rtCap, Integer userID)
		{
			this.rtCap = rtCap;
			this.userID = userID;
		}

		public void prepare(CallableStatementInfo csi, CallableStatement cs,
			int userDebug) throws SQLException, AppException 
		{
			rtCap.setCopyCallableStatement(csi, cs, userID, userDebug);
		}
	}

	/**
	 * Inner class CallableStatementPreparer for Update/Insert
	 *
	 */
	private static class ReportTypeCSPreparer implements CallableStatementPreparer
	{
		ReportTypeCapsule rtCap;
	
		public ReportTypeCSPreparer(ReportTypeCapsule rtCap)
		{
			this.rtCap = rtCap;
		}
	
		/**
		 * A security group list over 2000 characters is cut to 2000 only while
		 * setCallableStatement binds the columns. Parameter 7 is then rebound with the full text
		 * as a character stream, and the capsule gets its full value back. For example, a
		 * 2500-character list is first bound as its first 2000 characters, then replaced by a
		 * 2500-character stream.
		 */
		public void prepare(CallableStatementInfo csi, CallableStatement cs,
				int userDebug) throws SQLException, AppException 
		{
			String securityGroupList = (String) rtCap.getFieldAt(ReportTypeCapsule.SECURITY_GROUP_LIST);

			// long lists are passed as a character stream instead
			if (securityGroupList != null && securityGroupList.length() > 2000) 
			{
				rtCap.setFieldAt(ReportTypeCapsule.SECURITY_GROUP_LIST,
									securityGroupList.substring(0, 2000));
			}
				
			rtCap.setCallableStatement(csi, cs, userDebug, ReportTypeCapsule.COL_INFO);
			
			if (securityGroupList != null && securityGroupList.length() > 2000) 
			{
				cs.setCharacterStream(7, new StringReader(securityGroupList), securityGroupList.length());
				rtCap.setFieldAt(ReportTypeCapsule.SECURITY_GROUP_LIST,
						                                securityGroupList);
			}
		}
	}
	
	private static class RTCapConstructor implements QueryResultConstructor
	{
		boolean fullRow;
		
		public RTCapConstructor(boolean fullRow)
		{
			this.fullRow = fullRow;
		}
		
		/**
		 * Builds one capsule per row from the partial or full column set. For a full row, the last
		 * result column, the get_in_use call appended by loadReportTypeCapsule, becomes the in-use
		 * count. Full mode therefore needs a query whose trailing column is that call.
		 */
		public Object create(ResultSet rs) throws SQLException, AppException
		{
			ReportTypeCapsule rtCap = new ReportTypeCapsule();
			rtCap.setFields(rs, ReportTypeCapsule.COL_INFO, fullRow);

			if (fullRow)
			{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				rtCap.setInUseCount(rs.getInt(cols));
			}

			return rtCap;
		}
	}
}
