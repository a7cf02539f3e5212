/*
 * Loads, saves, deletes and checks the staleness of request business objects through one shared
 * adapter instance. Loading reads a last-update packet from a stored procedure, then the header
 * bean, the detail and header-detail rows and the field groups, and finally the notes. Saving goes
 * through saveOnly, which writes the header, details, field groups, security data, notes, table
 * entries and references, runs a post-save procedure and then saves documents; save commits its
 * own session, while saveNoCommit leaves the commit to the caller's transaction. Deleting locks
 * the rows when no transaction is supplied, and deleteOnly then removes references, field groups,
 * header rows, documents and linked projects. Class objects used for logging lookups are cached in
 * static fields the first time they are needed.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.arch.TransactionContextImpl;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.StalenessCheck;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.server.NotesDBAdapter;
import com.solbevex.core.packet.ReferenceReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.FieldGroupAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldGroupUtils;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDataBean;
import com.solbevex.crt.bean.RequestDataBeanDescriptor;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.packet.RequestLastUpdatePacket;
import com.solbevex.crt.util.RequestSecurityUtils;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSEntityDocumentDeleter;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.solbevex.pm.PMProjectUtils;
import com.solbevex.wf.util.ParseSecurityTokensUtils;
import com.melsaro.itg.util.integration.IntegrationUtils;
import com.melsaro.itg.util.integration.QueryResultSet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The constructor is private, so every caller shares the single ME instance; the class declares no
 * instance fields of its own, only static lazily filled Class caches and a logger.
 */
public class RequestDBAdapterImpl extends DBAdapter implements RemoteDBAdapter, StalenessCheck {
	public static final RequestDBAdapterImpl ME = new RequestDBAdapterImpl();

	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.request");

	private static final String SELECT_PROJECT_IDS = "select prj_project_id from kcrt_fg_pfm_project where ";

	private RequestDBAdapterImpl() {
	}

	protected boolean cacheOnSave() {
		return false;
	}

	// A cached request is stale when its last update data differs from the database
	public boolean[] isStale(Object[] objs, Object context) throws CacheException {
		// Each slot matches the object at the same index in objs and stays false unless one of the
		// two checks below marks it stale.
		boolean[] stale = new boolean[objs.length];

		try {
			ConnectionHolder c = new ConnectionHolder();

			try {
				// The context must be a ServerConnectionImpl; any other type fails with a
				// ClassCastException, which the AppException handler below does not catch.
				c.setup((ServerConnectionImpl) context);

				for (int i = 0; i < objs.length; i++) {
					Request req = (Request) objs[i];
					RequestLastUpdatePacket lastUpdatePacket = getRequestLastUpdatePacket(c, req.getRequestId());

					// A null last-update date means the request row is gone. The thrown
					// AppException is wrapped as a CacheException, so one missing request fails
					// the whole batch rather than just marking that slot.
					if (lastUpdatePacket.getRequestLastUpdate() == null) {
						throw new AppException("KCRT_Messages", "ENTITY_NOT_FOUND", new String[] { req.getRequestId().toString() });
					}
					// The timestamps are compared to the millisecond, so a cached 10:00:00.000
					// against a stored 10:00:00.500 counts as stale.
					if (req.getEntityLastUpdateDate().getTime() != lastUpdatePacket.getRequestLastUpdate().getTime()) {
						stale[i] = true;
					}

					if (req.getRequestLastUpdatePacket().isEntityChanged(lastUpdatePacket)) {
						stale[i] = true;
					}
				}
			} finally {
				// The connection is released before the result is returned or any exception
				// propagates.
				c.cleanup();
			}

			return stale;
		} catch (AppException e) {
			throw new CacheException("AppException: ", e);
		}
	}

	/**
	 * Filled on the first loadHeader call through classForName and reused after that.
	 */
	static Class requestDataBeanClass;

	protected RequestDataBean loadHeader(Connection con, Integer key) throws AppException {
		DataBeanLoader loader = new DataBeanLoader(con, requestDataBeanClass == null ? (requestDataBeanClass = classForName("com.solbevex.crt.bean.RequestDataBean")) : requestDataBeanClass, key);
		RequestDataBean dataBean = (RequestDataBean) loader.fetchOne();
		// A missing row is reported with the key as text, for example "ID = 42", under
		// KNTA_Messages. isStale uses KCRT_Messages for the same case.
		if (dataBean == null) {
			throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", "ID = " + key.toString());
		}
		return dataBean;
	}

