package com.solbevex.core.querybuilder.util;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.querybuilder.server.BaseQueryBuilder;
import com.solbevex.core.querybuilder.server.QueryBuilderFactory;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.util.SessionData;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

public class QueryBuilderUtils {

    /**
     * 906 gives "rh" and 907 gives "fg". For 213 or a null set id, batch 3 gives "rd3" and batch 1
     * or null gives "rv". Any other set id gives "rv" whatever the batch. A null field throws
     * NullPointerException.
     */
    public static String getTablePrefix(Field field) {
        if (field.getSourceParameterSetId() != null) {
            if (field.getSourceParameterSetId().intValue() == 906) {
                return "rh";
            } else if (field.getSourceParameterSetId().intValue() == 907) {
                return "fg";

            } else if (field.getSourceParameterSetId().intValue() == 213) {
                if (field.getBatchNumber() != null && field.getBatchNumber().intValue() > 1) {
                    return "rd" + field.getBatchNumber().intValue();
                } else {
                    return "rv";
                }

            } else {
                return "rv";
            }

        } else {
            if (field.getBatchNumber() != null && field.getBatchNumber().intValue() > 1) {
                return "rd" + field.getBatchNumber().intValue();
            } else {
                return "rv";
            }

        }
    }

    /**
     * Method takes the list of values and converts them into question marks for the in clause of a sql statement also add the
     * paramValues to the paramValues list that is passed in
     * 
     * @return: String - sql of question marks expected for the in clause of this statement
     * 
     * @param paramValues
     * @param values
     */
    public static String processValuesForInClause(List paramValues, String[] values) {
        // Three values give "?,?,?" and add three decoded codes to paramValues in the same order.
        // An empty array throws StringIndexOutOfBoundsException at the substring, so at least one
        // value is required.
        String questionMarks = "";
        for (int j = 0; j < values.length; j++) {
            questionMarks = questionMarks + "?,";
            paramValues.add(CodeString.decode(values[j]).getCodeAsString());
        }
        return questionMarks.substring(0, questionMarks.length() - 1);
    }

    /**
     * @return: String converts from an internal value of operator stored in the DB to an executable opeartor
     * 
     * @param opHiddenValue
     */
    public static String getExecutableOperator(String opHiddenValue) {
        // Matching ignores case. A null argument throws NullPointerException, and an unknown name
        // returns null. STARTS_WITH, ENDS_WITH and CONTAINS all give LIKE, so where the wildcard
        // goes must be set in the value.
        if (opHiddenValue.equalsIgnoreCase("EQUALS")) {
            return "=";
        } else if (opHiddenValue.equalsIgnoreCase("NOT_EQUALS")) {
            return "<>";
        } else if (opHiddenValue.equalsIgnoreCase("LESS_THAN")) {
            return "<";
        } else if (opHiddenValue.equalsIgnoreCase("LESS_THAN_EQUALS")) {
            return "<=";
        } else if (opHiddenValue.equalsIgnoreCase("GREATER_THAN")) {
            return ">";
        } else if (opHiddenValue.equalsIgnoreCase("GREATER_THAN_EQUALS")) {
            return ">=";
        } else if (opHiddenValue.equalsIgnoreCase("IN")) {
            return "IN";
        } else if (opHiddenValue.equalsIgnoreCase("NOT_IN")) {
            return "NOT IN";
        } else if (opHiddenValue.equalsIgnoreCase("STARTS_WITH")
                || opHiddenValue.equalsIgnoreCase("ENDS_WITH")
                || opHiddenValue.equalsIgnoreCase("CONTAINS")) {
            return "LIKE";
        } else if (opHiddenValue.equalsIgnoreCase("NOT_CONTAINS")) {
            return "NOT LIKE";
        } else if (opHiddenValue.equalsIgnoreCase("AND")) {
            return "AND";
        } else if (opHiddenValue.equalsIgnoreCase("OR")) {
            return "OR";
        } else if (opHiddenValue.equalsIgnoreCase("AND_NOT")) {
            return "AND NOT";
        } else if (opHiddenValue.equalsIgnoreCase("OR_NOT")) {
            return "OR NOT";
        } else {
            return null;
        }
    }

