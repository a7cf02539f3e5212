/*
 * Holds a validation record's fields by passing every property getter and setter, plus the key,
 * user key and bean state, straight to one ValidationDataBean, so this object stores no field
 * values apart from that reference. A biz bean is built either around a new empty data bean or
 * around a caller's data bean. The caller's bean is kept by reference rather than copied, so
 * changes made through either object are seen by both. Class-wide metadata lives in static
 * members: the descriptor singleton, bound when the class initializes, and the getter and setter
 * maps shared by all instances.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so instances come from subclasses, which inherit the delegation below and may override
 * the empty hooks applyReturnPacketHook and deepCloneChildren.
 */
public abstract class BaseValidationBizBean extends BizObject
{
    /**
     * Property-name strings in alphabetical order. Each names a property with a getter and setter
     * below, written as the accessor name without get or set and with a lowercase first letter;
     * for example, getAltCliPath gives altCliPath.
     */
    public static final String ALT_CLI_PATH = "altCliPath";
    public static final String ALT_ENV = "altEnv";
    public static final String ALT_ENV_TOKEN = "altEnvToken";
    public static final String ALT_SVR_PATH = "altSvrPath";
    public static final String BASE_FILE_NAME_FLAG = "baseFileNameFlag";
    public static final String COMPONENT_TYPE = "componentType";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String DATA_DELIMITER = "dataDelimiter";
    public static final String DATA_MASK = "dataMask";
    public static final String DATE_FORMAT = "dateFormat";
    public static final String DECIMAL_PLACES = "decimalPlaces";
    public static final String DESCRIPTION = "description";
    public static final String ENABLED_FLAG = "enabledFlag";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String ENV_BEHAVIOR = "envBehavior";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String LOOKUP_TYPE = "lookupType";
    public static final String MAX_LENGTH = "maxLength";
    public static final String MDL_VIEW_NAME_ROOT = "mdlViewNameRoot";
    public static final String PARAMETER = "parameter";
    public static final String PARAMETER_SET_CONTEXT_ID = "parameterSetContextId";
    public static final String TIME_FORMAT = "timeFormat";
    public static final String USE_BIND_VARIABLES_FLAG = "useBindVariablesFlag";
    public static final String USE_IN_WORKFLOW_FLAG = "useInWorkflowFlag";
    public static final String USER_DATA = "userData";
    public static final String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";
    public static final String USER_INSTRUCTIONS = "userInstructions";
    public static final String VALIDATION_ID = "validationId";
    public static final String VALIDATION_NAME = "validationName";
    public static final String VALIDATION_SQL = "validationSql";
    public static final String VALIDATION_TYPE = "validationType";
    /**
     * Created empty here and returned by getGetterMethods; being static and protected, this one
     * map is shared by every instance and subclass, so an entry added through any of them is seen
     * by all.
     */
    protected static Map getterMethods = new HashMap();
    /**
     * Shared in the same way as getterMethods and returned by getSetterMethods.
     */
    protected static Map setterMethods = new HashMap();
    protected static ValidationBizBeanDescriptor theDescriptor;
    /**
     * The only per-instance state; every property accessor reads or writes through it, so it must
     * be non-null, which both constructors ensure.
     */
    protected ValidationDataBean bean;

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
     * Key, user key and bean state are not stored here but read from the data bean, so two biz
     * beans wrapping one data bean report the same values.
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
     * Does nothing here: the packet is ignored and this body never throws AppException, leaving
     * subclasses to override it.
     */
    public void applyReturnPacketHook(DataPacket packet)
            throws AppException
    {
    }

    /**
     * Starts from a fresh ValidationDataBean, so every property begins with whatever that bean's
     * constructor sets.
     */
    public BaseValidationBizBean()
    {
        bean = new ValidationDataBean();
    }