	public BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
		Request req = null;
		ConnectionHolder c = new ConnectionHolder();

		try {
			// setup connection holder
			c.setup(serverCon);

			// The packet is read before the header and details and stored on the request last.
			// isStale later compares this packet with a fresh read.
			RequestLastUpdatePacket lastUpdatePacket = getRequestLastUpdatePacket(c, key);

			// load request header details
			RequestDataBean dataBean = loadHeader(c.con, key);
			req = new Request(dataBean);

			// load sub-detail details (specified by request type id)
			Integer requestTypeId = req.getRequestType().getCodeAsInteger();
			req.setDetails(RequestDetailDBAdapter.ME.load(new Object[] { key, requestTypeId }, c));
			req.setHeaderDetails(RequestHeaderDetailDBAdapter.ME.load(new Object[] { key, requestTypeId }, c));
			req.setFieldGroupDetails(FieldGroupAgent.loadRequestFieldGroupDetails(c, key));
			req.setRequestLastUpdatePacket(lastUpdatePacket);
		} finally {
			c.cleanup();
		}

		// Notes are loaded with serverCon after the holder has been cleaned up, so they do not use
		// the holder's connection. If anything above throws, this line is never reached.
		req.setNoteCollection(NotesDBAdapter.loadNotes(new Integer(RequestDataBeanDescriptor.ME.getEntityId()), key, serverCon));
		return req;
	}

	/**
	 * Calls the GET_LAST_UPDATE_DATE procedure. Only parameters 1 and 2 carry real input (request
	 * id and user id); parameters 3 to 8 are bound to null, -1 or 0, and their values are read
	 * back as outputs.
	 */
	public RequestLastUpdatePacket getRequestLastUpdatePacket(ConnectionHolder c, Integer requestID) throws AppException {
		CallableStatement cs = null;

		try {
			int userID = c.srv.getUserID();
			Timestamp requestLastUpdateDate = null;
			Timestamp maxRequestDetailLastUpdateDate = null;
			int currentStepTxnID = -1;
			int messageType = 0;
			String messageName = null;
			String message = null;

			// run the callable statement
			CallableStatementInfo csi = c.srv.getCallableStatementInfo("KCRT_REQUEST_UTIL.GET_LAST_UPDATE_DATE");
			cs = c.con.prepareCall(csi.call);

			// Output parameters are registered before the inputs are bound, as the statement
			// needs.
			csi.registerOutParameters(cs);
			csi.setInt(cs, 1, requestID.intValue());
			csi.setInt(cs, 2, userID);
			csi.setTimestamp(cs, 3, requestLastUpdateDate); // no current date for update this time
			csi.setTimestamp(cs, 4, maxRequestDetailLastUpdateDate); // no current date for update this time
			csi.setInt(cs, 5, currentStepTxnID);
			csi.setInt(cs, 6, messageType);
			csi.setString(cs, 7, messageName);
			csi.setString(cs, 8, message);
			cs.execute();

			CallableStatementResults csr = csi.getCallableStatementResults(cs);

			messageType = csr.getInt("O_MESSAGE_TYPE");
			messageName = csr.getString("O_MESSAGE_NAME");
			message = csr.getString("O_MESSAGE");

			// A nonzero O_MESSAGE_TYPE becomes an SQLException carrying O_MESSAGE, which the catch
			// below wraps in an AppException.
			if (messageType != 0) {
				throw new SQLException(message);
			}

			requestLastUpdateDate = csr.getTimestamp("O_REQ_LAST_UPDATE_DATE");
			maxRequestDetailLastUpdateDate = csr.getTimestamp("O_MAX_REQ_DET_LAST_UPDATE_DATE");
			currentStepTxnID = csr.getInt("O_CURRENT_STEP_TXN_ID");

			return new RequestLastUpdatePacket(requestID, requestLastUpdateDate, maxRequestDetailLastUpdateDate, new Integer(currentStepTxnID));
		} catch (SQLException ex) {
			throw new AppException(ex);
		} finally {
			// The statement is closed on both success and failure.
			DBUtils.hardClose(cs);
		}
	}

	/**
	 * Picks a database session, runs saveOnly on it and commits. Rollback or release happens in
	 * finally.
	 */
	protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
		boolean locked = false;
		DBSession dbSession = null;
		ConnectionHolder c = new ConnectionHolder();
		String username = serverCon.getUsername();
		
		Request request = (Request) obj;
		UserRequest ureq = request.getContainingParent();
		// A bean state of 0 is treated as a new request. Only new requests look for a locked
		// reference session.
		boolean isNew = (request.getBeanState() == 0);
		List dirtyRefs = CapsuleUtils.getCapsulesNeedingUpdate(ureq.getReferences(serverCon));
		
		try {
			// For a new request, the first locked dirty reference capsule supplies the session, so
			// the request is saved in that capsule's session. Otherwise the request's own session
			// is used below.
			if (isNew && dirtyRefs != null && dirtyRefs.size() > 0) {
				for (int i = 0; i < dirtyRefs.size(); i++) {
					CLReferenceCapsule rc = (CLReferenceCapsule) dirtyRefs.get(i);
					if (rc.isLocked()) {
						dbSession = serverCon.getDBSession(rc);
						locked = true;
						break;
					}
				}
			}

			if (dbSession == null) {
				dbSession = serverCon.getDBSession(request);
				if (request.isLocked()) {
					locked = true;
				}
			}

			c.srv = serverCon;
			c.dbs = dbSession;
			c.con = dbSession.getConnection();

			DataPacket packet = saveOnly(obj, c);

			c.commit();
			// Clearing the flag after commit changes what rollbackOrRelease is told in finally. On
			// any failure before commit, it still receives the flag as set above.
			locked = false;

			return packet;	
		} catch (AppException ex) {
			// AppExceptions are logged and rethrown unchanged; any other exception is logged and
			// wrapped.
			logger.log(LogLevel.DEBUG, ex, username);
			throw ex;
		} catch (Exception ex) {
			logger.log(LogLevel.DEBUG, ex, username);
			throw new AppException(ex);
		} finally {
			DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
		}
	}

	/**
	 * Binds the holder to the caller's transaction and neither commits nor cleans up; whoever owns
	 * txn must do both.
	 */
	protected DataPacket saveNoCommit(BizObject obj, TransactionContext txn, ServerConnectionImpl serverCon) throws AppException {
		ConnectionHolder c = new ConnectionHolder();
		c.setup(serverCon, txn);

		return saveOnly(obj, c);
	}

	static Class requestDBAdapterImplClass;
	static Class agentUtilsClass;

	/**
	 * Holds the write sequence shared by save and saveNoCommit. It does not commit.
	 */
	public DataPacket saveOnly(BizObject obj, ConnectionHolder c) throws AppException {
		String username = c.srv.getUsername();

		Request request = (Request) obj;
		UserRequest ureq = request.getContainingParent();
		boolean isNew = (request.getBeanState() == 0);
		// The debug level is looked up per user and passed to the persister so its logging follows
		// that user's setting.
		LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, requestDBAdapterImplClass == null ? (requestDBAdapterImplClass = classForName("com.solbevex.crt.server.RequestDBAdapterImpl")) : requestDBAdapterImplClass, logger.getName());
		List dirtyRefs = CapsuleUtils.getCapsulesNeedingUpdate(ureq.getReferences(c.srv));
		
		try {
			// Project data is updated first, and only for PFM project requests whose updateProject
			// flag is set.
			if (request.isPFMProject(c.srv) && request.updateProject()) {
				IntegrationUtils.getUpdateProjectAction().updateProject(request, isNew, c);
			}
			
			// setup the data packet
			DataPacket packet = new DataPacket();

			// persist the request (writes into request table)
			DataBeanTHPersister pers = new DataBeanTHPersister();
			// The persister keeps the bean's ID, unlike makeTHSaver, which sets keepID to false.
			pers.setKeepID(true);
			pers.setConnection(c.con);
			pers.setUserID(c.srv.getUserID());
			pers.setUserDebugLevel(logLevel);

			DataBeanReturnPacket result = pers.save(request.getDataBean());
			packet.setObject("header", result);
			// The persister's result is applied back to the bean before the detail saves and later
			// steps read request.getRequestId().
			request.getDataBean().applyReturnPacket(result);

			// persist the request detail (writes into detail table(s))
			RequestDetailDBAdapter.ME.save(request.getDetails(), packet, request.getRequestId(), c);

			RequestHeaderDetailDBAdapter.ME.save(request.getHeaderDetails(), packet, request.getRequestId(), c);

			// Update financial metrics
			PFMEntityAgent.updateFinancialMetrics(c.srv, request);
			
			//Save the field group details.
			FieldGroupAgent.saveRequestFieldGroupDetails(c.srv, c.con, request, isNew);

            //Parse the dynamic security security row and save tokens
            ParseSecurityTokensUtils.processDynamicSecurityRow(c.srv, c.con, request.getRequestId(),
                                                               RequestDataBeanDescriptor.ME.getEntityId());

			// process request security updates
			RequestSecurityUtils.processRequestUpdate(c.srv, c.con, request.getRequestId());

			// save the notes for this request
			Integer requestId = request.getRequestId();
			NoteCollection noteCollection = request.getNoteCollection();
			if (noteCollection != null) {
				
				// update the collection
				List dirtyNoteBeans = noteCollection.getDirtyBizBeans();
				// Each dirty note is given the request id as its parent key before the collection
				// is saved.
				for (int i = 0; i < dirtyNoteBeans.size(); i++) {
					Note note = (Note) dirtyNoteBeans.get(i);
					note.setParentEntityPrimaryKey(requestId);
				}

				NotesDBAdapter.save(noteCollection, c.con, c.srv.getUserID());
			}
			
			// 保存表格条目
			TableEntryAgent.saveTableEntries(c.con, request.getTableEntries(), request.getRequestId(), c.srv.getUserID());

			// 保存引用
			Map oldRefMap = CLReferencesUtils.preSaveReferences(c.con, dirtyRefs);
			ReferenceReturnPacket[] referenceRPArray = ReferenceAgent.saveReferences(c.srv, c.con, new Integer(RequestDataBeanDescriptor.ME.getEntityId()), request.getRequestId(), request.getRequestId().toString(), dirtyRefs);
			
			packet.setObject("references", referenceRPArray);

			// mark packet with all notes for informational purposes
			packet.setObject("notes", NotesDBAdapter.loadNotes(new Integer(RequestDataBeanDescriptor.ME.getEntityId()), request.getRequestId(), c.srv));

			// Without a DB session, the post-save procedure runs on the raw connection with an
			// explicitly looked-up log level. With a session, it runs through the session
			// overload.
			if (c.dbs == null) {
				AgentUtils.runCallableStatement(c.srv.getCallableStatementInfo("KCRT_REQUEST_UTIL.POST_SAVE_PROCESSOR"), c.con, new CallableStatementPreparer[] { new RequestPostSaveProcessor(request.getRequestId(), new Integer(c.srv.getUserID())) }, LogManager.getCurrentLoggingLevel(c.srv.getUsername(), agentUtilsClass == null ? (agentUtilsClass = classForName("com.solbevex.core.util.AgentUtils")) : agentUtilsClass, logger.getName()), false);
			} else {
				AgentUtils.runCallableStatement(c.srv, "KCRT_REQUEST_UTIL.POST_SAVE_PROCESSOR", c.dbs, false, new RequestPostSaveProcessor(request.getRequestId(), new Integer(c.srv.getUserID())));
			}

			DMSDocumentSaveGroup docSaveGroup = request.getDocumentSaveGroup();
			// Documents are saved only if the request's save group is non-empty or a dirty
			// reference has document saves.
			if ((docSaveGroup != null && !docSaveGroup.isEmpty()) || ReferenceAgent.hasDocumentSaves(dirtyRefs)) {
				DMSTransaction txn = null;
				try {
					txn = DMSManager.getDriver().getTransaction(c.dbs);
	
					// add the references documents to the save group
					if (docSaveGroup != null) {
						// Reference documents are merged into the request's group, or form the
						// group when the request has none.
						docSaveGroup.addAll(ReferenceAgent.getDocumentSaveGroup(txn, dirtyRefs));
					} else {
						docSaveGroup = ReferenceAgent.getDocumentSaveGroup(txn, dirtyRefs);
					}

					// save the documents
					docSaveGroup.executeSave(txn, new Integer(20), requestId);
					txn.commit();
				} finally {
					// The DMS transaction is released even when the save or commit throws.
					DMSManager.getDriver().releaseTransaction(txn);
				}
			}
			// The group is cleared whether or not documents were saved, so a later save of the
			// same object does not resubmit them.
			request.setDocumentSaveGroup(null);
			// Update reference rows
			CLReferencesUtils.postSaveReferences(dirtyRefs, c.srv, c.con, oldRefMap);

			return packet;
		} catch (AppException ex) {
			logger.log(LogLevel.DEBUG, ex, username);
			throw ex;
		} catch (Exception ex) {
			logger.log(LogLevel.DEBUG, ex, username);
			throw new AppException(ex);
		}
	}

	protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
		// Copying is always refused here with an IllegalArgumentException.
		throw new IllegalArgumentException("Copy doesn't work this way for Requests.");
	}

	/**
	 * Reads each key's current last-update date and updater and locks the row in the connection's
	 * transaction context. Every locked key is appended to lockedRows.
	 */
	protected TransactionContext lockRequests(Integer[] keys, ServerConnectionImpl serverCon, List lockedRows) throws AppException {
		QueryResult result = null;
		ConnectionHolder c = new ConnectionHolder();

		TransactionContextImpl txn = (TransactionContextImpl) serverCon.getTransactionContext();

		try {
			c.setup(serverCon);

			StringBuffer sb = new StringBuffer(256);
			sb.append("select REQUEST_ID, ENTITY_LAST_UPDATE_DATE, LAST_UPDATED_BY\n");
			sb.append("from kcrt_requests\n where ");
			
			// The IN clause gets one placeholder per key, and those placeholders are filled from
			// keys by setParameters.
			SqlUtils.createPreparedInClause(sb, "request_id", keys.length);

			QueryRequest req = new QueryRequest();
			req.addSQL(sb.toString());
			req.setParameters(keys);
			req.setPrimaryKeyColumn("REQUEST_ID");
			req.setUserKeyColumn("REQUEST_ID");

			result = QueryAgent.executeQuery(serverCon, req);
		} finally {
			c.cleanup();
		}

		// lock the entities, to make sure that nothing will be updated in the mean time
		String pkeyString;
		Integer pkey;
		int i;

		try {
			// Only keys that still have a row are locked and added to lockedRows; keys with no row
			// are skipped silently.
			for (i = 0; i < result.getRowCount(); i++) {
				pkey = result.getInteger("REQUEST_ID", i);
				pkeyString = pkey.toString();
				txn.lock(pkeyString, RequestDataBeanDescriptor.ME.getEntityId(), result.getTimestamp("ENTITY_LAST_UPDATE_DATE", i), result.getInt("LAST_UPDATED_BY", i), pkeyString);
				lockedRows.add(pkey);
			}
		} catch (LockException le) {
			// Nothing is held when the first row fails to lock.
			if (!lockedRows.isEmpty())
				txn.unlockAll();
			throw new AppException(le);
		}

		// Returns the server connection's own transaction context, which now holds the locks.
		return txn;
	}

	/**
	 * With no transaction, the rows are locked here and this call owns the unlock. With a caller's
	 * transaction, every key is assumed to be locked already.
	 */
	protected void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException {
		boolean newTxn = false;
		List lockedRows = new ArrayList();

		if (tx == null) {
			tx = lockRequests(keys, serverCon, lockedRows);
			newTxn = true;
		} else {
			for (int i = 0; i < keys.length; i++) {
				lockedRows.add(keys[i]);
			}
		}

		ConnectionHolder c = new ConnectionHolder();

		try {
			c.setup(serverCon, tx);

			deleteOnly(keys, c);

			// The commit comes before the request logs are deleted, and those logs are deleted for
			// lockedRows only.
			c.commit();

			RequestAgentImpl.ME.deleteRequestLogs(serverCon, lockedRows);
		} finally {
			c.cleanup();
			// Locks are released only when this call took them, even if the delete failed.
			if (newTxn) {
				((TransactionContextImpl) tx).unlockAll();
			}
		}
	}

	/**
	 * Deletes on the caller's transaction without committing or cleaning up the holder.
	 */
	protected void deleteNoCommit(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException {
		ConnectionHolder ch = new ConnectionHolder();
		ch.setup(serverCon, tx);

		deleteOnly(keys, ch);
	}

	private void deleteOnly(Integer[] keys, ConnectionHolder c) throws AppException {
		String username = c.srv.getUsername();
		List projectIDs;
		DataBeanTHDeleter deleter;
		// Here lockedRows is simply every key and is used as the delete list for the header rows.
		List lockedRows = new ArrayList();

		for (int i = 0; i < keys.length; i++) {
			lockedRows.add(keys[i]);
		}

		try {
			// The holder must carry a DB session, because its pool ID is needed for every
			// reference removal.
			DBSession dbSession = c.dbs;
			for (int i = 0; i < keys.length; i++) {
				// remove references
				CLReferencesUtils.removeReferences(c.srv, c.con, new Integer(RequestDataBeanDescriptor.ME.getEntityId()), keys[i], keys[i].toString(), dbSession.getPoolID());

				// delete field group in server
				List deleteStmts = FieldGroupUtils.generateDeleteStatements(c.con, keys[i]);
				AgentUtils.executePreparedStatements(deleteStmts);
			}

			// get project IDS in case we deleted a project request
			projectIDs = getProjectIDs(c.srv, keys);

			// delete request from database
			deleter = new DataBeanTHDeleter(RequestDataBeanDescriptor.ME);
			deleter.setConnection(c.con);
			deleter.setUserID(c.srv.getUserID());
			deleter.setUserDebugLevel(LogManager.getCurrentLoggingLevel(username, requestDBAdapterImplClass == null ? (requestDBAdapterImplClass = classForName("com.solbevex.crt.server.RequestDBAdapterImpl")) : requestDBAdapterImplClass, logger.getName()));

			deleter.delete(lockedRows);

			DMSTransaction dmsTrans = null;
			try {
				// The documents are deleted in a separate DMS transaction with its own commit. It
				// is released in finally.
				dmsTrans = DMSManager.getDriver().getTransaction(c.dbs);

				DMSEntityDocumentDeleter docDeleter = new DMSEntityDocumentDeleter(new Integer(20));
				docDeleter.deleteDocuments(dmsTrans, keys);

				dmsTrans.commit();
			} finally {
				DMSManager.getDriver().releaseTransaction(dmsTrans);
			}

			// if we deleted any project request then we need to clear out the correct projects.
			PMProjectUtils.deleteProject(projectIDs, c);
		} catch (AppException ae) {
			// Delete failures are logged at INFO level, whereas save failures are logged at DEBUG.
			logger.log(LogLevel.INFO, ae, username);
			throw ae;
		} catch (Exception ex) {
			logger.log(LogLevel.INFO, ex, username);
			throw new AppException(ex);
		}
	}

	/**
	 * Builds a standard persister that does not keep bean IDs, the reverse of the persister in
	 * saveOnly.
	 */
	static DataBeanTHPersister makeTHSaver(ConnectionHolder c) {
		DataBeanTHPersister saver = DataBeanTHPersister.makeStandardSaver(c, requestDBAdapterImplClass == null ? (requestDBAdapterImplClass = classForName("com.solbevex.crt.server.RequestDBAdapterImpl")) : requestDBAdapterImplClass, logger);

		saver.setKeepID(false);

		return saver;
	}

	/**
	 * Returns the first column of each row as an Integer. It returns an empty list when the query
	 * returns nothing or null.
	 */
	public static List getProjectIDs(ServerConnectionImpl serverCon, Integer[] requestIDs) throws AppException {
		List results = new ArrayList();
		QueryResultSet queryResult;
		Integer projectID = null;

		QueryRequest req = new QueryRequest();
		StringBuffer buff = new StringBuffer();
		buff.append(SELECT_PROJECT_IDS);

		List ids = new ArrayList(requestIDs.length);
		for (int i = 0; i < requestIDs.length; i++) {
			ids.add(requestIDs[i]);
		}

		// The request IDs are put into the SQL text itself through createInClause, not bound as
		// parameters.
		buff.append(DBUtils.createInClause("request_id", ids));

		req.addSQL(buff.toString());
		queryResult = null;
		queryResult = QueryAgent.executeQuery(serverCon, req);

		if (queryResult != null) {
			for (int row = 0; row < queryResult.getRowCount(); row++) {
				results.add(queryResult.getInteger(0, row));
			}
		}
		return results;
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the inline lazy
	 * caches need no throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Binds the POST_SAVE_PROCESSOR arguments in order: request id, user id, and the debug level
	 * supplied by the runner.
	 */
	public static class RequestPostSaveProcessor implements CallableStatementPreparer {
		Integer reqId;
		Integer userId;

		public RequestPostSaveProcessor(Integer reqId, Integer userId) {
			this.reqId = reqId;
			this.userId = userId;
		}

		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
			csi.setInt(cs, 1, reqId.intValue());
			csi.setInt(cs, 2, userId.intValue());
			csi.setInt(cs, 3, userDebug);
		}
	}
}
