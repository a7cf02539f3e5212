/*
 * Maps each request header detail property to a column of the KCRT_REQ_HEADER_DETAILS table and
 * names requestHeaderDetailId as the id property. It also sets the sequence name, and because the
 * constructor is private, ME is the only instance.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class RequestHeaderDetailDataBeanDescriptor extends DataBeanDescriptor {
	
	public static final RequestHeaderDetailDataBeanDescriptor ME = new RequestHeaderDetailDataBeanDescriptor();
	
	private RequestHeaderDetailDataBeanDescriptor() {
		addNumberProperty("requestHeaderDetailId", "REQ_HEADER_DETAIL_ID");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addNumberProperty("requestId", "REQUEST_ID");
		addNumberProperty("requestTypeId", "REQUEST_TYPE_ID");
        addNumberProperty("batchNumber", "BATCH_NUMBER");
		
		// Unlike the single-column properties above, the parameter property is registered as an
		// indexed property with two column names.
		addIndexedProperty("parameter", 50, "PARAMETER", "VISIBLE_PARAMETER");
		setIdProperty("requestHeaderDetailId");

		setTableName("KCRT_REQ_HEADER_DETAILS");
		setSequenceName("KCRT_REQ_HEADER_DETAILS_S");

	}

}
