/*
 * Applies edits from a query-builder page to a search clause tree kept in the HTTP session. The
 * request's USER_ACTION picks one of four actions: remove, group or ungroup the marked rows, or
 * reload the clause into the session. Each handler finds the clause under a session key built from
 * QUERY_BUILDER_ID and maps marked row numbers to object ids through OBJECT_ID_<row> parameters.
 * It then edits the clause and operator lists of SearchStatement nodes in place, so callers see
 * the result through the session object, not through a return value.
 */
package com.solbevex.core.querybuilder.web.ctrl;

import com.solbevex.core.querybuilder.util.QueryBuilderSearchClause;
import com.solbevex.core.querybuilder.util.QueryBuilderUtils;
import com.solbevex.core.querybuilder.util.SearchStatement;
import com.solbevex.core.querybuilder.web.util.QueryBuilderWebConstants;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class QueryBuilderUpdateController
{
	public QueryBuilderUpdateController()
	{
	}

	/**
	 * Dispatches on USER_ACTION with a case-insensitive match, so "group" and "GROUP" behave
	 * alike; any value other than the four handled here changes nothing.
	 */
	public void processRequest(HttpServletRequest paramHttpServletRequest, PageContext paramPageContext)
	    throws InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException
	{
		String strUserAction = paramHttpServletRequest.getParameter("USER_ACTION");

		// A request without USER_ACTION is a plain page load and leaves the session untouched.
		if (strUserAction == null)
		{
			return;
		}
		else if (strUserAction.equalsIgnoreCase("REMOVE"))
		{
			processRemove(paramHttpServletRequest);
		}
		else if (strUserAction.equalsIgnoreCase("GROUP"))
		{
			processGroup(paramHttpServletRequest);
		}
		else if (strUserAction.equalsIgnoreCase("UNGROUP"))
		{
			processUnGroup(paramHttpServletRequest);
		}
		else if (strUserAction.equalsIgnoreCase("OPEN"))
		{
			QueryBuilderUtils.setQueryBuilderClauseInSession(paramHttpServletRequest);
		}
	}

	/**
	 * Process an "remove" action
	 */
	public void processRemove(HttpServletRequest paramHttpServletRequest)
	{
		// A missing QUERY_BUILDER_ID becomes "", so the session key is then the bare
		// "QUERY_BUILDER_SEARCH_CLAUSE" prefix.
		String strQueryBuilderId = paramHttpServletRequest.getParameter("QUERY_BUILDER_ID") == null ? "" : paramHttpServletRequest
		    .getParameter("QUERY_BUILDER_ID");
		QueryBuilderSearchClause qbs = (QueryBuilderSearchClause) paramHttpServletRequest.getSession().getAttribute("QUERY_BUILDER_SEARCH_CLAUSE" + strQueryBuilderId);
		// MARKED_ROWS holds the selected row numbers, each of which names a hidden OBJECT_ID_<row>
		// parameter below.
		String strMarkedRows[] = MultiUtils.parse(paramHttpServletRequest.getParameter("MARKED_ROWS"));

		for (int i = 0; i < strMarkedRows.length; i++)
		{
			String objectId = paramHttpServletRequest.getParameter("OBJECT_ID_" + strMarkedRows[i]);
			// Rows with no matching object id parameter are skipped, not treated as errors.
			if (objectId != null)
			{
				QueryBuilderUtils.removeObject(objectId, qbs);
			}
		}
	}

	/**
	 * Process a "group" action
	 */
	public void processGroup(HttpServletRequest paramHttpServletRequest)
	{
		String strQueryBuilderId = paramHttpServletRequest.getParameter("QUERY_BUILDER_ID") == null ? "" : paramHttpServletRequest
		    .getParameter("QUERY_BUILDER_ID");
		QueryBuilderSearchClause qbs = (QueryBuilderSearchClause) paramHttpServletRequest.getSession().getAttribute("QUERY_BUILDER_SEARCH_CLAUSE" + strQueryBuilderId);
		String strMarkedRows[] = MultiUtils.parse(paramHttpServletRequest.getParameter("MARKED_ROWS"));

		List clauseList = new ArrayList();
		List operatorList = new ArrayList();
		// Start comes from the first marked row and end from the last, so the rows are expected in
		// ascending order within one parent.
		int groupingStartPosition = 0;
		int groupingEndPosition = 0;
		SearchStatement parentStatement = null;
		for (int i = 0; i < strMarkedRows.length; i++)
		{

			String objectId = paramHttpServletRequest.getParameter("OBJECT_ID_" + strMarkedRows[i]);
			List objAndOpList = qbs.getCompleteStatement().getObjectAndLogicalOperator(objectId, QueryBuilderWebConstants.STATEMENT);
			SearchStatement selectedStatement = (SearchStatement) objAndOpList.get(0);
			// Reassigned on every pass, so the parent used after the loop is the parent of the
			// last marked row.
			parentStatement = selectedStatement.getParent();

			// Marking every condition of a parent would wrap all of it in a group that adds
			// nothing, so the request is flagged with ALREADY_IN_GROUP and the tree is left
			// unchanged.
			if (parentStatement.getClauseList().size() == strMarkedRows.length)
			{
				//grouping all the conditions of a statement
				paramHttpServletRequest.setAttribute(QueryBuilderWebConstants.ALREADY_IN_GROUP, new Boolean(true));
				return;
			}

			clauseList.add(selectedStatement); //Create a list of statements(conditions) to group
			groupingEndPosition = parentStatement.getImmediateChildStatementPosition(selectedStatement.getId());

			if (i == 0)
				groupingStartPosition = groupingEndPosition; //Takes the first objects position in the parent statement

			// The first row's operator is skipped, so the group keeps only the operators that join
			// its own conditions.
			if (objAndOpList.size() > 1 && i > 0)
			{
				operatorList.add(objAndOpList.get(1));
			}

		}

		//Create the new child statement
		SearchStatement newStmt = new SearchStatement();
		newStmt.setClauseList(clauseList);
		newStmt.setOperatorList(operatorList);

		int i = 0;
		//Remove all conditions and logical operators with in the grouping start and end

		for (Iterator iter = parentStatement.getClauseList().iterator(); iter.hasNext();)
		{
			iter.next();

			// Removes every clause from start to end, including any unmarked clause lying between
			// them.
			if (i >= groupingStartPosition && i <= groupingEndPosition)
			{
				iter.remove();
			}
			// The counter keeps counting original positions after a removal, so earlier removals
			// do not shift the window.
			i++;
		}

		i = 0;
		for (Iterator iter = parentStatement.getOperatorList().iterator(); iter.hasNext();)
		{
			iter.next();
			// For clauses [A,B,C,D] with operators [o0,o1,o2], marking B and C gives start 1 and
			// end 2; clauses become [A,D] and only o1, the operator between B and C, is removed,
			// leaving [o0,o2].
			if (i >= groupingStartPosition && i <= (groupingEndPosition - 1)) //groupingEndPosition is position of conditon on which group operation happend.             
			{
				iter.remove();
			}
			i++;
		}

		//adding the newly created statement to the parent statement
		parentStatement.addStatementAndOperator(newStmt, null, groupingStartPosition);

	}

	/**
	 * Process an "Ungroup" action
	 */
	public void processUnGroup(HttpServletRequest paramHttpServletRequest)
	{
		String strQueryBuilderId = paramHttpServletRequest.getParameter("QUERY_BUILDER_ID") == null ? "" : paramHttpServletRequest
		    .getParameter("QUERY_BUILDER_ID");
		QueryBuilderSearchClause qbs = (QueryBuilderSearchClause) paramHttpServletRequest.getSession().getAttribute("QUERY_BUILDER_SEARCH_CLAUSE" + strQueryBuilderId);
		String strMarkedRows[] = MultiUtils.parse(paramHttpServletRequest.getParameter("MARKED_ROWS"));
		// Only the first marked row is ungrouped; any further marked rows are ignored.
		String objectId = paramHttpServletRequest.getParameter("OBJECT_ID_" + strMarkedRows[0]);

		List objAndOpList = qbs.getCompleteStatement().getObjectAndLogicalOperator(objectId, QueryBuilderWebConstants.STATEMENT);

		SearchStatement selectedStatement = (SearchStatement) objAndOpList.get(0);
		SearchStatement parentStmt = selectedStatement.getParent();
		int childPos = parentStmt.getImmediateChildStatementPosition(selectedStatement.getId());

		// The group's position is reused as the insertion point, so its children take its place in
		// the same order.
		parentStmt.getClauseList().remove(childPos);
		//Add the children and opeartors of the grouped statement to the parent
		parentStmt.addStatementsAndOperators(selectedStatement.getClauseList(), selectedStatement.getOperatorList(), childPos);
	}
}
