/*
 * Wraps one SqlHeaderDataBean and presents its columns, key and bean state as typed properties,
 * with every getter and setter reading or writing that bean directly and doing no check or
 * conversion in between. Because the bean is kept by reference, changes made through this object
 * and through the result of getDataBean are the same changes. The getter map, setter map and
 * descriptor are static and shared by every instance, so only the bean differs from one object to
 * the next.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base of SqlHeader: it forwards every property to one SqlHeaderDataBean, which holds the state.
 */
@SuppressWarnings({"all"})
public abstract class BaseSqlHeaderBizBean extends BizBean {

    // Each value is the property name of one accessor pair below, in camel case; for example
    // COLUMN_WIDTH is "columnWidth", which matches getColumnWidth and setColumnWidth.
    public static final String VALIDATION_SQL_HEADER_ID = "validationSqlHeaderId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String VALIDATION_ID = "validationId";
    public static final String COLUMN_SEQUENCE = "columnSequence";
    public static final String COLUMN_HEADER = "columnHeader";
    public static final String DISPLAYED_FLAG = "displayedFlag";
    public static final String COLUMN_WIDTH = "columnWidth";

    // Static and created empty when the class loads, so every instance shares one map;
    // getGetterMethods and getSetterMethods hand out these shared maps, not a map per object.
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    // Read from SqlHeaderBizBeanDescriptor.ME once during class initialisation, so getDescriptor
    // returns that same object for every instance.
    protected static SqlHeaderBizBeanDescriptor theDescriptor = SqlHeaderBizBeanDescriptor.ME;

    // Both constructors set this to a non-null bean, so the delegating methods below call it
    // without a null check.
    protected SqlHeaderDataBean bean;

    public BaseSqlHeaderBizBean()
    {
      // Each instance built this way gets its own bean and shares no state with other instances.
      bean = new SqlHeaderDataBean();
    }

    /**
     * Keeps the given bean by reference; a null bean is refused at once.
     */
    public BaseSqlHeaderBizBean(SqlHeaderDataBean dataBean)
    {
      // Failing here puts the error at construction rather than in whichever later accessor would
      // first touch the bean.
      if (dataBean == null)
        throw new NullPointerException("Cannot use a null data bean.");
      bean = dataBean;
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

    // Key, user key and state all come from the bean, so two wrappers built on one bean report the
    // same identity and the same state.
    public Integer getKey()
    {
      return bean.getKey();
    }

    public Object getUserKey()
    {
      return bean.getUserKey();
    }

    public void setBeanState(int state)
    {
      bean.setBeanState(state);
    }

    public int getBeanState()
    {
      return bean.getBeanState();
    }

    // No extra handling of returned packets at this level.
    public void applyReturnPacketHook(DataPacket packet) throws AppException
    {
    }

    // No child collections are declared here, so there is nothing to clone.
    public void deepCloneChildren(BaseSqlHeaderBizBean original)
    {
    }

    public Integer getValidationSqlHeaderId()
    {
      return bean.getValidationSqlHeaderId();
    }

    public void setValidationSqlHeaderId(Integer validationSqlHeaderId)
    {
      // Passed to the bean unchanged; no setter in this class checks or converts its argument.
      bean.setValidationSqlHeaderId(validationSqlHeaderId);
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

    public Integer getValidationId()
    {
      return bean.getValidationId();
    }

    public void setValidationId(Integer validationId)
    {
      bean.setValidationId(validationId);
    }

    public Integer getColumnSequence()
    {
      return bean.getColumnSequence();
    }

    public void setColumnSequence(Integer columnSequence)
    {
      bean.setColumnSequence(columnSequence);
    }

    public String getColumnHeader()
    {
      return bean.getColumnHeader();
    }

    public void setColumnHeader(String columnHeader)
    {
      bean.setColumnHeader(columnHeader);
    }

    // Returns a Boolean object, so unboxing it in a condition throws NullPointerException if the
    // bean returns null.
    public Boolean getDisplayedFlag()
    {
      return bean.getDisplayedFlag();
    }

    public void setDisplayedFlag(Boolean displayedFlag)
    {
      bean.setDisplayedFlag(displayedFlag);
    }

    public Integer getColumnWidth()
    {
      return bean.getColumnWidth();
    }

    public void setColumnWidth(Integer columnWidth)
    {
      bean.setColumnWidth(columnWidth);
    }

    // No child objects are loaded separately, so any name is invalid.
    public boolean isChildLoaded(String childName)
    {
        // Throws for every name, including null, which the message then shows as "Invalid
        // childName: null".
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }
}
