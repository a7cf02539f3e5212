/*
 * Holds one set of optimisation parameters by wrapping an OptParametersDataBean and forwarding
 * every property getter and setter to it. The wrapper keeps no field values of its own. The data
 * bean is chosen once, in a constructor, and the key, user key and bean state are read from that
 * same object. The descriptor and the getter and setter maps are static, so every instance shares
 * them. The two extension hooks do nothing here. isChildLoaded rejects every name, because this
 * class declares no children.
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
public abstract class BaseOptParametersBizBean
	extends BizObject
{

	/**
	 * Property-name keys. Each string matches the name of a getter and setter pair below, for
	 * example SCENARIO_ID, "scenarioId", with getScenarioId and setScenarioId. Nothing in this
	 * class reads these constants.
	 */
	public static final String SCENARIO_ID = "scenarioId";
	public static final String CREATED_BY = "createdBy";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String IS_STALE = "isStale";
	public static final String CUSTOM_THRESHOLD_TYPE_CODE = "customThresholdTypeCode";
	public static final String VALUE_THRESHOLD = "valueThreshold";
	public static final String USE_RESOURCE_POOL_FLAG = "useResourcePoolFlag";
	public static final String ENABLE_VALUE_THRESHOLD_FLAG = "enableValueThresholdFlag";
	public static final String USE_BUDGET_FLAG = "useBudgetFlag";
	public static final String OPTIMIZED_FLAG = "optimizedFlag";
	public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
	public static final String ENABLE_ASSET_CLASS_MIX_FLAG = "enableAssetClassMixFlag";
	public static final String ENABLE_CUSTOM_THRESHOLD_FLAG = "enableCustomThresholdFlag";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String RUN_DATE = "runDate";
	public static final String CREATION_DATE = "creationDate";
	public static final String ENABLE_BIZ_OBJECTIVE_MIX_FLAG = "enableBizObjectiveMixFlag";
	public static final String ENABLE_RISK_THRESHOLD_FLAG = "enableRiskThresholdFlag";
	public static final String EFFICIENT_FRONTIER_FLAG = "efficientFrontierFlag";
	public static final String CUSTOM_THRESHOLD = "customThreshold";
	public static final String OBJECTIVE_CODE = "objectiveCode";
	public static final String ENABLE_PROJECT_CLASS_MIX_FLAG = "enableProjectClassMixFlag";
	public static final String RISK_THRESHOLD = "riskThreshold";
	public static final String SEQ = "seq";
	public static final String SCENARIO_COMPARISON_ID = "scenarioComparisonId";
	public static final String SCENARIO_NAME = "scenarioName";
	public static final String OPT_PARAMETERS_ID = "optParametersId";

	/**
	 * The only place field values live. Each constructor sets it, nothing in this class reassigns
	 * it, and every accessor below reads or writes through it.
	 */
	protected OptParametersDataBean bean;
	/**
	 * Both maps start empty and are static, so one map of each kind is shared by all instances.
	 * Anything one instance puts in it is visible to every other.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();
	/**
	 * A static reference to the descriptor's ME instance, so getDescriptor returns the same object
	 * for every bean of this type.
	 */
	protected static OptParametersBizBeanDescriptor theDescriptor = OptParametersBizBeanDescriptor.ME;

	public BaseOptParametersBizBean()
	{
		// A fresh, empty data bean, so the getters return whatever defaults OptParametersDataBean
		// gives.
		this.bean = new OptParametersDataBean();
	}

	public BaseOptParametersBizBean(OptParametersDataBean dataBean)
	{
		// A null bean fails here, at construction, rather than with a NullPointerException at the
		// first accessor call.
		if (dataBean == null)
			throw new NullPointerException("Cannot use a null data bean.");
		// Keeps the caller's object itself, not a copy. Setters on this wrapper change the
		// caller's data bean, and the caller's later changes show up in these getters.
		this.bean = dataBean;
	}

	/**
	 * Returns the shared static descriptor, whatever data bean is wrapped.
	 */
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
	 * Hands out the live wrapped object, so changes made through it are seen by the getters below.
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
	 * The state is stored on the data bean, not on the wrapper. Two wrappers built over the same
	 * data bean therefore report the same state.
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
	public void deepCloneChildren(BaseOptParametersBizBean original)
	{
	}

	/**
	 * This and each accessor after it passes values straight through. There is no validation or
	 * conversion, and null is forwarded unchanged.
	 */
	public Integer getOptParametersId()
	{
		return this.bean.getOptParametersId();
	}

	public void setOptParametersId(Integer optParametersId)
	{
		this.bean.setOptParametersId(optParametersId);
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

	public java.sql.Timestamp getRunDate()
	{
		return this.bean.getRunDate();
	}

	public void setRunDate(java.sql.Timestamp runDate)
	{
		this.bean.setRunDate(runDate);
	}

	/**
	 * The flags are kept as Strings. This class does not restrict or interpret their values.
	 */
	public String getOptimizedFlag()
	{
		return this.bean.getOptimizedFlag();
	}

	public void setOptimizedFlag(String optimizedFlag)
	{
		this.bean.setOptimizedFlag(optimizedFlag);
	}

	public String getEfficientFrontierFlag()
	{
		return this.bean.getEfficientFrontierFlag();
	}

	public void setEfficientFrontierFlag(String efficientFrontierFlag)
	{
		this.bean.setEfficientFrontierFlag(efficientFrontierFlag);
	}

	public String getObjectiveCode()
	{
		return this.bean.getObjectiveCode();
	}

	public void setObjectiveCode(String objectiveCode)
	{
		this.bean.setObjectiveCode(objectiveCode);
	}

	public String getUseBudgetFlag()
	{
		return this.bean.getUseBudgetFlag();
	}

	public void setUseBudgetFlag(String useBudgetFlag)
	{
		this.bean.setUseBudgetFlag(useBudgetFlag);
	}

	public String getUseResourcePoolFlag()
	{
		return this.bean.getUseResourcePoolFlag();
	}

	public void setUseResourcePoolFlag(String useResourcePoolFlag)
	{
		this.bean.setUseResourcePoolFlag(useResourcePoolFlag);
	}

	public String getEnableRiskThresholdFlag()
	{
		return this.bean.getEnableRiskThresholdFlag();
	}

	public void setEnableRiskThresholdFlag(String enableRiskThresholdFlag)
	{
		this.bean.setEnableRiskThresholdFlag(enableRiskThresholdFlag);
	}

	/**
	 * Each threshold value is stored independently of its enable flag. Setting a threshold while
	 * the matching flag is off is not prevented here.
	 */
	public Integer getRiskThreshold()
	{
		return this.bean.getRiskThreshold();
	}

	public void setRiskThreshold(Integer riskThreshold)
	{
		this.bean.setRiskThreshold(riskThreshold);
	}

	public String getEnableValueThresholdFlag()
	{
		return this.bean.getEnableValueThresholdFlag();
	}

	public void setEnableValueThresholdFlag(String enableValueThresholdFlag)
	{
		this.bean.setEnableValueThresholdFlag(enableValueThresholdFlag);
	}

	public Integer getValueThreshold()
	{
		return this.bean.getValueThreshold();
	}

	public void setValueThreshold(Integer valueThreshold)
	{
		this.bean.setValueThreshold(valueThreshold);
	}

	public String getEnableCustomThresholdFlag()
	{
		return this.bean.getEnableCustomThresholdFlag();
	}

	public void setEnableCustomThresholdFlag(String enableCustomThresholdFlag)
	{
		this.bean.setEnableCustomThresholdFlag(enableCustomThresholdFlag);
	}

	public Integer getCustomThreshold()
	{
		return this.bean.getCustomThreshold();
	}

	public void setCustomThreshold(Integer customThreshold)
	{
		this.bean.setCustomThreshold(customThreshold);
	}

	/**
	 * The custom threshold type is a free String code stored beside customThreshold, with no link
	 * checked between the two.
	 */
	public String getCustomThresholdTypeCode()
	{
		return this.bean.getCustomThresholdTypeCode();
	}

	public void setCustomThresholdTypeCode(String customThresholdTypeCode)
	{
		this.bean.setCustomThresholdTypeCode(customThresholdTypeCode);
	}

	public String getEnableBizObjectiveMixFlag()
	{
		return this.bean.getEnableBizObjectiveMixFlag();
	}

	public void setEnableBizObjectiveMixFlag(String enableBizObjectiveMixFlag)
	{
		this.bean.setEnableBizObjectiveMixFlag(enableBizObjectiveMixFlag);
	}

	public String getEnableProjectClassMixFlag()
	{
		return this.bean.getEnableProjectClassMixFlag();
	}

	public void setEnableProjectClassMixFlag(String enableProjectClassMixFlag)
	{
		this.bean.setEnableProjectClassMixFlag(enableProjectClassMixFlag);
	}

	public String getEnableAssetClassMixFlag()
	{
		return this.bean.getEnableAssetClassMixFlag();
	}

	public void setEnableAssetClassMixFlag(String enableAssetClassMixFlag)
	{
		this.bean.setEnableAssetClassMixFlag(enableAssetClassMixFlag);
	}

	public String getIsStale()
	{
		return this.bean.getIsStale();
	}

	public void setIsStale(String isStale)
	{
		this.bean.setIsStale(isStale);
	}

	/**
	 * Every name, including null, is rejected with IllegalArgumentException. StringBuffer appends
	 * a null name as the text "null" in the message.
	 */
	public boolean isChildLoaded(String childName)
	{
		throw new IllegalArgumentException(new StringBuffer().append("Invalid childName: ").append(childName).toString());
	}

}
