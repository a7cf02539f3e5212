package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base for the field setup business object. Every accessor delegates to the wrapped
 * FieldSetupDataBean, so this class holds no field state of its own and any value read or written
 * goes straight through to that data bean.
 */
public abstract class BaseFieldSetupBizBean extends BizBean
{
  /*
   * Column Name Constants
   */

  public static final String PARAMETER_SET_FIELD_SETUP_ID = "parameterSetFieldSetupId";
  /**
   * These constants are the attribute names used as keys for this bean; each string matches the
   * getter and setter name stem below, so renaming one side without the other breaks lookups by
   * name.
   */
  public static final String CREATION_DATE = "creationDate";
  public static final String CREATED_BY = "createdBy";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  /**
   * Refers to the parameter set field this setup row belongs to, unlike
   * PARAMETER_SET_FIELD_SETUP_ID, which is this row's own id.
   */
  public static final String PARAMETER_SET_FIELD_ID = "parameterSetFieldId";
  /**
   * The allow flags that follow are Boolean objects, not primitives, so a value may be null as
   * well as true or false.
   */
  public static final String ALLOW_PROMPT_FLAG = "allowPromptFlag";
  public static final String ALLOW_DESCRIPTION_FLAG = "allowDescriptionFlag";
  public static final String ALLOW_ENABLED_FLAG = "allowEnabledFlag";
  public static final String ALLOW_VALIDATION_FLAG = "allowValidationFlag";
  public static final String ALLOW_MULTI_FLAG = "allowMultiFlag";
  public static final String ALLOW_EDITABLE_FLAG = "allowEditableFlag";
  public static final String ALLOW_TRANS_HISTORY_FLAG = "allowTransHistoryFlag";
  public static final String ALLOW_DISP_IN_SEARCH_FLAG = "allowDispInSearchFlag";
  public static final String ALLOW_NOTES_HISTORY_FLAG = "allowNotesHistoryFlag";
  public static final String ALLOW_SEARCH_VALIDATION_FLAG = "allowSearchValidationFlag";
  public static final String ALLOW_DEFAULT_FLAG = "allowDefaultFlag";
  public static final String ALLOW_VISIBLE_SECURITY_FLAG = "allowVisibleSecurityFlag";
  public static final String ALLOW_EDITABLE_SECURITY_FLAG = "allowEditableSecurityFlag";

  /*
   * Metadata for this BizBean
   */

  protected static Map getterMethods = new HashMap();
  /**
   * Both maps are static and therefore shared by every instance of this class and of any subclass
   * that does not declare its own; they start empty here.
   */
  protected static Map setterMethods = new HashMap();

  /*
   * Singleton reference to the java metaobject.
   */
  protected static FieldSetupBizBeanDescriptor theDescriptor = FieldSetupBizBeanDescriptor.ME;

  /*
   * The actual data represented by this BizBean
   */
  protected FieldSetupDataBean bean;

  /**
   * Default constructor
   */
  public BaseFieldSetupBizBean()
  {
    // The data bean is created after the superclass constructor runs, so any superclass code that
    // calls back into the accessors during construction would still see a null bean.
    super();
    bean = new FieldSetupDataBean();
  }

  /**
   * Wraps an existing data bean without copying it, so later changes through this object are
   * visible to every other holder of the same data bean.
   */
  public BaseFieldSetupBizBean(FieldSetupDataBean p_bean)
  {
    super();
    // A null data bean is rejected at construction so that no accessor later has to check for it;
    // every accessor here dereferences bean directly.
    if (p_bean == null)
    {
      throw new NullPointerException("Cannot use a null data bean.");
    }
    bean = p_bean;
  }

  /**
   * Returns the metaobject of this class
   */
  public BizBeanDescriptor getDescriptor()
  {
    // Returns the shared static descriptor, so all instances report the same metaobject.
    return theDescriptor;
  }

  /*
   * Implementation Methods (The hook overrides)
   */

