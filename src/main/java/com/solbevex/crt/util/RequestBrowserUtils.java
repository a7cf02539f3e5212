/*
 * Static helpers behind a request browser tree. They build the SQL select and field-level-security
 * fragments for the grouped queries and read group-by values from servlet request parameters. They
 * check cached column choices against a request type's fields, and turn grouped count rows into
 * RequestBrowserTreeRow objects. handleGroupByMulti splits multi-value rows and rebuilds them in
 * the same code, meaning, counts layout that convertResultRowToTreeRow reads. Row ids and filters
 * are path strings: a child id adds a padded ordinal after ":", and a child filter adds an encoded
 * row name after "#@#". The only shared state is the cached RequestType class.
 */
package com.solbevex.crt.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.SavedSearchCapsule;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.SavedSearchesAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.server.RequestSearchAgent;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Class to hold static utility methods for Request Browser.
 */
public class RequestBrowserUtils {
    /**
     * Cache for the RequestType Class; loadFieldsAndCheck fills it through loadClass on first use
     * and reuses it afterwards.
     */
    static Class requestTypeClass;

    /**
     * Returns a string with leading zeroes for the number passed.
     *
     * @param idStr
     *            string representation of a number
     * @param totalLength
     *            length of the string which should be returned
     * @return string with desired length and leading zeroes padded
     */
    public static String padStartingZero(String idStr, int totalLength) {
        String tempZeroes = "";

        // The trimmed input is measured, and null is returned rather than a truncated string when
        // it is already longer than totalLength; a null idStr throws NullPointerException at trim.
        if (idStr.trim().length() > totalLength) {
            return null;
        }
        // One zero is added per missing character, e.g. idStr "7" with totalLength 4 adds three
        // zeroes and returns "0007".
        for (int i = 0; i < (totalLength - idStr.trim().length()); i++) {
            tempZeroes = tempZeroes + "0";
        }
        idStr = tempZeroes + idStr;
        return idStr.trim();
    }

