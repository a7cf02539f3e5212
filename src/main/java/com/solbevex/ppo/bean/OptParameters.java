/*
 * Holds the settings for one optimization run: the flags, objective and thresholds stored in the
 * wrapped data bean, plus two child collections of mix entries and per-project settings. It also
 * holds in-memory run inputs that are not part of the bean: per-period budgets, per-skill resource
 * limits, a periods list and a start and end period. Both public constructors fill missing flags
 * with defaults. syncWithScenarioComparisonContents keeps the per-project settings in step with a
 * list of request ids. applyReturnPacket and resetAsNewCopy pass from the bean down to every
 * child, and deepClone copies the bean and both collections.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.cst.bean.Budget;
import com.solbevex.ppo.server.OptParametersDBAdapterImpl;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptParameters extends BaseOptParametersBizBean
{
    /**
     * The three mix type codes; isEnableMixType recognises exactly these and returns false for any
     * other string.
     */
    public static final String[] mixTypes = { "BUSINESS_OBJECTIVE", "PROJECT_CLASS", "ASSET_CLASS" };

    /**
     * Child mix entries created by addMix; getMixEntries(String) filters them on their mixTypeCode
     * property.
     */
    private BizBeanCollection mixEntries = new BizBeanCollection();

    /**
     * Per-project settings, one per request id, found through findBeanWithProperty on "requestId".
     */
    private BizBeanCollection projectSettings = new BizBeanCollection();

    /**
     * Only stored and returned here; getNumPeriods reports its size, or 0 while it is null.
     */
    List periods = null;

    private Integer startPeriod;

    private Integer endPeriod;

    /**
     * Names of the bean properties published by getMergeProperties; filled once when the class
     * loads and shared by all instances.
     */
    private static Set mergeProperties = new HashSet();
    static
    {
        mergeProperties.add("optimizedFlag");
        mergeProperties.add("objectiveCode");
        mergeProperties.add("useBudgetFlag");
        mergeProperties.add("useResourcePoolFlag");
        mergeProperties.add("enableRiskThresholdFlag");
        mergeProperties.add("riskThreshold");
        mergeProperties.add("enableValueThresholdFlag");
        mergeProperties.add("valueThreshold");
        mergeProperties.add("enableCustomThresholdFlag");
        mergeProperties.add("customThreshold");
        mergeProperties.add("customThresholdTypeCode");
        mergeProperties.add("enableBizObjectiveMixFlag");
        mergeProperties.add("enableProjectClassMixFlag");
        mergeProperties.add("enableAssetClassMixFlag");
    }

    /**
     * Delegates to the bean constructor, which already runs setDefaults, then assigns a fresh id
     * from the server connection. The second setDefaults call changes nothing, because defaults
     * only replace null values.
     */
    public OptParameters(RemoteServerConnection serverCon) throws AppException
    {
        this(new OptParametersDataBean());

        setOptParametersId(BizBean.newId(OptParametersDataBean.class, serverCon));

        setDefaults();
    }

    /**
     * Wraps an existing bean; values already present, for example ones loaded from storage, are
     * kept, since setDefaults only fills nulls.
     */
    public OptParameters(OptParametersDataBean bean)
    {
        super(bean);

        setDefaults();
    }

    /**
     * Each property is set only when it is null: objective MAX_NPV, budget and resource pool use
     * "Y", every mix and threshold flag "N". optimizedFlag, the threshold values and
     * customThresholdTypeCode are left untouched.
     */
    private void setDefaults()
    {
        // We just set the most predictable ones.
        if (this.getObjectiveCode() == null)
            this.setObjectiveCode("MAX_NPV");
        if (this.getUseBudgetFlag() == null)
            this.setUseBudgetFlag("Y");
        if (this.getUseResourcePoolFlag() == null)
            this.setUseResourcePoolFlag("Y");
        if (this.getEnableBizObjectiveMixFlag() == null)
            this.setEnableBizObjectiveMixFlag("N");
        if (this.getEnableProjectClassMixFlag() == null)
            this.setEnableProjectClassMixFlag("N");
        if (this.getEnableAssetClassMixFlag() == null)
            this.setEnableAssetClassMixFlag("N");
        if (this.getEnableRiskThresholdFlag() == null)
            this.setEnableRiskThresholdFlag("N");
        if (this.getEnableValueThresholdFlag() == null)
            this.setEnableValueThresholdFlag("N");
        if (this.getEnableCustomThresholdFlag() == null)
            this.setEnableCustomThresholdFlag("N");
    }

    /**
     * Copies only the bean and the two child collections, each deep-cloned, so edits to the copy
     * do not reach the original; periods, budget arrays and skill limits keep their field initial
     * values.
     */
    private OptParameters(OptParameters other)
    {
        this.bean = (OptParametersDataBean) other.bean.deepClone();
        this.mixEntries = (BizBeanCollection) other.mixEntries.deepClone();
        this.projectSettings = (BizBeanCollection) other.projectSettings.deepClone();
    }

    public Object deepClone()
    {
        return new OptParameters(this);
    }

    /**
     * The bean takes its own part of the packet only when the packet holds one for it. Both
     * collections always receive the whole packet so each child can find its own part.
     */
    public void applyReturnPacket(DataPacket packet) throws AppException
    {
        DataBeanReturnPacket dataBeanPacket = packet.getDataBeanPacket(this);
        if (dataBeanPacket != null)
        {
            this.bean.applyReturnPacket(dataBeanPacket);
        }
        this.mixEntries.applyReturnPacket(packet);
        this.projectSettings.applyReturnPacket(packet);
    }

    /**
     * The new entry is built with this object as its parent and added to the collection before it
     * is returned, so the caller fills in its fields in place.
     */
    public OptMixEntry addMix(RemoteServerConnection serverCon) throws AppException
    {
        OptMixEntry mixEntry = new OptMixEntry(serverCon, this);
        mixEntries.add(mixEntry);

        return mixEntry;
    }

    public void removeMix(Integer mixEntryId) throws AppException
    {
        mixEntries.removeByKey(mixEntryId);
    }

    /**
     * @return Returns the mix entries.
     */
    public BizBeanCollection getMixEntries()
    {
        return mixEntries;
    }

    /**
     * @param mList
     *            The mix entries to set; null is replaced by an empty collection.
     */
    public void setMixEntries(BizBeanCollection mList)
    {
    	if(mList == null){
    		mList = new BizBeanCollection();
    	}
        mixEntries = mList;
    }

    /**
     * There is no check for an existing setting with the same request id; the sync method calls
     * this only for ids not already present.
     */
    public PerProjectSettings addPerProjectSetting(Integer requestId, RemoteServerConnection serverCon) throws AppException
    {
        PerProjectSettings pps = new PerProjectSettings(serverCon, this, requestId);
        projectSettings.add(pps);

        return pps;
    }

    public BizBeanCollection getPerProjectSettings()
    {
        return this.projectSettings;
    }

    /**
     * Retrieves the PerProjectSettings for the given requestId. If one could not be found, then null is returned.
     * 
     * @param requestId
     *            The requestId to filter on.
     * @return the PerProjectSettings object, or null if not found
     */
    public PerProjectSettings getPerProjectSettings(Integer requestId)
    {
        PerProjectSettings p = (PerProjectSettings) projectSettings.findBeanWithProperty("requestId", requestId);
        return p;
    }

    /**
     * @param ppsList
     *            The perProjectSettings list to set; null is replaced by an empty collection.
     */
    public void setPerProjectSettings(BizBeanCollection ppsList)
    {
    	if(ppsList == null){
    		ppsList = new BizBeanCollection();
    	}
        projectSettings = ppsList;
    }

    /**
     * Returns an empty array when no entry has the given mix type.
     */
    public OptMixEntry[] getMixEntries(String mixType)
    {
        List filteredEntries = mixEntries.findBeansWithProperty("mixTypeCode", mixType);

        return (OptMixEntry[]) filteredEntries.toArray(new OptMixEntry[0]);
    }

    /**
     * Builds the filtered array only to count it.
     */
    public int getMixEntriesSize(String mixType)
    {
        return getMixEntries(mixType).length;
    }

    /**
     * Loading is done by the database adapter singleton; this only forwards the call.
     */
    public static OptParameters[] loadByScenarioComparison(Integer scenarioComparisonId, ServerConnectionImpl rsc)
            throws AppException
    {
        return OptParametersDBAdapterImpl.ME.loadByScenarioComparison(scenarioComparisonId, rsc);
    }

    /**
     * Worked example: existing settings for requests {1,2,3} and a list {2,3,4}. newRequests
     * becomes {4} and existingRequests becomes {1}, so the setting for 1 is removed and one for 4
     * is added. Ids are matched with equals, so Integer values compare by value.
     */
    public void syncWithScenarioComparisonContents(List requestList, RemoteServerConnection serverCon) throws AppException
    {
        ArrayList unmatchedRequests = new ArrayList();
        ArrayList existingRequests = new ArrayList();
        ArrayList newRequests = new ArrayList();

        unmatchedRequests.addAll(requestList);
        newRequests.addAll(requestList);
        for (Iterator iter = this.projectSettings.iterator(); iter.hasNext();)
        {
            PerProjectSettings p = (PerProjectSettings) iter.next();
            existingRequests.add(p.getRequestId());
        }

        // 1. Detect new (if projectSettings record doesn't exist)
        newRequests.removeAll(existingRequests);

        // 2. Detect deleted (if projectSettings record exists, but request not in list)
        existingRequests.removeAll(unmatchedRequests);

        for (int i = 0; i < existingRequests.size(); i++)
        {
            projectSettings.remove(projectSettings.findBeanWithProperty("requestId", (Integer) existingRequests.get(i)));
        }

        // Each new setting gets its id through serverCon, by way of addPerProjectSetting.
        for (int i = 0; i < newRequests.size(); i++)
        {
            addPerProjectSetting((Integer) newRequests.get(i), serverCon);
        }
    }

    /**
     * Flag tests like this one are true only for the exact string "Y"; null or any other value
     * counts as false.
     */
    public boolean isOptimized()
    {
        return "Y".equals(this.getOptimizedFlag());
    }

    public boolean isUseBudget()
    {
        return "Y".equals(this.getUseBudgetFlag());
    }

    public boolean isUseResourcePool()
    {
        return "Y".equals(this.getUseResourcePoolFlag());
    }

    public boolean isEnableRiskThreshold()
    {
        return "Y".equals(this.getEnableRiskThresholdFlag());
    }

    public boolean isEnableValueThreshold()
    {
        return "Y".equals(this.getEnableValueThresholdFlag());
    }

    public boolean isEnableCustomThreshold()
    {
        return "Y".equals(this.getEnableCustomThresholdFlag());
    }

    /**
     * The custom threshold direction codes; when the type code is null, neither this nor
     * isCustomThresholdBelow is true.
     */
    public boolean isCustomThresholdAbove()
    {
        return "ABOVE".equals(this.getCustomThresholdTypeCode());
    }

    public boolean isCustomThresholdBelow()
    {
        return "BELOW".equals(this.getCustomThresholdTypeCode());
    }

    public boolean isEnableBizObjectiveMix()
    {
        return "Y".equals(this.getEnableBizObjectiveMixFlag());
    }

    public boolean isEnableProjectClassMix()
    {
        return "Y".equals(this.getEnableProjectClassMixFlag());
    }

    public boolean isEnableAssetClassMix()
    {
        return "Y".equals(this.getEnableAssetClassMixFlag());
    }

    /**
     * mixType must not be null, since equals is called on it.
     */
    public boolean isEnableMixType(String mixType)
    {
        if (mixType.equals("BUSINESS_OBJECTIVE"))
            return isEnableBizObjectiveMix();
        else if (mixType.equals("PROJECT_CLASS"))
            return isEnableProjectClassMix();
        else if (mixType.equals("ASSET_CLASS"))
            return isEnableAssetClassMix();
        return false;
    }

    /**
     * A setting must exist for requestId, because the lookup result is dereferenced without a
     * check.
     */
    public boolean isRequired(Integer requestId)
    {
        PerProjectSettings p = (PerProjectSettings) projectSettings.findBeanWithProperty("requestId", requestId);

        return "Y".equals(p.getRequiredFlag());
    }

    /**
     * Returns the shared static set itself rather than a copy.
     */
    public static Set getMergeProperties()
    {
        return OptParameters.mergeProperties;
    }

    /**
     * Base text, then every mix entry, then every project setting, in collection order.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer(super.toString());
        for (Iterator iter = mixEntries.iterator(); iter.hasNext();)
        {
            OptMixEntry ome = (OptMixEntry) iter.next();
            sb.append(ome.toString());
        }
        for (Iterator iter = projectSettings.iterator(); iter.hasNext();)
        {
            PerProjectSettings pps = (PerProjectSettings) iter.next();
            sb.append(pps.toString());
        }
        return sb.toString();
    }

    int measure;

    int statistic;

    double statValue = 0.0;

    String direction = "MAX";

    public double[] getMaxBudgetPerPeriod()
    {
        return maxBudgetPerPeriod;
    }

    public void setMaxBudgetPerPeriod(double[] maxBudgetPerPeriod)
    {
        this.maxBudgetPerPeriod = maxBudgetPerPeriod;
    }

    /**
     * Budget limit per period, index 0 for the first period; setMaxBudgetPerPeriod and
     * setBudgetValues both write this same field.
     */
    double[] maxBudgetPerPeriod;

    /**
     * Resource limits used when the skill is null or empty.
     */
    double[] noSkillMaxResourcePerPeriod;

    /**
     * Per-skill resource limit arrays keyed by skill name; setResourcePoolValues replaces the
     * whole map.
     */
    Map maxResourceBySkillMap = new HashMap();

    int minBCV = 0;

    Budget budget = null;

    public int getMinBCV()
    {
        return minBCV;
    }

    public void setMinBCV(int minBCV)
    {
        this.minBCV = minBCV;
    }

    public String getDirection()
    {
        return "MAX";
    }

    public void setDirection(String direction)
    {
        this.direction = direction;
    }

    public int getMeasure()
    {
        return 1;
    }

    public void setMeasure(int measure)
    {
        this.measure = measure;
    }

    public int getStatistic()
    {
        return 1;
    }

    public void setStatistic(int statistic)
    {
        this.statistic = statistic;
    }

    public double getStatValue()
    {
        return statValue;
    }

    public void setStatValue(double statValue)
    {
        this.statValue = statValue;
    }

    /**
     * A null or empty skill maps to the no-skill array; a skill not in the map yields null.
     */
    public double[] getMaxResourcePerPeriodBySkill(String skill)
    {
        if (skill == null || skill.equals(""))
            return noSkillMaxResourcePerPeriod;

        return (double[]) maxResourceBySkillMap.get(skill);
    }

    /**
     * As with the getter, a null or empty skill writes the separate no-skill array, so that array
     * never appears among the map keys or in getSkillList.
     */
    public void setMaxResourcePerPeriodBySkill(String skill, double[] maxResourcePerPeriod)
    {
        if (skill == null || skill.equals(""))
            noSkillMaxResourcePerPeriod = maxResourcePerPeriod;
        else
            maxResourceBySkillMap.put(skill, maxResourcePerPeriod);
    }

    /**
     * Lists the map's skill names in HashMap order, which is not fixed; a null map gives an empty
     * array.
     */
    public String[] getSkillList()
    {
        if (maxResourceBySkillMap != null)
        {
            Set keySet = maxResourceBySkillMap.keySet();
            if (keySet != null)
                return (String[]) keySet.toArray(new String[] {});
        }
        return new String[] {};
    }

    /**
     * Set budget values per period
     * 
     * @param budgetValues -
     *            budgets per period, index is a period index (0-based), index 0 for first period
     */
    public void setBudgetValues(double[] budgetValues)
    {
        this.maxBudgetPerPeriod = budgetValues;
    }

    /**
     * Replaces the map reference, dropping skills added earlier through
     * setMaxResourcePerPeriodBySkill; the caller's map is kept as is, not copied.
     */
    public void setResourcePoolValues(HashMap maxResourceBySkillMap)
    {
        this.maxResourceBySkillMap = maxResourceBySkillMap;
    }

    /**
     * set a periods list for further usage
     * 
     * @param periods -
     *            the periods
     */
    public void setPeriods(List periods)
    {
        this.periods = periods;
    }

    public List getPeriods()
    {
        return this.periods;
    }

    /**
     * set the start period's id
     * 
     * @param periodId
     */
    public void setStartPeriod(Integer periodId)
    {
        this.startPeriod = periodId;
    }

    /**
     * set the end period's id
     * 
     * @param periodId
     */
    public void setEndPeriod(Integer periodId)
    {
        this.endPeriod = periodId;
    }

    /**
     * @return the start period's id
     */
    public Integer getStartPeriod()
    {
        return this.startPeriod;
    }

    /**
     * @return the end period's id
     */
    public Integer getEndPeriod()
    {
        return this.endPeriod;
    }

    /**
     * Gets the number of periods
     * 
     * @return the size of the periods list, or 0 if it is not set
     */
    public int getNumPeriods()
    {
        if (periods != null)
        {
            return periods.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns true if parameters were run
     * 
     * @return true if a run date is set
     */
    public boolean isRun()
    {
        if (this.getRunDate() == null)
        {
            return false;
        }
        return true;
    }

    /**
     * isCurrent checks that Optimization parameters are not stale - that is they were not marked stale and were run
     * no earlier than the last change of the scenario comparison
     * 
     * @param scenCompLastUpdate -
     *            scenario comparison last update date to compare against
     * @return true if the parameters are current
     */
    public boolean isCurrent(Timestamp scenCompLastUpdate)
    {
        // A run date equal to scenCompLastUpdate still counts as current, because before is
        // strict. A run date earlier than it, or a stale flag of "Y", makes the result false.
        if (this.getRunDate() == null)
        {
            return false;
        }
        if (this.getRunDate().before(scenCompLastUpdate))
        {
            return false;
        }
        if ("Y".equals(this.getIsStale()))
        {
            return false;
        }
        return true;
    }

    /**
     * Gives this bean and its mix entries and project settings new ids and clears the audit fields, so that it is
     * saved as a new copy.
     * 
     * @param serverCon
     *            connection used to obtain the new ids
     */
    public void resetAsNewCopy(ServerConnectionImpl serverCon) throws AppException
    {
        // The new id is set first so the children below are re-pointed to it.
        setOptParametersId(BizBean.newId(OptParametersDataBean.class, serverCon));
        // The audit fields are cleared so the copy carries no creation or update record from the
        // original.
        setCreatedBy(null);
        setCreationDate(null);
        setLastUpdatedBy(null);
        setLastUpdateDate(null);

        if (mixEntries != null)
        {
            Iterator lIter = mixEntries.iterator();
            for (; lIter.hasNext();)
            {
                OptMixEntry e = (OptMixEntry) lIter.next();
                // Each mix entry gets a new identity tied to the new parent id.
                e.resetAsNewCopy(serverCon, getOptParametersId());
            }
        }

        if (projectSettings != null)
        {
            Iterator lIter = projectSettings.iterator();
            for (; lIter.hasNext();)
            {
                PerProjectSettings pps = (PerProjectSettings) lIter.next();
                // Each per-project setting is likewise given a new identity under the new parent
                // id.
                pps.resetAsNewCopy(serverCon, getOptParametersId());
            }
        }

        setBeanState(0);
    }
}
