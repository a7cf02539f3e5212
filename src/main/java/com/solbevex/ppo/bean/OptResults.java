/*
 * Holds one optimization run's outcome: the persisted results bean, a collection of child result
 * projects, and in-memory selection and period-offset maps keyed by entity id. Optimizer code
 * records choices with setProjectSelected and setPeriodOffset. prepareScenarioContentPacket then
 * turns them into a save packet, which getScenarioContentSavePacket returns, so it must be called
 * first. Saves flow back through applyReturnPacket to the bean and to each child.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.pfm.capsule.ScenarioContentCapsule;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.pfm.packet.ScenarioContentSavePacket;
import com.solbevex.ppo.optimizer.OptimizerProject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
  * Subclass of com.solbevex.ppo.bean.BaseOptResultsBizBean:
  * Implemented business methods of OptResults
  *
  */
public class OptResults extends BaseOptResultsBizBean {
    //logger
    protected static Logger logger = LogManager.getLogger("com.solbevex.ppo");

    // Implementation
    private boolean isFeasible;
    /**
     * Holds the child OptResultProject beans; setResultProjects replaces a null argument with an
     * empty collection, so this field stays non-null.
     */
    private BizBeanCollection resultProjects = new BizBeanCollection( );

    ScenarioContentSavePacket scsp = null;
    /**
     * Only the presence of a key counts as selected; setProjectSelected always stores TRUE.
     */
    private Map resultsMap = new HashMap();
    /**
     * Offsets are stored on their own and may exist for ids that are not selected.
     */
    private Map offsetMap = new HashMap();

	static Class optResultsDataBeanClass;


    public OptResults(RemoteServerConnection serverCon) throws AppException
    {
        this(new OptResultsDataBean());
        Integer newKey = BizBean.newId(optResultsDataBeanClass == null ? (optResultsDataBeanClass = loadClass("com.solbevex.ppo.bean.OptResultsDataBean")): optResultsDataBeanClass, serverCon);
        setOptResultsId(newKey);
    }




    public OptResults(OptResultsDataBean bean)
    {
        super(bean);
    }

    /**
     * Only the bean and the child collection are copied; the selection and offset maps, the
     * feasibility flag and the save packet start fresh in the clone.
     */
    private OptResults(OptResults original)
    {
        bean = (OptResultsDataBean) original.bean.deepClone();
        resultProjects = (BizBeanCollection)original.resultProjects.deepClone();
    }

    public Object deepClone()
    {
        return new OptResults(this);
    }

    public void setFeasibility(boolean feasibility) {
        isFeasible = feasibility;
    }

    public boolean getFeasibility() {
        return isFeasible;
    }

    public void applyReturnPacket(DataPacket packet) throws AppException
    {
        DataBeanReturnPacket returnPacket = packet.getDataBeanPacket(this);
        if(returnPacket != null)
            bean.applyReturnPacket(returnPacket);
        // Children are updated even when the packet has no entry for this bean.
        resultProjects.applyReturnPacket(packet);
    }

    public OptResultProject addResultProject(RemoteServerConnection serverCon) throws com.solbevex.core.server.AppException
    {
        // The new child gets its own server-issued id and this bean's results id before it is
        // added.
        OptResultProject addedResultProject = new OptResultProject(serverCon, this);
        resultProjects.add(addedResultProject);
        return addedResultProject;
    }

    public void removeResultProject(Integer resultProjectId) throws com.solbevex.core.server.AppException
    {
        resultProjects.removeByKey(resultProjectId);
    }

    public BizBeanCollection getResultProjects()
    {
        return resultProjects;
    }

    public void setResultProjects(BizBeanCollection resultProjectList)
    {
        if(resultProjectList == null)
            resultProjectList = new BizBeanCollection();
        resultProjects = resultProjectList;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(super.toString());

        // A selected id with no recorded offset prints null as its offset.
        for(Iterator iter = resultsMap.keySet().iterator(); iter.hasNext();) {
            Integer projectId = (Integer)iter.next();
            sb.append(projectId + " is select with offset " + getPeriodOffset(projectId) + "\n");
        }

        return sb.toString();
    }

