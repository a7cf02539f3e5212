package com.solbevex.crt.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.ResultColumnCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.ParameterPacket;
import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ResultColumnsAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.RequestSearchColumnsCapsule;
import com.solbevex.crt.server.RequestHeaderTypeTokenMapCache;
import com.solbevex.crt.server.RequestSearchAgent;
import com.solbevex.crt.server.RequestSearchColumnsAgent;
import com.solbevex.crt.server.RequestTypeTokenParameterMapCache;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Search helpers for requests. When passed a Request Header Type Id, it will give you all Fields associated with
 * that id, plus any User Data fields that are associated with the one global user data context.
 */
public class RequestSearchUtils {

    /**
     * Returns the header fields of the specified request header type.
     * 
     * @param serverCon
     *            The server connection.
     * @param requestTypeHeaderId
     *            The request type header Id.
     * @throws com.solbevex.core.server.AppException
     *             If a serious application error occurs.
     */
    public static Hashtable getHeaderTokenHash(ServerConnectionImpl serverCon, String requestTypeHeaderId) throws AppException {
        return getHeaderTokenHash(serverCon, requestTypeHeaderId, false);
    }

    /**
     * Returns the header fields of the specified request header type.
     * 
     * @param serverCon
     *            The server connection.
     * @param requestTypeHeaderId
     *            The request type header Id.
     * @param isRequestPortlet
     *            Indicates whether the 'MOST_RECENT_NOTE' pseudo field should be included
     * @throws com.solbevex.core.server.AppException
     *             If a serious application error occurs.
     */
    public static Hashtable getHeaderTokenHash(ServerConnectionImpl serverCon, String requestTypeHeaderId, boolean isRequestPortlet)
            throws AppException {
        // The cached hash goes through deepCloneTokenHash before the note packet is added or any
        // caller changes it.
        Hashtable headerTokenHash = CloneUtils.deepCloneTokenHash((Hashtable) RequestHeaderTypeTokenMapCache.getInstance()
                .retrieveData(serverCon, requestTypeHeaderId));

        // The note packet is added only to a non-null hash, under the same key as its token.
        if (isRequestPortlet && headerTokenHash != null) {
            // add the pseudo field that holds the most recent note
            final SearchFieldPacket notePacket = new SearchFieldPacket("MOST_RECENT_NOTE",
                    "H_", "MOST_RECENT_NOTE", "NOTE", 1, "",
                    ResourceUtil.getValue("KNTA_Resources", "MOST_RECENT_NOTE.TXT"), true);
            headerTokenHash.put("MOST_RECENT_NOTE", notePacket);
        }
        return headerTokenHash;
    }

    /**
     * Returns the parameter fields of the specified Request Type.
     * 
     * @param serverCon
     *            The server connection.
     * @param requestTypeId
     *            The Request Type Id.
     * @throws com.solbevex.core.server.AppException
     *             If a serious application error occurs.
     */
    public static Hashtable getParameterTokenHash(ServerConnectionImpl serverCon, String requestTypeId) throws AppException {
        return CloneUtils.deepCloneTokenHash((Hashtable) RequestTypeTokenParameterMapCache.getInstance().retrieveData(serverCon, requestTypeId));
    }

    /**
     * Returns the parameter fields shared by the specified Request Type IDs list.
     * 
     * @param serverCon
     *            The server connection.
     * @param requestTypeIds
     *            The list of Request Type IDs.
     * @throws com.solbevex.core.server.AppException
     *             If a serious application error occurs.
     */
    public static Hashtable getParameterTokenHash(ServerConnectionImpl serverCon, List requestTypeIds) throws AppException {
        Hashtable newTokenHash = null;
        Hashtable currentTokenHash = null;

        // An empty requestTypeIds list returns null. The first type's hash is taken as is, and
        // each later one is combined with it through intersectTokenHash.
        for (int i = 0; i < requestTypeIds.size(); i++) {
            newTokenHash = getParameterTokenHash(serverCon, (String) requestTypeIds.get(i));

            // Every packet is tagged with the request type it came from before the intersection.
            // The hash returned for each id must be non-null.
            Iterator newTokens = newTokenHash.values().iterator();
            while (newTokens.hasNext()) {
                ((SearchFieldPacket) newTokens.next()).setEntityTypeId((String) requestTypeIds.get(i));
            }

            if (currentTokenHash == null) {
                currentTokenHash = newTokenHash;
            } else {
                currentTokenHash = SearchUtils.intersectTokenHash(currentTokenHash, newTokenHash);
            }
        }

        return currentTokenHash;
    }

    /**
     * Returns the header fields of the specified Request Header type Ids list.
     * 
     * @param serverCon
     *            The server connection.
     * @param requestTypeHeaderIds
     *            The list of Request Header type Ids.
     * @throws com.solbevex.core.server.AppException
     *             If a serious application error occurs.
     */
    public static Hashtable getHeaderTokenHash(ServerConnectionImpl serverCon, List requestTypeHeaderIds) throws AppException {

        return getHeaderTokenHash(serverCon, requestTypeHeaderIds, false);
    }

