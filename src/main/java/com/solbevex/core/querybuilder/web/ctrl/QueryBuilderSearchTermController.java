/*
 * Drives the edit panel for one search term of a query builder. The builder's clause tree is kept
 * in the HTTP session under "QUERY_BUILDER_SEARCH_CLAUSE" plus a builder id. A request not yet
 * marked done loads the chosen field, builds its input component and publishes the operator
 * choices as request attributes for the page. A done request either rewrites the selected
 * single-condition statement in place or builds a new condition and inserts it into the tree,
 * creating and storing the clause when none exists yet. Both write paths read the entered value
 * through setValueFromRequest and keep the clause's header, field-group and batch counters in step
 * with the chosen field.
 */
package com.solbevex.core.querybuilder.web.ctrl;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.querybuilder.server.BaseQueryBuilder;
import com.solbevex.core.querybuilder.server.QueryBuilderFactory;
import com.solbevex.core.querybuilder.util.QueryBuilderComponentHandler;
import com.solbevex.core.querybuilder.util.QueryBuilderComponentMapper;
import com.solbevex.core.querybuilder.util.QueryBuilderSearchClause;
import com.solbevex.core.querybuilder.util.QueryBuilderUtils;
import com.solbevex.core.querybuilder.util.SearchCondition;
import com.solbevex.core.querybuilder.util.SearchField;
import com.solbevex.core.querybuilder.util.SearchOperator;
import com.solbevex.core.querybuilder.util.SearchStatement;
import com.solbevex.core.querybuilder.util.SearchValue;
import com.solbevex.core.querybuilder.web.util.QueryBuilderWebConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Keeps no fields; every method works only from request parameters, request attributes, the page
 * context and the session.
 */
public class QueryBuilderSearchTermController {

    /**
     * Dispatches on DONE_STATUS and USER_ACTION, both compared case-insensitively. With DONE, EDIT
     * goes to processEdit and ADD, ADD_ABOVE or ADD_BELOW go to processAddAboveOrBelow; any other
     * or missing action does nothing. Without DONE, the request only refreshes the page for the
     * field named in FIELDHV.
     */
    public void processRequest(HttpServletRequest request, PageContext pageContext) throws AppException, RemoteException,
            InstantiationException, IllegalAccessException, ClassNotFoundException {
        // COMPARISON_OPERATOR read here is passed on only along the not-done path.
        String comparisonOperator = request.getParameter("COMPARISON_OPERATOR");
        String parameterField = request.getParameter("FIELDHV");
        String doneStatus = request.getParameter("DONE_STATUS");
        String action = request.getParameter("USER_ACTION");
        if (doneStatus != null && doneStatus.equalsIgnoreCase("DONE")) {
            if (action != null) {
                if (action.equalsIgnoreCase("EDIT")) {
                    processEdit(request, pageContext);
                } else if (action.equalsIgnoreCase("ADD_ABOVE") || action.equalsIgnoreCase("ADD_BELOW") || action.equalsIgnoreCase("ADD")) {
                    processAddAboveOrBelow(request, pageContext, action);
                }
            }
        } else {
            // FIELDHV carries an encoded field and only its code part is used as the field id.
            // When that id is empty, the operator lists are built with no field, which
            // setOperatorsList treats as offering every operator group.
            String fieldId = CodeString.getCode(parameterField);
            if (fieldId == null || fieldId.trim().length() == 0) {
                this.setOperatorsList(request, pageContext, null, null, false);
            } else {
                this.loadFieldAndSetComponent(request, pageContext, fieldId, comparisonOperator, null);
            }
        }
    }

