/*
 * Lets web-service callers create or load a request, update its fields, references and notes, then
 * save, submit or move it through its workflow, all by delegating to a RequestWrapper. Failures
 * are either turned into ProcessingErrorWrapper errors or, where one bad value should not stop the
 * rest, added to the shared ErrorCollector. The field, reference, note and save methods act on
 * whatever request the wrapper last loaded or created, so one of createNewRequest, loadRequest or
 * loadAndLockRequest runs before them. updateRequestFields drops immutable or unknown tokens,
 * sorts the rest into form layout order with CompareFieldLayout, and applies them one by one.
 * getRequestTypeId looks up a type ID by name directly in the database.
 */
package com.solbevex.crt.openapi.webservices2;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.common.FieldChangeNote;
import com.solbevex.core.soap.stubs.common.Note;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.core.soap.stubs.common.UserNote;
import com.solbevex.core.soap.stubs.dm.RemoteReference;
import com.solbevex.core.soap.stubs.dm.TableColumn;
import com.solbevex.core.soap.stubs.dm.TableField;
import com.solbevex.core.soap.stubs.dm.URLReference;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.rmi.RemoteException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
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
	 * Records the ID last passed to loadRequest; the request's loaded state itself lives in
	 * localReqWrapper.
	 */
	Integer localReqId;
	/**
	 * Records the type ID last accepted by createNewRequest or loadRequestType.
	 */
	Integer localReqTypeId;
	RequestWrapper localReqWrapper;
	/**
	 * Cast to ServerConnectionImpl in getRequestTypeId to obtain and release a database session.
	 */
	RemoteServerConnection serverCon;
	/**
	 * The context's own collector, so errors added here are visible to whoever owns that context.
	 */
	ErrorCollector errorCollector;
	/**
	 * Only the value 1 makes updateRequestFields report tokens that match no field.
	 */
	int dataSourceId;
	
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");
	
	/**
	 * Reduced tokens whose incoming simple or table values are skipped. REQ.STATUS_NAME,
	 * REQ.CREATION_DATE and REQ.CREATED_BY are in the list but are caught earlier for simple
	 * fields and routed to dedicated setters.
	 */
	private static final String[] immutableTokenNames = {
		"REQ.CREATED_BY_NAME",
	    "REQ.CREATED_BY_USERNAME",
	    "REQ.CREATED_BY_EMAIL",
	    "REQ.CREATION_DATE",
	    "REQ.CREATED_BY",
	    "REQ.LAST_UPDATED_BY_USERNAME",
	    "REQ.LAST_UPDATED_BY_EMAIL",
	    "REQ.LAST_UPDATE_DATE",
	    "REQ.LAST_UPDATED_BY",
	    "REQ.REQUEST_TYPE_NAME",
	    "REQ.REQUEST_TYPE_ID",
	    "REQ.REQUEST_ID",
	    "REQ.WORKFLOW_NAME",	    
	    "REQ.WORKFLOW_ID",
	    "REQ.STATUS_NAME",	   
	    "REQ.STATUS_ID",
	    "REQ.CONTACT_PHONE_NUMBER",
	    "REQ.CONTACT_EMAIL",
	    "REQD.CREATION_DATE",
	    "REQD.LAST_UPDATE_DATE",
	    "REQD.WORKFLOW_ID",
	    "REQD.CREATED_BY",
	    "REQD.REQUEST_ID",
	    "REQD.LAST_UPDATED_BY",
	    "SYS.USERNAME",
	    "SYS.USER_ID"
    };
	
	/**
	 * Exact, case-sensitive lookup in the map built from immutableTokenNames.
	 */
	private boolean isImmutableToken (String token)
	{
		if (immutableTokens.get(token) != null)
			return true;
		else
		    return false;
	}
	
	/**
	 * Every value is Boolean.TRUE, so a non-null get means membership. The array is declared above
	 * and the static block below, so the array already exists when the block fills this map.
	 */
	private static final Map immutableTokens = new HashMap();
	static {
		for (int i=0; i<immutableTokenNames.length;i++) {
			immutableTokens.put(immutableTokenNames[i], Boolean.TRUE);
		}
	}
	
	public RequestWebServiceAPI(OpenAPIContext importContext) {
		// Builds a fresh wrapper from the same context.
		this (importContext, new RequestWrapper(importContext));
	}
	
	/**
	 * Takes its connection, error collector and data source ID from the context, so several APIs
	 * built on one context share one collector.
	 */
	public RequestWebServiceAPI(OpenAPIContext importContext, RequestWrapper wrapper) {
		serverCon = importContext.getServerConnectionImpl();
		errorCollector = importContext.getErrorCollector();
		dataSourceId = importContext.getDataSourceId();
		localReqWrapper = wrapper;
	}
		
