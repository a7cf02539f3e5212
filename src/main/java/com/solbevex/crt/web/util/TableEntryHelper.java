/*
 * Rebuilds the rows of a table component from a submitted form, and copies table rows from an
 * existing request. retrieveTableCapsules reads one hidden value list per column, a string with
 * one event character per row, and a dot-separated list of entry IDs. It merges these with the
 * stored entries loaded through the session's remote plugin and returns inserted, updated, kept
 * and deletion-marked capsules. The two copy routines walk the table-component fields of a request
 * type and decide per field whether to collect its rows. They then feed each field back through
 * the same retrieval. Small helpers match fields by token, copy parameter slots and group capsules
 * by field.
 */
package com.solbevex.crt.web.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.crt.capsule.TableEntryCapsule;
import com.solbevex.crt.util.CRTXRequestUtils;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TableEntryHelper {

    /**
     * Form parameter suffixes; each is appended to the per-field base name that
     * retrieveTableCapsules builds from the prefix and column number.
     */
    public static final String TABLE_PREFIX                 = "TBL_";
    public static final String TBL_VALIDATION_ID            = TABLE_PREFIX + "VALIDATION_ID";
    public static final String TBL_PARAMETER_SET_FIELD_ID   = TABLE_PREFIX + "PARAMETER_SET_FIELD_ID";
    public static final String TABLE_ENTRY_ID               = TABLE_PREFIX + "TABLE_ENTRY_ID";
    public static final String HAS_UPDATE                   = TABLE_PREFIX + "HAS_UPDATE";
    public static final String EVENT_CODE                   = TABLE_PREFIX + "EVENT_CODE";
    /**
     * Per-row event codes read from the EVENT_CODE parameter, one character for each row in form
     * order.
     */
    public static final char   EVENT_INSERT                 = 'I';
    public static final char   EVENT_UPDATE                 = 'U';
    public static final char   EVENT_NOCHANGE               = 'N';

    /**
     * Modes for retrieveTableCapsules. Only UPDATE_CREATE_EVENT and COPY_EVENT get special
     * branches. Any other mode keeps stored rows for non-insert, non-update events and marks
     * nothing for deletion.
     */
    public static final int    EXPAND_COLLAPSE_EVENT    = 0;
    public static final int    UPDATE_CREATE_EVENT      = 1;
    public static final int    NEW_REQ_REF_EVENT        = 2;
    public static final int    COPY_EVENT               = 3;

    /**
     * Takes the column number, validation ID and parameter set field ID from the field and runs
     * the update/create retrieval.
     */
    public static ArrayList retrieveTableChanges(HttpServletRequest req, Field tableField, Integer parentID, String prefix) throws  AppException, RemoteException {
        String parameterColNum = "" + tableField.getParameterNumber(50);
        Integer validationID = tableField.getValidationId();
        Integer parameterSetFieldID = tableField.getParameterSetFieldId();
        return TableEntryHelper.retrieveTableChanges(req, parameterColNum, validationID, parameterSetFieldID, parentID, prefix);
    }

    public static ArrayList retrieveTableChanges(HttpServletRequest req, String parameterColNum, Integer validationID, Integer parameterSetFieldID, Integer parentID, String prefix) throws AppException, RemoteException {
        // Update/create mode: rows flagged N are left out, and stored rows missing from the submit
        // come back flagged deleted.
        return TableEntryHelper.retrieveTableCapsules(req, parameterColNum, validationID, parameterSetFieldID, parentID, prefix, TableEntryHelper.UPDATE_CREATE_EVENT);
    }

    public static ArrayList retrieveTableCapsules(HttpServletRequest req, Field tableField, Integer parentID, String prefix) throws  AppException, RemoteException {
        String parameterColNum = "" + tableField.getParameterNumber(50);
        Integer validationID = tableField.getValidationId();
        Integer parameterSetFieldID = tableField.getParameterSetFieldId();
        // Copy mode: the stored rows of parentID are cloned and returned without reading the row
        // events from the form.
        return TableEntryHelper.retrieveTableCapsules(req, parameterColNum, validationID, parameterSetFieldID, parentID, prefix, TableEntryHelper.COPY_EVENT);
    }

    // ***************************************************************************************************************************************************
    // Only set (change) the parameter values and override values
    // ***************************************************************************************************************************************************
    public static ArrayList retrieveTableCapsules(HttpServletRequest req, String parameterColNum, Integer validationID, Integer parameterSetFieldID, Integer parentID, String prefix, int retrieveEvent)
            throws  AppException, RemoteException {

        if (prefix == null) {
            prefix = "";
        }

        // For an empty prefix and column "12" the base is "P_12_". Column values are read from
        // "P_12_TBL_C_<col>HV", events from "P_12_TBL_EVENT_CODE" and IDs from
        // "P_12_TBL_TABLE_ENTRY_ID".
        String tableFieldParam  = prefix + "P_" + parameterColNum + "_";
        HttpSession session     = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        BizBeanCollection tableColumnList = plugin.loadTableColumnDefinitions(validationID).getFields();
        // paramCols and values are parallel to the column definitions. values[j] holds column j's
        // decoded entries, one per row.
        int[] paramCols = new int[tableColumnList.size()];
        ArrayList [] values = new ArrayList[tableColumnList.size()];
        Integer parameterSetContextID = null;
        for (int i = 0; i < tableColumnList.size(); i++) {
            Field f = (Field) tableColumnList.get(i);
            // The context ID given to newly created capsules is the first non-null value found
            // among the columns.
            if (parameterSetContextID == null) {
                parameterSetContextID = f.getParameterSetContextId();
            }
            paramCols[i] = f.getParameterColumnNumber().getCodeAsInteger().intValue();
            String valueStr = req.getParameter(tableFieldParam + "TBL_C_" + paramCols[i] + "HV");
            // Carriage returns are stripped before decoding the code strings.
            if ((valueStr != null) && (valueStr.indexOf("\r") != -1)) {
                valueStr = WebUtils.stripSlashRs(valueStr);
            }
            // A missing column parameter is passed through to decodeCodeStrings. The row loop
            // treats a null list, or one shorter than the row count, as empty cells.
            values[i] = CodeString.decodeCodeStrings(valueStr);
        }

        ArrayList entryCapsuleList = new ArrayList();
        HashMap dataMap = new HashMap();
        if (!(parentID == null) && !parentID.equals("")){
            // Stored entries for the parent are loaded only when a parent ID is given. With no
            // parent, dataMap stays empty and every row becomes a new capsule.
            ArrayList tableData = plugin.loadTableEntries(parentID.toString(), parameterSetFieldID.toString());
            if (retrieveEvent == COPY_EVENT) {
                // Each sequence number is the position in the loaded list plus one. A null entry
                // at index 1 is skipped, so the following entry gets sequence 3. Clones are
                // returned so the loaded objects stay unchanged.
                for (int i = 0; i < tableData.size(); i++) {
                    Integer seq = new Integer(i + 1);
                    TableEntryCapsule teCap = (TableEntryCapsule) tableData.get(i);
                    if (teCap != null) {
                        teCap = (TableEntryCapsule) teCap.clone();
                        teCap.setFieldAt(TableEntryCapsule.SEQ, seq);
                        teCap.setFieldAt(TableEntryCapsule.REQUEST_ID, null);
                        teCap.setDirty(false);
                        teCap.setUpdate(false);
                        entryCapsuleList.add(teCap);
                    }
                }
                return entryCapsuleList;
            }
            
            // dataMap is keyed by table entry ID. Each row consumed below is removed, so what
            // remains at the end are stored rows the form no longer references.
            for (int i = 0; i < tableData.size(); i++) {
                TableEntryCapsule teCap = (TableEntryCapsule) tableData.get(i);
                Integer tableEntryID = (Integer) teCap.getFieldAt(TableEntryCapsule.TABLE_ENTRY_ID);
                dataMap.put(tableEntryID, teCap);
            }
        }

        // The event string's length sets how many rows are processed; a missing parameter gives
        // zero rows.
        String eventString = req.getParameter(tableFieldParam + EVENT_CODE);
        if (eventString == null) {
            eventString = "";
        }
        String entryIDString = req.getParameter(tableFieldParam + TABLE_ENTRY_ID);

        TableEntryCapsule teCap = null;
        try {
            // One ID token is consumed per event character. For events "IUN" and IDs "0.41.42",
            // the insert ignores 0, the update takes 41 and the unchanged row takes 42. Too few
            // tokens, a non-numeric token or a missing ID parameter throws, and the catch below
            // turns that into an AppException.
            StringTokenizer entryIDTokenizer = new StringTokenizer(entryIDString, ".");
            for (int i = 0; i < eventString.length(); i++) {
                Integer tableEntryID = Integer.valueOf(entryIDTokenizer.nextToken());
                // Sequence follows the row's position in the submitted form, not its stored
                // sequence.
                Integer seq = new Integer(i + 1);
                if (TableEntryHelper.EVENT_INSERT == eventString.charAt(i)) {
                    // Insert rows always start as new capsules; the consumed ID token is not used.
                    teCap = new TableEntryCapsule(parentID, parameterSetFieldID, seq, parameterSetContextID);
                } else if (TableEntryHelper.EVENT_UPDATE == eventString.charAt(i)) {
                    // Removing the entry from dataMap keeps it from being marked deleted later. If
                    // the ID is not among the stored entries, teCap stays null and the row is
                    // dropped.
                    teCap = (TableEntryCapsule) dataMap.remove(tableEntryID);
                    if ((parentID == null) || parentID.equals("")) {
                        teCap = new TableEntryCapsule(parentID, parameterSetFieldID, seq, parameterSetContextID);
                    } else {
                        if (teCap != null) {
                            // The stored capsule is cloned, and only its sequence is reset to the
                            // form position before the new values are applied.
                            teCap = (TableEntryCapsule) teCap.clone();
                            teCap.setFieldAt(TableEntryCapsule.SEQ, seq); // ensures sequence is correct
                        }
                    }
                } else {
                    // Covers N and any other event character.
                    if ((parentID == null) || parentID.equals("")) {
                        teCap = new TableEntryCapsule(parentID, parameterSetFieldID, seq, parameterSetContextID);
                    } else {
                        teCap = (TableEntryCapsule) dataMap.remove(tableEntryID);
                        // Unchanged stored rows are already removed from dataMap, so in
                        // update/create mode they are neither returned nor deleted.
                        if (retrieveEvent == UPDATE_CREATE_EVENT) {
                            teCap = null;
                        }
                    }
                }

                if (teCap != null) {
                    // Rows flagged N keep their stored parameter values untouched.
                    if (TableEntryHelper.EVENT_NOCHANGE != eventString.charAt(i)) {
                        // Table Column loop
                        for (int j = 0; j < paramCols.length; j++) {
                            // Row i takes the i-th entry of each column. A column without an i-th
                            // entry clears both the stored code and the visible meaning to null.
                            if ((values[j] != null) && (values[j].size() > i)) {
                                CodeString value = (CodeString) values[j].get(i);
                                teCap.setParameterAt(paramCols[j], value.getCodeAsString());
                                teCap.setVisibleParameterAt(paramCols[j], value.getMeaning());
                            } else {
                                teCap.setParameterAt(paramCols[j], null);
                                teCap.setVisibleParameterAt(paramCols[j], null);
                            }
                        } // table column loop
                        teCap.setDirty(true);
                    } // if change needs to be made
                    entryCapsuleList.add(teCap);
                }

            } // tokenizer loop
        } catch (Exception e) {

            plugin.log("*****                      Invalid State for Table Component                 *****");
            plugin.log("***** Please send support the server log with this reference request #117346 *****");
            plugin.log("PARAMETER_SET_CONTEXT_ID = " + parameterSetContextID);
            plugin.log("parameterColNum = " + parameterColNum);
            plugin.log("VALIDATION_ID = " + validationID);
            plugin.log("PARAMETER_SET_FIELD_ID = " + parameterSetFieldID);
            plugin.log("parent ID = " + (parentID == null ? "" : parentID.toString()));
            plugin.log("retrieve event = " + retrieveEvent);
            plugin.log("=========== parameter columns");
            for (int a = 0; a < paramCols.length; a++) {
                plugin.log("paramCols[" + a + "] = " + paramCols[a]);
            }

            plugin.log("=========== values");
            for (int a = 0; a < values.length; a++) {
                plugin.log("values[" + a + "] = " + values[a]);
            }
            plugin.log("**********************************************************************************");

            throw new AppException(e);
        }

        // Deletions are only produced in update/create mode; other modes leave the leftover stored
        // rows out entirely.
        if (retrieveEvent == UPDATE_CREATE_EVENT) {
            // TableEntryCapsules that were not in the submit are marked for deletion here
            ArrayList toBeDeletedList = new ArrayList(dataMap.values());
            for (int i = 0; i < toBeDeletedList.size(); i++) {
                // A clone is flagged deleted so the loaded capsule itself is not altered.
                TableEntryCapsule deleteCap = (TableEntryCapsule) ((TableEntryCapsule) toBeDeletedList.get(i)).clone();
                deleteCap.setDeleted(true);
                entryCapsuleList.add(deleteCap);
            }
        }

        return entryCapsuleList;
    }

    /**
     * Collects copy-mode rows for each table field of the old request type, loading stored rows
     * from mappedFromRequestID. The status dependencies come from the current type and the source
     * request's status.
     */
    public static ArrayList copyTableComponentDataFromStatusDep(RequestType oldRequestType, HttpServletRequest httpRequest,
            UserRequest mappedFromRequest, RequestType currentRequestType, Integer mappedFromRequestID, String prefix, ServerConnectionImpl serverCon) throws  AppException, RemoteException {
        BizBeanCollection oldRequestDetailFieldVector = oldRequestType.getRequestTypeFields();
        ArrayList tableEntryList = new ArrayList();
        for (Iterator oldFields=oldRequestDetailFieldVector.iterator(); oldFields.hasNext(); ) {
            Field field = (Field)oldFields.next();
            int compType = field.getComponentType().getCodeAsInteger().intValue();
            // 13 is the table component type
            if (13 == compType) {
                Integer batchNum = field.getBatchNumber();
                int parameterColumnNumber = field.getParameterColumnNumber().getCodeAsInteger().intValue(); 
                BizBeanCollection currentDetails = mappedFromRequest.getRequest().getDetails();
                // The batch number picks which request detail holds the field. Batch 2 reads
                // details.get(1), a null batch reads index 0, and an index beyond the list gives
                // no detail.
                int rdCapIndex = (batchNum != null) ? batchNum.intValue() - 1 : 0;
                RequestDetail rd = (rdCapIndex < currentDetails.size()) ? (RequestDetail) currentDetails.get(rdCapIndex) : null;
                HashMap fieldIdToDependencyMap = new HashMap();
                Integer statusId = mappedFromRequest.getRequest().getStatus().getCodeAsInteger();
                // The field-to-dependency map is rebuilt for every table field, from the current
                // type's dependencies at the source request's status.
                CRTXRequestUtils.mapFieldsToStatusDeps(currentRequestType.getStatusDependencies(serverCon),
                        fieldIdToDependencyMap, statusId);
                RequestTypeStatusDependenceCapsule sdCap = (RequestTypeStatusDependenceCapsule)fieldIdToDependencyMap.get(field.getParameterSetFieldId());
                boolean isVisibleByStatus = field.isDisplay();
                if (sdCap != null) {
                    // With a status dependency present, the field counts as visible only if it is
                    // displayed and the dependency's visible flag is exactly "Y".
                    isVisibleByStatus &= "Y".equals(sdCap.getFieldAt(RequestTypeStatusDependenceCapsule.VISIBLE_FIELD_FLAG));
                }
                // Parameter column numbers are 1-based, while the detail's parameter index is
                // 0-based.
                String tableEntryValue = (rd != null) ? rd.getParameter(parameterColumnNumber - 1).getCodeAsString() : null;
    
                // Rows are copied when the field is visible at this status, or when it already
                // holds a non-empty value even though hidden.
                if (isVisibleByStatus || (tableEntryValue != null && !tableEntryValue.equals(""))) {
                    ArrayList entryList = TableEntryHelper.retrieveTableCapsules(httpRequest, field, mappedFromRequestID,  prefix);
                    tableEntryList.addAll(entryList);
                }
            }
        }
        return tableEntryList;
    }


    public static ArrayList copyTableComponentDataFromParameters(HttpServletRequest req, RequestType reqType, RequestType oldRequestType, UserRequest copiedFromRequest, Integer copiedFromRequestID, String prefix) throws AppException, RemoteException {
        // Same as the full version with requestTypeChanged false, so rows are read through the new
        // type's own fields.
        return TableEntryHelper.copyTableComponentDataFromParameters(req, reqType, oldRequestType, copiedFromRequest, copiedFromRequestID, prefix, false);
    }

    public static ArrayList copyTableComponentDataFromParameters(HttpServletRequest req, RequestType reqType, RequestType oldRequestType, UserRequest copiedFromRequest, Integer copiedFromRequestID, String prefix, boolean requestTypeChanged) throws AppException, RemoteException {
        // Created lazily, so the method returns null when reqType is null or no field yields any
        // rows.
        ArrayList tableEntryCapsuleList = null;
        if (reqType != null) {
            BizBeanCollection fields = reqType.getRequestTypeFields();
            for (Iterator fieldList = fields.iterator(); fieldList.hasNext();) {
                Field field = (Field) fieldList.next();
                int compType = field.getComponentType().getCodeAsInteger().intValue();

                // 13 is the table component type
                if (compType == 13) {
                    Integer batchNum = field.getBatchNumber();
                    int parameterColumnNumber = field.getParameterColumnNumber().getCodeAsInteger().intValue();
                    String actualParameter;
                    if (batchNum != null) {
                        // Batched fields are offset by 50 per batch: column 5 in batch 3 gives
                        // "P_105", which is checked as "P_105_TBL_HAS_UPDATE". The prefix is not
                        // part of this name.
                        actualParameter = "P_" + String.valueOf(parameterColumnNumber + (batchNum.intValue() - 1) * 50);
                    } else
                        actualParameter = "P_" + parameterColumnNumber;

                    String tableCheck = req.getParameter(actualParameter + "_" + TableEntryHelper.HAS_UPDATE);
                    BizBeanCollection currentDetails = copiedFromRequest.getRequest().getDetails();
                    String tableEntryValue = null;
                    // The same batch-to-detail rule as the status-dependency copy decides which
                    // detail's value is tested.
                    int rdCapIndex = (batchNum != null) ? batchNum.intValue() - 1 : 0;
                    if (rdCapIndex < currentDetails.size()) {
                        RequestDetail rd = (RequestDetail) currentDetails.get(rdCapIndex);
                        tableEntryValue = rd.getParameter(parameterColumnNumber - 1).getCodeAsString();
                    }

                    /* this is a bit confusing as it defies intuition so WARNING.
                     * the logic is that if the field is not displayed, it should not be overwritten, since this is where we go to
                     * OVERWRITE people's changes, UNLESS there was a value in the component. In that case, it means
                     * we need to actually clear it out. A displayed field is skipped when it was flagged as updated
                     * but the component holds no value.
                     */
                    if ( (field.isDisplay() && tableCheck != null && !tableCheck.equals("") && (tableEntryValue == null || tableEntryValue.equals("")))
                        || (!field.isDisplay() && (tableEntryValue == null || tableEntryValue.equals("")))) {
                        continue;
                    }
                    Field fetchCapsule = null;
                    // After a type change, rows are read through the old field with the same
                    // parameter token. Its column number and validation then match the source
                    // request.
                    if (requestTypeChanged) {
                        fetchCapsule = TableEntryHelper.findMatchingOldFieldCapsule(field, oldRequestType.getRequestTypeFields());
                    } else {
                        fetchCapsule = field;
                    }
                    ArrayList toBeUpdatedList = TableEntryHelper.retrieveTableCapsules(req, fetchCapsule, copiedFromRequestID, prefix);
                    if (toBeUpdatedList != null && toBeUpdatedList.size() > 0) {
                        if (tableEntryCapsuleList == null) {
                            tableEntryCapsuleList = new ArrayList(1000);
                        }
                        for (Iterator updated = toBeUpdatedList.iterator(); updated.hasNext();) {
                            TableEntryCapsule upCap = (TableEntryCapsule) updated.next();
                            // re-set the id to the new field
                            upCap.setFieldAt(TableEntryCapsule.PARAMETER_SET_FIELD_ID, field.getParameterSetFieldId());
                            tableEntryCapsuleList.add(upCap);
                        }
                    }
                }
            }
        }
        return tableEntryCapsuleList;
    }

    /**
     * Returns the first old field whose parameter token equals fCap's. With no match, or with a
     * null or empty collection, fCap itself is returned.
     */
    protected static Field findMatchingOldFieldCapsule(Field fCap, BizBeanCollection oldFields) {
        if ((fCap == null) || (oldFields == null) || (oldFields.size() == 0)) {
            return fCap;
        }
        for (Iterator fieldList = oldFields.iterator(); fieldList.hasNext();) {
            Field oldCap = (Field) fieldList.next();
            if (fCap.getParameterToken().equals(oldCap.getParameterToken())) {
                return oldCap;
            }
        }
        return fCap;
    }

    /**
     * Copies indices 9 to 108 inclusive, 100 slots in all, into dest in place and returns the same
     * dest object.
     */
    public static TableEntryCapsule copyParametersInto(TableEntryCapsule dest, TableEntryCapsule source) {
        // fields 9 through 108 hold the parameter values
        for (int i = 9; i <= 108; i++) {
            dest.setFieldAt(i, source.getFieldAt(i));
        }
        return dest;
    }

    /**
     * Each list keeps the capsules in their order within source. Hashtable rejects null keys, so a
     * capsule without a parameter set field ID throws NullPointerException.
     */
    public static Hashtable createHash(List source) {
        // Group the entries by parameter set field ID
        Hashtable tableEntryHash = new Hashtable();
        TableEntryCapsule tec = null;
        for (int i = 0; i < source.size(); i++) {
            tec = (TableEntryCapsule) source.get(i);

            Integer key = (Integer) tec.getFieldAt(TableEntryCapsule.PARAMETER_SET_FIELD_ID);
            ArrayList al = (ArrayList) tableEntryHash.get(key);
            if (al == null) {
                //seeded with 100 to reduce the time on the large hash
                al = new ArrayList(100);
                tableEntryHash.put(key, al);
            }
            al.add(tec);
        }
        return tableEntryHash;
    }

}
