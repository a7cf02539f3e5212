/*
 * Exposes one service-catalog data bean through the business-object API. Every attribute getter
 * and setter forwards directly to that data bean. Unlike the order-item wrappers, this class
 * extends BizObject and has an indexed user-data property that is read by position rather than by
 * a single accessor. The descriptor and both method maps are static and shared by every instance.
 * The held data bean carries the instance state, including key and bean state. Children are not
 * supported: cloning copies nothing and isChildLoaded throws for any name.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseITGServiceCatalogBizBean extends BizObject {

  /**
   * Each value is the property name of an accessor pair below; for example, EXTERNAL_FLAG is
   * "externalFlag" for getExternalFlag and setExternalFlag. USER_DATA names the indexed property,
   * which has getUserData(int) and setUserData(int, CodeString) instead of a plain pair.
   */
  public static final String ADAPTER_CLASS = "adapterClass";
  public static final String CART_NAME = "cartName";
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String DEFAULT_SERVICE_REQ_TYPE_ID = "defaultServiceReqTypeId";
  public static final String DESCRIPTION = "description";
  public static final String EXTERNAL_CATALOG_ID = "externalCatalogId";
  public static final String EXTERNAL_FLAG = "externalFlag";
  public static final String IMAGE_LOCATION = "imageLocation";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String ORDER_NAME = "orderName";
  public static final String SERVICE_CATALOG_ID = "serviceCatalogId";
  public static final String SERVICE_CATALOG_NAME = "serviceCatalogName";
  public static final String SERVICE_DETAILS_ATTRIBUTES = "serviceDetailsAttributes";
  public static final String STATE = "state";
  public static final String USER_DATA = "userData";
  public static final String VENDOR = "vendor";

  /**
   * These maps are static, so all instances share the same two objects. The code here never adds
   * to them; it only returns them from getGetterMethods and getSetterMethods.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();

  /**
   * The descriptor is read from the descriptor class once, at class initialisation, and every
   * instance then returns that same object.
   */
  protected static ITGServiceCatalogBizBeanDescriptor theDescriptor
      = ITGServiceCatalogBizBeanDescriptor.ME;
  protected ITGServiceCatalogDataBean bean;

  /**
   * A new wrapper gets a data bean of its own, created here.
   */
  public BaseITGServiceCatalogBizBean() {
    bean = new ITGServiceCatalogDataBean();
  }

  /**
   * The caller's data bean is wrapped by reference, so changes made elsewhere to that object show
   * up through this wrapper and the reverse. A null argument throws NullPointerException before
   * the field is set.
   */
  public BaseITGServiceCatalogBizBean(ITGServiceCatalogDataBean bean) {
    if (bean == null) {
      throw new NullPointerException("Cannot use a null data bean.");
    }
    this.bean = bean;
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

  /**
   * State is kept in the data bean, not in this wrapper, so all wrappers around one data bean see
   * the same value.
   */
  public void setBeanState(int state) {
    bean.setBeanState(state);
  }

  public int getBeanState() {
    return bean.getBeanState();
  }

  /**
   * The body is empty, so a returned packet changes nothing here unless a subclass overrides the
   * method.
   */
  public void applyReturnPacketHook(DataPacket dataPacket) throws AppException {
    // no implementation
  }

  /**
   * Copies nothing, since this class defines no child relations.
   */
  public void deepCloneChildren(BaseITGServiceCatalogBizBean clone) {
  }

  // $Begin Attributes

  public Integer getServiceCatalogId() {
    return bean.getServiceCatalogId();
  }

  public void setServiceCatalogId(Integer serviceCatalogId) {
    bean.setServiceCatalogId(serviceCatalogId);
  }

  public Timestamp getCreationDate() {
    return bean.getCreationDate();
  }

  public void setCreationDate(Timestamp creationDate) {
    bean.setCreationDate(creationDate);
  }

  public Integer getCreatedBy() {
    return bean.getCreatedBy();
  }

  public void setCreatedBy(Integer createdBy) {
    bean.setCreatedBy(createdBy);
  }

  public Timestamp getLastUpdateDate() {
    return bean.getLastUpdateDate();
  }

  public void setLastUpdateDate(Timestamp lastUpdateDate) {
    bean.setLastUpdateDate(lastUpdateDate);
  }

  public Integer getLastUpdatedBy() {
    return bean.getLastUpdatedBy();
  }

  public void setLastUpdatedBy(Integer lastUpdatedBy) {
    bean.setLastUpdatedBy(lastUpdatedBy);
  }

  public String getServiceCatalogName() {
    return bean.getServiceCatalogName();
  }

  public void setServiceCatalogName(String serviceCatalogName) {
    bean.setServiceCatalogName(serviceCatalogName);
  }

  public String getDescription() {
    return bean.getDescription();
  }

  public void setDescription(String description) {
    bean.setDescription(description);
  }

  public String getImageLocation() {
    return bean.getImageLocation();
  }

  public void setImageLocation(String imageLocation) {
    bean.setImageLocation(imageLocation);
  }

  public String getVendor() {
    return bean.getVendor();
  }

  public void setVendor(String vendor) {
    bean.setVendor(vendor);
  }

  public Integer getDefaultServiceReqTypeId() {
    return bean.getDefaultServiceReqTypeId();
  }

  public void setDefaultServiceReqTypeId(Integer defaultServiceReqTypeId) {
    bean.setDefaultServiceReqTypeId(defaultServiceReqTypeId);
  }

  public String getCartName() {
    return bean.getCartName();
  }

  public void setCartName(String cartName) {
    bean.setCartName(cartName);
  }

  public String getOrderName() {
    return bean.getOrderName();
  }

  public void setOrderName(String orderName) {
    bean.setOrderName(orderName);
  }

  public String getAdapterClass() {
    return bean.getAdapterClass();
  }

  public void setAdapterClass(String adapterClass) {
    bean.setAdapterClass(adapterClass);
  }

  public Boolean getExternalFlag() {
    return bean.getExternalFlag();
  }

  /**
   * Boolean, not boolean, so null can be stored; nothing here unboxes it, so null passes through
   * without error.
   */
  public void setExternalFlag(Boolean externalFlag) {
    bean.setExternalFlag(externalFlag);
  }

  public String getExternalCatalogId() {
    return bean.getExternalCatalogId();
  }

  public void setExternalCatalogId(String externalCatalogId) {
    bean.setExternalCatalogId(externalCatalogId);
  }

  public String getServiceDetailsAttributes() {
    return bean.getServiceDetailsAttributes();
  }

  public void setServiceDetailsAttributes(String serviceDetailsAttributes) {
    bean.setServiceDetailsAttributes(serviceDetailsAttributes);
  }

  public Integer getState() {
    return bean.getState();
  }

  public void setState(Integer state) {
    bean.setState(state);
  }

  /**
   * The index goes to the data bean unchecked; any range handling happens there. getUserDataSize
   * reports the count to loop over, for example indexes 0 to getUserDataSize() - 1.
   */
  public CodeString getUserData(int index) {
    return bean.getUserData(index);
  }

  /**
   * Overwrites the entry at the given position through the data bean; nothing here validates the
   * index or the value.
   */
  public void setUserData(int index, CodeString value) {
    bean.setUserData(index, value);
  }

  public int getUserDataSize() {
    return bean.getUserDataSize();
  }

  // $End Attributes

  // $Begin Children

  public boolean isChildLoaded(String childName) {
    // No children exist, so any name, including null, ends in IllegalArgumentException; null
    // yields "Invalid childName: null".
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }

  // $End Children

}