  /**
   * Returns the map of getter methods.
   */

  protected Map getGetterMethods()
  {
    // Hands out the shared static map itself, so a change made through it affects every instance.
    return getterMethods;
  }

  /**
   * Returns the map of setter methods.
   */

  protected Map getSetterMethods()
  {
    return setterMethods;
  }

  /**
   * Returns the DataBean (The actual implementation).
   */

  public DataBean getDataBean()
  {
    // Returns the live data bean, not a copy, so a caller that changes it changes this object.
    return bean;
  }

  /**
   * Returns the database id.
   */
  public Integer getKey()
  {
    // Key, user key and bean state are all read from and written to the data bean, so two wrappers
    // around one data bean always agree on them.
    return bean.getKey();
  }

  /**
   * Returns the unique object attribute for this object.
   */
  public Object getUserKey()
  {
    return bean.getUserKey();
  }

  /**
   * Sets the bean state. See BizObject for what that is used for.
   * 
   * @param p_beanState
   */
  public void setBeanState(int p_beanState)
  {
    // Bean state lives on the data bean, so setting it here also changes the state seen by any
    // other wrapper of the same data bean.
    bean.setBeanState(p_beanState);
  }

  /**
   * Gets the bean state. See BizObject for what that is used for.
   */
  public int getBeanState()
  {
    return bean.getBeanState();
  }

  /**
   * A hook used to finesse the returned DataPacket.
   * 
   * @param p_packet
   *          to be overridden.
   * @exception AppException
   *              from overriding method.
   */
  public void applyReturnPacketHook(DataPacket p_packet) throws AppException
  {
    // Override me if you want, but you don't have to.
  }

  /**
   * An implementation hook for deep cloning.
   * 
   * @param p_obj
   */
  public void deepCloneChildren(BaseFieldSetupBizBean p_obj)
  {
    // override me if you want, but you don't have to.
  }

  /**
   * Returns the value for "parameterSetFieldSetupId"
   * 
   * @return java.lang.Integer
   */
  public Integer getParameterSetFieldSetupId()
  {
    // Integer return, so a row that has no id yet can yield null.
    return bean.getParameterSetFieldSetupId();
  }

  /**
   * Sets the value for "parameterSetFieldSetupId" to the given value.
   * 
   * @param p_parameterSetFieldSetupId
   *          The value to set.
   */
  public void setParameterSetFieldSetupId(Integer p_parameterSetFieldSetupId)
  {
    bean.setParameterSetFieldSetupId(p_parameterSetFieldSetupId);
  }

  /**
   * Returns the value for "creationDate"
   * 
   * @return java.sql.Timestamp
   */
  public Timestamp getCreationDate()
  {
    return bean.getCreationDate();
  }

  /**
   * Sets the value for "creationDate" to the given value.
   * 
   * @param p_creationDate
   *          The value to set.
   */
  public void setCreationDate(Timestamp p_creationDate)
  {
    bean.setCreationDate(p_creationDate);
  }

  /**
   * Returns the value for "createdBy"
   * 
   * @return java.lang.Integer
   */
  public Integer getCreatedBy()
  {
    return bean.getCreatedBy();
  }

  /**
   * Sets the value for "createdBy" to the given value.
   * 
   * @param p_createdBy
   *          The value to set.
   */
  public void setCreatedBy(Integer p_createdBy)
  {
    bean.setCreatedBy(p_createdBy);
  }

  /**
   * Returns the value for "lastUpdateDate"
   * 
   * @return java.sql.Timestamp
   */
  public Timestamp getLastUpdateDate()
  {
    return bean.getLastUpdateDate();
  }

  /**
   * Sets the value for "lastUpdateDate" to the given value.
   * 
   * @param p_lastUpdateDate
   *          The value to set.
   */
  public void setLastUpdateDate(Timestamp p_lastUpdateDate)
  {
    bean.setLastUpdateDate(p_lastUpdateDate);
  }

