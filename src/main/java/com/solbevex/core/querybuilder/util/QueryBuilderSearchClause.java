/*
 * Holds one query-builder search: an id, a name, an entity id, the root SearchStatement, two
 * detail counters and a map of usage counts per batch. buildSearchTerm delegates to the statement
 * with 0 as its first argument. add replaces the statement, and toXML wraps the statement's XML in
 * a QB element. clone copies the map and the statement and prefixes the name with "new".
 */
package com.solbevex.core.querybuilder.util;

import com.solbevex.core.web.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class QueryBuilderSearchClause implements QueryBuilderXMLInterface, Cloneable{

	String id;
	String name;
	String entityId;

	SearchStatement completeStatement;

	int headerDetailsCount;
	int fieldGroupDetailsCount;

	/**
	 * Maps a batch number to the number of times it is in use. A key is removed when its count
	 * would drop from 1.
	 */
	HashMap usedBatches;

	public QueryBuilderSearchClause() {
		super();
		// The id is the string form of a random double in [0,1).
		this.id = new Double(Math.random()).toString();
		this.headerDetailsCount = 0;
		this.fieldGroupDetailsCount = 0;
		this.usedBatches = new HashMap();
	}

	/**
	 * Only the statement is set here, so id and usedBatches stay null and the counters stay zero.
	 * addBatch creates the map when needed.
	 */
	public QueryBuilderSearchClause(SearchStatement statement) {
		super();
		this.completeStatement = statement;
	}

	public SearchStatement getCompleteStatement() {
		return completeStatement;
	}

	public void setCompleteStatement(SearchStatement completeStatement) {
		this.completeStatement = completeStatement;
	}

	public List buildSearchTerm(String mode, List list,
			String userId) {
		// A statement must be set, since it is dereferenced.
		return completeStatement.buildSearchTerm(0, mode, list,
				userId);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void incrementHeaderDetailsCount() {
		this.headerDetailsCount++;
	}

	public void decrementHeaderDetailsCount() {
		this.headerDetailsCount--;
	}

	public void incrementFieldGroupDetailsCount() {
		this.fieldGroupDetailsCount++;
	}

	public void decrementFieldGroupDetailsCount() {
		this.fieldGroupDetailsCount--;
	}

	public int getFieldGroupDetailsCount() {
		return fieldGroupDetailsCount;
	}

	public int getHeaderDetailsCount() {
		return headerDetailsCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Example: calling addBatch(3) twice gives {3=2}. decrementBatchCount(3) then gives {3=1}, and
	 * a second call removes key 3.
	 */
	public void addBatch(int batch) {
		if (usedBatches == null) {

			usedBatches = new HashMap();
			usedBatches.put(new Integer(batch), new Integer(1));

		} else {
			Integer count = (Integer) usedBatches.get(new Integer(batch));
			if (count == null) {
				usedBatches.put(new Integer(batch), new Integer(1));

			} else {
				count = new Integer(count.intValue() + 1);
				usedBatches.put(new Integer(batch), count);

			}
		}
	}

	/**
	 * Does nothing when the map is null or empty.
	 */
	public void decrementBatchCount(int batch) {
		if (usedBatches != null && usedBatches.size() > 0) {
			Integer count = (Integer) usedBatches.get(new Integer(batch));

			if (count.intValue() == 1) {
				usedBatches.remove(new Integer(batch));

			} else {
				count = new Integer(count.intValue() - 1);
				usedBatches.put(new Integer(batch), count);

			}
		}
	}

	public HashMap getUsedBatches() {
		return usedBatches;
	}

	public void setUsedBatches(HashMap usedBatches) {
		this.usedBatches = usedBatches;
	}

	/**
	 * Returns a new list of the batch keys in map iteration order, or an empty list when no batch
	 * is used.
	 */
	public List getUsedBatchesList() {
		List usedBatchesList = new ArrayList();
		if (getUsedBatches() != null && getUsedBatches().size() > 0) {

			Iterator it = usedBatches.keySet().iterator();
			while (it.hasNext()) {
				usedBatchesList.add((Integer) it.next());
			}

		}
		return usedBatchesList;
	}

	/**
	 * Replaces any current statement. The argument must be a SearchStatement, or the cast throws
	 * ClassCastException.
	 */
	public void add(QueryBuilderXMLInterface xmlObject) {
		completeStatement = (SearchStatement) xmlObject;
	}

	/**
	 * Has no effect, because a clause keeps no parent.
	 */
	public void setParent(SearchStatement parent) {
	}

	/**
	 * Name and entity id are written with XML special characters escaped, and null is written as "null".
	 */
	public String toXML() {
		StringBuffer sb = new StringBuffer(100);

		sb.append("<QB>");
		sb.append("<ID>" + getId() + "</ID>");
		sb.append("<NAME>" + WebUtils.escapeForHTML(String.valueOf(getName())) + "</NAME>");
		sb.append("<ENTITY_ID>" + WebUtils.escapeForHTML(String.valueOf(getEntityId())) + "</ENTITY_ID>");
		// completeStatement must be set, because it is dereferenced here.
		sb.append(getCompleteStatement().toXML());
		sb.append("</QB>");

		return sb.toString();
	}

	public Object clone() {
		Object clone = null;

		try {
			// super.clone copies every field, counters included, by reference or value. The object
			// fields are then replaced below.
			clone = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		// The clone is named with a "new" prefix, so a clone of "Open" is "newOpen". The id keeps
		// the same text.
		if (name != null) {
			((QueryBuilderSearchClause) clone).setName(new String("new" + name));
		}
		if (id != null) {
			((QueryBuilderSearchClause) clone).setId(new String(id));
		}
		if (entityId != null) {
			((QueryBuilderSearchClause) clone).setEntityId(new String(entityId));
		}
		// HashMap.clone gives a separate map that shares the immutable Integer keys and counts.
		if (usedBatches != null) {
			((QueryBuilderSearchClause) clone).setUsedBatches((HashMap)usedBatches.clone());
		}
		if (completeStatement != null) {
			((QueryBuilderSearchClause) clone).setCompleteStatement((SearchStatement)completeStatement.clone());
		}
		return clone;
	}

}