    /**
     * Converts a result row in the Request Browser to a RequestBrowserTreeRow.
     *
     * @param resultRow
     *            row representing the Request Browser Tree row as returned by
     *            the RequestSearchAgent
     * @param parentRowId
     *            id of the parent row
     * @param parentRowFilter
     *            filter applied on parent row
     * @param parentRowLevel
     *            level of the parent row
     * @param id
     *            id of the current row
     * @param token
     *            token name for the field being grouped
     * @return tree row representation of the result row passed
     */
    public static RequestBrowserTreeRow convertResultRowToTreeRow(
            Object[] resultRow, String parentRowId, String parentRowFilter,
            String parentRowLevel, int id, String token) {
        // The row id is the parent's id plus this row's padded ordinal, e.g. parent "0001" and id
        // 3 give "0001:0003", while an empty parent id gives just "0003".
        String currentRowId = parentRowId
                + (parentRowId.equalsIgnoreCase("") ? "" : ":")
                + RequestBrowserUtils
                        .padStartingZero(Integer.toString(id),
                                RequestBrowserWebConstants.ID_LENGTH);
        RequestBrowserTreeRow rbTreeRow = new RequestBrowserTreeRow(
                currentRowId);
        // The level is the parent's numeric level plus one, so parentRowLevel must parse as an
        // int; "2" gives "3".
        String currentRowLevel = Integer.toString(Integer
                .parseInt(parentRowLevel) + 1);
        rbTreeRow.setLevel(currentRowLevel);
        CodeString rowName = null;
        // The row layout is [code, meaning, count0, count1, ...]; a null or blank code gets a row
        // name built from BLANK_MEANING and the literal "<BLANK>" instead of the meaning column.
        if ((resultRow[0] == null)
                || (((String) resultRow[0]).trim().length() == 0)) {
            rowName = new CodeString(
                    RequestBrowserWebConstants.BLANK_MEANING, "<BLANK>");
            rbTreeRow.setRowName(rowName);
        } else if (resultRow[0] != null
                && ((String) resultRow[0]).trim().length() > 0
                && resultRow[1] == null) {

            // A code with no meaning gets a contact row name for the contact email and phone
            // tokens. For other tokens the code is used as the row name.
            if ("H_CONTACT_EMAIL".equalsIgnoreCase(token))
                rbTreeRow.setRowName(new CodeString("CONTACT_EMAIL",
                        (String) resultRow[0]));
            else if ("H_CONTACT_PHONE_NUMBER".equalsIgnoreCase(token))
                rbTreeRow.setRowName(new CodeString("CONTACT_PHONE_NUMBER",
                        (String) resultRow[0]));
            else
                rbTreeRow.setRowName(new CodeString((String) resultRow[0],
                        (String) resultRow[0]));

        } else {
            // Both code and meaning are present here, so they are passed in the same
            // meaning-then-code order as the other constructions above.
            rowName = new CodeString((String) resultRow[1],
                    (String) resultRow[0]);
            rbTreeRow.setRowName(rowName);

        }
        // Everything after the first two slots is a count, so resultRow needs at least three
        // elements holding Integer counts, or the index and cast on the next line fail.
        String[] counts = new String[resultRow.length - 2];
        int othersCount = ((Integer) resultRow[2]).intValue();
        // Every count is copied as text, and othersCount starts at the first count and loses each
        // later one, e.g. counts 10, 4, 3 give othersCount 10 - 4 - 3 = 3.
        for (int j = 0; j < counts.length; j++) {
            counts[j] = ((Integer) resultRow[j + 2]).toString();
            if (j > 0) {
                othersCount -= ((Integer) resultRow[j + 2]).intValue();
            }
        }
        // With only one count column nothing was subtracted, so othersCount would equal the total;
        // it is forced to 0 instead.
        if (resultRow.length <= 3) {
            othersCount = 0;
        }
        rbTreeRow.setColumnCounts(counts);
        rbTreeRow.setOthersCount(Integer.toString(othersCount));
        // The filter chains encoded row names from the root down, e.g. a root row's filter is its
        // encoded name, and a child of filter "A" gets "A#@#B".
        String encodedRowName = rbTreeRow.getRowName().encode();
        if (parentRowFilter == null || (parentRowFilter.trim().length() == 0)) {
            rbTreeRow.setRowFilter(encodedRowName);
        } else {
            // A child whose code is RESTRICTED_CODE holds the placeholder that
            // getInnerSelectClause puts in for hidden values, so it keeps the parent's filter
            // instead of adding itself to the chain.
            if (rbTreeRow.getRowName().getCodeAsString().equalsIgnoreCase(
                    RequestBrowserWebConstants.RESTRICTED_CODE)) {
                rbTreeRow.setRowFilter(parentRowFilter);
            } else {
                rbTreeRow.setRowFilter(parentRowFilter + "#@#"
                        + encodedRowName);
            }
        }
        return rbTreeRow;
    }

    /**
     * Gets a map with key (the header token of the group by field) and value
     * (obtained from the HV field).
     *
     * @param request
     *            servlet request being processed
     * @param rbAddColToken
     *            token of the additional column, if any
     * @return an instance of java.util.Map with key and value
     */
    public static Map getRbGroupByTokenValueMap(HttpServletRequest request,
            String rbAddColToken) {
        Map tokenValueMap = new HashMap();
        String value = null;
        String[] reqBrowserGroupBy = null;
        // When SelectedColumnsListRB is missing or blank, reqBrowserGroupBy stays null and the
        // loop below reads no group-by entries.
        if (request.getParameter("SelectedColumnsListRB") != null && request.getParameter("SelectedColumnsListRB").trim().length() > 0){
        	reqBrowserGroupBy = MultiUtils
                .parse(request
                        .getParameter("SelectedColumnsListRB"));

        }
        // The token at index i is paired with parameter RB_GROUP_BY_<i>HV, e.g. index 1 reads
        // "RB_GROUP_BY_1HV". Blank or missing values are left out, and a repeated token keeps the
        // last value put.
        for (int i = 0; reqBrowserGroupBy != null && i < reqBrowserGroupBy.length; i++) {
            value = request
                    .getParameter(RequestBrowserWebConstants.RB_GROUP_BY_PREFIX
                            + i + "HV");
            if (value != null && value.trim().length() > 0)
                tokenValueMap.put(reqBrowserGroupBy[i], value);
        }
        // The additional column always reads slot ADDITIONAL_COLUMN_POSITION, i.e.
        // "RB_GROUP_BY_5HV", past the group-by slots, and is keyed by the token passed in.
        if (rbAddColToken != null) {
            value = request
                    .getParameter(RequestBrowserWebConstants.RB_GROUP_BY_PREFIX
                            + RequestBrowserWebConstants.ADDITIONAL_COLUMN_POSITION
                            + "HV");
            if (value != null && value.trim().length() > 0)
                tokenValueMap.put(rbAddColToken, value);
        }
        return tokenValueMap;
    }

