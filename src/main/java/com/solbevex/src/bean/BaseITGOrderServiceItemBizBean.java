/*
 * Presents one order-service-item data bean as a business object by forwarding each accessor to
 * the held data bean. The eleven attributes, the key, the user key and the bean state are all read
 * from and written to that single data bean, so the wrapper adds no copy or validation of its own.
 * The descriptor and the getter and setter maps are class-wide statics that every instance shares.
 * There are no children: deep cloning does nothing and isChildLoaded throws for any name.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseITGOrderServiceItemBizBean extends BizBean {

  /**
   * The values are the camel-case property names of the accessors below; for example, ORDER_ID is
   * "orderId", paired with getOrderId and setOrderId.
   */
  public static final String COMPLETION_DATE = "completionDate";
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String ID = "id";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String ORDER_ID = "orderId";
  public static final String QUANTITY = "quantity";
  public static final String REQUEST_ID = "requestId";
  public static final String SERVICE_ITEM_ID = "serviceItemId";
  public static final String SERVICE_STATUS = "serviceStatus";

  /**
   * Being static, these two maps start empty once per class and are then common to all instances.
   * The protected getters return them directly, so any change made through them is seen
   * class-wide.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();

  /**
   * The descriptor is fixed when the class is initialised and returned unchanged by getDescriptor
   * for every instance.
   */
  protected static ITGOrderServiceItemBizBeanDescriptor theDescriptor
      = ITGOrderServiceItemBizBeanDescriptor.ME;
  protected ITGOrderServiceItemDataBean bean;

  public BaseITGOrderServiceItemBizBean() {
    bean = new ITGOrderServiceItemDataBean();
  }

  /**
   * Stores the given data bean itself, so this wrapper and every other holder of that object work
   * on one shared instance. A null is rejected at once with a NullPointerException.
   */
  public BaseITGOrderServiceItemBizBean(ITGOrderServiceItemDataBean bean) {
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

  /**
   * The key comes from the data bean and is not cached here, so it reflects any later change made
   * to that data bean.
   */
  public Integer getKey() {
    return bean.getKey();
  }

  public Object getUserKey() {
    return bean.getUserKey();
  }

  public void setBeanState(int state) {
    bean.setBeanState(state);
  }

  public int getBeanState() {
    return bean.getBeanState();
  }

  /**
   * Does nothing by default, so the wrapped attributes keep their current values after a packet is
   * returned unless a subclass supplies a body.
   */
  public void applyReturnPacketHook(DataPacket dataPacket) throws AppException {
    // no implementation
  }

  /**
   * Nothing is copied because this class defines no children, which matches isChildLoaded
   * rejecting every name.
   */
  public void deepCloneChildren(BaseITGOrderServiceItemBizBean clone) {
  }

  // $Begin Attributes

  public Integer getId() {
    return bean.getId();
  }

  public void setId(Integer id) {
    bean.setId(id);
  }

  public Integer getOrderId() {
    return bean.getOrderId();
  }

  public void setOrderId(Integer orderId) {
    bean.setOrderId(orderId);
  }

  public String getServiceItemId() {
    return bean.getServiceItemId();
  }

  public void setServiceItemId(String serviceItemId) {
    bean.setServiceItemId(serviceItemId);
  }

  public Integer getRequestId() {
    return bean.getRequestId();
  }

  public void setRequestId(Integer requestId) {
    bean.setRequestId(requestId);
  }

  public Integer getQuantity() {
    return bean.getQuantity();
  }

  /**
   * There is no range check here, so a zero, negative or null quantity reaches the data bean
   * unchanged.
   */
  public void setQuantity(Integer quantity) {
    bean.setQuantity(quantity);
  }

  public String getServiceStatus() {
    return bean.getServiceStatus();
  }

  public void setServiceStatus(String serviceStatus) {
    bean.setServiceStatus(serviceStatus);
  }

  public Timestamp getCompletionDate() {
    return bean.getCompletionDate();
  }

  public void setCompletionDate(Timestamp completionDate) {
    bean.setCompletionDate(completionDate);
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

  // $End Attributes

  // $Begin Children

  public boolean isChildLoaded(String childName) {
    // Every call throws IllegalArgumentException; for example, "items" gives "Invalid childName:
    // items".
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }

  // $End Children

}