    /**
     * Adopts the given data bean by reference. A null argument fails at once with a
     * NullPointerException, instead of leaving bean null for the first accessor call to trip over.
     */
    public BaseValidationBizBean(ValidationDataBean dataBean)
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
     * Has no effect for this type; the argument is ignored.
     */
    public void deepCloneChildren(BaseValidationBizBean obj)
    {
    }

    public Integer getValidationId()
    {
        return bean.getValidationId();
    }

    public void setValidationId(Integer validationId)
    {
        bean.setValidationId(validationId);
    }

    /**
     * Audit fields are Timestamps for the creation and last-update times and Integers for who
     * created and last updated the row; entityLastUpdateDate is a separate timestamp kept beside
     * lastUpdateDate.
     */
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

    public Timestamp getEntityLastUpdateDate()
    {
        return bean.getEntityLastUpdateDate();
    }

    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
    {
        bean.setEntityLastUpdateDate(entityLastUpdateDate);
    }

    public String getValidationName()
    {
        return bean.getValidationName();
    }

    public void setValidationName(String validationName)
    {
        bean.setValidationName(validationName);
    }

    public String getDescription()
    {
        return bean.getDescription();
    }

    public void setDescription(String description)
    {
        bean.setDescription(description);
    }

    /**
     * Component type is a CodeString, as are validation type, data mask, date and time format,
     * lookup type, environment behavior and alternate environment. Names, SQL, delimiter, paths,
     * token and instructions are plain Strings.
     */
    public CodeString getComponentType()
    {
        return bean.getComponentType();
    }

    public void setComponentType(CodeString componentType)
    {
        bean.setComponentType(componentType);
    }

    public CodeString getValidationType()
    {
        return bean.getValidationType();
    }

    public void setValidationType(CodeString validationType)
    {
        bean.setValidationType(validationType);
    }

    public Integer getMaxLength()
    {
        return bean.getMaxLength();
    }

    public void setMaxLength(Integer maxLength)
    {
        bean.setMaxLength(maxLength);
    }

    public Integer getDecimalPlaces()
    {
        return bean.getDecimalPlaces();
    }

    public void setDecimalPlaces(Integer decimalPlaces)
    {
        bean.setDecimalPlaces(decimalPlaces);
    }

    public CodeString getDataMask()
    {
        return bean.getDataMask();
    }

    public void setDataMask(CodeString dataMask)
    {
        bean.setDataMask(dataMask);
    }

    public String getDataDelimiter()
    {
        return bean.getDataDelimiter();
    }

    public void setDataDelimiter(String dataDelimiter)
    {
        bean.setDataDelimiter(dataDelimiter);
    }

    public CodeString getDateFormat()
    {
        return bean.getDateFormat();
    }

    public void setDateFormat(CodeString dateFormat)
    {
        bean.setDateFormat(dateFormat);
    }

    public CodeString getTimeFormat()
    {
        return bean.getTimeFormat();
    }

    public void setTimeFormat(CodeString timeFormat)
    {
        bean.setTimeFormat(timeFormat);
    }

    public CodeString getLookupType()
    {
        return bean.getLookupType();
    }

    public void setLookupType(CodeString lookupType)
    {
        bean.setLookupType(lookupType);
    }

    public String getValidationSql()
    {
        return bean.getValidationSql();
    }

    public void setValidationSql(String validationSql)
    {
        bean.setValidationSql(validationSql);
    }

    /**
     * Flags come back as Boolean objects; a caller that unboxes one with booleanValue gets a
     * NullPointerException if the data bean holds null.
     */
    public Boolean getEnabledFlag()
    {
        return bean.getEnabledFlag();
    }

    public void setEnabledFlag(Boolean enabledFlag)
    {
        bean.setEnabledFlag(enabledFlag);
    }

    public Boolean getBaseFileNameFlag()
    {
        return bean.getBaseFileNameFlag();
    }

    public void setBaseFileNameFlag(Boolean baseFileNameFlag)
    {
        bean.setBaseFileNameFlag(baseFileNameFlag);
    }