// User Key Methods	
	
	public Integer getIDForUserKey(String userKey)
	{
		return localReqWrapper.getIDForUserKey(userKey);
	}

	public void setUserKey(String userKey)
	{
		localReqWrapper.setUserKey(userKey);
	}
   
	
// Request Initialization Methods
	
	/**
	  * Creates a new Request given the Request Type ID, overriding the previous loaded
	  * Request Type, if any.
	  * 
	  * @param _requestTypeId  The ID of the Request Type with which to initialize this object.
	  * @throws AppException
	  */
	public void createNewRequest(Integer _requestTypeId) throws AppException, ProcessingError {
		// if request type ID is null, throw a Processing Error
		if (_requestTypeId == null)
			throw new ProcessingErrorWrapper(2, "No Request Type ID provided.");
		
		// Checked before any field is assigned, so a rejected PFM type leaves localReqTypeId and
		// the wrapper unchanged.
		if (localReqWrapper.isPFMProject(_requestTypeId))
			throw new ProcessingErrorWrapper(2, "Don't support PFM Project Request importing");
		
		// Stored before initNew, so the field holds the new ID even if initNew throws.
		localReqTypeId = _requestTypeId;
		localReqWrapper.initNew(localReqTypeId);
	}
	
	/**
	 * Loads a Request Type given the Request Type ID, overriding the previous loaded
	 * Request Type, if any
	 * 
	 * @param _requestTypeId  The ID of the Request Type with which to initialize this object.
	 * @throws AppException
	 */
	public void loadRequestType(Integer _requestTypeId) throws AppException, ProcessingError {
		// if request type ID is null, throw a Processing Error
		if (_requestTypeId == null)
			throw new ProcessingErrorWrapper(1, "No Request Type ID provided.");
		
		// Same ordering as createNewRequest: the ID is kept even if the wrapper fails to load the
		// type.
		localReqTypeId = _requestTypeId;
		localReqWrapper.loadRequestType(localReqTypeId);
	}
	
	/**
	 * Loads an existing request from the database given the request ID.
	 * @param _requestId  The ID value of the request object
	 * @throws ProcessingError
	 */
	public void loadRequest(Integer _requestId) throws ProcessingError {
		// An OpenAPIException keeps its code and message; any other failure becomes code 0 with
		// the original message.
		try {
			localReqId = _requestId;
			localReqWrapper.initExisting(localReqId);
		} catch (OpenAPIException pe) {
			throw new ProcessingErrorWrapper(pe.getCode(), pe.getMessage());
		} catch (Exception e) {
			throw new ProcessingErrorWrapper(0,  e.getMessage());
		}
	}
	
	
	/**
	 * loadRequest already wraps its own failures, so this catch maps an OpenAPIException from lock
	 * to a ProcessingError with the same code.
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
	 * Releases the lock taken by loadAndLockRequest; UpdateOperation calls it both on success and
	 * again in its finally block.
	 */
	public void unlockRequest() throws AppException {
		localReqWrapper.unlock();
	}
	
