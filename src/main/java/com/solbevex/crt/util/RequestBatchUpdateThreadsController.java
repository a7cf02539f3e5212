/*
 * Applies one batch edit from a submitted web form to many requests at once. It reads per-column
 * values and an optional set of lookahead fields from the HTTP parameters. For lookahead fields it
 * runs one query covering every row to get per-row edit flags. It then hands each row whose
 * security flag is Y to a pooled worker thread as a RequestBatchUpdateThread. The per-call counter
 * and lookahead arrays are instance fields, while the worker pool is static and shared by every
 * controller instance.
 */
package com.solbevex.crt.util;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.BatchUpdateThreadPool;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.PooledThread;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.server.RequestBatchUpdateAgent;
import com.solbevex.crt.server.RequestBatchUpdateThread;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestBatchUpdateThreadsController {

	// Read once from the server property
	private static boolean isAdditiveSaveEnabled;

	static {

		// A missing or false property leaves additive saves off, and every worker thread built by
		// execute receives this same flag.
		isAdditiveSaveEnabled = Server
				.getBooleanServerProperty("ENABLE_CONCURRENT_REQUEST_UPDATES");
	}

	/**
	 * Set only when LOOK_AHEAD_TOKEN_LIST is non-blank and the action allows it; the anonymous
	 * result constructor reads its length to size each result row.
	 */
	String[] lookaheadTokens = null;

	String[] lookaheadValuesToApply = null;

	/**
	 * Replaced with a zero counter at the start of each execute call, incremented once per
	 * submitted row and passed to every worker.
	 */
	RequestBatchUpdateThreadCounter threadCount;

	/**
	 * Created on the first execute call and then reused, so later changes to the max-threads
	 * property do not resize it.
	 */
	protected static BatchUpdateThreadPool threadPool = null;

	/**
	 * Same as the six-argument form with authFailed set to false, so the lookahead query can still
	 * run.
	 */
	public void execute(HttpServletRequest request,
			RequestBatchUpdateErrorCollector errorCollector, String userAction,
			List requiredNullValuesList, List requiredTokensList)
			throws Exception {
		execute(request, errorCollector, userAction, requiredNullValuesList,
				requiredTokensList, false);
	}
	
	/**
	 * Builds the shared column values, optionally fetches lookahead edit flags, submits one worker
	 * per eligible row, then stores the error collector on the request.
	 */
	public void execute(HttpServletRequest request,
			RequestBatchUpdateErrorCollector errorCollector, String userAction,
			List requiredNullValuesList, List requiredTokensList,
			boolean authFailed) throws Exception {
		threadCount = new RequestBatchUpdateThreadCounter(0);
		HttpSession session = request.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin
				.getServerConnection();
		String noteContent = null;
		String reqTypeId = null;
		// CodeString.getCode takes the code part of the parameter; REQ_TYPE_ID is used only when
		// REQUEST_TYPE_IDHV is absent or blank.
		if (request.getParameter("REQUEST_TYPE_IDHV") != null)
			reqTypeId = CodeString.getCode(request
					.getParameter("REQUEST_TYPE_IDHV"));
		if ((reqTypeId == null || reqTypeId.trim().length() == 0)
				&& (request.getParameter("REQ_TYPE_ID") != null))
			reqTypeId = CodeString.getCode(request
					.getParameter("REQ_TYPE_ID"));
		if (!"Y".equalsIgnoreCase(request.getParameter("NAV_PATH_LINK"))) {
			noteContent = request.getParameter("NEW_NOTE");
		}
		// A missing or non-numeric TOTAL_ROWS makes parseInt throw. The clamp turns TOTAL_ROWS=500
		// with 40 parameters into 40, and turns -3 into 0.
		int totalNumRows =
				Integer.parseInt(request.getParameter("TOTAL_ROWS"));
		// every row is sent with its own request parameters
		totalNumRows = Math.max(0,
				Math.min(totalNumRows, request.getParameterMap().size()));
		String[] displayTokens =
				MultiUtils.parse(request.getParameter("DISPLAY_TOKENS"), ";");
		String[] valuesToApply = new String[displayTokens.length];
		List resultList = null;
		for (int j = 0; j < displayTokens.length; j++) {
			if ("REQ.CONTACT_NAME_ID".equalsIgnoreCase(displayTokens[j])) {
				displayTokens[j] = "REQ.CONTACT_NAME";
			}
			String compType =
					request
							.getParameter("COMPONENT_TYPE_" + j);
			String editRowValue = null;
			// Type 2 uses the raw value, type 5 wraps it with the value as both parts, and any
			// other type reads the parameter with the HV suffix; no type parameter leaves the
			// value null.
			if (compType != null) {
				if (2 == Integer.parseInt(compType)) {
					editRowValue =
							request
									.getParameter("BATCH_UPDATE_" + j);
				} else if (5 == Integer.parseInt(compType)) {
					String value =
							request
									.getParameter("BATCH_UPDATE_" + j);

					if (value != null) {
						editRowValue = CodeString.encode(value, value);
					}
				} else {
					editRowValue =
							request.getParameter("BATCH_UPDATE_"
									+ j + "HV");
				}
			}
			String applyBlank =
					request.getParameter("APPLY_BLANK_CHECKBOX_"
							+ j);
			// Example: value "ABC" with no checkbox applies "ABC". A null value with the checkbox
			// Y applies "0.0..". "ABC" with the checkbox Y also becomes "0.0..". A blank "" with
			// the checkbox Y applies nothing, so the slot stays null.
			if (((editRowValue != null) && (editRowValue.trim().length() > 0)
					&& (!"0.0..".equalsIgnoreCase(editRowValue)))
					|| ((editRowValue == null) && (applyBlank != null) && (applyBlank
							.equals("Y")))) {
				if ((applyBlank != null) && ("Y".equalsIgnoreCase(applyBlank))) {
					editRowValue = "0.0..";
				}
				valuesToApply[j] = editRowValue;
			}
		}
		/*
		 * this block of code constructs query part for Look ahead field list
		 */
		if (!authFailed && !"SAVE_ONLY".equalsIgnoreCase(userAction)) {
			if (request.getParameter("LOOK_AHEAD_TOKEN_LIST") != null
					&& request.getParameter("LOOK_AHEAD_TOKEN_LIST").trim()
							.length() > 0) {
				lookaheadTokens =
						MultiUtils.parse(WebUtils
								.deEscapeFromHTML(request
										.getParameter("LOOK_AHEAD_TOKEN_LIST")));
				if (lookaheadTokens != null && lookaheadTokens.length > 0) {
					lookaheadValuesToApply =
							new String[lookaheadTokens.length];
					List lookaheadFields = new ArrayList();
					for (int j = 0; j < lookaheadTokens.length; j++) {
						if ("REQ.CONTACT_NAME_ID"
								.equalsIgnoreCase(lookaheadTokens[j])) {
							lookaheadTokens[j] = "REQ.CONTACT_NAME";
						}
						String compType =
								request
										.getParameter("LOOK_AHEAD_COMP_TYPE_"
												+ j);
						String fieldValue = null;
						if (compType != null) {
							if (2 == Integer.parseInt(compType)) {
								fieldValue =
										request
												.getParameter("LOOK_AHEAD_FIELD_"
														+ j);
							} else if (5 == Integer.parseInt(compType)) {
								String value =
										request
												.getParameter("LOOK_AHEAD_FIELD_"
														+ j);
								if (value != null) {
									fieldValue =
											CodeString.encode(value, value);
								}
							} else {
								fieldValue =
										request
												.getParameter("LOOK_AHEAD_FIELD_"
														+ j + "HV");
							}
						}
						// Unlike display columns, a lookahead field with no value defaults to
						// "0.0.." instead of staying null.
						if (fieldValue == null) {
							fieldValue = "0.0..";
						}
						lookaheadValuesToApply[j] = fieldValue;
						String fieldId =
								request
										.getParameter("LOOK_AHEAD_FIELD_ID_PREFIX"
												+ j);
						lookaheadFields.add(RequestBatchUpdateUtil
								.getSearchFieldPacketFromField(fieldId,
										reqTypeId, serverCon));
					}
					SearchClausePacket scp =
							RequestBatchUpdateAgent.createLookaheadFLSQuery(
									serverCon, lookaheadFields);
					String query =
							scp.getSelectClause() + scp.getFromClause()
									+ scp.getWhereClause()
									+ scp.getOrderByClause();

					String[] paramsArray = new String[scp.getParameterValues()
							.size()];
					paramsArray =
							(String[]) scp.getParameterValues().toArray(
									paramsArray);
					// Request ids go in row order; a missing REQUEST_ID_R parameter adds a null
					// entry.
					List reqIdList = new ArrayList();
					for (int i = 0; i < totalNumRows; i++) {
						String reqId =
								request.getParameter("REQUEST_ID_R"
										+ i);
						reqIdList.add(reqId);
					}
					// Each result row becomes an Object[] with the int from column 1 at index 0
					// and the lookahead columns at 1..n, so token j is read from index j+1.
					QueryResultConstructor qrc = new QueryResultConstructor() {
						public Object create(ResultSet rs) throws SQLException,
								AppException {
							Object[] objects =
									new Object[lookaheadTokens.length + 1];
							objects[0] = new Integer(rs.getInt(1));
							for (int i = 1; i < objects.length; i++) {
								objects[i] = rs.getString(i + 1);
							}
							return objects;
						}
					};
					DBSession dbs = null;
					Connection conn = null;
					/*
					 * the look ahead query runs once here on a single
					 * connection for all rows
					 */
					try {
						// The temp table is filled on the same connection the query then runs on.
						dbs = serverCon.getNewDBSession();
						conn = dbs.getConnection();
						RequestBatchUpdateUtil.prepareTempTable(conn, reqIdList);
						resultList =
								AgentUtils.runPSQuery(conn, query, paramsArray,
										qrc);
					} finally {
						conn.close();
						serverCon.releaseDBSession(dbs);
					}
				}
			}
		}
		// Falls back to 2 if the property cannot be read, and caps it at 4, so a property of 10
		// gives 4.
		int maxThreads = 2;
		try {
			maxThreads =
					Server.getIntServerProperty("REQUEST_BATCH_UPDATE_THREAD_POOL_MAX");
		} catch (Exception e) {
			maxThreads = 2;
		}
		if (maxThreads > 4) {
			maxThreads = 4;
		}
		// Create the shared pool on first use
		if (threadPool == null) {
			threadPool = new BatchUpdateThreadPool(1, maxThreads);
		}
		// Rows that are skipped or get no pooled thread leave their slot null.
		RequestBatchUpdateThread[] threads =
				new RequestBatchUpdateThread[totalNumRows];
		for (int i = 0; i < totalNumRows; i++) {
			String[] columnEditFlags = new String[displayTokens.length];
			String[] lookaheadColumnEditFlags = null;
			String hasRequestSecurity =
					request.getParameter("HAS_REQ_SEC_R" + i);
			String activeStepsInfo =
					request.getParameter("WF_STEP_INFO_R" + i);
			// last update date of the request row, if sent
			String dateString =
					request.getParameter("LAST_UPDATE_DATE_R" + i);
			Date lastUpdateDate = null;
			if (dateString != null) {
				// A dateString that does not match this pattern throws ParseException out of
				// execute before the row is submitted.
				SimpleDateFormat dateFormat =
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				lastUpdateDate = dateFormat.parse(dateString);
			}
			// Rows whose HAS_REQ_SEC_R is not Y get no flags and no worker.
			if ("Y".equalsIgnoreCase(hasRequestSecurity)) {
				String reqId =
						request.getParameter("REQUEST_ID_R" + i);
				for (int j = 0; j < displayTokens.length; j++) {
					String editValue =
							request.getParameter("FIELD_EDIT_R" + i + "_C"
									+ j);
					if (editValue == null) {
						editValue = "N";
					}
					columnEditFlags[j] = editValue;
				}
				if (lookaheadTokens != null) {
					lookaheadColumnEditFlags =
							new String[lookaheadTokens.length];
					// Result rows are matched to form rows by position; when there is no result
					// for row i, every lookahead flag for it is "N".
					Object[] lookaheadEditRow =
							(resultList != null && i < resultList.size())
									? (Object[]) resultList.get(i) : null;
					for (int j = 0; j < lookaheadTokens.length; j++) {
						String editValue =
								(lookaheadEditRow != null)
										? (String) lookaheadEditRow[j + 1]
										: null;
						if (editValue == null) {
							editValue = "N";
						}
						lookaheadColumnEditFlags[j] = editValue;
					}
				}
				// Get a thread from the pool with a timeout of 2 mins
				PooledThread pooledThread =
						(PooledThread) threadPool.getObject(120000L);
				// If getObject yields null after the timeout, this row is not submitted and
				// nothing is recorded for it here.
				if (pooledThread != null) {
					threadCount.incrementRunningThreads();
					// displayTokens, valuesToApply and the lookahead token and value arrays are
					// the same instances for every row; only reqId, the flag arrays, step info and
					// date differ per row.
					RequestBatchUpdateInfo info =
							new RequestBatchUpdateInfo(serverCon.getLogonPacket()
									.getUser().getUserName(), reqId,
									displayTokens, columnEditFlags,
									valuesToApply, noteContent, userAction,
									activeStepsInfo, requiredTokensList,
									lookaheadTokens, lookaheadValuesToApply,
									lookaheadColumnEditFlags, lastUpdateDate);
					threads[i] =
							new RequestBatchUpdateThread(request, info, serverCon,
									errorCollector, threadCount,
									isAdditiveSaveEnabled, requiredNullValuesList);					
					// Send the pooled thread instance to submit the task
					submitToThreadPool(pooledThread, threads[i]);					
				}
			}
		}
		
		// isDone is called on every submitted worker before the collector is published, in row
		// order.
		for (int i = 0; i < totalNumRows; i++) {
			if (threads[i] != null) {
				threads[i].isDone();
			}
		}
		// Later code reads the errors gathered by the workers from this request attribute.
		request.setAttribute("ERROR_COLLECTOR", errorCollector);
	}

	/**
	 * Hands the worker to the shared static pool on the pooled thread that was already obtained.
	 */
	private static void submitToThreadPool(final PooledThread pooledThread,
			final Runnable newThread) throws AppException {
		threadPool.submit(pooledThread, newThread);
	}
}