    /**
     * Deletes a saved preference set.
     *
     * @param preferenceSetId
     *            preference set id
     * @param request
     *            servlet request being processed
     */
    public static void deleteSavedPreferenceSet(String preferenceSetId,
            HttpServletRequest request) throws RemoteException,
            NumberFormatException, AppException {
        // getSession(false) returns null instead of creating a session when the request has none.
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin
                .getServerConnection();
        // preferenceSetId must parse as an integer or new Integer throws the declared
        // NumberFormatException.
        SavedSearchCapsule capsule = SavedSearchesAgent.loadSavedSearch(
                serverCon, new Integer(preferenceSetId));
        // The delete is a soft delete: the capsule is flagged deleted and dirty and saved back
        // through the plugin, and nothing is saved when loadSavedSearch returns null.
        if (capsule != null) {
            capsule.setDeleted(true);
            capsule.setDirty(true);
            plugin.saveSavedSearch(capsule);
        }
    }

    /**
     * Constructs the inner select clause to be used in the Search Wizard query.
     *
     * @param userId
     *            user id of the current user
     * @param sfp
     *            SearchFieldPacket for field being processed
     * @param addColSfp
     *            SearchFieldPacket for the additional column, if any
     * @return the inner select clause
     */
    public static String getInnerSelectClause(String userId,
            SearchFieldPacket sfp, SearchFieldPacket addColSfp)
            throws AppException {
        StringBuffer selectClause = new StringBuffer("SELECT ");
        // Component types 7 and 100 are handled as dates and selected as 'YYYY-MM-DD' text.
        boolean isDate = (sfp.getComponentType() == 7 || sfp
                .getComponentType() == 100);
        // Non-HEADER date fields, and HEADER ones whose source parameter set id is 906, also go
        // through KNTA_data_type.to_cldate. A date PARAMETER field then yields
        // TO_CHAR(KNTA_data_type.to_cldate(prefix.column),'YYYY-MM-DD'). Other date headers get
        // TO_CHAR alone.
        boolean needConvertToDate = (!sfp.getParameterType().equals("HEADER") || (sfp
                .getSourceParameterSetId() != null && sfp
                .getSourceParameterSetId().intValue() == 906));
        String datePrefix = isDate ? "TO_CHAR("
                + (needConvertToDate ? "KNTA_data_type.to_cldate(" : "")
                : "";
        String dateSuffix = isDate ? (needConvertToDate ? ")" : "")
                + ",'YYYY-MM-DD')" : "";
        boolean visible = sfp.isVisibleToAll();
        // A field visible to all selects code and meaning directly; the meaning column gets
        // TO_CHAR for dates but never to_cldate.
        if (visible) {
            selectClause.append(datePrefix);
            selectClause.append(RequestSearchAgent.getTablePrefix(sfp) + "."
                    + RequestSearchAgent.getColumn(sfp));
            selectClause.append(dateSuffix);
            selectClause.append(" AS CODE, ");
            selectClause.append(isDate ? "TO_CHAR(" : "");
            selectClause.append(RequestSearchAgent.getVisibleColumn(sfp));
            selectClause.append(isDate ? ",'YYYY-MM-DD')" : "");
            selectClause.append(" AS MEANING ");
            // The additional column is appended without an alias after MEANING, as the third
            // select item.
            if (addColSfp != null) {
                selectClause.append(", "
                        + RequestSearchAgent.getTablePrefix(addColSfp) + "."
                        + RequestSearchAgent.getColumn(addColSfp) + " ");
            }
        } else {
            // Otherwise CODE and MEANING are each written as DECODE(check,'Y', value,
            // placeholder). constructFLSClause supplies the opening "(" and the check call, the
            // value is returned only when the check yields 'Y', and otherwise RESTRICTED_CODE or
            // RESTRICTED_MEANING is returned.
            selectClause.append(" DECODE"
                    + constructFLSClause(sfp, userId) + ",'Y', ");
            selectClause.append(datePrefix);
            selectClause.append(RequestSearchAgent.getTablePrefix(sfp) + "."
                    + RequestSearchAgent.getColumn(sfp));
            selectClause.append(dateSuffix);
            selectClause.append(",'"
                    + RequestBrowserWebConstants.RESTRICTED_CODE
                    + "') AS CODE");

            selectClause.append(", DECODE"
                    + constructFLSClause(sfp, userId) + ",'Y', ");
            selectClause.append(isDate ? "TO_CHAR(" : "");
            selectClause.append(RequestSearchAgent.getVisibleColumn(sfp));
            selectClause.append(isDate ? ",'YYYY-MM-DD')" : "");

            selectClause.append(",'"
                    + RequestBrowserWebConstants.RESTRICTED_MEANING
                    + "') AS MEANING ");
            if (addColSfp != null) {
                selectClause.append(", "
                        + RequestSearchAgent.getTablePrefix(addColSfp) + "."
                        + RequestSearchAgent.getColumn(addColSfp) + " ");
            }
        }
        return selectClause.toString();
    }

