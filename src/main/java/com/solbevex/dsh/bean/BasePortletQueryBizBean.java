/*
 * Wraps a PortletQueryDataBean that holds an id, audit stamps and users, a portlet type id, a
 * parameter name and value, separate select, from, group-by and order-by clauses, a source type
 * code and a source. Every getter and setter passes straight through to that data bean, as do key,
 * user key and bean state, so this object stores only the reference. Clause text is kept as
 * separate strings; nothing here joins, parses or checks them. One descriptor singleton and two
 * static accessor maps are shared by every instance, and isChildLoaded rejects every name because
 * no child relations exist.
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

public  abstract class BasePortletQueryBizBean extends BizBean  {
   /**
    * Each value is the accessor's property name: getGroupByClause pairs with "groupByClause".
    */
   public static final String PORTLET_QUERY_ID = "portletQueryId";
   public static final String CREATION_DATE = "creationDate";
   public static final String CREATED_BY = "createdBy";
   public static final String LAST_UPDATE_DATE = "lastUpdateDate";
   public static final String LAST_UPDATED_BY = "lastUpdatedBy";
   public static final String PORTLET_TYPE_ID = "portletTypeId";
   public static final String PARAMETER_NAME = "parameterName";
   public static final String PARAMETER_VALUE = "parameterValue";
   public static final String SELECT_CLAUSE = "selectClause";
   public static final String FROM_CLAUSE = "fromClause";
   public static final String GROUP_BY_CLAUSE = "groupByClause";
   public static final String ORDER_BY_CLAUSE = "orderByClause";
   public static final String SOURCE_TYPE_CODE = "sourceTypeCode";
   public static final String SOURCE = "source";
  /**
   * Static, so all instances share these maps through getGetterMethods and getSetterMethods; this
   * class leaves them empty.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  protected static PortletQueryBizBeanDescriptor theDescriptor = PortletQueryBizBeanDescriptor.ME;
  protected PortletQueryDataBean bean;
  /**
   * A new instance starts with a fresh data bean, so no fields are shared with any other BizBean.
   */
  public BasePortletQueryBizBean() {
    bean = new PortletQueryDataBean();
  }
  /**
   * Creates a BizBean wrapping the given data bean.
   */
  public BasePortletQueryBizBean(PortletQueryDataBean pBean) {
    // Checked before assignment so bean is non-null after construction and no accessor needs its
    // own check.
    if (pBean == null)
      throw new NullPointerException("Cannot use a null data bean.");
    // The given data bean is used directly, so this BizBean and the caller see each other's
    // writes.
    bean = pBean;
  }
  public BizBeanDescriptor getDescriptor() {
    return theDescriptor;
  }
  protected Map getGetterMethods() {
    return getterMethods;
  }
  protected Map getSetterMethods() {
    return setterMethods;
  }
  public DataBean getDataBean() {
    return bean;
  }
  /**
   * Comes from the data bean on each call, not from a cached copy.
   */
  public Integer getKey() {
    return bean.getKey();
  }
  public Object getUserKey() {
    return bean.getUserKey();
  }
  /**
   * Stored on the data bean, so wrappers that share a data bean share its state.
   */
  public void setBeanState(int pState) {
    bean.setBeanState(pState);
  }
  public int getBeanState() {
    return bean.getBeanState();
  }
  public void applyReturnPacketHook(DataPacket pDataPacket) throws AppException {
  }
  public void deepCloneChildren(BasePortletQueryBizBean pOriginal) {
  }
  public Integer getPortletQueryId() {
    return bean.getPortletQueryId();
  }
  public void setPortletQueryId(Integer pPortletQueryId) {
    bean.setPortletQueryId(pPortletQueryId);
  }
  public Timestamp getCreationDate() {
    return bean.getCreationDate();
  }
  public void setCreationDate(Timestamp pCreationDate) {
    bean.setCreationDate(pCreationDate);
  }
  public Integer getCreatedBy() {
    return bean.getCreatedBy();
  }
  public void setCreatedBy(Integer pCreatedBy) {
    bean.setCreatedBy(pCreatedBy);
  }
  public Timestamp getLastUpdateDate() {
    return bean.getLastUpdateDate();
  }
  public void setLastUpdateDate(Timestamp pLastUpdateDate) {
    bean.setLastUpdateDate(pLastUpdateDate);
  }
  public Integer getLastUpdatedBy() {
    return bean.getLastUpdatedBy();
  }
  public void setLastUpdatedBy(Integer pLastUpdatedBy) {
    bean.setLastUpdatedBy(pLastUpdatedBy);
  }
  public Integer getPortletTypeId() {
    return bean.getPortletTypeId();
  }
  public void setPortletTypeId(Integer pPortletTypeId) {
    bean.setPortletTypeId(pPortletTypeId);
  }
  public String getParameterName() {
    return bean.getParameterName();
  }
  public void setParameterName(String pParameterName) {
    bean.setParameterName(pParameterName);
  }
  public String getParameterValue() {
    return bean.getParameterValue();
  }
  public void setParameterValue(String pParameterValue) {
    bean.setParameterValue(pParameterValue);
  }
  /**
   * The clause is stored exactly as given; a null or empty string passes through, and no SQL is
   * built from the parts here.
   */
  public String getSelectClause() {
    return bean.getSelectClause();
  }
  public void setSelectClause(String pSelectClause) {
    bean.setSelectClause(pSelectClause);
  }
  public String getFromClause() {
    return bean.getFromClause();
  }
  public void setFromClause(String pFromClause) {
    bean.setFromClause(pFromClause);
  }
  public String getGroupByClause() {
    return bean.getGroupByClause();
  }
  public void setGroupByClause(String pGroupByClause) {
    bean.setGroupByClause(pGroupByClause);
  }
  public String getOrderByClause() {
    return bean.getOrderByClause();
  }
  public void setOrderByClause(String pOrderByClause) {
    bean.setOrderByClause(pOrderByClause);
  }
  /**
   * Passed to the data bean unchecked; nothing here limits the code to a fixed set of values.
   */
  public String getSourceTypeCode() {
    return bean.getSourceTypeCode();
  }
  public void setSourceTypeCode(String pSourceTypeCode) {
    bean.setSourceTypeCode(pSourceTypeCode);
  }
  public String getSource() {
    return bean.getSource();
  }
  public void setSource(String pSource) {
    bean.setSource(pSource);
  }
  /**
   * Always throws, since no child names are defined for this class.
   */
  public boolean isChildLoaded(String pChildName) {
    throw new IllegalArgumentException("Invalid childName: " + pChildName);
  }
}
