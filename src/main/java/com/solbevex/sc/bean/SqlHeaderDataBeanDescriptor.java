/*
 * Registers the ten SqlHeader properties with their column names in the order that
 * SqlHeaderDataBean uses for its field array and serialized stream. It makes validationSqlHeaderId
 * the id, points the table and view at the same name, and sets a matching sequence. The ME
 * instance is built once and is also what SqlHeaderBizBeanDescriptor wraps.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class SqlHeaderDataBeanDescriptor extends DataBeanDescriptor {
	public static final SqlHeaderDataBeanDescriptor ME = new SqlHeaderDataBeanDescriptor();

	private SqlHeaderDataBeanDescriptor() {
		addNumberProperty("validationSqlHeaderId", "VALIDATION_SQL_HEADER_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addNumberProperty("validationId", "VALIDATION_ID");
		addNumberProperty("columnSequence", "COLUMN_SEQUENCE");
		addStringProperty("columnHeader", "COLUMN_HEADER");
		addBooleanProperty("displayedFlag", "DISPLAYED_FLAG");
		addNumberProperty("columnWidth", "COLUMN_WIDTH");
		setIdProperty("validationSqlHeaderId");
		setTableName("KNTA_VALIDATION_SQL_HEADERS");
		setViewName("KNTA_VALIDATION_SQL_HEADERS");
		setSequenceName("KNTA_VALIDATION_SQL_HEADERS_S");
	}
}
