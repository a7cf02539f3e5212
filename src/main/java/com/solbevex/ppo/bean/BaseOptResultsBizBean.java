/*
 * Holds one optimisation result, such as totals, averages, rank and a constraint, by wrapping an
 * OptResultsDataBean and forwarding each getter and setter to it. Values are neither computed nor
 * validated here. Totals and averages are stored independently, exactly as set. The descriptor and
 * getter and setter maps are static and shared by all instances. The null-checked constructor
 * fixes which data bean an instance uses. isChildLoaded accepts no child name.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.util.HashMap;
import java.util.Map;

/** Base class for extension  */
public abstract class BaseOptResultsBizBean
	extends BizObject
{

	/**
	 * Property-name keys, each matching an accessor pair below, for example TOTAL_NPV, "totalNPV",
	 * with getTotalNPV. They are unused within this class.
	 */
	public static final String TOTAL_SCORE = "totalScore";
	public static final String CONSTRAINT_TYPE = "constraintType";
	public static final String SCENARIO_ID = "scenarioId";
	public static final String TOTAL_VALUE = "totalValue";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String RANK = "rank";
	public static final String AVERAGE_SCORE = "averageScore";
	public static final String TOTAL_NPV = "totalNPV";
	public static final String TOTAL_RISK = "totalRisk";
	public static final String TOTAL_BUDGET = "totalBudget";
	public static final String AVERAGE_CUSTOM_FIELD_VALUE = "averageCustomFieldValue";
	public static final String TOTAL_CUSTOM_FIELD_VALUE = "totalCustomFieldValue";
	public static final String CONSTRAINT_VALUE = "constraintValue";
	public static final String AVERAGE_NPV = "averageNPV";
	public static final String EFFICIENT_FRONTIER_SEQ = "efficientFrontierSeq";
	public static final String ACTIVE_FLAG = "activeFlag";
	public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
	public static final String AVERAGE_VALUE = "averageValue";
	public static final String SEQ = "seq";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String SCENARIO_NAME = "scenarioName";
	public static final String TOTAL_RESOURCE = "totalResource";
	public static final String SCENARIO_COMPARISON_ID = "scenarioComparisonId";
	public static final String AVERAGE_RISK = "averageRisk";
	public static final String CREATED_BY = "createdBy";
	public static final String CREATION_DATE = "creationDate";
	public static final String OPT_RESULTS_ID = "optResultsId";

	/**
	 * Every accessor reads or writes this object, so it alone carries the record's state.
	 */
	protected OptResultsDataBean bean;
	/**
	 * One static map of each kind, empty at class load and shared by every instance.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();
	/**
	 * A single descriptor object, returned by getDescriptor for all instances.
	 */
	protected static OptResultsBizBeanDescriptor theDescriptor = OptResultsBizBeanDescriptor.ME;

	public BaseOptResultsBizBean()
	{
		this.bean = new OptResultsDataBean();
	}

	public BaseOptResultsBizBean(OptResultsDataBean dataBean)
	{
		// Fails immediately on a null bean instead of at the first property access.
		if (dataBean == null)
			throw new NullPointerException("Cannot use a null data bean.");
		// The reference is kept, not copied, so edits through either side affect the same data
		// bean.
		this.bean = dataBean;
	}

	public BizBeanDescriptor getDescriptor()
	{
		return theDescriptor;
	}

	protected Map getGetterMethods()
	{
		return getterMethods;
	}

	protected Map getSetterMethods()
	{
		return setterMethods;
	}

	/**
	 * Returns the live data bean, not a snapshot.
	 */
	public DataBean getDataBean()
	{
		return this.bean;
	}

	public Integer getKey()
	{
		return this.bean.getKey();
	}

	public Object getUserKey()
	{
		return this.bean.getUserKey();
	}

	/**
	 * The state lives on the data bean, so wrappers sharing one data bean also share its state.
	 */
	public void setBeanState(int state)
	{
		this.bean.setBeanState(state);
	}

	public int getBeanState()
	{
		return this.bean.getBeanState();
	}

	/** Extension hook */
	public void applyReturnPacketHook(DataPacket dp)
		throws AppException
	{
	}

	/** Extension hook */
	public void deepCloneChildren(BaseOptResultsBizBean original)
	{
	}

	/**
	 * The identity and audit accessors forward unchanged values, null included.
	 */
	public Integer getOptResultsId()
	{
		return this.bean.getOptResultsId();
	}

	public void setOptResultsId(Integer optResultsId)
	{
		this.bean.setOptResultsId(optResultsId);
	}

	public java.sql.Timestamp getCreationDate()
	{
		return this.bean.getCreationDate();
	}

	public void setCreationDate(java.sql.Timestamp creationDate)
	{
		this.bean.setCreationDate(creationDate);
	}

	public Integer getCreatedBy()
	{
		return this.bean.getCreatedBy();
	}

	public void setCreatedBy(Integer createdBy)
	{
		this.bean.setCreatedBy(createdBy);
	}

	public java.sql.Timestamp getLastUpdateDate()
	{
		return this.bean.getLastUpdateDate();
	}

	public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate)
	{
		this.bean.setLastUpdateDate(lastUpdateDate);
	}

	public Integer getLastUpdatedBy()
	{
		return this.bean.getLastUpdatedBy();
	}

	public void setLastUpdatedBy(Integer lastUpdatedBy)
	{
		this.bean.setLastUpdatedBy(lastUpdatedBy);
	}

	public java.sql.Timestamp getEntityLastUpdateDate()
	{
		return this.bean.getEntityLastUpdateDate();
	}

	public void setEntityLastUpdateDate(java.sql.Timestamp entityLastUpdateDate)
	{
		this.bean.setEntityLastUpdateDate(entityLastUpdateDate);
	}

	public Integer getScenarioId()
	{
		return this.bean.getScenarioId();
	}

	public void setScenarioId(Integer scenarioId)
	{
		this.bean.setScenarioId(scenarioId);
	}

	public String getScenarioName()
	{
		return this.bean.getScenarioName();
	}

	public void setScenarioName(String scenarioName)
	{
		this.bean.setScenarioName(scenarioName);
	}

	public Integer getSeq()
	{
		return this.bean.getSeq();
	}

	public void setSeq(Integer seq)
	{
		this.bean.setSeq(seq);
	}

	public Integer getScenarioComparisonId()
	{
		return this.bean.getScenarioComparisonId();
	}

	public void setScenarioComparisonId(Integer scenarioComparisonId)
	{
		this.bean.setScenarioComparisonId(scenarioComparisonId);
	}

	/**
	 * The monetary and score totals are BigDecimal and are stored exactly as passed. No rounding
	 * or scale is applied here.
	 */
	public java.math.BigDecimal getTotalNPV()
	{
		return this.bean.getTotalNPV();
	}

	public void setTotalNPV(java.math.BigDecimal totalNPV)
	{
		this.bean.setTotalNPV(totalNPV);
	}

	public java.math.BigDecimal getTotalRisk()
	{
		return this.bean.getTotalRisk();
	}

	public void setTotalRisk(java.math.BigDecimal totalRisk)
	{
		this.bean.setTotalRisk(totalRisk);
	}

	public java.math.BigDecimal getTotalValue()
	{
		return this.bean.getTotalValue();
	}

	public void setTotalValue(java.math.BigDecimal totalValue)
	{
		this.bean.setTotalValue(totalValue);
	}

	public java.math.BigDecimal getTotalScore()
	{
		return this.bean.getTotalScore();
	}

	public void setTotalScore(java.math.BigDecimal totalScore)
	{
		this.bean.setTotalScore(totalScore);
	}

	public java.math.BigDecimal getTotalCustomFieldValue()
	{
		return this.bean.getTotalCustomFieldValue();
	}

	public void setTotalCustomFieldValue(java.math.BigDecimal totalCustomFieldValue)
	{
		this.bean.setTotalCustomFieldValue(totalCustomFieldValue);
	}

	public java.math.BigDecimal getTotalBudget()
	{
		return this.bean.getTotalBudget();
	}

	public void setTotalBudget(java.math.BigDecimal totalBudget)
	{
		this.bean.setTotalBudget(totalBudget);
	}

	public java.math.BigDecimal getTotalResource()
	{
		return this.bean.getTotalResource();
	}

	public void setTotalResource(java.math.BigDecimal totalResource)
	{
		this.bean.setTotalResource(totalResource);
	}

	/**
	 * Averages are set independently of the totals. For example, setTotalNPV(100) does not change
	 * averageNPV, so the two can disagree unless the caller keeps them in step.
	 */
	public java.math.BigDecimal getAverageNPV()
	{
		return this.bean.getAverageNPV();
	}

	public void setAverageNPV(java.math.BigDecimal averageNPV)
	{
		this.bean.setAverageNPV(averageNPV);
	}

	public java.math.BigDecimal getAverageRisk()
	{
		return this.bean.getAverageRisk();
	}

	public void setAverageRisk(java.math.BigDecimal averageRisk)
	{
		this.bean.setAverageRisk(averageRisk);
	}

	public java.math.BigDecimal getAverageValue()
	{
		return this.bean.getAverageValue();
	}

	public void setAverageValue(java.math.BigDecimal averageValue)
	{
		this.bean.setAverageValue(averageValue);
	}

	public java.math.BigDecimal getAverageScore()
	{
		return this.bean.getAverageScore();
	}

	public void setAverageScore(java.math.BigDecimal averageScore)
	{
		this.bean.setAverageScore(averageScore);
	}

	public java.math.BigDecimal getAverageCustomFieldValue()
	{
		return this.bean.getAverageCustomFieldValue();
	}

	public void setAverageCustomFieldValue(java.math.BigDecimal averageCustomFieldValue)
	{
		this.bean.setAverageCustomFieldValue(averageCustomFieldValue);
	}

	/**
	 * Rank and efficientFrontierSeq are plain Integers, with no uniqueness or ordering enforced by
	 * this class.
	 */
	public Integer getRank()
	{
		return this.bean.getRank();
	}

	public void setRank(Integer rank)
	{
		this.bean.setRank(rank);
	}

	public Integer getEfficientFrontierSeq()
	{
		return this.bean.getEfficientFrontierSeq();
	}

	public void setEfficientFrontierSeq(Integer efficientFrontierSeq)
	{
		this.bean.setEfficientFrontierSeq(efficientFrontierSeq);
	}

	/**
	 * constraintValue and constraintType are separate fields, and nothing here checks that they
	 * are set together.
	 */
	public java.math.BigDecimal getConstraintValue()
	{
		return this.bean.getConstraintValue();
	}

	public void setConstraintValue(java.math.BigDecimal constraintValue)
	{
		this.bean.setConstraintValue(constraintValue);
	}

	public String getConstraintType()
	{
		return this.bean.getConstraintType();
	}

	public void setConstraintType(String constraintType)
	{
		this.bean.setConstraintType(constraintType);
	}

	/**
	 * activeFlag is a String whose allowed values are not checked here.
	 */
	public String getActiveFlag()
	{
		return this.bean.getActiveFlag();
	}

	public void setActiveFlag(String activeFlag)
	{
		this.bean.setActiveFlag(activeFlag);
	}

	/**
	 * No child collections are named at this level, so every call throws IllegalArgumentException
	 * with the given name in the message.
	 */
	public boolean isChildLoaded(String childName)
	{
		throw new IllegalArgumentException(new StringBuffer().append("Invalid childName: ").append(childName).toString());
	}

}