    /**
     * Constructs fields for fls check.
     *
     * @param sfp
     *            SearchFieldPacket for the field
     * @param userId
     *            user id of the current user
     * @return fls check string
     */
    public static String constructFLSClause(SearchFieldPacket sfp, String userId) {
        String token = null;
        String innerSelectClause = "";
        // Picks one kcrt_fls_check function from the parameter type and source parameter set id.
        // Each fragment leaves its first "(" open for the caller's DECODE to close, and refers to
        // the alias rv, so the outer query must use that alias.
        if (sfp.getParameterType().equals("HEADER")
                && (sfp.getSourceParameterSetId() == null || sfp
                        .getSourceParameterSetId().intValue() == 217)) {
            // Some header tokens are checked under another token: CONTACT_NAME_ID, CONTACT_EMAIL
            // and CONTACT_PHONE_NUMBER under CONTACT_NAME, and APPLICATION under APPLICATION_CODE.
            token = sfp.getToken();
            if (token.equals("CONTACT_NAME_ID"))
                token = "CONTACT_NAME";
            if (token.equals("CONTACT_EMAIL")
                    || token.equals("CONTACT_PHONE_NUMBER"))
                token = "CONTACT_NAME";
            if ("APPLICATION".equals(token))
                token = "APPLICATION_CODE";
            // The token is quoted and userId is inserted unquoted, e.g. token T and user 5 give "
            // (kcrt_fls_check.request_hdr_fls_check(rv.request_header_type_id,'T',5,rv.request_id)
            // ".
            innerSelectClause = " (kcrt_fls_check.request_hdr_fls_check(rv.request_header_type_id,'"
                    + token
                    + "',"
                    + userId
                    + ","
                    + "rv"
                    + ".request_id) ";
        } else if (sfp.getParameterType().equals("HEADER")
                && sfp.getSourceParameterSetId().intValue() == 906) {
            // Headers from source parameter set 906 keep their token unmapped and use the
            // header-detail check.
            innerSelectClause = " (kcrt_fls_check.request_hdrdtl_fls_chk(rv.request_header_type_id,'"
                    + sfp.getToken()
                    + "',"
                    + userId
                    + ","
                    + "rv"
                    + ".request_id) ";
        } else if (sfp.getParameterType().equals("HEADER")
                && sfp.getSourceParameterSetId().intValue() == 907) {
            // Headers from source parameter set 907 are checked by table name and value column
            // name rather than by token.
            innerSelectClause = " (kcrt_fls_check.request_fg_fls_check(rv.request_header_type_id,'"
                    + sfp.getParameterTableName()
                    + "','"
                    + sfp.getParameterValueColName()
                    + "',"
                    + userId
                    + ","
                    + "rv"
                    + ".request_id) ";
        } else if (sfp.getParameterType()
                .equals("PARAMETER")) {
            // PARAMETER fields are checked by parameter_set_context_id, column number and batch
            // number instead of a token.
            innerSelectClause = "(kcrt_fls_check.request_dtl_fls_check(rv.parameter_set_context_id,"
                    + sfp.getParameterColumnNumber().toString()
                    + ","
                    + sfp.getBatchNumber()
                    + "," + userId + "," + "rv" + ".request_id) ";
        }

        // Any other combination returns the empty string.
        return innerSelectClause;
    }

