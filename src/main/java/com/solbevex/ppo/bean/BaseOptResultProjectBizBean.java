/*
 * Holds one optimisation result project record by wrapping an OptResultProjectDataBean and
 * forwarding each getter and setter to it. Unlike the two sibling bases, it extends BizBean.
 * Shared static descriptor and method maps, a null-checked constructor and empty hooks follow the
 * same pattern. isChildLoaded rejects every child name.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.util.HashMap;
import java.util.Map;

/** Base class for extension  */
public abstract class BaseOptResultProjectBizBean
	extends BizBean
{

	public static final String PERIOD_OFFSET = "periodOffset";
	public static final String REQUEST_ID = "requestId";
	public static final String OPT_RESULT_PROJECT_ID = "optResultProjectId";
	public static final String OPT_RESULTS_ID = "optResultsId";
	public static final String CREATED_BY = "createdBy";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String CREATION_DATE = "creationDate";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";

	/**
	 * The sole holder of field values, set by each constructor and read by every accessor below.
	 */
	protected OptResultProjectDataBean bean;
	/**
	 * Static and initially empty, so all instances share one getter map and one setter map.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();
	protected static OptResultProjectBizBeanDescriptor theDescriptor = OptResultProjectBizBeanDescriptor.ME;

	public BaseOptResultProjectBizBean()
	{
		this.bean = new OptResultProjectDataBean();
	}

	public BaseOptResultProjectBizBean(OptResultProjectDataBean dataBean)
	{
		// Rejects null at construction, before any accessor could dereference it.
		if (dataBean == null)
			throw new NullPointerException("Cannot use a null data bean.");
		// Stores the given reference, so the caller and this wrapper share one data bean.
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
	public void deepCloneChildren(BaseOptResultProjectBizBean original)
	{
	}

	/**
	 * The ID accessors and the rest pass values through without checks. Null IDs or offsets are
	 * stored as given.
	 */
	public Integer getOptResultProjectId()
	{
		return this.bean.getOptResultProjectId();
	}

	public void setOptResultProjectId(Integer optResultProjectId)
	{
		this.bean.setOptResultProjectId(optResultProjectId);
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

	public Integer getOptResultsId()
	{
		return this.bean.getOptResultsId();
	}

	public void setOptResultsId(Integer optResultsId)
	{
		this.bean.setOptResultsId(optResultsId);
	}

	public Integer getRequestId()
	{
		return this.bean.getRequestId();
	}

	public void setRequestId(Integer requestId)
	{
		this.bean.setRequestId(requestId);
	}

	/**
	 * periodOffset is an Integer stored as supplied. No range or sign is enforced here.
	 */
	public Integer getPeriodOffset()
	{
		return this.bean.getPeriodOffset();
	}

	public void setPeriodOffset(Integer periodOffset)
	{
		this.bean.setPeriodOffset(periodOffset);
	}

	/**
	 * With no child names defined, any argument, null included, ends in IllegalArgumentException.
	 */
	public boolean isChildLoaded(String childName)
	{
		throw new IllegalArgumentException(new StringBuffer().append("Invalid childName: ").append(childName).toString());
	}

}
