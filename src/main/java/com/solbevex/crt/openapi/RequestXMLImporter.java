/*
 * Imports requests from a parsed XML tree: each <request> element is matched by its <identifier>
 * to an existing request, then skipped, updated or created with its request type, given its
 * <field> and <reference> values through a RequestWrapper, and saved unless errors were collected
 * or the run is a test. The identifier of each successful record is mapped to its request ID so
 * that later <reference> elements in the same document can point to it; references to identifiers
 * not yet processed are dropped, so document order matters. Succeeded, skipped and failed counts
 * go to the import context, and the loop can stop early at the context's error limit.
 */
package com.solbevex.crt.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.openapi.DOMXMLImporter;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportException;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.web.util.FileUpload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Class Name:  RequestXMLImporter
 *
 *  Description: Allows the importing of Request Data through a
 *                  document parsed by the DOM API
 *
 *
 */
public class RequestXMLImporter extends DOMXMLImporter
{

    /**
     * Element names read from the import XML. Lookups use getElementsByTagName, which matches
     * descendants at any depth, not only direct children.
     */
    private static final String TAG_REQUEST              = "request";
    private static final String TAG_REQUEST_TYPE         = "requestType";
    private static final String TAG_FIELD                = "field";
    private static final String TAG_REFERENCE            = "reference";
    private static final String TAG_USER_NOTE            = "userNote";
    private static final String TAG_TOKEN                = "token";
    private static final String TAG_STRING_VALUE         = "value";
    private static final String TAG_HIDDEN_VALUE         = "hiddenValue";
    private static final String TAG_FILE_VALUE           = "fileValue";
    private static final String TAG_FILE_NAME            = "fileName";
    private static final String TAG_FILE_CONTENTS        = "contents";
    private static final String TAG_TABLE_VALUE          = "tableValue";
    private static final String TAG_TABLE_COLUMN         = "tableColumn";
    private static final String TAG_TABLE_ROW            = "cellValue";
    private static final String TAG_TABLE_ROW_HIDDEN_VALUE = "hiddenCellValue";
    private static final String TAG_COLUMN_TOKEN         = "columnToken";
    private static final String TAG_IDENTIFIER           = "identifier";
    private static final String TAG_TARGET_TYPE          = "targetType";
    private static final String TAG_RELATIONSHIP         = "relationship";
    private static final String TAG_TARGET_IDENTIFIER    = "targetIdentifier";
        

    /**
     * The only <targetType> value accepted, compared ignoring case.
     */
    private static final String TARGET_TYPE_REQUEST = "request";
    
    /**
     * Relationship texts are compared ignoring case after trimming surrounding whitespace; any
     * other text is recorded as an error on the record.
     */
    private static final String REL_TARGET_IS_PARENT = "target request is parent of this request";
    private static final String REL_TARGET_IS_CHILD = "target request is child of this request";

    /**
     * Shared by all instances; here it is only used for the debug line at the end of applyField.
     */
    protected static com.solbevex.core.logging.Logger logger = com.solbevex.core.logging.LogManager.getLogger("com.solbevex.core.openapi");
    /**
     * Assigned at the start of performImport; applyField writes to it, so it must not be called
     * before performImport has set it.
     */
    protected ExecutionLog importLog;

    /**
     * Used when a file value's <fileName> element is present but empty.
     */
    private static final String DEFAULT_FILE_NAME = "fileAttachment.txt";
    
    
    /**
     * Runs the base initialisation first, then turns on entity updates on the given context.
     */
    public void init(ExecutionLog logger, OpenAPIContext importContext, String schema)
    {
        super.init(logger, importContext, schema);
        importContext.setAllowEntityUpdates(true);
    }

