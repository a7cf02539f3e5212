/*
 * Exposes request import and update operations to web service callers by delegating to one
 * RequestWrapper built from the current web service context. A caller first sets up a request with
 * createNewRequest, loadRequest or loadAndLockRequest. It then applies fields, references and
 * notes, and finally saves, submits or forces workflow transitions on that same wrapper. Incoming
 * remote values are converted to plain objects, lists or column maps before the wrapper applies
 * them. Failures come back as ProcessingErrorWrapper errors carrying a numeric code, with 0 used
 * for unexpected exceptions.
 */
package com.solbevex.crt.openapi.webservices;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.webservices.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.DateValue;
import com.solbevex.core.soap.stubs.Field;
import com.solbevex.core.soap.stubs.FieldChangeNote;
import com.solbevex.core.soap.stubs.MultipleValues;
import com.solbevex.core.soap.stubs.Note;
import com.solbevex.core.soap.stubs.ProcessingError;
import com.solbevex.core.soap.stubs.RemoteReference;
import com.solbevex.core.soap.stubs.SingleValue;
import com.solbevex.core.soap.stubs.Table;
import com.solbevex.core.soap.stubs.URLReference;
import com.solbevex.core.soap.stubs.UserNote;
import com.solbevex.core.soap.stubs.Value;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.openapi.RequestWrapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class RequestWebServiceAPI {
	/**
	 * Last request ID passed to loadRequest; the wrapper itself holds the loaded request used by
	 * later calls.
	 */
	Integer localReqId;
	/**
	 * Last request type ID accepted by createNewRequest or loadRequestType.
	 */
	Integer localReqTypeId;
	/**
	 * One wrapper is shared by every operation, so each call acts on the request most recently
	 * created or loaded.
	 */
	RequestWrapper localReqWrapper;
	/**
	 * Cast to ServerConnectionImpl for resource text lookups and for opening database sessions.
	 */
	RemoteServerConnection serverCon;
	ErrorCollector errorCollector;

	/**
	 * Tokens that inbound updates never set; they are compared against the reduced form of each
	 * incoming token.
	 */
	private static final String[] immutableTokenNames = { "REQ.CREATED_BY_NAME", "REQ.CREATED_BY_USERNAME", "REQ.CREATED_BY_EMAIL",
																				 "REQ.CREATION_DATE", "REQ.CREATED_BY", "REQ.LAST_UPDATED_BY_USERNAME", "REQ.LAST_UPDATED_BY_EMAIL",
																				 "REQ.LAST_UPDATE_DATE", "REQ.LAST_UPDATED_BY", "REQ.REQUEST_TYPE_NAME", "REQ.REQUEST_TYPE_ID", "REQ.REQUEST_ID",
																				 "REQ.WORKFLOW_NAME", "REQ.WORKFLOW_ID", "REQD.CREATION_DATE", "REQD.LAST_UPDATE_DATE", "REQD.WORKFLOW_ID",
																				 "REQD.CREATED_BY", "REQD.REQUEST_ID", "REQD.LAST_UPDATED_BY", "SYS.USERNAME", "SYS.USER_ID" };


	/**
	 * Used as a set: only key presence matters, and every value is Boolean.TRUE.
	 */
	private static final Map immutableTokens = new HashMap();
	static {
		for (int i = 0; i < immutableTokenNames.length; i++) {
			immutableTokens.put(immutableTokenNames[i], Boolean.TRUE);
		}
	}

	/**
	 * Builds its own OpenAPIContext from the logon packet and error collector of the current
	 * WebServiceContext, so such a context must exist when this runs; the wrapper shares that
	 * context's error collector.
	 */
	public RequestWebServiceAPI(LogonPacket logonPacket) {
		OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
		importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
		serverCon = importContext.getServerConnectionImpl();
		errorCollector = importContext.getErrorCollector();
		localReqWrapper = new RequestWrapper(importContext);
	}

	/**
	 * A null type gives code 1 and a PFM project type gives code 2; the OpenAPIException catch
	 * comes before the generic one so those codes survive, and any other failure becomes code 0.
	 */
	public void createNewRequest(Integer _requestTypeId) throws ProcessingError {
		try {
			if (_requestTypeId == null) {
				throw new OpenAPIException(1, "No Request Type ID provided.");
			}

			localReqTypeId = _requestTypeId;

			if (localReqWrapper.isPFMProject(_requestTypeId)) {
				throw new OpenAPIException(2, "Don't support PFM Project Request importing");
			} 
			
			localReqWrapper.initNew(localReqTypeId);

		} catch (OpenAPIException pe) {
			throw new ProcessingErrorWrapper(pe.getCode(), pe.getMessage());
		} catch (Exception e) {
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}

	/**
	 * Only OpenAPIException is converted here; an AppException from the wrapper reaches the caller
	 * unchanged.
	 */
	public void loadRequestType(Integer _requestTypeId) throws AppException, ProcessingError {
		try {
			if (_requestTypeId == null) {
				throw new OpenAPIException(1, "No Request Type ID provided.");
			}

			localReqTypeId = _requestTypeId;
			localReqWrapper.loadRequestType(localReqTypeId);
		} catch (OpenAPIException pe) {
			throw new ProcessingErrorWrapper(pe.getCode(), pe.getMessage());
		}
	}

	/**
	 * Whatever initExisting throws is converted, keeping the code of an OpenAPIException and using
	 * 0 for anything else.
	 */
	public void loadRequest(Integer _requestId) throws ProcessingError {
		try {
			localReqId = _requestId;
			localReqWrapper.initExisting(localReqId);
		} catch (OpenAPIException pe) {
			throw new ProcessingErrorWrapper(pe.getCode(), pe.getMessage());
		} catch (Exception e) {
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}

	/**
	 * Loads first so that lock acts on the request just loaded; errors from loadRequest arrive
	 * already wrapped.
	 */
	public void loadAndLockRequest(Integer _requestId) throws AppException, ProcessingError {
		try {
			loadRequest(_requestId);
			localReqWrapper.lock();
		} catch (OpenAPIException pe) {
			throw new ProcessingErrorWrapper(pe.getCode(), pe.getMessage());
		}
	}
	
	/**
	 * An AppException from the wrapper is passed through unwrapped.
	 */
	public void unlockRequest() throws AppException{
		localReqWrapper.unlock();
	}

	/**
	 * updateRequestFields
	 *
	 * Method to Apply Updates We pass in remoteFields. The return values from applyField are based upon whether the remoteField matches an actual change to the Request. Match here means size and actual
	 * value. I only add to the returned array if there was actually an update. Also, we first apply a small sort to the fields before attempting the updates.
	 */
	public Field[] updateRequestFields(Field[] remoteFields, boolean applyNull) throws ProcessingError {
		// Collects, in layout order, only the fields whose application reported a change; this
		// becomes the returned array.
		ArrayList changedFields = new ArrayList();
		try {
			// Null or empty input returns an empty array without touching the request.
			if (remoteFields == null || remoteFields.length == 0) {
				return new Field[0];
			}

			// The TreeSet orders fields by section, then row, then column, then token, so distinct
			// fields at the same position are all kept.
			TreeSet validFields = new TreeSet(new CompareFieldLayout());

			for (int i = 0; i < remoteFields.length; i++) {
				// Immutable tokens are matched on the reduced token, while the layout lookup below
				// uses the full token.
				String reducedToken = getReducedToken(remoteFields[i].getToken());

				// 1) check immutable
				if (immutableTokens.get(reducedToken) != null) {
					continue;
				}

				// 2) check layout
				com.solbevex.core.field.bean.Field field = localReqWrapper.getField(remoteFields[i].getToken());

				// Skipping tokens without a layout field also keeps the comparator from ever
				// seeing a null field.
				if (field == null) {
					continue;
				}

				// Two entries with the same token compare equal, so only the first survives; two
				// updates to token X keep the earlier value.
				validFields.add(remoteFields[i]);
			}

			boolean fieldChanged = false;

			Iterator iter = validFields.iterator();

			while (iter.hasNext()) {
				// A Value of any type not handled below is applied as null.
				Object valueToApply = null;
				Field fieldToApply = (Field) iter.next();
				Value inputValue = fieldToApply.getValue();

				// DETERMINE TYPE AND CONVERT FOR PROCESSING
				if (inputValue == null) {
					valueToApply = null;
				} else if (inputValue instanceof SingleValue) {
					valueToApply = ((SingleValue) inputValue).getTokenValue();
				} else if (inputValue instanceof MultipleValues) {
					valueToApply = ((MultipleValues) inputValue).getValues();
				} else if (inputValue instanceof DateValue) {
					if (((DateValue) inputValue).getDate() == null) {
						valueToApply = null;
					} else {
						// Dates are passed as java.util.Date objects taken from the Calendar.
						valueToApply = ((DateValue) inputValue).getDate().getTime();
					}
				} else if (inputValue instanceof Table) {
					// A table becomes a map from reduced column token to a per-row list of values;
					// an empty table becomes null.
					valueToApply = getTableDataMap((Table) inputValue);
				}

				// APPLY AND RETURN ONLY THE FIELDS WE UPDATED
				fieldChanged = localReqWrapper.applyField(fieldToApply.getToken(), valueToApply, applyNull);
				if (fieldChanged) {
					changedFields.add(fieldToApply);
				}
			}
		} catch (Exception e) {
			// Any failure stops processing of the remaining fields and is reported with code 0.
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}

		return (Field[]) changedFields.toArray(new Field[changedFields.size()]);
	}

	/**
	 * This will actually add/update/null out a URL
	 */
	public void applyUrlReference(URLReference ref, boolean applyNull) throws ProcessingError {
		try {

			// A null reference is a no-op.
			if (ref == null) {
				return;
			}

			String name = null, urlString = null, desc = null;

			if (ref.getName() != null) {
				name = ref.getName();
			}

			// If we have null URL--use the name object here.
			if (ref.getURL() == null) {
				// Without a URL the name is sent as the URL string, so a reference carrying only a
				// name still reaches the wrapper.
				urlString = name;
			} else {
				urlString = ref.getURL().toString();
			}

			if (ref.getDescription() != null) {
				desc = ref.getDescription();
			}

			// Parts missing from the reference are passed as null, alongside applyNull.
			localReqWrapper.applyUrlReference(name, urlString, desc, applyNull);

		} catch (Exception e) {
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}

	/**
	 * This will actually add/update/null out a remote reference
	 */
	public void applyRemoteReference(RemoteReference ref, boolean createIfNotExists, boolean applyNull) throws ProcessingError {

		try {

			if (ref == null) {
				return;
			}

			String serverURL = null, refID = null, displayURL = null, name = null, status = null, desc = null;

			// Server URL and ID come only from the identifier; without one, both stay null.
			if (ref.getIdentifier() != null) {
				serverURL = ref.getIdentifier().getServerURL().toString();
				refID = ref.getIdentifier().getId();
			}

			if (ref.getDisplayURL() != null) {
				displayURL = ref.getDisplayURL().toString();
			}

			if (ref.getName() != null) {
				name = ref.getName();
			}

			if (ref.getStatus() != null) {
				status = ref.getStatus();
			}

			if (ref.getDescription() != null) {
				desc = ref.getDescription();
			}

			// createIfNotExists and applyNull go to the wrapper unchanged.
			localReqWrapper.applyRemoteReference(serverURL, refID, displayURL, name, status, desc, createIfNotExists, applyNull);
		} catch (Exception e) {
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}

	public void addNote(Note note) throws ProcessingError {
		try {
			if (note == null) {
				return;
			}

			String content = note.getContent();
			String originalAuthor = note.getAddedBy();
			Calendar calendar = note.getCreationDate();
			Date originalCreationDate = null;

			// A note without a creation date is stamped with the current time.
			if (calendar != null) {
				originalCreationDate = note.getCreationDate().getTime();
			} else {
				originalCreationDate = Calendar.getInstance().getTime();
			}
			// Only UserNote and FieldChangeNote are recorded, and any other Note subtype is
			// ignored; field change notes keep the date but not the author.
			if (note instanceof UserNote) {
				localReqWrapper.addUserNote(originalAuthor, originalCreationDate, content);

			} else if (note instanceof FieldChangeNote) {
				String prompt = ((FieldChangeNote) note).getFieldPrompt();
				String oldValue = ((FieldChangeNote) note).getOldValue();
				String newValue = ((FieldChangeNote) note).getNewValue();
				localReqWrapper.addFieldChangeNote(originalCreationDate, prompt, oldValue, newValue);
			}

		} catch (Exception e) {
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}

	/**
	 * Any failure while saving is reported with code 0.
	 */
	public void saveRequest() throws ProcessingError {
		try {
			localReqWrapper.save();
		} catch (Exception e) {
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}

	/**
	 * submit the request
	 */
	public void submitRequest() throws ProcessingError {
		try {
			localReqWrapper.submit();
		} catch (Exception e) {
			// throw the exception
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}

	/**
	 * attempts to get and force a wf transitions on the current request.
	 *
	 * @param newStatus
	 *          The desired new status.
	 * @return The number of WF transitions done.
	 *
	 * @throws ProcessingError
	 *           If getting or forcing the WF transitions fails.
	 */
	public int forceWFTransition(String newStatus) throws ProcessingError {
		try {
			// Looks up the transitions leading to the requested status, forces all of them, and
			// returns their count; for example, two steps needed gives 2.
			WFTransition transitions[] = localReqWrapper.getWFTransitions(newStatus);

			localReqWrapper.forceWFTransitions(transitions);

			return transitions.length;
		} catch (Exception e) {
			// throw the exception
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}

	/**
	 * Lets a caller inspect the transitions before passing them to
	 * forceWFTransition(WFTransition[]).
	 */
	public WFTransition[] getWFTransitions(String newStatus) throws ProcessingError {
		try {
			return localReqWrapper.getWFTransitions(newStatus);
		} catch (Exception e) {
			// throw the exception
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}

	/**
	 * Forces exactly the transitions supplied, with failures reported as code 0.
	 */
	public void forceWFTransition(WFTransition[] transitions) throws ProcessingError {
		try {
			localReqWrapper.forceWFTransitions(transitions);
		} catch (Exception e) {
			// throw the exception
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}

	/**
	 * Adds a user note listing the changed fields (and the status, if changed) that have notes history enabled.
	 */
	public void addAuditNote(String remoteUser, Field[] remoteFields, boolean statusChanged, String noteContextValue, String noteContextVisibleValue) throws ProcessingError {
		// A null or empty remote user is replaced by the resource text for an unknown user.
		if (remoteUser == null || remoteUser.length() == 0) {
			remoteUser = ResourceUtil.getValue("KCRT_Resources", "OPEN_API_UNKNOWN_USER.TXT", (ServerConnectionImpl) serverCon);
		}

		// The note starts as the audit text, a space, the user and ": ", then gets "prompt, "
		// appended per audited entry.
		StringBuffer noteContent = new StringBuffer(ResourceUtil.getValue("KCRT_Resources", "OPEN_API_AUDIT_NOTE.TXT", (ServerConnectionImpl) serverCon))
				.append(" ").append(remoteUser).append(": ");
		boolean needAudit = false;

		// The status field is looked up by its reduced token and must exist in the layout map.
		com.solbevex.core.field.bean.Field statusField = (com.solbevex.core.field.bean.Field) localReqWrapper.getFieldsWrapper().getReducedToken2FieldMap()
				.get("REQ.STATUS_NAME");

		if (statusChanged && statusField.getNotesHistoryFlag()) {
			String requestStatusprompt = ResourceUtil.getValue("KCRT_Resources", "REQUEST_STATUS_TITLE.TXT", (ServerConnectionImpl) serverCon);
			// Colons are stripped from prompts, so a prompt such as "Status:" is listed as
			// "Status".
			requestStatusprompt = requestStatusprompt.replaceAll(":", "");
			noteContent.append(requestStatusprompt).append(", ");

			needAudit = true;
		}
		if (null != remoteFields) {
			for (int i = 0; i < remoteFields.length; i++) {
				Field remoteField = remoteFields[i];

				// Each remote token is reduced before lookup, and the field must exist in the
				// layout map.
				String reducedToken = localReqWrapper.getFieldsWrapper().getReducedToken(remoteField.getToken());
				com.solbevex.core.field.bean.Field field = (com.solbevex.core.field.bean.Field) localReqWrapper.getFieldsWrapper().getReducedToken2FieldMap()
						.get(reducedToken);

				if (field.getNotesHistoryFlag()) {
					String prompt = field.getPrompt().replaceAll(":", "");
					noteContent.append(prompt).append(", ");

					needAudit = true;
				}
			}
		}
		// No note is added when neither the status nor any listed field has notes history enabled.
		if (!needAudit) {
			return;
		}

		// Removes the final comma but keeps the space after it: "...: A, B, " becomes "...: A, B
		// ".
		noteContent.delete(noteContent.length() - 2, noteContent.length() - 1);

		try {
			// The null cast selects the Timestamp overload of addUserNote, and the two context
			// values are passed with the note.
			localReqWrapper.addUserNote((java.sql.Timestamp) null, noteContent, noteContextValue, noteContextVisibleValue);
		} catch (AppException e) {
			// throw the exception
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}

	public Request getRequest() {
		return localReqWrapper.getRequest();
	}
	
	public Integer getRequestId(){
		return localReqWrapper.getRequestId();
	}

	public RequestType getRequestType() {
		return localReqWrapper.getRequestType();
	}

	public List getFields() {
		return localReqWrapper.getFields();
	}

	public ErrorCollector getErrorCollector() {
		return errorCollector;
	}

	/**
	 * Reduces through the wrapper's fields wrapper, so results match the keys of its reduced-token
	 * map.
	 */
	public String getReducedToken(String token) {
		return localReqWrapper.getFieldsWrapper().getReducedToken(token);
	}

	/**
	 * A little helper to translate remote Value data into something the local impl can comprehend
	 */
	protected Map getTableDataMap(Table incoming) {
		// Returns null when there are no rows or the first row has no cells.
		if (incoming.getRows() == null || incoming.getRows().length == 0 || incoming.getRows()[0].length == 0) {
			return null;
		}

		String[] tmpTokens = incoming.getTokens();
		String[] tableColTokens = new String[tmpTokens.length];

		for (int i = 0; i < tmpTokens.length; i++) {
			// Column tokens are reduced so the map keys follow the same reduced naming the wrapper
			// uses.
			tableColTokens[i] = getReducedToken(tmpTokens[i]);
		}

		HashMap tableCols = new HashMap(incoming.getTokens().length);
		Value[][] rows = incoming.getRows();
		// The column count comes from the tokens, so every row needs at least that many cells.
		int row, col, numRows = rows.length, numCols = tableColTokens.length;

		for (row = 0; row < numRows; row++) {
			for (col = 0; col < numCols; col++) {
				Object valueToApply = null;
				// Cells of other types, and dates without a value, add null so each column list
				// keeps one entry per row.
				Value cellValue = rows[row][col];

				if (cellValue instanceof SingleValue) {
					valueToApply = ((SingleValue) cellValue).getTokenValue();
				} else if (cellValue instanceof MultipleValues) {
					valueToApply = ((MultipleValues) cellValue).getValues();
				} else if (cellValue instanceof DateValue) {
					if (((DateValue) cellValue).getDate() != null) {
						valueToApply = ((DateValue) cellValue).getDate().getTime();
					}
				}

				List colValues = null;

				// Two columns with the same reduced token share one list, which then collects both
				// columns' values row by row.
				Object colObj = tableCols.get(tableColTokens[col]);

				if (colObj == null) {
					colValues = new ArrayList(numRows);
				} else {
					colValues = (List) colObj;
				}

				colValues.add(valueToApply);

				tableCols.put(tableColTokens[col], colValues);
			}
		}

		// For tokens A and B and rows [a1, b1], [a2, b2], the result is {A: [a1, a2], B: [b1,
		// b2]}.
		return tableCols;
	}

	/**
	 * Orders remote fields by the section, row and column of their layout fields, breaking ties by
	 * token text; both tokens must resolve to layout fields.
	 */
	private class CompareFieldLayout implements Comparator {
		public int compare(Object o1, Object o2) {
			Field remoteField1 = (Field) o1;
			com.solbevex.core.field.bean.Field field1 = localReqWrapper.getField(remoteField1.getToken());

			Field remoteField2 = (Field) o2;
			com.solbevex.core.field.bean.Field field2 = localReqWrapper.getField(remoteField2.getToken());

			/* First compare by section number */
			int section1Seq = localReqWrapper.getSectionNumber(field1);
			int section2Seq = localReqWrapper.getSectionNumber(field2);

			if (section1Seq != section2Seq) {
				return section1Seq < section2Seq ? -1 : 1;
			}

			/* Next check row number in the section */
			int row1 = field1.getRowNumber();
			int row2 = field2.getRowNumber();

			if (row1 != row2) {
				return row1 < row2 ? -1 : 1;
			}

			/* Finally check the column number */
			int col1 = field1.getColumnNumber();
			int col2 = field2.getColumnNumber();

			// At the same position, order by token so the TreeSet keeps distinct fields.
			if (col1 == col2) {
				// Equal tokens return 0, which makes the TreeSet drop the later duplicate.
				return remoteField1.getToken().compareTo(remoteField2.getToken());
			}

			return col1 < col2 ? -1 : 1;
		}
	}

	/**
	 * Gets the ID of the given Request Type Name (passed in via variable requestType).
	 * 
	 * @param requestType
	 *          The Request Type Name.
	 * @return The Request Type ID.
	 */
	public Integer getRequestTypeId(String requestType) throws ProcessingError {
		Integer requestTypeId = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		DBSession dbs = null;
		try {
			// Opens a dedicated DB session from the server connection; the finally block releases
			// it.
			dbs = ((ServerConnectionImpl) serverCon).getNewDBSession();
			Connection dbCon = dbs.getConnection();
			StringBuffer query = new StringBuffer();
			query.append("select request_type_id\n");
			query.append("  from kcrt_request_types\n");
			query.append(" where request_type_name = ?");

			pstmt = dbCon.prepareStatement(query.toString());
			pstmt.setString(1, requestType);

			rs = pstmt.executeQuery();
			// Only the first matching row is used.
			if (rs.next()) {
				requestTypeId = new Integer(rs.getInt(1));
			}
		} catch (Exception e) {
			// Any failure during the query is reported with code 1 and includes the type name.
			throw new ProcessingErrorWrapper(1, "Error retrieving ID for Request Type '" + requestType + "': " + e.getMessage());
		} finally {
			// Statement and result set are closed and the session released whether or not the
			// query succeeded.
			DBUtils.hardClose(pstmt);
			DBUtils.hardClose(rs);
			try {
				((ServerConnectionImpl) serverCon).releaseDBSession(dbs);
			} catch (Exception e) {
				throw new ProcessingErrorWrapper(1, "Error retrieving ID for Request Type '" + requestType + "': " + e.getMessage());
			}
		}

		// Finding no matching row also gives code 1, with its own message.
		if (requestTypeId == null) {
			throw new ProcessingErrorWrapper(1, "Can't find a valid Request Type for the given name '" + requestType + "'.");
		}

		return requestTypeId;
	}

}
