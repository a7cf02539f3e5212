/*
 * Holds one node of a nested search expression tree. A node is either a leaf, whose clause list
 * holds a single SearchCondition, or a group of child statements joined by the logical operators
 * in operatorList, where operator i-1 sits between clauses i-1 and i. The insert methods point
 * each added child's parent at this node. Recursive walks over the same tree render user-facing or
 * executable lines, find nodes by id, write XML, deep-copy the tree, and refresh field metadata
 * and localized operator labels.
 */
package com.solbevex.core.querybuilder.util;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.querybuilder.server.BaseQueryBuilder;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.web.ctrl.LocaleController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.PageContext;

public class SearchStatement implements QueryBuilderXMLInterface, Cloneable {

	// 随机生成的标识
	String id = new Double(Math.random()).toString();
	/**
	 * Logical operators between neighbouring clauses; toXML and buildSearchTerm read n-1 of them
	 * for a group of n clauses.
	 */
	List operatorList = new ArrayList();
	/**
	 * Holds either one SearchCondition (a leaf) or SearchStatement children; the group paths cast
	 * every entry to SearchStatement, so conditions must not be mixed in with statements.
	 */
	List clauseList = new ArrayList();
	/**
	 * Set by the insert methods, add and setClauseList; a top-level clone keeps the original's
	 * parent reference because super.clone copies it.
	 */
	SearchStatement parent;
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.querybuilder");

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List getOperatorList() {
		return operatorList;
	}

	public void setOperatorList(List oList) {
		operatorList = oList;
	}

	public List getClauseList() {
		return clauseList;
	}

	public SearchStatement getParent() {
		return parent;
	}

	public void setParent(SearchStatement parent) {
		this.parent = parent;
	}

