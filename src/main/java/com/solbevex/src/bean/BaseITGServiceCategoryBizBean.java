/*
 * Presents one service-category data bean as a business object, forwarding every attribute getter
 * and setter to that data bean unchanged. The category's key, bean state and fifteen named
 * attributes, including its catalog link, parent link and two path strings, live only in the
 * wrapped data bean. The descriptor and the two method maps are static and common to all
 * instances. Like the catalog wrapper it extends BizObject. It defines no child relations: cloning
 * copies nothing and every child lookup throws.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseITGServiceCategoryBizBean extends BizObject {

  /**
   * Each constant is the property name of the accessor pair it matches; for example,
   * PARENT_CATEGORY_ID is "parentCategoryId" for getParentCategoryId and setParentCategoryId.
   */
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String DEFAULT_SERVICE_REQ_TYPE_ID = "defaultServiceReqTypeId";
  public static final String DESCRIPTION = "description";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String PARENT_CATEGORY_ID = "parentCategoryId";
  public static final String PATH_ID_LIST = "pathIdList";
  public static final String PATH_NAME_LIST = "pathNameList";
  public static final String SERVICE_CATALOG_ID = "serviceCatalogId";
  public static final String SERVICE_CATEGORY_ID = "serviceCategoryId";
  public static final String SERVICE_CATEGORY_NAME = "serviceCategoryName";
  public static final String SOURCE = "source";
  public static final String SOURCE_TYPE_CODE = "sourceTypeCode";
  public static final String STATE = "state";

  /**
   * These maps are class-level, so all instances share one pair. This code never populates them;
   * it only returns them to callers through the protected getters.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();

  /**
   * The descriptor is assigned at class initialisation and returned as-is by getDescriptor.
   */
  protected static ITGServiceCategoryBizBeanDescriptor theDescriptor
      = ITGServiceCategoryBizBeanDescriptor.ME;
  protected ITGServiceCategoryDataBean bean;

  /**
   * Gives each new wrapper its own freshly created data bean.
   */
  public BaseITGServiceCategoryBizBean() {
    bean = new ITGServiceCategoryDataBean();
  }

  /**
   * Keeps the passed data bean itself, so other holders of that object share every write made
   * here. Null is refused immediately with a NullPointerException.
   */
  public BaseITGServiceCategoryBizBean(ITGServiceCategoryDataBean bean) {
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
   * Reads through to the data bean each time, so the key follows any later change in that data
   * bean.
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
   * Left empty, so returned packets do not alter this category unless a subclass overrides the
   * method.
   */
  public void applyReturnPacketHook(DataPacket dataPacket) throws AppException {
    // no implementation
  }

  /**
   * Copies nothing, since no child relations are defined for this class.
   */
  public void deepCloneChildren(BaseITGServiceCategoryBizBean clone) {
  }

  // $Begin Attributes

  public Integer getServiceCategoryId() {
    return bean.getServiceCategoryId();
  }

  public void setServiceCategoryId(Integer serviceCategoryId) {
    bean.setServiceCategoryId(serviceCategoryId);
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

  public Integer getServiceCatalogId() {
    return bean.getServiceCatalogId();
  }

  /**
   * Stored as a plain Integer with no lookup or check here, so null or any number is accepted as
   * given.
   */
  public void setServiceCatalogId(Integer serviceCatalogId) {
    bean.setServiceCatalogId(serviceCatalogId);
  }

  public Integer getParentCategoryId() {
    return bean.getParentCategoryId();
  }

  /**
   * The same holds for the parent link: no check is made here, so a category can be given any
   * parent value, including its own id.
   */
  public void setParentCategoryId(Integer parentCategoryId) {
    bean.setParentCategoryId(parentCategoryId);
  }

  public String getServiceCategoryName() {
    return bean.getServiceCategoryName();
  }

  public void setServiceCategoryName(String serviceCategoryName) {
    bean.setServiceCategoryName(serviceCategoryName);
  }

  public String getDescription() {
    return bean.getDescription();
  }

  public void setDescription(String description) {
    bean.setDescription(description);
  }

  public Integer getDefaultServiceReqTypeId() {
    return bean.getDefaultServiceReqTypeId();
  }

  public void setDefaultServiceReqTypeId(Integer defaultServiceReqTypeId) {
    bean.setDefaultServiceReqTypeId(defaultServiceReqTypeId);
  }

  public String getSource() {
    return bean.getSource();
  }

  public void setSource(String source) {
    bean.setSource(source);
  }

  public String getSourceTypeCode() {
    return bean.getSourceTypeCode();
  }

  public void setSourceTypeCode(String sourceTypeCode) {
    bean.setSourceTypeCode(sourceTypeCode);
  }

  public Integer getState() {
    return bean.getState();
  }

  public void setState(Integer state) {
    bean.setState(state);
  }

  public String getPathIdList() {
    return bean.getPathIdList();
  }

  /**
   * The string is stored exactly as passed; this class neither parses nor checks that it matches
   * pathNameList.
   */
  public void setPathIdList(String pathIdList) {
    bean.setPathIdList(pathIdList);
  }

  public String getPathNameList() {
    return bean.getPathNameList();
  }

  public void setPathNameList(String pathNameList) {
    bean.setPathNameList(pathNameList);
  }

  // $End Attributes

  // $Begin Children

  public boolean isChildLoaded(String childName) {
    // Any call throws IllegalArgumentException; isChildLoaded("sub") reports "Invalid childName:
    // sub".
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }

  // $End Children

}