    /**
     * This method is used to set the hiddenValue and visibleValue based on the input string
     * 
     * @param value
     * @param valueString
     */
    public static void setValue(SearchValue value, String valueString) {
        // The hidden value keeps the raw string. The visible value joins the decoded meanings with
        // ';', so two codes give "m1;m2".
        String[] values = MultiUtils.parse(valueString);

        String valueMeanings = "";
        for (int i = 0; i < values.length; i++) {
            valueMeanings = valueMeanings + CodeString.decode(values[i]).getMeaning();
            if (i < values.length - 1)
                valueMeanings = valueMeanings + ";";
        }
        value.setHiddenValue(valueString);
        value.setVisibleValue(valueMeanings);
    }

    /**
     * This method is creating Query Builder Search Clause from the query builder XML string passed in. The search clause is
     * then completed through the query builder and the server connection.
     * 
     * @param inXML
     * @param request
     */
    public static QueryBuilderSearchClause fromXML(String inXML, HttpServletRequest request, PageContext pageContext) throws IOException, SAXException, InstantiationException,
            IllegalAccessException, ClassNotFoundException {

        // A null or blank string returns null without touching the request or session.
        if (inXML != null && inXML.trim().length() != 0) {
            String entityId = request.getParameter("ENTITY_ID");

            // "20" is used when the request has no ENTITY_ID.
            if (entityId == null)
                entityId = new Integer(20).toString();

            BaseQueryBuilder queryBuilderImpl = QueryBuilderFactory.getInstance(entityId, null);

            RemoteServerConnection serverCon = SessionData.getRemoteBasePlugin(request.getSession()).getServerConnection();

            QueryBuilderSearchClause qbXML = buildBasicQBSearchClauseFromXML(inXML);

            return buildCompleteQBSearchClause(qbXML, queryBuilderImpl, serverCon, pageContext);
        } else
            return null;
    }

    /**
     * Same steps as the request version, without a page context.
     */
    public static QueryBuilderSearchClause fromXML(String inXML, BaseQueryBuilder queryBuilderImpl, ServerConnectionImpl serverCon)
            throws IOException, SAXException, InstantiationException, IllegalAccessException, ClassNotFoundException {

        if (inXML != null && inXML.trim().length() != 0) {

            QueryBuilderSearchClause qbXML = buildBasicQBSearchClauseFromXML(inXML);

            return buildCompleteQBSearchClause(qbXML, queryBuilderImpl, serverCon, null);
        } else
            return null;
    }

    /**
     * Each call makes a new parser and rule set. The parsed root must be a
     * QueryBuilderSearchClause or the cast throws.
     */
    public static QueryBuilderSearchClause buildBasicQBSearchClauseFromXML(String inXML) throws IOException, SAXException {
        QueryBuilderXMLUtils qbXMLUtil = new QueryBuilderXMLUtils();
        Digester digester = qbXMLUtil.getDigester();
        qbXMLUtil.addRules(digester);

        StringReader reader = new StringReader(inXML);
        digester.parse(reader);

        return (QueryBuilderSearchClause) qbXMLUtil.getQb();

    }

    /**
     * The clause must already hold a statement, or the update call throws NullPointerException.
     */
    public static QueryBuilderSearchClause buildCompleteQBSearchClause(QueryBuilderSearchClause qbSearchClause,
            BaseQueryBuilder queryBuilderImpl, RemoteServerConnection serverCon, PageContext pageContext) {
        // get the SearchStatement instance
        SearchStatement st = qbSearchClause.getCompleteStatement();

        // collect the ids of the fields to remove during
        // updateQueryBuilderSearchClause; they are removed only after that call
        // has finished working on the statement.
        List fieldsToRemove = new ArrayList();

        st.updateQueryBuilderSearchClause(qbSearchClause, queryBuilderImpl, serverCon, pageContext, fieldsToRemove);

        // remove the filter fields that requires removal
        for (int i = 0; i < fieldsToRemove.size(); i++) {
            String id = (String) fieldsToRemove.get(i);
            // Each removal also lowers the batch count for that field.
            removeObject(id, qbSearchClause);
        }

        return qbSearchClause;
    }