    public void prepareScenarioContentPacket(ScenarioContentPacket scp) {
        if(scp != null){
            // Each call with a non-null argument replaces any earlier save packet with a new one.
            scsp = new ScenarioContentSavePacket();
            List requestList = scp.getRequestList();
            for (int i=0; i<requestList.size(); i++) {
                Integer requestId = (Integer)requestList.get(i);
                // Capsules are looked up by request id and by this results bean's seq value.
                ScenarioContentCapsule scc = scp.getScenarioContent(requestId, getSeq());

                if(isProjectSelected(requestId)) {
                    Integer periodOffset = getPeriodOffset(requestId);
                    // A selected id with no recorded offset is saved with offset 0; for example,
                    // selected request 101 without a setPeriodOffset call gets flag Y and offset
                    // 0.
                    if(periodOffset==null){
                        periodOffset = new Integer(0);
                    }
                    logger.log(LogLevel.DEBUG,requestId + " is selected with offset " + periodOffset);
                    scc.setFieldAt(ScenarioContentCapsule.INCLUDE_IN_SCENARIO_FLAG, "Y");
                    scc.setFieldAt(ScenarioContentCapsule.PLAN_PERIOD_OFFSET, periodOffset);
                } else {
                    // Unselected requests get flag N, and their period offset field is left as it
                    // was.
                    logger.log(LogLevel.DEBUG,requestId + " is NOT selected");
                    scc.setFieldAt(ScenarioContentCapsule.INCLUDE_IN_SCENARIO_FLAG, "N");
                }

                // Every listed request is marked dirty and added, selected or not.
                scc.setDirty(true);
                scsp.addContentToUpdate(scc);
            }
        } else {
            // With no packet, any earlier save packet is kept and the selections are only logged.
            logger.log(LogLevel.DEBUG, "Scenario content packet is null");
            Iterator iter = resultsMap.keySet().iterator();
            while(iter.hasNext()){
                Integer key = (Integer)iter.next();
                Boolean selected = (Boolean)resultsMap.get(key);
                if(selected.booleanValue()) {
                    logger.log(LogLevel.DEBUG,"Project " + key + " is selected with offset " + getPeriodOffset(key));
                }
            }
        }
    }

    public ScenarioContentSavePacket getScenarioContentSavePacket(){
        return scsp;
    }

    public void setProjectSelected(Integer pfmEntityId) {
        resultsMap.put(pfmEntityId, Boolean.TRUE);
    }

    /**
     * The offset comes first and the entity id second, but the map stores the id as key and the
     * offset as value.
     */
    public void setPeriodOffset(int offset, int pfmEntityId) {
        setPeriodOffset(new Integer(offset), new Integer(pfmEntityId));
    }

    public void setPeriodOffset(Integer offset, Integer pfmEntityId) {
        offsetMap.put(pfmEntityId,offset);
    }

    public Integer getPeriodOffset(Integer pfmEntityId) {
        return (Integer)offsetMap.get(pfmEntityId);
    }

    public boolean isProjectSelected(Integer pfmEntityId) {
        Boolean isSelected = (Boolean)resultsMap.get(pfmEntityId);
        // A FALSE value would still count as selected, since only null is checked.
        if(isSelected != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isProjectSelected(OptimizerProject project) {
        return isProjectSelected(project.getPFMEntityId());
    }

    public boolean isProjectSelected(int pfmEntityId) {
        return isProjectSelected(new Integer(pfmEntityId));
    }

    public void setProjectSelected(int pfmEntityId) {
        setProjectSelected(new Integer(pfmEntityId));
    }

	/**
	 * The same lazy-loading helper as in OptResultProject; a missing class becomes
	 * NoClassDefFoundError.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