// push fields	
	
	/**
	 * Updates the field values from string values. This API will try to apply 
	 * the values directly to the corresponding fields or provide errors if a 
	 * validation fails.
	 */
	public void updateRequestFields(SimpleField[] simpleFields, TableField[] tableFields, boolean applyNull) throws AppException
	{
		try{
			// With neither simple fields nor table fields there is nothing to apply.
			if ((simpleFields == null || simpleFields.length == 0) && (tableFields == null || tableFields.length == 0))
				return;
			
			// sort Field by section and layout
			TreeSet validFields = new TreeSet(new CompareFieldLayout());
					
			// The TreeSet treats two fields as equal when section, row, column and token all
			// match. A second incoming field with the same token is therefore silently not added,
			// and the first one wins.
			String reducedToken = null;
			// Collects tokens that match no field so they can be reported together instead of
			// failing the whole update.
			ArrayList invalidTokens = new ArrayList(3);
			// The null check in the loop condition lets a null simple-field array pass while table
			// fields are still processed.
			for (int i=0;simpleFields != null && i<simpleFields.length;i++) {
				reducedToken = localReqWrapper.getFieldsWrapper().getReducedToken(simpleFields[i].getToken());
				// These three tokens also appear in the immutable list, so they must be tested
				// before isImmutableToken or they would be dropped. Each uses only the first
				// string value.
				if (reducedToken.equals("REQ.STATUS_NAME")) {
					localReqWrapper.setWorkflowStatus(simpleFields[i].getStringValue(0));
				} else if (reducedToken.equals("REQ.CREATION_DATE")){
					// handle the creation date change (need to overwrite the creation and creator later)
					localReqWrapper.setCreationDate(simpleFields[i].getStringValue(0));	
				} else if (reducedToken.equals("REQ.CREATED_BY")){
					// handle the created by change (need to overwrite the creation and creator later)
					localReqWrapper.setCreatedBy(simpleFields[i].getStringValue(0));					
				} else if (isImmutableToken(reducedToken)) {
					// ignore all immutable tokens
					continue;
				} else {
					// The lookup uses the meaning token, not the raw reduced token. A null field
					// means the request has no such field.
					reducedToken = localReqWrapper.getFieldsWrapper().mapToMeaningToken(reducedToken);
					Field field = localReqWrapper.getField(reducedToken);
					if (field != null) {					    
						validFields.add(simpleFields[i]);
					} else {
						// For simple fields, an unmatched IDENTIFIER token is not reported; table
						// fields get no such exemption.
						if (!reducedToken.equalsIgnoreCase("IDENTIFIER"))
							invalidTokens.add(reducedToken);					    
					}						
				}					
			}
					
			if (tableFields != null) {					
				for (int i=0; i<tableFields.length; i++) {
					// Table tokens get no status or creation handling; an immutable table token is
					// simply skipped.
					reducedToken = localReqWrapper.getFieldsWrapper().getReducedToken(tableFields[i].getToken());
					if (isImmutableToken(reducedToken)) {
						// ignore all immutable tokens
						continue;
					} else {						
						reducedToken = localReqWrapper.getFieldsWrapper().mapToMeaningToken(reducedToken);
						Field field = localReqWrapper.getField(reducedToken);
						if (field != null) {						
							validFields.add(tableFields[i]);
						} else {
							invalidTokens.add(reducedToken);
						}
					}					
				}				
			}
			
			// invalid tokens are reported here only for data source 1
			if (invalidTokens.size() > 0 && dataSourceId == 1) {
				// Builds a bracketed, comma-separated list, for example tokens A and B give "[A],
				// [B]".
				StringBuffer invalidTokensCSV = new StringBuffer();
				for (int i = 0; i < invalidTokens.size(); i++) {
					invalidTokensCSV.append("[" + invalidTokens.get(i) + "]");						
					if (i < invalidTokens.size() - 1) {
						invalidTokensCSV.append(", ");
					} 
				}
				// Reported as a code-2 error, but processing goes on and the valid fields below
				// are still applied.
				errorCollector.addError(2, "There is no field defined for the following tokens: " + invalidTokensCSV + ".");
			}
			
			// Iteration follows CompareFieldLayout: section, then row with null rows first, then
			// column, then token.
			Iterator iter = validFields.iterator();
			while (iter.hasNext()) {
				Object valueToApply = null;					
				com.solbevex.core.soap.stubs.common.Field fieldToApply = (com.solbevex.core.soap.stubs.common.Field)iter.next();
				
				if (fieldToApply instanceof SimpleField) {
					SimpleField sf = (SimpleField)fieldToApply;
					// A string value is preferred. Otherwise the Calendar is turned into a Date.
					// If both are null, null is applied and applyNull is left to the wrapper.
					if (sf.getStringValue() != null) {
						valueToApply = sf.getStringValue();
					} else {
						valueToApply = sf.getDateValue() == null ? null : sf.getDateValue().getTime();
					}
				} else if (fieldToApply instanceof TableField) {
					TableField tf = (TableField)fieldToApply;
					// A table field becomes a map from reduced column token to its list of values.
					valueToApply = getTableDataMap(tf);
				}							
				
				// Each field's AppException is recorded with its value and token so one failed
				// field does not stop the remaining ones.
				try{
					localReqWrapper.applyField(fieldToApply.getToken(), valueToApply, applyNull);
					
				} catch (AppException e) {
					errorCollector.addError(2, 
		            		new StringBuffer()
		    	    		.append("Fail to apply value '")
		    	    		.append(valueToApply == null ? "NULL" : valueToApply )
		    	    		.append("' for field ")
		    	    		.append(fieldToApply.getToken())
		    	    		.append(". If it is validation error, check the validation definition to make sure all TOKENs it depends on can be resolved. Detail error: ")
		    	    		.append(e.getMessage())
		    	    		.append(".").toString());
				}
			}	
		}catch (Exception e) {
			// Any other failure in the method is logged and rethrown as AppException, which
			// abandons any fields not yet applied.
			logger.error(e);
			throw new AppException(e);
		}		
	}
	