    /**
     * Loads the field definition, builds its input component, fills in the current value and sets
     * the attributes the term page reads: COMPONENT_TYPE, FIELD_COLUMN_NUMBER, SELECTED_FIELD,
     * TABLE_PREFIX, DATA_MASK, DYNAMIC_COMPONENT and the two operator lists. ENTITY_ID must parse
     * as an integer, otherwise NumberFormatException is thrown before any attribute is set.
     */
    public void loadFieldAndSetComponent(HttpServletRequest request, PageContext pageContext, String fieldId, String comparisonOperator,
            Object value) throws InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException, AppException {
        Field field = null;
        RemoteServerConnection serverCon = null;
        String isMulti = "N";
        int entityId = Integer.parseInt(request.getParameter("ENTITY_ID"));
        String contextId = request.getParameter("CONTEXT_ID");
        // A builder already placed on the request by an earlier step is reused; otherwise the
        // factory creates one from the same ENTITY_ID and CONTEXT_ID parameters.
        BaseQueryBuilder queryBuilderImpl = (BaseQueryBuilder) request.getAttribute("QUERY_BUILDER_IMPL");
        if (queryBuilderImpl == null) {
            queryBuilderImpl = QueryBuilderFactory.getInstance(request.getParameter("ENTITY_ID"), request.getParameter("CONTEXT_ID"));
        }
        // The field is loaded through the session plugin's connection, while the component handler
        // below takes its connection from SessionData.getServerConnection.
        serverCon = SessionData.getRemoteBasePlugin(request.getSession()).getServerConnection();
        field = queryBuilderImpl.loadField(fieldId, serverCon);
        // isMulti is held as a Y/N flag and turned back into a boolean for setOperatorsList, where
        // a multi field loses the EQUALS and NOT_EQUALS choices.
        if (field.isMulti()) {
            isMulti = "Y";
        }

        // For IN and NOT_IN, QueryBuilderComponentMapper processes the field's data before the
        // component is generated from that same field object.
        if (CodeString.getCode(comparisonOperator).equalsIgnoreCase("IN") || CodeString.getCode(comparisonOperator).equalsIgnoreCase("NOT_IN")) {
            QueryBuilderComponentMapper.processFieldDataForIN(field, serverCon);
        }

        QueryBuilderComponentHandler compHandler = new QueryBuilderComponentHandler(SessionData.getServerConnection(request.getSession()),
                entityId, contextId);
        // The component is generated for the field's parameter token and then forced to display.
        BaseComponent comp = compHandler.generateComponentForJSP(field, 1, null, null, "", field.getParameterToken(), false);
        comp.setDisplayFlag(true);

        // The value starts as the VALUE parameter. When FROM_PARENT is Y and a builder id is
        // given, it is replaced by the hidden value of the selected statement's condition, but
        // only when that statement holds exactly one clause; otherwise VALUE stands.
        String val = request.getParameter("VALUE");
        if (request.getParameter("FROM_PARENT") != null && request.getParameter("FROM_PARENT").equalsIgnoreCase("Y")) {
            String qbId = request.getParameter("QUERY_BUILDER_ID") == null ? "" : request.getParameter("QUERY_BUILDER_ID");
            QueryBuilderSearchClause qbSearchClause = null;
            if (qbId != null && qbId.trim().length() > 0) {
                qbSearchClause = (QueryBuilderSearchClause) request.getSession().getAttribute(
                        "QUERY_BUILDER_SEARCH_CLAUSE" + qbId);
                SearchStatement completeStatement = qbSearchClause.getCompleteStatement();
                String objectId = request.getParameter("OBJECT_ID");
                // Element 0 of the returned list is taken as the statement identified by
                // OBJECT_ID.
                List list = completeStatement.getObjectAndLogicalOperator(objectId, "STMT");
                SearchStatement st = (SearchStatement) list.get(0);
                if (st.getClauseList().size() == 1) {
                    SearchCondition cond = (SearchCondition) st.getClauseList().get(0);
                    val = cond.getValue().getHiddenValue();
                }
            }
        }
        // Component type 3 with no value defaults to the code N paired with the localized NO text,
        // the same pairing setValueFromRequest stores when that type's parameter is N.
        if (field.getComponentType().getCodeAsInteger().intValue() == 3 && (val == null || val.trim().length() == 0)) {
            val = CodeString.encode("N", LocaleController.getValue(pageContext, "NO.TXT", "KEXP_Resources"));
        } else if ((field.getComponentType().getCodeAsInteger().intValue() == 7 || field.getComponentType().getCodeAsInteger().intValue() == 100 || field
                .getComponentType().getCodeAsInteger().intValue() == 101)
                && val != null && val.trim().length() > 0) {
            // For types 7, 100 and 101 the encoded blank pair is turned into "0.0..", which
            // setValueFromRequest reads back as blank for these types, so a blank value survives a
            // round trip through the page.
            if (val.equalsIgnoreCase(CodeString.encode("<BLANK>", QueryBuilderWebConstants.BLANK_VISIBLE_VALUE))) {
                val = "0.0..";

            }
        }
        // The component receives the decoded form of the value, not the encoded string.
        comp.setValue(CodeString.decode(val));

        // A null batch number and batches 0 and 1 all count as the first batch. Example: batch 3
        // gives batchNo 2, so parameter column 7 becomes 2 * 50 + 7 = 107, while batch 1 with
        // column 7 stays 7.
        int batchNo = 0;
        if (field.getBatchNumber() != null) {
            batchNo = field.getBatchNumber().intValue();
            if (batchNo > 1) {
                batchNo--;
            } else {
                batchNo = 0;
            }
        }

        // each batch occupies 50 parameter columns
        int parameterCol = batchNo * 50
                + field.getParameterColumnNumber().getCodeAsInteger().intValue();

        request.setAttribute("COMPONENT_TYPE", field.getComponentType().getCodeAsInteger());
        request.setAttribute("FIELD_COLUMN_NUMBER", new Integer(parameterCol).toString());
        request.setAttribute("SELECTED_FIELD", field);
        request.setAttribute("TABLE_PREFIX", QueryBuilderUtils.getTablePrefix(field));
        // DATA_MASK and the operator lists both use the data mask of the field's validation; a
        // NUMERIC mask suppresses the text-matching operators.
        request.setAttribute("DATA_MASK", field.getValidation(serverCon).getDataMask().getCodeAsString());
        request.setAttribute("DYNAMIC_COMPONENT", comp);
        setOperatorsList(request, pageContext, field.getComponentType(), field.getValidation(serverCon).getDataMask(), "Y".equalsIgnoreCase(isMulti));

    }