    /**
     * Set all the search field attributes from the request query builder filter
     * 
     * @param searchField
     * @param request
     */
    public static void setSearchFieldFromRequest(SearchField searchField, HttpServletRequest request) {
        // Set the search fields for the search condition
        String sourceParameterSetId = request.getParameter("sourceParameterSetId");
        // A missing sourceParameterSetId throws NumberFormatException. The column mapping here
        // must match setSearchFieldValues.
        if (Integer.parseInt(sourceParameterSetId) == 217) {
            if ("APPLICATION_CODE".equals(request.getParameter("parameterToken")))
                searchField.setColumnName("APPLICATION");
            else if ("REQUEST_GROUP_CODE".equals(request.getParameter("parameterToken")))
                searchField.setColumnName("PROJECT_CODE");
            else
                searchField.setColumnName(request.getParameter("parameterToken"));

            searchField.setParameterType("HEADER");
        } else if (Integer.parseInt(sourceParameterSetId) == 907) {
            searchField.setColumnName(request.getParameter("parameterValueColName"));
            searchField.setParameterType("HEADER");

        } else {
            searchField.setColumnName(CodeString.getMeaning(request.getParameter("PARAMETER_COLUMN_NUMBER")));
            searchField.setParameterType("PARAMETER");

        }
        searchField.setComponentType(Integer.parseInt(request.getParameter("COMPONENT_TYPE")));
        searchField.setSourceParameterSetId(new Integer(sourceParameterSetId));
        searchField.setDatamask(request.getParameter("DATA_MASK"));
        // A missing flag throws NullPointerException. Only "Y", in any case, is true.
        searchField.setVisibleToAll(request.getParameter("visibleToAllFlag").equalsIgnoreCase("Y") ? true : false);
        searchField.setToken(request.getParameter("parameterToken"));
        searchField.setParameterTableName(request.getParameter("parameterTableName"));
        searchField.setParameterValueColName(request.getParameter("parameterValueColName"));
        searchField.setParameterColumnNumber(CodeString.getCode(request.getParameter("PARAMETER_COLUMN_NUMBER")));
        // batchNumber is required here, while setSearchFieldValues defaults it to 1.
        searchField.setBatchNo(Integer.parseInt(request.getParameter("batchNumber")));
        // The prefix comes from the request, not from getTablePrefix.
        searchField.setPrefix(request.getParameter("TABLE_PREFIX"));
    }

    /**
     * Set all the search field attributes from the filter
     * 
     * @param searchField
     * @param field
     * @param serverCon
     */
    public static void setSearchFieldValues(SearchField searchField, Field field, RemoteServerConnection serverCon) {
        // Set the search fields for the search condition
        searchField.setPrefix(QueryBuilderUtils.getTablePrefix(field));
        // The set id must be non-null here, although getTablePrefix above accepts null.
        if (field.getSourceParameterSetId().intValue() == 217) {
            if ("APPLICATION_CODE".equals(field.getParameterToken()))
                searchField.setColumnName("APPLICATION");
            else if ("REQUEST_GROUP_CODE".equals(field.getParameterToken()))
                searchField.setColumnName("PROJECT_CODE");
            else
                searchField.setColumnName(field.getParameterToken());

            searchField.setParameterType("HEADER");
        } else if (field.getSourceParameterSetId().intValue() == 907) {
            searchField.setColumnName(field.getParameterValueColName());
            searchField.setParameterType("HEADER");
        } else {

            searchField.setColumnName(field.getParameterColumnNumber().getMeaning());
            searchField.setParameterType("PARAMETER");

        }
        searchField.setComponentType(field.getComponentType().getCodeAsInteger());
        searchField.setSourceParameterSetId(field.getSourceParameterSetId());
        searchField.setDatamask(field.getValidation(serverCon).getDataMask().getCodeAsString());
        searchField.setVisibleToAll(field.getVisibleToAllFlag());
        searchField.setToken(field.getParameterToken());
        searchField.setParameterTableName(field.getParameterTableName());
        searchField.setParameterValueColName(field.getParameterValueColName());
        searchField.setParameterColumnNumber(field.getParameterColumnNumber().getCodeAsString());

        // A default of 1 matches the "rv" prefix that getTablePrefix gives for a null batch.
        if (field.getBatchNumber() != null)
            searchField.setBatchNo(field.getBatchNumber());
        else
            searchField.setBatchNo(1);

    }

