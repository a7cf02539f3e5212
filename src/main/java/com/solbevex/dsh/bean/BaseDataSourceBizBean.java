/*
 * Wraps a DataSourceDataBean in the BizObject contract, and every property accessor reads or
 * writes straight through to that data bean, so this object keeps no field values of its own. The
 * string constants name those properties, while the static getter and setter maps and the
 * descriptor are shared by all instances. The hook, clone and child methods do nothing or refuse,
 * and a concrete subclass can override them. A caller either lets the no-argument constructor make
 * a new data bean or passes in an existing one, which is then shared rather than copied.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseDataSourceBizBean extends BizObject
{

    /**
     * Each constant is the property name of one getter/setter pair below, formed by dropping the
     * get or set prefix and lowering the first letter; for example getDataSourceId gives
     * "dataSourceId".
     */
    public static final String DATA_SOURCE_ID = "dataSourceId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String DATA_SOURCE_NAME = "dataSourceName";
    public static final String DESCRIPTION = "description";
    public static final String SOURCE_TYPE_CODE = "sourceTypeCode";
    public static final String SOURCE = "source";
    public static final String RESTRICT_ACCESS_FLAG = "restrictAccessFlag";
    public static final String ENABLED_FLAG = "enabledFlag";
    public static final String BASE_FROM_CLAUSE = "baseFromClause";
    public static final String BASE_WHERE_CLAUSE = "baseWhereClause";
    public static final String BASE_GROUP_BY_CLAUSE = "baseGroupByClause";
    public static final String BASE_HAVING_CLAUSE = "baseHavingClause";
    public static final String BASE_ORDER_BY_CLAUSE = "baseOrderByClause";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String USE_BIND_VARIABLES_FLAG = "useBindVariablesFlag";
    public static final String LIMIT_RESULTS_FLAG = "limitResultsFlag";
    public static final String TIMEOUT = "timeout";

    /**
     * Static, so one map serves every instance of this class; it starts empty, nothing in this
     * class adds entries, and getGetterMethods returns this same map object rather than a copy.
     */
    protected static Map getterMethods = new HashMap();
    /**
     * Same sharing as getterMethods: one static map for all instances, returned as-is by
     * getSetterMethods.
     */
    protected static Map setterMethods = new HashMap();
    /**
     * Single descriptor object shared by all instances and returned unchanged by getDescriptor.
     */
    protected static DataSourceBizBeanDescriptor theDescriptor = DataSourceBizBeanDescriptor.ME;

    /**
     * The only per-instance state; every accessor and the key and bean-state methods delegate to
     * it, so two objects wrapping the same data bean always show the same values.
     */
    protected DataSourceDataBean bean;

    /**
     * Creates its own data bean, so an object built this way never starts with a null bean.
     */
    public BaseDataSourceBizBean()
    {
        bean = new DataSourceDataBean();
    }

    /**
     * Stores the given data bean by reference without copying it, so writes through this object
     * are visible to any other holder of that data bean. A null argument is refused at once with a
     * NullPointerException instead of failing later at the first accessor call.
     */
    public BaseDataSourceBizBean(DataSourceDataBean bean)
    {
        if(null == bean)
            throw new NullPointerException("Cannot use a null data bean.");
        this.bean = bean;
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
        return bean;
    }

    /**
     * Key, user key and bean state are all read from the data bean, so they reflect whatever that
     * bean was loaded or set with.
     */
    public Integer getKey()
    {
        return bean.getKey();
    }

    public Object getUserKey()
    {
        return bean.getUserKey();
    }

    public void setBeanState(int beanState)
    {
        bean.setBeanState(beanState);
    }

    public int getBeanState()
    {
        return bean.getBeanState();
    }

    /**
     * Empty here; a subclass can override it to react to a returned DataPacket.
     */
    public void applyReturnPacketHook(DataPacket packet)
        throws AppException
    {
    }

    /**
     * Empty: this class copies nothing into the clone, so any child copying must come from a
     * subclass.
     */
    public void deepCloneChildren(BaseDataSourceBizBean clone)
    {
    }

    /**
     * Refuses every name, because this class has no children to load. For example
     * isChildLoaded("columns") throws IllegalArgumentException with "Invalid childName: columns",
     * and a null name gives "Invalid childName: null".
     */
    public boolean isChildLoaded(String name)
    {
        throw new IllegalArgumentException((new StringBuffer()).append("Invalid childName: ").append(name).toString());
    }

    /**
     * Plain pass-through, like every accessor below: this class does no validation, conversion or
     * defaulting, so null and any other value go straight to the data bean.
     */
    public Integer getDataSourceId()
    {
        return bean.getDataSourceId();
    }

    public void setDataSourceId(Integer dataSourceId)
    {
        bean.setDataSourceId(dataSourceId);
    }

    public Timestamp getCreationDate()
    {
        return bean.getCreationDate();
    }

    public void setCreationDate(Timestamp creationDate)
    {
        bean.setCreationDate(creationDate);
    }

    public Integer getCreatedBy()
    {
        return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy)
    {
        bean.setCreatedBy(createdBy);
    }

    public Timestamp getLastUpdateDate()
    {
        return bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate)
    {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    public Integer getLastUpdatedBy()
    {
        return bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    public String getDataSourceName()
    {
        return bean.getDataSourceName();
    }

    public void setDataSourceName(String dataSourceName)
    {
        bean.setDataSourceName(dataSourceName);
    }

    public String getDescription()
    {
        return bean.getDescription();
    }

    public void setDescription(String description)
    {
        bean.setDescription(description);
    }

    public String getSourceTypeCode()
    {
        return bean.getSourceTypeCode();
    }

    public void setSourceTypeCode(String sourceTypeCode)
    {
        bean.setSourceTypeCode(sourceTypeCode);
    }

    public String getSource()
    {
        return bean.getSource();
    }

    public void setSource(String source)
    {
        bean.setSource(source);
    }

    /**
     * Returns the Boolean wrapper, so unboxing it directly would throw if the data bean holds no
     * value; the same holds for the other flag getters.
     */
    public Boolean getRestrictAccessFlag()
    {
        return bean.getRestrictAccessFlag();
    }

    public void setRestrictAccessFlag(Boolean restrictAccessFlag)
    {
        bean.setRestrictAccessFlag(restrictAccessFlag);
    }

    public Boolean getEnabledFlag()
    {
        return bean.getEnabledFlag();
    }

    public void setEnabledFlag(Boolean enabledFlag)
    {
        bean.setEnabledFlag(enabledFlag);
    }

    /**
     * The five base clause properties are kept as separate plain strings, and nothing here checks
     * or combines them.
     */
    public String getBaseFromClause()
    {
        return bean.getBaseFromClause();
    }

    public void setBaseFromClause(String baseFromClause)
    {
        bean.setBaseFromClause(baseFromClause);
    }

    public String getBaseWhereClause()
    {
        return bean.getBaseWhereClause();
    }

    public void setBaseWhereClause(String baseWhereClause)
    {
        bean.setBaseWhereClause(baseWhereClause);
    }

    public String getBaseOrderByClause()
    {
        return bean.getBaseOrderByClause();
    }

    public void setBaseOrderByClause(String baseOrderByClause)
    {
        bean.setBaseOrderByClause(baseOrderByClause);
    }

    public String getBaseGroupByClause()
    {
        return bean.getBaseGroupByClause();
    }

    public void setBaseGroupByClause(String baseGroupByClause)
    {
        bean.setBaseGroupByClause(baseGroupByClause);
    }

    public String getBaseHavingClause()
    {
        return bean.getBaseHavingClause();
    }

    public void setBaseHavingClause(String baseHavingClause)
    {
        bean.setBaseHavingClause(baseHavingClause);
    }

    /**
     * Kept apart from lastUpdateDate and passed through unchanged; nothing in this class keeps the
     * two dates in step.
     */
    public Timestamp getEntityLastUpdateDate()
    {
        return bean.getEntityLastUpdateDate();
    }

    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
    {
        bean.setEntityLastUpdateDate(entityLastUpdateDate);
    }

    /**
     * No range check is done on set, so any Integer, including null or a negative number, reaches
     * the data bean unchanged.
     */
    public Integer getTimeout()
    {
        return bean.getTimeout();
    }

    public void setTimeout(Integer timeout)
    {
        bean.setTimeout(timeout);
    }

    public Boolean getLimitResultsFlag()
    {
        return bean.getLimitResultsFlag();
    }

    public void setLimitResultsFlag(Boolean limitResultsFlag)
    {
        bean.setLimitResultsFlag(limitResultsFlag);
    }

    public Boolean getUseBindVariablesFlag()
    {
        return bean.getUseBindVariablesFlag();
    }

    public void setUseBindVariablesFlag(Boolean useBindVariablesFlag)
    {
        bean.setUseBindVariablesFlag(useBindVariablesFlag);
    }

}
