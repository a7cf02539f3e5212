/*
 * Registers, once, how each benefit property maps to database columns, along with the entity's id
 * property, user-id property, and table, view and sequence names. Its single instance ME is what
 * BenefitBizBeanDescriptor builds on.
 */
package com.solbevex.cst.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * Maps the benefit data bean properties to the columns of the
 * KCST_BENEFITS table and its view.
 */
public class BenefitDataBeanDescriptor extends DataBeanDescriptor {
	/**
	 * The private constructor plus this static instance mean that all registration runs once, when
	 * the class is initialized.
	 */
	public static final BenefitDataBeanDescriptor ME =
		new BenefitDataBeanDescriptor();

	private BenefitDataBeanDescriptor() {
		addNumberProperty("benefitId", "BENEFIT_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		// Code-string properties take two columns: a stored id or code, and a display column. The
		// Int variant is used here for numeric ids, and the String variant for status and
		// initiationRequest.
		addIntCodeStringProperty(
			"createdBy",
			"CREATED_BY",
			"CREATED_BY_USERNAME");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addTimestampProperty(
			"entityLastUpdateDate",
			"ENTITY_LAST_UPDATE_DATE");
		addStringProperty("benefitName", "BENEFIT_NAME");
		addStringCodeStringProperty("status", "STATUS_CODE", "STATUS_NAME");
		addStringProperty("description", "DESCRIPTION");
		addStringCodeStringProperty(
			"initiationRequest",
			"INITIATION_REQUEST_ID",
			"INITIATION_REQUEST_NUMBER");
		addIntCodeStringProperty(
			"startPeriod",
			"START_PERIOD_ID",
			"START_PERIOD_LONG_NAME");
		addIntCodeStringProperty(
			"endPeriod",
			"END_PERIOD_ID",
			"END_PERIOD_LONG_NAME");
		addBooleanProperty("activeFlag", "ACTIVE_FLAG");
		addBooleanProperty("showActualsFlag", "SHOW_ACTUALS_FLAG");
		addNumberProperty("entryPeriodTypeId", "ENTRY_PERIOD_TYPE_ID");
		// The property name and column name differ here, and the property is flagged READ_ONLY.
		addStringProperty("periodType", "PERIOD_TYPE_NAME", READ_ONLY);
		addNumberProperty("userDataSetContextId", "USER_DATA_SET_CONTEXT_ID");
		addIntCodeStringProperty("region", "REGION_ID", "REGION_NAME");
		addIndexedProperty("userData", 20, "USER_DATA", "VISIBLE_USER_DATA");

		setEntityId(319);
		// The id and user-id properties must name properties registered above: benefitId and
		// benefitName.
		setIdProperty("benefitId");
		setUserIdProperty("benefitName");
		setTableName("KCST_BENEFITS");
		setViewName("KCST_BENEFITS_V");
		setSequenceName("KCST_BENEFITS_S");

	}
}