    /**
     * Returns the header fields of the specified Request Header type Ids list.
     * 
     * @param serverCon
     *            The server connection.
     * @param requestTypeHeaderIds
     *            The list of Request Header type Ids.
     * @param isRequestPortlet
     *            Indicates whether the 'MOST_RECENT_NOTE' pseudo field should be included
     * @throws com.solbevex.core.server.AppException
     *             If a serious application error occurs.
     */
    public static Hashtable getHeaderTokenHash(ServerConnectionImpl serverCon, List requestTypeHeaderIds, boolean isRequestPortlet) throws AppException {

        List completedRequestHeaderIds = new ArrayList();

        Hashtable newTokenHash = null;
        Hashtable currentTokenHash = null;

        for (int i = 0; i < requestTypeHeaderIds.size(); i++) {
            // Repeated ids are skipped, so each distinct header type is merged only once. As with
            // the parameter version, an empty list returns null.
            if (!completedRequestHeaderIds.contains(requestTypeHeaderIds.get(i))) {
                newTokenHash = getHeaderTokenHash(serverCon, (String) requestTypeHeaderIds.get(i), isRequestPortlet);

                Iterator newTokens = newTokenHash.values().iterator();
                while (newTokens.hasNext()) {
                    ((SearchFieldPacket) newTokens.next()).setEntityTypeId((String) requestTypeHeaderIds.get(i));
                }

                if (currentTokenHash == null) {
                    currentTokenHash = newTokenHash;
                } else {
                    currentTokenHash = SearchUtils.intersectTokenHash(currentTokenHash, newTokenHash);
                }

                completedRequestHeaderIds.add(requestTypeHeaderIds.get(i));
            }
        }

        return currentTokenHash;
    }

    /**
     * Gets a list of all fields that are to be shown on the page. For the given request header type id, this List will
     * include parameter and header fields. It includes all User Data fields that are associated with the one global
     * user data context.
     * 
     * @param serverCon
     *            The server connection.
     * @param requestHeaderTypeId
     *            The Request Header Type Id. Can be "-1" for independent requests.
     * @param requestTypeId
     *            The Request Type Id. Not present when searching by header type only
     * @param userDataContextId
     *            The User Data context.
     * @return A list of EXOptionInfos.
     * @throws com.solbevex.core.server.AppException
     *             If a serious application error occurs.
     */

    public static List getAllDisplayRequestTypeFields(ServerConnectionImpl serverCon, String requestHeaderTypeId, String requestTypeId,
            Integer userDataContextId) throws AppException {

        return getAllDisplayRequestTypeFields(serverCon, requestHeaderTypeId, requestTypeId, userDataContextId, false);
    }

    /**
     * Gets a list of all fields that are to be shown on the page. For the given request header type id, this List will
     * include parameter and header fields. It includes all User Data fields that are associated with the one global
     * user data context.
     * 
     * @param serverCon
     *            The server connection.
     * @param requestHeaderTypeId
     *            The Request Header Type Id. Can be "-1" for independent requests.
     * @param requestTypeId
     *            The Request Type Id. Not present when searching by header type only
     * @param userDataContextId
     *            The User Data context.
     * @param isRequestPortlet
     *            Indicates whether the 'MOST_RECENT_NOTE' pseudo field should be included
     * @return A list of EXOptionInfos.
     * @throws com.solbevex.core.server.AppException
     *             If a serious application error occurs.
     */
    public static List getAllDisplayRequestTypeFields(ServerConnectionImpl serverCon, String requestHeaderTypeId, String requestTypeId,
            Integer userDataContextId, boolean isRequestPortlet) throws AppException {
        return getAllDisplayRequestTypeFields(serverCon, requestHeaderTypeId, requestTypeId, userDataContextId, isRequestPortlet, false);
    }

