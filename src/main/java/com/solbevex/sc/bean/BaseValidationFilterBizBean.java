/*
 * Carries a validation filter record's fields, handing each property getter and setter, plus the
 * key, user key and bean state, directly to one ValidationFilterDataBean. Construction either
 * creates a new data bean or adopts a caller's bean by reference and rejects null, so after
 * construction the delegating methods have a target. The descriptor and the accessor maps are
 * static: they are set up when the class initializes and shared by all instances. The string
 * constants name the properties that have accessors here.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseValidationFilterBizBean extends BizBean
{
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String FILTER_TYPE_CODE = "filterTypeCode";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String PARAMETER_SET_FIELD_ID = "parameterSetFieldId";
    public static final String SEQUENCE = "sequence";
    public static final String SOURCE = "source";
    public static final String SOURCE_TYPE_CODE = "sourceTypeCode";
    public static final String VALIDATION_FILTER_ID = "validationFilterId";
    public static final String WHERE_CLAUSE = "whereClause";
    /**
     * One map per class, not per instance; getGetterMethods and getSetterMethods return these
     * shared objects.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected static ValidationFilterBizBeanDescriptor theDescriptor;
    /**
     * Sole per-instance state; two filter biz beans built on the same data bean see each other's
     * changes.
     */
    protected ValidationFilterDataBean bean;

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

    public void applyReturnPacketHook(DataPacket packet)
            throws AppException
    {
    }

    /**
     * Begins with a fresh ValidationFilterDataBean whose constructor sets the initial property
     * values.
     */
    public BaseValidationFilterBizBean()
    {
        bean = new ValidationFilterDataBean();
    }

    /**
     * Keeps the caller's data bean without copying it; a null argument throws NullPointerException
     * straight away.
     */
    public BaseValidationFilterBizBean(ValidationFilterDataBean dataBean)
    {
        if(dataBean == null)
        {
            throw new NullPointerException("Cannot use a null data bean.");
        } else
        {
            bean = dataBean;
            return;
        }
    }

    /**
     * No children to copy for this type, so the argument is ignored.
     */
    public void deepCloneChildren(BaseValidationFilterBizBean obj)
    {
    }

    public Integer getValidationFilterId()
    {
        return bean.getValidationFilterId();
    }

    public void setValidationFilterId(Integer validationFilterId)
    {
        bean.setValidationFilterId(validationFilterId);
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

    public Integer getParameterSetFieldId()
    {
        return bean.getParameterSetFieldId();
    }

    public void setParameterSetFieldId(Integer parameterSetFieldId)
    {
        bean.setParameterSetFieldId(parameterSetFieldId);
    }

    /**
     * The where clause is a raw String passed through to the data bean unchanged.
     */
    public String getWhereClause()
    {
        return bean.getWhereClause();
    }

    public void setWhereClause(String whereClause)
    {
        bean.setWhereClause(whereClause);
    }

    public Integer getSequence()
    {
        return bean.getSequence();
    }

    public void setSequence(Integer sequence)
    {
        bean.setSequence(sequence);
    }

    /**
     * Filter and source type codes here are plain Strings, not CodeString as in the validation
     * bean.
     */
    public String getFilterTypeCode()
    {
        return bean.getFilterTypeCode();
    }

    public void setFilterTypeCode(String filterTypeCode)
    {
        bean.setFilterTypeCode(filterTypeCode);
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
     * With no named children, any name, null included, throws IllegalArgumentException quoting it.
     */
    public boolean isChildLoaded(String s)
    {
        throw new IllegalArgumentException((new StringBuffer()).append("Invalid childName: ").append(s).toString());
    }

    /**
     * Binds the descriptor once at class initialization, after both static maps exist.
     */
    static 
    {
        theDescriptor = ValidationFilterBizBeanDescriptor.ME;
    }
}
