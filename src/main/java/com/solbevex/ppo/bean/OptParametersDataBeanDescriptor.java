/*
 * Registers the column mapping for optimization parameter records. Each add call pairs a bean
 * property name with a database column and a value kind. The calls that follow name the id
 * property, table, view, sequence and entity id. A single shared instance is built when the class
 * loads, and the private constructor keeps any other code from creating more.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
  * Subclass of com.solbevex.core.arch.DataBeanDescriptor:
  * Keeps the metadata for the data beans
  *
  */
public class OptParametersDataBeanDescriptor extends DataBeanDescriptor {

	/**
	 * Created once at class load; code reaches this metadata through this field rather than by
	 * constructing descriptors.
	 */
	public static final OptParametersDataBeanDescriptor ME = new OptParametersDataBeanDescriptor();

	private OptParametersDataBeanDescriptor() {
		addNumberProperty("optParametersId", "OPT_PARAMETERS_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
		addNumberProperty("scenarioId", "SCENARIO_ID");
		// The scenario name and sequence are flagged READ_ONLY, unlike the other properties
		// registered here.
		addStringProperty("scenarioName", "SCENARIO_NAME", READ_ONLY);
		addNumberProperty("seq", "SEQ", READ_ONLY);
		addNumberProperty("scenarioComparisonId", "SCEN_COMPARISON_ID");
		addTimestampProperty("runDate", "RUN_DATE");
		addStringProperty("optimizedFlag", "OPTIMIZED_FLAG");
		addStringProperty("efficientFrontierFlag", "EFFICIENT_FRONTIER_FLAG");
		addStringProperty("objectiveCode", "OBJECTIVE_CODE");
		addStringProperty("useBudgetFlag", "USE_BUDGET_FLAG");
		addStringProperty("useResourcePoolFlag", "USE_RESOURCE_POOL_FLAG");
		addStringProperty("enableRiskThresholdFlag", "ENABLE_RISK_THRESHOLD_FLAG");
		addNumberProperty("riskThreshold", "RISK_THRESHOLD");
		addStringProperty("enableValueThresholdFlag", "ENABLE_VALUE_THRESHOLD_FLAG");
		addNumberProperty("valueThreshold", "VALUE_THRESHOLD");
		addStringProperty("enableCustomThresholdFlag", "ENABLE_CUSTOM_THRESHOLD_FLAG");
		addNumberProperty("customThreshold", "CUSTOM_THRESHOLD");
		addStringProperty("customThresholdTypeCode", "CUSTOM_THRESHOLD_TYPE_CODE");
		addStringProperty("enableBizObjectiveMixFlag", "ENABLE_BIZ_OBJECTIVE_MIX_FLAG");
		addStringProperty("enableProjectClassMixFlag", "ENABLE_PROJECT_CLASS_MIX_FLAG");
		addStringProperty("enableAssetClassMixFlag", "ENABLE_ASSET_CLASS_MIX_FLAG");
		addStringProperty("isStale", "IS_STALE");
		// Must name one of the properties added above; optParametersId is the number property
		// mapped to OPT_PARAMETERS_ID.
		setIdProperty("optParametersId");
		setTableName("KPPO_OPT_PARAMETERS");
		// A view name is set alongside the table name here, while the result project descriptor
		// sets only a table.
		setViewName("KPPO_OPT_PARAMETERS_V");
		setSequenceName("KPPO_OPT_PARAMETERS_S");
		setEntityId(520);
	}

}