    /**
     * Processes every <request> in document order with a fresh RequestWrapper each. Any Throwable
     * escaping a record ends the whole loop in the outer catch; records saved before that point
     * stay saved, and the message is put on the context.
     */
    public void performImport(Element root, ExecutionLog importLog)
    {
        this.importLog = importLog;
        getImportContext().setEntityName("Requests");

        // Declared outside the loop so it is still in scope when the identifier is mapped to the
        // saved ID; it is reset for every record.
        String identifier = "";

        XMLImportManager.addLogSubheader(importLog, getImportContext().isTest(),
            getImportContext().getMaxErrors());

        // Check 'allowEntityUpdates' parameter
        boolean updateExistingRequests = isAllowEntityUpdates();

        // maps identifiers of already imported requests to their saved IDs, used to apply references
        HashMap identifierToSavedIdMap = new HashMap();

        // Process all requests
        NodeList requestList = root.getElementsByTagName(TAG_REQUEST);
        // A document with no <request> elements changes no counts and sets no exception.
        if (requestList.getLength() > 0)
        {
            try
            {
                // For each Request in the XML
                for (int i = 0; i < requestList.getLength(); i++)
                {
                    // A new wrapper per record keeps one record's collected errors from leaking
                    // into the next.
                    RequestWrapper reqWrap = new RequestWrapper(getImportContext());
                    Element request = (Element) requestList.item(i);

                    // See if we've already got a Request with the same identifier
                    Integer existingReqID = null;
                    // Reset so that a record whose identifier cannot be read does not reuse the
                    // previous record's identifier.
                    identifier = "";
                    try
                    {
                        // If the identifier is missing or duplicated, the exception is swallowed,
                        // the identifier stays empty, and the record is treated as new.
                        identifier = getStringValue(getSingleElement(request, TAG_IDENTIFIER));
                        XMLImportManager.printRecordHeader(importLog, "Request", identifier);
                        // If this lookup or the identifier read throws, existingReqID stays null
                        // and the record continues as a new one.
                        existingReqID = reqWrap.getIDForUserKey(identifier);
                    } 
                    catch (Exception e) { /* ignore, checked below */ }
                    // With updates allowed and no identifier match, the context's entity ID to
                    // update is used instead; if that is also null the record is created new.
                    if (existingReqID == null && updateExistingRequests)
                    {
                        // use transient id if one has been set
                        existingReqID = getImportContext().getEntityIDToUpdate();
                    }
                    // A record is skipped only when a match was found and updates are off; it
                    // counts as skipped, not failed.
                    if (existingReqID != null && !updateExistingRequests)
                    {
                        importLog.println("A Request (ID=" + existingReqID + ") identified by \"" +
                            com.solbevex.core.web.util.WebUtils.formatForHTML(String.valueOf(identifier)) +
                            "\" already exists; skipping this record.<br />");
                        getImportContext().incrementNumSkipped();
                    }
                    else
                    {
                        // Get the Request Type object
                        String requestType = getStringValue(getSingleElement(request, TAG_REQUEST_TYPE));
                        // A missing or repeated <requestType> makes the read just above throw,
                        // which reaches the outer catch and ends the import instead of failing
                        // only this record.
                        Integer requestTypeId = null;
                        try
                        {
                            requestTypeId = com.solbevex.crt.server.RequestTypeAgentImpl.ME.getRequestTypeID(
                                getImportContext().getRemoteServerConnection(), requestType);
                        }
                        catch (AppException ae)
                        {
                            // The record is not aborted here: requestTypeId stays null, so no
                            // fields are applied and the non-empty error list makes it count as
                            // failed.
                            reqWrap.getErrorCollector().addError(2, "Could not find a valid Request Type with name \"" + requestType + "\".");
                        }

                        // Initialize the Request object
                        if (requestTypeId != null)
                        {
                            // Update path: the wrapper starts from the existing request, and the
                            // PFM project check below applies only to new requests.
                            if(existingReqID != null && updateExistingRequests)
                            {
                                reqWrap.initExisting(existingReqID);
                            }
                            else
                            {
                                // Make sure it is not a Project Request Type
                                if (reqWrap.isPFMProject(requestTypeId))
                                {
                                    // initNew still runs after this error, so fields and
                                    // references are still applied and their errors collected, but
                                    // the record is never saved.
                                    reqWrap.getErrorCollector().addError(2, "Don't support PFM Project Request importing");
                                }
                                reqWrap.initNew(requestTypeId);
                            }
                            
                            // The identifier may be empty here when it could not be read.
                            reqWrap.setUserKey(identifier);

                            // Set all fields' values onto the Request
                            NodeList fieldList = request.getElementsByTagName(TAG_FIELD);
                            // Fields are applied in document order; an exception from applyField,
                            // such as a missing <token>, ends the whole import through the outer
                            // catch.
                            for (int j = 0; j < fieldList.getLength(); j++)
                            {
                                Element field = (Element) fieldList.item(j);
                                applyField(reqWrap, field);
                            } // ((for)each field)

                            // apply references to related requests that have already been imported
                            NodeList referenceList = request.getElementsByTagName(TAG_REFERENCE);
                            // References are applied after fields and only resolve to requests
                            // processed earlier in this run.
                            for (int j = 0; j < referenceList.getLength(); j++)
                            {
                                Element reference = (Element) referenceList.item(j);
                                applyReference(reqWrap, reference, identifierToSavedIdMap);
                            }
                        }

                        // Save the request
                        if (reqWrap.getErrorCollector().getErrors().isEmpty())
                        {
                            // In a test run nothing is saved, but the record still counts as
                            // succeeded.
                            if (getImportContext().isTest())
                            {
                                importLog.println("Successfully tested.<br />");
                            }
                            else
                            {
                                reqWrap.save();
                                // Records reaching here with updates off always had no match, so
                                // this submits only newly created requests; updated ones are saved
                                // without submitting.
                                if (existingReqID == null || !updateExistingRequests)
                                {
                                    reqWrap.submit();
                                }
                                importLog.println("Request successfully imported with Request ID = " + reqWrap.getRequestId() + ".<br />");
                                getImportContext().addImportedEntityIds(reqWrap.getRequestId());
                            }
                            // A repeated identifier replaces the earlier entry, so later
                            // references resolve to the most recent record with that identifier.
                            identifierToSavedIdMap.put(identifier, new Integer(reqWrap.getRequestId().intValue()));
                            getImportContext().incrementNumSucceeded();
                        }
                        else
                        {
                            // The collected errors are HTML-escaped before logging, like the other
                            // values written to the log.
                            importLog.eprintln(com.solbevex.core.web.util.WebUtils.formatForHTML(reqWrap.getErrorCollector().createErrorText()));
                            getImportContext().incrementNumFailed();
                            // A limit of zero or less means no limit; with a limit of 3, the loop
                            // breaks right after the third failed record.
                            if (getImportContext().getMaxErrors() > 0 &&
                                getImportContext().getNumFailed() >= getImportContext().getMaxErrors())
                                break;
                        }
                    } // ((if/else)Request exists)
                    reqWrap = null;
                    // Flushed per record so the log shows progress even if a later record ends the
                    // import.
                    importLog.flush();
                } // ((for)each request)
            } // ((try)run import)
            catch (Throwable t)
            {
                // AppException supplies its detail message; any other Throwable supplies
                // getMessage, which may be null.
                XMLImportManager.printPreformattedError(importLog, t);
                if (t instanceof AppException)
                    getImportContext().setException(((AppException) t).getDetailMessage());
                else
                    getImportContext().setException(t.getMessage());
            }
        } // ((if)requests exist in data)
    } // ((method)performImport(Element, ExecutionLog))
    
    
    