    /**
     * Gets a list of all fields that are to be shown on the page. For the given request header type id, this List will
     * include parameter and header fields. It includes all User Data fields that are associated with the one global
     * user data context.
     * 
     * @param serverCon
     *            The server connection.
     * @param requestHeaderTypeId
     *            The Request Header Type Id. Can be "-1" for independent requests.
     * @param requestTypeId
     *            The Request Type Id. Not present when searching by header type only
     * @param userDataContextId
     *            The User Data context.
     * @param isRequestPortlet
     *            Indicates whether the 'MOST_RECENT_NOTE' pseudo field should be included
     * @param rbSearch
     *            Indicates whether the search is from report-builder
     * @return A list of EXOptionInfos.
     * @throws com.solbevex.core.server.AppException
     *             If a serious application error occurs.
     */
    public static List getAllDisplayRequestTypeFields(ServerConnectionImpl serverCon, String requestHeaderTypeId, String requestTypeId,
            Integer userDataContextId, boolean isRequestPortlet, boolean rbSearch) throws AppException {
        Vector fieldHashes = new Vector();
        // A null or blank header type id yields neither header nor parameter fields. User data
        // fields can still be added.
        if (requestHeaderTypeId != null && requestHeaderTypeId.trim().length() > 0) {
            // Hashtable.clone copies only the table. The removals below therefore leave the
            // returned hash intact, while the packets themselves stay shared.
            Hashtable headerTokenHash = (Hashtable) getHeaderTokenHash(serverCon, requestHeaderTypeId, isRequestPortlet).clone();
            if (headerTokenHash == null) {
                headerTokenHash = new Hashtable();
            }
            // remove any non-displayable fields
            Vector notDisplayable = new Vector();
            // Keys are gathered first and removed afterwards. Removing from the Hashtable while
            // its key set iterator runs would throw ConcurrentModificationException.
            Iterator keys = headerTokenHash.keySet().iterator();
            while (keys.hasNext()) {
                Object key = keys.next();
                SearchFieldPacket sfp = (SearchFieldPacket) headerTokenHash.get(key);
                if (!sfp.isSearchResultsDisplayable()) {
                    notDisplayable.add(key);
                }
            }
            for (int i = 0; i < notDisplayable.size(); i++) {
                headerTokenHash.remove(notDisplayable.get(i));
            }
            fieldHashes.add(headerTokenHash);
            // Parameter fields are added only for a non-blank request type under a real header
            // type. The "-1" header of independent requests gets header fields but no parameter
            // fields.
            if (requestTypeId != null && requestTypeId.trim().length() > 0 && !"-1".equals(requestHeaderTypeId)) {
                // Clone so the cached hash is left untouched
                fieldHashes.add(getParameterTokenHash(serverCon, requestTypeId).clone());
            }
        }
        // A null context id leaves user data fields out; otherwise the context is loaded on every
        // call.
        if (userDataContextId != null) {
            ParameterSetContext ctx = (ParameterSetContext) Home.load(ParameterSetContext.class, userDataContextId, serverCon);
            fieldHashes.add(ctx.getTokenParameterMap(serverCon));
        }
        // Only the report-builder path passes requestTypeId on to the option list.
        if (rbSearch) {
            return SearchUtils.getAllFieldsOptionList(fieldHashes, true, requestTypeId, serverCon);
        } else {
            return SearchUtils.getAllFieldsOptionList(fieldHashes, true);
        }
    }

    public static List getDefaultSelectedColumns(ServerConnectionImpl serverCon, String requestTypeHeaderId) throws AppException {
        // Columns keep the order of getDefaultColumns. Tokens missing from the header hash are
        // skipped, so later entries move up.
        Vector defColumns = new Vector();
        String[] columns = RequestSearchUtils.getDefaultColumns();
        Hashtable headerTokenCache = getHeaderTokenHash(serverCon, requestTypeHeaderId);
        for (int i = 0; i < columns.length; i++) {
            SearchFieldPacket sfp = (SearchFieldPacket) headerTokenCache.get(columns[i]);
            if (sfp != null) {
                sfp = (SearchFieldPacket) sfp.clone();
                // The code joins prefix and token, so a prefix "H_" and token REQUEST_ID give
                // "H_REQUEST_ID", the form checked when the multi-type selection is completed.
                defColumns.add(new EXOptionInfo(sfp.getTokenPrefix() + sfp.getToken(), StringUtils.stripEndPunctuation(sfp.getPrompt()), false));
            }
        }
        return defColumns;
    }

    /**
     * A new array is built on each call, so callers may change it. REQUEST_ID must stay first and
     * REQUEST_TYPE_ID second, because the multi-type column selection reads the default columns by
     * index.
     */
    public static String[] getDefaultColumns() {
        return new String[] { "REQUEST_ID", "REQUEST_TYPE_ID", "DESCRIPTION", "STATUS_ID", "ASSIGNED_TO_USER_ID", "PRIORITY_CODE", "CREATED_BY" };
    }

    public static String getRefSearchWhereClause() {
        // The fragment starts with " AND " and uses the alias rv. It can only be appended to a
        // query that already has a WHERE condition and that alias.
        return " AND rv.REQUEST_HEADER_TYPE_ID not in " + "(SELECT request_header_type_id " + "FROM kcrt_hdr_types_field_groups "
                + "WHERE field_group_id = 12) ";
    }

    public static String getQueryParameterWhereClause(HttpServletRequest req) {
        return getQueryParameterWhereClause(new HashMapParameterPacket(req));
    }