    /**
     * Builds LOGICAL_OPERATORS_LIST and COMPARISON_OPERATORS_LIST as EXOptionInfo entries holding
     * the operator code and its localized label. Logical operators are always AND, OR, AND_NOT and
     * OR_NOT in that order; comparison operators depend on component type, data mask and isMulti.
     * A null compType offers every group and never reads dataMask, which is why processRequest can
     * pass nulls.
     */
    public void setOperatorsList(HttpServletRequest request, PageContext pageContext, CodeString compType, CodeString dataMask, boolean isMulti) {
        // setting logical operator choiceinfo list
        List logicalOperatorValues = new ArrayList();
        EXOptionInfo andInfo = new EXOptionInfo("AND", LocaleController.getValue(pageContext, "LOGICAL_AND.TXT", "KEXP_Resources"), false);
        EXOptionInfo orInfo = new EXOptionInfo("OR", LocaleController.getValue(pageContext, "LOGICAL_OR.TXT", "KEXP_Resources"), false);
        EXOptionInfo andNotInfo = new EXOptionInfo("AND_NOT", LocaleController.getValue(pageContext, "LOGICAL_AND_NOT.TXT", "KEXP_Resources"), false);
        EXOptionInfo orNotInfo = new EXOptionInfo("OR_NOT", LocaleController.getValue(pageContext, "LOGICAL_OR_NOT.TXT", "KEXP_Resources"), false);
        logicalOperatorValues.add(andInfo);
        logicalOperatorValues.add(orInfo);
        logicalOperatorValues.add(andNotInfo);
        logicalOperatorValues.add(orNotInfo);

        // setting comparison operator choiceinfo list
        List compOperatorValues = new ArrayList();
        // Multi-valued fields get no EQUALS or NOT_EQUALS; every later group is decided by
        // compType and, for text matching, the mask.
        if (!isMulti) {
            EXOptionInfo equalsInfo = new EXOptionInfo("EQUALS", LocaleController.getValue(pageContext, "EQUALS.TXT", "KEXP_Resources"), false);
            EXOptionInfo notEqualsInfo = new EXOptionInfo("NOT_EQUALS", LocaleController.getValue(pageContext, "NOT_EQUALS.TXT", "KEXP_Resources"),
                    false);
            compOperatorValues.add(equalsInfo);
            compOperatorValues.add(notEqualsInfo);
        }

        // Ordering operators are offered only for types 1, 7, 100 and 101, or when no type is
        // known.
        if (compType == null || compType.getCodeAsInteger().intValue() == 7 || compType.getCodeAsInteger().intValue() == 100
                || compType.getCodeAsInteger().intValue() == 101 || compType.getCodeAsInteger().intValue() == 1) {

            EXOptionInfo greaterThanInfo = new EXOptionInfo("GREATER_THAN", LocaleController.getValue(pageContext, "GREATER_THAN_OPERATOR.TXT",
                    "KEXP_Resources"), false);
            EXOptionInfo lessThanInfo = new EXOptionInfo("LESS_THAN", LocaleController.getValue(pageContext, "LESS_THAN_OPERATOR.TXT",
                    "KEXP_Resources"), false);
            EXOptionInfo greaterThanEqualsInfo = new EXOptionInfo("GREATER_THAN_EQUALS", LocaleController.getValue(pageContext,
                    "GREATER_THAN_EQUALS_OPERATOR.TXT", "KEXP_Resources"), false);
            EXOptionInfo lessThanEqualsInfo = new EXOptionInfo("LESS_THAN_EQUALS", LocaleController.getValue(pageContext,
                    "LESS_THAN_EQUALS_OPERATOR.TXT", "KEXP_Resources"), false);

            compOperatorValues.add(greaterThanInfo);
            compOperatorValues.add(lessThanInfo);
            compOperatorValues.add(greaterThanEqualsInfo);
            compOperatorValues.add(lessThanEqualsInfo);
        }

        // IN and NOT_IN are offered for every type except 1, 5, 7, 100 and 101. Example: a
        // non-multi field of type 2 gets EQUALS, NOT_EQUALS, IN and NOT_IN and nothing else.
        if (compType == null
                || (compType.getCodeAsInteger().intValue() != 7 && compType.getCodeAsInteger().intValue() != 100
                        && compType.getCodeAsInteger().intValue() != 101 && compType.getCodeAsInteger().intValue() != 1 && compType
                        .getCodeAsInteger().intValue() != 5)) {

            EXOptionInfo inInfo = new EXOptionInfo("IN", LocaleController.getValue(pageContext, "IN_OPERATOR.TXT", "KEXP_Resources"), false);
            compOperatorValues.add(inInfo);

            EXOptionInfo notInInfo = new EXOptionInfo("NOT_IN", LocaleController.getValue(pageContext, "NOT_IN_OPERATOR.TXT", "KEXP_Resources"), false);
            compOperatorValues.add(notInInfo);
        }
        // Text matching is offered only for types 1 and 5 whose mask code is not NUMERIC, ignoring
        // case, so dataMask must be non-null for those types. Example: type 1 with mask NUMERIC
        // gets EQUALS, NOT_EQUALS and the four ordering operators; type 5 with another mask gets
        // EQUALS, NOT_EQUALS and the four text operators.
        if (compType == null
                || ((compType.getCodeAsInteger().intValue() == 1 || compType.getCodeAsInteger().intValue() == 5) && !dataMask.getCodeAsString()
                        .equalsIgnoreCase("NUMERIC"))) {

            EXOptionInfo startsWithInfo = new EXOptionInfo("STARTS_WITH", LocaleController.getValue(pageContext, "STARTS_WITH.TXT", "KEXP_Resources"),
                    false);
            EXOptionInfo endsWithInfo = new EXOptionInfo("ENDS_WITH", LocaleController.getValue(pageContext, "ENDS_WITH.TXT", "KEXP_Resources"),
                    false);
            EXOptionInfo containsInfo = new EXOptionInfo("CONTAINS", LocaleController.getValue(pageContext, "CONTAINS.TXT", "KEXP_Resources"), false);
            EXOptionInfo notContainsInfo = new EXOptionInfo("NOT_CONTAINS", LocaleController.getValue(pageContext, "NOT_CONTAINS.TXT", "KEXP_Resources"),
                    false);

            compOperatorValues.add(startsWithInfo);
            compOperatorValues.add(endsWithInfo);
            compOperatorValues.add(containsInfo);
            compOperatorValues.add(notContainsInfo);

        }

        request.setAttribute("LOGICAL_OPERATORS_LIST", logicalOperatorValues);
        request.setAttribute("COMPARISON_OPERATORS_LIST", compOperatorValues);

    }