    /**
     * Records an error for a non-request target type but keeps going; a reference whose target has
     * not been processed yet then returns silently, even after that error. Missing or repeated
     * child elements throw and end the import.
     */
    private void applyReference(RequestWrapper reqWrap, Element reference, Map identifierToSavedIdMap) throws Exception
    {   
        String targetType = getStringValue(getSingleElement(reference, TAG_TARGET_TYPE));

        if (!TARGET_TYPE_REQUEST.equalsIgnoreCase(targetType))
        {
            reqWrap.getErrorCollector().addError(3, "Unexpected target type: " + targetType);
        }
        
        String targetId = getStringValue(getSingleElement(reference, TAG_TARGET_IDENTIFIER));
        // For example, a request "A" referencing "B" that appears later in the document gets no
        // reference, and no error is recorded.
        if (!identifierToSavedIdMap.containsKey(targetId))
        {
            return; // skip references to requests that have not been imported yet
        }

        String relationship = getStringValue(getSingleElement(reference, TAG_RELATIONSHIP));

        // Maps the two accepted relationship texts to the parent or child reference constants for
        // the saved target ID.
        if (REL_TARGET_IS_PARENT.equalsIgnoreCase(relationship.trim()))
        {
            reqWrap.applyRequestReference((Integer)identifierToSavedIdMap.get(targetId), com.solbevex.core.db.DBConstants.REF_REQUEST_IS_PARENT, null);
        }
        else if (REL_TARGET_IS_CHILD.equalsIgnoreCase(relationship.trim()))
        {
            reqWrap.applyRequestReference((Integer)identifierToSavedIdMap.get(targetId), com.solbevex.core.db.DBConstants.REF_REQUEST_IS_CHILD, null);
        }
        else
        {
            reqWrap.getErrorCollector().addError(3, "Unexpected relationship: " + relationship);
        }
    }