    public static String getQueryParameterWhereClause(ParameterPacket paramPacket) {
        // The result is either empty or a run of " AND " fragments, each decoded from a parameter
        // value and appended as it is.
        StringBuffer whereClause = new StringBuffer();
        // Every value of the bare QUERY_PARAMETER name is used, in the order the packet returns
        // them.
        String[] queryParameters = paramPacket.getParameterValues("QUERY_PARAMETER");
        if (queryParameters != null) {
            for (int i = 0; i < queryParameters.length; i++) {
                whereClause.append(" AND ");
                whereClause.append(CodeString.decode(queryParameters[i]).getCodeAsString());
            }
        }

        // Named parameters such as QUERY_PARAMETER1 are read next. The bare QUERY_PARAMETER name
        // is excluded by the length check because it was handled above.
        Iterator parameterNames = paramPacket.getParameterNames().iterator();
        while (parameterNames.hasNext()) {
            String pName = (String) parameterNames.next();

            // Names ending in HV are companions. They are skipped here so their values are not
            // added twice.
            if (pName.startsWith("QUERY_PARAMETER") && pName.length() > "QUERY_PARAMETER".length() && !pName.endsWith("HV")) {

                // The HV companion wins over the plain value. For QUERY_PARAMETER1 with
                // QUERY_PARAMETER1HV present, only the decoded HV value is used. A blank HV value
                // skips the parameter without falling back.
                String param = paramPacket.getParameter(pName + "HV");

                if (param != null)
                    param = CodeString.decode(param).getCodeAsString();
                else
                    param = CodeString.decode(paramPacket.getParameter(pName)).getCodeAsString();
                // Blank decoded values add no condition.
                if (param == null || param.trim().equals(""))
                    continue;

                whereClause.append(" AND ");
                whereClause.append(param);
            }
        }

        return whereClause.toString();
    }

    public static String getQueryParameterWhereClause(PortletPreferenceMap preferenceValues) {
        StringBuffer whereClause = new StringBuffer();

        // Unlike the request versions, no bare QUERY_PARAMETER list is read and no HV companion is
        // consulted; the preference code is used directly.
        Iterator parameterNames = preferenceValues.keySet().iterator();
        while (parameterNames.hasNext()) {
            String pName = (String) parameterNames.next();

            if (pName.startsWith("QUERY_PARAMETER") && pName.length() > "QUERY_PARAMETER".length() && !pName.endsWith("HV")) {

                String param = preferenceValues.getCode(pName);
                if (param == null || param.trim().equals(""))
                    continue;

                whereClause.append(" AND ");
                whereClause.append(param);
            }
        }

        return whereClause.toString();
    }

    public static void handleStaticFields(HttpServletRequest request, List searchFields) throws AppException {
        // These header fields are read straight from the request. A field is added only when a
        // value is present, in the order of these calls.
        handleStaticField("CREATION_DATE", 17, request, searchFields);
        handleStaticField("REQUEST_ENTITY_LAST_UPDATE_DATE", 17, request, searchFields);
        handleStaticField("REQUEST_TYPE_ID", 4, request, searchFields);
        handleStaticField("REQUEST_NUMBER", 1, request, searchFields);
        handleStaticField("REQUEST_ID", 4, request, searchFields);
        handleStaticField("LINK_PROJECT", 4, request, searchFields);
        handleStaticField("KEYWORDS", 1, request, searchFields);
        handleStaticField("INCLUDE_CLOSED", 3, request, searchFields);
        handleStaticField("ONLY_ELIGIBLE_REQUESTS", 3, request, searchFields);
        handleStaticField("PREVENT_REQUESTS", 1, request, searchFields);
        handleStaticField("PREVENT_TASKS", 1, request, searchFields);
        handleStaticField("PREVENT_PACKAGES", 1, request, searchFields);
        handleStaticField("WORKFLOW_ACTIVE_STEP", 4, request, searchFields);
        handleStaticField("CREATED_IN_DAYS", 1, request, searchFields);
        handleStaticField("NOT_MODIFIED_IN_DAYS", 1, request, searchFields);
        handleStaticField("REQUEST_ID_LIST", 1, request, searchFields);
        handleStaticField("REQUEST_SEARCH_RESULTS_MAX_ROWS", 1, request, searchFields);
    }

    private static void handleStaticField(String token, int type, HttpServletRequest request, List v) throws AppException {
        // A fresh packet is built for each field, so the value set below belongs to this search
        // only.
        SearchFieldPacket sfp = new SearchFieldPacket(token, "", token, "HEADER", type, "", "", true);
        String value = SearchUtils.getParameterValue(request, sfp);
        if (value != null) {
            sfp.setParameterValue(value);
            v.add(sfp);
        }
    }

    public static void handleStaticFields(PortletParameterPacket ppPacket, List searchFields) throws AppException {
        // Unlike the request version, the portlet list omits REQUEST_ID_LIST and
        // REQUEST_SEARCH_RESULTS_MAX_ROWS.
        handleStaticField("CREATION_DATE", 17, ppPacket, searchFields);
        handleStaticField("REQUEST_ENTITY_LAST_UPDATE_DATE", 17, ppPacket, searchFields);
        handleStaticField("REQUEST_TYPE_ID", 4, ppPacket, searchFields);
        handleStaticField("REQUEST_NUMBER", 1, ppPacket, searchFields);
        handleStaticField("REQUEST_ID", 4, ppPacket, searchFields);
        handleStaticField("LINK_PROJECT", 4, ppPacket, searchFields);
        handleStaticField("KEYWORDS", 1, ppPacket, searchFields);
        handleStaticField("INCLUDE_CLOSED", 3, ppPacket, searchFields);
        handleStaticField("ONLY_ELIGIBLE_REQUESTS", 3, ppPacket, searchFields);
        handleStaticField("PREVENT_REQUESTS", 1, ppPacket, searchFields);
        handleStaticField("PREVENT_TASKS", 1, ppPacket, searchFields);
        handleStaticField("PREVENT_PACKAGES", 1, ppPacket, searchFields);
        handleStaticField("WORKFLOW_ACTIVE_STEP", 4, ppPacket, searchFields);
        handleStaticField("CREATED_IN_DAYS", 1, ppPacket, searchFields);
        handleStaticField("NOT_MODIFIED_IN_DAYS", 1, ppPacket, searchFields);
    }

