/*
 * Wraps a PortletSQLParameterDataBean holding an id, audit stamps and users, a portlet id, a
 * parameter, its resolved value, a sequence number, a resolved flag and an SQL clause. Each getter
 * and setter forwards directly to the data bean, and key, user key and bean state do too, so the
 * data bean is the single store of values. The descriptor singleton and two static accessor maps
 * are shared by all instances. Without child relations, the clone hook does nothing and
 * isChildLoaded throws.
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

public  abstract class BasePortletSQLParameterBizBean extends BizBean  {
   /**
    * Constants equal the accessor property names, so getParameterResolvedValue pairs with
    * "parameterResolvedValue".
    */
   public static final String PORTLET_SQL_PARAMETER_ID = "portletSqlParameterId";
   public static final String CREATION_DATE = "creationDate";
   public static final String CREATED_BY = "createdBy";
   public static final String LAST_UPDATE_DATE = "lastUpdateDate";
   public static final String LAST_UPDATED_BY = "lastUpdatedBy";
   public static final String PORTLET_ID = "portletId";
   public static final String PARAMETER = "parameter";
   public static final String PARAMETER_RESOLVED_VALUE = "parameterResolvedValue";
   public static final String SEQ = "seq";
   public static final String RESOLVED_FLAG = "resolvedFlag";
   public static final String SQL_CLAUSE = "sqlClause";
  /**
   * A single static map shared by every instance; the protected getters expose it and nothing here
   * fills it.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  protected static PortletSQLParameterBizBeanDescriptor theDescriptor = PortletSQLParameterBizBeanDescriptor.ME;
  protected PortletSQLParameterDataBean bean;
  public BasePortletSQLParameterBizBean() {
    bean = new PortletSQLParameterDataBean();
  }
  /**
   * Creates a BizBean wrapping the given data bean.
   */
  public BasePortletSQLParameterBizBean(PortletSQLParameterDataBean pBean) {
    // Null is rejected up front so later delegating calls cannot hit a null bean.
    if (pBean == null)
      throw new NullPointerException("Cannot use a null data bean.");
    // Stores the caller's reference, so changes through these setters land in that same data bean.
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
  public Integer getKey() {
    return bean.getKey();
  }
  public Object getUserKey() {
    return bean.getUserKey();
  }
  public void setBeanState(int pState) {
    bean.setBeanState(pState);
  }
  public int getBeanState() {
    return bean.getBeanState();
  }
  public void applyReturnPacketHook(DataPacket pDataPacket) throws AppException {
  }
  public void deepCloneChildren(BasePortletSQLParameterBizBean pOriginal) {
  }
  public Integer getPortletSqlParameterId() {
    return bean.getPortletSqlParameterId();
  }
  public void setPortletSqlParameterId(Integer pPortletSqlParameterId) {
    bean.setPortletSqlParameterId(pPortletSqlParameterId);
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
  public Integer getPortletId() {
    return bean.getPortletId();
  }
  public void setPortletId(Integer pPortletId) {
    bean.setPortletId(pPortletId);
  }
  public String getParameter() {
    return bean.getParameter();
  }
  public void setParameter(String pParameter) {
    bean.setParameter(pParameter);
  }
  public String getParameterResolvedValue() {
    return bean.getParameterResolvedValue();
  }
  public void setParameterResolvedValue(String pParameterResolvedValue) {
    bean.setParameterResolvedValue(pParameterResolvedValue);
  }
  /**
   * Integer rather than int, so the value can be null; nothing here orders or numbers parameters
   * by it.
   */
  public Integer getSeq() {
    return bean.getSeq();
  }
  public void setSeq(Integer pSeq) {
    bean.setSeq(pSeq);
  }
  /**
   * A Boolean, so null is possible alongside true and false; setParameterResolvedValue does not
   * touch this flag, and the two are set independently.
   */
  public Boolean getResolvedFlag() {
    return bean.getResolvedFlag();
  }
  public void setResolvedFlag(Boolean pResolvedFlag) {
    bean.setResolvedFlag(pResolvedFlag);
  }
  public String getSqlClause() {
    return bean.getSqlClause();
  }
  public void setSqlClause(String pSqlClause) {
    bean.setSqlClause(pSqlClause);
  }
  /**
   * Throws for every name, because this class has no children.
   */
  public boolean isChildLoaded(String pChildName) {
    throw new IllegalArgumentException("Invalid childName: " + pChildName);
  }
}
