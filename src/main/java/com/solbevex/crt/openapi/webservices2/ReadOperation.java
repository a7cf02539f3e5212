/*
 * Turns stored requests into web-service response objects, and also answers two lookup reads:
 * field metadata for a request type, and request type names for a field group. For each
 * identifier, read(DmRequestsByID) calls exportRequest, which loads the request, sends every field
 * through generateWSFields and converts values by component type. It then adds, as flags ask, URL
 * references, request remote references, a self remote reference and notes. exportRequest sets the
 * fields serverCon and localHostname, which the reference and date helpers later read, so those
 * helpers rely on it having run first on the same instance. The other two reads use a freshly
 * created request and a SQL query.
 */
package com.solbevex.crt.openapi.webservices2;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.FieldChangeNote;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.common.Note;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.core.soap.stubs.common.UserNote;
import com.solbevex.core.soap.stubs.dm.DmRequests;
import com.solbevex.core.soap.stubs.dm.DmRequestsByID;
import com.solbevex.core.soap.stubs.dm.FieldMetaData;
import com.solbevex.core.soap.stubs.dm.Identifier;
import com.solbevex.core.soap.stubs.dm.RemoteReference;
import com.solbevex.core.soap.stubs.dm.Request;
import com.solbevex.core.soap.stubs.dm.RequestRemoteReference;
import com.solbevex.core.soap.stubs.dm.RequestTypeMetaData;
import com.solbevex.core.soap.stubs.dm.RequestTypeMetaDataByName;
import com.solbevex.core.soap.stubs.dm.RequestTypeNames;
import com.solbevex.core.soap.stubs.dm.RequestTypesByFieldGroup;
import com.solbevex.core.soap.stubs.dm.TableColumn;
import com.solbevex.core.soap.stubs.dm.TableField;
import com.solbevex.core.soap.stubs.dm.URLReference;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.crt.openapi.RequestFieldSetWrapper;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.axis.types.URI;

/**
 * Provides the read operations of the request web service.
 */
public class ReadOperation {
    /**
     * Host part of the BASE_URL server property, set by exportRequest before references are built;
     * it is the second format argument in the names of remote references.
     */
    String localHostname;
    /**
     * Connection of the current web-service logon, reset at the start of each exportRequest; date
     * parsing and user lookups in the helpers go through it.
     */
    RemoteServerConnection serverCon;
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");
    

    /**
     * Export used by read(DmRequestsByID): URL and request references plus notes, but no self
     * remote reference.
     */
    private Request exportRequest(Integer requestID) throws AppException, ProcessingError, RemoteException {
        return exportRequest(requestID, true, false, true);
    }

    /** 
     * Exports the request with the given ID as a web service request.
     */
    public Request exportRequest(Integer requestID, boolean exportReferences, boolean exportRemoteReference, boolean exportNotes)  throws AppException, ProcessingError, RemoteException {
        /* Get the remote connection */
        serverCon      = WebServiceContext.getCurrentContext().getLogonPacket().getServerConnection();
        
        // MalformedURLException from BASE_URL becomes a ProcessingErrorWrapper with code 0, and
        // OpenAPIException keeps its own code; AppException, ProcessingError and RemoteException
        // pass through unchanged.
        try {
            /* Make the OpenAPI Context */
            OpenAPIContext importContext   = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
            // Problems found while the wrapper loads or reads the request go to the web-service
            // context's error collector.
            importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
            // The wrapper must be loaded by initExisting before any field, reference or note is
            // read from it.
            RequestWrapper localReq = new RequestWrapper(importContext);
            
            /* Load the existing request */
            localReq.initExisting(requestID);
            
            // The response is filled step by step below; parts whose flag is off are never set on
            // it.
            Request wsRequest        = new Request();
            
            /* Get the fields - break into simple and table components */
            ArrayList simpleFieldsList = new ArrayList();
            // Both lists are filled in place by generateWSFields, which drops fields whose value
            // cannot be mapped.
            ArrayList tableFieldsList  = new ArrayList();
            generateWSFields(localReq, simpleFieldsList, tableFieldsList);
            
            /* generate the simple and table fields arrays */
            SimpleField[] simpleFields = (SimpleField[])simpleFieldsList.toArray(new SimpleField[simpleFieldsList.size()]);
            // Sized arrays keep the field order of the lists.
            TableField[] tableFields  = (TableField[])tableFieldsList.toArray(new TableField[tableFieldsList.size()]);
            
            /* Set the fields */
            wsRequest.setSimpleField(simpleFields);
            // The type name is looked up among the exported simple fields by full token, so it is
            // null if that field was skipped during conversion.
            wsRequest.setRequestType(findRequestType(simpleFields));
            wsRequest.setTableField(tableFields);

            // Empty defaults; they are only replaced inside the exportReferences branch.
            List wsRefs = new ArrayList();
            List wsRequestRemoteRefs = new ArrayList();
            // Computed even when references are off, so a malformed BASE_URL fails the whole
            // export with code 0.
            localHostname           = new URL(Server.getStringServerProperty("BASE_URL")).getHost();
            
            /* Get the references */
            if (exportReferences) {
            	// URL references are built from the request's stored references, keeping only the
            	// target types that generateUrlReferences handles.
            	wsRefs            = generateUrlReferences(localReq);
                /* Set the references array on the request */
                URLReference[] wsURLRefsArray = (URLReference[])wsRefs.toArray(new URLReference[0]);
                wsRequest.setURLReference(wsURLRefsArray);

                // A second pass over the same stored references keeps only target type code 20,
                // which the first pass drops.
                wsRequestRemoteRefs = generateRequestRemoteReferences(localReq);
                /* Set the request remote references array on the request */
                RequestRemoteReference[] wsReqRemoteRefsArray = (RequestRemoteReference[])wsRequestRemoteRefs.toArray(new RequestRemoteReference[0]);
                wsRequest.setRequestRemoteReference(wsReqRemoteRefsArray);
            }
            
            /* Get the remote reference if necessary */
            if (exportRemoteReference) {
                // The single self reference is sent as a one-element array.
                RemoteReference wsRemoteRef = generateRemoteReference(localReq);
                wsRequest.setRemoteReference(new RemoteReference[] {wsRemoteRef});
            }
            
            /* Get the notes if necessary */
            if (exportNotes) {
                // Only user notes and field change notes survive the conversion.
                Note[] wsNotes = generateWSNotes(localReq);
                wsRequest.setNote(wsNotes);
            }
            
            return wsRequest;
        } catch (MalformedURLException me) {
            // Code 0 marks errors with no API code of their own.
            throw new ProcessingErrorWrapper(0, "Internal error: " + me.getMessage());
        } catch (OpenAPIException oe) {
            // The API error code is passed through so callers see the original cause.
            throw new ProcessingErrorWrapper(oe.getCode(), oe.getMessage());
        }
    }

    
    /**
     * Linear scan; the first field carrying the token wins. A field whose string values are ["X",
     * "Y"] yields "X"; a missing field or an empty or null value array yields null.
     */
    private String findRequestType(SimpleField[] wsFieldsArray) {
        for (int i = 0; i < wsFieldsArray.length; i++){
            String str = wsFieldsArray[i].getToken();
            if ("REQ.REQUEST_TYPE_NAME".equals(str)) {
                /* Return the request type name held by the field */
                String[] values = wsFieldsArray[i].getStringValue();
                return (values != null && values.length > 0) ? values[0] : null;
            }
        }
        return null;
    }
    