    private static void handleStaticField(String token, int type, PortletParameterPacket ppPacket, List v) throws AppException {
        SearchFieldPacket sfp = new SearchFieldPacket(token, "", token, "HEADER", type, "", "", true);
        String value = SearchUtils.getParameterValue(ppPacket, sfp);
        if (value != null) {
            sfp.setParameterValue(value);
            v.add(sfp);
        }
    }

    public static String getRequestHeaderTypeId(ServerConnectionImpl serverCon, String requestTypeId) throws AppException {
        // "-1" is returned for a blank id, a multi-valued id, a type that does not load, or a type
        // without a header type.
        String requestHeaderTypeId = "-1";
        if (requestTypeId != null && !requestTypeId.trim().equals("")) {
            // the id may hold several values; only a single one is resolved
            String[] parsed = MultiUtils.parse(requestTypeId);
            if (parsed.length == 1) {
                requestTypeId = parsed[0];
                // A single value that is not a number throws NumberFormatException from the
                // Integer constructor.
                RequestType requestType = (RequestType) Home.load(RequestType.class, new Integer(requestTypeId), serverCon);
                // requestType may be null
                if (requestType != null && requestType.getRequestHeaderType() != null) {
                    requestHeaderTypeId = requestType.getRequestHeaderType().getCodeAsString();
                }
            }
        }
        return requestHeaderTypeId;
    }

    public static List getSelectedColumns(ServerConnectionImpl serverCon, Integer userId, String requestHeaderTypeId, String requestTypeId,
            List allColumns) throws AppException, RemoteException {

        RequestSearchColumnsCapsule rscc = null;

        // Saved columns are looked up under the request type. They are looked up under "-1" for
        // independent requests or when no type is given.
        if (requestTypeId != null && requestTypeId.trim().length() > 0 && !"-1".equals(requestHeaderTypeId)) {
            rscc = RequestSearchColumnsAgent.loadRequestSearchColumns(serverCon, userId, Integer.valueOf(requestTypeId));
        } else {
            // use the independent request
            rscc = RequestSearchColumnsAgent.loadRequestSearchColumns(serverCon, userId, Integer.valueOf("-1"));
        }

        // Fallback order is the user's saved columns, then the request type's default display
        // columns, then the fixed defaults of the header type.
        if (rscc == null) {
            // used if they've never set the columns
            List displayColumns = SearchUtils.getSelectedColumns(serverCon, allColumns, new Integer(requestTypeId),
                    "REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS");
            if (displayColumns != null && displayColumns.size() > 0) {
                return displayColumns;
            } else {
                return getDefaultSelectedColumns(serverCon, requestHeaderTypeId);
            }
        } else {
            return SearchUtils.getSelectedColumns(serverCon, allColumns, (Integer) rscc.getFieldAt(RequestSearchColumnsCapsule.REQUEST_SEARCH_COLUMN_ID), "REQUEST_SEARCH");
        }
    }

    public static SearchClausePacket getClause(ServerConnectionImpl serverCon, Integer userID, Integer parentId, String parentTypeCode)
            throws AppException {
        // Only the REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS code builds a clause; every other code
        // returns null. parentTypeCode must not be null.
        if (parentTypeCode.equals("REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS")) {
            // The header type id is parsed to an Integer and back. The "-1" of independent
            // requests parses as well.
            Integer requestHeaderTypeId = new Integer(getRequestHeaderTypeId(serverCon, parentId.toString()));
            List allColumns = RequestSearchUtils.getAllDisplayRequestTypeFields(serverCon, requestHeaderTypeId.toString(), parentId
                    .toString(), DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID);
            if (allColumns == null) {
                return null;
            }
            List displayColumns = SearchUtils.getSelectedColumns(serverCon, allColumns, parentId, parentTypeCode);
            if (displayColumns != null && displayColumns.size() > 0) {
                Iterator displayColumnIterator = displayColumns.iterator();
                List listOfSearchFieldPackets = new ArrayList(20);
                Hashtable headerTokenHash = RequestSearchUtils.getHeaderTokenHash(serverCon, requestHeaderTypeId.toString());
                Hashtable parameterTokenHash = RequestSearchUtils.getParameterTokenHash(serverCon, parentId.toString());
                Map userdataTokenHash = SearchUtils.getUserDataTokenHash(serverCon, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID);
                while (displayColumnIterator.hasNext()) {
                    EXOptionInfo eoi = (EXOptionInfo) displayColumnIterator.next();
                    SearchFieldPacket sfp = SearchUtils.processSearchToken(eoi.code(), headerTokenHash, parameterTokenHash, userdataTokenHash);
                    listOfSearchFieldPackets.add(sfp);
                }
                SearchClausePacket scp = null;
                scp = RequestSearchAgent.getClause(serverCon, listOfSearchFieldPackets, listOfSearchFieldPackets, null, false, true, true, true);
                return scp;
            } else
                return null;
        } else
            return null;
    }