    public Boolean getUseInWorkflowFlag()
    {
        return bean.getUseInWorkflowFlag();
    }

    public void setUseInWorkflowFlag(Boolean useInWorkflowFlag)
    {
        bean.setUseInWorkflowFlag(useInWorkflowFlag);
    }

    public CodeString getEnvBehavior()
    {
        return bean.getEnvBehavior();
    }

    public void setEnvBehavior(CodeString envBehavior)
    {
        bean.setEnvBehavior(envBehavior);
    }

    public CodeString getAltEnv()
    {
        return bean.getAltEnv();
    }

    public void setAltEnv(CodeString altEnv)
    {
        bean.setAltEnv(altEnv);
    }

    public String getAltEnvToken()
    {
        return bean.getAltEnvToken();
    }

    public void setAltEnvToken(String altEnvToken)
    {
        bean.setAltEnvToken(altEnvToken);
    }

    public String getAltSvrPath()
    {
        return bean.getAltSvrPath();
    }

    public void setAltSvrPath(String altSvrPath)
    {
        bean.setAltSvrPath(altSvrPath);
    }

    public String getAltCliPath()
    {
        return bean.getAltCliPath();
    }

    public void setAltCliPath(String altCliPath)
    {
        bean.setAltCliPath(altCliPath);
    }

    public String getUserInstructions()
    {
        return bean.getUserInstructions();
    }

    public void setUserInstructions(String userInstructions)
    {
        bean.setUserInstructions(userInstructions);
    }

    public Integer getParameterSetContextId()
    {
        return bean.getParameterSetContextId();
    }

    public void setParameterSetContextId(Integer parameterSetContextId)
    {
        bean.setParameterSetContextId(parameterSetContextId);
    }

    public String getMdlViewNameRoot()
    {
        return bean.getMdlViewNameRoot();
    }

    public void setMdlViewNameRoot(String mdlViewNameRoot)
    {
        bean.setMdlViewNameRoot(mdlViewNameRoot);
    }

    public Integer getUserDataSetContextId()
    {
        return bean.getUserDataSetContextId();
    }

    public void setUserDataSetContextId(Integer userDataSetContextId)
    {
        bean.setUserDataSetContextId(userDataSetContextId);
    }

    public Boolean getUseBindVariablesFlag()
    {
        return bean.getUseBindVariablesFlag();
    }

    public void setUseBindVariablesFlag(Boolean useBindVariablesFlag)
    {
        bean.setUseBindVariablesFlag(useBindVariablesFlag);
    }

    /**
     * Parameters are an indexed list kept by the data bean, which decides the valid values of i
     * and what happens outside them; getParameterSize reports its current size.
     */
    public CodeString getParameter(int i)
    {
        return bean.getParameter(i);
    }

    public void setParameter(int i, CodeString parameter)
    {
        bean.setParameter(i, parameter);
    }

    public int getParameterSize()
    {
        return bean.getParameterSize();
    }

    /**
     * User data follows the same indexed pattern as parameters, with getUserDataSize giving the
     * count.
     */
    public CodeString getUserData(int i)
    {
        return bean.getUserData(i);
    }

    public void setUserData(int i, CodeString userData)
    {
        bean.setUserData(i, userData);
    }

    public int getUserDataSize()
    {
        return bean.getUserDataSize();
    }

    /**
     * This type declares no named children, so every call throws IllegalArgumentException quoting
     * the given name; a null name gives the message "Invalid childName: null".
     */
    public boolean isChildLoaded(String s)
    {
        throw new IllegalArgumentException((new StringBuffer()).append("Invalid childName: ").append(s).toString());
    }

    /**
     * Runs once at class initialization, after the two static maps are built, so getDescriptor
     * returns ValidationBizBeanDescriptor.ME for every instance.
     */
    static 
    {
        theDescriptor = ValidationBizBeanDescriptor.ME;
    }
}
