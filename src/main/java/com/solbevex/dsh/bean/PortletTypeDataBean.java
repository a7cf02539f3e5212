/*
 * Holds one portlet type record as a mutable bean: its page URLs, behaviour flags, SQL clause
 * fragments, display defaults, audit stamps and three coded values. Values come in through the
 * setters, through loadFieldValues from a positional array, or through readExternal from a stream,
 * and go out through the getters, extractSavableFieldValues and writeExternal. After a save,
 * applyReturnPacket stamps the key and audit fields from the returned packet and then calls
 * afterSave. writeExternal and readExternal share one layout (a null bitmask, then the non-null
 * values in field order), so the two methods must change together.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Most setters call checkMutability and then afterChange before assigning. Each Timestamp field is
 * a mutable object and is copied in deepCloneInternal; every other field is only reassigned.
 */
public class PortletTypeDataBean extends DataBean
{

  /**
   * Shared by every instance and returned unchanged by getDescriptor, so all beans of this type
   * report the same descriptor object.
   */
  protected static PortletTypeDataBeanDescriptor descriptor = PortletTypeDataBeanDescriptor.ME;
  /**
   * Class-level, raw-typed map shared by every instance. This class only creates it empty and
   * hands it out through getGetterMethods, so anything put into it is seen by all beans of this
   * type.
   */
  protected static Map getterMethods = new HashMap();
  /**
   * Class-level map, shared like getterMethods and handed out through getSetterMethods.
   */
  protected static Map setterMethods = new HashMap();
  /**
   * Primary key. applyReturnPacket fills it from the packet only when the bean state is 0 and the
   * packet carries a non-null key.
   */
  protected Integer portletTypeId;
  /**
   * creationDate and createdBy are written by applyReturnPacket only while getBeanState() returns
   * 0, so later saves leave them as they are.
   */
  protected Timestamp creationDate;
  protected Integer createdBy;
  /**
   * lastUpdateDate and lastUpdatedBy are overwritten by every applyReturnPacket call, whatever the
   * bean state.
   */
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  protected Timestamp validFromDate;
  protected String portletTypeName;
  protected String description;
  protected String portletUrl;
  protected String portletMaxUrl;
  protected String portletFilterUrl;
  protected String portletArrangeDataUrl;
  protected Boolean editableFlag;
  protected Boolean maximizableFlag;
  protected Boolean singleInstanceFlag;
  protected Boolean enabledFlag;
  protected Boolean displayConfigurableFlag;
  protected Boolean filterConfigurableFlag;
  protected Boolean restrictAccessFlag;
  protected Boolean filterableFlag;
  protected Boolean requirePersonalizationFlag;
  protected String baseSelectClause;
  protected String baseFromClause;
  protected String baseWhereClause;
  protected String baseOrderByClause;
  protected String baseGroupByClause;
  protected String baseHavingClause;
  protected String defaultTitle;
  protected Integer defaultMaxRows;
  protected String layoutTypeCode;
  protected Integer defaultLayoutSetId;
  protected Integer defaultPersonValueSetId;
  protected String classOfDataCapsule;
  /**
   * Gets the same packet timestamp as lastUpdateDate in applyReturnPacket, so after a save the two
   * fields are equal.
   */
  protected Timestamp entityLastUpdateDate;
  protected String sourceTypeCode;
  protected String source;
  protected Integer parameterSetContextId;
  protected Integer timeout;
  protected String paramJspUrl;
  protected String controllerClass;
  protected String drillDownSelectClause;
  protected Boolean limitResultsFlag;
  protected Boolean pageableFlag;
  protected Integer defaultMaxPageMaxRows;
  protected Boolean useBindVariablesFlag;
  /**
   * The capitalised name is used as is by the accessors, extractSavableFieldValues,
   * loadFieldValues and both stream methods.
   */
  protected String DataSourceTypeCode;
  protected String productScopeMeaning;
  /**
   * Each CodeString field pairs a meaning with a raw code. extractSavableFieldValues passes on
   * only the raw code, loadFieldValues builds a new pair from two array slots, and the stream
   * methods write and read the whole object.
   */
  protected CodeString portletCategory;
  protected CodeString productScopeType;
  protected CodeString defaultWidth;

  /**
   * Instance method that returns the shared static descriptor, so the answer never depends on
   * which bean is asked.
   */
  public DataBeanDescriptor getDescriptor()
  {
    return descriptor;
  }

  /**
   * Returns the static map rather than a copy, so a caller that changes it affects every instance.
   */
  protected Map getGetterMethods()
  {
    return getterMethods;
  }

  protected Map getSetterMethods()
  {
    return setterMethods;
  }

  /**
   * Records the result of a save. Example: a bean in state 0 gets a packet with key 17, user 5 and
   * time T, and ends with portletTypeId 17, createdBy and lastUpdatedBy 5, and all three dates T.
   * A later packet with user 9 and time U, in any other state, changes only lastUpdatedBy to 9 and
   * lastUpdateDate and entityLastUpdateDate to U. These assignments skip checkMutability and
   * afterChange.
   */
  public void applyReturnPacket(DataBeanReturnPacket packet)
  {
    if (this.getBeanState() == 0)
    {
      // A null key in the packet leaves any existing portletTypeId in place rather than clearing
      // it.
      if (packet.getPrimaryKey() != null)
      {
        this.portletTypeId = packet.getPrimaryKey();
      }
      // Creator and creation date come from the same packet values as the last-update pair below,
      // so after a first save they match.
      this.createdBy = packet.getUserId();
      this.creationDate = packet.getTimestamp();
    }
    this.lastUpdatedBy = packet.getUserId();
    this.lastUpdateDate = packet.getTimestamp();
    this.entityLastUpdateDate = packet.getTimestamp();
    // Runs only after every audit field has been set, so afterSave sees the stamped values.
    afterSave();
  }

  public Integer getPortletTypeId()
  {
    return this.portletTypeId;
  }

  /**
   * The order is checkMutability, then afterChange, then the assignment, so afterChange runs while
   * the field still holds its old value. The setters below that make the same two calls follow the
   * same order.
   */
  public void setPortletTypeId(Integer portletTypeId)
  {
    this.checkMutability();
    this.afterChange();
    this.portletTypeId = portletTypeId;
  }

  public Timestamp getCreationDate()
  {
    return this.creationDate;
  }