  /**
   * Returns the value for "lastUpdatedBy"
   * 
   * @return java.lang.Integer
   */
  public Integer getLastUpdatedBy()
  {
    return bean.getLastUpdatedBy();
  }

  /**
   * Sets the value for "lastUpdatedBy" to the given value.
   * 
   * @param p_lastUpdatedBy
   *          The value to set.
   */
  public void setLastUpdatedBy(Integer p_lastUpdatedBy)
  {
    bean.setLastUpdatedBy(p_lastUpdatedBy);
  }

  /**
   * Returns the value for "parameterSetFieldId"
   * 
   * @return java.lang.Integer
   */
  public Integer getParameterSetFieldId()
  {
    return bean.getParameterSetFieldId();
  }

  /**
   * Sets the value for "parameterSetFieldId" to the given value.
   * 
   * @param p_parameterSetFieldId
   *          The value to set.
   */
  public void setParameterSetFieldId(Integer p_parameterSetFieldId)
  {
    bean.setParameterSetFieldId(p_parameterSetFieldId);
  }

  /**
   * Returns the value for "allowPromptFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowPromptFlag()
  {
    // May return null when the flag was never set; unboxing the result without a check would throw
    // NullPointerException.
    return bean.getAllowPromptFlag();
  }

  /**
   * Sets the value for "allowPromptFlag" to the given value.
   * 
   * @param p_allowPromptFlag
   *          The value to set.
   */
  public void setAllowPromptFlag(Boolean p_allowPromptFlag)
  {
    bean.setAllowPromptFlag(p_allowPromptFlag);
  }

  /**
   * Returns the value for "allowDescriptionFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowDescriptionFlag()
  {
    return bean.getAllowDescriptionFlag();
  }

  /**
   * Sets the value for "allowDescriptionFlag" to the given value.
   * 
   * @param p_allowDescriptionFlag
   *          The value to set.
   */
  public void setAllowDescriptionFlag(Boolean p_allowDescriptionFlag)
  {
    bean.setAllowDescriptionFlag(p_allowDescriptionFlag);
  }

  /**
   * Returns the value for "allowEnabledFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowEnabledFlag()
  {
    return bean.getAllowEnabledFlag();
  }

  /**
   * Sets the value for "allowEnabledFlag" to the given value.
   * 
   * @param p_allowEnabledFlag
   *          The value to set.
   */
  public void setAllowEnabledFlag(Boolean p_allowEnabledFlag)
  {
    bean.setAllowEnabledFlag(p_allowEnabledFlag);
  }

  /**
   * Returns the value for "allowValidationFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowValidationFlag()
  {
    return bean.getAllowValidationFlag();
  }

  /**
   * Sets the value for "allowValidationFlag" to the given value.
   * 
   * @param p_allowValidationFlag
   *          The value to set.
   */
  public void setAllowValidationFlag(Boolean p_allowValidationFlag)
  {
    bean.setAllowValidationFlag(p_allowValidationFlag);
  }

  /**
   * Returns the value for "allowMultiFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowMultiFlag()
  {
    return bean.getAllowMultiFlag();
  }

  /**
   * Sets the value for "allowMultiFlag" to the given value.
   * 
   * @param p_allowMultiFlag
   *          The value to set.
   */
  public void setAllowMultiFlag(Boolean p_allowMultiFlag)
  {
    bean.setAllowMultiFlag(p_allowMultiFlag);
  }

  /**
   * Returns the value for "allowEditableFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowEditableFlag()
  {
    return bean.getAllowEditableFlag();
  }

  /**
   * Sets the value for "allowEditableFlag" to the given value.
   * 
   * @param p_allowEditableFlag
   *          The value to set.
   */
  public void setAllowEditableFlag(Boolean p_allowEditableFlag)
  {
    bean.setAllowEditableFlag(p_allowEditableFlag);
  }