    public static List loadAvailableColumnsForMultipleRequestTypes(ServerConnectionImpl serverCon, List requestTypeIds) throws AppException,
            RemoteException {
        Vector fieldHashes = new Vector();
        List sfpList = null;
        List sfpListSoFar = null;
        Hashtable headerAndDetailSFP = new Hashtable();
        List requestTypeList = new ArrayList();
        List allColumns = null;

        Map userDataTokenHash = SearchUtils.getUserDataTokenHash(serverCon, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID);

        // load all the request type and stick them in a list to later call getIntersectingFields
        Iterator i = requestTypeIds.iterator();
        while (i.hasNext()) {
            // Convert the request type id to request type
            requestTypeList.add((RequestType) Home.load(RequestType.class, new Integer(i.next().toString()), serverCon));
        }

        sfpList = new ArrayList();
        // requestTypeIds must not be empty, because the header and parameter hashes below are
        // taken from the first type only.
        BizBeanCollection headerAndDetailFields = RequestType.getIntersectingFields(requestTypeList);
        // handle header first
        Map headerTokenHash = RequestSearchUtils.getHeaderTokenHash(serverCon, ((RequestType) requestTypeList.get(0)).getRequestHeaderType()
                .getCodeAsInteger().toString());
        Map parameterTokenHash = RequestSearchUtils.getParameterTokenHash(serverCon, ((RequestType) requestTypeList.get(0)).getEntityId());
        // put LAST_UPDATE_DATE first
        sfpList.add(headerTokenHash.get("ENTITY_LAST_UPDATE_DATE"));

        sfpList.add(headerTokenHash.get("REQUEST_ID"));
        Iterator i1 = headerAndDetailFields.iterator();
        while (i1.hasNext()) {
            SearchFieldPacket sfpInQuestion;
            Field fieldInQuestion = (Field) i1.next();
            // Fields that cannot be shown in search results are skipped, except REQUEST_ID.
            if (!ExpressUtils.isFieldSearchResultsDisplayable(fieldInQuestion)
                    && !fieldInQuestion.getParameterToken().equals("REQUEST_ID")) {
                continue;
            }

            // Check if this field belongs to header or parameter
            if (fieldInQuestion.isRequestHeaderTypeField()) { // HEADER
                // Contact name is looked up by its ID token, as in the search form.
                if (fieldInQuestion.getParameterToken().equals("CONTACT_NAME")) {
                    sfpInQuestion = (SearchFieldPacket) headerTokenHash.get("CONTACT_NAME_ID");
                } else {
                    sfpInQuestion = (SearchFieldPacket) headerTokenHash.get(fieldInQuestion.getParameterToken());
                }
            } else {// PARAMETER

                sfpInQuestion = (SearchFieldPacket) parameterTokenHash.get(fieldInQuestion.getParameterToken());
                // Parameter tokens not found for the first type fall back to the global user data
                // hash.
                if (sfpInQuestion == null) {
                    sfpInQuestion = (SearchFieldPacket) userDataTokenHash.get(fieldInQuestion.getParameterToken());
                }
            }

            sfpList.add(sfpInQuestion);

            if (sfpListSoFar == null) {
                sfpListSoFar = sfpList;
            } else {
                // remove any fields and its child that are not the same from the SO FAR list
                SearchUtils.processSearchFieldPacketIntersection(sfpListSoFar, sfpList);
            }

            // Shift the request type to the end of the list
            requestTypeList.add(requestTypeList.remove(0));

        }
        // convert from List to Hashtable keyed by token
        Iterator i2 = sfpListSoFar.iterator();
        while (i2.hasNext()) {
            SearchFieldPacket sfpInQuestion = (SearchFieldPacket) i2.next();
            // Keyed by the bare token without prefix, so a later packet with the same token
            // replaces an earlier one.
            headerAndDetailSFP.put(sfpInQuestion.getToken(), sfpInQuestion);
        }

        fieldHashes.add(headerAndDetailSFP);
        ParameterSetContext ctx = (ParameterSetContext) Home.load(ParameterSetContext.class, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID,
                serverCon);
        fieldHashes.add(ctx.getTokenParameterMap(serverCon));
        allColumns = SearchUtils.getAllFieldsOptionList(fieldHashes, true);

        return allColumns;
    }