    /**
     * Loads request type and its fields in the Wizard and checks validity of
     * columns selected + additional column.
     *
     * @param requestTypeId
     *            id of the request type being viewed
     * @param serverCon
     *            ServerConnectionImpl for the user session
     * @param rbAddColEncodedValue
     *            encoded value of the selected additional column
     * @param selectedColumnsList
     *            previously cached list of the selected group by columns
     * @param selectedColumnsTextList
     *            previously cached list of the selected group by column texts
     * @return list of return values to be passed to the actual method that
     *         computes result
     */
    public static List loadFieldsAndCheck(String requestTypeId,
            ServerConnectionImpl serverCon, String rbAddColEncodedValue,
            String selectedColumnsList, String selectedColumnsTextList)
            throws AppException {
        // Returns two or three strings: the still-valid selected tokens joined by "#@#", their
        // texts joined the same way, and the additional column's encoded value when its field is
        // enabled, searchable, visible to all and displayed.
        List fieldValues = new ArrayList();
        boolean rbAddColExists = false;
        String fieldToken = "";
        String rbAddColReturnValue = rbAddColEncodedValue;
        // Only the code part of the encoded additional column is compared with each field's
        // parameter set field id, so when non-blank it must parse as an int.
        String rbAddColValue = CodeString.getCode(rbAddColEncodedValue);
        String[] selectedColumns = MultiUtils.parse(selectedColumnsList);
        String[] selectedColumnsText = MultiUtils
                .parse(selectedColumnsTextList);

        // Each selected column starts as "N" and turns "Y" only when a matching field is found, so
        // tokens with no field in the request type are dropped.
        String[] selectedColumnsExist = new String[selectedColumns.length];
        for(int i=0;i<selectedColumnsExist.length;i++){
            selectedColumnsExist[i]="N";
        }
        // requestTypeId must parse as an integer; the RequestType Class is loaded once through
        // loadClass and cached.
        RequestType rType = (RequestType) Home.load(
                RequestBrowserUtils.requestTypeClass != null ? RequestBrowserUtils.requestTypeClass
                        : (RequestBrowserUtils.requestTypeClass = RequestBrowserUtils
                                .loadClass("com.solbevex.crt.bean.RequestType")),
                new Integer(requestTypeId), serverCon);
        BizBeanCollection fields = rType
                .getRequestTypeAndRequestHeaderTypeFields();
        for (Iterator it = fields.iterator(); it.hasNext();) {
            Field field = (Field) it.next();
            // A field that matches the additional column skips the selected-column matching in the
            // else branch.
            if ((rbAddColValue != null)
                    && (rbAddColValue.trim().length() > 0)
                    && (field.getParameterSetFieldId().intValue() == Integer
                            .parseInt(rbAddColValue))) {
                rbAddColExists = true;
                if (!(field.isEnabled() && field.isSearchable()
                        && field.isVisibleToAll() && field
                        .isDisplay())) {
                    rbAddColReturnValue = null;
                }
            } else {
                // Field tokens are compared in prefixed form, "P_" for source parameter set id 213
                // and "H_" otherwise, e.g. parameter token X becomes "P_X".
                if (field.getSourceParameterSetId().intValue() == 213) {
                    fieldToken = "P_"
                            + field.getParameterToken();
                } else {
                    fieldToken = "H_"
                            + field.getParameterToken();
                }
                for (int i = 0; i < selectedColumns.length; i++) {
                    if (fieldToken.equalsIgnoreCase((selectedColumns[i]))) {
                        selectedColumnsExist[i]="Y";
                        // Selected columns need enabled, searchable and displayed but not visible
                        // to all; when several fields match one token, the last one decides
                        // between "Y" and "N".
                        if (!(field.isEnabled() && field
                                .isSearchable() && field.isDisplay())) {
                            selectedColumnsExist[i]="N";
                        }
                    }
                }
            }
        }
        String rbSelectedColumnsReturnValue="";
        String rbSelectedColumnsTextReturnValue="";
        // Valid columns are rejoined with "#@#". The separator is added only between kept columns.
        for(int i=0;i<selectedColumnsExist.length;i++){
            if(selectedColumnsExist[i].equalsIgnoreCase("Y")){
                if(rbSelectedColumnsReturnValue.length()>0){
                    rbSelectedColumnsReturnValue=rbSelectedColumnsReturnValue+"#@#";
                    rbSelectedColumnsTextReturnValue=rbSelectedColumnsTextReturnValue+"#@#";
                }
                rbSelectedColumnsReturnValue=rbSelectedColumnsReturnValue+selectedColumns[i];
                // selectedColumnsText is indexed in step with selectedColumns, so it needs at
                // least as many entries.
                rbSelectedColumnsTextReturnValue=rbSelectedColumnsTextReturnValue+selectedColumnsText[i];
            }
        }
        fieldValues.add(rbSelectedColumnsReturnValue);
        fieldValues.add(rbSelectedColumnsTextReturnValue);
        // The additional column is added only when a field matched it and passed the checks, so
        // callers can tell from the list size whether it was kept.
        if (rbAddColExists && rbAddColReturnValue != null) {
            fieldValues.add(rbAddColReturnValue);
        }
        return fieldValues;
    }