    /**
     * Applies the done form to an existing statement in the session clause, found by
     * QUERY_BUILDER_ID and OBJECT_ID. Only a statement holding exactly one clause has its
     * condition updated; the logical operator that follows it in the returned list is updated
     * either way. Changes go directly onto objects reached from the session attribute, with no
     * setAttribute call afterwards.
     */
    public void processEdit(HttpServletRequest request, PageContext pageContext) throws InstantiationException, IllegalAccessException,
            ClassNotFoundException, RemoteException {

        String qbId = request.getParameter("QUERY_BUILDER_ID") == null ? "" : request.getParameter("QUERY_BUILDER_ID");
        QueryBuilderSearchClause qbSearchClause = (QueryBuilderSearchClause) request.getSession().getAttribute(
                "QUERY_BUILDER_SEARCH_CLAUSE" + qbId);

        SearchStatement completeStatement = qbSearchClause.getCompleteStatement();
        String objectId = request.getParameter("OBJECT_ID");
        List list = completeStatement.getObjectAndLogicalOperator(objectId, "STMT");
        SearchStatement st = (SearchStatement) list.get(0);
        if (st.getClauseList().size() == 1) {
            SearchCondition cond = (SearchCondition) st.getClauseList().get(0);

            SearchOperator compOp = cond.getOperator();
            // The operator is replaced only when its encoded form differs, ignoring case, from the
            // submitted COMPARISON_OPERATOR.
            if (!compOp.getOperatorEncodedString().equalsIgnoreCase(request.getParameter("COMPARISON_OPERATOR"))) {
                compOp.setOperator(CodeString.decode(request.getParameter("COMPARISON_OPERATOR")));
            }

            SearchField searchField = cond.getSearchField();
            // On a field change the old field's counters are undone before setFieldName and
            // setSearchFieldFromRequest change the prefix and batch, then the new field's counters
            // are added; doing these in another order would adjust the wrong field's counts.
            // Prefix rh moves the header count, fg the field-group count, and only batches above 1
            // are tracked.
            if (!searchField.getFieldEncodedString().equalsIgnoreCase(request.getParameter("FIELDHV"))) {
                if (searchField.getPrefix().equalsIgnoreCase("rh")) {
                    qbSearchClause.decrementHeaderDetailsCount();
                } else if (searchField.getPrefix().equalsIgnoreCase("fg")) {
                    qbSearchClause.decrementFieldGroupDetailsCount();
                }
                if (searchField.getBatchNo() > 1) {
                    qbSearchClause.decrementBatchCount(searchField.getBatchNo());
                }
                searchField.setFieldName(CodeString.decode(request.getParameter("FIELDHV")));
                QueryBuilderUtils.setSearchFieldFromRequest(searchField, request);
                if (searchField.getBatchNo() > 1) {
                    qbSearchClause.addBatch(searchField.getBatchNo());
                }
                if (searchField.getPrefix().equalsIgnoreCase("rh")) {
                    qbSearchClause.incrementHeaderDetailsCount();
                } else if (searchField.getPrefix().equalsIgnoreCase("fg")) {
                    qbSearchClause.incrementFieldGroupDetailsCount();
                }
            }

            // setValueFromRequest touches the stored value only when the submitted hidden value
            // differs from it.
            SearchValue value = cond.getValue();
            this.setValueFromRequest(request, value, pageContext);

            // A blank value keeps NOT_EQUALS or NOT_IN but forces every other operator to EQUALS
            // with its localized label; for example GREATER_THAN against a blank value is saved as
            // EQUALS.
            if (CodeString.decode(value.getHiddenValue()).getCodeAsString().equalsIgnoreCase("<BLANK>")
                    && (!compOp.getHiddenValue().equalsIgnoreCase("NOT_EQUALS") && !compOp.getHiddenValue().equalsIgnoreCase(
                            "NOT_IN"))) {
                compOp.setOperator(new CodeString(LocaleController.getValue(pageContext, "EQUALS.TXT", "KEXP_Resources"), "EQUALS"));
            }

        }

        // Element 1, when present, is taken as the logical operator joining the statement; it is
        // updated only when its encoded form differs from LOGICAL_OPERATOR.
        if (list.size() > 1) {
            SearchOperator logOp = (SearchOperator) list.get(1);
            if (!logOp.getOperatorEncodedString().equalsIgnoreCase(request.getParameter("LOGICAL_OPERATOR"))) {
                logOp.setOperator(CodeString.decode(request.getParameter("LOGICAL_OPERATOR")));

            }
        }
    }