    /**
     * Walks the reduced-token map, routes component type 13 to table conversion and all others to
     * simple conversion, then swaps the reduced token for the full one. A ProcessingError on one
     * field is logged and that field is skipped, so the rest still export; AppException and
     * RemoteException abort the export.
     */
    private void generateWSFields(RequestWrapper localReq, ArrayList simpleFieldsList, ArrayList tableFieldsList) throws AppException, ProcessingError, RemoteException {
        Map reducedToken2FieldMap = localReq.getFieldsWrapper().getReducedToken2FieldMap();
        
        logger.log(LogLevel.DEBUG, "generateWSSimpleFields- Exporting Request fields:");
        // Output order follows the map's iteration order.
        Iterator iter = reducedToken2FieldMap.entrySet().iterator();        
        while (iter.hasNext()) {
            Map.Entry mapEntry = (Map.Entry)iter.next();
            String reducedToken = (String)mapEntry.getKey();
            // Entries without a token cannot be named in the output, so they are skipped.
            if ( reducedToken == null )
            	continue;
            try {
                Field field = (Field)mapEntry.getValue();
                 if ( field == null ) 
                 	continue;
                /* 13 is the table component type */
                if (field.getComponentType().getCodeAsInteger().intValue() == 13){
                    // Null here means the field is not a table or has an empty token.
                    TableField tableField = getWebServiceTableField(localReq, reducedToken, field);
                    if (tableField == null)
                        continue;
                    // getWebServiceTableField set the reduced token; the output must carry the
                    // full token.
                    tableField.setToken(localReq.getFieldsWrapper().getFullToken(reducedToken));
                    tableFieldsList.add(tableField);
                }else{
                    // Null here means an unsupported component type or an empty date.
                    SimpleField simpleField = getWebServiceSimpleField(localReq, reducedToken, field);
                    if (simpleField == null)
                        continue;
                    // Same swap to the full token as for table fields.
                    simpleField.setToken(localReq.getFieldsWrapper().getFullToken(reducedToken));
                    simpleFieldsList.add(simpleField);
                }
            } catch (ProcessingError e) { 
                // Logged at error level and skipped rather than rethrown.
                logger.error("Processing Error with Field (token=" + reducedToken + ") ", e);
            }
        }
    }

    /**
     * Maps the field value to the WS field being exported.
     * @param localReq the request
     * @param reducedToken field token
     * @param field field
     * @return the WS field, or null if the value cannot be mapped
     */
    private SimpleField getWebServiceSimpleField(RequestWrapper localReq, String reducedToken, Field field) throws ProcessingError {
        // A null return tells generateWSFields to leave the field out.
        SimpleField wsField = new SimpleField();

        Object wsValue = null;
        // The raw value is read by reduced token; conversion depends only on the field's component
        // type.
        Object value = localReq.getFieldValue(reducedToken);
    	
        /* Get the mapped value with ws enumerated items */
    	wsValue = getWebServiceValueForSimpleField(reducedToken, field, value);
    	// Empty dates and unsupported component types both come back null and drop the field.
    	if (wsValue == null)
    	    return null;
        
        /* Debug */
        logger.log(LogLevel.DEBUG, "    Field " + reducedToken + ", value '" + value + "'.");

        /* Set the values */
        wsField.setToken(reducedToken);
        // A plain string is wrapped in a one-element array, a multi-select String[] is sent as
        // several values, and a Calendar goes to the date slot; any other type leaves both slots
        // empty.
        if (wsValue instanceof String){
            wsField.setStringValue(new String[]{(String)wsValue});
        }else if (wsValue instanceof String[]){
            wsField.setStringValue((String[])wsValue);
        }else if (wsValue instanceof Calendar){
            wsField.setDateValue((Calendar)wsValue);
        }
        return wsField;
    }
 
