package com.solbevex.sc.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.server.FieldDBAdapter;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.SecurityTokenInfo;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.UDFieldSecurityPreparsePacket;
import com.solbevex.sc.packet.UserDataChangePacket;
import com.solbevex.sc.packet.UserDataPacket;
import com.solbevex.sc.packet.UserDataReturnPacket;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Performs the underlying database action for creating/modifying user data.
 */
public class UserDataAgent extends com.solbevex.core.server.BaseAgent {
	static protected Logger logger = LogManager.getLogger("com.solbevex.sc");

	private static Map userDataExistsCache = Collections.synchronizedMap(new HashMap());
	public static final int CONTEXT_ROW_NUMBER = 100;

	public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[] {
	new MeaningInfo("PARAMETER_SET_NAME", 1),
	new MeaningInfo("COMPONENT_PROMPT", 3),
	new MeaningInfo("VISIBLE_CONTEXT_VALUE", 4) });

	/**
	 * View name to query the information
	 */

	public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_COM_UD_V";

	private final static String SELECT_USER_DATA_PARTIAL = new StringBuffer()
			.append(DBUtils.buildSelect(UserDataCapsule.COL_INFO, false)).append(" FROM knta_user_data_v ").toString();

	private final static String SELECT_COUNT = "SELECT COUNT(*) FROM ";

	private final static String SELECT_ALL_PSC_IDS = "SELECT PARAMETER_SET_CONTEXT_ID FROM KNTA_USER_DATA_V ";

	private final static String UD_TIMESTAMP_QUERY = "SELECT ENTITY_LAST_UPDATE_DATE FROM KNTA_PARAMETER_SET_CONTEXTS WHERE "
			+ "PARAMETER_SET_CONTEXT_ID = ";

	/**
	 * The query string to select all token & security types for existing saved
	 * data, that is, all token & security types that would potentially conflict
	 * with the new version. Note we must not select null tokens.
	 */
	private static final String SELECT_FIELD_SECURITY_TOKENS = new StringBuffer()
			.append("SELECT distinct fs.token, fs.security_type_code ")
			.append("FROM knta_field_security fs, knta_parameter_set_fields psf ")
			.append("WHERE psf.parameter_set_context_id = ? ")
			.append("AND psf.enabled_flag = 'Y' ")
			.append("AND fs.parameter_set_field_id = psf.parameter_set_field_id ")
			.append("AND fs.token is not null AND fs.enabled_flag = 'Y'").toString();

	/**
	 * The query string to select all visible_to_all_flag values for existing
	 * saved data, so that we can detect visibility changes
	 */
	private static final String SELECT_FIELD_VISIBILITY_FLAGS = new StringBuffer()
			.append("SELECT psf.parameter_set_field_id, psf.visible_to_all_flag, psf.enabled_flag ")
			.append("FROM knta_parameter_set_fields psf ").append("WHERE psf.parameter_set_context_id = ? ").toString();

	/**
	 * Both keys stay null until setUserKey and setSiteKey are called. They are static, so they are
	 * shared by every caller.
	 */
	private static AccessKey userKey = null;
	private static AccessKey siteKey = null;

	// Classes resolved lazily by name
	static Class requestTypeClass;
	static Class parameterSetContextClass;

	/**
	 * Build and return the TablePacket of user data matching the query.
	 */
	public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryCapsule qc) throws AppException {
		StringBuffer query = new StringBuffer(SELECT_USER_DATA_PARTIAL);

		StringBuffer whereClause = new StringBuffer("WHERE 1=1 ");

		// Parameter 1 is a CodeString. A null or blank value adds no name filter.
		if ((qc.getQueryParameterAt(1) != null) && (!((CodeString) qc.getQueryParameterAt(1)).toString().trim().equals(""))) {
			whereClause.append(DBUtils.createIndexedLikeFilter("parameter_set_name", ((CodeString) qc
					.getQueryParameterAt(1)).getCodeAsString(), true));
		}

		// determine whether user wants to see disabled user data
		if (!((String) qc.getQueryParameterAt(2)).equals("%")) {
			whereClause.append(DBUtils.createIndexedLikeFilter("ENABLED_FLAG", qc.getQueryParameterAt(2).toString(), true));
		}

		// The product filters apply only once both keys are set. While either is null, no product
		// code is excluded.
		if (userKey != null && siteKey != null) {

			// A product code is excluded unless both the user key and the site key unlock its
			// index.
			if (!userKey.canUnlock(1) || !siteKey.canUnlock(1)) {
				whereClause.append(" AND PRODUCT_CODE != 'AI'");
			}

			if (!userKey.canUnlock(2) || !siteKey.canUnlock(2)) {
				whereClause.append(" AND PRODUCT_CODE != 'RI'");
			}

			if (!userKey.canUnlock(3) || !siteKey.canUnlock(3)) {
				whereClause.append(" AND PRODUCT_CODE != 'PI'");
			}
		}

		whereClause.append("ORDER BY parameter_set_meaning, scope desc, context_value");

		query = new StringBuffer(SELECT_USER_DATA_PARTIAL).append(whereClause.toString());

		return new TablePacket(AgentUtils.runPSQuery(serverCon, query.toString(), new UDCapConstructor(false)));
	}

	/**
	 * Test for the context-field conflict. This occurs in two cases:
	 * <ol>
	 * <li>When the administrator modifying a context field of a context saved
	 * user data;</li>
	 * <li>When an administrator saving a new context specific data, but the
	 * context field has been changed by another administrator.</li>
	 * </ol>
	 * If the test fails, the System will signal application exceptions with
	 * different messages so that clients can pinpoint the problem.
	 * 
	 * @param userDataCapsule -
	 *            a capsule that stores User Data information
	 * @param dbConnection -
	 *            a database connection
	 * @throws AppException -
	 *             the testing has failed.
	 */
	private static void checkIfContextFieldConflict(UserDataCapsule userDataCapsule, java.sql.Connection dbConnection)
			throws AppException {

		// Test if there is a context-field conflict. This occurs if there are
		// any saved
		// user data with other context field values.
		String component_prompt = userDataCapsule.getFieldAt(UserDataCapsule.CONTEXT_COLUMN).toString();
		// The empty prompt is mapped to the same sentinel the SQL nvl gives a null
		// COMPONENT_PROMPT, so a null context on either side compares equal.
		if (component_prompt.length() == 0) {
			component_prompt = "_NULL_CONTEXT";
		}

		Integer parameter_set_context_id = (Integer) userDataCapsule.getFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID);
		// A new, unsaved capsule compares against -1 in place of its own ID, so the != filter
		// excludes none of the saved context rows from the count.
		if (userDataCapsule.isDirty() && !userDataCapsule.isUpdate()) {
			parameter_set_context_id = new Integer(-1);
		}
		String sql = new StringBuffer().append("SELECT COUNT(*)  ").append("FROM knta_user_data_v  ")
				.append("WHERE parameter_set_id = ").append(userDataCapsule.getFieldAt(UserDataCapsule.PARAMETER_SET_ID)).append(
						" AND parameter_set_context_id != ").append(parameter_set_context_id).append(
						" AND nvl(COMPONENT_PROMPT, '_NULL_CONTEXT') != ?")
				.toString();

		Integer count = (Integer) AgentUtils.runSingularPSQuery(dbConnection, sql, component_prompt, new QueryResultConstructor() {
			public Object create(java.sql.ResultSet rs) throws java.sql.SQLException, AppException {
				return new Integer(rs.getInt(1));
			}
		});

		if (count.intValue() > 0) {
			// If the reason of this exception is that we were trying to save a
			// new user data
			// (userDataCapsule.isDirty() == true), user data capsule is dirty
			// and is new
			// (userDataCapsule.isUpdate() == false).
			if (userDataCapsule.isDirty() && !userDataCapsule.isUpdate()) {
				// Dirty and not update is read here as "new". copyUserData sets the same pair on
				// field securities it wants inserted.
				throw new AppException(
						"KNTA_Messages",
						"INCONSISTENT_CONTEXT_FIELD",
						"The context field has been changed by other user");
			} else {
				// Otherwise it can only be from an update.
				// Return previous message
				throw new AppException("KNTA_Messages", "CONTEXT_SPECIFIC_USER_DATA_EXIST", "");
			}
		}
	}

	/**
	 * This method takes the incoming data object and saves it out to the
	 * database. This handles both the insert and update case.
	 * 
	 * @param serverCon -
	 *            a connection to the server
	 * @param packet -
	 *            a packet that contains information of saved User Data
	 * @param enabledFlagChange -
	 *            a boolean which indicates whether 'Enabled' flag has been
	 *            changed
	 * @param mdlViewNameChange -
	 *            a boolean which indicates whether MDL view name has been
	 *            changed
	 * @return UserDataReturnPacket
	 * @throws AppException
	 */
	public static UserDataReturnPacket saveUserData(ServerConnectionImpl serverCon, UserDataPacket packet,
			boolean enabledFlagChange, boolean mdlViewNameChange) throws AppException {

		DBSession dbSession = null;
		boolean locked = false;
		CallableStatementResults csrForParameterSets = null;
		CallableStatementResults csrForParameterSetContexts = null;
		boolean updateParameterSetContext = false;
		DataPacket fieldsReturn = new DataPacket();
		UDFieldSecurityPreparsePacket fspPacket = null;
		UserDataCapsule userDataCapsule = packet.getUserDataCapsule();
		String username = serverCon.getUsername();

		try {
			// If the capsule is locked, we are reusing a db session that holds
			// locks.
			// Otherwise, create and save off a new db session since we will
			// need to
			// perform rollbacks but can't let the client be able to cause the
			// rollback
			// to this base lock point.
			if (userDataCapsule.isLocked()) {
				locked = true;
				dbSession = serverCon.getDBSession(userDataCapsule);
			} else {
				dbSession = serverCon.getNewDBSession();
			}

			// Test for context-field conflicts.

			checkIfContextFieldConflict(userDataCapsule, dbSession.getConnection());

			// Create the fieldSecurityPreparsePacket for update
			if (userDataCapsule.getSaveEvent().equals("UPDATE") && userDataNeedsPreparse(userDataCapsule)) {
				fspPacket = generatePreparseInfoPacket(serverCon, dbSession.getConnection(), packet);
			}

			csrForParameterSets = AgentUtils.runCallableStatement(serverCon,
					"KNTA_PARAMETER_SETS_TH.PROCESS_ROW", dbSession, locked, new UserDataCSPreparer(userDataCapsule));

			logger.log(LogLevel.DEBUG, new StringBuffer().append("saved User Data: ").append(userDataCapsule.getFieldAt(UserDataCapsule.PARAMETER_SET_NAME)).toString(),
					username);

			/*
			 * Determine if we need to save a parameter_set_context row. Save
			 * it if: 1. The context value has changed OR 2. The enabled flag
			 * for parameter set context is changed OR 3. The MDL view name for
			 * parameter set context is changed.
			 */
			Integer contextID = (Integer) userDataCapsule.getFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID);
			String currContextValue = userDataCapsule.getFieldAt(UserDataCapsule.CONTEXT_VALUE).toString();
			String oldContextValue = userDataCapsule.getFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE).toString();
			if (!currContextValue.equals(oldContextValue) || enabledFlagChange || mdlViewNameChange) {

				if (!currContextValue.equals(oldContextValue)) {
					if (userDataCapsule.getFieldAt(UserDataCapsule.CONTEXT_VALUE) instanceof CodeString) {
						userDataCapsule.setFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE, ((CodeString) userDataCapsule.getFieldAt(UserDataCapsule.CONTEXT_VALUE)).toString());
					} else {
						userDataCapsule.setFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE, userDataCapsule.getFieldAt(UserDataCapsule.CONTEXT_VALUE).toString());
					}
				}

				updateParameterSetContext = true;

				csrForParameterSetContexts = AgentUtils.runCallableStatement(serverCon,
						"KNTA_PARAMETER_SET_CONTEXTS_TH.PROCESS_ROW", dbSession, locked, new UserDataPSCCSPreparer(
								userDataCapsule));
				logger.log(LogLevel.DEBUG, new StringBuffer().append("saved User Data with context Value: ").append(
						userDataCapsule.getFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE)).toString(), username);
				contextID = new Integer(csrForParameterSetContexts.getString("P_PARAMETER_SET_CONTEXT_ID"));
			}

			// Save any modified fields.
			if (packet.getFields() != null) {
				// for save events,context specific user data fields
				// should have rowID offset by CONTEXT_ROW_NUMBER
				if (userDataCapsule.getScope().equals("CONTEXT")) {
					for (int i = 0; i < packet.getFields().size(); i++) {
						int row = ((Field) packet.getFields().get(i)).getRowNumber();
						((Field) packet.getFields().get(i)).setRowNumber(new Integer(CONTEXT_ROW_NUMBER + row));
					}
				}
				FieldDBAdapter.ME.save(packet.getFields(), contextID, fieldsReturn, serverCon, dbSession);

				if (contextID.equals(DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID)) {
					// The request type cache is flushed only when the saved context is the global
					// request context.
					Home.flushCache(requestTypeClass == null ? requestTypeClass = loadClassByName("com.solbevex.crt.bean.RequestType") : requestTypeClass);
				}
			}

			// commit changes
			dbSession.getConnection().commit();
			serverCon.releaseDBSession(dbSession);
			// Nulling the session after release keeps the finally block from rolling back work
			// that is already committed.
			dbSession = null;
			UserDataReturnPacket returnPacket;
			// With no context row written, the result reports an UPDATE keyed by the parameter set
			// ID. Otherwise it carries the capsule's own save event, keyed by the context ID.
			if (!updateParameterSetContext) {
				returnPacket = new UserDataReturnPacket("UPDATE", csrForParameterSets, "P_PARAMETER_SET_ID");
			} else {
				returnPacket = new UserDataReturnPacket(userDataCapsule.getSaveEvent(), csrForParameterSetContexts,
						"P_PARAMETER_SET_CONTEXT_ID");
			}

			returnPacket.setFieldsReturn(fieldsReturn);
			// fire server events
			serverCon.getServer().fireServerEvent("IS#USERDATA#U", new UserDataChangePacket(packet, returnPacket));
			Home.flushCache(parameterSetContextClass == null ? parameterSetContextClass = loadClassByName("com.solbevex.core.field.bean.ParameterSetContext") : parameterSetContextClass, contextID);

			returnPacket.setFieldSecurityPreparsePacket(fspPacket);
			// Every existence answer is dropped after a save, whichever set the save touched.
			userDataExistsCache.clear();
			return returnPacket;
		} catch (java.sql.SQLException e) {
			throw new AppException(e);
		} catch (AppException ae) {
			throw ae;
		} finally {
			if (dbSession != null) {
				DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
			}
		}
	}

	/**
	 * Return true if the incoming user data cap is one of the user data that
	 * needs to calculate preparse information
	 */
	private static boolean userDataNeedsPreparse(UserDataCapsule cap) {
		if (cap != null) {
			// The set ID must be a non-null Integer, or the cast or unboxing throws.
			int setID = ((Integer) cap.getFieldAt(UserDataCapsule.PARAMETER_SET_ID)).intValue();
			if ((208 == setID)
					|| (202 == setID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prepare & return the data packet containing all pre-parsing information
	 * for the given user data, assuming that the knowledge about user data
	 * being saved resides in the given UserDataPacket.
	 * 
	 * @param serverCon
	 *            The serverConnectionImpl of the client who's logged in
	 * @param dbCon
	 *            The database connection to be used
	 * @param udPacket
	 *            The UserDataPacket containing info about changes in the
	 *            current user data
	 * @return fieldSecurity preparse data packet
	 */
	private static UDFieldSecurityPreparsePacket generatePreparseInfoPacket(ServerConnectionImpl serverCon,
			java.sql.Connection dbCon, UserDataPacket udPacket) throws AppException {
		UDFieldSecurityPreparsePacket fspPacket = new UDFieldSecurityPreparsePacket();
		// Set for all token-security types that are new after this save
		Set newTokenSecs = new HashSet();
		// Set for all existing security type-token pairs on saved data
		Set oldTokenSecs = new HashSet();
		// List for all field IDs that we are changing the view configuration
		List configChangedFields = new ArrayList();
		// Set for tokens that we know have changed in its view config
		Set configChangedTokens = new HashSet();

		Map visibilityMap = new HashMap();
		Set notVisibleFieldSet = new HashSet();

		boolean hasVisibilitySecurity = false;
		boolean hasVisibleSecurityChangedFields = false;

		BizBeanCollection fields = udPacket.getFields();
		// An empty or null field list leaves all token sets empty and both visibility flags false.
		if (fields == null || fields.size() == 0) {
			fspPacket.setHasFieldChanges(false);
		} else { // fields != null
			fspPacket.setHasFieldChanges(true);
			// Save some intermediate info
			UserDataCapsule udCap = udPacket.getUserDataCapsule();
			int contextID = ((Integer) udCap.getFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID)).intValue();

			// Grab together all token/securityTypes of existing field security
			// records
			java.sql.PreparedStatement pstmt = null;
			try {
				pstmt = dbCon.prepareStatement(SELECT_FIELD_SECURITY_TOKENS);
				pstmt.setInt(1, contextID);
				java.sql.ResultSet rs = pstmt.executeQuery();
				while (rs.next()) {
					oldTokenSecs.add(new SecurityTokenInfo(rs.getString(1), rs.getString(2)));
				}
				rs.close();
				pstmt.close();
			} catch (Exception e) {
				throw new AppException(e);
			} finally {
				DBUtils.hardClose(pstmt);
			}
			// Grab together all field ID <-> visible_to_all_flag of existing
			// field records
			try {
				pstmt = dbCon.prepareStatement(SELECT_FIELD_VISIBILITY_FLAGS);
				pstmt.setInt(1, contextID);
				java.sql.ResultSet rs = pstmt.executeQuery();
				while (rs.next()) {
					Integer fieldID = new Integer(rs.getInt(1));
					String visibleFlag = rs.getString(2);
					String enabledFlag = rs.getString(3);
					visibilityMap.put(fieldID, visibleFlag);
					if ("N".equals(visibleFlag) && "Y".equals(enabledFlag)) {
						notVisibleFieldSet.add(fieldID);
					}
				}
				rs.close();
				pstmt.close();
			} catch (Exception e) {
				throw new AppException(e);
			} finally {
				DBUtils.hardClose(pstmt);
			}
			// Iterate through all fields that had changed
			Iterator i = fields.iterator();
			while (i.hasNext()) {
				Field field = (Field) i.next();
				if (!field.requiresSaving()) {
					continue;
				}

				Integer fieldID = field.getParameterSetFieldId();
				boolean visibleFlag = field.isVisibleToAll();
				boolean isFieldEnabled = field.isEnabled();

				if (!hasVisibilitySecurity) {
					if (isFieldEnabled) {
						if (!visibleFlag) {
							hasVisibilitySecurity = true;
						} else { // visibleFlag
							notVisibleFieldSet.remove(fieldID);
						}
					} else { // if (isFieldEnabled)
						if (visibleFlag) {
							notVisibleFieldSet.remove(fieldID);
						} else { // !visibleFlag
							notVisibleFieldSet.remove(fieldID);
						}
					} //:~
				}

				if (!hasVisibleSecurityChangedFields && !field.isNew()) {
					String oldVisibleValue = (String) visibilityMap.get(fieldID);
					// A field missing from visibilityMap gives null, which compares as "not Y".
					// Such a field that is now visible to all therefore counts as changed.
					if ("Y".equals(oldVisibleValue) != visibleFlag) {
						hasVisibleSecurityChangedFields = true;
					}
				}

				// Visibility has already been checked for disabled fields. Only the token checks
				// below are skipped.
				if (!isFieldEnabled) {
					// must skip the following lines if not enabled, since
					// there is no point checking
					// on a disabled field
					continue;
				}
				// Check if view configuration tokens changed and save
				if (!field.isNew() && (field.isStorageChanged() || field.isTokenChanged())) {
					configChangedFields.add(field.getParameterSetFieldId());
					configChangedTokens.add(field.getParameterToken());
				}
				// Check through each of its field security to grab potentially
				// new tokens
				List securities = field.getFieldSecurityCapsules();
				if (securities != null) {
					Iterator j = securities.iterator();
					while (j.hasNext()) {
						FieldSecurityCapsule securityCap = (FieldSecurityCapsule) j.next();
						// Deleted or disabled securities add no tokens.
						if (securityCap.isDeleted() || "N".equals(securityCap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG))) {
							continue;
						}
						String token = (String) securityCap.getFieldAt(FieldSecurityCapsule.TOKEN);
						String securityType = (String) securityCap.getFieldAt(FieldSecurityCapsule.SECURITY_TYPE_CODE);
						// Only save up tokens for now
						if (token == null || "".equals(token))
							continue;
						// Check if it is a new token-security type
						SecurityTokenInfo tokenInfo = new SecurityTokenInfo(token, securityType);
						// Only pairs absent from the saved set are reported. Membership rests on
						// SecurityTokenInfo's own equality, so a token saved under another
						// security type still counts as new.
						if (!oldTokenSecs.contains(tokenInfo)) {
							newTokenSecs.add(tokenInfo);
						}
					}
				}
			}
			// Iterate through all removed fields to update visibility
			if (!hasVisibilitySecurity) {
				// A removed field no longer holds a saved hidden value, so it cannot keep
				// visibility security on.
				Iterator j = fields.getRemovedBizBeanIterator();
				while (j.hasNext()) {
					Field field = (Field) j.next();
					Integer fieldID = field.getParameterSetFieldId();
					notVisibleFieldSet.remove(fieldID);
				}
			}
			// Finish imcomplete hasVisibilitySecurity determination
			if (!hasVisibilitySecurity) {
				hasVisibilitySecurity = !notVisibleFieldSet.isEmpty();
			}
			// Find out all changed view configuration tokens for fields. This
			// can only be gathered after
			// saving fields completely, so we need a reload
			if (configChangedFields.size() > 0) {
				BizBeanCollection oldFields = ((com.solbevex.core.field.bean.ParameterSetContext) Home.load(parameterSetContextClass == null ? parameterSetContextClass = loadClassByName("com.solbevex.core.field.bean.ParameterSetContext") : parameterSetContextClass,
						new Integer(contextID), serverCon)).getFields();
				Iterator j = oldFields.iterator();
				while (j.hasNext()) {
					Field oldField = (Field) j.next();
					Integer oldFieldID = oldField.getParameterSetFieldId();
					String oldFieldToken = oldField.getParameterToken();
					if (configChangedFields.contains(oldFieldID)) {
						configChangedTokens.add(oldFieldToken);
					}
				}
			}
		} // fields != null
		fspPacket.setChangedTokens(configChangedTokens);
		fspPacket.setNewTokenSecurities(newTokenSecs);
		fspPacket.setHasVisibleSecurityChangedFields(hasVisibleSecurityChangedFields);
		fspPacket.setHasVisibilitySecurity(hasVisibilitySecurity);
		return fspPacket;
	}

	public static BizBeanCollection getGlobalContextFields(ServerConnectionImpl serverCon, Integer setID)
			throws AppException {

		StringBuffer query;

		query = new StringBuffer(SELECT_ALL_PSC_IDS);
		query.append(new StringBuffer().append("WHERE PARAMETER_SET_ID = ").append(setID).toString());
		query.append(" AND SCOPE_CODE = ? ");
		DBSession dbs = null;
		BizBeanCollection globalContextField = null;
		try {
			dbs = serverCon.getNewDBSession();
			String pscID = (String) AgentUtils.runSingularPSQuery(dbs.getConnection(), query.toString(), "GLOBAL",
					new QueryResultConstructor() {
						public Object create(java.sql.ResultSet rs) throws java.sql.SQLException, AppException {
							return rs.getString("PARAMETER_SET_CONTEXT_ID");
						}
					});

			globalContextField = ((com.solbevex.core.field.bean.ParameterSetContext) Home.load(parameterSetContextClass == null
					? (parameterSetContextClass = loadClassByName("com.solbevex.core.field.bean.ParameterSetContext"))
					: (parameterSetContextClass), new Integer(pscID), serverCon)).getFields();

		} finally {
			// Runs whether or not the query or the load throws.
			serverCon.releaseDBSession(dbs);
		}

		return globalContextField;

	}

	public static boolean hasContextSpecificUserData(ServerConnectionImpl serverCon, Integer setID) throws AppException {
		StringBuffer query = new StringBuffer("SELECT COUNT(*) FROM KNTA_USER_DATA_V ");
		query.append("WHERE PARAMETER_SET_ID = ? ");
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			Integer size = (Integer) AgentUtils.runSingularPSQuery(dbs.getConnection(), query.toString(), setID,
					new QueryResultConstructor() {
						public Object create(java.sql.ResultSet rs) throws java.sql.SQLException, AppException {
							return new Integer(rs.getInt(1));
						}
					});
			// True only when the view holds two or more rows for the set. A single row gives
			// false.
			return (size.intValue() > 1);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	public static BizBeanCollection getContextSpecificFields(ServerConnectionImpl serverCon, Integer currContextID,
			Integer setID) throws AppException {
		StringBuffer query;

		query = new StringBuffer(SELECT_ALL_PSC_IDS);
		query.append(new StringBuffer().append("WHERE PARAMETER_SET_ID = ").append(setID).toString());
		query.append(" AND SCOPE_CODE = 'CONTEXT'");
		DBSession dbs = null;
		List contextSpecificFields = new ArrayList();
		try {
			dbs = serverCon.getNewDBSession();
			List pscID = AgentUtils.runPSQuery(dbs.getConnection(), query.toString(),
					new QueryResultConstructor() {
						public Object create(java.sql.ResultSet rs) throws java.sql.SQLException, AppException {
							return rs.getString("PARAMETER_SET_CONTEXT_ID");
						}
					});
			for (int i = 0; i < pscID.size(); i++) {
				String parameter_set_context_id = (String) pscID.get(i);
				// IDs are compared as strings, so the current context is left out of the result.
				if (!parameter_set_context_id.equals(currContextID.toString())) {
					BizBeanCollection returnedField = ((com.solbevex.core.field.bean.ParameterSetContext) Home.load(parameterSetContextClass == null
							? (parameterSetContextClass = loadClassByName("com.solbevex.core.field.bean.ParameterSetContext"))
							: (parameterSetContextClass), new Integer(parameter_set_context_id), serverCon)).getFields();
					if (returnedField.size() > 0) {
						contextSpecificFields.add(returnedField);
					}
				}
			}
			BizBeanCollection returnChildFieldList = new BizBeanCollection();
			for (int i = 0; i < contextSpecificFields.size(); i++) {
				BizBeanCollection childFields = (BizBeanCollection) contextSpecificFields.get(i);
				for (int j = 0; j < childFields.size(); j++) {
					returnChildFieldList.add(childFields.get(j));
				}
			}

			return returnChildFieldList;
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Method to see if any user data exists for the given user data key (id).
	 * 
	 * @param serverCon
	 *            The connection to the server.
	 * @param parameterSetID
	 *            The ID of user data.
	 * @param primaryKeyValue
	 *            The parameter set context ID.
	 * @return The indicator if user data exist.
	 */
	public static boolean userDataExists(ServerConnectionImpl serverCon, Integer parameterSetID, Integer primaryKeyValue) throws AppException {
		// The key joins set ID and context ID with a dot. For example, set 5 and context 12 give
		// "5.12".
		String key = new StringBuffer().append(parameterSetID).append(".").append(primaryKeyValue).toString();
		UserDataExistsCacheItem udcached = (UserDataExistsCacheItem) userDataExistsCache.get(key);
		// First try and get it out of our cache.
		if ((udcached != null) && (!udcached.isExpired())) {
			return udcached.exists.booleanValue();
		}

		// TODO: Should really find a cheaper way to answer this question.
		boolean hasUserData = false;
		UserDataCapsule cap = loadUserDataCapsule(serverCon, parameterSetID, primaryKeyValue);
		// A missing or disabled capsule yields false, and that false is cached like any other
		// answer.
		if (cap != null && cap.isEnabled()) {
			UserDataPacket us = loadUserData(serverCon, cap);
			if ((us.getFields() != null) && (us.getFields().size() > 0)) {
				hasUserData = true;
			}

			if ((us.getGlobalContextFields() != null) && (us.getGlobalContextFields().size() > 0)) {
				hasUserData = true;
			}

			if ((us.getContextSpecificFields() != null) && (us.getContextSpecificFields().size() > 0)) {
				hasUserData = true;
			}
		}

		// We store this result in userDataExistsCache
		// so that we don't need to load the user data
		// again until the entry expires or user data is saved.
		userDataExistsCache.put(key, new UserDataExistsCacheItem(hasUserData));
		return hasUserData;
	}

	private static UserDataCapsule loadUserDataCapsule(ServerConnectionImpl serverCon, Integer parameterSetID,
			Integer primaryKeyValue) throws AppException {
		// Select a user data from the view
		StringBuffer query = new StringBuffer(SELECT_USER_DATA_PARTIAL);
		query.append("WHERE PARAMETER_SET_ID = ");
		query.append(parameterSetID);
		query.append(" AND PARAMETER_SET_CONTEXT_ID = ? ");

		UserDataCapsule udc = (UserDataCapsule) AgentUtils.runSingularPSQuery(serverCon, query.toString(),
				primaryKeyValue, new UDCapConstructor(false));

		return udc;
	}

	/**
	 * Loads a user data.
	 * 
	 * @param serverCon
	 *            The connection to the server.
	 * @param cap
	 *            The user data capsule.
	 * @return the fully loaded user data
	 */
	public static UserDataPacket loadUserData(ServerConnectionImpl serverCon, UserDataCapsule cap) throws AppException {
		// Reload the capsule from the view rather than using the one passed in.
		UserDataCapsule newCap = loadUserDataCapsule(serverCon, new Integer(cap.getParameterSetID()), new Integer(cap
				.getPrimaryKeyValue()));
		if (newCap == null) { throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", new StringBuffer().append(
				"User Data ID = ").append(cap.getPrimaryKeyValue()).append(" no longer exists.").toString()); }

		Integer contextID = (Integer) newCap.getFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID);
		if (contextID == null) { throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
				"Parameter set context ID is null."); }
		BizBeanCollection fields = ((com.solbevex.core.field.bean.ParameterSetContext) Home.load(parameterSetContextClass == null
				? (parameterSetContextClass = loadClassByName("com.solbevex.core.field.bean.ParameterSetContext"))
				: (parameterSetContextClass), contextID, serverCon)).getFields();

		if (fields.size() > 0) {
			// The fields are cloned before their row numbers are changed, so the collection
			// Home.load returned is left as it was.
			fields = (BizBeanCollection) fields.deepClone();
			// for context specific user data fields, rowID should be reset
			// by subtracting CONTEXT_ROW_NUMBER.
			if (newCap.getScope().equals("CONTEXT")) {
				for (int i = 0; i < fields.size(); i++) {
					int row = ((Field) fields.get(i)).getRowNumber();
					// Only rows above the offset are shifted back. For example, 104 becomes 4,
					// while a row of 100 or below is left unchanged.
					if (row > CONTEXT_ROW_NUMBER) {
						((Field) fields.get(i)).setRowNumber(new Integer(row - CONTEXT_ROW_NUMBER));
					}
				}
			}
		}
		BizBeanCollection globalContextFields = new BizBeanCollection();

		BizBeanCollection contextSpecificFields = new BizBeanCollection();

		UserDataPacket userDataPacket = new UserDataPacket(newCap, fields);
		globalContextFields = getGlobalContextFields(serverCon, new Integer(newCap.getFieldAt(UserDataCapsule.PARAMETER_SET_ID).toString()));

		// Sibling context-specific fields are gathered only when the loaded data is global.
		// Global-context fields are gathered for every scope.
		if (newCap.getScope().equals("GLOBAL")) {
			contextSpecificFields = getContextSpecificFields(serverCon, contextID, new Integer(newCap.getFieldAt(UserDataCapsule.PARAMETER_SET_ID)
					.toString()));
		}

		if (globalContextFields.size() > 0) {
			userDataPacket.setGlobalContextFields(globalContextFields);
		}
		if (contextSpecificFields.size() > 0) {
			userDataPacket.setContextSpecificFields(contextSpecificFields);
		}

		return userDataPacket;
	}

	/**
	 * Deletes a user data record.
	 * 
	 * @param serverCon
	 *            The connection to the server.
	 * @param caps
	 *            An array of the objects to delete.
	 */
	public static void deleteUserData(ServerConnectionImpl serverCon, UserDataCapsule caps[]) throws AppException {
		DBSession dbSession = null;
		if (caps == null || caps.length == 0) { throw new IllegalArgumentException(
				"UserDataAgent.deleteUserData: empty UserDataCapsule array"); }

		// Only the first capsule's lock is checked. Its session is used for every capsule in the
		// array.
		if (!caps[0].isLocked()) { throw new IllegalArgumentException(
				"UserDataAgent.deleteUserData: unlocked UserDataCapsule array"); }
		try {
			dbSession = serverCon.getDBSession(caps[0]);
			java.sql.Connection dbCon = dbSession.getConnection();

			for (int i = 0; i < caps.length; i++) {
				// Delete the context entry for this parameter set
				// when it has an old context value.
				UserDataCapsule c = caps[i];
				Integer context_id = (Integer) caps[i].getFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID);
				UserDataCapsule pscCapsule = new UserDataCapsule();
				// pscCapsule is the caller's capsule itself, so marking it deleted changes the
				// array the caller passed in.
				pscCapsule = caps[i];
				pscCapsule.setDeleted(true);
				if (pscCapsule.getFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE) != null) {
					AgentUtils.runCallableStatement(serverCon, "KNTA_PARAMETER_SET_CONTEXTS_TH.PROCESS_ROW", dbSession,
							caps[0].isLocked(), new UserDataPSCCSPreparer(pscCapsule));
				}

			}

			dbCon.commit();

			// all done, release dbsession
			serverCon.releaseDBSession(dbSession);
			dbSession = null;
		} catch (AppException ex) {
			throw(ex);
		} catch (Exception ex) {
			throw new AppException(ex);
		} finally {
			if (dbSession != null) {
				// On failure the session is rolled back to its lock point rather than released,
				// leaving the caller's locks in place.
				dbSession.rollbackToLockPoint();
			}
		}

		// Events fire only after a successful commit, one for each capsule, in array order.
		for (int q = 0; q < caps.length; q++) {
			serverCon.getServer().fireServerEvent("IS#USERDATA#D", caps[q]);
		}
	}

	/**
	 * Copies a user data record
	 * 
	 * @param serverCon
	 *            The serverConnectionImpl of the client who is logged in.
	 * @param packet
	 *            The user data to copy.
	 * @return UserDataCapsule
	 */
	public static UserDataCapsule copyUserData(ServerConnectionImpl serverCon, UserDataPacket packet)
			throws AppException {
		UserDataCapsule userDataCapsule = packet.getUserDataCapsule();
		DBSession dbSession = null;
		boolean locked = false;
		String username = serverCon.getUsername();
		try {

			dbSession = serverCon.getNewDBSession();

			Integer contextID = (Integer) userDataCapsule.getFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID);

			//This will load the fields of the old PSC record
			BizBeanCollection fields = ((com.solbevex.core.field.bean.ParameterSetContext) Home.load(parameterSetContextClass == null
					? (parameterSetContextClass = loadClassByName("com.solbevex.core.field.bean.ParameterSetContext"))
					: (parameterSetContextClass), contextID, serverCon)).getFields();

			CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon,
					"KNTA_PARAMETER_SET_CONTEXTS_TH.PROCESS_ROW", dbSession, locked, new UserDataPSCCSPreparer(
							userDataCapsule));
			logger.log(LogLevel.DEBUG,
					new StringBuffer().append("saved User Data: ").append(userDataCapsule.getFieldAt(UserDataCapsule.PARAMETER_SET_NAME)).toString(),
					username);
			//Contains the ID of the new PSC
			Integer parameter_set_context_id = new Integer(csr.getString("P_PARAMETER_SET_CONTEXT_ID"));
			//Contains the parameter set ID
			Integer parameter_set_id = new Integer(userDataCapsule.getParameterSetID());
			if (fields != null) {
				// Cloned so that resetting bean state does not touch the collection Home.load
				// returned.
				fields = (BizBeanCollection) fields.deepClone();
				for (int i = 0; i < fields.size(); i++) {
					Field temp = (Field) fields.get(i);
					temp.setBeanState(0);
					List security = temp.getFieldSecurityCapsules();
					if (security != null) {
						for (int j = 0; j < security.size(); j++) {
							((FieldSecurityCapsule) security.get(j)).setDirty(true);
							((FieldSecurityCapsule) security.get(j)).setUpdate(false);
						}
						temp.setFieldSecurityCapsules(security);
					}
				}
				DataPacket fieldsReturn = new DataPacket();
				packet.setFields(fields);
				FieldDBAdapter.ME.save(packet.getFields(), parameter_set_context_id, fieldsReturn, serverCon, dbSession);
			}

			// Only IDs and context values are set here. loadUserData reloads the full capsule from
			// the view by these two IDs.
			UserDataCapsule newCap = new UserDataCapsule();

			newCap.setFieldAt(UserDataCapsule.PARAMETER_SET_ID, parameter_set_id);
			newCap.setFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID, parameter_set_context_id);
			newCap.setFieldAt(UserDataCapsule.CONTEXT_VALUE, userDataCapsule.getFieldAt(UserDataCapsule.CONTEXT_VALUE));
			newCap.setFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE, userDataCapsule.getFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE));

			dbSession.getConnection().commit();

			// all done, release dbsession
			serverCon.releaseDBSession(dbSession);
			dbSession = null;
			UserDataPacket newPacket = loadUserData(serverCon, newCap);
			serverCon.getServer().fireServerEvent("IS#USERDATA#U", new UserDataChangePacket(newPacket, true));
			return newPacket.getUserDataCapsule();

		} catch (java.sql.SQLException e) {
			throw new AppException(e);
		} catch (AppException ae) {
			throw ae;
		} finally {
			if (dbSession != null) {
				DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
			}
		}
	}

	/**
	 * Set the key to unlock/lock the functionality.
	 * 
	 * @param uk
	 *            The key to be/not be able to unlock certain functionality.
	 */
	public static void setUserKey(AccessKey uk) {
		userKey = uk;
	}

	/**
	 * Set the key to unlock/lock the functionality.
	 * 
	 * @param sk
	 *            The key to be/not be able to unlock certain functionality.
	 */
	public static void setSiteKey(AccessKey sk) {
		siteKey = sk;
	}

	//It is used to check if this UD is in use by any of the context entity
	// types.
	public static int isThisUserDataInUse(ServerConnectionImpl serverCon, UserDataCapsule cap) throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			String query = new StringBuffer().append("SELECT COUNT(*) FROM ").append(
					(String) cap.getFieldAt(UserDataCapsule.TABLE_NAME)).toString();
			Integer size = (Integer) AgentUtils.runSingularPSQuery(dbs.getConnection(), query.toString(),
					new QueryResultConstructor() {
						public Object create(java.sql.ResultSet rs) throws java.sql.SQLException, AppException {
							return new Integer(rs.getInt(1));
						}
					});
			return size.intValue();
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	//It is used to check if some one else has changed this UD.
	public static boolean isUserDataChanged(ServerConnectionImpl serverCon, Integer id, Timestamp stamp)
			throws AppException {
		Statement stmt = null;
		DBSession dbs = null;
		String username = serverCon.getUsername();

		try {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			stmt = queryCon.createStatement();
			StringBuffer query = new StringBuffer(UD_TIMESTAMP_QUERY);
			query.append(id.toString());

			ResultSet rs = stmt.executeQuery(query.toString());
			Timestamp newStamp = null;
			// A missing row counts as unchanged, because a timestamp is never after itself.
			if (rs.next()) {
				newStamp = rs.getTimestamp(1);
			} else {
				newStamp = stamp;
			}

			stmt.close();
			stmt = null;
			// True only when the stored date is strictly later than the caller's stamp. An equal
			// stamp gives false.
			return (newStamp.after(stamp));
		} catch (SQLException ex) {
			logger.log(LogLevel.DEBUG, ex, username);
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Loads the class with the given name.
	 */
	static Class loadClassByName(String className) {
		try {
			// A missing class becomes NoClassDefFoundError, an unchecked Error, so callers need no
			// catch. The conditional assignments at each call site keep the Class for later calls.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * A CallableStatementConstructor that creates callable statements for the
	 * capsule and a recordset for column info.
	 */
	private static class UserDataPSCCSPreparer implements CallableStatementPreparer {
		UserDataCapsule cap;

		public UserDataPSCCSPreparer(UserDataCapsule cap) {
			this.cap = cap;
		}

		public void prepare(CallableStatementInfo csi, java.sql.CallableStatement cs, int userDebug) throws java.sql.SQLException,
				AppException {
			cap.setCallableStatementForPSC(csi, cs, userDebug);
		}
	}

	/**
	 * A CallableStatementConstructor that creates callable statements for the
	 * capsule and a recordset for column info. and ParamterSetID in the
	 * parameter_set table.
	 */
	private static class UserDataCSPreparer implements CallableStatementPreparer {
		UserDataCapsule cap;

		public UserDataCSPreparer(UserDataCapsule cap) {
			this.cap = cap;
		}

		public void prepare(CallableStatementInfo csi, java.sql.CallableStatement cs, int userDebug) throws java.sql.SQLException,
				AppException {
			cap.setCallableStatement(csi, cs, userDebug);
		}
	}

	/**
	 * A QueryResultContructor that creates a Capsule for each row in the result
	 * set.
	 */
	private static class UDCapConstructor implements QueryResultConstructor {
		boolean fullRow;

		public UDCapConstructor(boolean fullRow) {
			this.fullRow = fullRow;
		}

		public Object create(java.sql.ResultSet rs) throws java.sql.SQLException, AppException {
			UserDataCapsule cap = new UserDataCapsule();
			cap.setFields(rs, UserDataCapsule.COL_INFO, fullRow);

			return cap;
		}
	}

	/**
	 * Class used to store the existence of user data for an item.
	 */
	private static class UserDataExistsCacheItem {
		private long timestamp;
		public Boolean exists;

		public UserDataExistsCacheItem(Boolean exists) {
			this.exists = exists;
			timestamp = (new java.util.Date()).getTime();
		}

		public boolean isExpired() {
			// 60 * 5 * 1000 = 300000 ms, so an entry older than five minutes is reloaded on the
			// next call.
			return ((new java.util.Date()).getTime() - timestamp) > (60 * 5 * 1000); // Expire every 5 minutes
		}
	}
}
