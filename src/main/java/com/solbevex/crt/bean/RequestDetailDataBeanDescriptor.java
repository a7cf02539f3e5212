/*
 * Singleton metadata for request detail rows: number and timestamp properties each map to one
 * column, and parameter is an indexed property. It sets the entity id, id property, table and
 * sequence names, but no view name.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class RequestDetailDataBeanDescriptor extends DataBeanDescriptor {
	public static final RequestDetailDataBeanDescriptor ME = new RequestDetailDataBeanDescriptor();

	private RequestDetailDataBeanDescriptor() {
		addNumberProperty("requestDetailId", "REQUEST_DETAIL_ID");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addNumberProperty("requestId", "REQUEST_ID");
		addNumberProperty("requestTypeId", "REQUEST_TYPE_ID");
		addNumberProperty("batchNumber", "BATCH_NUMBER");
		addNumberProperty("parameterSetContextId", "PARAMETER_SET_CONTEXT_ID");
		// 50 parameter slots, indexed from 0; these are the slots
		// RequestDetail.clearParameterValues clears.
		addIndexedProperty("parameter", 50, "PARAMETER", "VISIBLE_PARAMETER");
		setEntityId(32);
		setIdProperty("requestDetailId");
		setTableName("KCRT_REQUEST_DETAILS");
		setSequenceName("KCRT_REQUEST_DETAILS_S");
	}
}
