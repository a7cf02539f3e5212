/*
 * Wraps a portlet-type-column data bean in the BizBean framework and forwards every typed
 * attribute getter and setter straight to that data bean, so the wrapper holds no attribute values
 * of its own. The attribute-name constants, the getter and setter maps and the descriptor are
 * static and shared by all instances. Each instance owns only its data-bean reference.
 * Construction either creates a fresh data bean or adopts the caller's one, rejecting null. The
 * key, user key and bean state are also read from and written to that data bean. No child
 * relations are declared, so the child hooks do nothing or reject every name.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so it is used only through a subclass. Every accessor reads or writes the wrapped data
 * bean, so two wrappers built on one data bean see each other's changes.
 */
public abstract class BasePortletTypeColumnBizBean
    extends BizBean
{
  // -----------------------------------------------------------------------
  // CONSTANTS
  // -----------------------------------------------------------------------
  // names of attributes
  public static final String ALLOW_USER_SORT_BY_FLAG = "allowUserSortByFlag";
  /**
   * Each constant is the attribute name of one accessor pair below: the accessor name with get or
   * set dropped and the first letter lower-cased. For example, getCharacterWidth gives
   * characterWidth.
   */
  public static final String CHARACTER_WIDTH = "characterWidth";
  public static final String COLUMN_ALIAS = "columnAlias";
  public static final String COLUMN_TYPE = "columnType";
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String CUSTOM_HYPERLINK = "customHyperlink";
  public static final String DB_COLUMN = "dbColumn";
  public static final String DEFAULT_ORDER_BY_FLAG = "defaultOrderByFlag";
  public static final String DESCRIPTION = "description";
  public static final String DISPLAYABLE_FLAG = "displayableFlag";
  public static final String HYPERLINK_ENTITY_ID_COLUMN = "hyperlinkEntityIdColumn";
  public static final String HYPERLINK_FILTER_COLUMNS = "hyperlinkFilterColumns";
  public static final String HYPERLINK_FLAG = "hyperlinkFlag";
  public static final String HYPERLINK_TYPE_CODE = "hyperlinkTypeCode";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String MANDATORY_FLAG = "mandatoryFlag";
  public static final String MAXIMIZED_PROMPT = "maximizedPrompt";
  public static final String PIXEL_WIDTH = "pixelWidth";
  public static final String PORTLET_TYPE_COLUMN_ID = "portletTypeColumnId";
  public static final String PORTLET_TYPE_ID = "portletTypeId";
  public static final String PROMPT = "prompt";
  public static final String SOURCE = "source";
  public static final String SOURCE_TYPE_CODE = "sourceTypeCode";
  public static final String TOOL_TIP_COLUMN = "toolTipColumn";
  public static final String TOOL_TIP_FLAG = "toolTipFlag";
  public static final String TRUNCATE_FLAG = "truncateFlag";
  public static final String TRUNCATE_LENGTH = "truncateLength";

  /**
   * Static, so one map serves this class and every instance of it; getGetterMethods returns this
   * same object.
   */
  protected static Map getterMethods = new HashMap();
  /**
   * Setter counterpart of getterMethods, shared the same way and returned by getSetterMethods.
   */
  protected static Map setterMethods = new HashMap();
  /**
   * Taken from the descriptor's ME instance when the class loads; every instance reports this one
   * object through getDescriptor.
   */
  protected static PortletTypeColumnBizBeanDescriptor theDescriptor = PortletTypeColumnBizBeanDescriptor.ME;


  // -----------------------------------------------------------------------
  // INSTANCE VARIABLES
  // -----------------------------------------------------------------------
  protected PortletTypeColumnDataBean bean;


  // -----------------------------------------------------------------------
  // CONSTRUCTORS
  // -----------------------------------------------------------------------
  public BasePortletTypeColumnBizBean()
  {
    // The no-argument form starts with an empty data bean, so the field is set before any accessor
    // dereferences it.
    bean = new PortletTypeColumnDataBean();
  }


  public BasePortletTypeColumnBizBean(PortletTypeColumnDataBean bean)
  {
    // Accessors dereference bean without checking it, so null is refused here rather than
    // surfacing later in some getter. The caller's object is kept by reference, not copied, and
    // later changes to it show through this wrapper.
    if (bean == null) {
      throw new NullPointerException("Cannot use a null data bean.");
    }
    this.bean = bean;
  }


  // -----------------------------------------------------------------------
  // COMMON VIRTUAL METHODS
  // -----------------------------------------------------------------------
  public BizBeanDescriptor getDescriptor()
  {
    // Returns the static descriptor, typed as the BizBeanDescriptor base, so every instance
    // returns the same object.
    return theDescriptor;
  }


  protected Map getGetterMethods()
  {
    // Hands back the class-wide map itself, not a per-instance copy, so a change made through it
    // is seen by all instances.
    return getterMethods;
  }


  protected Map getSetterMethods()
  {
    // Same sharing as getGetterMethods, for the setter map.
    return setterMethods;
  }


  public DataBean getDataBean()
  {
    // Exposes the wrapped object itself, so writes made through it are the values the accessors
    // below return.
    return bean;
  }


  public Integer getKey()
  {
    // Key, user key and bean state all live in the data bean, so they travel with it if it is
    // wrapped by another biz bean.
    return bean.getKey();
  }


  public Object getUserKey()
  {
    // Typed as Object, so its concrete type is whatever the data bean's getUserKey returns.
    return bean.getUserKey();
  }


  public void setBeanState(int newBeanState)
  {
    // The state is passed down as given; this level does no range check on it.
    bean.setBeanState(newBeanState);
  }


  public int getBeanState()
  {
    return bean.getBeanState();
  }


  // -----------------------------------------------------------------------
  // COMMON VIRTUAL INSTANCE METHODS -- can be overridden in child class
  // -----------------------------------------------------------------------
  public void applyReturnPacketHook(DataPacket retPacket)
    throws AppException
  {
    // nothing to do
  }


  // -----------------------------------------------------------------------
  // COMMON CONCRETE INSTANCE METHODS
  // -----------------------------------------------------------------------
  public void deepCloneChildren(BasePortletTypeColumnBizBean obj)
  {
    // nothing to do
  }


  // portletTypeColumnId Attribute Accessor Methods
  public Integer getPortletTypeColumnId()
  {
    // Like every accessor below, this is a one-line forward to the data bean. This level adds no
    // validation or conversion, so a null or any other argument reaches the data bean's setter as
    // given.
    return bean.getPortletTypeColumnId();
  }


  public void setPortletTypeColumnId(Integer aPortletTypeColumnId)
  {
    bean.setPortletTypeColumnId(aPortletTypeColumnId);
  }


  // creationDate Attribute Accessor Methods
  public java.sql.Timestamp getCreationDate()
  {
    // The java.sql.Timestamp type is the JDBC timestamp type returned by the data bean's getter.
    return bean.getCreationDate();
  }


  public void setCreationDate(java.sql.Timestamp aCreationDate)
  {
    bean.setCreationDate(aCreationDate);
  }


  // createdBy Attribute Accessor Methods
  public Integer getCreatedBy()
  {
    return bean.getCreatedBy();
  }


  public void setCreatedBy(Integer aCreatedBy)
  {
    bean.setCreatedBy(aCreatedBy);
  }


  // lastUpdateDate Attribute Accessor Methods
  public java.sql.Timestamp getLastUpdateDate()
  {
    return bean.getLastUpdateDate();
  }


  public void setLastUpdateDate(java.sql.Timestamp aLastUpdateDate)
  {
    bean.setLastUpdateDate(aLastUpdateDate);
  }


  // lastUpdatedBy Attribute Accessor Methods
  public Integer getLastUpdatedBy()
  {
    return bean.getLastUpdatedBy();
  }


  public void setLastUpdatedBy(Integer aLastUpdatedBy)
  {
    bean.setLastUpdatedBy(aLastUpdatedBy);
  }


  // description Attribute Accessor Methods
  public String getDescription()
  {
    return bean.getDescription();
  }


  public void setDescription(String aDescription)
  {
    bean.setDescription(aDescription);
  }


  // dbColumn Attribute Accessor Methods
  public String getDbColumn()
  {
    return bean.getDbColumn();
  }


  public void setDbColumn(String aDbColumn)
  {
    bean.setDbColumn(aDbColumn);
  }


  // portletTypeId Attribute Accessor Methods
  public Integer getPortletTypeId()
  {
    return bean.getPortletTypeId();
  }


  public void setPortletTypeId(Integer aPortletTypeId)
  {
    bean.setPortletTypeId(aPortletTypeId);
  }


  // prompt Attribute Accessor Methods
  public String getPrompt()
  {
    return bean.getPrompt();
  }


  public void setPrompt(String aPrompt)
  {
    bean.setPrompt(aPrompt);
  }


  // maximizedPrompt Attribute Accessor Methods
  public String getMaximizedPrompt()
  {
    return bean.getMaximizedPrompt();
  }


  public void setMaximizedPrompt(String aMaximizedPrompt)
  {
    bean.setMaximizedPrompt(aMaximizedPrompt);
  }


  // pixelWidth Attribute Accessor Methods
  public Integer getPixelWidth()
  {
    // pixelWidth and characterWidth are stored separately, and nothing here keeps one consistent
    // with the other.
    return bean.getPixelWidth();
  }


  public void setPixelWidth(Integer aPixelWidth)
  {
    bean.setPixelWidth(aPixelWidth);
  }


  // characterWidth Attribute Accessor Methods
  public Integer getCharacterWidth()
  {
    return bean.getCharacterWidth();
  }


  public void setCharacterWidth(Integer aCharacterWidth)
  {
    bean.setCharacterWidth(aCharacterWidth);
  }


  // hyperlinkFlag Attribute Accessor Methods
  public Boolean getHyperlinkFlag()
  {
    // The flags use the Boolean wrapper, so a caller that unboxes the result gets a
    // NullPointerException whenever the data bean holds null.
    return bean.getHyperlinkFlag();
  }


  public void setHyperlinkFlag(Boolean aHyperlinkFlag)
  {
    bean.setHyperlinkFlag(aHyperlinkFlag);
  }


  // hyperlinkTypeCode Attribute Accessor Methods
  public String getHyperlinkTypeCode()
  {
    return bean.getHyperlinkTypeCode();
  }


  public void setHyperlinkTypeCode(String aHyperlinkTypeCode)
  {
    bean.setHyperlinkTypeCode(aHyperlinkTypeCode);
  }


  // hyperlinkFilterColumns Attribute Accessor Methods
  public String getHyperlinkFilterColumns()
  {
    return bean.getHyperlinkFilterColumns();
  }


  public void setHyperlinkFilterColumns(String aHyperlinkFilterColumns)
  {
    bean.setHyperlinkFilterColumns(aHyperlinkFilterColumns);
  }


  // hyperlinkEntityIdColumn Attribute Accessor Methods
  public String getHyperlinkEntityIdColumn()
  {
    return bean.getHyperlinkEntityIdColumn();
  }


  public void setHyperlinkEntityIdColumn(String aHyperlinkEntityIdColumn)
  {
    bean.setHyperlinkEntityIdColumn(aHyperlinkEntityIdColumn);
  }


  // customHyperlink Attribute Accessor Methods
  public String getCustomHyperlink()
  {
    return bean.getCustomHyperlink();
  }


  public void setCustomHyperlink(String aCustomHyperlink)
  {
    bean.setCustomHyperlink(aCustomHyperlink);
  }


  // mandatoryFlag Attribute Accessor Methods
  public Boolean getMandatoryFlag()
  {
    return bean.getMandatoryFlag();
  }


  public void setMandatoryFlag(Boolean aMandatoryFlag)
  {
    bean.setMandatoryFlag(aMandatoryFlag);
  }


  // truncateFlag Attribute Accessor Methods
  public Boolean getTruncateFlag()
  {
    return bean.getTruncateFlag();
  }


  public void setTruncateFlag(Boolean aTruncateFlag)
  {
    bean.setTruncateFlag(aTruncateFlag);
  }


  // truncateLength Attribute Accessor Methods
  public Integer getTruncateLength()
  {
    // No range check on the length at this level, so a negative or zero value is passed to the
    // data bean unchanged.
    return bean.getTruncateLength();
  }


  public void setTruncateLength(Integer aTruncateLength)
  {
    bean.setTruncateLength(aTruncateLength);
  }


  // columnAlias Attribute Accessor Methods
  public String getColumnAlias()
  {
    return bean.getColumnAlias();
  }


  public void setColumnAlias(String aColumnAlias)
  {
    bean.setColumnAlias(aColumnAlias);
  }


  // toolTipFlag Attribute Accessor Methods
  public Boolean getToolTipFlag()
  {
    return bean.getToolTipFlag();
  }


  public void setToolTipFlag(Boolean aToolTipFlag)
  {
    bean.setToolTipFlag(aToolTipFlag);
  }


  // toolTipColumn Attribute Accessor Methods
  public String getToolTipColumn()
  {
    return bean.getToolTipColumn();
  }


  public void setToolTipColumn(String aToolTipColumn)
  {
    bean.setToolTipColumn(aToolTipColumn);
  }


  // allowUserSortByFlag Attribute Accessor Methods
  public Boolean getAllowUserSortByFlag()
  {
    return bean.getAllowUserSortByFlag();
  }


  public void setAllowUserSortByFlag(Boolean aAllowUserSortByFlag)
  {
    bean.setAllowUserSortByFlag(aAllowUserSortByFlag);
  }


  // displayableFlag Attribute Accessor Methods
  public Boolean getDisplayableFlag()
  {
    return bean.getDisplayableFlag();
  }


  public void setDisplayableFlag(Boolean aDisplayableFlag)
  {
    bean.setDisplayableFlag(aDisplayableFlag);
  }


  // defaultOrderByFlag Attribute Accessor Methods
  public Boolean getDefaultOrderByFlag()
  {
    return bean.getDefaultOrderByFlag();
  }


  public void setDefaultOrderByFlag(Boolean aDefaultOrderByFlag)
  {
    bean.setDefaultOrderByFlag(aDefaultOrderByFlag);
  }


  // sourceTypeCode Attribute Accessor Methods
  public String getSourceTypeCode()
  {
    return bean.getSourceTypeCode();
  }


  public void setSourceTypeCode(String aSourceTypeCode)
  {
    bean.setSourceTypeCode(aSourceTypeCode);
  }


  // source Attribute Accessor Methods
  public String getSource()
  {
    return bean.getSource();
  }


  public void setSource(String aSource)
  {
    bean.setSource(aSource);
  }


  // columnType Attribute Accessor Methods
  public com.solbevex.core.util.CodeString getColumnType()
  {
    // Returns a CodeString, unlike sourceTypeCode and hyperlinkTypeCode, which are plain Strings.
    return bean.getColumnType();
  }


  public void setColumnType(com.solbevex.core.util.CodeString aColumnType)
  {
    bean.setColumnType(aColumnType);
  }


  // -----------------------------------------------------------------------
  // Child Relation Accessor Methods
  // -----------------------------------------------------------------------
  public boolean isChildLoaded(String theChildRelationName)
  {
    // No child relation names are recognised, so every call throws, even for null. For example,
    // isChildLoaded("columns") throws with the message "Invalid childName: columns".
    throw new IllegalArgumentException("Invalid childName: " + theChildRelationName);
  }
}
