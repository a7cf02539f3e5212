/*
 * Gives request-type tree nodes a typed property API by forwarding each getter and setter to a
 * RequestTypeTreeNodeDataBean it wraps, covering an entity and its parent entity. The descriptor
 * and the getter and setter maps are static and shared by all instances, while each instance owns
 * only its data-bean reference. A concrete subclass is needed to create instances, and it can
 * override the empty hooks and the child check.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequestTypeTreeNodeBizBean extends BizObject {

    /**
     * These values end in "ID" and "URL" in capitals to match the accessor names, for example
     * getEntityID. REQUEST_TYPE_ID here is "requestTypeID", whereas the request-type and security
     * beans use "requestTypeId", so the keys cannot be swapped between those classes.
     */
    public static final String ENTITY_ID = "entityID";
    public static final String ENTITY_NAME = "entityName";
    public static final String ENTITY_PRIMARY_KEY = "entityPrimaryKey";
    public static final String ENTITY_USER_PRIMARY_KEY = "entityUserPrimaryKey";
    public static final String HELP_URL = "helpURL";
    public static final String PARENT_ENTITY_ID = "parentEntityID";
    public static final String PARENT_ENTITY_NAME = "parentEntityName";
    public static final String PARENT_ENTITY_PRIMARY_KEY = "parentEntityPrimaryKey";
    public static final String PARENT_ENTITY_USER_PRIMARY_KEY = "parentEntityUserPrimaryKey";
    public static final String REQUEST_TYPE_ID = "requestTypeID";
    public static final String REQUEST_TYPE_NAME = "requestTypeName";

    /**
     * Static, so each map is shared by all instances and returned as is by the protected getters.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected static RequestTypeTreeNodeBizBeanDescriptor theDescriptor = RequestTypeTreeNodeBizBeanDescriptor.ME;

    /**
     * Holds every field value read or written by the accessors.
     */
    protected RequestTypeTreeNodeDataBean bean;

    public BaseRequestTypeTreeNodeBizBean() {
        this.bean = new RequestTypeTreeNodeDataBean();
    }

    /**
     * Keeps the caller's data bean itself, so both sides see later changes; null is rejected at
     * once.
     */
    public BaseRequestTypeTreeNodeBizBean(RequestTypeTreeNodeDataBean databean) {
        if (databean == null) {
            throw new NullPointerException("Cannot use a null data bean.");
        }
        this.bean = databean;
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
        return this.bean;
    }

    public Integer getKey() {
        return this.bean.getKey();
    }

    public Object getUserKey() {
        return this.bean.getUserKey();
    }

    public void setBeanState(int beanState) {
        this.bean.setBeanState(beanState);
    }

    public int getBeanState() {
        return this.bean.getBeanState();
    }

    public void applyReturnPacketHook(DataPacket packet) throws AppException {
    }

    /**
     * Every name is rejected, so callers need a subclass override before asking about children.
     */
    public boolean isChildLoaded(String name) {
        throw new IllegalArgumentException("Invalid childName: " + name);
    }

    /**
     * Empty here; the parameter hides the field named bean inside this method.
     */
    public void deepCloneChildren(BaseRequestTypeTreeNodeBizBean bean) {
    }

    /**
     * Accessors forward without checks or copies, so null reaches the data bean unchanged.
     */
    public Integer getEntityPrimaryKey() {
        return this.bean.getEntityPrimaryKey();
    }

    public void setEntityPrimaryKey(Integer value) {
        this.bean.setEntityPrimaryKey(value);
    }

    public String getEntityUserPrimaryKey() {
        return this.bean.getEntityUserPrimaryKey();
    }

    public void setEntityUserPrimaryKey(String value) {
        this.bean.setEntityUserPrimaryKey(value);
    }

    public Integer getEntityID() {
        return this.bean.getEntityID();
    }

    public void setEntityID(Integer value) {
        this.bean.setEntityID(value);
    }

    public String getEntityName() {
        return this.bean.getEntityName();
    }

    public void setEntityName(String value) {
        this.bean.setEntityName(value);
    }

    /**
     * The parent fields repeat the four entity fields above, each stored separately on the data
     * bean.
     */
    public Integer getParentEntityPrimaryKey() {
        return this.bean.getParentEntityPrimaryKey();
    }

    public void setParentEntityPrimaryKey(Integer value) {
        this.bean.setParentEntityPrimaryKey(value);
    }

    public String getParentEntityUserPrimaryKey() {
        return this.bean.getParentEntityUserPrimaryKey();
    }

    public void setParentEntityUserPrimaryKey(String value) {
        this.bean.setParentEntityUserPrimaryKey(value);
    }

    public Integer getParentEntityID() {
        return this.bean.getParentEntityID();
    }

    public void setParentEntityID(Integer value) {
        this.bean.setParentEntityID(value);
    }

    public String getParentEntityName() {
        return this.bean.getParentEntityName();
    }

    public void setParentEntityName(String value) {
        this.bean.setParentEntityName(value);
    }

    /**
     * Spelled with a capital ID here, unlike getRequestTypeId on the request-type bean.
     */
    public Integer getRequestTypeID() {
        return this.bean.getRequestTypeID();
    }

    public void setRequestTypeID(Integer value) {
        this.bean.setRequestTypeID(value);
    }

    public String getRequestTypeName() {
        return this.bean.getRequestTypeName();
    }

    public void setRequestTypeName(String value) {
        this.bean.setRequestTypeName(value);
    }

    public String getHelpURL() {
        return this.bean.getHelpURL();
    }

    public void setHelpURL(String value) {
        this.bean.setHelpURL(value);
    }

}
