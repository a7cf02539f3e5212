/*
 * Defines the column mapping for result project rows. It holds eight properties in the same order
 * as the data bean's field arrays, plus the id property, the table and the key sequence, and is
 * built once as a shared instance.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
  * Subclass of com.solbevex.core.arch.DataBeanDescriptor:
  * Keeps the metadata for the data beans
  *
  */
public class OptResultProjectDataBeanDescriptor extends DataBeanDescriptor {

	public static final OptResultProjectDataBeanDescriptor ME = new OptResultProjectDataBeanDescriptor();

	private OptResultProjectDataBeanDescriptor() {
		addNumberProperty("optResultProjectId", "OPT_RESULT_PROJECT_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addNumberProperty("optResultsId", "OPT_RESULTS_ID");
		addNumberProperty("requestId", "REQUEST_ID");
		addNumberProperty("periodOffset", "PERIOD_OFFSET");
		setIdProperty("optResultProjectId");
		setTableName("KPPO_OPT_RESULT_PROJECTS");
		// No view name or entity id is set here, unlike the parameters descriptor.
		setSequenceName("KPPO_OPT_RESULT_PROJECTS_S");
	}

}