  public void setCreationDate(Timestamp creationDate)
  {
    this.checkMutability();
    this.afterChange();
    this.creationDate = creationDate;
  }

  public Integer getCreatedBy()
  {
    return this.createdBy;
  }

  public void setCreatedBy(Integer createdBy)
  {
    this.checkMutability();
    this.afterChange();
    this.createdBy = createdBy;
  }

  public Timestamp getLastUpdateDate()
  {
    return this.lastUpdateDate;
  }

  public void setLastUpdateDate(Timestamp lastUpdateDate)
  {
    this.checkMutability();
    this.afterChange();
    this.lastUpdateDate = lastUpdateDate;
  }

  public Integer getLastUpdatedBy()
  {
    return this.lastUpdatedBy;
  }

  public void setLastUpdatedBy(Integer lastUpdatedBy)
  {
    this.checkMutability();
    this.afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
  }

  public Timestamp getValidFromDate()
  {
    return this.validFromDate;
  }

  public void setValidFromDate(Timestamp validFromDate)
  {
    this.checkMutability();
    this.afterChange();
    this.validFromDate = validFromDate;
  }

  public String getPortletTypeName()
  {
    return this.portletTypeName;
  }

  public void setPortletTypeName(String portletTypeName)
  {
    this.checkMutability();
    this.afterChange();
    this.portletTypeName = portletTypeName;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setDescription(String description)
  {
    this.checkMutability();
    this.afterChange();
    this.description = description;
  }

  public String getPortletUrl()
  {
    return this.portletUrl;
  }

  public void setPortletUrl(String portletUrl)
  {
    this.checkMutability();
    this.afterChange();
    this.portletUrl = portletUrl;
  }

  public String getPortletMaxUrl()
  {
    return this.portletMaxUrl;
  }

  public void setPortletMaxUrl(String portletMaxUrl)
  {
    this.checkMutability();
    this.afterChange();
    this.portletMaxUrl = portletMaxUrl;
  }

  public String getPortletFilterUrl()
  {
    return this.portletFilterUrl;
  }

  public void setPortletFilterUrl(String portletFilterUrl)
  {
    this.checkMutability();
    this.afterChange();
    this.portletFilterUrl = portletFilterUrl;
  }

  public String getPortletArrangeDataUrl()
  {
    return this.portletArrangeDataUrl;
  }

  public void setPortletArrangeDataUrl(String portletArrangeDataUrl)
  {
    this.checkMutability();
    this.afterChange();
    this.portletArrangeDataUrl = portletArrangeDataUrl;
  }

  public Boolean getEditableFlag()
  {
    return this.editableFlag;
  }

  public void setEditableFlag(Boolean editableFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.editableFlag = editableFlag;
  }

  public Boolean getMaximizableFlag()
  {
    return this.maximizableFlag;
  }

  public void setMaximizableFlag(Boolean maximizableFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.maximizableFlag = maximizableFlag;
  }

  public Boolean getSingleInstanceFlag()
  {
    return this.singleInstanceFlag;
  }

  public void setSingleInstanceFlag(Boolean singleInstanceFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.singleInstanceFlag = singleInstanceFlag;
  }

  public Boolean getEnabledFlag()
  {
    return this.enabledFlag;
  }

  public void setEnabledFlag(Boolean enabledFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.enabledFlag = enabledFlag;
  }

  public Boolean getDisplayConfigurableFlag()
  {
    return this.displayConfigurableFlag;
  }

  public void setDisplayConfigurableFlag(Boolean displayConfigurableFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.displayConfigurableFlag = displayConfigurableFlag;
  }

  public Boolean getFilterConfigurableFlag()
  {
    return this.filterConfigurableFlag;
  }

  public void setFilterConfigurableFlag(Boolean filterConfigurableFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.filterConfigurableFlag = filterConfigurableFlag;
  }

  public Boolean getRestrictAccessFlag()
  {
    return this.restrictAccessFlag;
  }

  public void setRestrictAccessFlag(Boolean restrictAccessFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.restrictAccessFlag = restrictAccessFlag;
  }

  public Boolean getFilterableFlag()
  {
    return this.filterableFlag;
  }

  public void setFilterableFlag(Boolean filterableFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.filterableFlag = filterableFlag;
  }

  public Boolean getRequirePersonalizationFlag()
  {
    return this.requirePersonalizationFlag;
  }

  public void setRequirePersonalizationFlag(Boolean requirePersonalizationFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.requirePersonalizationFlag = requirePersonalizationFlag;
  }

  public String getBaseSelectClause()
  {
    return this.baseSelectClause;
  }

  public void setBaseSelectClause(String baseSelectClause)
  {
    this.checkMutability();
    this.afterChange();
    this.baseSelectClause = baseSelectClause;
  }

  public String getBaseFromClause()
  {
    return this.baseFromClause;
  }

  public void setBaseFromClause(String baseFromClause)
  {
    this.checkMutability();
    this.afterChange();
    this.baseFromClause = baseFromClause;
  }

  public String getBaseWhereClause()
  {
    return this.baseWhereClause;
  }

  public void setBaseWhereClause(String baseWhereClause)
  {
    this.checkMutability();
    this.afterChange();
    this.baseWhereClause = baseWhereClause;
  }

  public String getBaseOrderByClause()
  {
    return this.baseOrderByClause;
  }

  public void setBaseOrderByClause(String baseOrderByClause)
  {
    this.checkMutability();
    this.afterChange();
    this.baseOrderByClause = baseOrderByClause;
  }

  public String getBaseGroupByClause()
  {
    return this.baseGroupByClause;
  }

  public void setBaseGroupByClause(String baseGroupByClause)
  {
    this.checkMutability();
    this.afterChange();
    this.baseGroupByClause = baseGroupByClause;
  }

  public String getBaseHavingClause()
  {
    return this.baseHavingClause;
  }

  public void setBaseHavingClause(String baseHavingClause)
  {
    this.checkMutability();
    this.afterChange();
    this.baseHavingClause = baseHavingClause;
  }

  public String getDefaultTitle()
  {
    return this.defaultTitle;
  }

  public void setDefaultTitle(String defaultTitle)
  {
    this.checkMutability();
    this.afterChange();
    this.defaultTitle = defaultTitle;
  }

  public Integer getDefaultMaxRows()
  {
    return this.defaultMaxRows;
  }

  public void setDefaultMaxRows(Integer defaultMaxRows)
  {
    this.checkMutability();
    this.afterChange();
    this.defaultMaxRows = defaultMaxRows;
  }

  public String getLayoutTypeCode()
  {
    return this.layoutTypeCode;
  }

  public void setLayoutTypeCode(String layoutTypeCode)
  {
    this.checkMutability();
    this.afterChange();
    this.layoutTypeCode = layoutTypeCode;
  }

  public Integer getDefaultLayoutSetId()
  {
    return this.defaultLayoutSetId;
  }

  public void setDefaultLayoutSetId(Integer defaultLayoutSetId)
  {
    this.checkMutability();
    this.afterChange();
    this.defaultLayoutSetId = defaultLayoutSetId;
  }

  public Integer getDefaultPersonValueSetId()
  {
    return this.defaultPersonValueSetId;
  }

  public void setDefaultPersonValueSetId(Integer defaultPersonValueSetId)
  {
    this.checkMutability();
    this.afterChange();
    this.defaultPersonValueSetId = defaultPersonValueSetId;
  }

  public String getClassOfDataCapsule()
  {
    return this.classOfDataCapsule;
  }

  public void setClassOfDataCapsule(String classOfDataCapsule)
  {
    this.checkMutability();
    this.afterChange();
    this.classOfDataCapsule = classOfDataCapsule;
  }

  public Timestamp getEntityLastUpdateDate()
  {
    return this.entityLastUpdateDate;
  }

  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
  {
    this.checkMutability();
    this.afterChange();
    this.entityLastUpdateDate = entityLastUpdateDate;
  }

  public String getSourceTypeCode()
  {
    return this.sourceTypeCode;
  }

  public void setSourceTypeCode(String sourceTypeCode)
  {
    this.checkMutability();
    this.afterChange();
    this.sourceTypeCode = sourceTypeCode;
  }

  public String getSource()
  {
    return this.source;
  }

  public void setSource(String source)
  {
    this.checkMutability();
    this.afterChange();
    this.source = source;
  }

  public Integer getParameterSetContextId()
  {
    return this.parameterSetContextId;
  }

  public void setParameterSetContextId(Integer parameterSetContextId)
  {
    this.parameterSetContextId = parameterSetContextId;
  }

  public Integer getTimeout()
  {
    return this.timeout;
  }

  public void setTimeout(Integer timeout)
  {
    this.checkMutability();
    this.afterChange();
    this.timeout = timeout;
  }

  public String getParamJspUrl()
  {
    return this.paramJspUrl;
  }

  public void setParamJspUrl(String paramJspUrl)
  {
    this.paramJspUrl = paramJspUrl;
  }

  public String getControllerClass()
  {
    return this.controllerClass;
  }

  public void setControllerClass(String controllerClass)
  {
    this.controllerClass = controllerClass;
  }

  public String getDrillDownSelectClause()
  {
    return this.drillDownSelectClause;
  }

  public void setDrillDownSelectClause(String drillDownSelectClause)
  {
    this.drillDownSelectClause = drillDownSelectClause;
  }

  public Boolean getLimitResultsFlag()
  {
    return this.limitResultsFlag;
  }

  public void setLimitResultsFlag(Boolean limitResultsFlag)
  {
    this.limitResultsFlag = limitResultsFlag;
  }

  public Boolean getPageableFlag()
  {
    return this.pageableFlag;
  }

  public void setPageableFlag(Boolean pageableFlag)
  {
    this.pageableFlag = pageableFlag;
  }

  public Integer getDefaultMaxPageMaxRows()
  {
    return this.defaultMaxPageMaxRows;
  }

  public void setDefaultMaxPageMaxRows(Integer defaultMaxPageMaxRows)
  {
    this.defaultMaxPageMaxRows = defaultMaxPageMaxRows;
  }

  public Boolean getUseBindVariablesFlag()
  {
    return this.useBindVariablesFlag;
  }

  public void setUseBindVariablesFlag(Boolean useBindVariablesFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.useBindVariablesFlag = useBindVariablesFlag;
  }

  public String getDataSourceTypeCode()
  {
    return this.DataSourceTypeCode;
  }

  public void setDataSourceTypeCode(String DataSourceTypeCode)
  {
    this.checkMutability();
    this.afterChange();
    this.DataSourceTypeCode = DataSourceTypeCode;
  }

  public String getProductScopeMeaning()
  {
    return this.productScopeMeaning;
  }

  public void setProductScopeMeaning(String productScopeMeaning)
  {
    this.productScopeMeaning = productScopeMeaning;
  }

  public CodeString getPortletCategory()
  {
    return this.portletCategory;
  }

  public void setPortletCategory(CodeString portletCategory)
  {
    this.checkMutability();
    this.afterChange();
    this.portletCategory = portletCategory;
  }

  public CodeString getProductScopeType()
  {
    return this.productScopeType;
  }

  public void setProductScopeType(CodeString productScopeType)
  {
    this.checkMutability();
    this.afterChange();
    this.productScopeType = productScopeType;
  }

  public CodeString getDefaultWidth()
  {
    return this.defaultWidth;
  }

  /**
   * Besides the usual mutability check and change hook, this setter makes sure a stored width
   * holds an Integer raw code whenever it has a raw code at all.
   */
  public void setDefaultWidth(CodeString defaultWidth)
  {
    this.checkMutability();
    this.afterChange();
    // A null width is stored as null without any conversion.
    if (defaultWidth != null)
    {
      Object codeval = defaultWidth.getRawCode();
      // A null raw code, or one that is already an Integer, keeps the caller's object. Any other
      // raw code, for example the String "3", is replaced by a new CodeString with the same
      // meaning and the code from getCodeAsInteger().
      if (codeval != null && !(codeval instanceof Integer))
      {
        defaultWidth = new CodeString(defaultWidth.getMeaning(), defaultWidth.getCodeAsInteger());
      }
    }
    this.defaultWidth = defaultWidth;
  }

  /**
   * Builds a fixed 42-slot array in declaration order. It leaves out parameterSetContextId,
   * paramJspUrl, controllerClass, drillDownSelectClause, limitResultsFlag, pageableFlag,
   * defaultMaxPageMaxRows and productScopeMeaning, so timeout falls at slot 36 and the three raw
   * codes at slots 39 to 41. Anything that reads this array depends on these positions.
   */
  public Object[] extractSavableFieldValues()
  {
    Object[] values = new Object[42];
    values[0] = this.portletTypeId;
    values[1] = this.creationDate;
    values[2] = this.createdBy;
    values[3] = this.lastUpdateDate;
    values[4] = this.lastUpdatedBy;
    values[5] = this.validFromDate;
    values[6] = this.portletTypeName;
    values[7] = this.description;
    values[8] = this.portletUrl;
    values[9] = this.portletMaxUrl;
    values[10] = this.portletFilterUrl;
    values[11] = this.portletArrangeDataUrl;
    values[12] = this.editableFlag;
    values[13] = this.maximizableFlag;
    values[14] = this.singleInstanceFlag;
    values[15] = this.enabledFlag;
    values[16] = this.displayConfigurableFlag;
    values[17] = this.filterConfigurableFlag;
    values[18] = this.restrictAccessFlag;
    values[19] = this.filterableFlag;
    values[20] = this.requirePersonalizationFlag;
    values[21] = this.baseSelectClause;
    values[22] = this.baseFromClause;
    values[23] = this.baseWhereClause;
    values[24] = this.baseOrderByClause;
    values[25] = this.baseGroupByClause;
    values[26] = this.baseHavingClause;
    values[27] = this.defaultTitle;
    values[28] = this.defaultMaxRows;
    values[29] = this.layoutTypeCode;
    values[30] = this.defaultLayoutSetId;
    values[31] = this.defaultPersonValueSetId;
    values[32] = this.classOfDataCapsule;
    values[33] = this.entityLastUpdateDate;
    values[34] = this.sourceTypeCode;
    values[35] = this.source;
    values[36] = this.timeout;
    values[37] = this.useBindVariablesFlag;
    values[38] = this.DataSourceTypeCode;
    // Only the raw code of each CodeString is passed on, and its meaning is dropped. A null
    // CodeString field gives a null slot.
    values[39] = this.portletCategory != null ? this.portletCategory.getRawCode() : null;
    values[40] = this.productScopeType != null ? this.productScopeType.getRawCode() : null;
    values[41] = this.defaultWidth != null ? this.defaultWidth.getRawCode() : null;
    return values;
  }

  /**
   * Reads positionally from an array of at least 53 slots. Slots 0 to 46 map one to one onto the
   * fields in declaration order, including the eight that extractSavableFieldValues leaves out.
   * Slots 47 to 52 come in code and meaning pairs for the three CodeString fields. A shorter array
   * throws ArrayIndexOutOfBoundsException, and a slot of the wrong type throws ClassCastException.
   * Null slots are accepted. Fields are assigned directly, without checkMutability or afterChange.
   */
  public void loadFieldValues(Object[] values)
  {
    this.portletTypeId = (Integer) values[0];
    this.creationDate = (Timestamp) values[1];
    this.createdBy = (Integer) values[2];
    this.lastUpdateDate = (Timestamp) values[3];
    this.lastUpdatedBy = (Integer) values[4];
    this.validFromDate = (Timestamp) values[5];
    this.portletTypeName = (String) values[6];
    this.description = (String) values[7];
    this.portletUrl = (String) values[8];
    this.portletMaxUrl = (String) values[9];
    this.portletFilterUrl = (String) values[10];
    this.portletArrangeDataUrl = (String) values[11];
    this.editableFlag = (Boolean) values[12];
    this.maximizableFlag = (Boolean) values[13];
    this.singleInstanceFlag = (Boolean) values[14];
    this.enabledFlag = (Boolean) values[15];
    this.displayConfigurableFlag = (Boolean) values[16];
    this.filterConfigurableFlag = (Boolean) values[17];
    this.restrictAccessFlag = (Boolean) values[18];
    this.filterableFlag = (Boolean) values[19];
    this.requirePersonalizationFlag = (Boolean) values[20];
    this.baseSelectClause = (String) values[21];
    this.baseFromClause = (String) values[22];
    this.baseWhereClause = (String) values[23];
    this.baseOrderByClause = (String) values[24];
    this.baseGroupByClause = (String) values[25];
    this.baseHavingClause = (String) values[26];
    this.defaultTitle = (String) values[27];
    this.defaultMaxRows = (Integer) values[28];
    this.layoutTypeCode = (String) values[29];
    this.defaultLayoutSetId = (Integer) values[30];
    this.defaultPersonValueSetId = (Integer) values[31];
    this.classOfDataCapsule = (String) values[32];
    this.entityLastUpdateDate = (Timestamp) values[33];
    this.sourceTypeCode = (String) values[34];
    this.source = (String) values[35];
    // From here the slots run on through the fields that the savable array skips: 36 is
    // parameterSetContextId, 37 is timeout, and so on up to productScopeMeaning at 46.
    this.parameterSetContextId = (Integer) values[36];
    this.timeout = (Integer) values[37];
    this.paramJspUrl = (String) values[38];
    this.controllerClass = (String) values[39];
    this.drillDownSelectClause = (String) values[40];
    this.limitResultsFlag = (Boolean) values[41];
    this.pageableFlag = (Boolean) values[42];
    this.defaultMaxPageMaxRows = (Integer) values[43];
    this.useBindVariablesFlag = (Boolean) values[44];
    this.DataSourceTypeCode = (String) values[45];
    this.productScopeMeaning = (String) values[46];
    // Two steps build the field. The first CodeString pairs the previous meaning with the raw code
    // in slot 47. The second takes its raw code from that first object and its meaning from slot
    // 48 as text, so the earlier meaning does not survive. With slot 47 = 2 and slot 48 = "Two",
    // the field ends up built from "Two" and that code. Because new is always called, the field is
    // never null afterwards, even when both slots are null.
    this.portletCategory = new CodeString(this.portletCategory != null ? this.portletCategory.getMeaning() : null, values[47]);
    this.portletCategory = new CodeString(values[48] != null ? values[48].toString() : null,
        this.portletCategory != null ? this.portletCategory.getRawCode() : null);
    // Same two-step build for productScopeType, with the raw code in slot 49 and the meaning in
    // slot 50.
    this.productScopeType = new CodeString(this.productScopeType != null ? this.productScopeType.getMeaning() : null, values[49]);
    this.productScopeType = new CodeString(values[50] != null ? values[50].toString() : null,
        this.productScopeType != null ? this.productScopeType.getRawCode() : null);
    // Same two-step build for defaultWidth, with the raw code in slot 51 and the meaning in slot
    // 52. Unlike setDefaultWidth, no conversion to an Integer code happens here.
    this.defaultWidth = new CodeString(this.defaultWidth != null ? this.defaultWidth.getMeaning() : null, values[51]);
    this.defaultWidth = new CodeString(values[52] != null ? values[52].toString() : null,
        this.defaultWidth != null ? this.defaultWidth.getRawCode() : null);
  }

  /**
   * Replaces each of the four Timestamp references with its own copy, because Timestamp is
   * mutable. After the call, changes made through the previous Timestamp objects no longer show in
   * this bean. Integer, String and Boolean fields are immutable and are left as they are, and the
   * CodeString fields are not copied here. Null dates stay null.
   */
  public void deepCloneInternal()
  {
    if (this.creationDate != null)
    {
      this.creationDate = (Timestamp) this.creationDate.clone();
    }
    if (this.lastUpdateDate != null)
    {
      this.lastUpdateDate = (Timestamp) this.lastUpdateDate.clone();
    }
    if (this.validFromDate != null)
    {
      this.validFromDate = (Timestamp) this.validFromDate.clone();
    }
    if (this.entityLastUpdateDate != null)
    {
      this.entityLastUpdateDate = (Timestamp) this.entityLastUpdateDate.clone();
    }
  }

  /**
   * Reads the superclass state first and then this class's part in the layout that writeExternal
   * produces: seven bitmask bytes covering the 50 fields in declaration order (bit set means
   * null), followed by each non-null value in the same order. Reading a different order or bit
   * position would misalign every value after it.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    // in.read() returns an int. At end of stream it returns -1, which casts to a byte with all
    // eight bits set, so every field in that group would read as null instead of failing here.
    byte _b = (byte) in.read();
    // Example: a first byte of 129 (0x81) casts to -127. -127 & 1 gives 1 and -127 & 128 gives
    // 128, so portletTypeId and description are null and the other six fields in the group are
    // present.
    boolean portletTypeIdIsNull = (_b & 1) > 0;
    boolean creationDateIsNull = (_b & 2) > 0;
    boolean createdByIsNull = (_b & 4) > 0;
    boolean lastUpdateDateIsNull = (_b & 8) > 0;
    boolean lastUpdatedByIsNull = (_b & 16) > 0;
    boolean validFromDateIsNull = (_b & 32) > 0;
    boolean portletTypeNameIsNull = (_b & 64) > 0;
    boolean descriptionIsNull = (_b & 128) > 0;
    _b = (byte) in.read();
    boolean portletUrlIsNull = (_b & 1) > 0;
    boolean portletMaxUrlIsNull = (_b & 2) > 0;
    boolean portletFilterUrlIsNull = (_b & 4) > 0;
    boolean portletArrangeDataUrlIsNull = (_b & 8) > 0;
    boolean editableFlagIsNull = (_b & 16) > 0;
    boolean maximizableFlagIsNull = (_b & 32) > 0;
    boolean singleInstanceFlagIsNull = (_b & 64) > 0;
    boolean enabledFlagIsNull = (_b & 128) > 0;
    _b = (byte) in.read();
    boolean displayConfigurableFlagIsNull = (_b & 1) > 0;
    boolean filterConfigurableFlagIsNull = (_b & 2) > 0;
    boolean restrictAccessFlagIsNull = (_b & 4) > 0;
    boolean filterableFlagIsNull = (_b & 8) > 0;
    boolean requirePersonalizationFlagIsNull = (_b & 16) > 0;
    boolean baseSelectClauseIsNull = (_b & 32) > 0;
    boolean baseFromClauseIsNull = (_b & 64) > 0;
    boolean baseWhereClauseIsNull = (_b & 128) > 0;
    _b = (byte) in.read();
    boolean baseOrderByClauseIsNull = (_b & 1) > 0;
    boolean baseGroupByClauseIsNull = (_b & 2) > 0;
    boolean baseHavingClauseIsNull = (_b & 4) > 0;
    boolean defaultTitleIsNull = (_b & 8) > 0;
    boolean defaultMaxRowsIsNull = (_b & 16) > 0;
    boolean layoutTypeCodeIsNull = (_b & 32) > 0;
    boolean defaultLayoutSetIdIsNull = (_b & 64) > 0;
    boolean defaultPersonValueSetIdIsNull = (_b & 128) > 0;
    _b = (byte) in.read();
    boolean classOfDataCapsuleIsNull = (_b & 1) > 0;
    boolean entityLastUpdateDateIsNull = (_b & 2) > 0;
    boolean sourceTypeCodeIsNull = (_b & 4) > 0;
    boolean sourceIsNull = (_b & 8) > 0;
    boolean parameterSetContextIdIsNull = (_b & 16) > 0;
    boolean timeoutIsNull = (_b & 32) > 0;
    boolean paramJspUrlIsNull = (_b & 64) > 0;
    boolean controllerClassIsNull = (_b & 128) > 0;
    _b = (byte) in.read();
    boolean drillDownSelectClauseIsNull = (_b & 1) > 0;
    boolean limitResultsFlagIsNull = (_b & 2) > 0;
    boolean pageableFlagIsNull = (_b & 4) > 0;
    boolean defaultMaxPageMaxRowsIsNull = (_b & 8) > 0;
    boolean useBindVariablesFlagIsNull = (_b & 16) > 0;
    boolean DataSourceTypeCodeIsNull = (_b & 32) > 0;
    boolean productScopeMeaningIsNull = (_b & 64) > 0;
    boolean portletCategoryIsNull = (_b & 128) > 0;
    // The seventh byte uses only bits 1 and 2, because 50 fields fill six bytes plus two bits. Any
    // higher bits are ignored.
    _b = (byte) in.read();
    boolean productScopeTypeIsNull = (_b & 1) > 0;
    boolean defaultWidthIsNull = (_b & 2) > 0;
    // Values are read strictly in declaration order, and null fields consume no bytes. Each branch
    // must stay in the same position as its write in writeExternal.
    if (portletTypeIdIsNull)
    {
      this.portletTypeId = null;
    }
    else
    {
      // Integers are read as 4 bytes, matching writeInt on the write side.
      this.portletTypeId = new Integer(in.readInt());
    }
    if (creationDateIsNull)
    {
      this.creationDate = null;
    }
    else
    {
      // Dates come back from the millisecond count that writeExternal wrote with getTime(), so
      // precision finer than a millisecond is not carried across the stream.
      this.creationDate = new Timestamp(in.readLong());
    }
    if (createdByIsNull)
    {
      this.createdBy = null;
    }
    else
    {
      this.createdBy = new Integer(in.readInt());
    }
    if (lastUpdateDateIsNull)
    {
      this.lastUpdateDate = null;
    }
    else
    {
      this.lastUpdateDate = new Timestamp(in.readLong());
    }
    if (lastUpdatedByIsNull)
    {
      this.lastUpdatedBy = null;
    }
    else
    {
      this.lastUpdatedBy = new Integer(in.readInt());
    }
    if (validFromDateIsNull)
    {
      this.validFromDate = null;
    }
    else
    {
      this.validFromDate = new Timestamp(in.readLong());
    }
    if (portletTypeNameIsNull)
    {
      this.portletTypeName = null;
    }
    else
    {
      // Strings use the modified UTF-8 form written by writeUTF. Each starts with a two-byte
      // length.
      this.portletTypeName = in.readUTF();
    }
    if (descriptionIsNull)
    {
      this.description = null;
    }
    else
    {
      this.description = in.readUTF();
    }
    if (portletUrlIsNull)
    {
      this.portletUrl = null;
    }
    else
    {
      this.portletUrl = in.readUTF();
    }
    if (portletMaxUrlIsNull)
    {
      this.portletMaxUrl = null;
    }
    else
    {
      this.portletMaxUrl = in.readUTF();
    }
    if (portletFilterUrlIsNull)
    {
      this.portletFilterUrl = null;
    }
    else
    {
      this.portletFilterUrl = in.readUTF();
    }
    if (portletArrangeDataUrlIsNull)
    {
      this.portletArrangeDataUrl = null;
    }
    else
    {
      this.portletArrangeDataUrl = in.readUTF();
    }
    if (editableFlagIsNull)
    {
      this.editableFlag = null;
    }
    else
    {
      // Each flag takes one byte and is mapped onto the Boolean.TRUE or Boolean.FALSE constants.
      this.editableFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (maximizableFlagIsNull)
    {
      this.maximizableFlag = null;
    }
    else
    {
      this.maximizableFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (singleInstanceFlagIsNull)
    {
      this.singleInstanceFlag = null;
    }
    else
    {
      this.singleInstanceFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (enabledFlagIsNull)
    {
      this.enabledFlag = null;
    }
    else
    {
      this.enabledFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (displayConfigurableFlagIsNull)
    {
      this.displayConfigurableFlag = null;
    }
    else
    {
      this.displayConfigurableFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (filterConfigurableFlagIsNull)
    {
      this.filterConfigurableFlag = null;
    }
    else
    {
      this.filterConfigurableFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (restrictAccessFlagIsNull)
    {
      this.restrictAccessFlag = null;
    }
    else
    {
      this.restrictAccessFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (filterableFlagIsNull)
    {
      this.filterableFlag = null;
    }
    else
    {
      this.filterableFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (requirePersonalizationFlagIsNull)
    {
      this.requirePersonalizationFlag = null;
    }
    else
    {
      this.requirePersonalizationFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (baseSelectClauseIsNull)
    {
      this.baseSelectClause = null;
    }
    else
    {
      this.baseSelectClause = in.readUTF();
    }
    if (baseFromClauseIsNull)
    {
      this.baseFromClause = null;
    }
    else
    {
      this.baseFromClause = in.readUTF();
    }
    if (baseWhereClauseIsNull)
    {
      this.baseWhereClause = null;
    }
    else
    {
      this.baseWhereClause = in.readUTF();
    }
    if (baseOrderByClauseIsNull)
    {
      this.baseOrderByClause = null;
    }
    else
    {
      this.baseOrderByClause = in.readUTF();
    }
    if (baseGroupByClauseIsNull)
    {
      this.baseGroupByClause = null;
    }
    else
    {
      this.baseGroupByClause = in.readUTF();
    }
    if (baseHavingClauseIsNull)
    {
      this.baseHavingClause = null;
    }
    else
    {
      this.baseHavingClause = in.readUTF();
    }
    if (defaultTitleIsNull)
    {
      this.defaultTitle = null;
    }
    else
    {
      this.defaultTitle = in.readUTF();
    }
    if (defaultMaxRowsIsNull)
    {
      this.defaultMaxRows = null;
    }
    else
    {
      this.defaultMaxRows = new Integer(in.readInt());
    }
    if (layoutTypeCodeIsNull)
    {
      this.layoutTypeCode = null;
    }
    else
    {
      this.layoutTypeCode = in.readUTF();
    }
    if (defaultLayoutSetIdIsNull)
    {
      this.defaultLayoutSetId = null;
    }
    else
    {
      this.defaultLayoutSetId = new Integer(in.readInt());
    }
    if (defaultPersonValueSetIdIsNull)
    {
      this.defaultPersonValueSetId = null;
    }
    else
    {
      this.defaultPersonValueSetId = new Integer(in.readInt());
    }
    if (classOfDataCapsuleIsNull)
    {
      this.classOfDataCapsule = null;
    }
    else
    {
      this.classOfDataCapsule = in.readUTF();
    }
    if (entityLastUpdateDateIsNull)
    {
      this.entityLastUpdateDate = null;
    }
    else
    {
      this.entityLastUpdateDate = new Timestamp(in.readLong());
    }
    if (sourceTypeCodeIsNull)
    {
      this.sourceTypeCode = null;
    }
    else
    {
      this.sourceTypeCode = in.readUTF();
    }
    if (sourceIsNull)
    {
      this.source = null;
    }
    else
    {
      this.source = in.readUTF();
    }
    if (parameterSetContextIdIsNull)
    {
      this.parameterSetContextId = null;
    }
    else
    {
      this.parameterSetContextId = new Integer(in.readInt());
    }
    if (timeoutIsNull)
    {
      this.timeout = null;
    }
    else
    {
      this.timeout = new Integer(in.readInt());
    }
    if (paramJspUrlIsNull)
    {
      this.paramJspUrl = null;
    }
    else
    {
      this.paramJspUrl = in.readUTF();
    }
    if (controllerClassIsNull)
    {
      this.controllerClass = null;
    }
    else
    {
      this.controllerClass = in.readUTF();
    }
    if (drillDownSelectClauseIsNull)
    {
      this.drillDownSelectClause = null;
    }
    else
    {
      this.drillDownSelectClause = in.readUTF();
    }
    if (limitResultsFlagIsNull)
    {
      this.limitResultsFlag = null;
    }
    else
    {
      this.limitResultsFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (pageableFlagIsNull)
    {
      this.pageableFlag = null;
    }
    else
    {
      this.pageableFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (defaultMaxPageMaxRowsIsNull)
    {
      this.defaultMaxPageMaxRows = null;
    }
    else
    {
      this.defaultMaxPageMaxRows = new Integer(in.readInt());
    }
    if (useBindVariablesFlagIsNull)
    {
      this.useBindVariablesFlag = null;
    }
    else
    {
      this.useBindVariablesFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (DataSourceTypeCodeIsNull)
    {
      this.DataSourceTypeCode = null;
    }
    else
    {
      this.DataSourceTypeCode = in.readUTF();
    }
    if (productScopeMeaningIsNull)
    {
      this.productScopeMeaning = null;
    }
    else
    {
      this.productScopeMeaning = in.readUTF();
    }
    if (portletCategoryIsNull)
    {
      this.portletCategory = null;
    }
    else
    {
      // CodeString values are read as full serialized objects. If the class cannot be resolved,
      // ClassNotFoundException is thrown, and an object of another type throws ClassCastException
      // at this cast.
      this.portletCategory = (CodeString) in.readObject();
    }
    if (productScopeTypeIsNull)
    {
      this.productScopeType = null;
    }
    else
    {
      this.productScopeType = (CodeString) in.readObject();
    }
    if (defaultWidthIsNull)
    {
      this.defaultWidth = null;
    }
    else
    {
      this.defaultWidth = (CodeString) in.readObject();
    }
  }

  /**
   * Writes the superclass state, then seven bitmask bytes, then the non-null values, in the same
   * order that readExternal reads them. Any field added to this class needs a bit and a value slot
   * here and a matching read in readExternal.
   */
  public void writeExternal(ObjectOutput out) throws IOException
  {
    // The superclass part goes first, and readExternal also starts with super.readExternal, so the
    // two streams line up.
    super.writeExternal(out);
    byte _b = 0;
    // Each bit is set when its field is null. Example: with only portletTypeId and description
    // null, the first byte becomes 1 | 128 = 129.
    _b |= this.portletTypeId == null ? 1 : 0;
    _b |= this.creationDate == null ? 2 : 0;
    _b |= this.createdBy == null ? 4 : 0;
    _b |= this.lastUpdateDate == null ? 8 : 0;
    _b |= this.lastUpdatedBy == null ? 16 : 0;
    _b |= this.validFromDate == null ? 32 : 0;
    _b |= this.portletTypeName == null ? 64 : 0;
    _b |= this.description == null ? 128 : 0;
    // out.write(int) writes the low eight bits, so the value 128 set for description is kept even
    // though the byte variable holds it as a negative number.
    out.write(_b);
    _b = 0;
    _b |= this.portletUrl == null ? 1 : 0;
    _b |= this.portletMaxUrl == null ? 2 : 0;
    _b |= this.portletFilterUrl == null ? 4 : 0;
    _b |= this.portletArrangeDataUrl == null ? 8 : 0;
    _b |= this.editableFlag == null ? 16 : 0;
    _b |= this.maximizableFlag == null ? 32 : 0;
    _b |= this.singleInstanceFlag == null ? 64 : 0;
    _b |= this.enabledFlag == null ? 128 : 0;
    out.write(_b);
    _b = 0;
    _b |= this.displayConfigurableFlag == null ? 1 : 0;
    _b |= this.filterConfigurableFlag == null ? 2 : 0;
    _b |= this.restrictAccessFlag == null ? 4 : 0;
    _b |= this.filterableFlag == null ? 8 : 0;
    _b |= this.requirePersonalizationFlag == null ? 16 : 0;
    _b |= this.baseSelectClause == null ? 32 : 0;
    _b |= this.baseFromClause == null ? 64 : 0;
    _b |= this.baseWhereClause == null ? 128 : 0;
    out.write(_b);
    _b = 0;
    _b |= this.baseOrderByClause == null ? 1 : 0;
    _b |= this.baseGroupByClause == null ? 2 : 0;
    _b |= this.baseHavingClause == null ? 4 : 0;
    _b |= this.defaultTitle == null ? 8 : 0;
    _b |= this.defaultMaxRows == null ? 16 : 0;
    _b |= this.layoutTypeCode == null ? 32 : 0;
    _b |= this.defaultLayoutSetId == null ? 64 : 0;
    _b |= this.defaultPersonValueSetId == null ? 128 : 0;
    out.write(_b);
    _b = 0;
    _b |= this.classOfDataCapsule == null ? 1 : 0;
    _b |= this.entityLastUpdateDate == null ? 2 : 0;
    _b |= this.sourceTypeCode == null ? 4 : 0;
    _b |= this.source == null ? 8 : 0;
    _b |= this.parameterSetContextId == null ? 16 : 0;
    _b |= this.timeout == null ? 32 : 0;
    _b |= this.paramJspUrl == null ? 64 : 0;
    _b |= this.controllerClass == null ? 128 : 0;
    out.write(_b);
    _b = 0;
    _b |= this.drillDownSelectClause == null ? 1 : 0;
    _b |= this.limitResultsFlag == null ? 2 : 0;
    _b |= this.pageableFlag == null ? 4 : 0;
    _b |= this.defaultMaxPageMaxRows == null ? 8 : 0;
    _b |= this.useBindVariablesFlag == null ? 16 : 0;
    _b |= this.DataSourceTypeCode == null ? 32 : 0;
    _b |= this.productScopeMeaning == null ? 64 : 0;
    _b |= this.portletCategory == null ? 128 : 0;
    out.write(_b);
    _b = 0;
    _b |= this.productScopeType == null ? 1 : 0;
    _b |= this.defaultWidth == null ? 2 : 0;
    // Seventh and last mask byte. Only bits 1 and 2 are used, for productScopeType and
    // defaultWidth.
    out.write(_b);
    _b = 0;
    // Value section: only non-null fields are written, with no markers, so the reader relies
    // entirely on the mask bytes above.
    if (this.portletTypeId != null)
    {
      out.writeInt(this.portletTypeId.intValue());
    }
    if (this.creationDate != null)
    {
      // Only the millisecond value is written. readExternal rebuilds a new Timestamp from it.
      out.writeLong(this.creationDate.getTime());
    }
    if (this.createdBy != null)
    {
      out.writeInt(this.createdBy.intValue());
    }
    if (this.lastUpdateDate != null)
    {
      out.writeLong(this.lastUpdateDate.getTime());
    }
    if (this.lastUpdatedBy != null)
    {
      out.writeInt(this.lastUpdatedBy.intValue());
    }
    if (this.validFromDate != null)
    {
      out.writeLong(this.validFromDate.getTime());
    }
    if (this.portletTypeName != null)
    {
      // writeUTF throws UTFDataFormatException when a string's encoded form is longer than 65535
      // bytes, which applies to every String field here, including the SQL clause fragments.
      out.writeUTF(this.portletTypeName);
    }
    if (this.description != null)
    {
      out.writeUTF(this.description);
    }
    if (this.portletUrl != null)
    {
      out.writeUTF(this.portletUrl);
    }
    if (this.portletMaxUrl != null)
    {
      out.writeUTF(this.portletMaxUrl);
    }
    if (this.portletFilterUrl != null)
    {
      out.writeUTF(this.portletFilterUrl);
    }
    if (this.portletArrangeDataUrl != null)
    {
      out.writeUTF(this.portletArrangeDataUrl);
    }
    if (this.editableFlag != null)
    {
      // Each flag is written as a single byte, and readExternal reads it back with readBoolean.
      out.writeBoolean(this.editableFlag.booleanValue());
    }
    if (this.maximizableFlag != null)
    {
      out.writeBoolean(this.maximizableFlag.booleanValue());
    }
    if (this.singleInstanceFlag != null)
    {
      out.writeBoolean(this.singleInstanceFlag.booleanValue());
    }
    if (this.enabledFlag != null)
    {
      out.writeBoolean(this.enabledFlag.booleanValue());
    }
    if (this.displayConfigurableFlag != null)
    {
      out.writeBoolean(this.displayConfigurableFlag.booleanValue());
    }
    if (this.filterConfigurableFlag != null)
    {
      out.writeBoolean(this.filterConfigurableFlag.booleanValue());
    }
    if (this.restrictAccessFlag != null)
    {
      out.writeBoolean(this.restrictAccessFlag.booleanValue());
    }
    if (this.filterableFlag != null)
    {
      out.writeBoolean(this.filterableFlag.booleanValue());
    }
    if (this.requirePersonalizationFlag != null)
    {
      out.writeBoolean(this.requirePersonalizationFlag.booleanValue());
    }
    if (this.baseSelectClause != null)
    {
      out.writeUTF(this.baseSelectClause);
    }
    if (this.baseFromClause != null)
    {
      out.writeUTF(this.baseFromClause);
    }
    if (this.baseWhereClause != null)
    {
      out.writeUTF(this.baseWhereClause);
    }
    if (this.baseOrderByClause != null)
    {
      out.writeUTF(this.baseOrderByClause);
    }
    if (this.baseGroupByClause != null)
    {
      out.writeUTF(this.baseGroupByClause);
    }
    if (this.baseHavingClause != null)
    {
      out.writeUTF(this.baseHavingClause);
    }
    if (this.defaultTitle != null)
    {
      out.writeUTF(this.defaultTitle);
    }
    if (this.defaultMaxRows != null)
    {
      out.writeInt(this.defaultMaxRows.intValue());
    }
    if (this.layoutTypeCode != null)
    {
      out.writeUTF(this.layoutTypeCode);
    }
    if (this.defaultLayoutSetId != null)
    {
      out.writeInt(this.defaultLayoutSetId.intValue());
    }
    if (this.defaultPersonValueSetId != null)
    {
      out.writeInt(this.defaultPersonValueSetId.intValue());
    }
    if (this.classOfDataCapsule != null)
    {
      out.writeUTF(this.classOfDataCapsule);
    }
    if (this.entityLastUpdateDate != null)
    {
      out.writeLong(this.entityLastUpdateDate.getTime());
    }
    if (this.sourceTypeCode != null)
    {
      out.writeUTF(this.sourceTypeCode);
    }
    if (this.source != null)
    {
      out.writeUTF(this.source);
    }
    if (this.parameterSetContextId != null)
    {
      out.writeInt(this.parameterSetContextId.intValue());
    }
    if (this.timeout != null)
    {
      out.writeInt(this.timeout.intValue());
    }
    if (this.paramJspUrl != null)
    {
      out.writeUTF(this.paramJspUrl);
    }
    if (this.controllerClass != null)
    {
      out.writeUTF(this.controllerClass);
    }
    if (this.drillDownSelectClause != null)
    {
      out.writeUTF(this.drillDownSelectClause);
    }
    if (this.limitResultsFlag != null)
    {
      out.writeBoolean(this.limitResultsFlag.booleanValue());
    }
    if (this.pageableFlag != null)
    {
      out.writeBoolean(this.pageableFlag.booleanValue());
    }
    if (this.defaultMaxPageMaxRows != null)
    {
      out.writeInt(this.defaultMaxPageMaxRows.intValue());
    }
    if (this.useBindVariablesFlag != null)
    {
      out.writeBoolean(this.useBindVariablesFlag.booleanValue());
    }
    if (this.DataSourceTypeCode != null)
    {
      out.writeUTF(this.DataSourceTypeCode);
    }
    if (this.productScopeMeaning != null)
    {
      out.writeUTF(this.productScopeMeaning);
    }
    if (this.portletCategory != null)
    {
      // The three CodeString fields are written as whole serialized objects, meaning and raw code
      // together, rather than as the raw code alone used in extractSavableFieldValues.
      out.writeObject(this.portletCategory);
    }
    if (this.productScopeType != null)
    {
      out.writeObject(this.productScopeType);
    }
    if (this.defaultWidth != null)
    {
      out.writeObject(this.defaultWidth);
    }
  }
}