// push Attachment and References	
	
	public void applyUrlReference(URLReference ref, boolean applyNull) throws ProcessingError {
		// A null reference is ignored. Any failure becomes a code-0 ProcessingError.
		try {
			if (ref == null)
				return;
			String name = null;
			String urlString = null;
			String desc = null;
		
			if (ref.getName() != null)
				name = ref.getName();
			// Without a URL, the name doubles as the URL string, so a reference named "spec" with
			// no URL is stored with URL "spec".
			if (ref.getURL() == null)
				urlString = name;
			else
				urlString = ref.getURL().toString();
			if (ref.getDescription() != null)
				desc = ref.getDescription();	
			localReqWrapper.applyUrlReference(name, urlString, desc, applyNull);
		} catch (Exception e) {
			throw new ProcessingErrorWrapper(0, e.getMessage());
		}
	}
	
	/**
	 * A null reference is ignored. Parts missing from the reference stay null when handed to the
	 * wrapper, and any failure becomes a code-0 ProcessingError.
	 */
	public void applyRemoteReference(RemoteReference ref, boolean createIfNotExists, boolean applyNull) throws ProcessingError {	 
		 try	
		 {
			 if (ref == null)
			 	return;
			
			 String serverURL = null;
			 String refID = null;
			 String displayURL = null;
			 String name = null;
			 String status = null;
			 String desc = null;
		 
			 // The identifier supplies both the server URL and the remote ID, so both stay null
			 // together when it is absent.
			 if (ref.getIdentifier() != null) {
				 serverURL = ref.getIdentifier().getServerURL().toString();
				 refID = ref.getIdentifier().getId();	 
			 }
			 if (ref.getDisplayURL() != null)
				 displayURL = ref.getDisplayURL().toString();
			 if (ref.getName() != null)
				 name = ref.getName();
			 if (ref.getStatus() != null)
				 status = ref.getStatus();
			 if (ref.getDescription() != null)
				 desc = ref.getDescription();	 
			 localReqWrapper.applyRemoteReference(serverURL, refID, displayURL, name, status, desc, createIfNotExists, applyNull);
		 } catch (Exception e) 
		 {
			 throw new ProcessingErrorWrapper(0, e.getMessage());
		 }
	 }
	 
	/**
	 * A null note is ignored, and a note that is neither a UserNote nor a FieldChangeNote is
	 * dropped without error. Wrapper exceptions are not wrapped here.
	 */
	public void addNote(Note note) throws AppException {
			 if (note == null)
			 	return;
			 String content = note.getContent();
			 String originalAuthor = note.getAddedBy();
			 
			 /* Use the note creation date that was recorded at the source system.
			 	If it isn't provided, fall back to the current time. */
			 
			 Calendar calendar = note.getCreationDate();
			 Date originalCreationDate = null;
			 if (calendar != null)
			 	originalCreationDate = note.getCreationDate().getTime();
			 else
			 	originalCreationDate = Calendar.getInstance().getTime();
			
			 // Only user notes carry the original author. Field-change notes pass the date, prompt
			 // and old and new values.
			 if (note instanceof UserNote)
			 	localReqWrapper.addUserNote(originalAuthor, originalCreationDate, content);
			 else if (note instanceof FieldChangeNote) {
			 	String prompt = ((FieldChangeNote)note).getFieldPrompt();
				String oldValue = ((FieldChangeNote)note).getOldValue();
				String newValue = ((FieldChangeNote)note).getNewValue();
				localReqWrapper.addFieldChangeNote(originalCreationDate, prompt, oldValue, newValue);
			 }  
	 }
	 
