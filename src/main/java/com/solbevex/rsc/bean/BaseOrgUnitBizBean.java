/*
 * Org unit business object that keeps no property values of its own: every typed getter and setter
 * passes straight through to the held OrgUnitDataBean. The string constants name those properties
 * and match the names registered in OrgUnitDataBeanDescriptor, so they can be used as keys
 * wherever a property is looked up by name. The descriptor and the getter/setter maps are static,
 * so every instance shares them. The packet, clone and child hooks do nothing or reject by
 * default, and subclasses such as OrgUnit add their own lists and budget capsules on top.
 */
package com.solbevex.rsc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseOrgUnitBizBean extends BizObject {

    /**
     * Property Static Variables
     */
    public static final String CREATED_BY = "createdBy";

    /**
     * Each constant's value is the exact property name given to the data bean descriptor, so a
     * mistyped value would point at no registered property.
     */
    public static final String CREATION_DATE = "creationDate";

    public static final String DEPARTMENT = "department";

    public static final String ENABLED_FLAG = "enabledFlag";

    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";

    public static final String LAST_UPDATE_DATE = "lastUpdateDate";

    public static final String LAST_UPDATED_BY = "lastUpdatedBy";

    public static final String LOCATION = "location";

    public static final String MANAGER = "manager";

    public static final String MANAGER_EMAIL_ADDRESS = "managerEmailAddress";

    public static final String MANAGER_FIRST_NAME = "managerFirstName";

    public static final String MANAGER_LAST_NAME = "managerLastName";

    public static final String MANAGER_PHONE_NUMBER = "managerPhoneNumber";

    public static final String ORG_UNIT_ID = "orgUnitId";

    public static final String ORG_UNIT_NAME = "orgUnitName";

    public static final String PARENT_ORG_UNIT = "parentOrgUnit";

    public static final String PRIMARY_FLAG = "primaryFlag";

    public static final String REGION = "region";

    public static final String SOURCE = "source";

    public static final String SOURCE_TYPE_CODE = "sourceTypeCode";

    public static final String TOTAL_DIRECT_MEMBER = "totalDirectMember";

    public static final String TYPE = "type";

    public static final String USER_DATA = "userData";

    public static final String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";

    /**
     * Data Bean
     */
    protected OrgUnitDataBean bean;

    /**
     * This map is static, so it is one map shared by every instance and every subclass, and
     * getGetterMethods hands out that shared map, not a copy.
     */
    protected static Map getterMethods = new HashMap();

    protected static Map setterMethods = new HashMap();

    /**
     * Points at the descriptor's single ME instance, so getDescriptor returns the same object for
     * every org unit.
     */
    protected static OrgUnitBizBeanDescriptor theDescriptor = OrgUnitBizBeanDescriptor.ME;

    public BaseOrgUnitBizBean() {
        bean = new OrgUnitDataBean();
    }

    /**
     * Rejecting null here means each delegating getter and setter below can use bean without its
     * own null check.
     */
    public BaseOrgUnitBizBean(OrgUnitDataBean bean) {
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
     * The key comes from the data bean; the descriptor sets orgUnitId as its id property.
     */
    public Integer getKey() {
        return bean.getKey();
    }

    public Object getUserKey() {
        return bean.getUserKey();
    }

    /**
     * The state is stored on the data bean, so code holding the same data bean sees the same
     * state.
     */
    public void setBeanState(int state) {
        bean.setBeanState(state);
    }

    public int getBeanState() {
        return bean.getBeanState();
    }

    /**
     * Empty by default, so applying a return packet adds no extra work unless a subclass overrides
     * this.
     */
    public void applyReturnPacketHook(DataPacket dataPacket) throws AppException {
    }

    /**
     * Does nothing at this level, so no child data is copied unless a subclass overrides it.
     */
    public void deepCloneChildren(BaseOrgUnitBizBean obj) {
    }

    /**
     * No child names are known at this level, so every call throws, a null name included, which
     * gives the message "Invalid childName: null".
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }

    public Integer getOrgUnitId() {
        return bean.getOrgUnitId();
    }

    public void setOrgUnitId(Integer orgUnitId) {
        bean.setOrgUnitId(orgUnitId);
    }

    public Integer getCreatedBy() {
        return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy) {
        bean.setCreatedBy(createdBy);
    }

    public Timestamp getCreationDate() {
        return bean.getCreationDate();
    }

    public void setCreationDate(Timestamp creationDate) {
        bean.setCreationDate(creationDate);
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

    public Timestamp getEntityLastUpdateDate() {
        return bean.getEntityLastUpdateDate();
    }

    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
        bean.setEntityLastUpdateDate(entityLastUpdateDate);
    }

    public String getOrgUnitName() {
        return bean.getOrgUnitName();
    }

    public void setOrgUnitName(String orgUnitName) {
        bean.setOrgUnitName(orgUnitName);
    }

    /**
     * A CodeString holding both parts; the descriptor stores it as the id and name columns of the
     * parent unit.
     */
    public CodeString getParentOrgUnit() {
        return bean.getParentOrgUnit();
    }

    public void setParentOrgUnit(CodeString parentOrgUnit) {
        bean.setParentOrgUnit(parentOrgUnit);
    }

    public CodeString getManager() {
        return bean.getManager();
    }

    public void setManager(CodeString manager) {
        bean.setManager(manager);
    }

    /**
     * The descriptor registers the four manager contact fields as READ_ONLY, although this setter
     * still writes the value into the data bean.
     */
    public String getManagerLastName() {
        return bean.getManagerLastName();
    }

    public void setManagerLastName(String managerLastName) {
        bean.setManagerLastName(managerLastName);
    }

    public String getManagerFirstName() {
        return bean.getManagerFirstName();
    }

    public void setManagerFirstName(String managerFirstName) {
        bean.setManagerFirstName(managerFirstName);
    }

    public String getManagerEmailAddress() {
        return bean.getManagerEmailAddress();
    }

    public void setManagerEmailAddress(String managerEmailAddress) {
        bean.setManagerEmailAddress(managerEmailAddress);
    }

    public String getManagerPhoneNumber() {
        return bean.getManagerPhoneNumber();
    }

    public void setManagerPhoneNumber(String managerPhoneNumber) {
        bean.setManagerPhoneNumber(managerPhoneNumber);
    }

    public CodeString getDepartment() {
        return bean.getDepartment();
    }

    public void setDepartment(CodeString department) {
        bean.setDepartment(department);
    }

    public CodeString getLocation() {
        return bean.getLocation();
    }

    public void setLocation(CodeString location) {
        bean.setLocation(location);
    }

    public CodeString getType() {
        return bean.getType();
    }

    public void setType(CodeString type) {
        bean.setType(type);
    }

    public CodeString getEnabledFlag() {
        return bean.getEnabledFlag();
    }

    public void setEnabledFlag(CodeString enabledFlag) {
        bean.setEnabledFlag(enabledFlag);
    }

    /**
     * Kept as a String, not a number, and registered READ_ONLY in the descriptor.
     */
    public String getTotalDirectMember() {
        return bean.getTotalDirectMember();
    }

    public void setTotalDirectMember(String totalDirectMember) {
        bean.setTotalDirectMember(totalDirectMember);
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

    public Integer getUserDataSetContextId() {
        return bean.getUserDataSetContextId();
    }

    public void setUserDataSetContextId(Integer userDataSetContextId) {
        bean.setUserDataSetContextId(userDataSetContextId);
    }

    public CodeString getRegion() {
        return bean.getRegion();
    }

    public void setRegion(CodeString region) {
        bean.setRegion(region);
    }

    /**
     * Unlike enabledFlag, this flag is a plain String and not a CodeString.
     */
    public String getPrimaryFlag() {
        return bean.getPrimaryFlag();
    }

    public void setPrimaryFlag(String primaryFlag) {
        bean.setPrimaryFlag(primaryFlag);
    }

    /**
     * Index-based access to the userData property, which the descriptor registers as indexed with
     * 20 slots.
     */
    public CodeString getUserData(int index) {
        return bean.getUserData(index);
    }

    public void setUserData(int index, CodeString value) {
        bean.setUserData(index, value);
    }

    /**
     * Reports the number of userData slots as the data bean gives it.
     */
    public int getUserDataSize() {
        return bean.getUserDataSize();
    }
}