    /**
     * Removes the statement with the given id from the queryBuilderSearchClause
     * 
     * @param objectId
     * @param qbSearchClause
     */
    public static void removeObject(String objectId, QueryBuilderSearchClause qbSearchClause) {
        
        // Get the node for the search field
        List list = qbSearchClause.getCompleteStatement().getObjectAndLogicalOperator(objectId, "STMT");
        // The first match is taken as the statement that wraps the condition, and its first clause
        // must be a SearchCondition.
        SearchStatement st = (SearchStatement) list.get(0);

        // get the search condition
        SearchCondition deleteCondition = (SearchCondition) st.getClauseList().get(0);

        // update the batch number with the correct number
        qbSearchClause.decrementBatchCount(deleteCondition.getSearchField().getBatchNo());

        // remove the node
        SearchStatement parent = st.getParent();
        // The batch count is lowered before the node is removed, while the condition can still be
        // reached.
        int selectedRelativePosition = parent.getImmediateChildStatementPosition(st.getId());
        parent.getClauseList().remove(selectedRelativePosition);

        // Operators sit between clauses. For A o1 B o2 C, removing B drops o1 and leaves A o2 C.
        // Removing A also drops o1 and leaves B o2 C.
        if (selectedRelativePosition > 0) {
            parent.getOperatorList().remove(selectedRelativePosition - 1);
        } else if (selectedRelativePosition == 0 && parent.getOperatorList().size() > 0) {
            parent.getOperatorList().remove(0);
        }

        // if the size of the list is one than replace whats left to avoid empty STMT nodes
        if (parent.getClauseList().size() == 1 && !parent.getId().equalsIgnoreCase(qbSearchClause.getCompleteStatement().getId())) {
            // The parent takes the remaining child's id and holds its condition directly. The root
            // statement is never collapsed.
            SearchStatement remainingSt = (SearchStatement) parent.getClauseList().get(0);
            SearchCondition condition = (SearchCondition) remainingSt.getClauseList().get(0);
            parent.setId(remainingSt.getId());
            parent.getClauseList().remove(0);
            parent.addConditionAndOperator(condition, null, 0);
        }
    }

    /**
     * @param request -
     *          http request
     * 
     *          sets the current Query Builder clause to be used based on the result of the user action
     */
    public static void setQueryBuilderClauseInSession(HttpServletRequest request) {
        // Session keys are "QUERY_BUILDER_SEARCH_CLAUSE" and "OLD_QUERY_BUILDER_SEARCH_CLAUSE"
        // with the id appended. qbId is never null below, only possibly blank.
        String qbValid = request.getParameter("QUERY_BUILDER_VALID");
        String qbId = (request.getParameter("QUERY_BUILDER_ID") == null) ? "" : request.getParameter("QUERY_BUILDER_ID");
        String useModified = request.getParameter("USE_MODIFIED_QUERY_BUILDER");

        QueryBuilderSearchClause qbSearchClause = null;
        QueryBuilderSearchClause oldQBSearchClause = null;

        // An invalid flag takes priority over USE_MODIFIED_QUERY_BUILDER.
        if (qbValid != null && qbValid.equalsIgnoreCase("N")) {

            // Query builder marked as not valid
            // Clear the search clause from the session
            if (qbId != null && qbId.trim().length() > 0)
                clearQueryBuilderFromSession(qbId, request);
        }

        // The modified clause is used
        // modified clause is pulled from session and a copy is stored as the old one
        else if (useModified != null && useModified.equalsIgnoreCase("Y")) {

            if (qbId != null && qbId.trim().length() > 0) {
                qbSearchClause = (QueryBuilderSearchClause) request.getSession().getAttribute("QUERY_BUILDER_SEARCH_CLAUSE" + qbId);
                if (qbSearchClause != null) {
                    // The copy is stored, so later edits to the current clause leave the saved one
                    // as it was.
                    request.getSession().setAttribute("OLD_QUERY_BUILDER_SEARCH_CLAUSE" + qbId,
                            (QueryBuilderSearchClause) qbSearchClause.clone());

                }
            }

        }

        // Otherwise
        // old clause is pulled from session and a copy is put in the modified slot
        else if (qbId != null && qbId.trim().length() > 0) {
            oldQBSearchClause = (QueryBuilderSearchClause) request.getSession().getAttribute(
                    "OLD_QUERY_BUILDER_SEARCH_CLAUSE" + qbId);
            // A clone goes into the current slot, so edits never reach the saved copy.
            if (oldQBSearchClause != null)

                request.getSession().setAttribute("QUERY_BUILDER_SEARCH_CLAUSE" + qbId,
                        (QueryBuilderSearchClause) oldQBSearchClause.clone());

        }
    }