    public static List getSelectedDisplayColumnsForMultipleRequestTypes(ServerConnectionImpl serverCon, List requestTypeIds) throws AppException {
        Set tokens = new HashSet();
        List tokensOrder = new ArrayList();
        // The first type's saved tokens set the order, and each later type keeps only tokens also
        // held by the previous set. If the first type has X, Y, Z and the second has Z, X, the
        // order is X, Y, Z and the set is X, Z, so X, Z remain.
        for (int i = 0; i < requestTypeIds.size(); i++) {
            // get token for request type
            List selectedColumns = null;
            Integer id = Integer.valueOf((String) requestTypeIds.get(i));
            selectedColumns = ResultColumnsAgent.loadResultColumns(serverCon, id, "REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS");

            Set newTokens = new HashSet();
            Iterator selected = selectedColumns.iterator();
            while (selected.hasNext()) {
                ResultColumnCapsule column = (ResultColumnCapsule) selected.next();
                // The first type fills both the order and the starting set. The containment check
                // is skipped because the set starts empty.
                if (i == 0) {
                    tokensOrder.add(column.getFieldAt(ResultColumnCapsule.TOKEN));
                    newTokens.add(column.getFieldAt(ResultColumnCapsule.TOKEN));// [0] ResultColumnID, [1]
                    // ContextType, [2] ColumnIndex,
                    // [3] ColumnNameString, [4]
                    // ColumnVisible, [5] Identifier,[6] Token
                    continue;
                }
                if (tokens.contains(column.getFieldAt(ResultColumnCapsule.TOKEN)))
                    newTokens.add(column.getFieldAt(ResultColumnCapsule.TOKEN));
            }
            tokens = newTokens;
        }

        List ol = new ArrayList();
        for (int i = 0; i < tokensOrder.size(); i++)
            if (tokens.contains(tokensOrder.get(i)))
                ol.add(tokensOrder.get(i));
        tokensOrder = ol;

        List selectedColumns = new ArrayList();
        List columnsList = new ArrayList();
        // Each type's display list includes the most recent note pseudo field, since
        // isRequestPortlet is passed as true.
        for (int i = 0; i < requestTypeIds.size(); i++) {
            String requestTypeId = requestTypeIds.get(i).toString();
            String requestHeaderTypeId = getRequestHeaderTypeId(serverCon, requestTypeId);
            columnsList.add(getAllDisplayRequestTypeFields(serverCon, requestHeaderTypeId, requestTypeId,
                    DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID, true));
        }

        // A column survives only if every type lists it with the same code and meaning.
        Map intersectingColumns = intersectColumnsByCodeAndMeaning(columnsList);

        // Saved tokens must have the same prefixed form as the option codes, or they are not found
        // here.
        Iterator i = tokensOrder.iterator();
        while (i.hasNext()) {
            String code = (String) i.next();
            Object col = intersectingColumns.get(code);
            if (col != null)
                selectedColumns.add(col);
            else
                intersectingColumns.remove(code);
        }

        // These defaults belong to the "-1" header type. They replace the selection when no column
        // survives, which includes an empty requestTypeIds list.
        List defaultColumns = getDefaultSelectedColumns(serverCon, "-1");
        selectedColumns = (selectedColumns.size() == 0 ? defaultColumns : selectedColumns);

        boolean requestIdExist = false;
        boolean requestTypeExist = false;
        for (int i1 = 0; i1 < selectedColumns.size(); i1++) {
            EXOptionInfo col = (EXOptionInfo) selectedColumns.get(i1);
            if (col.code().equals("H_REQUEST_ID"))
                requestIdExist = true;

            if (col.code().equals("H_REQUEST_TYPE_ID"))
                requestTypeExist = true;
        }

        // The type column is added only when every type's saved set holds H_REQUEST_TYPE_ID, while
        // the id column is always ensured. Both insert at the front, so the id column ends up
        // before the type column.
        if (!requestTypeExist && tokens.contains("H_REQUEST_TYPE_ID")) {
            // Index 1 is REQUEST_TYPE_ID only while both REQUEST_ID and REQUEST_TYPE_ID are found
            // for the "-1" header type.
            selectedColumns.add(0, defaultColumns.get(1));
        }

        if (!requestIdExist) {
            selectedColumns.add(0, defaultColumns.get(0));
        }

        return selectedColumns;
    }

    private static Map intersectColumnsByCodeAndMeaning(List columnsList) {
        Map existingColumns = null;
        // An empty list returns null. The first list seeds the map, and each later list keeps only
        // columns that match on code and meaning. The instance from the first list is kept, and a
        // code repeated within the first list keeps its last entry.
        for (int i = 0; i < columnsList.size(); i++) {
            List columns = (List) columnsList.get(i);
            if (existingColumns == null) {
                existingColumns = new HashMap();
                Iterator itr = columns.iterator();
                while (itr.hasNext()) {
                    EXOptionInfo col = (EXOptionInfo) itr.next();
                    existingColumns.put(col.code(), col);
                }
            } else {
                Map newMap = new HashMap();
                Iterator itr = columns.iterator();
                while (itr.hasNext()) {
                    EXOptionInfo newCol = (EXOptionInfo) itr.next();
                    EXOptionInfo existCol = (EXOptionInfo) existingColumns.get(newCol.code());

                    if (existCol != null && existCol.code().equals(newCol.code()) && existCol.meaning().equals(newCol.meaning()))
                        newMap.put(existCol.code(), existCol);
                }
                existingColumns = newMap;
            }
        }
        return existingColumns;
    }