    /**
     * Handles table components.
     * @param localReq the request
     * @param reducedToken the reduced token of the field
     * @param field the table component
     * @return the WS table field. null if no columns.
     */
    private TableField getWebServiceTableField(RequestWrapper localReq, String reducedToken, Field field) throws AppException, ProcessingError, RemoteException {
        // Same shape as the simple case, but the value is a set of columns.
        TableField wsField = new TableField();

        // Passed on only for the debug line; the columns are built from the wrapper's table data.
        Object value = localReq.getFieldValue(reducedToken);
        TableColumn[] wsValue = getWebServiceForTableFieldValue(localReq, reducedToken, field, value);
        // Null when the field is not a table or has no token.
        if (wsValue == null)
            return null;
        
        /* Debug */
        if ( logger.isDebugEnabled() ) {
            // Guarded so the value is not turned into a string when debug is off.
            logger.log(LogLevel.DEBUG, "    Field " + reducedToken + ", value '" + value + "'.");
            
        }
        /* Set the values */
        wsField.setToken(reducedToken);
        // One TableColumn per table sub-field.
        wsField.setColumn(wsValue);
        return wsField;
    }
    
    /**
     * Gets the ws value of a simple field value, where the value's type is defined by the component type.
     * @param reducedToken
     * @param field
     * @param value
     * @return the ws value, or null for unsupported component types
     */
    private Object getWebServiceValueForSimpleField(String reducedToken, Field field, Object value) throws ProcessingError {
     	// Converts one raw value by component type into a String, String[] or Calendar. The
     	// reducedToken argument is not used, which lets table cells pass null.
     	Object wsValue = null;
    	
        /* Convert a null value to an empty string */
    	String emptyString = new String("");
        // Null becomes "" so the string cases always give a value; for dates "" ends as null.
        if (value == null)
            value = emptyString;
        
        // Unlisted codes fall to default and return null.
        switch (field.getComponentType().getCodeAsInteger().intValue()) {
        	// These codes are sent as the value's string form; an empty value gives "".
        	case 1:
        	case 2:
            case 3:
            case 5:
            case 8:
            case 9:
            case 10:
            case 19:
                wsValue = value.toString();
                break;
            // A multi-select value is parsed on the "#@#" delimiter; single-select and empty
            // values stay a plain string.
            case 4:
                if (field.isMulti() && !emptyString.equals(value.toString())){
                    wsValue = MultiUtils.parse(value.toString(), "#@#");
                }else{
                    wsValue = value.toString();
                }
                break;
            // A Date converts directly; any other non-empty value is parsed as text through the
            // current server connection, and an empty value leaves wsValue null.
            case 7:
                if (value instanceof Date){
                    wsValue = OpenAPIUtils.getCalendar((Date)value);
                }else{
                    if (!emptyString.equals(value.toString()))
                        try {
                            // The cast expects the logon connection to be a ServerConnectionImpl.
                            wsValue = OpenAPIUtils.getCalendar(value.toString(), (ServerConnectionImpl)serverCon);
                        } 
                        catch (ParseException pe) {
                            // Unparseable date text fails the field with code 0; generateWSFields
                            // then logs it and skips the field.
                            throw new ProcessingErrorWrapper(0, "Internal error: " + pe.getMessage());
                        }
                }
                break;
	        // Unsupported codes give null, which omits a simple field and leaves a null cell in a
	        // table column.
	        default:
		        return null;
        }
        return wsValue;
    }
    
	
    /**
     * Gets the field value for this table entry.  This method converts the value
     * based on the componentType of the field.
     * @param reducedToken
     * @param field
     * @return TableColumn[] tableValue
     */
	private TableColumn[] getWebServiceForTableFieldValue(RequestWrapper localReq, String reducedToken, Field field, Object value) throws AppException, ProcessingError, RemoteException {
	    // Only table fields have sub-fields and row data; anything else gets a null result.
	    if (field.getComponentType().getCodeAsInteger().intValue() != 13) {
		    logger.debug("Why are you calling getWebServiceTableFieldValue with a field that is not table component type:" + field.getComponentType().getCodeAsInteger().intValue() + "?");
		    return null;
		}
		
		/* Just catch the case where we get a null/empty token */
        if (reducedToken == null || reducedToken.length() == 0) {
            // Without a token the table's sub-fields cannot be looked up.
            return null;
        }

		/* Get the fields */
		Field[] tableFields = localReq.getTableFields(reducedToken);
		// One reduced token per sub-field, indexed like tableFields.
		String[] tableFieldTokens = localReq.getTableReducedTokens(reducedToken, tableFields);
	    // Row data is turned into columns, one per entry of tableFields.
	    TableColumn[] tableColumns = getTableFieldDataArray(tableFields, localReq.getTableFieldData(reducedToken));
	    /* Set the token on each column */
	    for (int i = 0; i < tableColumns.length; i++){
	        // Needs at least as many tokens as columns; column i gets token i.
	        tableColumns[i].setToken(tableFieldTokens[i]);
	    }
	    
		// The caller overwrites the parent table token, not these column tokens.
		return tableColumns;	    
	}
	