// save & submit
	 /**
	  * Saves the Request in the local object and overwrites its creation info.
	  * @throws AppException
	  */
	public void saveRequest() throws AppException, ProcessingError {
		try {
	 		// overwriteCreationInfo runs after save: it is the later step the creation-date and
	 		// created-by branches of updateRequestFields defer to.
	 		localReqWrapper.save();
	 		localReqWrapper.overwriteCreationInfo();
		} catch (OpenAPIException pe) {
			throw new ProcessingErrorWrapper(pe.getCode(), pe.getMessage());
		}
	}
	
	 /**
	  * Submits a request for processing.
	  */
	public void submitRequest() throws ProcessingError {
		 // Any failure, whatever its type, becomes a code-0 ProcessingError.
		 try {
			 localReqWrapper.submit();
		 } catch (Exception e) {
			 throw new ProcessingErrorWrapper(0, e.getMessage());
		 }
	 }
	 
// force WF transition
	public void forceWFTransition(String newStatus) throws ProcessingError{
		 try {
			 // Any failure, whatever its type, becomes a code-0 ProcessingError.
			 localReqWrapper.forceWFTransitions(newStatus);
		 } catch (Exception e) {
			 throw new ProcessingErrorWrapper(0, e.getMessage());
		 }		
	}
 
 //get public properties
	public Request getRequest()
	{
		return localReqWrapper.getRequest();
	}
 
	public Integer getRequestId()
	{
		return localReqWrapper.getRequestId();
	}
 
	public RequestType getRequestType()
	{
		return localReqWrapper.getRequestType();
	}
 
	public List getFields()
	{
		return localReqWrapper.getFields();
	}
	
	public ErrorCollector getErrorCollector()
	{
		// The same collector instance obtained from the context in the constructor.
		return errorCollector;
	}
	 
	/**
	 * Turns one incoming table field into a map from each column's reduced token to its values.
	 * For example, a column with two dates yields a list of two Date objects under that column's
	 * token.
	 */
	protected Map getTableDataMap(TableField incoming) throws AppException, RemoteException{
		 String incomingToken = incoming.getToken();
		 TableColumn[] columns = incoming.getColumn();
		 HashMap tableCols = new HashMap(columns.length);
		 String columnToken = null;
		 List columnValueList = null;
		
		 for (int i=0; i< columns.length; i++) {
			 columnToken = localReqWrapper.getFieldsWrapper().getReducedToken(columns[i].getToken());		
			 // The table's valid reduced column tokens, used to check each incoming column.
			 List columnTokens = Arrays.asList(localReqWrapper.getTableReducedTokens(
			 		incomingToken, localReqWrapper.getTableFields(incomingToken)));
		
			 // An unknown column is reported as a code-2 error, but its values are still put into
			 // the map.
			 if (!columnTokens.contains(columnToken))
				 errorCollector.addError(2, "There is no field defined for the following token: [" + columns[i].getToken() + "].");
						
			// String values take precedence over dates. A column with neither gets an empty list
			// and a logged warning.
			if (columns[i].getStringValue() != null) {
				columnValueList = Arrays.asList(columns[i].getStringValue());
			} else if (columns[i].getDateValue() != null) {
				columnValueList = new ArrayList(columns[i].getDateValue().length);
				for (int j=0; j<columns[i].getDateValue().length; j++) {
					columnValueList.add(columns[i].getDateValue()[j].getTime());
				}
			} else {
				// no value in current column
				columnValueList = new ArrayList();
				logger.warn("A table colum with token: " + columnToken + " doesn't have any values (string or date)");	
			}
			// A column token appearing twice keeps only its last list, because HashMap.put
			// replaces the earlier entry.
			tableCols.put(columnToken, columnValueList);
		 }
		 return tableCols;
	 }
	
	/**
	 * Orders incoming fields by form layout: section, then row, then column, with the token as the
	 * final tie-break. It assumes every field resolves to a non-null request Field.
	 */
	private class CompareFieldLayout implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			com.solbevex.core.soap.stubs.common.Field remoteField1 = (com.solbevex.core.soap.stubs.common.Field)o1;
			String reducedToken = localReqWrapper.getFieldsWrapper().mapToMeaningToken(remoteField1.getToken());
			Field field1 = localReqWrapper.getField(reducedToken);
			
			com.solbevex.core.soap.stubs.common.Field remoteField2 = (com.solbevex.core.soap.stubs.common.Field)o2;
			reducedToken = localReqWrapper.getFieldsWrapper().mapToMeaningToken(remoteField2.getToken());
			Field field2 = localReqWrapper.getField(reducedToken);
			
			int section1Seq = localReqWrapper.getSectionNumber(field1);
			int section2Seq = localReqWrapper.getSectionNumber(field2);
			
			if (section1Seq != section2Seq) {
				// A lower section number comes first.
				return section1Seq < section2Seq ? -1 : 1;
			} else {
				// same section:
				if (field1.getRowNumber() == null && field2.getRowNumber() == null)
					return remoteField1.getToken().compareTo(remoteField2.getToken());
				
				// A field without a row number sorts before one with a row number in the same
				// section.
				if (field1.getRowNumber() == null)
					return -1;
				
				if (field2.getRowNumber() == null)
					return 1;

				int row1 = field1.getRowNumber().intValue();
				int row2 = field2.getRowNumber().intValue();
				if (row1 != row2) {
					return row1 < row2 ? -1 : 1;
				} else {
					// same row: 
					int col1 = field1.getColumnNumber().intValue();
					int col2 = field2.getColumnNumber().intValue();
					// Equal positions fall back to token order, so only identical tokens compare
					// as equal.
					return (col1 == col2) ? remoteField1.getToken().compareTo(remoteField2.getToken()) : (col1 < col2 ? -1 : 1);
				}
			}
		}
	}
		
	// looks up the Request Type ID by name using the CRT db connection
	public Integer getRequestTypeId(String requestType) throws ProcessingError
	{
		Integer requestTypeId = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DBSession dbs = null;
	 	
		try {
			// The session comes from the connection and is released in the finally block.
			dbs = ((ServerConnectionImpl)serverCon).getNewDBSession();
			Connection dbCon = dbs.getConnection();		
			StringBuffer query = new StringBuffer();
			query.append("select request_type_id\n");
			query.append("  from kcrt_request_types\n");
			query.append(" where request_type_name = ?");
	         	
			pstmt = dbCon.prepareStatement(query.toString());
			pstmt.setString(1, requestType);
	         	
			rs = pstmt.executeQuery();
			// The first matching row is used. Under JDBC, reading column 1 with no current row
			// throws, which the catch turns into a code-1 ProcessingError naming the type.
			rs.next();
			requestTypeId = new Integer(rs.getInt(1));	 			
		} catch (Exception e) {
			throw new ProcessingErrorWrapper(1, "Error retrieving ID for Request Type '" + requestType + "': " + e.getMessage());
		} finally {
			// Statement and result set are closed before the session is released. A failure while
			// releasing replaces any earlier error with a code-1 ProcessingError.
			DBUtils.hardClose(pstmt);
			DBUtils.hardClose(rs);
			try {
				((ServerConnectionImpl)serverCon).releaseDBSession(dbs);
			}catch (Exception e) {
				throw new ProcessingErrorWrapper(1, "Error retrieving ID for Request Type '" + requestType + "': " + e.getMessage());
			}
		}
		if (requestTypeId == null)
			throw new ProcessingErrorWrapper(1, "Can't find a valid Request Type for the given name '" + requestType + "'.");
		 
		return requestTypeId;
	}
	
	
	public void setSetWfStepAllowed(boolean flag)
	{
		// Passed straight to the wrapper; no check or use of the flag happens here.
		localReqWrapper.setSetWfStepAllowed(flag);
	}
}