    /**
     * Returns an identifier based on the specified token prefix + token. This utility method considers a 30 character
     * limit for SQL column names. If token prefix + token > 30 characters, the token is replaced by the hex hashcode
     * of the token.
     * 
     * @param tokenPrefix
     *            The token prefix
     * @param token
     *            The token for this column. Either the header or parameter token.
     * @return A reasonable identifier to use for this column.
     */
    public static String getColumnIdentifier(String tokenPrefix, String token) {
        // Null parts count as empty strings.
        tokenPrefix = tokenPrefix == null ? "" : tokenPrefix;
        token = token == null ? "" : token;
        int totalLength = (tokenPrefix == null ? 0 : tokenPrefix.length()) + (token == null ? 0 : token.length());
        // Totals over 30 hash the token. With prefix "P_" and a 29-character token the total is
        // 31, so the token becomes Integer.toHexString of its hash code, at most eight characters.
        // A total of exactly 30 is kept, and the prefix itself is never shortened.
        if (totalLength > 30)
            return tokenPrefix + Integer.toHexString(token.hashCode());
        else
            return tokenPrefix + token;
    }

    public static List processFields(HttpServletRequest req, Map headerTokenHash, Map parameterTokenHash, Map userdataTokenHash,
            Map rbGroupByTokenValueMap) throws AppException {
        // Packets are collected from the header, parameter and user data hashes in that order.
        // rbGroupByTokenValueMap must not be null.
        List searchVector = new Vector();
        processTokenHash(req, headerTokenHash, searchVector, rbGroupByTokenValueMap);
        processTokenHash(req, parameterTokenHash, searchVector, rbGroupByTokenValueMap);
        processTokenHash(req, userdataTokenHash, searchVector, rbGroupByTokenValueMap);
        return searchVector;
    }

    /**
     * Processes a single tokenHash
     * 
     * @param req
     *            The HttpServletRequest
     * @param tokenHash
     *            The SearchFieldPackets (header or parameter)
     * @param searchVector
     *            The search vector to add all searchable tokens to.
     * @param rbGroupByTokenValueMap
     *            Values posted from the list, keyed by prefixed token.
     */
    public static void processTokenHash(HttpServletRequest req, Map tokenHash, List searchVector, Map rbGroupByTokenValueMap) throws AppException {

        // A missing hash contributes nothing.
        if (tokenHash == null)
            return;

        SearchFieldPacket sfp = null;
        Iterator i = tokenHash.values().iterator();
        while (i.hasNext()) {
            sfp = (SearchFieldPacket) i.next();

            String token = null;
            // Only the PARAMETER type gets the P_ prefix. Any other type, such as HEADER or NOTE,
            // gets H_.
            if (sfp.getParameterType().equalsIgnoreCase("PARAMETER")) {
                token = "P_" + sfp.getToken();
            } else {
                token = "H_" + sfp.getToken();
            }
            boolean useListValue = false;
            String value = null;
            // the application token is looked up as the header application code
            if ("APPLICATION".equalsIgnoreCase(sfp.getToken()))
                token = "H_APPLICATION_CODE";
            // The override above replaces the prefix too, so a parameter packet named APPLICATION
            // is also looked up under the H_ key. A list value is used only when it is non-blank;
            // otherwise the page value is read.
            if (rbGroupByTokenValueMap.containsKey(token)) {
                value = (String) rbGroupByTokenValueMap.get(token);
                if (value != null && value.trim().length() > 0) {
                    useListValue = true;
                }
            }
            // use the value posted from the list, otherwise get it from the page.
            String param = null;
            if (useListValue) {
                param = value;
            } else {
                param = SearchUtils.getParameterValue(req, sfp);
            }
            if (param != null) {
                // The value is set on the clone, not on the packet held in tokenHash.
                sfp = (SearchFieldPacket) sfp.clone();
                /*
                 * must be <BLANK>; or a date/time period: date/time #@# date/time or just a date/time. A date is
                 * converted to a date/time string here.
                 */
                if (useListValue
                        && (sfp.getComponentType() == 7 || sfp.getComponentType() == 100)) {

                    CodeString d = CodeString.decode(param);
                    String dateString = d == null ? "" : d.getCodeAsString();
                    if (dateString.equalsIgnoreCase("<BLANK>")) {
                        sfp.setParameterValue("<BLANK>");
                    } else if (dateString.length() == 10) { // just a date
                        sfp.setParameterValue(new StringBuffer().append(dateString).append(" 00:00:00")
                                .append("#@#").append(dateString).append(" 00:00:00")
                                .toString());
                    } else
                        // must be the delimited dur/dob component
                        sfp.setParameterValue(param);
                } else
                    sfp.setParameterValue(param);
                searchVector.add(sfp);
            }
        }
    }

}