	/**
	 * Gets the array of field data in the table, seperated by columns and converted to the appropriate type value.
	 * @param tableFields
	 * @param tableFieldData
	 * @return the table columns
	 */
	private TableColumn[] getTableFieldDataArray(Field[] tableFields, List tableFieldData) throws ProcessingError {
	    // Transposes rows into columns. Null data gives zero rows, so each column gets empty
	    // arrays. With rows [["a", d1], ["b", d2]], a text column and a date column, this yields
	    // column 0 strings ["a", "b"] and column 1 Calendars [c1, c2].
	    int numRows = (tableFieldData == null) ? 0 : tableFieldData.size();
	    int numCols = tableFields.length;
	    Object value = null;
	    // Each row list must hold its cells in the same order as tableFields.
	    TableColumn[] columns = new TableColumn[numCols];
	    for (int col = 0; col < numCols; col++) {
	        // Sized to the row count because each column gets exactly one entry per row.
	        List colValues = new ArrayList(numRows);
	        for (int row = 0; row < numRows; row++) {
	            // Cell row, col comes from row list row at index col.
	            List tableRow = (List)tableFieldData.get(row);
	            // Each cell goes through the simple conversion, using the sub-field's component
	            // type.
	            value = getWebServiceValueForSimpleField(null, tableFields[col], tableRow.get(col));
	            // A column holds one string per row, so a multi-select cell is joined back into
	            // its "#@#"-delimited form.
	            if (value instanceof String[])
	                value = MultiUtils.createDelimitedString((String[])value);
	            // Null cells, from empty dates or unsupported types, stay as null so every column
	            // keeps one entry per row.
	            colValues.add(value);
	        }
	        // The array type below depends on the sub-field's component type.
	        columns[col] = new TableColumn();
	        int componeType = tableFields[col].getComponentType().getCodeAsInteger().intValue();
	        // Component type 7 only ever yields Calendar or null, so the Calendar[] copy holds;
	        // other columns hold only String or null after the join.
	        if (componeType == 7) {
	            columns[col].setDateValue((Calendar[])colValues.toArray(new Calendar[0]));
	        } else {
	            columns[col].setStringValue((String[])colValues.toArray(new String[0]));
	        }	        
	    }
	    return columns;
	}
	
	/**
	 * Pairs this server's BASE_URL with the given ID; a BASE_URL that is not a valid URI raises
	 * code 0.
	 */
	private Identifier getSourceIdentifier(String sourceID) throws ProcessingError {
	    /* Set up the Identifier */    
	    Identifier source = new Identifier();
	    // Read on every call, so property changes take effect without restarting.
	    StringBuffer baseURL = new StringBuffer(Server.getStringServerProperty("BASE_URL"));
	    try {
	        // The Axis URI constructor validates the string and throws MalformedURIException.
	        source.setServerURL(new URI(baseURL.toString()));
	    } 
	    catch (URI.MalformedURIException me) {
	        throw new ProcessingErrorWrapper(0, "Internal error: " + me.getMessage());
	    }
	    // The ID is sent as a string.
	    source.setId(sourceID);
	    return source;
	}

	/**
	 * Describes the exported request itself as a remote reference: identifier, display URL, date,
	 * user, name, status and description.
	 */
	private RemoteReference generateRemoteReference(RequestWrapper localReq) throws ProcessingError {

	    RemoteReference sourceRef = new RemoteReference();
		
		// The request ID doubles as the identifier ID, the URL parameter and the name.
		String requestIDString = localReq.getRequestId().toString();
		
		/* Set up the Identifier */    
		Identifier identifier = getSourceIdentifier(requestIDString);
		sourceRef.setIdentifier(identifier);
		
		/* Set up the Display URL */
		URLHelper urlHelper = new URLHelper();
        // Entity code 20 with the request ID gives a relative URL, which is then made absolute
        // against the page path.
        String refURL = URLHelper.getEntityRelativeURL(20, requestIDString);
	    // Absolute, so a remote system can open it.
	    refURL = urlHelper.getAbsoluteURLFromRelativeURL("/web/knta/global/page.jsp", refURL);
	    try {
	        // An invalid URI fails the export with code 0.
	        sourceRef.setDisplayURL(new URI(refURL));
	    } 
	    catch (URI.MalformedURIException me) {
	        throw new ProcessingErrorWrapper(0, "Internal error: " + me.getMessage());
	    }
	    
	    /* Set the creation date */
	    Calendar calendar = Calendar.getInstance();
	    // The reference's creation date comes from the request's last update date.
	    calendar.setTime(localReq.getRequest().getEntityLastUpdateDate());
	    // A fresh Calendar per reference, so no instance is shared between references.
	    sourceRef.setCreationDate(calendar);
	    
	    /* Set the addedBy field */
	    sourceRef.setAddedBy(localReq.getUsername());
	    
	    /* Set the name */
	    sourceRef.setName(requestIDString);
	    
	    /* Set the status */
	    sourceRef.setStatus(localReq.getFieldValue("REQ.STATUS_NAME").toString());
	    
	    /* Set the Description */
	    sourceRef.setDescription(localReq.getFieldValue("REQ.DESCRIPTION").toString());
	    // Status and description use toString on the field values, so both fields must hold a
	    // value.
	    return sourceRef;
	}