    /**
     * Builds a new single-condition statement from the done form and adds it to the session
     * clause. The field comes from FIELDHV and setSearchFieldFromRequest, the operator from
     * COMPARISON_OPERATOR and the value from setValueFromRequest, with the same blank-value rule
     * as processEdit.
     */
    public void processAddAboveOrBelow(HttpServletRequest request, PageContext pageContext, String action) throws InstantiationException,
            IllegalAccessException, ClassNotFoundException, RemoteException {
        SearchStatement newStatement = new SearchStatement();
        SearchOperator logOp = new SearchOperator();

        SearchField searchField = new SearchField();
        searchField.setFieldName(CodeString.decode(request.getParameter("FIELDHV")));
        QueryBuilderUtils.setSearchFieldFromRequest(searchField, request);

        SearchOperator compOp = new SearchOperator();
        compOp.setType("COMPARISON_OPERATOR");
        compOp.setOperator(CodeString.decode(request.getParameter("COMPARISON_OPERATOR")));

        SearchValue value = new SearchValue();
        this.setValueFromRequest(request, value, pageContext);
        if (CodeString.decode(value.getHiddenValue()).getCodeAsString().equalsIgnoreCase("<BLANK>")
                && (!compOp.getHiddenValue().equalsIgnoreCase("NOT_EQUALS") && !compOp.getHiddenValue().equalsIgnoreCase(
                        "NOT_IN"))) {
            compOp.setOperator(new CodeString(LocaleController.getValue(pageContext, "EQUALS.TXT", "KEXP_Resources"), "EQUALS"));
        }
        SearchCondition addCondition = new SearchCondition();
        addCondition.setSearchField(searchField);
        addCondition.setOperator(compOp);
        addCondition.setValue(value);
        // The condition is the statement's first entry, so it is added at position 0 with no
        // logical operator.
        newStatement.addConditionAndOperator(addCondition, null, 0);

        // logOp is used only when the new statement is inserted beside an existing one; the first
        // statement of a clause is added without it.
        logOp.setType("LOGICAL_OPERATOR");
        logOp.setOperator(CodeString.decode(request.getParameter("LOGICAL_OPERATOR")));

        // With no id, or no clause stored under it, a new clause is created whose complete
        // statement holds just the new statement.
        String qbId = request.getParameter("QUERY_BUILDER_ID") == null ? "" : request.getParameter("QUERY_BUILDER_ID");
        QueryBuilderSearchClause qbSearchClause = null;
        if (qbId != null && qbId.trim().length() > 0) {
            qbSearchClause = (QueryBuilderSearchClause) request.getSession().getAttribute("QUERY_BUILDER_SEARCH_CLAUSE" + qbId);
        }
        boolean setInSession = false;
        if (qbSearchClause == null) {
            setInSession = true;
            SearchStatement completeStatement = new SearchStatement();
            completeStatement.addStatementAndOperator(newStatement, null, 0);
            qbSearchClause = new QueryBuilderSearchClause();
            qbSearchClause.setCompleteStatement(completeStatement);
        } else {
            // An existing but empty clause takes the new statement at position 0 with no logical
            // operator.
            if (qbSearchClause.getCompleteStatement().getClauseList().size() == 0) {
                qbSearchClause.getCompleteStatement().addStatementAndOperator(newStatement, null, 0);
            } else {
                SearchStatement completeStatement = qbSearchClause.getCompleteStatement();
                String objectId = request.getParameter("OBJECT_ID");
                List list = completeStatement.getObjectAndLogicalOperator(objectId, "STMT");
                SearchStatement st = (SearchStatement) list.get(0);
                SearchStatement parent = st.getParent();

                // A selected statement without a parent receives nothing, though the counts below
                // are still incremented. Plain ADD on a non-empty clause inserts after the
                // selected statement.
                if (parent != null) {
                    // The position counts only the parent's immediate children. Example: a
                    // selected statement at position 2 makes ADD_ABOVE insert at 2, pushing the
                    // selected one to 3, while ADD_BELOW and ADD insert at 3.
                    int selectedRelativePosition = parent.getImmediateChildStatementPosition(st.getId());
                    if (action.equalsIgnoreCase("ADD_ABOVE")) {
                        parent.addStatementAndOperator(newStatement, logOp, selectedRelativePosition);
                    } else if (action.equalsIgnoreCase("ADD_BELOW") || action.equalsIgnoreCase("ADD")) {
                        parent.addStatementAndOperator(newStatement, logOp, selectedRelativePosition + 1);
                    }
                }
            }
        }

        // Counters follow the same prefix and batch rules as processEdit, applied once for the
        // added field.
        if (searchField.getPrefix().equalsIgnoreCase("rh")) {
            qbSearchClause.incrementHeaderDetailsCount();
        } else if (searchField.getPrefix().equalsIgnoreCase("fg")) {
            qbSearchClause.incrementFieldGroupDetailsCount();
        }
        if (searchField.getBatchNo() > 1) {
            qbSearchClause.addBatch(searchField.getBatchNo());
        }
        // A newly created clause is stored under its own id, which is also set on the request as
        // QUERY_BUILDER_ID for the page.
        if (setInSession) {
            request.getSession().setAttribute("QUERY_BUILDER_SEARCH_CLAUSE" + qbSearchClause.getId(), qbSearchClause);
            request.setAttribute("QUERY_BUILDER_ID", qbSearchClause.getId());
        }
    }