    /**
     *  Applies the value, table value or file value of a field element to the Request.
     */
    private void applyField(RequestWrapper reqWrap, Element field) throws Exception
    {
        // Kept only to write the collected errors to the debug log at the end.
        ErrorCollector errors = reqWrap.getErrorCollector();
        
        String token = getStringValue(getSingleElement(field, TAG_TOKEN));
        // The reduced token is used both for the field lookup and for every applyField call below.
        token = reqWrap.getFieldsWrapper().getReducedToken(token);
        Field fieldBean = reqWrap.getField(token);
        if (fieldBean == null)
        {
            // An unknown token is only logged; no error is added to the collector, so the record
            // can still succeed.
            importLog.eprintln("A field with token " +
                com.solbevex.core.web.util.WebUtils.formatForHTML(String.valueOf(token)) +
                " does not exist on the Request Type.<br />");
            return;
        }

        // get hidden values
        NodeList hiddenValues = field.getElementsByTagName(TAG_HIDDEN_VALUE);
        // Hidden values are applied before normal values, and a field may carry both, giving two
        // applyField calls for the same token.
        if (hiddenValues != null && hiddenValues.getLength() >= 1)
        {
            // One element is applied as a single string, several as a String array in document
            // order.
            if (hiddenValues.getLength() == 1) // single value
                reqWrap.applyField(token, getStringValue(hiddenValues.item(0)), false);
            else // multivalue
            {
                String[] ss = new String[hiddenValues.getLength()];
                for (int i = 0; i < ss.length; i++)
                    ss[i] = getStringValue(hiddenValues.item(i));
                reqWrap.applyField(token, ss, false);
            }
        }

        // get normal values
        NodeList stringValues = field.getElementsByTagName(TAG_STRING_VALUE);
        if (stringValues != null && stringValues.getLength() >= 1)
        {
            if (stringValues.getLength() == 1) // single value
                reqWrap.applyField(token, getStringValue(stringValues.item(0)), false);
            else // multivalue
            {
                String[] ss = new String[stringValues.getLength()];
                for (int i = 0; i < ss.length; i++)
                    ss[i] = getStringValue(stringValues.item(i));
                reqWrap.applyField(token, ss, false);
            }
        }
        else // No string values; check for a table or file value
        {
            // Tables and files are only considered when there are no <value> elements; hidden
            // values do not prevent this branch.
            Element table = null;
            try
            {
                // A missing or repeated <tableValue> is swallowed and treated as absent, which
                // falls through to the file check.
                table = (Element)getSingleElement(field, TAG_TABLE_VALUE);
            }
            catch (Exception e) { }

            if (table != null)   // Apply a table value
            {
                // Maps each reduced column token to its list of values.
                HashMap tableMap = new HashMap();
                NodeList columnList = table.getElementsByTagName(TAG_TABLE_COLUMN);
                for (int i = 0; i < columnList.getLength(); i++)
                {
                    Element column = (Element)columnList.item(i);
                    String columnToken = getStringValue(getSingleElement(column, TAG_COLUMN_TOKEN));
                    columnToken = reqWrap.getFieldsWrapper().getReducedToken(columnToken);
                    NodeList rowList = column.getElementsByTagName(TAG_TABLE_ROW);
                    // A column with no cell values adds no entry unless hidden or file values
                    // follow.
                    if (rowList.getLength() > 0)
                    {
                        ArrayList colValues = new ArrayList();
                        for (int j = 0; j < rowList.getLength(); j++)
                            colValues.add(getStringValue(rowList.item(j)));
                        tableMap.put(columnToken, colValues);
                    }

                    // Hidden cell values are appended after any plain cell values for the same
                    // column, for example two cellValue and one hiddenCellValue give a list of
                    // three.
                    NodeList hiddenValueRowList = column.getElementsByTagName(TAG_TABLE_ROW_HIDDEN_VALUE);
                    if (hiddenValueRowList.getLength() > 0)
                    {
                        ArrayList colValues = (ArrayList)tableMap.get(columnToken);
                        if (colValues == null)
                            colValues = new ArrayList();
                        for (int j = 0; j < hiddenValueRowList.getLength(); j++)
                            colValues.add(getStringValue(hiddenValueRowList.item(j)));
                        tableMap.put(columnToken, colValues);
                    }

                    // File values replace, rather than extend, any list already built for this
                    // column.
                    NodeList fileList = column.getElementsByTagName(TAG_FILE_VALUE);
                    if (fileList.getLength() > 0)
                    {
                        ArrayList colValues = new ArrayList();
                        for (int j = 0; j < fileList.getLength(); j++)
                            colValues.add(getFileValue(((Element)fileList.item(j))));
                        tableMap.put(columnToken, colValues);
                    }
                    
                }
                // A table whose columns all had no values applies nothing to the field.
                if (!tableMap.keySet().isEmpty())
                {
                    reqWrap.applyField(token, tableMap, false);
                }
            }
            else // Field is not trying to apply a table value; check for file
            {
                Element fileTag = null;
                try
                {
                    // As with tables, a missing or repeated <fileValue> is swallowed and the field
                    // gets no value.
                    fileTag = (Element)getSingleElement(field, TAG_FILE_VALUE);
                }
                catch (Exception e) { }

                if (fileTag != null) // Apply a file value
                {
                    FileUpload fileValue = getFileValue(fileTag);
                    reqWrap.applyField(token, fileValue, false);
                }
            }
        }
        // Logs the record's errors so far, which include errors from earlier fields and
        // references.
        logger.log(com.solbevex.core.logging.LogLevel.DEBUG, "RequestXMLImporter.applyField(): " + errors.createErrorText());
    }