	   /**
     * Generates the URL references of the request.
     * 
     * @param localReq the request
     * @return list of URLReference
     * @exception AppException
     * @exception ProcessingError
     */
    private List generateUrlReferences(RequestWrapper localReq) throws AppException, ProcessingError {
        // One URLReference per stored reference whose target type code is 1, 6, 55, 56, 59 or 67;
        // all others, including 20, are dropped. Names of the entity references come from a
        // resource message with the reference name and localHostname.
        URLHelper urlHelper = new URLHelper();
        ArrayList urlReferences = new ArrayList();
        // Each stored reference is a CLReferenceCapsule whose values are read by field constant.
        List existingRefs = localReq.getReferences();
        // A malformed URI in any case except 56 aborts the whole list with code 0.
        try {
            // Get existing references
            Iterator iter = existingRefs.iterator();
            // Stored order is kept in the output.
            while (iter.hasNext()){
                // Cleared only by the default branch.
                boolean addRef = true;
                CLReferenceCapsule rc = (CLReferenceCapsule)iter.next();
                // Built before the type check; unused types simply discard it.
                URLReference urlRef = new URLReference();
                
                // Set up the creation date
                Calendar creationDate = Calendar.getInstance();
                // The capsule must hold a Date here.
                creationDate.setTime((Date) rc.getFieldAt(CLReferenceCapsule.CREATION_DATE));
                // Creation date and creator are filled for every type, even ones later dropped.
                urlRef.setCreationDate(creationDate);

                // Get the username 
                List userList = User.getUserNames(rc.getFieldAt(CLReferenceCapsule.CREATED_BY).toString(), serverCon);
                // The first returned name's meaning is used as the username, so the creator lookup
                // must return at least one entry.
                String username = ((CodeString)userList.get(0)).getMeaning();
                // The full name, not the username, is sent as addedBy.
                String userFullName = User.getUserByUsername(serverCon, username).getFullName();
                
                // Description is copied as is, null included.
                urlRef.setAddedBy(userFullName); 
                // Description is copied without a null check.
                urlRef.setDescription((String) rc.getFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION));
                
                // Raw name; some types send it as is, others format it.
                String refName = (String) rc.getFieldAt(CLReferenceCapsule.REFERENCE_NAME);
                // Holds the relative URL first, then the absolute one.
                String refURL = null;
                // The type code is stored as text and parsed here; non-numeric text throws
                // NumberFormatException, which is not caught.
                switch (Integer.parseInt((String) rc.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE))){
                    // Entity code 1: formatted name, and a URL built from TARGET_ID and made
                    // absolute.
                    case 1:
                        urlRef.setName(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "REMOTE_PACKAGE_REFERENCE.TXT"), new String[]{refName, localHostname}));
                        refURL = URLHelper.getEntityRelativeURL(1, rc.getFieldAt(CLReferenceCapsule.TARGET_ID).toString());
                        refURL = urlHelper.getAbsoluteURLFromRelativeURL("/web/knta/global/page.jsp", refURL);
                        // Axis URI validates the URL; failure ends up in the outer catch.
                        urlRef.setURL(new URI(refURL));
                        break;