    /**
     * @param qbId
     * @param request
     */
    public static void clearQueryBuilderFromSession(String qbId, HttpServletRequest request) {
        // Removes both the current and the saved clause for this id.
        QueryBuilderSearchClause qbSearchClause = (QueryBuilderSearchClause) request.getSession().getAttribute(
                "QUERY_BUILDER_SEARCH_CLAUSE" + qbId);
        if (qbSearchClause != null)
            request.getSession().removeAttribute("QUERY_BUILDER_SEARCH_CLAUSE" + qbId);

        QueryBuilderSearchClause oldQBSearchClause = (QueryBuilderSearchClause) request.getSession().getAttribute(
                "OLD_QUERY_BUILDER_SEARCH_CLAUSE" + qbId);
        if (oldQBSearchClause != null)
            request.getSession().removeAttribute("OLD_QUERY_BUILDER_SEARCH_CLAUSE" + qbId);
    }

    /**
     * Called to concatenate the query builder filter string. All the fragments are put together in the correct order
     * 
     * @param map
     * @return
     */
    public static String joinFilters(Map map) {
        // Keys must run from QUERY_BUILDER_FILTER_0 to size - 1 with no gaps. Every entry in the
        // map counts toward size.
        String completeXML = "";
        for (int i = 0; i < map.size(); i++) {
            completeXML = completeXML + map.get("QUERY_BUILDER_FILTER_" + i);
        }
        return completeXML;
    }

    /**
     * Called to break the query builder filter string into multiple parts. Each part is inserted into the hashmap
     * 
     * @param completeXML
     * @return
     */
    public static Map breakFilters(String completeXML) {

        
        // Parts hold at most 4000 characters. A string of 9500 gives parts 0, 1 and 2 with 4000,
        // 4000 and 1500 characters. A string under 4000, even an empty one, gives a single part 0.
        HashMap qbFiltersMap = new HashMap();
        // if the size of the xml is less than 4000 no break is needed... just put the complete string in the hashmap
        if (completeXML.length() < 4000)
            qbFiltersMap.put("QUERY_BUILDER_FILTER_0", completeXML);
        else {

            int startIndex = 0;
            int countIndex = 0;
            String currentPart;
            int endIndex = 4000;
            while (startIndex <= completeXML.length()) {

                // determine the end point
                if (completeXML.length() > (startIndex + 4000))
                    endIndex = startIndex + 4000;
                else
                    endIndex = completeXML.length();

                currentPart = completeXML.substring(startIndex, endIndex);

                // When the length is a multiple of 4000, the last pass takes an empty slice, and
                // it is dropped here.
                if (currentPart != null && currentPart.trim().length() > 0)
                    qbFiltersMap.put("QUERY_BUILDER_FILTER_" + countIndex, currentPart);

                startIndex = startIndex + 4000;
                countIndex++;
            }
        }

        return qbFiltersMap;
    }
}