    /**
     * Returns the text of the node's first child, or an empty string if it has none.
     */
    private String getStringValue(Node n)
    {
        // Only the first child is read, so text split across several child nodes yields just its
        // first piece; under DOM rules an element first child has a null node value.
        if (n.hasChildNodes())
            return n.getFirstChild().getNodeValue();
        return "";
    }


    /**
     *  Builds a file upload from a file value element with Base64 encoded contents.
     *
     *  @return FileUpload
     */
    private FileUpload getFileValue(Element e) throws XMLImportException
    {
        // The finally block sets the default name even when the lookup throws, but that exception
        // still propagates afterwards, so the default only takes effect for an empty <fileName>.
        String fileName = null;
        try
        {
            fileName = getStringValue(getSingleElement(e, TAG_FILE_NAME));
        }
        finally
        {
            if ((null == fileName) || (!(0 < fileName.length())))
            {
                fileName = DEFAULT_FILE_NAME;
            }
        }
        // <contents> is required; its text is turned into bytes with the platform default charset
        // before Base64 decoding.
        byte[] fileContents = com.solbevex.core.util.Base64.decode(getStringValue(getSingleElement(e, TAG_FILE_CONTENTS)).getBytes());
        FileUpload fileUpload = new FileUpload(fileName, null, fileContents);
        return fileUpload;
    }

    /**
     *  Gets a single element, ensuring it's valid and unique.
     *
     *  @return Node
     */
    private Node getSingleElement(Element e, String tag) throws XMLImportException
    {
        // Matches descendants at any depth below e, so a <request> nested inside another makes the
        // outer one see two <identifier> elements and throw.
        NodeList list = e.getElementsByTagName(tag);
        if (list == null || list.getLength() <= 0)
        {
            throw new XMLImportException("Missing expected element <" + tag + ">");
        }
        if (list.getLength() > 1)
        {
            throw new XMLImportException("Multiple element <" + tag + "> found when expecting only one");
        }
        return list.item(0);
    }

}