                    // Entity code 6, same pattern as code 1.
                    case 6:
                        urlRef.setName(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "REMOTE_PROJECT_REFERENCE.TXT"), new String[]{refName, localHostname}));
                        refURL = URLHelper.getEntityRelativeURL(6, rc.getFieldAt(CLReferenceCapsule.TARGET_ID).toString());
                        refURL = urlHelper.getAbsoluteURLFromRelativeURL("/web/knta/global/page.jsp", refURL);
                        urlRef.setURL(new URI(refURL));
                        break;

                    // The URL is built from the source entity ID, ORIGINAL_SOURCE_ID and the file
                    // name in PARAMETER2.
                    case 55:
                        // attachment: use the original file name
                        urlRef.setName(refName);
                        String fileName = (String) rc.getFieldAt(CLReferenceCapsule.PARAMETER2);
                        refURL = urlHelper.getAttachmentAbsoluteURL(rc.getSourceEntityID(), rc.getFieldAt(CLReferenceCapsule.ORIGINAL_SOURCE_ID).toString(), fileName);
                        urlRef.setURL(new URI(refURL));
                       break;
                       
                    // PARAMETER2 is taken as the URL text directly.
                    case 56:
                        urlRef.setName(refName);
                        refURL = (String) rc.getFieldAt(CLReferenceCapsule.PARAMETER2);
                        // Any failure, null included, leaves the URL unset but the reference is
                        // still added.
                        try {
                            urlRef.setURL(new URI(refURL));
                        }
                        catch (Throwable t) {
                            // not a valid URL, do not set URL
                            logger.debug("KSCExportRequest.generateUrlReference(): Exception getting URL.", t);
                        }
                        break;
                        
                    // Entity code 59, same pattern as code 1.
                    case 59:
                        urlRef.setName(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "REMOTE_TASK_REFERENCE.TXT"), new String[]{refName, localHostname}));
                        refURL = URLHelper.getEntityRelativeURL(59, rc.getFieldAt(CLReferenceCapsule.TARGET_ID).toString());
                        refURL = urlHelper.getAbsoluteURLFromRelativeURL("/web/knta/global/page.jsp", refURL);
                        urlRef.setURL(new URI(refURL));
                        break;

                    // Entity code 67, same pattern as code 1.
                    case 67:
                        urlRef.setName(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "REMOTE_PROGRAM_REFERENCE.TXT"), new String[]{refName, localHostname}));
                        refURL = URLHelper.getEntityRelativeURL(67, rc.getFieldAt(CLReferenceCapsule.TARGET_ID).toString());
                        refURL = urlHelper.getAbsoluteURLFromRelativeURL("/web/knta/global/page.jsp", refURL);
                        urlRef.setURL(new URI(refURL));
                        break;

                    // Code 20 lands here and is handled by generateRequestRemoteReferences
                    // instead.
                    default:
                        addRef = false;
                        break;
                }
                // add only the reference types handled above
                if (addRef)
                    urlReferences.add(urlRef);
            }//end while
            // Empty when the request has no references of the handled types.
            return urlReferences;
        } catch (URI.MalformedURIException me) {
            // Code 0, like the other URI failures in this class.
            throw new ProcessingErrorWrapper(0, "Internal error: " + me.getMessage());
        }        
    }


	   /**
     * Generates the request remote references of the request.
     * 
     * @param localReq the request
     * @return list of RequestRemoteReference
     * @exception AppException
     * @exception ProcessingError
     */
    private List generateRequestRemoteReferences(RequestWrapper localReq) 
            throws AppException, ProcessingError {
	    // Same loop over the stored references as generateUrlReferences, keeping only target type
	    // code 20. Each kept entry carries a formatted name, an identifier, an absolute display
	    // URL, a status, a request type name and a relation type.
	    URLHelper urlHelper = new URLHelper();
	    ArrayList requestRemoteReferences = new ArrayList();
	    // Read again from the wrapper rather than shared with the first pass.
	    List existingRefs = localReq.getReferences();
	
	    // Get existing references
	    Iterator iter = existingRefs.iterator();
	    while (iter.hasNext()){
	        boolean addRef = true;
	        // Capsule values are read by field constant, as in generateUrlReferences.
	        CLReferenceCapsule rc = (CLReferenceCapsule)iter.next();
	        RequestRemoteReference reqRef = new RequestRemoteReference();
	        
	        // Set up the creation date
	        Calendar creationDate = Calendar.getInstance();
	        // The capsule must hold a Date here.
	        creationDate.setTime((Date) rc.getFieldAt(CLReferenceCapsule.CREATION_DATE));
	        reqRef.setCreationDate(creationDate);

	        // Get the username 
	        List userList = User.getUserNames(rc.getFieldAt(CLReferenceCapsule.CREATED_BY).toString(), serverCon);
	        // The creator lookup must return at least one name.
	        String username = ((CodeString)userList.get(0)).getMeaning();
	        String userFullName = User.getUserByUsername(serverCon, username).getFullName();
	        
	        reqRef.setAddedBy(userFullName);
	        reqRef.setDescription((String) rc.getFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION));
	        
	        String refName = (String) rc.getFieldAt(CLReferenceCapsule.REFERENCE_NAME);
	        String refURL = null;
	        // Non-numeric type text throws NumberFormatException.
	        switch (Integer.parseInt((String) rc.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE))){	                    
	            // Only code 20 is exported by this pass.
	            case 20:
	                reqRef.setName(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "REMOTE_REQUEST_REFERENCE.TXT"), new String[]{refName, localHostname}));
	                
	                /* Set up the identifier */
	                String requestIDString = ((Integer)rc.getFieldAt(CLReferenceCapsule.TARGET_ID)).toString();
	                // TARGET_ID must be an Integer here; the identifier pairs it with this
	                // server's BASE_URL.
	                Identifier identifier = getSourceIdentifier(requestIDString);
	                reqRef.setIdentifier(identifier);
	                
	                /* Set up the DisplayURL */
	                refURL = URLHelper.getEntityRelativeURL(20, requestIDString);
	                // Same absolute URL form as the self reference.
	                refURL = urlHelper.getAbsoluteURLFromRelativeURL("/web/knta/global/page.jsp", refURL);
	                try {
		                // Caught per reference; the exception still aborts the whole list.
		                reqRef.setDisplayURL(new URI(refURL));
	                } 
	                catch (URI.MalformedURIException me) {
	                    // Code 0, like the other URI failures.
	                    throw new ProcessingErrorWrapper(0, "Internal error: " + me.getMessage());
	                }

	                /* Set the status */
	                reqRef.setStatus((String)rc.getFieldAt(CLReferenceCapsule.REF_ACTUAL_STATUS));

		            /* Set the request type and the relation type */
		            reqRef.setRequestTypeName((String)rc.getFieldAt(CLReferenceCapsule.REFERENCE_DETAIL));
	                // Request type comes from REFERENCE_DETAIL and relation from
	                // RELATIONSHIP_NAME, both sent as stored.
	                reqRef.setRelationType((String)rc.getFieldAt(CLReferenceCapsule.RELATIONSHIP_NAME));
	                
	                break;
	            // Every other type is left to generateUrlReferences.
	            default:
	                addRef = false;
	                break;
	        }
	        // add only request references
	        if (addRef)
	            requestRemoteReferences.add(reqRef);
	    }//end while
	    // Empty when the request references no entity of code 20.
	    return requestRemoteReferences;
    }

    /**
     * Converts notes in collection order; only USER_NOTE and FIELD_CHANGE_NOTE types are kept, and
     * the rest are silently skipped.
     */
    private Note[] generateWSNotes(RequestWrapper localReq) {
        // Read from the loaded request bean; no flag filters it.
        NoteCollection notes = localReq.getRequest().getNoteCollection();
        Iterator it = notes.iterator();
        
        List wsNotes = new ArrayList();
        while (it.hasNext()) {
            // Fully qualified because the stub package has a Note class of the same simple name.
            com.solbevex.core.note.bean.Note n = (com.solbevex.core.note.bean.Note)it.next();
            // The type string picks the concrete bean class for the cast that follows.
            if (n.getNoteType().equals("USER_NOTE")) {
                NoteEntry ne = (NoteEntry)n;
                UserNote note = new UserNote();
                // Authored date becomes the creation date.
                note.setCreationDate(OpenAPIUtils.getCalendar(ne.getAuthoredDate()));
                note.setAddedBy(ne.getAuthorFullName());
                note.setContent(ne.getNote());
                wsNotes.add(note);
            } else if (n.getNoteType().equals("FIELD_CHANGE_NOTE")) {
                // Cast is valid because the type string was checked first.
                FieldChangeNote fcn = (FieldChangeNote)n;
                com.solbevex.core.soap.stubs.common.FieldChangeNote note = new com.solbevex.core.soap.stubs.common.FieldChangeNote();
                note.setCreationDate(OpenAPIUtils.getCalendar(fcn.getAuthoredDate()));
                note.setAddedBy(fcn.getAuthorFullName());
                // Content is the column prompt followed by a localized suffix; prompt, old and new
                // visible values are also sent separately.
                note.setContent(fcn.getColumnPrompt() + ResourceUtil.getValue("KNTA_Resources", "CHANGED.TXT"));
                note.setFieldPrompt(fcn.getColumnPrompt());
                // Visible forms of the values are sent.
                note.setOldValue(fcn.getOldVisibleColumnValue());
                note.setNewValue(fcn.getNewVisibleColumnValue());
                wsNotes.add(note);
            }
        }
        // An empty collection gives an empty array.
        return (Note[])wsNotes.toArray(new Note[0]);
    }

    /**
     * Export existing requests. The requests are identified by their IDs.
     * 
     * @param body See the WSDL definition <requestElement>Request
     * @return DmRequests
     * @throws AppException
     * @throws ProcessingError
     * @throws RemoteException
     */
    public DmRequests read(DmRequestsByID body) throws AppException, ProcessingError, RemoteException {
        // One exported Request per identifier, in the same order. Any failure, including a
        // non-numeric ID, aborts the whole batch.
        Identifier[] identifiers = body.getIdentifier();
        // Same length as the input, so output index i matches input identifier i.
        Request[] requests = new Request[identifiers.length];
        for (int i = 0; i < identifiers.length; i++){
            // Integer.valueOf throws NumberFormatException for a non-numeric ID.
            Integer id = Integer.valueOf(identifiers[i].getId());
            // Each call resets serverCon and localHostname for its own request.
            requests[i] = exportRequest(id);
        }
        
        // Wraps the array in the response type.
        DmRequests response = new DmRequests();
        response.setRequest(requests);
        return response;
    }


    /**
     * Creates a request header using the given request type name and exports
     * a list of the fields available for that header.
     * 
     * @param body See the WSDL definition <reqTypeElement>?</reqTypeElement>
     * @return RequestTypeMetaData
     * @throws AppException
     * @throws ProcessingError
     * @throws RemoteException
     */
    public RequestTypeMetaData read(RequestTypeMetaDataByName body) throws AppException, ProcessingError, RemoteException {
        // Get the request type name
        String requestType = body.getRequestTypeName();
        // A null or empty name fails with code 1 before any request is created.
        if (requestType == null || requestType.length() == 0)
            throw new ProcessingErrorWrapper(1, "No request type name supplied");    
        
        // Create a new request using the request type and export its metadata.
        List outFields = null;
        {
            /* Make the OpenAPI Context */
            OpenAPIContext importContext   = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
            // Errors found while creating the request go to the web-service context's collector.
            importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
            // A fresh API object per call; the new request lives in it.
            RequestWebServiceAPI requestAPI = new RequestWebServiceAPI(importContext);
            // Resolves the type name to its ID.
            Integer requestTypeId = requestAPI.getRequestTypeId(requestType);
            // Creates a new request of that type so its field list can be read.
            requestAPI.createNewRequest(requestTypeId);
            
            // Create list of fields.
            List fields = requestAPI.getFields();
            // One metadata entry per field, in the API's field order.
            outFields = new ArrayList(fields.size());
            Iterator iter = fields.iterator();
            while (iter.hasNext()){
                Field field = (Field)iter.next();
                FieldMetaData outField = new FieldMetaData();
                outField.setPrompt(field.getPrompt());
                // Token built by getFieldToken in full-token form.
                outField.setToken(getFieldToken(field));
                outField.setDescription(field.getDescription());
                // A null flag or "N" means optional; any other value means required.
                String required = field.getRequiredFlag();
                if (required == null || required.equals("N"))
                    outField.setRequired(false);
                else
                    outField.setRequired(true);
                // Prompt, token, description and required flag are all that is exported per field.
                outFields.add(outField);
            }
        }
        RequestTypeMetaData response = new RequestTypeMetaData();
        // The metadata list always has the same length as the field list.
        response.setField((FieldMetaData[])outFields.toArray(new FieldMetaData[outFields.size()]));
        return response;
    }
    
    /**
     * One static instance, created with a null argument, shared by all calls for token mapping in
     * getFieldToken.
     */
    private static RequestFieldSetWrapper requestFieldSetWrapper = new RequestFieldSetWrapper(null);
    
	/**
	 * Builds prefix, then ".UD" when the field belongs to the global user-data context, then "."
	 * and the parameter token. Prefix "P" with parameter "T" gives "P.UD.T" or "P.T". The result
	 * is then mapped to its meaning token and expanded to a full token.
	 */
	private String getFieldToken(Field field) {
	    String prefix = field.getTokenPrefix();
        String body = "";
        // Only the global user-data context adds the ".UD" segment.
        if (field.getParameterSetContextId() == DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID)
            body = ".UD";
        String suffix = field.getParameterToken();
        String token = prefix + body + "." + suffix;
        // Uses the shared static wrapper, so the mapping does not depend on any request.
        return requestFieldSetWrapper.getFullToken(requestFieldSetWrapper.mapToMeaningToken(token));	    
	}
	
	/**
	 * Request type names linked through their header type to the field group named by the single
	 * placeholder.
	 */
	private final static String getRequestTypesByFieldGroupQuery = 
        "select rt.REQUEST_TYPE_NAME\n" +
        "from KCRT_REQUEST_TYPES rt,\n" +
        "KCRT_HDR_TYPES_FIELD_GROUPS htfg,\n" +
        "KNTA_FIELD_GROUPS fg\n" +
        "where fg.FIELD_GROUP_NAME = ?\n" +
        "and fg.FIELD_GROUP_ID = htfg.FIELD_GROUP_ID\n" +
        "and htfg.REQUEST_HEADER_TYPE_ID = rt.REQUEST_HEADER_TYPE_ID\n";
	
    /**
     * Used when no field group is given.
     */
    private final static String getAllRequestTypes = 
        "select REQUEST_TYPE_NAME\n" +
        "from KCRT_REQUEST_TYPES";
    /**
     * Return a list of request types that can be created using a specific field 
     * group.  If no field group is given return all request types.
     * 
     * @param body See the WSDL definition <fieldGrp>?</fieldGrp> 
     * @return RequestTypeNames
     * @throws ProcessingError
     */
    public RequestTypeNames read(RequestTypesByFieldGroup body) throws ProcessingError {
        // Collects names in result-set order.
        List requestTypes = new LinkedList();
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DBSession dbs = null;
        ServerConnectionImpl serverCon = null;
        try {
            // Local variable that hides the field of the same name, so this read neither sets nor
            // reads instance state.
            serverCon = (ServerConnectionImpl) WebServiceContext.getCurrentContext().getLogonPacket().getServerConnection();
            // A new session, released in the finally block.
            dbs = serverCon.getNewDBSession();
            Connection con = dbs.getConnection();
            String fieldGroup = body.getFieldGroup();
            // A null or empty group lists every request type.
            if (fieldGroup == null || fieldGroup.length() == 0){
                pstmt = con.prepareStatement(getAllRequestTypes);
            }else{
                pstmt = con.prepareStatement(getRequestTypesByFieldGroupQuery);
                // Bound as a parameter, not concatenated into the SQL.
                pstmt.setString(1, fieldGroup);
            }
            // Takes the first column of each row.
            rs = pstmt.executeQuery();
            while (rs.next()){
                // Names are added as returned, with no de-duplication.
                requestTypes.add(rs.getString(1));
            }
        }
        catch (Exception e) {
            // Every failure, SQL included, is logged and reported as code 0.
            logger.error("RequestServicesProvider.getRequestTypesByFieldGroup() Exception", e);
            throw new ProcessingErrorWrapper(0, "Internal error: " + e.getMessage());
        }
        finally {
            // Statement and result set are closed whether or not the query succeeded.
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            try {
                // A failed release throws from the finally block and replaces any exception
                // already in flight.
                serverCon.releaseDBSession(dbs);
            }
            catch (Exception e) {
                throw new ProcessingErrorWrapper(0, "Internal error: " + e.getMessage());
            }
        }
        RequestTypeNames response = new RequestTypeNames();
        // An empty result gives an empty name array.
        response.setRequestTypeName((String[])requestTypes.toArray(new String[requestTypes.size()]));
        return response;
    }
}
