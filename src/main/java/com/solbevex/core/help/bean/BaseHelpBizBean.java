/*
 * Adapts a help data bean to the business object contract: every field getter and setter, the key
 * and the bean state are passed through to the wrapped HelpDataBean. Because of this, the data
 * bean's rules on mutability, change tracking and code strings apply to every change made here.
 * The descriptor and the getter and setter maps are static and shared by every instance.
 * Return-packet handling and child cloning are empty hooks. Asking about any child always raises
 * an error.
 */
package com.solbevex.core.help.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseHelpBizBean extends BizObject {
    /**
     * Property name constants; each value matches a property name registered in
     * HelpDataBeanDescriptor, such as "createdBy" or "helpContents".
     */
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";

    public static final String ENTITY = "entity";

    public static final String ENTITY_ID = "entityId";

    public static final String HELP_CONTENT_ID = "helpContentId";

    public static final String HELP_CONTENTS = "helpContents";

    public static final String LAST_UPDATE_DATE = "lastUpdateDate";

    public static final String LAST_UPDATED_BY = "lastUpdatedBy";

    public static final String PARENT_ENTITY = "parentEntity";

    public static final String PARENT_ENTITY_ID = "parentEntityId";

    public static final String SOURCE = "source";

    public static final String SOURCE_TYPE_CODE = "sourceTypeCode";

    /**
     * Static, so one pair of maps serves every instance of this class and its subclasses;
     * getGetterMethods and getSetterMethods return them.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();

    /**
     * The single shared descriptor, returned by getDescriptor for every instance.
     */
    protected static HelpBizBeanDescriptor theDescriptor = HelpBizBeanDescriptor.ME;

    /**
     * Holds all field state; subclasses may replace it, as the copy constructor in Help does.
     */
    protected HelpDataBean bean;

    /**
     * Starts with a fresh, empty data bean.
     */
    public BaseHelpBizBean() {
        bean = new HelpDataBean();
    }

    public BaseHelpBizBean(HelpDataBean bean) {
        // A null bean is rejected here, so the delegating accessors can use bean without checking
        // it.
        if (bean == null) throw new NullPointerException("Cannot use a null data bean.");
        this.bean = bean;
    }

    public BizBeanDescriptor getDescriptor() {
        return(theDescriptor);
    }

    protected Map getGetterMethods() {
        return(getterMethods);
    }

    protected Map getSetterMethods() {
        return(setterMethods);
    }

    public DataBean getDataBean() {
        return(bean);
    }

    public Integer getKey() {
        return(bean.getKey());
    }

    public Object getUserKey() {
        return(bean.getUserKey());
    }

    public void setBeanState(int state) {
        bean.setBeanState(state);
    }

    public int getBeanState() {
        return(bean.getBeanState());
    }

    /**
     * Default does nothing; subclasses may override it to handle a server response.
     */
    public void applyReturnPacketHook(DataPacket dataPacket) throws AppException {
    }

    /**
     * Default does nothing.
     */
    public void deepCloneChildren(BaseHelpBizBean obj) {
    }

    public Integer getHelpContentId() {
        return(bean.getHelpContentId());
    }

    public void setHelpContentId(Integer helpContentId) {
        bean.setHelpContentId(helpContentId);
    }

    public Timestamp getCreationDate() {
        return(bean.getCreationDate());
    }

    public void setCreationDate(Timestamp creationDate) {
        bean.setCreationDate(creationDate);
    }

    public Integer getCreatedBy() {
        return(bean.getCreatedBy());
    }

    public void setCreatedBy(Integer createdBy) {
        bean.setCreatedBy(createdBy);
    }

    public Timestamp getLastUpdateDate() {
        return(bean.getLastUpdateDate());
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    public Integer getLastUpdatedBy() {
        return(bean.getLastUpdatedBy());
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    public Integer getEntityId() {
        return(bean.getEntityId());
    }

    public void setEntityId(Integer entityId) {
        bean.setEntityId(entityId);
    }

    public CodeString getEntity() {
        return(bean.getEntity());
    }

    public void setEntity(CodeString entity) {
        bean.setEntity(entity);
    }

    public Integer getParentEntityId() {
        return(bean.getParentEntityId());
    }

    public void setParentEntityId(Integer parentEntityId) {
        bean.setParentEntityId(parentEntityId);
    }

    public CodeString getParentEntity() {
        return(bean.getParentEntity());
    }

    public void setParentEntity(CodeString parentEntity) {
        bean.setParentEntity(parentEntity);
    }

    public String getHelpContents() {
        return(bean.getHelpContents());
    }

    public void setHelpContents(String helpContents) {
        bean.setHelpContents(helpContents);
    }

    public String getSourceTypeCode() {
        return(bean.getSourceTypeCode());
    }

    public void setSourceTypeCode(String sourceTypeCode) {
        bean.setSourceTypeCode(sourceTypeCode);
    }

    public String getSource() {
        return(bean.getSource());
    }

    public void setSource(String source) {
        bean.setSource(source);
    }

    /**
     * Help beans have no child collections, so every name fails; for example, a null name gives
     * the message "Invalid childName: null".
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException(new StringBuffer().append("Invalid childName: ").append(childName).toString());
    }
}