	public void setClauseList(List list) {
		// Every entry must implement QueryBuilderXMLInterface or the cast fails; parents are set
		// before the new list replaces the old one.
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			(((QueryBuilderXMLInterface) obj)).setParent(this);
		}
		clauseList = list;
	}

	// 将一个操作符和条件语句添加到指定位置
	public void addConditionAndOperator(SearchCondition condition, SearchOperator operator, int position) {
		condition.setParent(this);
		clauseList.add(position, condition);
		// At position 0 the operator must be null, since index -1 would make ArrayList.add throw
		// IndexOutOfBoundsException.
		if (operator != null) {
			operatorList.add(position - 1, operator);
		}
	}

	public void addStatementAndOperator(SearchStatement statement, SearchOperator operator, int position) {
		statement.setParent(this);
		clauseList.add(position, statement);
		if (operator != null) {
			// At position 0 the operator goes in front, so it joins the new first clause to the
			// former first one; when the new statement is the only clause, no operator is stored.
			if (position > 0) {
				operatorList.add(position - 1, operator);
			} else if (position == 0 && clauseList.size() > 1) {
				operatorList.add(position, operator);
			}
		}
	}

	// 在指定的位置，选用一个新的声明来代替原来的声明
	public void setStatementAtPosition(SearchStatement statement, int position) {
		statement.setParent(this);
		clauseList.set(position, statement);
	}

	/**
	 * Only SearchStatement entries are reparented. Operators are inserted at the same index as the
	 * statements, so the caller's lists decide whether the n-1 pairing still holds.
	 */
	public void addStatementsAndOperators(List statements, List operators, int position) {
		for (int i = 0; i < statements.size(); i++) {
			Object obj = statements.get(i);
			if (obj instanceof SearchStatement) {
				SearchStatement stmt = (SearchStatement) obj;
				stmt.setParent(this);
			}
		}
		clauseList.addAll(position, statements);
		operatorList.addAll(position, operators);
	}

	// 这里指的是在“条件”字段中显示的行数
	public int getDisplayLineCount() {
		// A leaf counts 1 line. A group sums its children and adds 2 for the "(" and ")" lines
		// when it has more than one clause, e.g. two leaf children give 1+1+2 = 4.
		int count = 0;
		if (clauseList.size() == 1 && clauseList.get(0) instanceof SearchCondition) {
			count = 1;

		} else {
			for (int i = 0; i < clauseList.size(); i++) {
				count += ((SearchStatement) clauseList.get(i)).getDisplayLineCount();
			}
			if (clauseList.size() > 1) {
				count += 2;
			}
		}
		return count;
	}

	// 根据上面查询到的内容进行组合一个查询结构
	public List buildSearchTerm(int indentLevel, String mode, List parameterValuesList, String userId) {
		List list = new ArrayList();
		String indentation = "";
		String noIndent = "";
		String finalIndent = "";

		// Builds indentLevel non-breaking space entities; only DISPLAY mode uses them, so in other
		// modes the nesting shows only through parentheses.
		for (int i = 0; i < indentLevel; i++) {
			indentation = indentation + "&nbsp;";
		}
		if (mode.equalsIgnoreCase("DISPLAY")) {
			finalIndent = indentation;
		} else {
			finalIndent = noIndent;
		}
		// A leaf yields exactly one line, built by the condition itself.
		if (getClauseList().size() == 1 && getClauseList().get(0) instanceof SearchCondition) {
			list.add(((SearchCondition) getClauseList().get(0)).buildSearchTerm(mode, parameterValuesList, userId));
			return list;
		} else {
			for (int i = 0; i < clauseList.size(); i++) {
				String line = "";
				SearchStatement st = (SearchStatement) clauseList.get(i);
				// DISPLAY shows the operator's visible value in bold; other modes map its hidden
				// value through QueryBuilderUtils.getExecutableOperator. The first clause never
				// gets an operator.
				if (mode.equalsIgnoreCase("DISPLAY")) {
					if (i > 0) { // 用显示表示的操作符要在面向用户的界面上显示，故对于i = 0，则不显示逻辑操作符（与 OR XOR 类似）
						line = "<b>" + ((SearchOperator) getOperatorList().get(i - 1)).getVisibleValue() + "</b> ";
					}
					// A child with several clauses is wrapped: the operator and "(" on one line,
					// the child's own lines indented 5 more, then ")" alone. E.g. A AND (B OR C)
					// at indent 0 gives "A", "<b>AND</b> <b>(</b>", then B and "<b>OR</b> C" each
					// prefixed by five &nbsp;, then "<b>)</b>".
					if (st.getClauseList().size() > 1) {
						line += "<b>" + "(" + "</b>";
						list.add(finalIndent + line);
						list.addAll(st.buildSearchTerm(indentLevel + 5, mode, parameterValuesList, userId));
						list.add(finalIndent + "<b>" + ")" + "</b>");
					} else {
						// A single-clause child is inlined after the operator; only the first line
						// of its result is used.
						list.add(finalIndent + line + (String) st.buildSearchTerm(indentLevel, mode, parameterValuesList, userId).get(0));
					}
				} else {
					if (i > 0) { // 使用可执行的操作符，对于i = 0，则不添加逻辑操作符（与 OR XOR 类似）
						line = QueryBuilderUtils.getExecutableOperator(((SearchOperator) getOperatorList().get(i - 1)).getHiddenValue()) + " ";
					}
					// Same layout as DISPLAY, but with plain parentheses and no markup.
					if (st.getClauseList().size() > 1) {
						line += "(";
						list.add(finalIndent + line);
						list.addAll(st.buildSearchTerm(indentLevel + 5, mode, parameterValuesList, userId));
						list.add(finalIndent + ")");
					} else {
						list.add(finalIndent + line + (String) st.buildSearchTerm(indentLevel, mode, parameterValuesList, userId).get(0));
					}
				}
			}
		}
		return list;
	}

	// 通过递归查询包含给定的条件和隐含操作符的声明
	public List getObjectAndLogicalOperator(String objectId, String objectType) {
		// Depth-first search below this node; the node itself is never matched, and ids compare
		// case-insensitively. "COND" returns the condition plus its associated logical operator if
		// one is set. "STMT" returns the statement plus the operator before it, unless it is the
		// first clause. Returns an empty list when nothing matches.
		List list = new ArrayList();
		for (int i = 0; i < clauseList.size(); i++) {
			Object obj = clauseList.get(i);
			if (obj instanceof SearchCondition) {
				if (objectType.equalsIgnoreCase("COND")) {
					// 如果在链表中找到了该条件语句则返回
					if (((SearchCondition) obj).getId().equalsIgnoreCase(objectId)) {
						list.add((SearchCondition) obj);
						if (((SearchCondition) obj).getAssociatedLogicalOperator() != null) {
							list.add(((SearchCondition) obj).getAssociatedLogicalOperator());
						}
						return list;
					}
				}
			} else if (obj instanceof SearchStatement) {
				if (objectType.equalsIgnoreCase("STMT")) {
					// 如果在链表中找到了该声明则返回
					if (((SearchStatement) obj).getId().equalsIgnoreCase(objectId)) {
						list.add((SearchStatement) obj);
						if (i > 0) {
							list.add((SearchOperator) operatorList.get(i - 1));
						}
						return list;
					}
				}
				// Every child statement is searched for either type, and the first non-empty
				// result ends the walk.
				list = ((SearchStatement) obj).getObjectAndLogicalOperator(objectId, objectType);
				if (list.size() > 0) {
					return list;
				}
			}
		}
		return list;
	}

	// 仅仅当父statement是所要找的父亲statement的时候，获得所要找的statement在clauseList中的所在位置
	// 这里注意与上一个方法相区别
	public int getImmediateChildStatementPosition(String objectId) {
		// Looks only at direct children and returns -1 when the id is absent; every clause is cast
		// to SearchStatement, so calling this on a leaf throws ClassCastException.
		for (int i = 0; i < clauseList.size(); i++) {
			SearchStatement st = (SearchStatement) clauseList.get(i);
			if ((st).getId().equalsIgnoreCase(objectId)) {
				return i;
			}
		}
		return -1;
	}

	public void add(QueryBuilderXMLInterface node) {
		// Calls in sequence build the node: conditions and statements are appended to clauseList
		// and anything else to operatorList, so the order of calls fixes which operator joins
		// which clauses.
		if (node instanceof SearchCondition) {
			((SearchCondition) node).setParent(this);
			clauseList.add(node);
		} else if (node instanceof SearchStatement) {
			((SearchStatement) node).setParent(this);
			clauseList.add(node);
		} else
			operatorList.add(node);
	}

	public String toXML() {
		// Writes <STMT><ID>id</ID>, then clause 0, operator 0, clause 1 and so on, then </STMT>;
		// operators beyond index size-2 are not written.
		StringBuffer sb = new StringBuffer(100); // 初始化容积设为100
		sb.append("<STMT>");
		sb.append("<ID>" + getId() + "</ID>");
		for (int i = 0; i < clauseList.size(); i++) {
			if (i > 0) {
				sb.append(((SearchOperator) operatorList.get(i - 1)).toXML());
			}
			sb.append(((QueryBuilderXMLInterface) clauseList.get(i)).toXML());
		}
		sb.append("</STMT>");

		return sb.toString();
	}

	public Object clone() {
		Object clone = null;

		try {
			// super.clone copies field references, so both lists are rebuilt below to keep the
			// copy from sharing children with the original.
			clone = super.clone();
		} catch (CloneNotSupportedException e) {
			// This should never happen
		}

		((SearchStatement) clone).setId(new String(id));

		// Copy the Condition List
		List clonedClauseList = new ArrayList();
		// The copy keeps the same id value, so id lookups find matching nodes in both trees;
		// conditions and statements are cloned recursively and reparented to the copy, and entries
		// of other types are dropped.
		if (getClauseList() != null) {
			Iterator i = getClauseList().iterator();
			while (i.hasNext()) {
				Object obj = i.next();
				if (obj instanceof SearchCondition) {
					SearchCondition clonedCondition = (SearchCondition) ((SearchCondition) obj).clone();
					clonedCondition.setParent((SearchStatement) clone);
					clonedClauseList.add(clonedCondition);
				} else if (obj instanceof SearchStatement) {
					SearchStatement clonedstatement = (SearchStatement) ((SearchStatement) obj).clone();
					clonedstatement.setParent((SearchStatement) clone);
					clonedClauseList.add(clonedstatement);
				}
			}
		}
		((SearchStatement) clone).setClauseList(clonedClauseList);

		// Copy the Operator List
		List clonedOperatorList = new ArrayList();
		// Operators are cloned in list order, which keeps their pairing with the cloned clauses.
		if (getOperatorList() != null) {
			Iterator i = getOperatorList().iterator();
			while (i.hasNext()) {
				Object obj = i.next();
				clonedOperatorList.add((SearchOperator) ((SearchOperator) obj).clone());
			}
		}
		((SearchStatement) clone).setOperatorList(clonedOperatorList);

		return clone;
	}

	// 根据最新的字段定义更新查询条件，不再可用的字段记录到fieldsToRemove中
	public void updateQueryBuilderSearchClause(QueryBuilderSearchClause qbSearchClause, BaseQueryBuilder queryBuilderImpl, RemoteServerConnection serverCon, PageContext pageContext, List fieldsToRemove) {
		// On a leaf, the field is loaded by the hidden name and used only when it exists and is
		// enabled, searchable and displayable.
		if (clauseList.size() == 1 && clauseList.get(0) instanceof SearchCondition) {
			SearchField searchField = ((SearchCondition) clauseList.get(0)).getSearchField();
			Field field = queryBuilderImpl.loadField(searchField.getHiddenName(), serverCon);
			if (field != null && field.isEnabled() && field.isSearchable() && field.isDisplay()) {
				String prompt = field.getPrompt();
				// A trailing colon is dropped from the prompt, e.g. "Name:" becomes "Name".
				if (prompt.endsWith(":")) {
					prompt = prompt.substring(0, prompt.length() - 1);
				}
				searchField.setVisibleName(prompt);
				QueryBuilderUtils.setSearchFieldValues(searchField, field, serverCon);
				// Batch numbers above 1 are registered; the prefixes "rh" and "fg"
				// (case-insensitive) increment the header and field group counts.
				if (searchField.getBatchNo() > 1)
					qbSearchClause.addBatch(searchField.getBatchNo());
				if (searchField.getPrefix().equalsIgnoreCase("rh")) {
					qbSearchClause.incrementHeaderDetailsCount();
				} else if (searchField.getPrefix().equalsIgnoreCase("fg")) {
					qbSearchClause.incrementFieldGroupDetailsCount();
				}
			} else { // 记录消息
				// Only the first failing check is logged. The id recorded belongs to the
				// condition's parent, which is this statement when the condition was added through
				// this class, so the leaf statement is listed rather than the condition.
				if (field == null) {
					logger.log(LogLevel.DEBUG, "Field with Parameter Set Field Id " + searchField.getHiddenName() + " does not exist");
				} else if (!field.isEnabled()) {
					logger.log(LogLevel.DEBUG, "Field with Parameter Set Field Id " + searchField.getHiddenName() + " is no longer enabled");
				} else if (!field.isSearchable()) {
					logger.log(LogLevel.DEBUG, "Field with Parameter Set Field Id " + searchField.getHiddenName() + " is no longer searchable");
				} else if (!field.isDisplay()) {
					logger.log(LogLevel.DEBUG, "Field with Parameter Set Field Id " + searchField.getHiddenName() + " is no longer displayable");

				}
				logger.log(LogLevel.DEBUG, "Removing the field from the Query Builder Query");
				// 在储存被修改字段条件的数组中记录该字段的父id
				fieldsToRemove.add(((SearchCondition) clauseList.get(0)).getParent().getId());
			}
			// The comparison operator is relabelled even when the field was listed for removal,
			// and labels stay unchanged without a page context. IN and NOT_IN use fixed keys;
			// other operators use the hidden value plus ".TXT", all from KEXP_Resources.
			SearchOperator compOp = ((SearchCondition) clauseList.get(0)).getOperator();
			if (pageContext != null) {
				if (compOp.getHiddenValue().equalsIgnoreCase("IN")) {
					compOp.setVisibleValue(LocaleController.getValue(pageContext, "IN_OPERATOR.TXT", "KEXP_Resources"));
				} else if (compOp.getHiddenValue().equalsIgnoreCase("NOT_IN")) {
					compOp.setVisibleValue(LocaleController.getValue(pageContext, "NOT_IN_OPERATOR.TXT", "KEXP_Resources"));
				} else {
					compOp.setVisibleValue(LocaleController.getValue(pageContext, compOp.getHiddenValue() + ".TXT", "KEXP_Resources"));
				}
			}
		} else {
			// A group recurses, and every level adds to the same clause object and removal list.
			for (int i = 0; i < clauseList.size(); i++) {
				((SearchStatement) clauseList.get(i)).updateQueryBuilderSearchClause(qbSearchClause, queryBuilderImpl, serverCon, pageContext, fieldsToRemove);
			}
		}
		// LOGICAL OPERATORS
		for (int i = 0; i < operatorList.size(); i++) {
			// Runs for groups and leaves alike; logical operator labels use the key "LOGICAL_" +
			// hidden value + ".TXT".
			SearchOperator logOp = (SearchOperator) operatorList.get(i);
			if (pageContext != null) {
				logOp.setVisibleValue(LocaleController.getValue(pageContext, "LOGICAL_" + logOp.getHiddenValue() + ".TXT", "KEXP_Resources"));
			}
		}
	}
}
