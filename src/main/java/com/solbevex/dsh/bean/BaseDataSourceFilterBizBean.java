/*
 * Wraps a DataSourceFilterDataBean behind the BizBean contract, and each property accessor
 * delegates straight to that data bean. The constants name the properties, and the static maps and
 * descriptor are shared by all instances of this class. The hook and clone methods are empty and
 * isChildLoaded refuses every name, leaving such behaviour to a subclass. The wrapped data bean is
 * either created by the no-argument constructor or supplied by the caller and used by reference.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseDataSourceFilterBizBean extends BizBean
{

    /**
     * Each constant is the property name of the matching getter/setter pair, such as
     * getWhereClause giving "whereClause".
     */
    public static final String DATA_SOURCE_FILTER_ID = "dataSourceFilterId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String PARAMETER_SET_FIELD_ID = "parameterSetFieldId";
    public static final String WHERE_CLAUSE = "whereClause";
    public static final String SEQUENCE = "sequence";

    /**
     * Static maps owned by this class alone, shared across its instances, created empty and not
     * filled here.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected static DataSourceFilterBizBeanDescriptor theDescriptor = DataSourceFilterBizBeanDescriptor.ME;

    /**
     * The only per-instance state; every accessor delegates to it.
     */
    protected DataSourceFilterDataBean bean;

    public BaseDataSourceFilterBizBean()
    {
        bean = new DataSourceFilterDataBean();
    }

    /**
     * Uses the caller's data bean by reference; null is refused immediately with a
     * NullPointerException.
     */
    public BaseDataSourceFilterBizBean(DataSourceFilterDataBean bean)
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
     * Key, user key and bean state are read from the data bean, not held here.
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
     * Empty; a subclass can override it to handle a returned DataPacket.
     */
    public void applyReturnPacketHook(DataPacket packet)
        throws AppException
    {
    }

    public void deepCloneChildren(BaseDataSourceFilterBizBean clone)
    {
    }

    /**
     * Every name is invalid here; for example isChildLoaded("x") throws IllegalArgumentException
     * with "Invalid childName: x".
     */
    public boolean isChildLoaded(String name)
    {
        throw new IllegalArgumentException((new StringBuffer()).append("Invalid childName: ").append(name).toString());
    }

    public Integer getDataSourceFilterId()
    {
        return bean.getDataSourceFilterId();
    }

    public void setDataSourceFilterId(Integer dataSourceFilterId)
    {
        bean.setDataSourceFilterId(dataSourceFilterId);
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

    /**
     * Plain pass-through; nothing checks that the referenced parameter set field exists.
     */
    public Integer getParameterSetFieldId()
    {
        return bean.getParameterSetFieldId();
    }

    public void setParameterSetFieldId(Integer parameterSetFieldId)
    {
        bean.setParameterSetFieldId(parameterSetFieldId);
    }

    /**
     * The where-clause text is stored as given, and nothing here parses or validates it.
     */
    public String getWhereClause()
    {
        return bean.getWhereClause();
    }

    public void setWhereClause(String whereClause)
    {
        bean.setWhereClause(whereClause);
    }

    /**
     * Nothing here checks order or uniqueness across filters, so duplicate, negative or null
     * sequence values pass straight to the data bean.
     */
    public Integer getSequence()
    {
        return bean.getSequence();
    }

    public void setSequence(Integer sequence)
    {
        bean.setSequence(sequence);
    }

}