    /**
     * Gets table header with group by fields
     *
     * @param groupByFieldNames
     *            array containing group by field names
     *
     * @return the table header
     */
    public static String getGroupByFieldNamesHeader(String[] groupByFieldNames) {
        String returnString = "";
        // Exactly five slots are read, so the array needs at least five entries. Blank names are
        // skipped, e.g. {"Type","Status",null,"",null} gives "Type > Status".
        for (int i = 0; i < 5; i++) {
            if (groupByFieldNames[i] != null
                    && groupByFieldNames[i].trim().length() > 0) {
                if (i != 0) {
                    returnString = returnString + " > ";
                }
                returnString = returnString + groupByFieldNames[i];
            }
        }

        return returnString;
    }

    /**
     * Splits rows whose code and meaning hold multi-value strings into one row per distinct code,
     * merging counts of every input row that contains it. Results come back as [code, meaning,
     * counts...] Object[] rows sorted by meaning, then code.
     */
    public static List handleGroupByMulti(List inList) {
        List outList = new ArrayList();
        Map rows = new HashMap();
        Iterator it = inList.iterator();
        Iterator inListIt;
        RequestBrowserTreeRow row;
        SortedSet s = new TreeSet();
        while (it.hasNext()) {
            Object[] inListRow = (Object[]) it.next();
            // Blank codes are replaced in place with BLANK_CODE and BLANK_MEANING, so the caller's
            // arrays change too.
            if (inListRow[0] == null || ((String) inListRow[0]).trim().length() == 0) {
                inListRow[0] = RequestBrowserWebConstants.BLANK_CODE;
                inListRow[1] = RequestBrowserWebConstants.BLANK_MEANING;                                        
            }
            // Codes and meanings are parsed in parallel, so the i-th code pairs with the i-th
            // meaning.
            String[] codeList = MultiUtils.parse((String) inListRow[0]);
            String[] meaningList = MultiUtils.parse((String) inListRow[1]);
                    
            for (int i = 0; i < codeList.length; i++) {
                // The TreeSet keeps each meaning/code pair once, sorted as the joined text, which
                // the later MultiUtils.parse calls split back into meaning and code.
                s.add(meaningList[i] + "#@#" + codeList[i]);               
            }
        }
        it = s.iterator();
        while (it.hasNext()) {
            String temp = (String) it.next();
            String meaning = MultiUtils.parse(temp)[0];
            String code = MultiUtils.parse(temp)[1];
            // For each distinct code every input row is scanned again, and a row counts when any
            // of its codes equals this one ignoring case.
            inListIt = inList.iterator();
            row = null;
            while (inListIt.hasNext()) {
                Object[] inListRow = (Object[]) inListIt.next();
                String codeList[] = MultiUtils.parse((String) inListRow[0]);
                boolean existsInRow = false;
                for (int i = 0; i < codeList.length; i++) {
                    if (codeList[i].equalsIgnoreCase(code)) {
                        existsInRow = true;
                        break;
                    }
                }
                if (existsInRow) {
                    // The first matching row creates the tree row from its counts, keyed by code,
                    // and later matching rows pass their counts to addColumnCounts.
                    if (rows.containsKey(code)) {
                        row = (RequestBrowserTreeRow) rows.get(code);
                        Integer[] counts = new Integer[inListRow.length - 2];
                        for (int k = 0; k < counts.length; k++) {
                            counts[k] = (Integer)inListRow[k + 2];                            
                        }
                        row.addColumnCounts(counts);                        
                    } else {
                        String[] counts = new String[inListRow.length - 2];
                        for (int j = 0; j < (counts.length); j++) {
                            counts[j] = ((Integer) (inListRow[j + 2])).toString();
                        }
                        row = new RequestBrowserTreeRow(code, meaning,
                                counts);                        
                        rows.put(code, row);
                    }
                }
            }
        }
        // now build a list of Object[] array which is same as the one returned
        // by the query in RequestSearchAgent
        it = s.iterator();
        // The output follows the set's order and rebuilds each row from the tree row for its code,
        // turning the string counts back into Integer objects as the query rows hold them.
        while (it.hasNext()) {
            String temp = (String) it.next();           
            String code = MultiUtils.parse(temp)[1];
            row = (RequestBrowserTreeRow) rows.get(code);
            Object[] object = new Object[row.getColumnCounts().length + 2];
            object[0] = ((row.getRowName()).getCodeAsString());
            object[1] = row.getRowName().getMeaning();
            for (int i = 0; i < row.getColumnCounts().length; i++) {
                object[i + 2] = new Integer(row.getColumnCounts()[i]);
            }
            outList.add(object);
        }
        return outList;
    }

    /**
     * Doubles every backslash, e.g. a\b becomes a\\b, so the text keeps its backslashes inside a
     * JavaScript string literal.
     */
    public static String escapeBackSlashForJS(String inString) {
        char[] inArray = inString.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < inArray.length; i++) {
            if (inArray[i] == '\\') {
                sb.append("\\\\");
            } else {
                sb.append(inArray[i]);
            }
        }
        return sb.toString();
    }

    public static String deEscapeBackSlashForJS(String string) {
        // Maps the two-backslash sequence back to one through StringUtils.replaceString, the
        // inverse of escapeBackSlashForJS.
        return StringUtils.replaceString(string, "\\\\", "\\");
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, an Error, so callers such as
     * loadFieldsAndCheck need not declare ClassNotFoundException.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