  /**
   * Returns the value for "allowTransHistoryFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowTransHistoryFlag()
  {
    return bean.getAllowTransHistoryFlag();
  }

  /**
   * Sets the value for "allowTransHistoryFlag" to the given value.
   * 
   * @param p_allowTransHistoryFlag
   *          The value to set.
   */
  public void setAllowTransHistoryFlag(Boolean p_allowTransHistoryFlag)
  {
    bean.setAllowTransHistoryFlag(p_allowTransHistoryFlag);
  }

  /**
   * Returns the value for "allowDispInSearchFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowDispInSearchFlag()
  {
    return bean.getAllowDispInSearchFlag();
  }

  /**
   * Sets the value for "allowDispInSearchFlag" to the given value.
   * 
   * @param p_allowDispInSearchFlag
   *          The value to set.
   */
  public void setAllowDispInSearchFlag(Boolean p_allowDispInSearchFlag)
  {
    bean.setAllowDispInSearchFlag(p_allowDispInSearchFlag);
  }

  /**
   * Returns the value for "allowNotesHistoryFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowNotesHistoryFlag()
  {
    return bean.getAllowNotesHistoryFlag();
  }

  /**
   * Sets the value for "allowNotesHistoryFlag" to the given value.
   * 
   * @param p_allowNotesHistoryFlag
   *          The value to set.
   */
  public void setAllowNotesHistoryFlag(Boolean p_allowNotesHistoryFlag)
  {
    bean.setAllowNotesHistoryFlag(p_allowNotesHistoryFlag);
  }

  /**
   * Returns the value for "allowSearchValidationFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowSearchValidationFlag()
  {
    return bean.getAllowSearchValidationFlag();
  }

  /**
   * Sets the value for "allowSearchValidationFlag" to the given value.
   * 
   * @param p_allowSearchValidationFlag
   *          The value to set.
   */
  public void setAllowSearchValidationFlag(Boolean p_allowSearchValidationFlag)
  {
    bean.setAllowSearchValidationFlag(p_allowSearchValidationFlag);
  }

  /**
   * Returns the value for "allowDefaultFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowDefaultFlag()
  {
    return bean.getAllowDefaultFlag();
  }

  /**
   * Sets the value for "allowDefaultFlag" to the given value.
   * 
   * @param p_allowDefaultFlag
   *          The value to set.
   */
  public void setAllowDefaultFlag(Boolean p_allowDefaultFlag)
  {
    bean.setAllowDefaultFlag(p_allowDefaultFlag);
  }

  /**
   * Returns the value for "allowVisibleSecurityFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowVisibleSecurityFlag()
  {
    return bean.getAllowVisibleSecurityFlag();
  }

  /**
   * Sets the value for "allowVisibleSecurityFlag" to the given value.
   * 
   * @param p_allowVisibleSecurityFlag
   *          The value to set.
   */
  public void setAllowVisibleSecurityFlag(Boolean p_allowVisibleSecurityFlag)
  {
    bean.setAllowVisibleSecurityFlag(p_allowVisibleSecurityFlag);
  }

  /**
   * Returns the value for "allowEditableSecurityFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getAllowEditableSecurityFlag()
  {
    return bean.getAllowEditableSecurityFlag();
  }

  /**
   * Sets the value for "allowEditableSecurityFlag" to the given value.
   * 
   * @param p_allowEditableSecurityFlag
   *          The value to set.
   */
  public void setAllowEditableSecurityFlag(Boolean p_allowEditableSecurityFlag)
  {
    bean.setAllowEditableSecurityFlag(p_allowEditableSecurityFlag);
  }

  /*
   * Children Checks
   */

  /**
   * Checks whether the child with name p_childName is already loaded. This bean has no children, so every name is rejected.
   * 
   * @param p_childName
   *          name of the child (see Constants on each BizBean)
   */
  public boolean isChildLoaded(String p_childName)
  {
    // Always throws, whatever name is given, including null, since this bean declares no child
    // names; callers must not probe it for children.
    throw new IllegalArgumentException("Invalid childName: " + p_childName);
  }

}
