/*
 * Builds the single shared metadata object for the result beans. It maps each of the 27 bean
 * properties to a column name and type, marks two of them READ_ONLY, and sets the id property,
 * table, view, sequence and entity id.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class OptResultsDataBeanDescriptor extends DataBeanDescriptor
{
    /**
     * The instance is created eagerly when the class loads. The private constructor keeps it the
     * only one.
     */
    public static final OptResultsDataBeanDescriptor ME = new OptResultsDataBeanDescriptor();        

    private OptResultsDataBeanDescriptor()
    {
        // Registration order must match the field indices in OptResultsDataBean.loadFieldValues.
        this.addNumberProperty("optResultsId", "OPT_RESULTS_ID");
        this.addTimestampProperty("creationDate", "CREATION_DATE");
        this.addNumberProperty("createdBy", "CREATED_BY");
        this.addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        this.addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        this.addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
        this.addNumberProperty("scenarioId", "SCENARIO_ID");
        // Only scenarioName and seq are READ_ONLY. Their bean setters skip the mutability check,
        // and both are absent from the savable values.
        this.addStringProperty("scenarioName", "SCENARIO_NAME",READ_ONLY);
        this.addNumberProperty("seq", "SEQ",READ_ONLY);
        this.addNumberProperty("scenarioComparisonId", "SCEN_COMPARISON_ID");
        this.addBigDecimalProperty("totalNPV", "TOTAL_NPV");
        this.addBigDecimalProperty("totalRisk", "TOTAL_RISK");
        this.addBigDecimalProperty("totalValue", "TOTAL_VALUE");
        this.addBigDecimalProperty("totalScore", "TOTAL_SCORE");
        this.addBigDecimalProperty("totalCustomFieldValue", "TOTAL_CUSTOM_FIELD");
        this.addBigDecimalProperty("totalBudget", "TOTAL_BUDGET");
        this.addBigDecimalProperty("totalResource", "TOTAL_RESOURCE");
        this.addBigDecimalProperty("averageNPV", "AVERAGE_NPV");
        this.addBigDecimalProperty("averageRisk", "AVERAGE_RISK");
        this.addBigDecimalProperty("averageValue", "AVERAGE_VALUE");
        this.addBigDecimalProperty("averageScore", "AVERAGE_SCORE");
        this.addBigDecimalProperty("averageCustomFieldValue", "AVERAGE_CUSTOM_FIELD");
        this.addNumberProperty("rank", "RANK");
        this.addNumberProperty("efficientFrontierSeq", "EFFICIENT_FRONTIER_SEQ");
        this.addBigDecimalProperty("constraintValue", "CONSTRAINT_VALUE");
        this.addStringProperty("constraintType", "CONSTRAINT_TYPE");
        this.addStringProperty("activeFlag", "ACTIVE_FLAG");
        
        // The id property named here is the field that applyReturnPacket fills from the packet's
        // primary key.
        this.setIdProperty("optResultsId");        
        this.setTableName("KPPO_OPT_RESULTS");
        this.setViewName("KPPO_OPT_RESULTS_V");
        this.setSequenceName("KPPO_OPT_RESULTS_S");
        this.setEntityId(519);
     
        
    }

    
}