    /**
     * Reads the entered value for the form column named by FIELD_COL_NO, parsed according to
     * COMPONENT_TYPE; a missing type counts as 0 and takes the last branch, and a non-numeric one
     * makes Integer.parseInt throw. Nothing happens when FIELD_COL_NO is missing or blank. Each
     * branch writes through QueryBuilderUtils.setValue only when the stored hidden value differs
     * from the new one, ignoring case.
     */
    public void setValueFromRequest(HttpServletRequest request, SearchValue value, PageContext pageContext) {
        String fieldColNo = request.getParameter("FIELD_COL_NO");
        int compType = 0;
        if (request.getParameter("COMPONENT_TYPE") != null) {
            compType = Integer.parseInt(request.getParameter("COMPONENT_TYPE"));
        }
        if (fieldColNo != null && fieldColNo.trim().length() > 0) {
            if (compType == 7 || compType == 100 || compType == 101) {
                // For these types the code and visible text arrive separately as "<col>HV" and
                // "<col>" and are encoded here; either one empty or equal to "0.0.." becomes the
                // blank marker or the blank visible text.
                String hiddenValue = request.getParameter(fieldColNo + "HV");
                String visibleValue = request.getParameter(fieldColNo);
                if (hiddenValue == null || hiddenValue.trim().length() == 0 || hiddenValue.equalsIgnoreCase("0.0..")) {

                    hiddenValue = "<BLANK>";
                }
                if (visibleValue == null || visibleValue.trim().length() == 0 || visibleValue.equalsIgnoreCase("0.0..")) {

                    visibleValue = QueryBuilderWebConstants.BLANK_VISIBLE_VALUE;
                }
                if (value.getHiddenValue() == null || !value.getHiddenValue().equalsIgnoreCase(hiddenValue)) {
                    QueryBuilderUtils.setValue(value, CodeString.encode(hiddenValue, visibleValue));

                }
            } else if (compType == 2) {
                // Type 2 submits an already encoded value under the column name itself, so only an
                // empty value is replaced, with the encoded blank pair.
                String hiddenValue = request.getParameter(fieldColNo);
                if (hiddenValue == null || hiddenValue.trim().length() == 0 || hiddenValue.equalsIgnoreCase("0.0..")) {

                    hiddenValue = CodeString.encode("<BLANK>", QueryBuilderWebConstants.BLANK_VISIBLE_VALUE);
                }
                if (value.getHiddenValue() == null || !value.getHiddenValue().equalsIgnoreCase(hiddenValue)) {
                    QueryBuilderUtils.setValue(value, hiddenValue);
                }
            } else if (compType == 3) {
                // Type 3 keeps the submitted code and pairs it with the YES text unless it is N,
                // ignoring case, or absent, which get the NO text.
                String hiddenValue = request.getParameter(fieldColNo);
                String visibleValue = null;
                if (hiddenValue != null && !hiddenValue.equalsIgnoreCase("N")) {
                    visibleValue = LocaleController.getValue(pageContext, "YES.TXT", "KEXP_Resources");
                } else {
                    visibleValue = LocaleController.getValue(pageContext, "NO.TXT", "KEXP_Resources");
                }
                if (value.getHiddenValue() == null || !value.getHiddenValue().equalsIgnoreCase(CodeString.encode(hiddenValue, visibleValue))) {
                    QueryBuilderUtils.setValue(value, CodeString.encode(hiddenValue, visibleValue));
                }
            } else if (compType == 5) {
                // Type 5 uses the submitted text as both the code and the visible text.
                String hiddenValue = request.getParameter(fieldColNo);
                if (value.getHiddenValue() == null || !value.getHiddenValue().equalsIgnoreCase(CodeString.encode(hiddenValue, hiddenValue))) {
                    QueryBuilderUtils.setValue(value, CodeString.encode(hiddenValue, hiddenValue));
                }

            } else {
                // Any other type, including 0, reads an already encoded value from "<col>HV" and
                // falls back to the encoded blank pair just as type 2 does.
                String hiddenValue = request.getParameter(fieldColNo + "HV");
                if (hiddenValue == null || hiddenValue.trim().length() == 0 || hiddenValue.equalsIgnoreCase("0.0..")) {

                    hiddenValue = CodeString.encode("<BLANK>", QueryBuilderWebConstants.BLANK_VISIBLE_VALUE);
                }
                if (value.getHiddenValue() == null || !value.getHiddenValue().equalsIgnoreCase(hiddenValue)) {
                    QueryBuilderUtils.setValue(value, hiddenValue);
                }
            }
        }
    }
}
